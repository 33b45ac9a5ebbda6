/* Stand-in for the JShare result base class: the raw JSON the platform sent. */
package cn.jiguang.share.android.model;

public class BaseResponseInfo {

    private String originData;

    public String getOriginData() {
        return originData;
    }
}
