/*
 * Groups the string constants the analytics data layer uses: permission names, error codes and
 * messages, module names, event keys, icon descriptions, component ids, colours and criteria
 * comparators. Each nested object acts only as a namespace for compile-time constants.
 */
package com.zoho.crm.besttimeanalytics.data

object Constants {
    /**
     * These are two distinct permission strings whose words come in a different order.
     */
    const val OLD_PERMISSION = "Crm_Implied_View_BestTime_Analytics"
    const val NEW_PERMISSION = "Crm_Implied_View_Analytics_BestTime"

    /**
     * getException compares each of these values with an SDK exception's code, so a value must
     * match that code string exactly.
     */
    object ErrorCode {
        const val NO_PERMISSION = "NO_PERMISSION"
        const val INVALID_DATA = "INVALID_DATA"
        const val ZIA_DATA_CRUNCHING = "ZIA_DATA_CRUNCHING"
        const val NO_NETWORK_AVAILABLE = "NO_NETWORK_AVAILABLE"
        /**
         * Unlike its neighbours, this code is a phrase with spaces, and getException maps it to
         * NO_NETWORK.
         */
        const val API_REQUEST_FAILED = "API Request Failed"
        const val NO_CONTENT = "NO_CONTENT"
    }

    /**
     * Human-readable message texts, kept separate from the codes above.
     */
    object ErrorMessage {
        const val NO_CONTENT = "Data is empty."
        const val INVALID_PROFILE_ID = "Profile id is null. Please check."
    }

    /**
     * Module API names, used as plain strings.
     */
    object APIName {
        const val LEADS = "Leads"
        const val CONTACTS = "Contacts"
    }

    /**
     * Key names for event parameters, where each string equals its constant name.
     */
    object EventKey {
        const val DETAIL_SCREEN_FILTER = "DETAIL_SCREEN_FILTER"
        const val CATEGORY = "CATEGORY"
        const val DURATION = "DURATION"
        const val COMPONENT_TITLE = "COMPONENT_TITLE"
    }

    object IconDescription {
        const val backIcon = "Back Icon"
        const val filterIcon = "Filter Icon"
    }

    /**
     * Component identifiers, where every value is the same text as its constant name.
     */
    object Id {
        const val BestTimeUsageCalls = "BestTimeUsageCalls"
        const val BestTimeUsageEmails = "BestTimeUsageEmails"
        const val OutgoingCalls = "OutgoingCalls"
        const val FailedCalls = "FailedCalls"
        const val CallAnswerRate = "CallAnswerRate"
        const val CallsNotAnswered = "CallsNotAnswered"
        const val OutgoingEmails = "OutgoingEmails"
        const val FailedEmails = "FailedEmails"
        const val EmailOpenRate = "EmailOpenRate"
        const val OverallFailedActivities = "OverallFailedActivities"
        const val BestTimeFollowersMostUsed = "BestTimeFollowersMostUsed"
        const val BestTimeFollowersLeastUsed = "BestTimeFollowersLeastUsed"
        const val TimeLostByUsers = "TimeLostByUsers"
        const val FailedActivitiesByUsers = "FailedActivitiesByUsers"
        const val NotBestTimeFollowersCalls = "NotBestTimeFollowersCalls"
        const val NotBestTimeFollowersEmails = "NotBestTimeFollowersEmails"
        const val NotBestTimeFollowersOverall = "NotBestTimeFollowersOverall"
        const val FollowUpCalls = "FollowUpCalls"
        const val ContactConvertedCalls = "ContactConvertedCalls"
        const val LeadConvertedCalls = "LeadConvertedCalls"
        const val ContactConvertedEmails = "ContactConvertedEmails"
        const val LeadConvertedEmails = "LeadConvertedEmails"
        const val ColdCalls = "ColdCalls"
        const val FailedCallsSegmentationLead = "FailedCallsSegmentationLead"
        const val FailedCallsSegmentationContact = "FailedCallsSegmentationContact"
        const val FailedEmailsSegmentationLead = "FailedEmailsSegmentationLead"
        const val FailedEmailsSegmentationContact = "FailedEmailsSegmentationContact"
        const val CxInteractionHeatMap = "CxInteractionHeatMap"
    }

    /**
     * Colour strings in hash-prefixed hexadecimal RGB form.
     */
    object Colors {
        const val POSITIVE_COLOR = "#3EA953"
        const val NEGATIVE_COLOR = "#EA4435"
    }

    /**
     * Lowercase comparator words for criteria.
     */
    object Comparator {
        const val EQUAL = "equal"
        const val BETWEEN = "between"
    }
}
