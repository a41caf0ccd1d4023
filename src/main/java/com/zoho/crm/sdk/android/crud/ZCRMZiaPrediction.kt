package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.api.handler.ZiaPredictionAPIHandler
import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.common.ZiaPrediction
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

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
    internal var regressionTrendsDisplayNames: MutableList<String>? = null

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
     * Predictions analytics feedbacks
     *
     *
     * <p></p>This class is used to get the predicted feedbacks using [getAnalytics]
     *
     *
     *
     * @see Analytics
     *
     * @see getAnalytics
     */
    @Serializable
    sealed class Analytics : ZCRMEntity()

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

}
