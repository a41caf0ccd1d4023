/*
 * Extension functions on EntityAPIHandler that send record-level CRM requests and turn the JSON
 * replies into SDK model objects. They cover detail statistics, the Contacts file cabinet, shared
 * email filters, timeline events, email conversations, follow state, available actions and call
 * actions. Each public function first writes the request method, URL path, root key and sometimes
 * a body or query parameters onto the handler, then passes the handler to APIRequest, so those
 * fields are per-request state that must be set before the request is built. Replies arrive
 * through ResponseCallback, are parsed by the helper functions below, and reach the caller's
 * DataCallback or ResponseCallback, with JSON and SDK errors logged and routed to the failed path.
 * Record statistics take a second asynchronous hop, fetching Deals stages, before they complete.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.APIRequest
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.NullableJSONObject
import com.zoho.crm.sdk.android.crud.ZCRMDealStage
import com.zoho.crm.sdk.android.crud.ZCRMEmailConversation
import com.zoho.crm.sdk.android.crud.ZCRMModuleDelegate
import com.zoho.crm.sdk.android.crud.getDealStages
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.crud.ZCRMRecordDelegate
import com.zoho.crm.sdk.android.crud.ZCRMRecordStats
import com.zoho.crm.sdk.android.crud.ZCRMTimelineEvents
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMNoContentException
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Get Record Statistics
 * This method is to get record data details.
 * @param recordID ZCRMrecord ID.
 * @param dataCallback Call gets triggered on receiving Response from API.
 * */
fun EntityAPIHandler.getStats(recordID: Long, dataCallback: DataCallback<APIResponse, ZCRMRecordStats>) {
    jsonRootKey = "noRootKey"
    requestMethod = APIConstants.RequestMethod.GET
    // The path is module-relative and carries the record id, e.g. module Contacts and record 42
    // give "__internal/ignite/Contacts/42/detailview_stats"; the reply is parsed from the full
    // response JSON below, not from a root key.
    urlPath = "__internal/ignite/$moduleAPIName/$recordID/detailview_stats"

    // On success the body goes to getZCRMStats, which may complete later, after deal stages are
    // fetched. A JSONException thrown while that call runs synchronously is wrapped in
    // ZCRMSDKException. A request failure is logged and forwarded unchanged.
    APIRequest(this@getStats).getAPIResponse(object: ResponseCallback<APIResponse> {
        override fun completed(response: APIResponse) {
            val bodyJSON=response.responseJSON
            try{
            getZCRMStats(bodyJSON,object :ResponseCallback<ZCRMRecordStats>{
                override fun completed(stats: ZCRMRecordStats) {
                    dataCallback.completed(response,
                        stats)
                }

                // Failures from the stats conversion, including a failed deal stage fetch, are
                // logged here before they reach the caller.
                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError(exception);
                    dataCallback.failed(exception)
                }

            })
            } catch (e: JSONException) {
                ZCRMLogger.logError(e);
                dataCallback.failed(ZCRMSDKException(e))
            }
        }

        override fun failed(exception: ZCRMException) {
            ZCRMLogger.logError(exception);
            dataCallback.failed(exception)
        }
    })
}

/**
 * Deal stats are filled in from the deal stages fetched for the Deals module.
 */
@Throws(JSONException::class)
private fun getZCRMStats(bodyObj: JSONObject, responseCallback: ResponseCallback<ZCRMRecordStats>){
    // Builds ZCRMRecordStats in one of two ways. Without a deals_stats array it completes at once.
    // With one, it completes only after the Deals stages have been fetched and matched to each
    // summary entry.
    val stats= ZCRMRecordStats()
    val recordObj=NullableJSONObject(bodyObj)
    // activities_stats arrives as text and is parsed with toInt, so "7" gives 7. A non-numeric
    // value throws NumberFormatException, and a missing value fails the non-null assertion.
    stats.activitiesStats=recordObj.getString("activities_stats")!!.toInt()
    val dealsStats=ArrayList<ZCRMRecordStats.Companion.Revenue>();
    // Only an array under deals_stats starts the deal stage lookup. Any other value completes
    // immediately with just the activity count, leaving dealsStats unset.
    if(recordObj.get("deals_stats") is JSONArray){
        getDealStages(object: ResponseCallback<List<ZCRMDealStage>>{
            override fun completed(response: List<ZCRMDealStage>) {
                // Stages are indexed by id so each summary entry can find its stage directly; if
                // two stages shared an id, the later one in the list would win.
                val dealStageHashMap=HashMap<Long, ZCRMDealStage>()
                for (dealStage in response) {
                     dealStageHashMap[dealStage.id]= dealStage
                }
                // Each summary entry, e.g. {"amount":"5000","count":"2","stage":{"id":"111"}},
                // becomes a Revenue with amount 5000, count 2 and the fetched stage whose id is
                // 111. Amount and count are text parsed with toInt.
                val dealStatsSummary=recordObj.getJSONArray("deals_stats")!!
                for (i in 0 until dealStatsSummary.length()){
                    val dealStats=dealStatsSummary.getJSONObject(i)
                    val revenue = ZCRMRecordStats.Companion.Revenue();
                    revenue.amount=dealStats.getString("amount").toInt()
                    revenue.count=dealStats.getString("count").toInt()
                    val dealStageId=dealStats.getJSONObject("stage").getString("id").toLong()
                    // An entry that names a stage missing from the fetched Deals stages aborts the
                    // whole conversion with ZCRMSDKException, so no partial list is delivered.
                    if(dealStageHashMap[dealStageId]==null){
                        throw ZCRMSDKException("Record stats - Deal stage null");}
                        revenue.dealStage = dealStageHashMap[dealStageId]!!
                    dealsStats.add(revenue)
                }
                // Stats are completed only after every entry is converted, inside the stage
                // callback, so on this path the caller receives them asynchronously.
                stats.dealsStats = dealsStats
                responseCallback.completed(stats)
            }

            // A failure to load deal stages fails the whole stats request, and the partly filled
            // stats object is dropped.
            override fun failed(exception: ZCRMException) {
                responseCallback.failed(exception);
            }
        })
    } else {
        responseCallback.completed(stats)
    }
}

