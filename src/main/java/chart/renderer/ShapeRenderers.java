/*
 * Draws each shape kind with the caller's Paint: fill resets the paint to the shape's style, the
 * geometry is drawn, an outline pass may follow, and for all kinds but text the sub-shapes come
 * last. A disabled shape draws nothing, not even its sub-shapes. Geometry is built in one static
 * Path and RectF that every call reuses, so children are drawn only after the parent's geometry is
 * finished.
 */
package chart.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.PathShape2;
import com.zoho.charts.shape.RectShape2;
import com.zoho.charts.shape.RectShape3;
import com.zoho.charts.shape.StyledShape;
import com.zoho.charts.shape.TextShape;

import java.util.List;

/** The plain renderers: fill (and stroke) each shape with its own style, then its sub-shapes. */
public final class ShapeRenderers implements ShapeRenderer {

    /**
     * RECT, PATH and ARC are the same instance under other names.
     */
    public static final ShapeRenderers DEFAULT = new ShapeRenderers();
    public static final ShapeRenderer RECT = DEFAULT;
    public static final ShapeRenderer PATH = DEFAULT;
    public static final ShapeRenderer ARC = DEFAULT;

    private static final Path path = new Path();
    private static final RectF rect = new RectF();

    private ShapeRenderers() {
    }

    private static void fill(StyledShape shape, Paint paint) {
        // Resetting first keeps the previous shape's path effect, typeface or text size from
        // carrying over; setAlpha after setColor replaces the colour's own alpha with the shape's.
        paint.reset();
        paint.setAntiAlias(shape.isAntiAlias());
        paint.setStyle(shape.getStyle() == null ? Paint.Style.FILL : shape.getStyle());
        paint.setColor(shape.getColor());
        paint.setAlpha(shape.getAlpha());
        paint.setStrokeWidth(shape.getStrokeWidth());
    }

    private static boolean stroke(StyledShape shape, Paint paint) {
        // An outline is drawn only for a positive stroke width and a FILL or unset style, keeping
        // the width fill set; a STROKE-styled shape already drew its outline in the fill pass.
        if (shape.getStrokeWidth() <= 0 || (shape.getStyle() != null && shape.getStyle() != Paint.Style.FILL)) {
            return false;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(shape.getStrokeColor());
        paint.setAlpha(shape.getStrokeAlpha());
        return true;
    }

    private static void subShapes(ChartShape shape, Canvas canvas, Paint paint) {
        List subs = shape.getSubShapes();
        if (subs != null) {
            for (Object s : subs) {
                if (((ChartShape) s).isEnabled()) {
                    ((ChartShape) s).draw(canvas, paint);
                }
            }
        }
    }

    @Override
    public void render(RectShape2 shape, Canvas canvas, Paint paint) {
        if (!shape.isEnabled()) {
            return;
        }
        rect.set(shape.getOriginX(), shape.getOriginY(), shape.getOriginX() + shape.getWidth(), shape.getOriginY() + shape.getHeight());
        fill(shape, paint);
        canvas.drawRect(rect, paint);
        if (stroke(shape, paint)) {
            canvas.drawRect(rect, paint);
        }
        subShapes(shape, canvas, paint);
    }

    @Override
    public void render(RectShape3 shape, Canvas canvas, Paint paint) {
        if (!shape.isEnabled()) {
            return;
        }
        fill(shape, paint);
        paint.setPathEffect(shape.getPathEffect());
        if (shape.getLeft() == shape.getRight() || shape.getTop() == shape.getBottom()) {
            // a zero-width rectangle is a line (grid, tick, axis line)
            paint.setStyle(Paint.Style.STROKE);
            // At least 1px, so a line from a shape whose stroke width is 0 still shows.
            paint.setStrokeWidth(Math.max(1f, shape.getStrokeWidth()));
            canvas.drawLine(shape.getLeft(), shape.getTop(), shape.getRight(), shape.getBottom(), paint);
        } else {
            canvas.drawRect(shape.getLeft(), shape.getTop(), shape.getRight(), shape.getBottom(), paint);
        }
        // Cleared so later users of the shared paint that skip fill don't inherit the dash.
        paint.setPathEffect(null);
        subShapes(shape, canvas, paint);
    }

    @Override
    public void render(PathShape2 shape, Canvas canvas, Paint paint) {
        if (!shape.isEnabled()) {
            return;
        }
        path.reset();
        shape.toPath(path);
        fill(shape, paint);
        paint.setPathEffect(shape.getPathEffect());
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
        subShapes(shape, canvas, paint);
    }

    @Override
    public void render(ArcShape shape, Canvas canvas, Paint paint) {
        if (!shape.isEnabled()) {
            return;
        }
        float r = shape.getRadius();
        // The inner radius is clamped to 0..r, so the hole never outgrows the slice.
        float inner = Math.max(0, Math.min(r, shape.getInnerArcRadius()));
        float cx = shape.getCenter().x, cy = shape.getCenter().y;
        float sweep = shape.getSliceAngle();
        // The slice ends at start plus absolute angle and reaches back by the sweep: start 90,
        // absolute 0, sweep 30 covers 60 to 90 degrees.
        float start = shape.getStartAngle() + shape.getAbsoluteAngle() - sweep;
        path.reset();
        rect.set(cx - r, cy - r, cx + r, cy + r);
        // A full turn is drawn as two ovals in opposite directions; under the path's default
        // winding fill the inner one cuts a hole.
        if (sweep >= 360f) {
            path.addOval(rect, Path.Direction.CW);
            if (inner > 0) {
                rect.set(cx - inner, cy - inner, cx + inner, cy + inner);
                path.addOval(rect, Path.Direction.CCW);
            }
        } else {
            path.arcTo(rect, start, sweep);
            if (inner > 0) {
                rect.set(cx - inner, cy - inner, cx + inner, cy + inner);
                // The inner arc runs backwards from the outer arc's end, so close joins them into
                // a ring segment; without a hole the wedge closes at the centre.
                path.arcTo(rect, start + sweep, -sweep);
            } else {
                path.lineTo(cx, cy);
            }
            path.close();
        }
        fill(shape, paint);
        canvas.drawPath(path, paint);
        if (stroke(shape, paint)) {
            canvas.drawPath(path, paint);
        }
        subShapes(shape, canvas, paint);
    }

    @Override
    public void render(TextShape shape, Canvas canvas, Paint paint) {
        if (!shape.isEnabled() || shape.getText() == null) {
            return;
        }
        fill(shape, paint);
        // Text is always filled, whatever style fill took from the shape.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(shape.getFontSize());
        paint.setTypeface(shape.getTypeface());
        paint.setTextAlign(shape.getAlign());
        canvas.save();
        // Rotating about the anchor and restoring afterwards turns only this label.
        canvas.rotate(shape.getRotation(), shape.getOffsetX(), shape.getOffsetY());
        canvas.drawText(shape.getText(), shape.getOffsetX(), shape.getOffsetY() + shape.getBaselineShift(), paint);
        canvas.restore();
    }
}
