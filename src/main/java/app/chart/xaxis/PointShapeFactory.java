/*
 * Creates and styles MarkerShape objects from ShapeProperties. createPointShape makes a new
 * marker, and applyPointStyle copies center, rotation, size, type, colors, alphas and dash
 * settings onto whatever marker it is given.
 */
package app.chart.xaxis;

import chart.render.Size2;
import com.zoho.charts.model.datasetoption.ShapeProperties;
import com.zoho.charts.shape.MarkerShape;

public abstract class PointShapeFactory {

    public static MarkerShape createPointShape(ShapeProperties style, float cx, float cy, float radiusOffset) {
        MarkerShape shape = new MarkerShape();

        return applyPointStyle(style, shape, cx, cy, radiusOffset);
    }

    /**
     * The style's offset becomes the marker size through a new Size2, so later changes to the
     * offset leave this marker unchanged. The style's size sets the stroke width, its rotation
     * sets the dash phase, and radiusOffset sets the marker rotation.
     */
    public static MarkerShape applyPointStyle(ShapeProperties style, MarkerShape shape, float cx, float cy, float radiusOffset) {
        shape.setCenterX(cx);
        shape.setCenterY(cy);
        shape.setRotation(radiusOffset);
        shape.setSize(Size2.of(style.getOffset().width, style.getOffset().height));
        shape.setType(style.getShapeType());
        shape.setStyle(style.getStyle());

        shape.setColor(style.getFillColor());
        shape.setAlpha(style.getFillAlpha());
        shape.setStrokeColor(style.getBorderColor());
        shape.setStrokeAlpha(style.getBorderAlpha());

        shape.setStrokeWidth(style.getSize());
        shape.setDashIntervals(style.getDashIntervals());
        shape.setDashPhase(style.getRotation());

        shape.setMarkerDrawer(style.getShapeDrawable());

        return shape;
    }
}
