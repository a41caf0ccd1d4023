/*
 * Listener called once per request with the fetched photo, or a default bitmap when none is found.
 */
package com.zoho.crm.analyticsstudio.repo.database.photoProvider

import android.graphics.Bitmap

interface PhotoCallBack {
    fun onPhotoReceived(drawable: Bitmap)
}
