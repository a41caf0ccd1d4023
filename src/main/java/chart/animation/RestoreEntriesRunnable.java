/*
 * Second half of the restore chain, run as the packed bubble data wrapper's callback. It plays
 * BubbleAnimators.createCombinedAnimation on the pre-update shape snapshot together with a redraw
 * animator, using the axis range captured by RestoreEntriesListener. It attaches
 * RestoreEntriesEndListener, which reaches the plot and entries through the listener field.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;

import chart.view.PlotChartView;

import com.zoho.charts.shape.ChartShape;

import java.util.ArrayList;
import java.util.List;

class RestoreEntriesRunnable implements Runnable {
    final RestoreEntriesListener listener;
    private final List<ChartShape> shapes;
    private final double minimum;
    private final double maximum;

    RestoreEntriesRunnable(final RestoreEntriesListener listener, final List<ChartShape> shapes, final double minimum, final double maximum) {
        this.listener = listener;
        this.shapes = shapes;
        this.minimum = minimum;
        this.maximum = maximum;
    }

    @Override
    public void run() {
        AnimatorSet redrawAnimatorSet = new AnimatorSet();
        List<Animator> animations = new ArrayList<>();
        animations.addAll(BubbleAnimators.createCombinedAnimation(listener.plot, shapes, listener.duration / 2, PlotChartView.PlotType.PACKED_BUBBLE, minimum, maximum));
        Animator redrawAnimator = ChartAnimationUtils.createRedrawAnimator(listener.plot);
        animations.add(redrawAnimator);
        redrawAnimatorSet.playTogether(animations);
        // Half of the total duration, matching the first set: a total of 1000 ms gives two halves
        // of 500 ms.
        redrawAnimatorSet.setDuration(listener.duration / 2);
        redrawAnimatorSet.addListener(new RestoreEntriesEndListener(RestoreEntriesRunnable.this));
        redrawAnimatorSet.start();
    }
}
