/*
 * Builds and sends the CRM notification requests and turns their JSON replies into SDK objects. It
 * covers activity feeds, push-notification subscription, live signal notifications and Zia alerts.
 * Each public method first writes the request shape onto fields inherited from CommonAPIHandler:
 * request method, URL path, JSON root key, query parameters and headers. It then hands the handler
 * to APIRequest, and on reply parses the JSON with one of the private mappers before reporting
 * through the caller's callback. Push subscription is the one flow with local state: it records
 * the device registration in the cache database, and unsubscribing reads that record and then
 * deletes it.
 */
package com.zoho.crm.sdk.android.api.handler

import android.os.Build

import androidx.core.text.HtmlCompat

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.APIRequest
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.CommonAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.NullableJSONObject
import com.zoho.crm.sdk.android.crud.ZCRMFeed
import com.zoho.crm.sdk.android.crud.ZCRMNotification
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMRecordDelegate
import com.zoho.crm.sdk.android.crud.ZCRMSignal
import com.zoho.crm.sdk.android.crud.ZCRMZiaNotification
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.database.deleteNotificationDetails
import com.zoho.crm.sdk.android.database.getNotificationDetails
import com.zoho.crm.sdk.android.database.insertNotificationDetails
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException

import java.util.Locale
import java.util.TimeZone

import org.json.JSONArray
import org.json.JSONObject

/**
 * Request state lives in fields inherited from CommonAPIHandler, so each method finishes its setup
 * before APIRequest(this) is created. The subscribe flow reassigns those same fields inside a
 * callback to issue its second request.
 */
class NotificationsAPIHandler : CommonAPIHandler() {

