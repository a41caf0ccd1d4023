package app.rangeslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import app.chart.xaxis.MarkerDrawer;
import app.chart.xaxis.PointShapeFactory;

import com.zoho.charts.shape.MarkerShape;

/**
 * To draw the track for the corresponding colours.
 *
 * It also draws the selected range and the thumbs of the slider.
 *
 * This is extended from {@link View}.
 *
 */
public class SliderTrackView extends View {

    /**
     * Method to draw the rect marker based on the marker object configuration.
     */
    public static class MarkerRenderer implements MarkerDrawer {

        /**
         * To draw the specified rect marker modal.
         *
         * @param marker The marker instance to be drawn.
         * @param canvas The canvas on which the marker has to be drawn.
         * @param paint The Paint styles used for drawing marker.
         */
        @Override
        public void drawMarker(MarkerShape marker, Canvas canvas, Paint paint) {
            // The rectangle's top-left corner is the marker's centre point, and any rotation turns
            // it about that corner.
            if (marker.getRotation() != 0) {
                canvas.save();
                canvas.rotate(marker.getRotation(), marker.getCenterX(), marker.getCenterY());
            }
            Paint.Style style = marker.getStyle();
            if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {
                paint.setStyle(Paint.Style.FILL);
                // Fill uses whatever colour the paint already has. Only the stroke sets its own
                // colour and alpha, and those stay on the paint afterwards.
                canvas.drawRect(marker.getCenterX(), marker.getCenterY(), marker.getCenterX() + marker.getSize().width, marker.getCenterY() + marker.getSize().height, paint);
            }
            if (style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
                float strokeOffset = marker.getStrokeWidth();
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(marker.getStrokeColor());
                paint.setAlpha(marker.getStrokeAlpha());
                // The stroke rectangle is inset by the stroke width on every side.
                canvas.drawRect(marker.getCenterX() + strokeOffset, marker.getCenterY() + marker.getStrokeWidth(), marker.getCenterX() + marker.getSize().width - strokeOffset, marker.getCenterY() + marker.getSize().height - strokeOffset, paint);
            }
            // Restored under the same condition as the save, so save and restore stay paired.
            if (marker.getRotation() != 0) {
                canvas.restore();
            }
        }
    }

    /**
     * Stores the instance of RangeSlider.
     */
    private RangeSlider slider;

    /**
     * Stores the instance of marker shape.
     */
    protected final MarkerShape chart = new MarkerShape();

    /**
     * The paint used to draw the track, the selected range and the thumbs.
     */
    private final Paint paint = new Paint();

    /**
     * To store the rect bounds for the range slider.
     */
    protected final RectF bounds = new RectF();

    /**
     * To store the shader configuration for linear range-slider.
     */
    private Shader shader;

    private float startPosition;
    private float rangeStart;
    private float lowerOffset;
    private float startSize;
    private float startThickness;
    private float rangeEnd;
    private float upperOffset;
    private float rangeSize;
    private float rangeThickness;
    private float endOffset;
    private float endSize;
    private float endThickness;

    /**
     * The constructor to assign the value to the SliderTrackView.
     *
     * @param slider RangeSlider instance
     * @param context Context instance
     */
    public SliderTrackView(RangeSlider slider, Context context) {
        super(context);
        this.slider = slider;
    }

    /**
     * To draw the colours, the selected range and the thumbs of the slider.
     *
     * @param canvas The current canvas to draw into.
     */
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // Reset clears the shader, colour and style left by the previous frame and by marker
        // drawing.
        paint.reset();
        int width = getWidth();
        int height = getHeight();

