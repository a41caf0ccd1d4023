/*
 * Pairs a filterable field with the criteria chosen for it, which is null while nothing is
 * selected.
 */
package com.zoho.crm.analyticslibrary.view.detailedpage

import com.zoho.crm.analyticslibrary.model.newCriteria.CRMAnalyticsQuery
import com.zoho.crm.analyticslibrary.model.newCriteria.Field

data class FilterField(val field: Field,
                                val selectedQuery: CRMAnalyticsQuery.Criteria? = null)
