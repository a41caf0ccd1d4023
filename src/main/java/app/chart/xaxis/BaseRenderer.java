/*
 * Builds positioned text shapes for chart labels. layoutLabel pulls a label's anchor point back
 * inside the viewport's content area and flips the caller's Alignment so the text grows away from
 * the edge it hit. It then calls createLabel, which allocates a TextShape and hands it to
 * fillLabel. fillLabel measures the text with the Paint and turns the anchor point plus alignment
 * into the shape's top-left drawing offset, using two static scratch objects that every call
 * overwrites.
 */
package app.chart.xaxis;

import android.graphics.Paint;
import android.graphics.Rect;

import chart.render.Alignment;
import chart.render.Size2;
import chart.render.Utils;
import chart.render.ViewPortHandler;

import com.zoho.charts.shape.TextShape;

public abstract class BaseRenderer {

    /**
     * Writes into the caller's alignment: any axis that gets clamped ends with alignment 0 or 1.
     * maxWidth is only the width used for spill tests.
     */
    public static TextShape layoutLabel(String text, float x, float y,
                                        Alignment alignment, int rotation, float maxWidth, Paint paint,
                                        ViewPortHandler viewPortHandler, boolean isOverlap) {

        float offsetLeft = viewPortHandler.getOffsetLeft();
        float offsetTop = viewPortHandler.getOffsetTop();
        float scaleX = viewPortHandler.getScaleX();
        float scaleY = viewPortHandler.getScaleY();


        // Rotated overlap labels clamp only y, with maxWidth/2 as the half extent; the range is
        // built from getLeft, the top offset and the width scaled by scaleY, and x is left as
        // given.
        if (isOverlap && rotation != 0) {
            float top = viewPortHandler.getOffsetTop();
            float scale = viewPortHandler.getScaleY();
            float min = viewPortHandler.getLeft() + top;
            float minH = top + viewPortHandler.getLeft() + viewPortHandler.getWidth() * scale;
            float sizeDiff = maxWidth / 2;
            float xExced = y - sizeDiff;

            if (min > xExced || y + sizeDiff > minH) {
                if (xExced < min) {
                    y = min;
                } else {
                    y = minH;
                }
                alignment.y = (y - sizeDiff) < top ? 0 : 1;
            }

            // Both return paths pass NaN as maxWidth, so fillLabel never marks these labels
            // fixed-width.
            return createLabel(text, x, y, alignment, rotation, Float.NaN, paint);

        } else {
            // Other alignments extend maxWidth/2 each side of x. Example: left 0, offsetLeft 10,
            // width 100, scaleX 1 give the range 10 to 110; with maxWidth 40, x 20 becomes 10 with
            // alignment.x 0, and x 100 becomes 110 with alignment.x 1.
            if (alignment.x != 0 && alignment.x != 1) {

                float min = (viewPortHandler.getLeft() + offsetLeft);
                float minH = (viewPortHandler.getLeft() + offsetLeft + viewPortHandler.getWidth() * scaleX);
                float sizeDiff = maxWidth / 2;
                float xExced = x - sizeDiff;

                if (min > xExced || x + sizeDiff > minH) {
                    if (xExced < min) {
                        x = min;
                    } else {
                        x = minH;
                    }
                    alignment.x = (x - sizeDiff) < offsetLeft ? 0 : 1;
                }

            } else if (alignment.x == 0 && x + maxWidth > (viewPortHandler.getLeft() + offsetLeft + viewPortHandler.getWidth() * scaleX)) {
                // Left-aligned text whose right end passes the right edge is pinned to that edge
                // and flipped to right alignment.
                x = (viewPortHandler.getLeft() + offsetLeft + viewPortHandler.getWidth() * scaleX);
                alignment.x = 1;
            } else if (alignment.x == 1 && x - maxWidth < (viewPortHandler.getOffsetLeft() + viewPortHandler.getLeft())) {
                // Right-aligned text whose left end passes the left edge is pinned there and
                // flipped to left alignment.
                x = (viewPortHandler.getOffsetLeft() + viewPortHandler.getLeft());
                alignment.x = 0;
            }
            // Height is approximated as text size plus 10 pixels rather than measured from the
            // font.
            float labelHeight = paint.getTextSize() + 10;
            // Same clamping as for x, using labelHeight/2 and the scaled height.
            if (alignment.y != 0 && alignment.y != 1) {

                float min = (viewPortHandler.getTop() + offsetTop);
                float minH = (viewPortHandler.getTop() + offsetTop + viewPortHandler.getHeight() * scaleY);
                float sizeDiff = (labelHeight / 2);
                float yExced = y - sizeDiff;

                if (min > yExced || y + sizeDiff > minH) {
                    if (yExced < min) {
                        y = min;
                    } else {
                        y = minH;
                    }
                    alignment.y = (y - sizeDiff) < offsetTop ? 0 : 1;
                }
            } else if (alignment.y == 0 && y + labelHeight > (viewPortHandler.getTop() + offsetTop + viewPortHandler.getHeight() * scaleY)) {
                y = (viewPortHandler.getTop() + offsetTop + viewPortHandler.getHeight() * scaleY);
                alignment.y = 1;
            } else if (alignment.y == 1 && y - labelHeight < (viewPortHandler.getOffsetTop() + viewPortHandler.getTop())) {
                y = (viewPortHandler.getOffsetTop() + viewPortHandler.getTop());
                alignment.y = 0;
            }

            return createLabel(text, x, y, alignment, rotation, Float.NaN, paint);

        }
    }

