/*
 * Shows a list of chart types as tabs in a RecyclerView and marks the tab at selectedPosition as
 * selected. onCreateViewHolder builds a ChartTypeView whose layout depends on the orientation
 * value. onBindViewHolder fills in the icon, label and highlight bar, choosing between tinted
 * icons and separate selected-icon assets from an SDK UI config flag. A click stores the tab's
 * position, passes its chart type to onTabSelected and then rebinds every row, so the old tab
 * loses its highlight. Setting selectorColor also rebinds every row.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.chartTypeTabLayout.adapter

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

/**
 * selectedPosition is an index into chartTypes, and a value that matches no index leaves every tab
 * unhighlighted; orientation is compared against Configuration.ORIENTATION_PORTRAIT.
 */
internal class ChartTypeAdapter(
    var chartTypes: List<HIChartType>,
    var orientation: Int,
    var selectedPosition: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called from the click listener after selectedPosition is updated; anything it throws is
     * logged as non-fatal, and the rows are rebound anyway.
     */
    var onTabSelected: ((HIChartType) -> Unit)? = null
    var selectorColor: Int = Color.BLACK
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return chartTypes.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val targetView = holder.itemView as? ChartTypeView
        targetView?.run {
            // Only the unselected branch uses this wrapper for its default colour lookups; the
            // selected branch resolves its colours through context.getContextThemeWrapper().
            val themedViewContext = ContextThemeWrapper(context, ThemeManager.getThemeRes(context))
            label.setText(HIChartType.getDisplayNameOf(context, chartTypes[position]))
            // The Kotlin textSize setter takes scaled pixels, so a mobile gets 12sp and any other
            // device gets 16sp.
            label.textSize = if (DeviceDisplayType.isMobile(context)) 12f else 16f
            label.typeface = FontManager.getFont(context, FontManager.Style.Regular)
            // If reading the SDK instance or its configs throws, the value falls back to false and
            // the stock selected-icon assets are used.
            val shouldModifyChartTabIconColor = try {
                ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldModifyChartTabIconColor()
            } catch (ex: Exception) {
                false
            }
            if (selectedPosition == position) {
                var selectedDrawable: Drawable? = null
                var selectedTextColor: Int? = null
                if (shouldModifyChartTabIconColor) {
                    // SRC_IN keeps the icon's shape but replaces its colours with tabColor.
                    val tabColor = context.getContextThemeWrapper().getAttributeValue(R.attr.selectedTabColor)
                    selectedDrawable = HIChartType.getIcon(context, chartTypes[position])
                    selectedDrawable?.colorFilter = PorterDuffColorFilter(
                        tabColor,
                        PorterDuff.Mode.SRC_IN
                    )
                    // LightingColorFilter multiplies each channel by black, which zeroes the
                    // original RGB, and then adds tabColor. The cyan bar therefore shows exactly
                    // tabColor: (0,255,255)×0 + tab = tab.
                    selectedHighlightIcon.background?.setColorFilter(
                        LightingColorFilter(
                            Color.BLACK,
                            tabColor
                        )
                    )
                    selectedTextColor = tabColor
                } else {
                    // Without the flag, a dedicated selected asset is used, and the bar and label
                    // both take the fixed selectedTabColorDark colour.
                    selectedDrawable = HIChartType.getSelectedIcon(context, chartTypes[position])
                    selectedHighlightIcon.background?.setColorFilter(
                        LightingColorFilter(
                            Color.BLACK,
                            ContextCompat.getColor(context, R.color.selectedTabColorDark)
                        )
                    )
                    selectedTextColor =
                        ContextCompat.getColor(context, R.color.selectedTabColorDark)
                }
                icon.setImageDrawable(selectedDrawable)
                label.setTextColor(selectedTextColor)
                selectedHighlightIcon.visibility = View.VISIBLE
            } else {
                if (shouldModifyChartTabIconColor) {
                    val tabColor = themedViewContext.getAttributeValue(R.attr.defaultTabColor)
                    val drawable = HIChartType.getIcon(context, chartTypes[position])
                    // Any filter already on the drawable is cleared before the default tint is
                    // applied.
                    drawable?.clearColorFilter()
                    drawable?.colorFilter = PorterDuffColorFilter(
                        tabColor,
                        PorterDuff.Mode.SRC_IN
                    )
                    icon.setImageDrawable(drawable)
                    label.setTextColor(tabColor)
                } else {
                    val drawable = HIChartType.getIcon(context, chartTypes[position])
                    drawable?.clearColorFilter()
                    icon.setImageDrawable(drawable)
                    label.setTextColor(
                        themedViewContext.getAttributeColor(
                            R.attr.defaultTabColor
                        )
                    )
                }
                // INVISIBLE rather than GONE keeps the bar's space, so a tab does not change size
                // when the selection moves.
                selectedHighlightIcon.visibility = View.INVISIBLE
            }
            // Each assignment runs the view's setter, which rebuilds its selectable background
            // with this tint.
            rippleColor = context.getContextThemeWrapper()
                .getAttributeColor(R.attr.selectedDashboardBgColor)
        }
    }

    /**
     * viewType is ignored. A portrait value gives a VERTICAL view; any other value, such as
     * ORIENTATION_LANDSCAPE, gives a HORIZONTAL one.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val targetView = ChartTypeView(
            parent.context, orientation = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                ChartTypeView.Companion.Orientation.VERTICAL
            } else ChartTypeView.Companion.Orientation.HORIZONTAL
        )
        return ChartTypeViewHolder(targetView)
    }

    /**
     * The holder is inner so that its click listener can write selectedPosition and call
     * notifyDataSetChanged on the adapter.
     */
    inner class ChartTypeViewHolder(view: ChartTypeView) :
        RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener {
                val currentPosition = bindingAdapterPosition
                // A click on a view that has no adapter position, for example one being removed,
                // is ignored.
                if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                selectedPosition = currentPosition
                try {
                    onTabSelected?.invoke(chartTypes[currentPosition])
                } catch (ex: Exception) {
                    AnalyticsLogger.handleNonFatalException(ex)
                }
                // Every row is rebound so that both the previously selected tab and the new one
                // redraw their highlight state.
                notifyDataSetChanged()
            }
        }
    }
}
