/*
 * Ends the first half of the restore chain for single entries and starts the second half. When the
 * first set finishes, it passes the entries to BubbleAnimators.removeMatchingShapes and clears
 * their selected flag. It then snapshots the packed bubble shapes and x-axis range, and registers
 * a RestoreEntriesRunnable as the data wrapper's callback before updating the plot.
 * RestoreEntriesRunnable and RestoreEntriesEndListener read its package-visible fields.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import chart.view.PlotChartView;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.PlainShapeGroup;

import java.util.ArrayList;
import java.util.List;

final class RestoreEntriesListener extends AnimatorListenerAdapter {
    final PlotChartView plot;
    final List<DataEntry2> shapes;
    final long duration;

    RestoreEntriesListener(final PlotChartView plot, final List<DataEntry2> shapes, final long duration) {
        this.plot = plot;
        this.shapes = shapes;
        this.duration = duration;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        super.onAnimationStart(animation);
        plot.setTouchEnabled(false);
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        super.onAnimationEnd(animation);
        plot.setTouchEnabled(true);
        BubbleAnimators.removeMatchingShapes(plot, shapes, PlotChartView.PlotType.PACKED_BUBBLE, true);
        for (DataEntry2 dataEntry : shapes) {
            // Clearing selected undoes the flag set by PackedBubbleAnimations.showEntries.
            dataEntry.selected = false;
        }
        // A fresh copy made before updatePlot, so the runnable receives the shapes as they were
        // before the update.
        List<ChartShape> shapesForAnimation = new ArrayList<>();
        PlainShapeGroup group = (PlainShapeGroup) plot.getPlotObjects().get(PlotChartView.PlotType.PACKED_BUBBLE);
        if (group != null)
            shapesForAnimation.addAll(group.getShapeList().getShapes());
        double minX = plot.getXAxis().getMinimum();
        double maxX = plot.getXAxis().getMaximum();
        Runnable execRunnable = new RestoreEntriesRunnable(this, shapesForAnimation, minX, maxX);
        // The callback must be in place before updatePlot(false); the second half begins when the
        // wrapper runs it.
        plot.getPackedBubbleDataWrapper().setCallback(execRunnable);
        plot.updatePlot(false);
    }
}
