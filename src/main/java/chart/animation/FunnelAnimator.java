/*
 * Animates adding and removing entries of a funnel plot on a PlotChartView by rewriting the
 * coordinates of PathShape2 segments on every frame. animateAdd and animateRemove capture the
 * shape list of one layout, toggle the changed entries' highlighted flag and lay the plot out
 * again with updatePlot. They then hand both shape lists to animateEntries, which pairs them by
 * index so each shown shape slides between its two positions, while createAnimators collapses the
 * changed shapes to, or grows them from, a thin line between their visible neighbours and fades
 * their text. Every animator runs together in one AnimatorSet with an invalidate animator that
 * redraws each frame. Touch and the shown shapes' sub-shapes are off for the run; at the end the
 * plot is laid out again and the chart's action listener is told.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import chart.options.LabelOptions;
import chart.render.Alignment;
import chart.render.ColorInterpolator;
import chart.render.Evaluator;
import chart.render.ShapeData;
import chart.view.PlotChartView;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.SingleShapeContainer;
import com.zoho.charts.shape.PathShape2;
import com.zoho.charts.shape.ShapeList;
import com.zoho.charts.shape.StyledShape;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Static helpers only: the class has no fields, so no state is kept between calls beyond what
 * lives in the chart view passed in.
 */
public abstract class FunnelAnimator {

    /**
     * Grows the added entries into the funnel while the existing shapes slide to make room. The
     * entries are expected to sit in the first funnel data set; the method lays the plot out
     * twice, first with them flagged and then without, and animates from the second layout to the
     * first.
     */
    public static void animateAdd(final List entriesToAdd, final PlotChartView chartView, long duration) {

        final List<PathShape2> shapesForOldEntries = new ArrayList<>();

        // Flag the new entries before the first layout so getShapeForEntry below can fetch a shape
        // for each of them from it.
        for (DataEntry2 entry : (List<DataEntry2>) entriesToAdd) {
            entry.highlighted = true;
        }

        // This layout includes the added entries; collection is taken from it and, after the
        // removals below, serves as the from list holding the positions the remaining shapes must
        // reach.
        chartView.updatePlot(false);

        List<ChartShape> collection = getFunnelShapeList(chartView).getShapes();

        // Each added entry is unflagged once its shape is taken, so the next updatePlot runs with
        // them unflagged.
        for (DataEntry2 entry : (List<DataEntry2>) entriesToAdd) {
            PathShape2 shape = (PathShape2) chartView.getShapeForEntry(entry);
            entry.highlighted = false;
            shapesForOldEntries.add(shape);
        }

        // Second layout, built with the added entries unflagged; its shapes form the to list, the
        // shapes that are moved during the animation.
        chartView.updatePlot(false);

        // animateEntries reads fromShapeList.get(i) for every index of the to list, so the added
        // shapes are dropped here to leave only shapes that can be paired by position.
        for (PathShape2 shape : shapesForOldEntries) {
            collection.remove(shape);
        }

        // isAdd true: the paired shapes move from the second layout's points to the first's, and
        // the added shapes grow out of their collapsed form.
        animateEntries(shapesForOldEntries, entriesToAdd, chartView, duration, collection, getFunnelShapeList(chartView).getShapes(), true);
    }

    // Pads a four-point shape with midpoints so that it has as many points as a six-point shape.
    private static void normalizeShapePoints(PathShape2 shape1, PathShape2 shape2) {

        final ArrayList<PathShape2.PathSegment> shape1Segment = shape1.getSegments();
        final ArrayList<PathShape2.PathSegment> shape2Segment = shape2.getSegments();

        // Points are read before any insertion, so insertMidpoints works from the original four
        // corners.
        List<Alignment> shape1Points = getPoints(shape1);
        List<Alignment> shape2Points = getPoints(shape2);

        // A last index of 4 means five segments and 6 means seven; only the shorter shape gains
        // two points, so both later give point lists of the same length for the index-based blend.
        // Any other mix of counts is left unchanged.
        if (lastIndex(shape2Segment) == 6 && lastIndex(shape1Segment) == 4) {
            insertMidpoints(shape1, shape1Points);
        } else if (lastIndex(shape2Segment) == 4 && lastIndex(shape1Segment) == 6) {
            insertMidpoints(shape2, shape2Points);
        }

    }

