/*
 * Turns the SDK's callback-style custom view fetch into a suspending result by resuming the held
 * continuation. On success it may first apply a sort change on mIOScope and then resume, while on
 * failure it resumes with the exception and logs it.
 */
package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.launch

/**
 * Every path below resumes the continuation exactly once, and a Kotlin continuation that is
 * resumed twice throws.
 */
internal class GetCustomViewCallback(
    private val sortOrder: CommonUtil.SortOrder?,
    private val continuation: Continuation<ZCRMCustomView>,
    private val sortColumnApiName: String?
) :
    DataCallback<APIResponse, ZCRMCustomView> {
    //    Response for get custom view api call
    override fun completed(response: APIResponse, zcrmentity: ZCRMCustomView) {
        // The sort is applied only when both sortOrder and sortColumnApiName are non-null. If
        // either is null, the elvis branches resume at once with the view as it was received.
        sortOrder?.let {
            sortColumnApiName?.let {
                // Apply the requested sort before handing the custom view back
                mIOScope.launch {
                    try {
                        // A false result is turned into an exception, so on this path the caller
                        // never gets back a view whose sort change failed.
                        if (HomepageRepository.changeCustomViewSortOrder(
                                sortOrder,
                                sortColumnApiName,
                                zcrmentity
                            )
                        ) {
                            continuation.resume(zcrmentity)
                        } else {
                            continuation.resumeWithException(ZCRMException("SOMETHING_WENT_WRONG", "Sort order change failed"))
                        }
                    } catch (zcrmException: ZCRMException) {
                        continuation.resumeWithException(zcrmException)
                    } catch (exception: Exception) {
                        // Other exceptions are wrapped in a ZCRMException, so the suspended caller
                        // only has to handle that one type.
                        continuation.resumeWithException(ZCRMException("SOMETHING_WENT_WRONG", exception))
                    }
                }
            } ?: continuation.resume(zcrmentity)
        } ?: continuation.resume(zcrmentity)
        // This runs right after the sort coroutine is launched, so the success log can come before
        // the sort outcome and still appears if the sort later fails.
        AnalyticsLogger.logSuccessOf("getCustomView")
    }

    override fun failed(exception: ZCRMException) {
        continuation.resumeWithException(exception)
        AnalyticsLogger.logFailureOf(exception)
    }
}