@Throws(JSONException::class)
private fun getDealStages(responseCallback: ResponseCallback<List<ZCRMDealStage>>) {
    // Deal stages are always read through the Deals module delegate, whatever module the stats
    // request targeted. The bulk response wrapper is discarded so only the stage list is passed
    // on.
    val dealStageModuleDelegate: ZCRMModuleDelegate = ZCRMSDKUtil.getModuleDelegate("Deals")
    dealStageModuleDelegate.getDealStages(object :
        DataCallback<BulkAPIResponse, List<ZCRMDealStage>> {
        override fun completed(response: BulkAPIResponse, value: List<ZCRMDealStage>) {
            responseCallback.completed(value)
        }

        override fun failed(exception: ZCRMException) {
            responseCallback.failed(exception)
        }
    })
}

/**
 * Disable File Cabinet for Contact record
 * @param entityId The record id whose file cabinet has to be disabled.
 * @param responseCallback Call gets triggered on receiving Response from API
 * */
@Throws(JSONException::class)
fun EntityAPIHandler.disableFileCabinet(
    entityId:Long,
    responseCallback: ResponseCallback<APIResponse>
) {
    // Both guards run before any handler field is touched. First the client configuration must
    // have isZohoBigIn set, then the module must be Contacts; lowercasing with Locale.ROOT makes
    // "Contacts" and "CONTACTS" match regardless of device locale. A failed guard jumps to the
    // catch below and the callback's failed path.
    try{
        if(!ZCRMSDKClient.configs.isZohoBigIn){
            throw ZCRMException("INVALID_OPERATION","This feature is not supported for this appType.")
        }

        if(!moduleAPIName.lowercase(Locale.ROOT).equals("contacts")){
            throw ZCRMException("INVALID_OPERATION","File cabinet is supported only for Contacts Module.")
        }

        requestMethod = APIConstants.RequestMethod.PUT;
        jsonRootKey = "file_cabinet";
        // Unlike the module-relative paths elsewhere in this file, the file cabinet URL is
        // absolute and fixed to v2.2, e.g. apiBaseURL + "/crm/v2.2/Contacts/42/file_cabinet".
        urlPath = ZCRMSDKClient.configs.apiBaseURL + "/crm/v2.2/" + moduleAPIName + "/" + entityId + "/file_cabinet"
        // The body becomes {"file_cabinet":{"enabled":false}}, keyed by the root key assigned just
        // above, so jsonRootKey must be set before dataObj is built.
        val body = JSONObject()
        body.put("enabled", false)
        val dataObj = JSONObject()
        dataObj.put(jsonRootKey, body)
        requestBody = dataObj

        // The caller's callback is wrapped so request failures are logged before being forwarded;
        // a success passes the raw response through.
        APIRequest(this@disableFileCabinet).getAPIResponse(object :ResponseCallback<APIResponse>{
            override fun completed(response: APIResponse) {
                responseCallback.completed(response)
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception);
                responseCallback.failed(exception)
            }

        })
    }catch (ex: ZCRMException){
        // Only ZCRMException is caught here. A JSONException from building the body leaves the
        // function, as its @Throws declaration states.
        ZCRMLogger.logError(ex);
        responseCallback.failed(ex)
    }
}

/**
 * Enable File Cabinet for Contact record
 * @param entity The Entity object for which file cabinet details has to be applied.
 * @param responseCallback Call gets triggered on receiving Response from API.
 * */
fun EntityAPIHandler.enableFileCabinet(
    entity: ZCRMRecord,
    responseCallback: ResponseCallback<APIResponse>
) {
    try{
        // Same two guards as disableFileCabinet: the isZohoBigIn configuration first, then a
        // case-insensitive Contacts module check.
        if(!ZCRMSDKClient.configs.isZohoBigIn){
            throw ZCRMException("INVALID_OPERATION","This feature is not supported for this appType.")
        }
        if(!moduleAPIName.lowercase(Locale.ROOT).equals("contacts")){
            throw ZCRMException("INVALID_OPERATION","File cabinet is supported only for Contacts Module.")
        }
        // POST to the same file cabinet path. This function sets no request body and does not
        // parse the reply.
        requestMethod = APIConstants.RequestMethod.POST;
        jsonRootKey = "file_cabinet";
        urlPath = ZCRMSDKClient.configs.apiBaseURL + "/crm/v2.2/" + moduleAPIName + "/" + entity.id + "/file_cabinet"
        // The caller's callback goes straight to APIRequest, so request failures are not logged
        // here; only guard failures and JSON errors are logged by the catch clauses.
        APIRequest(this).getAPIResponse(responseCallback)

    }catch (e: JSONException) {
        ZCRMLogger.logError(e);
        responseCallback.failed(ZCRMSDKException(e))
    } catch (ex: ZCRMException) {
        ZCRMLogger.logError(ex);
        responseCallback.failed(ex)
    }
}

/**
 * Get the file cabinet details of a Contacts record.
 * @param entity The Entity object whose file cabinet details has to be fetched.
 * @param dataCallback Call gets triggered on receiving Response from API.
 */
fun EntityAPIHandler.getFileCabinet(
    entity: ZCRMRecord,
    dataCallback: DataCallback<APIResponse, ZCRMRecord.FileCabinet>
) {
    try {
        // Same configuration and Contacts module guards as the other file cabinet operations,
        // checked before the request fields are set.
        if(!ZCRMSDKClient.configs.isZohoBigIn){
            throw ZCRMException("INVALID_OPERATION","This feature is not supported for this appType.")
        }
        if(!moduleAPIName.lowercase(Locale.ROOT).equals("contacts")){
            throw ZCRMException("INVALID_OPERATION","File cabinet is supported only for Contacts Module.")
        }
        requestMethod = APIConstants.RequestMethod.GET;
        jsonRootKey = "file_cabinet";
        urlPath = ZCRMSDKClient.configs.apiBaseURL + "/crm/v2.2/" + moduleAPIName + "/" + entity.id + "/file_cabinet"

        APIRequest(this@getFileCabinet).getAPIResponse(object : ResponseCallback<APIResponse> {
            override fun completed(response: APIResponse) {
                try {
                    val responseJson = response.responseJSON
                    // The reply must hold an object under file_cabinet. It is wrapped so the
                    // object can be read by key, then unwrapped for getZCRMFileCabinet, which
                    // throws ZCRMSDKException when a required field is missing; that error reaches
                    // failed through the catch below.
                    val bodyJSON = NullableJSONObject(NullableJSONObject(responseJson).getJSONObject(jsonRootKey))
                    dataCallback.completed(response, getZCRMFileCabinet(entity, bodyJSON.getActualJSON()!!))
                } catch (ex: ZCRMException) {
                    ZCRMLogger.logError(ex);
                    dataCallback.failed(ex)
                }
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception);
                dataCallback.failed(exception)
            }
        })
    } catch (e: JSONException) {
        ZCRMLogger.logError(e);
        dataCallback.failed(ZCRMSDKException(e))
    } catch (ex: ZCRMException) {
        ZCRMLogger.logError(ex);
        dataCallback.failed(ex)
    }
}

