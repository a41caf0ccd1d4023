/*
 * Lists the three phases a Response can report: success, failure, or still fetching.
 */
package com.zoho.crm.analyticslibrary.view.dashboardsPage

enum class State {
    SUCCESS,
    FAILED,
    FETCHING
}
