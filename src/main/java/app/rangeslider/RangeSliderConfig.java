/*
 * Holds the settings RangeSlider reads during layout, drawing and notification: orientation, size
 * ratios for the track and thumbs, label appearance and visibility, the label formatter, the
 * selection listener and ShapeProperties styles. The constructor sets light-grey filled default
 * styles for the track and thumbs. selectedRangeStyle starts null.
 */
package app.rangeslider;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.zoho.charts.model.datasetoption.ShapeProperties;
import com.zoho.charts.shape.MarkerShape;

public class RangeSliderConfig {

    private RangeSlider.SelectionListener selectionListener;
    private RangeSlider.LabelFormatter2 labelFormatter;
    /**
     * Fractions of the view size. In RangeSlider's onLayout, trackThicknessRatio sets the track's
     * extent along the axis and trackLengthRatio its extent across it. thumbSizeRatio sets the
     * thumb's extent along the axis.
     */
    private float trackThicknessRatio=0.9f,trackLengthRatio=0.25f,thumbSizeRatio=0.05f;

    /**
     * The Typeface returned by getLabelTypeface.
     */
    private Typeface labelTextSize= Typeface.DEFAULT;
    private int labelColor= Color.BLACK;

    /**
     * Label size in dp, returned by getLabelTextSize and converted to pixels when labels are
     * drawn.
     */
    private float labelTextSizeUnused =10;
    private boolean ticksEnabled=false;
    /**
     * Read by RangeSlider on every layout and draw, so a change shows only after the slider lays
     * out again.
     */
    boolean vertical =false;
    /**
     * Honoured only when the slider is in linear mode.
     */
    private boolean showEndLabelsOnly=false;
    private boolean labelsVisible=true;

    private ShapeProperties selectedRangeStyle=null;
    private ShapeProperties thumbStyle=null;

    public ShapeProperties getSelectedRangeStyle() {
        return selectedRangeStyle;
    }

    public void setSelectedRangeStyle(ShapeProperties selectedRangeStyle) {
        this.selectedRangeStyle = selectedRangeStyle;
    }

    private ShapeProperties trackStyle=null;


    /**
     * The track and thumb styles are filled light grey and drawn by custom shape drawables. The
     * locals are assigned to the fields once built.
     */
    public RangeSliderConfig(){
        ShapeProperties trackStyle = new ShapeProperties();
        trackStyle.setStyle(Paint.Style.FILL);
        trackStyle.setFillColor(Color.LTGRAY);
        trackStyle.setBorderAlpha(255);
        trackStyle.setShapeType(MarkerShape.MarkerType.CUSTOM);
        trackStyle.setShapeDrawable(new DefaultTickFormatter());

        this.trackStyle=trackStyle;
		
        ShapeProperties thumbStyle = new ShapeProperties();
        thumbStyle.setStyle(Paint.Style.FILL);
        thumbStyle.setFillColor(Color.LTGRAY);
        thumbStyle.setBorderAlpha(255);
        thumbStyle.setShapeType(MarkerShape.MarkerType.CUSTOM);
        thumbStyle.setShapeDrawable(new SliderTrackView.MarkerRenderer());

        this.thumbStyle = thumbStyle;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public Typeface getLabelTypeface() {
        return labelTextSize;
    }
    public float getLabelTextSize(){
        return labelTextSizeUnused;
    }

    public RangeSlider.SelectionListener getSelectionListener() {
        return selectionListener;
    }
    public RangeSlider.LabelFormatter2 getLabelFormatter() {
        // Created on first use, so callers always receive a formatter.
        if(labelFormatter==null){
            labelFormatter=new DefaultLabelFormatter();
        }
        return labelFormatter;
    }

    public ShapeProperties getTrackStyle() {
        return trackStyle;
    }

    public float getThumbSizeRatio() {
        return thumbSizeRatio;
    }

    public float getTrackLengthRatio() {
        return trackLengthRatio;
    }

    public float getTrackThicknessRatio() {
        return trackThicknessRatio;
    }

    public ShapeProperties getThumbStyle() {
        return thumbStyle;
    }

    public boolean isLabelsVisible() {
        return labelsVisible;
    }

    public boolean isShowEndLabelsOnly() {
        return showEndLabelsOnly;
    }
    public boolean isVertical() {
        return vertical;
    }

    public void setLabelsVisible(boolean labelsVisible) {
        this.labelsVisible = labelsVisible;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public void setSelectionListener(RangeSlider.SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setShowEndLabelsOnly(boolean showEndLabelsOnly) {
        this.showEndLabelsOnly = showEndLabelsOnly;
    }

    public void setTrackStyle(ShapeProperties trackStyle) {
        this.trackStyle = trackStyle;
    }

    public void setTrackLengthRatio(float trackLengthRatio) {
        this.trackLengthRatio = trackLengthRatio;
    }

    public void setTrackThicknessRatio(float trackThicknessRatio) {
        this.trackThicknessRatio = trackThicknessRatio;
    }

    public void setThumbStyle(ShapeProperties thumbStyle) {
        this.thumbStyle = thumbStyle;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }
}
