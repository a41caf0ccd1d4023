/*
 * Runs rotations of one view in sequence: a new animator is either queued behind the running one
 * or replaces it outright. Two listeners on each animator drive the shared state. One sets
 * isAnimating on start and end, and the other starts the next queued animator when one ends.
 */
package com.zoho.crm.charts.commons

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import java.util.ArrayDeque

internal class AnimationHelper(private val view: View) {
    private val pendingAnimation: ArrayDeque<Animator> by lazy { ArrayDeque() }
    private var isAnimating: Boolean = false
    private var currentAnimator: Animator? = null

    private val animationListener = object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            isAnimating = true
        }

        override fun onAnimationEnd(animation: Animator) {
            isAnimating = false
        }
    }

    /**
     * Queued animators are added at the tail and popped from the head, so three rotations
     * requested while one runs play in the order they were added.
     */
    private fun add(animator: Animator, addToStack: Boolean = true) {
        animator.addListener(animationListener)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {
                notifyAnimationCompleted()
            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationRepeat(animator: Animator) {

            }

        })

        if (isAnimating) {
            if (addToStack) {
                pendingAnimation.add(animator)
            } else {
                pendingAnimation.clear()
                currentAnimator?.cancel()
                currentAnimator = animator
                animator.start()
            }
        } else {
            // When idle, a current animator that has not started yet is cancelled before
            // currentAnimator is overwritten.
            if (currentAnimator?.isStarted == false) {
                currentAnimator?.cancel()
            }

            currentAnimator = animator
            currentAnimator?.start()
        }
    }

    private fun notifyAnimationCompleted() {
        if (pendingAnimation.isNotEmpty()) {
            currentAnimator = pendingAnimation.pop()
            currentAnimator?.start()
        } else {
            currentAnimator = null
            isAnimating = false
        }
    }

    /**
     * Passing executeImmediately as true skips the queue: pending rotations are dropped and the
     * running one is cancelled before this one starts.
     */
    fun rotate(from: Float, to: Float, executeImmediately: Boolean = false) {
        val rotate = ObjectAnimator.ofFloat(view, "rotation", from, to)
        add(rotate, !executeImmediately)
    }
}
