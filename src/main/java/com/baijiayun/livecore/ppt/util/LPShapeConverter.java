/*
 * Converts in both directions through LPShapeModel's string fields. getModelFromShape divides
 * pixel values by the page size, and getShapeFromModel and appendPoints multiply the fractions
 * back by the receiving page's size. Reading is lenient: a missing or unparsable number falls back
 * to a default, bad point JSON yields no points, and an unknown colour becomes black. The shape
 * type comes from the shape's class. A marker is told apart from a doodle only by its alpha, so
 * MARKER_ALPHA has to survive the round trip.
 */
package com.baijiayun.livecore.ppt.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.FigureShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a drawn shape into the shape model sent to the room and back. In the model every
 * coordinate and size is a fraction of the page (x from its left edge over its width, y from its
 * top over its height; line width and font size over its width), so each user draws it at their
 * own page size. The points go as a list of {x, y}; x, y, width and height give the box from the
 * first to the last point. encodeType says how the shape was sent: 0 as its stroke points (a
 * doodle and its appended pieces), 1 as a figure in its box.
 */
public class LPShapeConverter {
    private static final Gson gson = new Gson();
    /** A laser pointer's dot radius, over the page width. */
    private static final float LASER_RADIUS = 0.008f;
    /** The alpha a marker (highlighter) stroke is drawn with. */
    public static final int MARKER_ALPHA = 0x80;

    /** The shape as a model, its coordinates taken against a page of viewWidth x viewHeight at offsetWidth, offsetHeight. */
    public static LPShapeModel getModelFromShape(Shape shape, float viewWidth, float viewHeight,
                                                 float offsetWidth, float offsetHeight, int encodeType) {
        LPShapeModel model = new LPShapeModel();
        model.id = shape.id;
        model.setShapeType(typeOf(shape));
        model.encodeType = encodeType;
        model.userRole = shape.userRole;
        Paint paint = shape.getPaint();
        model.strokeStyle = getColorHex(paint.getColor());
        // A marker's 0x80 becomes 128 / 255, about 0.502. getShapeFromModel turns that back into
        // round(128.0) = 128.
        model.strokeAlpha = Color.alpha(paint.getColor()) / 255f;
        // Only filled shapes carry a fill colour, which is the same as their stroke colour.
        model.fillStyle = paint.getStyle() == Paint.Style.FILL ? model.strokeStyle : null;
        // A 4 px stroke on an 800 px wide page gives "0.005".
        model.lineWidth = String.valueOf(paint.getStrokeWidth() / viewWidth);
        List<LPShapeModel.ShapePoint> points = new ArrayList<>();
        for (PointF p : shape.getPoints()) {
            // The offset is subtracted before dividing: point (450, 300) with offset (50, 100) on
            // an 800 x 400 page becomes (0.5, 0.5).
            points.add(new LPShapeModel.ShapePoint(String.valueOf((p.x - offsetWidth) / viewWidth),
                    String.valueOf((p.y - offsetHeight) / viewHeight)));
        }
        model.points = gson.toJson(points);
        if (!points.isEmpty()) {
            PointF first = shape.getPoints().get(0);
            PointF last = shape.getPoints().get(shape.getPoints().size() - 1);
            model.x = points.get(0).x;
            model.y = points.get(0).y;
            // Differences need no offset. They are negative when the last point lies left of or
            // above the first.
            model.width = String.valueOf((last.x - first.x) / viewWidth);
            model.height = String.valueOf((last.y - first.y) / viewHeight);
        }
        if (shape instanceof TextShape) {
            model.text = ((TextShape) shape).getText();
            model.fontSize = String.valueOf(paint.getTextSize() / viewWidth);
            Typeface typeface = paint.getTypeface();
            model.fontWeight = typeface != null && typeface.isBold();
            model.fontItalic = typeface != null && typeface.isItalic();
        }
        return model;
    }

