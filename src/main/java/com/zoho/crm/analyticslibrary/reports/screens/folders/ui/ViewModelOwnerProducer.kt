/*
 * Adapts an owner producer to a function type, calling it anew on every invoke.
 */
package com.zoho.crm.analyticslibrary.reports.screens.folders.ui

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
