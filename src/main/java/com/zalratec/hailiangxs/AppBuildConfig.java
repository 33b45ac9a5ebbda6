/*
 * Compile-time constants for a release build: debug off, application id, build type, a flavor
 * split into app and channel parts, version code and name, and a feature switch.
 */
package com.zalratec.hailiangxs;

final public class AppBuildConfig {
    final public static boolean DEBUG = false;
    final public static String APPLICATION_ID = "com.example.reader";
    final public static String BUILD_TYPE = "release";
    final public static String FLAVOR = "xsyQihu360";
    final public static int VERSION_CODE = 21200;
    final public static String VERSION_NAME = "2.1.2";
    final public static String APP_FLAVOR = "xsy";
    final public static String CHANNEL_FLAVOR = "qihu360";
    final public static boolean FEATURE_ENABLED = true;
}
