/*
 * A card that puts its own layout inside itself, sets the title's size and fonts once it is built,
 * and decides whether a tap goes to its children or to the card. Touches are taken by the card
 * unless the first child of the chart container is an ErrorChartView, which then gets its own
 * touches. The click listener is wrapped so that it fires only when no such error view is shown,
 * or when module is VOC.
 */
package com.zoho.crm.analyticslibrary.adaptor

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
import com.zoho.crm.analyticslibrary.databinding.MultiComponentCardLayoutBinding
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ErrorChartView

class MultiComponentCardView private constructor(ctx: Context) : FrameLayout(ctx) {
    constructor(ctx: Context, module: Module) : this(ctx) {
        this.module = module
    }

    lateinit var module: Module
    val binding = MultiComponentCardLayoutBinding.inflate(LayoutInflater.from(ctx),this,true)

    init {
        id = View.generateViewId()

        // Tablets get a 16sp title and other devices 14sp, in scale-independent units.
        if (DeviceDisplayType.isTablet(ctx)) {
            binding.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16F)
        } else {
            binding.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14F)
        }

        // If the SDK is not yet initialized, the card falls back to SemiBold rather than failing
        // the build.
        val componentNameStyle = try { ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.getComponentNameStyle() } catch (e: SDKInitializationException) { FontManager.Style.SemiBold }
        binding.titleView.typeface = FontManager.getFont(context, componentNameStyle)
        binding.viewMore.typeface =  FontManager.getFont(ctx, FontManager.Style.Regular)
    }

    /**
     * Hover events are always taken by the card, so child views never receive them.
     */
    override fun onInterceptHoverEvent(event: MotionEvent?): Boolean {
        return true
    }

    /**
     * An empty container returns true, as does a chart as first child, so the card gets the tap;
     * an ErrorChartView as first child returns false.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return binding.chartContainerLayout.childCount == 0 || binding.chartContainerLayout.getChildAt(
            0
        ) !is ErrorChartView
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener {
            val view =
                if (binding.chartContainerLayout.childCount == 0 || binding.chartContainerLayout.getChildAt(
                        0
                    ) !is ErrorChartView
                ) null else binding.chartContainerLayout.getChildAt(0) as ErrorChartView
            // Because of short-circuiting, the lateinit module is read only while an error view is
            // showing.
            if((view==null || module==Module.VOC) && l is OnClickListener){
                l.onClick(this)
            }
        }
    }
}
