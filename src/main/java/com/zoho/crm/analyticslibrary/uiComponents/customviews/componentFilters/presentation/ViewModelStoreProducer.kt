/*
 * Supplies a ViewModelStore by reading it from a lazily created owner.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.presentation

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        // Reading value creates the owner on the first call; later calls reuse that same owner.
        return ownerDelegate.value.viewModelStore
    }
}
