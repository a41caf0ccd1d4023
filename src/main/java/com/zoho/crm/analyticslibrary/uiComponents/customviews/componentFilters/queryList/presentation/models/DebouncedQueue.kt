package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.util.LinkedList

class DebouncedQueue<T>(
    private val delayMillis: Long = 1000L,
    private val onTimeout: (T) -> Unit
) {
    private val queue = LinkedList<T>()
    private var timer: Job? = null
    /**
     * The timer and onTimeout both run on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    // Each new item restarts the timer; when it runs out, one queued item is delivered and the queue is emptied.
    fun add(item: T) {
        queue.add(item)

        timer?.cancel()
        timer = scope.launch {
            delay(delayMillis)
            // Delivers the newest item added since the last clear; later additions
            // only postpone delivery.
            queue.lastOrNull()?.let {
                onTimeout.invoke(it)
            }
            clear()
        }
    }

    fun clear() {
        timer?.cancel()
        queue.clear()
    }
}
