/*
 * Closed, parcelable set of singleton kinds, so a kind survives a Bundle and a when over it can be
 * exhaustive.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class DataSourceType : Parcelable {
    @Parcelize
    object Records : DataSourceType()

    @Parcelize
    object Users : DataSourceType()

    @Parcelize
    object Tags : DataSourceType()

    @Parcelize
    object Picklist : DataSourceType()
}
