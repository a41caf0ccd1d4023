/*
 * Returns the view model store of the lazily resolved owner; the first call resolves the owner,
 * later calls reuse it.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ReportDetailedPageViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>):
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
