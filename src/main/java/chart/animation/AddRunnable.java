/*
 * Carries the snapshot taken by SankeyAnimationHelper.animateAddSankeyEntries before relayout.
 * When run, it animates links and nodes from those old shapes to the new layout over half of the
 * duration, together with a redraw animator, and attaches AddEndListener to start the fade-in
 * afterwards.
 */
package chart.animation;

import android.animation.AnimatorSet;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.RectShape2;
import chart.view.PlotChartView;

import java.util.List;
import java.util.Set;

final class AddRunnable implements Runnable {
    final PlotChartView plotView;
    final List<ChartShape> oldShapes;
    final List<RectShape2> oldNodes;
    final long duration;
    final List<DataEntry2> entries;
    final Set<String> entrySet;

    AddRunnable(PlotChartView plotView, List<ChartShape> oldShapes, List<RectShape2> oldNodes, long duration, List<DataEntry2> entries, Set<String> entrySet) {
        this.plotView = plotView;
        this.oldShapes = oldShapes;
        this.oldNodes = oldNodes;
        this.duration = duration;
        this.entries = entries;
        this.entrySet = entrySet;
    }

    @Override
    public void run() {
        AnimatorSet moveAnimatorSet = SankeyAnimationHelper.createSankeyAnimatorSet(plotView, oldShapes, oldNodes);
        moveAnimatorSet.playTogether(ChartAnimationUtils.createRedrawAnimator(plotView));
        moveAnimatorSet.setDuration(duration / 2);
        // New links and new-only nodes are disabled, not removed, so they stay hidden while the
        // other shapes move; the fade-in enables them again when it starts.
        SankeyAnimationHelper.removeOrDisableEntries(plotView, entries, entrySet, false);
        moveAnimatorSet.addListener(new AddEndListener(this));
        moveAnimatorSet.start();
    }
}
