package com.zoho.crm.analyticslibrary.database.photoProvider

import android.graphics.Bitmap

/**
 * Told of a user's photo by ZCRMUserPhotoProvider.
 */
interface PhotoCallBack {
    /**
     * Receives the cached or fetched photo, or the no-profile placeholder.
     */
    fun onPhotoReceived(drawable: Bitmap)
}
