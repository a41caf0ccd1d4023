/*
 * Turns the pie data set into shapes. generatePie asks buildSlices for one arc per visible entry
 * that has a label and a numeric value, and stores the arcs in the PIE container. It then calls
 * layoutLabels to attach leader lines and text as overlay shapes, and adds the optional shadow,
 * label ring, centre text and centre ring layers. Slice geometry comes from the sliceCumulative
 * and sliceValues arrays in PieOptions, read through a slice index that buildSlices and
 * layoutLabels count the same way. layoutLabels depends on buildSlices having set the shared
 * paint's text size, and on the slice list following its own index order. Outside labels form a
 * left and a right column; when a column would overlap, entries are rebalanced between its
 * quadrants, thinned and re-spaced.
 */
package app.chart.xaxis;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.shape.TextShape;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.CompositeShape;
import com.zoho.charts.shape.PathShape2;
import com.zoho.charts.shape.ShapeContainer;
import com.zoho.charts.shape.ShapeList;
import chart.animation.PieAnimations;
import chart.renderer.ShapeRenderer;
import chart.options.PieOptions;
import chart.render.Alignment;
import chart.render.Utils;
import chart.view.PlotChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static and shares paint, textPaint and textBounds, so text settings made in one
 * step carry into later ones.
 */
public abstract class PieRenderer extends BaseRenderer {
    /**
     * Used for measuring. buildSlices sets its size to the data set's text size, and layoutLabels
     * and fitsInside read metrics and bounds from it. generatePie later switches it to the centre
     * label's size and typeface.
     */
    public static final Paint paint = new Paint();
    /**
     * Only used by generatePie, to lay out a styled centre label with StaticLayout.
     */
    public static final TextPaint textPaint = new TextPaint();
    /**
     * Scratch rectangle, filled by fitsInside on each call.
     */
    public static final Rect textBounds = new Rect();

    /**
     * Adds the entry's label and/or formatted value centred at (x1, y1) inside the slice, and
     * appends the shapes to labels. Each text is added only if fitsInside finds its box within the
     * slice's angles.
     */
    private static void addInsideLabels(DataEntry2 mDataEntry, float x1, float y1, Paint.FontMetrics fontMetrics, PlotChartView mChartView, ArrayList labels, RectF rectF, ArcShape slice) {
        // The loop keeps the last data set whose renderer is PIE. layoutLabels has already
        // dereferenced that same data set before calling here, so one exists.
        DataSet2 dataSet = null;
        for (DataSet2 ds : mChartView.getData().getDataSets()) {
            if (ds.renderer == PlotChartView.PlotType.PIE) {
                dataSet = ds;
            }
        }

        PieOptions mPieOptions = (PieOptions) mChartView.getPlotOptions().get(PlotChartView.PlotType.PIE);
        // A label counts as inside only when labels are shown at all and positioned INSIDE_SLICE.
        // A value likewise needs the data set's draw-values flag.
        boolean isLabelInsideSlice = mPieOptions.isLabelShown() ? mPieOptions.labelPosition == PieOptions.LabelPosition.INSIDE_SLICE : false;
        boolean isValueInsideSlice = dataSet.isDrawValues() ? mPieOptions.valuePosition == PieOptions.LabelPosition.INSIDE_SLICE : false;
        // With both inside, the pair straddles the anchor: the label's baseline is raised by the
        // descent, and the value's baseline is lowered by the ascent, which is negative. Example:
        // ascent -20, descent 5 and y1 200 give a label baseline of 195 and a value baseline of
        // 220.
        if (isLabelInsideSlice && isValueInsideSlice) {
            TextShape labelShape = new TextShape();
            labelShape.setAlign(Paint.Align.CENTER);
            labelShape.setText(mDataEntry.getLabel());
            labelShape.setFontSize(dataSet.getTextSize());
            labelShape.setTypeface(dataSet.getTypeface());
            labelShape.setColor(dataSet.getValueTextColor());
            labelShape.setOffsetX(x1);
            labelShape.setOffsetY(y1 - fontMetrics.descent);

            // Each text is checked on its own, so one of the two can be dropped while the other is
            // kept.
            if (fitsInside(x1, y1 - fontMetrics.descent, rectF, slice, labelShape.getText(), mPieOptions)) {
                labels.add(labelShape);
            }

            TextShape valueShape = new TextShape();
            valueShape.setAlign(Paint.Align.CENTER);
            valueShape.setText(dataSet.getValueFormatter().getFormattedValue(mDataEntry, mDataEntry.getValue()));
            valueShape.setFontSize(dataSet.getTextSize());
            valueShape.setTypeface(dataSet.getTypeface());
            valueShape.setColor(dataSet.getValueTextColor());
            valueShape.setOffsetX(x1);
            valueShape.setOffsetY(y1 - fontMetrics.ascent);

            if (fitsInside(x1, y1 - fontMetrics.ascent, rectF, slice, valueShape.getText(), mPieOptions)) {
                labels.add(valueShape);
            }

        } else if (isLabelInsideSlice) {

            TextShape labelShape = new TextShape();
            labelShape.setAlign(Paint.Align.CENTER);
            labelShape.setText(mDataEntry.getLabel());
            labelShape.setFontSize(dataSet.getTextSize());
            labelShape.setTypeface(dataSet.getTypeface());
            labelShape.setColor(dataSet.getValueTextColor());
            labelShape.setOffsetX(x1);
            // A single text keeps its baseline on y1. Its fit box is tested with y1 + descent as
            // the bottom, so descenders count.
            labelShape.setOffsetY(y1);

            if (fitsInside(x1, y1 + fontMetrics.descent, rectF, slice, labelShape.getText(), mPieOptions)) {
                labels.add(labelShape);
            }

        } else if (isValueInsideSlice) {

            // Same anchor and fit rule as the single label, applied to the formatted value.
            TextShape valueShape = new TextShape();
            valueShape.setAlign(Paint.Align.CENTER);
            valueShape.setText(dataSet.getValueFormatter().getFormattedValue(mDataEntry, mDataEntry.getValue()));
            valueShape.setFontSize(dataSet.getTextSize());
            valueShape.setTypeface(dataSet.getTypeface());
            valueShape.setColor(dataSet.getValueTextColor());
            valueShape.setOffsetX(x1);
            valueShape.setOffsetY(y1);

            if (fitsInside(x1, y1 + fontMetrics.descent, rectF, slice, valueShape.getText(), mPieOptions)) {
                labels.add(valueShape);
            }
        }
    }

