/*
 * Adapts retryComponent to a no-argument callback, so ErrorView can trigger a retry using the
 * context and shared view model captured at construction.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import android.content.Context
import com.zoho.crm.ziaprediction.ui.SharedViewModel

/** Retries loading the component after an error. */
internal class DetailPageRetryAction(
    private val viewModel: DetailPageViewModel,
    private val context: Context,
    private val sharedViewModel: SharedViewModel
) : Function0<Unit> {
    override fun invoke() {
        viewModel.retryComponent(context, sharedViewModel)
    }
}
