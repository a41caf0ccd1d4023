/*
 * Fetches Zia prediction settings, one prediction's configuration and models, and many kinds of
 * prediction analytics, turning each callback-based APIRequest into a suspend function with
 * suspendCoroutine. Each method writes the request path, method, root key or query params into
 * this handler's own fields and then builds APIRequest from the handler itself, so these fields
 * are shared state across calls on one instance. getConfiguration stores the field type and
 * regression display names on the given ZCRMZiaPrediction, and getAnalytics reads them for
 * ACTIVE_RECORDS. JSON replies are re-parsed as kotlinx JSON and decoded with generated or custom
 * deserializers.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.APIRequest
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.ZiaPrediction
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMPickListValue
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import com.zoho.crm.sdk.android.serializer.ziaPrediction.ZCRMZiaPredictionConfigurationDeserializer
import com.zoho.crm.sdk.android.serializer.ziaPrediction.ZCRMZiaPredictionFailedUserDeserializer
import com.zoho.crm.sdk.android.serializer.ziaPrediction.ZCRMZiaPredictionModelDeserializer
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Extends CommonAPIHandler; jsonRootKey, requestMethod, urlPath and requestQueryParams are set by
 * the methods here before each APIRequest is built from this instance.
 */
class ZiaPredictionAPIHandler : CommonAPIHandler(){

    /**
     * Initial root key only: getZiaPredictions, getConfigurationDetails, getModels and
     * getAnalytics overwrite it before their requests, and the readers below look up the reply's
     * top-level array by it.
     */
    override var jsonRootKey: String = "noRootKey"

    /**
     * Marks this handler's responses as not cacheable for the base class.
     */
    override var isCacheable: Boolean = false

    init {
        // Set at construction, before any request method can run, so requests built from this
        // handler start on v6.
        setAPIVersion("v6")
    }