    /**
     * Draws a leader line from (x1, y1) to (x2, y2) and then horizontally to lineEndX. It places the
     * label and/or value at text x textX, with the baseline around y labelY.
     */
    private static void addOutsideLabels(DataEntry2 mDataEntry, float x1, float y1, float x2, float y2, float lineEndX, float labelY, float textX, Paint.Align align, Paint.FontMetrics fontMetrics, PlotChartView mChartView, ArrayList labels) {

        // Same lookup as addInsideLabels: the last PIE data set.
        DataSet2 dataSet = null;

        for (DataSet2 ds : mChartView.getData().getDataSets()) {
            if (ds.renderer == PlotChartView.PlotType.PIE) {
                dataSet = ds;
            }
        }

        PieOptions mPieOptions = (PieOptions) mChartView.getPlotOptions().get(PlotChartView.PlotType.PIE);

        // Outside placement likewise needs labels shown, or values drawn, as well as the
        // OUTSIDE_SLICE position.
        boolean isLabelOutsideSlice = mPieOptions.isLabelShown() ? mPieOptions.labelPosition == PieOptions.LabelPosition.OUTSIDE_SLICE : false;
        boolean isValueOutsideSlice = dataSet.isDrawValues() ? mPieOptions.valuePosition == PieOptions.LabelPosition.OUTSIDE_SLICE : false;
        // Text aligned right sits left of the leader line's end, so the gap goes the other way.
        textX += align == Paint.Align.RIGHT ? -mPieOptions.labelPadding : mPieOptions.labelPadding;
        // Full line height from the metrics. It is doubled when both texts go outside, so that
        // half of it still equals one line. Example: ascent -20 and descent 5 give 25, or 50 for
        // two lines.
        float fontheight = fontMetrics.descent - fontMetrics.ascent;

        if(mPieOptions.isLabelShown() && dataSet.isDrawValues() && isLabelOutsideSlice && isValueOutsideSlice) {
            fontheight *= 2 ;
        }

        // One leader per entry whenever anything goes outside. It runs from (x1, y1) to (x2, y2),
        // then horizontally to lineEndX at y2, stroked 2 px wide in the value text colour.
        if (isLabelOutsideSlice || isValueOutsideSlice) {

            PathShape2 pathShape = new PathShape2(x1, y1);
            pathShape.lineTo(x2, y2);
            pathShape.lineTo(lineEndX, y2);
            pathShape.setStyle(Paint.Style.STROKE);
            pathShape.setColor(dataSet.getValueTextColor());
            pathShape.setStrokeWidth(2.0f);

            labels.add(pathShape);
        }

        // Label and value stack around labelY. The label baseline is labelY - descent, just above
        // the leader, and the value sits one full line lower because fontheight / 2 is one line
        // here. Example: ascent -20, descent 5 and labelY 300 give baselines of 295 and 320.
        if (isLabelOutsideSlice && isValueOutsideSlice) {

            TextShape labelShape = new TextShape();
            labelShape.setAlign(align);
            labelShape.setText(mDataEntry.getLabel());
            labelShape.setFontSize(dataSet.getTextSize());
            labelShape.setTypeface(dataSet.getTypeface());
            labelShape.setColor(dataSet.getValueTextColor());
            labelShape.setOffsetX(textX);
            labelShape.setOffsetY(labelY - fontMetrics.descent);

            // Outside texts are added without any fit test.
            labels.add(labelShape);

            TextShape valueShape = new TextShape();
            valueShape.setAlign(align);
            valueShape.setText(dataSet.getValueFormatter().getFormattedValue(mDataEntry, mDataEntry.getValue()));
            valueShape.setFontSize(dataSet.getTextSize());
            valueShape.setTypeface(dataSet.getTypeface());
            valueShape.setColor(dataSet.getValueTextColor());
            valueShape.setOffsetX(textX);
            valueShape.setOffsetY(labelY - fontMetrics.descent + fontheight / 2);

            labels.add(valueShape);

        } else if (isLabelOutsideSlice) {

            TextShape labelShape = new TextShape();
            labelShape.setAlign(align);
            labelShape.setText(mDataEntry.getLabel());
            labelShape.setFontSize(dataSet.getTextSize());
            labelShape.setTypeface(dataSet.getTypeface());
            labelShape.setColor(dataSet.getValueTextColor());
            labelShape.setOffsetX(textX);
            // A single line moves down by half its height, which puts its baseline at labelY - (ascent
            // + descent) / 2, so the text is centered on the leader line.
            labelShape.setOffsetY(labelY - fontMetrics.descent + fontheight / 2);

            labels.add(labelShape);

        } else if (isValueOutsideSlice) {

            TextShape valueShape = new TextShape();
            valueShape.setAlign(align);
            valueShape.setText(dataSet.getValueFormatter().getFormattedValue(mDataEntry, mDataEntry.getValue()));
            valueShape.setFontSize(dataSet.getTextSize());
            valueShape.setTypeface(dataSet.getTypeface());
            valueShape.setColor(dataSet.getValueTextColor());
            valueShape.setOffsetX(textX);
            valueShape.setOffsetY(labelY - fontMetrics.descent + fontheight / 2);

            labels.add(valueShape);
        }

    }

