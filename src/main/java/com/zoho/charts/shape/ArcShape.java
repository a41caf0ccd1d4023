/*
 * Models one arc or pie slice around a center point and answers hit tests and bounds from its
 * angles, handing drawing to a replaceable ShapeRenderer. The slice covers the angles from
 * startAngle + sweepAngle - rotation up to startAngle + sweepAngle, in degrees where 0 points
 * toward larger x and 90 toward larger y, as contains computes them. isAngleWithin is the core
 * test: contains turns a touch point into such an angle and asks it, and getBound asks it whether
 * the slice crosses 0, 90, 180 or 270. center must be set before contains, getBound or copy is
 * called.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import chart.renderer.ShapeRenderer;
import chart.renderer.ShapeRenderers;

public class ArcShape extends StyledShape {

    /**
     * Held by reference: setCenter stores the caller's PointF, so later changes to that point move
     * the arc.
     */
    private PointF center;
    private float startAngle, rotation, sweepAngle, thickness, radius;
    private boolean clockwise;
    private boolean visible = true;
    private boolean filled = true;
    private boolean highlighted = false;
    private boolean selected = false;
    private float padding = 0;

    private ShapeRenderer renderer = ShapeRenderers.ARC;

    /**
     * Builds the slice's start angle1 and end angle2, folds negatives into 0 to 360, then tests
     * the angle against that range, splitting it in two when it wraps past 0. For example
     * startAngle 300, sweepAngle 90 and rotation 60 give angle1 330 and angle2 30, so 340 and 10
     * are inside and 100 is not. Only angles above 360 are reduced; the visible flag and the sign
     * of rotation select different formulas.
     */
    public boolean isAngleWithin(float angle) {
        if (angle > 360) {
            angle = angle % 360;
        }
        float angle1 = (startAngle + sweepAngle - rotation) % 360;
        if (!visible) {
            angle1 = (startAngle - (sweepAngle - rotation));
        }
        if (angle1 < 0) {
            angle1 = (360 + angle1) % 360;
        }

        float angle2 = (startAngle + sweepAngle) % 360;
        if (!visible) {
            angle2 = angle1 - rotation;
        }
        if (angle2 < 0) {
            angle2 = (360 + angle2) % 360;
        }


        if (visible) {
            if (rotation >= 0) {
                if (angle1 > angle2) {
                    if (angle >= angle1 && angle <= 360) {
                        return true;
                    }
                    if (angle >= 0 && angle <= angle2) {
                        return true;
                    }
                } else {
                    return angle >= angle1 && angle <= angle2;
                }
            } else {
                // With a negative rotation the range runs downward from angle1 and wraps when
                // angle1 + rotation drops below 0, e.g. angle1 20 and rotation -50 accept 0 to 20
                // and 330 to 360.
                if (angle1 >= 0 && (angle1 + rotation) < 0) {
                    if (angle >= 0 && angle <= angle1) {
                        return true;
                    }
                    if (angle >= (360 + (angle1 + rotation))) {
                        return true;
                    }
                } else {
                    return angle <= angle1 && angle >= angle2;
                }
            }
        } else {
            if (rotation < 0) {
                if (angle1 > angle2) {
                    if (angle >= angle1 && angle <= 360) {
                        return true;
                    }
                    if (angle >= 0 && angle <= angle2) {
                        return true;
                    }
                } else {
                    return angle >= angle1 && angle <= angle2;
                }
            } else {
                if (angle1 >= 0 && (angle1 - rotation) < 0) {
                    if (angle >= 0 && angle <= angle1) {
                        return true;
                    }
                    if (angle >= (360 + (angle1 - rotation))) {
                        return true;
                    }
                } else {
                    return angle <= angle1 && angle >= angle2;
                }
            }
        }
        return false;
    }

    @Override
    public ArcShape copy() {
        ArcShape arcShape = new ArcShape();
        super.copy(arcShape);
        arcShape.radius = radius;
        arcShape.center = new PointF(center.x, center.y);
        arcShape.startAngle = startAngle;
        arcShape.rotation = rotation;
        arcShape.sweepAngle = sweepAngle;
        arcShape.thickness = thickness;
        arcShape.clockwise = clockwise;
        arcShape.visible = visible;
        arcShape.filled = filled;
        arcShape.selected = selected;
        arcShape.highlighted = highlighted;
        arcShape.padding = padding;
        arcShape.renderer = renderer;
        return arcShape;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    /**
     * Accepts only points strictly inside the circle of the outer radius, then turns the point
     * into an angle and defers to isAngleWithin.
     */
    @Override
    public boolean contains(float x, float y) {
        PointF center = getCenter();
        if (Math.pow((x - center.x), 2) + Math.pow((y - center.y), 2) < Math.pow(radius, 2)) {
            double adjacent = x - center.x;
            double opposite = y - center.y;
            double hypotenuse = Math.sqrt(adjacent * adjacent + opposite * opposite);
            // acos of opposite over hypotenuse measures from the +y direction. Mirroring points
            // right of center to 360 - a and then adding 90 gives 90 straight below, 180 to the
            // left, 270 above and 360 straight right. Lower-right points land between 360 and 450
            // and are reduced inside isAngleWithin.
            float angle = (float) Math.toDegrees(Math.acos(opposite / hypotenuse));
            if (x > center.x) {
                angle = 360 - angle;
            }
            angle += 90;
            return isAngleWithin(angle);
        }
        return false;
    }

    public PointF getCenter() {
        return center;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Rendering lives in the renderer, ShapeRenderers.ARC unless replaced through setRenderer.
        renderer.render(this, canvas, paint);
    }

    public float getThickness() {
        return thickness;
    }
    public float getRadius() {
        return radius;
    }
    public float getRotation() {
        return rotation;
    }

    /**
     * Starts from the box around the slice's two end points and the center, then widens it to the
     * full radius on each side whose axis angle of 0, 90, 180 or 270 lies in the slice. Example:
     * center (100,100), radius 50, startAngle 0, sweepAngle 90 and rotation 90 give end points
     * (150,100) and (100,150). Only 0 and 90 are inside, so the result is left 100, top 100, right
     * 150, bottom 150.
     */
    @Override
    public RectF getBound() {
        float angle = getStartAngle() + getSweepAngle();
        if (angle > 360) {
            angle = angle % 360;
        }

        float xStart = center.x + radius * (float) Math.cos(Math.toRadians(angle - getRotation()));
        float xEnd = center.x + radius * (float) Math.cos(Math.toRadians(angle));

        float yStart = center.y + radius * (float) Math.sin(Math.toRadians(angle - getRotation()));
        float yEnd = center.y + radius * (float) Math.sin(Math.toRadians(angle));

        float[] xArray = {xStart, xEnd, center.x};
        float minX = xArray[0];
        float maxX = minX;
        // Single-pass min/max: a value not above the current minimum replaces it, and any other
        // value may raise the maximum.
        for (int i = 1; i < xArray.length; i++) {
            if (minX < xArray[i]) {
                if (maxX < xArray[i]) {
                    maxX = xArray[i];
                }
            } else {
                minX = xArray[i];
            }
        }
        maxX = isAngleWithin(0) ? center.x + radius : maxX;
        minX = isAngleWithin(180) ? center.x - radius : minX;

        float[] yArray = {yStart, yEnd, center.y};
        float minY = yArray[0];
        float maxY = minY;
        for (int i = 1; i < yArray.length; i++) {
            if (minY < yArray[i]) {
                if (maxY < yArray[i]) {
                    maxY = yArray[i];
                }
            } else {
                minY = yArray[i];
            }
        }

        maxY = isAngleWithin(90) ? center.y + radius : maxY;
        minY = isAngleWithin(270) ? center.y - radius : minY;

        RectF rect = new RectF();
        rect.left = minX;
        rect.right = maxX;
        rect.top = minY;
        rect.bottom = maxY;
        return rect;
    }

    public float getPadding() {
        return padding;
    }

    public float getStartAngle() {
        return this.startAngle;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isFilled() {
        return filled;
    }

    public boolean isClockwise() {
        return clockwise;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    public void setCenter(PointF center) {
        this.center = center;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setClockwise(boolean clockwise) {
        this.clockwise = clockwise;
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setRenderer(ShapeRenderer renderer) {
        this.renderer = renderer;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    /** The slice's own angular size (the arc runs rotation degrees up to its end angle). */
    public float getSliceAngle() {
        return rotation;
    }

    /**
     * Writes rotation, the same field setRotation writes. Likewise the absolute-angle accessors
     * share sweepAngle and the inner-radius accessors share thickness, so each pair is one value.
     */
    public void setSliceAngle(float sliceAngle) {
        this.rotation = sliceAngle;
    }

    /** The end angle of the slice, measured from the start angle. */
    public float getAbsoluteAngle() {
        return sweepAngle;
    }

    public void setAbsoluteAngle(float absoluteAngle) {
        this.sweepAngle = absoluteAngle;
    }

    /** The hole's radius (0 for a full pie slice). */
    public float getInnerArcRadius() {
        return thickness;
    }

    public void setInnerArcRadius(float innerArcRadius) {
        this.thickness = innerArcRadius;
    }
}
