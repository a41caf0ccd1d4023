/*
 * Runs when the move animation from AddRunnable ends, and fades in the added links and new nodes
 * over the other half of the duration, with AddCallbackListener attached to finish the sequence.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

class AddEndListener extends AnimatorListenerAdapter {
    final AddRunnable addRunnable;

    AddEndListener(AddRunnable addRunnable) {
        this.addRunnable = addRunnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        ValueAnimator fadeInAnimator = SankeyAnimationHelper.createFadeInAnimator(addRunnable.plotView, addRunnable.entries, addRunnable.entrySet);
        fadeInAnimator.setDuration(addRunnable.duration / 2);
        fadeInAnimator.addListener(new AddCallbackListener(this));
        fadeInAnimator.start();
    }
}
