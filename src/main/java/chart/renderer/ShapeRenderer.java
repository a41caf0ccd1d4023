/*
 * Lets drawing be overridden one shape type at a time: each default passes the shape to the shared
 * ShapeRenderers instance, which overrides every overload except the PathShape one.
 */
package chart.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.PathShape2;
import com.zoho.charts.shape.RectShape2;
import com.zoho.charts.shape.RectShape3;
import com.zoho.charts.shape.TextShape;

/** Draws a shape on the canvas; shapes hand their drawing to one (ShapeRenderers by default). */
public interface ShapeRenderer {

    default void render(RectShape2 shape, Canvas canvas, Paint paint) {
        ShapeRenderers.DEFAULT.render(shape, canvas, paint);
    }

    default void render(RectShape3 shape, Canvas canvas, Paint paint) {
        ShapeRenderers.DEFAULT.render(shape, canvas, paint);
    }

    default void render(PathShape2 shape, Canvas canvas, Paint paint) {
        ShapeRenderers.DEFAULT.render(shape, canvas, paint);
    }

    default void render(ArcShape shape, Canvas canvas, Paint paint) {
        ShapeRenderers.DEFAULT.render(shape, canvas, paint);
    }

    /**
     * A PathShape draws itself; ShapeRenderers keeps this default, so drawShape runs there too.
     */
    default void render(com.zoho.charts.shape.PathShape shape, Canvas canvas, Paint paint) {
        shape.drawShape(canvas, paint);
    }

    default void render(TextShape shape, Canvas canvas, Paint paint) {
        ShapeRenderers.DEFAULT.render(shape, canvas, paint);
    }
}
