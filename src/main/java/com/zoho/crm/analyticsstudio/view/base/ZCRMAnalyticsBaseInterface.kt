/*
 * Declares the contract the base fragment fulfils: subclasses supply the view binding and view
 * model, plus hooks for rendering and errors.
 */
package com.zoho.crm.analyticsstudio.view.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.zoho.crm.analyticsstudio.common.ErrorState

interface ZCRMAnalyticsBaseInterface<VIEW_MODEL : ZCRMAnalyticsBaseViewModel, VIEW_BINDING : ViewBinding> {
    var mViewModel: VIEW_MODEL

    /**
     * A null return makes the fragment's binding getter throw.
     */
    fun getViewBinding(
        inflater: LayoutInflater? = null,
        container: ViewGroup? = null
    ): VIEW_BINDING?

    fun getViewModel(): VIEW_MODEL
    fun handleError(errorState: ErrorState)
    fun renderUI()
    val binding: VIEW_BINDING
}
