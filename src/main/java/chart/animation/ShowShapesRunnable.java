/*
 * Second step of the hideEntries chain, registered as the packed bubble data wrapper's callback.
 * It plays a combined animation over the pre-update shape snapshot and axis range with a redraw
 * animator. Before starting, it passes the data sets to BubbleAnimators.removeShapes with false,
 * and it attaches ShowShapesListener for the next set. The plot, duration and data sets are
 * package-visible for the listeners that follow.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;

import chart.view.PlotChartView;

import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.shape.ChartShape;

import java.util.ArrayList;
import java.util.List;

final class ShowShapesRunnable implements Runnable {
    final PlotChartView plot;
    private final List<ChartShape> shapes;
    final long duration;
    private final double minimum;
    private final double maximum;
    final List<DataSet2> entries;

    ShowShapesRunnable(final PlotChartView plot, final List<ChartShape> shapes, final long duration, final double minimum, final double maximum, final List<DataSet2> entries) {
        this.plot = plot;
        this.shapes = shapes;
        this.duration = duration;
        this.minimum = minimum;
        this.maximum = maximum;
        this.entries = entries;
    }

    @Override
    public void run() {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animations = new ArrayList<>();
        animations.addAll(BubbleAnimators.createCombinedAnimation(plot, shapes, duration / 2, PlotChartView.PlotType.PACKED_BUBBLE, minimum, maximum));
        Animator redrawAnimator = ChartAnimationUtils.createRedrawAnimator(plot);
        animations.add(redrawAnimator);
        animatorSet.playTogether(animations);
        // For a total of 800 ms, this set runs 400 ms and the fade-in set another 400 ms.
        animatorSet.setDuration(duration / 2);
        // Called after the animators are built from the snapshot and before the set starts.
        BubbleAnimators.removeShapes(plot, entries, PlotChartView.PlotType.PACKED_BUBBLE, false);
        ShowShapesListener listener = new ShowShapesListener(this);
        animatorSet.addListener(listener);
        animatorSet.start();
    }
}
