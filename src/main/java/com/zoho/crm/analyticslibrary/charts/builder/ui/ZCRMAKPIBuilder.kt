/*
 * Builds the view for a KPI component. When the KPI data has at least one row, it creates a
 * multi-row KPI widget, themes and sizes it, then places it under the component's description in a
 * vertically scrolling container. Otherwise it returns the shared insufficient-data error view.
 * The view type picks preview or full styling and is also passed to the theme.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ZCRMAChart
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMAKPIData
import com.zoho.crm.analyticslibrary.charts.uiBuilder.KPIChartUIBuilder
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.model.VOCDashboardComponent
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.charts.commons.ZCRMMode
import com.zoho.crm.charts.commons.ZCRMStyle
import com.zoho.crm.charts.kpi.ZCRMKPI
import com.zoho.crm.charts.kpi.ZCRMKPIRow
import com.zoho.crm.charts.kpi.ZCRMKPIType

internal class ZCRMAKPIBuilder(override val mContext: Context, override val mChart: ZCRMAChart, override val mViewType: CommonUtils.Companion.ComponentViewTypeEnum) :
    ZCRMAKPIViewBuilder {

    /**
     * Cast once at construction, so a chart whose data is any other type throws ClassCastException
     * here, before build runs.
     */
    private val zKpiData = mChart.data as ZCRMAKPIData

    override fun build(): View {
        // An empty row list takes the error path, so the KPI widget is never built without rows.
        return if (isDataSufficient()) {
            getChartView()
        } else {
            getInsufficientDataView(mViewType)
        }
    }

    private fun getChartView(): View {
        val kpiData = zKpiData.zcrmKPIData.kpiData
        // OVERVIEW uses the compact PREVIEW style and every other view type gets FULL_VIEW; type
        // MULTIPLE and mode OLD are the same in both cases.
        val view = if (mViewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
            getView(kpiData, ZCRMKPIType.MULTIPLE, ZCRMStyle.PREVIEW, ZCRMMode.OLD)
        } else {
            getView(kpiData, ZCRMKPIType.MULTIPLE, ZCRMStyle.FULL_VIEW, ZCRMMode.OLD)
        }
        // The theme is applied before the layout params are set and before the view joins the
        // combined container.
        applyTheme(view, ZCRMKPIType.MULTIPLE)
        setDimensions(view)
        return getCombinedView(view)
    }

    private fun getCombinedView(chartView: View): View {
        // The outer scroll view has over-scroll disabled and holds a vertical column: the
        // description, then the KPI view.
        val mainContainer = NestedScrollView(getContextThemeWrapper(mContext)).apply {
            id = View.generateViewId()
            overScrollMode = View.OVER_SCROLL_NEVER
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        val container = LinearLayout(getContextThemeWrapper(mContext)).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            id = View.generateViewId()
        }

        // Description header at 14sp and 0.8 alpha, ellipsized at the end, with dp10 margin above
        // and below and dp16 left padding. The component cast throws if the component is not a
        // VOCDashboardComponent.
        val textView = TextView(mContext).apply {
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, UI.Padding.dp10, 0, UI.Padding.dp10)
            }
            ellipsize = TextUtils.TruncateAt.END
            textSize = 14F
            alpha = 0.8F
            typeface = FontManager.getFont(mContext, FontManager.Style.Regular)
            setTextColor(getAttributeColor(getContextThemeWrapper(mContext), R.attr.primaryTextColor))
            text = (mChart.component as VOCDashboardComponent).description
            setPadding(UI.Padding.dp16, 0, 0, 0)
        }

        // The order of addView sets the stacking: the description goes first, then the KPI view.
        container.addView(textView)
        container.addView(chartView)
        mainContainer.addView(container)
        return mainContainer
    }

    override fun getView(
        kpiRows: List<ZCRMKPIRow>,
        kpiType: ZCRMKPIType,
        style: ZCRMStyle,
        mode: ZCRMMode
    ): ZCRMKPI {
        // All three text roles use the regular font, and the rows are set after the typefaces.
        return ZCRMKPI(getContextThemeWrapper(mContext), "", kpiType, style, mode).apply {
            labelTypeface = FontManager.getFont(mContext, FontManager.Style.Regular)
            valueTypeface = FontManager.getFont(mContext, FontManager.Style.Regular)
            rateTypeface = FontManager.getFont(mContext, FontManager.Style.Regular)
            setData(kpiRows)
        }
    }

    override fun setDimensions(kpiView: ZCRMKPI) {
        val lp = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        lp.setMargins(5, 5, 5, 5)
        kpiView.layoutParams = lp
    }

    override fun applyTheme(kpiView: ZCRMKPI, kpiType: ZCRMKPIType) {
        KPIChartUIBuilder.getInstance().applyChartTheme(getContextThemeWrapper(mContext), kpiView, kpiType, mViewType)
    }

    override fun isDataSufficient(): Boolean {
        return zKpiData.zcrmKPIData.kpiData.isNotEmpty()
    }
}
