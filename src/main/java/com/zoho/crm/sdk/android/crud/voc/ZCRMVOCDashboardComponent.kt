/*
 * Models one dashboard component as decoded with kotlinx.serialization, and fetches its data or a
 * downloadable file through VOCAPIHandler. The constructor holds id, name, type and category, and
 * everything else lives in body properties. The private-set ones are never assigned in this class,
 * so only decoding fills them; the internal-set ones are filled by other code in the module after
 * decoding. The nested types describe the query behind the component (grouping, aggregates,
 * sorting, window functions, filters, joins, sub-components) and how it is drawn and tooltipped.
 * The data and download calls pass dashboardId and this component to the handler, so dashboardId
 * must be set before calling them.
 */
package com.zoho.crm.sdk.android.crud.voc

import com.zoho.crm.sdk.android.api.handler.voc.VOCAPIHandler
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentCategorySerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentChartTypeSerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentPropertySerializer
import com.zoho.crm.sdk.android.serializer.voc.ZCRMFilterCriteriaSerializer
import com.zoho.crm.sdk.android.serializer.voc.ZCRMVOCComponentAllowedGroupSerializer
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import java.io.InputStream
import org.json.JSONException
import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentAggregateExpressionTypeSerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentAggregateFunctionSerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentAggregationTypeSerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentBucketSerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentFormulaSerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentGroupByTypeSerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentGroupingLevelSerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentOperationSerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentParameterTypeSerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentPartitionTypeSerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentQueryAttributeSerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentSortByTypeSerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentViewCategorySerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentWindowFunctionsTypeSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * As a data class, equals, hashCode, toString and copy use only the four constructor values.
 * copy() therefore returns a component whose body properties are back at their defaults, e.g.
 * dashboardId -555 and joins empty. Two components with the same id, name, type and category
 * compare equal whatever their queries.
 */
