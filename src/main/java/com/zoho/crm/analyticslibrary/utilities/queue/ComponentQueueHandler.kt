/*
 * Loads dashboard component charts with at most maxNoOfWorks loads running at once, and queues the
 * rest. addWork starts a work straight away when a slot is free, or else appends it to the queue.
 * initiateWork launches getComponentChart in a coroutine on the default dispatcher. It passes
 * failure, success and API completion to Callback, together with the fromCache flag carried in the
 * work. The owner must call onWorkCompleted to free a slot, which then starts waiting works in
 * order.
 */
package com.zoho.crm.analyticslibrary.utilities.queue

import android.content.Context
import com.zoho.crm.analyticslibrary.ZChartCallback
import com.zoho.crm.analyticslibrary.charts.Chart
import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.analyticslibrary.controller.AnalyticsController
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.model.DashboardComponentMeta
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponentMeta
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Each work's param pairs the component to load with whether it should be loaded from cache.
 */
internal class ComponentQueueHandler(private val context: WeakReference<Context>, private val callback: Callback) : QueueHandler<Pair<ZCRMBaseComponentMeta, Boolean>> {
    override val queue = ArrayDeque<QueueHandler.Work<Pair<ZCRMBaseComponentMeta, Boolean>>>()
    override val activeWorks = arrayListOf<QueueHandler.Work<Pair<ZCRMBaseComponentMeta, Boolean>>>()
    override var maxNoOfWorks = 5
    /**
     * Replaced in reset because a scope whose context is cancelled will not run newly launched
     * coroutines.
     */
    private var coroutineScope = CoroutineScope(Dispatchers.Default)

    private fun initiateWork(context: Context, work: QueueHandler.Work<Pair<ZCRMBaseComponentMeta, Boolean>>) {
        val component = work.param.first
        val fromCache = work.param.second
        // A work is dropped without entering activeWorks when its component is not a
        // DashboardComponentMeta, or when zChartsVsId already holds its id. No callback fires for
        // a dropped work.
        if (component is DashboardComponentMeta && !CommonDataInteractor.zChartsVsId.containsKey(component.id)) {
            // Added before launching, so the slot count includes this work immediately.
            activeWorks.add(work)
            coroutineScope.launch {
                AnalyticsController.getInstance().getComponentChart(context, component, null, fromCache, object : ZChartCallback {
                    override fun onFailed(componentId: Long, exception: ZCRMException) {
                        AnalyticsLogger.logFailureOf(exception)
                        callback.onFailed(context, componentId, exception, fromCache)
                    }

                    override fun onCompleted(zcrmChart: ZCRMChart) {
                        callback.onSuccess(context, zcrmChart, fromCache)
                    }

                    override fun onAPICallCompleted(componentId: Long) {
                        callback.onApiCallCompleted(componentId, fromCache)
                    }

                })
            }
        }
    }

    /**
     * With 5 active works, a sixth is appended to the queue. With 4, it goes to initiateWork,
     * which may still drop it without taking a slot.
     */
    override fun addWork(context: Context, work: QueueHandler.Work<Pair<ZCRMBaseComponentMeta, Boolean>>) {
        if (activeWorks.size >= maxNoOfWorks) {
            queue.addLast(work)
        } else {
            initiateWork(context, work)
        }
    }

    // Looks in the running works first, then in the waiting queue
    fun getWork(componentId: Long, fromCache: Boolean): QueueHandler.Work<Pair<ZCRMBaseComponentMeta, Boolean>>? {
        // Both collections are copied first, so the search runs over a snapshot. A work matches
        // only when both the id and the fromCache flag are equal.
        val activeWorksList = activeWorks.toList()
        val queueList = queue.toList()
        val equalComponentId: (QueueHandler.Work<Pair<ZCRMBaseComponentMeta, Boolean>>) -> Boolean = {
            it.param.first.id == componentId && it.param.second == fromCache
        }
        return activeWorksList.find(equalComponentId) ?: queueList.find(equalComponentId)
    }

    override fun onWorkCompleted(context: Context, work: QueueHandler.Work<Pair<ZCRMBaseComponentMeta, Boolean>>) {
        // Removes nothing if the work is not active, but the loop below still fills any free
        // slots.
        activeWorks.remove(work)
        // Waiting works start until the free slots are filled. A dropped work is skipped and the
        // next waiting work is tried.
        while (queue.isNotEmpty() && activeWorks.size < maxNoOfWorks) {
            initiateWork(context, queue.removeFirst())
        }
    }

    override fun reset() {
        // super.reset clears both lists first. Then the coroutines launched so far are cancelled,
        // and a fresh scope is made for later works.
        super.reset()
        coroutineScope.coroutineContext.cancel()
        coroutineScope = CoroutineScope(Dispatchers.Default)
    }

    /**
     * Each method receives the fromCache flag of the work behind it, so the owner can tell a
     * cached load of a component from a non-cached one.
     */
    interface Callback {
        fun onFailed(context: Context, componentId: Long, exception: ZCRMException, fromCache: Boolean)
        fun onSuccess(context: Context, zChart: Chart, fromCache: Boolean)
        fun onApiCallCompleted(componentId: Long, fromCache: Boolean)
    }
}
