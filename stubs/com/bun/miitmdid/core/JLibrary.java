/* Stand-in for the MSA device-id (OAID) library loader: nothing to load. */
package com.bun.miitmdid.core;

import android.content.Context;

public final class JLibrary {

    private JLibrary() {
    }

    public static void InitEntry(Context context) {
    }
}