    /**
     * Replies from these endpoints are not cached.
     */
    override var isCacheable: Boolean = false
    /**
     * Placeholder root key. The feed, Zia and signal methods overwrite it, and several methods set
     * it back to this value explicitly before their request.
     */
    override var jsonRootKey: String = "noRootKey"
    /**
     * Maps one feed JSON object to a ZCRMFeed. The single-feed reply and the list reply name the
     * same fields differently, so isSingleFeed picks the key set: fdk, type and title for one
     * feed, and Feed.fdk, Feed.type and info for list entries. skey and time are required in both
     * shapes, and a missing required key throws ZCRMSDKException. Optional flags, info items and
     * every non-null top-level key are then copied onto the feed.
     */
    private fun getZCRMFeed(feedJsonObject: JSONObject, isSingleFeed: Boolean): ZCRMFeed {
        val nullableJSONObject = NullableJSONObject(feedJsonObject)
        var feed: ZCRMFeed
        val infoJSONObject: JSONObject
        if (isSingleFeed) {
            //get one feed
            if (nullableJSONObject.isNull("fdk")) {
                throw ZCRMSDKException("Feed id is null")
            }
            if (nullableJSONObject.isNull("type")) {
                throw ZCRMSDKException("Feed type is null")
            }
            if (nullableJSONObject.isNull("skey")) {
                throw ZCRMSDKException("Feed index is null")
            }
            if (nullableJSONObject.isNull("title")) {
                throw ZCRMSDKException("Feed info is null")
            }
            // In a single-feed reply the message object sits under title, and its istr string is
            // the message text.
            infoJSONObject = nullableJSONObject.getJSONObject("title")!!
            if (infoJSONObject.isNull("istr")) {
                throw ZCRMSDKException("Feed message is null")
            }
            val message = infoJSONObject.getString("istr")
            // fromHtml in mode 0 (legacy) turns the HTML message into plain text, so tags are
            // dropped and entities decoded before the message is stored.
            feed = ZCRMFeed(
                nullableJSONObject.getString("fdk")!!,
                nullableJSONObject.getString("skey")!!,
                HtmlCompat.fromHtml(message, 0).toString(),
                nullableJSONObject.getString("type")!!
            )
        } else {
            //get feeds
            if (nullableJSONObject.isNull("Feed.fdk")) {
                throw ZCRMSDKException("Feed id is null")
            }
            if (nullableJSONObject.isNull("Feed.type")) {
                throw ZCRMSDKException("Feed type is null")
            }
            if (nullableJSONObject.isNull("skey")) {
                throw ZCRMSDKException("Feed index is null")
            }
            if (nullableJSONObject.isNull("info")) {
                throw ZCRMSDKException("Feed info is null")
            }
            // In list entries the message object sits under info instead of title, but it is read
            // the same way.
            infoJSONObject = nullableJSONObject.getJSONObject("info")!!

            if (infoJSONObject.isNull("istr")) {
                throw ZCRMSDKException("Feed message is null")
            }
            val message = infoJSONObject.getString("istr")
            feed = ZCRMFeed(
                nullableJSONObject.getString("Feed.fdk")!!,
                nullableJSONObject.getString("skey")!!,
                HtmlCompat.fromHtml(message, 0).toString(),
                nullableJSONObject.getString("Feed.type")!!
            )
        }
        if (nullableJSONObject.isNull("time")) {
            throw ZCRMSDKException("Feed created time is null")
        }
        // time is epoch milliseconds held as a string. It is parsed to Long and formatted as ISO
        // in the device's default time zone, and the raw string is kept in createdTimeInMillisec.
        // A non-numeric value makes toLong throw NumberFormatException.
        feed.createdTime = CommonUtil.millisecToISO(nullableJSONObject.getString("time")!!.toLong(), TimeZone.getDefault())!!
        feed.createdTimeInMillisec = nullableJSONObject.getString("time")!!
        if (!nullableJSONObject.isNull("isread")) {
            // toBoolean yields true only for the text true, ignoring case; any other value, for
            // example 1, gives false.
            feed.isRead = nullableJSONObject.getString("isread")!!.toBoolean()
        }
        if (!nullableJSONObject.isNull("ismention")) {
            feed.isUserMentioned = nullableJSONObject.getString("ismention")!!.toBoolean()
        }
        if (!nullableJSONObject.isNull("accFrom")) {
            feed.accessedFrom = nullableJSONObject.getString("accFrom")!!
        }
        // Info items come from whichever message object was chosen above, title or info.
        val nullableInfoJSONObject = NullableJSONObject(infoJSONObject)
        if (!nullableInfoJSONObject.isNull("iprops")) {
            val infoPropsArray = nullableInfoJSONObject.getJSONArray("iprops")!!
            val infoList = arrayListOf<ZCRMFeed.Info>()
            for (i in 0 until infoPropsArray.length()) {
                val itemJSONObject = NullableJSONObject(infoPropsArray.getJSONObject(i))
                // Each iprops item must carry defaultvalue; one item without it fails the whole
                // feed.
                if (itemJSONObject.isNull("defaultvalue")) {
                    throw ZCRMSDKException("Feed message is null")
                }
                val info = ZCRMFeed.Info()
                info.defaultValue = itemJSONObject.getString("defaultvalue")!!
                if (!itemJSONObject.isNull("type")) {
                    info.type = itemJSONObject.getString("type")
                }
                if (!itemJSONObject.isNull("props")) {
                    val propsJSONObject = itemJSONObject.getJSONObject("props")
                    val nullablePropsJSONObject = NullableJSONObject(propsJSONObject)

                    // Owner id and name are written to the feed, not to the item. When several
                    // items carry them, the last item processed wins.
                    if (!nullablePropsJSONObject.isNull("AOWNERUSERID")) {
                        feed.actionOwnerId = nullablePropsJSONObject.getString("AOWNERUSERID")!!.toLong()
                    }
                    if (!nullablePropsJSONObject.isNull("USERNAME")) {
                        feed.actionOwnerName = nullablePropsJSONObject.getString("USERNAME")
                    }
                    // A record link is built only when both ENTITYID and ENTITYMODULE are present;
                    // ENTITYNAME only adds a label to it.
                    if (!nullablePropsJSONObject.isNull("ENTITYID")) {
                        if (!nullablePropsJSONObject.isNull("ENTITYMODULE")) {
                            val recordDelegate = ZCRMRecordDelegate(
                                nullablePropsJSONObject.getString("ENTITYMODULE")!!,
                                nullablePropsJSONObject.getString("ENTITYID")!!.toLong()
                            )
                            if (!nullablePropsJSONObject.isNull("ENTITYNAME")) {
                                recordDelegate.label = nullablePropsJSONObject.getString("ENTITYNAME")
                            }
                            info.recordDetails = recordDelegate
                        }
                    }
                }
                infoList.add(info)
            }
            feed.info = infoList
        }
        // Every non-null top-level key is also copied raw into properties, including keys already
        // parsed above, so callers can read fields the mapper does not model.
        val iterator = nullableJSONObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            if (!nullableJSONObject.isNull(key)) {
                feed.properties[key] = nullableJSONObject.get(key)!!
            }
        }
        return feed
    }

    /**
     * Fetches one feed by its fdk id. The reply nests the feed under response.result.GetOneFeed.
     * An error object inside response is turned into a ZCRMException carrying its message and the
     * reply headers.
     */
    fun getFeed(id: String, requestHeaders: HashMap<String, String>?, dataCallback: DataCallback<APIResponse, ZCRMFeed>) {
        // The feed endpoints wrap their payload under response, so the root key is switched from
        // the placeholder.
        jsonRootKey = "response"
        requestMethod = APIConstants.RequestMethod.GET
        // The feed paths are built from the configured API base URL, while the signals and Zia
        // paths below are given without it.
        urlPath = ZCRMSDKClient.configs.apiBaseURL + "/crm/internal/json/Feeds/get"
        requestQueryParams.put("type", "oneFeed")
        requestQueryParams.put("fdk", id)
        // Headers are converted to JSON and applied only when a map is given.
        if (requestHeaders != null) {
            this.requestHeaders = CommonUtil.mapToJSONObject(requestHeaders)
        }
        APIRequest(this).getAPIResponse(object : ResponseCallback<APIResponse> {
            override fun completed(responseObj: APIResponse) {
                try {
                    // A server-side error can arrive inside a completed reply, so it is checked
                    // here before the result is read.
                    var responseJSON = responseObj.responseJSON.getJSONObject("response")
                    if (responseJSON.has("error")) {
                        throw ZCRMException("Error", responseJSON.getJSONObject("error").getString("message"), responseObj.responseHeaders)
                    } else {
                        responseJSON = responseJSON.getJSONObject("result").getJSONObject("GetOneFeed")
                        dataCallback.completed(responseObj, getZCRMFeed(responseJSON, true))
                    }
                } catch (e: ZCRMException) {
                    ZCRMLogger.logError(e)
                    dataCallback.failed(e)
                }
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                dataCallback.failed(exception)
            }
        })
    }

    /**
     * Lists notification feeds on the UNS channel. The feed array is read from
     * response.result.NotificationList.ntfnlist, and each entry is mapped with the list key set.
     */
    fun getFeeds(getFeedsParam: ZCRMQuery.Companion.GetFeedsParam, dataCallback: DataCallback<APIResponse, List<ZCRMFeed>>) {
        jsonRootKey = "response"
        requestMethod = APIConstants.RequestMethod.GET
        urlPath = ZCRMSDKClient.configs.apiBaseURL + "/crm/internal/json/Feeds/get"
        requestQueryParams.put("nfchannel", "UNS")
        requestQueryParams.put("type", "notificationList")
        // count and fromIndex are sent only when non-null; fromIndex travels as morekey for
        // paging.
        getFeedsParam.count?.let { requestQueryParams.put("count", it) }
        getFeedsParam.fromIndex?.let { requestQueryParams.put("morekey", it) }
        APIRequest(this).getAPIResponse(object : ResponseCallback<APIResponse> {
            override fun completed(responseObj: APIResponse) {
                try {
                    var responseJSON = responseObj.responseJSON.getJSONObject("response")
                    if (responseJSON.has("error")) {
                        throw ZCRMException("Error", responseJSON.getJSONObject("error").getString("message"), responseObj.responseHeaders)
                    } else {
                        responseJSON = responseJSON.getJSONObject("result").getJSONObject("NotificationList")
                        val feedsArray = responseJSON.getJSONArray("ntfnlist")
                        // Removing the array first leaves only the remaining NotificationList
                        // fields for ResponseInfo.
                        responseJSON.remove("ntfnlist")
                        responseObj.info = CommonAPIResponse.ResponseInfo(responseJSON)
                        val feedsList = arrayListOf<ZCRMFeed>()
                        for (i in 0 until feedsArray.length()) {
                            val feedJSON = feedsArray.getJSONObject(i)
                            // One malformed entry throws and fails the whole list, not only that
                            // entry.
                            feedsList.add(getZCRMFeed(feedJSON, false))
                        }
                        dataCallback.completed(responseObj, feedsList)
                    }
                } catch (e: ZCRMException) {
                    ZCRMLogger.logError(e)
                    dataCallback.failed(e)
                }
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                dataCallback.failed(exception)
            }
        })
    }

    /**
     * Resets the feed badge on the UNS channel, taking the same count and morekey paging values as
     * getFeeds. Success is read from response.result.BadgeCount.uns.UNS. The text 0 yields true,
     * and any other value, for example 3, yields false.
     */
    fun resetFeedsBatch(getFeedsParam: ZCRMQuery.Companion.GetFeedsParam, dataCallback: DataCallback<APIResponse, Boolean>) {
        jsonRootKey = "response"
        requestMethod = APIConstants.RequestMethod.GET
        urlPath = ZCRMSDKClient.configs.apiBaseURL + "/crm/internal/json/Feeds/resetbadge"
        requestQueryParams.put("type", "resetBadge")
        requestQueryParams.put("nfchannel", "UNS")
        getFeedsParam.count?.let { requestQueryParams.put("count", it) }
        getFeedsParam.fromIndex?.let { requestQueryParams.put("morekey", it) }
        APIRequest(this).getAPIResponse(object : ResponseCallback<APIResponse> {
            override fun completed(responseObj: APIResponse) {
                try {
                    var responseJSON = responseObj.responseJSON.getJSONObject("response")
                    if (responseJSON.has("error")) {
                        throw ZCRMException("Error", responseJSON.getJSONObject("error").getString("message"), responseObj.responseHeaders)
                    } else {
                        responseJSON = responseJSON.getJSONObject("result").getJSONObject("BadgeCount").getJSONObject("uns")
                        val isSuccess = when (responseJSON.getString("UNS")) {
                            "0" -> {
                                true
                            }
                            else -> {
                                false
                            }
                        }
                        dataCallback.completed(responseObj, isSuccess)
                    }
                } catch (e: ZCRMException) {
                    ZCRMLogger.logError(e)
                    dataCallback.failed(e)
                }
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                dataCallback.failed(exception)
            }
        })
    }

    /**
     * Subscribe the user runnning the ZCRMSDKClient for push notifications Service
     * @param nfChannel NfChannel to specify the push notification service subscription scope
     * @param nfId Notification Id to differentiate devices in push notification service
     * @param serviceName Service name of the push notification service
     * @param mobileVersion A unique id for the Application , case the service name is different for each app
     */
    fun subscribePushNotificationsService(nfChannel: CommonUtil.NfChannel, nfId: String, serviceName: String, mobileVersion: String, responseCallback: ResponseCallback<APIResponse>) {
        // Subscription is two requests in sequence. A GET to __internal/ins returns an
        // installation id, and only then does a POST to __internal/uns register the device with
        // that id. The cached details are written only after the second request succeeds.
        try {
            // The app's package name is sent as appid.
            val appId = ZCRMSDKClient.getInstance().applicationContext.packageName
            val cacheDB = CacheDBHandler()
            // Only the stored NF_ID is compared. If the cache holds the same nfId, the call fails
            // with INVALID_OPERATION and sends no request. An empty cache or a different nfId goes
            // on to subscribe, and equals on the nullable map value is false when NF_ID is absent.
            if (cacheDB.getNotificationDetails().isNotEmpty() && cacheDB.getNotificationDetails()["NF_ID"].equals(nfId)) {
                ZCRMLogger.logError("The user has already subscribed for push notifications service !")
                responseCallback.failed(ZCRMException("INVALID_OPERATION", "The user has already subscribed for push notifications service !"))
            } else {
                requestMethod = APIConstants.RequestMethod.GET
                jsonRootKey = "noRootKey"
                urlPath = "__internal/ins"
                APIRequest(this).getAPIResponse(object : ResponseCallback<APIResponse> {
                    override fun completed(response: APIResponse) {
                        // data.id of the first reply is the installation id, sent as insid below.
                        val insId = response.responseJSON.getJSONObject("data").getString("id")
                        // The same handler is reused for the second request, so method, root key
                        // and path are reassigned here before the new APIRequest is built.
                        requestMethod = APIConstants.RequestMethod.POST
                        jsonRootKey = "noRootKey"
                        urlPath = "__internal/uns"
                        // BOTH is expanded to the two channel codes CNS,UNS. Any other enum name
                        // is sent as it is; for example UNS stays UNS.
                        val channel = nfChannel.name.run {
                            if (this == "BOTH") {
                                "CNS,UNS"
                            } else {
                                this
                            }
                        }
                        requestQueryParams.put("nfchannel", channel)
                        requestQueryParams.put("oscode", "AND")
                        requestQueryParams.put("appid", appId)
                        // The device model and OS release are sent as dinfo and sinfo.
                        requestQueryParams.put("dinfo", Build.MODEL)
                        requestQueryParams.put("sinfo", Build.VERSION.RELEASE)
                        requestQueryParams.put("insid", insId)
                        requestQueryParams.put("apnsmode", "PRD")
                        requestQueryParams.put("nfid", nfId)
                        requestQueryParams.put("servicename", serviceName)
                        requestQueryParams.put("mobileversion", mobileVersion)
                        APIRequest(this@NotificationsAPIHandler).getAPIResponse(object : ResponseCallback<APIResponse> {
                            override fun completed(response: APIResponse) {
                                try {
                                    // Storing insId, nfId, service name and version lets
                                    // unsubscribePushNotificationsService rebuild the same
                                    // parameters. It also arms the duplicate check above.
                                    cacheDB.insertNotificationDetails(insId, nfId, serviceName, mobileVersion)
                                    responseCallback.completed(response)
                                } catch (e: ZCRMException) {
                                    ZCRMLogger.logError(e)
                                    responseCallback.failed(e)
                                }
                            }

                            override fun failed(exception: ZCRMException) {
                                ZCRMLogger.logError(exception)
                                responseCallback.failed(exception)
                            }
                        })
                    }

                    override fun failed(exception: ZCRMException) {
                        ZCRMLogger.logError(exception)
                        responseCallback.failed(exception)
                    }
                })
            }
        } catch (e: ZCRMException) {
            ZCRMLogger.logError(e)
            responseCallback.failed(e)
        }
    }

    /**
     * Unsubscribe the user running the ZCRMSDKClient for push notifications Service
     */
    fun unsubscribePushNotificationsService(responseCallback: ResponseCallback<APIResponse>) {
        try {
            val appId = ZCRMSDKClient.getInstance().applicationContext.packageName
            val cacheDB = CacheDBHandler()
            // Every device-specific parameter comes from the record cached by
            // subscribePushNotificationsService. An empty record means there is no subscription,
            // and the call fails with INVALID_OPERATION.
            val notificationDetails: HashMap<String, String> = cacheDB.getNotificationDetails()
            if (notificationDetails.isEmpty()) {
                ZCRMLogger.logError("The user hasn't subscribed for push notifications service !")
                responseCallback.failed(ZCRMException("INVALID_OPERATION", "The user hasn't subscribed for push notifications service !"))
            } else {
                requestMethod = APIConstants.RequestMethod.DELETE
                jsonRootKey = "noRootKey"
                urlPath = "__internal/uns"
                // Both channel codes are always sent on removal, whatever channel was chosen at
                // subscription.
                requestQueryParams.put("nfchannel", "CNS,UNS")
                requestQueryParams.put("oscode", "AND")
                requestQueryParams.put("appid", appId)
                requestQueryParams.put("dinfo", Build.MODEL)
                requestQueryParams.put("sinfo", Build.VERSION.RELEASE)
                requestQueryParams.put("insid", notificationDetails["INS_ID"])
                requestQueryParams.put("apnsmode", "PRD")
                requestQueryParams.put("nfid", notificationDetails["NF_ID"])
                requestQueryParams.put("servicename", notificationDetails["SERVICE_NAME"])
                requestQueryParams.put("mobileversion", notificationDetails["MOBILE_VERSION"])
                APIRequest(this).getAPIResponse(object : ResponseCallback<APIResponse> {
                    override fun completed(response: APIResponse) {
                        // The cache is cleared only after the server confirms, so a failed DELETE
                        // leaves the record in place for another attempt.
                        cacheDB.deleteNotificationDetails()
                        responseCallback.completed(response)
                    }

                    override fun failed(exception: ZCRMException) {
                        ZCRMLogger.logError(exception)
                        responseCallback.failed(exception)
                    }
                })
            }
        } catch (e: ZCRMException) {
            ZCRMLogger.logError(e)
            responseCallback.failed(e)
        }
    }

    /*Utilitaries */
    private fun JSONObject.getZCRMNotification(): ZCRMNotification {
        val nullableJSONObject = NullableJSONObject(this)
        if (nullableJSONObject.isNull("audited_time")) {
            throw ZCRMSDKException("Notification audited time is null")
        }
        if (nullableJSONObject.isNull("id")) {
            throw ZCRMSDKException("Notification id is null")
        }
        if (nullableJSONObject.isNull("read")) {
            throw ZCRMSDKException("Is notification read is null")
        }
        if (nullableJSONObject.isNull("date")) {
            throw ZCRMSDKException("Notification date is null")
        }
        if (nullableJSONObject.isNull("signal")) {
            throw ZCRMSDKException("Notification signal is null")
        }
        val notification = ZCRMNotification(nullableJSONObject.getString("id")!!.toLong())
        notification.auditedTime = nullableJSONObject.getString("audited_time")!!
        // date must hold both display and tooltip, which become displayDate and detailedDate.
        var jsonObject = nullableJSONObject.getJSONObject("date")
        var nullablejsonObject = NullableJSONObject(jsonObject)
        if (nullablejsonObject.isNull("display")) {
            throw ZCRMSDKException("Notification display date is null")
        }
        if (nullablejsonObject.isNull("tooltip")) {
            throw ZCRMSDKException("Notification date tooltip is null")
        }
        notification.displayDate = nullablejsonObject.getString("display")!!
        notification.detailedDate = nullablejsonObject.getString("tooltip")!!
        // metadata is read as email metadata. Each field may be absent, and the whole metadata
        // object is also kept as a map in data.
        if (!nullableJSONObject.isNull("metadata")) {
            jsonObject = nullableJSONObject.getJSONObject("metadata")
            nullablejsonObject = NullableJSONObject(jsonObject)
            val emailMetadata = notification.ZCRMEmailMetaData()
            emailMetadata.mID = nullablejsonObject.getString("MID")
            if (!nullablejsonObject.isNull("AUDITEDTIME")) {
                emailMetadata.auditedTime = nullablejsonObject.getString("AUDITEDTIME")!!
            }
            // Upper-case SUBJECT is preferred; lower-case subject is used only when SUBJECT is
            // null.
            emailMetadata.subject = if (!nullablejsonObject.isNull("SUBJECT")) {
                nullablejsonObject.getString("SUBJECT")
            } else {
                nullablejsonObject.getString("subject")
            }
            emailMetadata.type = nullablejsonObject.getString("mailType")
            emailMetadata.dateTime = nullablejsonObject.getString("DATETIME")
            // MASSMAILID is parsed to Long only when present; otherwise massMailId stays null.
            emailMetadata.massMailId = nullablejsonObject.getString("MASSMAILID")?.toLong()
            emailMetadata.messageId = nullablejsonObject.getString("messageId")
            emailMetadata.bouncedEmailAddress = nullablejsonObject.getString("bouncedEmailAddress")
            emailMetadata.toId = nullablejsonObject.getString("TOID")
            emailMetadata.data = CommonUtil.convertResponseJsonToDataMap(nullablejsonObject.getActualJSON()!!)
            notification.emailMetaData = emailMetadata
        }
        // read was checked above, so getBoolean reads a value that is present.
        notification.isRead = nullableJSONObject.getBoolean("read")
        // A record link needs both module and record. The !! on moduleAPIName below requires
        // module to carry api_name.
        if (!nullableJSONObject.isNull("module") && !nullableJSONObject.isNull("record")) {
            var moduleNullableJSONObject = NullableJSONObject(nullableJSONObject.getJSONObject("module"))
            notification.moduleAPIName = moduleNullableJSONObject.getString("api_name")
            var recordNullableJSONObject = NullableJSONObject(nullableJSONObject.getJSONObject("record"))
            if (recordNullableJSONObject.isNull("id")) {
                throw ZCRMSDKException("Notification record id is null")
            }
            val recordDelegate = ZCRMRecordDelegate(notification.moduleAPIName!!, recordNullableJSONObject.getString("id")!!.toLong())
            if (!recordNullableJSONObject.isNull("email")) {
                recordDelegate.data["email"] = recordNullableJSONObject.getString("email")
            }
            // name becomes the label even when absent. email, phoneNum and photoFileId go into
            // data only when present.
            recordDelegate.label = recordNullableJSONObject.getString("name")
            if (!recordNullableJSONObject.isNull("phoneNum")) {
                recordDelegate.data["phoneNum"] = recordNullableJSONObject.getString("phoneNum")
            }
            if (!recordNullableJSONObject.isNull("account")) {
                val accountNullableJSONObject = NullableJSONObject(recordNullableJSONObject.getJSONObject("account"))
                if (accountNullableJSONObject.isNull("id")) {
                    throw ZCRMSDKException("Notification record's account id is null")
                }
                // The account becomes its own record delegate, built under the notification's
                // module API name, and its id is required.
                recordDelegate.data["account"] = CommonUtil.getZCRMRecordDelegate(notification.moduleAPIName!!, accountNullableJSONObject.getActualJSON()!!)
            }
            if (!recordNullableJSONObject.isNull("photoFileId")) {
                recordDelegate.data["photoFileId"] = recordNullableJSONObject.getString("photoFileId")
            }
            notification.record = recordDelegate
        }

        // signal is required at the top, but a ZCRMSignal is built only when its id, namespace and
        // type are all present; otherwise notification.signal is left unset.
        val signalNullableJSONObject = NullableJSONObject(nullableJSONObject.getJSONObject("signal"))
        if (!signalNullableJSONObject.isNull("id") && !signalNullableJSONObject.isNull("namespace") && !signalNullableJSONObject.isNull("type")) {
            val signal = ZCRMSignal(signalNullableJSONObject.getString("id")!!.toLong())
            signal.type = signalNullableJSONObject.getInt("type")!!
            signal.namespace = signalNullableJSONObject.getString("namespace")!!
            if (!signalNullableJSONObject.isNull("display_label")) {
                signal.displayLabel = signalNullableJSONObject.getString("display_label")
            }
            if (!signalNullableJSONObject.isNull("icon")) {
                val iconNullableJSONObject = NullableJSONObject(signalNullableJSONObject.getJSONObject("icon"))
                // An icon object must carry both id and sand_box_zgid for these reads.
                signal.fileId = iconNullableJSONObject.getString("id")!!
                signal.sandBoxZgId = iconNullableJSONObject.getString("sand_box_zgid")!!
            }
            if (!signalNullableJSONObject.isNull("extension")) {
                val extensionNullableJSONObject = NullableJSONObject(signalNullableJSONObject.getJSONObject("extension"))
                // An extension, when present, must have all three of id, display_label and
                // namespace.
                if (extensionNullableJSONObject.isNull("display_label")) {
                    throw ZCRMSDKException("Notification signal extension display label is null")
                }
                if (extensionNullableJSONObject.isNull("namespace")) {
                    throw ZCRMSDKException("Notification signal extension namespace is null")
                }
                if (extensionNullableJSONObject.isNull("id")) {
                    throw ZCRMSDKException("Notification signal extension id is null")
                }
                signal.extension = ZCRMSignal.Extension(
                        extensionNullableJSONObject.getString("id")!!.toLong(),
                        extensionNullableJSONObject.getString("display_label")!!,
                        extensionNullableJSONObject.getString("namespace")!!
                )
            }
            notification.signal = signal
        }
        return notification
    }

    //ZIA Notifications
    private fun JSONObject.getZCRMZiaNotification(): ZCRMZiaNotification {
        val nullableJSONObject = NullableJSONObject(this)
        if (nullableJSONObject.isNull("type")) {
            throw ZCRMSDKException("Zia notification type is null")
        }
        if (nullableJSONObject.isNull("id")) {
            throw ZCRMSDKException("Zia notification id is null")
        }
        if (nullableJSONObject.isNull("read")) {
            throw ZCRMSDKException("Is zia notification read is null")
        }
        if (nullableJSONObject.isNull("date")) {
            throw ZCRMSDKException("Zia notification date is null")
        }
        if (nullableJSONObject.isNull("title")) {
            throw ZCRMSDKException("Zia notification title is null")
        }
        if (nullableJSONObject.isNull("summary")) {
            throw ZCRMSDKException("Zia notification message is null")
        }
        var ziaNotificationType: CommonUtil.ZiaNotificationType

        // The type text is upper-cased with a fixed English locale, so enum matching does not
        // depend on the device locale. A value with no matching constant raises
        // IllegalArgumentException, which is rethrown with the raw type in the message.
        ziaNotificationType = try {
            CommonUtil.ZiaNotificationType.valueOf(nullableJSONObject.getString("type")!!.uppercase(Locale.ENGLISH))
        } catch (e: IllegalArgumentException) {
            throw ZCRMSDKException("The zia notification type seems to be invalid. - ${nullableJSONObject.getString("type")}")
        }
        val ziaNotification = ZCRMZiaNotification(
            nullableJSONObject.getString("id")!!.toLong(),
            ziaNotificationType,
            nullableJSONObject.getString("title")!!,
            nullableJSONObject.getString("summary")!!,
            nullableJSONObject.getBoolean("read"),
            nullableJSONObject.getString("date")!!
        )
        if (!nullableJSONObject.isNull("details")) {
            val detailsList = arrayListOf<ZCRMZiaNotification.Details>()
            val detailsArray = nullableJSONObject.optJSONArray("details", JSONArray())
            for (i in 0 until detailsArray.length()) {
                val nullableDetailsJSONObject = NullableJSONObject(detailsArray.getJSONObject(i))
                // Each details item must carry type, date, original, normal and anomaly, even when
                // some of them are blank.
                if (nullableDetailsJSONObject.isNull("type")) {
                    throw ZCRMSDKException("Zia notification details - type is null")
                }
                if (nullableDetailsJSONObject.isNull("date")) {
                    throw ZCRMSDKException("Zia notification details - date is null")
                }
                if (nullableDetailsJSONObject.isNull("original")) {
                    throw ZCRMSDKException("Zia notification details - original is null")
                }
                if (nullableDetailsJSONObject.isNull("normal")) {
                    throw ZCRMSDKException("Zia notification details - normal is null")
                }
                if (nullableDetailsJSONObject.isNull("anomaly")) {
                    throw ZCRMSDKException("Zia notification details - anomaly is null")
                }
                // normal must parse as a number; for example 12.5 gives 12.5, while an empty
                // string throws NumberFormatException.
                val details = ZCRMZiaNotification.Details(
                    nullableDetailsJSONObject.getString("type")!!,
                    nullableDetailsJSONObject.getString("date")!!,
                    nullableDetailsJSONObject.getString("normal")!!.toDouble()
                )
                // original and anomaly may be empty strings, which leave the fields unset. Text
                // such as 40.2 for original or 1 for anomaly is parsed to Double or Int.
                if (nullableDetailsJSONObject.getString("original")!!.isNotEmpty()) {
                    details.original = nullableDetailsJSONObject.getString("original")!!.toDouble()
                }
                if (nullableDetailsJSONObject.getString("anomaly")!!.isNotEmpty()) {
                    details.anomaly = nullableDetailsJSONObject.getString("anomaly")!!.toInt()
                }
                detailsList.add(details)
            }
            ziaNotification.details = detailsList
        }
        return ziaNotification
    }

    /**
     * Get the Zoho CRM Zia alerts by the id
     * @param id The Zia notification id
     * @param dataCallback The call back function for you to process the Notification data once the API success response is received. Notification data will be in the form of ZCRMZiaNotification instance
     */
    fun getZiaNotification(id: Long, dataCallback: DataCallback<APIResponse, ZCRMZiaNotification>) {
        jsonRootKey = "notifications"
        requestMethod = APIConstants.RequestMethod.GET
        urlPath = "zia/$jsonRootKey/$id"
        APIRequest(this).getAPIResponse(object : ResponseCallback<APIResponse> {
            override fun completed(responseObj: APIResponse) {
                // Parsing runs inside try, so a ZCRMException from the mapper goes to failed
                // instead of escaping the callback.
                try {
                    val ziaNotification = NullableJSONObject(responseObj.responseJSON).optJSONArray(jsonRootKey, JSONArray())
                        .getJSONObject(0).getZCRMZiaNotification()
                    dataCallback.completed(responseObj, ziaNotification)
                } catch (e: ZCRMException) {
                    ZCRMLogger.logError(e)
                    dataCallback.failed(e)
                }
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                dataCallback.failed(exception)
            }
        })
    }


    /**
     * Get the Zoho CRM Zia alerts for the Zoho CRM organization
     * @param dataCallback The call back function for you to process the bulk Notifications data once the API success response is received. Notifications data will be in the form of ZCRMZiaNotification instance
     */
    fun getZiaNotifications(type: CommonUtil.ZiaNotificationType, page: Int, perPage: Int, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMZiaNotification>>) {
        jsonRootKey = "notifications"
        requestMethod = APIConstants.RequestMethod.GET
        urlPath = "zia/$jsonRootKey"
        requestQueryParams.put("type", type.toString().lowercase(Locale.ENGLISH))
        requestQueryParams.put("page", page)
        requestQueryParams.put("per_page", perPage)
        APIRequest(this).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
            override fun completed(responseObj: BulkAPIResponse) {
                try {
                    val notificationsJSONArray = NullableJSONObject(responseObj.responseJSON).optJSONArray(jsonRootKey, JSONArray())
                    val notificationsList = arrayListOf<ZCRMZiaNotification>()
                    for (i in 0 until notificationsJSONArray.length()) {
                        val notification = notificationsJSONArray.getJSONObject(i).getZCRMZiaNotification()
                        notificationsList.add(notification)
                    }
                    dataCallback.completed(responseObj, notificationsList)
                } catch (e: ZCRMException) {
                    ZCRMLogger.logError(e)
                    dataCallback.failed(e)
                }
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                dataCallback.failed(exception)
            }
        })
    }


    /**
     * Get the Zoho CRM live Notifications for the Zoho CRM organization
     * @param dataCallback The call back function for you to process the bulk Notifications data once the API success response is received. Notifications data will be in the form of ZCRMNotification instance
     */
    fun getNotifications(page: Int?, perPage: Int?, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMNotification>>) {
        jsonRootKey = "notifications"
        requestMethod = APIConstants.RequestMethod.GET
        urlPath = "signals/$jsonRootKey"
        page?.let { requestQueryParams.put("page", it.toString()) }
        perPage?.let { requestQueryParams.put("per_page", it.toString()) }
        APIRequest(this).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
            override fun completed(responseObj: BulkAPIResponse) {
                try {
                    val notificationsJSONArray = NullableJSONObject(responseObj.responseJSON).
                    optJSONArray(jsonRootKey, JSONArray())
                    val notificationsList = arrayListOf<ZCRMNotification>()
                    for (i in 0 until notificationsJSONArray.length()) {
                        val notification = notificationsJSONArray.getJSONObject(i).getZCRMNotification()
                        notificationsList.add(notification)
                    }
                    dataCallback.completed(responseObj, notificationsList)
                } catch (e: ZCRMException) {
                    ZCRMLogger.logError(e)
                    dataCallback.failed(e)
                }
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                dataCallback.failed(exception)
            }
        })
    }


    //Mark notification as read
    /**
     * Mark live notification as read
     * @param ids The notification ids
     * @param responseCallback The callback for you to process the API response, if the update is success or not
     */
    fun markNotificationsAsRead(ids: List<Long>?, responseCallback: ResponseCallback<APIResponse>) {
        jsonRootKey = "noRootKey"
        requestMethod = APIConstants.RequestMethod.PATCH
        urlPath = "signals/notifications/actions/read"
        if (ids != null) {
            if (ids.size == 1) {
                // The single id is appended to the path, and no ids parameter is sent.
                urlPath += "/${ids[0]}"
            } else {
                val builder = StringBuilder()
                for (i in ids.indices) {
                    builder.append(ids[i])
                    // A comma follows every id except the last, since i + 1 equals the size only
                    // on the final element.
                    if (ids.size != i + 1) {
                        builder.append(",")
                    }
                }
                // An empty list also lands in this branch and sends an empty ids value.
                requestQueryParams.put("ids", builder)
            }
        }
        APIRequest(this).getAPIResponse(object : ResponseCallback<APIResponse> {
            override fun completed(responseObj: APIResponse) {
                responseCallback.completed(responseObj)
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                responseCallback.failed(exception)
            }
        })
    }


    /**
     * Marks the notifications of one record read. It uses the same read action path, with
     * record_id as a query parameter in place of ids.
     */
    fun markEntityNotificationAsRead(recordId: Long, responseCallback: ResponseCallback<APIResponse>) {
        jsonRootKey = "noRootKey"
        requestMethod = APIConstants.RequestMethod.PATCH
        urlPath = "signals/notifications/actions/read"
        requestQueryParams.put("record_id", recordId)
        APIRequest(this).getAPIResponse(object : ResponseCallback<APIResponse> {
            override fun completed(responseObj: APIResponse) {
                responseCallback.completed(responseObj)
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                responseCallback.failed(exception)
            }
        })
    }
    /**
     * Get live notification counts
     * @param dataCallback The callback for you to process the API response and the live and unseen notification counts.
     */
    fun getNotificationsCount(dataCallback: DataCallback<APIResponse, HashMap<String, Int>>) {
        jsonRootKey = "noRootKey"
        requestMethod = APIConstants.RequestMethod.GET
        urlPath = "signals/notifications/actions/count"
        APIRequest(this).getAPIResponse(object : ResponseCallback<APIResponse> {
            override fun completed(responseObj: APIResponse) {
                val countMap = hashMapOf<String, Int>()
                val responseJSON = responseObj.responseJSON.getJSONObject("notifications")
                countMap["liveNotificationsCount"] = responseJSON.getInt("live_ntc_count")
                countMap["unseenNotificationsCount"] = responseJSON.getInt("unseen_ntc_count")
                dataCallback.completed(responseObj, countMap)
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                dataCallback.failed(exception)
            }
        })
    }

}
