/*
 * Delivers profile photos to callbacks, reading from the local cache when a row exists and
 * otherwise asking the server, whose downloaded file is then cached for next time. Requests are
 * keyed by user id and size: while one is in flight, further callers for the same key are only
 * queued, so a single fetch serves them all. After each fetch answers the callbacks it found,
 * checkAndClearRequest either drops the key or starts another round for callbacks that arrived
 * meanwhile. A missing photo or a failed request answers the queued callbacks with the bundled
 * no-profile picture.
 */
package com.zoho.crm.analyticslibrary.database.photoProvider

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.controller.AnalyticsController
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.exception.ZCRMException
import java.io.File
import java.util.ArrayDeque

class ZCRMUserPhotoProvider{
    /**
     * Keys with a fetch in progress; a key is added before its first fetch starts and removed only
     * once its callback queue is empty.
     */
    private val mOngoingRequests : ArrayList<RequestDetails> = ArrayList()
    /**
     * Callbacks waiting on each key, in arrival order; every delivery pops from the front.
     */
    private val mCallbacks : HashMap<RequestDetails, ArrayDeque<PhotoCallBack>> = HashMap()

    // Callbacks queued while a fetch was running trigger another fetch; otherwise the request is cleared.
    private fun checkAndClearRequest(context: Context, requestDetails: RequestDetails) {
        if (mCallbacks.containsKey(requestDetails) && mCallbacks[requestDetails]!!.isEmpty()) {
            mCallbacks.remove(requestDetails)
            mOngoingRequests.remove(requestDetails)
        } else {
            getPhoto(context,requestDetails)
        }
    }

    private fun fetchFromDB(context: Context, requestDetails: RequestDetails) {
        val image = ProfilePhotoDBHelper.getInstance(context).getImageOf(requestDetails.userId,requestDetails.size)
        if (image != null) {
            var i=0
            mCallbacks[requestDetails]?.apply {
                // The count is taken before popping, so only callbacks present now are answered;
                // any added during delivery wait for the round started by checkAndClearRequest.
                val count = this.size
                while (i < count) {
                    this.pop().onPhotoReceived(image)
                    i ++
                }
            }
        } else {
            var i=0;
            mCallbacks[requestDetails]?.apply {
                this.size .let {
                    while (i < it) {
                        val defaultImage: Bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.noprofile)
                        this.pop().onPhotoReceived(defaultImage)
                        i ++
                    }
                }
            }
        }
        checkAndClearRequest(context, requestDetails)
    }

    private fun fetchFromServer(context: Context, requestDetails: RequestDetails) {
        // The server answers asynchronously, so the key stays in mOngoingRequests until completed
        // or failed runs, and new callers for it are queued meanwhile.
        AnalyticsController
            .getInstance()
            .getProfilePic(context, requestDetails.userId, requestDetails.size, object :
                ResponseCallback<String?> {
                override fun completed(response: String?) {
                    // The response is a file path; the file's raw bytes, not the decoded bitmap,
                    // are what get cached. Without a path nothing decodes and the default picture
                    // is sent.
                    val imageFile = File(response ?: "")
                    val profileImage = BitmapFactory.decodeFile(imageFile.path)
                    if (profileImage != null) {
                        // With a cache row written, the next round for this key, if any, is served
                        // from the database instead of the server.
                        ProfilePhotoDBHelper.getInstance(context).insertImage(requestDetails.userId,requestDetails.size,imageFile.readBytes())
                        mCallbacks[requestDetails]?.apply {
                            var i=0;
                            this.size.let {
                                while (i < it) {
                                    this.pop().onPhotoReceived(profileImage)
                                    i += 1
                                }
                            }
                        }
                    } else {
                        mCallbacks[requestDetails]?.apply {
                            var i=0;
                            this.size.let {
                                while (i < it) {
                                    val defaultImage: Bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.noprofile)
                                    this.pop().onPhotoReceived(defaultImage)
                                    i += 1
                                }
                            }
                        }
                    }
                    checkAndClearRequest(context, requestDetails)
                }

                override fun failed(exception: ZCRMException) {
                    mCallbacks[requestDetails]?.apply {
                        var i=0;
                        this.size.let {
                            while (i < it) {
                                val defaultImage: Bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.noprofile)
                                this.pop().onPhotoReceived(defaultImage)
                                i += 1
                            }
                        }
                    }
                    // The queue is cleared before logging; if callers arrived during the request,
                    // this starts a fresh server attempt because no cache row exists.
                    checkAndClearRequest(context, requestDetails)
                    AnalyticsLogger.logFailureOf(exception)
                }
            })
    }

    /**
     * Chooses the source per round: a cached row wins, so the server is asked only when no row
     * exists for the pair.
     */
    private fun getPhoto(context: Context, requestDetails: RequestDetails) {
        if (isPhotoAvailableInDB(context, requestDetails)) {
            fetchFromDB(context, requestDetails)
        }else{
            fetchFromServer(context, requestDetails)
        }
    }

    private fun isPhotoAvailableInDB(context: Context, requestDetails: RequestDetails): Boolean {
        return ProfilePhotoDBHelper.getInstance(context).isPhotoAvailable(requestDetails.userId,requestDetails.size)
    }

    fun getProfilePicture(context: Context, userId: Long, size: CommonUtil.PhotoSize, callback: PhotoCallBack) {
        val requestDetails = RequestDetails(userId, size)
        // A pending key already has a deque in mCallbacks, so the non-null assertion relies on
        // both collections being updated together.
        if (mOngoingRequests.contains(requestDetails)) {
            mCallbacks[requestDetails]!!.addLast(callback)
        } else {
            mOngoingRequests.add(requestDetails);
            mCallbacks[requestDetails] = ArrayDeque<PhotoCallBack>().apply {
                this.addFirst(callback)
            }
            getPhoto(context, requestDetails)
        }
    }

    companion object {
        private var instance: ZCRMUserPhotoProvider? = null
        /**
         * Lazily creates one shared provider, so every caller shares the same queues and in-flight
         * set.
         */
        fun getInstance(): ZCRMUserPhotoProvider {
            if (instance == null) {
                instance = ZCRMUserPhotoProvider()
            }
            return instance!!
        }
    }
}
