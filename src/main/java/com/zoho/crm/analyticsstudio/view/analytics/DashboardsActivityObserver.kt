/*
 * Adapts a lambda to a lifecycle Observer, with equality and hash delegated to the lambda, so two
 * wrappers of one lambda compare equal.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import androidx.lifecycle.Observer

internal class DashboardsActivityObserver<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        return other is DashboardsActivityObserver<*> && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

}
