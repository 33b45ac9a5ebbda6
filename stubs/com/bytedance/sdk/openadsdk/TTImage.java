/* Stand-in for an image of a Pangle self-rendered ad. */
package com.bytedance.sdk.openadsdk;

public interface TTImage {

    String getImageUrl();

    boolean isValid();
}
