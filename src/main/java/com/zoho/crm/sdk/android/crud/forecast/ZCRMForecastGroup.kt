package com.zoho.crm.sdk.android.crud.forecast

import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.crud.ZCRMQuery

/** A forecast group referred to by id and name. */
open class ZCRMForecastGroupDelegate(val id: Long, val name: String) : ZCRMEntity()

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
