package chart.animation;

import chart.options.DonutOptions;
import chart.render.Alignment;
import chart.render.PathEvaluator;
import chart.render.Utils;
import chart.view.PlotChartView;

import app.chart.xaxis.RadarLineRenderer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.model.datasetoption.AreaOption;
import com.zoho.charts.model.datasetoption.LineOption;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.PathShape2;
import com.zoho.charts.shape.StyledShape;
import com.zoho.charts.shape.TaggedShapeGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Declared abstract and given only static members plus a private nested holder class, so callers
 * use its static methods rather than an instance.
 */
public abstract class GroupingUtils {

    // Scratch map of x value -> occurrence count, shared by mergeSortedValues.
    private static final HashMap valueCounts = new HashMap<>();

    /**
     * Builds the animators that fold each removed data set onto the nearest visible data set below
     * it. dataSets maps each removed set to the set whose shape preceded it in the old drawing,
     * shapes is the list captured before updatePlot (so the animated objects are the old shapes),
     * oldValueMap holds point maps from before the removal and finalValueMap those after. Each
     * removed line, and its fill when it has one, morphs to a path built for that neighbour, or
     * shrinks into the chart center when nothing visible lies below.
     */
    public static AnimatorSet createMergeAnimation(PlotChartView plotChartView, LinkedHashMap dataSets, List shapes, HashMap oldValueMap, HashMap finalValueMap) {
        AnimatorSet animatorSet = new AnimatorSet();
        try {
            // Copying the keys keeps the LinkedHashMap's insertion order, which follows the
            // removed list handed to mapPreviousShapes.
            List<DataSet2> list = new ArrayList<>(dataSets.keySet());
            // The group is only null-checked here; if it or its shape list is missing, the loop is
            // skipped and the empty set is returned.
            TaggedShapeGroup radarChartGroup = (TaggedShapeGroup) plotChartView.getPlotObjects().get(PlotChartView.PlotType.RADAR);

            if (radarChartGroup != null && radarChartGroup.getShapeList() != null && radarChartGroup.getShapeList().getShapes() != null) {
                for (DataSet2 oldDataSet : list) {
                    // Matching is by identity against the supplied list, so a removed set with no
                    // shape there yields null and is skipped a few lines down.
                    PathShape2 currentLineShape = (PathShape2) findShapeForDataSet(shapes, oldDataSet);
                    PathShape2 currentFillShape = ChartAnimations.findFillShape(currentLineShape);
                    int dataSetIndex = plotChartView.getData().getIndexOfDataSet(oldDataSet);
                    // The search walks downward from the position just below the removed set; when
                    // reached through removeEntries, every removed set already has isDrawIcons
                    // cleared, so adjacent removed sets are stepped over.
                    int nextDataSetIndex = dataSetIndex - 1;

                    DataSet2 nextDataSet = null;
                    while (nextDataSetIndex >= 0) {
                        nextDataSet = plotChartView.getData().getDataSetByIndex(nextDataSetIndex);
                        if (nextDataSet.isDrawIcons()) {
                            break;
                        } else {
                            nextDataSet = null;
                        }
                        nextDataSetIndex--;
                    }
                    // With nothing visible below, the index falls back to 0; that case goes to the
                    // center-collapse branch, which never reads it.
                    if (nextDataSet == null) nextDataSetIndex = 0;

                    if (currentLineShape == null) continue;
                    if (nextDataSet != null) {
                        PathShape2 fillShape = new PathShape2();
                        // Point maps are nested: the outer key is getDataSetIndex() and the inner
                        // key is the position from getIndexOfDataSet, so both keys must come from
                        // the same data set. The removed set is read from the old snapshot and the
                        // neighbour from the final one.
                        HashMap oldDatapointsMap = (HashMap) oldValueMap.get(oldDataSet.getDataSetIndex());
                        HashMap oldHashMap = (HashMap) oldDatapointsMap.get(dataSetIndex);

                        HashMap nextDataSetMapModel = (HashMap) finalValueMap.get(nextDataSet.getDataSetIndex());
                        HashMap nextPoints = (HashMap) nextDataSetMapModel.get(nextDataSetIndex);
                        // Column 0 of each point map's values is used as x and column 1 as y, here
                        // and in every other method of this class.
                        double[] oldXVals = Utils.extractColumn(oldHashMap.values(), 0);
                        double[] nextXVals = Utils.extractColumn(nextPoints.values(), 0);
                        ArrayList combinedX = new ArrayList();
                        double[] nextYVals = Utils.extractColumn(nextPoints.values(), 1);
                        ArrayList combinedY = new ArrayList();
                        DataSet2 dataSet2 = (DataSet2) dataSets.get(oldDataSet);
                        PathShape2 targetShape;

                        // Equality means the shape drawn just before the removed one is the
                        // nearest visible set, so one merge is enough: the neighbour's final
                        // points are padded to the removed set's old x counts. Example: old x
                        // [0,1,1,2] with neighbour x [0,1,2] and y [5,6,7] gives x [0,1,1,2] and y
                        // [5,6,6,7], as many points as the removed set had.
                        if (nextDataSet.equals(dataSet2)) {
                            mergeSortedValues(oldXVals, nextXVals, nextYVals, combinedX, combinedY);
                            // createRadarLine takes double arrays, so the merged boxed lists are
                            // unboxed into arrays of the same length.
                            double[] combinedXPoints = new double[combinedX.size()];
                            double[] combinedYPoints = new double[combinedX.size()];
                            for (int i = 0; i < combinedX.size(); i++) {
                                combinedXPoints[i] = (double) combinedX.get(i);
                                combinedYPoints[i] = (double) combinedY.get(i);
                            }
                            // The line is generated with nextDataSet's settings; only its segments
                            // are kept, placed in a fresh PathShape2 that serves as the morph
                            // target.
                            PathShape2 tempshape = RadarLineRenderer.createRadarLine(plotChartView, nextDataSet, combinedXPoints, combinedYPoints);
                            targetShape = new PathShape2();
                            targetShape.segments = tempshape.segments;
                            if (currentFillShape != null) {
                                // The fill target receives the merged series as both of its x/y
                                // pairs, and is built only when the removed set actually has a
                                // fill shape to animate.
                                PathShape2 tempfill = RadarLineRenderer.createStackedAreaPath(combinedXPoints, combinedXPoints, combinedYPoints, combinedYPoints, plotChartView, nextDataSet, ((AreaOption) nextDataSet.getOptions()).mode, plotChartView.getCenterOffsets());
                                fillShape.segments = tempfill.segments;
                            }
                        } else {
                            // Here a different set, dataSet2, was drawn between the removed set
                            // and the visible neighbour, so its old points are merged in first to
                            // give the target vertices for it too.
                            int dataset2Index = plotChartView.getData().getIndexOfDataSet(dataSet2);
                            HashMap dataSet2Map = (HashMap) oldValueMap.get(dataSet2.getDataSetIndex());
                            HashMap dataSet2Points = (HashMap) dataSet2Map.get(dataset2Index);
                            // First merge: dataSet2's old points padded to the removed set's old x
                            // counts.
                            mergeSortedValues(oldXVals, Utils.extractColumn(dataSet2Points.values(), 0), Utils.extractColumn(dataSet2Points.values(), 1), combinedX, combinedY);

                            // The merged x list is copied out because the second mergeSortedValues
                            // call clears combinedX before it reads its reference array.
                            double[] mergedXPoints = new double[combinedX.size()];
                            double[] mergedYPoints = new double[combinedX.size()];
                            for (int i = 0; i < combinedX.size(); i++) {
                                mergedXPoints[i] = (double) combinedX.get(i);
                                mergedYPoints[i] = (double) combinedY.get(i);
                            }

                            // Second merge: the neighbour's final points padded to the x counts
                            // from the first merge, so the target keeps every duplicate the
                            // removed path and dataSet2 needed.
                            mergeSortedValues(mergedXPoints, nextXVals, nextYVals, combinedX, combinedY);

                            double[] combinedXPoints = new double[combinedX.size()];
                            double[] combinedYPoints = new double[combinedX.size()];
                            for (int i = 0; i < combinedX.size(); i++) {
                                combinedXPoints[i] = (double) combinedX.get(i);
                                combinedYPoints[i] = (double) combinedY.get(i);
                            }

                            PathShape2 tempshape = RadarLineRenderer.createRadarLine(plotChartView, nextDataSet, combinedXPoints, combinedYPoints);
                            targetShape = new PathShape2();
                            targetShape.segments = tempshape.segments;

                            if (currentFillShape != null) {
                                PathShape2 tempfill = RadarLineRenderer.createStackedAreaPath(combinedXPoints, combinedXPoints, combinedYPoints, combinedYPoints, plotChartView, nextDataSet, ((AreaOption) nextDataSet.getOptions()).mode, plotChartView.getCenterOffsets());
                                fillShape.segments = tempfill.segments;
                            }
                        }
                        // The two-element array becomes the evaluator's start and end values: the
                        // line's current segments and a copied list of the target's segments.
                        Object[] segments = new Object[2];
                        PathShape2 path2 = new PathShape2();
                        path2.segments = ChartAnimations.copyPathList(targetShape.segments);

                        segments[0] = currentLineShape.segments;
                        segments[1] = path2.segments;
                        // ObjectAnimator drives the listOfPath property, so the shape's
                        // setListOfPath setter receives each PathEvaluator result while the
                        // animation runs.
                        animatorSet.play(ObjectAnimator.ofObject(currentLineShape, "listOfPath", new PathEvaluator(), segments));
                        // The line's sub-shapes are switched off before it starts moving.
                        ChartAnimations.setSubShapesEnabled(currentLineShape.getSubShapes(), false);
                        // The fill gets its own animator in the same set; play without with or
                        // after means it starts together with the line.
                        if (currentFillShape != null)
                            animatorSet.play(ObjectAnimator.ofObject(currentFillShape, "listOfPath", new PathEvaluator(), currentFillShape.segments, fillShape.segments));

                    } else {
                        // No visible data set below: collapse the shape into the chart center.
                        Alignment center = plotChartView.getCenterOffsets();
                        // The collapse edits a copy so currentLineShape.segments can still serve
                        // as the animation's start value.
                        PathShape2 shape = new PathShape2();
                        shape.segments = ChartAnimations.copyPathList(currentLineShape.segments);

                        // Every point of every segment, both cubic control points included, is
                        // moved to the center, so the end path is the center point repeated once
                        // per segment.
                        for (int i = 0; i < shape.segments.size(); i++) {
                            PathShape2.PathSegment segment = (PathShape2.PathSegment) shape.segments.get(i);
                            if (segment instanceof PathShape2.CubicSegment) {
                                PathShape2.CubicSegment cubic = (PathShape2.CubicSegment) segment;
                                cubic.controlX = center.x;
                                cubic.controlY = center.y;
                                cubic.control2X = center.x;
                                cubic.control2Y = center.y;
                                cubic.x = center.x;
                                cubic.y = center.y;
                            } else {
                                segment.x = center.x;
                                segment.y = center.y;
                            }

                            // An animator is added on each pass, but every one ends at
                            // shape.segments, the same list being edited in this loop, so by the
                            // time the set runs they all aim at the fully collapsed path.
                            animatorSet.play(ObjectAnimator.ofObject(currentLineShape, "listOfPath", new PathEvaluator(), currentLineShape.segments, shape.segments));

                            ChartAnimations.setSubShapesEnabled(currentLineShape.getSubShapes(), false);
                        }

                        // The fill is looked up again and collapsed the same way on its own copied
                        // list.
                        PathShape2 currentLineShape0 = ChartAnimations.findFillShape(currentLineShape);

                        if (currentLineShape0 != null) {
                            PathShape2 shape0 = new PathShape2();
                            shape0.segments = ChartAnimations.copyPathList(currentLineShape0.segments);

                            for (int i = 0; i < shape0.segments.size(); i++) {
                                PathShape2.PathSegment segment = (PathShape2.PathSegment) shape0.segments.get(i);
                                if (segment instanceof PathShape2.CubicSegment) {
                                    PathShape2.CubicSegment cubic = (PathShape2.CubicSegment) segment;
                                    cubic.controlX = center.x;
                                    cubic.controlY = center.y;
                                    cubic.control2X = center.x;
                                    cubic.control2Y = center.y;
                                    cubic.x = center.x;
                                    cubic.y = center.y;
                                } else {
                                    segment.x = center.x;
                                    segment.y = center.y;
                                }

                                animatorSet.play(ObjectAnimator.ofObject(currentLineShape0, "listOfPath", new PathEvaluator(), currentLineShape0.segments, shape0.segments));
                            }
                        }
                    }
                }
            }

            // Any exception while building is caught below and logged, and the set with whatever
            // animators were added up to that point is returned instead.
            return animatorSet;

        }
        catch (Exception e){
            Log.e("merge anim","error in creating merge anim");
        }
        return animatorSet;
    }
    /**
     * Entry point for removing whole data sets. Clearing isDrawIcons first hides them, which is
     * the flag every later visibility search in this class tests, before the radar or line
     * deletion path reads the chart.
     */
    public static void removeEntries(PlotChartView chartView, List list, long duration) {
        for (DataSet2 dataSet : (List<DataSet2>) list) {
            dataSet.setDrawIcons(false);
        }
        // Radar charts take the merge-and-collapse path; any other chart fades the removed shapes
        // out through animateLineDeletion.
        if (chartView.isOptionEnabled(PlotChartView.PlotType.RADAR)) {
            animateRadarDeletion(chartView, list, duration);
        }else {
            animateLineDeletion(chartView,list,duration);
        }
    }

    /**
     * Pads oldxValue and oldyValue so each x present in them occurs as often as it does in
     * referenceXArray, writing the result into the two output lists. Copies go next to the
     * matching x and repeat its y, so order is kept. x values found only in referenceXArray are
     * never added, and x values already occurring at least as often are left alone. With an empty
     * reference the outputs are plain copies. The static valueCounts map is cleared and reused on
     * every call, so calls must not overlap.
     */
    public static void mergeSortedValues(
            double[] referenceXArray,
            double[] oldxValue,
            double[] oldyValue,
            List collectSortedXValue,
            List collectReaderYValue) {

        // Start the output lists from the given values
        collectSortedXValue.clear();
        // The outputs are cleared first, so callers may reuse the same lists, but must copy a
        // previous result into an array before passing it back as referenceXArray.
        for (double x : oldxValue) {
            collectSortedXValue.add(x);
        }

        collectReaderYValue.clear();
        for (double y : oldyValue) {
            collectReaderYValue.add(y);
        }

        // Count how often each reference x occurs
        valueCounts.clear();
        // The double is boxed into a Double key, so matching uses Double.equals, under which 0.0
        // and -0.0 count as different x values.
        for (double x : referenceXArray) {
            if (!valueCounts.containsKey(x)) {
                valueCounts.put(x, 0);
            }
            valueCounts.put(x, (Integer) valueCounts.get(x) + 1);
        }

        // Discount the occurrences that the given values already have
        for (double x : oldxValue) {
            // Each occurrence in oldxValue cancels one reference occurrence, and a count reaching
            // zero is removed. x values missing from the reference are ignored, and an x that
            // oldxValue repeats more often than the reference is removed at zero before any
            // further occurrence could push it negative.
            if (valueCounts.containsKey(x)) {
                valueCounts.put(x, (Integer) valueCounts.get(x) - 1);
                if ((Integer) valueCounts.get(x) == 0) {
                    valueCounts.remove(x);
                }
            }
        }

        // Insert the missing occurrences next to the matching x, repeating its y
        int addOffset = 0;
        // Example: reference [0,1,1,1], oldx [0,1], oldy [4,9]. Counts start as {0:1,1:3} and
        // become {1:2}. At i=1 two copies of x 1 with y 9 go in at index 1, giving x [0,1,1,1] and
        // y [4,9,9,9]; addOffset becomes 2 so later inserts shift past them.
        for (int i = 0; i < oldxValue.length; i++) {
            double x = oldxValue[i];
            double y = oldyValue[i];
            if (valueCounts.containsKey(x)) {
                int occurrences = (Integer) valueCounts.get(x);
                for (int j = 0; j < occurrences; j++) {
                    // Inserting at i + addOffset puts the copies just before the original
                    // occurrence; since they hold the same x and y, the sequence reads the same
                    // either way.
                    collectSortedXValue.add(i + addOffset, x);
                    collectReaderYValue.add(i + addOffset, y);
                }
                addOffset += occurrences;
                // Dropping the key means an x repeated in oldxValue gets its extra copies only at
                // its first occurrence.
                valueCounts.remove(x);
            }
        }
    }

