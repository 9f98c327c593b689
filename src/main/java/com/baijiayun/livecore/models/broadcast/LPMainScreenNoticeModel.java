package com.baijiayun.livecore.models.broadcast;

import jsonmapping.JsonField;

/**
 * Colors stay strings and transparencies stay ints as received. Nothing parses or range-checks
 * them.
 */
public class LPMainScreenNoticeModel {

    public String link;

    public String content;

    @JsonField("bg_color")
    public String bgColor;

    @JsonField("bg_transparency")
    public int bgTransparency;

    @JsonField("roll_interval")
    public int rollInterval;

    @JsonField("font_color")
    public String fontColor;

    @JsonField("font_size")
    public float fontSize;

    @JsonField("font_transparency")
    public int fontTransparency;

    @JsonField("border_color")
    public String borderColor;
}
