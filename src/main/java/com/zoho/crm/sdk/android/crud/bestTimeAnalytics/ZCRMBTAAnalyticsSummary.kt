/*
 * Models a best-time analytics summary read with kotlinx.serialization: a total record count, then
 * one Overview per communication medium, each with ActivitySummary entries per activity type and
 * status that split counts between activity at the best time and at a different time. SerialName
 * annotations map the snake_case keys, and since every property has a default, an absent key
 * leaves 0, null or UNHANDLED in place.
 */
package com.zoho.crm.sdk.android.crud.bestTimeAnalytics

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.crud.ZCRMModuleDelegate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ZCRMBTAAnalyticsSummary : ZCRMEntity() {
    /**
     * Starts as ZCRMModuleDelegate.MOCK and has no SerialName, so its serial key is the property
     * name "module".
     */
    var module: ZCRMModuleDelegate = ZCRMModuleDelegate.MOCK

    @SerialName("records_count")
    var recordsCount: Int = 0

    @SerialName("type_based_summary")
    var summaryOverview: List<Overview>? = null

    @Serializable
    class Overview : ZCRMEntity() {
        @SerialName("type")
        var communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium =
            CommonUtil.BestTimeAnalytics.CommunicationMedium.UNHANDLED
        /**
         * Without a SerialName this binds to the key "count" exactly as spelled.
         */
        var count: Int = 0

        @SerialName("best_time_suggestion_count")
        var bestTimeSuggestionCount: Int = 0

        @SerialName("activity_type_summary")
        var activitySummary: List<ActivitySummary>? = null

        @Serializable
        class ActivitySummary : ZCRMEntity() {
            @SerialName("activity_type")
            var type: Type = Type.UNHANDLED

            var status: Status = Status.UNHANDLED

            @SerialName("at_best_time_count")
            var atBestTimeCount: Int = 0

            @SerialName("at_different_time_count")
            var atDifferentTimeCount: Int = 0

            @Serializable
            enum class Status {
                @SerialName("Attended")
                ATTENDED,

                @SerialName("Unattended")
                UNATTENDED,

                @SerialName("Opened")
                OPENED,

                @SerialName("Responded")
                RESPONDED,

                @SerialName("Sent")
                SENT,

                @SerialName("Bounced")
                BOUNCED,

                /**
                 * Carries no SerialName, so its serial form is the constant name "UNHANDLED"; it
                 * is also the default when the status key is absent.
                 */
                UNHANDLED
            }

            @Serializable
            enum class Type {
                @SerialName("outgoing_calls")
                OUTGOING_CALLS,

                @SerialName("cold_calls")
                COLD_CALLS,

                @SerialName("follow_up_calls")
                FOLLOW_UP_CALLS,

                @SerialName("outgoing_emails")
                OUTGOING_EMAILS,

                @SerialName("incoming_emails")
                INCOMING_EMAILS,

                @SerialName("opened_emails")
                OPENED_EMAILS,

                /**
                 * Same as Status.UNHANDLED: serial name "UNHANDLED", default when activity_type is
                 * missing.
                 */
                UNHANDLED
            }
        }
    }
}
