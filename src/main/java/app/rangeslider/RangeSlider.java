/*
 * Lets the user pick a sub-range of a list of values with two draggable thumbs over a gradient
 * track. In linear mode the value space runs from the first to the last element; in category mode
 * it runs over indices 0 to size, and thumbs rest at centres i+0.5. value1 and value2 are the
 * thumb positions in that space, and either one may be the lower. Gesture handlers call moveThumb,
 * scrollByPixels, snapThumbToLimit and animateSelection, which change the two values. updateThumbs
 * then maps them to pixels with valueToPixel and moves the thumb views, and the config's
 * SelectionListener receives the selected values.
 */
package app.rangeslider;

import chart.render.Alignment;
import chart.render.Utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import app.chart.xaxis.LabelLayout;

public class RangeSlider extends RelativeLayout {

    /**
     * The data list. Its first element decides between linear and category mode.
     */
    private List values;

    /**
     * Thumb positions in value space. They start at the extremes, so the first updateRangeBounds
     * clamps them to the bounds: values 10, 20, 40 give 10 and 40.
     */
    private double value1=-Double.MAX_VALUE, value2=+Double.MAX_VALUE;

    /**
     * Allowed span of abs(value1 - value2). The defaults accept every finite distance.
     */
    private double minimumSelectableRange=-Double.MAX_VALUE, maximumSelectableRange=+Double.MAX_VALUE;

    /**
     * Tighter bounds, applied only in linear mode by clampToLimits, snapThumbToLimit and
     * scrollByPixels.
     */
    public double minLimit=-Double.MAX_VALUE, maxLimit=+Double.MAX_VALUE;

    /**
     * When non-null in linear mode, onDraw labels these values instead of the data. drawMarkers
     * casts each element to double, so the elements must be Double.
     */
    List markerValues = null;

    private boolean linear = true;

    /**
     * Lower end of value space: the first element in linear mode, 0 in category mode. It can
     * exceed maxValue for descending data, which clampValue handles.
     */
    private double minValue;

    private double maxValue;

    /**
     * Refreshed only in updateThumbs, so getLowerValue and getUpperValue reflect the thumb order
     * as of the last updateThumbs call.
     */
    protected  boolean value1IsLower=true;

    /**
     * Exposed through isUpdateRangeOnTap and not read elsewhere in this class.
     */
    private boolean updateRangeOnTap=true;

    private int[] colors;

    private RangeSliderConfig config = new RangeSliderConfig();

    /**
     * Child views created once in initViews and laid out in onLayout.
     */
    private SliderTrackView track;
    private SliderChartView thumb1;
    private SliderChartView thumb2;

    private void updateValue1IsLower(){
        // Equal values count value1 as the lower one.
        value1IsLower=value1<=value2;
    }
    /**
     * Mode comes from the first element alone: Double or Float gives linear, while Integer, String
     * and other types give category mode. A null or empty list leaves the mode unchanged.
     * setLinear also re-runs updateRangeBounds.
     */
    private void updateLinearFromValues(){
        if (values==null||values.isEmpty())return;
        Object checkElement = values.get(0);
        setLinear(checkElement instanceof Double || checkElement instanceof Float);
    }
    /**
     * Compares values rather than views, so when both thumbs are equal the shift goes to value1.
     */
    private void shiftLowerValue(double bySteps){
        if(getLowerValue() == value1){
            shiftValue1(bySteps);
        }else{
            shiftValue2(bySteps);
        }
    }
    /**
     * Recomputes the bounds for the current mode, clamps both thumbs into them and then enforces
     * the span rules. If the minimum span would reach past maxValue, value1 is pulled back
     * instead: bounds 0..100, thumbs 95 and 97, minimum 10 gives 105 > 100, so value1 becomes 87.
     */
    private void updateRangeBounds() {
        if(values==null || values.isEmpty()) return;
        if(isLinear()) {
            setMinValue(((Number) values.get(0)).doubleValue());
            setMaxValue(((Number) values.get(values.size() - 1)).doubleValue());
        }else{
            setMinValue(0);
            // Category space spans every slot, so 5 values give 0..5 and centres 0.5 to 4.5.
            setMaxValue(values.size());
        }
        setValue1Clamped(getValue1());
        setValue2Clamped(getValue2());
        if (!isWithinMaxRange()) {
            setValue2Clamped(getValue1() + getMaximumSelectableRange());
        } else if (!isAboveMinRange()) {
            if(getValue1() + getMinimumSelectableRange()>getMaxValue()) {
                setValue1Clamped(getValue2() - getMinimumSelectableRange());
            }else{
                setValue2Clamped(getValue1() + getMinimumSelectableRange());
            }
        }
    }

