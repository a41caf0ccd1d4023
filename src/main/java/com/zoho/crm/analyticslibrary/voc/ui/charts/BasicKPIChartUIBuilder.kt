/*
 * Builds the basic KPI view for a VOC component. build creates a ZCRMKPI whose style, mode and
 * height depend on whether the view is a detail view, and loads the cell data into it.
 * applyChartTheme then sets its colours, fonts, border and value text size from theme attributes.
 */
package com.zoho.crm.analyticslibrary.voc.ui.charts

import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isDetailView
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isOverView
import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.charts.commons.ZCRMMode
import com.zoho.crm.charts.commons.ZCRMStyle
import com.zoho.crm.charts.kpi.ZCRMKPI
import com.zoho.crm.charts.kpi.ZCRMKPIType

object BasicKPIChartUIBuilder {

    private fun applyChartTheme(context: Context, view: ZCRMKPI, viewType: CommonUtils.Companion.ComponentViewTypeEnum) {
        val textColor: Int = getAttributeColor(context, R.attr.primaryTextColor)

        // The KPI is created with an empty title, and the title is hidden here as well.
        view.hideTitle = true
        view.labelTextColor = textColor
        view.selectedBackgroundColor = getAttributeColor(context, R.attr.selectedCellBackgroundColor)
        view.valueTextColor = textColor
        view.labelTypeface = FontManager.getFont(context, FontManager.Style.Regular)
        view.valueTypeface = FontManager.getFont(context, FontManager.Style.Regular)

        view.borderColor = getAttributeColor(context, R.attr.kpiBorderColor)
        view.borderRadius = 100f
        view.borderWidth = 5

        view.rippleColor = getAttributeColor(context, R.attr.rippleColor)
        view.tooltipBackgroundColor = getAttributeColor(context, R.attr.tooltipBackgroundColor)
        view.tooltipBorderColor = getAttributeColor(context, R.attr.tooltipBorderColor)
        view.separatorColor = getAttributeColor(context, R.attr.kpiBorderColor)

        // Overview values use size 20 in semi-bold, replacing the regular value font set above.
        // Other view types keep the regular font at size 34.
        if (viewType.isOverView()) {
            view.valueTextSize = 20f
            view.valueTypeface = FontManager.getFont(context, FontManager.Style.SemiBold)
        } else {
            view.valueTextSize = 34f
        }
    }

    internal fun build(
        context: Context, chartData: SingleChartData.BasicKPIChartData,
        mViewType: CommonUtils.Companion.ComponentViewTypeEnum
    ): View {
        // Detail views get FULL_VIEW style with NEW mode; any other view type gets PREVIEW with
        // OLD.
        val view = ZCRMKPI(
            getContextThemeWrapper(context), "",
            ZCRMKPIType.BASIC,
            if (mViewType.isDetailView()) ZCRMStyle.FULL_VIEW else ZCRMStyle.PREVIEW,
            if (mViewType.isDetailView()) ZCRMMode.NEW else ZCRMMode.OLD
        )
        view.setPadding(CommonUtils.dpToPx(8), 0, CommonUtils.dpToPx(8), 0)
        view.setData(chartData.cellData)
        view.setBackgroundColor(Color.TRANSPARENT)
        // Detail views fill the parent's height; all others are fixed at 100 dp converted to
        // pixels.
        view.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, if (mViewType.isDetailView()) {
                ConstraintLayout.LayoutParams.MATCH_PARENT
            } else {
                CommonUtils.dpToPx(100)
            }
        )
        applyChartTheme(context, view, mViewType)
        return view
    }
}