/**
 * Re-enable the file cabinet of a Contacts record.
 * @param entity The Entity object for which file cabinet details has to be reenabled.
 * @param isEmailUpdate Value true or false.
 * @param  responseCallback Call gets triggered on receiving Response from API.
 */
fun EntityAPIHandler.reenableFileCabinet(
    entity: ZCRMRecord,
    isEmailUpdate: Boolean,
    responseCallback: ResponseCallback<APIResponse>
) {
    try{
        // Same configuration and Contacts module guards as the other file cabinet operations.
        if(!ZCRMSDKClient.configs.isZohoBigIn){
            throw ZCRMException("INVALID_OPERATION","This feature is not supported for this appType.")
        }
        if(!moduleAPIName.lowercase(Locale.ROOT).equals("contacts")){
            throw ZCRMException("INVALID_OPERATION","File cabinet is supported only for Contacts Module.")
        }
        requestMethod= APIConstants.RequestMethod.PUT;
        jsonRootKey="file_cabinet";
        urlPath= ZCRMSDKClient.configs.apiBaseURL + "/crm/v2.2/" + moduleAPIName + "/" + entity.id + "/file_cabinet"
        // The PUT body becomes {"file_cabinet":{"enabled":true,"update":isEmailUpdate}}, e.g.
        // passing true sends "update":true.
        val body = JSONObject()
        body.put("enabled", true)
        body.put("update", isEmailUpdate)
        val dataObj = JSONObject()
        dataObj.put(jsonRootKey, body)
        requestBody = dataObj

        APIRequest(this).getAPIResponse(responseCallback)

    }catch (e: JSONException) {
        ZCRMLogger.logError(e);
        responseCallback.failed(ZCRMSDKException(e))
    }
    catch (ex: ZCRMException) {
        ZCRMLogger.logError(ex);
        responseCallback.failed(ex)
    }
}

/**
 * Requires enabled, files_count, folder_id and at least one of permalink or file_permalink, and
 * throws ZCRMSDKException naming the first one found missing. It then builds the FileCabinet and
 * links it back to the given record.
 */
fun EntityAPIHandler.getZCRMFileCabinet(record: ZCRMRecord, jsonObject: JSONObject): ZCRMRecord.FileCabinet {
    val fileCabinetjson=NullableJSONObject(jsonObject)
    if(fileCabinetjson.isNull("enabled")){
        throw ZCRMSDKException("File Cabinet enabled is null")
    }
    if(fileCabinetjson.isNull("permalink") && fileCabinetjson.isNull("file_permalink")){
        throw ZCRMSDKException("File Cabinet permalink is null")
    }
    if(fileCabinetjson.isNull("files_count")){
        throw ZCRMSDKException("File Cabinet files count is null")
    }
    if(fileCabinetjson.isNull("folder_id")){
        throw ZCRMSDKException("File Cabinet folder id is null")
    }
    // permalink wins when both keys are present; with only file_permalink, e.g.
    // {"file_permalink":"p"}, that value is used.
    val permalink=if(!fileCabinetjson.isNull("permalink")) fileCabinetjson.getString("permalink")!!
    else fileCabinetjson.getString("file_permalink")!!
    // shared_info is optional; when it is absent, emailId stays null.
    val sharedInfo = fileCabinetjson.getJSONObject("shared_info")
    val emailId = sharedInfo?.optString("email_id")
    // enabled is read as text and converted with toBoolean, so "true" in any letter case gives
    // true and anything else gives false. files_count is parsed to Long, e.g. "3" gives 3.
    val fileCabinet = ZCRMRecord.FileCabinet(
        fileCabinetjson.getString("enabled").toBoolean(),
        permalink, fileCabinetjson.getString("files_count")!!.toLong(),
        fileCabinetjson.getString("folder_id")!!
    )
    fileCabinet.parentRecord = record
    fileCabinet.emailId = emailId
    return fileCabinet
}

/**
 * Get email filters enabled related to that record.
 * @param record The ZCRM record to get email filters.
 * @param dataCallback Call gets triggered on receiving Response from API.
 */
fun EntityAPIHandler.getEmailFilters(
    record: ZCRMRecordDelegate,
    dataCallback: DataCallback<APIResponse, ZCRMRecord.EmailFilters>
) {
    requestMethod = APIConstants.RequestMethod.GET;
    jsonRootKey = "email_related_list";
    // The path is module-relative, e.g. "Contacts/42/Emails/shared_details".
    urlPath = moduleAPIName + "/" + record.id + "/Emails/shared_details"

    APIRequest(this@getEmailFilters).getAPIResponse(object : ResponseCallback<APIResponse> {
        override fun completed(response: APIResponse) {
            try {
                val responseJson = response.responseJSON
                // Only the first element of the email_related_list array is used. A missing or
                // empty array throws JSONException, which reaches failed wrapped in
                // ZCRMSDKException.
                val element = responseJson.getJSONArray(jsonRootKey)
                    .getJSONObject(0)

                val emailFilters = getZCRMEmailFilters(element);
                dataCallback.completed(response, emailFilters);
            } catch (ex: JSONException) {
                ZCRMLogger.logError(ex);
                dataCallback.failed(ZCRMSDKException(ex))
            } catch (ex: ZCRMException) {
                ZCRMLogger.logError(ex);
                dataCallback.failed(ex)
            }
        }

        override fun failed(exception: ZCRMException) {
            ZCRMLogger.logError(exception);
            dataCallback.failed(exception)
        }
    })
}

