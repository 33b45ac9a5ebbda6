/*
 * Stand-in for the MSA device-id (OAID) SDK. No id is had here: InitSdk answers once, through its
 * return value, that the device is not supported, and never calls the listener.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public final class MdidSdkHelper {

    /** Return code for "this device is not supported". */
    private static final int DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return DEVICE_NOSUPPORT;
    }
}
