// Stand-in for the analytics/crash core: what the user allows to be tracked (usage, crashes, with or without the user id).
package com.zoho.apptics.core

enum class TrackingState {
    NO_TRACKING,
    USAGE_AND_CRASH_TRACKING_WITH_PII,
    USAGE_AND_CRASH_TRACKING_WITHOUT_PII,
    ONLY_CRASH_TRACKING_WITH_PII,
    ONLY_CRASH_TRACKING_WITHOUT_PII,
    ONLY_USAGE_TRACKING_WITH_PII,
    ONLY_USAGE_TRACKING_WITHOUT_PII,
    UNKNOWN
}