/**
 * Only emails_sent_from_crm is required; every other flag and list is copied only when present and
 * non-null, otherwise the EmailFilters defaults remain. Each contact in contacts_details must
 * carry an id, and each IMAP, POP or Gmail user must carry user_id and user_name, or the whole
 * parse fails with ZCRMSDKException.
 */
@Throws(JSONException::class)
fun getZCRMEmailFilters(jsonObject: JSONObject): ZCRMRecord.EmailFilters {
    val emailFiltersjson=NullableJSONObject(jsonObject)
    if(emailFiltersjson.isNull("emails_sent_from_crm")){
        throw ZCRMSDKException("Record's emails sent from crm is null")
    }
    val emailFilters=ZCRMRecord.EmailFilters(emailFiltersjson.getBoolean("emails_sent_from_crm"));
    if(!emailFiltersjson.isNull("mailConfigured")){
        emailFilters.mailConfigured=emailFiltersjson.getBoolean("mailConfigured")
    }
    if(!emailFiltersjson.isNull("drafts")){
        emailFilters.draftEnabled=emailFiltersjson.getBoolean("drafts")
    }
    if(!emailFiltersjson.isNull("all_emails")){
        emailFilters.showAllEmailsOption=emailFiltersjson.getBoolean("all_emails")
    }
    if(!emailFiltersjson.isNull("all_contacts_emails")){
        emailFilters.showAllContactsOption=emailFiltersjson.getBoolean("all_contacts_emails")
    }
    if(!emailFiltersjson.isNull("all_imap_shared_users")){
        emailFilters.showAllImapSharedUsersOption=emailFiltersjson.getBoolean("all_imap_shared_users")
    }
    if(!emailFiltersjson.isNull("contacts_details")){
        val associateContactsSummary=emailFiltersjson.getJSONArray("contacts_details")!!
        val associatedContacts=ArrayList<ZCRMRecordDelegate>()
        for (i in 0 until associateContactsSummary.length()){
            val contact=associateContactsSummary.getJSONObject(i)
            if(contact.isNull("id")){
                throw ZCRMSDKException("Email shared recipients id is null")
            }
            // Each contact becomes a record delegate of the Contacts module, built from that
            // contact's own JSON object.
            associatedContacts.add(CommonUtil.getZCRMRecordDelegate("Contacts",contact))
        }
        emailFilters.associatedContacts=associatedContacts
    }
    if(!emailFiltersjson.isNull("imap_users")){
        val imapUsersSummary=emailFiltersjson.getJSONArray("imap_users")!!
        val imapUsers=ArrayList<ZCRMUserDelegate>()
        for (i in 0 until imapUsersSummary.length()){
            val user=imapUsersSummary.getJSONObject(i)
            val userjson=NullableJSONObject(user)
            if(userjson.isNull("user_id")){
                throw ZCRMSDKException("Email shared imap users id is null")
            }
            if(userjson.isNull("user_name")){
                throw ZCRMSDKException("Email shared imap users name is null")
            }
            // user_id arrives as text and is parsed to Long, e.g. "9001" gives 9001; user_name is
            // taken as it is.
            val userDelegate=ZCRMUserDelegate(userjson.getString("user_id")!!.toLong(), userjson.getString("user_name")!!)
            // Every key of the user object, including user_id and user_name, is also copied into
            // the delegate's data map as a string, so fields beyond the id and name remain
            // reachable.
            val keys = userjson.keys()
            while(keys.hasNext()){
                val key= keys.next()
                userDelegate.data.put(key,userjson.getString(key))
            }
            imapUsers.add(userDelegate)
        }
        emailFilters.imapUsers=imapUsers
    }
    if(!emailFiltersjson.isNull("pop_users")){
        val popUsersSummary=emailFiltersjson.getJSONArray("pop_users")!!
        val popUsers=ArrayList<ZCRMUserDelegate>()
        for (i in 0 until popUsersSummary.length()){
            val user=popUsersSummary.getJSONObject(i)
            val userjson=NullableJSONObject(user)
            if(userjson.isNull("user_id")){
                throw ZCRMSDKException("Email shared pop users id is null")
            }
            if(userjson.isNull("user_name")){
                throw ZCRMSDKException("Email shared pop users name is null")
            }
            // Built the same way as the IMAP users above, here for pop_users.
            val userDelegate=ZCRMUserDelegate(userjson.getString("user_id")!!.toLong(), userjson.getString("user_name")!!)
            val keys = userjson.keys()
            while(keys.hasNext()){
                val key= keys.next()
                userDelegate.data.put(key,userjson.getString(key))
            }
            popUsers.add(userDelegate)
        }
        emailFilters.popUsers=popUsers
    }
    if(!emailFiltersjson.isNull("gmail_users")){
        val gmailUsersSummary=emailFiltersjson.getJSONArray("gmail_users")!!
        val gmailUsers=ArrayList<ZCRMUserDelegate>()
        for (i in 0 until gmailUsersSummary.length()){
            val user=gmailUsersSummary.getJSONObject(i)
            val userjson=NullableJSONObject(user)
            if(userjson.isNull("user_id")){
                throw ZCRMSDKException("Email shared gmail users id is null")
            }
            if(userjson.isNull("user_name")){
                throw ZCRMSDKException("Email shared gmail users name is null")
            }
            // Built the same way as the IMAP users above, here for gmail_users.
            val userDelegate=ZCRMUserDelegate(userjson.getString("user_id")!!.toLong(), userjson.getString("user_name")!!)
            val keys = userjson.keys()
            while(keys.hasNext()){
                val key= keys.next()
                userDelegate.data.put(key,userjson.getString(key))
            }
            gmailUsers.add(userDelegate)
        }
        emailFilters.gmailUsers=gmailUsers

    }
    return emailFilters
}

/**
 * Get Timeline events.
 * @param entityID Timeline record id.
 * @param page Required page.
 * @param perPage Required records per page.
 * @param filter Timeline filter.
 * @param dataCallback Call gets triggered on receiving Response from API.
 */
