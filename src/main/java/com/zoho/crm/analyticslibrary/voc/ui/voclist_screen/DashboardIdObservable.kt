/*
 * Delegates the view model's dashboard id and clears its deep-link flag once an already set id is
 * replaced, so the first id assigned from null keeps the flag.
 */
package com.zoho.crm.analyticslibrary.voc.ui.voclist_screen

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class DashboardIdObservable(initialValue: Long?,private val model : VocDashboardsViewModel) : ObservableProperty<Long?>(initialValue) {

    override fun afterChange(property: KProperty<*>, oldValue: Long?, newValue: Long?) {
        if (model.isFromDeepLink && oldValue != newValue) {
            if (oldValue != null)
                model.isFromDeepLink = false
            else if (newValue == null)
                model.isFromDeepLink = false
        }
    }
}
