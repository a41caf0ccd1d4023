/*
 * Builds Android animators that move the line, area and marker shapes of a plot chart between two
 * states. The states covered are rising from a baseline, a stroke drawn from start to end, fading
 * out, and morphing from one list of path segments to another when entries change, are swapped,
 * are removed or are replaced. The value-change, swap, revert and transition builders share one
 * flow. They may first change entry values or visibility and regenerate the plot's shapes, then
 * pair each current shape with a shape for the same data set. The shorter segment list of a pair
 * is padded with duplicated points, and the "listOfPath" property is animated through
 * PathEvaluator. Listeners on the returned sets write the recorded entry values back, rebuild
 * shapes and, in some builders, turn touch back on. Two static scratch objects are shared by every
 * call.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.os.Handler;

import app.chart.axis.YAxis2;
import app.chart.xaxis.AreaRangeRenderer;
import app.chart.xaxis.LineShapeBuilder;
import app.chart.xaxis.ScatterShapeGenerator;

import chart.render.PathEvaluator;
import chart.render.Size2;
import chart.render.Utils;
import chart.view.PlotChartView;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.model.datasetoption.AreaOption;
import com.zoho.charts.model.datasetoption.LineOption;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.PathShape;
import com.zoho.charts.shape.PathShape2;
import com.zoho.charts.shape.PieShapeHolder;
import com.zoho.charts.shape.ShapeContainer;
import com.zoho.charts.shape.ShapeContainerV;
import com.zoho.charts.shape.ShapeList;
import com.zoho.charts.shape.StyledShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Only static helpers live here, and the class is abstract, so it is never instantiated. Segment
 * lists passed between these methods are changed in place, so a caller that needs the unpadded
 * geometry later keeps a copy from copyPathList before padding or morphing.
 */
public abstract class ChartAnimations {
    /**
     * Scratch android Path used by createLineDrawAnimators to measure stroke length. It is reset
     * before each toPath call so contours from a previous data set never add to the measured
     * length. Being static, it is shared by every caller of this class.
     */
    private static final Path reusablePath = new Path();
    /**
     * Shared scratch shape; copyPathElement and copyPathList clear its segment list each time they
     * start.
     */
    private static final PathShape2 scratchShape = new PathShape2(0, 0);

    /**
     * Area and line plots keep their shapes in a ShapeContainerV and are regenerated through
     * ScatterShapeGenerator; every other plot type takes the PieShapeHolder and AreaRangeRenderer
     * branches in this class.
     */
    private static boolean isAreaOrLine(PlotChartView.PlotType plotType) {
        return plotType == PlotChartView.PlotType.AREA || plotType == PlotChartView.PlotType.LINE;
    }

    /**
     * Exact float comparison of two segments, used to find where a run of repeated trailing points
     * ends. Only a LineSegment pair (x and y) or a CubicSegment pair (end point plus both control
     * points) can match; mixed types, two MoveSegments and two CloseSegments all give false.
     */
    private static boolean isSamePoint (PathShape2.PathSegment pathElement1, PathShape2.PathSegment pathElement2){
        boolean areBothSamePoints = false;
        if(pathElement1 instanceof PathShape2.LineSegment && pathElement2 instanceof PathShape2.LineSegment) {
            areBothSamePoints = !(((PathShape2.LineSegment)pathElement1).x != ((PathShape2.LineSegment)pathElement2).x ||
                    ((PathShape2.LineSegment)pathElement1).y != ((PathShape2.LineSegment)pathElement2).y);
        }
        else if(pathElement1 instanceof PathShape2.CubicSegment && pathElement2 instanceof PathShape2.CubicSegment){
            // A cubic pair counts as the same only when the end point and both control points are
            // identical, so two curves ending at one point with different controls are distinct.
            areBothSamePoints = !(((PathShape2.CubicSegment)pathElement1).x != ((PathShape2.CubicSegment)pathElement2).x ||
                    ((PathShape2.CubicSegment)pathElement1).y != ((PathShape2.CubicSegment)pathElement2).y ||
                    ((PathShape2.CubicSegment)pathElement1).controlX != ((PathShape2.CubicSegment)pathElement2).controlX ||
                    ((PathShape2.CubicSegment)pathElement1).controlY != ((PathShape2.CubicSegment)pathElement2).controlY ||
                    ((PathShape2.CubicSegment)pathElement1).control2X != ((PathShape2.CubicSegment)pathElement2).control2X ||
                    ((PathShape2.CubicSegment)pathElement1).control2Y != ((PathShape2.CubicSegment)pathElement2).control2Y);
        }
        return areBothSamePoints;
    }

    /**
     * Moves each entry onto its nearest neighbour in its own data set, so shapes can be built as
     * if the entry sat on that neighbour, and records the original values in snapshot so the
     * animation listeners can write them back. Neighbours are found by x value through
     * getUpperEntry and getLowerEntry.
     */
    private static void snapToNearestValues(PlotChartView plotChartView,
                                            List<DataEntry2> entries,
                                            HashMap<DataEntry2, EntrySnapshot> snapshot) {
        // First pass records neighbours and the original x, y and z of every entry before any
        // value changes. Doing lookups and writes in one loop would let an entry that was already
        // moved be found as another entry's neighbour.
        for (DataEntry2 entry : entries) {
            DataSet2 dataSet = plotChartView.getData().getDataSetForEntry(entry);
            DataEntry2 upperEntry = plotChartView.getUpperEntry(dataSet,entry.getXValue());
            DataEntry2 lowerEntry = plotChartView.getLowerEntry(dataSet,entry.getXValue());
            DataEntry2 currentEntry = entry;
            // The snapshot is keyed by the entry object itself; listeners read it back with the
            // same references from the entries list.
            snapshot.put(currentEntry, new
                    EntrySnapshot(upperEntry,lowerEntry,currentEntry.getXValue(),currentEntry.getYValue(),currentEntry.getZValue()));
        }
        for (DataEntry2 entry : entries) {
            // Callers set visible to false before this call; it is switched back to true here,
            // after the snapshot exists, while the entry takes a neighbour's coordinates.
            entry.visible = true;
            DataEntry2 lowerEntry = snapshot.get(entry).lowerEntry;
            DataEntry2 upperEntry = snapshot.get(entry).upperEntry;
            // With two usable neighbours the one whose y is closer wins, and a tie goes to the
            // upper entry because the test is strict. Example: y 10, lower y 7, upper y 12 give
            // distances 3 and 2, so x, y and z are copied from the upper entry. A neighbour with a
            // NaN y counts as absent.
            if(lowerEntry != null && upperEntry != null && !Double.isNaN(lowerEntry.getYValue()) && !Double.isNaN(upperEntry.getYValue())) {
                if (Math.abs(lowerEntry.getYValue() - entry.getYValue()) < (Math.abs(upperEntry.getYValue() - entry.getYValue()))) {
                    entry.setYValue((lowerEntry.getYValue()));
                    entry.setZValue((lowerEntry.getZValue()));
                    entry.setXValue(lowerEntry.getXValue());
                } else {
                    entry.setYValue((upperEntry.getYValue()));
                    entry.setZValue((upperEntry.getZValue()));
                    entry.setXValue(upperEntry.getXValue());
                }
            } else if(lowerEntry != null && !Double.isNaN(lowerEntry.getYValue())) {
                entry.setYValue((lowerEntry.getYValue()));
                entry.setZValue((lowerEntry.getZValue()));
                entry.setXValue(lowerEntry.getXValue());
            } else if(upperEntry != null && !Double.isNaN(upperEntry.getYValue())) {
                entry.setYValue((upperEntry.getYValue()));
                entry.setZValue((upperEntry.getZValue()));
                entry.setXValue(upperEntry.getXValue());
            }
        }
    }

    /**
     * Acts on the shapes of the given data sets within this plot type's shape list. When adding,
     * matching shapes are removed from the list that getShapesForType returns; when not adding,
     * they stay in the list and are disabled.
     */
    static void filterShapesByEntries(PlotChartView plotChartView,
                                      List<DataSet2> dataSets,
                                      PlotChartView.PlotType plotType,
                                      boolean isAdd) {
        List<PathShape2> shapes = getShapesForType(plotType, plotChartView.getPlotObjects().get(plotType));
        // A missing container is covered by the empty check too, because getShapesForType returns
        // a new empty list for it.
        if (dataSets == null || shapes.isEmpty()) {
            return;
        }
        ArrayList<PathShape2> shapesForEntry = new ArrayList<>();
        for (PathShape2 pathShape : shapes) {
            // Matching uses List.contains on the shape's data, so it relies on the data set's
            // equals.
            if(dataSets.contains(pathShape.getData())) {
                if (isAdd) {
                    shapesForEntry.add(pathShape);
                } else {
                    pathShape.setEnabled(false);
                }
            }
        }
        // Removal happens after the loop so the list is not changed while it is being iterated.
        shapes.removeAll(shapesForEntry);
    }

