/*
 * Holds three fixed credential strings as public static constants: an application id, an encoded
 * public key and a private key.
 */
package com.zalratec.hailiangxs.ad;

public class AppKeys {
    public static final String appId = "YOUR_APP_ID";
    public static final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCQ8ghG8e4wikySLw9bkCwqNHVmpHkTljkSGWr34dRaeZcPG2VcW7nReicbcJNuA3GYUcbqJpdB2oHkDs9nklx8NNjO3v0cMxkbWsCk8oCAR9KP71Gc3347IOtvJktq0MtlYzGKsxzlHrymePw9x3TLJ6xd5zrf8/oQkhkaKhP78wIDAQAB";
    public static final String privateKey="YOUR_PRIVATE_KEY";
}
