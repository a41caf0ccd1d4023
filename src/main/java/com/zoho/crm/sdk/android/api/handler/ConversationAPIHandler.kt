/*
 * Calls the CRM messaging endpoints for a record's chat. It lists and fetches message threads,
 * sends plain and template messages, closes a conversation, lists and previews message templates,
 * and uploads or downloads attachments. Each public method first writes request state held on the
 * handler itself: the request method, URL path, query parameters, body and JSON root key. It then
 * builds an APIRequest from this handler and hands the result to a callback. The response
 * callbacks read jsonRootKey again when the reply arrives and pass the JSON to getZCRMMessage,
 * getAttachments or getZCRMMessageTemplate, which reject missing required keys with
 * ZCRMSDKException. Because that state lives on the instance, a handler is set up for one call at
 * a time and must not be reconfigured before its response is handled.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.APIRequest
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.NullableJSONObject
import com.zoho.crm.sdk.android.crud.ZCRMChannelDelegate
import com.zoho.crm.sdk.android.crud.ZCRMMessage
import com.zoho.crm.sdk.android.crud.ZCRMMessage.Attachment
import com.zoho.crm.sdk.android.crud.ZCRMMessage.StatusHistory
import com.zoho.crm.sdk.android.crud.ZCRMMessageTemplate
import com.zoho.crm.sdk.android.crud.ZCRMMessageTemplateDelegate
import com.zoho.crm.sdk.android.crud.ZCRMModuleDelegate
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMRecordDelegate
import com.zoho.crm.sdk.android.crud.type
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Carries the settings of one messaging request; each method writes its fields and then passes
 * this instance to a new APIRequest.
 */
internal class ConversationAPIHandler : CommonAPIHandler(), APIHandler {
    /**
     * Responses from these endpoints are reported as not cacheable through the APIHandler
     * override.
     */
    override var isCacheable: Boolean = false
    /**
     * Default root key of the response JSON; most methods replace it with their endpoint's key,
     * such as "__threads" or "__attachments", before sending.
     */
    override var jsonRootKey: String = "data"

    /**
     * Streams one message attachment to the caller, building the download URL from the chat record
     * id and the message id. On success the caller gets the FileAPIResponse together with the
     * stream taken from it; on failure the error is logged and passed on unchanged.
     */
    fun downloadAttachment(fileRequestRefId: String?,
                           message: ZCRMMessage,
                           dataCallback: DataCallback<FileAPIResponse, InputStream>) {
        this.requestMethod = APIConstants.RequestMethod.GET
        // The version check compares strings. A configured version that sorts below "v2.2" (for
        // example "v2.1") gets an absolute URL pinned to v2.2 under apiBaseURL, while any other
        // value gets a path relative to the configured version. Every method here that builds a
        // messages__s path makes the same choice.
        if (ZCRMSDKClient.configs.apiVersion < "v2.2") {
            urlPath = "${ZCRMSDKClient.configs.apiBaseURL}/crm/v2.2/messages__s/${message.chatInfo.id}/__attachments/${message.id}/actions/download"
        } else {
            urlPath = "messages__s/${message.chatInfo.id}/__attachments/${message.id}/actions/download"
        }
        // With a reference id, the request is tagged with it and run in ASYNC mode; without one,
        // the plain constructor is used.
        val apiRequest = if (fileRequestRefId != null) APIRequest(this, fileRequestRefId,  CommonUtil.HttpRequestMode.ASYNC)
                        else APIRequest(this)
        apiRequest.downloadFile(object : ResponseCallback<FileAPIResponse> {
            override fun completed(response: FileAPIResponse) {
                dataCallback.completed(response, response.getFileAsStream())
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                dataCallback.failed(exception)
            }
        })
    }