    /**
     * Centres the thumb view on the track point. Track start 20, position 100 and thumb width 30
     * give a translation of 105.
     */
    private void positionThumb(View thumb, int thumbPosition) {
        if (config.isVertical()) {
            thumb.setTranslationY(getTrackerStartPoint() + thumbPosition - getThumbWidthInPixels() / 2);
        } else {
            thumb.setTranslationX(getTrackerStartPoint() + thumbPosition - getThumbWidthInPixels() / 2);
        }
    }
    private void shiftUpperValue(double bySteps){
        if(getUpperValue() == value1){
            shiftValue1(bySteps);
        }else{
            shiftValue2(bySteps);
        }
    }
    /**
     * Clamps to minValue..maxValue only. minLimit, maxLimit and the span rules are not applied
     * here.
     */
    private void shiftValue1(double bySteps){
        value1 = value1+bySteps;
        setValue1Clamped(value1);
    }
    private void shiftValue2(double bySteps){
        value2 = value2+bySteps;
        setValue2Clamped(value2);
    }
    private void clampToLimits(){
        // Category mode ignores the limits. In linear mode minLimit bounds whichever thumb is
        // lower and maxLimit the upper one.
        if (linear) {
            if (value1 <= value2) {
                if (value1 < minLimit) {
                    value1 = minLimit;
                }
                if (value2 > maxLimit) {
                    value2 = maxLimit;
                }
            } else {
                if (value2 < minLimit) {
                    value2 = minLimit;
                }
                if (value1 > maxLimit) {
                    value1 = maxLimit;
                }
            }
        }
    }
    /**
     * Callers pass minValue and maxValue as the last two arguments. The branch is chosen by the
     * fields, so descending bounds such as 40..10 swap roles and the result still lies between
     * them. Bounds 0..5 turn 7 into 5 and -1 into 0.
     */
    private double clampValue(double value, double thumb1Value, double thumb2Value){
        if(minValue <= maxValue){
            return Math.min(Math.max(value, thumb1Value), thumb2Value);
        }else{
            return Math.min(Math.max(value, thumb2Value), thumb1Value);
        }

    }
    /**
     * One location per element, so getColors() must have the same length as the values for
     * LinearGradient to accept them. Linear: fraction of the range, e.g. 10, 20, 40 give 0, 0.333,
     * 1. Category: the centre i+0.5 as a fraction of the range.
     */
    private float[] getColorLocations(){
        List dataList=getValues();
        final int noOfColors = dataList.size();
        float[] elements = new float[noOfColors];
        double maxValue = getMaxValue();
        double minValue = getMinValue();
        double totalDiff = maxValue - minValue;
        for (int i = 0; i < noOfColors; i++) {
            if(isLinear()){
                elements[i] = (float)((((Number)dataList.get(i)).doubleValue() - minValue)/totalDiff);
            }else{
                // With 4 categories (range 0..4), index 1 sits at 1.5 / 4 = 0.375.
                elements[i]=(float)((i + 0.5d - minValue)/totalDiff);
            }
        }
        return elements;
    }
    private void notifySelectionChanged(){
        // The listener receives the shared list from getSelectedRange, which is refilled on the
        // next call.
        if(config.getSelectionListener()==null)return;
        config.getSelectionListener().onSelectionChanged(getSelectedRange());
    }
    private Shader createTrackShader(float length) {
        // Returns null when there are no colors or no values, so the track gets no shader.
        if (colors == null || colors.length == 0) {
            return null;
        }
        if (values == null || values.size() == 0) {
            return null;
        }
        // The gradient runs along the slider axis over the given length.
        if (config.isVertical()) {
            return new LinearGradient(0, 0, 0, length, getColors(), getColorLocations(), Shader.TileMode.CLAMP);
        } else {
            return new LinearGradient(0, 0, length, 0, getColors(), getColorLocations(), Shader.TileMode.CLAMP);
        }
    }