fun EntityAPIHandler.getTimelineEvents(
    entityID: Long,
    page: Int,
    perPage: Int,
    filter: CommonUtil.TimelineFilter,
    dataCallback: DataCallback<BulkAPIResponse, List<ZCRMTimelineEvents>>
) {

    try {
        jsonRootKey = "timelines";
        requestMethod = APIConstants.RequestMethod.GET;
        urlPath = moduleAPIName + "/" + entityID + "/timelines";

        // Paging and the filter string are put into the handler's requestQueryParams, which
        // APIRequest receives with the handler, e.g. page 2 and perPage 20 are sent as page=2 and
        // per_page=20.
        requestQueryParams.put("page", page)
        requestQueryParams.put("per_page", perPage)
        requestQueryParams.put("filters", filter.getTimelineFilter())
        APIRequest(this@getTimelineEvents).getBulkAPIResponse(object :
            ResponseCallback<BulkAPIResponse> {
            override fun completed(response: BulkAPIResponse) {
                try {
                    val json = response.responseJSON
                    // When the timelines key is missing, the empty array passed here is used
                    // instead, so the caller gets an empty list rather than an error.
                    val array = NullableJSONObject(json).optJSONArray(jsonRootKey, JSONArray())
                    // The sequence is lazy, but toList runs every conversion inside this try, so
                    // one malformed event fails the whole page through the catch clauses below.
                    val timelineEvents = (0 until array.length()).asSequence()
                        .map { array.getJSONObject(it) }
                        .map { getZCRMTimeline(it) }.toList()
                    dataCallback.completed(response, timelineEvents);
                } catch (ex: JSONException) {
                    ZCRMLogger.logError(ex);
                    dataCallback.failed(ZCRMSDKException(ex))
                } catch (ex: ZCRMException) {
                    ZCRMLogger.logError(ex);
                    dataCallback.failed(ex)
                }
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception);
                dataCallback.failed(exception)
            }
        })
    } catch (ex: JSONException) {
        ZCRMLogger.logError(ex);
        dataCallback.failed(ZCRMSDKException(ex))
    }
}

/**
 * Requires record.module with a name, plus action, audited_time, and source with a name; any of
 * them missing throws ZCRMSDKException. The record, automation details, done_by and field_history
 * are optional and filled only when present.
 */
internal fun getZCRMTimeline(bodyJSON: JSONObject): ZCRMTimelineEvents {

    val timelineJson = NullableJSONObject(bodyJSON)
    val moduleDetails = NullableJSONObject(timelineJson.getJSONObject("record"))
    if(moduleDetails.isNull("module")){
        throw ZCRMSDKException("Timeline event module is null")
    }
    if(timelineJson.isNull("action")){
        throw ZCRMSDKException("Timeline event action is null")
    }
    if(timelineJson.isNull("audited_time")){
        throw ZCRMSDKException("Timeline event audited time is null")
    }
    if(timelineJson.isNull("source")){
        throw ZCRMSDKException("Timeline event source is null")
    }
    val moduleJson=moduleDetails.getJSONObject("module")!!
    if(moduleJson.isNull("name")){
        throw ZCRMSDKException("Timeline event module name is null")
    }
    val timelineEvents: ZCRMTimelineEvents = ZCRMTimelineEvents(timelineJson.getString("action")!!,ZCRMModuleDelegate(moduleJson.getString("name")))
    // When the record id is present, a delegate for that module and id is attached, labelled with
    // the record's name, e.g. module Leads and id "55" give a Leads delegate with id 55.
    if(!moduleDetails.isNull("id")){
        val zcrmRecordDelegate = ZCRMRecordDelegate(moduleJson.getString("name"),moduleDetails.getString("id")!!.toLong())
        zcrmRecordDelegate.label = moduleDetails.getString("name")
        timelineEvents.record = zcrmRecordDelegate
    }
    timelineEvents.auditedTime=timelineJson.getString("audited_time")!!
    // Automation details are optional; the automation type is copied as given, and the rule name
    // only when a rule object is present.
    if(!timelineJson.isNull("automation_details")){
        val automationJson=timelineJson.getJSONObject("automation_details")
        val automationDetails=NullableJSONObject(automationJson)
        timelineEvents.automationType=automationDetails.getString("type")
        if(!automationDetails.isNull("rule")){
            val ruleJson=automationDetails.getJSONObject("rule")
            val rule=NullableJSONObject(ruleJson)
            timelineEvents.automationRule=rule.getString("name")
        }
        if(!automationDetails.isNull("owner")){
            val ownerJson = automationDetails.getJSONObject("owner")
            val owner = NullableJSONObject(ownerJson)
            // An owner object with its own id is a single user and becomes a Rule owner. Otherwise
            // it must hold old and new objects with ids, e.g. {"old":{"id":"1"},"new":{"id":"2"}}
            // gives Workflow(1, 2) with the old id first; either id missing throws
            // ZCRMSDKException.
            if(!owner.has("id")){
                val newOwnerId = owner.getJSONObject("new")?.getString("id")?.toLong() ?: throw ZCRMSDKException("Timeline automation new owner id is null")
                val oldOwnerId = owner.getJSONObject("old")?.getString("id")?.toLong() ?: throw ZCRMSDKException("Timeline automation old owner id is null")
                val workflowOwner=ZCRMTimelineEvents.AutomationOwner.Workflow(oldOwnerId,newOwnerId)
                timelineEvents.automationOwner=workflowOwner
            }
            else{
                val crmOwner = ZCRMTimelineEvents.AutomationOwner.Rule(CommonUtil.getZCRMUserDelegate(owner.getActualJSON()!!))
                timelineEvents.automationOwner=crmOwner
            }
        }
    }
    val sourceJson=timelineJson.getJSONObject("source")
    val source=NullableJSONObject(sourceJson)
    // The source object must carry a name; only that name is kept on the event.
    if(source.isNull("name")){
        throw ZCRMSDKException("Timeline event source name is null")
    }
    timelineEvents.source=source.getString("name")!!
    // done_by is optional, but when present it must have both id and name before it is turned into
    // a user delegate.
    if(!timelineJson.isNull("done_by")){
        val doneByJson=timelineJson.getJSONObject("done_by")
        val doneBy=NullableJSONObject(doneByJson)
        if(doneBy.isNull("id")){
            throw ZCRMSDKException("Timeline event done by user id is null")
        }
        if(doneBy.isNull("name")){
            throw ZCRMSDKException("Timeline event done by user name is null")
        }
        timelineEvents.doneBy= CommonUtil.getZCRMUserDelegate(doneBy.getActualJSON()!!)
    }
    // field_history is read only when it is an array. Each entry needs id and field_label, while
    // value.old and value.new are copied as given, e.g.
    // {"id":"10","field_label":"Stage","value":{"old":"A","new":"B"}} gives id 10, label Stage,
    // oldValue A and newValue B.
    if(timelineJson.get("field_history") is JSONArray){
        val fieldHistory=ArrayList<ZCRMTimelineEvents.FieldHistory>()
        val fieldHistorySummary = timelineJson.getJSONArray("field_history")
        if(fieldHistorySummary!=null){
            for (i in 0 until fieldHistorySummary.length()){
                val history=fieldHistorySummary.getJSONObject(i)
                val fieldHistoryJson=NullableJSONObject(history)
                if(fieldHistoryJson.isNull("id")){
                    throw ZCRMSDKException("Timeline event field id is null")
                }
                if(fieldHistoryJson.isNull("field_label")){
                    throw ZCRMSDKException("Timeline event field label is null")
                }
                val fieldHistoryEvent= ZCRMTimelineEvents.FieldHistory()
                fieldHistoryEvent.id=fieldHistoryJson.getString("id")!!.toLong()
                fieldHistoryEvent.label=fieldHistoryJson.getString("field_label")!!
                val value = fieldHistoryJson.getJSONObject("value")
                val valueJson = NullableJSONObject(value)
                fieldHistoryEvent.newValue=valueJson.getString("new")
                fieldHistoryEvent.oldValue=valueJson.getString("old")
                fieldHistory.add(fieldHistoryEvent)
            }
        }
        timelineEvents.fieldHistory=fieldHistory
    }
    // The full event JSON is also converted into the data map, so fields not mapped above stay
    // available.
    timelineEvents.data = CommonUtil.convertResponseJsonToDataMap(bodyJSON)
    return timelineEvents
}

