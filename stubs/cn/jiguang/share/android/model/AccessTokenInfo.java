/* Stand-in for the JShare authorize result; the stand-in never produces one. */
package cn.jiguang.share.android.model;

public class AccessTokenInfo extends BaseResponseInfo {

    private String token;
    private String openid;

    public String getToken() {
        return token;
    }

    public String getOpenid() {
        return openid;
    }
}