    /**
     * Runs before the chart is regenerated and rewrites the shapes of the visible set just above
     * each removed set, so its start path already carries vertices for the removed set and the set
     * below. nextShapes holds the removed sets (the values of mapNextVisibleDataSets) and
     * oldValues is the snapshot taken before removal. An exception ends the whole loop and is
     * logged, so later sets keep their shapes.
     */
    private static void updateNextShapes(PlotChartView plotChartView, List nextShapes, TaggedShapeGroup radarChartGroup, HashMap oldValues) {
        try {
            for (DataSet2 dataSet : (List<DataSet2>) nextShapes) {
                DataSet2 prevData2 = null;
                DataSet2 currentData2 = null;

                int dataSetIndex = plotChartView.getData().getIndexOfDataSet(dataSet);
                int prevDataSetIndex = dataSetIndex - 1;

                // Nearest visible set below the removed one; removed sets have isDrawIcons cleared
                // and are skipped.
                while (prevDataSetIndex >= 0) {
                    prevData2 = plotChartView.getData().getDataSetByIndex(prevDataSetIndex);
                    if (prevData2.isDrawIcons()) {
                        break;
                    } else {
                        prevData2 = null;
                    }
                    prevDataSetIndex--;
                }
                // Fallback index when nothing visible lies below; the branches that run in that
                // case never read prevDataSetIndex.
                if (prevData2 == null) prevDataSetIndex = 0;

                int currentDataSetIndex = dataSetIndex + 1;
                // Nearest visible set above, searched up to getDataSetCount(); with none, neither
                // branch below runs and the removed set is passed over.
                while (currentDataSetIndex < plotChartView.getData().getDataSetCount()) {
                    currentData2 = plotChartView.getData().getDataSetByIndex(currentDataSetIndex);
                    if (currentData2.isDrawIcons()) {
                        break;
                    } else {
                        currentData2 = null;
                    }
                    currentDataSetIndex++;
                }
                if (currentData2 == null) currentDataSetIndex = 0;

                // Both neighbours exist, so the set above must be stretched over both the removed
                // set and the set below.
                if (prevData2 != null && currentData2 != null) {

                    // All three point maps come from the same pre-removal snapshot.
                    HashMap finalDatapointMap = (HashMap) oldValues.get(dataSet.getDataSetIndex());
                    HashMap dataSetMOdel = (HashMap) finalDatapointMap.get(dataSetIndex);

                    HashMap prevDataSetMap = (HashMap) oldValues.get(prevData2.getDataSetIndex());
                    HashMap previousPoints = (HashMap) prevDataSetMap.get(prevDataSetIndex);

                    HashMap curntDataSetMap = (HashMap) oldValues.get(currentData2.getDataSetIndex());
                    HashMap curntPoints = (HashMap) curntDataSetMap.get(currentDataSetIndex);

                    double[] finalXVal = Utils.extractColumn(dataSetMOdel.values(), 0);
                    double[] finalYVal = Utils.extractColumn(dataSetMOdel.values(), 1);

                    double[] prevXVal = Utils.extractColumn(previousPoints.values(), 0);
                    double[] prevYVal = Utils.extractColumn(previousPoints.values(), 1);

                    double[] crntXVal = Utils.extractColumn(curntPoints.values(), 0);
                    double[] crntYVal = Utils.extractColumn(curntPoints.values(), 1);

                    List collectSortedXValue = new ArrayList<>();
                    List collectReaderYValue = new ArrayList<>();

                    // Pads the removed set's points to the below set's x counts.
                    mergeSortedValues(prevXVal, finalXVal, finalYVal, collectSortedXValue, collectReaderYValue);
                    double[] combinedXPoints = new double[collectSortedXValue.size()];
                    for (int i = 0; i < collectSortedXValue.size(); i++) {
                        combinedXPoints[i] = (double) collectSortedXValue.get(i);
                    }
                    // Then pads the above set's own points to those counts; combinedXPoints had to
                    // be copied first because this call clears collectSortedXValue.
                    mergeSortedValues(combinedXPoints, crntXVal, crntYVal, collectSortedXValue, collectReaderYValue);

                    double[] combinedXArray = new double[collectSortedXValue.size()];
                    double[] combinedYArray = new double[collectSortedXValue.size()];
                    for (int i = 0; i < collectSortedXValue.size(); i++) {
                        combinedXArray[i] = (double) collectSortedXValue.get(i);
                        combinedYArray[i] = (double) collectReaderYValue.get(i);
                    }

                    // The above set's shape is rewritten in place while the old shapes are still
                    // in the group, before animateRadarDeletion calls updatePlot.
                    PathShape2 targetShape = (PathShape2) radarChartGroup.findShape(currentData2);
                    PathShape2 tempShape = RadarLineRenderer.createRadarLine(plotChartView, currentData2, combinedXArray, combinedYArray);
                    targetShape.segments = tempShape.segments;

                    PathShape2 currentLineShape = ChartAnimations.findFillShape(targetShape);

                    if (currentLineShape != null) {
                        // For the fill's second series, the below set's points are padded to the
                        // above set's counts and then the removed set's points to that result.
                        mergeSortedValues(crntXVal, prevXVal, prevYVal, collectSortedXValue, collectReaderYValue);
                        double[] tempCrntXVAl = new double[collectSortedXValue.size()];
                        for (int i = 0; i < collectSortedXValue.size(); i++) {
                            tempCrntXVAl[i] = (double) collectSortedXValue.get(i);
                        }

                        mergeSortedValues(tempCrntXVAl, finalXVal, finalYVal, collectSortedXValue, collectReaderYValue);

                        double[] tempFnlXVal = new double[collectSortedXValue.size()];
                        double[] tempFnlYVal = new double[collectSortedXValue.size()];
                        for (int i = 0; i < collectSortedXValue.size(); i++) {
                            tempFnlXVal[i] = (double) collectSortedXValue.get(i);
                            tempFnlYVal[i] = (double) collectReaderYValue.get(i);

                        }
                        // The fill is built from the padded line series and the padded removed
                        // series, using the above set's AreaOption mode and the chart center.
                        PathShape2 fillShape = RadarLineRenderer.createStackedAreaPath(combinedXArray, tempFnlXVal, combinedYArray, tempFnlYVal, plotChartView, currentData2, ((AreaOption) currentData2.getOptions()).mode, plotChartView.getCenterOffsets());

                        currentLineShape.segments = fillShape.segments;
                    }
                } else if (currentData2 != null) {
                    HashMap finalDatapointMap = (HashMap) oldValues.get(dataSet.getDataSetIndex());
                    HashMap dataSetMOdel = (HashMap) finalDatapointMap.get(dataSetIndex);

                    HashMap curntDataSetMap = (HashMap) oldValues.get(currentData2.getDataSetIndex());
                    HashMap curntPoints = (HashMap) curntDataSetMap.get(currentDataSetIndex);

                    double[] finalXVal = Utils.extractColumn(dataSetMOdel.values(), 0);
                    double[] finalYVal = Utils.extractColumn(dataSetMOdel.values(), 1);

                    double[] crntXVal = Utils.extractColumn(curntPoints.values(), 0);
                    double[] crntYVal = Utils.extractColumn(curntPoints.values(), 1);

                    PathShape2 currentLineShape = ChartAnimations.findFillShape((PathShape2) radarChartGroup.findShape(currentData2));

                    if (currentLineShape != null && crntXVal.length > finalXVal.length) {
                        List collectSortedXValue = new ArrayList<>();
                        List collectReaderYValue = new ArrayList<>();

                        // Pads the removed set's points up to the above set's x counts.
                        mergeSortedValues(crntXVal, finalXVal, finalYVal, collectSortedXValue, collectReaderYValue);
                        double[] tempFnlXVal = new double[collectSortedXValue.size()];
                        double[] tempFnlYVal = new double[collectSortedXValue.size()];
                        for (int i = 0; i < collectSortedXValue.size(); i++) {
                            tempFnlXVal[i] = (double) collectSortedXValue.get(i);
                            tempFnlYVal[i] = (double) collectReaderYValue.get(i);
                        }

                        // The fill spans the above set's points and the padded removed points, so
                        // both series have the above set's length.
                        PathShape2 fillShape = RadarLineRenderer.createStackedAreaPath(crntXVal, tempFnlXVal, crntYVal, tempFnlYVal, plotChartView, currentData2, ((AreaOption) currentData2.getOptions()).mode, plotChartView.getCenterOffsets());
                        currentLineShape.segments = fillShape.segments;
                    }
                }
            }
        }catch (Exception e){
            Log.e("merge anim","error in updating old next anim");
        }

    }

    /**
     * Counterpart of updateNextShapes for additions, run while the added sets are hidden again and
     * the old shapes are in the group. The added set's points come from finalValues, taken while
     * the added sets were visible, and the neighbours' from oldValues. The line and fill of the
     * visible set above each added set are rewritten so its start path already carries the
     * vertices the added set will need. Exceptions are logged and end the loop.
     */
    private static void updateNextShapesForAddition(PlotChartView plotChartView, List nextShapes, TaggedShapeGroup radarChartGroup, HashMap oldValues, HashMap finalValues)  {
        try {
            for (DataSet2 dataSet : (List<DataSet2>) nextShapes) {
                DataSet2 prevData2 = null;
                DataSet2 currentData2 = null;

                int dataSetIndex = plotChartView.getData().getIndexOfDataSet(dataSet);
                int prevDataSetIndex = dataSetIndex - 1;

                // Downward search for the nearest visible set; the added sets are hidden at this
                // point, so they are skipped.
                while (prevDataSetIndex >= 0) {
                    prevData2 = plotChartView.getData().getDataSetByIndex(prevDataSetIndex);
                    if (prevData2.isDrawIcons()) {
                        break;
                    } else {
                        prevData2 = null;
                    }
                    prevDataSetIndex--;
                }
                if (prevData2 == null) prevDataSetIndex = 0;

                int currentDataSetIndex = dataSetIndex + 1;
                while (currentDataSetIndex < plotChartView.getData().getDataSetCount()) {
                    currentData2 = plotChartView.getData().getDataSetByIndex(currentDataSetIndex);
                    if (currentData2.isDrawIcons()) {
                        break;
                    } else {
                        currentData2 = null;
                    }
                    currentDataSetIndex++;
                }
                if (currentData2 == null) currentDataSetIndex = 0;

                // Both neighbours exist around the added set's future place.
                if (prevData2 != null && currentData2 != null) {

                    HashMap finalDatapointMap = (HashMap) finalValues.get(dataSet.getDataSetIndex());
                    HashMap dataSetMOdel = (HashMap) finalDatapointMap.get(dataSetIndex);

                    HashMap prevDataSetMap = (HashMap) oldValues.get(prevData2.getDataSetIndex());
                    HashMap previousPoints = (HashMap) prevDataSetMap.get(prevDataSetIndex);

                    HashMap curntDataSetMap = (HashMap) oldValues.get(currentData2.getDataSetIndex());
                    HashMap curntPoints = (HashMap) curntDataSetMap.get(currentDataSetIndex);

                    double[] finalXVal = Utils.extractColumn(dataSetMOdel.values(), 0);

                    double[] prevXVal = Utils.extractColumn(previousPoints.values(), 0);
                    double[] prevYVal = Utils.extractColumn(previousPoints.values(), 1);

                    double[] crntXVal = Utils.extractColumn(curntPoints.values(), 0);
                    double[] crntYVal = Utils.extractColumn(curntPoints.values(), 1);

                    List collectSortedXValue = new ArrayList();
                    List collectReaderYValue = new ArrayList();

                    // Pads the below set's old points to the added set's final x counts.
                    mergeSortedValues(finalXVal, prevXVal, prevYVal, collectSortedXValue, collectReaderYValue);
                    double[] combinedXPoints = new double[collectSortedXValue.size()];
                    for (int i = 0; i < collectSortedXValue.size(); i++) {
                        combinedXPoints[i] = (double) collectSortedXValue.get(i);
                    }
                    // Then pads the above set's old points to those counts for its rewritten line.
                    mergeSortedValues(combinedXPoints, crntXVal, crntYVal, collectSortedXValue, collectReaderYValue);

                    double[] combinedXArray = new double[collectSortedXValue.size()];
                    double[] combinedYArray = new double[collectSortedXValue.size()];
                    for (int i = 0; i < collectSortedXValue.size(); i++) {
                        combinedXArray[i] = (double) collectSortedXValue.get(i);
                        combinedYArray[i] = (double) collectReaderYValue.get(i);
                    }

                    PathShape2 targetShape = (PathShape2) radarChartGroup.findShape(currentData2);
                    PathShape2 tempShape = RadarLineRenderer.createRadarLine(plotChartView, currentData2, combinedXArray, combinedYArray);
                    targetShape.segments = tempShape.segments;

                    PathShape2 currentLineShape = ChartAnimations.findFillShape(targetShape);
                    if (currentLineShape != null) {
                        // For the fill's second series, the above set's points are padded to the
                        // added set's counts and then the below set's points to that, so the start
                        // fill lies between the above and below outlines.
                        mergeSortedValues(finalXVal, crntXVal, crntYVal, collectSortedXValue, collectReaderYValue);
                        double[] tempCrntXVAl = new double[collectSortedXValue.size()];
                        for (int i = 0; i < collectSortedXValue.size(); i++) {
                            tempCrntXVAl[i] = (double) collectSortedXValue.get(i);
                        }

                        mergeSortedValues(tempCrntXVAl, prevXVal, prevYVal, collectSortedXValue, collectReaderYValue);

                        double[] tempFnlXVal = new double[collectSortedXValue.size()];
                        double[] tempFnlYVal = new double[collectSortedXValue.size()];
                        for (int i = 0; i < collectSortedXValue.size(); i++) {
                            tempFnlXVal[i] = (double) collectSortedXValue.get(i);
                            tempFnlYVal[i] = (double) collectReaderYValue.get(i);

                        }
                        PathShape2 fillShape = RadarLineRenderer.createStackedAreaPath(combinedXArray, tempFnlXVal, combinedYArray, tempFnlYVal, plotChartView, currentData2, ((AreaOption) currentData2.getOptions()).mode, plotChartView.getCenterOffsets());
                        currentLineShape.segments = fillShape.segments;
                    }
                } else if (currentData2 != null) {
                    HashMap finalDatapointMap = (HashMap) finalValues.get(dataSet.getDataSetIndex());
                    HashMap dataSetMOdel = (HashMap) finalDatapointMap.get(dataSetIndex);

                    HashMap curntDataSetMap = (HashMap) oldValues.get(currentData2.getDataSetIndex());
                    HashMap curntPoints = (HashMap) curntDataSetMap.get(currentDataSetIndex);

                    double[] finalXVal = Utils.extractColumn(dataSetMOdel.values(), 0);

                    double[] crntXVal = Utils.extractColumn(curntPoints.values(), 0);

                    PathShape2 currentLineShape0 = ChartAnimations.findFillShape((PathShape2) radarChartGroup.findShape(currentData2));

                    if (currentLineShape0 != null) {
                        double[] crntYVal = Utils.extractColumn(curntPoints.values(), 1);
                        List collectSortedXValue = new ArrayList();

                        // Only the x list is kept; the y output goes to a throwaway list and is
                        // replaced by zeros.
                        mergeSortedValues(finalXVal, crntXVal, crntYVal, collectSortedXValue, new ArrayList());
                        double[] zeroYVal = new double[collectSortedXValue.size()];
                        // The extracted array is reused when the size already matches and replaced
                        // otherwise before the merged x values are written in.
                        if (finalXVal.length != collectSortedXValue.size()) {
                            finalXVal = new double[collectSortedXValue.size()];
                        }
                        for (int i = 0; i < collectSortedXValue.size(); i++) {
                            finalXVal[i] = (double) collectSortedXValue.get(i);
                            zeroYVal[i] = 0;
                        }

                        // The fill spans the above set's old points and the padded x positions at
                        // zero.
                        PathShape2 fillShape = RadarLineRenderer.createStackedAreaPath(crntXVal, finalXVal, crntYVal, zeroYVal, plotChartView, currentData2, ((AreaOption) currentData2.getOptions()).mode, plotChartView.getCenterOffsets());
                        currentLineShape0.segments = fillShape.segments;
                    }
                }
            }
        }catch (Exception e){
            Log.e("merge anim","error in updating next anim for addition");
        }
    }

