package com.zoho.crm.sdk.android.crud.voc

import com.zoho.crm.sdk.android.api.handler.voc.VOCAPIHandler
import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.serializer.voc.VOCDashboardCategorySerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCDashboardComputationStatusSerializer
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 *This class represents a ZCRMVOCDashboard.
 */
@Serializable
data class ZCRMVOCDashboard (
    /**
     * Represents a unique identifier for this dashboard.
     */
    val id: Long,

    /**
     * Represents the name of this dashboard.
     */
    val name: String,

    /**
     * Represents the time when this dashboard was created.
     */
    @SerialName("created_time")
    val createdTime: String,

    /**
     * Represents the last accessed time of this dashboard.
     */
    @SerialName("last_accessed_time")
    val lastAccessedTime: String? = null,

    /**
     * Represents whether this dashboard is a system generated or not.
     */
    @SerialName("system_generated")
    val isSystemGenerated: Boolean,

    /**
     * The category of the dashboard. Can be set to any one of VOCDashboard.Category.
     */
    @Serializable(with = VOCDashboardCategorySerializer::class)
    val category: Category
) : ZCRMEntity() {
    /**
     * Represents the description of the dashboard.
     */
    var description: String? = null

    /**
     * Represents the time when this dashboard was last modified.
     */
    @SerialName("modified_time")
    var modifiedTime: String? = null
        /**
         * Properties declared in the class body are left out of the generated equals, hashCode and
         * copy, so two dashboards with the same constructor values compare equal even if these
         * differ. Decoding can still fill this value, but callers cannot change it.
         */
        private set

    /**
     * Represents the unique name for this dashboard.
     */
    var apiName: String? = null
        internal set

    /**
     * Represents the user who created this dashboard.
     */
    @Transient
    var createdBy: ZCRMUserDelegate? = null
        internal set

    /**
     * Represents the user who last modified this dashboard.
     */
    @Transient
    var modifiedBy: ZCRMUserDelegate? = null
        internal set

    /**
     * The API name of any one of the feature enabled in the dashboard.
     */
    var featureDependenciesAPIName: String? = null
        internal set

    /**
     * Whether the service which the above API name points to has been enabled.
     */
    var featureDependenciesActive: Boolean? = null
        internal set

    /**
     * Represents the computation limit of this dashboard.
     */
    var computationLimit: Long = -555L
        /**
         * Keeps -555L until decoding or code inside this module sets it; callers only read it.
         */
        internal set

    /**
     * Represents the current computation count of this dashboard for its computation limit.
     */
    var computationCount: Long = -555L
        /**
         * Keeps -555L until decoding or code inside this module sets it.
         */
        internal set

    /**
     * Represents the computations performed on the dashboard
     */
    var computations: List<Computation> = listOf()
        /**
         * Starts empty, so reading it before any computations are set gives an empty list, not
         * null.
         */
        internal set

    /**
     *This class represents a Computation
     * performed on a VOCDashboard
     */
    @Serializable
    data class Computation(
        val id: Long,

        @Serializable(with = VOCDashboardComputationStatusSerializer::class)
        val status: ComputationStatus,

        @SerialName("initiated_time")
        val initiatedTime: String,

        @SerialName("last_synced_time")
        val lastSyncedTime: String? = null
    ): ZCRMEntity() {
        /**
         * Represents the user who initiated the computation
         */
        @Transient
        var initiatedBy: ZCRMUserDelegate? = null
            internal set
        /**
         * Represents the configuration id of the computation
         */
        var vocConfigurationId: Long? = null
            internal set
        /**
         * Represents the source criteria of the computation
         */
        var sourceCriteria: ZCRMQuery.Companion.ZCRMCriteria? = null
            internal set
        /**
         * Represents the time criteria used by the computation
         */
        var timeCriteria: ZCRMQuery.Companion.ZCRMCriteria? = null
            internal set
        /**
         * Represents the count on which the computation is based.
         * Can be any one value item among BasedOn.RESPONSE_COUNT, BasedOn.CUSTOMER_COUNT, and BasedOn.ACCOUNT_COUNT
         */
        var basedOn: BasedOn? = null
            internal set
        /**
         * Represents the time period in which the data is requested.
         * Can be either ViewCategory.DAY, ViewCategory.WEEK, or ViewCategory.MONTH
         */
        var viewCategory: ViewCategory? = null
            internal set
        /**
         * Represents the mail criteria used in the computation
         */
        var mailCriteria: ZCRMQuery.Companion.ZCRMCriteria? = null
            internal set
        /**
         * Represents the survey criteria used in the computation
         */
        var surveyCriteria: ZCRMQuery.Companion.ZCRMCriteria? = null
            internal set
        /**
         * Represents the additional criteria used in the computation
         */
        var additionalCriteria: ZCRMQuery.Companion.ZCRMCriteria? = null
            internal set
        /**
         * Represents the keyword criteria used in the computation
         */
        var keywordCriteria: ZCRMQuery.Companion.ZCRMCriteria? = null
            internal set
        /**
         * Represents the feature criteria used in the computation
         */
        var featureCriteria: FeatureCriteria? = null
            internal set
        /**
         * Represents the social criteria used in the computation
         */
        var socialCriteria: ZCRMQuery.Companion.ZCRMCriteria? = null
            internal set
    }

    /**
     *This enum represents the status of computation in the VOCDashboard
     */
    @Serializable
    enum class ComputationStatus {
        @SerialName("in_progress")
        IN_PROGRESS,
        @SerialName("completed")
        COMPLETED,
        @SerialName("unknown")
        UNKNOWN,
        UNHANDLED
    }

    @Serializable
    data class FeatureCriteria(
        val type: String
    ) {
        /**
         * Declared in the body, so FeatureCriteria instances with the same type are equal whatever
         * their ids. It keeps -555L until decoding or module code sets it.
         */
        var id: Long = -555L
            internal set
    }

    /**
     *This enum represents the Category of the VOCDashboard
     */
    @Serializable
    enum class Category {
        @SerialName("feature")
        FEATURE,
        @SerialName("normal")
        NORMAL,
        @SerialName("entity")
        ENTITY,
        /**
         * The category field uses its own serializer, so these names apply only where the enum's
         * generated serializer is used.
         */
        UNHANDLED
    }

    /**
     *This enum represents the various counts on which a computation can be based
     */
    @Serializable
    enum class BasedOn {
        @SerialName("response_count")
        RESPONSE_COUNT,
        @SerialName("customer_count")
        CUSTOMER_COUNT,
        @SerialName("account_count")
        ACCOUNT_COUNT,
        UNHANDLED
    }

    /**
     *This enum represents the various time periods that the user can request in the summary data of computation
     */
    @Serializable
    enum class ViewCategory {
        @SerialName("day")
        DAY,
        @SerialName("week")
        WEEK,
        @SerialName("month")
        MONTH,
        UNHANDLED
    }

    /**
     * Each call builds a new handler and asks the server for this dashboard's components by id;
     * nothing is cached here, so repeated calls repeat the request. A failed request surfaces as
     * ZCRMException.
     */
    @Throws(ZCRMException::class)
    suspend fun getComponents(): List<ZCRMVOCDashboardComponent> {
        return VOCAPIHandler().getVOCDashboardFromServer(id)
    }
}
