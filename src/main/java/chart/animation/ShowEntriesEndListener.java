/*
 * Last listener of the chain started by PackedBubbleAnimations.showEntries. Touch is off while the
 * shape animation set plays. When the set ends, touch comes back on and the entries are reported
 * through onEntryAdded.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ShowEntriesEndListener extends AnimatorListenerAdapter {
    private final ShowEntriesListener listener;

    ShowEntriesEndListener(final ShowEntriesListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        super.onAnimationStart(animation);
        listener.runnable.plot.setTouchEnabled(false);
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        listener.runnable.plot.setTouchEnabled(true);
        // Skipped when no chart action listener is set; the entries go in the second argument,
        // with false.
        if (listener.runnable.plot.getChartActionListener() != null)
            listener.runnable.plot.getChartActionListener().onEntryAdded(listener.runnable.plot, listener.runnable.entries, null, false);
    }
}
