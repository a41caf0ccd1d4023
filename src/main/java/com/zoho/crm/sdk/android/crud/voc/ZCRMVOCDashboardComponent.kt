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

/**
 * As a data class, equals, hashCode and copy use only id, name, type and category; the var
 * properties below are ignored. When decoding, category must be present, while a missing type
 * becomes UNHANDLED.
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
    /**
     * Transient, so createdBy and modifiedBy are never read or written by the serializer and stay
     * null unless set internally.
     */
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
    public var joins: List<Join> = arrayListOf()
        internal set
    public var parentComponent: Long? = null
        internal set
    /**
     * Sent unchanged by download and getData, so it must be assigned before those calls; until
     * then the requests carry -555.
     */
    public var dashboardId: Long = -555L
        internal set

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

    public var error: Error? = null
        internal set

    public suspend fun download(downloadType: DownloadType): InputStream {
        return VOCAPIHandler().download(downloadType, dashboardId, id)
    }

    @Throws(ZCRMException::class, JSONException::class)
    public suspend fun getData(): ZCRMVOCComponentData {
        // Checked on every call, so a change to the cache setting takes effect without recreating
        // the component.
        val useCache = CommonUtil.useCache(CommonUtil.CacheFlavour.URL_VS_RESPONSE)
        if (useCache) {
            return VOCAPIHandler().getVOCComponentDataFromDB(dashboardId, this)
        }
        return VOCAPIHandler().getVOCComponentDataFromServer(dashboardId, this)
    }

    /**
     * Always goes to the server, whatever the cache setting.
     */
    @Throws(JSONException::class)
    public suspend fun getDataFromServer(): ZCRMVOCComponentData {
        return VOCAPIHandler().getVOCComponentDataFromServer(dashboardId, this)
    }

    @kotlinx.serialization.Serializable
    public enum class Category {
        SYSTEM_CREATED,
        SYSTEM_UPDATED,
        USER_CREATED,
        UNHANDLED;
    }

    /**
     * Each accept type also lists application/json, so the request accepts a JSON response
     * alongside the file format.
     */
    public enum class DownloadType(
        override val extension: String,
        override val acceptType: String
    ) : ZCRMReport.FileType {
        PDF("pdf", "application/pdf,application/json"),
        IMAGE("jpg", "image/jpeg,application/json");
    }

}
