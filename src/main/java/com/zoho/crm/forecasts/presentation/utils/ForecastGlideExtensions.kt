/*
 * Caches two Glide request options, each built on first use: both center-crop and round the
 * corners by 36 dp, and the star-performer set also runs the StarPerformer transformation last.
 */
package com.zoho.crm.forecasts.presentation.utils

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import com.zoho.crm.analytics.utils.presentation.dp

object ForecastGlideExtensions {

    private val requestOptions by lazy {
        RequestOptions()
            .transforms(CenterCrop(), RoundedCorners(36.dp))
    }

    private val starPerformerRequestOptions by lazy {
        RequestOptions().transforms(CenterCrop(), RoundedCorners(36.dp), StarPerformer())
    }

    /**
     * Both results are shared instances, so callers must not mutate them.
     */
    fun getRequestOptions(isStarPerformer: Boolean): RequestOptions =
        if (isStarPerformer) starPerformerRequestOptions!! else requestOptions!!
}
