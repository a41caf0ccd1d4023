/*
 * Builds a horizontal strip of KPI values for voice-of-customer data. Multiple-cell data becomes a
 * ZCRMKPI of MULTIPLE type with its title hidden; sentiment data becomes a ZCRMSentimentKPI with
 * fixed 18 and 12 text sizes. Both use the full-view style in detail view and the preview style
 * otherwise, with regular labels, bold values and the primary text colour. The result is a
 * vertical LinearLayout holding the KPI view, with a description line above it only for
 * multiple-cell data.
 */
package com.zoho.crm.analyticslibrary.voc.ui.charts

import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isDetailView
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.ComponentViewTypeEnum
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.voc.data.chart.model.HorizontalStripCellData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.charts.commons.ZCRMMode
import com.zoho.crm.charts.commons.ZCRMStyle
import com.zoho.crm.charts.kpi.ZCRMKPI
import com.zoho.crm.charts.kpi.ZCRMKPIType
import com.zoho.crm.charts.kpi.ZCRMSentimentKPI

internal object HorizontalStripKPIChartUIBuilder {

    internal fun build(
        context: Context,
        chartData: SingleChartData.HorizontalStripKPIChartData,
        mViewType: ComponentViewTypeEnum
    ): View {
        // The KPI view type depends on the cellData subtype, and each branch casts cellData back
        // to its own subtype to read its payload.
        val view = when (chartData.cellData) {
            is HorizontalStripCellData.MultipleCellData ->  ZCRMKPI(context.getContextThemeWrapper(), "", ZCRMKPIType.MULTIPLE, if(mViewType.isDetailView()) ZCRMStyle.FULL_VIEW else ZCRMStyle.PREVIEW, ZCRMMode.NEW).apply{
                hideTitle = true
                labelTypeface = FontManager.getFont(context.getContextThemeWrapper(), FontManager.Style.Regular)
                valueTypeface =FontManager.getFont(context.getContextThemeWrapper(), FontManager.Style.Bold)
                labelTextColor = getAttributeColor(context.getContextThemeWrapper(), R.attr.primaryTextColor)
                valueTextColor =getAttributeColor(context.getContextThemeWrapper(), R.attr.primaryTextColor)
                setData((chartData.cellData as HorizontalStripCellData.MultipleCellData).cellData)
            }
            is HorizontalStripCellData.SentimentCellData -> ZCRMSentimentKPI(context.getContextThemeWrapper(), if(mViewType.isDetailView()) ZCRMStyle.FULL_VIEW else ZCRMStyle.PREVIEW).apply{
                labelTypeface =FontManager.getFont(context.getContextThemeWrapper(), FontManager.Style.Regular)
                valueTypeface =FontManager.getFont(context.getContextThemeWrapper(), FontManager.Style.Bold)
                valueTextSize = 18f
                labelTextSize = 12f
                labelTextColor = getAttributeColor(context.getContextThemeWrapper(), R.attr.primaryTextColor)
                valueTextColor = getAttributeColor(context.getContextThemeWrapper(), R.attr.primaryTextColor)
                data = (chartData.cellData as HorizontalStripCellData.SentimentCellData).cellData
            }
        }
        // The description TextView is always built, but it is added to the layout only for
        // multiple-cell data.
        val legend = TextView(context)
        legend.text =  context.getContextThemeWrapper().getString(R.string.zcrma_customer_trends_description)
        legend.typeface = FontManager.getFont(context.getContextThemeWrapper(), FontManager.Style.Regular)
        legend.textSize = 12f
        // Converts dp to pixels with the system density (densityDpi / 160). For example, at 480
        // dpi the 8 dp left padding becomes 24 px and the 12 dp bottom padding becomes 36 px; top
        // and right are zero.
        legend.setPadding(
            Math.round(8 * (Resources.getSystem().displayMetrics.densityDpi / 160f)),
            Math.round(0f * (Resources.getSystem().displayMetrics.densityDpi / 160f)),
            Math.round(0f * (Resources.getSystem().displayMetrics.densityDpi / 160f)),
            Math.round(12 * (Resources.getSystem().displayMetrics.densityDpi / 160f))
        )
        legend.setTextColor(getAttributeColor(context.getContextThemeWrapper(), R.attr.primaryTextColor))
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Adding the description first places it above the KPI view in the vertical layout.
            if (chartData.cellData is HorizontalStripCellData.MultipleCellData) {
                addView(legend)
            }
            addView(view)
        }
    }
}