    /**
     * Rewrites each removed set's own line and fill, still in the group, so their start path
     * carries vertices for the visible set below and for any set drawn between them. mapList1 maps
     * each removed set to the data of the shape drawn before it, and finalValues receives the
     * pre-removal snapshot from animateRadarDeletion. Exceptions are logged and end the loop.
     */
    private static void updateRemovedShapes(PlotChartView plotChartView, LinkedHashMap mapList1, TaggedShapeGroup radarChartGroup, HashMap finalValues) {
        try {
            List<DataSet2> list = new ArrayList<>(mapList1.keySet());
            for (DataSet2 oldDataSet : list) {
                int dataSetIndex = plotChartView.getData().getIndexOfDataSet(oldDataSet);
                int nextDataSetIndex = dataSetIndex - 1;

                DataSet2 nextDataSet = null;
                // Nearest visible set below, named nextDataSet here.
                while (nextDataSetIndex >= 0) {
                    nextDataSet = plotChartView.getData().getDataSetByIndex(nextDataSetIndex);
                    if (nextDataSet.isDrawIcons()) {
                        break;
                    } else {
                        nextDataSet = null;
                    }
                    nextDataSetIndex--;
                }
                // Without a visible set below, the removed shape keeps its segments and
                // createMergeAnimation collapses it to the center instead.
                if (nextDataSet == null) continue;

                // previousDataSet is the data of the shape drawn just before the removed one; it
                // can differ from nextDataSet, for example when that set is itself being removed.
                DataSet2 previousDataSet = (DataSet2) mapList1.get(oldDataSet);

                List collectSortedXValue = new ArrayList();
                List collectReaderYValue = new ArrayList();

                HashMap finalDatapointMap = (HashMap) finalValues.get(oldDataSet.getDataSetIndex());
                HashMap dataSetMOdel = (HashMap) finalDatapointMap.get(dataSetIndex);

                HashMap prevDataSetMap = (HashMap) finalValues.get(nextDataSet.getDataSetIndex());
                HashMap previousPoints = (HashMap) prevDataSetMap.get(nextDataSetIndex);

                double[] finalXVal = Utils.extractColumn(dataSetMOdel.values(), 0);
                double[] prevXVal = Utils.extractColumn(previousPoints.values(), 0);

                double[] finalYVal = Utils.extractColumn(dataSetMOdel.values(), 1);
                double[] prevYVal = Utils.extractColumn(previousPoints.values(), 1);

                // Same set: one merge pads the removed set's points to the below set's x counts
                // for the line.
                if (nextDataSet.equals(previousDataSet)) {

                    mergeSortedValues(prevXVal, finalXVal, finalYVal, collectSortedXValue, collectReaderYValue);
                    double[] combinedXPoints = new double[collectSortedXValue.size()];
                    double[] combinedYPoints = new double[collectSortedXValue.size()];
                    for (int i = 0; i < collectSortedXValue.size(); i++) {
                        combinedXPoints[i] = (double) collectSortedXValue.get(i);
                        combinedYPoints[i] = (double) collectReaderYValue.get(i);
                    }

                    // The removed set's shape is fetched from the group and its segments replaced
                    // in place.
                    PathShape2 currentLineShape = (PathShape2) radarChartGroup.findShape(oldDataSet);
                    PathShape2 tempShape = RadarLineRenderer.createRadarLine(plotChartView,  oldDataSet, combinedXPoints, combinedYPoints);
                    currentLineShape.segments = tempShape.segments;

                    PathShape2 currentLineShape0 = ChartAnimations.findFillShape(currentLineShape);
                    if (currentLineShape0 != null) {
                        // Fill second series: the below set's points padded to the merged x
                        // counts.
                        mergeSortedValues(combinedXPoints, prevXVal, prevYVal, collectSortedXValue, collectReaderYValue);
                        double[] i23Temp = new double[collectSortedXValue.size()];
                        double[] i23Temp2 = new double[collectSortedXValue.size()];
                        for (int i = 0; i < collectSortedXValue.size(); i++) {
                            i23Temp[i] = (double) collectSortedXValue.get(i);
                            i23Temp2[i] = (double) collectReaderYValue.get(i);
                        }
                        tempShape = RadarLineRenderer.createStackedAreaPath(combinedXPoints, i23Temp, combinedYPoints, i23Temp2, plotChartView, oldDataSet, ((AreaOption) oldDataSet.getOptions()).mode, plotChartView.getCenterOffsets());
                        currentLineShape0.segments = tempShape.segments;
                    }
                } else {
                    // A set lies between them: its points are merged in so the removed line
                    // carries vertices for it too.
                    int nextDataSetIndex2 = plotChartView.getData().getIndexOfDataSet(previousDataSet);

                    HashMap nextDatapointMap = (HashMap) finalValues.get(previousDataSet.getDataSetIndex());
                    HashMap nextdataSetMOdel = (HashMap) nextDatapointMap.get(nextDataSetIndex2);
                    double[] nextXVal = Utils.extractColumn(nextdataSetMOdel.values(), 0);

                    double[] nextYVal = Utils.extractColumn(nextdataSetMOdel.values(), 1);

                    // Pads the in-between set's points to the below set's counts, then the removed
                    // set's points to that result.
                    mergeSortedValues(prevXVal, nextXVal, nextYVal, collectSortedXValue, collectReaderYValue);
                    double[] combinedXPoints = new double[collectSortedXValue.size()];
                    for (int i = 0; i < collectSortedXValue.size(); i++) {
                        combinedXPoints[i] = (double) collectSortedXValue.get(i);
                    }
                    mergeSortedValues(combinedXPoints, finalXVal, finalYVal, collectSortedXValue, collectReaderYValue);

                    combinedXPoints = new double[collectSortedXValue.size()];
                    double[] combinedYPoints = new double[collectSortedXValue.size()];
                    for (int i = 0; i < collectSortedXValue.size(); i++) {
                        combinedXPoints[i] = (double) collectSortedXValue.get(i);
                        combinedYPoints[i] = (double) collectReaderYValue.get(i);
                    }

                    PathShape2 currentLineShape = (PathShape2) radarChartGroup.findShape(oldDataSet);
                    PathShape2 tempShape = RadarLineRenderer.createRadarLine(plotChartView,  oldDataSet, combinedXPoints, combinedYPoints);
                    currentLineShape.segments = tempShape.segments;


                    PathShape2 currentLineShape2 = ChartAnimations.findFillShape(currentLineShape);
                    if (currentLineShape2 != null) {
                        // For the fill, the below set's points are padded to the removed set's
                        // counts and then the in-between set's points to that, giving the stacked
                        // path's second series.
                        mergeSortedValues(finalXVal, prevXVal, prevYVal, collectSortedXValue, collectReaderYValue);
                        double[] tempCrntXVAl = new double[collectSortedXValue.size()];
                        for (int i = 0; i < collectSortedXValue.size(); i++) {
                            tempCrntXVAl[i] = (double) collectSortedXValue.get(i);
                        }

                        mergeSortedValues(tempCrntXVAl, nextXVal, nextYVal, collectSortedXValue, collectReaderYValue);

                        double[] tempFnlXVal = new double[collectSortedXValue.size()];
                        double[] temFnlYVal = new double[collectSortedXValue.size()];
                        for (int i = 0; i < collectSortedXValue.size(); i++) {
                            tempFnlXVal[i] = (double) collectSortedXValue.get(i);
                            temFnlYVal[i] = (double) collectReaderYValue.get(i);

                        }
                        PathShape2 fillShape = RadarLineRenderer.createStackedAreaPath(combinedXPoints, tempFnlXVal, combinedYPoints, temFnlYVal,  plotChartView, oldDataSet, ((AreaOption) oldDataSet.getOptions()).mode, plotChartView.getCenterOffsets());

                        currentLineShape2.segments = fillShape.segments;
                    }
                }

            }
        }catch (Exception e){
           Log.e("merge anim","error in update removed shape");
        }
    }

    /**
     * Used by the non-radar addition: morphs old shapes to new ones, grows each added set's shape
     * out of the chart center, and runs an invalidate animator, all together.
     */
    private static AnimatorSet createAddAnimationSet(PlotChartView plotChartView, List dataSetList, List startList, List endList, long duration) {
        List<Animator> animatorList = new ArrayList<>(2);
        animatorList.add(ChartAnimations.createMorphAnimation(startList, endList));
        // One collapseShapeToCenter set per added data set, using the shapes the view returns
        // after updatePlot.
        List<? extends Animator> pathList = createCollapseAnimations(plotChartView, dataSetList);

        if (!pathList.isEmpty()) {
            animatorList.addAll(pathList);
        }
        animatorList.add(FunnelAnimator.createInvalidateAnimator(plotChartView));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        // setDuration on an AnimatorSet is applied to each child animation, nested sets included.
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    /**
     * Animates whole data sets arriving on a radar chart. The added sets are hidden to record the
     * old layout, shown with updatePlot to record their final points, hidden again so the
     * neighbours' old shapes can be rewritten, then shown for good before start and final shapes
     * are built. Each added set starts on the outline of the visible set below it while the set
     * above morphs outward.
     */
    public static void animateRadarAddition(PlotChartView plotChartView, List data, long l) {
        // Touch is disabled and the last selection cleared before any shapes change.
        plotChartView.setTouchEnabled(false);
        plotChartView.setLastSelectedDataSet(null);
        for (DataSet2 dataSet : (List<DataSet2>) data) {
            dataSet.setDrawIcons(false);
        }

        // nextMap keys the visible set above each added set to that added set; prevMap maps each
        // added set to the visible set below it, or null.
        LinkedHashMap nextMap = mapNextVisibleDataSets(plotChartView.getData().getDataSets(), data);
        LinkedHashMap prevMap = mapPreviousVisibleDataSets(plotChartView.getData().getDataSets(), data);

        // likeHashmap lists the sets above, which the general morph skips because
        // createNextShapeAnimationForAddition animates them.
        List likeHashmap = new ArrayList(nextMap.keySet());
        List currentDataSets = new ArrayList(nextMap.values());
        // Snapshot of the point maps with the added sets hidden; the HashMap copy is shallow, so
        // inner maps are shared with whatever the chart returned.
        HashMap oldValues = new HashMap(plotChartView.getFinalYDataValues());

        // Showing the sets and regenerating yields their final points in yDataValues.
        for (DataSet2 dataSet2 : (List<DataSet2>) data) {
            dataSet2.setDrawIcons(true);
        }
        plotChartView.updatePlot(false);
        HashMap yDataValues = new HashMap(plotChartView.getFinalYDataValues());

        // Hiding them again and regenerating restores the layout without them for the rewrites
        // below.
        for (DataSet2 dataSet2 : (List<DataSet2>) data) {
            dataSet2.setDrawIcons(false);
        }
        plotChartView.updatePlot(false);

        TaggedShapeGroup radarChartGroup = (TaggedShapeGroup) plotChartView.getPlotObjects().get(PlotChartView.PlotType.RADAR);

        // The shapes in the group at this point are the start values for the morphs played later.
        List oldDataList = radarChartGroup.getShapeList().getShapes();
        // Must run while the added sets are hidden, since its downward and upward searches should
        // skip them.
        updateNextShapesForAddition(plotChartView, currentDataSets,radarChartGroup,oldValues,yDataValues);

        // Shown again so buildMergeShapes finds them as visible when it searches below each one.
        for (DataSet2 dataSet2 : (List<DataSet2>) data) {
            dataSet2.setDrawIcons(true);
        }

        // tempShapes holds one start shape per added set, lying on an outline from before the
        // addition.
        HashMap tempShapes = buildMergeShapes(plotChartView, prevMap, oldValues, yDataValues);
        // This updatePlot builds the final shapes; finalValues is read directly, without a copy.
        plotChartView.updatePlot(false);
        HashMap finalValues = plotChartView.getFinalYDataValues();
        List dataSetList = ((TaggedShapeGroup) plotChartView.getPlotObjects().get(PlotChartView.PlotType.RADAR)).getShapeList().getShapes();

        // createAddedShapeAnimation morphs each added set from its tempShapes start to its final
        // path.
        AnimatorSet animatorSet = createAddedShapeAnimation(plotChartView, prevMap, tempShapes, finalValues);

        // Sets other than those above the added ones morph straight from old to new shapes.
        animatorSet.play(createDataSetMorphAnimation(oldDataList, dataSetList, likeHashmap));

        // The sets above the added ones morph from their old shapes to rewritten new ones.
        animatorSet.play(createNextShapeAnimationForAddition(plotChartView, currentDataSets, oldDataList, prevMap, finalValues));

        animatorSet.play(ChartAnimationUtils.createRedrawAnimator(plotChartView));

        // setDuration applies to every nested set played above.
        animatorSet.setDuration(l);

        // On end the plot is regenerated, touch comes back and the action listener, when set, is
        // told about the added sets; touch is switched off again when the set starts.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                plotChartView.updatePlot(false);
                plotChartView.setTouchEnabled(true);
                if (plotChartView.getChartActionListener() != null)
                    plotChartView.getChartActionListener().onEntryAdded(plotChartView, null, data, true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                plotChartView.setTouchEnabled(false);
            }
        });

