package com.zoho.crm.analyticslibrary.view.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorDialog
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorLayout
import com.zoho.crm.analyticslibrary.theme.ZPageTheme
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState

/**
 * Interface class to get inflatable reference of the view binding and define some common method for all activities and fragments.
 */
interface ZCRMAnalyticsBaseInterface<VIEW_MODEL: ZCRMAnalyticsBaseViewModel, VIEW_BINDING: ViewBinding>{

    /**
     * VIEW_BINDING instance to inflate and access the views inside the fragment or activity
     */
    val binding: VIEW_BINDING

    /**
     * Declared as a settable property, separate from getViewModel(), which supplies the instance.
     */
    var mViewModel: VIEW_MODEL

    var zPageTheme: ZPageTheme

    val analyticsActivity: ZCRMAnalyticsActivity

    /**
     * Provided by the implementing activity or fragment
     * */
    fun getViewModel(): VIEW_MODEL

    /**
     * Both arguments are optional, so activities can call this without a container;
     * implementations may ignore them.
     */
    fun getViewBinding(inflater: LayoutInflater? = null, container: ViewGroup? = null): VIEW_BINDING

    fun resolveAttributes()

    /**
     * isDataAvailable defaults to false when callers omit it.
     */
    fun handleError(errorState: ErrorState, isDataAvailable: Boolean = false)

    fun handleDefaultError(errorState: ErrorState)

    fun handleToastError(message: String, errorState: ErrorState)

    fun handleAlertError(alertDialog: ZCRMAnalyticsErrorDialog, errorState: ErrorState)

    fun handleLayoutError(errorView: ZCRMAnalyticsErrorLayout, errorState: ErrorState)

    /**
     * The default body is empty, so passive errors are ignored unless an implementer overrides
     * this.
     */
    fun handlePassiveError(errorState: ErrorState) {

    }

    fun renderUI()
}
