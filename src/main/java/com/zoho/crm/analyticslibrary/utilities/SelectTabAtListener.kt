/*
 * Defers selecting a tab to the next global layout pass, unregistering itself first so the
 * selection runs only once.
 */
package com.zoho.crm.analyticslibrary.utilities

import android.view.ViewTreeObserver
import com.google.android.material.tabs.TabLayout

class SelectTabAtListener(private val tabLayout: TabLayout?, private val tab: TabLayout.Tab?) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        tabLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        tab?.select()
    }
}
