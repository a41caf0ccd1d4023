package app.rangeslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.chart.xaxis.PointShapeFactory;

import com.zoho.charts.shape.MarkerShape;

/**
 *
 * The SliderChartView class draws the track style of the <b>RangeSlider</b> over the whole view,
 * rotated when the slider is vertical.
 *
 * This class is used internally by the <b>RangeSlider</b>.
 *
 */
public class SliderChartView extends View {

    /**
     * Stores the instance of marker shape.
     */
    protected final MarkerShape chart = new MarkerShape();

    /**
     * The paint used to draw the shape.
     */
    private final Paint paint = new Paint();

    /**
     * To store the instance of range-slider.
     */
    private RangeSlider slider;

    /**
     * The constructor to assign the value to the slider.
     *
     * @param slider  Slider instance
     * @param context Context instance
     */
    public SliderChartView(RangeSlider slider, Context context) {
        super(context);
        this.slider = slider;
        this.chart.setData(this);
    }

    /**
     * Draws the track style over the size of this view, if one is configured.
     *
     * @param canvas The current canvas to draw into.
     */
    @Override
    public void draw(Canvas canvas) {
        // The view's own drawing runs first, so the track style is painted over it.
        super.draw(canvas);

        if (slider.getRangeSliderConfig().getTrackStyle() != null) {
            // getRangeSliderConfig must not be null by the time the view draws. When vertical the
            // style is rotated by 270 degrees. The size is set after the style is applied on every
            // draw, so the shape always spans the current width and height.
            PointShapeFactory.applyPointStyle(slider.getRangeSliderConfig().getTrackStyle(), chart, 0f, 0f, slider.getRangeSliderConfig().isVertical() ? 270 : 0);
            chart.getSize().width = getWidth();
            chart.getSize().height = getHeight();
            chart.draw(canvas, paint);
        }
    }
}