    /**
     * Shows or hides markers and other decorations of a shape while its path animates. The
     * sub-shape labelled "fill" is skipped because the methods here animate it separately. A null
     * collection is ignored; otherwise every sub-shape must be a StyledShape with a non-null
     * label, since the cast and equals call run unconditionally.
     */
    public static void setSubShapesEnabled(List<ChartShape> subShapeCollection, boolean enabled) {
        if(subShapeCollection != null) {
            for(ChartShape shape : subShapeCollection) {
                StyledShape styledShape = (StyledShape) shape;
                if (!styledShape.getLabel().equals("fill")) {
                    styledShape.setEnabled(enabled);
                }
            }
        }
    }

    /**
     * Brings a fill path in line with its padded stroke path. The first part of oldPathElements
     * takes the coordinates of newPathElements index by index, then copies of the last distinct
     * point of oldPathElements and of oldPathElementsAbove are inserted at position
     * newPathElements.size(), so both fill lists grow by the same count. oldPathElements must hold
     * at least as many segments as newPathElements, since every index of the latter is read from
     * it.
     */
    public static void appendMissingPoints(List<PathShape2.PathSegment> newPathElements,
                                            ArrayList<PathShape2.PathSegment> oldPathElements,
                                            ArrayList<PathShape2.PathSegment> oldPathElementsAbove) {
        // Index of the last segment before the trailing run of repeated points, or -1 for a list
        // shorter than two or when no differing segment is found.
        int indexOfLastPoint = findLastDistinctIndex(oldPathElements);
        PathShape2.PathSegment lastPointInOldSegment = null;
        PathShape2.PathSegment lastPointInOldSegmentAbove = null;
        int additionalPointsRequired = 0;
        // Example: last distinct index 6 and a stroke of 9 segments give 9 - 6 = 3 extra points
        // for each fill list. The copies are made before the loop below overwrites coordinates, so
        // they keep the old fill's values.
        if (indexOfLastPoint != -1 && newPathElements.size() > indexOfLastPoint) {
            lastPointInOldSegment = findLastDistinctPoint(oldPathElements);
            lastPointInOldSegment = copyPathElement(lastPointInOldSegment);

            lastPointInOldSegmentAbove = findLastDistinctPoint(oldPathElementsAbove);
            lastPointInOldSegmentAbove = copyPathElement(lastPointInOldSegmentAbove);

            additionalPointsRequired = newPathElements.size() - indexOfLastPoint;
        }
        // Coordinates are copied only where both lists hold the same segment type at an index; a
        // type mismatch leaves the old segment as it is, and CloseSegments have nothing to copy.
        for(int i = 0 ; i < newPathElements.size(); i++) {
            //update points in line or stepped type
            if(newPathElements.get(i) instanceof PathShape2.LineSegment && oldPathElements.get(i) instanceof PathShape2.LineSegment) {
                PathShape2.LineSegment toPt = (PathShape2.LineSegment) newPathElements.get(i);
                PathShape2.LineSegment fromPt = (PathShape2.LineSegment) oldPathElements.get(i);
                fromPt.x = toPt.x;
                fromPt.y = toPt.y;
            } else if(newPathElements.get(i) instanceof PathShape2.CubicSegment && oldPathElements.get(i) instanceof PathShape2.CubicSegment) {
                //update points in curve type
                PathShape2.CubicSegment toPt = (PathShape2.CubicSegment) newPathElements.get(i);
                PathShape2.CubicSegment fromPt = (PathShape2.CubicSegment) oldPathElements.get(i);
                fromPt.x = toPt.x;
                fromPt.y = toPt.y;
                fromPt.controlX = toPt.controlX;
                fromPt.controlY = toPt.controlY;
                fromPt.control2X = toPt.control2X;
                fromPt.control2Y = toPt.control2Y;
            } else if(newPathElements.get(i) instanceof PathShape2.MoveSegment && oldPathElements.get(i) instanceof PathShape2.MoveSegment) {
                //update MoveTo 1st point
                PathShape2.MoveSegment toPt = (PathShape2.MoveSegment) newPathElements.get(i);
                PathShape2.MoveSegment fromPt = (PathShape2.MoveSegment ) oldPathElements.get(i);
                fromPt.x = toPt.x;
                fromPt.y = toPt.y;
            }
        }


        // The same copied instance is inserted additionalPointsRequired times into each list, so
        // the inserted entries share one object. Both lists receive them at the same index, which
        // keeps their segments paired for the evaluator.
        if(lastPointInOldSegment != null && oldPathElementsAbove != null) {
            for(int i = 0; i < additionalPointsRequired; i++) {
                oldPathElements.add(newPathElements.size(), lastPointInOldSegment);
                oldPathElementsAbove.add(newPathElements.size(), lastPointInOldSegmentAbove);
            }
        }
    }

    /**
     * Pads toShape so each of its subpaths has as many segments as the matching subpath of
     * fromShape, giving the evaluator one start segment for each end segment. Successive
     * nextSubpath calls hand out successive subpaths of each shape, and both shapes are rewound
     * afterwards. If the two shapes have different numbers of MoveTo segments nothing is padded
     * and toShape keeps its segments.
     */
    public static void padShapePaths(PathShape2 toShape, PathShape2 fromShape,
                                     LineOption.LineMode lineMode) {
        ArrayList<PathShape2.PathSegment> paddedPathData = new ArrayList<>(toShape.segments.size());
        // The subpath count is taken as the number of MoveTo segments.
        int noOfSubPaths = toShape.countMoveTo();
        if(fromShape.countMoveTo() == noOfSubPaths) {
            for(int subPathIndex = 0; subPathIndex < noOfSubPaths; subPathIndex ++) {
                ArrayList<PathShape2.PathSegment> toPath = toShape.nextSubpath();
                ArrayList<PathShape2.PathSegment> fromPath = fromShape.nextSubpath();
                // The difference is always added to toPath, whichever of the pair is longer;
                // callers in this class pass the shape with fewer segments overall as toShape.
                // Example: subpaths of 5 and 8 segments add 3 duplicated points to the 5-segment
                // one, giving 8.
                if(toPath.size() != fromPath.size()) {
                    int totalRequiredPoints = Math.abs(toPath.size() - fromPath.size());
                    insertInterpolatedPoints(toPath, totalRequiredPoints, lineMode);
                    paddedPathData.addAll(toPath);
                } else {
                    // Equal-length subpaths are carried over unchanged, so the rebuilt list keeps
                    // every subpath in order.
                    paddedPathData.addAll(toPath);
                }
            }
        }
        toShape.rewind();
        fromShape.rewind();
        // The count is checked again so paddedPathData, which stays empty on a mismatch, never
        // replaces the segments.
        if(fromShape.countMoveTo() == noOfSubPaths) {
            toShape.segments = paddedPathData;
        }
    }

