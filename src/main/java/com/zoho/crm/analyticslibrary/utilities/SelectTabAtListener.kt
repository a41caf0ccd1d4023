package com.zoho.crm.analyticslibrary.utilities

import android.view.ViewTreeObserver

/**
 * Both the layout and the tab may be passed as null.
 */
class SelectTabAtListener(private val tabLayout: V3.a_2?, private val tab: V3.a_2.a_3?) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        throw NullPointerException()
    }
}
