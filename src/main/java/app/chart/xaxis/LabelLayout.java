package app.chart.xaxis;

import android.graphics.Paint;
import android.graphics.RectF;

import chart.render.Alignment;
import chart.render.Size2;
import chart.render.Utils;
import chart.render.ViewPortHandler;
import com.zoho.charts.shape.TextShape;

/**
 * Places text labels: the label's (turned) bounding box is put so that its anchor point (x/y
 * fractions of its width/height, 0.5/0.5 = centre) lies on the given point, styled from the paint.
 */
public abstract class LabelLayout {

    /** A label at (x, y); a maxWidth that is a number shortens the text to fit it. */
    public static TextShape createLabel(String text, float x, float y, Alignment anchor, float rotation, float maxWidth, Paint paint) {
        String s = text == null ? "" : text;
        if (!Float.isNaN(maxWidth) && maxWidth > 0) {
            s = Utils.fitText(s, paint, maxWidth);
        }
        TextShape label = new TextShape();
        label.setText(s);
        label.setFontSize(paint.getTextSize());
        label.setTypeface(paint.getTypeface());
        label.setColor(paint.getColor());
        label.setAlign(Paint.Align.CENTER);
        label.setRotation(rotation);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float w = paint.measureText(s);
        float h = fm.descent - fm.ascent;
        float ah = anchor == null ? 0.5f : anchor.x;
        float av = anchor == null ? 0.5f : anchor.y;
        // the anchor is a fraction of the turned label's bounding box, as BaseRenderer places labels
        Size2 box = Utils.rotatedSize(w, h, rotation);
        float cx = x + (0.5f - ah) * box.width;
        float cy = y + (0.5f - av) * box.height;
        label.setOffsetX(cx);
        label.setOffsetY(cy - (fm.ascent + fm.descent) / 2f);
        return label;
    }

    /** Like createLabel, then moved back inside the content area when it would stick out. */
    public static TextShape layoutLabel(String text, float x, float y, Alignment anchor, float rotation, float maxWidth,
                                        Paint paint, ViewPortHandler viewPortHandler, boolean isHorizontal) {
        TextShape label = createLabel(text, x, y, anchor, rotation, Float.NaN, paint);
        RectF bound = label.getBound();
        RectF content = viewPortHandler.getContentRect();
        if (bound == null || content.isEmpty()) {
            return label;
        }
        float shiftX = 0, shiftY = 0;
        if (bound.width() <= content.width()) {
            if (bound.left < content.left) {
                shiftX = content.left - bound.left;
            } else if (bound.right > content.right) {
                shiftX = content.right - bound.right;
            }
        }
        if (bound.height() <= content.height()) {
            if (bound.top < content.top) {
                shiftY = content.top - bound.top;
            } else if (bound.bottom > content.bottom) {
                shiftY = content.bottom - bound.bottom;
            }
        }
        label.setOffsetX(label.getOffsetX() + shiftX);
        label.setOffsetY(label.getOffsetY() + shiftY);
        return label;
    }
}
