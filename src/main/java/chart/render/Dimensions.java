package chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import chart.renderer.ShapeRenderer;
import com.zoho.charts.shape.RectShape2;

/**
 * A width and height in pixels. As a renderer it draws a bar shrunk by width/2 on each side and
 * height/2 at each end (a gap around the whole bar).
 */
public class Dimensions implements ShapeRenderer {
    public float width;
    public float height;

    public Dimensions(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void render(RectShape2 shape, Canvas canvas, Paint paint) {
        EdgeInsets.drawInset(shape, canvas, paint, width / 2f, height / 2f, width / 2f, height / 2f);
    }
}
