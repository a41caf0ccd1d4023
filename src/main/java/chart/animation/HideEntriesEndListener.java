/*
 * Final listener of the hide chain started by PackedBubbleAnimations.animateOutEntries. It turns
 * touch off while the second animation set plays. When that set ends, it turns touch back on and
 * reports the removed data sets.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class HideEntriesEndListener extends AnimatorListenerAdapter {
    private final HideEntriesRunnable runnable;

    HideEntriesEndListener(final HideEntriesRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        super.onAnimationStart(animation);
        runnable.listener.plot.setTouchEnabled(false);
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        super.onAnimationEnd(animation);
        runnable.listener.plot.setTouchEnabled(true);
        // The notification is skipped when no chart action listener is set. The data sets go in
        // the third argument, with true.
        if (runnable.listener.plot.getChartActionListener() != null)
            runnable.listener.plot.getChartActionListener().onEntryDeleted(runnable.listener.plot, null, runnable.listener.shapes, true);
    }
}
