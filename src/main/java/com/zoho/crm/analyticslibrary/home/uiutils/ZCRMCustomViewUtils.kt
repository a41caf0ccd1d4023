/*
 * Maps task view names both ways between fixed English API names and the app's localized string
 * resources, so a view can be shown in the user's language and sent back under its API name. Input
 * that matches no entry is returned unchanged.
 */
package com.zoho.crm.analyticslibrary.home.uiutils

import android.content.Context
import com.zoho.crm.analyticslibrary.R

object ZCRMCustomViewUtils {

    /**
     * A branch is taken when the localized label contains currentTask, so a partial name can match
     * several labels and the first one listed wins.
     */
    fun getTaskApiName(currentTask: String, context: Context): String {

        // Labels are read through the given context on each call, so the match follows that
        // context's current locale.
        return when {
                context.getString(R.string.my_today_tasks).contains(currentTask) -> "My Todays Tasks"
                context.getString(R.string.my_today_overdue_tasks).contains(currentTask) -> "My Today+Overdue Tasks"
                context.getString(R.string.my_next_7days_overdue_tasks).contains(currentTask) -> "My Next7days+Overdue Tasks"
                context.getString(R.string.my_tasks).contains(currentTask) -> "My Tasks"
                context.getString(R.string.my_open_tasks).contains(currentTask) -> "My Open Tasks"
                context.getString(R.string.my_closed_tasks).contains(currentTask) -> "My Closed Tasks"
                context.getString(R.string.my_tomorrow_tasks).contains(currentTask) -> "My Tomorrow's Tasks"
                context.getString(R.string.my_overdue_tasks).contains(currentTask) -> "My Overdue Tasks"
                else -> currentTask
            }
    }


    /**
     * Inverse of getTaskApiName with the same substring rule, tested against the English literals:
     * "Tasks" is contained in "My Todays Tasks" and returns the my_today_tasks label, while a full
     * name such as "My Open Tasks" matches only its own line.
     */
    fun getTaskDisplayName(currentTask: String, context: Context): String {
        return when {
                "My Todays Tasks".contains(currentTask) -> context.getString(R.string.my_today_tasks)
                "My Today+Overdue Tasks".contains(currentTask) -> context.getString(R.string.my_today_overdue_tasks)
                "My Next7days+Overdue Tasks".contains(currentTask) -> context.getString(R.string.my_next_7days_overdue_tasks)
                "My Tasks".contains(currentTask) -> context.getString(R.string.my_tasks)
                "My Open Tasks".contains(currentTask) -> context.getString(R.string.my_open_tasks)
                "My Closed Tasks".contains(currentTask) -> context.getString(R.string.my_closed_tasks)
                "My Tomorrow's Tasks".contains(currentTask) -> context.getString(R.string.my_tomorrow_tasks)
                "My Overdue Tasks".contains(currentTask) -> context.getString(R.string.my_overdue_tasks)
                else -> currentTask
            }
    }
}