    /**
     * Accepts either a file path or a content URI. A path wins when present, even if a URI is also
     * set. A URI is first copied into the app's files directory so the upload can proceed from a
     * path. If neither is set, ZCRMException is thrown straight to the caller rather than reported
     * through the task.
     */
    fun uploadAttachment(record: ZCRMRecordDelegate, content: String?, uploadFileParams: ZCRMQuery.Companion.UploadFileParams, replyMessageId: Long?,
                                  fileWithDataTransferTask: FileWithDataTransferTask<APIResponse, ZCRMMessage.Attachment>) {
        if (uploadFileParams.filePath != null) {
            uploadAttachment(uploadFileParams.fileRequestRefId, record, uploadFileParams.filePath!!, content, replyMessageId, fileWithDataTransferTask)
        } else if (uploadFileParams.uri != null) {
            val context = ZCRMSDKClient.getInstance().applicationContext
            // Wrapping the resolved name in File and taking .name drops any directory parts, so
            // only the last path segment is kept.
            val fileName = File("${CommonUtil.getFileName(uploadFileParams.uri!!, context)}").name
            val path = context.filesDir.absolutePath + "/" + fileName
            val finalFile = java.io.File(path)
            // Canonical paths are compared, so a name that resolves outside filesDir, for example
            // through "..", is rejected. "report.pdf" under a filesDir of /data/app/files resolves
            // to /data/app/files/report.pdf and passes.
            if (!finalFile.canonicalPath.startsWith(context.filesDir.canonicalPath + File.separator)) {
                throw ZCRMException("INVALID_DATA", "Invalid file name - $fileName")
            }
            // Copies the content behind the URI into app storage so it can be uploaded by path
            val inputStream = context.contentResolver.openInputStream(uploadFileParams.uri!!)
            // Opening FileOutputStream creates or truncates the file, so a same-named file already
            // in filesDir is overwritten. When openInputStream returns null, nothing is copied and
            // the file stays empty.
            FileOutputStream(finalFile).use { output ->
                inputStream?.use { it.copyTo(output) }
                output.close()
            }
            // The upload continues from the copied file, with the caller's reference id passed
            // along.
            uploadAttachment(uploadFileParams.fileRequestRefId, record, path, content, replyMessageId, fileWithDataTransferTask)
        } else {
            throw ZCRMException("INVALID_DATA", "Both file path and URI cannot be null")
        }
    }

    /**
     * Uploads the file at filePath as an attachment to the record's chat, optionally with text and
     * a reply target. Any ZCRMException thrown while checking the file or building the request is
     * logged and reported through onFailure instead of escaping. Progress events pass straight
     * through, and a successful reply is turned into a ZCRMMessage.Attachment bound to the record.
     */
    fun uploadAttachment(fileRequestRefId: String?, record: ZCRMRecordDelegate, filePath: String, content: String?, replyMessageId: Long?,
                                  fileWithDataTransferTask: FileWithDataTransferTask<APIResponse, ZCRMMessage.Attachment>) {
        try {
            // The file is checked before any request state on the handler is changed.
            CommonUtil.validateLargeFile(filePath)
            this.requestMethod = APIConstants.RequestMethod.POST
            if (ZCRMSDKClient.configs.apiVersion < "v2.2") {
                urlPath = "${ZCRMSDKClient.configs.apiBaseURL}/crm/v2.2/messages__s/${record.id}/__attachments"
            } else {
                urlPath = "messages__s/${record.id}/__attachments"
            }
            // Must be set before sending, because onCompletion reads this field to find the result
            // array.
            jsonRootKey = "__attachments"
            val apiRequest = if (fileRequestRefId != null) APIRequest(this, fileRequestRefId)
                        else APIRequest(this)
            val attachmentObj = JSONObject()
            attachmentObj.put("attachment_type", "desktop")
            attachmentObj.put("name", java.io.File(filePath).name)
            if (content != null) {
                attachmentObj.put("message", content)
            }

            if (replyMessageId != null) {
                // The reply target is sent as a string, so 4501 becomes "4501".
                attachmentObj.put("reply_to", replyMessageId.toString())
            }
            val attachmentsArray = JSONArray()
            attachmentsArray.put(attachmentObj)
            val requestBodyObject = HashMap<String, Any>()
            requestBodyObject.put("attachments", attachmentsArray)
            // The file and the attachments map go out together in a single upload call.
            apiRequest.uploadFile(filePath, requestBodyObject, object :
                FileTransferTask<APIResponse> {
                override fun onProgressUpdate(bytesWritten: Long, contentLength: Long, percentage: Double) {
                    fileWithDataTransferTask.onProgressUpdate(bytesWritten, contentLength, percentage)
                }
                
                override fun onCompletion(response: APIResponse) {
                    try {
                        // Reads the details object of the first entry. For
                        // {"__attachments":[{"details":{"id":"88","name":"a.png","size":"2048","type":"image/png"}}]}
                        // this yields an Attachment with id 88L, and the other three values are
                        // kept as strings.
                        val detailsJSON = response.responseJSON.getJSONArray(jsonRootKey).getJSONObject(0).getJSONObject("details")

                        // All four details keys are required; a null or absent one stops the parse
                        // before an Attachment is built.
                        if (detailsJSON.isNull("id")) {
                            throw ZCRMSDKException("Message attachment id is null")
                        }

                        if (detailsJSON.isNull("name")) {
                            throw ZCRMSDKException("Message attachment name is null")
                        }

                        if (detailsJSON.isNull("size")) {
                            throw ZCRMSDKException("Message attachment size is null")
                        }

                        if (detailsJSON.isNull("type")) {
                            throw ZCRMSDKException("Message attachment type is null")
                        }

                        val id = detailsJSON.getString("id").toLong()
                        val name = detailsJSON.getString("name")
                        val size = detailsJSON.getString("size")
                        val type = detailsJSON.getString("type")
                        val attachment = ZCRMMessage.Attachment(id, name, size, type, record)
                        fileWithDataTransferTask.onCompletion(response, attachment)
                    } catch (e: JSONException) {
                        ZCRMLogger.logError(e)
                        fileWithDataTransferTask.onFailure(ZCRMSDKException(e))
                    }
                }

                override fun onFailure(exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    fileWithDataTransferTask.onFailure(exception)
                }
            })
        } catch (e: ZCRMException) {
            ZCRMLogger.logError(e)
            fileWithDataTransferTask.onFailure(e)
        }
    }

