/*
 * Builds and shows a short-lived text label in a PopupWindow that grows in, stays for a while,
 * then shrinks out and dismisses itself. showTooltip is the only public entry. It builds the label
 * view from a PopupLabelConfig, places the window at the config's gravity and x/y, then hands the
 * view and window to the animation chain. The chain runs the expansion, waits displayDuration,
 * then shrinks, and the end of the shrink dismisses the window. With the default config the label
 * is visible for about 250 + 2000 + 250 = 2500 ms.
 */
package com.zoho.crm.besttimeanalytics.ui.commons

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import kotlin.math.roundToInt

/**
 * Wraps a single TextView in a padded, centred LinearLayout whose background is the rounded,
 * bordered drawable built from the same config.
 */
private fun getPopupLabel(context: Context, config: PopupLabelConfig): View {
    val container = LinearLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        gravity = Gravity.CENTER
        setBackgroundColor(config.backgroundColor)
        // Sets a GradientDrawable that carries the fill colour together with the configured corner
        // radius and stroke.
        background = getRoundEdgeBackground(config)
        // 8dp converted to pixels
        val padding = (8 * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt()
        setPadding(padding, padding, padding, padding)
    }

    val valueTextView = TextView(context).apply {
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        text = config.text
        setTextColor(config.textColor)
        textSize = config.textSize
        typeface = config.typeface
    }
    container.addView(valueTextView)
    return container
}

/**
 * cornerRadius and borderSize are pixel values, and the default borderSize of 0 draws no visible
 * stroke.
 */
private fun getRoundEdgeBackground(config: PopupLabelConfig): Drawable {
    val drawable = GradientDrawable()
    drawable.cornerRadius = config.cornerRadius
    drawable.setColor(config.backgroundColor)
    drawable.setStroke(config.borderSize, config.borderColor)
    return drawable
}

/**
 * Links the two animations: the end of the expansion schedules the shrink displayDuration
 * milliseconds later through the label view, and the end of the shrink dismisses the popup.
 */
private fun setAnimationListeners(
    tooltipView: View,
    popupWindow: PopupWindow,
    config: PopupLabelConfig,
    expandAnimation: Animation,
    shrinkAnimation: Animation
) {
    expandAnimation.duration = config.expandDuration
    shrinkAnimation.duration = config.shrinkDuration
    expandAnimation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationRepeat(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            tooltipView.postDelayed({
                tooltipView.startAnimation(shrinkAnimation)
            }, config.displayDuration)
        }
    })
    shrinkAnimation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationRepeat(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            // This is the only dismiss in this file, so the window stays open for as long as the
            // animation chain runs.
            popupWindow.dismiss()
        }
    })
}

private fun startAnimations(tooltipView: View, popupWindow: PopupWindow, config: PopupLabelConfig) {
    val expandAnimation = createExpandAnimation()
    val shrinkAnimation = createShrinkAnimation()
    tooltipView.startAnimation(expandAnimation)
    setAnimationListeners(tooltipView, popupWindow, config, expandAnimation, shrinkAnimation)
}

private fun createExpandAnimation(): Animation {
    // Scales from 10% to full size about the view's centre, so the label seems to pop out of its
    // midpoint.
    return ScaleAnimation(
        0.1f, 1.0f, 0.1f, 1.0f,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
    )
}

private fun createShrinkAnimation(): Animation {
    // Mirrors the expansion but ends at 10% rather than zero; the dismiss on its end removes the
    // window, so the shrunken label does not stay on screen.
    return ScaleAnimation(
        1.0f, 0.1f, 1.0f, 0.1f,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
    )
}

fun showTooltip(anchorView: View, config: PopupLabelConfig) {
    val context = anchorView.context
    val popupLabel = getPopupLabel(context, config)
    // The window uses wrap content, so its size follows the label's text and padding.
    val popupWindow = PopupWindow(popupLabel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    // anchorView only supplies the window token here; the position comes from gravity plus x/y,
    // which with the default Gravity.NO_GRAVITY are offsets from the top-left.
    popupWindow.showAtLocation(anchorView, config.gravity, config.xPosition, config.yPosition)
    startAnimations(popupLabel, popupWindow, config)
}
