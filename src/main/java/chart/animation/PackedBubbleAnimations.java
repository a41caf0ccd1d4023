/*
 * Public entry points for packed bubble transitions, plus two helpers that pick shapes out of the
 * packed bubble group. animateOutEntries and animateInEntries first play an animation set whose
 * listener changes the data, registers a Runnable on the packed bubble data wrapper and asks the
 * plot to update; that Runnable then plays the next set. hideEntries and showEntries change the
 * data, register ShowShapesRunnable or ShowEntriesRunnable and update at once, and their
 * runnables' listeners play a fade-in or shape animation afterwards. Each chain ends by notifying
 * the chart action listener, if one is set.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;

import chart.view.PlotChartView;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.PlainShapeGroup;
import com.zoho.charts.shape.StyledShape;

import java.util.ArrayList;
import java.util.List;

public abstract class PackedBubbleAnimations {
    public static void hideEntries(final PlotChartView plot, final List<DataSet2> entries, final long duration) {
        // Shapes are copied into a new list before updatePlot, so the runnable gets the pre-update
        // shapes; with no packed bubble group the list stays empty.
        final List<ChartShape> shapes = new ArrayList<>();
        PlainShapeGroup group = (PlainShapeGroup) plot.getPlotObjects().get(PlotChartView.PlotType.PACKED_BUBBLE);
        if (group != null)
            shapes.addAll(group.getShapeList().getShapes());
        for (DataSet2 dataset : entries) {
            // Icons are turned on for the given data sets here, while HideEntriesListener turns
            // them off.
            dataset.setDrawIcons(true);
        }
        double minX = plot.getXAxis().getMinimum();
        double maxX = plot.getXAxis().getMaximum();
        // When called back, ShowShapesRunnable passes these data sets to
        // BubbleAnimators.removeShapes, and its end listener reports them through onEntryAdded.
        Runnable execRunnable = new ShowShapesRunnable(plot, shapes, duration, minX, maxX, entries);
        plot.getPackedBubbleDataWrapper().setCallback(execRunnable);
        plot.updatePlot(false);
    }

    public static void showEntries(final PlotChartView plot, final List<DataEntry2> entries, final long duration) {
        for (DataEntry2 dataEntry : entries) {
            // Entries are flagged selected before the update; RestoreEntriesListener clears the
            // same flag after its first set.
            dataEntry.selected = true;
        }
        final List<ChartShape> shapes = new ArrayList<>();
        PlainShapeGroup group = (PlainShapeGroup) plot.getPlotObjects().get(PlotChartView.PlotType.PACKED_BUBBLE);
        if (group != null)
            shapes.addAll(group.getShapeList().getShapes());
        double minX = plot.getXAxis().getMinimum();
        double maxX = plot.getXAxis().getMaximum();
        Runnable execRunnable = new ShowEntriesRunnable(plot, shapes, duration, minX, maxX, entries);
        plot.getPackedBubbleDataWrapper().setCallback(execRunnable);
        plot.updatePlot(false);
    }

    /**
     * Starts the hide chain with a data set fade-out and a redraw animator for half the duration;
     * HideEntriesListener then triggers the update and the second half.
     */
    public static void animateOutEntries(final PlotChartView plot, final List<DataSet2> entries, final long duration) {
        AnimatorSet entrySet = new AnimatorSet();
        List<Animator> set = new ArrayList<>();
        set.addAll(BubbleAnimators.createDatasetFadeOut(plot, entries, PlotChartView.PlotType.PACKED_BUBBLE));
        Animator redrawAnimator = ChartAnimationUtils.createRedrawAnimator(plot);
        set.add(redrawAnimator);
        entrySet.playTogether(set);
        HideEntriesListener listener = new HideEntriesListener(plot, entries, duration);
        entrySet.addListener(listener);
        long mDuration = duration / 2;
        entrySet.setDuration(mDuration);
        entrySet.start();
    }

    /**
     * Starts the restore chain for single entries. The entries reach createFadeOutAnimations
     * through a raw List cast. RestoreEntriesListener then clears their selection and runs the
     * second half.
     */
    public static void animateInEntries(final PlotChartView plot, final List<DataEntry2> entries, long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animations = new ArrayList<>();
        animations.addAll(BubbleAnimators.createFadeOutAnimations(plot, (List) entries, PlotChartView.PlotType.PACKED_BUBBLE));
        animations.add(ChartAnimationUtils.createRedrawAnimator(plot));
        animatorSet.playTogether(animations);
        animatorSet.setDuration(duration / 2);
        RestoreEntriesListener endListener = new RestoreEntriesListener(plot, entries, duration);
        animatorSet.addListener(endListener);
        animatorSet.start();
    }

    /**
     * Returns, in the group's order, the shapes whose data entry belongs to any of the given data
     * sets. For shapes of entries a, b and c and one data set containing b, only b's shape is
     * returned. Every shape must be a StyledShape holding a DataEntry2, or the casts throw
     * ClassCastException. A null group, shape list or shapes, or null entries, gives a new empty
     * list.
     */
    static List<ChartShape> getShapesMatchingEntries(PlainShapeGroup group, List<DataSet2> entries) {
        if (group != null && group.getShapeList() != null && group.getShapeList().getShapes() != null) {
            List<ChartShape> shapes = group.getShapeList().getShapes();
            List<ChartShape> matchingShapes = new ArrayList<>();
            if (entries == null)
                return matchingShapes;
            for (ChartShape shape : shapes) {
                StyledShape styledShape = (StyledShape) shape;
                DataEntry2 data = (DataEntry2) styledShape.getData();
                boolean match = false;
                // The loop keeps scanning after a match, but a shape is still added once however
                // many data sets contain its entry.
                for (DataSet2 entry : entries) {
                    if (entry.containsEntry(data)) {
                        match = true;
                    }
                }
                if (match) {
                    matchingShapes.add(shape);
                }
            }

            return matchingShapes;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns the group's shapes whose data entry is in the given list, tested with List.contains
     * and so with equals; the same casts apply as above. When the group holds no shapes, the
     * group's own empty list is returned rather than a new one.
     */
    static List<ChartShape> getShapesForData(PlainShapeGroup group, List<DataEntry2> data) {
        if (group != null && group.getShapeList() != null && group.getShapeList().getShapes() != null) {
            List<ChartShape> shapes = group.getShapeList().getShapes();
            List<ChartShape> matchingShapes = new ArrayList<>();
            if (shapes.isEmpty())
                return shapes;
            for (ChartShape shape : shapes) {
                StyledShape styledShape = (StyledShape) shape;
                if (data.contains((DataEntry2) styledShape.getData())) {
                    matchingShapes.add(shape);
                }
            }
            return matchingShapes;
        } else {
            return new ArrayList<>();
        }
    }
}
