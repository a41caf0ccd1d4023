/*
 * Second half of the hide chain, run as the packed bubble data wrapper's callback. It plays
 * BubbleAnimators.createCombinedAnimation on the pre-update shape snapshot and axis range together
 * with a redraw animator. It then hands control to HideEntriesEndListener, which reaches the plot
 * and data sets through the listener field.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;

import chart.view.PlotChartView;

import com.zoho.charts.shape.ChartShape;

import java.util.ArrayList;
import java.util.List;

class HideEntriesRunnable implements Runnable {
    final HideEntriesListener listener;
    private final List<ChartShape> shapes;
    private final double minimum;
    private final double maximum;

    HideEntriesRunnable(final HideEntriesListener listener, final List<ChartShape> shapes, final double minimum, final double maximum) {
        this.listener = listener;
        this.shapes = shapes;
        this.minimum = minimum;
        this.maximum = maximum;
    }

    @Override
    public void run() {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animations = new ArrayList<>();
        animations.addAll(BubbleAnimators.createCombinedAnimation(listener.plot, shapes, listener.duration / 2, PlotChartView.PlotType.PACKED_BUBBLE, minimum, maximum));
        Animator redrawAnimator = ChartAnimationUtils.createRedrawAnimator(listener.plot);
        animations.add(redrawAnimator);
        animatorSet.playTogether(animations);
        // Each half gets half the total duration. For 600 ms, each set runs 300 ms; for 601 ms
        // each also runs 300 ms, because long division truncates.
        animatorSet.setDuration(listener.duration / 2);
        HideEntriesEndListener endListener = new HideEntriesEndListener(HideEntriesRunnable.this);
        animatorSet.addListener(endListener);
        animatorSet.start();
    }
}
