/*
 * Runs after ShowEntriesRunnable's combined animation and plays the last set of the showEntries
 * chain. When it ends, it picks the packed bubble shapes whose data is among the runnable's
 * entries and builds BubbleAnimators.createShapeAnimations for them together with a redraw
 * animator. It plays that set for half the duration and hands off to ShowEntriesEndListener.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import chart.view.PlotChartView;

import com.zoho.charts.shape.PlainShapeGroup;

import java.util.ArrayList;
import java.util.List;

class ShowEntriesListener extends AnimatorListenerAdapter {
    final ShowEntriesRunnable runnable;

    ShowEntriesListener(final ShowEntriesRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        super.onAnimationStart(animation);
        runnable.plot.setTouchEnabled(false);
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        super.onAnimationEnd(animation);
        runnable.plot.setTouchEnabled(true);
        AnimatorSet redrawAnimatorSet = new AnimatorSet();
        List<Animator> redrawAnimations = new ArrayList<>();
        // The shapes are looked up in the group when this set ends, not taken from the runnable's
        // pre-update snapshot; a missing group yields an empty list.
        redrawAnimations.addAll(BubbleAnimators.createShapeAnimations(runnable.plot, PackedBubbleAnimations.getShapesForData((PlainShapeGroup) runnable.plot.getPlotObjects().get(PlotChartView.PlotType.PACKED_BUBBLE), runnable.entries), PlotChartView.PlotType.PACKED_BUBBLE));
        Animator redrawAnimator = ChartAnimationUtils.createRedrawAnimator(runnable.plot);
        redrawAnimations.add(redrawAnimator);
        redrawAnimatorSet.playTogether(redrawAnimations);
        redrawAnimatorSet.setDuration(runnable.duration / 2);
        redrawAnimatorSet.addListener(new ShowEntriesEndListener(ShowEntriesListener.this));
        redrawAnimatorSet.start();
    }
}