    /**
     * Keeps the first ceil(labelCount / 2) and the last floor(labelCount / 2) entries in order,
     * dropping the middle ones. Example: 11 entries and labelCount 5 keep indices 0, 1, 2, 9 and
     * 10. labelCount must not exceed the list size or the indices run out of range; callers pass
     * at most the size.
     */
    private static ArrayList keepOuterHalves(ArrayList<DataEntry2> slicesQ, int labelCount) {
        ArrayList<DataEntry2> tempSlice = new ArrayList<>();

        double halfSlice = labelCount / 2.0f;
        int topEntries = (int) Math.ceil(halfSlice);
        int bottomEntries = (int) Math.floor(halfSlice);

        for (int i = 0; i < topEntries; i++) {
            tempSlice.add(slicesQ.get(i));
        }
        for (int i = slicesQ.size() - bottomEntries; i < slicesQ.size(); i++) {
            tempSlice.add(slicesQ.get(i));
        }
        return tempSlice;
    }

    /**
     * Builds a bare arc from the given centre, sweep, rotation, radius and thickness. Callers pass
     * the hole radius or a ring width as thickness and set colour and the remaining properties
     * themselves.
     */
    public static ArcShape createSlice(PointF center, float sweepAngle, float rotationAngle, float radius, float thickness) {
        ArcShape pieSector = new ArcShape();

        pieSector.setSweepAngle(sweepAngle);
        pieSector.setRotation(rotationAngle);
        pieSector.setCenter(center);
        pieSector.setRadius(radius);
        pieSector.setThickness(thickness);

        return pieSector;
    }

    /**
     * Adds an optional offset to a position and places the text there. A null offset counts as
     * zero, and a null labelShape gets a new shape from setLabelPosition. Example: position (200,
     * 300) with offset (0, 11) gives (200, 311).
     */
    public static TextShape placeLabel(TextShape labelShape, Alignment position, Alignment offset) {

        return setLabelPosition(labelShape,
                position.x + (offset != null ? offset.x : 0),
                position.y + (offset != null ? offset.y : 0));
    }

