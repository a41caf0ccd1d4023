/*
 * Builds one month-and-day label per notification detail, in order, for the chart's x categories;
 * an unparseable date gives "NO_DATE" and null details give an empty list.
 */
package com.zoho.crm.analyticsstudio.zia.activity

import com.zoho.crm.analyticsstudio.zia.commons.getCalendarFromISO
import com.zoho.crm.analyticsstudio.zia.commons.getMonthAndDay
import com.zoho.crm.sdk.android.crud.ZCRMZiaNotification

internal fun ZCRMZiaNotification.getXCategories(): ArrayList<String> {
    return ArrayList<String>().also { categories ->
        details?.forEach { detail ->
            val value = detail.date.getCalendarFromISO()?.getMonthAndDay() ?: "NO_DATE"
            categories.add(value)
        }
    }
}
