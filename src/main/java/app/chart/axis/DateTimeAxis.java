/*
 * Turns a time range in epoch milliseconds into tick timestamps and label spacing for an axis, at
 * the calendar granularity held in `unit`. floorBoundary and nextBoundary snap a timestamp down or
 * up to a unit boundary. computeTimestamps uses them to clamp the visible range to the data
 * extent, aligns a calendar to a step size, and walks it forward to collect ticks, which setRange
 * copies into the axis's dataValues. layoutLabels works from measured label sizes and the axis's
 * label mode to set the axis baseline (tick spacing in milliseconds), its label step and interval
 * fields, and its label max width. Values pass through scaleValue and unscaleValue unchanged, so
 * the axis works directly in milliseconds.
 */
package app.chart.axis;

import chart.render.Size2;
import chart.render.Utils;
import chart.view.PlotChartView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateTimeAxis extends AxisScale {

    /**
     * Zone applied to the calendars built by alignToInterval, nextBoundary and floorBoundary; when
     * empty, those calendars keep the JVM default zone.
     */
    public String timeZoneId = "UTC";
    /**
     * Granularity read by every boundary, alignment and length calculation in this class, and by
     * YAxis when it derives a date-time baseline.
     */
    public TimeUnit2 unit = TimeUnit2.QUARTER;

    /**
     * DATE is handled exactly like DAY in every switch here: day-of-month field and one day's
     * length.
     */
    public enum  TimeUnit2 { YEAR, QUARTER, MONTH, WEEK, DAY, HOUR, MINUTE, SECOND,DATE }

    public enum IntervalMode { AUTO, FORCED }

    public IntervalMode mode = IntervalMode.FORCED;

    /**
     * Maps a unit to the Calendar field that computeTimestamps advances; QUARTER and WEEK map to
     * MONTH and DAY_OF_MONTH, so the caller multiplies its step by 3 or 7 to move by whole
     * quarters or weeks.
     */
    private int calendarFieldOf(DateTimeAxis.TimeUnit2 u) {
        switch (u) {
            case YEAR:    return Calendar.YEAR;
            case QUARTER: return Calendar.MONTH;
            case MONTH:   return Calendar.MONTH;
            case WEEK:    return Calendar.DAY_OF_MONTH;
            case DAY:     return Calendar.DAY_OF_MONTH;
            case HOUR:    return Calendar.HOUR_OF_DAY;
            case MINUTE:  return Calendar.MINUTE;
            case SECOND:  return Calendar.SECOND;
            case DATE:    return Calendar.DAY_OF_MONTH;
            default:      return Calendar.DAY_OF_MONTH;
        }
    }

    /**
     * Rounds startMillis down to a multiple of interval in the unit's field and rebuilds the
     * calendar from the larger fields, with the smaller ones zeroed. Example: MONTH, interval 3, a
     * start in August (MONTH 7) gives 7/3*3 = 6, so July 1 at midnight.
     */
    private Calendar alignToInterval(Long startMillis, int interval) {
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(startMillis);

        GregorianCalendar aligned = new GregorianCalendar();
        switch (unit) {
            case YEAR: {
                int y = (cal.get(Calendar.YEAR) / interval) * interval;
                aligned = new GregorianCalendar(y, 0, 1);
                break;
            }
            case QUARTER: {
                int m = (cal.get(Calendar.MONTH) / interval) * interval;
                aligned = new GregorianCalendar(cal.get(Calendar.YEAR), m, 1);
                break;
            }
            case MONTH: {
                int m = (cal.get(Calendar.MONTH) / interval) * interval;
                aligned = new GregorianCalendar(cal.get(Calendar.YEAR), m, 1);
                break;
            }
            case WEEK:
            case DAY: {
                // DAY_OF_MONTH starts at 1, so d can be 0 (day 5, interval 7 gives 0), which the
                // lenient calendar reads as the last day of the previous month.
                int d = (cal.get(Calendar.DAY_OF_MONTH) / interval) * interval;
                aligned = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), d);
                break;
            }
            case HOUR: {
                int h = (cal.get(Calendar.HOUR_OF_DAY) / interval) * interval;
                aligned = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                aligned.set(Calendar.HOUR_OF_DAY, h);
                break;
            }
            case MINUTE: {
                int mi = (cal.get(Calendar.MINUTE) / interval) * interval;
                aligned = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                aligned.set(Calendar.MINUTE, mi);
                break;
            }
            case SECOND: {
                int s = (cal.get(Calendar.SECOND) / interval) * interval;
                aligned = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                aligned.set(Calendar.SECOND, s);
                break;
            }
            case DATE: {
                int d = (cal.get(Calendar.DATE) / interval) * interval;
                aligned = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        d);
                break;
            }
        }
        // The zone is set only after the fields have been filled in from the default-zone reading
        // of startMillis.
        if (!timeZoneId.isEmpty()) {
            aligned.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        return aligned;
    }

    /**
     * Returns boxed Double timestamps in milliseconds. Data extent comes from the chart data: the
     * X extent when the axis is a YAxis, a per-index Y extent otherwise.
     */
    private ArrayList computeTimestamps(final long currentMin, final long currentMax, Axis axisBase) {
        ArrayList timestamps = new ArrayList();

        long firstTime;
        long lastTime;
        double dataMin=0,dataMax=0;
        if (axisBase instanceof YAxis) {
            dataMin = axisBase.getChart().getData().getXMin();
            dataMax = axisBase.getChart().getData().getXMax();
        }else{
            int axisIndex = axisBase.getLabelRotation();
            dataMin = axisBase.getChart().getData().getYMin(axisIndex);
            dataMax = axisBase.getChart().getData().getYMax(axisIndex);
        }
        // The start is the floored data minimum whenever the visible minimum lies before it;
        // otherwise it is the floored visible minimum. The end is clamped the same way using
        // nextBoundary, so ticks never extend beyond the data rounded out to whole units.
        if (currentMin < floorBoundary((long) dataMin)) {
            firstTime = floorBoundary((long) dataMin);
        } else {
            firstTime = floorBoundary(currentMin);
        }
        if (currentMax > nextBoundary((long)dataMax)) {
            lastTime = nextBoundary((long)dataMax);
        } else {
            lastTime = nextBoundary(currentMax);
        }

        long dataRange = Math.abs(lastTime - firstTime);
        double padding = axisBase.baseline;
        // Step in units: the smaller of the unit count across the range plus one and the unit
        // count in the axis baseline, never below 1. Example: DAY, a 10-day range and a 2-day
        // baseline give min(11, 2) = 2.
        int minEntries = (int) Math.max(1, Math.min(intervalsIn(dataRange) + 1, intervalsIn((long) padding)));

        // With no tick hint, an empty range or flat data, no stepping is done; a zero range or
        // flat data still yields the single value dataMin, and the other cases yield an empty
        // list.
        if (axisBase.getTickCountHint() == 0 || dataRange <= 0 || Double.isInfinite(dataRange) || dataMin == dataMax || Double.isInfinite(Math.abs(dataMax - dataMin))) {
            if (dataRange == 0 || dataMin == dataMax)
                timestamps.add(dataMin);
            return timestamps;
        }


        // Converts the step into units of the calendar field being advanced. Example: minEntries 2
        // with WEEK gives 14 days, with QUARTER 6 months.
        int stepCount = minEntries;
        if (unit == TimeUnit2.QUARTER) {
            stepCount= minEntries * 3;
        }else if (unit == TimeUnit2.WEEK){
            stepCount= minEntries * 7;
        }

        int field = calendarFieldOf(unit);

        // Aligning to a multiple of the step keeps ticks on round values; the aligned start may
        // fall before firstTime, which the check in the loop filters out.
        Calendar cal = alignToInterval(firstTime, stepCount);

        // The end is inclusive, and since stepCount is at least 1 each pass moves the calendar
        // forward, so the loop ends.
        while (cal.getTimeInMillis() <= lastTime) {
            if (cal.getTimeInMillis() >= firstTime) {
                timestamps.add((double)cal.getTimeInMillis());
            }
            cal.add(field, stepCount);
        }

        return timestamps;
    }

    // average length of one unit in milliseconds
    public static double unitMillis(DateTimeAxis.TimeUnit2 u) {
        // YEAR is 365.2425 days, QUARTER a quarter of that and MONTH a twelfth; the default branch
        // returns 0.
        switch (u) {
            case YEAR: return 3.1556952E10;
            case QUARTER:return 7.889238E9;
            case MONTH: return 2.629746E9;
            case WEEK:  return 1000d * 60 * 60 * 24 * 7;
            case DAY:   return 1000d * 60 * 60 * 24;
            case HOUR:  return 1000d * 60 * 60;
            case MINUTE:return 1000d * 60;
            case SECOND:return 1000d;
            case DATE: return 1000d * 60 * 60 * 24;
            default: return 0d;
        }
    }


   public DateTimeAxis() {
    }

    /**
     * Timestamps come from computeTimestamps with min and max truncated to whole milliseconds;
     * dataValues is reallocated only when the count changes, which keeps labelCount equal to its
     * length.
     */
    @Override
    public void setRange(double min, double max, Axis axisBase) {
        ArrayList<Double> entries = new ArrayList<>(0);
            entries = computeTimestamps((long) min, (long)max, axisBase);
            if (axisBase.labelCount != entries.size()) {
                axisBase.labelCount = entries.size();
                axisBase.dataValues = new double[entries.size()];
            }
            int index = 0;
            for (double f : entries)
                axisBase.dataValues[index++] = f;
    }

    /**
     * Derives label spacing for the axis from the largest measured label, recording unrotated and
     * rotated sizes on the axis and setting baseline and label max width according to labelMode.
     * maxSize and modifiedRotated are released to the Size2 pool at the end, so neither may be
     * kept after this returns.
     */
    @Override
    public void layoutLabels(PlotChartView chart,Axis axisBase,float maxLabelWidth, float maxLabelHeight) {
        Size2 maxSize = Size2.obtain(maxLabelWidth, maxLabelHeight);
        maxLabelWidth=maxSize.width;
        maxLabelHeight= maxSize.height;
        float labelHeight = axisBase.getTickSource() == Axis.TickSource.DEFAULT ? axisBase.labelMaxHeight : 0;
        float labelAngle = labelHeight;
        float labelOldHeight = axisBase.labelMaxHeight;

        Size2 labelRotated = Utils.rotatedSize(maxLabelWidth, maxLabelHeight, labelAngle);


        // labelStep and tickStep hold the rounded unrotated width and height; majorInterval and
        // minorInterval hold the rounded rotated width and height.
        axisBase.labelStep = Math.round(maxLabelWidth);
        axisBase.tickStep = Math.round(maxLabelHeight);
        axisBase.majorInterval = Math.round(labelRotated.width);
        axisBase.minorInterval = Math.round(labelRotated.height);

        // a limited label width is written back into maxSize itself
        Size2 modified = maxSize;
        Size2 modifiedRotated;
        double axisMin = axisBase.getLowerBound();
        double axisMax = axisBase.getUpperBound();

        double axisRange = Math.round(Math.abs(axisMax - axisMin));

        boolean verticalAxis = axisBase instanceof YAxis;
        boolean singleValue = verticalAxis && axisBase.rangeStart == axisBase.rangeEnd;

        // Limiting applies only with the DEFAULT tick source and a non-NaN limit, and only when
        // the measured width exceeds it.
        if (axisBase.isLabelsLimited() && axisBase.getTickSource() == Axis.TickSource.DEFAULT) {
            float limit = axisBase.getMaxLabelSize();

            if (!Float.isNaN(limit)) {
                if (maxSize.width > limit) {
                    if ( (verticalAxis && chart.isRotated()) || (axisBase instanceof YAxis2 && !chart.isRotated())) {
                        if (labelHeight != 0) {
                            if (axisBase.majorInterval > limit) {
                                // 0.017453292 converts degrees to radians. The limit loses the
                                // height's projection and is divided by the sine to give the
                                // unrotated width that fits. Example: limit 100, tickStep 20,
                                // angle 30 gives (100 - 17.32) / 0.5 = 165.4.
                                limit = (float) ((limit - Math.abs(axisBase.tickStep * (float) Math.cos(labelAngle * 0.017453292F)))
                                        / Math.sin(labelAngle * 0.017453292F));
                            }
                        }
                    } else {
                        if (labelHeight != 0) {
                            if (axisBase.minorInterval > limit) {
                                limit = (float) ((limit - Math.abs(axisBase.tickStep * (float) Math.cos(labelAngle * 0.017453292F)))
                                        / Math.sin(labelAngle * 0.017453292F));
                            }
                        }
                    }

                    modified.width = limit;
                    // Rotated size is recomputed from the narrowed width so later spacing uses the
                    // limited label.
                    modifiedRotated = Utils.rotatedSizeOf(modified, labelHeight);
                }
                else{
                    modified= maxSize;
                    modifiedRotated = labelRotated;
                }
            }
            else{
                modified= maxSize;
                modifiedRotated = labelRotated;
            }
        }
        else{
            modified= maxSize;
            modifiedRotated = labelRotated;
        }

        // These three values measure along the axis direction on screen: heights when a YAxis is
        // on a rotated chart or a YAxis2 is on an unrotated one, widths otherwise.
        double hintSize = (verticalAxis && chart.isRotated()) || (axisBase instanceof YAxis2 && !chart.isRotated()) ? modified.height : modified.width;
        double rotatedSize = (verticalAxis && chart.isRotated()) || (axisBase instanceof YAxis2 && !chart.isRotated()) ? modifiedRotated.height : modifiedRotated.width;
        double availableSize = (verticalAxis && chart.isRotated()) || (axisBase instanceof YAxis2 && !chart.isRotated()) ? chart.getViewPortHandler().contentHeight() : chart.getViewPortHandler().contentWidth();

        // When the visible bounds enclose the stored range, the range shrinks to
        // rangeStart..rangeEnd and the pixel space is scaled by its share of dataSpan. Example:
        // 800 px, range 50 of a 200 span gives 200 px.
        if (!singleValue && axisMin < axisBase.rangeStart && axisMax > axisBase.rangeEnd) {
            axisRange = Math.round(Math.abs(axisBase.rangeEnd - axisBase.rangeStart));
            availableSize = (availableSize *(axisRange / axisBase.dataSpan)) ;
        }
        // labelMaxSet and labelMaxHeight are saved here and written back after the mode handling,
        // so this layout leaves them as they were.
        boolean axesCount = axisBase.labelMaxSet;

        float markerCount = axisBase.getTickCountHint();
        // One unit in milliseconds, its length in pixels from the renderer, and how many whole
        // units the range spans, rounded up.
        double minSpan = DateTimeAxis.unitMillis(unit);
        double interval =  axisBase.getRenderer().getPixelSpan(minSpan);
        double labelGap = intervalsIn(axisRange);
        if (availableSize > 0.0) {
             switch (axisBase.labelMode) {
            case AUTO: {

                if (availableSize > 0.0) {

                    // A single value keeps unrotated sizes and sets baseline to rangeEnd, but
                    // never below 1.
                    if (singleValue) {
                        axisBase.majorInterval = axisBase.labelStep;
                        axisBase.minorInterval = axisBase.tickStep;
                        axisBase.baseline =  Math.max(axisBase.rangeEnd, 1.0);
                        axisBase.setLabelMaxWidth(0);
                        break;
                    }
                    double maxLabelsLimited = Math.floor(availableSize / hintSize);
                    double maxLabelsUnlimited = Math.floor(availableSize / rotatedSize);

                    // If a label fits in one unit's pixels and the unit count is at most the tick
                    // hint plus 2, ticks fall on every unit and labels stay unrotated; with that
                    // count but wider labels, the spacing stays one unit and the label max width
                    // is set to labelAngle.
                    if (hintSize <= interval && labelGap <= markerCount+2 ) {

                        axisBase.majorInterval = axisBase.labelStep;
                        axisBase.minorInterval = axisBase.tickStep;

                        axisBase.setLabelMaxWidth(0);

                        axisBase.baseline =  minSpan;


                        break;
                    }

                    else if(labelGap <= markerCount+2) {
                        axisBase.baseline =  minSpan;
                        axisBase.setLabelMaxWidth(labelAngle);
                        break;
                    }
                    else {
                        // Spacing becomes enough whole units to keep about markerCount ticks.
                        // Example: a 30-day range with DAY and a hint of 15 gives ceil(30/15) = 2
                        // days. Labels stay unrotated when that many labels, each with a 20 px
                        // gap, fit the space.
                        double interval2 = Math.max(1.0, Math.ceil(intervalsIn(axisRange) / markerCount) * DateTimeAxis.unitMillis(unit));
                        if ((float) Math.round(axisRange / interval2) * (hintSize + 20) < availableSize) {
                            axisBase.majorInterval = axisBase.labelStep;
                            axisBase.minorInterval = axisBase.tickStep;

                            axisBase.baseline =  interval2;

                            axisBase.setLabelMaxWidth( 0);
                            break;
                        }
                        else {
                            axisBase.baseline =  interval2;
                            axisBase.setLabelMaxWidth(labelAngle);
                            break;
                        }
                    }
                    }
                break;
                }
            case FORCED: {

                // FORCED mode casts the axis's scale, so it requires the axis to use a
                // DateTimeAxis scale.
                DateTimeAxis dateTimeAxis = (DateTimeAxis) axisBase.scale;
                double labelCount1 = dateTimeAxis.intervalsIn(axisRange);
                double tickCount = markerCount;
                axisBase.baseline = Math.max(1.0, Math.ceil(labelCount1/tickCount)*DateTimeAxis.unitMillis(unit));
                axisBase.baseline = Math.ceil(axisRange/tickCount);
                axisBase.setLabelMaxWidth(labelAngle);
               break;
            }
        }
        }



        axisBase.labelMaxHeight = labelOldHeight;
        axisBase.labelMaxSet = axesCount;
        Size2.recycle(modifiedRotated);
        Size2.recycle(maxSize);
    }

    @Override
    public double scaleValue(double v) {
        return v;
    }

    @Override
    public double unscaleValue(double v) {
        return v;
    }

    @Override
    public double scaleDelta(double delta) {
        return nextBoundary((long)delta);
    }

    @Override
    public double unscaleDelta(double delta) {
        return floorBoundary((long) delta);
    }

    /**
     * Counts units in a range, rounding up. Example: 36 hours with DAY gives 1.5, so 2.
     */
    public double intervalsIn(final double rangeMs) {
        return Math.ceil(rangeMs / unitMillis(unit));
    }

    /**
     * Chooses the largest unit for which the range holds at least one whole unit, checked from
     * YEAR down. Examples: 400 days gives YEAR, 90 days MONTH, 10 days WEEK, under one second
     * DATE; QUARTER is never returned here.
     */
    public DateTimeAxis.TimeUnit2 pickUnit(final double rangeMin, final double rangeMax) {
        final long diff = (long) (rangeMax - rangeMin);
        final long seconds = diff / 1000;
        final long minutes = seconds / 60;
        final long hours   = minutes / 60;
        final long days    = hours   / 24;
        if (days >= 365) return DateTimeAxis.TimeUnit2.YEAR;
        if (days >= 30)  return DateTimeAxis.TimeUnit2.MONTH;
        if (days >= 7)   return DateTimeAxis.TimeUnit2.WEEK;
        if (days >= 1)   return DateTimeAxis.TimeUnit2.DAY;
        if (hours >= 1)  return DateTimeAxis.TimeUnit2.HOUR;
        if (minutes >= 1)return DateTimeAxis.TimeUnit2.MINUTE;
        if (seconds >= 1)return DateTimeAxis.TimeUnit2.SECOND;
        return DateTimeAxis.TimeUnit2.DATE;
    }

    /**
     * A timestamp already on a boundary is returned unchanged; any other gets its floor plus one
     * unit. Example: DAY at 10:00 floors to midnight and returns the next midnight. Both calendars
     * are still in the default zone when compared.
     */
    public long nextBoundary(final long timestamp) {
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(timestamp);
        Calendar floor = new GregorianCalendar();
        floor.setTimeInMillis(floorBoundary(timestamp));


        if (cal.equals(floor)) {
            return cal.getTimeInMillis();
        }
        if (!timeZoneId.isEmpty()) {
            floor.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }

        Calendar cal2 = floor;
        switch (unit) {
            case YEAR:  cal2.add(Calendar.YEAR, 1); break;
            case QUARTER: cal2.add(Calendar.MONTH, 3); break;
            case MONTH: cal2.add(Calendar.MONTH, 1); break;
            case WEEK:  cal2.add(Calendar.DAY_OF_MONTH, 7); break;
            case DAY:   cal2.add(Calendar.DAY_OF_MONTH, 1);  break;
            case HOUR:  cal2.add(Calendar.HOUR_OF_DAY, 1); break;
            case MINUTE:cal2.add(Calendar.MINUTE, 1); break;
            case SECOND:cal2.add(Calendar.SECOND, 1); break;
            case DATE:  cal2.add(Calendar.DAY_OF_MONTH, 1);  break;
        }

        return cal2.getTimeInMillis();
    }

    /**
     * Truncates the timestamp, read in the default zone, to the start of its unit by rebuilding a
     * calendar from the larger fields. Example: QUARTER in May (MONTH 4) gives 4/3*3 = 3, so April
     * 1.
     */
    public long floorBoundary(final long timestamp) {
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(timestamp);
        Calendar cal2=null;
        switch (unit) {
            case YEAR:    cal2 = new GregorianCalendar(cal.get(Calendar.YEAR), 0, 1); break;
            case QUARTER:{
                int mQuarter =(cal.get(Calendar.MONTH)/3) * 3 ;
                cal2 = new GregorianCalendar(cal.get(Calendar.YEAR), mQuarter, 1);
                break;
            }
            case MONTH:   cal2 = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1); break;
            case WEEK:    {
                cal2 = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                if (!timeZoneId.isEmpty()) {
                    cal2.setTimeZone(TimeZone.getTimeZone(timeZoneId));
                }
                // Steps back one day at a time until the calendar's first day of week, which
                // depends on its locale; that takes at most six steps.
                while (cal2.get(Calendar.DAY_OF_WEEK) != cal2.getFirstDayOfWeek()) {
                    cal2.add(Calendar.DAY_OF_MONTH, -1);
                }
                break;
            }
            case DAY:     cal2 = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)); break;
            case HOUR:    cal2 = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), 0); break;
            case MINUTE:  cal2 = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)); break;
            case SECOND:  cal2 = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND)); break;
            case DATE:    cal2 = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)); break;
        }
            // The configured zone is set on every result except SECOND, after its fields are
            // already filled in.
            if(unit != TimeUnit2.SECOND && !timeZoneId.isEmpty()) {
                cal2.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            }

        return cal2.getTimeInMillis();
    }
}
