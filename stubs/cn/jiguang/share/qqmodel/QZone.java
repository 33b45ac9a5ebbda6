/* Stand-in for the JShare QZone platform: only its name. */
package cn.jiguang.share.qqmodel;

public final class QZone {

    public static final String Name = "QZone";

    private QZone() {
    }
}
