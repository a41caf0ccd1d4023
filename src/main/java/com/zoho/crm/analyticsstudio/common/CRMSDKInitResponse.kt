/*
 * Observable holder that pairs the CRM SDK init state with a nullable init error.
 */
package com.zoho.crm.analyticsstudio.common

import androidx.databinding.BaseObservable
import com.zoho.crm.analyticsstudio.controller.CRMSDKException

data class CRMSDKInitResponse(var state: State, var error: CRMSDKException?) : BaseObservable()
