/*
 * Represents one analytics dashboard component, with display settings that the SDK fills in
 * through internal setters, and passes every network operation to AnalyticsAPIHandler along with
 * the component's dashboardId, id, name and category. Refresh, period change and image download
 * act on the whole component. Fetching data depends on componentChunks: when the first chunk has
 * an id, data must be requested per chunk through ComponentChunk, and otherwise through the
 * component itself. An id of -555 makes most operations throw ZCRMException synchronously, so
 * callers must catch it as well as handle callback failures. The nested classes and enums are
 * plain holders for the parsed component layout.
 */
package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.api.handler.AnalyticsAPIHandler
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.FileWithDataTransferTask
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.CommonUtil.CacheFlavour
import com.zoho.crm.sdk.android.common.CommonUtil.DateGranularity
import com.zoho.crm.sdk.android.common.CommonUtil.Period
import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.crud.ZCRMQuery.Companion.GetDrilldownDataParams
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import java.io.InputStream

/**
 * Extends ZCRMDashboardComponentDelegate, which supplies id, name, dashboardId and category used
 * by every handler call below; ComponentChunk stores this delegate type as its parent.
 */
class ZCRMDashboardComponent
/**
 * The Constructor to get ZCRMDashboardComponent instance with component id.
 * @param id The unique ID of the Dashboard component.
 */
