/*
 * Base contract for the component view builders. Implementers supply the context, chart and view
 * type, build the view, and decide whether the data is sufficient. Default methods build
 * ErrorChartView instances for insufficient, empty or filter-empty data. Each is themed through a
 * ContextThemeWrapper with the current theme resource and shows a message looked up by a numeric
 * code.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui

import android.content.Context
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import com.zoho.crm.analyticslibrary.charts.Chart
import com.zoho.crm.analyticslibrary.charts.ZCRMAChart
import com.zoho.crm.analyticslibrary.charts.ZCRMAErrorChart
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ErrorChartView

internal interface ZCRMAViewBuilder {
    val mContext: Context
    val mChart: ZCRMAChart
    val mViewType: CommonUtils.Companion.ComponentViewTypeEnum
    fun build(): View
    /**
     * Uses message code 0, resolved through ZCRMAErrorChart.getLocalizedMsg.
     */
    fun getInsufficientDataView(viewType: CommonUtils.Companion.ComponentViewTypeEnum): View {
        return getErrorView(0)
    }

    /**
     * Same as above, but with message code 1.
     */
    fun getNoDataView(viewType: CommonUtils.Companion.ComponentViewTypeEnum): View {
        return getErrorView(1)
    }

    /**
     * The same code, 12, selects the message and is passed as code. Unlike getErrorView, this
     * one also receives the chart.
     */
    fun getNoFilterDataView(zChart: Chart, viewType: CommonUtils.Companion.ComponentViewTypeEnum): ErrorChartView {
        val contextThemeWrapper = ContextThemeWrapper(mContext, ThemeManager.getThemeRes(mContext))
        return ErrorChartView(
            contextThemeWrapper,
            ZCRMAErrorChart.getLocalizedMsg(mContext, 12),
            mViewType,
            zChart,
            code = 12
        )
    }

    fun isDataSufficient(): Boolean
    /**
     * The Int is a message code, not text; it is localized before it reaches the error view.
     */
    private fun getErrorView(message: Int): View {
        val contextThemeWrapper = ContextThemeWrapper(mContext, ThemeManager.getThemeRes(mContext))
        return ErrorChartView(contextThemeWrapper, ZCRMAErrorChart.getLocalizedMsg(mContext, message), mViewType)
    }
}
