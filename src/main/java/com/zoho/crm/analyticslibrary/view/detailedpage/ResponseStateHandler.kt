/*
 * Reacts to a Boolean Response by its state. FETCHING shows the filter progress dialog and sets
 * isSharing. SUCCESS and FAILED dismiss the dialog if it is showing and reset isSharing. SUCCESS
 * also marks the detail page as changed, and FAILED sends uncleared errors to handleError. A null
 * response does nothing.
 */
package com.zoho.crm.analyticslibrary.view.detailedpage

import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.view.dashboardsPage.Response
import com.zoho.crm.analyticslibrary.view.dashboardsPage.State

internal class ResponseStateHandler(val component: DetailedComponent) {

    suspend operator fun invoke(it: Response<Boolean>?) {
        when (it?.state) {
            State.SUCCESS -> {
                if (component.componentFilterProgressDialog?.isShowing == true) component.componentFilterProgressDialog?.dismiss()
                component.isSharing = false
                CommonDataInteractor.DetailPage.isComponentChanged = true
            }
            State.FAILED -> {
                if (component.componentFilterProgressDialog?.isShowing == true) component.componentFilterProgressDialog?.dismiss()
                component.isSharing = false
                // A FAILED response must carry an errorState; if it is null, this line throws.
                val errorState = it.errorState!!
                if(!errorState.isCleared){
                    component.handleError(errorState)
                }
            }
            State.FETCHING -> {
                component.componentFilterProgressDialog?.show()
                component.isSharing = true
            }
            else -> {}
        }
    }
}
