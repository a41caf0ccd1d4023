/*
 * Declares a bounded work queue: waiting works sit in queue and running ones in activeWorks, with
 * maxNoOfWorks as the limit.
 */
package com.zoho.crm.analyticslibrary.utilities.queue

import android.content.Context

interface QueueHandler<T> {
    var maxNoOfWorks: Int
    val queue: ArrayDeque<Work<T>>
    val activeWorks: ArrayList<Work<T>>

    fun addWork(context: Context, work: Work<T>)

    /**
     * Checks only the running works, not the waiting queue.
     */
    fun isInQueue(work: Work<T>): Boolean {
        return activeWorks.contains(work)
    }

    /**
     * Removes only from the waiting queue, and returns whether the work was found there.
     */
    fun removeWorkIfIsInQueue(work: Work<T>): Boolean {
        return queue.remove(work)
    }

    fun onWorkCompleted(context: Context, work: Work<T>)

    fun reset() {
        activeWorks.clear()
        queue.clear()
    }

    /**
     * A plain class, so contains and remove match only the same instance.
     */
    class Work<T>(val param: T)
}
