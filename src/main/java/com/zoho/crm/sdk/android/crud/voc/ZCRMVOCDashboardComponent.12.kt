package com.zoho.crm.sdk.android.crud.voc

import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentQueryAttributeSerializer
import com.zoho.crm.sdk.android.serializer.voc.ZCRMFilterCriteriaSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The setters are private, so outside code can add to or remove from these lists but cannot
 * replace them.
 */
@Serializable
class ZCRMVOCDashboardComponent internal constructor(
    private val id: Long
) {

    var groupBy: MutableList<GroupBy> = arrayListOf()
        private set

    @SerialName(AGGREGATE_FUNCTIONS)
    var aggregateFunctions: MutableList<AggregateFunction> = arrayListOf()
        private set

    private var moduleAPIName: String? = null

    var joins: MutableList<Join> = arrayListOf()
        private set

    /**
     * The JSON key is "filters" but the property holds a single criteria, and
     * ZCRMFilterCriteriaSerializer converts between the two.
     */
    @SerialName(FILTERS)
    @Serializable(with = ZCRMFilterCriteriaSerializer::class)
    private var filter: ZCRMQuery.Companion.ZCRMCriteria? = null

    /**
     * If the key is absent on decode this stays null, while groupBy, aggregateFunctions and joins
     * fall back to empty lists.
     */
    @SerialName(WINDOW_FUNCTIONS)
    var windowFunctions: MutableList<WindowFunction>? = null
        private set

    var tooltipElements: MutableList<TooltipElement>? = null
        private set

    companion object {
        private const val ID = "id"
        private const val AGGREGATE_FUNCTIONS = "aggregate_functions"
        private const val WINDOW_FUNCTIONS = "window_functions"
        private const val FILTERS = "filters"
    }

    @Serializable
    internal data class SubQueryField(
        @Serializable(with = VOCComponentQueryAttributeSerializer::class)
        val attribute: QueryAttribute,
        @SerialName("index")
        val index: Int
    )

    @Serializable
    internal enum class QueryAttribute {
        GROUP_BY,
        AGGREGATE_FUNCTIONS,
        UNHANDLED
    }

    /**
     * The id defaults to null, so a sub-component without an "id" key still decodes.
     */
    @Serializable
    data class SubComponent(@SerialName(ID) var id: Long? = null) {
        var moduleAPIName: String? = null
            internal set

        var joins: MutableList<Join> = arrayListOf()
            internal set

        var tooltipElements: MutableList<TooltipElement>? = null
            internal set

        val groupBy: MutableList<GroupBy> = arrayListOf()

        @SerialName(AGGREGATE_FUNCTIONS)
        val aggregateFunctions: MutableList<AggregateFunction> = arrayListOf()

        @SerialName(WINDOW_FUNCTIONS)
        var windowFunctions: MutableList<WindowFunction>? = null
            private set

        @SerialName(FILTERS)
        @Serializable(with = ZCRMFilterCriteriaSerializer::class)
        var filter: ZCRMQuery.Companion.ZCRMCriteria? = null
            internal set
    }

}
