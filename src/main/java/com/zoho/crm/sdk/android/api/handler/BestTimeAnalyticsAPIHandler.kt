/*
 * Fetches Best Time analytics reports from the CRM settings endpoints and returns them from
 * suspend functions. Each request method sets the URL path, root key and query parameters on the
 * handler, along with any medium or module fields its parser reads. It then suspends in
 * suspendCoroutine until APIRequest calls back. On success, a matching private parser decodes the
 * JSON with Json.Default and a dedicated deserializer, then drops entries whose medium or module
 * differ from the stored fields, unless those fields are ALL. Parse errors go through
 * getException, and server failures are passed on unchanged. The file also declares a shared,
 * permissive Json configuration for use by other files.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.APIRequest
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.NullableJSONObject
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAFailedActivitiesSummary
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAFollowerAnalytics
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAInteractionSlots
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTASegmentationAnalytics
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAUsageAnalytics
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAUsageSummary
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMNoContentException
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import com.zoho.crm.sdk.android.serializer.ZCRMBTAFailedActivitiesDeSerializer
import com.zoho.crm.sdk.android.serializer.ZCRMBTAFollowersDeSerializer
import com.zoho.crm.sdk.android.serializer.ZCRMBTAInteractionSlotsDeSerializer
import com.zoho.crm.sdk.android.serializer.ZCRMBTASegmentationAnalyticsDeSerializer
import com.zoho.crm.sdk.android.serializer.ZCRMBTASummaryDeSerializer
import com.zoho.crm.sdk.android.serializer.ZCRMBTAUsageDeSerializer
import com.zoho.crm.sdk.android.serializer.ZCRMBTAUsageSummaryDeSerializer

import java.util.Date

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import org.json.JSONException
import org.json.JSONObject

import kotlinx.serialization.json.Json

@get:JvmName("sharedJson")
val json: Json = Json {
            // Keys with no matching property are skipped instead of failing the decode.
            ignoreUnknownKeys = true
            // Lenient mode also accepts input such as unquoted keys and string values.
            isLenient = true
            // A null for a non-null property that has a default, or an unknown enum value, takes
            // the property's default instead of failing.
            coerceInputValues = true
            // Properties that still hold their default value are written out when encoding.
            encodeDefaults = true
            // Maps with non-primitive keys are encoded as arrays of alternating keys and values.
            allowStructuredMapKeys = true
            // Lets NaN and infinite floating-point values through, which strict JSON does not
            // allow.
            allowSpecialFloatingPointValues = true
            // Enables alternative property names given through the JsonNames annotation when
            // decoding.
            useAlternativeNames = true
    }

/** The shared Json configuration above, for the files that ask for it by call. */
fun getJson(): Json = json

class BestTimeAnalyticsAPIHandler: CommonAPIHandler() {
    init {
        // The instance starts on v4. getSegmentationAnalytics switches it to v5 and
        // getEnabledDuration sets v4 again, so the version used depends on which of these ran
        // last.
        apiVersion = "v4"
    }

    /**
     * Stored medium filter read by the parsers; ALL keeps every medium. Each request method whose
     * parser reads this field sets it before sending.
     */
    private var communicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL
    /**
     * Stored module filter, read only by the summary and failed-activities parsers; ALL keeps
     * every module.
     */
    private var module = CommonUtil.BestTimeAnalytics.Module.ALL

    /**
     * Placeholder root key; each request method replaces it before sending.
     */
    override var jsonRootKey = "noRootKey"

    /**
     * Marks this handler's responses as not cacheable for code that checks isCacheable.
     */
    override var isCacheable: Boolean = false

    /**
     * A ZCRMException passes through unchanged. Anything else, such as a decoding or cast error,
     * is wrapped in a ZCRMSDKException that carries only its localized message.
     */
    fun getException(exception: Exception): Exception {
        return when (exception) {
            is ZCRMException -> exception

            else -> ZCRMSDKException(exception.localizedMessage)
        }
    }

