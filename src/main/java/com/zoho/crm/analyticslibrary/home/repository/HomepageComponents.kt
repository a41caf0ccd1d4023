package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.sdk.android.crud.ZCRMHomepage
import com.zoho.crm.sdk.android.crud.ZCRMHomepageComponent

import kotlin.coroutines.Continuation

/**
 * Fetches the Homepage components available for the user.
 *
 * @param zcrmHomepage The ZCRMHomepage instance to get the components.
 * @param continuation The Coroutine [Continuation] to get the List of [ZCRMHomepageComponent] or exception state.
 */
internal suspend fun homepageComponents(
    zcrmHomepage: ZCRMHomepage,
    continuation: Continuation<ResponseState<List<ZCRMHomepageComponent>>>
) {
    // The callback resumes the continuation. Errors arrive as ResponseState.Failed inside a
    // successful Result, not as a thrown exception.
    zcrmHomepage.getComponents(HomepageComponentsCallback(continuation))
}