    /**
     * Builds every leader line and label for the slices in pieSectors and sets them as its overlay
     * shapes. A first pass finds each entry's mid-angle, sorts it into a quadrant and detects
     * whether the left or right column overlaps. A second pass places the labels, evenly re-spaced
     * on a side that overflows.
     */
    private static void layoutLabels(PlotChartView plotChartView, ShapeList pieSectors) {

        ArrayList outsideLabels = new ArrayList<>();

        PieOptions mPieoptions = ((PieOptions) plotChartView.getPlotOptions().get(PlotChartView.PlotType.PIE));

        DataSet2 dataSet = null;

        RectF rectF = plotChartView.getViewPortHandler().getContentRect();

        // The same 0.95 factor buildSlices uses, so points computed from this radius lie on the
        // slice rim.
        float radius = Math.min(rectF.width() / 2.0f, rectF.height() / 2.0f)
                * 0.95f;

        // With no PIE data set, dataSet stays null and the next lines throw, which generatePie
        // catches and logs.
        for (DataSet2 ds : plotChartView.getData().getDataSets()) {
            if (ds.renderer == PlotChartView.PlotType.PIE) {
                dataSet = ds;
            }
        }

        boolean isLabelEnabled = mPieoptions.isLabelShown();
        boolean isValueEnabled = dataSet.isDrawValues();
        // The shared paint still holds the data set text size set by buildSlices, so buildSlices
        // must run before this. One label row is this tall, or twice as tall when label and value
        // both go outside.
        float fontheight = Utils.getTextHeight(paint) - paint.descent();

        boolean isLabelOutsideSlice = mPieoptions.labelPosition == PieOptions.LabelPosition.OUTSIDE_SLICE;
        boolean isValueOutsideSlice = mPieoptions.valuePosition == PieOptions.LabelPosition.OUTSIDE_SLICE;

        if(isLabelEnabled && isValueEnabled && isLabelOutsideSlice && isValueOutsideSlice) {
            fontheight *= 2 ;
        }

        // Vertical space for a label column, from the content bottom up to the top offset.
        float bottomOffset = plotChartView.getViewPortHandler().contentBottom() - plotChartView.getViewPortHandler().offsetTop();
        // Rows that fit in one column, truncated. Example: 600 px of space and 30 px rows give 20
        // rows, so halfLabels is 10 per quadrant; a space shorter than one row gives 0.
        int labelCount = (int) (bottomOffset / fontheight);
        int halfLabels = labelCount / 2;

        ArrayList<DataEntry2> slicesQ1 = new ArrayList<>();
        ArrayList<DataEntry2> slicesQ2 = new ArrayList<>();
        ArrayList<DataEntry2> slicesQ3 = new ArrayList<>();
        ArrayList<DataEntry2> slicesQ4 = new ArrayList<>();
        ArrayList<DataEntry2> dataEntriesWithLabels = new ArrayList<>();

        boolean isTopOverflow = false;
        boolean isBottomOverflow = false;
        // Y and x of the last accepted label on either side. A Y of 0 stands for nothing placed
        // yet.
        float lastLabelY = 0f;
        float lastLabelX = 0f;

        // i is the slice index into sliceCumulative and sliceValues and is counted the same way as
        // in buildSlices; dataIndex walks every entry.
        for (int i = 0, dataIndex = 0; dataIndex < dataSet.getEntryCount(); dataIndex++) {
            DataEntry2 dataEntry = dataSet.getEntryAt(dataIndex);
            if (dataEntry.getLabel() != null && !Double.isNaN(dataEntry.getValue())) {
                // hidden entries do not advance the slice index
                if (!dataEntry.visible) {
                    continue;
                }

                // Holds the slice's mid-angle in degrees, 0 to 360, with 0 pointing right and
                // angles growing downward on screen, since y grows down. 0.017453292f converts
                // degrees to radians.
                float startAngle = getMidAngle(i, mPieoptions);
                float pointX = (float) ((rectF.centerX()) + radius * Math.cos(startAngle * 0.017453292f));
                float pointY = (float) ((rectF.centerY()) + radius * Math.sin(startAngle * 0.017453292f));

                // checks whether this label would overlap the last placed one on the same side
                if (lastLabelY != 0f) {
                    // Labels move down on the right side (angle up to 90 or from 270) when
                    // clockwise, and on the left side when counter-clockwise. There, overlap means
                    // the new point is less than one row below the last; on the other sides it
                    // means less than one row above. Example: last Y 200, row 30 and new Y 220 on
                    // a downward side overlap.
                    boolean isOverlapping = mPieoptions.clockwise && ((startAngle <= 90) || (startAngle >= 270)) ? lastLabelY + fontheight > pointY
                            : !mPieoptions.clockwise && !(startAngle <= 90) && !(startAngle >= 270) ? lastLabelY + fontheight > pointY : lastLabelY - fontheight < pointY;
                    // Left side, strictly between 90 and 270. An overlap here, with the last
                    // accepted point left of centre, sets isBottomOverflow. Otherwise the point
                    // becomes the new reference; an overlapping point never replaces it.
                    if (!(startAngle <= 90) && !(startAngle >= 270)) {
                        if (isOverlapping && lastLabelX < rectF.centerX()) {
                            isBottomOverflow = true;
                        } else {
                            lastLabelY = pointY;
                            lastLabelX = pointX;
                        }
                    } else if (isOverlapping && lastLabelX > rectF.centerX()) {
                        isTopOverflow = true;
                    } else {
                        lastLabelY = pointY;
                        lastLabelX = pointX;
                    }
                } else {
                    lastLabelY = pointY;
                    lastLabelX = pointX;
                }

                // Quadrant lists follow angle order. Q4 (270, 360] and Q1 (0, 90] form the right
                // column, and Q2 (90, 180] and Q3 (180, 270] form the left. A mid-angle of exactly
                // 0 matches none of them and gets no label.
                if(startAngle > 270 && startAngle <= 360) {
                    slicesQ4.add(dataEntry);
                }
                if(startAngle > 0 && startAngle <= 90) {
                    slicesQ1.add(dataEntry);
                }
                if(startAngle > 90 && startAngle <= 180) {
                    slicesQ2.add(dataEntry);
                }
                if(startAngle > 180 && startAngle <= 270) {
                    slicesQ3.add(dataEntry);
                }
            }
            // Entries with no label or a NaN value still advance i, as in buildSlices, so i stays
            // an index into sliceCumulative and sliceValues.
            i++;
        }

        int totY4Entries = slicesQ4.size() + slicesQ1.size(); //0-90 Q1 and 270-360 Q4 right side
        // Left-side count. Both totals are taken before any list is trimmed.
        int totY1Entries = slicesQ2.size() + slicesQ3.size();

        // Default spacing splits the height, and a half-circle of 180 degrees, into labelCount
        // rows. Example: 600 px and 20 rows give 30 px and 9 degrees per row.
        float labelHeight = bottomOffset / labelCount;
        float angleHeight = 180f / labelCount;
        float labelHeightLeft = labelHeight;
        float angleHeightLeft = angleHeight;

        // On left overflow, Q2 and Q3 are each brought to at most halfLabels entries. When one is
        // short, entries next to the Q2/Q3 boundary move into it so the column keeps its angle
        // order, and the other list is thinned with keepOuterHalves. Example: halfLabels 10, Q2 6
        // and Q3 15: four entries move from the start of Q3 to the end of Q2, leaving Q3 with 11,
        // trimmed to its first 5 and last 5. In other size combinations both lists stay as they
        // are.
        if (isBottomOverflow) {
            if (slicesQ3.size() > halfLabels && slicesQ2.size() < halfLabels) {

                int diff = halfLabels - slicesQ2.size();

                slicesQ2.addAll(slicesQ2.size(), slicesQ3.subList(0, diff));
                // Clearing the subList view removes those entries from slicesQ3 itself.
                slicesQ3.subList(0, diff).clear();
                slicesQ3 = keepOuterHalves(slicesQ3, Math.min(halfLabels, slicesQ3.size()));

            } else if (slicesQ2.size() > halfLabels && slicesQ3.size() < halfLabels) {

                int diff = halfLabels - slicesQ3.size();
                slicesQ3.addAll(0, slicesQ2.subList(slicesQ2.size() - diff, slicesQ2.size()));
                slicesQ2.subList(slicesQ2.size() - diff, slicesQ2.size()).clear();
                slicesQ2 = keepOuterHalves(slicesQ2, Math.min(halfLabels, slicesQ2.size()));

            } else if (slicesQ3.size() >= halfLabels && slicesQ2.size() >= halfLabels) {

                slicesQ3 = keepOuterHalves(slicesQ3, halfLabels);
                slicesQ2 = keepOuterHalves(slicesQ2, halfLabels);
            }
            // When all the left-side entries fit in the rows, spacing is spread over their count
            // instead. Example: 600 px and 12 entries give 50 px and 15 degrees per label.
            if (totY1Entries <= labelCount) {
                labelHeightLeft = bottomOffset / totY1Entries;
                angleHeightLeft = 180f / totY1Entries;
            }
        }

        float labelHeightRight = labelHeight;
        float angleHeightRight = angleHeight;

        // Right overflow mirrors the left, with Q4 ahead of Q1. Moves take the end of Q4 or the
        // start of Q1, the entries next to the 0-degree boundary.
        if (isTopOverflow) {
            if (slicesQ4.size() > halfLabels && slicesQ1.size() < halfLabels) {
                int diff = halfLabels - slicesQ1.size();

                slicesQ1.addAll(0, slicesQ4.subList(slicesQ4.size() - diff, slicesQ4.size()));
                slicesQ4.subList(slicesQ4.size() - diff, slicesQ4.size()).clear();
                slicesQ4 = keepOuterHalves(slicesQ4, Math.min(halfLabels, slicesQ4.size()));

            } else if (slicesQ1.size() > halfLabels && slicesQ4.size() < halfLabels) {

                int diff = halfLabels - slicesQ4.size();

                slicesQ4.addAll(slicesQ1.subList(0, diff));
                slicesQ1.subList(0, diff).clear();
                slicesQ1 = keepOuterHalves(slicesQ1, Math.min(halfLabels, slicesQ1.size()));

            } else if (slicesQ4.size() >= halfLabels && slicesQ1.size() >= halfLabels) {

                slicesQ4 = keepOuterHalves(slicesQ4, halfLabels);
                slicesQ1 = keepOuterHalves(slicesQ1, halfLabels);
            }
            if (totY4Entries <= labelCount) {
                labelHeightRight = bottomOffset / totY4Entries;
                angleHeightRight = 180f / totY4Entries;
            }
        }

        // Order here matters only for membership; the second pass places labels in entry order.
        dataEntriesWithLabels.addAll(slicesQ4);
        dataEntriesWithLabels.addAll(slicesQ1);
        dataEntriesWithLabels.addAll(slicesQ2);
        dataEntriesWithLabels.addAll(slicesQ3);

        // Leader lines start 70% of the way from the hole edge to the rim, or at 70% of the radius
        // when there is no hole. Example: radius 100 and hole 40 give 82.
        float outerRadius = mPieoptions.holeEnabled ? (radius - PieAnimations.getHoleRadius(plotChartView)) * 0.7f + PieAnimations.getHoleRadius(plotChartView) :
                radius * 0.7f;

        // Metrics of the shared paint at the data set text size, used for every text offset below.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        // i mirrors the first pass, j and leftCount number the labels placed on the right and
        // left, and sectorIndex indexes the arcs built by buildSlices.
        for (int i = 0, dataIndex = 0, leftCount = 0, j = 0, sectorIndex = 0; dataIndex < dataSet.getEntryCount(); dataIndex++) {
            DataEntry2 mDataEntry = dataSet.getEntryAt(dataIndex);
            // Entries with no label or a NaN value made no arc, so only i moves on.
            if (mDataEntry.getLabel() == null || Double.isNaN(mDataEntry.getValue())) {
                i++;
                continue;
            }
            // Hidden entries move no counter, as in buildSlices.
            if (!mDataEntry.visible) {
                continue;
            }

            // Entries thinned out above get no leader or text, inside or outside, but still
            // advance i and sectorIndex.
            if (dataEntriesWithLabels.contains(mDataEntry)) {

                float startAngle = getMidAngle(i, mPieoptions);
                float pointX = (float) ((rectF.centerX()) + outerRadius * Math.cos(startAngle * 0.017453292f));
                float pointY = (float) ((rectF.centerY()) + outerRadius * Math.sin(startAngle * 0.017453292f));
                // Elbow length scales with |sin| of the angle: 0.3 of the radius at 90 or 270
                // degrees, 0.15 at 30, and none at 0 or 180.
                float elbowLength = radius * 0.3f * (float) Math.abs(Math.sin(startAngle * 0.017453292f));
                float x1 = (float) ((rectF.centerX()) + radius * Math.cos(startAngle * 0.017453292f));
                float y1 = (float) ((rectF.centerY()) + radius * Math.sin(startAngle * 0.017453292f));

                float lineEndX;
                float textX;
                Paint.Align align;

                // The right column takes angles above 270 or below 90; exactly 90 or 270 goes
                // left.
                if (startAngle > 270 || startAngle < 90) {

                    // On overflow, the label's rim point and Y no longer follow the slice. The
                    // j-th right label gets row j of labelHeightRight, counted from the top when
                    // clockwise or from the chart bottom when counter-clockwise, and a rim point
                    // at 270 plus j and a half angle steps. Example: clockwise, top offset 10, 30
                    // px rows and j 2 give y1 85.
                    if (isTopOverflow) {

                        elbowLength = radius * 0.3f * (float) Math.abs(Math.sin((270.0f + angleHeightRight * j) * 0.017453292f));
                        x1 = (float) ((rectF.centerX()) + radius * Math.cos((270.0f + angleHeightRight * j + (angleHeightRight / 2)) * 0.017453292f));
                        y1 = !mPieoptions.clockwise ? (float) (plotChartView.getViewPortHandler().getChartHeight() - plotChartView.getViewPortHandler().offsetTop() - j * labelHeightRight - (labelHeightRight / 2)) :
                                (float) ((plotChartView.getViewPortHandler().offsetTop() + j * labelHeightRight) + (labelHeightRight / 2));
                    }

                    // lineEndX is the elbow end and textX is the text anchor 10 px further out. Text is
                    // left-aligned on the right side and right-aligned on the left, so it grows
                    // away from the pie.
                    lineEndX = x1 + elbowLength;
                    textX = lineEndX + 10;
                    align = Paint.Align.LEFT;
                    j++;

                } else {

                    // Left overflow mirrors this: angles step down from 270, and rows are counted
                    // from the bottom when clockwise and from the top otherwise.
                    if (isBottomOverflow) {

                        elbowLength = radius * 0.3f * (float) Math.abs(Math.sin((270.0f - angleHeightLeft * leftCount) * 0.017453292f));
                        x1 = (float) ((rectF.centerX()) + radius * Math.cos((270.0f - angleHeightLeft * leftCount - (angleHeightLeft / 2)) * 0.017453292f));
                        y1 = !mPieoptions.clockwise ? (float) ((plotChartView.getViewPortHandler().offsetTop() + leftCount * labelHeightLeft) + (labelHeightLeft / 2)) :
                                (float) (plotChartView.getViewPortHandler().getChartHeight() - plotChartView.getViewPortHandler().offsetTop() - leftCount * labelHeightLeft - (labelHeightLeft / 2));
                    }

                    lineEndX = x1 - elbowLength;
                    textX = lineEndX - 10;
                    align = Paint.Align.RIGHT;
                    leftCount++;

                }

                if (isLabelOutsideSlice || isValueOutsideSlice) {
                    // Arguments map to the leader start (pointX, pointY), the rim point (x1, y1),
                    // the elbow end x lineEndX, the baseline y1 and the text x textX.
                    addOutsideLabels(mDataEntry, pointX, pointY, x1, y1, lineEndX, y1, textX, align, fontMetrics, plotChartView, outsideLabels);
                }

                // Runs whenever the label or the value is not outside; addInsideLabels itself
                // checks which of them are inside.
                if (!isLabelOutsideSlice || !isValueOutsideSlice) {
                    // Inside anchor radius: midway between hole edge and rim when exploded,
                    // otherwise 60% of the radius. Example: radius 100 and hole 40 give 70, or 60.
                    float fraction = mPieoptions.isExploded() ? (radius + PieAnimations.getHoleRadius(plotChartView)) / 2 : radius * 0.6f;
                    x1 = (float) ((rectF.centerX()) + fraction * Math.cos(startAngle * 0.017453292f));
                    y1 = (float) ((rectF.centerY()) + fraction * Math.sin(startAngle * 0.017453292f));

                    // The arc at sectorIndex belongs to this entry because buildSlices adds one
                    // arc for each entry that sectorIndex counts.
                    addInsideLabels(mDataEntry, x1, y1, fontMetrics, plotChartView, outsideLabels, rectF, (ArcShape) pieSectors.getShapes().get(sectorIndex));
                }

                // outsideLabels also gathers the inside text. The same list is handed over after
                // each labelled entry.
                pieSectors.setOverlayShapes(outsideLabels);
            }
            // sectorIndex counts every visible entry with a label, matching the slices from
            // buildSlices.
            i++;
            sectorIndex++;
        }
    }

