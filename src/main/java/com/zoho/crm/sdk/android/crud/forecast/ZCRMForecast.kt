package com.zoho.crm.sdk.android.crud.forecast

import android.os.Parcel
import android.os.Parcelable
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.forecast.ForecastAPIHandler
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.InProcessParcels
import com.zoho.crm.sdk.android.crud.ZCRMFieldDelegate
import com.zoho.crm.sdk.android.crud.ZCRMFiscalPeriod
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMTerritoryDelegate
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import com.zoho.crm.sdk.android.setup.users.ZCRMRoleDelegate
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import kotlinx.parcelize.Parcelize

/** A forecast of a group for one fiscal period, with the state of its computation. */
class ZCRMForecast(
    id: Long,
    name: String,
    val group: ZCRMForecastGroup,
    val status: Status,
    val period: ZCRMFiscalPeriod,
    val computationStatus: ComputationStatus,
    val lastComputedTime: String?,
    val createdBy: ZCRMUserDelegate,
    val createdTime: String,
    val modifiedBy: ZCRMUserDelegate?,
    val modifiedTime: String?
) : ZCRMForecastDelegate(id, name), Parcelable {

    /** The prediction run state of this forecast, from the URL cache when caching is on. */
    fun getPredictionInfo(callback: DataCallback<BulkAPIResponse, PredictionInfo?>) =
        ForecastAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getPredictionInfo(id, object : DataCallback<BulkAPIResponse, List<PredictionInfo>> {
            override fun completed(response: BulkAPIResponse, zcrmentity: List<PredictionInfo>) = callback.completed(response, zcrmentity.firstOrNull())
            override fun failed(exception: com.zoho.crm.sdk.android.exception.ZCRMException) = callback.failed(exception)
        })

    /** The prediction run state of this forecast, always from the server. */
    fun getPredictionInfoFromServer(callback: DataCallback<BulkAPIResponse, PredictionInfo?>) =
        ForecastAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).getPredictionInfoFromServer(id, object : DataCallback<BulkAPIResponse, List<PredictionInfo>> {
            override fun completed(response: BulkAPIResponse, zcrmentity: List<PredictionInfo>) = callback.completed(response, zcrmentity.firstOrNull())
            override fun failed(exception: com.zoho.crm.sdk.android.exception.ZCRMException) = callback.failed(exception)
        })

    override fun describeContents(): Int = 0

    /** Parcelled within this process only (see InProcessParcels). */
    override fun writeToParcel(dest: Parcel, flags: Int) = InProcessParcels.write(dest, this)

    /** CURRENT is the forecast of the running period. */
    enum class Status { CURRENT, UPCOMING, COMPLETED, UNHANDLED }

    enum class ComputationStatus {
        COMPLETED, IN_PROGRESS, SCHEDULED, FAILED, UNHANDLED;

        companion object {
            fun getValue(value: String): ComputationStatus = values().firstOrNull { it.name == value.uppercase() } ?: UNHANDLED
        }
    }

    enum class PredictionStatus { COMPLETED, IN_PROGRESS, SCHEDULED, FAILED, NOT_STARTED }

    /** A forecast category (e.g. Pipeline, Committed, Closed) and the deal category it stands for. */
    @Parcelize
    class Category(
        val id: Long,
        val name: String,
        val actualValue: String,
        val apiName: String,
        val sequenceNumber: Int,
        val dealCategory: String,
        val isSystemDefined: Boolean?,
        val colorCode: String?
    ) : Parcelable {
        /** The name shown for the category (same as name). */
        val label: String
            get() = name

        /** The value shown for the category (same as actualValue). */
        val displayValue: String
            get() = actualValue

        /** The category's colour, e.g. "#1E88E5" (same as colorCode). */
        val color: String?
            get() = colorCode
    }

    /** How targets are set: top-down or bottom-up. */
    class Model(val id: Long, val apiName: String, val displayValue: String)

    /** The hierarchy a forecast is broken down by: roles or territories. */
    class Hierarchy(val id: Long, val apiName: String, val displayValue: String)

    /** What is forecast: e.g. revenue (an amount field) or quantity. */
    class Type(val id: Long, val name: String, val value: String, val field: ZCRMFieldDelegate?)

    /** The state of the prediction run of a forecast. */
    class PredictionInfo(val forecast: ZCRMForecastDelegate, val status: PredictionStatus, val lastRefreshedTime: String?, val failureReason: String?) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(forecast.id)
            dest.writeString(forecast.name)
            dest.writeString(status.name)
            dest.writeString(lastRefreshedTime)
            dest.writeString(failureReason)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PredictionInfo> {
                override fun createFromParcel(source: Parcel) = PredictionInfo(
                    ZCRMForecastDelegate(source.readLong(), source.readString()!!),
                    PredictionStatus.valueOf(source.readString()!!),
                    source.readString(),
                    source.readString()
                )

                override fun newArray(size: Int) = arrayOfNulls<PredictionInfo>(size)
            }
        }
    }

    /** The organization's forecast settings. */
    class Configuration(
        val id: Long,
        val model: Model,
        val hierarchy: Hierarchy,
        val forecastTypes: List<Type>,
        val fiscalYear: ZCRMCompanyInfo.FiscalYear
    ) : Parcelable {
        override fun describeContents(): Int = 0

        /** Parcelled within this process only (see InProcessParcels). */
        override fun writeToParcel(dest: Parcel, flags: Int) = InProcessParcels.write(dest, this)

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Configuration?> {
                override fun createFromParcel(source: Parcel): Configuration? = InProcessParcels.read(source)
                override fun newArray(size: Int) = arrayOfNulls<Configuration>(size)
            }
        }
    }

    /** A target (quota) set for a user or hierarchy node in a forecast, in amount and in quantity. */
    @Parcelize
    class Quota(val id: Long, val amount: Double?, val quantity: Long?, val formattedCurrency: String?) : Parcelable {
        /** What is behind the gap to this target and how to close it, from the URL cache when caching is on. */
        fun getPredictionAnalysis(callback: DataCallback<BulkAPIResponse, List<PredictionAnalysis>>) =
            ForecastAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getPredictionAnalysis(this, callback)

        /** The prediction analysis of this target, always from the server. */
        fun getPredictionAnalysisFromServer(callback: DataCallback<BulkAPIResponse, List<PredictionAnalysis>>) =
            ForecastAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).getPredictionAnalysisFromServer(this, callback)
    }

    /**
     * One row of a forecast: what a user (or, without a user, a role, territory or manager) has in
     * one forecast category, against its quota when one is set.
     */
    @Parcelize
    class Data(
        val id: Long,
        val category: Category,
        val quota: Quota?,
        val amount: Double?,
        val quantity: Long?,
        val formattedCurrency: String?,
        val user: ZCRMUserDelegate?,
        val reportingTo: ZCRMUserDelegate?,
        val role: ZCRMRoleDelegate?,
        val territory: ZCRMTerritoryDelegate?,
        /** The manager row this row rolls up to (Reporting_To hierarchy); null at the top. */
        val parentItem: ZCRMUserDelegate? = null
    ) : Parcelable

    /** The predicted achievement against one quota. */
    @Parcelize
    class PredictionData(
        val quota: Quota,
        val amount: Double?,
        val quantity: Long?,
        val formattedCurrency: String?
    ) : Parcelable

    /**
     * One finding of the prediction analysis of a quota: a reason for the gap or an improvement.
     * description is the server's key for the sentence (e.g. INCREASE_PERFORMANCE); the other
     * values fill it and are null when the sentence does not use them.
     */
    @Parcelize
    class PredictionAnalysis(
        val id: Long,
        val quota: Quota,
        val type: Type,
        val description: String?,
        val recordCount: Long?,
        val hierarchyCount: Long?,
        val gapPercentage: Double?,
        val currentValue: Double?,
        /** The value of the period before, against which a slow-down is measured. */
        val previousValue: Double?,
        val predictedValue: Double?,
        val lowValueDealWinRate: Double?,
        val highValueDealWinRate: Double?,
        val segmentName: String?,
        val segmentFirstValue: String?,
        val segmentSecondValue: String?
    ) : Parcelable {
        enum class Type { IMPROVEMENT, REASON_FOR_GAP, UNHANDLED }

        /** The deals, users or hierarchy nodes behind this finding, from the URL cache when caching is on. */
        fun getEntities(params: ZCRMQuery.Companion.GetParams, resourceType: PredictionAnalysisEntity.ResourceType, callback: DataCallback<BulkAPIResponse, List<PredictionAnalysisEntity>>) =
            ForecastAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getPredictionAnalysisEntities(this, params, resourceType, callback)

        /** The entities behind this finding, always from the server. */
        fun getEntitiesFromServer(params: ZCRMQuery.Companion.GetParams, resourceType: PredictionAnalysisEntity.ResourceType, callback: DataCallback<BulkAPIResponse, List<PredictionAnalysisEntity>>) =
            ForecastAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).getPredictionAnalysisEntitiesFromServer(this, params, resourceType, callback)
    }

    /** A deal (record), user or hierarchy node a prediction analysis finding is about. */
    class PredictionAnalysisEntity(val resourceId: Long, val resourceType: ResourceType) {
        /** The kind of id in resourceId; the value is the server's resource_type. */
        @Parcelize
        enum class ResourceType(val value: String) : Parcelable {
            RECORD_ID("record_id"), USER_ID("user_id"), HIERARCHY_ID("hierarchy_id"), UNKNOWN("unknown");

            companion object {
                fun getValue(value: String?): ResourceType = values().firstOrNull { it.value == value } ?: UNKNOWN
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ZCRMForecast?> {
            override fun createFromParcel(source: Parcel): ZCRMForecast? = InProcessParcels.read(source)
            override fun newArray(size: Int) = arrayOfNulls<ZCRMForecast>(size)
        }
    }
}
