/*
 * Chooses the ViewModel factory: the lazily resolved owner's default factory when that owner
 * provides one, otherwise the fragment's own default factory; the first call resolves
 * ownerDelegate.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ReportMetaFragmentViewModelsDefault4(private val fragment: Fragment, private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
