/*
 * Runs fetch-and-build jobs for VOC dashboard components, with at most maxNoOfWorks of them active
 * at once and the rest waiting in a FIFO queue. addWork either starts a job or queues it.
 * initiateWork skips any component that already has a non-error chart in
 * CommonDataInteractor.vocIdsVsCharts; otherwise it launches a coroutine that fetches data through
 * VocRepository, builds a chart, caches it and reports through Callback. The caller frees a slot
 * by calling onWorkCompleted, which then starts queued jobs. reset cancels every running coroutine
 * and installs a fresh scope.
 */
package com.zoho.crm.analyticslibrary.voc.util.queue

import android.content.Context

import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.utilities.queue.QueueHandler
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.VOCChartBuilderFactory
import com.zoho.crm.analyticslibrary.voc.data.chart.model.ErrorChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.VOCChartData
import com.zoho.crm.analyticslibrary.voc.domain.repository.VocRepository
import com.zoho.crm.analyticslibrary.voc.domain.repository.state.ChartBuildException
import com.zoho.crm.sdk.android.exception.ZCRMException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Each work's param holds a VOCMergedComponentMeta as first and the fromCache flag as second.
 */
class VocComponentQueueHandler(
    private val callback: Callback
) : QueueHandler<Pair<Any, Boolean>> {


    /**
     * onApiCallCompleted fires once per successful repository fetch, before the chart is built, so
     * a build failure can follow it.
     */
    interface Callback {
        fun onSuccess(context: Context, zChart: VOCChartData, fromCache: Boolean)
        fun onFailed(context: Context, componentId: Long, exception: ZCRMException, fromCache: Boolean)
        fun onApiCallCompleted(componentId: Long, fromCache: Boolean)
    }

    /**
     * Standalone components let every exception reach initiateWork. For containers, each child's
     * failure is caught and turned into an error chart, so the container is still built.
     */
    private suspend fun fetchComponentData(
        context: Context,
        mergedComponentMeta: VOCMergedComponentMeta,
        fromCache: Boolean
    ) {
        val component = mergedComponentMeta.parentMeta
        val children = mergedComponentMeta.children
        if(children.isEmpty()) {
            val data = VocRepository.getVocComponentData(
                context, fromCache, component
            )

            callback.onApiCallCompleted(component.id, fromCache)
            VOCChartBuilderFactory.getChartDataFor(
                context,
                component,
                data,
            ).let {
                // The chart is cached before onSuccess, so listeners already see it in
                // vocIdsVsCharts.
                CommonDataInteractor.vocIdsVsCharts[component.id] = it
                callback.onSuccess(context, it, fromCache)
            }
        }
        else {
            //container API
            val childrenCharts = children.fold(ArrayList<VOCChartData>()) {
                list, child ->
                try {
                    VocRepository.getVocComponentData(
                        context,
                        fromCache,
                        child,
                    ).also {
                        callback.onApiCallCompleted(child.id, fromCache)
                    }.let {
                        VOCChartBuilderFactory.getChartDataFor(
                            context,
                            child,
                            it,
                        )
                    }.let {
                        list.add(it)
                    }
                } catch (e : Exception) {
                    AnalyticsLogger.logFailureOf(e)
                    list.add(VOCChartBuilderFactory.getErrorChart(child, e))
                }
                list
            }

            // sortedBy is stable and puts false before true, so error charts move to the end. For
            // example, children A ok, B failed, C ok give [A, C, B-error].
            VOCChartBuilderFactory.getContainer(
                component,
                childrenCharts.sortedBy { it is ErrorChartData }
            ).let {
                CommonDataInteractor.vocIdsVsCharts[component.id] = it
                callback.onSuccess(context, it, fromCache)
            }

        }
    }

    /**
     * Read on every addWork and onWorkCompleted, so a change takes effect at the next call.
     */
    override var maxNoOfWorks: Int = 5
    override val activeWorks: ArrayList<QueueHandler.Work<Pair<Any, Boolean>>> = ArrayList()
    override val queue: ArrayDeque<QueueHandler.Work<Pair<Any, Boolean>>> = ArrayDeque()
    /**
     * A var because reset replaces it; a cancelled scope cannot run new coroutines.
     */
    private var coroutineScope = CoroutineScope(Dispatchers.Default)

    private fun initiateWork(context: Context, work: QueueHandler.Work<Pair<Any, Boolean>>) {
        // work.param.first must be a VOCMergedComponentMeta, or this cast throws before anything
        // is started.
        val parentMeta = (work.param.first as VOCMergedComponentMeta).parentMeta
        val fromCache = work.param.second
        // A work whose component already has a non-error chart is dropped without taking a slot or
        // calling back. An ErrorChartData entry lets the component be fetched again.
        if(CommonDataInteractor.vocIdsVsCharts[parentMeta.id] == null ||
            CommonDataInteractor.vocIdsVsCharts[parentMeta.id] is ErrorChartData
        ) {
            activeWorks.add(work)
            coroutineScope.launch {
                try {
                    fetchComponentData(
                        context,
                        work.param.first as VOCMergedComponentMeta,
                        work.param.second
                    )
                } catch (e: Exception) {
                    // Rethrowing keeps cancellation from reset from being reported as a failure.
                    if (e is CancellationException) throw e
                    AnalyticsLogger.logFailureOf(e)
                    // An INVALID_DATA error caches no error chart and goes to onFailed unwrapped.
                    // Every other error caches an error chart and is wrapped in
                    // ChartBuildException.
                    if(e is ZCRMException && e.code == "INVALID_DATA") {
                        callback.onFailed(context, parentMeta.id, e, fromCache)
                    } else {
                        VOCChartBuilderFactory
                            .getErrorChart(
                                parentMeta,
                                e
                            )
                            .let {
                                CommonDataInteractor.vocIdsVsCharts[parentMeta.id] = it
                            }

                        callback.onFailed(
                            context,
                            parentMeta.id,
                            ChartBuildException(e),
                            fromCache
                        )
                    }
                }
            }
        }
    }

    /**
     * Does not look for an existing work with the same component; getWork can find one.
     */
    override fun addWork(context: Context, work: QueueHandler.Work<Pair<Any, Boolean>>) {
        if (activeWorks.size >= maxNoOfWorks) {
            queue.addLast(work)
        } else {
            initiateWork(context, work)
        }
    }

    /**
     * Searches copies of the active list first and then the queue, matching both component id and
     * fromCache. Returns null when neither holds a match.
     */
    fun getWork(componentId: Long, fromCache: Boolean) : QueueHandler.Work<Pair<Any, Boolean>>?
    {
        val active = ArrayList(activeWorks)
        val inQueue = ArrayList(queue)
        return active.find {
            (it.param.first as VOCMergedComponentMeta).parentMeta.id == componentId &&
                    (it.param.second as Boolean == fromCache)
        } ?: inQueue.find {
            (it.param.first as VOCMergedComponentMeta).parentMeta.id == componentId &&
                    (it.param.second as Boolean == fromCache)
        }
    }

    override fun isInQueue(work: QueueHandler.Work<Pair<Any, Boolean>>): Boolean {
        return super.isInQueue(work)
    }

    /**
     * Works skipped by the cache check in initiateWork never join activeWorks, so the loop keeps
     * pulling from the queue past them.
     */
    override fun onWorkCompleted(context: Context, work: QueueHandler.Work<Pair<Any, Boolean>>) {
        activeWorks.let {
            it.remove(work)
            // Takes queued works until one is started or the queue is empty.
            while (queue.isNotEmpty() && it.size < maxNoOfWorks) {
                queue.removeFirst().run {
                    initiateWork(context, this)
                }
            }
        }
    }

    override fun removeWorkIfIsInQueue(work: QueueHandler.Work<Pair<Any, Boolean>>): Boolean {
        return super.removeWorkIfIsInQueue(work)
    }

    /**
     * Cancelling the context cancels every coroutine launched so far.
     */
    override fun reset() {
        super.reset()
        coroutineScope.coroutineContext.cancel()
        coroutineScope = CoroutineScope(Dispatchers.Default)
    }
}
