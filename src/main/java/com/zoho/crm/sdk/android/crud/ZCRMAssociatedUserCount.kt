package com.zoho.crm.sdk.android.crud

import android.os.Parcelable
import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.setup.users.ZCRMProfileDelegate
import com.zoho.crm.sdk.android.setup.users.ZCRMRoleDelegate
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import kotlinx.parcelize.Parcelize

/**
 * This class handles the details or records of a ZCRM associated user count.
 */
sealed class ZCRMAssociatedUserCount private constructor(
    open val count: Int
) : ZCRMEntity(), Parcelable {
    enum class GroupBy(internal val value: String) {
        PROFILE("profile"),
        ROLE("role"),
        /**
         * This value is mixed case, unlike the others, and is stored exactly as written.
         */
        REPORTING_TO("Reporting_To"),
        TERRITORY("territory");
    }

    /**
     * This data class handles the user count when grouped by profile.
     *
     * @property[count] Number of Users associated with the given profile
     * @property[profile] ZCRMProfileDelegate associated with given groupBy comparison
     */
    @Parcelize
    data class ByProfile(override val count: Int, val profile: ZCRMProfileDelegate) : ZCRMAssociatedUserCount(count)

    /**
     * This data class handles the user count when grouped by role.
     *
     * @property[count] Number of Users associated with the given role
     * @property[role] ZCRMRoleDelegate associated with given groupBy comparison
     */
    @Parcelize
    data class ByRole(override val count: Int, val role: ZCRMRoleDelegate) : ZCRMAssociatedUserCount(count)

    /**
     * This data class handles the user count when grouped by reportingUser.
     *
     * @property[count] Number of Users associated with the given reporting user. If the ZCRMUserDelegate property
     * is kept null, then the count of users reporting to no one will be given.
     * @property[reportingUser] ZCRMUserDelegate associated with given groupBy comparison
     */
    @Parcelize
    data class ByReportingUser(override val count: Int, val reportingUser: ZCRMUserDelegate?) : ZCRMAssociatedUserCount(count)

    /**
     * This data class handles the user count when grouped by territory.
     *
     * @property[count] Number of Users associated with the given territory. If the ZCRMTerritoryDelegate property
     * is kept null, then the count of users of no one will be given.
     * @property[territory] ZCRMTerritoryDelegate associated with given groupBy comparison
     */
    @Parcelize
    data class ByTerritory(override val count: Int, val territory: ZCRMTerritoryDelegate?) : ZCRMAssociatedUserCount(count)
}
