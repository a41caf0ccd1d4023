/*
 * Fetches users (the current user, one by id, pages of users or a list of ids) plus the
 * active-user count, deletes users, and downloads or uploads user photos. Reads of user JSON go
 * through getResponseFromDB, which serves a stored copy from the user cache database when
 * cacheFlavour allows. Otherwise it asks the server and stores the reply when isCacheable, and
 * getZCRMUser then turns each array element into a ZCRMUser. Each public method first sets urlPath
 * and query params on the handler, and these fields are read again when the reply arrives. Photo
 * downloads buffer the image so it can be cached by user id and size, and uploads clear those
 * cached sizes first.
 */
package com.zoho.crm.sdk.android.api.handler

import android.net.Uri
import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.APIRequest
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import com.zoho.crm.sdk.android.setup.users.ZCRMProfileDelegate
import com.zoho.crm.sdk.android.setup.users.ZCRMRoleDelegate
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import org.json.JSONObject
import java.io.File
import java.io.InputStream
import java.util.Locale

/**
 * Users: GET users/{id}, users?type=CurrentUser (root "users"), DELETE users/{id}, and the user
 * photo at users/{id}/photo. Replies go to the user database when the cache flavour allows.
 */
internal class UserAPIHandler(internal val cacheFlavour: CommonUtil.CacheFlavour = CommonUtil.CacheFlavour.NO_CACHE) : CommonAPIHandler() {
    override var jsonRootKey: String = "users"
    /**
     * Any flavour other than NO_CACHE stores replies; reading the cache first is decided per call
     * by CommonUtil.useCache.
     */
    override var isCacheable: Boolean = cacheFlavour != CommonUtil.CacheFlavour.NO_CACHE

    fun getCurrentUser(dataCallback: DataCallback<APIResponse, ZCRMUser>) {
        urlPath = "users"
        // The current user is requested through the users endpoint with type=CurrentUser, and
        // getUserResponse keeps the first element of the reply.
        requestQueryParams.put("type", "CurrentUser")
        getUserResponse(dataCallback)
    }

    fun getUser(id: Long, dataCallback: DataCallback<APIResponse, ZCRMUser>) {
        urlPath = "users/$id"
        getUserResponse(dataCallback)
    }

    /** GET users?type=&page=&per_page= (root "users"). */
    fun getUsers(params: ZCRMQuery.Companion.GetUsersParam, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMUser>>) {
        urlPath = "users"
        // page and per_page are sent only when set. modifiedSince goes out as an If-Modified-Since
        // header, which is not part of the cache key built from path and query.
        requestQueryParams.put("type", params.type.userType)
        params.page?.let { requestQueryParams.put("page", it) }
        params.perPage?.let { requestQueryParams.put("per_page", it) }
        params.modifiedSince?.let { requestHeaders.put("If-Modified-Since", it) }
        getResponseFromDB(object : DataCallback<JSONObject, String> {
            override fun completed(response: JSONObject, zcrmentity: String) {
                try {
                    val array = response.optJSONArray(jsonRootKey)
                    // A missing users array yields an empty list; the !! is only reached for
                    // indexes inside the array.
                    val users = (0 until (array?.length() ?: 0)).map { getZCRMUser(array!!.getJSONObject(it)) }
                    dataCallback.completed(BulkAPIResponse(response, jsonRootKey).also { it.data = users }, users)
                } catch (e: Exception) {
                    dataCallback.failed(ZCRMSDKException(e))
                }
            }

            override fun failed(exception: ZCRMException) = dataCallback.failed(exception)
        })
    }

    /** GET users?ids=1,2,... (root "users"): the users with these ids, in the server's order. */
    fun getUsers(ids: List<Long>, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMUser>>) {
        urlPath = "users"
        // Ids are joined with commas, e.g. [11, 42] gives ids=11,42.
        requestQueryParams.put("ids", ids.joinToString(","))
        getResponseFromDB(object : DataCallback<JSONObject, String> {
            override fun completed(response: JSONObject, zcrmentity: String) {
                try {
                    val array = response.optJSONArray(jsonRootKey)
                    val users = (0 until (array?.length() ?: 0)).map { getZCRMUser(array!!.getJSONObject(it)) }
                    dataCallback.completed(BulkAPIResponse(response, jsonRootKey).also { it.data = users }, users)
                } catch (e: Exception) {
                    dataCallback.failed(ZCRMSDKException(e))
                }
            }

            override fun failed(exception: ZCRMException) = dataCallback.failed(exception)
        })
    }

