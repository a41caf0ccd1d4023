package com.zoho.apptics.ui

import androidx.constraintlayout.widget.Group
import com.zoho.crm.analyticsstudio.R

/**
 * Resolves R.id.apptics_logsUiGroup in widgetView; run once by the widget's lazy property.
 */
internal class LogsUiGroupLookup(private val widget: AppticsWidget) : Function0<Group> {
    override fun invoke(): Group {
        return widget.widgetView.findViewById<Group>(R.id.apptics_logsUiGroup)!!
    }
}
