/*
 * Supplies the view model store owner by calling the wrapped producer on every invocation, with no
 * caching.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import androidx.lifecycle.ViewModelStoreOwner

class ReportDetailedPageOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner):
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