    /**
     * Both parameters default to the stored fields, so this parser picks up the values
     * getAnalyticsSummary set just before the request.
     */
    private fun getZCRMBestTimeAnalyticsSummary(
        response: JSONObject,
        communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium = this.communicationMedium,
        module: CommonUtil.BestTimeAnalytics.Module = this.module
    ): List<ZCRMBTAAnalyticsSummary> {
        // The org.json object is turned into text and reparsed as a kotlinx JsonElement, which the
        // deserializer decodes into the summary list.
        val result = Json.Default.decodeFromJsonElement(ZCRMBTASummaryDeSerializer, Json.Default.parseToJsonElement(response.toString())) as MutableList<ZCRMBTAAnalyticsSummary>

        var ret = result

        // Module filtering compares apiName values and keeps only the summaries for the requested
        // module.
        if (module != CommonUtil.BestTimeAnalytics.Module.ALL) {
            ret = result.filter { it.module.apiName == module.apiName } as MutableList<ZCRMBTAAnalyticsSummary>
        }

        // Medium filtering works inside each summary: its summaryOverview is replaced by the
        // entries for that medium, and a null list stays null. The result of map is discarded;
        // only the in-place assignments matter. Example: with medium M requested, an overview
        // holding one entry for M and one for another medium keeps only the M entry. The summary
        // itself stays even if no entries remain.
        if (communicationMedium != CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL) {
            ret.map { btaAnalyticsSummary ->
                btaAnalyticsSummary.summaryOverview = 
                    btaAnalyticsSummary.summaryOverview?.filter {
                        it.communicationMedium == communicationMedium
                    } as MutableList<ZCRMBTAAnalyticsSummary.Overview>?
                
            }
        }

        return ret
    }

    /**
     * Decodes follower analytics and, unless the medium is ALL, narrows each follower's usageStats
     * to that medium. Followers themselves are never removed, and a null data list is left as is.
     */
    private fun getZCRMBestTimeFollowerAnalytics(response: JSONObject): ZCRMBTAFollowerAnalytics {
        val result = Json.Default.decodeFromJsonElement(ZCRMBTAFollowersDeSerializer, Json.Default.parseToJsonElement(response.toString()))

        if (communicationMedium != CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL) {
            result.data?.map {
                it.usageStats = 
                    it.usageStats?.filter { usage ->
                        usage.communicationMedium == communicationMedium
                    } as MutableList<ZCRMBTAFollowerAnalytics.FollowerInfo.UsageStats>?
                
            }
        }

        return result
    }

    private fun getZCRMBestTimeInteractionSlots(response: JSONObject): List<ZCRMBTAInteractionSlots> {
        // Unlike the summary parser, this one drops whole slot entries whose medium differs.
        val result = Json.Default.decodeFromJsonElement(ZCRMBTAInteractionSlotsDeSerializer, Json.Default.parseToJsonElement(response.toString()))
                as MutableList<ZCRMBTAInteractionSlots>

        return if (communicationMedium != CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL)
            result.filter { it.communicationMedium == communicationMedium } as MutableList<ZCRMBTAInteractionSlots>
        else result
    }

    private fun getZCRMBestTimeUsageAnalytics(
        response: JSONObject,
        communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium = this.communicationMedium
    ): List<ZCRMBTAUsageAnalytics> {
        // The medium parameter defaults to the stored field, and whole usage entries for other
        // media are dropped.
        val result = Json.Default.decodeFromJsonElement(ZCRMBTAUsageDeSerializer, Json.Default.parseToJsonElement(response.toString()))
                as MutableList<ZCRMBTAUsageAnalytics>

        return if (communicationMedium != CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL)
            result.filter { it.communicationMedium == communicationMedium } as MutableList<ZCRMBTAUsageAnalytics>
        else result
    }

    private fun getZCRMBestTimeUsageSummary(response: JSONObject): ZCRMBTAUsageSummary {
        val result = Json.Default.decodeFromJsonElement(ZCRMBTAUsageSummaryDeSerializer, Json.Default.parseToJsonElement(response.toString()))

        // Only the usageData list is narrowed; the rest of the summary is returned as decoded.
        if (communicationMedium != CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL) {
            result.usageData = 
                result.usageData?.filter {
                    it.communicationMedium == communicationMedium
                } as MutableList<ZCRMBTAUsageSummary.UsageData>?
            
        }

        return result
    }

