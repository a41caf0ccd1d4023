/*
 * Supplies creation extras in priority order: the caller's explicit producer wins, then the lazily
 * resolved owner's default extras, and finally CreationExtras.Empty when the owner offers neither.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.presentation

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class ComponentFiltersBottomSheetExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
