/*
 * Last listener of the chain started by PackedBubbleAnimations.hideEntries. Touch is off while the
 * fade-in set plays. When the set ends, touch comes back on and the data sets are reported through
 * onEntryAdded.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ShowShapesEndListener extends AnimatorListenerAdapter {
    private final ShowShapesListener listener;

    ShowShapesEndListener(final ShowShapesListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        super.onAnimationStart(animation);
        listener.runnable.plot.setTouchEnabled(false);
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        super.onAnimationEnd(animation);
        listener.runnable.plot.setTouchEnabled(true);
        // The data sets go in the third argument, with true; no call is made without a chart
        // action listener.
        if (listener.runnable.plot.getChartActionListener() != null)
            listener.runnable.plot.getChartActionListener().onEntryAdded(listener.runnable.plot, null, listener.runnable.entries, true);
    }
}
