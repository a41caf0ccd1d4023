/*
 * Supplies the ViewModelStore of a lazily resolved owner; the first call reads the Lazy value,
 * which resolves the owner.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ReportMetaFragmentViewModelsDefault2(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }

}