/**
 * Get the email conversations of a record.
 * @param recordId The ZCRM record id.
 * @param params Pagination parameters.
 * @param dataCallback Call gets triggered on receiving Response from API
 */
@Throws(JSONException::class)
fun EntityAPIHandler.getEmailConversations(
    recordId: Long,
    params: ZCRMQuery.Companion.GetPaginationParam,
    dataCallback: DataCallback<BulkAPIResponse, List<ZCRMEmailConversation>>
) {
    requestMethod = APIConstants.RequestMethod.GET;
    // The API version is raised to v2.2 for this request when the configured version string
    // compares lower than "v2.2" as text.
    if (ZCRMSDKClient.configs.apiVersion < "v2.2") {
        setAPIVersion("v2.2");
    }
    urlPath = "$moduleAPIName/$recordId/__conversations";
    jsonRootKey = "__conversations";

    // page and perPage are added only when non-null, and are sent as integer text, e.g. 3 becomes
    // "3".
    params.page?.let { requestQueryParams.put("page", it.toInt().toString()) };
    params.perPage?.let { requestQueryParams.put("per_page", it.toInt().toString()) };

    APIRequest(this).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
        override fun completed(response: BulkAPIResponse) {
            try {
                // A missing root array becomes an empty list, which is delivered as a successful
                // empty result, unlike in getEmailConversation.
                val array = NullableJSONObject(response.responseJSON)
                    .optJSONArray(jsonRootKey, JSONArray())
                val emailConversations = getZCRMEmailConversations(array)
                dataCallback.completed(response, emailConversations)
            } catch (e: JSONException) {
                ZCRMLogger.logError(e)
                dataCallback.failed(ZCRMSDKException(e))
            } catch (e: ZCRMException) {
                ZCRMLogger.logError(e)
                dataCallback.failed(ZCRMSDKException(e))
            }
        }

        override fun failed(exception: ZCRMException) {
            ZCRMLogger.logError(exception);
            dataCallback.failed(exception)
        }
    });

}

/**
 * The org.json array is written back to text and parsed into a JSON element, so
 * ZCRMEmailConversationDeSerializer can decode it into the conversation list.
 */
private fun getZCRMEmailConversations(response: JSONArray): List<ZCRMEmailConversation> =
    getJson().decodeFromJsonElement(
        ZCRMEmailConversationDeSerializer,
        getJson().parseToJsonElement(response.toString())
    )


/**
 * Get specific conversation of a record from mail list.
 * @param recordId ZCRM Record Id.
 * @param conversationId The conversation id.
 * @param dataCallback Call gets triggered on receiving Response from API.
 */
fun EntityAPIHandler.getEmailConversation(
    recordId: Long,
    conversationId: String,
    dataCallback: DataCallback<APIResponse, ZCRMEmailConversation>
) {
    requestMethod = APIConstants.RequestMethod.GET;
    // Same version check as getEmailConversations: v2.2 is set when the configured version string
    // compares lower.
    if (ZCRMSDKClient.configs.apiVersion < "v2.2") {
        setAPIVersion("v2.2");
    }
    // The conversation id is appended to the record's conversations path, e.g. Contacts, record 42
    // and id "c1" give "Contacts/42/__conversations/c1".
    urlPath = "$moduleAPIName/$recordId/__conversations/$conversationId";
    jsonRootKey = "__conversations";

    APIRequest(this).getAPIResponse(object : ResponseCallback<APIResponse> {
        override fun completed(response: APIResponse) {
            try {
                val array = NullableJSONObject(response.responseJSON)
                    .optJSONArray(jsonRootKey, JSONArray())
                val emailConversations = getZCRMEmailConversations(array)
                // The reply still arrives as an array, and only its first element is returned. An
                // empty array throws ZCRMNoContentException, so the caller gets failed rather than
                // a missing value.
                if (emailConversations.isEmpty()) {
                    throw ZCRMNoContentException
                } else {
                    dataCallback.completed(response, emailConversations[0])
                }
            } catch (e: JSONException) {
                ZCRMLogger.logError(e)
                dataCallback.failed(ZCRMSDKException(e))
            } catch (e: ZCRMException) {
                ZCRMLogger.logError(e)
                dataCallback.failed(e)
            }
        }

        override fun failed(exception: ZCRMException) {
            ZCRMLogger.logError(exception);
            dataCallback.failed(exception)
        }
    });
}

