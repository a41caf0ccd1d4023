/*
 * Bundles company info, organization record and base currency into one value, with generated
 * equality and copy.
 */
package com.zoho.crm.analyticsstudio.view.portal

import com.zoho.crm.sdk.android.crud.ZCRMCurrency
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo

data class CompanyDetails(
    val info: ZCRMCompanyInfo, val org: ZCRMOrganization, val baseCurrency: ZCRMCurrency
)