    /**
     * Grows segments in place by totalRequiredPoints entries by inserting copies of existing
     * points, spread over the list at a regular step so the added pieces do not all land at one
     * end. A copied LineSegment adds a zero-length piece at the point it copies.
     */
    public static void insertInterpolatedPoints(List<PathShape2.PathSegment> segments,
                                                int totalRequiredPoints,
                                                LineOption.LineMode lineMode) {
        // In stepped mode each LineSegment visit inserts two copies, so the spacing is computed
        // from half the required count and then doubled.
        boolean forStepped = (lineMode == LineOption.LineMode.STEPPED ? true : false);

        // Target size; the loop runs until the list has reached it.
        int originalTotal = segments.size() + totalRequiredPoints;
        // Insertions between jumps: ceil(required / (size - 1)), at least 1. Worked example,
        // linear mode, a MoveTo plus 4 LineSegments and 3 required: ceil(3 / 4) = 1.
        int intvl = (int)Math.max(1, Math.ceil(((float)(forStepped ? (totalRequiredPoints / 2) : totalRequiredPoints))/ (segments.size() - 1)));
        intvl = (forStepped ? intvl * 2 : intvl);

        // First index visited: (size - 1) / required, at least 1, truncated to int. Same example:
        // 4.0 / 3 = 1.33, so start 1 and currentIndex 1. Trace: copy index 1 into 2 (size 6), jump
        // to (1 + 1 + 1) % 6 = 3; copy 3 into 4 (size 7), jump to (3 + 1 + 1) % 7 = 5; copy 5 into
        // 6, size 8 reaches the target and the loop stops.
        int startIndex = (int)Math.max(1, Math.floor(segments.size() - 1.0f)/ (forStepped ? totalRequiredPoints / 2 : totalRequiredPoints));
        startIndex = (forStepped ? (startIndex * 2) % segments.size() : startIndex);
        int currentIndex = startIndex % segments.size();
        int count = 0;
        PathShape2 tempPath = new PathShape2(0, 0);
        while(segments.size() < originalTotal) {
            PathShape2.PathSegment currentElement = segments.get(currentIndex);
            if(currentElement instanceof PathShape2.LineSegment) {
                PathShape2.LineSegment newLineTo = new PathShape2.LineSegment(currentElement.x, currentElement.y);
                // The copy goes straight after the visited point, so the segment that follows
                // still starts from the same coordinates.
                segments.add(currentIndex + 1, newLineTo);
                if(lineMode == LineOption.LineMode.STEPPED) {
                    PathShape2.LineSegment newStepLineTo = new PathShape2.LineSegment(currentElement.x, currentElement.y);
                    segments.add(currentIndex + 2, newStepLineTo);
                    // A stepped visit counts twice, matching the two segments it inserted.
                    count++;
                }
            } else if(currentElement instanceof PathShape2.CubicSegment) {
                // A cubic is copied with its control points, so the inserted curve ends on the
                // same point as the one it copies but keeps that curve's controls.
                PathShape2.CubicSegment prevPoint = (PathShape2.CubicSegment) currentElement;
                PathShape2.CubicSegment newPoint = new PathShape2.CubicSegment(prevPoint.x, prevPoint.y, prevPoint.controlX, prevPoint.controlY, prevPoint.control2X, prevPoint.control2Y);
                segments.add(currentIndex + 1, newPoint);
            } else { //MoveTo
                // A MoveTo is not duplicated; the new point is based on the first LineSegment or
                // CubicSegment after it.
                int index = (currentIndex + 1) % segments.size();
                // A path holding only a MoveTo gets a LineSegment in linear mode and, in any other
                // mode including STEPPED, a cubic with every control on the start point. Here
                // currentIndex and index are both 0, so the new segment lands at position 1.
                if(segments.size() == 1) { //if there is just a point in path (only moveTo point)
                    if(lineMode == LineOption.LineMode.LINEAR) {
                        PathShape2.MoveSegment firstPoint = (PathShape2.MoveSegment) currentElement;
                        segments.add(index + 1, new PathShape2.LineSegment(firstPoint.x, firstPoint.y));
                    } else { //curve
                        PathShape2.MoveSegment firstPoint = (PathShape2.MoveSegment) currentElement;
                        segments.add(index + 1, new PathShape2.CubicSegment(firstPoint.x, firstPoint.y, firstPoint.x, firstPoint.y, firstPoint.x, firstPoint.y));
                    }

                } else { //if there are more points, get the point following moveTo, check its instance, and add the new point based on the instance
                    PathShape2.PathSegment nextPoint = segments.get(index);
                    // Skips further MoveTo and CloseSegment entries; the scan stops only on a
                    // LineSegment or CubicSegment.
                    while(!((nextPoint instanceof PathShape2.LineSegment) || (nextPoint instanceof PathShape2.CubicSegment))) {
                        nextPoint = segments.get(++index);
                    }
                    if(nextPoint instanceof PathShape2.LineSegment) {
                        PathShape2.LineSegment nextLine = (PathShape2.LineSegment) nextPoint;
                        segments.add(index + 1, new PathShape2.LineSegment(nextLine.x, nextLine.y));
                    } else { //cubic
                        PathShape2.CubicSegment nextCurve = (PathShape2.CubicSegment) nextPoint;
                        segments.add(index + 1, new PathShape2.CubicSegment(nextCurve.x, nextCurve.y, nextCurve.controlX, nextCurve.controlY, nextCurve.control2X, nextCurve.control2Y));
                    }
                }
            }
            count++;
            // After intvl insertions the cursor jumps ahead by startIndex + intvl, wrapping with
            // the current size and never landing on index 0, where the MoveTo sits.
            if(count == intvl) {
                currentIndex = Math.max(1, (currentIndex + startIndex + intvl) % segments.size());
                count = 0;
            }

        }
        tempPath.segments.clear();
    }

    //fetching a copy of single path element
    private static PathShape2.PathSegment copyPathElement
    (PathShape2.PathSegment pathElement){
        // Returns a new segment with the same coordinates, so later writes to the source leave the
        // copy unchanged. Null gives null, and a CloseSegment or any unrecognised type gives a new
        // CloseSegment.
        scratchShape.segments.clear();
        if(pathElement == null){
            return null;
        }
        PathShape2.PathSegment copyElement;
        if(pathElement instanceof PathShape2.LineSegment) {
            copyElement = (PathShape2.LineSegment) pathElement;
            PathShape2.LineSegment toPtCopy = new PathShape2.LineSegment(
                    ((PathShape2.LineSegment) copyElement).x,
                    ((PathShape2.LineSegment) copyElement).y);
            return toPtCopy;
        } else if(pathElement instanceof PathShape2.CubicSegment) {
            copyElement = (PathShape2.CubicSegment) pathElement;
            PathShape2.CubicSegment toPtCopy = new PathShape2.CubicSegment(
                    ((PathShape2.CubicSegment) copyElement).x,
                    ((PathShape2.CubicSegment) copyElement).y,
                    ((PathShape2.CubicSegment) copyElement).controlX,
                    ((PathShape2.CubicSegment) copyElement).controlY,
                    ((PathShape2.CubicSegment) copyElement).control2X,
                    ((PathShape2.CubicSegment) copyElement).control2Y);
            return toPtCopy;
        } else if(pathElement instanceof PathShape2.MoveSegment) {
            copyElement = (PathShape2.MoveSegment) pathElement;
            PathShape2.MoveSegment fromPtCopy = new PathShape2.MoveSegment(
                    ((PathShape2.MoveSegment) copyElement).x,
                    ((PathShape2.MoveSegment) copyElement).y);
            return fromPtCopy;
        }
        else return new PathShape2.CloseSegment();
    }

    //for creating a deep copy of a list of path data from path shape
    public static ArrayList<PathShape2.PathSegment> copyPathList
    (ArrayList<PathShape2.PathSegment> originalPathList){
        // Line, Cubic, Move and Close segments are each rebuilt as new objects, so padding or
        // animating the copy leaves the source list as it was; a segment of any other type is left
        // out of the copy.
        scratchShape.segments.clear();
        ArrayList<PathShape2.PathSegment> copiedPath = new ArrayList<>(originalPathList.size());
        for(int index = 0; index < originalPathList.size(); index++) {
            if(originalPathList.get(index) instanceof PathShape2.LineSegment) {
                PathShape2.LineSegment pathElem = (PathShape2.LineSegment)originalPathList.get(index);
                PathShape2.LineSegment lineElc = new PathShape2.LineSegment(pathElem.x, pathElem.y);
                copiedPath.add(lineElc);
            } else if(originalPathList.get(index) instanceof PathShape2.CubicSegment) {
                PathShape2.CubicSegment pathElem = (PathShape2.CubicSegment)originalPathList.get(index);
                PathShape2.CubicSegment cubElc = new PathShape2.CubicSegment(
                        pathElem.x, pathElem.y, pathElem.controlX, pathElem.controlY,
                        pathElem.control2X, pathElem.control2Y);
                copiedPath.add(cubElc);
            } else if(originalPathList.get(index) instanceof PathShape2.MoveSegment) {
                PathShape2.MoveSegment pathElem = (PathShape2.MoveSegment)originalPathList.get(index);
                PathShape2.MoveSegment moveElc = new PathShape2.MoveSegment(pathElem.x, pathElem.y);
                copiedPath.add(moveElc);
            }
            else if(originalPathList.get(index) instanceof PathShape2.CloseSegment) {
                PathShape2.CloseSegment closeElc = new PathShape2.CloseSegment();
                copiedPath.add(closeElc);
            }
        }
        return copiedPath;
    }

    /**
     * Rebuilds the y-value maps and the y-axis range from the entries' current values without
     * re-preparing x/y values; used while entries are snapped or hidden.
     */
    private static void redrawChart(PlotChartView plotChartView) {
        plotChartView.buildYValueMaps();
        plotChartView.updateYAxisMinMax();
    }

    /**
     * Same as redrawChart, preceded by prepareXYValues for the given data sets; the listeners call
     * it once entries have their recorded values back.
     */
    private static void reloadAndRedraw(PlotChartView plotChartView, List<DataSet2> dataSetList) {
        plotChartView.getData().prepareXYValues(dataSetList);
        plotChartView.buildYValueMaps();
        plotChartView.updateYAxisMinMax();
    }

    /**
     * Returns the first sub-shape labelled "fill", cast to PathShape2, or null when none matches.
     * getSubShapes must not return null here, and each sub-shape must be a StyledShape.
     */
    public static PathShape2 findFillShape(PathShape2 pathShape) {
        for (ChartShape shape : pathShape.getSubShapes()) {
            StyledShape styledShape = (StyledShape) shape;
            if (styledShape.getLabel().equals("fill")) {
                return (PathShape2)styledShape;
            }
        }
        return null;
    }

