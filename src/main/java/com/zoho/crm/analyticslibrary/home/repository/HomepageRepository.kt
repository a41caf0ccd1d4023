package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal val mSDKUtils = ZCRMSDKUtil

/**
 * Shared by all callers; work launched here runs on the IO dispatcher's thread pool.
 */
internal val mIOScope = CoroutineScope(Dispatchers.IO)
