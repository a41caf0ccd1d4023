package com.zoho.charts.plot.handlers;

import android.view.MotionEvent;

import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.ShapeGroup;

/**
 * Told of a tap on an axis label: the axis' shape group (its data is the axis) and the label shape
 * under the touch (a tick or limit-line label).
 */
public interface ChartAxisEventHandler {
    void execute(MotionEvent event, ShapeGroup axisObject, ChartShape shape);

    /** The axis' slot for its tap listener. */
    class Slot {
        public ChartAxisEventHandler listener;
    }
}
