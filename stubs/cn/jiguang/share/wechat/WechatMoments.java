/* Stand-in for the JShare WechatMoments platform: only its name. */
package cn.jiguang.share.wechat;

public final class WechatMoments {

    public static final String Name = "WechatMoments";

    private WechatMoments() {
    }
}
