/*
 * Holds voice-of-customer dashboard settings on top of the base component meta, and loads the
 * components listed in superComponentMetas. Each public loader starts one IO coroutine that sends
 * one async request per meta and awaits them all. It then blocks the calling thread until that
 * coroutine finishes. The private suspend helpers turn the SDK's callback API into ResponseState
 * values, so a failed request comes back as data, not as a thrown exception. The two loaders
 * differ only in which SDK fetch they call, and both need superComponentMetas set before they run.
 */
package com.zoho.crm.analyticslibrary.model

import com.zoho.crm.analyticslibrary.DataCallback
import com.zoho.crm.analyticslibrary.home.repository.ResponseState
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMVOCComponent
import com.zoho.crm.sdk.android.crud.ZCRMVOCComponentMeta
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class VOCDashboardComponentMeta : BaseComponentMeta() {

    var shouldParseSeparatelyForMultiChart = false

    var basedOn = CommonUtil.Voc.BasedOn.UNHANDLED

    var grouping = CommonUtil.Voc.Grouping.UNHANDLED

    var timeRange = ""

    var dateFormat: String = "MMM dd, yyyy"

    var parentComponentName = ""

    var currentModuleName = ""

    var currentModuleSingularName = ""

    var dealModuleName = ""

    var leadModuleName = ""

    var contactModuleName = ""

    var surveyCommonQuestion: String? = null

    /**
     * When null, both public loaders report an INVALID_DATA failure instead of fetching; when set,
     * its order decides the order of the returned components.
     */
    var superComponentMetas: ArrayList<ZCRMVOCComponentMeta>? = null

    /**
     * Resumes the suspended coroutine with Success or Failed depending on which SDK callback
     * fires, so awaitAll in the caller gets a result for this meta rather than an exception.
     */
    private suspend fun getComponents(componentMeta: ZCRMVOCComponentMeta) = suspendCoroutine<ResponseState<ZCRMVOCComponent>> { continuation ->
        componentMeta.getComponent(
                object : com.zoho.crm.sdk.android.api.handler.DataCallback<APIResponse, ZCRMVOCComponent> {
                    override fun completed(response: APIResponse, zcrmentity: ZCRMVOCComponent) {
                        AnalyticsLogger.logInfo("getComponents - Success.")
                        continuation.resume(ResponseState.Success(zcrmentity))
                    }

                    override fun failed(exception: ZCRMException) {
                        AnalyticsLogger.logFailureOf("getComponents - Failed.", exception)
                        continuation.resume(ResponseState.Failed(exception))
                    }
                }
        )
    }

    /**
     * Same bridge as the suspend getComponents above, but it calls getComponentFromServer on the
     * meta.
     */
    private suspend fun getComponentsFromServer(componentMeta: ZCRMVOCComponentMeta) = suspendCoroutine<ResponseState<ZCRMVOCComponent>> { continuation ->
        componentMeta.getComponentFromServer(
                object : com.zoho.crm.sdk.android.api.handler.DataCallback<APIResponse, ZCRMVOCComponent> {
                    override fun completed(response: APIResponse, zcrmentity: ZCRMVOCComponent) {
                        AnalyticsLogger.logInfo("getComponentsFromServer - Success.")
                        continuation.resume(ResponseState.Success(zcrmentity))
                    }

                    override fun failed(exception: ZCRMException) {
                        AnalyticsLogger.logFailureOf("getComponentsFromServer - Failed.", exception)
                        continuation.resume(ResponseState.Failed(exception))
                    }
                }
        )
    }

    /**
     * The result is sorted by where each component's id sits in superComponentMetas. With meta ids
     * [7, 3, 9], id 3 maps to index 1 and comes second. An empty meta list passes the size check
     * (0 == 0) and completes with an empty list.
     */
    fun getComponents(dataCallback: DataCallback<List<ZCRMVOCComponent>>) {
        superComponentMetas?.let { componentMetaList ->
            val components = ArrayList<ZCRMVOCComponent>()

            val filterJob = CoroutineScope(Dispatchers.IO).launch {
                // Every request starts before any is awaited, and awaitAll returns results in the
                // same order as the metas.
                componentMetaList.map { componentMeta ->
                    async {
                        getComponents(componentMeta)
                    }
                }.awaitAll().run {
                    // The scan stops at the first Failed result, so onFailed runs at most once and
                    // on the IO coroutine; components then holds fewer items than there are metas.
                    for (component in this) {
                        if (component is ResponseState.Success) {
                            components.add(component.item)
                        } else if (component is ResponseState.Failed) {
                            dataCallback.onFailed(component.error)
                            break
                        }
                    }
                }
            }

            // Joining here makes sure the list is fully filled before the size check below reads
            // it.
            runBlocking {
                filterJob.join()
            }

            // The sizes match only when every result was Success; after a failure this check is
            // false, so onCompleted is skipped and onFailed is the only callback.
            if (components.size == componentMetaList.size) {
                AnalyticsLogger.logInfo("getAllComponents - Success.")
                dataCallback.onCompleted(components.sortedBy { component -> componentMetaList.map { it.id }.indexOf(component.id) })
            }
        } ?: run {
            val exception = ZCRMException("INVALID_DATA", "The super voc dashboard component is not set or null.")
            AnalyticsLogger.logFailureOf("getComponents", exception)
            dataCallback.onFailed(exception)
        }
    }

    /**
     * Follows getComponents step for step, but each request goes through getComponentsFromServer;
     * its ordering, failure and empty-list behaviour are the same.
     */
    fun getComponentsFromServer(dataCallback: DataCallback<List<ZCRMVOCComponent>>) {
        superComponentMetas?.let { componentMetaList ->
            val components = ArrayList<ZCRMVOCComponent>()

            val filterJob = CoroutineScope(Dispatchers.IO).launch {
                componentMetaList.map { componentMeta ->
                    async { getComponentsFromServer(componentMeta) }
                }.awaitAll().run {
                    // A Failed result ends the scan here too, so later successes are not
                    // collected.
                    for (component in this) {
                        if (component is ResponseState.Success) {
                            components.add(component.item)
                        } else if (component is ResponseState.Failed) {
                            dataCallback.onFailed(component.error)
                            break
                        }
                    }
                }
            }

            runBlocking {
                filterJob.join()
            }

            // A failure above leaves components short, so this success path does not run after
            // onFailed.
            if (components.size == componentMetaList.size) {
                AnalyticsLogger.logInfo("getAllComponentsFromServer - Success.")
                dataCallback.onCompleted(components.sortedBy { component -> componentMetaList.map { it.id }.indexOf(component.id) })
            }
        } ?: run {
            val exception = ZCRMException("INVALID_DATA", "The super voc dashboard component is not set or null.")
            AnalyticsLogger.logFailureOf("getComponentsFromServer", exception)
            dataCallback.onFailed(exception)
        }
    }
}
