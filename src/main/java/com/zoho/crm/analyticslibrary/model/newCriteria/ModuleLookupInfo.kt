/*
 * Holds a module id plus optional API name and crypt flag; parcelable and serializable.
 */
package com.zoho.crm.analyticslibrary.model.newCriteria

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class ModuleLookupInfo(val id: String, val apiName: String? = null,val crypt:Boolean?=null): Parcelable
