/*
 * Declares suspend calls for organisation data (company info, roles, modules and territories),
 * four of which take a flag that chooses cached or server data.
 */
package com.zoho.crm.forecasts.data.org_repository

import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.crud.ZCRMQuery.Companion.ZCRMCriteria
import com.zoho.crm.sdk.android.crud.ZCRMTerritory
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import com.zoho.crm.sdk.android.setup.users.ZCRMRole

interface OrgRepository {

    suspend fun getCurrentOrganisation(fromCache: Boolean): ZCRMCompanyInfo

    /**
     * Defaults given here also apply to implementations, since overrides cannot redeclare them.
     */
    suspend fun getRoles(companyInfo: ZCRMCompanyInfo, ids: List<Long> = emptyList()): List<ZCRMRole>

    suspend fun getModules(fromCache: Boolean): List<ZCRMModule>

    suspend fun getTerritories(fromCache: Boolean, filters: ZCRMCriteria? = null): List<ZCRMTerritory>

    suspend fun getTerritory(fromCache: Boolean, id: Long): ZCRMTerritory
}
