/*
 * Describes one VoC component's settings and sends requests for its data to
 * VOCDashboardAPIHandler. Each fetch method runs its checks in a fixed order. Any failed check
 * goes to dataCallback.failed as a ZCRMException instead of being thrown. Which fetch methods can
 * succeed depends on entityDetails, which code outside the module can read but not assign. The
 * nested classes describe aggregation, grouping, cohort ranges and the entity the meta belongs to.
 */
package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.VOCDashboardAPIHandler
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.common.CommonUtil.Voc.ColorPalette
import com.zoho.crm.sdk.android.common.CommonUtil.Voc.Coordinate
import com.zoho.crm.sdk.android.common.CommonUtil.Voc.Operation
import com.zoho.crm.sdk.android.common.CommonUtil.Voc.RenderMode
import com.zoho.crm.sdk.android.common.CommonUtil.Voc.Type
import com.zoho.crm.sdk.android.exception.ZCRMException
import org.json.JSONException

open class ZCRMVOCComponentMeta(id : Long, apiName: String) : ZCRMVOCComponentMetaDelegate(id, apiName) {

    /**
     * Typed as the delegate base class, so it can reference any component meta, including another
     * ZCRMVOCComponentMeta.
     */
    var parentComponent: ZCRMVOCComponentMetaDelegate? = null
    /**
     * Starts as Unknown, which makes all four fetch methods fail until module code sets Dashboard
     * or RecordComponentMeta.
     */
    var entityDetails: EntityDetails = EntityDetails.Unknown
        internal set

    var name : String = "SDK_NULL"

    var description : String = "SDK_NULL"

    var type : Type = Type.UNHANDLED

    var visualizationIndex: Int = -555

    var visualizationColorPalette : ColorPalette = ColorPalette.UNHANDLED

    var aggregateFunctions : List<AggregateFunction> = ArrayList()

    var renderMode : RenderMode = RenderMode.UNHANDLED

    var entityCriteria: ZCRMQuery.Companion.ZCRMCriteria? = null

    var responseCriteria: ZCRMQuery.Companion.ZCRMCriteria? = null

    var groupBy: List<GroupBy>? = null

    var cohortTimeRange: CohortTimeRange? = null

    /**
     * The grouped type is checked before entityDetails, so a grouped component fails with the
     * grouped message even when its details are Dashboard. Only a non-grouped Dashboard meta
     * reaches the handler, which receives this meta itself.
     */
    fun getComponent(dataCallback: DataCallback<APIResponse, ZCRMVOCComponent>) {
        if(type == Type.GROUPED_COMPONENT) {
            dataCallback.failed(ZCRMException("INVALID_OPERATION", "This api is not supported for grouped component. Try hitting apis for its child components."))
        } else if(entityDetails is EntityDetails.Dashboard) {
            VOCDashboardAPIHandler().getComponent(this, dataCallback)
        } else {
            dataCallback.failed(ZCRMException("INVALID_OPERATION", "This component meta is not for VoC dashboard component. Try hitting component api with VoC dashboard component meta."))
        }
    }

    /**
     * Same checks in the same order as getComponent; only the handler method differs, and a new
     * handler is created for each call.
     */
    fun getComponentFromServer(dataCallback: DataCallback<APIResponse, ZCRMVOCComponent>) {
        if(type == Type.GROUPED_COMPONENT) {
            dataCallback.failed(ZCRMException("INVALID_OPERATION", "This api is not supported for grouped component. Try hitting apis for its child components."))
        } else if(entityDetails is EntityDetails.Dashboard) {
            VOCDashboardAPIHandler().getComponentFromServer(this, dataCallback)
        } else {
            dataCallback.failed(ZCRMException("INVALID_OPERATION", "This component meta is not for VoC dashboard component. Try hitting component api with VoC dashboard component meta."))
        }
    }

    /**
     * Checks run in this order: grouped type, then module, then entityDetails. The module test is
     * an exact, case-sensitive match, so "Deals" or "leads" fails with INVALID_MODULE even when
     * entityDetails is Unknown.
     */
    @Throws(JSONException::class)
    fun getRecordComponent(recordId: Long, moduleApiName: String, dataCallback: DataCallback<APIResponse, ZCRMVOCComponent>) {
        if(type == Type.GROUPED_COMPONENT) {
            dataCallback.failed(ZCRMException("INVALID_OPERATION", "This api is not supported for grouped component. Try hitting apis for its child components."))
        } else if(moduleApiName !in setOf("Leads", "Contacts")) {
            dataCallback.failed(ZCRMException("INVALID_MODULE", "VOC is supported only for Leads/Contacts Module."))
        } else if(entityDetails is EntityDetails.RecordComponentMeta) {
            // The record target is built from the arguments on each call and passed separately, so
            // entityDetails stays RecordComponentMeta and one meta can serve many records.
            VOCDashboardAPIHandler().getRecordComponent(this, EntityDetails.Record(recordId, moduleApiName), dataCallback)
        } else {
            dataCallback.failed(ZCRMException("INVALID_OPERATION", "This component meta is not for VoC record component. Try hitting component api with VoC record component meta."))
        }
    }

    /**
     * Mirrors the checks and order of getRecordComponent, calling the handler's server variant
     * instead.
     */
    fun getRecordComponentFromServer(recordId: Long, moduleApiName: String, dataCallback: DataCallback<APIResponse, ZCRMVOCComponent>) {
        if(type == Type.GROUPED_COMPONENT) {
            dataCallback.failed(ZCRMException("INVALID_OPERATION", "This api is not supported for grouped component. Try hitting apis for its child components."))
        } else if(moduleApiName !in setOf("Leads", "Contacts")) {
            dataCallback.failed(ZCRMException("INVALID_MODULE", "VOC is supported only for Leads/Contacts Module."))
        } else if(entityDetails is EntityDetails.RecordComponentMeta) {
            VOCDashboardAPIHandler().getRecordComponentFromServer(this, EntityDetails.Record(recordId, moduleApiName), dataCallback)
        } else {
            dataCallback.failed(ZCRMException("INVALID_OPERATION", "This component meta is not for VoC record component. Try hitting component api with VoC record component meta."))
        }
    }

    /**
     * Field and operation are fixed at construction; coordinate stays mutable and may be null.
     */
    data class AggregateFunction(val fieldApiName: String, val operation: Operation, var coordinate: Coordinate? = null)

    data class GroupBy(val fieldApiName: String, var coordinate: Coordinate? = null)

    data class CohortTimeRange(val fromFieldApiName: String, val toFieldApiName: String)

    /**
     * Sealed, so a when over these four cases can be exhaustive without an else branch.
     */
    sealed class EntityDetails {
        object Unknown: EntityDetails()
        object RecordComponentMeta: EntityDetails()
        /**
         * Identifies the concrete record that a record component is requested for.
         */
        data class Record(val id: Long, val moduleApiName: String): EntityDetails()
        data class Dashboard(val id: Long, val name: String): EntityDetails()
    }
}
