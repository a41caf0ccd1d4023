/*
 * Wraps an owner-producing function in a class, calling it anew on every invoke without caching
 * the result.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.presentation

import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