    /**
     * Downloads a message attachment into the given directory and file name, passing progress and
     * the result straight to the caller's task.
     */
    fun downloadAttachment(fileRequestRefId: String?, filePath: String, fileName: String, message: ZCRMMessage,
                           fileWithDataTransferTask: FileWithDataTransferTask<FileAPIResponse, String>) {
        this.requestMethod = APIConstants.RequestMethod.GET
        if (ZCRMSDKClient.configs.apiVersion < "v2.2") {
            urlPath = "${ZCRMSDKClient.configs.apiBaseURL}/crm/v2.2/messages__s/${message.chatInfo.id}/__attachments/${message.id}/actions/download"
        } else {
            urlPath = "messages__s/${message.chatInfo.id}/__attachments/${message.id}/actions/download"
        }
        // Same choice as the stream download: a reference id means an ASYNC request tagged with
        // that id.
        val apiRequest = if (fileRequestRefId != null) {
            APIRequest(this, fileRequestRefId,  CommonUtil.HttpRequestMode.ASYNC) } else {
                APIRequest(this) }
        apiRequest.downloadFile(filePath, fileName, fileWithDataTransferTask)
    }

    /**
     * Downloads an attachment without giving a target path or name, then hands the caller an
     * InputStream. The String delivered on completion is treated as a file path and opened, so the
     * caller gets a stream over the downloaded file and must close it.
     */
    fun downloadAttachment(fileRequestRefId: String?, message: ZCRMMessage,
                           fileWithDataTransferTask: FileWithDataTransferTask<FileAPIResponse, InputStream>) {
        this.requestMethod = APIConstants.RequestMethod.GET
        if (ZCRMSDKClient.configs.apiVersion < "v2.2") {
            urlPath = "${ZCRMSDKClient.configs.apiBaseURL}/crm/v2.2/messages__s/${message.chatInfo.id}/__attachments/${message.id}/actions/download"
        } else {
            urlPath = "messages__s/${message.chatInfo.id}/__attachments/${message.id}/actions/download"
        }
        val apiRequest = if (fileRequestRefId != null) {
            APIRequest(this, fileRequestRefId,  CommonUtil.HttpRequestMode.ASYNC) } else {
            APIRequest(this) }
        apiRequest.downloadFile(null, null, object : FileWithDataTransferTask<FileAPIResponse, String> {
            override fun onCompletion(response: FileAPIResponse, zcrmEntity: String) {
                // Opens the file at the delivered path as a FileInputStream.
                fileWithDataTransferTask.onCompletion(response, java.io.File(zcrmEntity).inputStream())
            }
            override fun onFailure(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                fileWithDataTransferTask.onFailure(exception)
            }
            override fun onProgressUpdate(bytesWritten: Long, contentLength: Long, percentage: Double) {
                fileWithDataTransferTask.onProgressUpdate(bytesWritten, contentLength, percentage)
            }
        })
    }

    /**
     * Sends a PUT to the record's close_message action. No body or query parameters are set here,
     * and the raw APIResponse goes to the caller.
     */
    fun closeMessages(record: ZCRMRecordDelegate, responseCallback: ResponseCallback<APIResponse>) {
        this.requestMethod = APIConstants.RequestMethod.PUT
        if (ZCRMSDKClient.configs.apiVersion < "v2.2") {
            urlPath = "${ZCRMSDKClient.configs.apiBaseURL}/crm/v2.2/messages__s/${record.id}/actions/close_message"
        } else {
            urlPath = "messages__s/${record.id}/actions/close_message"
        }
        APIRequest(this).getAPIResponse(responseCallback)
    }

