/* Stand-in for the JShare Wechat platform: only its name. */
package cn.jiguang.share.wechat;

public final class Wechat {

    public static final String Name = "Wechat";

    private Wechat() {
    }
}
