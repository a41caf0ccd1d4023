package com.zoho.apptics.ui

import androidx.constraintlayout.widget.Group
import com.zoho.crm.analyticsstudio.R

/**
 * Looks up the group inside the widget's view.
 */
internal class GroupFinder(private val widget: AppticsWidget) : () -> Group {

    /**
     * Searches the widget view again on every call; nothing is cached.
     */
    override fun invoke(): Group {
        val root = widget.getWidgetViewOf()
        return root.findViewById<Group>(R.id.apptics_group)!!
    }
}
