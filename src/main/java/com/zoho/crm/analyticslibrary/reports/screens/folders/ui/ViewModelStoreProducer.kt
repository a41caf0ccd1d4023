/*
 * Returns the view model store of the lazily resolved owner; the first invoke triggers that
 * owner's initialisation.
 */
package com.zoho.crm.analyticslibrary.reports.screens.folders.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        val owner = ownerDelegate.value
        return owner.viewModelStore
    }
}