    public static TextShape createLabel(String text, float x, float y,
                                        Alignment alignment, float rotation, float maxWidth,
                                        Paint paint) {
        TextShape label = new TextShape();
        return fillLabel(text, x, y, alignment, rotation, maxWidth, paint, label);
    }

    /**
     * Alignment 0 puts the text box's left or top edge at (x, y), and 1 puts its right or bottom
     * edge there. Offsets come from the text returned by Utils.fitText, but the label keeps the
     * full text.
     */
    public static TextShape fillLabel(String text, float x, float y, Alignment alignment,
                                      float rotation, float maxWidth, Paint paint,
                                      TextShape label) {
        float widthRatio = 0;
        float heightRatio = 0;

        final Paint.FontMetrics fontMetrics = BaseRenderer.fontMetrics;
        final Rect textBounds = BaseRenderer.textBounds;

        // The returned line spacing serves as the box height; the call also fills fontMetrics for
        // the ascent below.
        float boundsHeight = paint.getFontMetrics(fontMetrics);
        String testText = Utils.fitText(text, paint, maxWidth);
        String snappedText = testText;

        paint.getTextBounds(snappedText, 0, snappedText.length(), textBounds);

        // Subtracting textBounds.left aligns the glyphs' left edge, and subtracting the negative
        // ascent drops the baseline so the line's top sits at the offset.
        final float boundsLeft = 0 - textBounds.left + widthRatio;
        final float boundsTop = 0 - fontMetrics.ascent + heightRatio;

        float finalOffsetX = 0;
        float finalOffsetY = 0;
        if (rotation != 0) {
            // This is the vector from the box centre to the drawing origin, rotated by the angle
            // in degrees, so the centre stays at (x, y).
            float movedX = (boundsLeft - textBounds.width() * 0.5f);
            float movedY = (boundsTop - boundsHeight * 0.5f);

            // Non-centre alignments shift the anchor by the rotated box size; alignment.x 1 moves
            // x left by half the rotated width.
            if (alignment.x != 0.5f || alignment.y != 0.5f) {
                Size2 rotatedRect = Utils.rotatedBounds(textBounds.width(), boundsHeight, rotation);
                x -= rotatedRect.width * (alignment.x - 0.5f);
                y -= rotatedRect.height * (alignment.y - 0.5f);
                Size2.recycle(rotatedRect);
            }
            finalOffsetX = (float) ((movedX * Math.cos((float) (rotation * Math.PI / 180))) - ((movedY * Math.sin((float) (rotation * Math.PI / 180)))));
            finalOffsetY = (float) ((movedY * Math.cos((float) (rotation * Math.PI / 180))) + ((movedX * Math.sin((float) (rotation * Math.PI / 180)))));

            label.setOffsetX(x + finalOffsetX);
            label.setOffsetY(y + finalOffsetY);
        } else {
            finalOffsetX = boundsLeft;
            finalOffsetY = boundsTop;
            // Example: width 40, textBounds.left 2 and alignment.x 0.5 give -2 - 20 = -22, so the
            // glyphs span x-20 to x+20.
            if (alignment.x != 0 || alignment.y != 0) {
                float width = textBounds.width();
                float height = boundsHeight;
                finalOffsetX -= width * alignment.x;
                finalOffsetY -= height * alignment.y;
            }
            label.setOffsetX(x + finalOffsetX);
            label.setOffsetY(y + finalOffsetY);
        }

        label.setRotation(rotation);
        label.setText(text);
        label.setColor(paint.getColor());
        label.setTypeface(paint.getTypeface());
        // Alignment is already folded into the offsets.
        label.setAlign(Paint.Align.LEFT);
        label.setFontSize(paint.getTextSize());

        // A fixed width is set only when a real maxWidth was given and fitText changed the text.
        if (!Float.isNaN(maxWidth) && !testText.equals(text)) {
            label.setFixedWidth(maxWidth);
            label.setUseFixedWidth(true);
        }

        return label;
    }

    private static final Rect textBounds = new Rect();

    private static final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
}
