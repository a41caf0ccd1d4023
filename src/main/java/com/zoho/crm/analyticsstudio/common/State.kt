/*
 * Lists the phases a data request can report: success, failure, fetching, or none.
 */
package com.zoho.crm.analyticsstudio.common

enum class State {
    SUCCESS,
    FAILED,
    FETCHING,
    NO_STATE
}