    /**
     * Creates one arc per visible entry with a label and a numeric value, in entry order. Each arc
     * is centred on the content rect, with radius 0.95 of its half short side and the hole radius
     * as thickness. Returns an empty list when no data set uses the PIE renderer.
     */
    public static ShapeList buildSlices(PlotChartView plotChartView) {

        ShapeList slices = new ShapeList();
        ArrayList ringShapes = new ArrayList<>();
        ArrayList sliceEntries = new ArrayList<>();
        PieOptions mPieOptions = (PieOptions) plotChartView.getPlotOptions().get(PlotChartView.PlotType.PIE);
        RectF rectF = plotChartView.getViewPortHandler().getContentRect();
        plotChartView.getData().getVisibleEntryCount();
        // Angles come precomputed from PieOptions: sliceValues becomes each arc's rotation and
        // sliceCumulative its sweep, the same pairing getMidAngle reads.
        float[] rotationAngles = mPieOptions.sliceValues;
        float[] sweepAngles = mPieOptions.sliceCumulative;

        float radius = Math.min(rectF.width() / 2.0f, rectF.height() / 2.0f);
        float startAngle = mPieOptions.startAngle;

        DataSet2 dataSet = null;
        for (DataSet2 ds : plotChartView.getData().getDataSets()) {
            if (ds.renderer == PlotChartView.PlotType.PIE) {
                dataSet = ds;
            }
        }

        if (dataSet == null) {
            return new ShapeList();
        }

        ShapeRenderer shapeRenderer = dataSet.getOptions() != null ? dataSet.getOptions().shapeRenderer : null;

        // Sets the shared paint size that layoutLabels and fitsInside measure with; generatePie
        // relies on this running first.
        paint.setTextSize(dataSet.getTextSize());

        for (int i = 0, dataEntryIndex = 0; dataEntryIndex < dataSet.getEntryCount(); dataEntryIndex++) {
            DataEntry2 dataEntry = dataSet.getEntryAt(dataEntryIndex);
            if (dataEntry.getLabel() != null && !Double.isNaN(dataEntry.getValue())) {

                // hidden entries do not advance the slice index
                if (!dataEntry.visible) {
                    continue;
                }

                float centerX = rectF.centerX();
                float centerY = rectF.centerY();

                // sliceCumulative and sliceValues are read at i, so both must reach the index of the
                // last visible entry.
                ArcShape pieSector = createSlice(new PointF(centerX, centerY), sweepAngles[i], rotationAngles[i], radius * 0.95f, PieAnimations.getHoleRadius(plotChartView));

                int color = plotChartView.getEntryColor(dataSet, dataEntry);

                pieSector.setColor(color);
                pieSector.setGradient(null);

                pieSector.setLabel(dataEntry.getLabel());
                pieSector.setValue(dataEntry.getValue());

                pieSector.setStartAngle(startAngle);
                pieSector.setVisible(mPieOptions.clockwise);

                pieSector.setData(dataEntry);

                pieSector.setClockwise(mPieOptions.clockwise);

                // Padding is applied only when the arc's rotation magnitude exceeds it. Example:
                // padding 2 skips an arc whose rotation is 1.5.
                if (Math.abs(pieSector.getRotation()) > mPieOptions.padding) {
                    pieSector.setPadding(mPieOptions.padding);
                }

                // A custom renderer from the data set options, when present, is attached to every
                // arc.
                if (shapeRenderer != null) {
                    pieSector.setRenderer(shapeRenderer);
                }

                sliceEntries.add(pieSector);
            }
            // i advances for entries without a label or value too, keeping it aligned with the
            // angle arrays.
            i++;
        }

        slices.setShapes(sliceEntries);

        return slices;
    }


