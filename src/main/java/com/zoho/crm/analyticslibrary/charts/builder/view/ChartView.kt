/*
 * Maps chart component types to card heights and builds a single-line title label for a chart
 * card. Each call to the height table builds a fresh HashMap, so a caller can change its copy
 * without affecting others, and looking up a type not listed returns null. The title view takes
 * its text and background colors from the current theme through a theme wrapper, and its layout
 * params suit a vertical LinearLayout.
 */
package com.zoho.crm.analyticslibrary.charts.builder.view

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.ui.UI
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

/**
 * Spline, pie and donut, funnel and heatmap get their own sizes, and every other listed type uses
 * the standard size.
 */
internal fun getChartTypeVsHeight() = hashMapOf(
    ZCRMBaseComponent.Type.SPLINE to UI.CardSize.spline,
    ZCRMBaseComponent.Type.AREA_SPLINE to UI.CardSize.standard,
    ZCRMBaseComponent.Type.COLUMN to UI.CardSize.standard,
    ZCRMBaseComponent.Type.COLUMN_STACKED to UI.CardSize.standard,
    ZCRMBaseComponent.Type.COLUMN_STACKED_100PERCENT to UI.CardSize.standard,
    ZCRMBaseComponent.Type.BAR to UI.CardSize.standard,
    ZCRMBaseComponent.Type.BAR_STACKED to UI.CardSize.standard,
    ZCRMBaseComponent.Type.BAR_STACKED_100PERCENT to UI.CardSize.standard,
    ZCRMBaseComponent.Type.PIE to UI.CardSize.pie,
    ZCRMBaseComponent.Type.DONUT to UI.CardSize.pie,
    ZCRMBaseComponent.Type.FUNNEL to UI.CardSize.funnel,
    ZCRMBaseComponent.Type.HEATMAP to UI.CardSize.max,
    ZCRMBaseComponent.Type.TABLE to UI.CardSize.standard,
    ZCRMBaseComponent.Type.BUBBLE_PIE to UI.CardSize.standard,
    ZCRMBaseComponent.Type.QUADRANT_AND_TABLE to UI.CardSize.standard,
    ZCRMBaseComponent.Type.QUADRANT_AND_BAR to UI.CardSize.standard,
    ZCRMBaseComponent.Type.WORD_CLOUD to UI.CardSize.standard
)

fun getTitleView(context: Context, title: String): View {
    return TextView(context).apply {
        id = View.generateViewId()
        // The margins set left to dp16 and top to dp8, with none on the right or bottom.
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { setMargins(UI.Padding.dp16, UI.Padding.dp8, 0, 0) }
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
        // Together with maxLines = 1 and full width, a long title is cut to one line ending in an
        // ellipsis at the card edge.
        ellipsize = TextUtils.TruncateAt.END
        maxLines = 1
        alpha = 0.8f
        text = title
        // Text and background colors are read from theme attributes, so the label follows the
        // active theme.
        setTextColor(getContextThemeWrapper(context).getAttributeColor(R.attr.primaryTextColor))
        setBackgroundColor(getContextThemeWrapper(context).getAttributeColor(R.attr.componentCardBackgroundColor))
        // SP units make the text size follow the user's font scale setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        typeface = FontManager.getFont(context, FontManager.Style.SemiBold)
        visibility = View.VISIBLE
    }
}
