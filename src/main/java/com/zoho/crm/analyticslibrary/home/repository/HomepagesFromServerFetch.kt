/*
 * Asks the SDK for the homepages from the server. HomepagesFromServerCallback then resumes the
 * caller's continuation with the list and its more-records flag.
 */
package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.sdk.android.crud.ZCRMHomepage
import com.zoho.crm.sdk.android.setup.sdkUtil.getHomePagesFromServer
import kotlin.coroutines.Continuation

internal class HomepagesFromServerFetch(private val continuation: Continuation<ResponseState<List<ZCRMHomepage>>> ){

    fun run(){
        mSDKUtils.getHomePagesFromServer(HomepagesFromServerCallback(continuation))
    }

}
