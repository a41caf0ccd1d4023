/*
 * A card frame that inflates the component card layout, sizes its title for tablet or phone, and
 * applies the configured font. When shouldHandleTouchEvent is set, the touch and hover intercept
 * hooks both route through one down/up check, which calls performClick on a short tap and
 * intercepts that gesture from the children. Any click listener set on the card is wrapped so that
 * it stays silent while the chart container's first child is an error view offering retry.
 */
package com.zoho.crm.analyticslibrary.home.adaptor

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.databinding.ComponentCardLayoutBinding
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ErrorChartView
import kotlin.math.abs

internal class HomepageComponentCardView(context: Context) : FrameLayout(context) {

    /**
     * Off by default, so both intercept hooks return false and children receive events normally.
     */
    var shouldHandleTouchEvent = false
    private var eventX = 0f
    private var eventY = 0f
    /**
     * Pixel distance per axis below which a release still counts as a tap.
     */
    private val scrollThreshold = 10

    val binding: ComponentCardLayoutBinding = ComponentCardLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    lateinit var module: Module

    init {
        id = View.generateViewId()

        if (DeviceDisplayType.isTablet(context)) {
            binding.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        } else {
            binding.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }

        // Falls back to SemiBold when getInstance throws SDKInitializationException, so the card
        // can be built before the SDK is initialized.
        val style = try {
            ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.getComponentNameStyle()
        } catch (e: SDKInitializationException) {
            FontManager.Style.SemiBold
        }
        binding.titleView.typeface = FontManager.getFont(getContext(), style)
    }

    // Records the touch-down position and performs a click on release if the pointer barely moved
    private fun shouldInterceptEvent(event: MotionEvent?): Boolean {
        (event ?: return false)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                eventX = event.x
                eventY = event.y
            }

            MotionEvent.ACTION_UP -> {
                // Counts as a tap only when both axes moved less than scrollThreshold, e.g. 3 px
                // horizontally with 40 px vertically does not click.
                if (abs(eventX - event.x) < scrollThreshold && abs(
                        eventY - event.y
                    ) < scrollThreshold
                ) {
                    performClick()
                    return true
                }
            }

            else -> {}
        }
        // Down, move and non-tap releases return false, leaving the gesture with the children.
        return false
    }

    override fun onInterceptHoverEvent(event: MotionEvent?): Boolean {
        if (shouldHandleTouchEvent) {
            return shouldInterceptEvent(event)
        }
        return false
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        if (shouldHandleTouchEvent) {
            return shouldInterceptEvent(event)
        }
        return false
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener {
            // Clicks are not forwarded while an error view with a retry option is shown
            val currentView = if (binding.chartContainerLayout.childCount != 0 &&
                binding.chartContainerLayout.getChildAt(0) is ErrorChartView) {
                binding.chartContainerLayout.getChildAt(0) as ErrorChartView
            } else { null }

            // An empty container, a non-error chart or an error view without retry all forward the
            // click, e.g. an error view with retry blocks it.
            if (currentView == null || !currentView.isRetryAvailable()) {
                l?.onClick(this)
            }

        }
    }
}
