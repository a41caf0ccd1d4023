/*
 * Ends the first, fade-out half of the hide chain and starts the second half. When the fade-out
 * set finishes, it passes the data sets to BubbleAnimators.removeShapes and turns off their icons.
 * It then snapshots the current packed bubble shapes and x-axis range, and registers a
 * HideEntriesRunnable as the data wrapper's callback before asking the plot to update. The plot,
 * data sets and total duration are package-visible because HideEntriesRunnable and
 * HideEntriesEndListener read them through this object.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import chart.view.PlotChartView;

import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.PlainShapeGroup;

import java.util.ArrayList;
import java.util.List;

final class HideEntriesListener extends AnimatorListenerAdapter {
    final PlotChartView plot;
    final List<DataSet2> shapes;
    final long duration;

    HideEntriesListener(final PlotChartView plot, final List<DataSet2> shapes, final long duration) {
        this.plot = plot;
        this.shapes = shapes;
        this.duration = duration;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        super.onAnimationStart(animation);
        // Touch stays off while the fade-out set plays; onAnimationEnd turns it back on.
        plot.setTouchEnabled(false);
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        super.onAnimationEnd(animation);
        // Touch is on again here until the second set starts, when HideEntriesEndListener turns it
        // off.
        plot.setTouchEnabled(true);
        BubbleAnimators.removeShapes(plot, shapes, PlotChartView.PlotType.PACKED_BUBBLE, true);
        for (DataSet2 dataSet : shapes) {
            dataSet.setDrawIcons(false);
        }
        // A fresh list filled before updatePlot, so the runnable receives the shapes present
        // before the update; with no packed bubble group it is empty.
        List<ChartShape> shapesForAnimation = new ArrayList<>();
        PlainShapeGroup group = (PlainShapeGroup) plot.getPlotObjects().get(PlotChartView.PlotType.PACKED_BUBBLE);
        if (group != null)
            shapesForAnimation.addAll(group.getShapeList().getShapes());
        // The axis bounds are read before updatePlot, so the runnable receives the range in effect
        // before the update.
        double minX = plot.getXAxis().getMinimum();
        double maxX = plot.getXAxis().getMaximum();
        Runnable execRunnble = new HideEntriesRunnable(this, shapesForAnimation, minX, maxX);
        // The callback is set before updatePlot(false) is called; the second half starts when the
        // wrapper runs it.
        plot.getPackedBubbleDataWrapper().setCallback(execRunnble);
        plot.updatePlot(false);
    }
}
