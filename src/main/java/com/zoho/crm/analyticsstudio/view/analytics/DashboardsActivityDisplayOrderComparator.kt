/*
 * Sorts ModuleInfo entries in ascending displayOrder, so orders 3 and 1 sort as 1, then 3.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import com.zoho.crm.analyticsstudio.repo.room.ModuleInfo

internal class DashboardsActivityDisplayOrderComparator : Comparator<ModuleInfo> {

    override fun compare(a: ModuleInfo, b: ModuleInfo): Int {
        return compareValues(a.displayOrder, b.displayOrder)
    }

}
