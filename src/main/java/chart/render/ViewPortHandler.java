/*
 * Keeps the chart's pixel size, the content rectangle inside its offsets, and zoom and pan values
 * clamped so the zoomed plot still covers the content. Every change to size, offsets, rotation or
 * zoom ends in refresh, which rebuilds both matrices from the rectangle and the current zoom and
 * pan. The accessors read that same rectangle or size, and the bound checks test pixels against it
 * with one pixel of slack.
 */
package chart.render;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * The chart's size, its content (plot) rectangle inside the offsets, and the zoom/pan state.
 * getOffsetMatrix maps a category-axis length (0..content extent) to pixels with the zoom and
 * pan applied; getMatrix does the same for a value axis, which grows upwards (or rightwards on a
 * rotated chart). Both are rebuilt in place by refresh, so scales that hold them follow.
 */
public class ViewPortHandler {

    private final RectF contentRect = new RectF();
    private final Matrix matrix = new Matrix();
    private final Matrix offsetMatrix = new Matrix();
    private float chartWidth;
    private float chartHeight;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float transX;
    private float transY;
    private boolean rotated;

    public void setChartDimens(float width, float height) {
        // Offsets are read before the size changes so they survive it: chart 400x300 with content
        // 40..380 by 10..260 keeps right 20 and bottom 40, so at 500 wide the content ends at 480.
        float left = offsetLeft(), top = offsetTop(), right = offsetRight(), bottom = offsetBottom();
        chartWidth = width;
        chartHeight = height;
        restrainViewPort(left, top, right, bottom);
    }

    public void restrainViewPort(float left, float top, float right, float bottom) {
        // Math.max keeps the rectangle from turning inside out: when the offsets exceed the size,
        // the width or height is 0 instead of negative.
        contentRect.set(left, top, Math.max(left, chartWidth - right), Math.max(top, chartHeight - bottom));
        refresh();
    }

    public void setRotated(boolean rotated) {
        this.rotated = rotated;
        refresh();
    }

    /** Zoom (at least 1) and pan in pixels along the category axis; the pan is kept in bounds. */
    public void setZoom(float scaleX, float scaleY, float transX, float transY) {
        this.scaleX = Math.max(1f, scaleX);
        this.scaleY = Math.max(1f, scaleY);
        float extent = rotated ? contentHeight() : contentWidth();
        // The pan stays between 0 and minus the zoomed overflow: extent 300 at scale 2 allows
        // transX from -300 to 0, so the plot's edges never come inside the content.
        this.transX = Math.max(-(extent * this.scaleX - extent), Math.min(0, transX));
        float vExtent = rotated ? contentWidth() : contentHeight();
        // The value-axis pan runs the other way, from 0 up to the overflow, to match the sign it
        // takes in refresh.
        this.transY = Math.max(0, Math.min(vExtent * this.scaleY - vExtent, transY));
        refresh();
    }

    private void refresh() {
        offsetMatrix.reset();
        matrix.reset();
        if (!rotated) {
            // Category axis: pixel = scaleX * length + content start + pan, and y passes through
            // unchanged; with left 40, scale 2 and transX -100, length 50 lands at 40.
            offsetMatrix.setScale(scaleX, 1f);
            offsetMatrix.postTranslate(contentRect.left + transX, 0);
            // The negative scale makes pixels fall as values rise, so value 0 sits at
            // contentRect.bottom plus the pan.
            matrix.setScale(-scaleY, 1f);
            matrix.postTranslate(contentRect.bottom + transY, 0);
        } else {
            offsetMatrix.setScale(scaleX, 1f);
            offsetMatrix.postTranslate(contentRect.top + transX, 0);
            // On a rotated chart values grow rightwards from the content's left edge, and the pan
            // is subtracted.
            matrix.setScale(scaleY, 1f);
            matrix.postTranslate(contentRect.left - transY, 0);
        }
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Matrix getOffsetMatrix() {
        return offsetMatrix;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getTransX() {
        return transX;
    }

    public boolean isFullyZoomedOut() {
        return scaleX <= 1f && scaleY <= 1f;
    }

    /**
     * The live rectangle is returned, so a holder sees later layouts; writing to it does not
     * rebuild the matrices.
     */
    public RectF getContentRect() {
        return contentRect;
    }

    public float offsetLeft() {
        return contentRect.left;
    }

    public float offsetTop() {
        return contentRect.top;
    }

    public float offsetRight() {
        return chartWidth - contentRect.right;
    }

    public float offsetBottom() {
        return chartHeight - contentRect.bottom;
    }

    public float getOffsetLeft() {
        return offsetLeft();
    }

    public float getOffsetTop() {
        return offsetTop();
    }

    public float labelAreaLeft() {
        return offsetLeft();
    }

    public float getInset() {
        return offsetLeft();
    }

    public float contentLeft() {
        return contentRect.left;
    }

    public float contentTop() {
        return contentRect.top;
    }

    public float contentRight() {
        return contentRect.right;
    }

    public float contentBottom() {
        return contentRect.bottom;
    }

    public float contentWidth() {
        return contentRect.width();
    }

    public float contentHeight() {
        return contentRect.height();
    }

    public float getContentLeft() {
        return contentLeft();
    }

    public float getContentTop() {
        return contentTop();
    }

    public float getContentRight() {
        return contentRight();
    }

    public float getContentBottom() {
        return contentBottom();
    }

    public float getContentWidth() {
        return contentWidth();
    }

    public float getContentHeight() {
        return contentHeight();
    }

    public float getLeft() {
        return contentLeft();
    }

    public float getTop() {
        return contentTop();
    }

    public float getRight() {
        return contentRight();
    }

    public float getBottom() {
        return contentBottom();
    }

    public float getWidth() {
        return contentWidth();
    }

    public float getHeight() {
        return contentHeight();
    }

    public float getChartWidth() {
        return chartWidth;
    }

    public float getChartHeight() {
        return chartHeight;
    }

    public float getMaxX() {
        return chartWidth;
    }

    /** The shorter side of the content rectangle. */
    public float getMinSpan() {
        return Math.min(contentWidth(), contentHeight());
    }

    public Alignment getCenter() {
        return Alignment.obtain(contentRect.centerX(), contentRect.centerY());
    }

    public Alignment getCenterPoint() {
        return getCenter();
    }

    /**
     * The edge tests allow one pixel of slack; the right and bottom ones first truncate the pixel
     * to two decimals, so 380.009 is tested as 380.00.
     */
    public boolean isInBoundsLeft(float x) {
        return contentRect.left <= x + 1;
    }

    public boolean isInBoundsRight(float x) {
        return contentRect.right >= ((int) (x * 100f)) / 100f - 1;
    }

    public boolean isInBoundsTop(float y) {
        return contentRect.top <= y + 1;
    }

    public boolean isInBoundsBottom(float y) {
        return contentRect.bottom >= ((int) (y * 100f)) / 100f - 1;
    }

    public boolean isInBoundsX(float x) {
        return isInBoundsLeft(x) && isInBoundsRight(x);
    }

    public boolean isInBoundsY(float y) {
        return isInBoundsTop(y) && isInBoundsBottom(y);
    }

    /**
     * The pixel is checked along the category axis: vertically on a rotated chart, horizontally
     * otherwise.
     */
    public boolean isInBounds(float pixel) {
        return rotated ? isInBoundsY(pixel) : isInBoundsX(pixel);
    }

    public float getTransY() {
        return transY;
    }

    /**
     * The density comes from the system resources, not from the chart's own context.
     */
    public float getDensity() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().density;
    }
}
