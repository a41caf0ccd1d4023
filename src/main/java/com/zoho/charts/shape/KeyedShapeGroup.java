/*
 * Holds a ShapeList and draws it through drawAll when one is set; otherwise draw does nothing.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

public class KeyedShapeGroup extends AbstractShapeContainer {


    @Override
    public void draw(Canvas canvas, Paint paint) {
        if(shapes!=null) {
            shapes.drawAll(canvas, paint);
        }
    }

    /**
     * Compares each shape's data by reference and returns the first match, or null when the list
     * is missing. Elements must be StyledShape or the cast throws.
     */
    @Override
    public ChartShape findShape(Object object) {
        if(shapes != null && shapes.getShapes() != null){
            for(ChartShape chartShape : (List<ChartShape>)shapes.getShapes()){
                StyledShape shape = (StyledShape)chartShape;
                if(shape.getData() == object){
                    return shape;
                }
            }
        }
        return null;
    }

    public ShapeList getShapeList() {
        return shapes;
    }

    public void setShapes(ShapeList shapes) {
        this.shapes = shapes;
    }
}
