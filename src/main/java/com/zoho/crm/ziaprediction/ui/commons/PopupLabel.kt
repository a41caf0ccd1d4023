/*
 * Shows a short-lived text label in a PopupWindow and animates it in and out. showTooltip builds a
 * padded LinearLayout holding a styled TextView and dismisses any label already held in the
 * file-level popupWindow. It then shows the new window at the configured gravity and offsets and
 * starts a scale-up animation. When the expand ends, a delayed post starts the shrink after
 * displayDuration, and the end of the shrink dismisses the window. Showing a new label therefore
 * replaces the previous one.
 */
package com.zoho.crm.ziaprediction.ui.commons

import android.content.res.Resources
import android.graphics.Typeface
import android.content.Context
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
 * Shared by every showTooltip call; it is lateinit, so it must be checked with isInitialized
 * before its first use.
 */
lateinit var popupWindow: PopupWindow

// Create an expand animation
private fun createExpandAnimation(): Animation {
    return ScaleAnimation(
        0.1f, 1.0f, // X axis scaling from 0.1 to 1.0
        0.1f, 1.0f, // Y axis scaling from 0.1 to 1.0
        Animation.RELATIVE_TO_SELF, 0.5f, // X axis pivot at center
        Animation.RELATIVE_TO_SELF, 0.5f  // Y axis pivot at center
    )
}

// Create a shrink animation
private fun createShrinkAnimation(): Animation {
    return ScaleAnimation(
        1.0f, 0.1f, // X axis scaling from 1.0 to 0.1
        1.0f, 0.1f, // Y axis scaling from 1.0 to 0.1
        Animation.RELATIVE_TO_SELF, 0.5f, // X axis pivot at center
        Animation.RELATIVE_TO_SELF, 0.5f  // Y axis pivot at center
    )
}

/**
 * The padding converts 8 dp to pixels from the system densityDpi over the 160 baseline, so a
 * density of 480 gives 8 × 3 = 24 px on each side. The textSize property setter takes sp units.
 */
private fun getPopupLabel(context: Context, text: String, backgroundColor: Int, textColor: Int, typeface: Typeface, textSize: Float): View {
    val layout = LinearLayout(context)
    layout.layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    layout.gravity = Gravity.CENTER
    layout.setBackgroundColor(backgroundColor)
    layout.setPadding(
        (8f * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt(),
        (8f * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt(),
        (8f * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt(),
        (8f * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt()
    )

    val textView = TextView(context)

    textView.layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    textView.text = text
    textView.setTextColor(textColor)
    textView.typeface = typeface
    textView.textSize = textSize
    layout.addView(textView)

    return layout
}

private fun setAnimationListeners(
    tooltipView: View,
    popupWindow: PopupWindow,
    config: PopupLabelConfig,
    expandAnimation: Animation,
    shrinkAnimation: Animation
) {
    // The listeners chain the steps: expand, wait, shrink, then dismiss.
    expandAnimation.duration = config.expandDuration
    shrinkAnimation.duration = config.shrinkDuration

    expandAnimation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}

        override fun onAnimationEnd(animation: Animation) {
            // Posting to the tooltip view runs the shrink on the UI thread displayDuration
            // milliseconds after the expand finishes.
            tooltipView.postDelayed({
                tooltipView.startAnimation(shrinkAnimation)
            }, config.displayDuration)
        }

        override fun onAnimationRepeat(animation: Animation) {}
    })

    shrinkAnimation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}

        override fun onAnimationEnd(animation: Animation) {
            // Dismissing here fires the dismiss listener set in showTooltip.
            popupWindow.dismiss()
        }

        override fun onAnimationRepeat(animation: Animation) {}
    })
}

fun showTooltip(anchorView: View, config: PopupLabelConfig) {
    val context = anchorView.context
    val tooltipView = getPopupLabel(context, config.text, config.backgroundColor, config.textColor, config.typeface, config.textSize)

    // Reading an uninitialized lateinit property throws, hence the check.
    if (::popupWindow.isInitialized) {
        popupWindow.dismiss()
    }
    val window = PopupWindow(tooltipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    // The identity check stops a dismissal of an older window from resetting the reference once it
    // points at a newer window. For example, if label A is replaced by label B and A is dismissed
    // later, popupWindow still holds B.
    window.setOnDismissListener { if (popupWindow === window) popupWindow = PopupWindow() }
    popupWindow = window

    // The anchor view only supplies the window to attach to. The position comes from gravity plus
    // the x and y offsets.
    popupWindow.showAtLocation(anchorView, config.gravity, config.xPosition, config.yPosition)
    startAnimations(tooltipView, popupWindow, config)
}

private fun startAnimations(tooltipView: View, popupWindow: PopupWindow, config: PopupLabelConfig) {
    val expandAnimation = createExpandAnimation()
    val shrinkAnimation = createShrinkAnimation()

    tooltipView.startAnimation(expandAnimation)
    // The listeners are attached in the same call as startAnimation, before the animation has run
    // any frames.
    setAnimationListeners(tooltipView, popupWindow, config, expandAnimation, shrinkAnimation)
}