    /**
     * Rebuilds the pie's shapes in the PIE container. Returns early, leaving the container
     * untouched, when there is no PIE data set or the first one is empty or invalid.
     */
    public static void generatePie(PlotChartView mChartView) {

        HashMap<PlotChartView.PlotType, ShapeContainer> pieContainer = mChartView.getPlotObjects();

        CompositeShape mPieData = (CompositeShape) pieContainer.get(PlotChartView.PlotType.PIE);
        PieOptions mPieOptions = (PieOptions) mChartView.getPlotOptions().get(PlotChartView.PlotType.PIE);
        List pieDataSets = mChartView.getData().getDataSetByType(PlotChartView.PlotType.PIE);

        if (pieDataSets == null || pieDataSets.size() == 0) {
            return;
        }
        DataSet2 dataSet2 = (DataSet2) pieDataSets.get(0);
        if (dataSet2.isEmptyOrInvalid())
            return;

        try {
            // Slices must be built before layoutLabels, which reads the paint size buildSlices
            // sets and indexes this slice list.
            ShapeList pieSectors = buildSlices(mChartView);
            mPieData.setShapes(pieSectors);

            layoutLabels(mChartView, pieSectors);

            RectF rectF = mChartView.getViewPortHandler().getContentRect();
            // Half the shorter side of the content rect, the base size for the extra rings; slices
            // use 0.95 of it.
            float minimumAxisSize = Math.min(rectF.height() / 2.0f, rectF.width() / 2.0f);

            // Shadow: an arc over ringAngle at the full base size with thickness 0.95 of it. It
            // uses the label border colour at alpha 80 of 255 and becomes the bottom layer.
            if (mPieOptions.shadowEnabled) {
                PointF center = new PointF(rectF.centerX(), rectF.centerY());
                ArcShape shadowSlice = createSlice(center, mPieOptions.ringAngle, mPieOptions.ringAngle, minimumAxisSize, minimumAxisSize * 0.95f);

                shadowSlice.setClockwise(true);
                shadowSlice.setStartAngle(mPieOptions.startAngle);
                shadowSlice.setVisible(mPieOptions.clockwise);
                shadowSlice.setColor(mPieOptions.getLabelBorderColor());
                shadowSlice.setAlpha(80);
                mPieData.setBottomLayer(shadowSlice);
            }

            // Label ring: radius of base size times getLabelRadius() and thickness of base size
            // times (getLabelRadius() - 0.05), set as the middle layer. Example: base 200 and
            // label radius 0.6 give 120 and 110.
            if (mPieOptions.labelRingEnabled) {
                PointF center = new PointF(rectF.centerX(), rectF.centerY());
                ArcShape labelRing = createSlice(center, mPieOptions.ringAngle, mPieOptions.ringAngle, minimumAxisSize * mPieOptions.getLabelRadius(), minimumAxisSize * (mPieOptions.getLabelRadius() - 0.05f));

                labelRing.setClockwise(true);
                labelRing.setStartAngle(mPieOptions.startAngle);
                labelRing.setVisible(mPieOptions.clockwise);
                labelRing.setColor(mPieOptions.getLabelBorderColor());
                mPieData.setMiddleLayer(labelRing);
            }

            if (mPieOptions.labelsEnabled) {
                TextShape labelShape;

                // From here on the shared paint holds the centre label's size and typeface;
                // buildSlices resets only the size on the next run.
                paint.setTextSize(Utils.convertTextSize(mPieOptions.labelTextSize));
                paint.setTypeface(mPieOptions.labelTypeface);

                // A plain String is centred using one line's metrics; any other text is laid out
                // with StaticLayout at a fixed width.
                if (mPieOptions.labelText instanceof String) {

                    // An offset of -(ascent + descent) / 2 moves the baseline down so the text's
                    // visual middle sits on the centre. Example: ascent -30 and descent 8 give an
                    // offset of 11.
                    Paint.FontMetrics centerMetrics = paint.getFontMetrics();
                    labelShape = placeLabel(null, new Alignment(rectF.centerX(), rectF.centerY()),
                            new Alignment(0, -(centerMetrics.ascent + centerMetrics.descent) / 2.0f));
                    labelShape.setAlign(Paint.Align.CENTER);
                    labelShape.setText((String) mPieOptions.labelText);

                } else {

                    // Width is labelWidthRatio times twice the base size, passed to StaticLayout
                    // as at least 1 px. Example: base 200 and ratio 0.5 give 200 px.
                    float width = minimumAxisSize * mPieOptions.labelWidthRatio * 2;
                    textPaint.setTextSize(Utils.convertTextSize(mPieOptions.labelTextSize));
                    textPaint.setTypeface(mPieOptions.labelTypeface);

                    StaticLayout layout = new StaticLayout(mPieOptions.labelText, 0, mPieOptions.labelText.length(),
                            textPaint,
                            (int) Math.max(width, 1.0f),
                            Layout.Alignment.ALIGN_NORMAL, 1.0f,
                            0.0f, false);

                    // The anchor is shifted up by half the laid-out height.
                    labelShape = placeLabel(null, new Alignment(rectF.centerX(), rectF.centerY()),
                            new Alignment(0, -(float) layout.getHeight() / 2.0f));

                    labelShape.setStyledText(mPieOptions.labelText);
                    labelShape.setAlign(Paint.Align.CENTER);
                    labelShape.setFixedWidth(width);
                    labelShape.setLayoutAlignment(mPieOptions.labelAlignment);
                }

                labelShape.setTypeface(mPieOptions.labelTypeface);
                labelShape.setColor(mPieOptions.labelTextColor);
                labelShape.setFontSize(Utils.convertTextSize(mPieOptions.labelTextSize));
                mPieData.setTopLayer(labelShape);
            }

            // Centre ring: radius of base size times (getLabelRadius() - 0.05) and thickness 0, in
            // the label colour, set as the upper layer.
            if (mPieOptions.centerRingEnabled) {
                PointF center = new PointF(rectF.centerX(), rectF.centerY());
                ArcShape centerRing = createSlice(center, mPieOptions.ringAngle, mPieOptions.ringAngle, minimumAxisSize * (mPieOptions.getLabelRadius() - 0.05f), 0);

                centerRing.setColor(mPieOptions.getLabelColor());
                centerRing.setStartAngle(mPieOptions.startAngle);
                centerRing.setVisible(mPieOptions.clockwise);
                mPieData.setUpperLayer(centerRing);
            }
        } catch (Exception exc) {
            // Any failure is logged rather than thrown, and shapes already set on mPieData stay in
            // place. A null message is logged as the text null.
            Log.e("generating pie series", String.valueOf(exc.getMessage()), exc);
        }
    }

