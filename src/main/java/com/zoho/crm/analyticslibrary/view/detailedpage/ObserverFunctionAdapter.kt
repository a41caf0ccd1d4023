/*
 * Wraps a one-argument function as a LiveData Observer and passes each changed value straight to
 * it.
 */
package com.zoho.crm.analyticslibrary.view.detailedpage

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

public class ObserverFunctionAdapter(private val function: Function1<Any?, Unit>): Observer<Any?>, FunctionAdapter {

    override val functionDelegate: Function<*>
        get() {
            return function
        }

    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    /**
     * An adapter equals another when both wrap equal functions, so a fresh wrapper matches in
     * equality-based lookups, and hashCode agrees.
     */
    override fun equals(o: Any?): Boolean {
        if ((o is Observer<*>) && o is FunctionAdapter) {
            return functionDelegate == (o as FunctionAdapter).functionDelegate
        }

        return false
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

}
