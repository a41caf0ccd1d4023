/*
 * Animates a pie chart's arc shapes when entries are shown, added, removed or selected, and
 * computes the slice geometry used to hit-test touches. The show, add and remove paths follow one
 * pattern: keep the shape list as it was, change entry visibility, call chart.updatePlot(false) to
 * rebuild the shapes, then pair old and new shapes and animate the "absoluteAngle" and
 * "sliceAngle" properties from old values to new ones. Touch and the shape list are switched off
 * while shapes move and switched back on in end listeners. computeSliceAngles fills
 * PieOptions.sliceValues and sliceCumulative, which getEntryIndexAtAngle searches, while
 * angleFromCenter and distanceFromCenter turn touch points into polar terms. Selection moves slice
 * centers out along their mid angle or back to the content center.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.RectF;

import chart.evaluator.CenterEvaluator;
import chart.options.PieOptions;
import chart.render.Alignment;
import chart.render.Utils;
import chart.view.PlotChartView;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.CompositeShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class PieAnimations {

    /**
     * Holds the animator last started by animateSlicePositionSwap; each call replaces the
     * reference without cancelling the earlier animator.
     */
    private static ValueAnimator moveAnimator;
    /**
     * Holds the animator last started by animateSliceCenter; each call replaces it.
     */
    private static ObjectAnimator pointAnimator;
    /**
     * Holds the animator last started by animateSliceCenterWithReset; each call replaces it.
     */
    private static ObjectAnimator pointAnimatorWithListener;

    /**
     * Adds an end listener to mainAnimator that reports the entries to the chart's action listener
     * as deleted or added, depending on isDelete, and then reports a null selection. Nothing is
     * reported when no action listener is set.
     */
    public static void addEntryChangeListener(final PlotChartView chart, Animator mainAnimator, final List entries, final boolean isDelete) {
        mainAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(chart.getChartActionListener() != null ) {
                    if(isDelete) {
                        chart.getChartActionListener().onEntryDeleted(chart,entries, null, false);
                    } else {
                        chart.getChartActionListener().onEntryAdded(chart,entries, null, false);
                    }
                    // The null selection is reported after every add or delete callback, so
                    // listeners learn the selection is cleared once the slices have settled.
                    chart.getChartActionListener().onValueSelected(chart,null);
                }
            }
        });
    }

    //Animates the showing up of 1 or more entries(slices) by rotation
    public static void animateEntriesShown(final PlotChartView chart, final List entries, long duration) {
        // Returns without changing visibility or touch state when no pie composite or shape list
        // exists yet.
        CompositeShape compositeShape = (CompositeShape) chart.getPlotObjects().get(PlotChartView.PlotType.PIE);
        if (compositeShape == null || compositeShape.getShapeList() == null ||
                compositeShape.getShapeList().getShapes() == null) {
            return;
        }

        // Touch stays off until the redraw animator's end listener below turns it back on.
        chart.setTouchEnabled(false);

        // Taken before updatePlot so the old sweep and rotation values can serve as animation
        // start values for the rebuilt shapes.
        List<ArcShape> preShapes = compositeShape.getShapeList().getShapes();
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            DataEntry2 entry = (DataEntry2) iterator.next();
            entry.visible = true;
        }
        // Rebuilds the shapes with the newly visible entries. The shape list is checked again
        // afterwards because the rebuild may leave it empty.
        chart.updatePlot(false);
        if (compositeShape.getShapeList() == null || compositeShape.getShapeList().getShapes() == null) {
            return;
        }

        List<ArcShape> currentShapes = compositeShape.getShapeList().getShapes();

        compositeShape.getShapeList().setEnabled(false);
        int i = 0;
        int j = 0;
        List<Animator> objectAnimators = new java.util.ArrayList<>();
        List<ArcShape> toAdd = new java.util.ArrayList<>();

        // Merges two walks: i steps through the rebuilt shapes and j through the old ones. A new
        // shape whose data is the same object as the old shape at j is matched, and j moves on.
        // Any other new shape belongs to a just-shown entry. Example: old [A,C] and new [A,B,C]
        // give i=0 A matched (j=1), i=1 B unmatched (middle branch), i=2 C matched against old C.
        for (i = 0; i < currentShapes.size(); i++) {

            ArcShape currentShape = currentShapes.get(i);
            ArcShape preShape = null;

            if(j < preShapes.size()) {
                preShape = preShapes.get(j);
            }

            // Matching uses reference identity (==) on the data, so only the same entry object
            // counts as unchanged.
            if(j < preShapes.size() && preShape.getData() == currentShape.getData()) {
                ObjectAnimator oa;
                // ObjectAnimator sets "absoluteAngle" and "sliceAngle" through the shape's setters
                // by reflection; here they move from the old shape's sweep and rotation to the new
                // one's.
                oa = ObjectAnimator.ofPropertyValuesHolder(currentShape,
                        PropertyValuesHolder.ofFloat("absoluteAngle", preShape.getSweepAngle(), currentShape.getSweepAngle()),
                        PropertyValuesHolder.ofFloat("sliceAngle", preShape.getRotation(), currentShape.getRotation()));
                objectAnimators.add(oa);
                j++;
            } else {
                //currentShape is added
                if(i  == 0) {
                    // A newly shown first slice grows from zero: its absolute angle runs from 0 to
                    // its sweep and its slice angle from 0 to its rotation.
                    float endangle = currentShape.getRotation();
                    float rotateStartAngle = 0f;
                    float rotateEndAngle = endangle;

                    ObjectAnimator oa;
                    oa = ObjectAnimator.ofPropertyValuesHolder(currentShape,
                            PropertyValuesHolder.ofFloat("absoluteAngle", 0f,currentShape.getSweepAngle()),
                            PropertyValuesHolder.ofFloat("sliceAngle", rotateStartAngle, rotateEndAngle));
                    objectAnimators.add(oa);

                } else if (i == (currentShapes.size() - 1)) {
                    //last shape should be rotated back to its end
                    ArcShape lastShape = (ArcShape) currentShapes.get(i);
                    // A newly shown last slice keeps its rebuilt absolute angle and only opens its
                    // slice angle from 0.
                    ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(lastShape,
                            PropertyValuesHolder.ofFloat("sliceAngle", 0f, lastShape.getRotation()));
                    objectAnimators.add(oa);

                    //Pending shapes move from the last shape's absolute angle to their own
                    for(ArcShape pendingShape:toAdd) {
                        // Each pending shape slides its absolute angle from the last shape's value
                        // to its own while its slice angle opens from 0.
                        float startAngle=lastShape.getSweepAngle();
                        float endAngle=pendingShape.getSweepAngle();
                        ObjectAnimator oa2;
                        oa2 = ObjectAnimator.ofPropertyValuesHolder(pendingShape,
                                PropertyValuesHolder.ofFloat("absoluteAngle", startAngle, endAngle),
                                PropertyValuesHolder.ofFloat("sliceAngle", 0f, pendingShape.getRotation()));
                        objectAnimators.add(oa2);
                    }
                } else if (preShape !=null || j<preShapes.size()) {
                    ObjectAnimator oa;
                    oa = ObjectAnimator.ofPropertyValuesHolder(currentShape,
                            PropertyValuesHolder.ofFloat("absoluteAngle", preShape.getSweepAngle() - preShape.getRotation(), currentShape.getSweepAngle()),
                            PropertyValuesHolder.ofFloat("sliceAngle", 0f, currentShape.getRotation()));
                    objectAnimators.add(oa);
                } else {
                    // This branch is reached only after the old shapes run out. Every later index
                    // is then unmatched, so the last index always reaches the last-shape branch
                    // above, which animates these pending shapes.
                    toAdd.add((ArcShape) currentShapes.get(i));
                }

            }
        }

        // The redraw animator runs in the same set. Its start listener keeps interaction off and
        // its end listener turns touch and the shape list back on.
        Animator redrawAnimator = FunnelAnimator.createInvalidateAnimator(chart);
        redrawAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                chart.setTouchEnabled(false);
                compositeShape.getShapeList().setEnabled (false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                chart.setTouchEnabled(true);
                compositeShape.getShapeList().setEnabled(true);
            }
        });
        objectAnimators.add(redrawAnimator);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimators);
        // AnimatorSet.setDuration gives every child, the redraw animator included, this same
        // duration.
        animatorSet.setDuration(duration);
        // The shown entries are reported as added once the whole set ends.
        addEntryChangeListener(chart, animatorSet, entries, false);
        animatorSet.start();
    }

    /**
     * Animates a single newly visible entry, pairing old and new shapes with the same walk as
     * animateEntriesShown, but with a fixed 400 ms per animator and no pending-shape list.
     */
    public static void animateEntryAdded(final PlotChartView chart, final DataEntry2 dataEntry) {

        CompositeShape compositeShape = (CompositeShape) chart.getPlotObjects().get(PlotChartView.PlotType.PIE);
        if (compositeShape == null || compositeShape.getShapeList() == null ||
                compositeShape.getShapeList().getShapes() == null) {
            return;
        }

        List<ArcShape> preShapes = compositeShape.getShapeList().getShapes();
        dataEntry.visible = true;
        chart.updatePlot(false);
        if (compositeShape.getShapeList() == null || compositeShape.getShapeList().getShapes() == null) {
            return;
        }

        List<ArcShape> currentShapes = compositeShape.getShapeList().getShapes();

        compositeShape.getShapeList().setEnabled(false);
        int i;
        int j = 0;
        // One slot per rebuilt shape; every branch below fills slot i, so no slot is left null.
        ObjectAnimator[] objectAnimators = new ObjectAnimator[currentShapes.size()];

        for (i = 0; i < currentShapes.size(); i++) {

            ArcShape currentShape = currentShapes.get(i);
            ArcShape preShape = null;

            if(j < preShapes.size()) {
                preShape = preShapes.get(j);
            }

            if(j < preShapes.size() && preShape.getData() == currentShape.getData()) {
                // A matched slice animates from its old sweep and rotation to its new ones.
                objectAnimators[i] = createSliceAnimator(preShape, currentShape);
                objectAnimators[i].setDuration(400);
                j++;
            } else {
                //currentShape is added
                if(i  == 0) {
                    // A new first slice grows from zero in both properties.
                    float endangle = currentShape.getRotation();
                    float rotateStartAngle = 0f;
                    float rotateEndAngle = endangle;

                    ObjectAnimator oa;
                    oa = ObjectAnimator.ofPropertyValuesHolder(currentShape,
                            PropertyValuesHolder.ofFloat("absoluteAngle", 0f,currentShape.getSweepAngle()),
                            PropertyValuesHolder.ofFloat("sliceAngle", rotateStartAngle, rotateEndAngle));
                    oa.setDuration(400);
                    objectAnimators[i] = oa;
                } else if (i == (currentShapes.size() - 1)) {
                    //last shape should be rotated back to its end
                    ArcShape lastShape = (ArcShape) currentShapes.get(i);
                    // A new last slice only opens its slice angle from 0 to its rotation.
                    ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(lastShape,
                            PropertyValuesHolder.ofFloat("sliceAngle", 0f, lastShape.getRotation()));
                    oa.setDuration(400);
                    objectAnimators[i] = oa;
                } else {
                    // A new middle slice starts from the old shape at j, at its sweep minus its
                    // rotation, as in animateEntriesShown.
                    ObjectAnimator oa;
                    oa = ObjectAnimator.ofPropertyValuesHolder(currentShape,
                            PropertyValuesHolder.ofFloat("absoluteAngle", preShape.getSweepAngle() - preShape.getRotation(), currentShape.getSweepAngle()),
                            PropertyValuesHolder.ofFloat("sliceAngle", 0f, currentShape.getRotation()));
                    oa.setDuration(400);
                    objectAnimators[i] = oa;
                }

            }
        }

        // All animators share the 400 ms duration and start together, so invalidating on the first
        // one's updates redraws every frame for the whole set.
        objectAnimators[0].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                chart.invalidate();
            }
        });


        // When the first animator ends, touch and the shape list are turned back on and the single
        // entry is reported as added. Unlike addEntryChangeListener, no null selection is reported
        // here.
        objectAnimators[0].addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                chart.setTouchEnabled(true);
                compositeShape.getShapeList().setEnabled(true);
                List entries = new java.util.ArrayList();
                entries.add(dataEntry);
                if(chart.getChartActionListener() != null ) {
                    chart.getChartActionListener().onEntryAdded(chart, entries, null, false);
                }
            }
            @Override
            public void onAnimationStart(Animator animation) {
                chart.setTouchEnabled(false);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimators);
        animatorSet.start();
    }

    /**
     * Scales a value to its share of total times radius, with NaN counted as 0. Example: value 25,
     * total 100 and radius 200 give 50.
     */
    private static float normalizedValue ( double value, double total, double radius) {
        if (Double.isNaN(value)) {
            value = 0d;
        }
        double normalizedValue = value / total;
        float normalizedRadius = (float) (normalizedValue * radius);
        return normalizedRadius;
    }

    /**
     * Rebuilds sliceValues, each visible slice's share of the total scaled by pieOptions.radius,
     * and sliceCumulative, the running end of each slice, in visible order across every pie
     * dataset. Returns without change when there are no pie options.
     */
    public static void computeSliceAngles(final PlotChartView chart) {
        ChartData chartData = chart.getData();
        PieOptions pieOptions = (PieOptions) chart.getPlotOptions().get(PlotChartView.PlotType.PIE);
        if(pieOptions == null) {
            return;
        }
        List<DataSet2> mDataSets= chartData.getDataSetByType(PlotChartView.PlotType.PIE);

        // Counts visible entries, not datasets; this count sizes both arrays.
        int dataSetCount = 0;
        for (DataSet2 set : mDataSets) {
            dataSetCount += set.getVisibleCount();
        }
        // Arrays are reallocated only when the visible count changes. Otherwise they are zeroed so
        // values from an earlier pass do not carry over.
        if (pieOptions.sliceValues.length != dataSetCount) {
            pieOptions.sliceValues = new float[dataSetCount];
        } else {
            for (int i = 0; i < dataSetCount; i++) {
                pieOptions.sliceValues[i] = 0f;
            }
        }
        if (pieOptions.sliceCumulative.length != dataSetCount) {
            pieOptions.sliceCumulative = new float[dataSetCount];
        } else {
            for (int i = 0; i < dataSetCount; i++) {
                pieOptions.sliceCumulative[i] = 0f;
            }
        }
        // The total comes from getTotalAbsoluteValue, which sums only the first pie dataset.
        double maxVal = getTotalAbsoluteValue(chart);


        // A minimum slice size is enforced only when it is nonzero and every slice at that minimum
        // still fits in the radius. Example: 5 slices with minimum 20 and radius 360 need 100,
        // which is at most 360, so the minimum applies.
        boolean applyMinSliceValue = (pieOptions.minSliceValue !=0
                            &&
                            (dataSetCount * pieOptions.minSliceValue)<= (pieOptions.radius) );

        float[] tempSliceValues = null;
        float totalAdjustment = 0;
        float totalAddup = 0;

        if(applyMinSliceValue) {
            tempSliceValues = new float[pieOptions.sliceValues.length];
        }

        double diff;
        int k = 0;
        for (int j = 0; j < mDataSets.size(); j++) {
            DataSet2 dataSet = mDataSets.get(j);
            for (int i = 0; i < dataSet.getEntryCount(); i++) {
                DataEntry2 dataEntry = dataSet.getEntryAt(i);
                // Null or hidden entries are skipped without using a slot.
                if (dataEntry == null || !dataEntry.visible) {
                    continue;
                }
                // A visible entry with no shape still uses slot k, but its value and cumulative
                // stay 0.
                if(dataSet.getEntryAt(i).getShape() == null) {
                    k++;
                    continue;
                }
                double value = dataSet.getEntryAt(i).getValue();
                value = Math.abs(value);
                // Slices are sized by absolute value, so negative entries take the same room as
                // positive ones.
                float sliceVal = normalizedValue(value, maxVal, pieOptions.radius);
                if(applyMinSliceValue) {
                    // Slices at or below the minimum are raised to it, and the amount added goes
                    // into totalAdjustment. Larger slices add their excess over the minimum to
                    // totalAddup, which later spreads the adjustment.
                    diff =  (sliceVal -  pieOptions.minSliceValue);
                    if(diff <= 0) {
                        tempSliceValues[k] = pieOptions.minSliceValue;
                        totalAdjustment += -diff;
                    } else {
                        tempSliceValues[k] = sliceVal;
                        totalAddup += diff;
                    }
                }
                pieOptions.sliceValues[k] = sliceVal;
                // The cumulative end is found by searching back for the nearest slot with a
                // positive cumulative, which passes over the zero slots of shapeless entries. If
                // none is found down to slot 0, the slice's own value is used. Example: values
                // [30, 0 (shapeless), 20] give cumulative [30, 0, 50].
                if (k != 0) {
                    float nearestNeighbourSum;
                    for (int m = k-1 ; m >= 0; m--) {
                        if(pieOptions.sliceCumulative[m] > 0) {
                            nearestNeighbourSum = pieOptions.sliceCumulative[m];
                            pieOptions.sliceCumulative[k] = nearestNeighbourSum + pieOptions.sliceValues[k];
                            break;
                        } else if(m == 0) {
                            pieOptions.sliceCumulative[k] = pieOptions.sliceValues[k];
                        }
                    }
                } else {
                    pieOptions.sliceCumulative[k] = sliceVal;
                }
                k++;
            }
        }
        // Takes the room given to raised slices from the larger ones, in proportion to each one's
        // excess over the minimum, and then rebuilds the cumulative ends as a plain running sum.
        if(applyMinSliceValue) {
            float newVal;
            for ( int i = 0; i < dataSetCount; i++) {
                newVal = tempSliceValues[i];
                // Example with minimum 20 and raw values [10, 80, 50]: the temporary values are
                // [20, 80, 50], totalAdjustment is 10 and totalAddup is 60+30=90. The result is
                // 20, 80-(60/90)*10≈73.33 and 50-(30/90)*10≈46.67, which keeps the total of 140.
                tempSliceValues[i] = newVal - ((newVal -   pieOptions.minSliceValue )/ totalAddup) * totalAdjustment;
                if( i == 0) {
                    pieOptions.sliceCumulative[i] = tempSliceValues[i];
                } else {
                    pieOptions.sliceCumulative[i] =  pieOptions.sliceCumulative[i-1]  + tempSliceValues[i];
                }
            }
            pieOptions.sliceValues = tempSliceValues;
        }
    }

    /**
     * Returns the straight-line distance from a point to the center of the chart viewport bounds.
     */
    public static float distanceFromCenter(PlotChartView chart, float posX, float posY) {
        Alignment rect = ChartAnimationUtils.getChartViewPortBounds(chart);
        float centerX = rect.centerX;
        float deltaX = 0f;
        if (posX > centerX) {
            deltaX = posX - centerX;
        } else {
            deltaX = centerX - posX;
        }
        float centerY = rect.centerY;
        float deltaY = 0f;
        if (posY > centerY) {
            deltaY = posY - centerY;
        } else {
            deltaY = centerY - posY;
        }
        float centerDistance = (float) Math.sqrt(Math.pow(deltaX, 2.0) + Math
                .pow(deltaY, 2.0));
        // The Alignment is recycled only after both center coordinates have been read, so it must
        // not be used after this call.
        Alignment.recycle(rect);
        return centerDistance;
    }

    /**
     * Returns the angle of a point about the viewport center, measured clockwise from the positive
     * x axis in screen coordinates, where y grows downward. Traced results: right of center gives
     * 360, below gives 90, left gives 180 and above gives 270.
     */
    public static float angleFromCenter(PlotChartView chart, float posX, float posY) {
        Alignment rect = ChartAnimationUtils.getChartViewPortBounds(chart);
        float centerX = rect.centerX;
        float centerY = rect.centerY;
        double deltaX = posX - centerX;
        double deltaY = posY - centerY;
        double tempDistance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        // acos of deltaY over the distance gives the angle from the downward y axis, in the range
        // 0 to 180. A point exactly at the center divides 0 by 0 and gives NaN.
        double tempDegree = Math.acos(deltaY / tempDistance);
        float sliceAngle = 0f;
        sliceAngle = (float) Math.toDegrees(tempDegree);
        // acos cannot tell left from right, so points on the right are mirrored to 180..360.
        if (posX > centerX) {
            sliceAngle = 360f - sliceAngle;
        }
        // Shifts the zero direction from straight down to the right. One wrap is enough because
        // the value before the shift is at most 360.
        sliceAngle = sliceAngle + 90f;
        if (sliceAngle > 360) {
            sliceAngle = sliceAngle - 360;
        }
        Alignment.recycle(rect);
        return sliceAngle;
    }

    /**
     * Returns a new point at the rectangle's center, used as the rest position of an unselected
     * slice's center.
     */
    private static PointF centerOf(RectF rect) {
        return new PointF(rect.centerX(), rect.centerY());
    }

    /**
     * Returns the point at distance dist from the rectangle's center at deg degrees. 0.017453292
     * is π/180. Because screen y grows downward, 90 degrees lies below the center. Example: deg 90
     * and dist 40 give (centerX, centerY+40).
     */
    private static PointF pointOnCircle(RectF rect, float deg, float dist) {
        double radian = deg * 0.017453292F;
        float posX = (float)(dist * Math.cos(radian));
        float posY = (float)(dist * Math.sin(radian));
        PointF point = new PointF(rect.centerX() + posX, rect.centerY() + posY);
        return point;
    }

    /**
     * Returns the index, within the first pie dataset, of the slice covering the angle, or -1 when
     * there are no pie options or no cumulative end lies beyond the angle.
     */
    public static int getEntryIndexAtAngle(final PlotChartView chart, float angle) {
        PieOptions pieOptions = (PieOptions) chart.getPlotOptions().get(PlotChartView.PlotType.PIE);
        if (pieOptions == null) {
            return -1;
        }

        // Makes the angle relative to the chart's rotation offset before it is compared with the
        // cumulative ends.
        angle = Utils.normalizeAngle(angle - pieOptions.rotationOffset);
        // For counterclockwise charts the angle is mirrored, so it can be compared with ends laid
        // out in the clockwise sense.
        if( !pieOptions.clockwise ) {
            angle = 360f - angle;
        }

        ArrayList<DataSet2> dataSets = chart.getData().getDataSetByType(PlotChartView.PlotType.PIE);
        DataSet2 dataSet = dataSets.get(0);

        int i = 0;
        int j = 0;
        // The first slot whose cumulative end exceeds the angle is the slice hit. The angle is
        // compared directly with the stored cumulative values.
        for (i = 0; i<pieOptions.sliceCumulative.length; i++) {
            float endAngle = pieOptions.sliceCumulative[i];
            if (endAngle >= 0 && endAngle > angle) {
                //found
               for (j = 0; j< dataSet.getEntryCount(); j++) {
                   // Converts the visible slot i to a dataset index by counting visible entries
                   // down. Example: visibility [T,F,T,T] with i=2 returns 3, the third visible
                   // entry.
                   DataEntry2 entry = dataSet.getEntryAt(j);
                   if (entry.visible) {
                       // The post-decrement both tests the count and uses it up; hidden entries
                       // leave i unchanged.
                       if (i-- == 0) {
                           return j;
                       }
                   }
               }
               return -1;
            }
        }
        return -1;
    }

    /**
     * Returns the circle radius times the options' label-radius factor when the hole is enabled,
     * otherwise 0.
     */
    public static float getHoleRadius(final PlotChartView chart) {
        float radius = getCircleRadius(chart);
        PieOptions pieOptions = (PieOptions) chart.getPlotOptions().get(PlotChartView.PlotType.PIE);
        if( pieOptions.holeEnabled ) {
            return radius*pieOptions.getLabelRadius();
        }
        else {
            return 0f;
        }
    }

    /**
     * Returns the middle of the arc currently drawn. Clockwise, the drawn part runs from end minus
     * rotation to end, where end is start plus sweep. Counterclockwise, end is start minus sweep
     * and the drawn part reaches end plus rotation. The local sweepAngle holds that other
     * boundary, not a sweep.
     */
    public static float getSliceMidAngle(ArcShape arcShape) {

        float absSweepAngle = arcShape.getSweepAngle(),
                sweepAngle, start = arcShape.getStartAngle(),
                end = start + arcShape.getSweepAngle(),
                rotation = arcShape.getRotation();

        if(arcShape.isClockwise()) {
            sweepAngle = end - rotation;
        } else {
            end = start - absSweepAngle;
            sweepAngle = end + rotation;
        }

        // Clockwise example: start 0, sweep 90 and rotation 90 give end 90, other boundary 0 and
        // middle 45. Counterclockwise with the same inputs gives end -90, other boundary 0 and
        // middle -45, which wraps to 315.
        float midAngle = (end + sweepAngle)/2f;

        if(midAngle > 360f) {
            midAngle = midAngle - 360f;
        } else if (midAngle < 0) {
            midAngle += 360f;
        }
        return midAngle;

    }

    /**
     * Returns half the smaller side of the content rectangle. Example: 800×600 gives 300.
     */
    public static float getCircleRadius(PlotChartView chart) {
        RectF rect = chart.getViewPortHandler().getContentRect();
        float radius = Math.min(rect.width()/2f, rect.height()/2f) ;
        return radius;
    }

    /**
     * Builds an animator moving currentShape's absolute angle and slice angle from preShape's
     * sweep and rotation to its own. No duration is set, so the caller or an enclosing set
     * supplies it.
     */
    public static ObjectAnimator createSliceAnimator(ArcShape preShape, ArcShape currentShape) {
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(currentShape,
                PropertyValuesHolder.ofFloat("absoluteAngle", preShape.getSweepAngle(), currentShape.getSweepAngle()),
                PropertyValuesHolder.ofFloat("sliceAngle", preShape.getRotation(), currentShape.getRotation()));
        return oa;
    }

    /**
     * Sums the absolute values of entries in the first pie dataset only, skipping hidden entries,
     * entries without a shape and NaN values. Returns 0 when no pie dataset list exists.
     */
    public static float getTotalAbsoluteValue(PlotChartView chart) {
        float total = 0;
        List<DataSet2> mDataSets= chart.getData().getDataSetByType(PlotChartView.PlotType.PIE);

        if( mDataSets == null ) {
            return 0;
        }

        DataSet2 dataSet = mDataSets.get(0);

        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            DataEntry2 entry = dataSet.getEntryAt(i);
            double value = entry.getValue();
            //Compute total value of slices which are just visible.
            if ( !entry.visible || entry.getShape() == null || Double.isNaN(value) ) {
                continue;
            }

            total += Math.abs(value);
        }

        return total;
    }

    public static void animateEntrySelection(final PlotChartView chart, List entries) {

        // A null list clears the selection: the last selected slice's center animates back to the
        // content center over 300 ms before the selection is cleared and the chart redrawn.
        if (entries == null) {
            //Put back previous value to center
            if (chart.getLastSelectedEntries() != null && !chart.getLastSelectedEntries().isEmpty()) {
                animateSliceCenterWithReset(chart, (ArcShape)chart.getShapeForEntry(chart.getLastSelectedEntries().get(0)), centerOf(chart.getViewPortHandler().getContentRect()), 300);
            }
            chart.selectEntries(null);
            chart.invalidate();
            return;
        }

        PointF pointOnCircle;

        // Every listed entry's slice is pushed 40 units out from the content center along its mid
        // angle.
        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
            DataEntry2 entry = (DataEntry2) iterator.next();
            ArcShape arcShape = (ArcShape) chart.getShapeForEntry(entry);
            float midAngle = getSliceMidAngle(arcShape);
            pointOnCircle = pointOnCircle(chart.getViewPortHandler().getContentRect(), midAngle, 40);

            // When there is an earlier selection, its first slice returns to the center while the
            // new slice moves out, both in one animation.
            if(chart.getLastSelectedEntries() != null ) {
                ArcShape lastHighlighted = (ArcShape)chart.getShapeForEntry(chart.getLastSelectedEntries().get(0));
                animateSlicePositionSwap(chart, lastHighlighted, arcShape, centerOf(chart.getViewPortHandler().getContentRect()), pointOnCircle, 300);
            } else {
                // With no earlier selection, only the new slice moves out.
                animateSliceCenter(chart, arcShape, pointOnCircle, 300);
            }
        }
        // The selection is recorded at once while the animations are still running.
        chart.selectEntries(entries);
        chart.invalidate();
    }

    /**
     * Tests whether an angle lies on the arc currently drawn for a sector with the given start,
     * sweep and rotation. The arc's two ends are worked out for the drawing direction and brought
     * into [0,360) before a range test that handles wrapping past 0.
     */
    public static boolean isAngleWithinSector(float angle, float startAngle, float sweepAngle, float rotation, boolean clockwise) {

        //normalize
        if(angle > 360) {
            // Only angles above 360 are reduced, so 360 itself stays as it is.
            angle = angle % 360;
        }

        boolean isBetweenSector = false;
        float endAngle = startAngle + sweepAngle;

        // Clockwise, the drawn arc begins at end minus rotation. Example: start 300, sweep 90 and
        // rotation 90 give end 390 and a drawn start of 300.
        float actualStartAngle = (endAngle - rotation) % 360f;
        if( !clockwise ) {
            // Counterclockwise, the drawn start is start minus the undrawn part, sweep minus
            // rotation.
            actualStartAngle = startAngle - (sweepAngle - rotation);
        }

        if( actualStartAngle < 0 ) {
            actualStartAngle += 360f;
            actualStartAngle = actualStartAngle % 360f;
        }

        // Clockwise, the drawn end is start plus sweep reduced mod 360; in the example above 390
        // becomes 30.
        float actualEndAngle = endAngle % 360f;
        if ( !clockwise ) {
            // Counterclockwise, the drawn end lies rotation degrees before the drawn start.
            actualEndAngle = actualStartAngle - rotation;
        }

        if( actualEndAngle < 0 ) {
            actualEndAngle += 360f;
            actualEndAngle = actualEndAngle % 360f;
        }

        // For clockwise arcs with positive rotation, a start above the end means the arc crosses
        // 0. The example start 300 and end 30 accepts 300..360 and 0..30, so 10 is inside.
        if( clockwise ) {
            if( rotation >= 0 ) {
                if( actualStartAngle > actualEndAngle ) {
                    isBetweenSector = (( angle >= actualStartAngle ) && ( angle <= 360f) ) || ((angle >= 0f) && (angle <= actualEndAngle));
                } else {
                    isBetweenSector =  (angle >= actualStartAngle && angle <=actualEndAngle);
                }
            } else {
                // A negative rotation runs the arc backwards from its start. When that passes
                // below 0, the range becomes 0..start together with temp+360..360.
                if( actualStartAngle >= 0 ) {
                    float temp = (actualStartAngle + rotation);
                    if ( temp < 0 ) {
                        isBetweenSector = (angle >= 0 && angle <= actualStartAngle) || angle >= (temp + 360);
                    } else {
                        isBetweenSector =  (angle <= actualStartAngle && angle >=actualEndAngle);
                    }
                } else {
                    isBetweenSector =  (angle <= actualStartAngle && angle >=actualEndAngle);
                }
            }
        } else {
            // Counterclockwise arcs mirror the clockwise cases with the sign of rotation swapped.
            // Example: start 90, sweep 90 and rotation 90 give drawn start 90 and drawn end 0, so
            // angles 0..90 match.
            if( rotation < 0 ) {
                if( actualStartAngle > actualEndAngle ) {
                    isBetweenSector = (( angle >= actualStartAngle ) && ( angle <= 360f) ) || ((angle >= 0f) && (angle <= actualEndAngle));
                } else {
                    isBetweenSector =  (angle >= actualStartAngle && angle <=actualEndAngle);
                }
            } else {
                if( actualStartAngle >= 0 ) {
                    float temp = (actualStartAngle - rotation);
                    if ( temp < 0 ) {
                        isBetweenSector = (angle >= 0 && angle <= actualStartAngle) || angle >= (temp + 360);
                    } else {
                        isBetweenSector =  (angle <= actualStartAngle && angle >=actualEndAngle);
                    }
                } else {
                    isBetweenSector =  (angle <= actualStartAngle && angle >=actualEndAngle);
                }
            }
        }
        return isBetweenSector;
    }

    //Method to be used to animate the removal of 1 or more entries(slice) at a time
    public static void animateEntriesRemoval(final PlotChartView chart, final List entries, long duration) {
        // Counts the visible entries of the first dataset to decide whether any slice will remain
        // after the removal.
        int dataSetCount = chart.getData().getDataSetByIndex(0).getVisibleCount();

        // When slices remain, the pie reflows: the shapes whose data is among the entries are
        // collected and handed to animateEntryRemovalWithReflow.
        if ((dataSetCount - entries.size()) > 0) {

            List<ArcShape> toRemove = new ArrayList<ArcShape>();

            //Some slices remain, so the pie chart reflows around the removed ones
            CompositeShape compositeShape = (CompositeShape) chart.getPlotObjects().get(PlotChartView.PlotType.PIE);
            // Returns without change when no pie shapes exist.
            if (compositeShape == null || compositeShape.getShapeList() == null ||
                    compositeShape.getShapeList().getShapes() == null) {
                return;
            }
            chart.setTouchEnabled(false);

            for (ArcShape shape : (List<ArcShape>) compositeShape.getShapeList().getShapes()) {
                if (entries.contains(shape.getData())) {
                    toRemove.add(shape);
                }
            }
            animateEntryRemovalWithReflow(chart, toRemove, duration);
            return;
        }

        // Otherwise every slice goes, so all shapes collapse in place with no reflow.
        AnimatorSet mainAnimator = new AnimatorSet();
        List<Animator> objectAnimators = new java.util.ArrayList<>();

        CompositeShape compositeShape = (CompositeShape) chart.getPlotObjects().get(PlotChartView.PlotType.PIE);
        if (compositeShape == null || compositeShape.getShapeList() == null ||
                compositeShape.getShapeList().getShapes() == null) {
            return;
        }
        chart.setTouchEnabled(false);
        List<ArcShape> shapes = compositeShape.getShapeList().getShapes();
        
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            DataEntry2 entry = (DataEntry2) iterator.next();
            // Entries are hidden now, but updatePlot runs only at the end, so the old shapes stay
            // drawn while they collapse.
            entry.visible = false;
        }

        for (ArcShape shape: shapes) {
            // Each slice angle shrinks from its rotation to 0.
            ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(shape, PropertyValuesHolder.ofFloat("sliceAngle", shape.getRotation(), 0f));
            oa.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    // Each shape removes itself from the shared list when its own animator ends.
                    shapes.remove(shape);
                }
            });
            objectAnimators.add(oa);
        }

        // A redraw animator in the same set keeps the chart repainting while the slices shrink.
        objectAnimators.add(ChartAnimationUtils.createRedrawAnimator(chart));
        mainAnimator.playTogether(objectAnimators);
        mainAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                // The plot is rebuilt only after every slice has collapsed, then touch is
                // restored, the entries are reported as deleted and the selection is cleared.
                chart.updatePlot(false);
                chart.setTouchEnabled(true);
                if(chart.getChartActionListener() != null ) {
                    chart.getChartActionListener().onEntryDeleted(chart,entries, null, false);
                    chart.getChartActionListener().onValueSelected(chart,null);
                }
            }
        });
        mainAnimator.setDuration(duration);
        mainAnimator.start();
    }

    /**
     * Moves a slice's center from where it is now to end using CenterEvaluator. Returns at once
     * for a null shape.
     */
    public static void animateSliceCenterWithReset(final PlotChartView chart, final ArcShape hlShape, PointF end, long duration) {
        if( hlShape == null ) {
            return;
        }

        // ObjectAnimator drives the "center" property through the shape's setter, starting from
        // its current center.
        pointAnimatorWithListener = ObjectAnimator.ofObject(hlShape, "center" , new CenterEvaluator(), hlShape.getCenter(), end);
        pointAnimatorWithListener.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                chart.invalidate();
            }
        });
        pointAnimatorWithListener.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end turns the shape list and touch back on; nothing else is done at start,
                // cancel or repeat.
                CompositeShape compositeShape = (CompositeShape) chart.getPlotObjects().get(PlotChartView.PlotType.PIE);
                compositeShape.getShapeList().setEnabled (true);
                chart.setTouchEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        pointAnimatorWithListener.setDuration(duration);
        pointAnimatorWithListener.start();
    }

    /**
     * Moves two slices at once: hlShapeOld from its current center to startOld, and hlShapeNew
     * from its current center to endOld. Returns when either shape is null or no pie shapes exist.
     */
    public static void animateSlicePositionSwap(final PlotChartView chart , final ArcShape hlShapeOld, final ArcShape hlShapeNew, final PointF startOld, final PointF endOld, long duration) {
        if( hlShapeOld == null || hlShapeNew == null ) {
            return;
        }

        // Start centers are read once, before the animation runs, so each frame interpolates
        // between fixed points.
        final PointF startO = hlShapeOld.getCenter();
        final PointF startN = new PointF();

        final PointF startMid = hlShapeNew.getCenter();
        final PointF endMidNew = endOld;

        final PointF endMidOld = startOld;

        final PointF middleN = new PointF();

        CompositeShape compositeShape = (CompositeShape) chart.getPlotObjects().get(PlotChartView.PlotType.PIE);
        if (compositeShape == null || compositeShape.getShapeList() == null ||
                compositeShape.getShapeList().getShapes() == null) {
            return;
        }

        compositeShape.getShapeList().setEnabled(false);
        moveAnimator = ValueAnimator.ofFloat(0f, 1f);
        // Each frame blends linearly by the animated fraction. Example: fraction 0.25 from
        // (100,100) toward (120,100) gives x = 120*0.25 + 100*0.75 = 105.
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                startN.x = endMidOld.x * fraction + startO.x * (1-fraction) ;
                startN.y = endMidOld.y * fraction + startO.y * (1-fraction) ;

                hlShapeOld.setCenter(startN);

                middleN.x = endMidNew.x * fraction + startMid.x * (1-fraction) ;
                middleN.y = endMidNew.y * fraction + startMid.y * (1-fraction) ;

                hlShapeNew.setCenter(middleN);
                // Touch is turned back on only on the frame that reaches fraction 1.
                if(animation.getAnimatedFraction() == 1f) {
                    chart.setTouchEnabled(true);
                }
                chart.invalidate();
            }
        });
        moveAnimator.setDuration(duration);
        moveAnimator.start();
    }

    /**
     * Moves one slice's center to end and turns touch back on when the move ends. Returns for a
     * null shape or when no pie shapes exist.
     */
    public static void animateSliceCenter(final PlotChartView chart, final ArcShape hlShape, PointF end, long duration) {
        if( hlShape == null ) {
            return;
        }

        CompositeShape compositeShape = (CompositeShape) chart.getPlotObjects().get(PlotChartView.PlotType.PIE);
        if (compositeShape == null || compositeShape.getShapeList() == null ||
                compositeShape.getShapeList().getShapes() == null) {
            return;
        }

        // The shape list is switched off before the move starts.
        compositeShape.getShapeList().setEnabled (false);
        pointAnimator = ObjectAnimator.ofObject(hlShape, "center" , new CenterEvaluator(), hlShape.getCenter(), end);
        pointAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                chart.invalidate();
            }
        });
        pointAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                chart.setTouchEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        pointAnimator.setDuration(duration);
        pointAnimator.start();
    }

    /**
     * Removes the given shapes, which are ArcShapes and not entries, while the surviving slices
     * reflow to their new angles and the removed ones collapse toward their left neighbour.
     */
    private static void animateEntryRemovalWithReflow(final PlotChartView chart, final List entries, long duration) {
        List<ArcShape> shapes = null;
        List<DataEntry2> entryChanges = new ArrayList<DataEntry2>();

        CompositeShape compositeShape = (CompositeShape) chart.getPlotObjects().get(PlotChartView.PlotType.PIE);
        if (compositeShape == null || compositeShape.getShapeList() == null ||
                compositeShape.getShapeList().getShapes() == null) {
            return;
        }

        shapes = compositeShape.getShapeList().getShapes();

        Map<ArcShape, DataEntry2> slice2EntryForRemoval = new HashMap<>();
        Map<DataEntry2, ArcShape> ent2SliceForRemoval = new HashMap<>();

        // Maps each removed shape to the data of the nearest kept shape before it, or null when
        // none precedes it. Example: [A,B,C] with B removed maps B to A's entry.
        DataEntry2 lastEntry = null;
        for (ArcShape shape : shapes) {
            if (entries.contains(shape)) {
                slice2EntryForRemoval.put(shape, lastEntry);
            } else {
                lastEntry = (DataEntry2) shape.getData();
            }
        }

        // Hides each removed shape's entry, collects it for the delete report and drops the shape
        // from the old list. Afterwards shapes holds only the surviving old shapes.
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            ArcShape shape = (ArcShape) iterator.next();
            Object data = shape.getData();
            ((DataEntry2) data).visible = false;
            entryChanges.add((DataEntry2) data);
            shapes.remove(shape);
        }

        // Rebuilds the shapes without the hidden entries.
        chart.updatePlot(false);

        if (compositeShape.getShapeList() == null || compositeShape.getShapeList().getShapes() == null) {
            return;
        }

        List<ArcShape> currentShapes = compositeShape.getShapeList().getShapes();

        compositeShape.getShapeList().setEnabled(false);

        int i = 0;
        // One slot per surviving shape plus one per removed shape. Survivors fill the front and
        // removed shapes the back.
        int size = currentShapes.size() + entries.size();
        final ObjectAnimator[] objectAnimators = new ObjectAnimator[size];

        // Survivors are paired with the old list by index, which requires the surviving old shapes
        // and the rebuilt shapes to be in the same order and count. Each animates from its old
        // sweep and rotation to its new ones.
        for (i = 0; i < currentShapes.size(); i++) {

            ArcShape currentShape = currentShapes.get(i);
            ArcShape preShape = null;
            preShape = shapes.get(i);

            ObjectAnimator temp;
            temp = ObjectAnimator.ofPropertyValuesHolder(currentShape,
                    PropertyValuesHolder.ofFloat("absoluteAngle", preShape.getSweepAngle(), currentShape.getSweepAngle()),
                    PropertyValuesHolder.ofFloat("sliceAngle", preShape.getRotation(), currentShape.getRotation()));
            temp.setDuration(duration);
            objectAnimators[i] = temp;
            // Records each rebuilt shape by its entry so a removed shape can find its left
            // neighbour's new angle.
            ent2SliceForRemoval.put((DataEntry2) currentShape.getData(), currentShape);
        }
        final CompositeShape c = compositeShape;
        final List<ArcShape> f = currentShapes;
        for (i = 0; i < entries.size(); i++) {
            ArcShape shape = (ArcShape) entries.get(i);
            DataEntry2 mappedEntry = slice2EntryForRemoval.get(shape);

            float endAngle = 0f;
            ArcShape leftShape = null;

            // A removed shape slides its absolute angle to its left neighbour's new sweep, or to 0
            // when it had no kept shape before it, while its slice angle shrinks to 0.
            if (mappedEntry != null && ent2SliceForRemoval.get(mappedEntry) != null) {
                leftShape = ent2SliceForRemoval.get(mappedEntry);
                endAngle = leftShape.getSweepAngle();
            }

            ObjectAnimator temp;
            temp = ObjectAnimator.ofPropertyValuesHolder(shape,
                    PropertyValuesHolder.ofFloat("absoluteAngle", shape.getSweepAngle(), endAngle),
                    PropertyValuesHolder.ofFloat("sliceAngle", shape.getRotation(), 0f));
            temp.setDuration(duration);
            objectAnimators[currentShapes.size() + i] = temp;
        }

        // Only the last slot's animator redraws the chart; all animators share one duration and
        // start together.
        objectAnimators[size - 1].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                chart.invalidate();
            }
        });
        objectAnimators[size - 1].addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                chart.setTouchEnabled(false);
                // At start the removed shapes are put back into the current list so they are drawn
                // while they collapse. At the end they are taken out again, and touch and the
                // shape list are turned back on.
                f.addAll(entries);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                chart.setTouchEnabled(true);
                f.removeAll(entries);
                c.getShapeList().setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimators);
        animatorSet.setDuration(duration);
        // The hidden entries, not the shapes, are reported as deleted once the whole set ends,
        // followed by a null selection.
        addEntryChangeListener(chart, animatorSet, entryChanges, true);
        animatorSet.start();
    }
}
