/*
 * Pairs a report with a list of fields that goes with it.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMReport

data class MetaData(
    val report: ZCRMReport,
    val fields: List<ZCRMField>
)
