/*
 * Holds process-wide mutable last-click and last-back-press times, plus a fixed 500 minimum click
 * interval.
 */
package com.zoho.crm.analyticsstudio.data

class CommonDataInteractor {

    companion object {
        var mLastClickTime: Long = 0
        var mLastBackPressedTime: Long = -1
        const val minimumClickInterval: Long = 500
    }

}
