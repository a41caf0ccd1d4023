/*
 * Holds one VOC dashboard's metadata and hands each fetch or update to a new
 * VOCDashboardAPIHandler, passing this dashboard along with the caller's callback. Fields start as
 * placeholders ("SDK_NULL" strings, MOCK users and configuration, UNHANDLED enums) until something
 * assigns them. The component-meta calls come in plain and FromServer pairs, and the two summary
 * calls reach the same handler method with opposite flags.
 */
package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.handler.VOCDashboardAPIHandler
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import org.json.JSONException

class ZCRMVOCDashboard(var id: Long, var apiName: String): ZCRMEntity() {

    /**
     * moduleApiName and grouping must be given, while basedOn defaults to UNHANDLED; every field
     * in the body starts null.
     */
    data class Configuration(val moduleApiName: String, var basedOn: CommonUtil.Voc.BasedOn = CommonUtil.Voc.BasedOn.UNHANDLED, val grouping: CommonUtil.Voc.Grouping) {
        var excludedKeywords: ArrayList<String>? = null
        var moduleName: String? = null
        var zohoSurveyCriteria: ZCRMQuery.Companion.ZCRMCriteria? = null
        var emailCriteria: ZCRMQuery.Companion.ZCRMCriteria? = null
        var entityCriteria: ZCRMQuery.Companion.ZCRMCriteria? = null
        var timeCriteria: ZCRMQuery.Companion.ZCRMCriteria? = null
        var dataSource: List<CommonUtil.Voc.DataSource>? = null

        companion object {
            /**
             * MOCK is one shared instance whose basedOn and body fields are mutable, so changing
             * them through one dashboard's defaultConfig changes them for every dashboard still
             * holding MOCK.
             */
            val MOCK = Configuration("SDK_NULL", CommonUtil.Voc.BasedOn.UNHANDLED, CommonUtil.Voc.Grouping.UNHANDLED)
        }
    }

    var name: String = "SDK_NULL"
    var description: String = "SDK_NULL"
    var createdTime = "SDK_NULL"
    var modifiedTime = "SDK_NULL"
    var computationalStatus: CommonUtil.Voc.ComputationalStatus = CommonUtil.Voc.ComputationalStatus.UNHANDLED
    var computingConfig: Configuration? = null
    var defaultConfig: Configuration = Configuration.MOCK
    var computedCount = -555
    var createdBy = ZCRMUserDelegate.MOCK
    var modifiedBy = ZCRMUserDelegate.MOCK
    var lastComputationPeriod: ComputationPeriod? = null
    var dashboardType = CommonUtil.Voc.DashboardType.UNHANDLED
    var isSystemGenerated = false
    var isActive = false
    var dependentFeatureApiName: String? = null
    var dependentFeatureStatus: CommonUtil.Voc.FeatureStatus? = null
    var surveyCommonQuestion: String? = null
    var lastSyncedTime: String? = null

    data class ComputationPeriod(val from: String, val to: String)

    /**
     * Each call builds a fresh handler, so this class keeps no request state between calls and
     * results come back only through the callback.
     */
    fun getComponentMeta(componentId: Long, dataCallback: DataCallback<APIResponse, ZCRMVOCComponentMeta>) {
        VOCDashboardAPIHandler().getComponentMeta(this, componentId, dataCallback)
    }

    fun getComponentMetaFromServer(componentId: Long, dataCallback: DataCallback<APIResponse, ZCRMVOCComponentMeta>) {
        VOCDashboardAPIHandler().getComponentMetaFromServer(this, componentId, dataCallback)
    }

    fun getComponentsMeta(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMVOCComponentMeta>>) {
        VOCDashboardAPIHandler().getComponentsMeta(this, dataCallback)
    }

    fun getComponentsMetaFromServer(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMVOCComponentMeta>>) {
        VOCDashboardAPIHandler().getComponentsMetaFromServer(this, dataCallback)
    }

    /**
     * Passes true to getSummary, whereas getSummaryFromServer passes false; otherwise the two
     * calls are identical.
     */
    fun getSummary(responseCallback: ResponseCallback<Configuration>) {
        VOCDashboardAPIHandler().getSummary(true, this, responseCallback)
    }

    fun getSummaryFromServer(responseCallback: ResponseCallback<Configuration>) {
        VOCDashboardAPIHandler().getSummary(false, this, responseCallback)
    }

    @Throws(JSONException::class)
    fun update(configuration: Configuration, dataCallback: DataCallback<APIResponse, ZCRMVOCDashboard>) {
        VOCDashboardAPIHandler().updateDashboard(configuration, this, dataCallback)
    }
}
