package com.zoho.charts.plot.handlers;

import android.view.MotionEvent;

import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.ShapeGroup;

/**
 * Told of a tap on an axis: the axis' shape group (its data is the axis) and the shape under the
 * touch (a tick or limit-line label), or null when the tap hit the axis but no shape of it.
 */
public interface AxisEventHandler {
    void execute(MotionEvent event, ShapeGroup axisObject, ChartShape shape);

    /** The axis' slot for its tap listener. */
    class Slot {
        public AxisEventHandler listener;
    }
}
