/*
 * Builds image requests from an ImageData, hands them to a newly built loader object and reports
 * the outcome through PhotoFetchCallback. Each public load method follows one path: a private
 * builder chains the URL, the three ImageUtilConfig policies, two copies of the URL or cacheName
 * and two listeners onto an h_2.a_2. Headers and a transformation are added where given, and
 * enqueueRequest then builds and submits it. A failure sets a trace on the shared
 * PHOTO_FETCH_FAILED entry before calling onError. clearCache and removeImage act on the object
 * returned by a_2.a and ignore any exception.
 */
package com.zoho.accounts.zohoutil.coillib

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.zoho.accounts.zohoutil.ImageUtilConfig
import e2.a_2
import e2.e_2
import m2.c_2
import o2.h_2
import r2.b_2

class ImageLoadingLibrary {

    /**
     * Uses imageUrl for the request and for both j and e, and always reports isProfileChanged as
     * false on success.
     */
    private fun getImageRequestBuilder(
        context: Context,
        img: ImageData,
        photoFetchCallback: PhotoFetchCallback
    ): h_2.a_2 {
        return h_2.a_2(context)
            .c(img.imageUrl)
            .l(ImageUtilConfig.getInstance().cachePolicy)
            .f(ImageUtilConfig.getInstance().memoryCachePolicy)
            .m(ImageUtilConfig.getInstance().diskCachePolicy)
            .j(img.imageUrl)
            .e(img.imageUrl)
            .i(object : h_2.b_2 {
                // The result's c() is stored as the trace of the single shared PHOTO_FETCH_FAILED
                // entry before onError, so a later failure replaces an earlier one's trace.
                override fun c(request: h_2, result: o2.e_2) {
                    super.c(request, result)
                    ImageErrorCodes.PHOTO_FETCH_FAILED.setTrace(result.c())
                    photoFetchCallback.onError(ImageErrorCodes.PHOTO_FETCH_FAILED)
                }
            })
            .t(object : q2.a_2 {
                override fun b(result: Drawable) {
                    // Requires the result to be a BitmapDrawable; its bitmap is what onSuccess
                    // receives.
                    photoFetchCallback.onSuccess((result as BitmapDrawable).bitmap, false)
                }
            })
    }

    /**
     * Both branches chain the same calls, with cacheName instead of the URL for j and e. Only a
     * non-null transformation adds the v call, and forceFetch is passed to onSuccess as
     * isProfileChanged.
     */
    private fun buildCachedRequest(
        context: Context, img: ImageData,
        photoFetchCallback: PhotoFetchCallback,
        cacheName: String,
        transformation: b_2?,
        forceFetch: Boolean
    ): h_2.a_2 {
        return if (transformation != null) {
            h_2.a_2(context).c(img.imageUrl)
                .v(transformation)
                .l(ImageUtilConfig.getInstance().cachePolicy)
                .f(ImageUtilConfig.getInstance().memoryCachePolicy)
                .m(ImageUtilConfig.getInstance().diskCachePolicy)
                .j(cacheName)
                .e(cacheName)
                .i(object : h_2.b_2 {
                    override fun c(request: h_2, result: o2.e_2) {
                        super.c(request, result)
                        ImageErrorCodes.PHOTO_FETCH_FAILED.setTrace(result.c())
                        photoFetchCallback.onError(ImageErrorCodes.PHOTO_FETCH_FAILED)
                    }
                })
                .t(object : q2.a_2 {
                    override fun b(result: Drawable) {
                        photoFetchCallback.onSuccess((result as BitmapDrawable).bitmap, forceFetch)
                    }
                })
        } else {
            h_2.a_2(context).c(img.imageUrl)
                .l(ImageUtilConfig.getInstance().cachePolicy)
                .f(ImageUtilConfig.getInstance().memoryCachePolicy)
                .m(ImageUtilConfig.getInstance().diskCachePolicy)
                .j(cacheName)
                .e(cacheName)
                .i(object : h_2.b_2 {
                    override fun c(request: h_2, result: o2.e_2) {
                        super.c(request, result)
                        ImageErrorCodes.PHOTO_FETCH_FAILED.setTrace(result.c())
                        photoFetchCallback.onError(ImageErrorCodes.PHOTO_FETCH_FAILED)
                    }
                })
                .t(object : q2.a_2 {
                    override fun b(result: Drawable) {
                        photoFetchCallback.onSuccess((result as BitmapDrawable).bitmap, forceFetch)
                    }
                })
        }
    }

