package com.zoho.crm.analyticslibrary.uiComponents.toolbar

import android.graphics.Typeface
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMAnalyticsToolBar

/**
 * Sets the typeface of the toolbar's title: the analytics toolbar's own title view, or for a plain
 * toolbar the text view that shows its title.
 */
fun Toolbar.setTitleTypeface(typeface: Typeface?) {
    if (this is ZCRMAnalyticsToolBar) {
        typeface?.let { setTitleTypeFace(it) }
        return
    }
    children.filterIsInstance<TextView>().firstOrNull { it.text == title }?.typeface = typeface
}
