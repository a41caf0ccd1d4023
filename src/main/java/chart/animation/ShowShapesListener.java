/*
 * Runs after ShowShapesRunnable's combined animation and plays the last set of the hideEntries
 * chain. When it ends, it finds the packed bubble shapes whose entries belong to the runnable's
 * data sets and builds one BubbleAnimators.createFadeInAnimation for them. It plays that fade-in
 * with a redraw animator for half the duration and attaches ShowShapesEndListener.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import chart.view.PlotChartView;

import com.zoho.charts.shape.PlainShapeGroup;

import java.util.ArrayList;
import java.util.List;

class ShowShapesListener extends AnimatorListenerAdapter {
    final ShowShapesRunnable runnable;

    ShowShapesListener(final ShowShapesRunnable runnable) {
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
        // The group is read at this point, so the matched shapes are those present when the
        // previous set ends; a missing group gives an empty match list.
        redrawAnimations.add(BubbleAnimators.createFadeInAnimation(runnable.plot, runnable.entries, PackedBubbleAnimations.getShapesMatchingEntries((PlainShapeGroup) runnable.plot.getPlotObjects().get(PlotChartView.PlotType.PACKED_BUBBLE), runnable.entries), PlotChartView.PlotType.PACKED_BUBBLE));
        Animator redrawAnimator = ChartAnimationUtils.createRedrawAnimator(runnable.plot);
        redrawAnimations.add(redrawAnimator);
        redrawAnimatorSet.playTogether(redrawAnimations);
        redrawAnimatorSet.setDuration(runnable.duration / 2);
        redrawAnimatorSet.addListener(new ShowShapesEndListener(ShowShapesListener.this));
        redrawAnimatorSet.start();
    }
}
