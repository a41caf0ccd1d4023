/*
 * Returns the deal module's fields through moduleRepository, honouring fromCache; dealModule must
 * be set before the call.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import com.zoho.crm.sdk.android.crud.ZCRMField

internal suspend fun ForecastDealListViewModel.getTableDataFields(
    fromCache: Boolean
): List<ZCRMField> {
    return moduleRepository.getFields(fromCache, dealModule!!.apiName)
}
