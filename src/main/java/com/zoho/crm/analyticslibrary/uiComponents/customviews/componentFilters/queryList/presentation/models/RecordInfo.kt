/*
 * Parcelable record holder with a fixed id, a mutable label and a nullable secondary label.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RecordInfo(val id: String, var label: String, val secondaryLabel: String?) : Parcelable
