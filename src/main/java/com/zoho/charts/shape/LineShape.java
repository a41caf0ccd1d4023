/*
 * Draws a straight line between two end points, with an optional second line from its midpoint to
 * a connector point, and reports the box they cover. The four coordinate fields back both the
 * left/top/right/bottom and the start/end accessors. NaN in either connector coordinate turns the
 * connector off for drawing and bounds alike.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A whisker: a line from (left, top) to (right, bottom) and a connector from the line's middle
 * to (connectToX, connectToY). startX/startY/endX/endY name the same ends for animators.
 */
public class LineShape extends StyledShape {

    private float left, top, right, bottom;
    /**
     * NaN by default, so a new shape has no connector until both coordinates are set.
     */
    private float connectToX = Float.NaN, connectToY = Float.NaN;

    public LineShape() {
        setStyle(Paint.Style.STROKE);
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public float getStartX() {
        return left;
    }

    public void setStartX(float x) {
        left = x;
    }

    public float getStartY() {
        return top;
    }

    public void setStartY(float y) {
        top = y;
    }

    public float getEndX() {
        return right;
    }

    public void setEndX(float x) {
        right = x;
    }

    public float getEndY() {
        return bottom;
    }

    public void setEndY(float y) {
        bottom = y;
    }

    public float getConnectToX() {
        return connectToX;
    }

    public void setConnectToX(float x) {
        connectToX = x;
    }

    public void setConnectorX(float x) {
        connectToX = x;
    }

    public float getConnectToY() {
        return connectToY;
    }

    public void setConnectToY(float y) {
        connectToY = y;
    }

    public void setConnectorY(float y) {
        connectToY = y;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (!isEnabled()) {
            return;
        }
        // The paint is passed in, so reset clears any settings left on it before this shape's own
        // are applied; setAlpha follows setColor because setColor also replaces the alpha with the
        // colour's own.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getColor());
        paint.setAlpha(getAlpha());
        paint.setStrokeWidth(getStrokeWidth());
        canvas.drawLine(left, top, right, bottom, paint);
        if (!Float.isNaN(connectToX) && !Float.isNaN(connectToY)) {
            // The connector starts at the line's midpoint: ends (10, 50) and (30, 50) give (20,
            // 50).
            canvas.drawLine((left + right) / 2f, (top + bottom) / 2f, connectToX, connectToY, paint);
        }
    }

    @Override
    public RectF getBound() {
        // min/max orders the ends, so a line drawn right to left still gets a non-inverted
        // rectangle; e.g. (30, 50)-(10, 50) with connector (20, 80) yields left 10, top 50, right
        // 30, bottom 80.
        RectF r = new RectF(Math.min(left, right), Math.min(top, bottom), Math.max(left, right), Math.max(top, bottom));
        if (!Float.isNaN(connectToX) && !Float.isNaN(connectToY)) {
            r.union(connectToX, connectToY);
        }
        return r;
    }

    @Override
    public LineShape copy() {
        LineShape s = new LineShape();
        super.copy(s);
        s.setColor(getColor());
        s.setAlpha(getAlpha());
        s.setStrokeWidth(getStrokeWidth());
        s.left = left;
        s.top = top;
        s.right = right;
        s.bottom = bottom;
        s.connectToX = connectToX;
        s.connectToY = connectToY;
        return s;
    }
}
