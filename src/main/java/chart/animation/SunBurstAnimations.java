/*
 * Animates a sunburst plot when data sets are added or removed, and dims arcs that are not
 * selected when highlighting. The public add and remove methods change data-set visibility and
 * capture the current arcs. They then register a render callback on the sunburst data wrapper and
 * call updatePlot(false). The callback builds an animator that moves each arc from its earlier
 * state to its new one, runs it at half the requested duration, and blocks touch while it runs.
 * Removal also records, for each removed arc, the nearest kept entry before it, so the vanishing
 * arc can collapse toward that neighbour's angle.
 */
package chart.animation;

import chart.options.FillOptions;
import chart.options.SliceOptions;
import chart.view.PlotChartView;
import chart.view.PlotChartView.PlotType;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.IdentityShapeGroup;
import com.zoho.charts.shape.ShapeContainer;
import com.zoho.charts.shape.ShapeList;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static chart.view.PlotChartView.PlotType.SUNBURST;

/**
 * Animations for sunburst charts
 *
 *
 */
public abstract class SunBurstAnimations {

    /**
     * Method to add entries to SunBurstChart using animation
     *
     * @param plotView         - PlotChartView in which chart is displayed.
     * @param entries          - Entries to be added to the chart
     * @param duration - Duration of the animation
     */
    public static void addSunBurstEntries(final PlotChartView plotView, final List entries, final long duration) {
        // The sunburst container must be an IdentityShapeGroup, or this cast throws.
        final IdentityShapeGroup sunBurstGroup = (IdentityShapeGroup) plotView.getPlotObjects().get(SUNBURST);
        // Taken before updatePlot(false) runs, so the render callback can pair the arcs drawn
        // before the update with those drawn after it.
        final List oldShapes = sunBurstGroup.getShapeList().getShapes();
        // Each element of entries is treated as a DataSet2. Marking them visible before the update
        // lets the next render include them.
        for(DataSet2 entry : (List<DataSet2>) entries) {
            entry.setVisible(true);
        }
        // Registered before updatePlot(false) at the end of this method, so the animation is built
        // from the shapes the refreshed plot produces.
        plotView.getSunBurstDataWrapper().setRenderCallback(new Runnable() {
            @Override
            public void run() {
                // Both the inner animator and the wrapping set get half the requested duration;
                // for example, 800 ms gives 400 ms.
                Animator addEntryAnimation = createSunBurstAddAnimator(plotView, oldShapes, duration / 2);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(addEntryAnimation);
                animatorSet.setDuration(duration / 2);
                animatorSet.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Touch is off and sub-shapes are disabled while arcs are moving, so taps
                        // cannot act on shapes that are mid-transition.
                        plotView.setTouchEnabled(false);
                        sunBurstGroup.getShapeList().setSubShapesEnabled(false);

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Touch is restored before the listener is told that these data sets were
                        // added, with the flag passed as true.
                        plotView.setTouchEnabled(true);
                        if(plotView.getChartActionListener() != null) {
                            plotView.getChartActionListener().onEntryAdded(plotView.getChartInstance(), null, entries, true);
                        }
                        for(DataSet2 entry : (List<DataSet2>) entries) {
                            entry.setVisible(true);
                        }
                    }
                });
                animatorSet.start();
            }
        });
        plotView.updatePlot(false);
    }

    /**
     * Method to remove entries from SunburstChart using animation
     *
     * @param plotView         - PlotChartView in which chart is displayed.
     * @param entries        - Entries to be removed
     * @param duration - Duration of the animation
     */
    public static void removeSunBurstEntries(final PlotChartView plotView, final List entries, final long duration) {
        // Only the data sets of sunburst type among entries are used to pick the arcs to remove;
        // the visibility change below applies to all of entries.
        ArrayList<DataSet2> removableDataSets = ChartData.getDataSetByType(entries, SUNBURST);
        final IdentityShapeGroup sunBurstGroup = (IdentityShapeGroup) plotView.getPlotObjects().get(SUNBURST);
        final ShapeList shapeList = sunBurstGroup.getShapeList();
        ChartData chartData = plotView.getData();
        int dataSetCount = plotView.getData().getDataSetCount();
        int visibleEntryCount = 0;
        // Counts visible data sets across the whole chart, not just those being removed.
        for (int i = 0; i < dataSetCount; i++) {
            DataSet2 dataSet = chartData.getDataSetByIndex(i);
            if (dataSet.isVisible()) {
                visibleEntryCount++;
            }
        }

        // Removal is refused when at most one data set is visible. For example, one visible out of
        // three returns here with nothing hidden.
        if (visibleEntryCount < 2) {
            return;
        }

        // Hidden before the shapes are processed, so the render triggered below leaves these data
        // sets out.
        for(DataSet2 entry : (List<DataSet2>) entries) {
            entry.setVisible(false);
        }

        if (sunBurstGroup.getShapeList() == null || sunBurstGroup.getShapeList().getShapes() == null) {
            return;
        }

        final ArrayList<ChartShape> removableShapes = new ArrayList<ChartShape>();
        List<ChartShape> oldShapes = shapeList.getShapes();
        // Every shape must be an ArcShape. An arc is collected when either check against a
        // removable data set matches its entry, so an arc matching several data sets is added once
        // per match.
        for (ChartShape chartShape : oldShapes) {
            ArcShape arcShape = (ArcShape) chartShape;
            for (DataSet2 dataSet : removableDataSets) {
                if (dataSet.containsEntry((DataEntry2) arcShape.getData())) {
                    removableShapes.add(arcShape);
                } else if (dataSet.isEntryInDataSet((DataEntry2) arcShape.getData())) {
                    removableShapes.add(arcShape);
                }

            }
        }

        if (sunBurstGroup.getShapeList() == null || sunBurstGroup.getShapeList().getShapes() == null) {
            return;
        }

        final List<ChartShape> shapeList1 = sunBurstGroup.getShapeList().getShapes();
        final Map<ChartShape, DataEntry2> previousRemovedEntries = new HashMap<ChartShape, DataEntry2>();
        DataEntry2 previousEntry = null;
        // Walks the arcs in drawing order, mapping each removed arc to the entry looked up from
        // the most recent kept arc before it. With arcs A kept, B removed, C removed, D kept, both
        // B and C map to A's looked-up entry. Removed arcs before any kept arc map to null.
        for (ChartShape shape : shapeList1) {
            if (removableShapes.contains(shape)) {
                previousRemovedEntries.put(shape, previousEntry);
            } else {
                DataEntry2 de = (DataEntry2) ((ArcShape) shape).getData();
                // The entry's first value must be an Integer index into the data set that holds it
                // as a child; that index selects the neighbour entry.
                previousEntry = plotView.getData().getDataSetForChildEntry(de).getEntryAt(((Integer) de.values.get(0)).intValue());
            }
        }

        final ArrayList<DataEntry2> changeEntries = new ArrayList<DataEntry2>();

        // Removed arcs are taken out of the group's live shape list here, so the list passed to
        // the remove animator holds only the kept arcs.
        for (final ChartShape chartShape : removableShapes) {
            changeEntries.add((DataEntry2) ((com.zoho.charts.shape.AbstractShape) chartShape).getData());
            shapeList1.remove(chartShape);
        }
        plotView.getSunBurstDataWrapper().setRenderCallback(new Runnable() {
            @Override
            public void run() {
                // Runs after the plot re-renders, with the kept arcs, the removed arcs and the
                // neighbour map gathered above.
                Animator removeEntryAnimation = createSunBurstRemoveAnimator(plotView, shapeList1, removableShapes, previousRemovedEntries, duration / 2);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(removeEntryAnimation);
                animatorSet.setDuration(duration / 2);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        plotView.setTouchEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        plotView.setTouchEnabled(true);
                        if(plotView.getChartActionListener() != null) {
                            plotView.getChartActionListener().onEntryDeleted(plotView.getChartInstance(), null, entries, true);
                        }
                    }
                });
                animatorSet.start();
            }
        });
        plotView.updatePlot(false);
    }

    /**
     * Arcs whose data is not in entries get alpha 105, and the others keep their colour. With null
     * entries no arc is dimmed, and selectEntries(null) is passed on. chartType is not read.
     */
    public static void highlightSunBurstEntries(List entries, PlotChartView plotView, PlotType chartType) {

        IdentityShapeGroup group = (IdentityShapeGroup) plotView.getPlotObjects().get(SUNBURST);
        List<ChartShape> shapeList1 = group.getShapeList().getShapes();

        for (ChartShape chartShape : shapeList1) {
            ArcShape arcShape = (ArcShape) chartShape;
            if (entries != null && !entries.contains(arcShape.getData())) {
                arcShape.setAlpha(105);
            } else {
                arcShape.setColor(arcShape.getColor());
            }
        }
        plotView.selectEntries(entries);
        plotView.invalidate();
    }

    /**
     * Walks the new arcs with a cursor into oldShapes. When a new arc's data is the same object as
     * the old arc at the cursor, a pie slice animator morphs old into new, and the cursor
     * advances. Otherwise the new arc grows from a zero slice angle, starting at 0, at the old
     * arc's position, or at the plot option's sweep angle once the old arcs run out. The set is
     * started here and also returned.
     */
    private static Animator createSunBurstAddAnimator(final PlotChartView plotView, List oldShapes, final long duration) {

        HashMap<PlotType, ShapeContainer> plotObjectsMap = plotView.getPlotObjects();
        final IdentityShapeGroup group = (IdentityShapeGroup) plotObjectsMap.get(SUNBURST);
        FillOptions options = (FillOptions) plotView.getPlotOptions().get(SUNBURST);


        if (group.getShapeList() == null || group.getShapeList().getShapes() == null) {
            return new AnimatorSet();
        }

        List<ChartShape> shapeList = group.getShapeList().getShapes();

        // Sub-shapes stay off until the first animator ends.
        group.getShapeList().setSubShapesEnabled(false);

        // One animator per new arc, indexed the same as shapeList.
        ObjectAnimator animatorList[] = new ObjectAnimator[shapeList.size()];
        ArcShape contractingshape;
        int vector = 0;
        for (int l = 0; l < (shapeList.size()); l++) {
            ArcShape expandingshape = (ArcShape) shapeList.get(l);
            if (vector < oldShapes.size()) {
                contractingshape = (ArcShape) oldShapes.get(vector);
            }else {
                contractingshape = null;
            }

            // Data is compared by reference, so only an entry object that survived the update
            // counts as a match.
            if (vector < oldShapes.size() && (contractingshape.getData() == expandingshape.getData())) {
                ObjectAnimator anim = PieAnimations.createSliceAnimator(contractingshape, expandingshape);
                anim.setDuration(400);
                animatorList[l] = anim;
                vector++;
            } else {
                if (l == 0) {
                    float rotation = expandingshape.getRotation();
                    // ObjectAnimator drives these names through the arc's setSliceAngle and
                    // setAbsoluteAngle; the first unmatched arc grows from angle 0.
                    PropertyValuesHolder angelChange = PropertyValuesHolder.ofFloat("sliceAngle", 0f, rotation);
                    PropertyValuesHolder angelTransition = PropertyValuesHolder.ofFloat("absoluteAngle", 0f, expandingshape.getSweepAngle());

                    ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(expandingshape, angelTransition, angelChange );
                    anim.setDuration(400);
                    animatorList[l] = anim;
                } else if (contractingshape != null){
                    // Starts at the old arc's sweep minus its rotation; for example, sweep 90 and
                    // rotation 30 give 60. The cursor does not advance, so the same old arc is
                    // compared with the next new arc.
                    ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(expandingshape,
                            PropertyValuesHolder.ofFloat("absoluteAngle", contractingshape.getSweepAngle() - contractingshape.getRotation(), expandingshape.getSweepAngle()),
                            PropertyValuesHolder.ofFloat("sliceAngle", 0f, expandingshape.getRotation()));
                    anim.setDuration(400);
                    animatorList[l] = anim;
                } else {
                    if (l == shapeList.size()) {
                        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(expandingshape,PropertyValuesHolder.ofFloat("sliceAngle", 0f, expandingshape.getRotation()));
                        anim.setDuration(400);
                        animatorList[l] = anim;
                    } else {
                        // With no old arc left to anchor it, the arc starts from the sweep angle
                        // in the sunburst FillOptions.
                        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(expandingshape,
                                PropertyValuesHolder.ofFloat("absoluteAngle", options.getSweepAngle(), expandingshape.getSweepAngle()),
                                PropertyValuesHolder.ofFloat("sliceAngle", 0f, expandingshape.getRotation()));
                        anim.setDuration(400);
                        animatorList[l] = anim;
                    }
                }
            }
        }

        // All animators play together, so redrawing on every frame of the first one is enough to
        // refresh the whole plot.
        animatorList[0].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                plotView.invalidate();
            }
        });
        animatorList[0].addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                plotView.setTouchEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                plotView.setTouchEnabled(true);
                group.getShapeList().setSubShapesEnabled(true);
            }
        });

        AnimatorSet set = new AnimatorSet();
        // Setting a duration on the AnimatorSet applies it to every child, replacing the 400 ms
        // set on each one above.
        set.setDuration(duration);
        set.playTogether(animatorList);
        set.start();
        return set;
    }

    /**
     * Each kept arc in shapeList1 is paired by index with the arc at the same index in the group's
     * current list, and is moved from the first arc's angles to the second's. Each removed arc
     * shrinks its slice angle to 0 while its absolute angle moves to its recorded neighbour's
     * sweep angle. That target is 0 when no neighbour was recorded or the neighbour has no arc.
     */
    private static AnimatorSet createSunBurstRemoveAnimator(final PlotChartView plotView, final List shapeList1, final List removableShapes, final Map previousRemovedEntries, final long duration) {
        List<DataEntry2> changeEntries = new ArrayList<DataEntry2>();
        for (Object removableShape : removableShapes) {
            changeEntries.add((DataEntry2) ((ArcShape) removableShape).getData());
        }

        final IdentityShapeGroup group = (IdentityShapeGroup) plotView.getPlotObjects().get(SUNBURST);
        if (group == null || group.getShapeList() == null || group.getShapeList().getShapes() == null) {
            return new AnimatorSet();
        }

        Map<DataEntry2, ArcShape> arcShapeMap = new HashMap<DataEntry2, ArcShape>();

        if (group.getShapeList() == null || group.getShapeList().getShapes() == null) {
            return new AnimatorSet();
        }

        List<ChartShape> shapeList = group.getShapeList().getShapes();

        ObjectAnimator[] animatorList;

        group.getShapeList().setSubShapesEnabled(false);

        // Kept arcs fill the first slots and removed arcs fill the rest; for example, 5 kept and 2
        // removed gives 7 slots, with removed arcs at 5 and 6.
        animatorList = new ObjectAnimator[shapeList.size() + removableShapes.size()];

        // shapeList1 must have at least as many arcs as the group's list, since both are read at
        // index i.
        for (int i = 0; i < shapeList.size(); i++) {
            ArcShape contractingshape = (ArcShape) shapeList1.get(i);
            ArcShape expandingshape = (ArcShape) shapeList.get(i);

            float startVal = contractingshape.getSweepAngle();
            float endVal = expandingshape.getSweepAngle();

            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(expandingshape, PropertyValuesHolder.ofFloat("absoluteAngle", startVal, endVal), PropertyValuesHolder.ofFloat("sliceAngle", contractingshape.getRotation(), expandingshape.getRotation()));
            anim.setDuration(duration);
            animatorList[i] = anim;

            // Lets the removed arcs below find their neighbour's new arc by entry.
            arcShapeMap.put((DataEntry2) expandingshape.getData(), expandingshape);
        }

        for (int k = 0; k < (removableShapes.size()); k++) {
            ArcShape contractingshape = (ArcShape) removableShapes.get(k);

            float endVal = 0;
            DataEntry2 deNameValue = (DataEntry2) previousRemovedEntries.get(contractingshape);
            if (deNameValue != null && arcShapeMap.get(deNameValue) != null) {
                endVal = ((ArcShape) arcShapeMap.get(deNameValue)).getSweepAngle();
            }

            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(contractingshape, PropertyValuesHolder.ofFloat("absoluteAngle",contractingshape.getSweepAngle(), endVal), PropertyValuesHolder.ofFloat("sliceAngle", contractingshape.getRotation(), 0f));
            anim.setDuration(duration);
            animatorList[shapeList.size() + k] = anim;
        }

        // The last slot holds a removed arc when any exist; it drives the per-frame redraw and the
        // shape-list bookkeeping for the whole set.
        animatorList[animatorList.length - 1].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                plotView.invalidate();
            }
        });

        animatorList[animatorList.length - 1].addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                plotView.setTouchEnabled(false);
                // Removed arcs are put back into the drawn list for the run, so they can be seen
                // shrinking, and are taken out again when it ends.
                shapeList.addAll(removableShapes);
                group.getShapeList().setSubShapesEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                plotView.setTouchEnabled(true);
                shapeList.removeAll(removableShapes);
                group.getShapeList().setSubShapesEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorList);
        set.setDuration(duration);
        PieAnimations.addEntryChangeListener(plotView, set, changeEntries, true);
        // Started here, even though the caller also wraps the returned set in another set.
        set.start();

        return set;
    }
}
