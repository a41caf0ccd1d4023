/*
 * Calls the wrapped producer on every invocation and returns the ViewModelStoreOwner it yields,
 * with nothing cached here.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.ui

import androidx.lifecycle.ViewModelStoreOwner

class ReportMetaFragmentViewModelsDefault1(private val ownerProducer: () -> ViewModelStoreOwner):
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }

}
