/*
 * Fetches a user's image through the view model in a coroutine on the fragment's view lifecycle
 * scope, which cancels it when the view is destroyed.
 */
package com.zoho.crm.forecasts.presentation.fragments

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Handler for user image request
 */
class UserImageRequester(private val fragment: ForecastDetailFragment) : (Long) -> Unit {
    override fun invoke(userId: Long) {
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            fragment.viewModel.getUserImage(userId)
        }
    }
}
