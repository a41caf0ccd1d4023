/*
 * Supplies the CreationExtras used to create a ViewModel, trying up to three sources in order.
 */
package com.zoho.crm.forecasts.presentation.fragments

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras


class CreationExtrasProducer(private val extrasProducer: Function0<out Any>?, private val owner: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {

    /**
     * The caller's producer wins if it is given and returns non-null, and its result is cast, so a
     * non-CreationExtras value throws. Next come the owner's default extras, then
     * CreationExtras.Empty; owner.value is resolved only after the first source yields nothing.
     */
    override fun invoke() = extrasProducer?.invoke() as CreationExtras?
        ?: (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
}
