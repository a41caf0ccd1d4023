/*
 * Calls the wrapped producer and casts its result, so a value that is not a ViewModelStoreOwner
 * throws ClassCastException.
 */
package com.zoho.crm.forecasts.presentation.fragments

import androidx.lifecycle.ViewModelStoreOwner


class ViewModelStoreOwnerProducer(private val ownerProducer: Function0<out Any>) : Function0<ViewModelStoreOwner> {

    override fun invoke() = ownerProducer.invoke() as ViewModelStoreOwner
}
