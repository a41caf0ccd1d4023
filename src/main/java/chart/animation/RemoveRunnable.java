/*
 * Third stage of removing entries: when run after relayout, animates the surviving links and nodes
 * from the snapshot taken in RemoveEndListener to their new places over half of the duration,
 * together with a redraw animator, then passes control to DeleteCallbackListener.
 */
package chart.animation;

import android.animation.AnimatorSet;

import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.RectShape2;

import java.util.List;

class RemoveRunnable implements Runnable {
    final RemoveEndListener removeEndListener;
    final List<ChartShape> oldShapes;
    final List<RectShape2> oldNodes;

    RemoveRunnable(RemoveEndListener removeEndListener, List<ChartShape> oldShapes, List<RectShape2> oldNodes) {
        this.removeEndListener = removeEndListener;
        this.oldShapes = oldShapes;
        this.oldNodes = oldNodes;
    }

    @Override
    public void run() {
        AnimatorSet moveAnimatorSet = SankeyAnimationHelper.createSankeyAnimatorSet(removeEndListener.plotView, oldShapes, oldNodes);
        moveAnimatorSet.playTogether(ChartAnimationUtils.createRedrawAnimator(removeEndListener.plotView));
        moveAnimatorSet.setDuration(removeEndListener.duration / 2);
        moveAnimatorSet.addListener(new DeleteCallbackListener(this));
        moveAnimatorSet.start();
    }
}
