/*
 * Animates a bubble-pie plot of a PlotChartView from the arcs it draws now to the arcs rebuilt
 * after entries or data sets are shown or hidden. Each public method keeps the current shape list,
 * changes visibility, and calls updatePlotObjects(false) to rebuild. It then pairs old and rebuilt
 * arcs with findMatchingShape and tweens angle, sweep, radius, inner radius and center between
 * each pair. Unpaired arcs slide up, grow, fade or collapse; the two data-set methods compare
 * SliceGroup snapshots from collectSliceGroups, taken before and after the rebuild, to pick a
 * neighbouring arc as start or end geometry. All animators of a call run in one AnimatorSet, and
 * when it ends touch is re-enabled and the chart action listener hears of the added or deleted
 * items.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.PointF;

import chart.view.PlotChartView;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.LineShapeHolder;
import com.zoho.charts.shape.ShapeContainer;
import com.zoho.charts.shape.StyledShape;
import chart.evaluator.CenterEvaluator;
import chart.options.GaugeOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

/**
 * Has only static methods and no static fields, so each call works on the chart's shape lists
 * exactly as they are at that moment.
 */
public abstract class PieAnimator {


    /**
     * Makes the given entries visible and tweens every rebuilt arc that has an old partner from
     * the partner's geometry to its own. Rebuilt arcs with no partner slide up from the content
     * bottom. The plot objects must hold a LineShapeHolder under BUBBLE_PIE; otherwise the cast
     * throws ClassCastException, or the shape-set call throws NullPointerException.
     */
    public static void animateEntryShow(final PlotChartView plotChart, final List<DataEntry2> entries,
                                        long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        final List<Animator> animatorList = new ArrayList<>();
        HashMap<PlotChartView.PlotType, ShapeContainer> plotObjects = plotChart.getPlotObjects();
        LineShapeHolder shapeHolder = (LineShapeHolder) plotObjects.get(PlotChartView.PlotType.BUBBLE_PIE);

        // With no shape set there is nothing to animate, so touch is re-enabled and the listener
        // is notified at once. This exit comes before the visibility flags are set, so the entries
        // keep their old visibility.
        if (shapeHolder.getShapeSet() == null || shapeHolder.getShapeSet().getShapes() == null) {
            plotChart.setTouchEnabled(true);
            if (plotChart.getChartActionListener() != null) {
                plotChart.getChartActionListener().onEntryAdded(plotChart, entries, null, false);
            }
            return;
        }

        // Snapshot of the arcs as drawn before the rebuild; matched arcs take their start values
        // from it.
        final List<ChartShape> shapes = shapeHolder.getShapeSet().getShapes();

        for (DataEntry2 entry : entries) {
            entry.visible = true;
        }

        // Rebuilds the shapes from the new visibility; every read of the shape set after this call
        // gives the rebuilt arcs that the animators below target.
        plotChart.updatePlotObjects(false);

        // Rebuilt arcs; their current values are the end points of each tween.
        List<ChartShape> updatedShapes = shapeHolder.getShapeSet().getShapes();

        List<ChartShape> newShapes = new ArrayList<>(0);

        for (ChartShape shape : updatedShapes) {
            ArcShape arcShape = (ArcShape) shape;
            // A null result means the rebuilt arc has no old counterpart, i.e. it belongs to an
            // entry that was just shown.
            ArcShape existingShape = (ArcShape) plotChart.findMatchingShape(shapes, arcShape);
            if (existingShape != null) {
                // Animates the rebuilt arc itself from the old arc's values to its own.
                // ObjectAnimator finds setters such as setAbsoluteAngle and setCenter on ArcShape
                // by reflection, so each property name must match a setter there.
                Animator animator = ObjectAnimator.ofPropertyValuesHolder(arcShape,
                        PropertyValuesHolder.ofFloat("absoluteAngle", existingShape.getAbsoluteAngle(), arcShape.getAbsoluteAngle()),
                        PropertyValuesHolder.ofFloat("sliceAngle", existingShape.getSliceAngle(), arcShape.getSliceAngle()),
                        PropertyValuesHolder.ofFloat("radius", existingShape.getRadius(), arcShape.getRadius()),
                        PropertyValuesHolder.ofFloat("innerArcRadius", existingShape.getInnerArcRadius(), arcShape.getInnerArcRadius()),
                        PropertyValuesHolder.ofObject("center", new CenterEvaluator(), existingShape.getCenter(), arcShape.getCenter()));
                animatorList.add(animator);
            } else {
                // Kept aside for the slide-in animation built below.
                newShapes.add(arcShape);
            }
        }

        // Example: a new arc centred at (120, 80) with a content bottom of 300 moves from (120,
        // 300) to (120, 80); its angles and radii are not tweened.
        animatorList.addAll(createCenterSlideAnimators(plotChart, newShapes));
        // Added to the same set, so it gets the same duration and runs alongside the shape
        // animators.
        animatorList.add(ChartAnimationUtils.createRedrawAnimator(plotChart));

        // playTogether starts every animator at once, and setDuration on the set overrides each
        // child's duration, so all arcs finish together.
        animatorSet.playTogether(animatorList);
        // Runs once the whole set has ended, so the listener is notified only after the arcs reach
        // their final geometry.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                plotChart.setTouchEnabled(true);
                if (plotChart.getChartActionListener() != null) {
                    plotChart.getChartActionListener().onEntryAdded(plotChart, entries, null, false);
                }
            }
        });
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    /**
     * Makes the given data sets visible and tweens old arcs into their rebuilt partners.
     * Unpartnered rebuilt arcs grow out of a neighbouring old arc of the same slice group when
     * that group existed before. When the group is new, they sweep open from angle 0.
     */
    public static void animateDataSetShow(final PlotChartView plotChart, final List<DataSet2> dataSets,
                                          long duration) {
        AnimatorSet set = new AnimatorSet();
        final List<Animator> animators = new ArrayList<>();
        HashMap<PlotChartView.PlotType, ShapeContainer> plotObjects = plotChart.getPlotObjects();
        LineShapeHolder shapeHolder = (LineShapeHolder) plotObjects.get(PlotChartView.PlotType.BUBBLE_PIE);

        // Same early exit as in animateEntryShow, again taken before any data set is made visible.
        if (shapeHolder.getShapeSet() == null || shapeHolder.getShapeSet().getShapes() == null) {
            plotChart.setTouchEnabled(true);
            if (plotChart.getChartActionListener() != null) {
                plotChart.getChartActionListener().onEntryAdded(plotChart, null, dataSets, true);
            }
            return;
        }

        final List<ChartShape> shapes = shapeHolder.getShapeSet().getShapes();

        // The BUBBLE_PIE plot options must be a GaugeOptions; its two fields choose which index of
        // an entry's values becomes a group's startValue and which is stored per entry.
        GaugeOptions gaugeOptions = (GaugeOptions) plotChart.getPlotOptions().get(PlotChartView.PlotType.BUBBLE_PIE);
        PlotChartView.PlotType plotType = PlotChartView.PlotType.BUBBLE_PIE;
        // The same data-set list is grouped twice, before and after the visibility change, so the
        // two group lists describe the old and the new layout.
        ArrayList<DataSet2> dataSets1 = plotChart.getData().getDataSetByType(plotType);
        // Must be taken before setVisible below, or it would already describe the new layout.
        ArrayList<SliceGroup> oldSliceGroups = collectSliceGroups(dataSets1, gaugeOptions.radiusFactor,
                gaugeOptions.innerFactor);
        for (DataSet2 dataSet : dataSets) {
            dataSet.setVisible(true);
        }

        // Rebuild, then regroup; the second collectSliceGroups reads the visibility that has just
        // been set.
        plotChart.updatePlotObjects(false);
        ArrayList<SliceGroup> sliceGroups = collectSliceGroups(dataSets1, gaugeOptions.radiusFactor,
                gaugeOptions.innerFactor);

        // Checked again because the rebuild may leave the holder without a shape set; by now the
        // data sets are already visible.
        if (shapeHolder.getShapeSet() == null || shapeHolder.getShapeSet().getShapes() == null) {
            plotChart.setTouchEnabled(true);
            if (plotChart.getChartActionListener() != null) {
                plotChart.getChartActionListener().onEntryAdded(plotChart, null, dataSets, true);
            }
            return;
        }

        List<ChartShape> updatedShapes = shapeHolder.getShapeSet().getShapes();

        List<ChartShape> newShapes = new ArrayList<>(0);

        for (ChartShape shape : updatedShapes) {
            ArcShape arcShape = (ArcShape) shape;
            ArcShape existingShape = (ArcShape) plotChart.findMatchingShape(shapes, arcShape);
            if (existingShape != null) {
                Animator animator = ObjectAnimator.ofPropertyValuesHolder(arcShape,
                        PropertyValuesHolder.ofFloat("absoluteAngle", existingShape.getAbsoluteAngle(), arcShape.getAbsoluteAngle()),
                        PropertyValuesHolder.ofFloat("sliceAngle", existingShape.getSliceAngle(), arcShape.getSliceAngle()),
                        PropertyValuesHolder.ofFloat("radius", existingShape.getRadius(), arcShape.getRadius()),
                        PropertyValuesHolder.ofFloat("innerArcRadius", existingShape.getInnerArcRadius(), arcShape.getInnerArcRadius()),
                        PropertyValuesHolder.ofObject("center", new CenterEvaluator(),
                                existingShape.getCenter(), arcShape.getCenter()));
                animators.add(animator);
            } else {
                newShapes.add(arcShape);
            }
        }

        // The unchecked double cast holds because newShapes only ever receives ArcShape instances
        // in the loop above.
        for (ArcShape shape : (List<ArcShape>) (List<?>) newShapes) {

            // The arc's data object is its DataEntry2; that object is the key linking an arc to
            // slice-group entries.
            DataEntry2 dataEntry = (DataEntry2) shape.getData();

            // Only the first group holding the entry is used (see the break below). An arc whose
            // entry is in no group gets no animator and shows at its final geometry from the
            // start.
            for (SliceGroup sliceGroup : sliceGroups) {
                if (sliceGroup.containsDataPoint(dataEntry)) {

                    SliceGroup preSliceGroup = null;

                    // Finds the same group in the old layout through SliceGroup.equals, which
                    // compares labels or values, start value and data-set index rather than
                    // identity.
                    for (SliceGroup preGroup : oldSliceGroups) {
                        if (preGroup.equals(sliceGroup)) {
                            preSliceGroup = preGroup;
                            break;
                        }
                    }

                    // The whole group is new, so the arc sweeps open from angle 0 with its final
                    // radius and center.
                    if (preSliceGroup == null) {
                        Animator anim = ObjectAnimator.ofPropertyValuesHolder(shape,
                                PropertyValuesHolder.ofFloat("absoluteAngle", 0, shape.getAbsoluteAngle()),
                                PropertyValuesHolder.ofFloat("sliceAngle", 0, shape.getSliceAngle()));
                        animators.add(anim);
                    } else {

                        // The new group's entries in insertion order; the old group lacks the
                        // newly shown ones, and the walk below finds the nearest entries on each
                        // side that it does hold.
                        LinkedHashMap linkedHashMap = sliceGroup.dataPoints;

                        boolean isFound = false;
                        DataEntry2 closestAngleDragItem = null;
                        DataEntry2 closestRadiusDragItem = null;

                        // last earlier entry and first entry from this one on that the previous group also holds
                        for (Iterator<?> it = linkedHashMap.keySet().iterator(); it.hasNext(); ) {
                            DataEntry2 dragItem = (DataEntry2) it.next();

                            if (dragItem == dataEntry) {
                                isFound = true;
                            }
                            if (isFound) {
                                if (preSliceGroup.containsDataPoint(dragItem)) {
                                    closestRadiusDragItem = dragItem;
                                    break;
                                }
                            }

                            // Example: group order A, B, C, D, the old group holds A and D, and
                            // the arc is C's. A sets the angle item; B is skipped; C sets the
                            // flag; D is found after it, so D becomes the radius item and the loop
                            // stops, leaving A as the angle item.
                            if (preSliceGroup.containsDataPoint(dragItem)) {
                                closestAngleDragItem = dragItem;
                            }
                        }


                        // Searched in the old arc list by data identity, so the new slice starts
                        // where the preceding arc was drawn before the change.
                        ArcShape matchingAngleShape = (ArcShape) findShapeForData(shapes,
                                closestAngleDragItem);
                        if (matchingAngleShape != null){
                            // Starts at the preceding arc's start angle with zero sweep and takes
                            // that arc's radius, inner radius and center, so the new slice seems
                            // to open out of it.
                            Animator anim = ObjectAnimator.ofPropertyValuesHolder(shape,
                                    PropertyValuesHolder.ofFloat("absoluteAngle", matchingAngleShape.getAbsoluteAngle(), shape.getAbsoluteAngle()),
                                    PropertyValuesHolder.ofFloat("sliceAngle", 0, shape.getSliceAngle()),
                                    PropertyValuesHolder.ofFloat("radius", matchingAngleShape.getRadius(), shape.getRadius()),
                                    PropertyValuesHolder.ofFloat("innerArcRadius", matchingAngleShape.getInnerArcRadius(), shape.getInnerArcRadius()),
                                    PropertyValuesHolder.ofObject("center",
                                            new CenterEvaluator(),
                                            matchingAngleShape.getCenter(), shape.getCenter()));
                            animators.add(anim);
                        } else {

                            // No earlier neighbour has an old arc, so both angles open from 0.
                            PropertyValuesHolder startAngleHolder = PropertyValuesHolder.ofFloat("absoluteAngle", 0, shape.getAbsoluteAngle());
                            PropertyValuesHolder sweepAngleHolder = PropertyValuesHolder.ofFloat("sliceAngle", 0, shape.getSliceAngle());


                            // Only radius, inner radius and center are taken from the following
                            // neighbour, and only if it has an old arc.
                            ArcShape matchingRadiusShape = (ArcShape) findShapeForData(shapes,
                                    closestRadiusDragItem);
                            Animator anim;
                            if (matchingRadiusShape != null) {
                                anim = ObjectAnimator.ofPropertyValuesHolder(shape,
                                        startAngleHolder,
                                        sweepAngleHolder,
                                        PropertyValuesHolder.ofFloat("radius", matchingRadiusShape.getRadius(), shape.getRadius()),
                                        PropertyValuesHolder.ofFloat("innerArcRadius", matchingRadiusShape.getInnerArcRadius(), shape.getInnerArcRadius()),
                                        PropertyValuesHolder.ofObject("center",
                                                new CenterEvaluator(),
                                                matchingRadiusShape.getCenter(), shape.getCenter()));
                            } else {
                                // Neither neighbour has an old arc, so only the two angles are
                                // tweened.
                                anim = ObjectAnimator.ofPropertyValuesHolder(shape, startAngleHolder, sweepAngleHolder);
                            }

                            animators.add(anim);
                        }
                    }
                    // Stops after the first group holding the entry, so at most one animator is
                    // built per new arc.
                    break;
                }
            }
        }

        animators.add(ChartAnimationUtils.createRedrawAnimator(plotChart));

        set.playTogether(animators);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                plotChart.setTouchEnabled(true);
                if (plotChart.getChartActionListener() != null) {
                    plotChart.getChartActionListener().onEntryAdded(plotChart, null, dataSets, true);
                }
            }
        });
        set.setDuration(duration);
        set.start();
    }

    /**
     * Hides the given entries. Arcs that survive the rebuild move from their old to their new
     * geometry, and arcs of hidden entries fade out in place. When no entry is left visible, every
     * old arc fades out instead and the chart is rebuilt when the set ends.
     */
    public static void animateEntryHide(final PlotChartView plotChart, final List<DataEntry2> entries,
                                        long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        final List<Animator> animatorList = new ArrayList<>();
        HashMap<PlotChartView.PlotType, ShapeContainer> plotObjects = plotChart.getPlotObjects();
        LineShapeHolder shapeHolder = (LineShapeHolder) plotObjects.get(PlotChartView.PlotType.BUBBLE_PIE);

        // Early exit before any flag changes, so the entries keep their visibility.
        if (shapeHolder.getShapeSet() == null || shapeHolder.getShapeSet().getShapes() == null) {
            plotChart.setTouchEnabled(true);
            if (plotChart.getChartActionListener() != null) {
                plotChart.getChartActionListener().onEntryDeleted(plotChart, entries, null, false);
            }
            return;
        }

        final List<ChartShape> shapes = shapeHolder.getShapeSet().getShapes();

        for (DataEntry2 entry : entries) {
            entry.visible = false;
        }

        plotChart.updatePlotObjects(false);

        // Checked after the rebuild, so the count already excludes the entries just hidden.
        if (plotChart.getData().getVisibleEntryCount() == 0) {
            // StyledShape copies of the old arcs, since the fade animator takes StyledShape
            // instances.
            final List<StyledShape> shapeList = new ArrayList<>(shapes.size());
            for (ChartShape shape : shapes) {
                shapeList.add((StyledShape) shape);
            }

            Animator alphaAnimator = ChartAnimationUtils.createFadeAnimator(shapeList, plotChart, 1f, 0f);
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationStart(animation);
                    // Drops the faded arcs from the old list so they are no longer part of it
                    // after the fade.
                    shapes.removeAll(shapeList);
                }
            });
            animatorList.add(alphaAnimator);
            animatorList.add(ChartAnimationUtils.createRedrawAnimator(plotChart));

            animatorSet.playTogether(animatorList);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    // Rebuilds once more after the fade so the shape set matches the data with
                    // nothing visible.
                    plotChart.updatePlotObjects(false);
                    plotChart.setTouchEnabled(true);
                    if (plotChart.getChartActionListener() != null) {
                        plotChart.getChartActionListener().onEntryDeleted(plotChart, entries, null, false);
                    }
                }
            });
            animatorSet.setDuration(duration);
            animatorSet.start();
            return;
        }

        // Read after the rebuild. Unlike the show paths, the loop below walks the old arcs and
        // looks each one up in this list.
        final List<ChartShape> updatedShapes = shapeHolder.getShapeSet().getShapes();

        List<StyledShape> newShapes = new ArrayList<>(0);

        for (ChartShape shape : shapes) {
            ArcShape arcShape = (ArcShape) shape;
            ArcShape updatedShape = (ArcShape) plotChart.findMatchingShape(updatedShapes, arcShape);
            if (updatedShape != null) {
                // Targets the rebuilt arc and moves it from the old arc's values to its own.
                Animator animator = ObjectAnimator.ofPropertyValuesHolder(updatedShape,
                        PropertyValuesHolder.ofFloat("absoluteAngle", arcShape.getAbsoluteAngle(), updatedShape.getAbsoluteAngle()),
                        PropertyValuesHolder.ofFloat("sliceAngle", arcShape.getSliceAngle(), updatedShape.getSliceAngle()),
                        PropertyValuesHolder.ofFloat("radius", arcShape.getRadius(), updatedShape.getRadius()),
                        PropertyValuesHolder.ofFloat("innerArcRadius", arcShape.getInnerArcRadius(), updatedShape.getInnerArcRadius()),
                        PropertyValuesHolder.ofObject("center", new CenterEvaluator(),
                                arcShape.getCenter(), updatedShape.getCenter()));
                animatorList.add(animator);
            } else {
                // An old arc with no rebuilt partner belongs to a hidden entry; it keeps its old
                // geometry while it fades.
                newShapes.add(arcShape);
            }
        }
        Animator alphaAnimator = ChartAnimationUtils.createFadeAnimator(newShapes, plotChart, 1f, 0f);
        // The fading arcs are put into the rebuilt list when the fade starts, so they stay part of
        // the shape set while they fade. They are taken out again when it ends.
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                updatedShapes.removeAll(newShapes);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                updatedShapes.addAll(newShapes);
            }
        });
        animatorList.add(alphaAnimator);
        animatorList.add(ChartAnimationUtils.createRedrawAnimator(plotChart));

        animatorSet.playTogether(animatorList);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                plotChart.setTouchEnabled(true);
                if (plotChart.getChartActionListener() != null) {
                    plotChart.getChartActionListener().onEntryDeleted(plotChart, entries, null, false);
                }
            }
        });
        animatorSet.setDuration(duration);
        animatorSet.start();

    }

    /**
     * Hides the given data sets. Surviving arcs morph to their rebuilt geometry. Arcs of hidden
     * entries collapse into a neighbouring arc of the same slice group, or to angle 0 when the
     * group is gone. If no data set stays visible, every old arc shrinks its sweep to 0 and is
     * removed, and the rebuild waits until the set ends.
     */
    public static void animateDataSetHide(final PlotChartView plotChart, final List<DataSet2> dataSets,
                                          long duration) {
        AnimatorSet set = new AnimatorSet();
        final List<Animator> animators = new ArrayList<>();
        HashMap<PlotChartView.PlotType, ShapeContainer> plotObjects = plotChart.getPlotObjects();
        LineShapeHolder shapeHolder = (LineShapeHolder) plotObjects.get(PlotChartView.PlotType.BUBBLE_PIE);

        if (shapeHolder.getShapeSet() == null || shapeHolder.getShapeSet().getShapes() == null) {
            plotChart.setTouchEnabled(true);
            if (plotChart.getChartActionListener() != null) {
                plotChart.getChartActionListener().onEntryDeleted(plotChart, null, dataSets, true);
            }
            return;
        }

        final List<ChartShape> shapes = shapeHolder.getShapeSet().getShapes();

        GaugeOptions gaugeOptions = (GaugeOptions) plotChart.getPlotOptions().get(PlotChartView.PlotType.BUBBLE_PIE);
        PlotChartView.PlotType plotType = PlotChartView.PlotType.BUBBLE_PIE;
        ArrayList<DataSet2> dataSets1 = plotChart.getData().getDataSetByType(plotType);
        // Taken before setVisible(false) below, so it still holds the entries that are about to be
        // hidden.
        ArrayList<SliceGroup> oldSliceGroups = collectSliceGroups(dataSets1, gaugeOptions.radiusFactor,
                gaugeOptions.innerFactor);
        for (DataSet2 dataSet : dataSets) {
            dataSet.setVisible(false);
        }
        // Checked before any rebuild, so the old arcs are still the ones in the shape set and can
        // be shrunk in place.
        if (plotChart.getData().getVisibleDataSetCount() == 0) {
            for (ChartShape shape : shapes) {
                ArcShape arcShape = (ArcShape) shape;
                // Only sliceAngle is tweened; start angle, radius and center stay, so each slice
                // closes toward its fixed start angle.
                Animator animator = ObjectAnimator.ofPropertyValuesHolder(arcShape,
                        PropertyValuesHolder.ofFloat("sliceAngle", arcShape.getSliceAngle(), 0));
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                        // Each arc removes itself from the old list when its own animator ends.
                        shapes.remove(arcShape);
                    }
                });
                animators.add(animator);
            }
            animators.add(ChartAnimationUtils.createRedrawAnimator(plotChart));

            set.playTogether(animators);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    // Rebuilt only after all arcs have closed and been removed.
                    plotChart.updatePlotObjects(false);
                    plotChart.setTouchEnabled(true);
                    if (plotChart.getChartActionListener() != null) {
                        plotChart.getChartActionListener().onEntryDeleted(plotChart, null, dataSets, true);
                    }
                }
            });
            set.setDuration(duration);
            set.start();
            return;
        }

        // Rebuild and regroup; sliceGroups now describes the layout without the hidden data sets.
        plotChart.updatePlotObjects(false);
        ArrayList<SliceGroup> sliceGroups = collectSliceGroups(dataSets1, gaugeOptions.radiusFactor,
                gaugeOptions.innerFactor);

        List<ChartShape> updatedShapes = shapeHolder.getShapeSet().getShapes();

        List<ChartShape> newShapes = new ArrayList<>(0);

        // Walks the old arcs, because the arcs to collapse exist only in the old list.
        for (ChartShape shape : shapes) {
            ArcShape arcShape = (ArcShape) shape;
            ArcShape updatedShape = (ArcShape) plotChart.findMatchingShape(updatedShapes, arcShape);
            if (updatedShape != null) {
                Animator animator = ObjectAnimator.ofPropertyValuesHolder(updatedShape,
                        PropertyValuesHolder.ofFloat("absoluteAngle", arcShape.getAbsoluteAngle(), updatedShape.getAbsoluteAngle()),
                        PropertyValuesHolder.ofFloat("sliceAngle", arcShape.getSliceAngle(), updatedShape.getSliceAngle()),
                        PropertyValuesHolder.ofFloat("radius", arcShape.getRadius(), updatedShape.getRadius()),
                        PropertyValuesHolder.ofFloat("innerArcRadius", arcShape.getInnerArcRadius(), updatedShape.getInnerArcRadius()),
                        PropertyValuesHolder.ofObject("center", new CenterEvaluator(),
                                arcShape.getCenter(), updatedShape.getCenter()));
                animators.add(animator);
            } else {
                newShapes.add(arcShape);
            }
        }

        // Same elements cast to ArcShape; nothing is filtered out.
        List<ArcShape> newArcShapes = new ArrayList<>();
        for (ChartShape newShapesArc : newShapes) {
            newArcShapes.add((ArcShape) newShapesArc);
        }

        for (ArcShape newArcShape : newArcShapes) {
            DataEntry2 dataEntry = (DataEntry2) newArcShape.getData();
            // The loop variable newSliceGroup iterates oldSliceGroups; the hidden entry is
            // searched in the old groups because the new ones no longer hold it.
            for (SliceGroup newSliceGroup : oldSliceGroups) {
                if (newSliceGroup.containsDataPoint(dataEntry)) {
                    SliceGroup currSliceGroup = null;
                    for (SliceGroup sliceGroup : sliceGroups) {
                        if (sliceGroup.equals(newSliceGroup)) {
                            currSliceGroup = sliceGroup;
                            break;
                        }
                    }
                    // The whole group is gone, so both angles go to 0. The arc is added to the
                    // rebuilt list on start so it stays in the shape set while it closes, and it
                    // is removed on end.
                    if (currSliceGroup == null) {
                        Animator anim = null;
                        final List<ChartShape> finalNewShapes = updatedShapes;
                        final ChartShape currentArc = newArcShape;
                        anim = ObjectAnimator.ofPropertyValuesHolder(newArcShape,
                                PropertyValuesHolder.ofFloat("absoluteAngle", newArcShape.getAbsoluteAngle(), 0),
                                PropertyValuesHolder.ofFloat("sliceAngle", newArcShape.getSliceAngle(), 0));
                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation, boolean isReverse) {
                                finalNewShapes.remove(currentArc);
                            }

                            @Override
                            public void onAnimationStart(Animator animation, boolean isReverse) {
                                finalNewShapes.add(currentArc);
                            }
                        });
                        animators.add(anim);
                    } else {
                        // Walks the old group in insertion order to find the nearest entries on
                        // each side that the current group still holds.
                        LinkedHashMap linkedHash = newSliceGroup.dataPoints;
                        boolean currFlag = false;
                        DataEntry2 closestStartItem = null;
                        DataEntry2 closestEndItem = null;
                        // last earlier entry and first entry from this one on that the current group also holds
                        for (Iterator<?> it = linkedHash.keySet().iterator(); it.hasNext(); ) {
                            DataEntry2 dragItem = (DataEntry2) it.next();
                            if (dragItem == dataEntry) {
                                currFlag = true;
                            }
                            if (currFlag) {
                                if (currSliceGroup.containsDataPoint(dragItem)) {
                                    closestEndItem = dragItem;
                                    break;
                                }
                            }
                            if (currSliceGroup.containsDataPoint(dragItem)) {
                                closestStartItem = dragItem;
                            }
                        }
                        PlotChartView.PlotType plotTyp = PlotChartView.PlotType.BUBBLE_PIE;
                        // The preceding neighbour's arc is fetched through the chart after the
                        // rebuild and gives the collapse target.
                        ArcShape currentStartShape = (ArcShape) plotChart.getShapeForEntry(closestStartItem, plotTyp);
                        if (currentStartShape != null) {
                            Animator anim = null;
                            final List<ChartShape> finalNewShapes = updatedShapes;
                            final ChartShape currentArc = newArcShape;
                            // Closes the sweep to 0 while start angle, radius, inner radius and
                            // center move to the preceding neighbour's. Example: old group A, B, C
                            // with C hidden; B gives the start item, so C's arc folds into B's
                            // start angle.
                            anim = ObjectAnimator.ofPropertyValuesHolder(newArcShape,
                                    PropertyValuesHolder.ofFloat("absoluteAngle",
                                            newArcShape.getAbsoluteAngle(), currentStartShape.getAbsoluteAngle()),
                                    PropertyValuesHolder.ofFloat("sliceAngle",
                                            newArcShape.getSliceAngle(), 0),
                                    PropertyValuesHolder.ofFloat("radius",
                                            newArcShape.getRadius(), currentStartShape.getRadius()),
                                    PropertyValuesHolder.ofFloat("innerArcRadius",
                                            newArcShape.getInnerArcRadius(), currentStartShape.getInnerArcRadius()),
                                    PropertyValuesHolder.ofObject("center",
                                            new CenterEvaluator(),
                                            newArcShape.getCenter(), currentStartShape.getCenter()));
                            anim.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation, boolean isReverse) {
                                    finalNewShapes.remove(currentArc);
                                }

                                @Override
                                public void onAnimationStart(Animator animation, boolean isReverse) {
                                    finalNewShapes.add(currentArc);
                                }
                            });
                            animators.add(anim);
                        } else {
                            // No preceding neighbour has an arc, so both angles go to 0; radius,
                            // inner radius and center follow the next neighbour's arc if the chart
                            // returns one.
                            Animator anim = null;
                            final List<ChartShape> finalNewShapes = updatedShapes;
                            PropertyValuesHolder startAngleHolder = PropertyValuesHolder.ofFloat(
                                    "absoluteAngle", newArcShape.getAbsoluteAngle(), 0);
                            PropertyValuesHolder sweepAngleHolder = PropertyValuesHolder.ofFloat(
                                    "sliceAngle", newArcShape.getSliceAngle(), 0);
                            ArcShape currentEndShape = (ArcShape) plotChart.getShapeForEntry(closestEndItem, plotTyp);
                            if (currentEndShape != null) {
                                anim = ObjectAnimator.ofPropertyValuesHolder(newArcShape,
                                        startAngleHolder,
                                        sweepAngleHolder,
                                        PropertyValuesHolder.ofFloat("radius", newArcShape.getRadius(), currentEndShape.getRadius()),
                                        PropertyValuesHolder.ofFloat("innerArcRadius", newArcShape.getInnerArcRadius(), currentEndShape.getInnerArcRadius()),
                                        PropertyValuesHolder.ofObject("center",
                                                new CenterEvaluator(),
                                                newArcShape.getCenter(), currentEndShape.getCenter()));
                            } else {
                                anim = ObjectAnimator.ofPropertyValuesHolder(newArcShape,
                                        startAngleHolder,
                                        sweepAngleHolder);
                            }
                            // Same start/end listener as in the other branches: drawn during the
                            // collapse, dropped afterwards.
                            final ChartShape currentArc = newArcShape;
                            anim.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation, boolean isReverse) {
                                    finalNewShapes.remove(currentArc);
                                }

                                @Override
                                public void onAnimationStart(Animator animation, boolean isReverse) {
                                    finalNewShapes.add(currentArc);
                                }
                            });
                            animators.add(anim);
                        }
                    }
                    // Only the first old group holding the entry is used, so each collapsing arc
                    // gets at most one animator.
                    break;
                }
            }
        }

        animators.add(ChartAnimationUtils.createRedrawAnimator(plotChart));

        set.playTogether(animators);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                plotChart.setTouchEnabled(true);
                if (plotChart.getChartActionListener() != null) {
                    plotChart.getChartActionListener().onEntryDeleted(plotChart, null, dataSets, true);
                }
            }
        });
        set.setDuration(duration);
        set.start();
    }

    /**
     * Builds one center animator per arc. Each starts at the arc's own x and the content area's
     * bottom y and ends at its current center, so new arcs rise vertically into place.
     * resetDragVelocity runs even for an empty list, before the size check. One CenterEvaluator is
     * shared by every holder created here.
     */
    private static List<Animator> createCenterSlideAnimators(PlotChartView plotChart,
                                                             List<ChartShape> shapes) {
        plotChart.resetDragVelocity();
        List<Animator> animations = new ArrayList<>(shapes.size());
        if (shapes.size() == 0) {
            return animations;
        }
        CenterEvaluator centerEvaluator = new CenterEvaluator();
        for (ArcShape arcShape : (List<ArcShape>) (List<?>) shapes) {
            // The same value on every pass; only the arc's x differs between start points.
            float center = plotChart.getViewPortHandler().contentBottom();
            PropertyValuesHolder holder = PropertyValuesHolder.ofObject("center", centerEvaluator,
                    new PointF(arcShape.getCenter().x, center), arcShape.getCenter());
            animations.add(ObjectAnimator.ofPropertyValuesHolder(arcShape, holder));
        }
        return animations;
    }

    /**
     * Linear search for the first shape whose data is the very same object as dataEntry, compared
     * by reference rather than equals; returns null when none matches. Every shape in the list
     * must be a StyledShape, or the cast throws.
     */
    private static ChartShape findShapeForData(List<ChartShape> shapes, DataEntry2 dataEntry) {
        for (ChartShape shape : shapes) {
            AbstractShape currentShape = (StyledShape) shape;
            if (currentShape.getData() == dataEntry) {
                return currentShape;
            }
        }
        return null;
    }

    /**
     * Groups the visible entries of the non-hidden data sets. An entry joins the first existing
     * group with the same x, the same y and the same data-set index; otherwise it starts a new
     * group. radius_factor picks the value stored as a new group's startValue, and inner_factor
     * the value stored per entry. Groups come out in the order their first entries are met.
     */
    public static ArrayList<SliceGroup> collectSliceGroups(List gaugeDataSets, int radius_factor,
                                                           int inner_factor) {
        ArrayList<SliceGroup> mSliceGroups = new ArrayList<>();
        for (Object dataSetObj : gaugeDataSets) {
            DataSet2 dataSet = (DataSet2) dataSetObj;
            if (dataSet.isHidden()) {
                continue;
            }
            List<DataEntry2> dataEntries = (List<DataEntry2>) dataSet.getEntries();
            for (DataEntry2 dataEntry : dataEntries) {
                // Skips an entry that is not visible or whose x, y or value at inner_factor is
                // NaN. The value at inner_factor must be a Double; null fails on unboxing.
                if (!dataEntry.visible || Double.isNaN(dataEntry.getXValue()) ||
                        Double.isNaN(dataEntry.getYValue()) ||
                        Double.isNaN((Double) dataEntry.values.get(inner_factor))) {
                    continue;
                }
                boolean flag = false;
                for (SliceGroup sliceGroup : mSliceGroups) {
                    // First match wins; groups are only added to, never merged.
                    if (sliceGroup.addIfMatches(dataEntry, dataSet.getIndex(), inner_factor)) {
                        flag = true;
                        break;
                    }
                }

                if (flag) {
                    continue;
                }

                SliceGroup sliceGroup = new SliceGroup();
                sliceGroup.xValue = dataEntry.getXValue();
                sliceGroup.xLabel = dataEntry.getXLabel();
                sliceGroup.yValue = dataEntry.getYValue();
                sliceGroup.yLabel = dataEntry.getYLabel();
                // startValue comes only from the group's first entry; entries joining later
                // through addIfMatches leave it unchanged even when their value at radius_factor
                // differs.
                sliceGroup.startValue = (Double) dataEntry.values.get(radius_factor);
                sliceGroup.entryIndex = dataSet.getIndex();
                sliceGroup.dataPoints.put(dataEntry,(Double) dataEntry.values.get(inner_factor));
                mSliceGroups.add(sliceGroup);
            }
        }
        return mSliceGroups;
    }

    /**
     * One group of entries sharing x and y values within one data set. The animators compare
     * groups across the before and after snapshots and walk their entries to find neighbours.
     */
    public static  class SliceGroup {

        public double xValue;
        public String xLabel;
        public double yValue;
        public String yLabel;
        public double startValue;
        public int entryIndex = 0;
        /**
         * LinkedHashMap keeps insertion order, which the neighbour walks rely on to tell entries
         * before a given one from those after it; keys are entries and values the number stored at
         * the chosen index.
         */
        public LinkedHashMap dataPoints = new LinkedHashMap();

        public boolean containsDataPoint(DataEntry2 dragItem) {
            // Uses the map's key lookup, so it follows DataEntry2's equals and hashCode.
            return dataPoints.containsKey(dragItem);
        }

        /**
         * Joins only when x, y and data-set index match exactly; labels and startValue are not
         * checked. The doubles are compared with !=, so 0.0 matches -0.0. The parameter named
         * radiusFactor is the index of the stored value, and collectSliceGroups passes
         * inner_factor to it.
         */
        public boolean addIfMatches(DataEntry2 dataPoint, int entryIndex, int radiusFactor) {
            if (xValue != dataPoint.getXValue()) {
                return false;
            }
            if (yValue != dataPoint.getYValue()) {
                return false;
            }
            if (this.entryIndex != entryIndex) {
                return false;
            }
            dataPoints.put(dataPoint, (Double) dataPoint.values.get(radiusFactor));
            return true;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SliceGroup that = (SliceGroup) o;
            boolean result = xLabel != null ? xLabel.equals(that.xLabel) : Double.compare(that.xValue, xValue) == 0;
            result = result &&
                    (yLabel != null ? yLabel.equals(that.yLabel) : Double.compare(that.yValue,
                        yValue) == 0);
            result = result &&
                    Double.compare(that.startValue, startValue) == 0 &&
                    entryIndex == that.entryIndex;
            return result;
        }

        @Override
        public int hashCode() {
            return Objects.hash(xValue, xLabel, yValue, yLabel, startValue, entryIndex);
        }
    }
}
