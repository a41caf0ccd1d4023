package com.zoho.crm.analyticsstudio.repo.database.photoProvider

import android.content.Context
import android.graphics.BitmapFactory
import com.zoho.crm.analyticsstudio.ResourceIds
import com.zoho.crm.analyticsstudio.controller.AnalyticsController
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.exception.ZCRMException
import java.util.ArrayDeque

/**
 * Merges concurrent requests for the same user photo and size into one lookup, then hands the
 * result to every waiting callback.
 */
class ZCRMUserPhotoProvider {

	companion object {

		private var instance: ZCRMUserPhotoProvider? = null

		fun getInstance(): ZCRMUserPhotoProvider {
			if (instance == null) {
				instance = ZCRMUserPhotoProvider()
			}
			return instance!!
		}
	}

	/**
	 * Holds all the ongoing photo requests,
	 * so that it wont give a second request for the same photo.
	 */
	private val mOngoingRequests = ArrayList<RequestDetails>()

	/**
	 * Holds all the active callbacks of a particular request, so that each callback will be called when the photo is received.
	 */
	private val mCallbacks = HashMap<RequestDetails, ArrayDeque<PhotoCallBack>>()

	/**
	 * If there are more pending request callbacks to be returned then the request will be made again.
	 * If not the request details will be cleared from onGoingRequests and the Callbacks hashmap.
	 *
	 * @param context - Context to get dbHelper.
	 * @param details-  RequestDetails extracted from callbacks.
	 */
	private fun checkAndClearRequest(context: Context, details: RequestDetails) {
		// Each delivery loop counts the deque size before popping, so callbacks queued during
		// delivery are not served in that round; a non-empty deque here starts another lookup for
		// them.
		if (mCallbacks.containsKey(details) && mCallbacks[details]!!.isEmpty()) {
			mCallbacks.remove(details)
			mOngoingRequests.remove(details)
		}
		else {
			getPhoto(context, details)
		}
	}

	/**
	 * To get the photo from local database if available.
	 *
	 * @param context - Context to get dbHelper.
	 * @param details-  RequestDetails extracted from callbacks.
	 */
	private fun fetchFromDB(context: Context, details: RequestDetails) {
		val image = ProfilePhotoDBHelper.getInstance(context).getImageOf(details.userId, details.size)
		// A missing or undecodable row still answers each waiting callback, with the no-profile
		// placeholder.
		image?.let {
			if (mCallbacks[details] != null) {
				for (i in 0 until mCallbacks[details]!!.size) {
					mCallbacks[details]!!.pop().onPhotoReceived(image)
				}
			}
		} ?: run {
			if (mCallbacks[details] != null) {
				for (i in 0 until mCallbacks[details]!!.size) {
					mCallbacks[details]!!.pop().onPhotoReceived(BitmapFactory.decodeResource(context.resources, ResourceIds.mipmap.noprofile))
				}
			}
		}
		checkAndClearRequest(context, details)
	}

	/**
	 * To get the photo from server if the photo is not in local database.
	 *
	 * @param context - Context to get dbHelper.
	 * @param details-  RequestDetails extracted from callbacks.
	 */
	private fun fetchFromServer(context: Context, details: RequestDetails) {
		AnalyticsController.getInstance().getProfilePic(details.userId, details.size, object : ResponseCallback<ByteArray> {
			override fun completed(response: ByteArray) {
				val image = BitmapFactory.decodeByteArray(response, 0, response.size)
				image?.let {
					// Only bytes that decode to a bitmap are cached; bytes that do not decode
					// answer the callbacks with the placeholder and are not stored.
					ProfilePhotoDBHelper.getInstance(context).insertImage(details.userId, details.size, response)
					mCallbacks[details]?.let {
						for (i in 0 until mCallbacks[details]!!.size) {
							mCallbacks[details]!!.pop().onPhotoReceived(image)
						}
					}
				} ?: run {
					if (mCallbacks[details] != null) {
						for (i in 0 until mCallbacks[details]!!.size) {
							mCallbacks[details]!!.pop().onPhotoReceived(BitmapFactory.decodeResource(context.resources, ResourceIds.mipmap.noprofile))
						}
					}
				}
				checkAndClearRequest(context, details)
			}

			override fun failed(exception: ZCRMException) {
				// On failure every waiting callback gets the placeholder, and nothing is cached,
				// so a later request asks the server again.
				mCallbacks[details]?.let {
					for (i in 0 until mCallbacks[details]!!.size) {
						mCallbacks[details]!!.pop().onPhotoReceived(BitmapFactory.decodeResource(context.resources, ResourceIds.mipmap.noprofile))
					}
				}
				checkAndClearRequest(context, details)
				AnalyticsLogger.logFailureOf(exception)
			}
		})
	}

	/**
	 * To get the photo from local database if it is available else fetch from server.
	 *
	 * @param context - Context to get dbHelper.
	 * @param details-  RequestDetails extracted from callbacks.
	 */
	private fun getPhoto(context: Context, details: RequestDetails) {
		if (isPhotoAvailableInDB(context, details)) {
			fetchFromDB(context, details)
		}
		else {
			fetchFromServer(context, details)
		}
	}

	/**
	 * To get the availability status of photo in local database.
	 *
	 * @param context - Context to get dbHelper.
	 * @param details-  RequestDetails extracted from callbacks.
	 */
	private fun isPhotoAvailableInDB(context: Context, details: RequestDetails): Boolean {
		return ProfilePhotoDBHelper.getInstance(context).isPhotoAvailable(details.userId, details.size)
	}

	/**
	 *  Gets user photo from DB if available else fetch from server
	 *
	 * @param context   -  Context to get dbHelper.
	 * @param userId    -  User's id.
	 * @param size      -  Size of the photo.
	 * @param callback  -  Callback to be passed to the controller to return the photo.
	 */
	fun getProfilePicture(context: Context, userId: Long, size: CommonUtil.PhotoSize, callback: PhotoCallBack) {
		val details = RequestDetails(userId, size)
		// A later call for the same id and size joins the waiting queue instead of starting
		// another lookup.
		if (mOngoingRequests.contains(details)) {
			mCallbacks[details]!!.addLast(callback)
		}
		else {
			mOngoingRequests.add(details)
			val arrayDeque = ArrayDeque<PhotoCallBack>()
			arrayDeque.addFirst(callback)
			mCallbacks[details] = arrayDeque
			// The callback is registered before getPhoto because a database hit delivers within
			// this call and must find its callback.
			getPhoto(context, details)
		}
	}
}
