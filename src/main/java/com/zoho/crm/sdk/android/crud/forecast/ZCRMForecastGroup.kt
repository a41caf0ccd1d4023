package com.zoho.crm.sdk.android.crud.forecast

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.forecast.ForecastAPIHandler
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.crud.ZCRMComparator
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.exception.ZCRMException

/** A forecast group referred to by id and name. */
open class ZCRMForecastGroupDelegate(val id: Long, val name: String) : ZCRMEntity() {
    /** The group's forecasts (GET Forecasts filtered on Forecast_Group.id), from the URL cache first when caching is on. */
    fun getForecasts(callback: DataCallback<BulkAPIResponse, List<ZCRMForecast>>) =
        ForecastAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getForecasts(ofThisGroup(), ofThisGroup(callback))

    /** The group's forecasts, always from the server. */
    fun getForecastsFromServer(callback: DataCallback<BulkAPIResponse, List<ZCRMForecast>>) =
        ForecastAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).getForecastsFromServer(ofThisGroup(), ofThisGroup(callback))

    private fun ofThisGroup() = ZCRMQuery.Companion.ZCRMCriteria("Forecast_Group.id", ZCRMComparator.EQUAL, id.toString())

    private fun ofThisGroup(callback: DataCallback<BulkAPIResponse, List<ZCRMForecast>>) =
        object : DataCallback<BulkAPIResponse, Map<ZCRMForecastGroup, List<ZCRMForecast>>> {
            override fun completed(response: BulkAPIResponse, zcrmentity: Map<ZCRMForecastGroup, List<ZCRMForecast>>) =
                callback.completed(response, zcrmentity.values.flatten())

            override fun failed(exception: ZCRMException) = callback.failed(exception)
        }
}

/** A forecast group: what it forecasts (type), how (model), over which hierarchy, for which deals. */
class ZCRMForecastGroup(
    id: Long,
    name: String,
    val type: ZCRMForecast.Type,
    val model: ZCRMForecast.Model,
    val isArchived: Boolean,
    val hierarchy: ZCRMForecast.Hierarchy,
    val criteria: ZCRMQuery.Companion.ZCRMCriteria?
) : ZCRMForecastGroupDelegate(id, name) {
    override fun equals(other: Any?): Boolean = other is ZCRMForecastGroup && other.id == id
    override fun hashCode(): Int = id.hashCode()
}