    /**
     * Lists the attachments of a record's chat, sending index as a query parameter, and converts
     * the "__attachments" array with getAttachments.
     */
    fun getAttachmentDetails(record: ZCRMRecordDelegate, index: Long,
                                      dataCallback: DataCallback<BulkAPIResponse, MutableList<Attachment>>) {
        this.requestMethod = APIConstants.RequestMethod.GET
        if (ZCRMSDKClient.configs.apiVersion < "v2.2") {
            urlPath = "${ZCRMSDKClient.configs.apiBaseURL}/crm/v2.2/messages__s/${record.id}/__attachments"
        } else {
            urlPath = "messages__s/${record.id}/__attachments"
        }
        requestQueryParams.put("index", index)
        jsonRootKey = "__attachments"
        APIRequest(this).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
            override fun completed(response: BulkAPIResponse) {
                // A reply without the array yields an empty list rather than a failure.
                val dataArray = NullableJSONObject(response.responseJSON).optJSONArray(jsonRootKey, JSONArray())
                dataCallback.completed(response, getAttachments(dataArray, record))
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                dataCallback.failed(exception)
            }
        })
    }

    /**
     * Turns an attachments JSON array into Attachment objects bound to record, in array order. id
     * and name are required, and a null one throws ZCRMSDKException and aborts the whole list;
     * size and type may be null. An empty array gives an empty list.
     */
    fun getAttachments(attachmentArray: JSONArray, record: ZCRMRecordDelegate): MutableList<Attachment> {
        val dataList = mutableListOf<Attachment>()
        val attachmentCount = attachmentArray.length()
        for (i in 0 until attachmentCount) {
            val detailJSON = NullableJSONObject(attachmentArray.getJSONObject(i))

            if (detailJSON.isNull("id")) {
                throw ZCRMSDKException("Message attachment id is null")
            }

            if (detailJSON.isNull("name")) {
                throw ZCRMSDKException("Message attachment name is null")
            }
            // The id arrives as a string and is parsed to Long, so "1024" becomes 1024L.
            val id = detailJSON.getString("id")!!.toLong()
            val name = detailJSON.getString("name")!!
            val size = detailJSON.getString("size")
            val type = detailJSON.getString("type")
            val dataObject = Attachment(
                id, name, size, type, record
            )
            // The optional message object links the attachment back to its message; when it or its
            // id is absent, messageId stays null.
            val messageJson = detailJSON.getJSONObject("message")
            dataObject.messageId = messageJson?.getString("id")?.toLong()

            dataList.add(dataObject)
        }
        return dataList
    }

    /**
     * Fetches one message of the chat by id from the "__threads" endpoint and parses the first
     * element of the returned array.
     */
    fun getMessage(message: ZCRMMessage,
                   dataCallback: DataCallback<APIResponse, ZCRMMessage>) {
        this.requestMethod = APIConstants.RequestMethod.GET
        if (ZCRMSDKClient.configs.apiVersion < "v2.2") {
            urlPath = "${ZCRMSDKClient.configs.apiBaseURL}/crm/v2.2/messages__s/${message.chatInfo.id}/__threads/${message.id}"
        } else {
            urlPath = "messages__s/${message.chatInfo.id}/__threads/${message.id}"
        }
        jsonRootKey = "__threads"
        APIRequest(this).getAPIResponse(object : ResponseCallback<APIResponse> {
            override fun completed(response: APIResponse) {
                try {
                    val dataArray = NullableJSONObject(response.responseJSON).optJSONArray(jsonRootKey, JSONArray())
                    // An empty or missing array makes getJSONObject(0) throw JSONException, which
                    // is reported as failed. The message's own chatInfo is reused so that nested
                    // attachments and replies bind to the same chat.
                    dataCallback.completed(response, getZCRMMessage(dataArray.getJSONObject(0), message.chatInfo))
                } catch (e: JSONException) {
                    ZCRMLogger.logError(e)
                    dataCallback.failed(ZCRMSDKException(e))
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
     * Asks the server to render template content against a record and returns the rendered text.
     * Unlike the messages__s methods, an older configured version is handled with
     * setAPIVersion("v2.2") and a relative settings path, not an absolute URL.
     */
    fun getMessageTemplatePreview(recordId: Long, content: String, dataCallback: DataCallback<APIResponse, String?>) {
        this.requestMethod = APIConstants.RequestMethod.POST
        if (ZCRMSDKClient.configs.apiVersion < "v2.2") {
            setAPIVersion("v2.2")
        }
        this.urlPath = "settings/messages/templates/actions/preview"
        jsonRootKey = "content"

        // The record id goes in the query string, while the content goes in the body.
        requestQueryParams.put("record_id", recordId)

        // Adds to the existing requestBody object instead of replacing it.
        requestBody.put("content", content)
        APIRequest(this).getAPIResponse(object : ResponseCallback<APIResponse> {
            override fun completed(response: APIResponse) {
                try {
                    // The result is the string under "content" rather than an array.
                    val previewContent = NullableJSONObject(response.responseJSON).optString(jsonRootKey)
                    dataCallback.completed(response, previewContent)
                } catch (e: JSONException) {
                    ZCRMLogger.logError(e)
                    dataCallback.failed(ZCRMSDKException(e))
                }
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                dataCallback.failed(exception)
            }
        })
    }

    /**
     * Lists message templates, adding each filter to the query only when it is set.
     */
    fun getMessageTemplates(params: ZCRMQuery.Companion.GetMessageTemplateParam, dataCallback: DataCallback<BulkAPIResponse, MutableList<ZCRMMessageTemplate>>) {
        this.requestMethod = APIConstants.RequestMethod.GET
        if (ZCRMSDKClient.configs.apiVersion < "v2.2") {
            setAPIVersion("v2.2")
        }
        this.urlPath = "settings/messages/templates"
        jsonRootKey = "message_templates"

        if (params.type != null) {
            // Lowercasing with Locale.ENGLISH keeps the value independent of the device locale;
            // under a Turkish default locale, "I" would otherwise become a dotless ı.
            requestQueryParams.put("type", params.type!!.toString().lowercase(Locale.ENGLISH))
        }
        if (params.status != null) {
            requestQueryParams.put("status", params.status!!.status)
        }
        if (params.sortBy != null) {
            requestQueryParams.put("sort_by", params.sortBy)
        }
        if (params.sortorder != null) {
            requestQueryParams.put("sort_order", params.sortorder!!.value)
        }

        APIRequest(this).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
            override fun completed(response: BulkAPIResponse) {
                try {
                    val dataList = mutableListOf<ZCRMMessageTemplate>()
                    val templateArray = NullableJSONObject(response.responseJSON).optJSONArray(jsonRootKey, JSONArray())
                    for (i in 0 until templateArray.length()) {
                        // One malformed template throws out of the loop, so the callback gets
                        // failed and no partial list.
                        dataList.add(getZCRMMessageTemplate(templateArray.getJSONObject(i)))
                    }
                    dataCallback.completed(response, dataList)
                } catch (e: JSONException) {
                    ZCRMLogger.logError(e)
                    dataCallback.failed(ZCRMSDKException(e))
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
     * Lists the messages of a record's chat, sending index as a query parameter, and parses each
     * "__threads" entry with getZCRMMessage against this record.
     */
    fun getMessages(record: ZCRMRecordDelegate, index: Long, dataCallback: DataCallback<BulkAPIResponse, MutableList<ZCRMMessage>>) {
        this.requestMethod = APIConstants.RequestMethod.GET
        if (ZCRMSDKClient.configs.apiVersion < "v2.2") {
            urlPath = "${ZCRMSDKClient.configs.apiBaseURL}/crm/v2.2/messages__s/${record.id}/__threads"
        } else {
            urlPath = "messages__s/${record.id}/__threads"
        }
        jsonRootKey = "__threads"
        requestQueryParams.put("index", index)

        APIRequest(this).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
            override fun completed(response: BulkAPIResponse) {
                try {
                    val dataList = mutableListOf<ZCRMMessage>()
                    val dataArray = NullableJSONObject(response.responseJSON).optJSONArray(jsonRootKey, JSONArray())
                    for (i in 0 until dataArray.length()) {
                        // Any entry that fails validation aborts the whole page; the caller gets
                        // failed instead of a partial list.
                        dataList.add(getZCRMMessage(dataArray.getJSONObject(i), record))
                    }
                    dataCallback.completed(response, dataList)
                } catch (e: JSONException) {
                    ZCRMLogger.logError(e)
                    dataCallback.failed(ZCRMSDKException(e))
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
     * Builds a ZCRMMessage from one thread JSON object and binds it, with its attachments, to
     * record. Nine keys are required up front, and a null one throws ZCRMSDKException.
     * attachments, status_history, reply_to and meta are parsed only when present. A nested
     * reply_to goes through this same method, so it must meet the same requirements.
     */
    fun getZCRMMessage(jsonObject: JSONObject, record: ZCRMRecordDelegate): ZCRMMessage {
        val detailJSON = NullableJSONObject(jsonObject)
        if (detailJSON.isNull("read_more")) {
            throw ZCRMSDKException("Message read_more is null")
        }

        if (detailJSON.isNull("message_time")) {
            throw ZCRMSDKException("Message time is null")
        }

        if (detailJSON.isNull("author")) {
            throw ZCRMSDKException("Message author is null")
        }

        if (detailJSON.isNull("index")) {
            throw ZCRMSDKException("Message index is null")
        }

        if (detailJSON.isNull("id")) {
            throw ZCRMSDKException("Message id is null")
        }

        if (detailJSON.isNull("type")) {
            throw ZCRMSDKException("Message type is null")
        }

        if (detailJSON.isNull("content")) {
            throw ZCRMSDKException("Message content is null")
        }

        if (detailJSON.isNull("status")) {
            throw ZCRMSDKException("Message status is null")
        }

        if (detailJSON.isNull("direction")) {
            throw ZCRMSDKException("Message direction is null")
        }

        val dataObject = ZCRMMessage(detailJSON.getString("id")!!.toLong(), detailJSON.getString("content")!!)
        dataObject.moreContentAvailable = detailJSON.getBoolean("read_more")
        dataObject.time = detailJSON.getString("message_time")!!
        // notified_via is not among the required keys and may come back null.
        dataObject.notifiedVia = detailJSON.getString("notified_via")

        if (!detailJSON.isNull("attachments")) {
            val attachmentArray = detailJSON.getJSONArray("attachments")!!
            dataObject.attachments = getAttachments(attachmentArray, record)
        }

        if (!detailJSON.isNull("author")) {
            val authorJSON = detailJSON.getJSONObject("author")!!
            // An author without an id leaves author unset; with an id, its type decides which kind
            // of author is built.
            if (!authorJSON.isNull("id")) {
                var author: ZCRMMessage.AuthorDetails? = null
                if (authorJSON.isNull("type")) {
                    throw ZCRMSDKException("Message author type is null")
                }
                val type = authorJSON.getString("type")
                // "user" becomes a User. "record" becomes a Record built from module.api_name and
                // the author JSON. Any other type becomes a Template whose delegate takes the id
                // parsed as Long.
                if (type == "user") {
                    if (!authorJSON.isNull("id")) {
                        val user = CommonUtil.getZCRMUserDelegate(authorJSON)
                        author = ZCRMMessage.AuthorDetails.User(user)
                    }
                } else if (type == "record") {
                    // A record author must carry its module and that module's api_name, or the
                    // parse fails.
                    if (authorJSON.isNull("module")) {
                        throw ZCRMSDKException("Message author module is null")
                    }
                    val authorModuleJSON = authorJSON.getJSONObject("module")
                    if (authorModuleJSON.isNull("api_name")) {
                        throw ZCRMSDKException("Message author module api_name is null")
                    }
                    val authorRecord = CommonUtil.getZCRMRecordDelegate(authorModuleJSON.getString("api_name"), authorJSON)
                    author = ZCRMMessage.AuthorDetails.Record(authorRecord)
                } else if (!authorJSON.isNull("id")) {
                    author = ZCRMMessage.AuthorDetails.Template(
                        ZCRMMessageTemplateDelegate(
                            authorJSON.getString("id").toLong()
                        )
                    )
                }
                dataObject.author = author
            }
        }
        // index, type and status were checked above, so these reads never see null; index is
        // parsed to Long.
        dataObject.index = detailJSON.getString("index")!!.toLong()
        dataObject.type = detailJSON.getString("type")!!
        dataObject.status = detailJSON.getString("status")!!

        if (!detailJSON.isNull("status_history")) {
            val statusArray = detailJSON.getJSONArray("status_history")!!
            val history = mutableListOf<StatusHistory>()
            for (i in 0 until statusArray.length()) {
                val statusJSON = statusArray.getJSONObject(i)
                // Every history entry needs status and updated_time, and the first entry missing
                // either fails the whole message.
                if (statusJSON.isNull("status")) {
                    throw ZCRMSDKException("Message status history status is null")
                }

                if (statusJSON.isNull("updated_time")) {
                    throw ZCRMSDKException("Message status history updated time is null")
                }
                // If StatusHistory rejects the status string with IllegalArgumentException, the
                // error is rethrown as ZCRMSDKException naming the offending value.
                try{
                    history.add(
                        StatusHistory(
                            statusJSON.getString("status"),
                            statusJSON.getString("updated_time")
                        )
                    )
                } catch (e: IllegalArgumentException){
                    throw ZCRMSDKException("The message status seems to be invalid. - ${statusJSON.getString("status")}")
                }
            }
            dataObject.statusHistory = history
        }
        // Only "in" marks a message as received; any other direction leaves the default.
        if (detailJSON.getString("direction") == "in") {
            dataObject.received = true
        }

        if (!detailJSON.isNull("reply_to")) {
            val replyJSON = detailJSON.getJSONObject("reply_to")!!
            // Parsed recursively with the same record, so a chain of replies is followed to its
            // end.
            dataObject.replyTo = getZCRMMessage(replyJSON, record)
        }

        if (!detailJSON.isNull("meta")) {
            val metaJSON = detailJSON.getJSONObject("meta")!!
            // meta is turned into a data map by CommonUtil.convertResponseJsonToDataMap.
            dataObject.meta = CommonUtil.convertResponseJsonToDataMap(metaJSON)
        }

        // Binds this message to record; nested replies are bound in their own recursive calls.
        dataObject.chatInfo = record

        return dataObject
    }

    /**
     * Builds a ZCRMMessageTemplate from one template JSON object. Nine keys are required before
     * anything is built. module, owner and channel are nested objects, and module is also accepted
     * as a plain string. The status and type strings are mapped onto enums, and an unmatched value
     * throws ZCRMSDKException carrying the raw string.
     */
    fun getZCRMMessageTemplate(jsonObject: JSONObject): ZCRMMessageTemplate {
        val detailJSON = NullableJSONObject(jsonObject)
        if (detailJSON.isNull("created_time")) {
            throw ZCRMSDKException("Message template created time is null")
        }

        if (detailJSON.isNull("modified_time")) {
            throw ZCRMSDKException("Message template modified time is null")
        }

        if (detailJSON.isNull("id")) {
            throw ZCRMSDKException("Message template id is null")
        }

        if (detailJSON.isNull("title")) {
            throw ZCRMSDKException("Message template title is null")
        }

        if (detailJSON.isNull("type")) {
            throw ZCRMSDKException("Message template type is null")
        }

        if (detailJSON.isNull("content")) {
            throw ZCRMSDKException("Message template content is null")
        }

        if (detailJSON.isNull("status")) {
            throw ZCRMSDKException("Message template status is null")
        }

        if (detailJSON.isNull("module")) {
            throw ZCRMSDKException("Message Template module is null")
        }

        if (detailJSON.isNull("owner")) {
            throw ZCRMSDKException("Message Template owner is null")
        }

        val dataObject = ZCRMMessageTemplate(detailJSON.getString("id")!!.toLong())
        if (!detailJSON.isNull("module")) {
            // module may be an object carrying api_name or a bare string holding the API name;
            // both paths end in ZCRMModuleDelegate.getInstance.
            val module = detailJSON.get("module")
            if (module is JSONObject) {
                val moduleJSON = NullableJSONObject(module)
                if (moduleJSON.isNull("api_name")) {
                    throw ZCRMSDKException("Message Template module api name is null")
                }
                dataObject.module = ZCRMModuleDelegate.getInstance(moduleJSON.getString("api_name")!!)
            } else {
                dataObject.module = ZCRMModuleDelegate.getInstance(detailJSON.getString("module")!!)
            }
        }

        // owner needs both name and id, and the id string is parsed to Long.
        if (!detailJSON.isNull("owner")) {
            val ownerJSON = detailJSON.getJSONObject("owner")!!
            if (ownerJSON.isNull("name")) {
                throw ZCRMSDKException("Message Template owner api name is null")
            }

            if (ownerJSON.isNull("id")) {
                throw ZCRMSDKException("Message Template owner id is null")
            }

            dataObject.owner = ZCRMUserDelegate.getInstance(ownerJSON.getString("id").toLong(), ownerJSON.getString("name"))
        }

        // channel is optional, but when present it needs both name and id.
        if (!detailJSON.isNull("channel")) {
            val channelJSON = detailJSON.getJSONObject("channel")!!
            if (channelJSON.isNull("name")) {
                throw ZCRMSDKException("Message Template channel api name is null")
            }

            if (channelJSON.isNull("id")) {
                throw ZCRMSDKException("Message Template channel id is null")
            }

            dataObject.channel = ZCRMChannelDelegate(channelJSON.getString("id").toLong(), channelJSON.getString("name"))
        }

        dataObject.modifiedTime = detailJSON.getString("modified_time")!!
        dataObject.createdTime = detailJSON.getString("created_time")!!
        dataObject.title = detailJSON.getString("title")!!
        dataObject.content = detailJSON.getString("content")!!
        try {
            // The string is uppercased with Locale.ENGLISH, so "draft" becomes "DRAFT", and must
            // match a TemplateStatus constant name exactly.
            dataObject.status = CommonUtil.TemplateStatus.valueOf(detailJSON.getString("status")!!.uppercase(Locale.ENGLISH))
        } catch (e: IllegalArgumentException){
            throw ZCRMSDKException("The message template status seems to be invalid. - ${detailJSON.getString("status")}")
        }
        try {
            // The same mapping is applied to type against ZCRMMessageTemplate.Type.
            dataObject.type = ZCRMMessageTemplate.Type.valueOf(detailJSON.getString("type")!!.uppercase(Locale.ENGLISH))
        } catch (e: IllegalArgumentException){
            throw ZCRMSDKException("The message template type seems to be invalid. - ${detailJSON.getString("type")}")
        }
        return dataObject
    }

    /**
     * Posts a new text message into the record's chat, optionally as a reply. The body becomes
     * {"__threads":[{"content":...,"reply_to":{"id":...}}]} and replaces any earlier requestBody.
     * The raw APIResponse goes to the caller.
     */
    fun sendMessage(record: ZCRMRecordDelegate, content: String, replyToMessageId: Long?, responseCallback: ResponseCallback<APIResponse>) {
        this.requestMethod = APIConstants.RequestMethod.POST
        if (ZCRMSDKClient.configs.apiVersion < "v2.2") {
            urlPath = "${ZCRMSDKClient.configs.apiBaseURL}/crm/v2.2/messages__s/${record.id}/__threads"
        } else {
            urlPath = "messages__s/${record.id}/__threads"
        }
        jsonRootKey = "__threads"
        val requestBodyObject = JSONObject()
        val threadsArray = JSONArray()
        val obj = JSONObject()
        // Content is form-URL-encoded as UTF-8 before it goes into the JSON, so "hi there!"
        // becomes "hi+there%21".
        obj.put("content", URLEncoder.encode(content, StandardCharsets.UTF_8.toString()))

        if (replyToMessageId != null) {
            val replyObject = JSONObject()
            replyObject.put("id", replyToMessageId)
            obj.put("reply_to", replyObject)
        }

        threadsArray.put(obj)
        requestBodyObject.put("__threads", threadsArray)
        this.requestBody = requestBodyObject
        APIRequest(this).getAPIResponse(responseCallback)
    }

    /**
     * Sends a message template to a record through the template's channel. A template without a
     * channel id is refused before any request state is set. The body carries the template id, the
     * module name, and one "__threads" entry naming the record and the field given by
     * basedOnField. JSON and ZCRM errors are logged and passed to responseCallback.failed.
     */
    fun sendMessageTemplate(recordID: Long, messageTemplate: ZCRMMessageTemplate,basedOnField:String, responseCallback: ResponseCallback<APIResponse>) {
        try {
            if (messageTemplate.channel?.id == null) {
                throw ZCRMSDKException("Message template channel must not be null.")
            }
            this.requestMethod = APIConstants.RequestMethod.POST
            if (ZCRMSDKClient.configs.apiVersion < "v2.2") {
                // As with the other settings endpoints, an older configured version is raised with
                // setAPIVersion rather than an absolute URL.
                setAPIVersion("v2.2")
            }
            // The channel id goes into the path, so the channel check above has to run first.
            this.urlPath = "settings/messages/channels/${messageTemplate.channel!!.id}/actions/send_template"
            jsonRootKey = "__threads"

            val requestBodyObject = JSONObject()

            // Adding the Template details
            val templateObj = JSONObject()
            templateObj.put("id", messageTemplate.id)
            requestBodyObject.put("template", templateObj)

            // Adding the Template Module details
            val moduleObj = JSONObject()
            // The module is identified by its apiName under the key "name".
            moduleObj.put("name", messageTemplate.module.apiName)
            requestBodyObject.put("module", moduleObj)

            val threadsArray = JSONArray()
            val templateDetails = JSONObject()
            val basedOnFieldObj = JSONObject()
            basedOnFieldObj.put("api_name",basedOnField)
            // The finished body is
            // {"template":{"id":...},"module":{"name":...},"__threads":[{"_based_on_field":{"api_name":...},"record":{"id":...}}]}.
            templateDetails.put("_based_on_field", basedOnFieldObj)

            // Adding the details of the record whose field should be used to decide for whom the message has to go to.
            val recordObj = JSONObject()
            recordObj.put("id",recordID)
            templateDetails.put("record",recordObj)
            threadsArray.put(templateDetails)

            requestBodyObject.put("__threads", threadsArray)
            this.requestBody = requestBodyObject
            APIRequest(this).getAPIResponse(responseCallback)
        } catch (e: JSONException) {
            ZCRMLogger.logError(e)
            responseCallback.failed(ZCRMSDKException(e))
        } catch (e: ZCRMException) {
            ZCRMLogger.logError(e)
            responseCallback.failed(e)
        }

    }
}
