// Small replacement for the RichText library's LinkHolder (not served here): how one link shows.
package com.zzhoujay.richtext;

public class LinkHolder {
    private final String url;
    private int color;
    private boolean underLine = true;

    LinkHolder(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isUnderLine() {
        return underLine;
    }

    public void setUnderLine(boolean underLine) {
        this.underLine = underLine;
    }
}
