package app.rangeslider;

import android.view.MotionEvent;
import android.view.View;

/**
 * This class takes the current instance of {@link SliderGestureHandler},
 * during construction, and passes every touch event to
 * {@link SliderGestureHandler#handleTouch(View, MotionEvent)}.
 */
class SliderTouchListener implements View.OnTouchListener {

    /**
     * The reference of SliderGestureHandler to update the event taken
     * place in the {@link RangeSlider}.
     */
    private final SliderGestureHandler handler;

    /**
     * Constructor to assign the value {@link SliderGestureHandler}.
     *
     * @param handler passed to private handler
     */
    public SliderTouchListener(SliderGestureHandler handler) {
        this.handler = handler;
    }

    /**
     * Triggers the method with the event (view triggered) and MotionEvent as parameters.
     *
     * @param v     The view on which the touch has been triggered.
     * @param event The MotionEvent object containing full information about the event.
     * @return Always returns <code>true</code>.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        handler.handleTouch(v, event);
        // Returning true consumes the down event, which Android requires before it sends the move
        // and up events of the gesture to this view.
        return true;
    }
}
