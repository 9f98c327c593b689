/*
 * Holds one recorded whiteboard shape as parsed from JSON: type, style, text, author, geometry and
 * point data. Its type is kept twice, as the private enum name and as the int shapeType.
 */
package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.context.PBConstants;

import com.google.gson.annotations.SerializedName;

public class LPShapeModel extends LPDataModel {

    /**
     * The enum's ordinal; setShapeType keeps it equal to name.ordinal().
     */
    public int shapeType;

    public float rotate;
    /**
     * Both alphas default to fully opaque.
     */
    public float fillAlpha = 1.0f;
    public float strokeAlpha = 1.0f;
    public float maxWidth;
    /**
     * Either strokeStyle or color is accepted as the key.
     */
    @SerializedName(value = "strokeStyle", alternate = {"color"})
    public String strokeStyle;
    public String fillStyle;
    public boolean fontWeight; // fontWeight：true代表字体是加粗；false代表字体不是加粗。
    public boolean fontItalic; // fontItalic：true代表字体是斜体；false代表字体不是斜体。
    public String fontSize;
    public String fontFamily;
    public String text;

    //user
    public String userName;
    public String userNumber;
    public boolean autoClosePath;
    public String lineWidth;
    public String thickness;
    public String textAlign;
    public String textBaseline;
    public int dashType;

    public int index; // 中间页 索引

    /**
     * Returns the private enum, which only setShapeType assigns in this class.
     */
    public PBConstants.ShapeType getShapeType() {
        return name;
    }

    /**
     * Sets the enum and its integer value together. Writing shapeType directly leaves the enum
     * stale. A null argument throws.
     */
    public void setShapeType(PBConstants.ShapeType shapeType) {
        this.name = shapeType;
        this.shapeType = shapeType.ordinal();
    }

    public String id;
    /**
     * Private, so callers reach it only through getShapeType and setShapeType.
     */
    private PBConstants.ShapeType name;
    public String url;
    /**
     * Coordinates and sizes are kept as strings, not numbers.
     */
    public String x;
    public String y;
    public String width;
    public String height;
    public String points;
    public String number;
    public int encodeType;
    /**
     * Gson maps the userRole key onto the PBConstants enum.
     */
    @SerializedName("userRole")
    public PBConstants.LPUserType userRole;
    /**
     * A boxed Float, so it stays null, not 0, when the data lacks it.
     */
    public Float ratio;
    public String endX;
    public String endY;
    public int isEnd;
    public boolean smooth;
    public String lineWidthFactors;


    /**
     * A single point whose coordinates are strings, like the shape's own x and y.
     */
    public static class ShapePoint {
        public String x;
        public String y;

        public ShapePoint(String x, String y) {
            this.x = x;
            this.y = y;
        }
    }

}
