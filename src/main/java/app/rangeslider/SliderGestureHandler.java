package app.rangeslider;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * <b>SliderGestureHandler</b> is responsible for handling gesture interactions with the <b>RangeSlider</b>,
 * such as tap, drag, and slide operations. It handles thumb movement, slider dragging, and selection logic.
 *
 * <p>The class operates by tracking touches and performing actions like moving thumbs or
 * dragging the slider based on user gestures supports slide or tap interactions.</p>
 *
 */
class SliderGestureHandler implements GestureDetector.OnGestureListener {

    /**
     * Instance of {@link RangeSlider} to perform interactions.
     */
    RangeSlider slider;
    /**
     * The last recorded <code>x</code> value of the reference point.
     */
    int lastX;
    /**
     * The last recorded <code>y</code> value of the reference point.
     */
    int lastY;
    /**
     * The amount of change in <code>x</code> from the reference point.
     */
    int deltaX;
    /**
     * The amount of change in <code>y</code> from the reference point.
     */
    int deltaY;
    /**
     * Defines whether the <b>RangeSlider</b> is currently being dragged or not.
     */
    private boolean dragging = false;

    /**
     * Constructs a <b>SliderGestureHandler</b> instance associated with given <b>RangeSlider</b>.
     *
     * @param slider the associated range slider
     */
    public SliderGestureHandler(RangeSlider slider) {
        super();
        this.slider = slider;
    }

    /**
     * Handles touch events on the <b>RangeSlider</b> to determine appropriate actions
     * such as moving the slider thumb or dragging the entire slider.
     *
     * <p>This method interprets different touch actions like 
     * {@link MotionEvent#ACTION_DOWN}, {@link MotionEvent#ACTION_MOVE},
     * and {@link MotionEvent#ACTION_UP} to perform the required behavior.</p>
     *
     * @param v     the view receiving the touch event
     * @param event the motion event describing the touch action
     */
    public void handleTouch(View v, MotionEvent event) {

        // Raw screen coordinates, so the deltas do not depend on where the view sits on screen.
        int currentX = (int) event.getRawX();
        int currentY = (int) event.getRawY();

        // Masking drops the pointer index bits, so a secondary pointer lifting matches
        // ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {

                lastX = currentX;
                lastY = currentY;
                dragging = false;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:

                // dragSlider acts only on move and up, so this call just leaves drag mode without
                // animating the selection.
                if (dragging) {
                    dragSlider(event);
                    dragging = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:

                // Deltas are measured from the down point or from the point of the last thumb
                // move.
                deltaX = currentX - lastX;
                deltaY = currentY - lastY;

                /**
                 * Handles the drag action for the slider.
                 */
                if (dragging) {
                    dragSlider(event);
                    // Once dragging, the rest of the gesture scrolls the slider instead of moving
                    // a thumb.
                    return;
                }

                boolean moved;
                if (slider.getRangeSliderConfig().isVertical()) {
                    moved = slider.moveThumb(v, deltaY, true);
                } else {
                    moved = slider.moveThumb(v, deltaX, true);
                }

                // When no thumb can move, the gesture switches to dragging. Because lastX and
                // lastY were not updated, this same event scrolls by the whole delta.
                if (!moved) {
                    dragging = true;
                    dragSlider(event);
                    return;
                }

                // The reference point advances only after a thumb moved, so each step moves by the
                // distance since the last step.
                lastX = currentX;
                lastY = currentY;
                break;

            case MotionEvent.ACTION_UP:

                if (dragging) {
                    dragSlider(event);
                    dragging = false;
                } else {
                    // A gesture that only moved thumbs ends by snapping the thumb to a limit.
                    slider.snapThumbToLimit(v);
                }
                break;
        }
    }

    /**
     * Handles the slider drag action during touch interactions.
     *
     * @param event the motion event describing the touch action
     */
    public void dragSlider(MotionEvent event) {

        int currentX = (int) event.getRawX();
        int currentY = (int) event.getRawY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_MOVE:
                // Example: lastX 100 and currentX 112 scroll by 12 pixels. The reference then
                // advances, so each move scrolls only by its own step.
                int offsetX = currentX - lastX;
                int offsetY = currentY - lastY;

                if (slider.getRangeSliderConfig().isVertical()) {
                    slider.scrollByPixels(offsetY);
                } else {
                    slider.scrollByPixels(offsetX);
                }
                lastX = currentX;
                lastY = currentY;
                break;

            case MotionEvent.ACTION_UP:
                slider.animateSelection();
                break;
        }
    }

    /**
     * Detects the singular up tap reflected when user taps on the view.
     *
     * @param e The <code>MotionEvent</code> instance reflecting the user tap event.
     * @return       Always returns <code>true</code>.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        float value1 = slider.valueToPixel(slider.getValue1());
        float value2 = slider.valueToPixel(slider.getValue2());

        // Scrolls so the middle of the selection lands on the tap point. Example: thumbs at 40 and
        // 100 pixels give a half-width of 30 and a middle of 70, so a tap at 150 scrolls by 80.
        // The same half-width is used along y when vertical.
        float offsetX = Math.abs(value1 - value2) / 2;
        if (slider.getRangeSliderConfig().isVertical()) {
            slider.scrollByPixels((int) (e.getY() - offsetX - Math.min(value1, value2)));
        } else {
            slider.scrollByPixels((int) (e.getX() - offsetX - Math.min(value1, value2)));
        }
        return true;
    }

    /**
     * Initial event that occurs whenever user interacts.
     *
     * @param ev The <code>MotionEvent</code> instance reflecting the user down event.
     * @return       Always returns <code>true</code>.
     */
    @Override
    public boolean onDown(MotionEvent ev) {
        // Resets the drag reference at the start of each gesture. Returning true makes
        // GestureDetector report the down event as consumed.
        lastX = (int) ev.getRawX();
        lastY = (int) ev.getRawY();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Returning false leaves scroll moves unconsumed by GestureDetector, so they reach the
        // drag handling.
        return false;
    }

    /**
     * Called when the user has pressed down but not yet moved or released; does nothing.
     *
     * @param ev The <code>MotionEvent</code> instance reflecting the press event.
     */
    @Override
    public void onShowPress(MotionEvent ev) {

    }

    /**
     * Called on a fling gesture; flings are not handled.
     *
     * @param e1       The <code>MotionEvent</code> instance reflecting the start of the fling.
     * @param e2       The <code>MotionEvent</code> instance reflecting the end of the fling.
     * @param velocityX The velocity of this fling based on x coordinate.
     * @param velocityY The velocity of this fling based on y coordinate.
     * @return          Always returns <code>false</code>.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Called when the user performs a long press event on the slider.
     *
     * @param arg0 The <code>MotionEvent</code> instance reflecting the long press event.
     */
    @Override
    public void onLongPress(MotionEvent arg0) {
    }
}
