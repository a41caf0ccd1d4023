/*
 * Adapts a plain function to a LiveData Observer and passes each changed value to it. Equality and
 * hash follow the wrapped function, so two wrappers of one lambda are equal when an observer is
 * looked up by equals.
 */
package com.zoho.crm.analyticslibrary.view.componentListPage

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ComponentsListFragmentObserver(private val function: (Any?) -> Unit): Observer<Any?>, FunctionAdapter {
    override val functionDelegate: Function<*>
        get() = function

    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
