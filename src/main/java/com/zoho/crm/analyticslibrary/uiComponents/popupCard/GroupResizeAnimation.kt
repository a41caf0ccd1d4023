/*
 * Animates the heights of a group of views together. Each view grows from its height at
 * construction time by targetHeight pixels, and only the third view in the list also gets
 * extraShadowSize. Heights are linearly interpolated on each frame.
 */
package com.zoho.crm.analyticslibrary.uiComponents.popupCard

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

internal class GroupResizeAnimation(
    var views: List<View>,
    private val targetHeight: Int,
    extraShadowSize: Int = 0,
) : Animation() {
    private val startHeights: List<Int>
    private val targetHeights: List<Int>

    init {
        startHeights = views.map { it.height }
        targetHeights = views.map { view ->
            view.height + targetHeight + if (views.indexOf(view) == 2) extraShadowSize else 0
        }
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        for ((index, view) in views.withIndex()) {
            // Example: a start height of 100, a targetHeight of 40 and an interpolatedTime of 0.5
            // give 100 + 40 * 0.5 = 120.
            val newHeight =
                (startHeights[index] + (targetHeights[index] - startHeights[index]) * interpolatedTime).toInt()
            // Heights of 2 px or less are not applied, so the view keeps its previous height for
            // that frame.
            if (newHeight > 2) {
                view.layoutParams.height = newHeight
                view.requestLayout()
            }
        }
    }

    override fun willChangeBounds(): Boolean {
        return true
    }

}
