package com.zoho.crm.forecasts.domain

import android.content.Context
import android.os.Parcelable

/**
 * Sealed, so every filter kind is declared in this module. Each one must survive parcelling and
 * provide a user-facing label.
 */
sealed interface Filterable : Parcelable {
    fun getLabel(context: Context): String
}
