// Replaces the obfuscated AndroidUtilCode class m0 (PhoneUtils under its shrunk name): SIM state from TelephonyManager.
package com.blankj.utilcode.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class m0 {

    private m0() {
    }

    /** isSimCardReady(). */
    public static boolean k() {
        TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
