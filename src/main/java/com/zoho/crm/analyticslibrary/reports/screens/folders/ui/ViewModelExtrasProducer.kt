/*
 * Supplies the CreationExtras used to build a view model. An explicit extras producer always wins,
 * and the lazy owner is resolved only when none was given. That owner's default extras are used if
 * it offers a default factory; otherwise CreationExtras.Empty is returned.
 */
package com.zoho.crm.analyticslibrary.reports.screens.folders.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: run {
            val owner = ownerDelegate.value
            if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        }
    }
}
