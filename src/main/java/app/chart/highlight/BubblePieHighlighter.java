/*
 * Hit-tests bubble-pie charts, where each bubble is a small pie of entries drawn around one
 * center. findClosestHighlight picks the bubble center nearest the touch among candidates at
 * closestXValue and gathers every entry drawn at that exact center. It computes their slice spans
 * with the shared SliceAngleCalculator, configured from the chart's GaugeOptions. It then returns
 * the highlight of the slice whose normalized span contains the touch angle. Candidates are
 * collected by the base class.
 */
package app.chart.highlight;

import app.chart.axis.YAxis2;
import app.chart.xaxis.BubblePieGenerator;
import chart.options.GaugeOptions;
import chart.render.Alignment;
import chart.slice.AngleSpan;
import chart.slice.SliceAngleCalculator;
import chart.view.PlotChartView;
import com.zoho.charts.model.data.DataEntry2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BubblePieHighlighter extends ChartHighlighter {
    /**
     * Shared by every instance; setupAccessors reconfigures it at the start of each
     * findClosestHighlight call, before computeSpans runs.
     */
    private static final SliceAngleCalculator spanCalculator = new SliceAngleCalculator();

    public BubblePieHighlighter(PlotChartView chart) {
        super(chart);
    }

    // angle of (x, y) around center in degrees, in the range (0, 360]
    private float getAngle(Alignment center, float x, float y) {
        final double dx = x - center.x;
        final double dy = y - center.y;
        // With y growing downward and center (0,0): a touch at (0,10) gives acos(1)=0, then 90; at
        // (10,0) it gives 90, flipped to 270, then 360; at (0,-10) it gives 270; and at (-10,0) it
        // gives 180. A touch exactly on the center gives 0/0, so the result is NaN.
        final double angle = Math.toDegrees(Math.acos(dy / Math.sqrt(dx * dx + dy * dy)));
        float castAngle = (float) angle;
        if (x > center.x) {
            castAngle = 360f - castAngle;
        }
        castAngle = castAngle + 90f;
        if(castAngle > 360f)
            castAngle -= 360;

        return castAngle;
    }

    // return distance between center(x1,y1) and point (x2, y2)
    private float pointDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    @Override
    public Highlight findClosestHighlight(List highlights, float x, float y, YAxis2.AxisDependency axis, float minSelectionDistance) {
        GaugeOptions options = ((GaugeOptions) chart.getPlotOptions().get(PlotChartView.PlotType.BUBBLE_PIE));
        // Must run before computeSpans, so the spans use this chart's option keys.
        BubblePieGenerator.setupAccessors(spanCalculator, options);

        List<DataEntry2> entries = new ArrayList<>();
        Alignment center = Alignment.of(0,0);
        // Maps each grouped entry back to its highlight, so a span's entry can be turned into the
        // result.
        HashMap<DataEntry2, Highlight> entryToHighlightMap = new HashMap<>(highlights.size());

        float distance = Float.MAX_VALUE;

        for (int i = 0; i < highlights.size(); i++) {
            Highlight high = (Highlight) highlights.get(i);

            // collect the nearest highlight(s); overlapping entries share the same center
            if (axis != null && high.getAxisDependency() != axis) {
                continue;
            }
            DataEntry2 entry = (DataEntry2) ((List) valuesByDataSet.get(high.getDataSetIndex())).get(high.getEntryIndex());

            // NaN skip, x value mismatch skip
            if (entry.getX() != closestXValue || Double.isNaN(entry.getY()) || Double.isNaN((Double) entry.values.get(options.valueKey))) {
                continue;
            }
            final float cDistance = pointDistance(x, y, high.getPixelX(), high.getPixelY());

                // A strictly nearer center starts a new group and moves center to its pixel.
                if (cDistance < distance) {
                    distance = cDistance;
                    center.x = high.getPixelX();
                    center.y = high.getPixelY();
                    entries.clear();
                    entries.add(entry);
                    entryToHighlightMap.put(entry, high);
                }
                else if( high.getPixelX() == center.x && high.getPixelY() == center.y ) {
                    entries.add(entry);
                    entryToHighlightMap.put(entry, high);
                }

            }
        final float angle = getAngle(center, x, y);
        // center goes back to the pool once the angle is computed, so it must not be read after
        // this line.
        Alignment.recycle(center);
        // pick the slice whose angle range contains the touch angle
        AngleSpan[] spans = spanCalculator.computeSpans(entries.toArray(new DataEntry2[0]));
        // Java's % keeps the sign, so a negative offset can stay negative; the double modulo below
        // brings every angle into [0, 360).
        final float rotOffset = options.rotationOffset%360;

        // don't go ahead if there is only entry
        if(spans.length == 1) {
            return entryToHighlightMap.get(spans[0].getEntry());
        }
        for(AngleSpan span : spans) {
            // a span covering the full sweep takes the highlight
            if((span.getEndAngle() - span.getStartAngle()) == options.fullSweep) {
                return entryToHighlightMap.get(span.getEntry());
            }

            double startAngle = span.getStartAngle();
            double endAngle = span.getEndAngle();

            // A span from 300 to 390 with offset 0 normalizes to 300 and 30, a wrapped range that
            // matches angles of at least 300 or at most 30.
            double startAngleNorm = (((startAngle + rotOffset) % 360) + 360) % 360;
            double endAngleNorm = (((endAngle + rotOffset) % 360) + 360) % 360;

            startAngle = span.getStartAngle();
            endAngle = span.getEndAngle();

            // Spans with non-negative raw angles are tested with start ≤ angle ≤ end, wrapping
            // when the normalized start exceeds the end. Spans with a negative raw angle use the
            // mirrored comparisons below.
            if(startAngle >= 0 && endAngle >= 0) {
                if((startAngleNorm > endAngleNorm) && (angle >= startAngleNorm || angle <= endAngleNorm)) {
                    return entryToHighlightMap.get(span.getEntry());
                }
                if (angle >= startAngleNorm && angle <= endAngleNorm) {
                    return entryToHighlightMap.get(span.getEntry());
                }
            }
            else {
                if((startAngleNorm < endAngleNorm) && (angle <= startAngleNorm || angle >= endAngleNorm)) {
                    return entryToHighlightMap.get(span.getEntry());
                }
                if (angle <= startAngleNorm && angle >= endAngleNorm) {
                    return entryToHighlightMap.get(span.getEntry());
                }
            }
        }

        return null;
    }

}
