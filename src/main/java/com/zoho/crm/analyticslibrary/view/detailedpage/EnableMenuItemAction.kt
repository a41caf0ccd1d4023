/*
 * A no-argument callback that sets the given menu item back to enabled when invoked.
 */
package com.zoho.crm.analyticslibrary.view.detailedpage

import android.view.MenuItem

class EnableMenuItemAction(private val menuItem: MenuItem) : () -> Unit {
    override fun invoke() {
        menuItem.isEnabled = true
    }
}
