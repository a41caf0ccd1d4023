/*
 * Shows a short-lived text label in a PopupWindow. It builds a padded, rounded box from a
 * PopupLabelConfig and shows it at the configured gravity and offsets. The box grows from a tenth
 * of its size, holds, shrinks, and then the window is dismissed. The expand animation's end
 * schedules the shrink after displayDuration, and the shrink's end dismisses the popup, so each
 * window removes itself without the caller keeping a reference to it.
 */
package com.zoho.crm.analytics.utils.presentation.customviews

import android.content.Context
import android.graphics.Typeface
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
import com.zoho.crm.analytics.utils.presentation.dp

/**
 * Scales both axes from 0.1 to 1.0 around the view's center; its duration is set later, in
 * setAnimationListeners.
 */
private fun createExpandAnimation(): Animation {
    return ScaleAnimation(
        0.1f, 1.0f,
        0.1f, 1.0f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    )
}

/**
 * This is the mirror of the expand animation, scaling from full size down to 0.1 around the
 * center.
 */
private fun createShrinkAnimation(): Animation {
    return ScaleAnimation(
        1.0f, 0.1f,
        1.0f,0.1f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    )
}

/**
 * The text view takes the config's text, color, typeface and size; the TextView textSize property
 * treats the value as scaled pixels.
 */
private fun getPopupLabel(context: Context, config: PopupLabelConfig): View {
    return LinearLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        gravity = Gravity.CENTER
        background = getRoundEdgeBackground(config)
        setPadding(8.dp, 8.dp, 8.dp, 8.dp)

        addView(TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            text = config.text
            setTextColor(config.textColor)
            typeface = config.typeface
            textSize =config.textSize
        })
    }
}

/**
 * Corner radius and stroke width are used as raw pixels, unlike the label's padding, which goes
 * through dp.
 */
private fun getRoundEdgeBackground(config: PopupLabelConfig): Drawable {
    return GradientDrawable().apply {
        cornerRadius = config.cornerRadius
        setColor(config.backgroundColor)
        setStroke(config.borderWidth, config.borderColor)
    }
}

private fun setAnimationListeners(
    tooltipView: View,
    popupWindow: PopupWindow,
    config: PopupLabelConfig,
    expandAnimation: Animation,
    shrinkAnimation: Animation
) {
    expandAnimation.duration = config.expandDuration
    shrinkAnimation.duration = config.shrinkDuration
    expandAnimation.setAnimationListener(
        object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                // Example with the showToolTip values: a 150 ms expand, a 1500 ms hold and a 150
                // ms shrink, so the popup closes about 1800 ms after it appears.
                tooltipView.postDelayed({
                    tooltipView.startAnimation(shrinkAnimation)
                }, config.displayDuration)
            }

            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
        }
    )

    shrinkAnimation.setAnimationListener(
        object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                // Dismissing here ends the popup's life; nothing else closes the window.
                popupWindow.dismiss()
            }

            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
        }
    )
}

/**
 * extraConfigs runs before the fixed assignments below, so any durations or typeface it sets are
 * overwritten; it can still change gravity, colors, border, text size and corner radius.
 */
fun showToolTip(
    label: CharSequence, anchorView: View, xPosition: Int, yPosition: Int,typeface: Typeface,
    extraConfigs: ((PopupLabelConfig) -> Unit)? = null
) =
    showTooltipAsPopUp(
        anchorView, PopupLabelConfig(label.toString(), xPosition, yPosition).apply {
            extraConfigs?.invoke(this)
            expandDuration = 150L
            shrinkDuration = 150L
            displayDuration = 1500L
            this.typeface = typeface
        }
    )


fun showTooltipAsPopUp(anchorView: View, config: PopupLabelConfig) {
    val context = anchorView.context
    val tooltipView = getPopupLabel(context, config)

    val popupWindow = PopupWindow(
        tooltipView,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    // The anchor only supplies the window to attach to; placement comes from config.gravity and
    // the x and y offsets.
    popupWindow.showAtLocation(anchorView, config.gravity, config.xPosition, config.yPosition)
    startAnimations(tooltipView, popupWindow, config)
}

private fun startAnimations(tooltipView: View, popupWindow: PopupWindow, config: PopupLabelConfig) {
    val expandAnimation = createExpandAnimation()
    val shrinkAnimation = createShrinkAnimation()

    tooltipView.startAnimation(expandAnimation)
    setAnimationListeners(tooltipView, popupWindow, config, expandAnimation, shrinkAnimation)
}
