package com.zoho.crm.sdk.android.crud.voc

import com.zoho.crm.sdk.android.crud.ZCRMQuery
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ZCRMVOCDashboardComponent {



    @Serializable
    data class AllowedAction(
        @SerialName(value = "clone")
        val isCloneable: Boolean? = null,

        @SerialName(value = "restore")
        val isRestoreAble: Boolean? = null,

        @SerialName(value = "edit")
        val isEditable: Boolean? = null,

        @SerialName(value = "delete")
        val isDeletable: Boolean? = null
    )



    /**
     * No defaults, so decoding fails when either key is absent; an explicit null is accepted.
     */
    @Serializable
    data class AllowedGroup(
        val filters: ZCRMQuery.Companion.ZCRMCriteria?,
        val dynamicFilters: List<DynamicFilter>?
    )



    /**
     * Still serialized despite being declared in the body; an absent key leaves the empty list.
     */
    @Serializable
    data class Bucket(
        @SerialName(value = "label")
        val label: String? = null
    ) {
        // Not part of equals, hashCode, toString or copy
        val filters: List<ZCRMQuery.Companion.ZCRMCriteria> = ArrayList()
    }



    /**
     * Both enums decode only by exact constant name.
     */
    @Serializable
    enum class Category  {
        SYSTEM_CREATED,
        SYSTEM_UPDATED,
        USER_CREATED,
        UNHANDLED
    }



    @Serializable
    enum class ChartType  {
        CHART,
        TABLE,
        QUADRANT,
        BUBBLEPIE_QUADRANT,
        COHORT,
        KPI,
        TRENDS,
        MARIMEKKO,
        CONTAINER,
        TARGET,
        SANKEY,
        UNHANDLED
    }

}
