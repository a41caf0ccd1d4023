/*
 * Chooses the ViewModelProvider.Factory from the owner's default factory when the owner provides
 * one, and otherwise from the fragment.
 */
package com.zoho.crm.forecasts.presentation.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner


class ViewModelFactoryProducer(private val fragment: Fragment, private val owner: Lazy<ViewModelStoreOwner>) : Function0<ViewModelProvider.Factory> {

    /**
     * Reading owner.value here resolves the lazy owner on the first call; an owner without
     * HasDefaultViewModelProviderFactory falls back to the fragment's factory.
     */
    override fun invoke() = (owner.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
}