    /**
     * Shared by both label loops and reset before each label.
     */
    private final Paint paint = new Paint();

    private void initViews() {
        // A ViewGroup skips onDraw by default. Without this line no labels would be drawn.
        setWillNotDraw(false);
        SliderGestureHandler sliderGestureListener = new SliderGestureHandler(this);
        track = new SliderTrackView(this,getContext());
        // The track and both thumbs share one gesture handler, so drags on any of them reach the
        // same slider state.
        track.setOnTouchListener(new SliderTouchHandler(this, sliderGestureListener));
        thumb1 = new SliderChartView(this, getContext());
        thumb1.setOnTouchListener(new SliderTouchListener(sliderGestureListener));
        thumb2 = new SliderChartView(this, getContext());
        thumb2.setOnTouchListener(new SliderTouchListener(sliderGestureListener));
        // The track is added first, so the thumbs draw on top of it.
        addView(track);
        addView(thumb1);
        addView(thumb2);
    }

    /**
     * Writes to whichever thumb currently holds the lower value and clamps it to the bounds.
     * Limits and span rules are not applied.
     */
    private void setLowerValue(double value){
        if(getLowerValue() == value1){
            setValue1Clamped(value);
        }else{
            setValue2Clamped(value);
        }
    }
    private void setUpperValue(double value){
        if(getUpperValue() == value1){
            setValue1Clamped(value);
        }else{
            setValue2Clamped(value);
        }
    }
    private void setValue1Clamped(double value){
        value1 = clampValue(value, minValue, maxValue);
    }
    private void setValue2Clamped(double value){
        value2 = clampValue(value, minValue, maxValue);
    }

    public RangeSlider(Context context) {
        super(context);
        // Builds the child views at once, so track exists before setColors or setValues use it.
        initViews();
    }

