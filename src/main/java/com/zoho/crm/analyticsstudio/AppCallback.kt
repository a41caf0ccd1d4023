/*
 * Generic callback that reports either a result of type T or a ZCRMException failure.
 */
package com.zoho.crm.analyticsstudio

import com.zoho.crm.sdk.android.exception.ZCRMException

interface AppCallback<T> {

    fun onCompleted(data : T)

    fun onFailed (exception: ZCRMException)
}