    /**
     * Creates a TextShape when given null, then sets its offsets to (x, y) and returns it.
     */
    public static TextShape setLabelPosition(TextShape labelShape, float x, float y) {
        if (labelShape == null) {
            labelShape = new TextShape();
        }

        labelShape.setOffsetX(x);
        labelShape.setOffsetY(y);

        return labelShape;
    }

    /**
     * Angle of (x, y) around (cx, cy) in degrees within [0, 360), with screen y growing down.
     * Example: a point straight below the centre gives 90. For a point straight above, atan2 gives
     * -90, and adding 360 then taking the remainder yields 270.
     */
    private static float angleBetween(float x, float y, float cx, float cy) {
        double dx = x - cx, dy = y - cy;
        double angle = Math.atan2(dy, dx); // this is radian

        angle = Math.toDegrees(angle); // convert to degree
        return ((float) angle + 360.0f) % 360.0f;
    }

    /*
    * Method gets midAngle of the slice
    * */
    public static float getMidAngle(int index, PieOptions mPieOptions) {
        // sliceCumulative holds the sweep from startAngle to the slice's end, and sliceValues the
        // slice's own span. The mid-angle is therefore the end minus half the span, or plus half
        // the span when counter-clockwise.
        float sweepAngle = mPieOptions.sliceCumulative[index];
        float rotation = mPieOptions.sliceValues[index];
        float startAngle = mPieOptions.startAngle;
        float endAngle = startAngle + sweepAngle;
        if (!mPieOptions.clockwise) {
            endAngle = (startAngle - sweepAngle);
        }
        // Example: start 0, cumulative 120 and span 60 give 90 when clockwise. Counter-clockwise,
        // the end is -120, giving -90, which wraps to 270.
        float midAngle = (endAngle + (mPieOptions.clockwise ? endAngle - rotation : endAngle + rotation)) / 2;
        // Only one 360 correction is applied, so the result lands in [0, 360] only when the
        // unwrapped value is within one turn of that range.
        if (midAngle > 360) {
            midAngle -= 360;
        } else if (midAngle < 0) {
            midAngle += 360;
        }
        return midAngle;
    }

