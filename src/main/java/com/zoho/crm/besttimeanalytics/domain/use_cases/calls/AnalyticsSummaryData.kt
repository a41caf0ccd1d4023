/*
 * Holds call activity summaries grouped into seven lists by call kind.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

/**
 * Converted, cold and follow-up calls each get a separate lead list and contact list, while
 * outgoingCalls has no such split. As a data class it compares and copies by all seven lists.
 */
internal data class AnalyticsSummaryData(val leadConvertedCalls: List<com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>, val contactConvertedCalls: List<com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>,
                                        val coldCallsLeads: List<com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>, val coldCallsContacts: List<com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>,
                                        val followupCallsLeads: List<com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>, val followupCallsContacts: List<com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>,
                                        val outgoingCalls: List<com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>)
