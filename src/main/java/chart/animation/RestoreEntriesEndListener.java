/*
 * Final listener of the restore chain started by PackedBubbleAnimations.animateInEntries. It turns
 * touch off while the second set plays. It then turns touch back on and reports the entries
 * through onEntryDeleted with false.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RestoreEntriesEndListener extends AnimatorListenerAdapter {
    private final RestoreEntriesRunnable runnable;

    RestoreEntriesEndListener(final RestoreEntriesRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        super.onAnimationStart(animation);
        runnable.listener.plot.setTouchEnabled(false);
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        runnable.listener.plot.setTouchEnabled(true);
        // The entries go in the second argument here, while the hide chain passes data sets in the
        // third.
        if (runnable.listener.plot.getChartActionListener() != null)
            runnable.listener.plot.getChartActionListener().onEntryDeleted(runnable.listener.plot, runnable.listener.shapes, null, false);
    }

}
