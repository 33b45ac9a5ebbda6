/* Stand-in for a JShare platform (QQ, WeChat, ...), known by its name. */
package cn.jiguang.share.android.api;

public class Platform {

    /** Action codes passed to the listeners. */
    static final int ACTION_AUTHORIZING = 1;
    static final int ACTION_USER_INFO = 8;
    static final int ACTION_SHARE = 9;

    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
