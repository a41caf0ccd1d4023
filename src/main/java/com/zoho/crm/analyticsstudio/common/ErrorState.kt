/*
 * Holds a CRM SDK exception together with a cleared flag, which starts as false.
 */
package com.zoho.crm.analyticsstudio.common

import com.zoho.crm.sdk.android.exception.ZCRMException

data class ErrorState(var exception: ZCRMException?,
                      var isCleared: Boolean = false)
