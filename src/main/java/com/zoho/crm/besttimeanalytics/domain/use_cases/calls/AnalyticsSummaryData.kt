package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

/**
 * File-private holder that splits call activity summaries into a lead list and a contact list for
 * each call kind, plus outgoing calls. The fields are mutable ArrayLists, so equals and hashCode
 * follow their current contents.
 */
internal data class AnalyticsSummaryData(val leadConvertedCalls: ArrayList<com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>, val contactConvertedCalls: ArrayList<com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>,
                                        val coldCallsLeads: ArrayList<com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>, val coldCallsContacts: ArrayList<com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>,
                                        val followupCallsLeads: ArrayList<com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>, val followupCallsContacts: ArrayList<com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>,
                                        val outgoingCalls: ArrayList<com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>)
