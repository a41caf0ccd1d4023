package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.api.handler.ZiaPredictionAPIHandler
import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.common.ZiaPrediction
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import androidx.annotation.Keep
import com.zoho.crm.sdk.android.api.handler.UserAPIHandler
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.serializer.ziaPrediction.ZCRMPredictionContributorsDeserializer
import com.zoho.crm.sdk.android.serializer.ziaPrediction.ZCRMPredictionTypeSerializer
import com.zoho.crm.sdk.android.serializer.ziaPrediction.ZCRMPredictionWinLossContributorsDeserializer
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import java.io.InputStream
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.serialization.Contextual

@Serializable
class ZCRMZiaPrediction(
    val id: String,
    val name: String,
    @SerialName("active")
    val isActive: Boolean
) : ZCRMEntity() {


    val module: ZCRMModuleDelegate = ZCRMModuleDelegate.MOCK

    @SerialName("predict_field")
    val field: ZCRMFieldDelegate = ZCRMFieldDelegate.MOCK

    /**
     * Not serialized, so a decoded instance keeps UNKNOWN until SDK code assigns it through the
     * internal setter.
     */
    @Transient
    var fieldType: FieldType = FieldType.UNKNOWN
        internal set

    /**
     * Stays null until SDK code fills it.
     */
    internal var regressionTrendsDisplayNames: List<String>? = null

    /**
     * A sub-object used to specify the type of prediction to include in the response
     *
     * @see Type.WIN
     * @see Type.LOSS
     * @see Type.UNHANDLED
     */
    @Serializable
    enum class Type {
        WIN, LOSS, UNHANDLED
    }

    sealed class FieldType {

        class Boolean : FieldType() {
            /**
             * Fully qualified because the nested class named Boolean hides kotlin.Boolean inside
             * this scope.
             */
            var value: kotlin.Boolean = false
                internal set
        }

        class Picklist : FieldType() {
            var values : List<ZCRMPickListValue>? = null
                internal set
        }

        object UNKNOWN : FieldType()
    }

    @Serializable
    data class ActiveRecordData(
        @SerialName("total_count")
        val totalCount: Int,
        @SerialName("success_count")
        val successCount: Int,
        @SerialName("failure_count")
        val failureCount: Int
    ) {
        /**
         * Optional in JSON: when the response has no "label" key, name keeps "SDK_NULL".
         */
        @SerialName("label")
        var name: String = "SDK_NULL"
            internal set
    }

    /**
     * Feed type predictions
     *
     *
     * <p></p>This class is used to get the predicted feed value and predicted feed confidence value
     *
     *
     * <p></p>This class provides getter method to perform the following actions
     *
     *
     * <p> - To get predicted feed value</p>
     * <p> - To get predicted feed confidence value</p>
     */
    @Serializable
    class FeedAnalytics: Analytics()

    /**
     * Boolean type predictions
     *
     *
     * <p></p>This class is used to get the predicted boolean value and predicted boolean confidence value
     */
    @Serializable
    class BooleanAnalytics() : Analytics()

    /**
     * Regression type predictions
     *
     *
     * <p></p>This class is used to get the predicted regression value, predicted regression confidence value and predicted regression trends
     *
     *
     * <p></p>This class provides getter method to perform the following actions
     *
     *
     * <p> - To get predicted regression trends</p>
     */
    @Serializable
    class RegressionAnalytics : Analytics(){
        private var predictedTrends: MutableList<HashMap<String,Double>> = mutableListOf()
        /**
         * Returns this so several trends can be added in one chained expression.
         */
        fun addPredictedTrend(trend: HashMap<String, Double>) : RegressionAnalytics {
            predictedTrends.add(trend)
            return this
        }
        /**
         * Returns the backing list itself, so changes made by the caller also change this object.
         */
        fun getPredictedTrends() : MutableList<HashMap<String, Double>> {
            return predictedTrends
        }
    }

    /**
     * Active record count predictions
     *
     *
     * <p></p>This class is used to get the predicted win and loss record count
     */
    @Serializable
    open class ActiveRecordAnalytics protected constructor() : Analytics()

    /**
     * With no duration given, LAST_WEEK is used; each call builds a new handler and passes this
     * prediction along.
     */
    @Throws(ZCRMSDKException::class)
    suspend fun getAnalytics(
        type: ZiaPrediction.Type,
        duration: ZiaPrediction.Duration = ZiaPrediction.Duration.LAST_WEEK
    ): Analytics = ZiaPredictionAPIHandler().getAnalytics(id, type, duration, this)

    /**
     * The request depends on module.apiName, so module must hold the prediction's real module
     * before this is called.
     */
    suspend fun getConfiguration(): Configuration =
        ZiaPredictionAPIHandler().getConfiguration(id, module.apiName, this)

    @Serializable
    data class Category(
        val label: String,
        val accuracy: Float? = null,
        @SerialName("categorize")
        val granularity: List<Granularity>?
    )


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
        var models: List<Model> = mutableListOf()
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


    @Serializable
    data class FailedSegmentationData(
        @SerialName("label")
        val label: String,
        @SerialName("total_count")
        val totalCount: Int,
        @SerialName("contributors")
        @Serializable(with = ZCRMPredictionContributorsDeserializer::class)
        val contributors: List<ZCRMQuery.Companion.ZCRMCriteria>
    )

    @Serializable
    data class DelayedRecordData(
        @SerialName("label")
        val name: String,
        @SerialName("predicted_value")
        val predictedDate: String,
        @SerialName("actual_value")
        val actualDate: String
    ) {
        val deviationInDays: Long by lazy {
            0L
        }
    }

    /**
     * Without SerialName, the JSON keys are the property names semanticType and count.
     */
    @Serializable
    data class IndividualCount(
        val semanticType: SemanticType,
        val count: Int,
    ) {
        @Serializable
        enum class SemanticType(val type: String) {
            /**
             * Serialized by the SerialName, not the constant name; keep it equal to type.
             */
            @SerialName("number")
            NUMBER("number"),
            @SerialName("currency")
            CURRENCY("currency"),
            @SerialName("geolocation")
            GEOLOCATION("geolocation")
        }
    }

    @Serializable
    data class ExistingData(
        @SerialName("total_count")
        val totalCount: Int,
        @SerialName("individual_count")
        val individualCount: List<IndividualCount>? = null
    )


    @Serializable
    data class Granularity(
        @SerialName("accuracy")
        val accuracy: Float,
        @SerialName("label")
        val label: String
    )



    /**
     * nextRunTime and status have no defaults, so decoding fails when either key is absent; every
     * other key may be missing and becomes null.
     */
    @Serializable
    data class Model(val version: Int? = null,
                     val accuracy: Float? = null,
                     @SerialName("existing_data") val existingData: ExistingData? = null,
                     @SerialName("next_run_time") val nextRunTime: String,
                     val status: Status,
                     @SerialName("included_fields") val includedFields: List<ZCRMFieldDelegate>? = null,
                     @SerialName("excluded_fields") val excludedFields: List<ZCRMFieldDelegate>? = null
    ) : ZCRMEntity() {
        @Serializable
        @Suppress("unused")
        enum class Status {
            ERROR, RUNNING, COMPLETED, UPDATING, SCHEDULED, MODEL_ERROR, UPDATING_ERROR, UNHANDLED
        }

        /**
         * Declared outside the constructor, so equals, hashCode and copy ignore it.
         */
        internal var regressionDisplayValues: List<String>? = null

    }

    @Serializable
    data class MostConvertedUsersData(
            @SerialName("label") val userName: String,
            @SerialName("success_count") val successCount: Int,
            @SerialName("failure_count") val failureCount: Int,
            @SerialName("categorize") val userdata: List<ConvertedUserData>
    )

    @Serializable
    data class PredictionResponse(
        @SerialName("data")
        val data: List<PredictionData>
    )

    @Keep
    @Serializable
    data class PredictionData(
        @SerialName("name")
        val name: String,

        @SerialName("result_values")
        val results: List<PredictionResult>
    ) {
        @Keep
        @Serializable
        data class PredictionResult(
            @SerialName("Id")
            val id: Long,
            @SerialName("result")
            val result: PredictionResultData
        )

        /**
         * A missing "insight" key decodes as an empty string. "details" has no default, so with
         * default Json settings the key must be present, though its value may be null.
         */
        @Keep
        @Serializable
        data class PredictionResultData(
            @SerialName("insight")
            val insight: String = "",

            @SerialName("details")
            val details: Map<String, String>?
        )
    }

    /**
     * The JSON "label" key fills percentage here, while StageData maps the same key to label.
     */
    @Keep
    @Serializable
    data class Stage(
        @SerialName("total_count")
        val totalCount: Int,

        @SerialName("label")
        val percentage: String,

        @SerialName("categorize")
        val stageData: List<StageData>
    )

    @Keep
    @Serializable
    data class StageData(
        @SerialName("total_count")
        val count: Int,

        @SerialName("label")
        val label: String
    )

    /**
     * failurePercentage sits outside the constructor, so equals, hashCode, toString and copy
     * ignore it. It is 100 minus accuracy with no range check: accuracy 72 gives 28, and 130 would
     * give -30.
     */
    @Keep
    @Serializable
    data class PredictionSegmentationData(
        @SerialName("total_count")
        val totalCount: Int,

        @SerialName("label")
        val name: String,

        @SerialName("accuracy")
        val successPercentage: Int,

        @SerialName("contributors")
        val segmentationData: List<SegmentationData>
    ) {
        // Computed on first access, not serialized
        val failurePercentage: Int by lazy { 100 - successPercentage }
    }

    @Keep
    @Serializable
    data class SegmentationData(
        @SerialName("field")
        val fieldData: ZCRMFieldDelegate
    )

    @Keep
    @Serializable
    data class PredictionResponseDIST(
        @SerialName("data")
        val data: List<ZiaPredictionDataDIST>?
    )


    /**
     * ziaResult's serializer is looked up in the SerializersModule at decode time.
     */
    @Keep
    @Serializable
    data class ZiaPredictionDataDIST(
        @SerialName("name")
        val name: String,
        @Contextual
        @SerialName("result")
        val ziaResult: ZiaResultDataDIST
    )

    /**
     * Id decodes as a String here, whereas PredictionResult expects a Long.
     */
    @Keep
    @Serializable
    data class ZiaResultDataDIST(
        @SerialName("Id")
        val id: String?,
        @SerialName("values")
        val values: List<ZiaValueDist>?
    ) {
        @Keep
        @Serializable
        data class ZiaValueDist(
            @SerialName("values")
            val values: ElementSerializer.ElementValue?,
            @SerialName("element")
            val element: String?
        )
    }

    /**
     * Counts stay as the JSON strings, type is read from "label" through the custom serializer,
     * and contributors may be null.
     */
    @Serializable
    data class WinLossData(
        @SerialName("total_count")
        val totalCount: String,
        @SerialName("success_count")
        val successCount: String,
        @SerialName("label")
        @Serializable(with = ZCRMPredictionTypeSerializer::class)
        val type: Type,
        @SerialName("accuracy")
        val accuracy: Float,
        @Serializable(with = ZCRMPredictionWinLossContributorsDeserializer::class)
        val contributors: List<ZCRMFieldDelegate>?
    )

    /**
     * Without SerialName annotations, property names here are the JSON keys.
     */
    @Serializable
    data class UserData(
        val userDelegate: ZCRMUserDelegate,
        val userName: String,
        val totalCount: Int,
        val totalPredictions: Int,
        val failedPredictions: Int,
        val activePredictions: Int
    ) {
        // Fetches the user behind this entry, then resumes with the stream of its profile photo.
        suspend fun getProfilePic(): InputStream {
            // Each callback path resumes the continuation exactly once, since a second resume
            // throws. suspendCoroutine ignores cancellation, so a cancelled caller still waits for
            // a callback.
            return suspendCoroutine { continuation ->
                val handler = UserAPIHandler()
                handler.getUser(userDelegate.id, object : DataCallback<APIResponse, ZCRMUser> {
                    override fun completed(response: APIResponse, zcrmentity: ZCRMUser) {
                        // The photo request starts only after the user lookup succeeds, so this
                        // makes two sequential network calls.
                        zcrmentity.downloadProfilePhoto(object : DataCallback<FileAPIResponse, InputStream> {
                            override fun completed(response: FileAPIResponse, zcrmentity: InputStream) {
                                continuation.resume(zcrmentity)
                            }

                            override fun failed(exception: ZCRMException) {
                                continuation.resumeWithException(exception)
                            }
                        })
                    }

                    // A failed user lookup throws its exception from getProfilePic without
                    // requesting the photo.
                    override fun failed(exception: ZCRMException) {
                        continuation.resumeWithException(exception)
                    }
                })
            }
        }
    }

    /**
     * Predictions analytics feedbacks
     *
     * <p></p>This class is used to get the predicted feedbacks using [getAnalytics]
     *
     * @see getAnalytics
     */
    @Serializable
    sealed class Analytics : ZCRMEntity() {

        /**
         * Represents Active Records analytics for Zia predictions.
         */
        @Serializable
        class ActiveRecord internal constructor(
            @SerialName("total_count")
            var totalCount: Int,
        ) : Analytics() {
            /**
             * The JSON key is "categorize"; it stays null when the key is absent.
             */
            @SerialName("categorize")
            var data: MutableList<ActiveRecordData>? = null
                internal set

            /**
             * Transient: never read from or written to JSON, so it needs the null default and is
             * only filled in by code inside this module after decoding.
             */
            @Transient
            var fieldDisplayName: String? = null
                internal set
        }

        /**
         * Represents Contributing Factors analytics for Zia predictions.
         */
        @Serializable
        data class ContributingFactor(@SerialName("prediction_analytics") val data: List<ContributingFactorData>) : Analytics()

        /**
         * Represents Current Stage analytics for Zia predictions.
         */
        @Serializable
        data class CurrentStage(@SerialName("prediction_analytics") val stages: List<Stage>) : Analytics()

        /**
         * Represents Delayed Records analytics for Zia predictions.
         */
        @Serializable
        data class DelayedRecords(@SerialName("prediction_analytics") val data: List<DelayedRecordData>) : Analytics()

    

        /**
         * This class to get the modules which returns segmentation done by Zia scoring model for every record present in a module.
         */
        @Serializable
        data class FailedSegmentation constructor(
            @SerialName("prediction_analytics")
            val data: List<FailedSegmentationData>): Analytics()

        /**
         * The number of Salesperson and their details for which the segmentation of Zia scoring model has failed for every record in a module.
         */
        @Serializable
        data class FailedUser constructor(
            val data: List<UserData>
        ): Analytics()

        /**
         * This class to get the number of successful, failed and total segmentation count for every record in a module.
         */
        @Serializable
        data class ModulePrediction constructor(

            /**
             * The total number of segmentation done by Zia scoring model.
             */
            @SerialName("total_count")
            val totalCount: Int,

            /**
             * The number of records' for which the segmentation of Zia scoring model has succeeded.
             */
            @SerialName("success_count")
            val successCount: Int,

            /**
             * The number of records' for which the segmentation of Zia scoring model has failed.
             */
            @SerialName("failure_count")
            val failureCount: Int
        ): Analytics()

        /**
         * The users with the most conversions as predicted by Zia.
         */
        @Serializable
        data class MostConvertedUsers constructor(
            @SerialName("prediction_analytics")
            val data: List<MostConvertedUsersData>
        ): Analytics()

    
        /**
         * Both this and PredictionSegmentation read their rows from the "prediction_analytics"
         * key.
         */
        @Serializable
        data class WinLossAnalysis(@SerialName("prediction_analytics") val data: List<WinLossData>): Analytics()

        @Serializable
        data class RealTimeAccuracy(val accuracy: Float, @SerialName("categorize") val categories: List<Category>?): Analytics()

        @Serializable
        data class PredictionSegmentation(@SerialName("prediction_analytics") val data: List<PredictionSegmentationData>): Analytics()
    
    }
}
