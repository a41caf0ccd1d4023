/*
 * Asks the SDK for the cached homepages and lets HomepagesCallback resume the caller's
 * continuation with the result.
 */
package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.sdk.android.crud.ZCRMHomepage
import com.zoho.crm.sdk.android.setup.sdkUtil.getHomePages
import kotlin.coroutines.Continuation

internal class HomepagesFetch(private val continuation: Continuation<ResponseState<List<ZCRMHomepage>>> ) {

    fun run(){
        mSDKUtils.getHomePages(HomepagesCallback(continuation))
    }

}