    /**
     * Mutates entry's own segment list; shape1Points must hold at least the four corners of that
     * shape in segment order.
     */
    private static void insertMidpoints(PathShape2 entry, List<Alignment> shape1Points) {
        float midX_1 = (shape1Points.get(1).x+shape1Points.get(2).x)/2;
        float midY_1 = (shape1Points.get(1).y+shape1Points.get(2).y)/2;
        float midX_2 = (shape1Points.get(0).x + shape1Points.get(3).x)/2;
        float midY_2 = (shape1Points.get(0).y + shape1Points.get(3).y)/2;
        // Inserting at 2 and then at 5, after the first insert shifted the rest, gives p0, p1,
        // mid(p1,p2), p2, p3, mid(p0,p3), then the remaining segments. Example: corners
        // (0,0),(10,0),(8,5),(2,5) gain (9,2.5) and (1,2.5).
        entry.getSegments().add(2, new PathShape2.LineSegment(midX_1, midY_1));
        entry.getSegments().add(5, new PathShape2.LineSegment(midX_2, midY_2));
    }

    /**
     * One-entry form of animateEntries: the shape's collapse or grow animator comes from
     * createFunnelAnimator and the two shape lists are paired by index. The entry's highlighted
     * flag is left untouched.
     */
    public static void animateSingleEntry(PathShape2 entry, final PlotChartView chartView, long duration, List fromShapeList, final List toShapeList, final boolean isAdd) {

        // The shape's data must be a DataEntry2; it is the single entry later passed to the action
        // listener.
        final DataEntry2 dataEntry = (DataEntry2) entry.getData();

        final List<Animator> animators = new LinkedList<>();

        Animator animator = createFunnelAnimator(entry, dataEntry, chartView, isAdd);

        animators.add(animator);

        // fromShapeList must hold at least as many shapes as toShapeList, and shapes are matched
        // only by their position.
        for (int i=0; i<toShapeList.size(); i++) {

            final PathShape2 fromShape = (PathShape2) fromShapeList.get(i);
            final PathShape2 toShape = (PathShape2) toShapeList.get(i);

            // Equalises point counts by mutating one of the two shapes, so the point lists taken
            // next have the same length.
            normalizeShapePoints(fromShape, toShape);

            // On add the shown shape starts at its own points and ends at the from shape's; on
            // remove it starts where the from shape was and ends at its own. Both lists are
            // snapshots taken now, not re-read per frame.
            final List<Alignment> startPoints = isAdd ? getPoints(toShape) : getPoints(fromShape);
            final List<Alignment> endPoints = isAdd ? getPoints(fromShape) : getPoints(toShape);

            animator = ValueAnimator.ofFloat(0, 1);
            ((ValueAnimator)animator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {

                    float progress = valueAnimator.getAnimatedFraction();

                    ArrayList<PathShape2.PathSegment> toSegmentList = toShape.getSegments();
                    ArrayList<PathShape2.PathSegment> fromSegmentList = fromShape.getSegments();

                    // The last segment is never touched, and only the to shape's segments are
                    // rewritten; the from shape serves only as a source of points.
                    for (int i = 0; i < toSegmentList.size()-1; i++) {

                        PathShape2.PathSegment toSegment = toSegmentList.get(i);
                        PathShape2.PathSegment fromSegment = fromSegmentList.get(i);

                        if (toSegment instanceof PathShape2.MoveSegment) {
                            // Linear blend: with a start x of 40, an end x of 80 and progress 0.25
                            // the segment gets 40*0.75 + 80*0.25 = 50.
                            toSegment.x = (startPoints.get(i).getX() * (1-progress) + endPoints.get(i).getX() * progress);
                            toSegment.y = (startPoints.get(i).getY() * (1-progress) + endPoints.get(i).getY() * progress);
                        } else if (toSegment instanceof PathShape2.LineSegment) {
                            toSegment.x = (startPoints.get(i).getX() * (1-progress) + endPoints.get(i).getX() * progress);
                            toSegment.y = (startPoints.get(i).getY() * (1-progress) + endPoints.get(i).getY() * progress);
                        }
                    }
                }
            });
            animators.add(animator);
        }

        // Inserted after the pairing loop so it cannot shift the indices used above; index 0 puts
        // it at the front of the funnel shape list.
        getFunnelShapeList(chartView).getShapes().add(0, entry);

        // The value animators only change coordinates; this one invalidates the view each frame so
        // those changes get drawn.
        animator = createInvalidateAnimator(chartView);

