// Stand-in for the analytics/crash core: what the user allows to be tracked.
package com.zoho.apptics.core

enum class TrackingState {
    NO_TRACKING,
    USAGE_AND_CRASH_TRACKING_WITH_PII
}
