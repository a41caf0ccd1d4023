/*
 * Builds the open-deals-by-stage chart from the open subset of the view model's forecast
 * categories. It passes the hierarchy filter flag and the optional hierarchy id straight through.
 * Any error thrown while computing the categories or building the chart is emitted as a Success
 * state. That state holds an error card with the mapped exception code.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import android.content.Context

import com.zoho.crm.forecasts.domain.ExceptionMapper
import com.zoho.crm.forecasts.domain.utils.openCategories
import com.zoho.crm.forecasts.presentation.charts.data.ErrorChartData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartType
import com.zoho.crm.forecasts.presentation.charts.data.asCardData
import com.zoho.crm.forecasts.presentation.state.UIState

internal suspend fun ForecastTargetAchievementReportViewModel.loadOpenDealsByStageChart(context: Context, fromCache: Boolean, includeHierarchyFilter: Boolean, hierarchyId: Long?) {
    try {
        val openCategories = forecastCategories.openCategories
        getOpenDealsByStageChart(context, fromCache, openCategories, includeHierarchyFilter, hierarchyId)
    } catch (exception: Throwable) {
        _openDealsByStagesChartData.emit(UIState.Success(ErrorChartData(ExceptionMapper.run { exception.asZCRMException }.code,
            ForecastChartType.OPEN_DEALS_BY_STAGE
        ).asCardData()))
    }
}