    /** GET users/actions/count?type=ActiveUsers: {count}. */
    fun getActiveUsersCount(dataCallback: DataCallback<APIResponse, Long>) {
        urlPath = "users/actions/count"
        requestQueryParams.put("type", "ActiveUsers")
        // No cache is used; the reply is handed to GetRecordCountCallback, which delivers the
        // count.
        APIRequest(this).getAPIResponse(GetRecordCountCallback(dataCallback))
    }

    fun deleteUser(id: Long, responseCallback: ResponseCallback<APIResponse>) {
        urlPath = "users/$id"
        // The method must be set before the request is built. This call bypasses the cache and
        // does not touch stored user data.
        requestMethod = APIConstants.RequestMethod.DELETE
        APIRequest(this).getAPIResponse(responseCallback)
    }

    /** The cached copy when there is one, else the server's, which is then cached. */
    internal fun getResponseFromDB(dataCallback: DataCallback<JSONObject, String>) {
        // The cache key is the full URL with query params, so different types, pages or id lists
        // are stored separately.
        val cached = if (CommonUtil.useCache(cacheFlavour)) CacheDBHandler().fetchUserData(CommonUtil.getURL(urlPath, requestQueryParams)) else null
        if (cached != null) {
            // On a hit the server is not called. The entity argument only carries jsonRootKey, and
            // the callers in this class ignore it.
            dataCallback.completed(cached, jsonRootKey)
            return
        }
        APIRequest(this, cacheFlavour).getAPIResponse(object : ResponseCallback<APIResponse> {
            override fun completed(response: APIResponse) {
                // The reply is stored before any parsing, under a key rebuilt from the current
                // fields.
                if (isCacheable) CacheDBHandler().insertUserData(CommonUtil.getURL(urlPath, requestQueryParams), response.responseJSON)
                dataCallback.completed(response.responseJSON, jsonRootKey)
            }

            override fun failed(exception: ZCRMException) = dataCallback.failed(exception)
        })
    }

    private fun getUserResponse(dataCallback: DataCallback<APIResponse, ZCRMUser>) {
        getResponseFromDB(object : DataCallback<JSONObject, String> {
            override fun completed(response: JSONObject, zcrmentity: String) {
                try {
                    val users = response.optJSONArray(jsonRootKey)
                    // An absent or empty users array is a NO_CONTENT failure, so a caller asking
                    // for one user never gets an empty success.
                    if (users == null || users.length() == 0) {
                        dataCallback.failed(ZCRMException("NO_CONTENT", "There is no content available for the request."))
                        return
                    }
                    // Only the first user is used, even if the reply holds more.
                    val user = getZCRMUser(users.getJSONObject(0))
                    val apiResponse = APIResponse(response, jsonRootKey)
                    apiResponse.data = user
                    dataCallback.completed(apiResponse, user)
                } catch (e: Exception) {
                    ZCRMLogger.logError(e)
                    dataCallback.failed(ZCRMSDKException(e))
                }
            }

            override fun failed(exception: ZCRMException) = dataCallback.failed(exception)
        })
    }

    internal fun getZCRMUser(json: JSONObject): ZCRMUser {
        // The name falls back from full_name to name. emailId is kept as optString returns it,
        // while the other text fields map an empty value to null.
        val user = ZCRMUser(json.getString("id").toLong(), json.optString("full_name", json.optString("name")))
        user.emailId = json.optString("email")
        user.firstName = json.optString("first_name").ifEmpty { null }
        user.lastName = json.optString("last_name").ifEmpty { null }
        user.language = json.optString("language").ifEmpty { null }
        user.locale = json.optString("locale").ifEmpty { null }
        user.dateFormat = json.optString("date_format").ifEmpty { null }
        user.timeFormat = json.optString("time_format").ifEmpty { null }
        user.timeZone = json.optString("time_zone").ifEmpty { null }
        user.status = json.optString("status").ifEmpty { null }
        user.isConfirmed = json.optBoolean("confirm", false)
        // role and profile are optional, but each needs a numeric id when present.
        json.optJSONObject("role")?.let { user.role = ZCRMRoleDelegate(it.getString("id").toLong(), it.optString("name")) }
        json.optJSONObject("profile")?.let { user.profile = ZCRMProfileDelegate(it.getString("id").toLong(), it.optString("name")) }
        // Every key of the reply, including those already parsed above, is also copied raw into
        // user.data, with JSON null stored as Kotlin null.
        for (key in json.keys()) user.data[key] = if (json.isNull(key)) null else json.get(key)
        return user
    }

