/* Stand-in for the JShare QQ platform: only its name. */
package cn.jiguang.share.qqmodel;

public final class QQ {

    public static final String Name = "QQ";

    private QQ() {
    }
}