    /**
     * Converts both values to track pixels and translates the thumbs. It then refreshes the
     * ordering flag and invalidates the track so the selection redraws.
     */
    public void updateThumbs() {

        final double thumb1Value = value1;
        final double thumb2Value = value2;

        int p1 = valueToPixel(thumb1Value);
        int p2 = valueToPixel(thumb2Value);
        positionThumb(thumb1, p1);
        positionThumb(thumb2, p2);

        updateValue1IsLower();

        track.invalidate();
    }
    public void animateSelection() {

        // Runs only in category mode. It snaps both thumbs to category centres over 500 ms and
        // notifies once at the end. With 5 values, lower 1.3 and upper 3.7 become 1.5 and 3.5.
        if (isLinear()) return;

        double upperV = getUpperValue();
        double lowerV = getLowerValue();
        final double fromUpperV = upperV;
        final double fromLowerV = lowerV;
        // Captured before any value changes. When the thumbs are equal both flags are true, so
        // only the upper animator drives them, together.
        final boolean isUpperV1 = upperV == value1;
        final boolean isUpperV2 = upperV == value2;

        // set range first compare to data range and then shift of values required;
        if (upperV >= maxValue) {
            upperV = maxValue - 1d;
            lowerV = Math.max(lowerV - 1d, minValue);
        }

        // A lower thumb at the start stays there and the upper is rounded up, capped at the last
        // slot: lower 0 and upper 2.3 become 0.5 and 3.5.
        if (lowerV <= minValue) {
            upperV = Math.min(Math.ceil(upperV), maxValue - 1d);
            lowerV = minValue;
        }

        if (lowerV > minValue) {
            lowerV = Math.floor(lowerV);
        }

        if (upperV < maxValue) {
            upperV = Math.floor(upperV);
        }

        double _lower =  lowerV + 0.5d;
        double _upper =  upperV + 0.5d;
        // The targets are written and read back here only to get their clamped values. The
        // animators below then drive the fields from the old positions to these targets.
        setLowerValue(_lower);
        double newLowerV = getLowerValue();

        setUpperValue(_upper);
        double newUpperV = getUpperValue();

        ValueAnimator l = ValueAnimator.ofFloat((float) fromLowerV, (float) newLowerV);
        l.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (!isUpperV1) {
                    value1 = value;
                }
                if (!isUpperV2) {
                    value2 = value;
                }
            }
        });

        ValueAnimator v = ValueAnimator.ofFloat((float) fromUpperV, (float) newUpperV);
        v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (isUpperV1) {
                    value1 = value;
                }
                if (isUpperV2) {
                    value2 = value;
                }
            }
        });

        // Repositions the thumbs each frame from whatever value1 and value2 hold.
        ValueAnimator updateAnim = ValueAnimator.ofFloat(0, 1);
        updateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateThumbs();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(l, v, updateAnim);
        set.setDuration(500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                notifySelectionChanged();
            }
        });
        set.start();
    }

    /**
     * Snaps the dragged thumb, comparing its value with the lower one. In linear mode the lower
     * thumb rises to minLimit only when below it, and the upper falls to maxLimit only when above
     * it; otherwise the method returns without animating. In category mode a lower 2.8 becomes 2.5
     * and an upper 2.2 becomes ceil 3 - 0.5 = 2.5.
     */
    public void snapThumbToLimit(View thumb){
        boolean isTarget1 = false;
        double upperV = getUpperValue();
        if (thumb == thumb1) {
            // isTarget1 is set when this thumb holds the lower value, and upperV then carries that
            // lower value.
            if(getValue1() != getLowerValue()){
                upperV = getUpperValue();
            }else{
                upperV = getLowerValue();
                isTarget1 = true;
            }
        } else{
            if(getValue2() != getLowerValue()){
                upperV = getUpperValue();
            }else{
                upperV = getLowerValue();
                isTarget1 = true;
            }
        }
        double targetV;
        if (isTarget1) {
            double lowerV = upperV;
            if (isLinear()) {
                if (lowerV < minLimit) {
                    lowerV = minLimit;
                } else {
                    return;
                }
            } else {
                lowerV = Math.floor(lowerV) + 0.5d;
            }
            setLowerValue(lowerV);
            targetV = getLowerValue();
        } else {
            double _upperV = upperV;
            if (isLinear()) {
                if (_upperV > maxLimit) {
                    _upperV = maxLimit;
                } else {
                    return;
                }
            } else {
                _upperV = Math.ceil(_upperV) - 0.5d;
            }
            setUpperValue(_upperV);
            targetV = getUpperValue();
        }

        // Animates the field from the thumb's value to the clamped target and repositions every
        // frame. No selection change is sent from here.
        ValueAnimator anim = ValueAnimator.ofFloat((float) upperV, (float) targetV);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (thumb == thumb1) {
                    value1 = value;
                } else {
                    value2 = value;
                }

                updateThumbs();
            }
        });
        anim.setDuration(500);
        anim.start();
    }

    public int[] getColors() {
        return colors;
    }

    public double getLowerValue() {
        // Uses the flag as of the last updateThumbs, not a fresh comparison.
        if(value1IsLower)return value1;
        else return value2;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public double getMaximumSelectableRange() {
        return maximumSelectableRange;
    }

    public double getMinValue() {
        return minValue;
    }

    public double getMinimumSelectableRange() {
        return minimumSelectableRange;
    }

    public RangeSliderConfig getRangeSliderConfig() {
        // Recreates a default config if setRangeSliderConfig was given null.
        if (config == null) {
            config = new RangeSliderConfig();
        }
        return config;
    }

    /**
     * One list reused for every selection call and every listener notification.
     */
    List selectedRange = new ArrayList();
    public List<Object> getSelectedRange() {
        fillSelectedRange(selectedRange);
        return selectedRange;
    }
    /**
     * Thumb extent along the slider axis: width 400 times 0.05 gives 20 px.
     */
    public int getThumbWidthInPixels() {
        if (config.isVertical()) {
            return (int) ((float) getHeight()*config.getThumbSizeRatio());
        } else {
            return (int) ((float) getWidth()*config.getThumbSizeRatio());
        }
    }
    /**
     * Measured size of the track child. It is 0 before layout, which makes every valueToPixel
     * result 0.
     */
    public int getTrackerLength() {
        if (config.isVertical()) {
            return track.getHeight();
        } else {
            return track.getWidth();
        }
    }
    /**
     * Offset that centres the track along the axis: view 400 and track 360 give 20.
     */
    public int getTrackerStartPoint() {
        int lineWidth = getTrackerLength();
        int viewWidth = getWidth();
        if (config.isVertical()) {
            viewWidth = getHeight();
        }
        return (viewWidth - lineWidth) / 2;
    }

    public double getUpperValue() {
        if(value1IsLower)return value2;
        else return value1;
    }

    public double getValue1() {
        return value1;
    }

    public double getValue2() {
        return value2;
    }

    public List<Object> getValues() {
        return values;
    }

    public void drawMarkers( Canvas canvas){
        if(!config.isLabelsVisible())return;
        // Copies the markers so iteration works on a snapshot.
        List minorMarkers=new ArrayList(markerValues);
        for(int i=0;i<minorMarkers.size();i++){
            double value = (double)minorMarkers.get(i);
            int px = valueToPixel(value) + getTrackerStartPoint();
            String labelText =config.getLabelFormatter().format(minorMarkers.get(i), i, this);
            // The label band is the cross-axis size times trackLengthRatio, centred. Height 100
            // with ratio 0.25 gives thickness 25, _y 37 and horizontal labels at 62, just below
            // the track.
            int trackThickness=(int)((float)(config.isVertical()?getWidth():getHeight())*config.getTrackLengthRatio());
            int _y=getHeight()-trackThickness;
            if(config.isVertical()){
                _y=getWidth()-trackThickness;
            }
            _y=_y/2;
            int labelPos=_y;
            if(!config.isVertical()){
                labelPos=_y+trackThickness;
            }

            Alignment align = new Alignment(0f,0f);
            // Markers equal to minValue or maxValue get the end alignments. Horizontal ends use x
            // 0 and 1 and inner markers 0.5. Vertical labels, drawn rotated 90, use y 0, 1 and
            // 0.5.
            if(config.isVertical()) {
                if(value==getMinValue()){
                    align.x=1f;
                    align.y=0f;
                }else if(value==getMaxValue()){
                    align.x=1f;
                    align.y=1f;
                }else{
                    align.x=1f;
                    align.y=0.5f;
                }
            }else{
                if(value==getMinValue()){
                    align.x=0f;
                    align.y=0f;
                }else if(value==getMaxValue()){
                    align.x=1f;
                    align.y=0f;
                }else{
                    align.x = 0.5f;
                    align.y = 0f;
                }
            }
            // Reset on every label so typeface, size and color are applied from scratch. The text
            // size is converted from dp to pixels.
            paint.reset();
            paint.setTypeface(config.getLabelTypeface());
            paint.setTextSize(Utils.convertDpToPixel(config.getLabelTextSize()));
            paint.setColor(config.getLabelColor());
            // In vertical mode the track position and the cross-axis label position swap
            // coordinates.
            LabelLayout.createLabel(labelText, config.isVertical()?labelPos:px, config.isVertical()?px:labelPos, align, config.isVertical()?90:0, Float.NaN, paint).draw(canvas, paint);
        }

    }

    public void drawLabels(Canvas canvas){
        if(!config.isLabelsVisible())return;

        List tickMarkers = null;
        // Ticks are all data elements by default. Linear mode with showEndLabelsOnly keeps only
        // minValue and maxValue.
        tickMarkers =new ArrayList(getValues());

        int tickSize=getValues().size();
        Object firstTick=null;
        if(tickSize>0){
            firstTick=getValues().get(0);
        }
        if(config.isShowEndLabelsOnly()&&isLinear()){
            tickMarkers =new ArrayList();
            tickMarkers.add(getMinValue());
            tickMarkers.add(getMaxValue());
        }

        for (int i = 0; i < tickMarkers.size(); i++) {
            // In category mode the index is the position, so label i sits at centre i+0.5.
            double value = i;

            if(isLinear()){
                value = ((Number)tickMarkers.get(i)).doubleValue();
            }else{
                value=value+0.5f;
            }
            int px = valueToPixel(value) + getTrackerStartPoint();
            String labelText =config.getLabelFormatter().format(tickMarkers.get(i), i, this);

            int trackThickness=(int)((float)(config.isVertical()?getWidth():getHeight())*config.getTrackLengthRatio());
            int _y=getHeight()-trackThickness;
            if(config.isVertical()){
                _y=getWidth()-trackThickness;
            }
            _y=_y/2;
            int labelPos=_y;
            if(!config.isVertical()){
                labelPos=_y+trackThickness;
            }

            Alignment align = new Alignment(0f,0f);
            if(config.isVertical()) {
                // Alignment is chosen by index: the first tick, the last tick or one equal to
                // maxValue, and the rest.
                if (i == 0) {
                    align.x = 1f;
                    align.y = 0f;
                } else if (i == tickMarkers.size()-1||value==getMaxValue()) {
                    align.x = 1f;
                    align.y = 1f;
                } else {
                    align.x = 1f;
                    align.y = 0.5f;
                }
            }else{
                if (i == 0) {
                    align.x = 0f;
                    align.y = 0f;
                } else if (i == tickMarkers.size()-1||value==getMaxValue()) {
                    align.x = 1f;
                    align.y = 0f;
                } else {
                    align.x = 0.5f;
                    align.y = 0f;
                }
            }
            // Category labels are always centred on their slot, overriding the end alignment
            // above.
            if(!isLinear()){
                if(config.isVertical()){
                    align.x=1f;
                    align.y=0.5f;
                }else{
                    align.x=0.5f;
                    align.y=0f;
                }
            }
            paint.reset();
            paint.setTypeface(config.getLabelTypeface());
            paint.setTextSize(Utils.convertDpToPixel(config.getLabelTextSize()));
            paint.setColor(config.getLabelColor());
            LabelLayout.createLabel(labelText, config.isVertical()?labelPos:px, config.isVertical()?px:labelPos, align, config.isVertical()?90:0, Float.NaN, paint).draw(canvas, paint);
        }

    }

    /**
     * Receives the tick or marker element, its index and the slider, and returns the label text.
     */
    public interface LabelFormatter2 {
        String format(Object value, int pos,RangeSlider rangeSlider);
    }
    public interface SelectionListener{
        /**
         * Receives the shared selection list, which the slider clears and refills on later calls.
         */
        void onSelectionChanged(List selected);
    }

    /**
     * Clears the given list and refills it. Linear mode adds the lower and upper values as two
     * doubles. Category mode adds every element from index floor(lower) to floor(upper), kept
     * within 0 to size-1: with 5 values, thumbs 1.5 and 3.5 select indices 1 to 3.
     */
    public void fillSelectedRange(List list) {
        int startValue =0;
        int endValue = 0;
        List valuesList = list;
        valuesList.clear();

        if (isLinear()) {
            valuesList.add(getLowerValue());
            valuesList.add(getUpperValue());
        } else {
            startValue = (int) Math.floor(getLowerValue());
            endValue = (int) Math.floor(getUpperValue());

            if (startValue < (int) getMinValue())
                startValue = (int) getMinValue();
            if (endValue >= (int) getMaxValue())
                endValue = (int) getMaxValue() - 1;

            for (int i = startValue; i <= endValue; i++) {
                Object value = getValues().get(i);
                valuesList.add(value);
            }
        }
    }
    /**
     * Returns the offset from the track start, not a view coordinate; callers add
     * getTrackerStartPoint. Range 10..40 with a 300 px track maps 20 to 100. The result is
     * truncated toward zero.
     */
    public int valueToPixel(double value) {
        final int lineWidth = getTrackerLength();
        final double diff = maxValue - minValue;
        final double v = value - minValue;
        return (int) (lineWidth * v / diff);
    }

    public boolean isLinear() {
        return linear;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Markers replace the data labels only in linear mode with markerValues set.
        if(!isLinear() || markerValues == null) {
            drawLabels(canvas);
        } else {
            drawMarkers(canvas);
        }
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;

        // trackWidth is the extent along the slider axis (times trackThicknessRatio) and
        // trackerLength the extent across it (times trackLengthRatio). A horizontal 400x100 view
        // gets a track 360 long from x 20 and 25 thick from y 37.
        int trackWidth = (int) ((config.isVertical() ? height : width) * config.getTrackThicknessRatio());
        int trackTop = (((config.isVertical() ? height : width) - trackWidth) / 2);
        if (config.isVertical()) {
            int trackerLength = (int) ((float) width * config.getTrackLengthRatio());
            int startX = (width - trackerLength) / 2;
            // The shader length matches the track's extent along the axis, so the gradient stops
            // line up with valueToPixel.
            Shader trackShader = createTrackShader(trackWidth);
            track.setShader(trackShader);
            track.layout(startX, trackTop, startX + trackerLength, trackTop + trackWidth);
            // Thumbs are laid out at the origin across the full cross-axis size; updateThumbs
            // positions them by translation.
            thumb1.layout(0, 0, width, getThumbWidthInPixels());
            thumb2.layout(0, 0, width, getThumbWidthInPixels());
        } else {
            int trackerLength = (int) ((float) height * config.getTrackLengthRatio());
            int startY = (height - trackerLength) / 2;
            Shader trackShader = createTrackShader(trackWidth);
            track.setShader(trackShader);
            track.layout(trackTop, startY, trackTop + trackWidth, startY + trackerLength);
            thumb1.layout(0, 0, getThumbWidthInPixels(), height);
            thumb2.layout(0, 0, getThumbWidthInPixels(), height);
        }
        updateThumbs();
        // Notifies after layout when the thumbs differ from the raw bounds. In category mode they
        // rest at centres such as 0.5, so this test is true even for a full selection.
        if (minValue != value1 || maxValue != value2) {
            notifySelectionChanged();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }
    public boolean isWithinMaxRange(){
        // Uses absolute distance, so the thumb order does not matter.
        return Math.abs(value1-value2)<=maximumSelectableRange;
    }
    public boolean isAboveMinRange(){
        return Math.abs(value1-value2)>=minimumSelectableRange;
    }

    public boolean isUpdateRangeOnTap() {
        return updateRangeOnTap;
    }

    /**
     * px is a delta along the track converted to a value delta: range 0..100, a 400 px track and
     * 20 px give 5. The shifted value is clamped to the bounds. If the span rules then fail, the
     * old value is restored and false is returned.
     */
    public boolean moveThumb(View thumb, int px, boolean animate){
        int lineLength = getTrackerLength();
        double diff = maxValue - minValue;
        double value = (diff * px) / lineLength;
        double oldValue1 = value1, oldValue2 = value2;
        if (thumb == thumb1) {
            shiftValue1(value);
            if(!isWithinMaxRange() || !isAboveMinRange()) {
                value1 = oldValue1;
                return false;
            }
        } else {
            shiftValue2(value);
            if(!isWithinMaxRange() || !isAboveMinRange()) {
                value2 = oldValue2;
                return false;
            }
        }
        // With animate false only the value changes, and repositioning and notifying are left to
        // the caller.
        if (animate) {
            updateThumbs();
            notifySelectionChanged();
        }
        return true;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        // Uses the current track size, which is 0 before layout. onLayout rebuilds the shader at
        // the real size.
        Shader trackShader = createTrackShader(config.isVertical() ? track.getHeight() : track.getWidth());
        track.setShader(trackShader);
    }

    public void setLinear(boolean linear) {
        this.linear = linear;
        // Recomputes bounds for the chosen mode, so calling it after setValues overrides the mode
        // detected from the data.
        updateRangeBounds();
    }

    public void setMaxValue(double maxValue) {
        // Stores the bound without clamping the thumbs or redrawing.
        this.maxValue = maxValue;

    }

    public void setMaximumSelectableRange(double maximumSelectableRange) {
        this.maximumSelectableRange = maximumSelectableRange;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public void setMinimumSelectableRange(double minimumSelectableRange) {
        this.minimumSelectableRange = minimumSelectableRange;
    }

    public void setRangeSliderConfig(RangeSliderConfig config) {
        this.config = config;
    }

    public void setUpdateRangeOnTap(boolean updateRangeOnTap) {
        this.updateRangeOnTap = updateRangeOnTap;
    }

    public void setValue1(double value) {
        // Raw write with no clamping or redraw. The ordering flag follows only at the next
        // updateThumbs.
        this.value1 = value;
    }

    public void setValue2(double value) {
        this.value2 = value;
    }

    /**
     * Order matters: mode detection, then bounds and clamping for that mode, then limits, then a
     * shader built from the new values.
     */
    public void setValues(List<Object> values) {
        this.values = values;
        updateLinearFromValues();
        updateRangeBounds();
        clampToLimits();
        Shader trackShader = createTrackShader(config.isVertical() ? track.getHeight() : track.getWidth());
        track.setShader(trackShader);
    }
    /**
     * Selects the full range: linear mode uses the bounds and then the limits, category mode the
     * first and last centres (5 values give 0.5 and 4.5). It then applies the same span rules as
     * updateRangeBounds, without repositioning or notifying.
     */
    public void resetValues(){
        if(values==null || values.isEmpty()) return;
        if(isLinear()) {
            setValue1(getMinValue());
            setValue2(getMaxValue());
            clampToLimits();
        }else{
            setValue1(getMinValue()+0.5f);
            setValue2(getMaxValue()-0.5f);
        }
        if (!isWithinMaxRange()) {
            setValue2Clamped(getValue1() + getMaximumSelectableRange());
        } else if (!isAboveMinRange()) {
            if(getValue1() + getMinimumSelectableRange()>getMaxValue()) {
                setValue1Clamped(getValue2() - getMinimumSelectableRange());
            }else{
                setValue2Clamped(getValue1() + getMinimumSelectableRange());
            }
        }
    }

    public void setValuesIfValid(double value1, double value2, boolean notify){
        // Pairs whose distance breaks either span rule are ignored silently. Accepted pairs are
        // not clamped to the bounds.
        if (Math.abs(value1-value2)<=maximumSelectableRange && Math.abs(value1-value2)>=minimumSelectableRange) {
            setValue1(value1);
            setValue2(value2);
            updateThumbs();
            if(notify){
                notifySelectionChanged();
            }
        }
    }
    /**
     * Pans both thumbs by the same value delta, keeping the span width where it can.
     */
    public void scrollByPixels(int px){
        int lineWidth = getTrackerLength();
        double diff = maxValue - minValue;
        double valueLen = (diff * px) / lineWidth;
        double lowerV = getLowerValue();
        double upperV = getUpperValue();
        // Moving down: a lower thumb that would cross minValue limits how far the upper one moves.
        // Range 0..100, thumbs 10 and 30 and delta -15 give shiftTo -5 and deltaBack 10, so the
        // thumbs become 0 and 20. In linear mode, if the clamped target would still fall below
        // minLimit, nothing moves.
        if(valueLen<0){
            double shiftTo = lowerV+valueLen;
            double clampedShiftTo = clampValue(shiftTo,minValue,maxValue);
            if(isLinear()&& clampedShiftTo< minLimit){
                return;
            }else if(shiftTo<minValue){
                double deltaBack = lowerV - clampedShiftTo;
                shiftUpperValue(-1*deltaBack);
            }else{
                shiftUpperValue(valueLen);
            }
            shiftLowerValue(valueLen);
        }else {
            // Mirror case for moving up: maxValue caps the upper thumb, the lower follows by the
            // same clamped distance, and maxLimit blocks the pan in linear mode.
            double shiftTo = upperV+valueLen;
            double clampedShiftTo = clampValue(shiftTo,minValue,maxValue);
            if(isLinear()&& clampedShiftTo > maxLimit){
                return;
            }else if(shiftTo>maxValue){
                double deltaBack = clampedShiftTo - upperV;
                shiftLowerValue(deltaBack);
            }else{
                shiftLowerValue(valueLen);
            }
            shiftUpperValue(valueLen);
        }
        updateThumbs();
        notifySelectionChanged();
    }
}
