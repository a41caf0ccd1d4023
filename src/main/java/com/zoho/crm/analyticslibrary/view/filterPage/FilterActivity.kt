package com.zoho.crm.analyticslibrary.view.filterPage

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

fun collapse(v: View) {
    // The height is read once before animating; an unmeasured view gives 0, so nothing shrinks.
    val initialHeight = v.measuredHeight
    val animation: Animation = object : Animation() {
        override fun willChangeBounds(): Boolean {
            return true
        }

        protected override fun applyTransformation(
            interpolatedTime: Float,
            t: Transformation
        ) {
            // On the last frame the view becomes GONE; its layout height keeps the last shrunk
            // value.
            if (interpolatedTime == 1f) {
                v.visibility = View.GONE
            } else {
                v.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                v.requestLayout()
            }
        }
    }
    animation.interpolator = EasingInterpolator()
    animation.duration = 500
    v.startAnimation(animation)
}

fun expand(v: View) {
    // Zero specs are UNSPECIFIED, so targetHeight is the view's unconstrained natural height.
    v.measure(0, 0)
    val targetHeight = v.measuredHeight

    v.layoutParams.height = 1
    v.visibility = View.VISIBLE
    val animation: Animation = object : Animation() {
        override fun willChangeBounds(): Boolean {
            return true
        }

        protected override fun applyTransformation(
            interpolatedTime: Float,
            t: Transformation
        ) {
            // The last frame sets WRAP_CONTENT so later content changes still resize the view;
            // before that, 0.5 of 200 px gives 100 px.
            v.layoutParams.height =
                if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (targetHeight * interpolatedTime).toInt()
            v.requestLayout()
        }
    }

    animation.interpolator = EasingInterpolator()
    animation.duration = 500
    v.startAnimation(animation)
}
