/*
 * Maps animation progress onto a symmetric quintic ease-in-out curve.
 */
package com.zoho.crm.analyticslibrary.view.filterPage

import android.view.animation.Interpolator

internal class EasingInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float {
        // Example: input 0.25 gives 0.5 × 0.5^5 ≈ 0.0156, and input 0.75 gives ≈ 0.984.
        return if (2.0f * input < 1) 0.5f * Math.pow((2.0f * input).toDouble(), 5.0).toFloat() else 0.5f * (Math.pow(((input - 0.5f) * 2 - 1).toDouble(), 5.0) + 2).toFloat()
    }
}
