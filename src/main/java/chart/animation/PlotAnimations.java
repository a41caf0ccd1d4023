/*
 * Builds Android property animators that move, grow, collapse and slide the bars, whisker lines
 * and extra boxes of a PlotChartView, and applies highlight and filter changes to those shapes.
 * Shapes from before and after a change are paired by sharing the same data object, and also an
 * equal label for lines. ObjectAnimators then drive named float properties such as startX, endY or
 * height on the shapes through their setters. The update methods read the shape lists, call
 * plotView.updatePlot(false), read them again and animate from the old shapes to the new ones.
 * Nearly every returned animator carries a listener that turns the plot's sub-shapes off on start
 * and back on at the end, found through getShapeList each time. The highlight methods recolor bars
 * and select entries, and the filter methods disable shapes or remove them from their lists.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.ExtendedShapeHolder;
import com.zoho.charts.shape.LayeredShapeHolder;
import com.zoho.charts.shape.RectShape2;
import com.zoho.charts.shape.RectShape3;
import com.zoho.charts.shape.ShapeList;

import chart.view.PlotChartView;
import com.zoho.charts.shape.LineShape;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Every member is static and there are no fields; the helpers share only the plot view and its
 * plot-objects map, which are passed in.
 */
public abstract class PlotAnimations {

    /**
     * Pairs each box in ref with the first not-yet-paired box in rectListToAnimate that holds the
     * very same data object. For each pair it returns an animator that moves the ref box's startX,
     * endX, startY and endY from the old box's left, right, top and bottom to its own. Boxes in
     * ref with no partner get no animator, and leftover old boxes are ignored here. A null list on
     * either side yields an empty set.
     */
    public static AnimatorSet createBoxMoveAnimations(List<RectShape3> rectListToAnimate, List<RectShape3> ref){

        LinkedList<Animator> animList = new LinkedList<>();
        AnimatorSet animatorSet = new AnimatorSet();
        if(rectListToAnimate == null || ref == null) return animatorSet;

        // A working copy lets paired boxes be struck out without changing the caller's list, so
        // each old box pairs at most once.
        List<RectShape3> rectListToAnimateCopy = new ArrayList<>(rectListToAnimate);
        for(int i =0; i< ref.size(); i++){
            RectShape3 toList = ref.get(i);
            for(int j =0; j< rectListToAnimateCopy.size(); j++){
                RectShape3 frmList = rectListToAnimateCopy.get(j);
                // != compares references: boxes match only when both point at one data instance,
                // not at two equal ones.
                if(toList.getData()!=frmList.getData()){
                    continue;
                }

                float from_x = frmList.getLeft();
                float to_x = toList.getLeft();
                float from_y = frmList.getTop();
                float to_y = toList.getTop();
                float from_x_1 = frmList.getRight();
                float to_x_1 = toList.getRight();
                float from_y_1 = frmList.getBottom();
                float to_y_1 = toList.getBottom();
                PropertyValuesHolder startX = PropertyValuesHolder.ofFloat("startX", from_x, to_x);
                PropertyValuesHolder startY = PropertyValuesHolder.ofFloat("startY", from_y, to_y);
                PropertyValuesHolder endX = PropertyValuesHolder.ofFloat("endX", from_x_1, to_x_1);
                PropertyValuesHolder endY = PropertyValuesHolder.ofFloat("endY", from_y_1, to_y_1);

                // The animator targets the new box, so it starts drawn at the old geometry and
                // settles on its own; ObjectAnimator needs matching float setters such as
                // setStartX on RectShape3 for these names.
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(toList, startX, endX, startY, endY);

                animList.add(objectAnimator);
                // Removing the partner makes a second new box with the same data pair with the
                // next old one. With old A1 and A2 and new B1 and B2, all on data d, B1 moves from
                // A1 and B2 from A2.
                rectListToAnimateCopy.remove(frmList);
                break;
            }
        }
        // With no pairs found the set is still returned, just without child animators.
        animatorSet.playTogether(animList);


        return animatorSet;
    }

    /**
     * Same pairing as createBoxMoveAnimations, but for lines, and the connectToX and connectToY
     * points are animated along with both ends. line1ist holds the lines before the change and
     * rectList the lines after it, and the animators target the after lines.
     */
    public static AnimatorSet createMoveAnimations(List<LineShape> line1ist, List<LineShape> rectList) {
        LinkedList<Animator> animList = new LinkedList<>();
        AnimatorSet animatorSet = new AnimatorSet();
        if(line1ist == null || rectList == null) return animatorSet;

        List<LineShape> line1istCopy = new ArrayList<>(line1ist);
        for(int i =0; i< rectList.size(); i++){
            LineShape toList = rectList.get(i);
            for(int j =0; j< line1istCopy.size(); j++){
                LineShape frmList = line1istCopy.get(j);
                // Both data identity and label must agree. Objects.equals lets two null labels
                // match, and it keeps a max line and a min line of one entry from pairing with
                // each other.
                if(toList.getData()!=frmList.getData() ||
                        !Objects.equals(toList.getLabel(), frmList.getLabel())){
                    continue;
                }

                float from_x = frmList.getStartX();
                float to_x = toList.getStartX();
                float from_y = frmList.getStartY();
                float to_y = toList.getStartY();
                float from_x_1 = frmList.getEndX();
                float to_x_1 = toList.getEndX();
                float from_y_1 = frmList.getEndY();
                float to_y_1 = toList.getEndY();
                float from_connectToX = frmList.getConnectToX();
                float to_connectToX = toList.getConnectToX();
                float from_connectToY = frmList.getConnectToY();
                float to_connectToY = toList.getConnectToY();
                PropertyValuesHolder startX = PropertyValuesHolder.ofFloat("startX", from_x, to_x);
                PropertyValuesHolder startY = PropertyValuesHolder.ofFloat("startY", from_y, to_y);
                PropertyValuesHolder endX = PropertyValuesHolder.ofFloat("endX", from_x_1, to_x_1);
                PropertyValuesHolder endY = PropertyValuesHolder.ofFloat("endY", from_y_1, to_y_1);
                PropertyValuesHolder connectX = PropertyValuesHolder.ofFloat("connectToX", from_connectToX, to_connectToX);
                PropertyValuesHolder connectY = PropertyValuesHolder.ofFloat("connectToY", from_connectToY, to_connectToY);

                // Targets the after line, as in createBoxMoveAnimations; LineShape needs float
                // setters for all six property names.
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(toList, startX, endX, startY, endY, connectX, connectY);

                animList.add(objectAnimator);
                line1istCopy.remove(frmList);
                break;
            }
        }

        animatorSet.playTogether(animList);

        return animatorSet;
    }

