/*
 * A card that holds a title and a chart container. Its title size depends on the device type, and
 * its font comes from the SDK's UI config. When the card is touched, it records where the press
 * started. If the finger is lifted close to that point, it treats the gesture as a click and keeps
 * the event from the chart. Larger moves pass through as scrolls. When an ErrorChartView is shown,
 * touches reach it directly, and its retry state can block the card's click listener.
 */
package com.zoho.crm.analyticslibrary.adaptor

import android.annotation.SuppressLint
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

@SuppressLint("ViewConstructor")
class ComponentCardView : FrameLayout {
    val binding: ComponentCardLayoutBinding
    /**
     * Distance in pixels that a finger may move between press and release and still count as a
     * tap.
     */
    private val scrollThreshold: Int
    /**
     * Set only by the two-argument constructor; reading it after the one-argument constructor
     * throws UninitializedPropertyAccessException.
     */
    lateinit var module : Module
    constructor(context: Context) : super(context) {
        binding = ComponentCardLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        scrollThreshold = 10
        id = View.generateViewId()

        if (DeviceDisplayType.isTablet(context)) {
            binding.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
        } else {
            binding.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        }
        // Falls back to SemiBold when the SDK is not initialized, so the card can still be built.
        val componentNameStyle = try {
            ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.getComponentNameStyle()
        } catch (e: SDKInitializationException){
            FontManager.Style.SemiBold
        }
        binding.titleView.typeface = FontManager.getFont(context , componentNameStyle)
    }


    constructor(context: Context,module: Module):this(context){
        this.module = module
    }

    /**
     * An empty container gives false.
     */
    private fun isErrorChart(): Boolean {
        return if (binding.chartContainerLayout.childCount !=0 && binding.chartContainerLayout.getChildAt(0) is ErrorChartView) true
        else false
    }

    // A release close to the press position on both axes counts as a click on the card
    private fun shouldInterceptEvent(ev: MotionEvent?):Boolean{
        return ev?.let {
            if (!isErrorChart()) {
                when (it.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Returns false so children still receive the press; the start point is
                        // kept for the release check.
                        eventX = it.x
                        eventY = it.y
                        false
                    }
                    MotionEvent.ACTION_UP -> {
                        // For example, a press at (100,200) and a release at (105,208) differ by 5
                        // and 8, so it is a click; a release at (100,215) differs by 15 and passes
                        // through.
                        if (abs(eventX - it.x) < scrollThreshold &&
                            abs(eventY - it.y) < scrollThreshold
                        ) {
                            performClick()
                            true
                        } else {
                            false
                        }
                    }
                    else -> false
                }
            } else false
        } ?: false
    }

    /**
     * Hover action codes match neither DOWN nor UP, so hover events are never intercepted.
     */
    override fun onInterceptHoverEvent(event: MotionEvent?): Boolean {
        return shouldInterceptEvent(event)
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return shouldInterceptEvent(event)
    }

    /**
     * Even a null listener installs this wrapper.
     */
    override fun setOnClickListener(listener: OnClickListener?) = super.setOnClickListener {
        val chart : ErrorChartView? = if(binding.chartContainerLayout.childCount !=0 && binding.chartContainerLayout.getChildAt(0) is ErrorChartView)
            binding.chartContainerLayout.getChildAt(0) as ErrorChartView
        else null
        // The listener is skipped only for an error chart that has retry available.
        if(!(chart?.isRetryAvailable() == true)) listener?.onClick(this)
    }

    /**
     * The last ACTION_DOWN coordinates; both start at 0 before the first press.
     */
    private var eventX = 0f
    private var eventY = 0f
}
