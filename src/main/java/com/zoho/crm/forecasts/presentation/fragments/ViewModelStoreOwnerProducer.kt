package com.zoho.crm.forecasts.presentation.fragments

import androidx.lifecycle.ViewModelStoreOwner

private typealias PropertyUnSelectCallback = Function0<ViewModelStoreOwner>

class ViewModelStoreOwnerProducer(private val ownerProducer: Function0<out Any>) : PropertyUnSelectCallback {

    // This cast is unchecked, so the producer's result must implement ViewModelStoreOwner or it
    // throws.
    override fun invoke() = ownerProducer.invoke() as ViewModelStoreOwner
}