    /**
     * Collects every shape tied to an entry in fadeEntries: bars from the plotType shape list,
     * plus whisker lines and extra boxes from the BOXPLOT holder. It fades them all in one
     * animator. The BOXPLOT holder must exist even when plotType is BAR_RANGE; without it, or with
     * no entries, the returned list is empty. The result holds at most one animator.
     */
    public static List createFadeOutAnimations(PlotChartView plotView, List fadeEntries, PlotChartView.PlotType plotType) {
        List<Animator> animatorList = new ArrayList<>();
        ExtendedShapeHolder boxPlotShapes = (ExtendedShapeHolder)plotView.getPlotObjects().get(PlotChartView.PlotType.BOXPLOT);
        if (fadeEntries == null || fadeEntries.isEmpty() || boxPlotShapes == null) return animatorList;

        // Every shape in this list must be a RectShape2, or the cast below throws
        // ClassCastException.
        List<ChartShape> rectList = getShapeList(plotView.getPlotObjects(), plotType).getShapes();

        // Fade animation
        ArrayList<AbstractShape> shapesToFade = new ArrayList<>();
        for(ChartShape shape : rectList) {
            RectShape2 rect = (RectShape2) shape;
            if(fadeEntries.contains((DataEntry2) rect.getData())) shapesToFade.add(rect);
        }
        // Lines and extra boxes are null-checked because a holder may not have built them.
        if(boxPlotShapes.getShapes10() != null) {
            for(LineShape shape : boxPlotShapes.getShapes10()) {
                if(fadeEntries.contains((DataEntry2) shape.getData())) shapesToFade.add(shape);
            }
        }
        if(boxPlotShapes.getExtraShapes() != null) {
            for(RectShape3 shape : boxPlotShapes.getExtraShapes()) {
                if(fadeEntries.contains((DataEntry2) shape.getData())) shapesToFade.add(shape);
            }
        }

        // ChartAnimationUtils builds the animator from the gathered shapes, the view and the
        // values 1 and 0.
        Animator fadeAnimator = ChartAnimationUtils.createFadeAnimator((List) shapesToFade, plotView, 1, 0);
        // Sub-shapes are switched off while the fade runs and back on when it ends. The list is
        // looked up again inside each callback, so the toggle hits whichever list the holder has
        // at that moment. onAnimationEnd also runs on cancel, so a cancelled fade still turns them
        // back on.
        fadeAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getShapeList(plotView.getPlotObjects(), plotType).setSubShapesEnabled(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                getShapeList(plotView.getPlotObjects(), plotType).setSubShapesEnabled(false);
            }
        });
        animatorList.add(fadeAnimator);
        return animatorList;
    }

    /**
     * Collapses each bar whose entry is in whiskerEntries to zero length and pulls its whisker
     * lines and extra box onto the point where the bar ends up. It returns the separate animators
     * rather than a set, so the caller decides how to play them. A final animator with no target
     * carries the sub-shape toggle. A null data-set lookup or a missing holder for plotType gives
     * an empty list.
     */
    private static List createWhiskerAnimations(PlotChartView plotView, List whiskerEntries, PlotChartView.PlotType plotType) {
        List<Animator> whiskerAnimatorList = new ArrayList<>();
        final List dataSets = ChartData.getDataSetByType(whiskerEntries, plotType);
        final LayeredShapeHolder shapeHolder = (LayeredShapeHolder)plotView.getPlotObjects().get(plotType);
        if (dataSets == null || shapeHolder == null) return whiskerAnimatorList;

        final boolean isHorizontalChart = plotView.isHorizontal();
        // Whiskers move along the value axis, which is x on horizontal charts and y on vertical
        // ones, so the property names switch with orientation.
        final String startLinePosition = isHorizontalChart ? "startX" : "startY";
        final String endLinePosition = isHorizontalChart ? "endX" : "endY";
        final String connectLinePosition = isHorizontalChart ? "connectToX" : "connectToY";

        ShapeList shapeList = getShapeList(plotView.getPlotObjects(), plotType);

        // A copy, so lines already claimed by a bar can be struck out without touching the holder;
        // getShapes10 must not be null here because the ArrayList constructor rejects null.
        List<LineShape> whiskerLines = new ArrayList<>(shapeHolder.getShapes10());
        LineShape maxLine = null;
        LineShape minLine = null;

        for(ChartShape shape : (List<ChartShape>) shapeList.getShapes()) {
            final RectShape2 rectShape2 = (RectShape2)shape;
            // Membership is decided by ChartAnimationUtils2.containsEntry, not by List.contains.
            if(ChartAnimationUtils2.containsEntry((DataEntry2)rectShape2.getData(), (List<DataEntry2>) whiskerEntries)) {
                float barLength = BarAnimations.getBarLength(isHorizontalChart, rectShape2);
                float shapeEndPoint = BarAnimations.getBarEnd(isHorizontalChart, rectShape2);
                // subtract decides whether the bar collapses toward its far end. A vertical bar
                // with getBarEnd 200 and length 50 sets subtract true, so the point goes from 200
                // to 250 while the length goes from 50 to 0. A horizontal bar with length -50 also
                // sets it true, and the point goes from 200 to 150. Otherwise the point stays at
                // 200 and only the length shrinks.
                boolean subtract =  isHorizontalChart ? barLength < 0 : barLength > 0;
                PropertyValuesHolder pvhL = PropertyValuesHolder.ofFloat("height", barLength, 0);
                PropertyValuesHolder pvhF = PropertyValuesHolder.ofFloat("point", shapeEndPoint, subtract ? shapeEndPoint + barLength : shapeEndPoint);
                // A ValueAnimator with an update listener, not an ObjectAnimator, because the
                // values are applied through BarAnimations setters that choose the axis from the
                // orientation.
                ValueAnimator barAnimator = ValueAnimator.ofPropertyValuesHolder(pvhL, pvhF);

                barAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        BarAnimations.setBarLength(isHorizontalChart, rectShape2, (Float) animation.getAnimatedValue("height"));
                        BarAnimations.setBarEdge(isHorizontalChart, rectShape2, (Float) animation.getAnimatedValue("point"));
                    }
                });
                whiskerAnimatorList.add(barAnimator);

                // Same end value as the point animator above, so the lines and box meet the bar
                // where it vanishes.
                float finalDrawPoint = subtract ? shapeEndPoint + barLength : shapeEndPoint;

                // Reset for each bar so the removals below only strike out lines found for this
                // bar; remove(null) leaves the list unchanged when none were found.
                maxLine = null;
                minLine = null;
                for(LineShape line : whiskerLines) {
                    if(line.getData() == rectShape2.getData()) {
                        // Any label other than the max one counts as the min line; getLabel must
                        // be non-null because equals is called on it.
                        if (line.getLabel().equals("max_whisker_horizontal_line")) maxLine = line;
                        else minLine = line;

                        // from_x and from_y are the start and end of the line along the value
                        // axis, not x and y. All three points, the connect point included, go to
                        // finalDrawPoint, so the line shrinks to a dot.
                        float from_x = isHorizontalChart ? line.getStartX() : line.getStartY();
                        float to_x = finalDrawPoint;
                        float from_y = isHorizontalChart ? line.getEndX() : line.getEndY();
                        float to_y = finalDrawPoint;
                        float from_connectToX = isHorizontalChart ? line.getConnectToX() : line.getConnectToY();
                        float to_connectToX = finalDrawPoint;
                        PropertyValuesHolder startX = PropertyValuesHolder.ofFloat(startLinePosition, from_x, to_x);
                        PropertyValuesHolder endX = PropertyValuesHolder.ofFloat(endLinePosition, from_y, to_y);
                        PropertyValuesHolder connectX = PropertyValuesHolder.ofFloat(connectLinePosition, from_connectToX, to_connectToX);

                        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(line, startX, endX, connectX);
                        whiskerAnimatorList.add(objectAnimator);

                        // Once both lines of this bar are found, the search stops.
                        if(minLine != null && maxLine != null) {
                            break;
                        }
                    }
                }

                // Extra boxes exist only on an ExtendedShapeHolder. The first box with the same
                // data has both value-axis edges pulled to finalDrawPoint, under the startX/endX
                // or startY/endY names that createBoxMoveAnimations also uses.
                if(shapeHolder instanceof ExtendedShapeHolder) {
                    ExtendedShapeHolder holder = (ExtendedShapeHolder)plotView.getPlotObjects().get(plotType);
                    if (holder.getExtraShapes() != null)
                        for(RectShape3 rect : holder.getExtraShapes()) {
                            if(rect.getData() == rectShape2.getData()) {
                                float from_x = isHorizontalChart ? rect.getLeft() : rect.getTop();
                                float to_x = finalDrawPoint;
                                float from_y = isHorizontalChart ?  rect.getRight() : rect.getBottom();
                                float to_y = finalDrawPoint;
                                PropertyValuesHolder startW = PropertyValuesHolder.ofFloat(startLinePosition, from_x, to_x);
                                PropertyValuesHolder endW = PropertyValuesHolder.ofFloat(endLinePosition, from_y, to_y);

                                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(rect, startW, endW);
                                whiskerAnimatorList.add(objectAnimator);

                                break;
                            }
                        }
                }

                // Dropping the matched lines shortens the scan for later bars and keeps a line
                // from being animated twice.
                whiskerLines.remove(minLine);
                whiskerLines.remove(maxLine);
            }
        }

        // Animates no shape; it only hosts the listener, so the toggle follows this animator's own
        // start and end wherever the caller schedules it.
        Animator animator = ValueAnimator.ofFloat(0, 1);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getShapeList(plotView.getPlotObjects(), plotType).setSubShapesEnabled(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                getShapeList(plotView.getPlotObjects(), plotType).setSubShapesEnabled(false);
            }
        });
        whiskerAnimatorList.add(animator);

        return whiskerAnimatorList;
    }

    /**
     * Treats each whiskerEntries element as a RectShape2 to grow in, and entries as the full list
     * of current bars. It wraps the set from createUpdateAnimations with the sub-shape toggle and
     * returns it in a one-element list.
     */
    public static List createSetAnimations(PlotChartView plotView, List fadeEntries, List whiskerEntries, List entries, PlotChartView.PlotType plotType, long delay) {
        List<Animator> animatorList = new ArrayList<>();

        ArrayList<RectShape2> shapes = new ArrayList<>();
        for(ChartShape shape : (List<ChartShape>) whiskerEntries) shapes.add((RectShape2) shape);
        // A duration of 0 is passed, so the set jumps to its end values unless the caller gives it
        // a duration before starting it.
        Animator animation = createUpdateAnimations(plotView, shapes, entries, plotType,0);

        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getShapeList(plotView.getPlotObjects(), plotType).setSubShapesEnabled(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                getShapeList(plotView.getPlotObjects(), plotType).setSubShapesEnabled(false);
            }
        });
        animatorList.add(animation);
        return animatorList;
    }

    /**
     * Builds the same single animator as createSetAnimations. Adding it to the list before
     * attaching the listener changes nothing, because the listener is in place before anything can
     * start it.
     */
    public static List createSetAnimationsInOrder(PlotChartView plotView, List fadeEntries, List whiskerEntries, List entries, PlotChartView.PlotType plotType, long delay) {
        List<Animator> animatorList = new ArrayList<>();

        ArrayList<RectShape2> shapes = new ArrayList<>();
        for(ChartShape shape : (List<ChartShape>) whiskerEntries) shapes.add((RectShape2) shape);
        Animator animation = createUpdateAnimations(plotView, shapes, entries, plotType,0);

        animatorList.add(animation);

        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getShapeList(plotView.getPlotObjects(), plotType).setSubShapesEnabled(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                getShapeList(plotView.getPlotObjects(), plotType).setSubShapesEnabled(false);
            }
        });
        return animatorList;
    }

    /**
     * Re-lays out the plot and animates from the old layout to the new one. Bars move and shift
     * through BarAnimations, and whisker lines and extra boxes either move or slide in and out.
     * All of these start together in one set wrapped with the sub-shape toggle. A BOXPLOT holder
     * must be present, because it is used without a null check.
     */
    public static List createBoxPlotUpdateAnimations(PlotChartView plotView, List<ChartShape> fadeOutEntity, List<ChartShape> updateEntries, PlotChartView.PlotType plotType, long delay, boolean enterNextChart) {
        List<Animator> animatorList = new ArrayList<>();

        List shapeList;

        ExtendedShapeHolder boxPlotShapes = (ExtendedShapeHolder) plotView.getPlotObjects().get(PlotChartView.PlotType.BOXPLOT);

        // Snapshot before the rebuild; a null list becomes an empty one so the helpers below
        // always receive a list.
        List linesTmp = boxPlotShapes.getShapes10();
        List lines = linesTmp == null ? new ArrayList<>() : linesTmp;

        List boxRangeTmp = boxPlotShapes.getExtraShapes();
        List boxRange = boxRangeTmp == null ? new ArrayList<>() : boxRangeTmp;

        // Rebuilding between the two reads is what yields old and new shapes. When the holder
        // replaces its lists, lines and boxRange keep the shapes from before the update, while
        // linesCopy and boxRangeCopy get the new ones.
        plotView.updatePlot(false);

        // Read after the rebuild, so the bar animators receive the new bar shapes.
        shapeList = getShapeList(plotView.getPlotObjects(), plotType).getShapes();

        List linesTmpCopy = boxPlotShapes.getShapes10();
        List linesCopy = linesTmpCopy == null ? new ArrayList<>() : linesTmpCopy;

        List boxRangeTmpCopy = boxPlotShapes.getExtraShapes();
        List boxRangeCopy = boxRangeTmpCopy == null ? new ArrayList<>() : boxRangeTmpCopy;

        Animator updateRangeHorizontalBar = null;
        Animator updateRangeHorizontalBarInverse = null;


        // Only the two bar animators get delay as their duration; the line and box sets are not
        // given one here.
        updateRangeHorizontalBar = BarAnimations.createBarMoveAnimator(plotView, updateEntries, shapeList);
        updateRangeHorizontalBar.setDuration(delay);
        updateRangeHorizontalBarInverse = BarAnimations.createShiftAnimator(plotView, fadeOutEntity, updateEntries, shapeList);
        updateRangeHorizontalBarInverse.setDuration(delay);

        Animator updateHorizontalLines = PlotAnimations.createMoveAnimations(lines, linesCopy);
        // createEnterAnimations both slides new lines in and slides vanished old lines out, and it
        // skips new lines whose data object is in fadeOutEntity.
        Animator addHorizontalLines = PlotAnimations.createEnterAnimations(plotView, fadeOutEntity, lines, linesCopy);
        Animator updateRangeBox = PlotAnimations.createBoxMoveAnimations(boxRange, boxRangeCopy);
        // createExitAnimations does the same for the extra boxes, entering as well as leaving.
        Animator addRangeBox = PlotAnimations.createExitAnimations(plotView, fadeOutEntity, boxRange, boxRangeCopy);


        AnimatorSet animatorSet = new AnimatorSet();
        // Attached to the outer set, so sub-shapes stay off from the start of the set to its end.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getShapeList(plotView.getPlotObjects(), plotType).setSubShapesEnabled(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                getShapeList(plotView.getPlotObjects(), plotType).setSubShapesEnabled(false);
            }
        });
        // The play(...).with(...) chain makes all six animators start at the same moment.
        animatorSet.play(updateRangeHorizontalBar).with(updateRangeHorizontalBarInverse).with(updateHorizontalLines).with(addHorizontalLines).with(updateRangeBox).with(addRangeBox);

        animatorList.add(animatorSet);

        return animatorList;
    }

    /**
     * Same flow as createBoxPlotUpdateAnimations for any plot type stored as a LayeredShapeHolder.
     * Whisker lines come from the plotType holder, and extra boxes are used only when that holder
     * is an ExtendedShapeHolder. No shape is treated as fading out. Listeners that BarAnimations
     * put on the first child of each bar set are stripped, so that child no longer runs them.
     */
    public static List createPlotUpdateAnimations(PlotChartView plotView, List<ChartShape> fadeOutEntity, List<ChartShape> updateEntries, PlotChartView.PlotType plotType, long delay, boolean enterNextChart) {
        List<Animator> animatorList = new ArrayList<>();

        List shapeList;

        List boxRange = new ArrayList<>();
        List boxRangeCopy = new ArrayList<>();
        List lines;
        List linesCopy;

        // Must be present for plotType, because it is used without a null check.
        LayeredShapeHolder plotObjects = (LayeredShapeHolder) plotView.getPlotObjects().get(plotType);

        List linesTmp = plotObjects.getShapes10();

        lines = linesTmp == null ? new ArrayList<>() : linesTmp;

        if(plotObjects instanceof ExtendedShapeHolder) {
            // The boxes are read from the BOXPLOT key, not from plotType.
            ExtendedShapeHolder holder = (ExtendedShapeHolder)plotView.getPlotObjects().get(PlotChartView.PlotType.BOXPLOT);
            List boxRangeTmp = holder.getExtraShapes();
            boxRange = boxRangeTmp == null ? new ArrayList<>() : boxRangeTmp;
        }

        // As in createBoxPlotUpdateAnimations, the reads before and after this call supply the old
        // and new shapes.
        plotView.updatePlot(false);

        shapeList = getShapeList(plotView.getPlotObjects(), plotType).getShapes();

        if(plotObjects instanceof ExtendedShapeHolder) {
            ExtendedShapeHolder holder = (ExtendedShapeHolder)plotView.getPlotObjects().get(PlotChartView.PlotType.BOXPLOT);
            List boxRangeTmpCopy = holder.getExtraShapes();
            boxRangeCopy = boxRangeTmpCopy == null ? new ArrayList<>() : boxRangeTmpCopy;
        }

        List linesTmpCopy = plotObjects.getShapes10();

        linesCopy = linesTmpCopy == null ? new ArrayList<>() : linesTmpCopy;

        AnimatorSet updateRangeHorizontalBar = null;
        AnimatorSet updateRangeHorizontalBarInverse = null;

        AnimatorSet animatorSet = new AnimatorSet();

        updateRangeHorizontalBar = BarAnimations.createBarMoveAnimator(plotView, updateEntries, shapeList);
        updateRangeHorizontalBar.setDuration(delay);
        // Only the first child loses its listeners, and any listeners on later children remain.
        // Checking for emptiness first keeps get(0) from throwing on a set with no children.
        if(!updateRangeHorizontalBar.getChildAnimations().isEmpty())
            updateRangeHorizontalBar.getChildAnimations().get(0).removeAllListeners();
        updateRangeHorizontalBarInverse = BarAnimations.createShiftAnimator(plotView, null, updateEntries, shapeList);
        updateRangeHorizontalBarInverse.setDuration(delay);
        if(!updateRangeHorizontalBarInverse.getChildAnimations().isEmpty())
            updateRangeHorizontalBarInverse.getChildAnimations().get(0).removeAllListeners();

        Animator updateHorizontalLines = PlotAnimations.createMoveAnimations(lines, linesCopy);
        // null means no new line is skipped as fading out; createEnterAnimations turns it into an
        // empty list.
        Animator addHorizontalLines = PlotAnimations.createEnterAnimations(plotView, null, lines, linesCopy);
        Animator updateRangeBox = PlotAnimations.createBoxMoveAnimations(boxRange, boxRangeCopy);
        Animator addRangeBox = PlotAnimations.createExitAnimations(plotView, null, boxRange, boxRangeCopy);

        // All six start together; the toggle listener is added afterwards, but still before the
        // set can be started.
        animatorSet.play(updateRangeHorizontalBar).with(updateRangeHorizontalBarInverse).with(updateHorizontalLines).with(addHorizontalLines).with(updateRangeBox).with(addRangeBox);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getShapeList(plotView.getPlotObjects(), plotType).setSubShapesEnabled(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                getShapeList(plotView.getPlotObjects(), plotType).setSubShapesEnabled(false);
            }
        });

        animatorList.add(animatorSet);

        return animatorList;
    }

    /**
     * Public entry point to the whisker collapse; entriesList holds DataEntry2 objects that are
     * matched against each bar's data.
     */
    public static List createBarAnimations(PlotChartView plotView, List entriesList, PlotChartView.PlotType plotType) {
        return createWhiskerAnimations(plotView, entriesList, plotType);
    }

    /**
     * Slides boxes in and out along the axis other than the one createWhiskerAnimations moves. New
     * boxes with no old partner enter from beyond the nearer edge of the content rectangle. Old
     * boxes with no new partner are appended to rectListAfterAnim, leave toward the nearer edge
     * and are taken out of that list when the set ends. Boxes matched on both sides are left to
     * createBoxMoveAnimations.
     */
    public static AnimatorSet createExitAnimations(PlotChartView plotView,
                                                   List<ChartShape> fadeOutEntity,
                                                   List<RectShape3> rectListToAnimate,
                                                   List<RectShape3> rectListAfterAnim) {

        AnimatorSet animatorSet = new AnimatorSet();
        // With no old boxes the method returns before any new box is slid in.
        if(rectListToAnimate == null || rectListToAnimate.isEmpty()) return animatorSet;
        if(fadeOutEntity == null) fadeOutEntity = new ArrayList<>();
        if(rectListAfterAnim == null) return animatorSet;

        LinkedList<Animator> animList = new LinkedList<>();
        LinkedList<RectShape3> removedList = new LinkedList<>();
        boolean isHorizontal = plotView.isHorizontal();
        String start = isHorizontal? "startY": "startX";
        String end = isHorizontal ? "endY": "endX";
        RectF viewPortRect = plotView.getViewPortHandler().getContentRect();
        for(int i =0; i< rectListAfterAnim.size(); i++){
            RectShape3 frmList = rectListAfterAnim.get(i);

            // A new box is skipped when its data object is in fadeOutEntity, so a fading entry
            // does not also slide.
            if(fadeOutEntity.contains(frmList.getData())) continue;

            RectShape3 shape = null;
            // Only the break leaves shape non-null, so after the loop shape is either the matching
            // old box or null.
            for (int j=0; j<rectListToAnimate.size(); j++) {
                shape = rectListToAnimate.get(j);
                if(frmList.getData()!=shape.getData() ||
                         !Objects.equals(frmList.getLabel(), shape.getLabel())) {
                    shape = null;
                    continue;
                } else {
                    break;
                }
            }

            // A box present both before and after is a move, not an entry.
            if (shape != null) {
                continue;
            }

            float startPoint = isHorizontal ? frmList.getTop() : frmList.getLeft();
            float endPoint = isHorizontal? frmList.getBottom() : frmList.getRight();
            float toStartPt;
            float toEndPt;
            // Picks the nearer edge, with a tie going to the start side, and mirrors the box past
            // that edge so its size is kept. With a content start of 0 and end of 400, a box at
            // 50..90 passes because 50 <= 310; the diffs are 350 and 310, so it enters from
            // -350..-310. A box at 330..370 fails the test, and the diffs 330 and 370 place it at
            // 730..770.
            if((startPoint - BarAnimations.getRectStart(isHorizontal, viewPortRect)) <= (BarAnimations.getRectEnd(isHorizontal, viewPortRect) - endPoint)) {
                float startPtDiff = BarAnimations.getRectEnd(isHorizontal, viewPortRect) - startPoint;
                float endPtDiff = BarAnimations.getRectEnd(isHorizontal, viewPortRect) - endPoint;
                toStartPt = BarAnimations.getRectStart(isHorizontal, viewPortRect) - startPtDiff;
                toEndPt = BarAnimations.getRectStart(isHorizontal, viewPortRect) - endPtDiff;
            } else {
                float startPtDiff = startPoint - BarAnimations.getRectStart(isHorizontal, viewPortRect);
                float endPtDiff = endPoint - BarAnimations.getRectStart(isHorizontal, viewPortRect);
                toStartPt = BarAnimations.getRectEnd(isHorizontal, viewPortRect) + startPtDiff;
                toEndPt = BarAnimations.getRectEnd(isHorizontal, viewPortRect) + endPtDiff;
            }
            // Runs from the off-screen spot to where the box belongs, so the box is put off-screen
            // when the animator starts.
            PropertyValuesHolder startPropertyHolderX = PropertyValuesHolder.ofFloat(start, toStartPt, isHorizontal ? frmList.getTop() : frmList.getLeft());
            PropertyValuesHolder startPropertyHolderY = PropertyValuesHolder.ofFloat(end, toEndPt, isHorizontal ? frmList.getBottom() : frmList.getRight());
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(frmList, startPropertyHolderX, startPropertyHolderY);
            animList.add(animator);
        }

        // Second pass: old boxes that no new box matches on both data and label are leaving.
        for (int j=0; j<rectListToAnimate.size(); j++) {
            RectShape3 frmList = rectListToAnimate.get(j);
            AbstractShape shape = null;
            for(int i =0; i< rectListAfterAnim.size(); i++){
                shape = rectListAfterAnim.get(i);
                // This test calls equals on the old box's label, so that label must be non-null,
                // unlike the Objects.equals test in the first pass.
                if (!(frmList.getData()==shape.getData() &&
                        frmList.getLabel().equals(shape.getLabel()))) {
                    shape = null;
                    continue;
                } else {
                    break;
                }
            }

            if (shape == null) {
                // The leaving box is added to the after list so it stays there while it slides
                // away; removedList records it for cleanup when the set ends.
                rectListAfterAnim.add(frmList);
                removedList.add(frmList);
                float startPoint = isHorizontal ? frmList.getTop() : frmList.getLeft();
                float endPoint = isHorizontal ? frmList.getBottom() : frmList.getRight();
                float toStartPt;
                float toEndPt;
                // The strict < sends ties to the end side. The targets are the edge minus or plus
                // each point, not a mirrored offset. With content 0..400, a box at 50..90 goes to
                // -50 and -90, and one at 330..370 goes to 730 and 770.
                if((startPoint - BarAnimations.getRectStart(isHorizontal, viewPortRect)) < (BarAnimations.getRectEnd(isHorizontal, viewPortRect) - endPoint)) {
                    toStartPt = BarAnimations.getRectStart(isHorizontal, viewPortRect) - startPoint ;
                    toEndPt = BarAnimations.getRectStart(isHorizontal, viewPortRect) - endPoint;
                } else {
                    toStartPt = BarAnimations.getRectEnd(isHorizontal, viewPortRect) + startPoint;
                    toEndPt = BarAnimations.getRectEnd(isHorizontal, viewPortRect) + endPoint;
                }
                PropertyValuesHolder startPropertyHolderX = PropertyValuesHolder.ofFloat(start, isHorizontal ? frmList.getTop() : frmList.getLeft(), toStartPt);
                PropertyValuesHolder startPropertyHolderY = PropertyValuesHolder.ofFloat(end, isHorizontal ? frmList.getBottom() : frmList.getRight(), toEndPt);
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(frmList, startPropertyHolderX, startPropertyHolderY);
                animList.add(objectAnimator);
            }
        }

        // The cleanup is attached only when something animates; removedList gains a box only
        // together with an animator, so no appended box is missed.
        if(!animList.isEmpty()) {
            animatorSet.playTogether(animList);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                  // Runs at the end and also on cancel, taking the leaving boxes back out of the
                  // after list.
                  rectListAfterAnim.removeAll(removedList);
                }
            });
        }

        return animatorSet;
    }

    /**
     * Grows each bar in oldShapeList from zero length out of a base coordinate, and grows its
     * whisker lines and extra box from that same base. Everything plays in one set with the given
     * duration. shapeList is the full set of current bars, used only to group bars by data set and
     * x so that neighbouring stacked bars can be found. The bars are disabled at once and
     * re-enabled when the set starts; a null list or a missing holder gives an empty set.
     */
    public static AnimatorSet createUpdateAnimations(PlotChartView plotView,
                                                     ArrayList<RectShape2> oldShapeList,
                                                     List<ChartShape> shapeList,
                                                     PlotChartView.PlotType plotType,
                                                     long duration) {

        final boolean isHorizontalChart = plotView.isHorizontal();

        final AnimatorSet animatorSet = new AnimatorSet();
        final LayeredShapeHolder shapeHolder = (LayeredShapeHolder)plotView.getPlotObjects().get(plotType);
        final ExtendedShapeHolder shapeHolderEx = (ExtendedShapeHolder)plotView.getPlotObjects().get(PlotChartView.PlotType.BOXPLOT);
        final List<RectShape2> oldShapesCopy = oldShapeList;
        if(oldShapesCopy == null || shapeHolder == null) return animatorSet;

        // A copy of the holder's lines that shrinks as bars claim their lines; getShapes10 must be
        // non-null here.
        List<LineShape> _oldShapes = new ArrayList<>(shapeHolder.getShapes10());

        List<LineShape> _newShapes = new ArrayList<>();
        List<RectShape3> _furtherNewShapes = new ArrayList<>();

        List<Animator> lents = new ArrayList<>();

        // Disabled now so the bars are not drawn at full size before the set starts; the start
        // listener turns them back on.
        for(RectShape2 shape : oldShapesCopy) {
            shape.setEnabled(false);
        }

        // Keyed by data-set index, then by x value, each key holding that data set's bars at that
        // x in shapeList order; the stacked-bar lookups in BarAnimations read this map.
        Map<Integer, Map<Number, List<RectShape2>>> dataSetInfoMap = new HashMap<>();
        // The cast requires shapeList to hold only RectShape2 shapes.
        for (ChartShape _shape : shapeList) {
            RectShape2 shape = (RectShape2) _shape;
            DataEntry2 dataEntry2 = (DataEntry2) shape.getData();
            DataSet2 dataSet = plotView.getData().getDataSetForEntry(dataEntry2);
            int axisIndex = plotView.getData().getIndexOfDataSet(dataSet);
            Map<Number, List<RectShape2>> barAxisMap = dataSetInfoMap.get(axisIndex);
            if (barAxisMap == null) {
                barAxisMap = new HashMap<>();
                dataSetInfoMap.put(axisIndex, barAxisMap);
            }
            List<RectShape2> datasetShapes = barAxisMap.get(dataEntry2.getX());
            if (datasetShapes == null) {
                datasetShapes = new ArrayList<>();
                barAxisMap.put(dataEntry2.getX(), datasetShapes);
            }
            datasetShapes.add(shape);
        }

        // Checked after grouping. It also guarantees that lents below is non-empty, since every
        // old bar adds one animator, so lents.get(size - 1) cannot fail.
        if(oldShapesCopy.size() == 0) return animatorSet;

        // Per entry, rectStart keeps the bar's end coordinate, rectEnd its length, and
        // rectBarStart the base worked out below for its data set and sign.
        HashMap<Object, Float> rectStart = new HashMap<>();
        HashMap<Object, Float> rectEnd = new HashMap<>();
        HashMap<Object, Float> rectBarStart = new HashMap<>();

        // Each distinct x label is handled on its own. Its bars are narrowed to those being grown,
        // a label-wide extreme is recorded, and each data set gets a shared base for each sign.
        final Collection<String> uniqueLabels = plotView.getData().getXUniqueStrings().values();

        final List<DataEntry2> dataEntriesList= new ArrayList<>();
        final Map<DataSet2, List<DataEntry2>> dataSetDataEntryMap = new HashMap<>();

        Map<String, Float> barEndCoordinateMapByLabel = new HashMap<>();

        for (String label : uniqueLabels) {

                ArrayList<ChartShape> shapes2 = BarAnimations.getBarsForLabel(plotView, label, plotType);

                // No bars for this label means no entry gets an extreme or a base from it.
                if(shapes2 == null) continue;

                // NaN marks that no bar of this label has been seen yet; the first bar always
                // replaces it.
                float startBarCoord = Float.NaN;

                barEndCoordinateMapByLabel.put(label, startBarCoord);
            // keep only the shapes being animated
            shapes2.retainAll(oldShapesCopy);

            // Shared buffers, cleared so each label starts empty.
            dataEntriesList.clear();
            dataSetDataEntryMap.clear();
            for (ChartShape _shape : shapes2) {
                RectShape2 shape = (RectShape2) _shape;
                float barEndCoord = BarAnimations.getBarEnd(plotView.isHorizontal(), shape);
                float barLength = BarAnimations.getBarLength(plotView.isHorizontal(), shape);
                DataEntry2 dataEntry2 = (DataEntry2) shape.getData();
                DataSet2 dataSet = plotView.getData().getDataSetForEntry(dataEntry2);
                if (dataSetDataEntryMap.get(dataSet) == null) {
                    dataSetDataEntryMap.put(dataSet, new ArrayList<DataEntry2>());
                }
                dataSetDataEntryMap.get(dataSet).add(dataEntry2);

                dataEntriesList.add(dataEntry2);

                rectStart.put(dataEntry2, barEndCoord);
                rectEnd.put(dataEntry2, barLength);

                startBarCoord = barEndCoordinateMapByLabel.get(label);
                // Positive entries push the label value up to the highest end plus length, and
                // negative ones push it down to the lowest end. Positive bars at end 100 with
                // length 40 and end 200 with length 30 leave 230; a negative bar ending at 80
                // processed after them leaves 80. This value is the base of last resort further
                // down.
                if ((dataEntry2.getY() >= 0) && (Float.isNaN(startBarCoord) || ((barEndCoord + barLength) > startBarCoord))) {
                    barEndCoordinateMapByLabel.put(label, barEndCoord + barLength);
                } else if(dataEntry2.getY() < 0 && (Float.isNaN(startBarCoord) || (barEndCoord < startBarCoord )))
                    barEndCoordinateMapByLabel.put(label, barEndCoord);
            }

            for (DataSet2 dataSet : dataSetDataEntryMap.keySet()) {

                // Both sides of the || test the same axis flag, once for each orientation, so the
                // result is simply whether the data set's y axis is reversed.
                boolean placeBarsInReverseOrder = (plotView.getYAxisForId(dataSet.getAxisIndex()).isReversed() && !plotView.isHorizontal())
                        || (plotView.getYAxisForId(dataSet.getAxisIndex()).isReversed() && plotView.isHorizontal());

                // Sentinels so that the first value always wins: startBarCoordinate climbs to the
                // largest bar end of one sign, and endBarCoordinate falls to the smallest bar end
                // of the other sign.
                float startBarCoordinate = -Float.MAX_VALUE;
                float endBarCoordinate = Float.MAX_VALUE;

                for (DataEntry2 dataEntry : dataSetDataEntryMap.get(dataSet)) {

                    // Without reversal, positive entries feed the maximum and negative ones the
                    // minimum, and a reversed axis swaps the signs. Positive bars ending at 120
                    // and 150 give 150; negative bars ending at 300 and 280 give 280.
                    if (placeBarsInReverseOrder) {
                        if(dataEntry.getY() < 0) {
                            // The value unboxed here was stored above for every entry that this
                            // map holds.
                            float girthEdgeCoord = rectStart.get(dataEntry);
                            if (girthEdgeCoord > startBarCoordinate) {
                                startBarCoordinate = girthEdgeCoord;
                            }
                        } else {
                            float girthEdgeCoord = rectStart.get(dataEntry);
                            if (girthEdgeCoord < endBarCoordinate) {
                                endBarCoordinate = girthEdgeCoord;
                            }
                        }
                    } else {
                        if(dataEntry.getY() >= 0) {
                            float girthEdgeCoord = rectStart.get(dataEntry);
                            if (girthEdgeCoord > startBarCoordinate) {
                                startBarCoordinate = girthEdgeCoord;
                            }
                        } else {
                            float girthEdgeCoord = rectStart.get(dataEntry);
                            if (girthEdgeCoord < endBarCoordinate) {
                                endBarCoordinate = girthEdgeCoord;
                            }
                        }
                    }
                }

                // Every entry of one sign in this data set and label gets the same base, so that
                // group of bars grows from one line. A sentinel survives only for a sign with no
                // entries, and then no entry reads it.
                for (DataEntry2 dataEntry : dataSetDataEntryMap.get(dataSet)) {
                    if (placeBarsInReverseOrder) {
                        if(dataEntry.getY() < 0)
                            rectBarStart.put(dataEntry, startBarCoordinate);
                        else
                            rectBarStart.put(dataEntry, endBarCoordinate);
                    } else {
                        if(dataEntry.getY() >= 0)
                            rectBarStart.put(dataEntry, startBarCoordinate);
                        else
                            rectBarStart.put(dataEntry, endBarCoordinate);
                    }
                }
            }
        }

        // Second pass, one bar at a time: claim its whisker lines and box, choose the base it
        // grows from, then add animators for the lines, then the box, then the bar.
        for (RectShape2 shape : oldShapesCopy){
            float barLength = BarAnimations.getBarLength(isHorizontalChart, shape);
            DataEntry2 dataEntry2 = (DataEntry2) shape.getData();
            RectShape3 minLine = null;
            LineShape minLine2 = null;
            LineShape maxLine2 = null;

            // Same min/max split as in createWhiskerAnimations; the scan stops once both lines are
            // found.
            for(LineShape shape2 : _oldShapes) {
                if (shape2.getData() == shape.getData()) {
                    if (shape2.getLabel().equals("max_whisker_horizontal_line")) maxLine2 = shape2;
                    else minLine2 = shape2;
                    if(minLine2 != null && maxLine2 != null) break;
                }
            }

            if(shapeHolder instanceof ExtendedShapeHolder) {
                // Uses the BOXPLOT holder's boxes, which must be non-null here; with no break, the
                // last box with matching data is the one kept.
                List<RectShape3> _oldShapes2 = new ArrayList<>(shapeHolderEx.getExtraShapes());
                for(RectShape3 shape2 : _oldShapes2) {
                    if (shape2.getData() == shape.getData()) minLine = shape2;
                }
            }

            // Claimed lines leave the pool so a later bar cannot take them.
            _oldShapes.remove(maxLine2);
            _oldShapes.remove(minLine2);

            // Remembered so they can be re-enabled when the set starts.
            if(maxLine2 != null) _newShapes.add(maxLine2);
            if(minLine2 != null) _newShapes.add(minLine2);

            if(minLine != null) _furtherNewShapes.add(minLine);

            // The bar grows along the value axis: width and x on horizontal charts, height and y
            // on vertical ones.
            String length = plotView.isHorizontal() ? "width" : "height";
            String yPositon = plotView.isHorizontal() ? "x" : "y";

            final String startLinePosition = isHorizontalChart ? "startX" : "startY";
            final String endLinePosition = isHorizontalChart ? "endX" : "endY";
            final String connectLinePosition = isHorizontalChart ? "connectToX" : "connectToY";

            // The length always grows from 0 to the bar's current length.
            PropertyValuesHolder pvhL = PropertyValuesHolder.ofFloat(length, 0, barLength);
            float barEnd = BarAnimations.getBarEnd(isHorizontalChart, shape);
            // Unboxed, so every grown bar must have been reached by the label loop above, which
            // means its label is among the unique x strings and getBarsForLabel returned it.
            float barStart = rectBarStart.get(dataEntry2);
            // The two branches below cover every y on both orientations unless y is NaN, so this
            // animator is kept only in that case.
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(yPositon, barStart, barEnd);

            // The first bar lookup; if it finds nothing, each branch below retries with
            // findAdjacentStackedBar using the flipped sign flag, then findNextStackedBar, then
            // the label extreme.
            RectShape2 shapePreviousInOrder = BarAnimations.findPreviousStackedBar(plotView, shape, dataSetInfoMap, dataEntry2.getY() >= 0);
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(shape, pvhL, pvhY);
            // Positive on a horizontal chart or negative on a vertical one: the base is the far
            // end of the previous bar, so an end of 100 with length 40 gives 140. Otherwise it is
            // the end of the next bar, and failing that the label extreme.
            if((dataEntry2.getY() >= 0 && isHorizontalChart) || (dataEntry2.getY() < 0 && !isHorizontalChart)) {
                if(shapePreviousInOrder == null) {
                    shapePreviousInOrder = BarAnimations.findAdjacentStackedBar(plotView, shape, dataSetInfoMap, !(dataEntry2.getY() >= 0));
                }
                PropertyValuesHolder pvhY1;
                if(shapePreviousInOrder != null) {
                    float prevBarHeight = BarAnimations.getBarLength(isHorizontalChart, shapePreviousInOrder);
                    barStart = BarAnimations.getBarEnd(isHorizontalChart, shapePreviousInOrder) + prevBarHeight;
                    pvhY1 = PropertyValuesHolder.ofFloat(yPositon, barStart, barEnd);
                } else {
                    RectShape2 shapeNextInOrder = BarAnimations.findNextStackedBar(plotView, shape, dataSetInfoMap, dataEntry2.getY() >= 0);
                    if(shapeNextInOrder != null) {
                        barStart = BarAnimations.getBarEnd(isHorizontalChart, shapeNextInOrder);
                        pvhY1 = PropertyValuesHolder.ofFloat(yPositon, barStart, barEnd);
                    } else {
                        barStart = barEndCoordinateMapByLabel.get(dataEntry2.getXLabel());
                        pvhY1 = PropertyValuesHolder.ofFloat(yPositon, barStart, barEnd);
                    }
                }
                objectAnimator = ObjectAnimator.ofPropertyValuesHolder(shape, pvhL, pvhY1);
            } else if((dataEntry2.getY() >= 0 && !isHorizontalChart) || (dataEntry2.getY() < 0 && isHorizontalChart)) {
                float barStartEnd = barStart + barLength;
                PropertyValuesHolder.ofFloat(yPositon, barStartEnd, barEnd);
                if(shapePreviousInOrder == null) {
                    shapePreviousInOrder = BarAnimations.findAdjacentStackedBar(plotView, shape, dataSetInfoMap, !(dataEntry2.getY() >= 0));
                }
                PropertyValuesHolder pvhY2;
                if(shapePreviousInOrder != null) {
                    barStart = BarAnimations.getBarEnd(isHorizontalChart, shapePreviousInOrder);
                    pvhY2 = PropertyValuesHolder.ofFloat(yPositon, barStart, barEnd);
                } else {
                    RectShape2 shapeNextInOrder = BarAnimations.findNextStackedBar(plotView, shape, dataSetInfoMap, dataEntry2.getY() >= 0);
                    if(shapeNextInOrder != null) {
                        float nextEndPosition = BarAnimations.getBarEnd(isHorizontalChart, shapeNextInOrder);
                        float barCoord = BarAnimations.getBarLength(isHorizontalChart, shapeNextInOrder);
                        barStart = nextEndPosition + barCoord;
                        pvhY2 = PropertyValuesHolder.ofFloat(yPositon, barStart, barEnd);
                    } else {
                        barStart = barEndCoordinateMapByLabel.get(dataEntry2.getXLabel());
                        pvhY2 = PropertyValuesHolder.ofFloat(yPositon, barStart, barEnd);
                    }
                }
                objectAnimator = ObjectAnimator.ofPropertyValuesHolder(shape, pvhL, pvhY2);
            }

            // whisker lines and boxes grow out of the bar's starting position
            if(minLine2 != null) {
                // All three line points start at the base picked above and end at the value-axis
                // coordinates the line already has, so the line unfolds from the base.
                float from_x = barStart;
                float to_x = isHorizontalChart ? minLine2.getStartX() : minLine2.getStartY();
                float from_y = barStart;
                float to_y = isHorizontalChart ? minLine2.getEndX() : minLine2.getEndY();
                float from_connectToX = barStart;
                float to_connectToX = isHorizontalChart ? minLine2.getConnectToX() : minLine2.getConnectToY();
                PropertyValuesHolder startX = PropertyValuesHolder.ofFloat(startLinePosition, from_x, to_x);
                PropertyValuesHolder startY = PropertyValuesHolder.ofFloat(endLinePosition, from_y, to_y);
                PropertyValuesHolder endX = PropertyValuesHolder.ofFloat(connectLinePosition, from_connectToX, to_connectToX);

                ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(minLine2, startX, startY, endX);

                lents.add(objectAnimator2);
            }

            if(maxLine2 != null) {
                float from_x = barStart;
                float to_x = isHorizontalChart ? maxLine2.getStartX() : maxLine2.getStartY();
                float from_y = barStart;
                float to_y = isHorizontalChart ? maxLine2.getEndX() : maxLine2.getEndY();
                float from_connectToX = barStart;
                float to_connectToX = isHorizontalChart ? maxLine2.getConnectToX() : maxLine2.getConnectToY();
                PropertyValuesHolder startX = PropertyValuesHolder.ofFloat(startLinePosition, from_x, to_x);
                PropertyValuesHolder startY = PropertyValuesHolder.ofFloat(endLinePosition, from_y, to_y);
                PropertyValuesHolder endX = PropertyValuesHolder.ofFloat(connectLinePosition, from_connectToX, to_connectToX);

                ObjectAnimator objectAnimator3 = ObjectAnimator.ofPropertyValuesHolder(maxLine2, startX, startY, endX);

                lents.add(objectAnimator3);
            }

            // Both value-axis edges of the box start together at barStart, so the box opens from
            // zero size.
            if(minLine != null) {
                float from_x = barStart;
                float to_x = isHorizontalChart ? minLine.getLeft() : minLine.getTop();
                float from_y = barStart;
                float to_y = isHorizontalChart ? minLine.getRight() : minLine.getBottom();
                PropertyValuesHolder startW = PropertyValuesHolder.ofFloat(startLinePosition, from_x, to_x);
                PropertyValuesHolder endW = PropertyValuesHolder.ofFloat(endLinePosition, from_y, to_y);

                ObjectAnimator objectAnimator4 = ObjectAnimator.ofPropertyValuesHolder(minLine, startW, endW);

                lents.add(objectAnimator4);
            }

            // The bar's animator is added last in each round, so the last element of lents is
            // always a bar animator.
            lents.add(objectAnimator);
        }

        // Only one animator invalidates the view: all children run together under the set's
        // duration, so one update per frame redraws every shape.
        ValueAnimator lastValueAnimator = (ValueAnimator)lents.get(lents.size()-1);
        lastValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                plotView.invalidate();
            }
        });

        animatorSet.playTogether(lents);
        // Applies the duration to every child animator.
        animatorSet.setDuration(duration);

        animatorSet.addListener(new AnimatorListenerAdapter() {

            // Undoes the disabling done at the top. Each holder is read again at start time, and
            // the claimed lines and boxes are enabled only when their holder list still has
            // shapes.
            @Override
            public void onAnimationStart(Animator animation) {
                for(RectShape2 shape : oldShapesCopy) {
                    shape.setEnabled(true);
                }

                if(shapeHolder.getShapes10().size() != 0) {
                    for (LineShape shape : _newShapes) {
                        shape.setEnabled(true);
                    }
                }
                // shapeHolderEx must be present whenever shapeHolder is an ExtendedShapeHolder,
                // because it is read here without a null check.
                if(shapeHolder instanceof ExtendedShapeHolder && shapeHolderEx.getExtraShapes().size() != 0) {
                    for (RectShape3 shape : _furtherNewShapes) {
                        shape.setEnabled(true);
                    }
                }
            }
        });

        return animatorSet;
    }

    // Returns the shape list of the given plot type, or an empty one if it has none.
    protected static ShapeList getShapeList(HashMap plotObjects, PlotChartView.PlotType plotType) {

        // Only BOXPLOT and BAR_RANGE map to a stored list: BOXPLOT uses the current shape set and
        // BAR_RANGE the plain shape set. Any other type, or a missing or incomplete holder, gets a
        // fresh ShapeList that nothing else holds, so toggling or removing shapes on it changes
        // nothing in the view.
        switch (plotType) {
            case BOXPLOT:
                ExtendedShapeHolder shapeHolder = (ExtendedShapeHolder) plotObjects.get(plotType);
                if(shapeHolder != null && shapeHolder.getCurrentShapeSet() != null && shapeHolder.getCurrentShapeSet().getShapes() != null) {
                    return shapeHolder.getCurrentShapeSet();
                }
                return new ShapeList();

            case BAR_RANGE:
                LayeredShapeHolder shapeHolder2 = (LayeredShapeHolder) plotObjects.get(plotType);
                if(shapeHolder2 != null && shapeHolder2.getShapeSet() != null && shapeHolder2.getShapeSet().getShapes() != null) {
                    return shapeHolder2.getShapeSet();
                }
                return new ShapeList();

            default:
                return new ShapeList();
        }
    }

    /**
     * Line version of createExitAnimations. New lines with no old partner slide in from past the
     * nearer content edge. Old lines with no new partner are appended to rectList, slide out, and
     * are taken out again when the set ends. The connect point moves by the same rule as both
     * ends.
     */
    public static AnimatorSet createEnterAnimations(PlotChartView plotView,
                                                    List<ChartShape> fadeOutEntity,
                                                    List<LineShape> line1istToAnimate,
                                                    List<LineShape> rectList) {

        AnimatorSet animatorSet = new AnimatorSet();
        if(line1istToAnimate == null || line1istToAnimate.isEmpty()) return animatorSet;
        if(fadeOutEntity == null) fadeOutEntity = new ArrayList<>();
        if(rectList == null) return animatorSet;

        LinkedList<Animator> animList = new LinkedList<>();
        LinkedList<LineShape> removedList = new LinkedList<>();
        boolean isHorizontal = plotView.isHorizontal();
        String start = isHorizontal? "startY": "startX";
        String end = isHorizontal ? "endY": "endX";
        String connect = isHorizontal ? "connectToY": "connectToX";
        RectF viewPortRect = plotView.getViewPortHandler().getContentRect();
        for(int i =0; i< rectList.size(); i++){
            LineShape frmList = rectList.get(i);

            if(fadeOutEntity.contains(frmList.getData())) continue;

            LineShape shape = null;
            for (int j=0; j<line1istToAnimate.size(); j++) {
                shape = line1istToAnimate.get(j);
                if(frmList.getData()!=shape.getData() ||
                        !Objects.equals(frmList.getLabel(), shape.getLabel())) {
                    shape = null;
                    continue;
                } else {
                    break;
                }
            }

            if (shape != null) {
                continue;
            }

            float startPoint = isHorizontal ? frmList.getStartY() : frmList.getStartX();
            float endPoint = isHorizontal? frmList.getEndY() : frmList.getEndX();
            float connectToPoint = isHorizontal ? frmList.getConnectToY() : frmList.getConnectToX();
            float toStartPt;
            float toEndPt;
            float toConnectPt;
            // Worked case with content 0..400 and a line from 50 to 90 with connect point 70: 50
            // <= 310 picks the start side, and the diffs 350, 310 and 330 give -350, -310 and
            // -330.
            if((startPoint - BarAnimations.getRectStart(isHorizontal, viewPortRect)) <= (BarAnimations.getRectEnd(isHorizontal, viewPortRect) - endPoint)) {
                float startPtDiff = BarAnimations.getRectEnd(isHorizontal, viewPortRect) - startPoint;
                float endPtDiff = BarAnimations.getRectEnd(isHorizontal, viewPortRect) - endPoint;
                float connectPtDiff = BarAnimations.getRectEnd(isHorizontal, viewPortRect) - connectToPoint;
                toStartPt = BarAnimations.getRectStart(isHorizontal, viewPortRect) - startPtDiff;
                toEndPt = BarAnimations.getRectStart(isHorizontal, viewPortRect) - endPtDiff;
                toConnectPt = BarAnimations.getRectStart(isHorizontal, viewPortRect) - connectPtDiff;
            } else {
                float startPtDiff = startPoint - BarAnimations.getRectStart(isHorizontal, viewPortRect);
                float endPtDiff = endPoint - BarAnimations.getRectStart(isHorizontal, viewPortRect);
                float connectPtDiff = connectToPoint - BarAnimations.getRectStart(isHorizontal, viewPortRect);
                toStartPt = BarAnimations.getRectEnd(isHorizontal, viewPortRect) + startPtDiff;
                toEndPt = BarAnimations.getRectEnd(isHorizontal, viewPortRect) + endPtDiff;
                toConnectPt = BarAnimations.getRectEnd(isHorizontal, viewPortRect) + connectPtDiff;
            }
            PropertyValuesHolder startPropertyHolderX = PropertyValuesHolder.ofFloat(start, toStartPt, isHorizontal ? frmList.getStartY() : frmList.getStartX());
            PropertyValuesHolder startPropertyHolderY = PropertyValuesHolder.ofFloat(end, toEndPt, isHorizontal ? frmList.getEndY() : frmList.getEndX());
            PropertyValuesHolder startPropertyHolderZ = PropertyValuesHolder.ofFloat(connect, toConnectPt, isHorizontal ? frmList.getConnectToY() : frmList.getConnectToX());
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(frmList, startPropertyHolderX, startPropertyHolderY, startPropertyHolderZ);
            animList.add(animator);
        }

        for (int j=0; j<line1istToAnimate.size(); j++) {
            LineShape frmList = line1istToAnimate.get(j);
            AbstractShape shape = null;
            for(int i =0; i< rectList.size(); i++){
                shape = rectList.get(i);
                if (!(frmList.getData()==shape.getData() &&
                        frmList.getLabel().equals(shape.getLabel()))) {
                    shape = null;
                    continue;
                } else {
                    break;
                }
            }

            if (shape == null) {
                rectList.add(frmList);
                removedList.add(frmList);
                float startPoint = isHorizontal ? frmList.getStartY() : frmList.getStartX();
                float endPoint = isHorizontal ? frmList.getEndY() : frmList.getEndX();
                float connectToPoint = isHorizontal ? frmList.getConnectToY() : frmList.getConnectToX();
                float toStartPt;
                float toEndPt;
                float toConnectPt;
                // The strict < sends ties to the end side. The targets are the edge minus or plus
                // each point, so with content 0..400, points at 330, 370 and 350 go to 730, 770
                // and 750.
                if((startPoint - BarAnimations.getRectStart(isHorizontal, viewPortRect)) < (BarAnimations.getRectEnd(isHorizontal, viewPortRect) - endPoint)) {
                    toStartPt = BarAnimations.getRectStart(isHorizontal, viewPortRect) - startPoint ;
                    toEndPt = BarAnimations.getRectStart(isHorizontal, viewPortRect) - endPoint;
                    toConnectPt = BarAnimations.getRectStart(isHorizontal, viewPortRect) - connectToPoint;
                } else {
                    toStartPt = BarAnimations.getRectEnd(isHorizontal, viewPortRect) + startPoint;
                    toEndPt = BarAnimations.getRectEnd(isHorizontal, viewPortRect) + endPoint;
                    toConnectPt = BarAnimations.getRectEnd(isHorizontal, viewPortRect) + connectToPoint;
                }
                PropertyValuesHolder startPropertyHolderX = PropertyValuesHolder.ofFloat(start, isHorizontal ? frmList.getStartY() : frmList.getStartX(), toStartPt);
                PropertyValuesHolder startPropertyHolderY = PropertyValuesHolder.ofFloat(end, isHorizontal ? frmList.getEndY() : frmList.getEndX(), toEndPt);
                PropertyValuesHolder startPropertyHolderZ = PropertyValuesHolder.ofFloat(connect, isHorizontal ? frmList.getConnectToY() : frmList.getConnectToX(), toConnectPt);
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(frmList, startPropertyHolderX, startPropertyHolderY, startPropertyHolderZ);
                animList.add(objectAnimator);
            }
        }

        // Same cleanup as in createExitAnimations; onAnimationEnd also runs on cancel, so the
        // appended lines are taken out again.
        if(!animList.isEmpty()) {
            animatorSet.playTogether(animList);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    rectList.removeAll(removedList);
                }
            });
        }

        return animatorSet;
    }

    /**
     * Recolors the bars so that only this data set's entries keep their colors (a null set
     * restores all of them), marks the set selected and redraws.
     */
    public static void highlightEntry(PlotChartView plotView, final DataSet2 set, final PlotChartView.PlotType plotType) {

        updateShapeColors(set != null ? set.getEntries() : null, plotView, plotType);

        plotView.selectDataSet(set);
        plotView.invalidate();
    }

    /**
     * Only the first entry decides whether to scroll. If its x lies strictly between the x axis
     * minimum and maximum, the bars are recolored at once. Otherwise touch is turned off,
     * animateYAxis runs toward that x over 300 ms, and recoloring waits 350 ms. A null list clears
     * highlight and selection, and an empty list changes nothing.
     */
    public static void highlightEntries(final PlotChartView plotView, final List entries, final PlotChartView.PlotType plotType) {

        if (entries != null && entries.size() > 0) {
            final DataEntry2 firstEntry = (DataEntry2) entries.get(0);
            if (firstEntry.getX() < plotView.getXAxis().getAxisMaximum() && firstEntry.getX() > plotView.getXAxis().getAxisMinimum()) {
                updateShapeColors(entries, plotView, plotType);
            } else {

                plotView.setTouchEnabled(false);
                final int index = plotView.getData().getDataSetForEntry(firstEntry).getAxisIndex();

                plotView.animateYAxis(firstEntry.getX(), 0, plotView.getYAxisList().get(index).getAxisDependency(), null, 300);
                // A Handler built without a looper argument posts to the calling thread's looper,
                // so this must run on a thread that has one. The 350 ms wait outlasts the 300 ms
                // axis animation, and touch is turned back on in the same callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        plotView.setTouchEnabled(true);
                        PlotAnimations.updateShapeColors(entries, plotView, plotType);
                    }
                }, 350);
            }

            // Selection and redraw happen at once, even when recoloring is delayed.
            plotView.selectEntries(entries);
            plotView.invalidate();
        } else if (entries == null) {
            updateShapeColors(null, plotView, plotType);

            plotView.selectEntries(null);
            plotView.invalidate();
        }
    }

    /**
     * With a list, bars whose data is in it get their entry color and all other bars turn gray;
     * with null, every bar gets its entry color back.
     */
    private static void updateShapeColors(List entry, PlotChartView plotView, PlotChartView.PlotType plotType) {
        ShapeList set = getShapeList(plotView.getPlotObjects(), plotType);

        for(ChartShape shape : (List<ChartShape>) set.getShapes()) {
            RectShape2 rect = (RectShape2)shape;
            if(entry != null) {
                if(entry.contains(rect.getData())) {
                    rect.setColor(plotView.getEntryColor(plotView.getData().getDataSetForEntry((DataEntry2) rect.getData()), (DataEntry2) rect.getData()));
                } else {
                    rect.setColor(Color.GRAY);
                }
            } else {
                rect.setColor(plotView.getEntryColor(plotView.getData().getDataSetForEntry((DataEntry2) rect.getData()), (DataEntry2) rect.getData()));
            }
        }
    }

    /**
     * For each bar whose entry belongs to any of the listed data sets, either disables it or, when
     * removeFromList is set, removes it from the plot's shape list.
     */
    static void filterPlotShapes(PlotChartView plotView, List<DataSet2> dataSetList, boolean removeFromList, PlotChartView.PlotType plotType) {
        if(dataSetList == null) return;

        ShapeList set = getShapeList(plotView.getPlotObjects(), plotType);
        ArrayList<AbstractShape> toRemove = new ArrayList<>();
        for(ChartShape shape2 : (List<ChartShape>) set.getShapes()) {
            RectShape2 shape = (RectShape2)shape2;
            for(DataSet2 dataSet : dataSetList) {
                // The break stops at the first matching data set, so a bar is added to toRemove
                // only once.
                if(dataSet.containsEntry((DataEntry2)shape.getData())) {

                    if(removeFromList) toRemove.add(shape);
                    else shape.setEnabled(false);

                    break;
                }
            }
        }
        // Removal waits until after the loop, because removing during iteration could throw
        // ConcurrentModificationException on a fail-fast list.
        set.getShapes().removeAll(toRemove);
    }

    /**
     * Same as filterPlotShapes but matched by entry: a bar is affected when its data object is in
     * entryList.
     */
    static void disableEntryShapes(PlotChartView plotView, List<DataEntry2> entryList, PlotChartView.PlotType plotType, boolean removeFromList) {
        if(entryList == null) return;

        ShapeList set = getShapeList(plotView.getPlotObjects(), plotType);
        ArrayList<AbstractShape> toRemove = new ArrayList<>();
        for(ChartShape shape2 : (List<ChartShape>) set.getShapes()) {
            RectShape2 shape = (RectShape2)shape2;
            if(entryList.contains((DataEntry2)shape.getData())) {
                if(removeFromList) toRemove.add(shape);
                else shape.setEnabled(false);
            }
        }
        set.getShapes().removeAll(toRemove);
    }

    /**
     * Applies the data-set filter to the BOXPLOT holder's whisker lines and extra boxes. Each list
     * is null-checked and pruned after its own loop, and with removeFromList false the shapes are
     * only disabled.
     */
    static void removeBoxPlotEntries(PlotChartView plotView, List<DataSet2> dataSetList, boolean removeFromList) {
        if(dataSetList == null) return;

        ExtendedShapeHolder holder = (ExtendedShapeHolder) plotView.getPlotObjects().get(PlotChartView.PlotType.BOXPLOT);
        if(holder == null) return;

        ArrayList<AbstractShape> toRemove = new ArrayList<>();
        ArrayList<AbstractShape> toRemove2 = new ArrayList<>();
        if(holder.getShapes10() != null) {
            for(ChartShape shape2 : holder.getShapes10()) {
                AbstractShape shape = (LineShape)shape2;
                for(DataSet2 dataSet : dataSetList) {
                    if(dataSet.containsEntry((DataEntry2)shape.getData())) {

                        if(removeFromList) toRemove.add(shape);
                        else shape.setEnabled(false);
                        break;
                    }
                }
            }
            holder.getShapes10().removeAll(toRemove);
        }
        if(holder.getExtraShapes() != null) {
            for(AbstractShape shape2 : holder.getExtraShapes()) {
                AbstractShape shape = (RectShape3)shape2;
                for(DataSet2 dataSet : dataSetList) {
                    if(dataSet.containsEntry((DataEntry2)shape.getData())) {

                        if(removeFromList) toRemove2.add(shape2);
                        else shape.setEnabled(false);

                        break;
                    }
                }
            }
            holder.getExtraShapes().removeAll(toRemove2);
        }
    }

    /**
     * Entry-based counterpart of removeBoxPlotEntries for the BOXPLOT lines and extra boxes; each
     * list is pruned after its own loop.
     */
    static void disableBoxPlotEntries(PlotChartView plotView,  List<DataEntry2> entryList, boolean removeFromList) {
        if(entryList == null) return;

        ExtendedShapeHolder holder = (ExtendedShapeHolder) plotView.getPlotObjects().get(PlotChartView.PlotType.BOXPLOT);
        if(holder == null) return;

        ArrayList<AbstractShape> toRemove = new ArrayList<>();
        ArrayList<AbstractShape> toRemove2 = new ArrayList<>();
        if(holder.getShapes10() != null) {
            for(ChartShape shape2 : holder.getShapes10()) {
                AbstractShape shape = (LineShape)shape2;
                if(entryList.contains((DataEntry2)shape.getData())) {

                    if(removeFromList) toRemove.add(shape);
                    else shape.setEnabled(false);
                }
            }
            holder.getShapes10().removeAll(toRemove);
        }
        if(holder.getExtraShapes() != null) {
            for(AbstractShape shape2 : holder.getExtraShapes()) {
                AbstractShape shape = (RectShape3)shape2;
                if(entryList.contains((DataEntry2)shape.getData())) {

                    if(removeFromList) toRemove2.add(shape2);
                    else shape.setEnabled(false);

                }
            }
            holder.getExtraShapes().removeAll(toRemove2);
        }
    }
}
