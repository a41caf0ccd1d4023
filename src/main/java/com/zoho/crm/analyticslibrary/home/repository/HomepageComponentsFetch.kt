/*
 * Starts a server fetch of one homepage's components: it gives the SDK a
 * HomepageComponentsCallback built around the caller's continuation, and that callback resumes the
 * continuation.
 */
package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.sdk.android.crud.ZCRMHomepage
import com.zoho.crm.sdk.android.crud.ZCRMHomepageComponent
import kotlin.coroutines.Continuation

internal class HomepageComponentsFetch(private val zcrmHomepage: ZCRMHomepage,
                            private val continuation: Continuation<ResponseState<List<ZCRMHomepageComponent>>>) {


    fun run() {
        zcrmHomepage.getComponentsFromServer(HomepageComponentsCallback(continuation))
    }

}
