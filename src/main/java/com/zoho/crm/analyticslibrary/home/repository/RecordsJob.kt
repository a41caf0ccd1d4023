package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.exception.ZCRMException

import kotlin.jvm.internal.Ref

/**
 * Job [Coroutine suspension function].
 * Fetches the records of the provided module.
 *
 * @param zcrmRecordDetails An [Ref.ObjectRef] object to store the fetched records.
 * @param moduleApiName The api name of the module to fetch the records.
 * @param resourceId Unique id of the CustomView of particular module.
 * @param zcrmException An [Ref.ObjectRef] object to store the exception when any error occurs.
 * @param nextPageToken Information of page from which next fetching should proceed.
 */
internal suspend fun recordsJob(
    zcrmRecordDetails: Ref.ObjectRef<Any?>,
    moduleApiName: String,
    resourceId: Long,
    zcrmException: Ref.ObjectRef<ZCRMException?>,
    nextPageToken: String?
) {
    // The outcome goes back through the two refs, not a return value. Only ZCRMException is caught
    // here, so any other exception still reaches the caller.
    try {
        zcrmRecordDetails.element = HomepageRepository
            .getRecordsWithInfo(
                moduleApiName,
                resourceId,
                ZCRMQuery.Companion
                    .GetRecordParams().also {
                        // With a null token no page token is set and the params stay at their
                        // defaults.
                        nextPageToken?.let { pageToken -> it.pageToken = pageToken }
                    }
            )
    } catch (exception: ZCRMException) {
        // On failure zcrmRecordDetails is not written and keeps whatever it held before.
        zcrmException.element = exception
    }
}
