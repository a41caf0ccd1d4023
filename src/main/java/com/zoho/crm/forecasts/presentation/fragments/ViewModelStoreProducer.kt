package com.zoho.crm.forecasts.presentation.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private typealias PropertyUnSelectCallback = Function0<ViewModelStore>

class ViewModelStoreProducer(private val owner: Lazy<ViewModelStoreOwner>) : PropertyUnSelectCallback {

    // The owner is resolved only on first access to owner.value, not at construction.
    override fun invoke() = owner.value.viewModelStore
}
