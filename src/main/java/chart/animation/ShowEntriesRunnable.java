/*
 * Second step of the showEntries chain, registered as the packed bubble data wrapper's callback.
 * It builds a combined animation over the pre-update shape snapshot and axis range, plus a redraw
 * animator. It passes the entries to BubbleAnimators.removeMatchingShapes with false, then starts
 * the set with ShowEntriesListener attached. The plot, duration and entries are package-visible
 * because the listeners that follow read them.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;

import chart.view.PlotChartView;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.shape.ChartShape;

import java.util.ArrayList;
import java.util.List;

final class ShowEntriesRunnable implements Runnable {
    final PlotChartView plot;
    private final List<ChartShape> shapes;
    final long duration;
    private final double minimum;
    private final double maximum;
    final List<DataEntry2> entries;

    ShowEntriesRunnable(final PlotChartView plot, final List<ChartShape> shapes, final long duration, final double minimum, final double maximum, final List<DataEntry2> entries) {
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
        animatorSet.setDuration(duration / 2);
        // This call comes after the animators are built from the snapshot and before the set
        // starts.
        BubbleAnimators.removeMatchingShapes(plot, entries, PlotChartView.PlotType.PACKED_BUBBLE, false);
        ShowEntriesListener listener = new ShowEntriesListener(this);
        animatorSet.addListener(listener);
        animatorSet.start();
    }
}