@kotlinx.serialization.Serializable
public data class ZCRMVOCDashboardComponent(
    val id: Long,
    val name: String,
    @kotlinx.serialization.Serializable(VOCComponentChartTypeSerializer::class)
    val type: ChartType = ChartType.UNHANDLED,
    @kotlinx.serialization.Serializable(VOCComponentCategorySerializer::class)
    val category: Category
) {


    public var createdTime: String? = null
        private set
    public var description: String? = null
        private set
    @kotlinx.serialization.Transient
    public var createdBy: ZCRMUserDelegate? = null
        internal set
    @kotlinx.serialization.Transient
    public var modifiedBy: ZCRMUserDelegate? = null
        internal set
    public var modifiedTime: String? = null
        private set
    public var groupBy: List<GroupBy>? = null
        internal set
    public var aggregateFunctions: List<AggregateFunction>? = null
        private set
    public var sortBy: List<SortBy>? = null
        private set
    public var allowedAction: AllowedAction? = null
        private set
    public var moduleAPIName: String? = null
        internal set
    /**
     * Starts as an empty list rather than null, unlike the other list properties, so callers can
     * iterate it without a null check.
     */
    public var joins: List<Join> = arrayListOf()
        internal set
    public var parentComponent: Long? = null
        internal set
    /**
     * -555 is the starting value until module code assigns the dashboard id. download and both
     * data calls pass it on unchanged, so calling them first sends -555 to the handler.
     */
    public var dashboardId: Long = -555L
        internal set

    /**
     * componentProperties, filter and allowedGroup are decoded with the named serializers instead
     * of their types' generated ones.
     */
    @kotlinx.serialization.Serializable(VOCComponentPropertySerializer::class)
    public var componentProperties: ComponentProperty? = null
        internal set
    @kotlinx.serialization.Serializable(ZCRMFilterCriteriaSerializer::class)
    public var filter: ZCRMQuery.Companion.ZCRMCriteria? = null
        internal set

    public var windowFunctions: List<WindowFunction>? = null
        private set
    public var havingFilters: AggregateCriteria? = null
        private set
    public var relationalConstraint: RelationalConstraint? = null
        private set

    @kotlinx.serialization.Serializable(ZCRMVOCComponentAllowedGroupSerializer::class)
    public var allowedGroup: AllowedGroup? = null
        internal set
    public var aggregateExpressions: List<AggregateExpression>? = null
        private set
    public var tooltipComponents: List<SubComponent>? = null
        internal set
    public var subComponents: List<SubComponent>? = null
        internal set
    public var subQueryComponents: List<SubComponent>? = null
        internal set
    public var tooltipElements: List<TooltipElement>? = null
        internal set

    /**
     * Holds a per-component error; nothing in this class checks it before download or getData.
     */
    public var error: Error? = null
        internal set

    /**
     * Builds a new VOCAPIHandler per call and asks it for the file in the chosen format,
     * identified by dashboardId and this component's id; suspends until the stream is returned.
     */
    public suspend fun download(downloadType: DownloadType): InputStream {
        return VOCAPIHandler().download(downloadType, dashboardId, id)
    }

    @Throws(ZCRMException::class, JSONException::class)
    public suspend fun getData(): ZCRMVOCComponentData {
        // The cache flag for the URL-to-response flavour picks the source. When it is set, data is
        // read from the local store; otherwise it is fetched from the server. Either way the
        // handler receives this whole component, not just its id.
        val useCache = CommonUtil.useCache(CommonUtil.CacheFlavour.URL_VS_RESPONSE)
        if (useCache) {
            return VOCAPIHandler().getVOCComponentDataFromDB(dashboardId, this)
        }
        return VOCAPIHandler().getVOCComponentDataFromServer(dashboardId, this)
    }

    /**
     * Skips the cache check done by getData and always goes to the server, even when
     * URL-vs-response caching is on.
     */
    @Throws(JSONException::class)
    public suspend fun getDataFromServer(): ZCRMVOCComponentData {
        return VOCAPIHandler().getVOCComponentDataFromServer(dashboardId, this)
    }

    /**
     * Encoded names are the lower-case strings below, except UNHANDLED, which keeps its own name.
     * The category property uses VOCComponentCategorySerializer, so these names apply only where
     * the generated enum serializer is used.
     */
    @Serializable
    enum class Category {
        @SerialName("system_created")
        SYSTEM_CREATED,

        @SerialName("system_updated")
        SYSTEM_UPDATED,

        @SerialName("user_created")
        USER_CREATED,

        @SerialName("UNHANDLED")
        UNHANDLED,
    }

    /**
     * Implements ZCRMReport.FileType. extension names the file type, and acceptType lists both the
     * file's media type and application/json, so a request built from it accepts either.
     */
    public enum class DownloadType(
        override val extension: String,
        override val acceptType: String
    ) : ZCRMReport.FileType {
        PDF("pdf", "application/pdf,application/json"),
        IMAGE("jpg", "image/jpeg,application/json");
    }

    /**
     * All three values are required on decode; the aggregation is read from the "aggregation" key
     * and may be null there.
     */
    @Serializable
    data class AggregateCriteria(
        @SerialName("aggregation")
        val aggregate: AggregateFunction?,
        @SerialName("comparator")
        val comparator: String,
        @SerialName("value")
        val value: String
    )


    /**
     * Nothing here ties type to which of formula or componentAttributes is filled; both default to
     * null and may both be absent.
     */
    @Serializable
    data class AggregateExpression(
        @Serializable(VOCComponentAggregateExpressionTypeSerializer::class) val type: AggregateExpressionType,
        @SerialName("aggregation_type")
        @Serializable(VOCComponentAggregationTypeSerializer::class) val aggregationType: AggregationType,
        @Serializable(VOCComponentFormulaSerializer::class) val formula: Formula? = null,
        @SerialName("component_attribute") val componentAttributes: String? = null
    )

    /**
     * name falls back to UNHANDLED when absent. isPercentNeeded is read from "percentage_needed"
     * and stays null, not false, when missing.
     */
    @Serializable
    data class AggregateFunction(
        val field: Field,
        @Serializable(VOCComponentOperationSerializer::class) val name: Operation = Operation.UNHANDLED,
        @SerialName("percentage_needed") val isPercentNeeded: Boolean? = null
    ) : ZCRMEntity()

    @Serializable
    enum class AggregateExpressionType {
        FORMULA, COMPONENT_ATTRIBUTE, UNHANDLED
    }

    @Serializable
    enum class AggregationType {
        LINEAR, REDUCTION, CUMULATIVE, UNHANDLED
    }




    /**
     * Every flag is nullable with a null default, so a missing key yields null, which differs from
     * an explicit false.
     */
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
     * Neither value has a default, so decoding this class with its generated serializer needs both
     * keys. The component's allowedGroup property goes through
     * ZCRMVOCComponentAllowedGroupSerializer instead.
     */
    @Serializable
    data class AllowedGroup(
        val filters: ZCRMQuery.Companion.ZCRMCriteria?,
        val dynamicFilters: List<DynamicFilter>?
    )



    @Serializable
    data class Bucket(
        @SerialName(value = "label")
        val label: String? = null
    ) {
        // Not part of equals, hashCode, toString or copy
        val filters: List<ZCRMQuery.Companion.ZCRMCriteria> = ArrayList()
    }



    /**
     * The component's type field is decoded through VOCComponentChartTypeSerializer, not by these
     * constant names.
     */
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

    @Serializable
    enum class ReportType {
        TABLE, BAR_STACKED, MULTI_BAR_STACKED, UNHANDLED
    }

    @Serializable
    enum class DynamicFilterMode {
        NO_CHANGE, GROUP_BY, PARTITION_BY, COMMON_VALUE, UNHANDLED
    }

    @Serializable
    enum class RenderMode {
        TAB, GRID, DROPDOWN, HORIZONTAL_STRIP, UNHANDLED
    }

    @Serializable
    enum class ColorPalette {
        KEYWORD, SENTIMENT, INTENT, BLUE, ORANGE, DEFAULT, CUSTOMER_TREND, UNHANDLED
    }

    /**
     * A plain class, so two instances compare by reference, and its setters are all internal,
     * leaving module code to fill it in.
     */
    @Serializable
    class ComponentProperty {
        var visualizationType: VisualizationType? = null
            internal set
        var visualizationColorPalette: ColorPalette? = null
            internal set

        var segmentRanges: List<SegmentRange>? = null
            internal set
        var childComponentRenderMode: RenderMode? = null
            internal set
        var subReportType: ReportType? = null
            internal set
        /**
         * These four are nullable yet start non-null: showOverallCount false, groupPosition and
         * tooltipSource -555, and legendTitle a fixed string. A null check alone does not show
         * whether a value was supplied.
         */
        var showOverallCount: Boolean? = false
            internal set
        var groupPosition: Int? = -555
            internal set
        var tooltipSource: Int? = -555
            internal set
        var legendTitle: String? = "SDK_NULL"
            internal set
        var dynamicFilterMode: DynamicFilterMode? = null
            internal set
    }

    /**
     * Only type is in the constructor, so the generated toString and copy see only type; copy
     * resets every other setting to null.
     */
    @Serializable
    data class DynamicFilter(val type: DynamicFilterType) {
        var attributeField: Field? = null
            internal set

        var limit: Int? = null
            internal set

        var offset: Int? = null
            internal set

        var groupBy: List<GroupBy>? = null
            internal set

        var aggregateFunctions: List<AggregateFunction>? = null
            internal set

        var sortBy: List<SortBy>? = null
            internal set

        var windowFunctions: List<WindowFunction>? = null
            internal set

        var includeInCriteria: Boolean? = null
            internal set

        /**
         * Equality and hash use type alone, so two QUERY filters with different limits or fields
         * are equal. A set, or a map keyed on DynamicFilter, keeps only one entry per type.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DynamicFilter) return false

            return type == other.type
        }

        override fun hashCode(): Int {
            return type.hashCode()
        }
    }

    @Serializable
    enum class DynamicFilterType {
        QUERY, WINDOW_QUERY, UNHANDLED
    }

    /**
     * resourcePath and resourceName sit outside the constructor and are left out of equals and
     * hashCode, so errors differing only in them compare equal.
     */
    @Serializable
    data class Error(val code: String, val message: String, val status: String) {

        var resourcePath: String? = null

        var resourceName: String? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Error) return false

            if (code != other.code) return false
            if (message != other.message) return false
            if (status != other.status) return false

            return true
        }

        /**
         * Folds the three hashes with the multiplier 31, giving 31 * (31 * h(code) + h(message)) +
         * h(status). This uses the same three fields as equals, so equal errors hash alike.
         */
        override fun hashCode(): Int {
            var result = code.hashCode()
            result = 31 * result + message.hashCode()
            result = 31 * result + status.hashCode()
            return result
        }
    }

    @Serializable
    enum class FunctionType {
        SUBTRACTION, ADDITION, MULTLIPLICATION, DIVISION, DISTINCT_ON, DATE_FORMAT, UNHANDLED
    }

    // Only the label takes part in equals, hashCode, toString and copy.
    @Serializable
    data class Formula(
        val label: String? = null
    ) {
        /**
         * function starts as ADDITION and functionParameters as empty. Neither is in the
         * constructor, so copy() resets both to these values.
         */
        var function = FunctionType.ADDITION
            internal set
        val functionParameters = mutableListOf<FunctionParameter>()
    }

    @Serializable
    enum class FormatOptions {
        UNORDERED, ORDERED, UNHANDLED
    }

    /**
     * apiName is required and read from "api_name"; id and label may be missing.
     */
    @Serializable
    data class Field(
        val id: Long? = null,
        val label: String? = null,
        @SerialName("api_name") val apiName: String
    )

    /**
     * Which of formula or field is set is not checked against type here. placeHolderValue and
     * componentAttributes are outside the constructor, so equals ignores them.
     */
    @Serializable
    data class FunctionParameter(
        @Serializable(with = VOCComponentParameterTypeSerializer::class)
        val type  : ParameterType? = null,
        val formula : Formula? = null,
        val field : Field? = null
    ){
        var placeHolderValue : String? =null
            internal set
       var componentAttributes : String? = null
           internal set
    }

    @Serializable
    enum class ParameterType{
        FORMULA,
        FIELD,
        PLACE_HOLDER,
        COMPONENT_ATTRIBUTE,
        CONSTANT,
        UNHANDLED
    }

    /**
     * A plain class with empty-string defaults, so an unset join has blank names rather than null,
     * and instances compare by reference.
     */
    @kotlinx.serialization.Serializable
    class Join {
        var moduleAPIName: String = ""
            internal set
        var relationAPIName: String = ""
            internal set
    }

    /**
     * Only type is required; every other part defaults to null. grouping_level, view_category and
     * subquery_field are the input keys for the renamed ones.
     */
    @kotlinx.serialization.Serializable
    data class GroupBy(
        @Serializable(with = VOCComponentGroupByTypeSerializer::class)
        val type: GroupByType,
        @Serializable(with = VOCComponentGroupingLevelSerializer::class)
        @kotlinx.serialization.SerialName("grouping_level")
        val groupingLevel: GroupingLevel? = null,
        @Serializable(with = VOCComponentViewCategorySerializer::class)
        @kotlinx.serialization.SerialName("view_category")
        val viewCategory: ViewCategory? = null,
        val field: Field? = null,
        @Serializable(with = VOCComponentFormulaSerializer::class)
        val formula: Formula? = null,
        @kotlinx.serialization.SerialName("subquery_field")
        val subQueryField: SubQueryField? = null,
        @Serializable(with = VOCComponentBucketSerializer::class)
        val bucket: Bucket? = null
    ) : ZCRMEntity()

    @kotlinx.serialization.Serializable
    enum class GroupByType {
        FIELD, FORMULA, BUCKET, SUBQUERY_FIELD, COMPARISON_FIELD, UNHANDLED
    }

    @kotlinx.serialization.Serializable
    enum class GroupingLevel {
        ROW, COLUMN, UNHANDLED
    }

    @kotlinx.serialization.Serializable
    enum class ViewCategory {
        DAY, WEEK, MONTH, DYNAMIC, RANGE, UNHANDLED
    }

    /**
     * AggregateFunction.name decodes through VOCComponentOperationSerializer and defaults to
     * UNHANDLED from this list.
     */
    @kotlinx.serialization.Serializable
    enum class Operation {
        SUM, MAX, COUNT, DISTINCT_COUNT, VOC_FEATURE_DEAL_WON_COUNT, VOC_FEATURE_DEAL_LOST_COUNT, VOC_FEATURE_DEAL_OPEN_COUNT, VOC_FEATURE_DEAL_WON_SUM, VOC_FEATURE_DEAL_LOST_SUM, VOC_FEATURE_DEAL_OPEN_SUM, VOC_FEATURE_DEAL_OPEN_DISTINCT_COUNT, VOC_FEATURE_DEAL_LOST_DISTINCT_COUNT, VOC_FEATURE_DEAL_WON_DISTINCT_COUNT, UNHANDLED
    }


    @Serializable
    enum class PartitionByType {
        FIELD, FORMULA, COMPARISON_FIELD, UNHANDLED
    }

    /**
     * type is required; field and formula default to null.
     */
    @Serializable
    data class PartitionBy(@Serializable(with = VOCComponentPartitionTypeSerializer::class) val type: PartitionByType, val field: Field? = null, @Serializable(with = VOCComponentFormulaSerializer::class) val formula: Formula? = null)

    /**
     * sortBy has no default, so decoding fails when "sort_by" is missing. filters and selectFields
     * fall back to null and an empty list.
     */
    @Serializable
    data class RelationalConstraint(@Serializable(with = ZCRMFilterCriteriaSerializer::class) val filters: ZCRMQuery.Companion.ZCRMCriteria? = null, val selectFields: List<Formula> = mutableListOf<Formula>(), @SerialName("sort_by") val sortBy: List<SortBy>)

    @Serializable
    enum class QueryAttribute {
        GROUP_BY, AGGREGATE_FUNCTIONS, UNHANDLED
    }

    /**
     * Every value is required; nothing checks that from is not above to.
     */
    @Serializable
    data class SegmentRange(val from: Int, val to: Int, val label: String, val color: String)

    /**
     * sortOrder, read from "sort_order", is the only required value. The aggregation is read from
     * the "aggregation" key through VOCComponentAggregateFunctionSerializer.
     */
    @Serializable
    data class SortBy(
        @SerialName("sort_order") val sortOrder: CommonUtil.SortOrder,
        @Serializable(with = VOCComponentSortByTypeSerializer::class) val type: SortByType? = null,
        val field: Field? = null,
        @Serializable(with = VOCComponentFormulaSerializer::class) val formula: Formula? = null,
        @SerialName("aggregation")
        @Serializable(with = VOCComponentAggregateFunctionSerializer::class)
        val aggregateFunction: AggregateFunction? = null
    )

    @Serializable
    enum class SortByType { FIELD, FORMULA, AGGREGATION, SUBQUERY_FIELD, UNHANDLED }

    companion object {
        private const val ID = "id"
        private const val AGGREGATE_FUNCTIONS = "aggregate_functions"
        private const val WINDOW_FUNCTIONS = "window_functions"
        private const val FILTERS = "filters"
    }

    /**
     * attribute and the "index" value are both required; nothing here checks index against a
     * range.
     */
    @Serializable
    data class SubQueryField(
        @Serializable(with = VOCComponentQueryAttributeSerializer::class)
        val attribute: QueryAttribute,
        @SerialName("index")
        val index: Int
    )

    /**
     * Only id is in the constructor, so equals and hashCode compare ids alone, and two
     * sub-components with null ids are equal.
     */
    @Serializable
    data class SubComponent(@SerialName(ID) var id: Long? = null) {
        var moduleAPIName: String? = null
            internal set

        var joins: MutableList<Join> = arrayListOf()
            internal set

        var tooltipElements: MutableList<TooltipElement>? = null
            internal set

        /**
         * groupBy and aggregateFunctions are read-only references to lists that callers can still
         * change in place. joins starts empty, while tooltipElements and windowFunctions start
         * null.
         */
        val groupBy: MutableList<GroupBy> = arrayListOf()

        @SerialName(AGGREGATE_FUNCTIONS)
        val aggregateFunctions: MutableList<AggregateFunction> = arrayListOf()

        /**
         * Private-set and never assigned within SubComponent, so only decoding gives
         * windowFunctions a value.
         */
        @SerialName(WINDOW_FUNCTIONS)
        var windowFunctions: MutableList<WindowFunction>? = null
            private set

        @SerialName(FILTERS)
        @Serializable(with = ZCRMFilterCriteriaSerializer::class)
        var filter: ZCRMQuery.Companion.ZCRMCriteria? = null
            internal set
    }

    @Serializable
    enum class VisualizationType {

        BAR,
        BAR_STACKED,
        BAR_GROUPING,
        COLUMN,
        COLUMN_STACKED,
        COLUMN_GROUPING,
        CUMULATIVE_COLUMN,
        WORD_CLOUD,
        MULTI_WORD_CLOUD,
        HEATMAP,
        SINGLE_AXIS_AGGREGATION,
        DOUBLE_AXIS_AGGREGATION,
        MULTI_KPI,
        SPLINE,
        BASIC,
        STANDARD,
        ADVANCED,
        DETAILED,
        PIE,
        DONUT,
        MARIMEKKO,
        WATERFALL,
        DIAL_GAUGE,
        DIAL_GAUGE_MAX_VALUE,
        DIAL_METER,
        HORIZONTAL_STRIP,
        MULTI_FLOW_SANKEY,
        UNHANDLED;

    }

    @Serializable
    enum class WindowFunctionsType {

        RANK,
        ROW_NUMBER,
        UNHANDLED;

    }

    /**
     * partitionBy and sortBy are nullable but have no defaults. The function type is read from the
     * "function" key through VOCComponentWindowFunctionsTypeSerializer.
     */
    @Serializable
    data class WindowFunction(
        @SerialName("label") val label: String? = null,
        @Serializable(with = VOCComponentWindowFunctionsTypeSerializer::class)
        @SerialName("function") val type: WindowFunctionsType,
        @SerialName("partition_by") val partitionBy: List<PartitionBy>?,
        @SerialName("sort_by") val sortBy: List<SortBy>?
    )

    /**
     * TooltipElement.type has no custom serializer, so these values are encoded and decoded by
     * their constant names.
     */
    @Serializable
    enum class TooltipType {

        TEXT,
        TABLE,
        KEY_VALUE,
        HEADER,
        UNHANDLED;

    }

    @Serializable
    data class TooltipElement(val type: TooltipType) {
        var title: String? = null
            internal set
        @Transient
        var labels: List<String?>? = null
            internal set
        @Transient
        var values: List<String?>? = null
            internal set
        @Transient
        var columns: List<String?>? = null
            internal set
        @Transient
        var formatOptions: FormatOptions? = null
            internal set
    }
}