        animators.add(animator);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);

        // Sets one duration for every child, which keeps the collapse, the slides and the redraws
        // in step.
        animatorSet.setDuration(duration);

        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Sub-shapes of the shown shapes, disabled in onAnimationStart, are enabled again;
                // every sub-shape is cast to StyledShape.
                for (ChartShape shape : (List<ChartShape>) toShapeList) {
                    final AbstractShape subShape = (StyledShape) shape;
                    if (subShape.getSubShapes() != null) {
                        for (ChartShape s : subShape.getSubShapes()) {
                            ((StyledShape)s).setEnabled(true);
                        }
                    }
                }

                chartView.setTouchEnabled(true);
                // A fresh layout from the entries' current flags replaces the interpolated
                // geometry.
                chartView.updatePlot(false);
                chartView.invalidate();

                final List<DataEntry2> entries = new ArrayList<>();
                entries.add(dataEntry);
                // Selection is cleared before the listener is told; with no listener set the
                // notification is skipped.
                chartView.setLastSelectedEntries(null);

                if (chartView.getChartActionListener() != null) {
                    if (isAdd) {
                        chartView.getChartActionListener().onEntryAdded(chartView, entries, null, false);
                    } else {
                        chartView.getChartActionListener().onEntryDeleted(chartView, entries, null, false);
                    }
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                for (ChartShape shape : (List<ChartShape>) toShapeList) {
                    final AbstractShape subShape = (StyledShape) shape;
                    if (subShape.getSubShapes() != null) {
                        for (ChartShape s : subShape.getSubShapes()) {
                            ((StyledShape)s).setEnabled(false);
                        }
                    }
                }

                chartView.setTouchEnabled(false);
            }
        });
        animatorSet.start();
    }

    /**
     * Shared driver for animateAdd and animateRemove. newShapes belong to the added or removed
     * entries and collapse or grow via createAnimators, while fromShapeList and toShapeList are
     * two layouts paired by index; all of it plays in one AnimatorSet of the given duration.
     */
    private static void animateEntries(final List<PathShape2> newShapes, final List<DataEntry2> entries, final PlotChartView chartView, long duration, List fromShapeList, final List toShapeList, final boolean isAdd) {

        final List<Animator> animators = new LinkedList<>();

        // Built before the flags are set below, so during an add the neighbour lookups inside
        // createAnimators skip the entries being added and find the visible ones around them.
        List<Animator> itemAnimators = createAnimators(newShapes, chartView, isAdd);

        animators.addAll(itemAnimators);

        // Re-flag added entries so the updatePlot at animation end includes them; removed entries
        // keep the false flag set by animateRemove.
        if (isAdd) {
            for (DataEntry2 entry : entries) {
                entry.highlighted = true;
            }
        }

        for (int i=0; i<toShapeList.size(); i++) {

            final PathShape2 fromShape = (PathShape2) fromShapeList.get(i);
            final PathShape2 toShape = (PathShape2) toShapeList.get(i);

            normalizeShapePoints(fromShape, toShape);

            // On add the remaining shapes move from the layout without the new entries (their own
            // points) to the one with them; on remove they move from the old layout to their own
            // new points.
            final List<Alignment> startPoints = isAdd ? getPoints(toShape) : getPoints(fromShape);
            final List<Alignment> endPoints = isAdd ? getPoints(fromShape) : getPoints(toShape);

            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {

                    float progress = valueAnimator.getAnimatedFraction();

                    ArrayList<PathShape2.PathSegment> toSegmentList = toShape.getSegments();
                    ArrayList<PathShape2.PathSegment> fromSegmentList = fromShape.getSegments();

                    for (int i = 0; i < toSegmentList.size()-1; i++) {

                        PathShape2.PathSegment toSegment = toSegmentList.get(i);
                        PathShape2.PathSegment fromSegment = fromSegmentList.get(i);

                        if (toSegment instanceof PathShape2.MoveSegment) {
                            toSegment.x = (startPoints.get(i).getX() * (1-progress) + endPoints.get(i).getX() * progress);
                            toSegment.y = (startPoints.get(i).getY() * (1-progress) + endPoints.get(i).getY() * progress);
                        } else if (toSegment instanceof PathShape2.LineSegment) {
                            toSegment.x = (startPoints.get(i).getX() * (1-progress) + endPoints.get(i).getX() * progress);
                            toSegment.y = (startPoints.get(i).getY() * (1-progress) + endPoints.get(i).getY() * progress);
                        }
                    }
                }
            });
            animators.add(animator);
        }

        // Done after pairing so indices above are unaffected; each insert at 0 reverses the order,
        // so newShapes [a, b] leave the list starting b, a.
        for (PathShape2 shape : newShapes) {
            getFunnelShapeList(chartView).getShapes().add(0, shape);
        }

        Animator animator = createInvalidateAnimator(chartView);

        animators.add(animator);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);

        animatorSet.setDuration(duration);

        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Re-enables what onAnimationStart disabled, then lays the plot out again for the
                // final state.
                for (ChartShape shape : (List<ChartShape>) toShapeList) {
                    final AbstractShape subShape = (StyledShape) shape;
                    if (subShape.getSubShapes() != null) {
                        for (ChartShape s : subShape.getSubShapes()) {
                            ((StyledShape)s).setEnabled(true);
                        }
                    }
                }

                chartView.setTouchEnabled(true);
                chartView.updatePlot(false);
                chartView.invalidate();
                // Unlike animateSingleEntry, the listener receives the caller's own entries list.
                chartView.setLastSelectedEntries(null);

                if (chartView.getChartActionListener() != null) {
                    if (isAdd) {
                        chartView.getChartActionListener().onEntryAdded(chartView, entries, null, false);
                    } else {
                        chartView.getChartActionListener().onEntryDeleted(chartView, entries, null, false);
                    }
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // The shown shapes' sub-shapes and chart touch stay disabled until onAnimationEnd
                // turns them back on.
                for (ChartShape shape : (List<ChartShape>) toShapeList) {
                    final AbstractShape subShape = (StyledShape) shape;
                    if (subShape.getSubShapes() != null) {
                        for (ChartShape s : subShape.getSubShapes()) {
                            ((StyledShape)s).setEnabled(false);
                        }
                    }
                }

                chartView.setTouchEnabled(false);
            }
        });
        animatorSet.start();
    }

    private static boolean isZeroPoint(Alignment point) {
        if (point.getX() == 0 && point.getY() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Gives the two x values a collapsing shape narrows to in Height mode: bounds[0] averages the
     * previous visible entry's point 0 with the next one's fourth corner, bounds[1] its point 1
     * with the next one's third corner. Example: x 20 and 80 above and 30 and 70 below give {25,
     * 75}. With one neighbour its own x values are used; with none or a partly zero mix {0, 0} is
     * returned.
     */
    private static float[] getFunnelBounds(PlotChartView chartView, int index) {

        float[] bounds = {0.0f, 0.0f};

        // Only the first funnel data set is used; each entry's ShapeData is looked up in the
        // funnel LabelOptions attributes keyed by that set.
        DataSet2 dataSet = (DataSet2) chartView.getData().getDataSetByType(PlotChartView.PlotType.FUNNEL).get(0);
        Map<DataEntry2, ShapeData> shapeDataMap = (Map<DataEntry2, ShapeData>) ((LabelOptions) chartView.getPlotOptions().get(PlotChartView.PlotType.FUNNEL)).getAttributes().get(dataSet);

        int prevIndex = -1;

        Alignment enableEntryPoint0 = Alignment.of(0,0);
        Alignment enableEntryPoint1 = Alignment.of(0,0);
        Alignment nextEntryPoint0 = Alignment.of(0,0);
        Alignment nextEntryPoint1 = Alignment.of(0,0);

        // Neighbours count only if they have shape data and are flagged, as
        // findPreviousVisibleIndex checks.
        if ((prevIndex = findPreviousVisibleIndex(chartView, index)) != -1) {
            ShapeData shapeData = shapeDataMap.get(dataSet.getEntryAt(prevIndex));
            enableEntryPoint0 = shapeData.getPoints().get(0);
            enableEntryPoint1 = shapeData.getPoints().get(1);
        }

        int nextIndex;
        if ((nextIndex = findNextVisibleIndex(chartView, index)) != -1) {
            ShapeData shapeData = shapeDataMap.get(dataSet.getEntryAt(nextIndex));
            nextEntryPoint0 = shapeData.getPoints().get(3);
            nextEntryPoint1 = shapeData.getPoints().get(2);
            // Six-point shapes carry a midpoint at index 2, so their third and fourth corners sit
            // at 3 and 4 rather than 2 and 3.
            if (shapeData.getPoints().size() == 6) {
                nextEntryPoint0 = shapeData.getPoints().get(4);
                nextEntryPoint1 = shapeData.getPoints().get(3);
            }
        }

        if (!isZeroPoint(enableEntryPoint0) && !isZeroPoint(enableEntryPoint1) && !isZeroPoint(nextEntryPoint0) && !isZeroPoint(nextEntryPoint1)) {
            bounds[0] = (enableEntryPoint0.getX() + nextEntryPoint0.getX())/2;
            bounds[1] = (enableEntryPoint1.getX() + nextEntryPoint1.getX())/2;
        } else if (isZeroPoint(enableEntryPoint0) && isZeroPoint(enableEntryPoint1) && !isZeroPoint(nextEntryPoint0) && !isZeroPoint(nextEntryPoint1)) {
            bounds[0] = nextEntryPoint0.getX();
            bounds[1] = nextEntryPoint1.getX();
        } else if (!isZeroPoint(enableEntryPoint0) && !isZeroPoint(enableEntryPoint1) && isZeroPoint(nextEntryPoint0) && isZeroPoint(nextEntryPoint1)) {
            bounds[0] = enableEntryPoint0.getX();
            bounds[1] = enableEntryPoint1.getX();
        }

        return bounds;
    }

    /**
     * Gives the y a collapsing shape flattens to: the middle between the previous visible entry's
     * point 0 and the next one's point 3, e.g. 100 and 140 give 120, or the y of whichever exists.
     * It returns 0 when neither exists, which callers read as keeping the shape's own midpoint y
     * values.
     */
    private static float getFunnelCenterY(PlotChartView chartView, int index) {
        float centerY = 0.0f;

        DataSet2 dataSet = (DataSet2) chartView.getData().getDataSetByType(PlotChartView.PlotType.FUNNEL).get(0);
        Map<DataEntry2, ShapeData> shapeDataMap = (Map<DataEntry2, ShapeData>) ((LabelOptions) chartView.getPlotOptions().get(PlotChartView.PlotType.FUNNEL)).getAttributes().get(dataSet);

        int prevIndex = -1;

        Alignment enableEntryPoint0 = Alignment.of(0,0);
        Alignment nextEntryPoint0 = Alignment.of(0,0);

        if ((prevIndex = findPreviousVisibleIndex(chartView, index)) != -1) {
            ShapeData shapeData = shapeDataMap.get(dataSet.getEntryAt(prevIndex));
            enableEntryPoint0 = shapeData.getPoints().get(0);
        }

        int nextIndex = -1;
        if ((nextIndex = findNextVisibleIndex(chartView, index)) != -1) {
            ShapeData shapeData = shapeDataMap.get(dataSet.getEntryAt(nextIndex));
            nextEntryPoint0 = shapeData.getPoints().get(3);
        }

        if (!isZeroPoint(enableEntryPoint0) && !isZeroPoint(nextEntryPoint0)) {
            centerY = (enableEntryPoint0.getY() + nextEntryPoint0.getY())/2;
        } else if (!isZeroPoint(enableEntryPoint0) && isZeroPoint(nextEntryPoint0)) {
            centerY = enableEntryPoint0.getY();
        } else if (isZeroPoint(enableEntryPoint0) && !isZeroPoint(nextEntryPoint0)) {
            centerY = nextEntryPoint0.getY();
        }

        return centerY;
    }

    /**
     * Walks back from index-1 to the first entry with shape data and its highlighted flag set; the
     * walk also ends when getEntryAt returns null, and then -1 is returned.
     */
    private static int findPreviousVisibleIndex(PlotChartView chartView, int index) {

        DataSet2 dataSet = (DataSet2) chartView.getData().getDataSetByType(PlotChartView.PlotType.FUNNEL).get(0);

        int i = index-1;
        DataEntry2 entry;
        while ((entry = dataSet.getEntryAt(i)) != null) {
            if (entry.getShapeData() != null && entry.highlighted) {
                break;
            }
            i--;
        }
        return (entry == null) ? -1 : i;
    }

    /**
     * Mirror of findPreviousVisibleIndex walking forward from index+1, with the same stop rule and
     * -1 result.
     */
    private static int findNextVisibleIndex(PlotChartView chartView, int index) {

        DataSet2 dataSet = (DataSet2) chartView.getData().getDataSetByType(PlotChartView.PlotType.FUNNEL).get(0);

        int i = index+1;
        DataEntry2 entry;
        while ((entry = dataSet.getEntryAt(i)) != null) {
            if (entry.getShapeData() != null && entry.highlighted) {
                break;
            }
            i++;
        }

        return (entry == null) ? -1 : i;
    }

    /**
     * Returns -1 for an empty list.
     */
    private static int lastIndex(ArrayList list) {
        return list.size()-1;
    }

    /**
     * Builds one animator that collapses shape on remove or grows it from collapsed on add while
     * fading its text label. Every point maps to one of two edge midpoints, flattened to
     * getFunnelCenterY's y when that is non-zero and, in Height mode, moved to getFunnelBounds' x
     * values; the per-shape body of createAnimators does the same.
     */
    private static ValueAnimator createFunnelAnimator(PathShape2 shape, DataEntry2 entry, final PlotChartView chartView, final boolean isAdd) {

        final List<Alignment> startPoints = getPoints(shape);
        List<Alignment> endPoints = new ArrayList<>();

        final PathShape2 pathShape = shape;
        final DataEntry2 dataEntry = entry;

        DataSet2 dataSet = (DataSet2) chartView.getData().getDataSetByType(PlotChartView.PlotType.FUNNEL).get(0);
        // Position of the entry in the first funnel data set, used only for the neighbour lookups.
        int index = dataSet.getIndexInList(dataEntry);

        // Six-point shapes have midpoints at 2 and 5, so their third and fourth corners are found
        // one index later.
        int corner2 = startPoints.size() == 6 ? 3 : 2;
        int corner3 = startPoints.size() == 6 ? 4 : 3;
        // (x0,y0) is the middle of the edge from point 1 to the third corner and (x1,y1) of the
        // edge from point 0 to the fourth; corners (0,0),(10,0),(8,5),(2,5) give (9,2.5) and
        // (1,2.5).
        float x0 = ((startPoints.get(1).x+startPoints.get(corner2).x)/2);
        float y0 = ((startPoints.get(1).y+startPoints.get(corner2).y)/2);
        float x1 = ((startPoints.get(0).x+startPoints.get(corner3).x)/2);
        float y1 = ((startPoints.get(0).y+startPoints.get(corner3).y)/2);

        float centerY = getFunnelCenterY(chartView, index);
        // A centre of 0 stands for no visible neighbour, so the midpoints keep their own y values.
        if (centerY != 0) {
            y0 = centerY;
            y1 = centerY;
        }

        // Points 0 and 3 go to (x1,y1), points 1 and 2 to (x0,y0); for six points the extra insert
        // and append make the list x1,x0,x0,x0,x1,x1, matching p0, p1, mid, p2, p3, mid.
        endPoints.add(Alignment.of(x1, y1));
        endPoints.add(Alignment.of(x0, y0));
        endPoints.add(Alignment.of(x0, y0));
        endPoints.add(Alignment.of(x1, y1));
        if (startPoints.size() == 6) {
            endPoints.add(2, Alignment.of(x0, y0));
            endPoints.add(Alignment.of(x1, y1));
        }

        // In Height mode, when both bounds are non-zero, the collapsed x values come from the
        // neighbours while y0 and y1 stay.
        if (((LabelOptions)chartView.getPlotOptions().get(PlotChartView.PlotType.FUNNEL)).getDimension() == LabelOptions.SizeMode.Height) {
            float[] bounds = getFunnelBounds(chartView, index);
            if (bounds[0] != 0 && bounds[1] != 0) {
                endPoints.clear();
                if (startPoints.size() == 6) {
                    endPoints.add(Alignment.of(bounds[0], y1));
                    endPoints.add(Alignment.of(bounds[1], y0));
                    endPoints.add(Alignment.of(bounds[1], y0));
                    endPoints.add(Alignment.of(bounds[1], y0));
                    endPoints.add(Alignment.of(bounds[0], y1));
                    endPoints.add(Alignment.of(bounds[0], y1));
                } else if (startPoints.size() == 4) {
                    endPoints.add(Alignment.of(bounds[0], y1));
                    endPoints.add(Alignment.of(bounds[1], y0));
                    endPoints.add(Alignment.of(bounds[1], y0));
                    endPoints.add(Alignment.of(bounds[0], y1));
                }
            }
        }

        // Only the first sub-shape is faded and it must be a TextShape; a shape without sub-shapes
        // gets no fade.
        TextShape shapeToAnimate = null;
        if (pathShape.getSubShapes() != null) {
            shapeToAnimate = (TextShape) pathShape.getSubShapes().get(0);
        }

        int startAlpha = 0;
        if (shapeToAnimate != null) {
            // Remove fades from the label's current alpha; add always starts from 0.
            startAlpha = isAdd ? 0 : shapeToAnimate.getAlpha();
        }

        // Fade ends fully opaque at 255 on add and transparent at 0 on remove.
        int endAlpha = isAdd ? 255 : 0;

        final List<Alignment> endPointList = endPoints;
        final Evaluator evaluator = ColorInterpolator.create(startAlpha, endAlpha);
        final StyledShape textShape = shapeToAnimate;

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                float progress = valueAnimator.getAnimatedFraction();

                if (textShape != null) {
                    textShape.setAlpha(Math.round((Float) evaluator.evaluate((double) progress)));
                }

                ArrayList<PathShape2.PathSegment> segments = pathShape.getSegments();

                List<Alignment> points = startPoints;
                List<Alignment> endPoints = endPointList;

                // when adding, grow from the collapsed points to the shape's own points
                if (isAdd) {
                    List<Alignment> temp = endPoints;
                    endPoints = points;
                    points = temp;
                }

                // Segments and points share index i, so point i must belong to segment i; the
                // final segment is left as it is.
                for (int i = 0; i < segments.size()-1; i++) {
                    PathShape2.PathSegment segment = segments.get(i);
                    if (segment instanceof PathShape2.MoveSegment) {
                        segment.x = (points.get(i).getX() * (1-progress) + endPoints.get(i).getX() * progress);
                        segment.y = (points.get(i).getY() * (1-progress) + endPoints.get(i).getY() * progress);
                    } else if (segment instanceof PathShape2.LineSegment) {
                        segment.x = (points.get(i).getX() * (1-progress) + endPoints.get(i).getX() * progress);
                        segment.y = (points.get(i).getY() * (1-progress) + endPoints.get(i).getY() * progress);
                    }
                }
            }
        });
        return animator;
    }

    /**
     * One collapse or grow animator per shape, built as in createFunnelAnimator except that each
     * entry comes from shape.getData(); the returned list keeps the order of shapes.
     */
    private static List<Animator> createAnimators(List<PathShape2> shapes, final PlotChartView chartView, final boolean isAdd) {

        List<Animator> animatorList = new ArrayList<>();
        for (PathShape2 shape : shapes) {

            final List<Alignment> startPoints = getPoints(shape);
            List<Alignment> endPoints = new ArrayList<>();

            final PathShape2 pathShape = shape;
            final DataEntry2 dataEntry = (DataEntry2) shape.getData();

            int index = ((DataSet2) chartView.getData().getDataSetByType(PlotChartView.PlotType.FUNNEL).get(0)).getIndexInList(dataEntry);

            int corner2 = startPoints.size() == 6 ? 3 : 2;
            int corner3 = startPoints.size() == 6 ? 4 : 3;
            float x0 = ((startPoints.get(1).x+startPoints.get(corner2).x)/2);
            float y0 = ((startPoints.get(1).y+startPoints.get(corner2).y)/2);
            float x1 = ((startPoints.get(0).x+startPoints.get(corner3).x)/2);
            float y1 = ((startPoints.get(0).y+startPoints.get(corner3).y)/2);

            // Neighbour lookups rely on the flags as they stand when this runs, which
            // animateEntries arranges by calling before re-flagging added entries.
            float centerY = getFunnelCenterY(chartView, index);
            if (centerY != 0) {
                y0 = centerY;
                y1 = centerY;
            }

            endPoints.add(Alignment.of(x1, y1));
            endPoints.add(Alignment.of(x0, y0));
            endPoints.add(Alignment.of(x0, y0));
            endPoints.add(Alignment.of(x1, y1));
            if (startPoints.size() == 6) {
                endPoints.add(2, Alignment.of(x0, y0));
                endPoints.add(Alignment.of(x1, y1));
            }

            if (((LabelOptions)chartView.getPlotOptions().get(PlotChartView.PlotType.FUNNEL)).getDimension() == LabelOptions.SizeMode.Height) {
                float[] bounds = getFunnelBounds(chartView, index);
                if (bounds[0] != 0 && bounds[1] != 0) {
                    endPoints.clear();
                    if (startPoints.size() == 6) {
                        endPoints.add(Alignment.of(bounds[0], y1));
                        endPoints.add(Alignment.of(bounds[1], y0));
                        endPoints.add(Alignment.of(bounds[1], y0));
                        endPoints.add(Alignment.of(bounds[1], y0));
                        endPoints.add(Alignment.of(bounds[0], y1));
                        endPoints.add(Alignment.of(bounds[0], y1));
                    } else if (startPoints.size() == 4) {
                        endPoints.add(Alignment.of(bounds[0], y1));
                        endPoints.add(Alignment.of(bounds[1], y0));
                        endPoints.add(Alignment.of(bounds[1], y0));
                        endPoints.add(Alignment.of(bounds[0], y1));
                    }
                }
            }

            TextShape shapeToAnimate = null;
            if (pathShape.getSubShapes() != null) {
                shapeToAnimate = (TextShape) pathShape.getSubShapes().get(0);
            }

            int startAlpha = 0;
            if (shapeToAnimate != null) {
                startAlpha = isAdd ? 0 : shapeToAnimate.getAlpha();
            }

            int endAlpha = isAdd ? 255 : 0;

            final List<Alignment> endPointList = endPoints;
            final Evaluator evaluator = ColorInterpolator.create(startAlpha, endAlpha);
            final StyledShape textShape = shapeToAnimate;

            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {

                    float progress = valueAnimator.getAnimatedFraction();

                    if (textShape != null) {
                        textShape.setAlpha(Math.round((Float) evaluator.evaluate((double) progress)));
                    }

                    ArrayList<PathShape2.PathSegment> segments = pathShape.getSegments();

                    List<Alignment> points = startPoints;
                    List<Alignment> endPoints = endPointList;

                    // when adding, grow from the collapsed points to the shape's own points
                    if (isAdd) {
                        List<Alignment> temp = endPoints;
                        endPoints = points;
                        points = temp;
                    }

                    for (int i = 0; i < segments.size()-1; i++) {
                        PathShape2.PathSegment segment = segments.get(i);
                        if (segment instanceof PathShape2.MoveSegment) {
                            segment.x = (points.get(i).getX() * (1-progress) + endPoints.get(i).getX() * progress);
                            segment.y = (points.get(i).getY() * (1-progress) + endPoints.get(i).getY() * progress);
                        } else if (segment instanceof PathShape2.LineSegment) {
                            segment.x = (points.get(i).getX() * (1-progress) + endPoints.get(i).getX() * progress);
                            segment.y = (points.get(i).getY() * (1-progress) + endPoints.get(i).getY() * progress);
                        }

                    }
                }
            });

            animatorList.add(animator);
        }

        return animatorList;
    }

    /**
     * Returns a 0 to 1 animator whose only work is calling invalidate each frame; callers put it
     * in the same set so it runs for the same duration.
     */
    public static Animator createInvalidateAnimator(final PlotChartView chartView) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                chartView.invalidate();
            }
        });
        return animator;
    }

    /**
     * The funnel plot object must be a SingleShapeContainer.
     */
    public static ShapeList getFunnelShapeList(PlotChartView chartView) {
        // The map entry for the funnel type is cast without checks, so any other container type
        // fails here with a ClassCastException.
        SingleShapeContainer parentGroup = (SingleShapeContainer) chartView.getPlotObjects().get(PlotChartView.PlotType.FUNNEL);
        return parentGroup.getShapeCollection();
    }

    /**
     * Copies the coordinates of move and line segments, in order, into new Alignment values; other
     * segment kinds are skipped. The animators index segments and points with one i, which lines
     * up only while those other kinds come after every move and line segment. Floats are copied,
     * so later segment edits do not change the returned list.
     */
    public static List<Alignment> getPoints(PathShape2 shape) {

        List<Alignment> points = new ArrayList<>();

        ArrayList<PathShape2.PathSegment> segments = shape.getSegments();

        for (int i=0; i<segments.size(); i++) {
            PathShape2.PathSegment segment = segments.get(i);
            if (segment instanceof PathShape2.MoveSegment) {
                PathShape2.MoveSegment moveSegment = (PathShape2.MoveSegment) segment;
                points.add(Alignment.of(moveSegment.x, moveSegment.y));
            } else if (segment instanceof PathShape2.LineSegment) {
                PathShape2.LineSegment lineSegment = (PathShape2.LineSegment) segment;
                points.add(Alignment.of(lineSegment.x, lineSegment.y));
            }
        }
        return points;
    }

    /**
     * Collapses and fades the removed entries while the remaining shapes slide into the new
     * layout. If any entry has no shape the method returns at once without animating, and entries
     * handled before it stay unflagged and out of the shape list.
     */
    public static void animateRemove(final List entriesToRemove, final PlotChartView chartView, long duration) {

        final List<PathShape2> shapesForOldEntries = new ArrayList<>();

        // Taken from the current layout; after the removals below it serves as the from list.
        List<ChartShape> collection = getFunnelShapeList(chartView).getShapes();

        for (DataEntry2 entry : (List<DataEntry2>) entriesToRemove) {
            ChartShape cs = chartView.getShapeForEntry(entry);
            if (cs == null) {
                return;
            }
            PathShape2 shape = (PathShape2) cs;
            shapesForOldEntries.add(shape);
            collection.remove(shape);
            // The cleared flag makes the next layout leave this entry out and lets neighbour
            // lookups pass over it.
            entry.highlighted = false;
        }

        // New layout without the removed entries; its shapes form the to list.
        chartView.updatePlot(false);

        // Inside animateEntries the removed shapes are put back at the front of the new list, so
        // they stay in the funnel shape list while they collapse, until the final updatePlot.
        animateEntries(shapesForOldEntries, entriesToRemove, chartView, duration, collection, getFunnelShapeList(chartView).getShapes(), false);
    }
}
