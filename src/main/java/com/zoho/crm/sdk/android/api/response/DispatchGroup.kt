/*
 * Counts pending tasks with enter and leave. The notify callback runs under the lock whenever the
 * count is zero or below at a leave or notify call.
 */
package com.zoho.crm.sdk.android.api.response

open class DispatchGroup {

    private var count : Int = 0

    private var runnable : (() -> Unit)? = null

    private fun join() {
        if (count <= 0) {
            runnable?.invoke()
        }
    }

    @Synchronized
    fun enter() {
        count++
    }

    @Synchronized
    fun leave() {
        count--
        join()
    }

    @Synchronized
    fun notify(r : () -> Unit) {
        runnable = r
        join()
    }
}
