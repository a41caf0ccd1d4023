/*
 * Lays out value, date-time and category labels for an axis, recording the largest label size so
 * its scale can space the labels. updateAxisLayout picks a tick baseline according to scaleType,
 * updates the scale, measures labels or custom ticks, and then always hands the maxima to
 * scale.layoutLabels, which fills in the interval fields. setRange pads and stores the value
 * range, and getLowerBound and getUpperBound read the visible extent back from the renderer at the
 * content edges. getLabelSpacing and getMaxExtent report the room the labels need, using the
 * intervals that the layout set.
 */
package app.chart.axis;

import chart.render.Size2;
import chart.render.Utils;
import chart.render.ViewPortHandler;
import chart.view.PlotChartView;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.plot.formatter.ValueFormatter;

import android.graphics.Paint;

import java.util.Iterator;
import java.util.List;

public class YAxis extends Axis
{

    private boolean reversed2 = false;



    private YAxis.LabelPosition labelPosition = YAxis.LabelPosition.TOP;

    private final String placeholder;

    /**
     * Points the scale's converter at this axis's scale, sets 4 dp padding, and defaults the tick
     * hint to 15, which updateAxisLayout uses as its tick count.
     */
    public YAxis(PlotChartView plotChartView, ViewPortHandler viewport, chart.render.AxisScale scale) {
        super(plotChartView, viewport, scale);
        placeholder = "";
        scale.converter = this.scale;
        this.padding.setBounds( Utils.dpToPx(4f), Utils.dpToPx(4f), Utils.dpToPx(4f), Utils.dpToPx(4f));
        this.padding2.setBounds(Utils.dpToPx(4f), 0, 0, Utils.dpToPx(4f));
        setTickCountHint(15);
    }

    public enum LabelPosition
    {
        TOP, BOTTOM, TOP_INSIDE, BOTTOM_INSIDE
    }

    @Override
    public void updateAxisLayout()
    {
        // Maxima are zeroed before each measurement so they reflect only the current labels; scale
        // types not listed keep the maxima measured elsewhere, such as by setCategories.
        switch (scaleType) {
            case LINEAR:
            case SQUARE_ROOT:
            case LOG: {
                maxLabelWidth = 0;
                maxLabelHeight = 0;
             // With a single value only the label at rangeEnd is measured and updateScale is
             // skipped; the break still leads to layoutLabels.
             if (rangeEnd == rangeStart) {
                    Size2 bounds =null;
                    if (tickSource == Axis.TickSource.DEFAULT) {
                        String format = getFormatter().getAxisLabel(rangeEnd, this);
                        bounds = Utils.calcTextSize(preparePaint(), format);
                    } else {
                        bounds = tickProvider.getTickSizeForData(this, rangeEnd);
                    }
                    if (bounds != null) {
                        if (bounds.width > maxLabelWidth) {
                            maxLabelWidth = bounds.width;
                        }
                        if (bounds.height > maxLabelHeight) {
                            maxLabelHeight = bounds.height;
                        }
                    }
                    break;
                }
                // These scale types require the scale to be a LinearScale, whose interval for
                // dataSpan and the tick hint becomes the baseline.
                LinearScale linearScale = (LinearScale) scale;
                baseline=linearScale.computeInterval(this,dataSpan,getTickCountHint());
                updateScale();
                if (tickSource == Axis.TickSource.DEFAULT)
                    measureLabels();
                else {
                    measureTicks();
                }
                break;
            }
            case DATETIME:{
                maxLabelWidth = 0;
                maxLabelHeight = 0;
                DateTimeAxis dateTimeAxis= (DateTimeAxis) scale;
                double labelGap = dateTimeAxis.intervalsIn(Math.abs(getUpperBound() - getLowerBound()));
                double tickCount = getTickCountHint();
                // Spacing is at least one unit. Example: a 60-day range with DAY and a hint of 15
                // gives 4 days, 3.456E8 ms; a range of 15 days or fewer gives 1 day.
                baseline = Math.max(1.0,labelGap/tickCount)*DateTimeAxis.unitMillis(dateTimeAxis.unit);

                updateScale();
                if (tickSource == Axis.TickSource.DEFAULT)
                    measureLabels();
                else {
                    measureTicks();
                }
                break;
            }
        }
        scale.layoutLabels(plotView,this, maxLabelWidth, maxLabelHeight);

    }

