/*
 * Keeps one handler per feature key in a shared companion map, and each handler caches decoded
 * user bitmaps by user id. getImage answers from that cache at once, adds the subscriber to a
 * waiting list if a fetch is already running, or else starts a single background fetch. The fetch
 * reads the image bytes and decodes them off the main thread, then calls notifyCompleted on the
 * main thread. notifyCompleted caches the result, even null, and calls and drops every waiting
 * subscriber.
 */
package com.zoho.crm.forecasts.presentation.components

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.data.users_repository.UsersRepositoryImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class UserImageQueueHandler private constructor(private val feature: String) {
    companion object {
        /**
         * Holds one instance per feature string; getInstance creates and stores one on the first
         * request for a key.
         */
        private val imageFetcherCache = HashMap<String, UserImageQueueHandler>()

        fun remove(feature: String) {
            imageFetcherCache.remove(feature)?.pool?.clear()
        }

        /**
         * Unlike remove by name, this only drops the map entry and leaves the instance's pool
         * filled.
         */
        fun remove(imageQueueHandler: UserImageQueueHandler) {
            imageFetcherCache.remove(imageQueueHandler.feature)
        }

        fun clearCache() {
            imageFetcherCache.clear()
        }

        fun getInstance(feature: String): UserImageQueueHandler {
            val imageFetcher =
                if (imageFetcherCache.containsKey(feature)) imageFetcherCache[feature]!!
                else UserImageQueueHandler(feature).also {
                    imageFetcherCache[feature] = it
                }
            return imageFetcher
        }
    }

    /**
     * A key here means a fetch for that user is in flight, so later requests join its list instead
     * of fetching again.
     */
    private val subscribers = HashMap<Long, ArrayList<Subscriber>>()
    private val pool = Pool()

    private fun getUserImage(userId: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            // Any exception becomes null, so waiting subscribers are still notified and the list
            // is emptied.
            val image = try {
                UsersRepositoryImpl.getUserImage(true, userId)
            } catch (e: Exception) {
                logger.recordNonFatalException(e)
                null
            }
            val decode =
                image?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            withContext(Dispatchers.Main) { notifyCompleted(userId, decode) }
        }
    }

    @Synchronized
    internal fun notifyCompleted(userId: Long, image: Bitmap?) {
        // A null result is cached too, so hasCache stays true and that user is not fetched again
        // until the pool is cleared.
        pool.storeImage(userId, image)
        subscribers[userId]?.forEach { it.onCompleted(userId, image) }
        subscribers.remove(userId)
    }

    @Synchronized
    fun getImage(userId: Long, subscriber: Subscriber) {
        // Three cases: cached answers synchronously, pending joins the list, new starts the one
        // fetch.
        if (pool.hasCache(userId))
            subscriber.onCompleted(userId, pool.getImage(userId))
        else if (subscribers.containsKey(userId)) {
            subscribers[userId]!!.add(subscriber)
        } else {
            subscribers[userId] = arrayListOf(subscriber)
            getUserImage(userId)
        }
    }

    fun interface Subscriber {
        fun onCompleted(userId: Long, image: Bitmap?)
    }

    private class Pool {
        private val cache = HashMap<Long, Bitmap?>()

        fun clear() {
            cache.clear()
        }

        fun getImage(userId: Long) = cache[userId]

        fun hasCache(userId: Long) = cache.containsKey(userId)

        fun storeImage(userId: Long, image: Bitmap?) {
            cache[userId] = image
        }
    }
}
