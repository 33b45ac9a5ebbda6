/* Stand-in for the JShare platform keys; the stand-in reads none of them. */
package cn.jiguang.share.android.api;

public class PlatformConfig {

    public PlatformConfig setQQ(String appId, String appKey) {
        return this;
    }

    public PlatformConfig setWechat(String appId, String appSecret) {
        return this;
    }
}