        /* The boolean which decides the slider should be linear or not. */
        if(slider.isLinear()) {
            // Linear sliders fill the whole view with the shader given to setShader.
            paint.setShader(shader);
            bounds.set(0, 0, width, height);
            canvas.drawRect(bounds, paint);
        }else{

            /* The number of colours on the track. */
            int length = slider.getColors().length;

            /**
             * Calculating the split length for a particular colour
             * based on the tracker length and the number of colours.
             */
            int split = Math.round((float) slider.getTrackerLength() / length);

            /**
             * The colours are laid out along the slider orientation;<br>
             * <b>prev</b> holds the thickness of the track across it.
             */
            int y = 0, x = 0, prev = slider.getRangeSliderConfig().isVertical() ? width : height;

            // Each colour gets an equal stripe of round(trackerLength / count) pixels. For
            // example, 300 and 4 colours give 75 each, while 100 and 3 give 33 each and cover only
            // 99. With no colours nothing is drawn. prev is the far edge across the track.
            for (int i = 0; i < length; i++) {
                paint.reset();
                paint.setColor(slider.getColors()[i]);
                if (slider.getRangeSliderConfig().isVertical()) {
                    canvas.drawRect(x, y, prev, y + split, paint);
                    y += split;
                } else {
                    // Arguments are evaluated left to right, so the left edge is the old x and the
                    // right edge is the advanced x.
                    canvas.drawRect(x, y, x += split, prev, paint);
                }
            }
        }

        // Non-linear ranges are widened outward to whole values, so 1.4 to 2.3 becomes 1 to 3.
        double value1 = slider.isLinear() ? slider.getLowerValue() : Math.floor(slider.getLowerValue());
        double value2 = slider.isLinear() ? slider.getUpperValue() : Math.ceil(slider.getUpperValue());

        int temp, lowerPixelValue = slider.valueToPixel(value1);
        int upperPixelValue = slider.valueToPixel(value2);

        // Swaps the two so lower is never greater than upper. Example: 30 and 10 give temp 40,
        // then upper 30 and lower 10.
        if (lowerPixelValue > upperPixelValue) {
            temp = lowerPixelValue + upperPixelValue;
            upperPixelValue = temp - upperPixelValue;
            lowerPixelValue = temp - upperPixelValue;
        }

        // The two pixel positions split the view into a start area before the lower pixel, the
        // selected range between them, and an end area after the upper pixel. Vertical runs top to
        // bottom, horizontal runs left to right, and each area spans the full track thickness.
        if (slider.getRangeSliderConfig().isVertical()) {
            startPosition = 0;
            rangeStart =0;
            rangeEnd =0;
            endOffset = upperPixelValue;
            upperOffset = lowerPixelValue;
            lowerOffset = 0;
            startSize = width;

            startThickness = lowerPixelValue; //top
            rangeSize = width;
            rangeThickness = Math.abs(upperPixelValue - lowerPixelValue);//bottom
            endSize = width;
            endThickness = Math.abs(height - upperPixelValue);
        } else {
            startPosition =0;
            rangeStart =lowerPixelValue;
            endThickness =height;
            rangeEnd =upperPixelValue;
            rangeThickness =height;
            startThickness =height;
            rangeSize = Math.abs(upperPixelValue - lowerPixelValue);
            startSize = lowerPixelValue;
            endSize = Math.abs(width - upperPixelValue);
            lowerOffset = 0;
            upperOffset = 0;
            endOffset = 0;
        }

        if(this.slider.getRangeSliderConfig().getSelectedRangeStyle() != null) {
            // The shared chart shape is restyled before each draw and resized after the style is
            // applied.
            PointShapeFactory.applyPointStyle(this.slider.getRangeSliderConfig().getSelectedRangeStyle(), chart,
                    rangeStart, upperOffset, 0);
            // Update the marker's size dynamically
            chart.getSize().width = rangeSize;
            chart.getSize().height = rangeThickness;
            chart.draw(canvas, paint);
        }

        // The thumb style fills the two areas outside the selection, not small shapes at the pixel
        // positions.
        if(this.slider.getRangeSliderConfig().getThumbStyle() != null) {
            PointShapeFactory.applyPointStyle(this.slider.getRangeSliderConfig().getThumbStyle(), chart,
                    startPosition, lowerOffset, 0);
            chart.getSize().width = startSize;
            chart.getSize().height = startThickness;
            chart.draw(canvas, paint);

            PointShapeFactory.applyPointStyle(this.slider.getRangeSliderConfig().getThumbStyle(), chart,
                    rangeEnd, endOffset, 0);
            chart.getSize().width = endSize;
            chart.getSize().height = endThickness;
            chart.draw(canvas, paint);
        }
    }

    /**
     * To assign the shader configurations.<br>
     * It is used for linear range slider.
     *
     * @param shader Shader instance
     */
    public void setShader(Shader shader) {
        this.shader = shader;
    }
}