    /**
     * Returns the font's line spacing at the title text size when a title is set, otherwise 0.
     */
    public float measureLabelHeight() {

        if(!getTitle().equals("")) {
            Paint.FontMetrics fm = new Paint.FontMetrics();
            Paint p = new Paint();
            p.setTextSize(getTextSize2());
            return p.getFontMetrics(fm);
            }else {
            return 0;
            }
        }

    public boolean isReversed2() {
        return reversed2;
    }
    /**
     * rangeStart and rangeEnd keep the unpadded values. A zero span is widened by a power of ten:
     * 250 gives ceil(log10 250) = 3, so -750..1250; 0 is treated as 1, giving -1..1. A negative
     * value makes log10 NaN, which casts to 0, so the range widens by 1.
     */
    @Override
    public void setRange(double min, double max) {
        this.rangeStart= min;
        this.rangeEnd = max;
        if(Math.abs(max-min) == 0) {
            double value = min == 0 ? 1d : min;
            int tensToAdd =(int) Math.ceil(Math.log10(value));
            max = max + (Math.pow(10,tensToAdd));
            min = min - (Math.pow(10,tensToAdd));
        }
        // An explicit minimum or maximum replaces the padded value; userMin and userMax then widen
        // the range further.
        double minValue = minimumSet ? minimum : (min - this.rangeMin);
        minValue= minValue-userMin;
        double maxValue = maximumSet ? maximum : (max + this.rangeMax);
        maxValue=maxValue + userMax;
        dataMax=minValue;
        dataMin=maxValue;
        dataSpan=Math.abs(maxValue-minValue);
        setAxisRange(minValue, maxValue);
        }


    public void setReversed2(boolean inverted) {
        this.reversed2 = inverted;
    }

    /**
     * When the content is 10 px wide or less, or the view is fully zoomed out, the stored data
     * bound is returned. Otherwise the value is read at the right edge, or the top edge on a
     * rotated chart, and at the opposite edge when the axis is inside.
     */
    @Override
    public double getUpperBound() {

        float axisMin, axisMax;
        if(plotView.isRotated()){
            axisMin = viewport.contentBottom();
            axisMax = viewport.contentTop();
        }else {
            axisMin = viewport.contentLeft();
            axisMax = viewport.contentRight();
        }
        if (!(viewport.contentWidth() > 10) || viewport.isFullyZoomedOut()) {
            return dataMin;
        }
        if (!isInside()) {
            return ((double) scale.unscaleValue(renderer.getValueForPixel(axisMax)));
        }
        return ((double) scale.unscaleValue(renderer.getValueForPixel(axisMin)));
    }

    public LabelPosition getLabelPosition() {
        return labelPosition;
    }

    public void setLabelPosition(LabelPosition labelPosition) {
        this.labelPosition = labelPosition;
    }

    /**
     * Falls back to the stored bound as getUpperBound does; otherwise the edges it reads are
     * swapped compared with getUpperBound.
     */
    @Override
    public double getLowerBound() {
        float axisMin, axisMax;
        if(plotView.isRotated()){
            axisMin = viewport.contentBottom();
            axisMax = viewport.contentTop();
        }else {
            axisMin = viewport.contentLeft();
            axisMax = viewport.contentRight();
        }
        if (!(viewport.contentWidth() > 10) || viewport.isFullyZoomedOut()) {
            return dataMax;
        }

        if (isInside()) {
            return ((double) scale.unscaleValue(renderer.getValueForPixel(axisMax)));
        }
        return ((double) scale.unscaleValue(renderer.getValueForPixel(axisMin)));

    }