    private fun getZCRMFailedActivitiesSummary(response: JSONObject): ZCRMBTAFailedActivitiesSummary {
        val result = Json.Default.decodeFromJsonElement(ZCRMBTAFailedActivitiesDeSerializer, Json.Default.parseToJsonElement(response.toString()))
                as ZCRMBTAFailedActivitiesSummary

        // Module filtering runs first, on entitySummary by apiName. Medium filtering then narrows
        // each remaining entity's entityData and also the top-level activitySummary. Example:
        // module X with medium M keeps only X's entity summaries, each with only its M rows, plus
        // only the M activity rows.
        if (module != CommonUtil.BestTimeAnalytics.Module.ALL) {
            result.entitySummary = 
                result.entitySummary?.filter {
                    it.module.apiName == module.apiName
                } as MutableList<ZCRMBTAFailedActivitiesSummary.EntitySummary>?
            
        }

        if (communicationMedium != CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL) {
            result.apply {
                entitySummary = 
                    entitySummary?.map { es ->
                        es.apply {
                            entityData = 
                                entityData?.filter { ed ->
                                    ed.communicationMedium == communicationMedium
                                } as MutableList<ZCRMBTAFailedActivitiesSummary.EntityData>?
                            
                        }
                    } as MutableList<ZCRMBTAFailedActivitiesSummary.EntitySummary>?
                

                activitySummary = 
                    activitySummary?.filter { a ->
                        a.communicationMedium == communicationMedium
                    } as MutableList<ZCRMBTAFailedActivitiesSummary.ActivitySummary>?
                
            }
        }

        return result
    }

    private fun getZCRMSegmentationAnalytics(response: JSONObject): ZCRMBTASegmentationAnalytics {
        // Segmentation results are returned unfiltered; the request already sends module and
        // activity as query parameters.
        return Json.Default.decodeFromJsonElement(ZCRMBTASegmentationAnalyticsDeSerializer, Json.Default.parseToJsonElement(response.toString()))
    }

    /**
     * Medium and module default to ALL, in which case nothing is filtered out locally.
     */
    internal suspend fun getAnalyticsSummary(
        communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL,
        module: CommonUtil.BestTimeAnalytics.Module = CommonUtil.BestTimeAnalytics.Module.ALL,
        duration: CommonUtil.BestTimeAnalytics.Duration,
    ): List<ZCRMBTAAnalyticsSummary> {
        // The apply block sets jsonRootKey to the action name and returns the same string, so the
        // URL segment and the root key match.
        urlPath = "settings/zia/best_time_config/actions/${
            "analytics_summary".apply {
                jsonRootKey = this
            }
        }"
        requestMethod = APIConstants.RequestMethod.GET
        // duration.value is sent as filter_by_period; no filtering by period happens in this
        // class.
        requestQueryParams.put("filter_by_period", duration.value)

        // These fields must be set before the request, because the success callback's parser reads
        // them.
        this@BestTimeAnalyticsAPIHandler.communicationMedium = communicationMedium
        this@BestTimeAnalyticsAPIHandler.module = module

