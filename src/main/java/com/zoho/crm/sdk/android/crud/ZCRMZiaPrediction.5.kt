package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class ZCRMZiaPrediction : ZCRMEntity() {

    @Serializable
    class Configuration: ZCRMEntity() {
        @Transient
        var moduleName: String = "SDK_NULL"
            internal set
        @Transient
        var fieldType: String = "SDK_NULL"
            internal set
        var contributingFactors: MutableList<String> = mutableListOf()
            internal set
        @Transient
        var models: MutableList<Model> = mutableListOf()
            internal set
        @Transient
        var endCriteria: ZCRMQuery.Companion.ZCRMCriteria? = null
            internal set
    }

    @Serializable
    data class ContributeData(val count: String, @SerialName("field") val fieldData: ZCRMFieldDelegate)
    @Serializable
    data class ContributingFactorData(val label: String, val contributors: List<ContributeData>)
    @Serializable
    data class ConvertedUserData(@SerialName("success_count")val successCount: Int, @SerialName("failure_count")val failureCount: Int)
}