    @Override
    public void setCategories(List categories, boolean isStrings) {
        super.setCategories(categories, isStrings);
        if (isStrings) {
            maxLabelWidth = 0;
            maxLabelHeight = 0;
            int longest = 1;
            Paint p = preparePaint();
            ValueFormatter formatter = getFormatter();
            if (customTicks != null && customTicks.size() > 0) {
                for (Iterator<String> it = customTicks.iterator(); it.hasNext(); ) {
                    Size2 bounds = null;
                    if (tickSource == Axis.TickSource.DEFAULT) {
                        String format = formatter.getAxisLabel(it.next(), this);
                        // Only text at least as long as the longest so far is measured, so a
                        // shorter but wider string does not update the maxima.
                        if (format.length() >= longest) {
                            longest = format.length();
                            bounds = Utils.calcTextSize(p, format);
                            if (bounds.width > maxLabelWidth) {
                                maxLabelWidth = bounds.width;
                            }
                            if (bounds.height > maxLabelHeight) {
                                maxLabelHeight = bounds.height;
                            }

                        }
                    } else {
                        // Custom tick sizes come from the tick provider for every entry; a null
                        // size is ignored.
                        String data = it.next();
                        bounds = tickProvider.getTickSizeForData(this, data);
                        if (bounds != null) {
                            if (bounds.width > maxLabelWidth) {
                                maxLabelWidth = bounds.width;
                            }
                            if (bounds.height > maxLabelHeight) {
                                maxLabelHeight = bounds.height;
                            }
                        }
                    }
                }
            } else {
                List<DataSet2> sets = plotView.getData().getDataSets();
                for (Iterator<DataSet2> it = sets.iterator(); it.hasNext(); ) {
                    DataSet2 set = it.next();
                    if (!set.isDrawIcons()) {
                        continue;
                    }
                    for (Iterator<DataEntry2> it2 = set.getEntries().iterator(); it2.hasNext(); ) {
                        DataEntry2 entry = it2.next();
                        String txt = entry.getLabel();
                        if (txt == null) {
                            continue;
                        }
                        if (tickSource == Axis.TickSource.DEFAULT) {
                            String format = formatter.getAxisLabel(txt, this);
                            if (format.length() >= longest) {
                                longest = format.length();
                                Size2 bounds = Utils.calcTextSize(p, format);
                                if (bounds.width > maxLabelWidth) {
                                    maxLabelWidth = bounds.width;
                                }
                                if (bounds.height > maxLabelHeight) {
                                    maxLabelHeight = bounds.height;
                                }
                            }
                        } else {
                            Size2 bounds = tickProvider.getTickSizeForData(this, txt);
                            if (bounds != null) {
                                if (bounds.width > maxLabelWidth) {
                                    maxLabelWidth = bounds.width;
                                }
                                if (bounds.height > maxLabelHeight) {
                                    maxLabelHeight = bounds.height;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public float getLabelSpacing() {
        // Inside label positions take no space. Ordinal or custom ticks use minorInterval, the
        // rotated height from layoutLabels, plus the title size when reversed. Otherwise a visible
        // axis with a set maxLabelSize uses it as is, with no title added.
        if (getLabelPosition() == LabelPosition.TOP_INSIDE
                || getLabelPosition() == LabelPosition.BOTTOM_INSIDE) {
            return 0.f;
        }
        else  if(scaleType == Axis.ScaleType.ORDINAL || tickSource == TickSource.CUSTOM){
            return minorInterval+(isReversed()?getTitleSize():0);
        }
        else {
            return (isVisible2() && !Float.isNaN(maxLabelSize)) ? maxLabelSize : (isLabelsLimited() ? Math.min(minorInterval, maxLabelSize) : minorInterval)+(isReversed()?getTitleSize():0);
        }
    }
    @Override
    public float getMaxExtent() {
        // Mirrors getLabelSpacing, but uses majorInterval, the rotated width from layoutLabels.
        if (getLabelPosition() == LabelPosition.TOP_INSIDE
                || getLabelPosition() == LabelPosition.BOTTOM_INSIDE) {
            return 0.f;
        }else if(this.scaleType == Axis.ScaleType.ORDINAL || tickSource == TickSource.CUSTOM){
            return majorInterval+(isReversed()?getTitleSize():0);
        }else{
            return (isVisible2() && !Float.isNaN(maxLabelSize)) ? maxLabelSize : (isLabelsLimited() ? Math.min(majorInterval, maxLabelSize) : majorInterval)+(isReversed()?getTitleSize():0);
        }
    }
}