    /**
     * Lists every Zia prediction: GETs settings/zia/predictions, reads the "predictions" array of
     * the bulk reply and decodes it as a list of ZCRMZiaPrediction. A parse or decode failure is
     * logged and rethrown through getException; a server failure is rethrown as it arrived.
     */
    suspend fun getZiaPredictions() : List<ZCRMZiaPrediction> {
        this.jsonRootKey = "predictions"
        this.requestMethod = APIConstants.RequestMethod.GET
        this.urlPath = "settings/zia/${this.jsonRootKey}"
        // Bridges the callback API: the coroutine suspends until completed or failed resumes it,
        // and each branch resumes the continuation once.
        return suspendCoroutine { continuation ->
            var apiRequest: APIRequest = APIRequest(this)
            apiRequest.getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse>{
                override fun completed(response: BulkAPIResponse) {
                    try{
                        ZCRMLogger.logInfo("GetPredictionsFromServer - Success.")
                        // getJSONArray throws when the key is absent, and the catch below wraps
                        // that in a ZCRMSDKException.
                        val predictionsJsonArray = response.responseJSON.getJSONArray("predictions")

                        val predictionsList = getZCRMZiaPredictions(predictionsJsonArray)

                        continuation.resume(predictionsList)
                    }catch (e : Exception){
                        ZCRMLogger.logError(e)
                        continuation.resumeWithException(getException(e))
                    }
                }

                // Server-side failures already arrive as ZCRMException and are rethrown unchanged,
                // here and in every other request of this handler.
                override fun failed(exception: ZCRMException){
                    ZCRMLogger.logError(exception)
                    continuation.resumeWithException(exception)
                }
            })
        }
    }

    /**
     * Reader for CONTRIBUTING_FACTORS, called only from getAnalytics; it sets no path or query
     * params of its own, so it sends exactly what getAnalytics has just written. The whole reply
     * object is decoded, and an empty data list is raised as NO_CONTENT instead of being returned.
     */
    private suspend fun getContributingFactors(): ZCRMZiaPrediction.Analytics =
        suspendCoroutine { continuation ->
            APIRequest(this@ZiaPredictionAPIHandler).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse>{
                override fun completed(response: BulkAPIResponse) {
                    try {
                        ZCRMLogger.logInfo("GetContributingFactors - Success.")
                        val contributingFactor = getZCRMContributingFactor(response.responseJSON)
                        if (contributingFactor.data.isEmpty()){
                            continuation.resumeWithException(
                                ZCRMException(
                                    "NO_CONTENT",
                                    "The requested data seems to be empty."
                                )
                            )
                        }else{
                            continuation.resume(contributingFactor)
                        }

                    } catch (e: Exception) {
                        // An exception whose message is exactly this text is reported as
                        // NO_CONTENT, the same as an empty list; any other exception goes through
                        // getException. Every analytics reader below maps its failures this way.
                        val zcrmException : ZCRMException = if(e.message == "Index 0 out of range [0..0)"){
                            ZCRMException("NO_CONTENT", "The requested data seems to be empty.")
                         } else{
                            getException(e)
                         }
                        ZCRMLogger.logError(zcrmException)
                        continuation.resumeWithException(zcrmException)
                    }
                }

                    override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    continuation.resumeWithException(exception)
                }

            })
        }

    /**
     * Reader for CURRENT_STAGES; unlike the other whole-reply readers it checks the stages list,
     * not data, raising NO_CONTENT when there are no stages.
     */
    private suspend fun getCurrentStages(): ZCRMZiaPrediction.Analytics =
        suspendCoroutine { continuation ->
            APIRequest(this@ZiaPredictionAPIHandler).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse>{
                override fun completed(response: BulkAPIResponse) {
                    try {
                        ZCRMLogger.logInfo("GetCurrentStages - Success.")
                        val analyticsObject = getZCRMCurrentStages(response.responseJSON)
                        if (analyticsObject.stages.isEmpty()){
                            continuation.resumeWithException(
                                ZCRMException(
                                    "NO_CONTENT",
                                    "The requested data seems to be empty."
                                )
                            )
                        }else{
                            continuation.resume(analyticsObject)
                        }

                    } catch (e: Exception) {
                        val zcrmException : ZCRMException = if(e.message == "Index 0 out of range [0..0)"){
                            ZCRMException("NO_CONTENT", "The requested data seems to be empty.")
                        } else{
                            getException(e)
                        }
                        ZCRMLogger.logError(zcrmException)
                        continuation.resumeWithException(zcrmException)
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    continuation.resumeWithException(exception)
                }

            })
        }

    /**
     * Builds one prediction's configuration from two requests made in order: its details, which
     * also set ziaPrediction.fieldType and wait for the module's metadata, then its models, which
     * set ziaPrediction.regressionTrendsDisplayNames. If the details request fails, the models are
     * never requested. Any failure is converted with getException and thrown to the caller.
     */
    suspend fun getConfiguration(predictionId : String, moduleAPIName : String, ziaPrediction: ZCRMZiaPrediction): ZCRMZiaPrediction.Configuration {
        var configuration = ZCRMZiaPrediction.Configuration()
        var exception: ZCRMException? = null
        try {
        // getConfigurationDetails must finish first: both calls rewrite this handler's root key
        // and path, and the models list is then put onto the configuration it returned.
        configuration = this.getConfigurationDetails(predictionId, moduleAPIName,ziaPrediction)
        configuration.models = this.getModels(predictionId,ziaPrediction)
        } catch (e: Exception) {
        exception = getException(e)
        }
        // Resumes at once, so this either returns the configuration or throws the stored
        // exception; the default Configuration is never handed out after a failure.
        return suspendCoroutine { continuation ->
            val error = exception
            if (error == null) {
                continuation.resume(configuration)
            } else {
                continuation.resumeWithException(error)
            }
        }
        }
    /**
     * GETs settings/zia/predictions/{id}, takes the first entry of the predictions array and works
     * out the predicted field's type: Picklist when a "values" array exists, else Boolean when
     * "value" reads as a boolean, else UNKNOWN. The type is stored on ziaPrediction, then module
     * metadata is requested and the continuation is handed to ConfigurationModuleCallback, so on
     * success this coroutine resumes from that callback, not from here.
     */
    private suspend fun getConfigurationDetails(id : String, moduleAPIName : String, ziaPrediction: ZCRMZiaPrediction): ZCRMZiaPrediction.Configuration {
        this.jsonRootKey = "predictions"
        this.requestMethod = APIConstants.RequestMethod.GET
        // Same root key and path prefix as getZiaPredictions plus the id; the reply below is read
        // back by this root key.
        this.urlPath = "settings/zia/${this.jsonRootKey}/$id"
        return suspendCoroutine {continuation ->
        val apiRequest = APIRequest(this)
        // Uses the single-object response type, unlike the bulk requests elsewhere, though the
        // reply is still read as a root array.
        apiRequest.getAPIResponse(object : ResponseCallback<APIResponse>{
            override fun completed(response: APIResponse) {
                try {
                    // An empty predictions array makes getJSONObject(0) throw, and the catch
                    // resumes with the wrapped exception.
                    val prediction = response.responseJSON.getJSONArray(this@ZiaPredictionAPIHandler.jsonRootKey).getJSONObject(0)
                    val values = prediction.optJSONArray("values")
                    // Example: a prediction with "values" holding two entries becomes Picklist
                    // with two ZCRMPickListValue items; one with no "values" but "value": true
                    // falls to the check below and becomes Boolean with value true.
                    var type : ZCRMZiaPrediction.FieldType = if (values != null ) {
                        val picklistType = ZCRMZiaPrediction.FieldType.Picklist()
                        val pickListValues = getZCRMPicklistValues(values)
                        picklistType.values = pickListValues
                        picklistType
                    } else {
                        ZCRMZiaPrediction.FieldType.UNKNOWN
                    }

                    // Without picklist values the field is treated as boolean when a boolean "value" is present
                    if (type is ZCRMZiaPrediction.FieldType.UNKNOWN){
                        try {
                            val booleanType = ZCRMZiaPrediction.FieldType.Boolean()
                            // getBoolean throws when "value" is absent or cannot be read as a
                            // boolean, and the catch leaves the type UNKNOWN.
                            booleanType.value = prediction.getBoolean("value")
                            type = booleanType
                        }catch (e : Exception){
                            type = ZCRMZiaPrediction.FieldType.UNKNOWN
                        }
                    }

                    // Stored before the module request, so getActiveRecords can later choose its
                    // path from this type.
                    ziaPrediction.fieldType = type

                    // The configuration is built from the predictions reply once the module is
                    // read (its label, the predicted field's type), and a module failure fails the
                    // whole call.
                    MetaDataAPIHandler().getModuleFromServer(moduleAPIName, ConfigurationModuleCallback(
                        Ref.ObjectRef(), Ref.ObjectRef<HashMap<String, ZCRMField>>().apply { element = HashMap() },
                        this@ZiaPredictionAPIHandler, response, ziaPrediction, prediction, continuation
                    ))

                } catch (e : Exception) {
                    // Catches parse failures and anything thrown while starting the module
                    // request, logging them and resuming with the wrapped exception.
                    ZCRMLogger.logError(e)
                    continuation.resumeWithException(getException(e))
                }
                }

                // Failure of the predictions request itself; the module request is then never
                // made.
                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    continuation.resumeWithException(exception)
            }

        })
        }
    }

    /**
     * Fetches one analytics view of a prediction. It sets root key prediction_analytics, path
     * settings/zia/predictions/{id}/actions/analytics and the type, filter_by_periods and range
     * query params, then calls the reader chosen by type, which sends with exactly this state.
     * ACTIVE_RECORDS also depends on the prediction's fieldType and regression display names,
     * which getConfiguration fills in beforehand.
     */
    suspend fun getAnalytics(
        predictionId: String,
        type: ZiaPrediction.Type,
        duration: ZiaPrediction.Duration = ZiaPrediction.Duration.LAST_WEEK,
        prediction: ZCRMZiaPrediction): ZCRMZiaPrediction.Analytics {
        val jsonRootKey = "prediction_analytics"
        this.jsonRootKey = jsonRootKey
        this.requestMethod = APIConstants.RequestMethod.GET
        // Lowercasing with Locale.ENGLISH gives analytics whatever the device locale is.
        this.urlPath = "settings/zia/predictions/${predictionId}/actions/${"Analytics".lowercase(Locale.ENGLISH)}"

        val queryParams = this.requestQueryParams
        // The type's paramName is sent, not its enum name.
        queryParams.put("type", type.paramName)
        // The duration's enum name in lowercase; the default LAST_WEEK is sent as last_week.
        queryParams.put("filter_by_periods", duration.name.lowercase(Locale.ENGLISH))
        val rangeValue = "LEVEL_1"
        // Every reader starts at level_1; getActiveRecordData overwrites this key once per range
        // it requests.
        queryParams.put("range", rangeValue.lowercase(Locale.ENGLISH))

        // Both PREDICTION_ACCURACY_CHART and PREDICTION_ACCURACY use getRealTimeAccuracy. The when
        // is an expression over the enum, so it must cover every ZiaPrediction.Type and a new type
        // needs a branch here to compile.
        return when (type){
            ZiaPrediction.Type.MODULES_PREDICTION_CHART -> {
                this.getPredictedRecord()
            }
            ZiaPrediction.Type.PREDICTION_ACCURACY_CHART -> {
                this.getRealTimeAccuracy()
            }
            ZiaPrediction.Type.FAILED_USERS -> {
               this.getFailedUsers()
            }
            ZiaPrediction.Type.PREDICTION_ACCURACY -> {
                this.getRealTimeAccuracy()
            }
            // The only branch that needs the prediction object, for its field type, field display
            // name and regression display names.
            ZiaPrediction.Type.ACTIVE_RECORDS -> {
                this.getActiveRecords(prediction)
            }
            ZiaPrediction.Type.DELAYED_RECORDS -> {
                this.getDelayedRecords()
            }
            ZiaPrediction.Type.CURRENT_STAGES -> {
                this.getCurrentStages()
            }
            ZiaPrediction.Type.FAILED_SEGMENTATION -> {
               this.getFailedSegmentation()
            }
            ZiaPrediction.Type.WIN_LOSS_ANALYSE -> {
                this.getWinLossAnalysis()
            }
            ZiaPrediction.Type.MOST_CONVERTED_USERS -> {
                this.getMostConvertedUsers()
            }
            ZiaPrediction.Type.CONTRIBUTING_FACTORS -> {
                this.getContributingFactors()
            }
            ZiaPrediction.Type.PREDICTION_SEGMENTATION -> {
                this.getPredictionSegmentation()

            }
        }

    }

    /**
     * Reader for WIN_LOSS_ANALYSE: decodes the whole reply object, and an empty data list is
     * raised as NO_CONTENT.
     */
    private suspend fun getWinLossAnalysis(): ZCRMZiaPrediction.Analytics =
        suspendCoroutine { continuation ->
            APIRequest(this).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse>{
                override fun completed(response: BulkAPIResponse) {
                    try {
                        ZCRMLogger.logInfo("GetWinLossAnalysis - Success.")
                        val winLossAnalysis = getZCRMWinLossAnalysis(response.responseJSON)
                        if (winLossAnalysis.data.isEmpty()){
                            continuation.resumeWithException(
                                ZCRMException(
                                    "NO_CONTENT",
                                    "The requested data seems to be empty."
                                )
                            )
                        }else{
                            continuation.resume(winLossAnalysis)
                        }

                    } catch (e: Exception) {
                        val zcrmException : ZCRMException = if(e.message == "Index 0 out of range [0..0)"){
                            ZCRMException("NO_CONTENT", "The requested data seems to be empty.")
                        } else{
                            getException(e)
                        }
                        ZCRMLogger.logError(zcrmException)
                        continuation.resumeWithException(zcrmException)
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    continuation.resumeWithException(exception)
                }

            })
        }

    /**
     * Reader for MOST_CONVERTED_USERS: whole reply decoded, empty data raised as NO_CONTENT, other
     * failures mapped as in the readers above.
     */
    private suspend fun getMostConvertedUsers(): ZCRMZiaPrediction.Analytics =
        suspendCoroutine { continuation ->
            APIRequest(this).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse>{
                override fun completed(response: BulkAPIResponse) {
                    try {
                        ZCRMLogger.logInfo("GetMostConvertedUsers - Success.")
                        val convertedUsers = getZCRMMostConvertedUsers(response.responseJSON)
                        if (convertedUsers.data.isEmpty()){
                            continuation.resumeWithException(
                                ZCRMException(
                                    "NO_CONTENT",
                                    "The requested data seems to be empty."
                                )
                            )
                        }else{
                            continuation.resume(convertedUsers)
                        }

                    } catch (e: Exception) {
                        val zcrmException : ZCRMException = if(e.message == "Index 0 out of range [0..0)"){
                            ZCRMException("NO_CONTENT", "The requested data seems to be empty.")
                        } else{
                            getException(e)
                        }
                        ZCRMLogger.logError(zcrmException)
                        continuation.resumeWithException(zcrmException)
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    continuation.resumeWithException(exception)
                }

            })
        }

    /**
     * Reader for FAILED_USERS, decoded with the hand-written
     * ZCRMZiaPredictionFailedUserDeserializer; unlike the other whole-reply readers it returns the
     * result even when it holds no entries.
     */
    private suspend fun getFailedUsers(): ZCRMZiaPrediction.Analytics =
        suspendCoroutine { continuation ->
            APIRequest(this@ZiaPredictionAPIHandler).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse>{
                override fun completed(response: BulkAPIResponse) {
                    try {
                        ZCRMLogger.logInfo("GetFailedUsers - Success.")
                        val failedUsers = getZCRMFailedUsers(response.responseJSON)
                        continuation.resume(failedUsers)

                    } catch (e: Exception) {
                        val zcrmException : ZCRMException = if(e.message == "Index 0 out of range [0..0)"){
                            ZCRMException("NO_CONTENT", "The requested data seems to be empty.")
                        } else{
                            getException(e)
                        }
                        ZCRMLogger.logError(zcrmException)
                        continuation.resumeWithException(zcrmException)
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    continuation.resumeWithException(exception)
                }

            })
        }

    /**
     * Reader for FAILED_SEGMENTATION: whole reply decoded, empty data raised as NO_CONTENT.
     */
    private suspend fun getFailedSegmentation(): ZCRMZiaPrediction.Analytics =
        suspendCoroutine { continuation ->
            APIRequest(this@ZiaPredictionAPIHandler).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse>{
                override fun completed(response: BulkAPIResponse) {
                    try {
                        ZCRMLogger.logInfo("GetFailedSegmentation - Success.")
                        val analyticsObject = getZCRMFailedSegmentation(response.responseJSON)
                        if (analyticsObject.data.isEmpty()){
                            continuation.resumeWithException(
                                ZCRMException(
                                    "NO_CONTENT",
                                    "The requested data seems to be empty."
                                )
                            )
                        }else{
                            continuation.resume(analyticsObject)
                        }
                    } catch (e: Exception) {
                        val zcrmException : ZCRMException = if(e.message == "Index 0 out of range [0..0)"){
                            ZCRMException("NO_CONTENT", "The requested data seems to be empty.")
                        } else{
                            getException(e)
                        }
                        ZCRMLogger.logError(zcrmException)
                        continuation.resumeWithException(zcrmException)
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    continuation.resumeWithException(exception)
                }

            })
        }

    /**
     * Reader for PREDICTION_SEGMENTATION: whole reply decoded, empty data raised as NO_CONTENT.
     */
    private suspend fun getPredictionSegmentation(): ZCRMZiaPrediction.Analytics =
        suspendCoroutine { continuation ->
            APIRequest(this).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse>{
                override fun completed(response: BulkAPIResponse) {
                    try {
                        ZCRMLogger.logInfo("GetPredictionSegmentation - Success.")
                        val predictionSegmentation = getZCRMPredictionSegmentation(response.responseJSON)
                        if (predictionSegmentation.data.isEmpty()){
                            continuation.resumeWithException(
                                ZCRMException(
                                    "NO_CONTENT",
                                    "The requested data seems to be empty."
                                )
                            )
                        }else{
                            continuation.resume(predictionSegmentation)
                        }

                    } catch (e: Exception) {
                        val zcrmException : ZCRMException = if(e.message == "Index 0 out of range [0..0)"){
                            ZCRMException("NO_CONTENT", "The requested data seems to be empty.")
                        } else{
                            getException(e)
                        }
                        ZCRMLogger.logError(zcrmException)
                        continuation.resumeWithException(zcrmException)
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    continuation.resumeWithException(exception)
                }

            })
        }

    /**
     * Reader for DELAYED_RECORDS: whole reply decoded, empty data raised as NO_CONTENT.
     */
    private suspend fun getDelayedRecords(): ZCRMZiaPrediction.Analytics =
        suspendCoroutine { continuation ->
            APIRequest(this@ZiaPredictionAPIHandler).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse>{
                override fun completed(response: BulkAPIResponse) {
                    try {
                        ZCRMLogger.logInfo("GetDelayedRecords - Success.")
                        val analyticsObject = getZCRMDelayedRecords(response.responseJSON)
                        if (analyticsObject.data.isEmpty()){
                            continuation.resumeWithException(
                                ZCRMException(
                                    "NO_CONTENT",
                                    "The requested data seems to be empty."
                                )
                            )
                        }else{
                            continuation.resume(analyticsObject)
                        }
                    } catch (e: Exception) {
                        val zcrmException : ZCRMException = if(e.message == "Index 0 out of range [0..0)"){
                            ZCRMException("NO_CONTENT", "The requested data seems to be empty.")
                        } else{
                            getException(e)
                        }
                        ZCRMLogger.logError(zcrmException)
                        continuation.resumeWithException(zcrmException)
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    continuation.resumeWithException(exception)
                }

            })
        }

    /**
     * Serves both accuracy types. Only the first object of the root array is decoded; an empty
     * array fails at getJSONObject(0), and there is no separate empty-data check.
     */
    private suspend fun getRealTimeAccuracy(): ZCRMZiaPrediction.Analytics =
        suspendCoroutine { continuation ->
            APIRequest(this@ZiaPredictionAPIHandler).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse>{
                override fun completed(response: BulkAPIResponse) {
                    try {
                        ZCRMLogger.logInfo("GetRealTimeAccuracy - Success.")
                        // The array is looked up by the handler's jsonRootKey, which getAnalytics
                        // set to prediction_analytics.
                        val modulePrediction = getZCRMZiaRealTimeAccuracy(response.responseJSON.getJSONArray(jsonRootKey).getJSONObject(0))
                        continuation.resume(modulePrediction)
                    } catch (e: Exception) {
                        val zcrmException : ZCRMException = if(e.message == "Index 0 out of range [0..0)"){
                            ZCRMException("NO_CONTENT", "The requested data seems to be empty.")
                        } else{
                            getException(e)
                        }
                        ZCRMLogger.logError(zcrmException)
                        continuation.resumeWithException(zcrmException)
                    }
                }

                    override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    continuation.resumeWithException(exception)
                }

            })
        }

    /**
     * Reader for MODULES_PREDICTION_CHART, decoding the first object of the root array as a
     * ModulePrediction, with no empty-data check.
     */
    private suspend fun getPredictedRecord(): ZCRMZiaPrediction.Analytics =
        suspendCoroutine { continuation ->
            APIRequest(this@ZiaPredictionAPIHandler).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse>{
                override fun completed(response: BulkAPIResponse) {
                    try {
                        ZCRMLogger.logInfo("GetPredictedRecords - Success.")
                        val modulePrediction = getZCRMZiaPredictedRecord(response.responseJSON.getJSONArray(jsonRootKey).getJSONObject(0))
                        continuation.resume(modulePrediction)
                    } catch (e: Exception) {
                        val zcrmException : ZCRMException = if(e.message == "Index 0 out of range [0..0)"){
                            ZCRMException("NO_CONTENT", "The requested data seems to be empty.")
                        } else{
                            getException(e)
                        }
                        ZCRMLogger.logError(zcrmException)
                        continuation.resumeWithException(zcrmException)
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    continuation.resumeWithException(exception)
                }

            })
        }


    /**
     * Chooses how ACTIVE_RECORDS are fetched from prediction.fieldType: Boolean fields and
     * picklists whose values list is not of size one use a single request through getActiveRecord,
     * while UNKNOWN fields and one-value picklists use one request per range through
     * getActiveRecordsRecursionRecord. Example: a three-value picklist takes the single-request
     * path; a one-value picklist takes the per-range path, labelled with Range names.
     */
    private suspend fun getActiveRecords(prediction: ZCRMZiaPrediction): ZCRMZiaPrediction.Analytics {

        return when(val type = prediction.fieldType){
            is ZCRMZiaPrediction.FieldType.Boolean -> {  this.getActiveRecord(true, false, null, prediction.field.displayName)
            }
            ZCRMZiaPrediction.FieldType.UNKNOWN -> {
                // A null regressionTrendsDisplayNames becomes an empty list, which
                // getActiveRecordsRecursionRecord rejects with a ZCRMSDKException before any
                // request.
                this.getActiveRecordsRecursionRecord(prediction.regressionTrendsDisplayNames ?: listOf<String>(), false, prediction.field.displayName)

            }
            is ZCRMZiaPrediction.FieldType.Picklist -> {
                // A null values list gives a null size, which is not 1, so that case also goes to
                // getActiveRecord.
                if (type.values?.size == 1) {
                    this.getActiveRecordsRecursionRecord(prediction.regressionTrendsDisplayNames ?: listOf<String>(), true, prediction.field.displayName)
                } else {
                        this.getActiveRecord(false, true, type.values, prediction.field.displayName)
                }

            }
        }
    }


    /**
     * Fetches active records in one request and relabels the decoded data. Boolean mode sorts
     * entries by name, renames them to the field label joined with the no or yes string, and pads
     * a lone entry with a counterpart. Picklist mode rebuilds data in the order of pickListValues,
     * matching server names against actualName and labelling with displayName. With both flags
     * false the data is returned as decoded.
     */
    private suspend fun getActiveRecord(isBoolean : Boolean=false,
                                        isPickList : Boolean=false,
                                        pickListValues : List<ZCRMPickListValue>?=null,
                                        fieldLabel : String) : ZCRMZiaPrediction.Analytics.ActiveRecord =
        suspendCoroutine { continuation ->
            APIRequest(this@ZiaPredictionAPIHandler).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse>{
                override fun completed(response: BulkAPIResponse) {
                    try {
                        ZCRMLogger.logInfo("GetActiveRecords - Success.")
                        var analyticsObject = getZCRMZiaActiveRecord(response.responseJSON.getJSONArray(jsonRootKey).getJSONObject(0))
                        if(isBoolean){

                            // With names false and true, sorting puts the false entry, later the
                            // no label, first.
                            if(analyticsObject.data?.size?:0 > 1) {
                                analyticsObject.data?.sortBy { it.name }
                            }
                            // Only a name of exactly false gets the no label; every other name
                            // gets the yes label.
                            analyticsObject.data?.forEach {
                               it.name =  if(it.name == "false"){
                                    "$fieldLabel- ${APIConstants.analyticsCustomString.no}"
                                }else{
                                    "$fieldLabel- ${APIConstants.analyticsCustomString.yes}"

                                }

                            }

                            // A single entry gets a counterpart with zero counts for the other value
                            if(analyticsObject.data?.size?:-1 == 1){
                                // Example: data holding only a false entry with counts 7, 5, 2
                                // ends as two entries: the no entry with those counts, then a yes
                                // entry with 0, 0, 0 appended after it.
                                var labelObj = ZCRMZiaPrediction.ActiveRecordData(0, 0, 0)
                                labelObj.name =  if(analyticsObject.data?.get(0)?.name == "$fieldLabel- ${APIConstants.analyticsCustomString.no}"){
                                    "$fieldLabel- ${APIConstants.analyticsCustomString.yes}"
                                }else{
                                    "$fieldLabel- ${APIConstants.analyticsCustomString.no}"
                                }

                                analyticsObject.data?.add(labelObj)
                            }

                        }else if(isPickList){

                            // Example: picklist values A, B, C with server data holding only B at
                            // total 4, success 3, failure 1 give A 0/0/0, B 4/3/1, C 0/0/0 under
                            // their display names; server entries matching no actualName are
                            // dropped.
                            val label = pickListValues?.map { pickListValue ->

                                var singleActiveObject = analyticsObject.data?.firstOrNull { data ->
                                    data.name == pickListValue.actualName
                                }
                                val zcrmActiveRecordData = ZCRMZiaPrediction.ActiveRecordData(
                                    singleActiveObject?.totalCount ?: 0,
                                    singleActiveObject?.successCount ?: 0,
                                    singleActiveObject?.failureCount ?: 0
                                )
                                zcrmActiveRecordData.name = pickListValue.displayName
                                 zcrmActiveRecordData
                            }
                            analyticsObject.data = (label ?: listOf()) as MutableList<ZCRMZiaPrediction.ActiveRecordData>

                        }
                        // Resumes with the decoded object itself, whose data was relabelled in
                        // place or replaced above.
                        continuation.resume(analyticsObject)
                    } catch (e: Exception) {
                        val zcrmException : ZCRMException = if(e.message == "Index 0 out of range [0..0)"){
                            ZCRMException("NO_CONTENT", "The requested data seems to be empty.")
                        } else{
                            getException(e)
                        }
                        ZCRMLogger.logError(zcrmException)
                        continuation.resumeWithException(zcrmException)

                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    continuation.resumeWithException(exception)
                }

            })
        }

    /**
     * Fetches the active-record data of one range, reusing the path, root key and other query
     * params left by getAnalytics and overwriting only range with the enum name in lowercase. Only
     * the first object of the root array is decoded, and failures map to NO_CONTENT or
     * getException as in the analytics readers.
     */
    internal suspend fun getActiveRecordData(range:ZiaPrediction.Range) : ZCRMZiaPrediction.ActiveRecordData {
            val queryParams = this.requestQueryParams
            queryParams.put("range", range.name.lowercase(Locale.ENGLISH))
            return suspendCoroutine { continuation ->
                val request = APIRequest(this@ZiaPredictionAPIHandler)
                request.getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
                    override fun completed(response: BulkAPIResponse) {
                        try{
                            ZCRMLogger.logInfo("GetActiveRecords Recursion - Success.")
                            val activeRecordObject = getZCRMZiaActiveRecordData(response.responseJSON.getJSONArray(jsonRootKey).getJSONObject(0))
                            continuation.resume(activeRecordObject)
                        }catch (e : Exception){
                            val zcrmException : ZCRMException = if(e.message == "Index 0 out of range [0..0)"){
                                ZCRMException("NO_CONTENT", "The requested data seems to be empty.")
                            } else{
                                getException(e)
                            }
                            ZCRMLogger.logError(zcrmException)
                            continuation.resumeWithException(zcrmException)
                        }
                    }

                    override fun failed(exception: ZCRMException) {
                        ZCRMLogger.logError(exception)
                        continuation.resumeWithException(exception)
                    }

                })
            }

    }


    /**
     * Builds one ActiveRecord from a request per Range value, made one after another. Each entry
     * is named by position, from Range names when isSinglePickList and from displayNames
     * otherwise. The result's total is the sum of the entries' totalCount values; for example,
     * three ranges with totals 5, 3 and 2 give 10.
     */
    private suspend fun getActiveRecordsRecursionRecord(
        displayNames: List<String>,
        isSinglePickList: Boolean = false,
        fieldLabel: String? = null
    ): ZCRMZiaPrediction.Analytics.ActiveRecord {

        val recordDataList = mutableListOf<ZCRMZiaPrediction.ActiveRecordData>()
        // Single-picklist mode requests only the first four Range values, indices 0 to 3, so Range
        // must then have at least four values; otherwise every value is requested in declaration
        // order.
        var range=ZiaPrediction.Range.values().let { if(isSinglePickList) it.sliceArray(0..3) else it }
        // Checked even in single-picklist mode, where displayNames is not used for naming.
        if(displayNames.isEmpty()){
            throw ZCRMSDKException( "DisplayNameList is empty")
        }

        val  displayNameList = lazy { displayNames }
        // Full Range names in declaration order; only as many are read as entries were fetched, at
        // most four in this mode.
        val singlePredictionDisplayNameList = lazy { ZiaPrediction.Range.values().map { it.name } }
        var exception: ZCRMException? = null

        // Fetches the data of each range in turn; the first failure is kept
        val job = CoroutineScope(Dispatchers.IO).launch {
            // The loop runs on Dispatchers.IO; a ZCRMException stops it, leaving recordDataList
            // with only the ranges fetched before the failure.
            try {
                range.forEach { recordDataList.add(getActiveRecordData(it)) }
            } catch (e: ZCRMException) {
                exception = e
            }
        }
        // join suspends until the loop ends, so the list and the stored exception are read only
        // after every request has finished or one has failed.
        job.join()

        var totalRecord : Int = 0
        // Summed from whatever entries were fetched, before naming and before the exception check.
        recordDataList.forEach { recordData -> totalRecord += recordData.totalCount }

        if(isSinglePickList){
            recordDataList.forEachIndexed { index, recordData ->
                recordData.name = singlePredictionDisplayNameList.value[index]
            }
        }else{
            // displayNames supplies one name per fetched range, matched by index.
            recordDataList.forEachIndexed { index, recordData ->
                recordData.name = displayNameList.value[index]
            }
        }
        // Rethrown only after naming, so a result is built and returned only when every range
        // request succeeded.
        exception?.let { throw it  }
        var activeRecord = ZCRMZiaPrediction.Analytics.ActiveRecord(totalRecord)
        activeRecord.data = recordDataList
        activeRecord.fieldDisplayName = fieldLabel
        return activeRecord

    }
    /**
     * Passes a ZCRMException through unchanged and wraps anything else in a ZCRMSDKException with
     * its localized message; every failure in this handler either goes through here or is the
     * server's own ZCRMException.
     */
    internal fun getException(exception: Exception): ZCRMException {
        return (exception as? ZCRMException) ?: ZCRMSDKException(exception.localizedMessage)
    }

    /**
     * GETs settings/zia/predictions/{id}/models, decodes the reply with
     * ZCRMZiaPredictionModelDeserializer and records on prediction the regression display values
     * that later name per-range active records. Unlike the other requests, its failures are not
     * logged here.
     */
    private suspend fun getModels(id : String, prediction: ZCRMZiaPrediction): List<ZCRMZiaPrediction.Model> {
        this.jsonRootKey = "models"
        this.requestMethod = APIConstants.RequestMethod.GET
        // The root key models becomes the last path segment; the whole reply, not this key's
        // array, is decoded below.
        this.urlPath = "settings/zia/predictions/$id/${jsonRootKey}"

        return suspendCoroutine { continuation ->
        val apiRequest = APIRequest(this)
        apiRequest.getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse>{
            override fun completed(response: BulkAPIResponse) {
                try {
                    val models = response.responseJSON
                    val modelsList: List<ZCRMZiaPrediction.Model> = getZCRMModels(models)

                    // Takes the first model's values if it is COMPLETED, else the second model's
                    // values whatever its status, else an empty list. Example: two models with
                    // only the second completed give the second's values; one model not completed
                    // gives an empty list, which later makes per-range active records throw. An
                    // empty models list makes modelsList[0] throw, resuming with the wrapped
                    // exception.
                    prediction.regressionTrendsDisplayNames = if(modelsList[0].status == ZCRMZiaPrediction.Model.Status.COMPLETED){
                        modelsList[0].regressionDisplayValues
                    } else if(modelsList.size > 1){
                        modelsList[1].regressionDisplayValues
                    } else{
                        listOf()
                    }

                    // Resumes with all models, not only the one whose display values were chosen.
                    continuation.resume(modelsList)
                } catch (e : Exception) {
                    continuation.resumeWithException(getException(e))
                }
                }

                override fun failed(exception: ZCRMException) {
                    continuation.resumeWithException(exception)
                }

            })
        }
    }

    // Converter methods
    private fun getZCRMContributingFactor(response : JSONObject) : ZCRMZiaPrediction.Analytics.ContributingFactor{
        // Each converter below turns the org.json value back into a string, parses it into a
        // kotlinx JsonElement with the Json from getJson(), and decodes it with the given
        // serializer; a reply of another shape throws, and the calling callbacks catch and map
        // that.
        val json = getJson()
        val jsonElement = json.parseToJsonElement(response.toString())
        return getJson().decodeFromJsonElement(
            ZCRMZiaPrediction.Analytics.ContributingFactor.serializer(),
            jsonElement
        )
    }

    /**
     * Uses the hand-written failed-user deserializer instead of a generated serializer.
     */
    private fun  getZCRMFailedUsers(response : JSONObject) : ZCRMZiaPrediction.Analytics.FailedUser{
        val json = getJson()
        val jsonElement = json.parseToJsonElement(response.toString())
        return getJson().decodeFromJsonElement(
            ZCRMZiaPredictionFailedUserDeserializer,
            jsonElement
        )
    }

    /**
     * Decodes the whole reply object, not a root-array entry, as PredictionSegmentation.
     */
    private fun  getZCRMPredictionSegmentation(response : JSONObject) : ZCRMZiaPrediction.Analytics.PredictionSegmentation{
        val json = getJson()
        val jsonElement = json.parseToJsonElement(response.toString())
        return getJson().decodeFromJsonElement(
            ZCRMZiaPrediction.Analytics.PredictionSegmentation.serializer(),
            jsonElement
        )
    }

    /**
     * Decodes the whole reply object as WinLossAnalysis for getWinLossAnalysis.
     */
    private fun getZCRMWinLossAnalysis(response : JSONObject) : ZCRMZiaPrediction.Analytics.WinLossAnalysis{
        val json = getJson()
        val jsonElement = json.parseToJsonElement(response.toString())
        return getJson().decodeFromJsonElement(
            ZCRMZiaPrediction.Analytics.WinLossAnalysis.serializer(),
            jsonElement
        )
    }

    /**
     * Decodes the whole reply object as MostConvertedUsers for getMostConvertedUsers.
     */
    private fun getZCRMMostConvertedUsers(response : JSONObject) : ZCRMZiaPrediction.Analytics.MostConvertedUsers{
        val json = getJson()
        val jsonElement = json.parseToJsonElement(response.toString())
        return getJson().decodeFromJsonElement(
            ZCRMZiaPrediction.Analytics.MostConvertedUsers.serializer(),
            jsonElement
        )
    }

    /**
     * Decodes the whole reply object as FailedSegmentation for getFailedSegmentation.
     */
    private fun getZCRMFailedSegmentation(response : JSONObject) : ZCRMZiaPrediction.Analytics.FailedSegmentation{
        val json = getJson()
        val jsonElement = json.parseToJsonElement(response.toString())
        return getJson().decodeFromJsonElement(
            ZCRMZiaPrediction.Analytics.FailedSegmentation.serializer(),
            jsonElement
        )
    }

    /**
     * Decodes the whole reply object as CurrentStage, whose stages list getCurrentStages checks
     * for emptiness.
     */
    private fun getZCRMCurrentStages(response : JSONObject) : ZCRMZiaPrediction.Analytics.CurrentStage{
        val json = getJson()
        val jsonElement = json.parseToJsonElement(response.toString())
        return getJson().decodeFromJsonElement(
            ZCRMZiaPrediction.Analytics.CurrentStage.serializer(),
            jsonElement
        )
    }

    /**
     * Decodes a JSON array with ListSerializer; an empty array yields an empty list, which
     * getZiaPredictions returns as is.
     */
    private fun getZCRMZiaPredictions(response : JSONArray) : List<ZCRMZiaPrediction>{
        val json = getJson()
        val jsonElement = json.parseToJsonElement(response.toString())
        return getJson().decodeFromJsonElement(
            ListSerializer(ZCRMZiaPrediction.serializer()),
            jsonElement
        )
    }

    /**
     * Takes the single root-array object that getRealTimeAccuracy extracted, not the whole reply.
     */
    private fun getZCRMZiaRealTimeAccuracy(response : JSONObject) : ZCRMZiaPrediction.Analytics.RealTimeAccuracy{
        val json = getJson()
        val jsonElement = json.parseToJsonElement(response.toString())
        return getJson().decodeFromJsonElement(
            ZCRMZiaPrediction.Analytics.RealTimeAccuracy.serializer(),
            jsonElement
        )
    }

    /**
     * Takes the single root-array object that getPredictedRecord extracted and decodes it as
     * ModulePrediction.
     */
    private fun getZCRMZiaPredictedRecord(response : JSONObject) : ZCRMZiaPrediction.Analytics.ModulePrediction{
        val json = getJson()
        val jsonElement = json.parseToJsonElement(response.toString())
        return getJson().decodeFromJsonElement(
            ZCRMZiaPrediction.Analytics.ModulePrediction.serializer(),
            jsonElement
        )
    }

    /**
     * Decodes one root-array object as ActiveRecord; getActiveRecord then relabels or replaces its
     * data.
     */
    private fun getZCRMZiaActiveRecord(response : JSONObject) : ZCRMZiaPrediction.Analytics.ActiveRecord{
        val json = getJson()
        val jsonElement = json.parseToJsonElement(response.toString())
        return getJson().decodeFromJsonElement(
            ZCRMZiaPrediction.Analytics.ActiveRecord.serializer(),
            jsonElement
        )
    }

    /**
     * Decodes the entry of one range; getActiveRecordsRecursionRecord sets its name afterwards.
     */
    private fun  getZCRMZiaActiveRecordData(response : JSONObject) : ZCRMZiaPrediction.ActiveRecordData{
        val json = getJson()
        val jsonElement = json.parseToJsonElement(response.toString())
        return getJson().decodeFromJsonElement(
            ZCRMZiaPrediction.ActiveRecordData.serializer(),
            jsonElement
        )
    }


    /**
     * Decodes the whole reply object as DelayedRecords for getDelayedRecords.
     */
    private fun  getZCRMDelayedRecords(response : JSONObject) : ZCRMZiaPrediction.Analytics.DelayedRecords{
        val json = getJson()

        val jsonElement = json.parseToJsonElement(response.toString())

        return getJson().decodeFromJsonElement(
            ZCRMZiaPrediction.Analytics.DelayedRecords.serializer(),
            jsonElement
        )
    }

    /**
     * Decodes the whole models reply into a list with the custom model deserializer; getModels
     * then indexes that list.
     */
    private fun getZCRMModels(response : JSONObject): List<ZCRMZiaPrediction.Model>{

        val json = getJson()
        val jsonElement = json.parseToJsonElement(response.toString())
        return getJson().decodeFromJsonElement(
            ZCRMZiaPredictionModelDeserializer,
            jsonElement
        )
    }

    /**
     * Decodes a whole reply as Configuration with the custom configuration deserializer.
     */
    internal fun getZCRMConfiguration(response : JSONObject): ZCRMZiaPrediction.Configuration{

        val json = getJson()
        val jsonElement = json.parseToJsonElement(response.toString())
        return getJson().decodeFromJsonElement(
            ZCRMZiaPredictionConfigurationDeserializer,
            jsonElement
        )
    }

    /**
     * Decodes the prediction's values array into picklist entries, which getConfigurationDetails
     * stores on the Picklist type.
     */
    private fun getZCRMPicklistValues(response : JSONArray) : List<ZCRMPickListValue>{
        val json = getJson()
        val jsonElement = json.parseToJsonElement(response.toString())
        return getJson().decodeFromJsonElement(
            ListSerializer(ZCRMPickListValue.serializer()),
            jsonElement
        )

    }

}
