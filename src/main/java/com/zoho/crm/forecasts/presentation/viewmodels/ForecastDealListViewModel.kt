package com.zoho.crm.forecasts.presentation.viewmodels

import android.content.Context
import com.zoho.crm.forecasts.data.preferences.Module
import com.zoho.crm.forecasts.domain.QuotaWithItems
import com.zoho.crm.forecasts.domain.utils.getLabel
import com.zoho.crm.forecasts.domain.utils.isCustomFiscalYearConfigured
import com.zoho.crm.forecasts.presentation.fragments.DealsType
import com.zoho.crm.forecasts.presentation.theme.getAsThemedContext
import com.zoho.crm.forecasts.presentation.utils.LabelFormatter
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import java.util.Locale

/**
 * Emits the toolbar title and subtitle as a pair; the other deal types require a non-empty
 * data.items, since first() throws on an empty list.
 */
private suspend fun ForecastDealListViewModel.emitToolbarTitles(
    dealsType: DealsType,
    dealModule: Module,
    data: QuotaWithItems,
    context: Context,
    configuration: ZCRMForecast.Configuration,
    forecast: ZCRMForecast
) {
    // Prediction analysis skips items entirely, so it works with no items.
    if (dealsType is DealsType.PredictionAnalysis)
        // A null subtitle means no period line is shown.
        _toolbarTitles.emit(Pair(first = dealModule.pluralLabel, second = null))
    else
        _toolbarTitles.emit(
            Pair(
                getLabel(data.items.first(), context, configuration.hierarchy) ?: "",
                LabelFormatter.getPeriodLabel(
                    forecast, context.getAsThemedContext(), Locale.ENGLISH,
                    configuration.isCustomFiscalYearConfigured(), false
                )
            )
        )
}