/**
 * To follow the record for getting notifications.
 * @param recordDelegate The Record object for which the follow action has to be done.
 * @param responseCallback Call gets triggered on receiving Response from API.
 */
fun EntityAPIHandler.followRecord(
    recordDelegate: ZCRMRecordDelegate,
    responseCallback: ResponseCallback<APIResponse>
) {
    // Follow sends PATCH with an empty JSON object as the body. The path uses the delegate's own
    // module and id rather than the handler's moduleAPIName, e.g. Leads and 42 give
    // "Leads/42/actions/follow".
    requestMethod = APIConstants.RequestMethod.PATCH;
    urlPath =
        recordDelegate.moduleAPIName + "/" + recordDelegate.id + "/actions/follow"

    requestBody = JSONObject();
    APIRequest(this@followRecord).getAPIResponse(object : ResponseCallback<APIResponse> {
        override fun completed(response: APIResponse) {
            responseCallback.completed(response)
        }

        override fun failed(exception: ZCRMException) {
            ZCRMLogger.logError(exception);
            responseCallback.failed(exception)
        }
    })
}

/**
 * To unfollow the record.
 * @param recordDelegate The Record object for which the unfollow action has to be done.
 * @param responseCallback Call gets triggered on receiving Response from API.
 */
fun EntityAPIHandler.unfollowRecord(
    recordDelegate: ZCRMRecordDelegate,
    responseCallback: ResponseCallback<APIResponse>
) {
    // Unfollow sends DELETE to the same follow path as followRecord and sets no body.
    requestMethod = APIConstants.RequestMethod.DELETE;
    urlPath =
        recordDelegate.moduleAPIName + "/" + recordDelegate.id + "/actions/follow"

    APIRequest(this@unfollowRecord).getAPIResponse(object : ResponseCallback<APIResponse> {
        override fun completed(response: APIResponse) {
            responseCallback.completed(response)
        }

        override fun failed(exception: ZCRMException) {
            ZCRMLogger.logError(exception);
            responseCallback.failed(exception)
        }
    })
}

/**
 * Get available actions of a record.
 * @param recordId ZCRM record id.
 * @param dataCallback Call gets triggered on receiving Response from API.
 */
fun EntityAPIHandler.getAvailableActions(
    recordId: Long,
    dataCallback: DataCallback<BulkAPIResponse, List<String>>
) {
    requestMethod = APIConstants.RequestMethod.GET
    // Same v2.2 version check as the conversation requests, applied before the available actions
    // path is set.
    if (ZCRMSDKClient.configs.apiVersion < "v2.2") {
        setAPIVersion("v2.2")
    }
    urlPath = moduleAPIName + "/" + recordId + "/actions/available_actions"
    jsonRootKey = "actions"
    APIRequest(this@getAvailableActions).getBulkAPIResponse(object :
        ResponseCallback<BulkAPIResponse> {
        override fun completed(response: BulkAPIResponse) {
            try {
                val json = response.responseJSON
                // A missing actions key becomes an empty list of action names.
                val array = NullableJSONObject(json).optJSONArray(jsonRootKey, JSONArray())
                val zcrmRecordActions = getZCRMRecordActions(array)
                dataCallback.completed(response, zcrmRecordActions)
            } catch (e: ZCRMException) {
                ZCRMLogger.logError(e)
                dataCallback.failed(e)
            } catch (e: Exception) {
                ZCRMLogger.logError(e)
                dataCallback.failed(ZCRMSDKException(e))
            }
        }

        override fun failed(exception: ZCRMException) {
            ZCRMLogger.logError(exception);
            dataCallback.failed(exception)
        }
    })
}

/**
 * Collects the name of each action object in array order, e.g.
 * [{"name":"follow"},{"name":"unfollow"}] gives ["follow","unfollow"]. An entry without a name
 * throws JSONException.
 */
@Throws(JSONException::class)
private fun EntityAPIHandler.getZCRMRecordActions(response: JSONArray): List<String> {
    val actions = ArrayList<String>()
    for (i in 0 until response.length()) {
        val responseJSON = response.getJSONObject(i)
        actions.add(responseJSON.getString("name"))
    }
    return actions
}

/**
 * @return JSON array holding the record's upsert values as strings.
 * */
@Throws(JSONException::class)
private fun getCallJSON(record: ZCRMRecord): JSONArray {
    // Every upsert value is stringified into a single object inside a one-element array, e.g.
    // Subject "Demo" and Duration 30 give [{"Subject":"Demo","Duration":"30"}].
    val record_data = record.upsertMap
    val dataArray = JSONArray()
    val dataObject = JSONObject()
    for ((key, value) in record_data.entries) {
        dataObject.put(key, value.toString())
    }
    dataArray.put(dataObject)
    return dataArray
}

/**
 * This method is to reschedule call.
 * @param record ZCRMRecord class instance.
 * @param triggers Triggers to be executed.
 * @param dataCallback Call gets triggered on receiving Response from API.
 */
