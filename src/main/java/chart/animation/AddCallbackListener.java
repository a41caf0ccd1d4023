/*
 * Ends the add sequence: when the fade-in started by AddEndListener finishes, touch on the chart
 * is enabled again and any registered action listener receives onEntryAdded with the entries,
 * which it reaches through AddEndListener's AddRunnable.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import chart.view.ChartView;

class AddCallbackListener extends AnimatorListenerAdapter {
    final AddEndListener addEndListener;

    AddCallbackListener(AddEndListener addEndListener) {
        this.addEndListener = addEndListener;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        addEndListener.addRunnable.plotView.setTouchEnabled(true);
        if (addEndListener.addRunnable.plotView.getChartActionListener() != null) {
            ChartView.ChartActionListener chartActionListener = addEndListener.addRunnable.plotView.getChartActionListener();
            chartActionListener.onEntryAdded(addEndListener.addRunnable.plotView, addEndListener.addRunnable.entries, null, false);
        }
    }
}