    private fun photoPath(id: Long, photoSize: CommonUtil.PhotoSize) {
        urlPath = "users/$id/photo"
        // The size is sent as the enum constant's name in lower case.
        requestQueryParams.put("photo_size", photoSize.name.lowercase(Locale.ENGLISH))
    }

    /** The photo from the server; a cacheable handler keeps a copy in the user database. */
    fun downloadUserPhoto(id: Long, photoSize: CommonUtil.PhotoSize, dataCallback: DataCallback<FileAPIResponse, InputStream?>) =
        downloadPhoto(id, photoSize, null, dataCallback)

    fun downloadUserPhotoFromServer(fileRequestRefId: String, id: Long, photoSize: CommonUtil.PhotoSize, dataCallback: DataCallback<FileAPIResponse, InputStream?>) =
        downloadPhoto(id, photoSize, fileRequestRefId, dataCallback)

    fun downloadUserPhotoFromServer(fileRequestRefId: String, id: Long, photoSize: CommonUtil.PhotoSize, task: FileWithDataTransferTask<FileAPIResponse, InputStream?>) =
        downloadPhoto(id, photoSize, fileRequestRefId, object : DataCallback<FileAPIResponse, InputStream?> {
            // Adapts the transfer task to the callback form: completion and failure are forwarded
            // to onCompletion and onFailure.
            override fun completed(response: FileAPIResponse, zcrmentity: InputStream?) = task.onCompletion(response, zcrmentity)
            override fun failed(exception: ZCRMException) = task.onFailure(exception)
        })

    fun downloadUserPhotoFromServer(fileRequestRefId: String, filePath: String, fileName: String, id: Long, photoSize: CommonUtil.PhotoSize,
                                    task: FileWithDataTransferTask<FileAPIResponse, String>) {
        photoPath(id, photoSize)
        // This overload writes the photo to filePath and fileName through the task, and this
        // method stores nothing in the cache.
        APIRequest(this, fileRequestRefId).downloadFile(filePath, fileName, task)
    }

    private fun downloadPhoto(id: Long, photoSize: CommonUtil.PhotoSize, refId: String?, dataCallback: DataCallback<FileAPIResponse, InputStream?>) {
        photoPath(id, photoSize)
        // A request reference id is attached only when one is given; downloadUserPhoto passes
        // none.
        val request = if (refId != null) APIRequest(this, refId) else APIRequest(this)
        request.downloadFile(object : ResponseCallback<FileAPIResponse> {
            override fun completed(response: FileAPIResponse) {
                try {
                    // The whole image is read into memory, so the same bytes can be cached and
                    // also returned as a fresh stream; the server's stream is used up here.
                    val bytes = response.getFileAsStream().readBytes()
                    // Stored per user id and photo size, the same pair that uploadUserPhoto
                    // clears.
                    if (isCacheable) CacheDBHandler().insertImage(id, photoSize, bytes)
                    dataCallback.completed(response, bytes.inputStream())
                } catch (e: Exception) {
                    dataCallback.failed(ZCRMSDKException(e))
                }
            }

            override fun failed(exception: ZCRMException) = dataCallback.failed(exception)
        })
    }

    fun uploadUserPhoto(fileRequestRefId: String, id: Long, filePath: String, permission: CommonUtil.PhotoViewPermission, task: FileTransferTask<APIResponse>) {
        urlPath = "users/$id/photo"
        requestMethod = APIConstants.RequestMethod.POST
        requestQueryParams.put("photo_view_permission", permission.name.lowercase(Locale.ENGLISH))
        // Every cached size of this user's photo is removed before the upload starts, even if the
        // upload later fails, so the old image is no longer served from the cache.
        CacheDBHandler().let { db -> CommonUtil.PhotoSize.values().forEach { db.removeImage(id, it) } }
        APIRequest(this, fileRequestRefId).uploadUserPhoto(filePath, task)
    }

    fun uploadUserPhoto(fileRequestRefId: String, id: Long, uri: Uri, permission: CommonUtil.PhotoViewPermission, task: FileTransferTask<APIResponse>) {
        val context = ZCRMSDKClient.getInstance().applicationContext
        val file = File(context.cacheDir, "upload_photo_$id")
        // The content URI is copied into a file named upload_photo_ followed by the id in the app
        // cache directory, because the path-based overload needs a file path.
        context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        uploadUserPhoto(fileRequestRefId, id, file.absolutePath, permission, task)
    }
}