    /**
     * True when all four corners of the text box lie within the slice's angles. The box is centred
     * horizontally on x1, with its bottom at y1 and its top one text height higher. Only direction
     * from the centre is tested, not distance, so text can extend past the rim or into the hole.
     */
    private static boolean fitsInside(float x1, float y1, RectF rectF, ArcShape pieSector, String text, PieOptions options) {

        float sweepAngle = pieSector.getSweepAngle();
        float rotation = pieSector.getRotation();

        // textBounds is shared and overwritten on every call. The bounds come from the shared
        // paint at its current size.
        paint.getTextBounds(text, 0, text.length(), textBounds);

        // textBounds.width() / 2 is integer division, so an odd width loses half a pixel.
        float angle1 = angleBetween(x1 + textBounds.width() / 2, y1, rectF.centerX(), rectF.centerY());
        float angle2 = angleBetween(x1 + textBounds.width() / 2, y1 - textBounds.height(), rectF.centerX(), rectF.centerY());
        float angle3 = angleBetween(x1 - textBounds.width() / 2, y1 - textBounds.height(), rectF.centerX(), rectF.centerY());
        float angle4 = angleBetween(x1 - textBounds.width() / 2, y1, rectF.centerX(), rectF.centerY());

        return PieAnimations.isAngleWithinSector(angle1, options.startAngle, sweepAngle, rotation, options.clockwise) &&
                PieAnimations.isAngleWithinSector(angle2, options.startAngle, sweepAngle, rotation, options.clockwise) &&
                PieAnimations.isAngleWithinSector(angle3, options.startAngle, sweepAngle, rotation, options.clockwise) &&
                PieAnimations.isAngleWithinSector(angle4, options.startAngle, sweepAngle, rotation, options.clockwise);

    }

}
