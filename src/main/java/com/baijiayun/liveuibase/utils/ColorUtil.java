/*
 * Derives a per-user avatar color from the last two digits of a user number. The digits pick one
 * of twenty palette hex colors and a light-or-dark shade step. The hex string is parsed to RGB and
 * converted to HSV, then HSV.standard2derive shifts hue, saturation and brightness by that step.
 * getColor returns {H in degrees, S, V}, the form the data-binding adapter passes to
 * Color.HSVToColor. getColor writes the shared static offset before passing it on.
 */
package com.baijiayun.liveuibase.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ColorUtil {

    /**
     * brightnessStep1 is the brightness added per step when lightening; brightnessStep2 is the
     * brightness removed per step when darkening.
     */
    private static final float brightnessStep1 = 5.0f / 100;
    private static final float brightnessStep2 = 15.0f / 100;
    /**
     * saturationStep1 is removed per step when lightening, and added once, not per step, when
     * darkening at offset 4; saturationStep2 is added per step for other darkening offsets.
     */
    private static final float saturationStep1 = 16.0f / 100;
    private static final float saturationStep2 = 5.0f / 100;
    private static final int darkColorCount = 4;
    private static final int lightColorCount = 5;
    /**
     * Degrees of hue moved per shade step.
     */
    private static int hueStep = 2;
    /**
     * Set by each getColor call and then passed to standard2derive.
     */
    private static int offset;
    /**
     * Twenty entries: indexes 0–9 come from the tens digit, and 10–19 are used when the units
     * digit is 5 or more.
     */
    private static String[] colors = new String[]{
        "#f5222d",
        "#fa541c",
        "#fa8c16",
        "#faad14",
        "#fadb14",
        "#a0d911",
        "#52c41a",
        "#13c2c2",
        "#1890ff",
        "#2f54eb",
        "#722ed1",
        "#eb2f96",
        "#833d41",
        "#835a3d",
        "#77833d",
        "#3d8379",
        "#3d6183",
        "#3f3d83",
        "#7f3d83",
        "#607d8d"};

    /**
     * Returns {0,0,0} for null, empty or non-numeric input. For example, "123" gives last two
     * "23", index 2 + 0 = 2, shade 23 % 5 + 3 = 6, so dark with offset 1.
     */
    public static float[] getColor(String userNumber) {
        float[] colors = new float[3];
        if (userNumber != null && !userNumber.equals("")) {
            // Pads the input so the two-character substring below always has enough characters,
            // e.g. "7" becomes "07".
            if (userNumber.length() == 1) {
                userNumber = "0" + userNumber;
            }

            int colorCount = 0;

            String lastTwo;
            try {
                lastTwo = userNumber.substring(userNumber.length() - 2);
                colorCount = Integer.parseInt(lastTwo);
            } catch (Exception e) {
                return colors;
            }

            // tens digit picks the base color, a units digit >= 5 moves to the second half of the palette
            int index = colorCount / 10 + (colorCount % 10 >= 5 ? 10 : 0);
            // lastTwo is reused to hold the chosen palette hex string.
            lastTwo = ColorUtil.colors[index];
            // Maps 0–99 to a shade index of 3–7; 3, 4 and 5 are light with offsets 2, 1 and 0,
            // while 6 and 7 are dark with offsets 1 and 2.
            colorCount = colorCount % 5 + 3;
            boolean isLight = colorCount <= 5;
            offset = isLight ? 5 - colorCount : colorCount - 5;
            ColorUtil.RGB rgb = getRGBByString(lastTwo);
            ColorUtil.HSV hsv = rgb.RGB2HSV();
            // RGB2HSV gives hue as a fraction of a full turn, while standard2derive works in
            // degrees, so the hue is scaled by 360.
            hsv = new ColorUtil.HSV(hsv.H * 360f, hsv.S, hsv.V);
            hsv = hsv.standard2derive(offset, isLight);
            colors[0] = hsv.H;
            colors[1] = hsv.S;
            colors[2] = hsv.V;
        }

        return colors;
    }

    /**
     * Expects "#rrggbb"; Character.getNumericValue maps hex letters a–f to 10–15, so each pair
     * gives high*16+low, e.g. "2f" = 2*16+15 = 47.
     */
    private static RGB getRGBByString(String HexColor) {
        RGB rgb = new RGB();
        rgb.red = Character.getNumericValue(HexColor.charAt(1)) * 16.0f + Character.getNumericValue(HexColor.charAt(2));
        rgb.green = Character.getNumericValue(HexColor.charAt(3)) * 16.0f + Character.getNumericValue(HexColor.charAt(4));
        rgb.blue = Character.getNumericValue(HexColor.charAt(5)) * 16.0f + Character.getNumericValue(HexColor.charAt(6));
        return rgb;
    }

    public static class RGB {
        public float red;
        public float green;
        public float blue;

        public RGB() {
        }

        /**
         * Divides the channels in place, so it expects 0–255 values once and leaves them in 0–1.
         * Hue is computed in sixths of the circle and divided by 6, so H is returned in 0–1.
         */
        public HSV RGB2HSV() {
            this.red /= 255.0F;
            this.blue /= 255.0F;
            this.green /= 255.0F;
            float maxRGB = Math.max(this.red, Math.max(this.blue, this.green));
            float minRGB = Math.min(this.red, Math.min(this.blue, this.green));
            float value = maxRGB - minRGB;
            HSV hsv = new HSV();
            hsv.V = maxRGB;
            hsv.S = maxRGB == 0.0F ? 0.0F : value / maxRGB;
            if (maxRGB == minRGB) {
                hsv.H = 0.0F;
            } else {
                if (maxRGB == this.red) {
                    // Adding 6 when green < blue keeps the red-sector hue non-negative.
                    hsv.H = (this.green - this.blue) / value + (float) (this.green < this.blue ? 6 : 0);
                } else if (maxRGB == this.blue) {
                    hsv.H = (this.red - this.green) / value + 4.0F;
                } else if (maxRGB == this.green) {
                    hsv.H = (this.blue - this.red) / value + 2.0F;
                }

                hsv.H /= 6.0F;
            }

            return hsv;
        }
    }

    public static class HSV {
        public float H;
        public float S;
        public float V;

        public HSV() {
        }

        public HSV(float H, float S, float V) {
            this.H = H;
            this.S = S;
            this.V = V;
        }

        /**
         * front means lighter. Hues from 60 to 240 degrees move down when lightening and up when
         * darkening; other hues move the opposite way, by offset*hueStep degrees.
         */
        public HSV standard2derive(int offset, boolean front) {
            HSV hsv = new HSV();
            int t;
            if (this.H >= 60.0F && this.H <= 240.0F) {
                if (front) {
                    t = offset * hueStep;
                    hsv.H = this.H - (float) t;
                } else {
                    t = offset * hueStep;
                    hsv.H = this.H + (float) t;
                }
            } else if (front) {
                t = offset * hueStep;
                hsv.H = this.H + (float) t;
            } else {
                t = offset * hueStep;
                hsv.H = this.H - (float) t;
            }

            // Wraps the shifted hue back into [0, 360) with one adjustment, then rounds it to
            // whole degrees.
            if (hsv.H < 0.0F) {
                hsv.H += 360.0F;
            } else if (hsv.H >= 360.0F) {
                hsv.H -= 360.0F;
            }

            hsv.H = Math.round(hsv.H);
            if (front) {
                hsv.S = this.S - offset * saturationStep1;
            } else if (offset == 4) {
                hsv.S = this.S + saturationStep1;
            } else {
                hsv.S = this.S + offset * saturationStep2;
            }

            // Saturation is capped at 1, capped at 0.1 when lightening at offset 5, and finally
            // raised to at least 0.06.
            if (hsv.S > 1.0F) {
                hsv.S = 1.0F;
            }

            if (front && offset == 5 && hsv.S > 0.1F) {
                hsv.S = 0.1F;
            }

            if (hsv.S < 0.06F) {
                hsv.S = 0.06F;
            }

            // Rounds to two decimals half-up via BigDecimal, e.g. 0.625 becomes 0.63.
            hsv.S = BigDecimal.valueOf((double) hsv.S).setScale(2, RoundingMode.HALF_UP).floatValue();
            if (front) {
                // Lightening raises V by 5% per step and darkening lowers it by 15% per step; V is
                // then capped at 1 and rounded like S.
                hsv.V = this.V + offset * brightnessStep1;
            } else {
                hsv.V = this.V - offset * brightnessStep2;
            }

            if (hsv.V > 1.0F) {
                hsv.V = 1.0F;
            }

            hsv.V = BigDecimal.valueOf((double) hsv.V).setScale(2, RoundingMode.HALF_UP).floatValue();
            return hsv;
        }
    }
}