internal constructor(id: Long, name: String, dashboardId: Long) :
    ZCRMDashboardComponentDelegate(id, name, dashboardId) {

    // Starts as UNHANDLED until the SDK assigns a parsed chart type.
    var type: Type = Type.UNHANDLED
        internal set

    var objective: Objective? = null
        internal set

    var lastFetchedTimeLabel: String? = null
        internal set

    var lastFetchedTime: String? = null
        internal set

    var maxRows: Int? = null
        internal set

    // Unlike its neighbours, this property has a public setter, so callers outside the module can
    // change it.
    var componentPreference: String? = null
    var colorPaletteStartingIndex: Int? = null
        internal set
    var colorPaletteName: CommonUtil.ColorPaletteType? = null
        internal set
    var markers: ArrayList<Marker>? = null
        internal set
    var filterFields: String? = null
        internal set
    var period: Period? = null
        internal set
    var segmentRanges: ArrayList<SegmentRange>? = null
        internal set

    // Only the first element is examined by getData and getDataFromServer; an empty list makes
    // both report failure.
    var componentChunks: ArrayList<ComponentChunk> = arrayListOf()
        internal set

    // Passes a null period, so the refresh uses no explicit period, and builds the handler with
    // CacheFlavour.NO_CACHE, whereas changePeriod uses the default handler.
    fun refresh(dataCallback: DataCallback<APIResponse, ZCRMDashboardComponent>) {

        // The check throws rather than calling dataCallback.failed, so the caller sees this error
        // before any request starts.
        if (this.id == -555L) {
            throw ZCRMException(
                "INVALID_OPERATION",
                "The Operation is not permited."
            )
        }

        return AnalyticsAPIHandler(CacheFlavour.NO_CACHE).refresh(
            null,
            this.dashboardId,
            this.id,
            this.name,
            this.category,
            dataCallback
        )
    }

    // Asks the handler for the component under the given period through getComponent with the
    // default cache flavour; this method does not assign this.period itself.
    fun changePeriod(
        period: Period,
        dataCallback: DataCallback<APIResponse, ZCRMDashboardComponent>
    ) {

        if (this.id == -555L) {
            throw ZCRMException(
                "INVALID_OPERATION",
                "The Operation is not permited."
            )
        }

        return AnalyticsAPIHandler().getComponent(
            this.dashboardId,
            this.id,
            this.name,
            this.category,
            period,
            dataCallback
        )
    }

    // Same as refresh(dataCallback) except that the given period is sent instead of null.
    fun refresh(
        period: Period,
        dataCallback: DataCallback<APIResponse, ZCRMDashboardComponent>
    ) {

        if (this.id == -555L) {
            throw ZCRMException(
                "INVALID_OPERATION",
                "The Operation is not permited."
            )
        }

        return AnalyticsAPIHandler(CacheFlavour.NO_CACHE).refresh(
            period,
            this.dashboardId,
            this.id,
            this.name,
            this.category,
            dataCallback
        )
    }

    // Streams the image to the callback as an InputStream using the component's current period,
    // which may still be null; this overload has no -555 check.
    fun downloadAsImage(
        dataCallback: DataCallback<FileAPIResponse, InputStream>
    ) {

        return AnalyticsAPIHandler().downloadComponentImage(
            this.dashboardId,
            this.id,
            this.period,
            dataCallback
        )
    }

    // Hands the image to fileWithDataTransferTask for saving under filePath and fileName; note
    // that the handler receives filePath before fileName, the reverse of this method's parameter
    // order.
    fun downloadAsImage(
        fileName: String,
        filePath:String,
        fileWithDataTransferTask: FileWithDataTransferTask<FileAPIResponse, String>
    ) {

        if (this.id == -555L) {
            throw ZCRMException(
                "INVALID_OPERATION",
                "The Operation is not permited."
            )
        }

        return AnalyticsAPIHandler().downloadComponentImage(
            filePath,
            fileName,
            this.dashboardId,
            this.id,
            this.period,
            fileWithDataTransferTask
        )
    }

    // Routes on the first chunk: chunks [id=null] call getDashboardData for the whole component,
    // chunks [id=7] fail with a message pointing to ComponentChunk.getData, and an empty list
    // fails with "The component has no chunks." Both failures are also logged.
    fun getData(
        params: GetDrilldownDataParams,
        dataCallback: DataCallback<APIResponse, ZCRMAnalyticsData>
    ) {
        if (this.id == -555L) {
            throw ZCRMException(
                "INVALID_OPERATION",
                "The Operation is not permited."
            )
        }

        // When componentChunks is empty, nothing is requested and the failure goes to dataCallback.
        if (componentChunks.isNotEmpty()) {
            if (componentChunks[0].id != null) {
                ZCRMLogger.logError("The Operation is not permited.")
                dataCallback.failed(ZCRMException("INVALID_OPERATION","Use ZCRMDashboardComponent.ComponentChunk.getData(params, dataCallback) instead."))
            } else {
                AnalyticsAPIHandler().getDashboardData(
                    this,
                    params,
                    dataCallback
                )
            }
        } else {
            ZCRMLogger.logError("The Operation is not permited.")
            dataCallback.failed(ZCRMException("INVALID_OPERATION","The component has no chunks."))
        }
    }

    // Follows the same three-way rule as getData but calls getDashboardDataFromServer on a
    // NO_CACHE handler.
    fun getDataFromServer(
        params: GetDrilldownDataParams,
        dataCallback: DataCallback<APIResponse, ZCRMAnalyticsData>
    ) {
        if (this.id == -555L) {
            throw ZCRMException(
                "INVALID_OPERATION",
                "The Operation is not permited."
            )
        }

        if (componentChunks.isNotEmpty()) {
            if (componentChunks[0].id != null) {
                ZCRMLogger.logError("The Operation is not permited.")
                dataCallback.failed(ZCRMException("INVALID_OPERATION","Use ZCRMDashboardComponent.ComponentChunk.getData(params, dataCallback) instead."))
            } else {
                AnalyticsAPIHandler(
                    CacheFlavour.NO_CACHE
                ).getDashboardDataFromServer(
                    this,
                    params,
                    dataCallback
                )
            }
        } else {
            ZCRMLogger.logError("The Operation is not permited.")
            dataCallback.failed(ZCRMException("INVALID_OPERATION","The component has no chunks."))
        }
    }

    companion object {
        /**
         * Holds its parent so that chunk-level requests carry the parent's dashboard and component
         * identity together with the chunk's own id.
         */
        class ComponentChunk(private val parentComponent: ZCRMDashboardComponentDelegate) :
            ZCRMEntity() {
            var id: Long? = null
            var name: String? = null
            var objective: Objective? = null
            var verticalGroupingTotalAggregate: List<Aggregate>? = null
            var aggregateColumnInfoList: ArrayList<AggregateColumnInfo> = arrayListOf()
            var groupingColumnInfoList: ArrayList<GroupingColumnInfo> = arrayListOf()
            var verticalGroupingList: ArrayList<VerticalGrouping> = arrayListOf()

            fun getData(
                params: GetDrilldownDataParams,
                dataCallback: DataCallback<APIResponse, ZCRMAnalyticsData>
            ) {
                // Mirrors the component-level rule: a chunk without an id cannot be fetched alone,
                // so the failure redirects to ZCRMDashboardComponent.getData.
                if (this.id == null) {
                    ZCRMLogger.logError("The Operation is not permited.")
                    dataCallback.failed(ZCRMException("INVALID_OPERATION","Use ZCRMDashboardComponent.getData(params, dataCallback) instead."))
                } else {
                    AnalyticsAPIHandler().getDashboardData(
                        parentComponent,
                        this.id!!,
                        params,
                        dataCallback
                    )
                }
            }

            /**
             * Same id check as getData, but uses the NO_CACHE handler and
             * getDashboardDataFromServer.
             */
            fun getDataFromServer(
                params: GetDrilldownDataParams,
                dataCallback: DataCallback<APIResponse, ZCRMAnalyticsData>
            ) {
                if (this.id == null) {
                    ZCRMLogger.logError("The Operation is not permited.")
                    dataCallback.failed(ZCRMException("INVALID_OPERATION","Use ZCRMDashboardComponent.getData(params, dataCallback) instead."))
                } else {
                    AnalyticsAPIHandler(CacheFlavour.NO_CACHE).getDashboardDataFromServer(
                        parentComponent,
                        this.id!!,
                        params,
                        dataCallback
                    )
                }
            }

        }

        /**
         * label starts as the literal string "SDK_NULL" rather than null, so it is never null.
         */
        class Aggregate : ZCRMEntity() {
            var value: Double? = null
            var label: String = "SDK_NULL"
        }

        /**
         * aggregationTypes is nullable, while label defaults to "SDK_NULL" like the other labels
         * in this file.
         */
        class AggregateColumnInfo : ZCRMEntity() {
            var name: String? = null
            var aggregationTypes: ArrayList<String>? = null
            var value: String? = null
            var decimalPlaces: Int? = null
            var type: String? = null
            var label: String = "SDK_NULL"
        }

        /**
         * customGroups and allowedValues share the GroupingConfigData shape, each entry holding a
         * label and a value.
         */
        class GroupingColumnInfo : ZCRMEntity() {
            var groupingType: String? = null
            var name: String? = null
            var customGroups: ArrayList<GroupingConfigData>? = null
            var allowedValues: ArrayList<GroupingConfigData>? = null
            var formula: Formula? = null
            var label: String = "SDK_NULL"
            var type: String = "SDK_NULL"
            var dateGranularity: DateGranularity? = null

            /**
             * Declared inner, so a Formula can only be created through an existing
             * GroupingColumnInfo instance.
             */
            inner class Formula(
                val expression: String,
                val details: LinkedHashMap<String, String>,
                val duration: ZCRMDashboardComponent.Duration
            ) : ZCRMEntity()
        }

        /**
         * value defaults to "SDK_NULL" while label may be null, the reverse of most holders here.
         */
        class GroupingConfigData : ZCRMEntity() {
            var label: String? = null
            var value: String = "SDK_NULL"
        }

        /**
         * As a data class, equality, hashCode and copy cover all seven constructor properties.
         */
        data class FilterField(
            val uiType: Int,
            val visible: Boolean,
            val apiName: String,
            val module: String,
            val dataType: String,
            val id: String,
            val label: String
        ) : ZCRMEntity()

        /**
         * All three fields default to "SDK_NULL" and are stored as strings, including the
         * positions.
         */
        class SegmentRange : ZCRMEntity() {
            var color: String = "SDK_NULL"
            var startPosition: String = "SDK_NULL"
            var endPosition: String = "SDK_NULL"
        }

        /**
         * x may be null, but y always has a value because a default AxisData is built when the
         * Marker is constructed.
         */
        class Marker : ZCRMEntity() {
            var splitType: ZoneSplitType? = null
            var x: AxisData? = null
            var y: AxisData = AxisData("SDK_NULL", -55.55555555555556)

            /**
             * Inner class, so each AxisData is tied to the Marker that created it; objective is
             * optional and defaults to null.
             */
            inner class AxisData(
                var label: String,
                var value: Double,
                val objective: Objective? = null
            )
        }

        /**
         * Forms a tree through subGrouping, where each node carries its own aggregates; key is
         * hidden from callers outside the module.
         */
        class VerticalGrouping : ZCRMEntity() {
            internal var key: String? = null
            var value: String? = null
            var colorCode: String? = null
            var subGrouping: ArrayList<VerticalGrouping>? = null
            var label: String = "SDK_NULL"
            var aggregates: ArrayList<Aggregate> = arrayListOf()

        }
    }

    // label is private and toString is not overridden, so toString returns the constant name, for
    // example "CUSTOM" rather than "custom".
    enum class ZoneSplitType(private val label: String) {
        CUSTOM("custom"),
        EQUALLY("equally");
    }

    // Has no labels, so toString gives the plain names DAY through YEAR.
    enum class Duration {
        DAY, WEEK, MONTH, QUARTER, YEAR
    }

    // toString returns the lowercase label, so TARGET_METER prints as "target_meter"; this string
    // is what refresh, changePeriod and the other handler calls receive through category.
    enum class Category(private val label: String) {
        CHART("chart"),
        KPI("kpi"),
        COMPARATOR("comparator"),
        TRENDS("trends"),
        TARGET_METER("target_meter"),
        FUNNEL("funnel"),
        COHORT("cohort"),
        QUADRANT("quadrant"),
        ZONE("zone"), UNKNOWN("unknown");

        override fun toString(): String {
            return label
        }
    }

    // toString returns the label, for example COLUMN_STACKED_100PERCENT gives
    // "column_stacked_100percent"; UNHANDLED is the value that type starts with.
    enum class Type(private val label: String) {
        PIE("pie"),
        COLUMN("column"),
        BAR("bar"),
        DONUT("donut"),
        FUNNEL("funnel"),
        BAR_STACKED("bar_stacked"),
        COLUMN_STACKED("column_stacked"),
        COLUMN_STACKED_100PERCENT("column_stacked_100percent"),
        BAR_STACKED_100PERCENT("bar_stacked_100percent"),
        AREASPLINE("areaspline"),
        HEATMAP("heatmap"),
        TABLE("table"),
        SPLINE("spline"),
        DIAL_GAUGE_WITH_MAX_VALUE("dial_gauge_with_max_value"),
        TRAFFIC_LIST("traffic_list"),
        MULTIPLE_BAR("multiple_bar"),
        ELEGANT("elegant"),
        CLASSIC("classic"),
        SPORT("sport"),
        SCORECARD("scorecard"),
        STANDARD("standard"),
        BASIC("basic"),
        GROWTH_INDEX("growth_index"),
        SCORECARD_BAR("scorecard_bar"),
        COMPACT("compact"),
        SEGMENT("segment"),
        PATH("path"),
        ADVANCED("advanced"),
        BAR_GROUPING("bar_grouping"),
        COLUMN_GROUPING("column_grouping"),
        BUBBLE("bubble"),
        SCATTER("scatter"),
        UNHANDLED("unhandled");

        override fun toString(): String {
            return label
        }
    }

    // Shared by the component, its chunks and marker axis data; toString returns the lowercase
    // label.
    enum class Objective(private val label: String) {
        INCREASE("increase"), DECREASE("decrease"), UNKNOWN("unknown");

        override fun toString(): String {
            return label
        }
    }
}
