package com.zoho.crm.forecasts.domain

import android.content.Context
import android.os.Parcelable

/**
 * A filter choice (granularity, pipeline ...). Each one must survive parcelling and
 * provide a user-facing label.
 */
interface Filterable : Parcelable {
    fun getLabel(context: Context): String
}
