/*
 * Loads the deals module's fields through the module repository, optionally from cache.
 */
package com.zoho.crm.forecasts.domain

import com.zoho.crm.sdk.android.crud.ZCRMField

internal suspend fun GetForecastCharts.dealsFieldsCall(fromCache: Boolean): List<ZCRMField> {
    return moduleRepository.getFields(fromCache,  dealsModule.apiName)

}
