/*
 * Holds one marker shape and draws it with a single reused anti-aliased paint. Setting a shape
 * asks for a redraw, and a view with no shape draws nothing beyond what View itself draws.
 */
package app.rangeslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.zoho.charts.shape.MarkerShape;

/** Draws a legend cell's marker shape. */
public class LegendShapeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MarkerShape shape;

    public LegendShapeView(Context context) {
        super(context);
    }

    public void setShape(MarkerShape shape) {
        this.shape = shape;
        // invalidate schedules onDraw, so the new shape shows without the caller forcing a redraw.
        invalidate();
    }

    public MarkerShape getShape() {
        return shape;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shape != null) {
            shape.draw(canvas, paint);
        }
    }
}