    /** The colour as #RRGGBB (its alpha goes separately). */
    public static String getColorHex(int color) {
        // The mask drops the alpha byte, so 0x80FF0000 gives "#FF0000".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * The shape a model describes, placed on a page of width x height, or null for a model with no
     * type.
     */
    public static Shape getShapeFromModel(LPShapeModel model, float width, float height) {
        LPConstants.ShapeType type = model.getShapeType();
        // Falls back to the numeric shapeType, matched against the enum values.
        if (type == null) {
            type = typeOf(model.shapeType);
        }
        if (type == null) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        int color = Color.BLACK;
        try {
            if (!TextUtils.isEmpty(model.strokeStyle)) {
                color = Color.parseColor(model.strokeStyle);
            }
        } catch (IllegalArgumentException ignored) {
            // an unknown colour name is drawn black
        }
        paint.setColor(color);
        // strokeAlpha is clamped to 0..1 first, so 0.5 gives 128 and 2 gives 255.
        paint.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, model.strokeAlpha))));
        // Without a line width, the default fraction 0.003 gives 3 px on a 1000 px wide page.
        paint.setStrokeWidth(parse(model.lineWidth, 0.003f) * width);
        Shape shape;
        switch (type) {
            case Doodle:
            case MarkerDoodle:
            case Eraser:
                shape = new DoodleShape(paint);
                break;
            case Mouse:
            case Point:
                // The dot's radius scales with the page: 8 px on a 1000 px wide page.
                shape = new LaserShape(paint, LASER_RADIUS * width);
                break;
            case Text:
                // Font size defaults to 0.03 of the page width, which is 30 px on a 1000 px page.
                // Bold and italic combine into one style.
                paint.setTextSize(parse(model.fontSize, 0.03f) * width);
                paint.setTypeface(Typeface.create(Typeface.DEFAULT,
                        (model.fontWeight ? Typeface.BOLD : 0) | (model.fontItalic ? Typeface.ITALIC : 0)));
                shape = new TextShape(paint, model.text);
                break;
            default:
                // Every other type is kept in a FigureShape with that type.
                shape = new FigureShape(paint, type);
                break;
        }
        shape.id = model.id;
        shape.userRole = model.userRole;
        shape.userName = model.userName;
        List<LPShapeModel.ShapePoint> points = parsePoints(model.points);
        // Stroke points win. Without them, the box corner x, y is used. The opposite corner x +
        // width, y + height is added when both are given, so a figure gets one or two points.
        if (!points.isEmpty()) {
            for (LPShapeModel.ShapePoint p : points) {
                // An unparsable coordinate becomes 0, the page's left or top edge.
                shape.addPoint(parse(p.x, 0) * width, parse(p.y, 0) * height);
            }
        } else if (model.x != null && model.y != null) {
            float x = parse(model.x, 0), y = parse(model.y, 0);
            shape.addPoint(x * width, y * height);
            if (model.width != null && model.height != null) {
                shape.addPoint((x + parse(model.width, 0)) * width, (y + parse(model.height, 0)) * height);
            }
        }
        return shape;
    }

    /** Adds the model's points (a stroke's appended piece) to the shape. */
    public static void appendPoints(Shape shape, LPShapeModel model, float width, float height) {
        // Nothing is added when the model has no points or its JSON is bad.
        for (LPShapeModel.ShapePoint p : parsePoints(model.points)) {
            shape.addPoint(parse(p.x, 0) * width, parse(p.y, 0) * height);
        }
    }

    private static List<LPShapeModel.ShapePoint> parsePoints(String points) {
        if (TextUtils.isEmpty(points)) {
            return new ArrayList<>();
        }
        try {
            List<LPShapeModel.ShapePoint> list = gson.fromJson(points,
                    new TypeToken<List<LPShapeModel.ShapePoint>>() {
                    }.getType());
            // A JSON null parses to a null list, which is returned here as an empty one.
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    private static float parse(String value, float otherwise) {
        if (TextUtils.isEmpty(value)) {
            return otherwise;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static LPConstants.ShapeType typeOf(int value) {
        // The first enum value with that number wins. Returns null when none matches.
        for (LPConstants.ShapeType type : LPConstants.ShapeType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }

    private static LPConstants.ShapeType typeOf(Shape shape) {
        // Order matters: figures, text and laser dots are handled before the fallback, so any
        // other shape is reported as a doodle.
        if (shape instanceof FigureShape) {
            return ((FigureShape) shape).getType();
        }
        if (shape instanceof TextShape) {
            return LPConstants.ShapeType.Text;
        }
        if (shape instanceof LaserShape) {
            return LPConstants.ShapeType.Point;
        }
        // Only a doodle whose alpha is exactly MARKER_ALPHA counts as a marker.
        if (shape instanceof DoodleShape && Color.alpha(shape.getPaint().getColor()) == MARKER_ALPHA) {
            return LPConstants.ShapeType.MarkerDoodle;
        }
        return LPConstants.ShapeType.Doodle;
    }
}