    /**
     * A null transformation gives a request without the v call; headers are added after the
     * listeners, on the same returned object.
     */
    private fun buildRequestWithHeaders(
        context: Context,
        img: ImageData,
        header: HashMap<String, String>,
        photoFetchCallback: PhotoFetchCallback,
        cacheName: String,
        transformation: b_2?,
        forceFetch: Boolean
    ): h_2.a_2 {
        val imageBuilder =
            buildCachedRequest(context, img, photoFetchCallback, cacheName, transformation, forceFetch)
        return addHeaders(header, imageBuilder)
    }

    /**
     * The non-null transformation sends buildCachedRequest down its first branch.
     */
    private fun buildRequestWithTransformation(
        context: Context, img: ImageData, header: HashMap<String, String>,
        transformation: b_2, photoFetchCallback: PhotoFetchCallback, cacheName: String, forceFetch: Boolean
    ): h_2.a_2 {
        val imageRequest =
            buildRequestWithHeaders(context, img, header, photoFetchCallback, cacheName, transformation, forceFetch)
        // The transformation is applied again on the already configured builder
        imageRequest.v(transformation)
        return imageRequest
    }

    private fun addHeaders(
        header: HashMap<String, String>,
        imageBuilder: h_2.a_2
    ): h_2.a_2 {
        // Each entry becomes one a(key, value) call on the same object, which is returned for
        // chaining; an empty map leaves it unchanged.
        for ((key, value) in header) {
            imageBuilder.a(key, value)
        }
        return imageBuilder
    }

    private fun enqueueRequest(context: Context, imageRequest: h_2.a_2) {
        // A new object is built for every request and passed to a_2.c. This is the only place b()
        // is called on the request, so all configuration must be done before enqueueRequest runs.
        val imageLoader = e_2.a_2(context).c(false).b()
        a_2.c(imageLoader)
        imageLoader.c(imageRequest.b())
    }

    fun clearCache(context: Context) {
        val imageLoader = a_2.a(context)
        // Each clear sits in its own try, so an exception from d() does not stop a() from being
        // cleared.
        try {
            imageLoader.d()?.clear()
        } catch (e: Exception) {
        }
        try {
            imageLoader.a()?.clear()
        } catch (e: Exception) {
        }
    }

    // Drops the entry from both caches; failures are ignored
    fun removeImage(context: Context, urlWithZuid: String) {
        val imageLoader = a_2.a(context)
        try {
            // a() takes the raw string, while d().c needs it wrapped in c_2.b_2.
            imageLoader.a()?.remove(urlWithZuid)
        } catch (e: Exception) {
        }
        try {
            imageLoader.d()?.c(c_2.b_2(urlWithZuid))
        } catch (_: Exception) {
        }
    }

    /**
     * No headers, no transformation, and isProfileChanged is always false.
     */
    fun loadImage(context: Context, img: ImageData, photoFetchCallback: PhotoFetchCallback) {
        val imageRequest = getImageRequestBuilder(context, img, photoFetchCallback)
        enqueueRequest(context, imageRequest)
    }

    fun loadImageWithHeaders(
        context: Context,
        img: ImageData,
        header: HashMap<String, String>,
        photoFetchCallback: PhotoFetchCallback,
        cacheName: String,
        forceFetch: Boolean
    ) {
        // A null transformation selects the second branch of buildCachedRequest.
        val imageRequest =
            buildRequestWithHeaders(context, img, header, photoFetchCallback, cacheName, null, forceFetch)
        enqueueRequest(context, imageRequest)
    }

    /**
     * Same as loadImageWithHeaders, except that trans must be non-null.
     */
    fun loadImageWithTransformation(
        context: Context,
        img: ImageData,
        header: HashMap<String, String>,
        trans: b_2,
        photoFetchCallback: PhotoFetchCallback,
        cacheName: String,
        forceFetch: Boolean
    ) {
        val imageRequest =
            buildRequestWithTransformation(
                context,
                img,
                header,
                trans,
                photoFetchCallback,
                cacheName,
                forceFetch
            )
        enqueueRequest(context, imageRequest)
    }

    /**
     * Within this class onError only receives PHOTO_FETCH_FAILED, and isProfileChanged carries
     * either forceFetch or false.
     */
    interface PhotoFetchCallback {
        fun onSuccess(bitmap: Bitmap, isProfileChanged: Boolean)
        fun onError(error: ImageErrorCodes?)
    }
}
