/*
 * Final stage of removing entries: after RemoveRunnable's move animation ends, enables touch on
 * the chart again and, if an action listener is set, reports the removed entries through
 * onEntryDeleted, reaching the view and list via RemoveEndListener.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import chart.view.ChartView;

class DeleteCallbackListener extends AnimatorListenerAdapter {
    final RemoveRunnable removeRunnable;

    DeleteCallbackListener(RemoveRunnable removeRunnable) {
        this.removeRunnable = removeRunnable;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        removeRunnable.removeEndListener.plotView.setTouchEnabled(true);
        if (removeRunnable.removeEndListener.plotView.getChartActionListener() != null) {
            ChartView.ChartActionListener chartActionListener = removeRunnable.removeEndListener.plotView.getChartActionListener();
            chartActionListener.onEntryDeleted(removeRunnable.removeEndListener.plotView, removeRunnable.removeEndListener.entries, null, false);
        }
    }
}