        animatorSet.start();
    }

    /**
     * Radar charts get the merge-based addition; other charts get the morph-and-grow path.
     */
    public static void animateEntries(PlotChartView plotChartView, List data, long l) {
        if (plotChartView.isOptionEnabled(PlotChartView.PlotType.RADAR)) {
            animateRadarAddition(plotChartView,data,l);
        }else {
            animateLineAddition(plotChartView,data,l);
        }

    }

    /**
     * Non-radar addition: shows the added sets, captures shapes before and after updatePlot, and
     * animates between them. Both lists are read from the RADAR entry of getPlotObjects.
     */
    public static void animateLineAddition(PlotChartView plotChartView, List data, long l) {
        plotChartView.setTouchEnabled(false);
        plotChartView.setLastSelectedDataSet(null);
        for (DataSet2 dataSet : (List<DataSet2>) data) {
            dataSet.setDrawIcons(true);
        }
        // Read before updatePlot so it holds the shapes from before the addition.
        List previousDataSets = ((TaggedShapeGroup) plotChartView.getPlotObjects().get(PlotChartView.PlotType.RADAR)).getShapeList().getShapes();
        plotChartView.updatePlot(false);
        List currentDataSets = ((TaggedShapeGroup) plotChartView.getPlotObjects().get(PlotChartView.PlotType.RADAR)).getShapeList().getShapes();
        AnimatorSet animatorSet = createAddAnimationSet(plotChartView, data, previousDataSets, currentDataSets, l);
        // The listener receives the added sets and false; what it does is defined in
        // ChartAnimationUtils.
        ChartAnimationUtils.addRemovalListener(plotChartView, animatorSet, data, false);
        animatorSet.start();
    }

    /**
     * Rebuilds the y value maps and y axis range after entry values change, without regenerating
     * shapes.
     */
    private static void refreshChart(PlotChartView plotChartView) {
        plotChartView.buildYValueMaps();
        plotChartView.updateYAxisMinMax();
    }

    /**
     * Like refreshChart, but first has the chart data prepare x/y values for the given data sets.
     */
    private static void refreshWithValues(PlotChartView plotChartView, List list) {
        plotChartView.getData().prepareXYValues(list);
        plotChartView.buildYValueMaps();
        plotChartView.updateYAxisMinMax();
    }

    /**
     * Builds, for each added set, a start shape on an outline from before the addition: a line
     * plus a fill sub-shape labelled "fill". dataSets maps each added set to the visible set that
     * was below it, or null; oldValues holds points from before the addition and finalvalues those
     * with the added sets visible. It must run while the added sets are visible, since its
     * downward search tests isDrawIcons. Exceptions are logged and the shapes built so far
     * returned.
     */
    private static HashMap buildMergeShapes(PlotChartView plotChartView, LinkedHashMap dataSets, HashMap oldValues, HashMap finalvalues) {
        HashMap shapes = new HashMap();
        try {
            List<DataSet2> list = new ArrayList<>(dataSets.keySet());

            for (DataSet2 oldDataSet : list) {
                DataSet2 nextDataSet = (DataSet2) dataSets.get(oldDataSet);
                int oldDataSetIndex = plotChartView.getData().getIndexOfDataSet(oldDataSet);
                // The added set's own final points set the x counts every start path is padded to.
                HashMap oldDatapointMap = (HashMap) finalvalues.get(oldDataSet.getDataSetIndex());
                HashMap finalDataMap = (HashMap) oldDatapointMap.get(oldDataSetIndex);

                double[] crntXVal = Utils.extractColumn(finalDataMap.values(), 0);
                double[] crntYVal = Utils.extractColumn(finalDataMap.values(), 1);

                int previousDataSetIndex = oldDataSetIndex - 1;
                DataSet2 previousDataSet = null;

                // Searches downward with the added sets visible, so previousDataSet can be another
                // added set.
                while (previousDataSetIndex >= 0) {
                    previousDataSet = plotChartView.getData().getDataSetByIndex(previousDataSetIndex);
                    if (previousDataSet.isDrawIcons()) {
                        break;
                    } else {
                        previousDataSet = null;
                    }
                    previousDataSetIndex--;
                }
                if (previousDataSet == null) previousDataSetIndex = 0;

                // A visible set was below before the addition, so the start shape sits on that
                // set's old outline.
                if (nextDataSet != null) {
                    int nextDataSetIndex = plotChartView.getData().getIndexOfDataSet(nextDataSet);

                    List collectSortedXValue = new ArrayList();
                    List collectReaderYValue = new ArrayList();

                    HashMap nextDatapointMap = (HashMap) oldValues.get(nextDataSet.getDataSetIndex());
                    HashMap nextDataSetModel = (HashMap) nextDatapointMap.get(nextDataSetIndex);

                    double[] nextXVal = Utils.extractColumn(nextDataSetModel.values(), 0);
                    double[] nextYVal = Utils.extractColumn(nextDataSetModel.values(), 1);

                    // When the nearest set below is still that old neighbour, its old points are
                    // padded to the added set's x counts. Example: added x [0,1,1] against
                    // neighbour x [0,1] with y [3,8] gives x [0,1,1] and y [3,8,8].
                    if (nextDataSet.equals(previousDataSet)) {

                        mergeSortedValues(crntXVal, nextXVal, nextYVal, collectSortedXValue, collectReaderYValue);
                        // The arrays are replaced only when the merge grew the list; otherwise the
                        // extracted arrays are overwritten in place.
                        if (nextXVal.length < collectSortedXValue.size()) {
                            nextXVal = new double[collectSortedXValue.size()];
                            nextYVal = new double[collectSortedXValue.size()];
                        }
                        for (int i = 0; i < collectSortedXValue.size(); i++) {
                            nextXVal[i] = (double) collectSortedXValue.get(i);
                            nextYVal[i] = (double) collectReaderYValue.get(i);
                        }

                        // The new shape gets a fill sub-shape labelled "fill" before its line
                        // segments are set.
                        PathShape2 shape = new PathShape2();

                        PathShape2 fillShape2 = new PathShape2();
                        fillShape2.setLabel("fill");
                        shape.addSubShape(fillShape2);

                        // Line and fill use the added set's settings but the neighbour's padded
                        // points, so the shape starts on the neighbour.
                        PathShape2 tempShape = RadarLineRenderer.createRadarLine(plotChartView,  oldDataSet, nextXVal, nextYVal);
                        shape.segments = tempShape.segments;

                        PathShape2 fillShape = RadarLineRenderer.createStackedAreaPath(nextXVal, nextXVal, nextYVal, nextYVal, plotChartView, oldDataSet, ((AreaOption) oldDataSet.getOptions()).mode, plotChartView.getCenterOffsets());

                        fillShape2.segments = fillShape.segments;

                        shapes.put(oldDataSet, shape);

                    } else {
                        // Another added set now lies between: its final points are padded to this
                        // set's counts, then the old neighbour's points to that result.
                        HashMap afterDataSetMap = (HashMap) finalvalues.get(previousDataSet.getDataSetIndex());
                        HashMap previousPoints = (HashMap) afterDataSetMap.get(previousDataSetIndex);
                        double[] previousXVal = Utils.extractColumn(previousPoints.values(), 0);
                        double[] previousYVal = Utils.extractColumn(previousPoints.values(), 1);

                        mergeSortedValues(crntXVal, previousXVal, previousYVal, collectSortedXValue, collectReaderYValue);
                        double[] combinedXPoints = new double[collectSortedXValue.size()];

                        for (int i = 0; i < collectSortedXValue.size(); i++) {
                            combinedXPoints[i] = (double) collectSortedXValue.get(i);
                        }

                        mergeSortedValues(combinedXPoints, nextXVal, nextYVal, collectSortedXValue, collectReaderYValue);

                        double[] combinedXArray = new double[collectSortedXValue.size()];
                        double[] combinedYArray = new double[collectSortedXValue.size()];
                        for (int i = 0; i < collectSortedXValue.size(); i++) {
                            combinedXArray[i] = (double) collectSortedXValue.get(i);
                            combinedYArray[i] = (double) collectReaderYValue.get(i);
                        }

                        PathShape2 shape = new PathShape2();
                        shape.segments = RadarLineRenderer.createRadarLine(plotChartView,  oldDataSet, combinedXArray, combinedYArray).segments;
                        PathShape2 fillShape = RadarLineRenderer.createStackedAreaPath(combinedXArray, combinedXArray, combinedYArray, combinedYArray, plotChartView, oldDataSet, ((AreaOption) oldDataSet.getOptions()).mode, plotChartView.getCenterOffsets());
                        PathShape2 fillShape2 = new PathShape2();
                        fillShape2.setLabel("fill");
                        fillShape2.segments = fillShape.segments;
                        shape.addSubShape(fillShape2);
                        shapes.put(oldDataSet, shape);
                    }

                }
                else if (previousDataSet == null) {

                    // Nothing visible below either before or now: every y is set to 0, so the
                    // start line and fill sit at the added set's x positions with value 0.
                    for (int i = 0; i < crntXVal.length; i++) {
                        crntYVal[i] = 0;
                    }
                    PathShape2 shape = new PathShape2();
                    shape.segments = RadarLineRenderer.createRadarLine(plotChartView,  oldDataSet, crntXVal, crntYVal).segments;
                    PathShape2 fillShape = RadarLineRenderer.createStackedAreaPath(crntXVal, crntXVal, crntYVal, crntYVal, plotChartView, oldDataSet, ((AreaOption) oldDataSet.getOptions()).mode, plotChartView.getCenterOffsets());
                    PathShape2 fillShape2 = new PathShape2();
                    fillShape2.setLabel("fill");
                    fillShape2.segments = fillShape.segments;
                    shape.addSubShape(fillShape2);

                    shapes.put(oldDataSet, shape);
                }
                else {
                    // No old neighbour, but another added set lies below now: the start line and
                    // both fill series are built with y values of 0.
                    List collectSortedXValue = new ArrayList();
                    ArrayList collectReaderYValue = new ArrayList();

                    HashMap previousDatapointMap = (HashMap) finalvalues.get(previousDataSet.getDataSetIndex());
                    HashMap previousPoints = (HashMap) previousDatapointMap.get(previousDataSetIndex);

                    double[] combinedXPoints, combinedYPoints;
                    double[] previousXVal = Utils.extractColumn(previousPoints.values(), 0);
                    double[] previousYVal = Utils.extractColumn(previousPoints.values(), 1);

                    mergeSortedValues(crntXVal, previousXVal, previousYVal, collectSortedXValue, collectReaderYValue);
                    combinedXPoints = new double[collectSortedXValue.size()];
                    combinedYPoints = new double[collectSortedXValue.size()];

                    for (int i = 0; i < collectSortedXValue.size(); i++) {
                        combinedXPoints[i] = (double) collectSortedXValue.get(i);
                        combinedYPoints[i] = 0;

                    }
                    for (int i = 0; i < crntYVal.length; i++) {
                        crntYVal[i] = 0;
                    }

                    for (int i = 0; i < previousYVal.length; i++) {
                        previousYVal[i] = 0;
                    }

                    PathShape2 shape = new PathShape2();
                    shape.segments = RadarLineRenderer.createRadarLine(plotChartView,  oldDataSet, crntXVal, crntYVal).segments;
                    PathShape2 fillShape = RadarLineRenderer.createStackedAreaPath(crntXVal, previousXVal, crntYVal, previousYVal, plotChartView, oldDataSet, ((AreaOption) oldDataSet.getOptions()).mode, plotChartView.getCenterOffsets());
                    PathShape2 fillShape2 = new PathShape2();
                    fillShape2.setLabel("fill");
                    fillShape2.segments = fillShape.segments;
                    shape.addSubShape(fillShape2);

                    shapes.put(oldDataSet, shape);

                }
            }
            return shapes;
        } catch (Exception e) {
            Log.e("merge anim","error in update removed shape");
        }

        return shapes;    }

    /**
     * Maps each set in right to the nearest set before it in left whose isDrawIcons is true, or to
     * null when there is none. A set missing from left gets index -2 and so maps to null.
     */
    private static LinkedHashMap mapPreviousVisibleDataSets(List left, List right) {
        LinkedHashMap output = new LinkedHashMap();
        for (DataSet2 o : (List<DataSet2>) right) {
            int index = left.indexOf(o) - 1;
            int i = index;
            for (; i >= 0; i--) {
                DataSet2 dataSet = (DataSet2) left.get(i);
                if (dataSet.isDrawIcons()) break;
            }
            if (i >= 0) {
                output.put(o, (DataSet2) left.get(i));
            } else {
                output.put(o, null);
            }
        }
        return output;
    }

    /**
     * Animates shape from a path squeezed into the chart center out to its current segments, and
     * its fill the same way; sub-shapes stay off until the set ends. A null shape gets an empty
     * set.
     */
    public static AnimatorSet collapseShapeToCenter(PathShape2 shape, PlotChartView chart) {

        if (shape != null) {
            List<Animator> animatorList = new ArrayList<>(2);
            Alignment center = chart.getCenterOffsets();

            PathShape2 path = new PathShape2();

            // The center path mirrors the segment types one for one so PathEvaluator can pair
            // them; a segment of any other type gets no counterpart.
            for (int i = 0; i < shape.segments.size(); i++) {
                if (shape.segments.get(i) instanceof PathShape2.LineSegment) {
                    path.lineTo(center.x, center.y);
                } else if (shape.segments.get(i) instanceof PathShape2.CubicSegment) {
                    path.cubicTo(center.x, center.y, center.x, center.y, center.x, center.y);
                } else if (shape.segments.get(i) instanceof PathShape2.MoveSegment) {
                    path.moveTo(center.x, center.y);
                } else if (shape.segments.get(i) instanceof PathShape2.CloseSegment) {
                    path.close();
                }
            }
            // Start value is the center path and end value the shape's own segments.
            animatorList.add(ObjectAnimator.ofObject(shape, "listOfPath", new PathEvaluator(), path.segments, shape.segments));
            ChartAnimations.setSubShapesEnabled(shape.getSubShapes(), false);

            PathShape2 fillShape = ChartAnimations.findFillShape(shape);

            if (fillShape != null) {
                PathShape2 path0 = new PathShape2();
                for (int i = 0; i < fillShape.segments.size(); i++) {
                    if (fillShape.segments.get(i) instanceof PathShape2.LineSegment) {
                        path0.lineTo(center.x, center.y);
                    } else if (fillShape.segments.get(i) instanceof PathShape2.CubicSegment) {
                        path0.cubicTo(center.x, center.y, center.x, center.y, center.x, center.y);
                    } else if (fillShape.segments.get(i) instanceof PathShape2.MoveSegment) {
                        path0.moveTo(center.x, center.y);
                    } else if (fillShape.segments.get(i) instanceof PathShape2.CloseSegment) {
                        path0.close();
                    }
                }
                animatorList.add(ObjectAnimator.ofObject(fillShape, "listOfPath", new PathEvaluator(), path0.segments, fillShape.segments));
            }
            AnimatorSet animatorSet = new AnimatorSet();
            // The end listener turns the sub-shapes back on.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ChartAnimations.setSubShapesEnabled(shape.getSubShapes(), true);
                }
            });
            animatorSet.playTogether(animatorList);
            return animatorSet;
        }
        return new AnimatorSet();
    }

    /**
     * Morphs each shape in endList from the startList shape with equal data, skipping end shapes
     * whose data is in dataSets because other animators handle them. The shorter path of each pair
     * is padded with ChartAnimations.padShapePaths so both have the same segment count, and a copy
     * of the end segments taken before padding is put back when the animator ends. Fill sub-shapes
     * of each pair are morphed the same way.
     */
    public static AnimatorSet createDataSetMorphAnimation(List startList, List endList, List dataSets) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>(endList.size());

        for (ChartShape shape : (List<ChartShape>) endList) {
            // Checked against the shape's data object, so dataSets must hold data sets, not
            // shapes.
            if (dataSets.contains(((StyledShape) shape).getData())) continue;
            for (ChartShape chartShape : (List<ChartShape>) startList) {
                PathShape2 startShape = (PathShape2) chartShape;
                final PathShape2 endShape = (PathShape2) shape;
                AreaOption areaOption = (AreaOption) ((DataSet2) endShape.getData()).getOptions();
                if (endShape.getData().equals(startShape.getData())) {
                    // Saved before padding so the end shape gets its unpadded segments back when
                    // the animator finishes.
                    final ArrayList savePoints = ChartAnimations.copyPathList(endShape.segments);
                    // Whichever path is shorter is padded toward the other, using the line mode
                    // from the end set's AreaOption.
                    if (endShape.segments.size() < startShape.segments.size())
                        ChartAnimations.padShapePaths(endShape, startShape, areaOption.mode);
                    else if (startShape.segments.size() < endShape.segments.size())
                        ChartAnimations.padShapePaths(startShape, endShape, areaOption.mode);

                    ObjectAnimator animator = ObjectAnimator.ofObject(endShape, "listOfPath", new PathEvaluator(), startShape.segments, endShape.segments);
                    animatorList.add(animator);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ChartAnimations.setSubShapesEnabled(endShape.getSubShapes(), true);
                            endShape.segments = savePoints;
                        }
                    });

                    // Sub-shapes stay hidden while the path moves and come back in the end
                    // listener.
                    ChartAnimations.setSubShapesEnabled(endShape.getSubShapes(), false);

                    PathShape2 startFillShape = ChartAnimations.findFillShape(startShape);
                    final PathShape2 endFillShape = ChartAnimations.findFillShape(endShape);

                    // The fill morph needs a fill on both sides; after padding,
                    // appendMissingPoints is handed the padded side's line segments and both fill
                    // lists.
                    if (endFillShape != null && startFillShape != null ) {
                        final ArrayList savePoints2 = ChartAnimations.copyPathList(endFillShape.segments);
                        if (endFillShape.segments.size() < startFillShape.segments.size()) {
                            ChartAnimations.padShapePaths(endFillShape, startFillShape, areaOption.mode);
                            ChartAnimations.appendMissingPoints(endShape.segments, endFillShape.segments, startFillShape.segments);
                        } else if (startFillShape.segments.size() < endFillShape.segments.size()) {
                            ChartAnimations.padShapePaths(startFillShape, endFillShape, areaOption.mode);
                            ChartAnimations.appendMissingPoints(startShape.segments, startFillShape.segments, endFillShape.segments);
                        }

                        ObjectAnimator animator2 = ObjectAnimator.ofObject(endFillShape, "listOfPath", new PathEvaluator(), startFillShape.segments, endFillShape.segments);
                        animator2.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                endFillShape.segments = savePoints2;
                            }
                        });
                        animatorList.add(animator2);
                    }
                }
            }
        }
        // Every collected animator starts together.
        animatorSet.playTogether(animatorList);
        return animatorSet;
    }

    /**
     * One center-growth set per data set, using the shape the view returns for it.
     */
    private static List createCollapseAnimations(PlotChartView view, List dataSets) {
        List<Animator> list = new ArrayList<>();
        for (DataSet2 dataSet : (List<DataSet2>) dataSets) {
            list.add(collapseShapeToCenter((PathShape2) view.getShapeForDataSet(dataSet), view));
        }
        return list;
    }

    /**
     * Scales the circle radius by the RADAR options' radiusRatio; for example, a radius of 200
     * with a ratio of 0.4 gives 80.
     */
    public static float getRadarBaseRadius(PlotChartView view) {
        float maxRadius = PieAnimations.getCircleRadius(view);
        DonutOptions donutOptions = (DonutOptions) view.getPlotOptions().get(PlotChartView.PlotType.RADAR);
        return maxRadius * donutOptions.radiusRatio;
    }

    /**
     * Animates newly shown radar entries: each entry is moved onto its closest neighbour, start
     * shapes are generated from that state, and the group's existing shapes are the end. On end or
     * cancel, each entry gets its recorded x and y back, is marked highlighted, and the chart is
     * rebuilt, regenerated and redrawn. Returns one set, or an empty list for empty input or a
     * missing radar group.
     */
    public static List createEntryValueAnimations(PlotChartView plotChartView, List list) {
        List array = new ArrayList();
        if (list == null || list.isEmpty())
            return array;

        TaggedShapeGroup radarChartGroup = (TaggedShapeGroup) plotChartView.getPlotObjects().get(PlotChartView.PlotType.RADAR);
        if(radarChartGroup == null || radarChartGroup.getShapeList() == null || radarChartGroup.getShapeList().getShapes() == null){
            return array;
        }

        HashMap map = new HashMap();
        List listDataSets = plotChartView.getData().getDataSetByType(PlotChartView.PlotType.RADAR);
        Iterator iterator = list.iterator();
        // highlighted is cleared on every entry before neighbours are looked up, and set again per
        // entry in the loop below.
        while (iterator.hasNext()) {
            ((DataEntry2) iterator.next()).highlighted = false;
        }
        for (DataEntry2 entry2 : (List<DataEntry2>) list) {
            DataSet2 ds = plotChartView.getData().getDataSetForEntry(entry2);
            DataEntry2 entry3 = plotChartView.findNextEntry(ds, entry2.getX());
            DataEntry2 entry4 = plotChartView.findPreviousEntry(ds, entry2.getX());
            // The constructor stores its first argument in after, so after holds
            // findPreviousEntry's result and before holds findNextEntry's; the original x and y
            // are kept for restoring.
            map.put(entry2, new EntryNeighbors(entry4, entry3, entry2.getX(), entry2.getY()));
        }
        // Start each entry from its closest valid neighbour's value
        for (DataEntry2 entry6 : (List<DataEntry2>) list) {
            entry6.highlighted = true;
            DataEntry2 before = ((EntryNeighbors) map.get(entry6)).before;
            DataEntry2 after = ((EntryNeighbors) map.get(entry6)).after;
            // With both neighbours valid, the one whose y is closer wins and ties go to after.
            // Example: entry y 10, before y 4 and after y 13 differ by 6 and 3, so the entry takes
            // after's x and y.
            if (before != null && after != null && !Double.isNaN(before.getY()) && !Double.isNaN(after.getY())) {
                if (Math.abs(before.getY() - entry6.getY()) < Math.abs(after.getY() - entry6.getY())) {
                    entry6.setY(before.getY());
                    entry6.setX(before.getX());
                    continue;
                }
                entry6.setY(after.getY());
                entry6.setX(after.getX());
                continue;
            }
            // Otherwise a single valid neighbour is used; with none, the entry keeps its own
            // values.
            if (before != null && !Double.isNaN(before.getY())) {
                entry6.setY(before.getY());
                entry6.setX(before.getX());
                continue;
            }
            if (after != null && !Double.isNaN(after.getY())) {
                entry6.setY(after.getY());
                entry6.setX(after.getX());
            }
        }
        // Y maps and axis are rebuilt for the moved entries before start shapes are generated from
        // them.
        refreshChart(plotChartView);
        // Start shapes are freshly generated by createScatterShapes, while endList is the group's
        // existing list.
        List startList = RadarLineRenderer.createScatterShapes(plotChartView).getShapes();
        List endList = ((TaggedShapeGroup) plotChartView.getPlotObjects().get(PlotChartView.PlotType.RADAR)).getShapeList().getShapes();
        List tempList = new ArrayList<>(endList.size());

        for (ChartShape value : (List<ChartShape>) endList) {
            final PathShape2 endShape = (PathShape2) value;
            PathShape2 startShape = (PathShape2) plotChartView.findShapeByData(startList, endShape);
            LineOption.LineMode lineMode = ((AreaOption) ((DataSet2) endShape.getData()).getOptions()).mode;
            // STEPPED paths are not padded; their fill still goes through appendMissingPoints
            // below.
            if (lineMode != LineOption.LineMode.STEPPED) {
                if (endShape.segments.size() < startShape.segments.size()) {
                    ChartAnimations.padShapePaths(endShape, startShape, lineMode);
                } else if (startShape.segments.size() < endShape.segments.size()) {
                    ChartAnimations.padShapePaths(startShape, endShape, lineMode);
                }
            }
            ObjectAnimator animator = ObjectAnimator.ofObject(endShape, "listOfPath", new PathEvaluator(), startShape.segments, endShape.segments);
            tempList.add(animator);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ChartAnimations.setSubShapesEnabled(endShape.getSubShapes(), true);
                }
            });

            // Sub-shapes hide during the morph and come back in the end listeners.
            ChartAnimations.setSubShapesEnabled(endShape.getSubShapes(), false);
            PathShape2 startFillShape = ChartAnimations.findFillShape(startShape);
            final PathShape2 endFillShape = ChartAnimations.findFillShape(endShape);

            if (endFillShape != null && startFillShape != null) {
                if ((endFillShape.segments.size() < startFillShape.segments.size())) {
                    if (lineMode != LineOption.LineMode.STEPPED) {
                        ChartAnimations.padShapePaths(endFillShape, startFillShape, lineMode);
                    }
                    ChartAnimations.appendMissingPoints(endShape.segments, endFillShape.segments, startFillShape.segments);
                } else if ((startFillShape.segments.size() < endFillShape.segments.size())) {
                    if (lineMode != LineOption.LineMode.STEPPED) {
                        ChartAnimations.padShapePaths(startFillShape, endFillShape, lineMode);
                    }
                    ChartAnimations.appendMissingPoints(startShape.segments, startFillShape.segments, endFillShape.segments);
                }
                Animator animator2 = ObjectAnimator.ofObject(endFillShape, "listOfPath", new PathEvaluator(), startFillShape.segments, endFillShape.segments);
                animator2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ChartAnimations.setSubShapesEnabled(endFillShape.getSubShapes(), true);
                    }
                });
                tempList.add(animator2);
            }
        }
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(tempList);
        // Cancel and end do the same work: restore each entry's recorded values, rebuild with
        // prepareXYValues for the radar sets, regenerate, redraw and re-enable touch.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                plotChartView.setTouchEnabled(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                for (DataEntry2 entry : (List<DataEntry2>) list) {
                    entry.setY(((EntryNeighbors) map.get(entry)).yValue);
                    entry.setX(((EntryNeighbors) map.get(entry)).xValue);
                    entry.highlighted = true;
                }
                refreshWithValues(plotChartView, listDataSets);
                RadarLineRenderer.generate(plotChartView);
                plotChartView.invalidate();
                plotChartView.setTouchEnabled(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (DataEntry2 entry : (List<DataEntry2>) list) {
                    entry.setY(((EntryNeighbors) map.get(entry)).yValue);
                    entry.setX(((EntryNeighbors) map.get(entry)).xValue);
                    entry.highlighted = true;
                }
                refreshWithValues(plotChartView, listDataSets);
                RadarLineRenderer.generate(plotChartView);
                plotChartView.invalidate();
                plotChartView.setTouchEnabled(true);
            }
        });
        array.add(set);
        return array;
    }

    /**
     * Animates entry removal on a radar chart: entries lose highlighted, the chart is rebuilt and
     * regenerated, and each new shape morphs from its match in prevList. End and cancel set
     * highlighted back, rebuild, regenerate, redraw and re-enable touch. Returns one set, or an
     * empty list when the input or the radar group is missing.
     */
    public static List createDeletionAnimations(PlotChartView plotChartView, List list, List prevList, long l) {
        List array = new ArrayList();
        if (list == null || list.isEmpty())
            return array;

        TaggedShapeGroup radarChartGroup = (TaggedShapeGroup) plotChartView.getPlotObjects().get(PlotChartView.PlotType.RADAR);
        if(radarChartGroup == null || radarChartGroup.getShapeList() == null || radarChartGroup.getShapeList().getShapes() == null){
            return array;
        }

        final List listDataSets = plotChartView.getData().getDataSetByType(PlotChartView.PlotType.RADAR);

        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ((DataEntry2) iterator.next()).highlighted = false;
        }

        // Rebuilt and regenerated first so endList reflects the entries without the flag.
        refreshChart(plotChartView);
        RadarLineRenderer.generate(plotChartView);
        List endList = ((TaggedShapeGroup) plotChartView.getPlotObjects().get(PlotChartView.PlotType.RADAR)).getShapeList().getShapes();

        List collectedAnim = new ArrayList<>(endList.size());
        for (ChartShape value : (List<ChartShape>) endList) {
            PathShape2 endShape = (PathShape2) value;
            // Each new shape is paired by findShapeByData with a shape from prevList.
            PathShape2 startShape = (PathShape2) plotChartView.findShapeByData(prevList, endShape);
            LineOption.LineMode lineMode = ((AreaOption) ((DataSet2) endShape.getData()).getOptions()).mode;

            if (lineMode != LineOption.LineMode.STEPPED) {
                if (endShape.segments.size() < startShape.segments.size()) {
                    ChartAnimations.padShapePaths(endShape, startShape, lineMode);
                } else if (startShape.segments.size() < endShape.segments.size()) {
                    ChartAnimations.padShapePaths(startShape, endShape, lineMode);
                }
            }
            collectedAnim.add(ObjectAnimator.ofObject(endShape, "listOfPath", new PathEvaluator(), startShape.segments, endShape.segments));

            ChartAnimations.setSubShapesEnabled(endShape.getSubShapes(), false);
            PathShape2 startFillShape = ChartAnimations.findFillShape(startShape);
            PathShape2 endFillShape = ChartAnimations.findFillShape(endShape);
            if (endFillShape != null && startFillShape != null) {
                if ((endFillShape.segments.size() < startFillShape.segments.size())) {
                    if (lineMode != LineOption.LineMode.STEPPED) {
                        ChartAnimations.padShapePaths(endFillShape, startFillShape, lineMode);
                    }
                    ChartAnimations.appendMissingPoints(endShape.segments, endFillShape.segments, startFillShape.segments);
                } else if ((startFillShape.segments.size() < endFillShape.segments.size())) {
                    if (lineMode != LineOption.LineMode.STEPPED) {
                        ChartAnimations.padShapePaths(startFillShape, endFillShape, lineMode);
                    }
                    ChartAnimations.appendMissingPoints(startShape.segments, startFillShape.segments, endFillShape.segments);
                }
                collectedAnim.add(ObjectAnimator.ofObject(endFillShape, "listOfPath", new PathEvaluator(), startFillShape.segments, endFillShape.segments));
            }
        }

        final AnimatorSet set = new AnimatorSet();
        // A redraw animator runs alongside the morphs.
        collectedAnim.add(ChartAnimationUtils.createRedrawAnimator(plotChartView));
        set.playTogether(collectedAnim);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                Iterator entries = list.iterator();
                while (entries.hasNext()) {
                    ((DataEntry2) entries.next()).highlighted = true;
                }
                refreshWithValues(plotChartView, listDataSets);
                RadarLineRenderer.generate(plotChartView);
                plotChartView.invalidate();
                plotChartView.setTouchEnabled(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Iterator entries = list.iterator();
                while (entries.hasNext()) {
                    ((DataEntry2) entries.next()).highlighted = true;
                }
                refreshWithValues(plotChartView, listDataSets);
                RadarLineRenderer.generate(plotChartView);
                plotChartView.invalidate();
                plotChartView.setTouchEnabled(true);
            }
        });
        array.add(set);
        return array;
    }

    /**
     * Animates entries moving into their closest neighbour: the group's current shapes are the
     * start, the entries are moved to a neighbour's x and y, shapes are regenerated for the end,
     * and on end or cancel the original values come back with highlighted cleared before another
     * rebuild and regenerate.
     */
    public static List createLineEntryValueAnimations(PlotChartView view, List entries) {
        List anims = new ArrayList();
        if (entries == null || entries.isEmpty()) return anims;

        TaggedShapeGroup radarChartGroup = (TaggedShapeGroup) view.getPlotObjects().get(PlotChartView.PlotType.RADAR);
        if(radarChartGroup == null || radarChartGroup.getShapeList() == null || radarChartGroup.getShapeList().getShapes() == null){
            return anims;
        }

        // Read before generate runs, so it holds the shapes with the entries in place.
        List startList = radarChartGroup.getShapeList().getShapes();

        HashMap map = new HashMap();
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            ((DataEntry2) iterator.next()).highlighted = false;
        }
        for (DataEntry2 value : (List<DataEntry2>) entries) {
            DataSet2 ds = view.getData().getDataSetForEntry(value);
            DataEntry2 entry3 = view.findNextEntry(ds, value.getX());
            DataEntry2 entry4 = view.findPreviousEntry(ds, value.getX());
            map.put(value, new EntryNeighbors(entry4, entry3, value.getX(), value.getY()));
        }
        // Start each entry from its closest valid neighbour's value
        for (DataEntry2 entry6 : (List<DataEntry2>) entries) {
            entry6.highlighted = true;
            DataEntry2 before = ((EntryNeighbors) map.get(entry6)).before;
            DataEntry2 after = ((EntryNeighbors) map.get(entry6)).after;
            if (before != null && after != null && !Double.isNaN(before.getY()) && !Double.isNaN(after.getY())) {
                if (Math.abs(before.getY() - entry6.getY()) < Math.abs(after.getY() - entry6.getY())) {
                    entry6.setY(before.getY());
                    entry6.setX(before.getX());
                    continue;
                }
                entry6.setY(after.getY());
                entry6.setX(after.getX());
                continue;
            }
            if (before != null && !Double.isNaN(before.getY())) {
                entry6.setY(before.getY());
                entry6.setX(before.getX());
                continue;
            }
            if (after != null && !Double.isNaN(after.getY())) {
                entry6.setY(after.getY());
                entry6.setX(after.getX());
            }
        }

        // Only the y maps are rebuilt here, not the y axis range, before shapes are regenerated.
        view.buildYValueMaps();
        RadarLineRenderer.generate(view);
        List endList = radarChartGroup.getShapeList().getShapes();

        List tempList = new ArrayList<>(endList.size());

        for (ChartShape value : (List<ChartShape>) endList) {
            final PathShape2 endShape = (PathShape2) value;
            PathShape2 startShape = (PathShape2) view.findShapeByData(startList, endShape);
            LineOption.LineMode lineMode = ((AreaOption) ((DataSet2) endShape.getData()).getOptions()).mode;
            if (lineMode != LineOption.LineMode.STEPPED) {
                if (endShape.segments.size() < startShape.segments.size()) {
                    ChartAnimations.padShapePaths(endShape, startShape, lineMode);
                } else if (startShape.segments.size() < endShape.segments.size()) {
                    ChartAnimations.padShapePaths(startShape, endShape, lineMode);
                }
            }
            ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofObject(endShape, "listOfPath", new PathEvaluator(), startShape.segments, endShape.segments);
            tempList.add(localObjectAnimator2);
            localObjectAnimator2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ChartAnimations.setSubShapesEnabled(endShape.getSubShapes(), true);
                }
            });

            ChartAnimations.setSubShapesEnabled(endShape.getSubShapes(), false);
            PathShape2 startFillShape = ChartAnimations.findFillShape(startShape);
            final PathShape2 endFillShape = ChartAnimations.findFillShape(endShape);
            if (endFillShape != null && startFillShape != null) {
                if ((endFillShape.segments.size() < startFillShape.segments.size())) {
                    if (lineMode != LineOption.LineMode.STEPPED) {
                        ChartAnimations.padShapePaths(endFillShape, startFillShape, lineMode);
                    }
                    ChartAnimations.appendMissingPoints(endShape.segments, endFillShape.segments, startFillShape.segments);
                } else if ((startFillShape.segments.size() < endFillShape.segments.size())) {
                    if (lineMode != LineOption.LineMode.STEPPED) {
                        ChartAnimations.padShapePaths(startFillShape, endFillShape, lineMode);
                    }
                    ChartAnimations.appendMissingPoints(startShape.segments, startFillShape.segments, endFillShape.segments);
                }
                Animator animator2 = ObjectAnimator.ofObject(endFillShape, "listOfPath", new PathEvaluator(), startFillShape.segments, endFillShape.segments);
                animator2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ChartAnimations.setSubShapesEnabled(endFillShape.getSubShapes(), true);
                    }
                });
                tempList.add(animator2);
            }
        }
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(tempList);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Entries end with highlighted false and the chart is refreshed with refreshChart;
                // no invalidate or touch change happens here.
                for (DataEntry2 entry : (List<DataEntry2>) entries) {
                    entry.setY(((EntryNeighbors) map.get(entry)).yValue);
                    entry.setX(((EntryNeighbors) map.get(entry)).xValue);
                    entry.highlighted = false;
                }

                refreshChart(view);
                RadarLineRenderer.generate(view);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (DataEntry2 entry : (List<DataEntry2>) entries) {
                    entry.setY(((EntryNeighbors) map.get(entry)).yValue);
                    entry.setX(((EntryNeighbors) map.get(entry)).xValue);
                    entry.highlighted = false;
                }

                refreshChart(view);
                RadarLineRenderer.generate(view);
            }
        });
        anims.add(set);
        return anims;
    }

    /**
     * Morphs the group's current shapes from their matches in startList, with the same padding
     * rules as the entry animations; no listener is attached to the set.
     */
    public static List createDataSetAnimations(PlotChartView view, List entries, List startList, long duration) {
        List anims = new ArrayList();

        if (entries == null || entries.isEmpty()) return anims;

        TaggedShapeGroup radarChartGroup = (TaggedShapeGroup) view.getPlotObjects().get(PlotChartView.PlotType.RADAR);

        if(radarChartGroup != null && radarChartGroup.getShapeList() != null && radarChartGroup.getShapeList().getShapes() != null){
            List endList = radarChartGroup.getShapeList().getShapes();
            List tempList = new ArrayList<>(endList.size());

            for (ChartShape value : (List<ChartShape>) endList) {
                final PathShape2 endShape = (PathShape2) value;
                PathShape2 startShape = (PathShape2) view.findShapeByData(startList, endShape);
                LineOption.LineMode lineMode = ((AreaOption) ((DataSet2) endShape.getData()).getOptions()).mode;

                if (lineMode != LineOption.LineMode.STEPPED) {
                    if (endShape.segments.size() < startShape.segments.size()) {
                        ChartAnimations.padShapePaths(endShape, startShape, lineMode);
                    } else if (startShape.segments.size() < endShape.segments.size()) {
                        ChartAnimations.padShapePaths(startShape, endShape, lineMode);
                    }
                }
                ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofObject(endShape, "listOfPath", new PathEvaluator(), startShape.segments, endShape.segments);
                tempList.add(localObjectAnimator2);
                localObjectAnimator2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ChartAnimations.setSubShapesEnabled(endShape.getSubShapes(), true);
                    }
                });

                ChartAnimations.setSubShapesEnabled(endShape.getSubShapes(), false);
                PathShape2 startFillShape = ChartAnimations.findFillShape(startShape);
                final PathShape2 endFillShape = ChartAnimations.findFillShape(endShape);
                if (endFillShape != null && startFillShape != null) {
                    if ((endFillShape.segments.size() < startFillShape.segments.size())) {
                        if (lineMode != LineOption.LineMode.STEPPED) {
                            ChartAnimations.padShapePaths(endFillShape, startFillShape, lineMode);
                        }
                        ChartAnimations.appendMissingPoints(endShape.segments, endFillShape.segments, startFillShape.segments);
                    } else if ((startFillShape.segments.size() < endFillShape.segments.size())) {
                        if (lineMode != LineOption.LineMode.STEPPED) {
                            ChartAnimations.padShapePaths(startFillShape, endFillShape, lineMode);
                        }
                        ChartAnimations.appendMissingPoints(startShape.segments, startFillShape.segments, endFillShape.segments);
                    }
                    Animator animator2 = ObjectAnimator.ofObject(endFillShape, "listOfPath", new PathEvaluator(), startFillShape.segments, endFillShape.segments);
                    animator2.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ChartAnimations.setSubShapesEnabled(endFillShape.getSubShapes(), true);
                        }
                    });
                    tempList.add(animator2);
                }
            }
            final AnimatorSet set = new AnimatorSet();
            set.playTogether(tempList);
            anims.add(set);

        }

        return anims;
    }

    /**
     * Per-entry record of its two neighbours and its original x and y, used to put the entry back
     * when an entry animation ends or is cancelled.
     */
    private static class EntryNeighbors {
        public DataEntry2 after;

        public DataEntry2 before;

        public double xValue;

        public double yValue;

        public EntryNeighbors(DataEntry2 after, DataEntry2 before, double x, double y) {
            this.after = after;
            this.before = before;
            this.xValue = x;
            this.yValue = y;
        }
    }

    /**
     * For each changed set, finds the first set after it whose isDrawIcons is true and maps that
     * set to the changed one. Changed sets with nothing visible after them are left out. If two
     * changed sets share the same set above, the later one replaces the value while the key keeps
     * its first position.
     */
    private static LinkedHashMap mapNextVisibleDataSets(List dataSets, List changedDataSets) {
        LinkedHashMap output = new LinkedHashMap();
        for (DataSet2 o : (List<DataSet2>) changedDataSets) {
            // A set missing from dataSets gets index -1, so the search starts at position 0.
            int index = dataSets.indexOf(o);
            int i = index + 1;
            for (; i < dataSets.size(); i++) {
                DataSet2 ds = (DataSet2) dataSets.get(i);
                if (ds.isDrawIcons()) break;
            }
            if (i < dataSets.size())
                output.put(dataSets.get(i), o);
        }
        return output;
    }

    /**
     * Maps each changed set to the data of the shape just before its own in left, or to null when
     * its shape is first or absent. Visibility is not tested; the result follows the order of the
     * shape list.
     */
    private static LinkedHashMap mapPreviousShapes(List left, List changedDataSets) {
        List<DataSet2> list = new ArrayList<>();
        for (ChartShape shape : (List<ChartShape>) left) {
            StyledShape shape2 = (StyledShape) shape;
            list.add((DataSet2) shape2.getData());
        }
        LinkedHashMap output = new LinkedHashMap();
        for (DataSet2 entry : (List<DataSet2>) changedDataSets) {
            int index = list.indexOf(entry);
            if (index >= 1) {
                output.put(entry, list.get(index - 1));
                continue;
            }
            output.put(entry, null);
        }
        return output;
    }

    /**
     * Finds the shape whose data is the same object as targetDataSet (identity, not equals); null
     * input or no match gives null.
     */
    private static ChartShape findShapeForDataSet(List shapes, DataSet2 targetDataSet) {
        if (targetDataSet == null)
            return null;
        for (ChartShape baseShape : (List<ChartShape>) shapes) {
            StyledShape shape = (StyledShape) baseShape;
            if (shape.getData() == targetDataSet) {
                return (ChartShape) shape;
            }
        }
        return null;
    }

    /**
     * Non-radar removal: old shapes morph to the regenerated ones, while each removed shape is
     * kept in the end list, fades to alpha 0 with its fill, and leaves that list when its fade
     * ends.
     */
    public static void animateLineDeletion(PlotChartView chartView, final List removedDataSets, long duration) {

        // Read before updatePlot so it still holds the removed sets' shapes.
        List startList = ((TaggedShapeGroup) chartView.getPlotObjects().get(PlotChartView.PlotType.RADAR)).getShapeList().getShapes();
        chartView.updatePlot(false);
        List<ChartShape> endShapes = ((TaggedShapeGroup) chartView.getPlotObjects().get(PlotChartView.PlotType.RADAR)).getShapeList().getShapes();

        AnimatorSet animatorSet = ChartAnimations.createMorphAnimation(startList, endShapes);

        for (ChartShape chartShape : (List<ChartShape>) startList) {
            StyledShape shapeToRemove = (StyledShape) chartShape;
            if (removedDataSets.contains(shapeToRemove.getData())) {
                // Putting the old shape back into the group's new list keeps it there while it
                // fades.
                endShapes.add((ChartShape) shapeToRemove);
                Animator animator = ChartAnimationUtils.createAlphaAnimator(shapeToRemove, chartView, shapeToRemove.getAlpha(), 0);

                ChartAnimations.setSubShapesEnabled(shapeToRemove.getSubShapes(), false);

                animatorSet.play(animator);

                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Taken out again once its fade completes.
                        endShapes.remove(shapeToRemove);
                    }
                });

                StyledShape fillShape = ChartAnimations.findFillShape((PathShape2) shapeToRemove);
                if(fillShape != null) {
                    animatorSet.play(ChartAnimationUtils.createAlphaAnimator(fillShape, chartView, fillShape.getAlpha(), 0));
                }
            }
        }
        animatorSet.play(FunnelAnimator.createInvalidateAnimator(chartView));
        animatorSet.setDuration(duration);
        // The listener receives the removed sets and true.
        ChartAnimationUtils.addRemovalListener(chartView, animatorSet, removedDataSets, true);
        animatorSet.start();
    }

    /**
     * Radar removal. Before regenerating, the removed shapes and the shapes of the visible sets
     * above them are rewritten from the pre-removal snapshot so their vertex counts match the
     * targets built later. After updatePlot the merge, neighbour and general morph animations are
     * combined, and the removed shapes are added back to the new list so they draw while
     * collapsing. Nothing animates if the radar group or its shapes are missing.
     */
    public static void animateRadarDeletion(PlotChartView plotChartView, List list, long duration) {

        TaggedShapeGroup radarChartGroup = (TaggedShapeGroup) plotChartView.getPlotObjects().get(PlotChartView.PlotType.RADAR);
        if(radarChartGroup == null || radarChartGroup.getShapeList() == null || radarChartGroup.getShapeList().getShapes() == null){
            return;
        }
        List startList = radarChartGroup.getShapeList().getShapes();
        // mapList keys the visible set above each removed set to that removed set;
        // nextBreakLineMap maps each removed set to the data of the shape drawn before it.
        LinkedHashMap mapList = mapNextVisibleDataSets(plotChartView.getData().getDataSets(), list);
        LinkedHashMap nextBreakLineMap = mapPreviousShapes(startList, list);

        List likeHashmap = new ArrayList(mapList.keySet());
        List currentDataSets = new ArrayList(mapList.values());
        // Shallow snapshot of the point maps before removal, used as the old values everywhere
        // below.
        HashMap oldValues = new HashMap(plotChartView.getFinalYDataValues());

        // Both update calls must run before updatePlot, while the old shapes are in the group.
        updateRemovedShapes(plotChartView, nextBreakLineMap, radarChartGroup, oldValues);

        updateNextShapes(plotChartView, currentDataSets, radarChartGroup, oldValues);

        ArrayList removedShapes = new ArrayList();

        // Removed shapes are collected before updatePlot runs.
        for (DataSet2 dataSet : (List<DataSet2>) list) {
            ChartShape shape = radarChartGroup.findShape(dataSet);
            if (shape != null) {
                removedShapes.add(shape);
            }
        }
        plotChartView.updatePlot(false);
        // Point maps after removal, used for the targets.
        HashMap yDataMaps = plotChartView.getFinalYDataValues();
        if (radarChartGroup.getShapeList() != null && radarChartGroup.getShapeList().getShapes() != null) {
            List dataSetList = radarChartGroup.getShapeList().getShapes();
            // The general morph skips the sets above removed ones; the merge and neighbour
            // animations are played into the same set.
            AnimatorSet set2 = createDataSetMorphAnimation(startList, dataSetList, likeHashmap);
            set2.play(createMergeAnimation(plotChartView, nextBreakLineMap, startList, oldValues, yDataMaps));
            set2.play(createNextShapeAnimationForDeletion(plotChartView, currentDataSets, startList, oldValues, yDataMaps));
            set2.play(ChartAnimationUtils.createRedrawAnimator(plotChartView));

            // Added after the animators are built, so the removed shapes stay out of the general
            // morph while remaining in the drawn list.
            dataSetList.addAll(removedShapes);

            set2.setDuration(duration);
            // On end the plot is regenerated, touch is re-enabled and the action listener, when
            // set, gets the removed sets; touch is switched off when the set starts.
            set2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    plotChartView.updatePlot(false);
                    plotChartView.setTouchEnabled(true);
                    if (plotChartView.getChartActionListener() != null)
                        plotChartView.getChartActionListener().onEntryDeleted(plotChartView, null, list, true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    plotChartView.setTouchEnabled(false);
                }
            });
            set2.start();
        }

    }


    /**
     * Morphs each added set from its start shape in dataSetHashMap to its final shape, after
     * rewriting the final shape's segments so its vertex counts match the start. mapList maps each
     * added set to the visible set that was below it before the addition, or null; finalvalues
     * holds points with the added sets visible. Sets without a start shape are skipped; exceptions
     * are logged and the partly built set returned.
     */
    public static AnimatorSet createAddedShapeAnimation(PlotChartView plotChartView, LinkedHashMap mapList, HashMap dataSetHashMap, HashMap finalvalues) {
        AnimatorSet animatorSet = new AnimatorSet();
        try {
            ArrayList arrayList = new ArrayList(mapList.keySet());

            TaggedShapeGroup radarChartGroup2 = (TaggedShapeGroup) plotChartView.getPlotObjects().get(PlotChartView.PlotType.RADAR);

            if(radarChartGroup2 == null || radarChartGroup2.getShapeList() == null || radarChartGroup2.getShapeList().getShapes() == null){
                return animatorSet;
            }
            for (Object aList : arrayList) {
                DataSet2 oldDataSet = (DataSet2) aList;

                PathShape2 startShape = (PathShape2) dataSetHashMap.get(oldDataSet);

                DataSet2 mappedDataSet = (DataSet2) mapList.get(oldDataSet);
                int oldDataSetIndex = plotChartView.getData().getIndexOfDataSet(oldDataSet);
                int mappedDataSetIndex = plotChartView.getData().getIndexOfDataSet(mappedDataSet);

                if (startShape == null) continue;

                PathShape2 targetShape;
                // With an old neighbour, the nearest visible set below is searched again, which
                // may now be another added set.
                if (mappedDataSet != null) {
                    int previousDataSetIndex = oldDataSetIndex - 1;
                    DataSet2 previousDataSet = null;
                    while (previousDataSetIndex >= 0) {
                        previousDataSet = plotChartView.getData().getDataSetByIndex(previousDataSetIndex);
                        if (previousDataSet.isDrawIcons()) {
                            break;
                        } else {
                            previousDataSet = null;
                        }
                        previousDataSetIndex--;
                    }
                    if (previousDataSet == null) previousDataSetIndex = 0;

                    targetShape = (PathShape2) radarChartGroup2.findShape(oldDataSet);
                    HashMap oldDatapointMap = (HashMap) finalvalues.get(oldDataSet.getDataSetIndex());
                    HashMap oldPoints = (HashMap) oldDatapointMap.get(oldDataSetIndex);

                    HashMap mappedDataSetMap = (HashMap) finalvalues.get(mappedDataSet.getDataSetIndex());
                    HashMap mappedPoints = (HashMap) mappedDataSetMap.get(mappedDataSetIndex);

                    double[] oldXVal = Utils.extractColumn(oldPoints.values(), 0);
                    double[] oldYVal = Utils.extractColumn(oldPoints.values(), 1);
                    double[] mappedXVal = Utils.extractColumn(mappedPoints.values(), 0);

                    ArrayList collectSortedXValue = new ArrayList();
                    ArrayList collectReaderYValue = new ArrayList();
                    double[] mappedYVal = Utils.extractColumn(mappedPoints.values(), 1);

                    // Same neighbour: the added set's points are padded to the neighbour's counts
                    // for the line, and the neighbour's points to the added set's counts for the
                    // fill's second series.
                    if (mappedDataSet.equals(previousDataSet)) {

                        mergeSortedValues(mappedXVal, oldXVal, oldYVal, collectSortedXValue, collectReaderYValue);
                        double[] combinedXPoints = new double[collectSortedXValue.size()];
                        double[] combinedYPoints = new double[collectSortedXValue.size()];
                        for (int i = 0; i < collectSortedXValue.size(); i++) {
                            combinedXPoints[i] = (double) collectSortedXValue.get(i);
                            combinedYPoints[i] = (double) collectReaderYValue.get(i);
                        }

                        targetShape.segments = RadarLineRenderer.createRadarLine(plotChartView, oldDataSet, combinedXPoints, combinedYPoints).segments;

                        PathShape2 fillShape = ChartAnimations.findFillShape(targetShape);
                        if (fillShape != null) {
                            mergeSortedValues(oldXVal, mappedXVal, mappedYVal, collectSortedXValue, collectReaderYValue);
                            double[] i23Temp = new double[collectSortedXValue.size()];
                            double[] i23Temp2 = new double[collectSortedXValue.size()];
                            for (int i = 0; i < collectSortedXValue.size(); i++) {
                                i23Temp[i] = (double) collectSortedXValue.get(i);
                                i23Temp2[i] = (double) collectReaderYValue.get(i);
                            }
                            fillShape.segments = RadarLineRenderer.createStackedAreaPath(combinedXPoints, i23Temp, combinedYPoints, i23Temp2, plotChartView, oldDataSet, ((AreaOption) oldDataSet.getOptions()).mode, plotChartView.getCenterOffsets()).segments;
                        }
                    } else {
                        // Another added set lies between: the line pads that set's points to the
                        // old neighbour's counts and then the added set's points to the result;
                        // the fill pads the added points to the old neighbour's counts and then
                        // the in-between set's points to that.
                        HashMap previousDataSetMap = (HashMap) finalvalues.get(previousDataSet.getDataSetIndex());
                        HashMap previousPoints = (HashMap) previousDataSetMap.get(previousDataSetIndex);

                        double[] previousXVal = Utils.extractColumn(previousPoints.values(), 0);
                        double[] previousYVal = Utils.extractColumn(previousPoints.values(), 1);

                        mergeSortedValues(mappedXVal, previousXVal, previousYVal, collectSortedXValue, collectReaderYValue);
                        double[] mergedXPoints = new double[collectSortedXValue.size()];
                        double[] mergedYPoints = new double[collectSortedXValue.size()];
                        for (int i = 0; i < collectSortedXValue.size(); i++) {
                            mergedXPoints[i] = (double) collectSortedXValue.get(i);
                            mergedYPoints[i] = (double) collectReaderYValue.get(i);
                        }

                        mergeSortedValues(mergedXPoints, oldXVal, oldYVal, collectSortedXValue, collectReaderYValue);

                        double[] combinedXPoints = new double[collectSortedXValue.size()];
                        double[] combinedYPoints = new double[collectSortedXValue.size()];
                        for (int i = 0; i < collectSortedXValue.size(); i++) {
                            combinedXPoints[i] = (double) collectSortedXValue.get(i);
                            combinedYPoints[i] = (double) collectReaderYValue.get(i);
                        }
                        targetShape.segments = RadarLineRenderer.createRadarLine(plotChartView, oldDataSet, combinedXPoints, combinedYPoints).segments;

                        PathShape2 fillShape = ChartAnimations.findFillShape(targetShape);
                        if (fillShape != null) {
                            mergeSortedValues(mappedXVal, oldXVal, oldYVal, collectSortedXValue, collectReaderYValue);
                            double[] tempXVal = new double[collectSortedXValue.size()];
                            double[] tempYVal = new double[collectSortedXValue.size()];
                            for (int i = 0; i < collectSortedXValue.size(); i++) {
                                tempXVal[i] = (double) collectSortedXValue.get(i);
                                tempYVal[i] = (double) collectReaderYValue.get(i);
                            }

                            mergeSortedValues(tempXVal, previousXVal, previousYVal, collectSortedXValue, collectReaderYValue);
                            double[] i23Temp = new double[collectSortedXValue.size()];
                            double[] i23Temp2 = new double[collectSortedXValue.size()];
                            for (int i = 0; i < collectSortedXValue.size(); i++) {
                                i23Temp[i] = (double) collectSortedXValue.get(i);
                                i23Temp2[i] = (double) collectReaderYValue.get(i);
                            }

                            fillShape.segments = RadarLineRenderer.createStackedAreaPath(combinedXPoints, i23Temp, combinedYPoints, i23Temp2, plotChartView, oldDataSet, ((AreaOption) oldDataSet.getOptions()).mode, plotChartView.getCenterOffsets()).segments;
                        }
                    }
                } else {
                    // No old neighbour: the final shape is used as generated.
                    targetShape = (PathShape2) radarChartGroup2.findShape(oldDataSet);
                }
                // Start is the prebuilt shape's segments and end the final shape's, passed as a
                // two-element array of evaluator values.
                Object[] segements2 = new Object[2];
                segements2[0] = startShape.segments;
                segements2[1] = targetShape.segments;

                animatorSet.play(ObjectAnimator.ofObject(targetShape, "listOfPath", new PathEvaluator(), segements2));
                // The final shape's sub-shapes are off during the morph.
                ChartAnimations.setSubShapesEnabled(targetShape.getSubShapes(), false);

                PathShape2 oldFillShape = ChartAnimations.findFillShape(startShape);
                PathShape2 newFillShape = ChartAnimations.findFillShape(targetShape);

                // The fill morphs only when both the start shape and the final shape have one.
                if (oldFillShape != null && newFillShape != null) {
                    animatorSet.play(ObjectAnimator.ofObject(newFillShape, "listOfPath", new PathEvaluator(), oldFillShape.segments, newFillShape.segments));
                }
            }
        }catch (Exception e){
            Log.e("merge anim","error in creating merge anim for added set");
        }
        return animatorSet;
    }

    /**
     * Morphs the visible set above each added set from its old shape, found by identity in
     * startShapesList, to its new shape, after rewriting the new line and fill so they carry
     * vertices for the added set and the set below. currentDataList holds the added sets, mapList
     * is prevMap (each added set to its old neighbour below, or null), and finalValues the points
     * with the added sets visible. Sets with nothing visible above, or whose set above had no old
     * shape, are skipped.
     */
    public static AnimatorSet createNextShapeAnimationForAddition(PlotChartView plotChartView, List currentDataList, List startShapesList, HashMap mapList, HashMap finalValues) {
        AnimatorSet animatorSet = new AnimatorSet();
        try {
            TaggedShapeGroup radarChartGroup2 = (TaggedShapeGroup) plotChartView.getPlotObjects().get(PlotChartView.PlotType.RADAR);
            if(radarChartGroup2 == null || radarChartGroup2.getShapeList() == null || radarChartGroup2.getShapeList().getShapes() == null){
                return animatorSet;
            }
            for (Object aList : currentDataList) {
                DataSet2 nextDataSet = (DataSet2) aList;

                int dataSetIndex = plotChartView.getData().getIndexOfDataSet(nextDataSet);
                DataSet2 previousDataSet = (DataSet2) mapList.get(nextDataSet);
                int previousDataSetIndex = plotChartView.getData().getIndexOfDataSet(previousDataSet);
                int nextDataSetIndex = dataSetIndex + 1;

                DataSet2 nextData2 = null;
                // Upward search for the nearest visible set; added sets are visible by now.
                while (nextDataSetIndex < plotChartView.getData().getDataSetCount()) {
                    nextData2 = plotChartView.getData().getDataSetByIndex(nextDataSetIndex);
                    if (nextData2.isDrawIcons()) {
                        break;
                    } else {
                        nextData2 = null;
                    }
                    nextDataSetIndex++;
                }
                // With nothing above, nextData2 stays null, findShapeForDataSet returns null and
                // the set is skipped.
                if (nextData2 == null) nextDataSetIndex = dataSetIndex;

                PathShape2 firstDataSet = (PathShape2) findShapeForDataSet(startShapesList, nextData2);

                if (firstDataSet == null) continue;

                PathShape2 targetShape2 = (PathShape2) radarChartGroup2.findShape(nextData2);
                // With an old neighbour below: the added set's points are padded to its counts,
                // then the set above's points to that, giving the new line.
                if (previousDataSet != null) {
                    HashMap finalDatapointMap = (HashMap) finalValues.get(nextDataSet.getDataSetIndex());
                    HashMap dataSetMOdel = (HashMap) finalDatapointMap.get(dataSetIndex);

                    HashMap previousDataSetMap = (HashMap) finalValues.get(previousDataSet.getDataSetIndex());
                    HashMap previousPoints = (HashMap) previousDataSetMap.get(previousDataSetIndex);

                    HashMap nextDatapointMap = (HashMap) finalValues.get(nextData2.getDataSetIndex());
                    HashMap nextPoints = (HashMap) nextDatapointMap.get(nextDataSetIndex);

                    double[] finalXVal = Utils.extractColumn(dataSetMOdel.values(), 0);
                    double[] nextXVal = Utils.extractColumn(nextPoints.values(), 0);

                    double[] previousXVal = Utils.extractColumn(previousPoints.values(), 0);
                    double[] finalYVal = Utils.extractColumn(dataSetMOdel.values(), 1);
                    double[] nextYVal = Utils.extractColumn(nextPoints.values(), 1);

                    ArrayList collectSortedXValue = new ArrayList();

                    ArrayList collectReaderYValue = new ArrayList();

                    mergeSortedValues(previousXVal, finalXVal, finalYVal, collectSortedXValue, collectReaderYValue);
                    double[] mergedXPoints = new double[collectSortedXValue.size()];
                    for (int i = 0; i < collectSortedXValue.size(); i++) {
                        mergedXPoints[i] = (double) collectSortedXValue.get(i);
                    }
                    mergeSortedValues(mergedXPoints, nextXVal, nextYVal, collectSortedXValue, collectReaderYValue);
                    double[] combinedXPoints = new double[collectSortedXValue.size()];
                    double[] combinedYPoints = new double[collectSortedXValue.size()];

                    for (int i = 0; i < collectSortedXValue.size(); i++) {
                        combinedXPoints[i] = (double) collectSortedXValue.get(i);
                        combinedYPoints[i] = (double) collectReaderYValue.get(i);
                    }
                    PathShape2 tempshape = RadarLineRenderer.createRadarLine(plotChartView,  nextData2, combinedXPoints, combinedYPoints);
                    targetShape2.segments = tempshape.segments;

                    PathShape2 fillShape = ChartAnimations.findFillShape(targetShape2);
                    if (fillShape != null) {
                        // For the fill's second series, the set above's points are padded to the
                        // neighbour's counts and then the added set's points to that result.
                        mergeSortedValues(previousXVal, nextXVal, nextYVal, collectSortedXValue, collectReaderYValue);
                        double[] tempFnlXVal = new double[collectSortedXValue.size()];
                        for (int i = 0; i < collectSortedXValue.size(); i++) {
                            tempFnlXVal[i] = (double) collectSortedXValue.get(i);
                        }

                        mergeSortedValues(tempFnlXVal, finalXVal, finalYVal, collectSortedXValue, collectReaderYValue);

                        double[] tempFnlXVa2 = new double[collectSortedXValue.size()];
                        double[] tempFnlYVal2 = new double[collectSortedXValue.size()];
                        for (int i = 0; i < collectSortedXValue.size(); i++) {
                            tempFnlXVa2[i] = (double) collectSortedXValue.get(i);
                            tempFnlYVal2[i] = (double) collectReaderYValue.get(i);
                        }
                        tempshape = RadarLineRenderer.createStackedAreaPath(combinedXPoints, tempFnlXVa2, combinedYPoints, tempFnlYVal2, plotChartView, nextData2, ((AreaOption) nextData2.getOptions()).mode, plotChartView.getCenterOffsets());
                        fillShape.segments = tempshape.segments;
                    }
                    // Start is the old shape of the set above from startShapesList; end is its
                    // rewritten new shape.
                    animatorSet.play(ObjectAnimator.ofObject(targetShape2, "listOfPath", new PathEvaluator(), firstDataSet.segments, targetShape2.segments));
                    ChartAnimations.setSubShapesEnabled(targetShape2.getSubShapes(), false);

                    PathShape2 oldFillShape = ChartAnimations.findFillShape(firstDataSet);
                    PathShape2 newFillShape = fillShape;

                    if (newFillShape != null && oldFillShape != null) {
                        animatorSet.play(ObjectAnimator.ofObject(newFillShape, "listOfPath", new PathEvaluator(), oldFillShape.segments, newFillShape.segments));
                    }
                    continue;
                } else {
                    // No old neighbour below: the line keeps its generated segments and only the
                    // fill is rebuilt, with the added set's points padded to the set above's
                    // counts as its second series.
                    HashMap finalDatapointMap = (HashMap) finalValues.get(nextDataSet.getDataSetIndex());
                    HashMap dataSetMOdel = (HashMap) finalDatapointMap.get(dataSetIndex);

                    HashMap nextDatapointMap = (HashMap) finalValues.get(nextData2.getDataSetIndex());
                    HashMap nextPoints = (HashMap) nextDatapointMap.get(nextDataSetIndex);

                    double[] finalXVal = Utils.extractColumn(dataSetMOdel.values(), 0);
                    double[] nextXVal = Utils.extractColumn(nextPoints.values(), 0);

                    PathShape2 fillShape = ChartAnimations.findFillShape(targetShape2);
                    if (fillShape != null) {
                        List collectSortedXValue = new ArrayList();
                        List collectReaderYValue = new ArrayList();
                        double[] finalYVal = Utils.extractColumn(dataSetMOdel.values(), 1);
                        double[] nextYVal = Utils.extractColumn(nextPoints.values(), 1);

                        mergeSortedValues(nextXVal, finalXVal, finalYVal, collectSortedXValue, collectReaderYValue);
                        double[] px = new double[collectSortedXValue.size()];
                        double[] py = new double[collectReaderYValue.size()];

                        for (int i = 0; i < collectSortedXValue.size(); i++) {
                            px[i] = (double) collectSortedXValue.get(i);
                            py[i] = (double) collectReaderYValue.get(i);
                        }
                        PathShape2 tempshape = RadarLineRenderer.createStackedAreaPath(nextXVal, px, nextYVal, py, plotChartView, nextData2, ((AreaOption) nextData2.getOptions()).mode, plotChartView.getCenterOffsets());
                        fillShape.segments = tempshape.segments;
                    }
                    animatorSet.play(ObjectAnimator.ofObject(targetShape2, "listOfPath", new PathEvaluator(), firstDataSet.segments, targetShape2.segments));
                    ChartAnimations.setSubShapesEnabled(targetShape2.getSubShapes(), false);

                    PathShape2 oldFillShape = ChartAnimations.findFillShape(firstDataSet);
                    PathShape2 newFillShape = fillShape;

                    if (newFillShape != null && oldFillShape != null) {
                        animatorSet.play(ObjectAnimator.ofObject(newFillShape, "listOfPath", new PathEvaluator(), oldFillShape.segments, newFillShape.segments));
                    }
                }
            }
        }catch (Exception e){
            Log.e("merge anim","error in creating merge anim for next dataSet in addition");
        }

        return animatorSet;
    }

    /**
     * Deletion counterpart: for each removed set, morphs the visible set above it from its shape
     * in startShapesList to its regenerated shape, rewriting the regenerated line and fill so they
     * carry vertices for the removed set and the set below. mapList is the pre-removal snapshot
     * and finalValues the post-removal one. Sets with nothing visible above, or whose set above
     * had no start shape, are skipped.
     */
    public static AnimatorSet createNextShapeAnimationForDeletion(PlotChartView plotChartView, List currentDataSetList, List startShapesList, HashMap mapList, HashMap finalValues) {
        AnimatorSet animatorSet = new AnimatorSet();
        try {
            TaggedShapeGroup radarChartGroup2 = (TaggedShapeGroup) plotChartView.getPlotObjects().get(PlotChartView.PlotType.RADAR);
            if(radarChartGroup2 == null || radarChartGroup2.getShapeList() == null || radarChartGroup2.getShapeList().getShapes() == null){
                return animatorSet;
            }
            for (Object aList : currentDataSetList) {
                DataSet2 currentDataSet = (DataSet2) aList;
                DataSet2 previousDataSet = null;
                DataSet2 nextDataSet = null;

                int currentDataSetIndex = plotChartView.getData().getIndexOfDataSet(currentDataSet);
                int previousDataSetIndex = currentDataSetIndex - 1;

                while (previousDataSetIndex >= 0) {
                    previousDataSet = plotChartView.getData().getDataSetByIndex(previousDataSetIndex);
                    if (previousDataSet.isDrawIcons()) {
                        break;
                    } else {
                        previousDataSet = null;
                    }
                    previousDataSetIndex--;
                }
                if (previousDataSet == null) previousDataSetIndex = 0;

                int nextDataSetIndex = currentDataSetIndex + 1;
                while (nextDataSetIndex < plotChartView.getData().getDataSetCount()) {
                    nextDataSet = plotChartView.getData().getDataSetByIndex(nextDataSetIndex);
                    if (nextDataSet.isDrawIcons()) {
                        break;
                    } else {
                        nextDataSet = null;
                    }
                    nextDataSetIndex++;
                }
                // Without a set above, findShapeForDataSet gets null and the loop moves on.
                if (nextDataSet == null) nextDataSetIndex = currentDataSetIndex;

                PathShape2 firstDataSet = (PathShape2) findShapeForDataSet(startShapesList, nextDataSet);

                if (firstDataSet == null) continue;
                PathShape2 endShape = (PathShape2) radarChartGroup2.findShape(nextDataSet);
                PathShape2 nextLineShape = ChartAnimations.findFillShape(endShape);
                // With a set below: the removed set's old points are padded to the below set's
                // final counts, then the above set's final points to that for the line.
                if (previousDataSet != null) {
                    HashMap curntDataSetMap = (HashMap) mapList.get(currentDataSet.getDataSetIndex());
                    HashMap dataSet = (HashMap) curntDataSetMap.get(currentDataSetIndex);

                    HashMap prevDataSetMap = (HashMap) finalValues.get(previousDataSet.getDataSetIndex());
                    HashMap previousPoints = (HashMap) prevDataSetMap.get(previousDataSetIndex);

                    HashMap nextDatapointMap = (HashMap) finalValues.get(nextDataSet.getDataSetIndex());
                    HashMap nextPoints = (HashMap) nextDatapointMap.get(nextDataSetIndex);

                    double[] crntXVal = Utils.extractColumn(dataSet.values(), 0);
                    double[] nextXVal = Utils.extractColumn(nextPoints.values(), 0);
                    double[] previousXVal = Utils.extractColumn(previousPoints.values(), 0);
                    double[] crntYVal = Utils.extractColumn(dataSet.values(), 1);
                    double[] nextYVal = Utils.extractColumn(nextPoints.values(), 1);
                    double[] previousYVal = Utils.extractColumn(previousPoints.values(), 1);

                    ArrayList collectSortedXValue = new ArrayList();
                    ArrayList collectReaderYValue = new ArrayList();

                    mergeSortedValues(previousXVal, crntXVal, crntYVal, collectSortedXValue, collectReaderYValue);
                    double[] mergedXPoints = new double[collectSortedXValue.size()];
                    double[] mergedYPoints = new double[collectSortedXValue.size()];
                    for (int i = 0; i < collectSortedXValue.size(); i++) {
                        mergedXPoints[i] = (double) collectSortedXValue.get(i);
                        mergedYPoints[i] = (double) collectReaderYValue.get(i);
                    }

                    mergeSortedValues(mergedXPoints, nextXVal, nextYVal, collectSortedXValue, collectReaderYValue);

                    double[] combinedXPoints = new double[collectSortedXValue.size()];
                    double[] combinedYPoints = new double[collectSortedXValue.size()];
                    for (int i = 0; i < collectSortedXValue.size(); i++) {
                        combinedXPoints[i] = (double) collectSortedXValue.get(i);
                        combinedYPoints[i] = (double) collectReaderYValue.get(i);
                    }

                    PathShape2 tempshape = RadarLineRenderer.createRadarLine(plotChartView,  nextDataSet, combinedXPoints, combinedYPoints);
                    endShape.segments = tempshape.segments;

                    if (nextLineShape != null) {
                        // For the fill, the above set's points are padded to the removed set's
                        // counts, then the below set's points to that for the second series.
                        mergeSortedValues(crntXVal, nextXVal, nextYVal, collectSortedXValue, collectReaderYValue);
                        double[] tempCrntXVal = new double[collectSortedXValue.size()];
                        double[] tempFnlYVal = new double[collectSortedXValue.size()];
                        for (int i = 0; i < collectSortedXValue.size(); i++) {
                            tempCrntXVal[i] = (double) collectSortedXValue.get(i);
                            tempFnlYVal[i] = (double) collectReaderYValue.get(i);

                        }
                        mergeSortedValues(tempCrntXVal, previousXVal, previousYVal, collectSortedXValue, collectReaderYValue);

                        double[] tempFnlXVa2 = new double[collectSortedXValue.size()];
                        double[] tempFnlYVal2 = new double[collectSortedXValue.size()];

                        for (int i = 0; i < collectSortedXValue.size(); i++) {
                            tempFnlXVa2[i] = (double) collectSortedXValue.get(i);
                            tempFnlYVal2[i] = (double) collectReaderYValue.get(i);
                        }
                        tempshape = RadarLineRenderer.createStackedAreaPath(combinedXPoints, tempFnlXVa2, combinedYPoints, tempFnlYVal2, plotChartView, nextDataSet, ((AreaOption) nextDataSet.getOptions()).mode, plotChartView.getCenterOffsets());
                        nextLineShape.segments = tempshape.segments;
                    }
                    // Start is the shape found in startShapesList, end the regenerated shape just
                    // rewritten.
                    animatorSet.play(ObjectAnimator.ofObject(endShape, "listOfPath", new PathEvaluator(), firstDataSet.segments, endShape.segments));
                    ChartAnimations.setSubShapesEnabled(endShape.getSubShapes(), false);

                    PathShape2 newFillShape = ChartAnimations.findFillShape(endShape);
                    PathShape2 oldFillShape = ChartAnimations.findFillShape(firstDataSet);

                    if (newFillShape != null && oldFillShape != null) {
                        animatorSet.play(ObjectAnimator.ofObject(newFillShape, "listOfPath", new PathEvaluator(), oldFillShape.segments, newFillShape.segments));
                    }

                    continue;
                } else {
                    // No set below: the line stays as generated and the fill is rebuilt only when
                    // the removed set had more points than the set above.
                    HashMap curntDataSetMap = (HashMap) mapList.get(currentDataSet.getDataSetIndex());
                    HashMap dataSet = (HashMap) curntDataSetMap.get(currentDataSetIndex);

                    HashMap nextDatapointMap = (HashMap) finalValues.get(nextDataSet.getDataSetIndex());
                    HashMap nextPoints = (HashMap) nextDatapointMap.get(nextDataSetIndex);

                    double[] crntXVal = Utils.extractColumn(dataSet.values(), 0);
                    double[] nextXVal = Utils.extractColumn(nextPoints.values(), 0);
                    if (nextLineShape != null && crntXVal.length > nextXVal.length) {
                        double[] crntYVal = Utils.extractColumn(dataSet.values(), 1);
                        double[] nextYVal = Utils.extractColumn(nextPoints.values(), 1);
                        // Zero y values put the fill's second series at the removed set's x
                        // positions with value 0.
                        for (int i = 0; i < crntXVal.length; i++) {
                            crntYVal[i] = 0;
                        }
                        PathShape2 tempShape = RadarLineRenderer.createStackedAreaPath(nextXVal, crntXVal, nextYVal, crntYVal,  plotChartView, nextDataSet, ((AreaOption) nextDataSet.getOptions()).mode, plotChartView.getCenterOffsets());
                        nextLineShape.segments = tempShape.segments;
                    }
                    animatorSet.play(ObjectAnimator.ofObject(endShape, "listOfPath", new PathEvaluator(), firstDataSet.segments, endShape.segments));
                    ChartAnimations.setSubShapesEnabled(endShape.getSubShapes(), false);

                    PathShape2 oldFillShape = ChartAnimations.findFillShape(firstDataSet);
                    PathShape2 newFillShape = nextLineShape;

                    if (newFillShape != null && oldFillShape != null) {
                        animatorSet.play(ObjectAnimator.ofObject(newFillShape, "listOfPath", new PathEvaluator(), oldFillShape.segments, newFillShape.segments));
                    }
                }
            }
        }catch (Exception e){
            Log.e("merge anim","error in creating merge anim for next dataSet in deletion");
        }

        return animatorSet;
    }
}