    /**
     * Builds a set that raises the stroke, and its fill when there is one, out of a flat copy
     * lying on a baseline. The baseline is the pixel for the larger of 0 and the data set's y
     * minimum.
     */
    public static AnimatorSet createBaselineAnimation(final PathShape2 pathShape,
                                                      final PlotChartView plotChartView) {
        // A missing shape yields an empty set, so callers can add the result without a null check.
        if(pathShape == null) {
            return new AnimatorSet();
        }
        List<Animator> animatorList = new ArrayList<>(2);
        //Animating stroke when it collapse / expand --- Start
        int dataSetIndex = ((DataSet2) pathShape.getData()).getDataSetIndex();
        // Example: a y minimum of 20 puts the baseline at the pixel for 20; a y minimum of -5 puts
        // it at the pixel for 0. The same data set index goes to getYMin and
        // getYTransformerForAxis.
        double minValueInAxis = Math.max(0, plotChartView.getData().getYMin(dataSetIndex));
        float baseLevelPixel = plotChartView.getYTransformerForAxis(dataSetIndex).getPixelForValue(minValueInAxis);

        // Mirrors every segment with its value coordinate replaced by the baseline pixel: x for
        // horizontal charts, y otherwise. The flat path has the same segment count and types as
        // the source, segment for segment.
        PathShape2 baseLevelPath = new PathShape2();
        for(int index = 0; index < pathShape.segments.size(); index++) {
            if(pathShape.segments.get(index) instanceof PathShape2.LineSegment) {
                if(plotChartView.isHorizontal()) {
                    baseLevelPath.lineTo(baseLevelPixel, ((PathShape2.PathSegment) pathShape.segments.get(index)).y);
                } else {
                    baseLevelPath.lineTo(((PathShape2.PathSegment) pathShape.segments.get(index)).x, baseLevelPixel);
                }
            } else if(pathShape.segments.get(index) instanceof PathShape2.CubicSegment) {
                PathShape2.CubicSegment curve = (PathShape2.CubicSegment) pathShape.segments.get(index);
                if(plotChartView.isHorizontal()) {
                    baseLevelPath.cubicTo(baseLevelPixel, curve.y, baseLevelPixel, curve.controlY, baseLevelPixel, curve.control2Y);
                } else {
                    baseLevelPath.cubicTo(curve.x, baseLevelPixel, curve.controlX, baseLevelPixel, curve.control2X, baseLevelPixel);
                }
            } else if(pathShape.segments.get(index) instanceof PathShape2.MoveSegment) {
                if(plotChartView.isHorizontal()) {
                    baseLevelPath.moveTo(baseLevelPixel, ((PathShape2.PathSegment) pathShape.segments.get(index)).y);
                } else {
                    baseLevelPath.moveTo(((PathShape2.PathSegment) pathShape.segments.get(index)).x, baseLevelPixel);
                }

            } else if(pathShape.segments.get(index) instanceof PathShape2.CloseSegment) {
                baseLevelPath.close();
            }
        }
        // ObjectAnimator drives the shape's setListOfPath setter, interpolated by PathEvaluator
        // from the flat list to the shape's own segment list.
        animatorList.add(
                ObjectAnimator.ofObject(
                        pathShape,
                        "listOfPath",
                        new PathEvaluator(),
                        baseLevelPath.segments,
                        pathShape.segments));
        // Markers and other non-fill sub-shapes are hidden while the path moves and shown again by
        // the set's end listener; on Android a cancelled set also reaches onAnimationEnd, so they
        // come back in that case too.
        setSubShapesEnabled(pathShape.getSubShapes(), false);
        PathShape2 fillShape = findFillShape(pathShape);
        //Animating Fill when it collapse / expand --- Start
        if(fillShape != null) {
            // The fill gets its own flat copy, built the same way, so it rises with the stroke
            // inside the same set.
            PathShape2 fillBaseLevelPath = new PathShape2();
            for (int index = 0; index < fillShape.segments.size(); index++) {
                if (fillShape.segments.get(index) instanceof PathShape2.LineSegment) {
                    if (plotChartView.isHorizontal()) {
                        fillBaseLevelPath.lineTo(baseLevelPixel, ((PathShape2.PathSegment) fillShape.segments.get(index)).y);
                    } else {
                        fillBaseLevelPath.lineTo(((PathShape2.PathSegment) fillShape.segments.get(index)).x, baseLevelPixel);
                    }
                } else if (fillShape.segments.get(index) instanceof PathShape2.CubicSegment) {
                    PathShape2.CubicSegment curve = (PathShape2.CubicSegment) fillShape.segments.get(index);
                    if (plotChartView.isHorizontal()) {
                        fillBaseLevelPath.cubicTo(baseLevelPixel, curve.y, baseLevelPixel, curve.controlY, baseLevelPixel, curve.control2Y);
                    } else {
                        fillBaseLevelPath.cubicTo(curve.x, baseLevelPixel, curve.controlX, baseLevelPixel, curve.control2X, baseLevelPixel);
                    }
                } else if (fillShape.segments.get(index) instanceof PathShape2.MoveSegment) {
                    if (plotChartView.isHorizontal()) {
                        fillBaseLevelPath.moveTo(baseLevelPixel, ((PathShape2.PathSegment) fillShape.segments.get(index)).y);
                    } else {
                        fillBaseLevelPath.moveTo(((PathShape2.PathSegment) fillShape.segments.get(index)).x, baseLevelPixel);
                    }

                } else if (fillShape.segments.get(index) instanceof PathShape2.CloseSegment) {
                    fillBaseLevelPath.close();
                }
            }
            animatorList.add(
                    ObjectAnimator.ofObject(
                            fillShape,
                            "listOfPath",
                            new PathEvaluator(),
                            fillBaseLevelPath.segments,
                            fillShape.segments));
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setSubShapesEnabled(pathShape.getSubShapes(), true);
            }
        });
        // playTogether starts the stroke and fill animators at the same moment.
        animatorSet.playTogether(animatorList);
        return animatorSet;
    }

    /**
     * Morphs each new shape from the old shape that shares its data set. Every pair is visited,
     * and both lists must hold only PathShape2 shapes whose data is a DataSet2 with LineOption
     * options, because the casts run before the data check. The shorter shape of a matching pair
     * is padded in place, the animator runs from old to new segments, and the new shape's unpadded
     * segments are put back when its animator ends.
     */
    public static AnimatorSet createMorphAnimation(List<ChartShape> oldShapes, List<ChartShape> newShapes) {
        AnimatorSet morphAnimation = new AnimatorSet();
        List<Animator> animators = new ArrayList<Animator>(newShapes.size());
        for (ChartShape shapeNew : newShapes) {
            for (ChartShape shapeOld : oldShapes) {

                final PathShape2 oldPath = (PathShape2) shapeOld;
                final PathShape2 newPath = (PathShape2) shapeNew;
                final ArrayList<PathShape2.PathSegment> originalNewSegments;
                final ArrayList<PathShape2.PathSegment> originalOldSegments;
                final DataSet2 dataSet = (DataSet2) newPath.getData();
                LineOption options = (LineOption) dataSet.getOptions();
                // Shapes pair up through equals on their data set; a pair with different data adds
                // no animator.
                if(newPath.getData().equals(oldPath.getData())) {
                    //create a backup of new path segment
                    originalNewSegments = copyPathList(newPath.segments);

                    //if new path has less points, add interpolated points
                    if (newPath.segments.size() < oldPath.segments.size()) {
                        // Padding changes whichever shape is shorter, which can be the old one;
                        // only the new shape's segments are restored when the animator ends.
                        padShapePaths(newPath, oldPath, options.mode);
                    } else if (oldPath.segments.size() < newPath.segments.size()) {
                        //if old path has less points, add interpolated points
                        padShapePaths(oldPath, newPath, options.mode);
                    }

                    // The start list is the old shape's segments and the end list is the new
                    // shape's own list, which may now be padded.
                    Animator morphAnimator = ObjectAnimator.ofObject(newPath, "listOfPath",
                            new PathEvaluator(), oldPath.segments, newPath.segments);
                    animators.add(morphAnimator);
                    //revert to original shape if animation end
                    morphAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setSubShapesEnabled(newPath.getSubShapes(), true);
                            // Puts back the copy taken before padding, so the duplicated points
                            // leave the new shape once the morph is over.
                            newPath.segments = originalNewSegments;
                        }
                    });
                    setSubShapesEnabled(newPath.getSubShapes(), false);

                    //Morph fill path
                    PathShape2 oldFillPath = findFillShape(oldPath);
                    PathShape2 newFillPath = findFillShape(newPath);
                    if (newFillPath != null && oldFillPath != null) {
                        // The backup taken here holds the new fill path's segments and is restored
                        // by the fill animator's end listener.
                        originalOldSegments = copyPathList(newFillPath.segments);
                        if (newFillPath.segments.size() < oldFillPath.segments.size()) {
                            padShapePaths(newFillPath, oldFillPath, options.mode);
                            // appendMissingPoints reads the stroke of the shape whose fill was
                            // padded, writes its coordinates into that fill and extends both fill
                            // lists equally.
                            appendMissingPoints(newPath.segments, newFillPath.segments, oldFillPath.segments);
                        } else if (oldFillPath.segments.size() < newFillPath.segments.size()) {
                            padShapePaths(oldFillPath, newFillPath, options.mode);
                            appendMissingPoints(oldPath.segments, oldFillPath.segments, newFillPath.segments);
                        }
                        // The fill morph joins the stroke morph in the same playTogether call.
                        Animator morphAreaAniamtor = ObjectAnimator.ofObject(newFillPath, "listOfPath", new PathEvaluator(), oldFillPath.segments, newFillPath.segments);
                        //revert to original shape if animation end

                        morphAreaAniamtor.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                newFillPath.segments = originalOldSegments;
                            }
                        });
                        animators.add(morphAreaAniamtor);
                    }
                }
            }
        }
        morphAnimation.playTogether(animators);
        return morphAnimation;
    }

    /**
     * Builds the highlight overlay: a black stroke of width 3 across the content area at the first
     * entry's x pixel, with a filled marker for each entry whose data set has markers enabled. A
     * null list gives null; any other list must hold at least one entry, since the first one is
     * read without a size check.
     */
    public static StyledShape createHighlightShape(List<DataEntry2> entries,
                                                   PlotChartView plotChartView) {
        if(entries == null) {
            return null;
        }
        DataSet2 dataSet = plotChartView.getData().getDataSetForEntry(entries.get(0));
        float[] pixelValues1;
        int dataSetIndex = dataSet.getDataSetIndex();
        HashMap<Integer, LinkedHashMap<Integer, double[]>> dataValueMap =
                plotChartView.getFinalYDataValues().get(dataSetIndex);
        pixelValues1 = new float[2];
        pixelValues1[0] = plotChartView.getXTransformer().getPixelForValue(entries.get(0).getXValue());
        Path highlightPath = new Path();
        // On horizontal charts the line runs from content left to content right at that pixel;
        // otherwise from content top to content bottom.
        if (plotChartView.isHorizontal()) {
            highlightPath.moveTo(plotChartView.getViewPortHandler().contentLeft(), pixelValues1[0]);
            highlightPath.lineTo(plotChartView.getViewPortHandler().contentRight(), pixelValues1[0]);
        } else {
            highlightPath.moveTo(pixelValues1[0], plotChartView.getViewPortHandler().contentTop());
            highlightPath.lineTo(pixelValues1[0], plotChartView.getViewPortHandler().contentBottom());
        }
        PathShape highlightShape = new PathShape();
        highlightShape.setPath(highlightPath);
        highlightShape.setLabel("highlight");
        highlightShape.setStrokeColor(Color.BLACK);
        highlightShape.setStyle(Paint.Style.STROKE);
        highlightShape.setStrokeWidth(3f);
        List<ChartShape> dataPoints = new ArrayList<ChartShape>(entries.size());
        for (DataEntry2 entry : entries) {
            DataSet2 ds = plotChartView.getData().getDataSetForEntry(entry);
            int index = ds.getEntryIndex(entry);
            int dataSetIndexForEntry = plotChartView.getData().getIndexOfDataSet(ds);
            LineOption options = (LineOption) ds.getOptions();
            // Entries from data sets without markers or without shape properties add nothing, so
            // the highlight line can end up with no markers.
            if (ds.isMarkerEnabled() && options.getShapeProperties() != null) {
                // Marker size is the smaller side of the configured offset plus 2 dp, used for
                // both width and height. Example: offset 8 by 10 with dpToPx(2) = 4 gives a 12 by
                // 12 marker.
                float marginForHighlight = (Math.min(options.getShapeProperties().getOffset().width, options.getShapeProperties().getOffset().height)) + Utils.dpToPx(2);
                float highlightH = marginForHighlight;
                float highlightW = marginForHighlight;
                float[] pixelValues = new float[2];
                pixelValues[0] = plotChartView.getXTransformer().getPixelForValue(dataValueMap.get(dataSetIndexForEntry).get(index)[0]);
                pixelValues[1] = plotChartView.getYTransformerForAxis(ds.getDataSetIndex()).getPixelForValue(dataValueMap.get(dataSetIndexForEntry).get(index)[1]);

                MarkerShape markerShape;
                // Horizontal charts put the value pixel on x and the x-value pixel on y.
                if (plotChartView.isHorizontal()) {
                    markerShape = new MarkerShape();
                    markerShape.setCenterX(pixelValues[1]);
                    markerShape.setCenterY(pixelValues[0]);
                } else {
                    markerShape = new MarkerShape();
                    markerShape.setCenterX(pixelValues[0]);
                    markerShape.setCenterY(pixelValues[1]);
                }
                markerShape.setSize(Size2.of(highlightW, highlightH));
                markerShape.setType(options.getShapeProperties().getShapeType());
                markerShape.setStyle(Paint.Style.FILL);
                markerShape.setColor(options.getShapeProperties().getFillColor());
                dataPoints.add(markerShape);
            }
        }
        // Markers are attached as sub-shapes of the highlight line.
        highlightShape.setSubShapes(dataPoints);
        return highlightShape;
    }

    /**
     * One baseline rise per data set, looked up by data set and plot type; a data set with no
     * shape contributes an empty AnimatorSet.
     */
    private static List<Animator> createAreaAnimators(PlotChartView plotChartView,
                                                      List<DataSet2> dataSetList,
                                                      PlotChartView.PlotType plotType) {
        List<Animator> animatorList = new ArrayList<>();
        for (DataSet2 dataSet : dataSetList) {
            PathShape2 pathShape = (PathShape2) plotChartView.getShape(dataSet, plotType);
            AnimatorSet animatorSet = createBaselineAnimation(pathShape, plotChartView);
            animatorList.add(animatorSet);
        }
        return animatorList;
    }

    /**
     * Reveals each line's stroke from start to end by growing a dash. Markers and other sub-shapes
     * are hidden until the animator ends, and data sets whose line shape is null are skipped.
     */
    private static List<Animator> createLineDrawAnimators(PlotChartView plotChartView, List<DataSet2> dataSetList) {
        List<Animator> animatorList = new ArrayList<>();
        for(DataSet2 dataSet : dataSetList) {
            final PathShape2 pathShape = (PathShape2) plotChartView.getLineShape(dataSet);
            if(pathShape != null) {
                if(pathShape.getSubShapes() != null) {
                    for (ChartShape shape : pathShape.getSubShapes()) {
                        shape.setEnabled(false);
                    }
                }
                reusablePath.reset();
                // The length covers every contour: PathMeasure starts on the first contour and
                // nextContour steps through the rest, so a line split into several subpaths is
                // measured in full.
                PathMeasure pm = new PathMeasure(pathShape.toPath(reusablePath), false);
                float length = pm.getLength();
                while (pm.nextContour()) {
                    length += pm.getLength();
                }
                final float totalLength = length;
                // The shape's own path effect is kept so it can be combined with the dash and put
                // back at the end.
                final PathEffect originalEffect = pathShape.getPathEffect();
                // A dash of 0 on and length off hides the stroke until the first update.
                pathShape.setPathEffect(new DashPathEffect(new float[] { 0, length }, 0));
                ValueAnimator animator = ValueAnimator.ofFloat(0, length);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float value = (Float) valueAnimator.getAnimatedValue();
                        // Pattern [value on, totalLength off] with phase 0 draws only the first
                        // value pixels of the path. Example: total 300 and value 120 show 120 px;
                        // at value 300 the whole stroke is drawn.
                        PathEffect dashPathEffect = new DashPathEffect(new float[] { value, totalLength }, 0);
                        // A shape that already had a path effect keeps it, combined with the dash,
                        // while the animation runs.
                        if (originalEffect != null) {
                            PathEffect pathEffect = new ComposePathEffect(originalEffect, dashPathEffect);
                            pathShape.setPathEffect(pathEffect);
                        } else {
                            pathShape.setPathEffect(dashPathEffect);
                        }
                        // On the last frame the original effect, possibly null, is put back so the
                        // dash does not remain on the shape.
                        if (valueAnimator.getAnimatedFraction() == 1.0f) {
                            pathShape.setPathEffect(originalEffect);
                        }
                    }
                });
                // Sub-shapes come back only when this stroke's animator ends.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if(pathShape.getSubShapes() != null) {
                            for (ChartShape shape : pathShape.getSubShapes()) {
                                shape.setEnabled(true);
                            }
                        }
                    }
                });
                animatorList.add(animator);
            }
        }
        return animatorList;
    }

    /**
     * Splits the data sets by option type: those with AreaOption rise from the baseline, every
     * other one draws its stroke. All highlight shapes are enabled first. The result is a flat
     * list with line animators before area animators; the plot type is used only to look up the
     * area shapes.
     */
    public static List<Animator> createMixedAnimators(PlotChartView plotChartView,
                                                      List<DataSet2> dataSets,
                                                      PlotChartView.PlotType plotType,
                                                      List<ChartShape> highlightShapes) {
        List<Animator> animatorList = new ArrayList<>();
        List<DataSet2> lineDataSets = new ArrayList<>();
        List<DataSet2> areaDataSets = new ArrayList<>();
        for(DataSet2 dataSet : dataSets) {
            if(dataSet.getOptions() instanceof AreaOption) {
                areaDataSets.add(dataSet);
            } else {
                lineDataSets.add(dataSet);
            }
        }
        for (ChartShape shape :highlightShapes) {
            shape.setEnabled(true);
        }
        if(!lineDataSets.isEmpty()) {
            animatorList.addAll(createLineDrawAnimators(plotChartView, lineDataSets));
        }
        if(!areaDataSets.isEmpty()) {
            animatorList.addAll(createAreaAnimators(plotChartView, areaDataSets, plotType));
        }
        return animatorList;
    }

    /**
     * Animates entries whose values changed. The entries are moved onto their nearest neighbours
     * and a line series is built from that state, then each current shape morphs from that snapped
     * series to its own geometry, so the changed points travel out of a neighbour. Returns a
     * one-element list holding the set, or an empty list when there are no entries or no shapes.
     */
    public static List<Animator> createValueChangeAnimation(PlotChartView plotChartView,
                                                            List<DataEntry2> entries,
                                                            PlotChartView.PlotType plotType) {
        List<Animator> animators = new ArrayList<>();
        if(entries == null || entries.isEmpty()) {
            return animators;
        }
        // This list serves only the empty check; the shapes that are animated are fetched again
        // after the rebuild.
        List<PathShape2> oldPathShapeList = getShapesForType(plotType,
                plotChartView.getPlotObjects().get(plotType));
        if(oldPathShapeList.isEmpty()) {
            return animators;
        }
        HashMap<DataEntry2, EntrySnapshot> nearestChangedEntries = new HashMap<>();
        // Data sets of this plot type are captured for reloadAndRedraw in the listeners.
        final List<DataSet2> dataSetList = plotChartView.getData().getDataSetByType(plotType);
        // Entries are hidden before snapping; snapToNearestValues marks them visible again after
        // moving them.
        for (DataEntry2 entry : entries) {
            entry.visible = false;
        }
        snapToNearestValues(plotChartView, entries, nearestChangedEntries);
        // Maps and axis range are rebuilt from the snapped values before the series is built, so
        // the built shapes use them.
        redrawChart(plotChartView);
        ShapeList builder = LineShapeBuilder.createLineSeries(plotChartView, plotType);
        // These shapes supply the start geometry of each animator.
        List<PathShape2> newPathShapeList = builder.getShapes();

        //After getting the new shape, set the entries to their original value
        //Animate line from initial shape to new shape based on entries start and entries end
        final List<PathShape2> pathShapeList = getShapesForType(plotType,
                plotChartView.getPlotObjects().get(plotType));
        List<Animator> animatorList = new ArrayList<>(pathShapeList.size());

        for (final PathShape2 pathShape : pathShapeList) {
            // Shapes are paired through findMatchingShape, and the result is used without a null
            // check, so every current shape needs a counterpart in the built series.
            PathShape2 updatedPath = (PathShape2) plotChartView.findMatchingShape(newPathShapeList, pathShape);
            LineOption options = (LineOption) ((DataSet2) pathShape.getData()).getOptions();
            // Stepped lines are not padded here, so their start and end segment counts can differ.
            if(options.mode != LineOption.LineMode.STEPPED) {
                if (pathShape.segments.size() < updatedPath.segments.size()) {
                    padShapePaths(pathShape, updatedPath, options.mode);
                } else if (updatedPath.segments.size() < pathShape.segments.size()) {
                    padShapePaths(updatedPath, pathShape, options.mode);
                }
            }
            // The start is the snapped shape's segments; the end is the current shape's own list.
            Animator lineAnimator = ObjectAnimator.ofObject(pathShape, "listOfPath", new PathEvaluator(),
                    updatedPath.segments, pathShape.segments);
            animatorList.add(lineAnimator);
            lineAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setSubShapesEnabled(pathShape.getSubShapes(), true);
                }
            });
            // Sub-shapes stay hidden until this shape's line animator ends.
            setSubShapesEnabled(pathShape.getSubShapes(), false);
            PathShape2 updatedFillPath = findFillShape(updatedPath);
            PathShape2 currentFillPath = findFillShape(pathShape);
            //Animate fill based on the start and end entries
            if(currentFillPath != null && updatedFillPath != null) {
                if (currentFillPath.segments.size() < updatedFillPath.segments.size()) {
                    if(options.mode != LineOption.LineMode.STEPPED) {
                        padShapePaths(currentFillPath, updatedFillPath, options.mode);
                    }
                    // appendMissingPoints reads the stroke of the shape whose fill was padded and
                    // grows both fill lists by the same count.
                    appendMissingPoints(pathShape.segments, currentFillPath.segments, updatedFillPath.segments);
                } else if (updatedFillPath.segments.size() < currentFillPath.segments.size()) {
                    if(options.mode != LineOption.LineMode.STEPPED) {
                        padShapePaths(updatedFillPath, currentFillPath, options.mode);
                    }
                    appendMissingPoints(updatedPath.segments, updatedFillPath.segments, currentFillPath.segments);

                }
                Animator areaAnimator = ObjectAnimator.ofObject(currentFillPath, "listOfPath", new PathEvaluator(),
                        updatedFillPath.segments, currentFillPath.segments);
                areaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setSubShapesEnabled(currentFillPath.getSubShapes(), true);
                    }
                });
                animatorList.add(areaAnimator);
            }
        }
        // One set runs every line and fill animator at once and carries the entry restore.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorList);
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Touch input is off while the set runs; both the cancel and end handlers turn it
                // back on.
                plotChartView.setTouchEnabled(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Restore order: original x, y and z from the snapshot, entries visible, values
                // re-prepared and maps rebuilt, shapes regenerated for the plot type, then a
                // redraw and touch back on.
                for (DataEntry2 entry : entries) {
                    entry.setYValue(nearestChangedEntries.get(entry).yValue);
                    entry.setZValue(nearestChangedEntries.get(entry).zValue);
                    entry.setXValue(nearestChangedEntries.get(entry).xValue);
                    entry.visible = true;
                }
                reloadAndRedraw(plotChartView, dataSetList);
                // Line and area plots regenerate through ScatterShapeGenerator; any other plot
                // type goes through AreaRangeRenderer.
                if(isAreaOrLine(plotType)) {
                    ScatterShapeGenerator.generate(plotChartView);
                } else {
                    AreaRangeRenderer.generate(plotChartView);
                }
                plotChartView.invalidate();
                plotChartView.setTouchEnabled(true);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end handler performs the same restore as the cancel handler above.
                for (DataEntry2 entry : entries) {
                    entry.setYValue(nearestChangedEntries.get(entry).yValue);
                    entry.setZValue(nearestChangedEntries.get(entry).zValue);
                    entry.setXValue(nearestChangedEntries.get(entry).xValue);
                    entry.visible = true;
                }
                reloadAndRedraw(plotChartView, dataSetList);
                if(isAreaOrLine(plotType)) {
                    ScatterShapeGenerator.generate(plotChartView);
                } else {
                    AreaRangeRenderer.generate(plotChartView);
                }
                plotChartView.invalidate();
                plotChartView.setTouchEnabled(true);
            }
        });
        animators.add(set);
        return animators;
    }


    /**
     * Animates from caller-supplied shapes to regenerated ones while the given entries are hidden.
     * Entry values are not changed: the entries are only hidden, maps and axis are rebuilt, the
     * plot's shapes are regenerated, and each regenerated shape morphs from the supplied shape for
     * the same data to its new geometry. A redraw animator joins the set.
     */
    public static List<Animator> createSwapAnimators(final PlotChartView plotChartView, final List<DataEntry2> entries, final PlotChartView.PlotType plotType, List<ChartShape> shapes, long duration) {
        List<Animator> animators = new ArrayList<>();
        if(entries == null || entries.isEmpty()) {
            return animators;
        }
        List<PathShape2> oldPathShapeList = getShapesForType(plotType,
                plotChartView.getPlotObjects().get(plotType));
        if(oldPathShapeList.isEmpty()) {
            return animators;
        }
        final List<DataSet2> dataSetList = plotChartView.getData().getDataSetByType(plotType);
        for (DataEntry2 entry : entries) {
            entry.visible = false;
        }
        // Only maps and axis range are rebuilt here; x/y values are re-prepared when the set
        // finishes.
        redrawChart(plotChartView);

        // The shapes read back below are fetched after this regeneration.
        if(isAreaOrLine(plotType)) {
            ScatterShapeGenerator.generate(plotChartView);
        } else {
            AreaRangeRenderer.generate(plotChartView);
        }

        //Animate line from initial shape to new shape based on entries start and entries end
        final List<PathShape2> pathShapeList = getShapesForType(plotType,
                plotChartView.getPlotObjects().get(plotType));
        List<Animator> animatorList = new ArrayList<>(pathShapeList.size());

        for (final PathShape2 pathShape : pathShapeList) {
            // Counterparts come from the caller's shapes list and are used without a null check.
            PathShape2 updatedPath = (PathShape2) plotChartView.findMatchingShape(shapes, pathShape);
            LineOption options = (LineOption) ((DataSet2) pathShape.getData()).getOptions();
            if(options.mode != LineOption.LineMode.STEPPED) {
                if (pathShape.segments.size() < updatedPath.segments.size()) {
                    padShapePaths(pathShape, updatedPath, options.mode);
                } else if (updatedPath.segments.size() < pathShape.segments.size()) {
                    padShapePaths(updatedPath, pathShape, options.mode);
                }
            }
            Animator lineAnimator = ObjectAnimator.ofObject(pathShape, "listOfPath", new PathEvaluator(),
                    updatedPath.segments, pathShape.segments);
            animatorList.add(lineAnimator);
            setSubShapesEnabled(pathShape.getSubShapes(), false);
            PathShape2 updatedFillPath = findFillShape(updatedPath);
            PathShape2 currentFillPath = findFillShape(pathShape);
            //Animate fill based on the start and end entries
            if(currentFillPath != null && updatedFillPath != null) {
                if (currentFillPath.segments.size() < updatedFillPath.segments.size()) {
                    if(options.mode != LineOption.LineMode.STEPPED) {
                        padShapePaths(currentFillPath, updatedFillPath, options.mode);
                    }
                    appendMissingPoints(pathShape.segments, currentFillPath.segments, updatedFillPath.segments);
                } else if (updatedFillPath.segments.size() < currentFillPath.segments.size()) {
                    if(options.mode != LineOption.LineMode.STEPPED) {
                        padShapePaths(updatedFillPath, currentFillPath, options.mode);
                    }
                    appendMissingPoints(updatedPath.segments, updatedFillPath.segments, currentFillPath.segments);

                }

                Animator areaAnimator = ObjectAnimator.ofObject(currentFillPath, "listOfPath", new PathEvaluator(),
                        updatedFillPath.segments, currentFillPath.segments);
                animatorList.add(areaAnimator);
            }
        }
        AnimatorSet set = new AnimatorSet();
        // ChartAnimationUtils.createRedrawAnimator goes into the same list, so it plays alongside
        // the morphs.
        animatorList.add(ChartAnimationUtils.createRedrawAnimator(plotChartView));

        set.playTogether(animatorList);
        // Cancel and end both show the entries again, re-prepare values, regenerate this plot
        // type's shapes, redraw and turn touch on.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                for (DataEntry2 entry : entries) {
                    entry.visible = true;
                }
                reloadAndRedraw(plotChartView, dataSetList);
                if(isAreaOrLine(plotType)) {
                    ScatterShapeGenerator.generate(plotChartView);
                } else {
                    AreaRangeRenderer.generate(plotChartView);
                }
                plotChartView.invalidate();
                plotChartView.setTouchEnabled(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (DataEntry2 entry : entries) {
                    entry.visible = true;
                }
                reloadAndRedraw(plotChartView, dataSetList);
                if(isAreaOrLine(plotType)) {
                    ScatterShapeGenerator.generate(plotChartView);
                } else {
                    AreaRangeRenderer.generate(plotChartView);
                }
                plotChartView.invalidate();
                plotChartView.setTouchEnabled(true);
            }
        });
        animators.add(set);
        return animators;
    }


    /**
     * Animates entries out of the chart. The shapes from before the change are kept, the entries
     * are snapped onto their neighbours and shapes regenerated, and each regenerated shape morphs
     * from its old counterpart into the snapped geometry, so the points slide into a neighbour.
     * When the set ends or is cancelled the entries get their recorded values back but stay
     * hidden.
     */
    public static List<Animator> createRevertAnimation(PlotChartView plotChartView, List<DataEntry2> entries, PlotChartView.PlotType plotType) {
        List<Animator> animators = new ArrayList<>();

        if(entries == null || entries.isEmpty()) {
            return animators;
        }
        // Captured before regeneration; it supplies each animator's start geometry.
        List<PathShape2> oldPathShapeList = getShapesForType(plotType,
                plotChartView.getPlotObjects().get(plotType));
        HashMap<DataEntry2, EntrySnapshot> nearestChangedEntries = new HashMap<>();
        for (DataEntry2 entry : entries) {
            entry.visible = false;
        }

        snapToNearestValues(plotChartView, entries, nearestChangedEntries);
        // Only the y-value maps are rebuilt here; the axis range is not recomputed before the
        // shapes are regenerated.
        plotChartView.buildYValueMaps();

        if(isAreaOrLine(plotType)) {
            ScatterShapeGenerator.generate(plotChartView);
        } else {
            AreaRangeRenderer.generate(plotChartView);
        }

        final List<PathShape2> pathShapeList = getShapesForType(plotType,
                plotChartView.getPlotObjects().get(plotType));
        List<Animator> animatorList = new ArrayList<>(pathShapeList.size());
        for (final PathShape2 pathShape : pathShapeList) {
            // Each regenerated shape is paired with its counterpart from the list captured before
            // the change, without a null check.
            PathShape2 updatedPath = (PathShape2) plotChartView.findMatchingShape(oldPathShapeList, pathShape);
            LineOption options = (LineOption) ((DataSet2) pathShape.getData()).getOptions();
            if(options.mode != LineOption.LineMode.STEPPED) {
                if (pathShape.segments.size() < updatedPath.segments.size()) {
                    padShapePaths(pathShape, updatedPath, options.mode);
                } else if (updatedPath.segments.size() < pathShape.segments.size()) {
                    padShapePaths(updatedPath, pathShape, options.mode);
                }
            }
            Animator lineAnimator = ObjectAnimator.ofObject(pathShape, "listOfPath", new PathEvaluator(),
                    updatedPath.segments, pathShape.segments);
            animatorList.add(lineAnimator);
            lineAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setSubShapesEnabled(pathShape.getSubShapes(), true);
                }
            });
            setSubShapesEnabled(pathShape.getSubShapes(), false);
            PathShape2 updatedFillPath = findFillShape(updatedPath);
            PathShape2 currentFillPath = findFillShape(pathShape);
            //Animate fill based on the start and end entries
            if(currentFillPath != null && updatedFillPath != null) {
                if (currentFillPath.segments.size() < updatedFillPath.segments.size()) {
                    if(options.mode != LineOption.LineMode.STEPPED) {
                        padShapePaths(currentFillPath, updatedFillPath, options.mode);
                    }
                    appendMissingPoints(pathShape.segments, currentFillPath.segments, updatedFillPath.segments);
                } else if (updatedFillPath.segments.size() < currentFillPath.segments.size()) {
                    if(options.mode != LineOption.LineMode.STEPPED) {
                        padShapePaths(updatedFillPath, currentFillPath, options.mode);
                    }
                    appendMissingPoints(updatedPath.segments, updatedFillPath.segments, currentFillPath.segments);

                }

                Animator areaAnimator = ObjectAnimator.ofObject(currentFillPath, "listOfPath", new PathEvaluator(),
                        updatedFillPath.segments, currentFillPath.segments);
                areaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setSubShapesEnabled(currentFillPath.getSubShapes(), true);
                    }
                });
                animatorList.add(areaAnimator);
            }
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorList);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Values come back from the snapshot, but visible is set to false before maps and
                // axis range are recomputed and the shapes regenerated; this handler leaves touch
                // state and x/y preparation as they are.
                for (DataEntry2 entry : entries) {
                    entry.setYValue(nearestChangedEntries.get(entry).yValue);
                    entry.setZValue(nearestChangedEntries.get(entry).zValue);
                    entry.setXValue(nearestChangedEntries.get(entry).xValue);
                    entry.visible = false;
                }
                redrawChart(plotChartView);
                if(isAreaOrLine(plotType)) {
                    ScatterShapeGenerator.generate(plotChartView);
                } else {
                    AreaRangeRenderer.generate(plotChartView);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (DataEntry2 entry : entries) {
                    entry.setYValue(nearestChangedEntries.get(entry).yValue);
                    entry.setZValue(nearestChangedEntries.get(entry).zValue);
                    entry.setXValue(nearestChangedEntries.get(entry).xValue);
                    entry.visible = false;
                }
                redrawChart(plotChartView);
                if(isAreaOrLine(plotType)) {
                    ScatterShapeGenerator.generate(plotChartView);
                } else {
                    AreaRangeRenderer.generate(plotChartView);
                }
            }
        });
        animators.add(set);
        return animators;
    }

    /**
     * Morphs the current plot shapes from the caller's shapes without changing any entry. Each
     * current shape starts at its counterpart's segments, non-stepped pairs are padded first, and
     * sub-shapes reappear as each animator ends. The entries only gate the call: null or empty
     * gives an empty list.
     */
    public static List<Animator> createTransitionAnimators(PlotChartView plotChartView,
                                                           List<DataEntry2> entries,
                                                           PlotChartView.PlotType plotType,
                                                           List<ChartShape> shapes,
                                                           long duration) {


        List<Animator> animators = new ArrayList<>();
        if(entries == null || entries.isEmpty()) {
            return animators;
        }

        //Animate line from initial shape to new shape based on entries start and entries end
        final List<PathShape2> pathShapeList = getShapesForType(plotType,
                plotChartView.getPlotObjects().get(plotType));
        List<Animator> animatorList = new ArrayList<>(pathShapeList.size());

        for (final PathShape2 pathShape : pathShapeList) {
            // Counterparts are looked up in the caller's list and used without a null check.
            PathShape2 updatedPath = (PathShape2) plotChartView.findMatchingShape(shapes, pathShape);
            LineOption options = (LineOption) ((DataSet2) pathShape.getData()).getOptions();
            if(options.mode != LineOption.LineMode.STEPPED) {
                if (pathShape.segments.size() < updatedPath.segments.size()) {
                    padShapePaths(pathShape, updatedPath, options.mode);
                } else if (updatedPath.segments.size() < pathShape.segments.size()) {
                    padShapePaths(updatedPath, pathShape, options.mode);
                }
            }
            Animator lineAnimator = ObjectAnimator.ofObject(pathShape, "listOfPath", new PathEvaluator(),
                    updatedPath.segments, pathShape.segments);
            animatorList.add(lineAnimator);
            lineAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setSubShapesEnabled(pathShape.getSubShapes(), true);
                }
            });
            setSubShapesEnabled(pathShape.getSubShapes(), false);
            PathShape2 updatedFillPath = findFillShape(updatedPath);
            PathShape2 currentFillPath = findFillShape(pathShape);
            //Animate fill based on the start and end entries
            if(currentFillPath != null && updatedFillPath != null) {
                if (currentFillPath.segments.size() < updatedFillPath.segments.size()) {
                    if(options.mode != LineOption.LineMode.STEPPED) {
                        padShapePaths(currentFillPath, updatedFillPath, options.mode);
                    }
                    appendMissingPoints(pathShape.segments, currentFillPath.segments, updatedFillPath.segments);
                } else if (updatedFillPath.segments.size() < currentFillPath.segments.size()) {
                    if(options.mode != LineOption.LineMode.STEPPED) {
                        padShapePaths(updatedFillPath, currentFillPath, options.mode);
                    }
                    appendMissingPoints(updatedPath.segments, updatedFillPath.segments, currentFillPath.segments);

                }
                Animator areaAnimator = ObjectAnimator.ofObject(currentFillPath, "listOfPath", new PathEvaluator(),
                        updatedFillPath.segments, currentFillPath.segments);
                areaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setSubShapesEnabled(currentFillPath.getSubShapes(), true);
                    }
                });
                animatorList.add(areaAnimator);
            }
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorList);
        animators.add(set);
        return animators;
    }

    /**
     * Wraps createMorphAnimation with the caller's shapes as the old side and the plot's current
     * shapes as the new side, returning a one-element list.
     */
    public static List<Animator> createMorphListAnimators(PlotChartView plotChartView, List<DataEntry2> entries, PlotChartView.PlotType plotType, List<ChartShape> shapes, long duration) {
        List<Animator> animators = new ArrayList<>();
        List<ChartShape> newShapes = getShapesForType(plotType, plotChartView.getPlotObjects().get(plotType));
        animators.add(createMorphAnimation(shapes, newShapes));
        return animators;
    }

    /**
     * Fades to alpha 0 every current shape that belongs to a data set of the given entries,
     * together with its fill shape, and hides the other sub-shapes at once. Data sets come from
     * ChartData.getDataSetByType over the entries passed as a raw list. Returns an empty list when
     * there is nothing to fade.
     */
    public static List<Animator> createFadeOutAnimators(PlotChartView plotChartView, List<DataEntry2> entries, PlotChartView.PlotType plotType) {
        List<Animator> animators = new ArrayList<>();
        final List<DataSet2> dataSets = ChartData.getDataSetByType((List) entries, plotType);
        List<StyledShape> oldShapes = getShapesForType(plotType, plotChartView.getPlotObjects().get(plotType));
        if(dataSets == null || dataSets.isEmpty() || oldShapes.isEmpty()) {
            return animators;
        }
        AnimatorSet set = new AnimatorSet();
        for (StyledShape shapeOld : oldShapes) {
            if(dataSets.contains(shapeOld.getData())) {
                Animator fadeShapeAnimator = ChartAnimationUtils.createAlphaAnimator(shapeOld, plotChartView, shapeOld.getAlpha(), 0);
                setSubShapesEnabled(shapeOld.getSubShapes(), false);
                // Each play call adds an independent node; with no ordering between them,
                // AnimatorSet starts them all together.
                set.play(fadeShapeAnimator);
                // The cast requires every faded shape to be a PathShape2.
                StyledShape oldFillPath = findFillShape((PathShape2)shapeOld);
                if(oldFillPath != null) {
                    Animator fadeShapeAnimatorArea = ChartAnimationUtils.createAlphaAnimator(oldFillPath, plotChartView, oldFillPath.getAlpha(), 0);
                    set.play(fadeShapeAnimatorArea);
                }
            }
        }


        animators.add(set);
        return animators;
    }

    // Raw list: callers read the shapes as line, styled or generic shapes
    private static List getShapesForType(PlotChartView.PlotType plotType, ShapeContainer shapeContainer) {
        // A missing container gives a new empty list, so callers can test isEmpty without a null
        // check. Area and line plots read a ShapeContainerV's collection and every other type a
        // PieShapeHolder's shape set, so the container must be of that class for the cast.
        if(shapeContainer == null) {
            return new ArrayList<>();
        }
        if(isAreaOrLine(plotType)) {
            ShapeList shapeList = ((ShapeContainerV) shapeContainer).getShapeCollection();
            if (shapeList != null && shapeList.getShapes() != null) {
                return shapeList.getShapes();
            } else {
                return new ArrayList<>();
            }
        } else {
            ShapeList shapeList = ((PieShapeHolder) shapeContainer).getShapeSet();
            if(shapeList != null && shapeList.getShapes() != null) {
                return shapeList.getShapes();
            } else {
                return new ArrayList<>();
            }
        }
    }

    /**
     * Walks back from the second-to-last segment and returns the first one that differs from it;
     * the last segment and index 0 are never returned. When the base is a LineSegment or
     * CubicSegment the first comparison, base against itself, matches and the walk goes on; for
     * any other base type the base itself is returned. Null for fewer than two segments or when
     * nothing differs.
     */
    private static PathShape2.PathSegment findLastDistinctPoint(ArrayList<PathShape2.PathSegment> pathElements) {
        if(pathElements.size() < 2) {
            return null;
        }
        PathShape2.PathSegment base = pathElements.get(pathElements.size() - 2);
        for(int i = pathElements.size() - 2; i > 0; i--) {
            PathShape2.PathSegment elem = (PathShape2.PathSegment)pathElements.get(i);
            if(!isSamePoint(base, elem)) {
                return elem;
            }
        }
        return null;
    }

    /**
     * Index counterpart of findLastDistinctPoint, with the same walk and -1 in place of null.
     * Example: Move, L(1,1), L(2,2), L(2,2), L(2,2), Close: the base is index 4, indices 4, 3 and
     * 2 match it, index 1 differs, so 1 is returned.
     */
    private static int findLastDistinctIndex(ArrayList<PathShape2.PathSegment> pathElements) {
        if(pathElements.size() < 2) {
            return -1;
        }
        PathShape2.PathSegment base = (PathShape2.PathSegment)pathElements.get(pathElements.size() - 2);
        for(int i = pathElements.size() - 2; i > 0; i--) {
            PathShape2.PathSegment elem = (PathShape2.PathSegment)pathElements.get(i);
            if(!isSamePoint(base, elem)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Original coordinates of a snapped entry plus the neighbours found before snapping; the
     * animation listeners copy xValue, yValue and zValue back into the entry.
     */
    private static class EntrySnapshot {
        public double yValue, zValue, xValue;
        public DataEntry2 upperEntry, lowerEntry;
        public EntrySnapshot(DataEntry2 upperEntry, DataEntry2 lowerEntry, double xValue, double yValue, double zValue) {
            this.upperEntry = upperEntry;
            this.lowerEntry = lowerEntry;
            this.xValue = xValue;
            this.yValue = yValue;
            this.zValue = zValue;
        }
    }

    /**
     * Shows the highlight for the given entries, scrolling first when the first entry lies outside
     * the x-axis bounds. A null list clears the highlighted entries and redraws; an empty list
     * only clears the highlight shapes and returns without a redraw.
     */
    public static void highlightEntries(final PlotChartView plotChartView, final List<DataEntry2> entries) {
        plotChartView.highlightShapes.clear();
        if (entries == null || entries.size() <= 0) {
            if(entries == null) {
                //If entries is null, remove highlights from the plot
                plotChartView.setHighlightedEntries(null);
                plotChartView.invalidate();
            }
            return;
        }
        DataEntry2 entryConsidered = entries.get(0);
        // Both bounds are strict, so an entry exactly on a bound takes the scrolling branch. Only
        // the first entry decides; the others are highlighted wherever they are.
        if((entryConsidered.getXValue()) < (plotChartView.getXAxis().getUpperBound())
                && (entryConsidered.getXValue()) > (plotChartView.getXAxis().getLowerBound())) {
            ChartShape highlightShape = createHighlightShape(entries, plotChartView);
            plotChartView.highlightShapes.add(highlightShape);
            plotChartView.setHighlightedEntries(entries);
            plotChartView.invalidate();
        } else {
            // Touch stays off from here until the delayed highlight runs.
            plotChartView.setTouchEnabled(false);
            DataSet2 dataSet = plotChartView.getData().getDataSetForEntry(entryConsidered);
            int dataSetIndex = dataSet.getDataSetIndex();
            // The y axis is picked from getYAxisList by the data set's index, and its dependency
            // is passed to centerViewTo.
            YAxis2 yAxisForDataSet = plotChartView.getYAxisList().get(dataSetIndex);
            plotChartView.centerViewTo(entryConsidered.getXValue(), 0, yAxisForDataSet.getAxisDependency(), null, 300);
            // The no-argument Handler binds to the calling thread's Looper, so this branch must
            // run on a thread that has one, such as the main thread. The highlight is built 350 ms
            // later, so its pixel positions come from the view as it stands at that point.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    plotChartView.setTouchEnabled(true);
                    ChartShape highlightShape = createHighlightShape(entries, plotChartView);
                    plotChartView.highlightShapes.add(highlightShape);
                    plotChartView.setHighlightedEntries(entries);
                    plotChartView.invalidate();
                }
            }, 350);
        }
    }

}