fun EntityAPIHandler.rescheduleCall(
    record: ZCRMRecord,
    triggers: List<CommonUtil.Trigger>?,
    dataCallback: DataCallback<APIResponse, ZCRMRecord>
) {
    try {
        // jsonRootKey is not assigned in this function, so the body key and the reply key read
        // below both use the value the handler already holds.
        requestMethod = APIConstants.RequestMethod.POST
        urlPath = moduleAPIName + "/" + record.id + "/actions/reschedule"
        val requestJSON = JSONObject()
        requestJSON.put(jsonRootKey, getCallJSON(record))
        // Triggers are included only when a list is passed; null sends no trigger key at all.
        if (triggers != null)
            requestJSON.put("trigger", CommonUtil.getTrigger(triggers))
        requestBody = requestJSON
        // Per-request headers, when set, are converted to a JSON object and stored in
        // requestHeaders before the request is built from the handler.
        if (requestSpecificHeaders != null)
            requestHeaders = CommonUtil.mapToJSONObject(requestSpecificHeaders!!)
        APIRequest(this@rescheduleCall).getAPIResponse(object : ResponseCallback<APIResponse> {
            override fun completed(response: APIResponse) {
                try {
                    // The details object of the first entry under the root key carries the
                    // server's result. Call_Status is set locally to Scheduled before the record
                    // and those details go to setRecordDetails, which completes the caller's
                    // callback.
                    val rescheduleCallSuccessDetails =  response.responseJSON.getJSONArray(jsonRootKey)
                        .getJSONObject(0)
                        .getJSONObject("details")
                    record.setFieldValue("Call_Status", "Scheduled")
                    setRecordDetails(record, rescheduleCallSuccessDetails, object:
                        ResponseCallback<ZCRMRecord> {
                        override fun completed(zcrmRecord: ZCRMRecord) {
                            dataCallback.completed(response, zcrmRecord );
                        }

                        override fun failed(ex: ZCRMException) {
                            ZCRMLogger.logError(ex);
                            dataCallback.failed(ex)
                        }
                    })
                } catch (ex: JSONException) {
                    ZCRMLogger.logError(ex);
                    dataCallback.failed(ZCRMSDKException(ex))
                }
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception);
                dataCallback.failed(exception)
            }
        })
    } catch (ex: JSONException) {
        ZCRMLogger.logError(ex);
        dataCallback.failed(ZCRMSDKException(ex))
    }
}

/**
 * This method is to cancel call.
 * @param record ZCRMRecord class instance.
 * @param triggers Triggers to be executed.
 * @param dataCallback Call gets triggered on receiving Response from API.
 */
fun EntityAPIHandler.cancelCall(
    record: ZCRMRecord,
    triggers: List<CommonUtil.Trigger>?,
    dataCallback: DataCallback<APIResponse, ZCRMRecord>
) {
    try {
        requestMethod = APIConstants.RequestMethod.POST
        // Cancel sends no record data, only the optional trigger, so with null triggers the body
        // is an empty object. jsonRootKey is again taken from the handler as it stands.
        urlPath = moduleAPIName + "/" + record.id + "/actions/cancel"
        val requestJSON = JSONObject()
        if (triggers != null)
            requestJSON.put("trigger", CommonUtil.getTrigger(triggers))
        requestBody = requestJSON
        if (requestSpecificHeaders != null)
            requestHeaders = CommonUtil.mapToJSONObject(requestSpecificHeaders!!)
        APIRequest(this@cancelCall).getAPIResponse(object : ResponseCallback<APIResponse> {
            override fun completed(response: APIResponse) {
                try {
                    val cancelCallSuccessDetails =
                        response.responseJSON.getJSONArray(jsonRootKey).getJSONObject(0)
                            .getJSONObject("details")
                    // On success Call_Status is set locally to Cancelled before setRecordDetails
                    // processes the returned details.
                    record.setFieldValue("Call_Status", "Cancelled")
                    setRecordDetails(record, cancelCallSuccessDetails, object: ResponseCallback<ZCRMRecord>{
                        override fun completed(zcrmRecord: ZCRMRecord) {
                            dataCallback.completed(response, zcrmRecord );
                        }
                        override fun failed(ex: ZCRMException) {
                            ZCRMLogger.logError(ex);
                            dataCallback.failed(ex)
                        }
                    })
                } catch (ex: JSONException) {
                    ZCRMLogger.logError(ex);
                    dataCallback.failed(ZCRMSDKException(ex))
                }
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception);
                dataCallback.failed(exception)
            }

        })
    } catch (ex: JSONException) {
        ZCRMLogger.logError(ex);
        dataCallback.failed(ZCRMSDKException(ex))
    }
}

/**
 * This method is to complete call.
 * @param record ZCRMRecord class instance.
 * @param triggers Triggers to be executed.
 * @param dataCallback Call gets triggered on receiving Response from API.
 */
fun EntityAPIHandler.completeCall(
    record: ZCRMRecord,
    triggers: List<CommonUtil.Trigger>?,
    dataCallback: DataCallback<APIResponse, ZCRMRecord>
) {
    try {
        requestMethod = APIConstants.RequestMethod.POST
        urlPath = moduleAPIName + "/" + record.id + "/actions/complete"
        val requestJSON = JSONObject()
        // Like reschedule, the body carries the record's upsert values under the handler's current
        // jsonRootKey, plus the optional trigger.
        requestJSON.put(jsonRootKey, getCallJSON(record))
        if (triggers != null)
            requestJSON.put("trigger", CommonUtil.getTrigger(triggers))
        this.requestBody = requestJSON
        if (requestSpecificHeaders != null)
            requestHeaders = CommonUtil.mapToJSONObject(requestSpecificHeaders!!)
        APIRequest(this@completeCall).getAPIResponse(object : ResponseCallback<APIResponse> {
            override fun completed(response: APIResponse) {
                try {
                    val completeCallSuccessDetails =
                        response.responseJSON.getJSONArray(jsonRootKey).getJSONObject(0)
                            .getJSONObject("details")
                    // On success Call_Status is set locally to Scheduled Attended before
                    // setRecordDetails processes the returned details and completes with the
                    // record.
                    record.setFieldValue("Call_Status", "Scheduled Attended")
                    setRecordDetails(record, completeCallSuccessDetails, object :ResponseCallback<ZCRMRecord>{
                        override fun completed(zcrmRecord: ZCRMRecord) {
                            dataCallback.completed(response, zcrmRecord );
                        }

                        override fun failed(ex: ZCRMException) {
                            ZCRMLogger.logError(ex);
                            dataCallback.failed(ex)
                        }

                    })
                } catch (ex: JSONException) {
                    ZCRMLogger.logError(ex);
                    dataCallback.failed(ZCRMSDKException(ex))
                }
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception);
                dataCallback.failed(exception)
            }
        })
    } catch (ex: JSONException) {
        ZCRMLogger.logError(ex);
        dataCallback.failed(ZCRMSDKException(ex))
    }
}
