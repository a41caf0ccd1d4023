/*
 * Three-state result: Success holds data, Error holds a message, a category and optional data, and
 * Loading carries nothing.
 */
package com.zoho.crm.analyticslibrary.voc.data.state

import com.zoho.crm.analyticslibrary.voc.data.model.VocException

sealed class VocResult<out T> {

    class Success<T>(val data: T): VocResult<T>()

    class Error<T>(
        val message: String,
        val exception: VocException,
        val data : T?= null
    ): VocResult<T>()

    /**
     * Typed as VocResult<Nothing>, this single object fits any VocResult<T> because T is declared
     * out.
     */
    object Loading : VocResult<Nothing>()
}
