/*
 * The failed ZCRMAResult variant, carrying the ZCRMException that ended the operation.
 */
package com.zoho.crm.analyticslibrary.client

import com.zoho.crm.sdk.android.exception.ZCRMException

class Failure<T:Any> (val exception: ZCRMException): ZCRMAResult<T>()
