/*
 * Shows a short-lived text tooltip in a PopupWindow. showTooltipAsPopUp builds a rounded, padded
 * label from a PopupLabelConfig and shows it at the config's gravity and x/y offsets in the
 * anchor's window. It then scales the label up, holds it for displayDuration, scales it down and
 * dismisses the popup. With the defaults it is visible for about 3.3 seconds: 150ms expand, 3000ms
 * hold and 150ms shrink. Each call creates its own popup and animations, so overlapping calls show
 * separate tooltips.
 */
@file:JvmName("ToolTipKt")

package com.zoho.crm.analyticslibrary.uiComponents.tooltip

import android.content.Context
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

import com.zoho.crm.analyticslibrary.data.CommonUtils

fun showTooltipAsPopUp(anchorView: View, config: PopupLabelConfig) {
    val context = anchorView.context
    val tooltipView = getPopupLabel(context, config)
    val popupWindow =
        PopupWindow(tooltipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    // The anchor only supplies the window token; the position comes from gravity plus the offsets,
    // so gravity 0 with offsets 40 and 100 places the label at those pixel offsets from the
    // window's top-left.
    popupWindow.showAtLocation(anchorView, config.gravity, config.xPosition, config.yPosition)
    startAnimations(tooltipView, popupWindow, config)
}

private fun startAnimations(tooltipView: View, popupWindow: PopupWindow, config: PopupLabelConfig) {
    val expandAnimation = createExpandAnimation()
    val shrinkAnimation = createShrinkAnimation()
    tooltipView.startAnimation(expandAnimation)
    setAnimationListeners(tooltipView, popupWindow, config, expandAnimation, shrinkAnimation)
}

private fun setAnimationListeners(
    tooltipView: View,
    popupWindow: PopupWindow,
    config: PopupLabelConfig,
    expandAnimation: Animation,
    shrinkAnimation: Animation
) {
    // Durations come from the config here because the ScaleAnimation constructors set none.
    expandAnimation.duration = config.expandDuration
    shrinkAnimation.duration = config.shrinkDuration
    expandAnimation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            // The hold is timed from the end of the expand animation and posted on the label view,
            // not from when the popup appeared.
            tooltipView.postDelayed({
                tooltipView.startAnimation(shrinkAnimation)
            }, config.displayDuration)
        }

        override fun onAnimationRepeat(animation: Animation) {
        }
    })

    shrinkAnimation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            // This is the only place the popup is dismissed, so it stays open until the shrink
            // animation ends.
            popupWindow.dismiss()
        }

        override fun onAnimationRepeat(animation: Animation) {
        }
    })
}

private fun createExpandAnimation(): Animation {
    // Grows from 10% to full size about the view's center, since both pivots are 0.5 relative to
    // the view itself.
    return ScaleAnimation(
        0.1f, 1f, 0.1f, 1f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    )
}

private fun createShrinkAnimation(): Animation {
    // Reverse of the expand animation, ending at 10% about the same center before the popup
    // closes.
    return ScaleAnimation(
        1f, 0.1f, 1f, 0.1f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    )
}

private fun getPopupLabel(context: Context, config: PopupLabelConfig): View {
    val container = LinearLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        gravity = Gravity.CENTER
        background = createRoundEdgeBackground(config)
        // 8dp padding on every side, converted to pixels by CommonUtils.dpToPx.
        setPadding(
            CommonUtils.dpToPx(8),
            CommonUtils.dpToPx(8),
            CommonUtils.dpToPx(8),
            CommonUtils.dpToPx(8)
        )
    }
    val textView = TextView(context).apply {
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        text = config.text
        setTextColor(config.textColor)
        typeface = config.typeface
        // TextView.setTextSize(float) reads this value as sp, so the default 12f gives 12sp.
        textSize = config.textSize

    }
    container.addView(textView)
    return container
}

private fun createRoundEdgeBackground(config: PopupLabelConfig): Drawable {
    val drawable = GradientDrawable()
    // The corner radius and stroke width are raw pixels, not dp.
    drawable.cornerRadius = config.cornerRadius
    drawable.setColor(config.backgroundColor)
    // A borderColor of 0 is a fully transparent color int, so the default stroke cannot be seen.
    drawable.setStroke(config.borderSize, config.borderColor)
    return drawable
}
