/* Stand-in for the Pangle ad request description. */
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    /**
     * Setters ignore their arguments, unlike Pangle, whose AdSlot keeps them.
     */
    public static class Builder {

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
