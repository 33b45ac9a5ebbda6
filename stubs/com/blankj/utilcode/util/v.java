// Replaces the obfuscated AndroidUtilCode class v (DeviceUtils under its shrunk name); delegates to DeviceUtils.
package com.blankj.utilcode.util;

public final class v {

    private v() {
    }

    /** getAndroidID(). */
    public static String b() {
        return DeviceUtils.getAndroidID();
    }

    /** getManufacturer(). */
    public static String i() {
        return DeviceUtils.getManufacturer();
    }

    /** getModel(). */
    public static String j() {
        return DeviceUtils.getModel();
    }
}
