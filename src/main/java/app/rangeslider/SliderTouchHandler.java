package app.rangeslider;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Handles user interactions
 * Implements both View.OnTouchListener and GestureDetector.OnGestureListener,
 * this class provides detailed touch handling, including gesture recognition
 * to distinguish between slider dragging and progress updates (e.g., from taps).
 *
 */
class SliderTouchHandler implements View.OnTouchListener, GestureDetector.OnGestureListener {

    /**
     * Handles gesture detection from user touches for various gestures.
     */
    protected GestureDetector detector;

    /**
     * The slider whose touch events are handled.
     */
    private final RangeSlider slider;

    /**
     * The last recorded <code>x</code> value of the reference point.
     */
    int lastX;

    /**
     * The last recorded <code>y</code> value of the reference point.
     */
    int lastY;

    /**
     * The instance of {@link SliderGestureHandler} used for dragging interactions.
     */
    private final SliderGestureHandler handler;

    /**
     * Initializes a new <code>SliderTouchHandler</code> for the slider.
     *
     * @param slider the slider whose touch events are handled
     * @param handler the {@link SliderGestureHandler} used for gestures and dragging
     */
    public SliderTouchHandler(RangeSlider slider, SliderGestureHandler handler) {
        this.slider = slider;
        // Gesture callbacks go to handler. Its onDown resets the drag reference, and its
        // onSingleTapUp centres the selection on the tap.
        this.detector = new GestureDetector(slider.getContext(), handler);
        this.handler = handler;
    }

    @Override
    public boolean onDown(MotionEvent ev) {
        lastX = (int) ev.getRawX();
        lastY = (int) ev.getRawY();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent ev) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        float value1 = slider.valueToPixel(slider.getValue1());
        float value2 = slider.valueToPixel(slider.getValue2());

        float offsetX = Math.abs(value1 - value2) / 2;

        if (slider.getRangeSliderConfig().isVertical()) {
            slider.scrollByPixels(0);
        } else {
            slider.scrollByPixels((int) (e.getX() - offsetX - value1));
        }
        return true;
    }

    /**
     * Passes the touch event to the gesture detector when updating the range on tap is enabled,
     * otherwise or when the detector does not consume it, to the drag handling.
     *
     * @param v     The slider(RangeSlider).
     * @param event The motion event which decides the action performed.
     * @return Always returns <code>true</code>.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (slider.isUpdateRangeOnTap()) {
            // GestureDetector returns the callback's result. onDown's true consumes the down
            // event, and onSingleTapUp's true consumes a tap's up event. Moves and the up of a
            // drag fall through to dragSlider, which scrolls and then animates the selection.
            if (detector.onTouchEvent(event)) {
                return true;
            }
        }
        handler.dragSlider(event);
        // Always consuming keeps the move and up events of the gesture coming to this listener.
        return true;
    }
}