        // suspendCoroutine suspends until one of the two callbacks resumes the continuation, and
        // each path resumes it once.
        return suspendCoroutine { cont ->
            APIRequest(this).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
                override fun completed(response: BulkAPIResponse) {
                    ZCRMLogger.logInfo("GetBestTimeAnalyticsSummaryFromServer - Success.")

                    // Any parse or cast error is logged and resumed as an exception through
                    // getException instead of escaping the callback.
                    try {
                        cont.resume(getZCRMBestTimeAnalyticsSummary(response.responseJSON))
                    } catch (e: Exception) {
                        ZCRMLogger.logError(e)
                        cont.resumeWithException(getException(e))
                    }
                }

                // Server-side failures are resumed with the original ZCRMException.
                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError("GetBestTimeAnalyticsSummaryFromServer - Failed.")
                    ZCRMLogger.logError(exception)
                    cont.resumeWithException(exception)
                }
            })
        }
    }

    /**
     * Turns the time Best Time analytics was enabled, in epoch milliseconds, into the periods that
     * have enough history. Whole days are counted with integer division, so a partial day is
     * dropped.
     */
    internal fun getFiltersFrom(duration: Long): List<CommonUtil.BestTimeAnalytics.Duration> {
        // whole days elapsed since the given enable time
        val days = (Date().time - duration) / (1000 * 60 * 60 * 24)

        val ret = mutableListOf<CommonUtil.BestTimeAnalytics.Duration>()

        // Each longer span adds one period to the list of the shorter spans. Example: enabled 100
        // days ago gives days = 100, which passes the 90-day check and yields LAST_WEEK,
        // LAST_MONTH and LAST_QUARTER.
        if (days >= 365) {
            ret.add(CommonUtil.BestTimeAnalytics.Duration.LAST_WEEK)
            ret.add(CommonUtil.BestTimeAnalytics.Duration.LAST_MONTH)
            ret.add(CommonUtil.BestTimeAnalytics.Duration.LAST_QUARTER)
            ret.add(CommonUtil.BestTimeAnalytics.Duration.LAST_YEAR)
        } else if (days >= 90) {
            ret.add(CommonUtil.BestTimeAnalytics.Duration.LAST_WEEK)
            ret.add(CommonUtil.BestTimeAnalytics.Duration.LAST_MONTH)
            ret.add(CommonUtil.BestTimeAnalytics.Duration.LAST_QUARTER)
        } else if (days >= 30) {
            ret.add(CommonUtil.BestTimeAnalytics.Duration.LAST_WEEK)
            ret.add(CommonUtil.BestTimeAnalytics.Duration.LAST_MONTH)
        } else if (days >= 7) {
            ret.add(CommonUtil.BestTimeAnalytics.Duration.LAST_WEEK)
        }

        // Fewer than 7 whole days yields no period and throws ZCRMNoContentException instead of
        // returning an empty list. A future time gives a negative count and takes the same path.
        if (ret.isEmpty()) throw ZCRMNoContentException

        return ret
    }

    internal suspend fun getAvailableFilters(): List<CommonUtil.BestTimeAnalytics.Duration> {
        // Two steps in order: one request for the enabled time, then the local period calculation.
        // Errors from either step reach the caller.
        return getFiltersFrom(getEnabledDuration())
    }

    internal suspend fun getEnabledDuration(): Long {
        // Resets the version and points the handler at the internal key-value endpoint, asking for
        // the key that holds when analytics was enabled.
        apiVersion = "v4"

        requestMethod = APIConstants.RequestMethod.GET

        jsonRootKey = "crm_nc_key_values"
        urlPath = "__internal/crm_nc_key_values"

        requestQueryParams.put("key", "BEST_TIME_ANALYTICS_ENABLED_DURATION")

        return suspendCoroutine { cont ->
            APIRequest(this).getAPIResponse(object : ResponseCallback<APIResponse> {
                override fun completed(response: APIResponse) {
                    ZCRMLogger.logInfo("GetBTAEnabledDuration - Success.")

                    try {
                        // The value field of crm_nc_key_values is read as a Long, which
                        // getFiltersFrom treats as milliseconds. Any exception while reading it
                        // ends in the catch below.
                        cont.resume(
                            NullableJSONObject(response.responseJSON)
                                .optJSONObject("crm_nc_key_values")
                                .getLong("value")
                        )
                    } catch (e: Exception) {
                        ZCRMLogger.logError(e)
                        cont.resumeWithException(getException(e))
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logInfo("GetBTAEnabledDuration - Failed.")
                    ZCRMLogger.logError(exception)
                    cont.resumeWithException(exception)
                }
            })
        }
    }

    /**
     * All three filters are required here. Module and medium are stored for the parser, and
     * duration is sent to the server.
     */
    internal suspend fun getFailedActivitiesSummary(
        communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium,
        module: CommonUtil.BestTimeAnalytics.Module,
        duration: CommonUtil.BestTimeAnalytics.Duration
    ): ZCRMBTAFailedActivitiesSummary {
        urlPath = "settings/zia/best_time_config/actions/${
            "failure_summary".apply {
                jsonRootKey = this
            }
        }"

        requestMethod = APIConstants.RequestMethod.GET
        requestQueryParams.put("filter_by_period", duration.value)

        this@BestTimeAnalyticsAPIHandler.communicationMedium = communicationMedium
        this@BestTimeAnalyticsAPIHandler.module = module

        return suspendCoroutine { cont ->
            APIRequest(this).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
                override fun completed(response: BulkAPIResponse) {
                    ZCRMLogger.logInfo("GetFailedActivitiesSummaryFromServer - Success.")

                    try {
                        cont.resume(
                            getZCRMFailedActivitiesSummary(response.responseJSON)
                        )
                    } catch (e: Exception) {
                        ZCRMLogger.logError(e)
                        cont.resumeWithException(getException(e))
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError("GetFailedActivitiesSummaryFromServer - Failed.")
                    ZCRMLogger.logError(exception)
                    cont.resumeWithException(exception)
                }
            })
        }
    }

    /**
     * Only the medium is stored, because the follower parser does not read the module.
     */
    @Throws(JSONException::class)
    internal suspend fun getFollowerAnalytics(
        communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium,
        getFollowerParams: ZCRMQuery.Companion.GetFollowerParams
    ): ZCRMBTAFollowerAnalytics {
        urlPath = "settings/zia/best_time_config/actions/${
            "followers_analytics".apply {
                jsonRootKey = this
            }
        }"

        requestMethod = APIConstants.RequestMethod.GET
        // filterByPeriod is always sent. sort_by, sort_order, page and per_page are added only
        // when set, and page and per_page are converted to Int first.
        getFollowerParams.let {
            requestQueryParams.put("filter_by_period", it.filterByPeriod.value)

            it.sortBy?.let { sb ->
                requestQueryParams.put("sort_by", sb.value)
            }

            it.sortOrder?.let { so ->
                requestQueryParams.put("sort_order", so.value)
            }

            it.page?.let { p ->
                requestQueryParams.put("page", p.toInt())
            }

            it.perPage?.let { pp ->
                requestQueryParams.put("per_page", pp.toInt())
            }
        }

        this@BestTimeAnalyticsAPIHandler.communicationMedium = communicationMedium

        return suspendCoroutine { cont ->
            APIRequest(this).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
                override fun completed(response: BulkAPIResponse) {
                    ZCRMLogger.logInfo("GetBestTimeFollowersAnalyticsFromServer - Success.")

                    try {
                        cont.resume(getZCRMBestTimeFollowerAnalytics(response.responseJSON))
                    } catch (e: Exception) {
                        ZCRMLogger.logError(e)
                        cont.resumeWithException(getException(e))
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError("GetBestTimeFollowersAnalyticsFromServer - Failed.")
                    ZCRMLogger.logError(exception)
                    cont.resumeWithException(exception)
                }
            })
        }
    }

    @Throws(JSONException::class)
    internal suspend fun getPeakSlots(
        communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium,
        duration: CommonUtil.BestTimeAnalytics.Duration
    ): List<ZCRMBTAInteractionSlots> {
        urlPath = "settings/zia/best_time_config/actions/${
            "interaction_slots".apply {
                jsonRootKey = this
            }
        }"

        requestMethod = APIConstants.RequestMethod.GET
        requestQueryParams.put("filter_by_period", duration.value)

        // The peak-slot parser drops whole slots of other media based on this field.
        this@BestTimeAnalyticsAPIHandler.communicationMedium = communicationMedium

        return suspendCoroutine { cont ->
            APIRequest(this).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
                override fun completed(response: BulkAPIResponse) {
                    ZCRMLogger.logInfo("getPeakHourSlotsFromServer - Success.")

                    try {
                        cont.resume(getZCRMBestTimeInteractionSlots(response.responseJSON))
                    } catch (e: Exception) {
                        ZCRMLogger.logError(e)
                        cont.resumeWithException(getException(e))
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError("getPeakHourSlotsFromServer - Failed.")
                    ZCRMLogger.logError(exception)
                    cont.resumeWithException(exception)
                }
            })
        }
    }

    @Throws(JSONException::class)
    internal suspend fun getSegmentationAnalytics(
        communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium,
        module: CommonUtil.BestTimeAnalytics.Module,
        shouldIncludeFieldLabel: Boolean = true
    ): ZCRMBTASegmentationAnalytics {
        // The instance keeps v5 for any later call until getEnabledDuration sets v4.
        apiVersion = "v5"

        urlPath = "settings/zia/best_time_config/actions/${
            "segmentation_analytics".apply {
                jsonRootKey = this
            }
        }"

        requestMethod = APIConstants.RequestMethod.GET
        // Module and medium filtering is done through query parameters here, not by the parser.
        requestQueryParams.put("module", module.apiName)
        requestQueryParams.put("activity", communicationMedium.apiName)

        // With the default of true, the include_inner_details parameter is added; pass false to
        // leave it out.
        if (shouldIncludeFieldLabel)
            requestQueryParams.put("include_inner_details", "$.." + "field" + ".field_label")

        return suspendCoroutine { cont ->
            APIRequest(this).getBulkAPIResponse(object: ResponseCallback<BulkAPIResponse> {
                override fun completed(response: BulkAPIResponse) {
                    ZCRMLogger.logInfo("GetSegmentationAnalyticsFromServer - Success.")

                    try {
                        cont.resume(
                            getZCRMSegmentationAnalytics(response.responseJSON)
                        )
                    } catch (e: Exception) {
                        ZCRMLogger.logError(e)
                        cont.resumeWithException(getException(e))
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError("GetSegmentationAnalyticsFromServer - Failed.")
                    ZCRMLogger.logError(exception)
                    cont.resumeWithException(exception)
                }
            })
        }
    }

    /**
     * Medium defaults to ALL, which keeps every usage entry.
     */
    internal suspend fun getUsageAnalytics(
        communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL,
        duration: CommonUtil.BestTimeAnalytics.Duration,
    ): List<ZCRMBTAUsageAnalytics> {
        urlPath = "settings/zia/best_time_config/actions/${
            "usage_analytics".apply {
                jsonRootKey = this
            }
        }"

        requestMethod = APIConstants.RequestMethod.GET
        requestQueryParams.put("filter_by_period", duration.value)

        this@BestTimeAnalyticsAPIHandler.communicationMedium = communicationMedium

        return suspendCoroutine { cont ->
            APIRequest(this).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
                override fun completed(response: BulkAPIResponse) {
                    ZCRMLogger.logInfo("GetBestTimeUsageAnalyticsFromServer - Success.")

                    try {
                        cont.resume(getZCRMBestTimeUsageAnalytics(response.responseJSON))
                    } catch (e: Exception) {
                        ZCRMLogger.logError(e)
                        cont.resumeWithException(getException(e))
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError("GetBestTimeUsageAnalyticsFromServer - Failed.")
                    ZCRMLogger.logError(exception)
                    cont.resumeWithException(exception)
                }
            })
        }
    }

    /**
     * Returns one usage summary whose usageData is narrowed to the given medium unless it is ALL.
     */
    @Throws(JSONException::class)
    internal suspend fun getUsageSummary(
        communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL,
        duration: CommonUtil.BestTimeAnalytics.Duration,
    ): ZCRMBTAUsageSummary {
        urlPath = "settings/zia/best_time_config/actions/${
            "usage_summary".apply {
                jsonRootKey = this
            }
        }"

        requestMethod = APIConstants.RequestMethod.GET

        requestQueryParams.put("filter_by_period", duration.value)

        this@BestTimeAnalyticsAPIHandler.communicationMedium = communicationMedium

        return suspendCoroutine { cont ->
            APIRequest(this).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
                override fun completed(response: BulkAPIResponse) {
                    ZCRMLogger.logInfo("GetBestTimeUsageSummaryFromServer - Success.")

                    try {
                        cont.resume(getZCRMBestTimeUsageSummary(response.responseJSON))
                    } catch (e: Exception) {
                        ZCRMLogger.logError(e)
                        cont.resumeWithException(getException(e))
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError("GetBestTimeUsageSummaryFromServer - Failed.")
                    ZCRMLogger.logError(exception)
                    cont.resumeWithException(exception)
                }
            })
        }
    }
}
