package com.zoho.charts.plot.handlers;

/** The handler a chart calls for one kind of gesture (tap, touch, scroll); null means the default. */
public class HandlerSlot {

    public TouchHandler listener;

    public TouchHandler getHandler() {
        return listener;
    }

    public void setHandler(TouchHandler handler) {
        listener = handler;
    }

    public TouchHandler getOnTapListener() {
        return listener;
    }

    public void setOnTapListener(TouchHandler handler) {
        listener = handler;
    }
}
