/*
 * Stores the company image as bytes on the view model, reading the response stream only when no
 * image is stored yet.
 */
package com.zoho.crm.analyticslibrary.home

import java.io.InputStream

internal suspend fun HomeFragment.loadOrgImage(companyImageResponse: Response<InputStream?>) {
    mViewModel.apply {
        orgImage = orgImage
            ?: (companyImageResponse as Response.Success<InputStream?>).data?.let { convertInputStreamToByteArray(it) }
    }
}
