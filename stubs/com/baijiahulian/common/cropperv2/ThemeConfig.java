// Stands in for the vendor image-cropper library's ThemeConfig (com.baijiahulian.common.cropperv2,
// not served): the picker's colours, built with ThemeConfig.Builder.
package com.baijiahulian.common.cropperv2;

public class ThemeConfig {

    private final int mainElementsColor;

    private ThemeConfig(int mainElementsColor) {
        this.mainElementsColor = mainElementsColor;
    }

    public int getMainElementsColor() {
        return mainElementsColor;
    }

    public static class Builder {
        private int mainElementsColor;

        public Builder setMainElementsColor(int color) {
            this.mainElementsColor = color;
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig(mainElementsColor);
        }
    }
}
