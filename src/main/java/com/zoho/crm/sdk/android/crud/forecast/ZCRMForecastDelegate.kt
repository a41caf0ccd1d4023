package com.zoho.crm.sdk.android.crud.forecast

import com.zoho.crm.sdk.android.common.ZCRMEntity

/** A forecast referred to by id and name. */
open class ZCRMForecastDelegate(val id: Long, val name: String) : ZCRMEntity()
