package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the Shanyan SDK's authorisation page style; the stand-in shows no page, so the
 * builder only accepts the settings.
 */
public class ShanYanUIConfig {
    public static class Builder {
        public Builder setNavReturnImgPath(Drawable drawable) { return this; }
        public Builder setLogBtnText(String text) { return this; }
        public Builder setLogBtnImgPath(Drawable drawable) { return this; }
        public Builder setLogBtnOffsetY(int y) { return this; }
        public Builder setLogoImgPath(Drawable drawable) { return this; }
        public Builder setLogoOffsetY(int y) { return this; }
        public Builder setLogoWidth(int width) { return this; }
        public Builder setLogoHeight(int height) { return this; }
        public Builder setNumFieldOffsetY(int y) { return this; }
        public Builder setSloganHidden(boolean hidden) { return this; }
        public Builder setAppPrivacyColor(int base, int color) { return this; }
        public Builder setPrivacyOffsetBottomY(int y) { return this; }
        public Builder setPrivacyTextSize(int size) { return this; }
        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) { return this; }
        public Builder setPrivacyState(boolean state) { return this; }

        /**
         * Gives a config that holds none of the settings, whereas the SDK's config carries them to
         * its authorisation page.
         */
        public ShanYanUIConfig build() {
            return new ShanYanUIConfig();
        }
    }
}
