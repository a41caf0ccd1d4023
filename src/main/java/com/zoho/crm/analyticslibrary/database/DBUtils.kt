/*
 * Maps each dashboard filter to the name of the boolean column that marks membership in that
 * filter's list; any filter without a mapping raises IllegalArgumentException.
 */
package com.zoho.crm.analyticslibrary.database

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.CommonUtil.DashboardFilter.*

object DBUtils {

    fun getColumnName(filter: CommonUtil.DashboardFilter): String {
        return when (filter) {
            PUBLIC -> "isInPublic"
            PRIVATE -> "isInPrivate"
            SHARED -> "isInSharedWithMe"
            MINE -> "isInCreatedByMe"
            FAVOURITES -> "isInFavourite"
            EVERYTHING -> "isInAll"
            else -> throw IllegalArgumentException("The support to this filter is not yet given")
        }
    }
}
