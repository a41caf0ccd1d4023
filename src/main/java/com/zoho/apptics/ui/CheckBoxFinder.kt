package com.zoho.apptics.ui

import android.widget.CheckBox
import com.zoho.crm.analyticsstudio.R

/**
 * Looks up the check box inside the widget's view.
 */
internal class CheckBoxFinder(private val widget: AppticsWidget) : () -> CheckBox {

    /**
     * Searches the widget view again on every call; nothing is cached.
     */
    override fun invoke(): CheckBox {
        val root = widget.getWidgetViewOf()
        return root.findViewById<CheckBox>(R.id.apptics_checkBox)!!
    }
}
