/*
 * Groups string constants into nested objects, so callers write Constants.Comparator.LIKE and the
 * like. Period and Criteria hold literal placeholder tokens, Comparator holds lowercase operator
 * names, and Fonts holds plain keys. Every member is a const val, so each use is inlined at
 * compile time and callers must be recompiled when a value changes.
 */
package com.zoho.crm.analytics.utils

object Constants {
    object Period {
        /**
         * The backslash stops Kotlin string templates, so the stored text is the literal
         * ${LASTWEEK}, dollar sign and braces included, not an interpolated variable.
         */
        const val LAST_WEEK = "\${LASTWEEK}"
        const val THIS_WEEK = "\${THISWEEK}"
        const val LAST_MONTH = "\${LASTMONTH}"
        const val THIS_MONTH = "\${THISMONTH}"
        const val YESTERDAY = "\${YESTERDAY}"
        const val PREV_WEEK = "\${PREVIOUSWEEK}"
        const val PREV_MONTH = "\${PREVIOUSMONTH}"
    }

    object Criteria {
        const val OPEN = "\${OPEN}"
        const val CLOSED_WON = "\${CLOSEDWON}"
        const val CLOSED_LOST = "\${CLOSEDLOST}"
        const val LAST_YEAR = "\${LASTYEAR}"
        const val THIS_YEAR = "\${THISYEAR}"
        const val DUE_IN_DAYS = "\${DUEINDAYS}"
        /**
         * The plus sign sits outside the braces, so this value is DUE_IN_DAYS followed by "+", and
         * a prefix check for DUE_IN_DAYS would match both.
         */
        const val DUE_IN_DAYS_PLUS = "\${DUEINDAYS}+"
        const val AGE_IN_MONTHS_PLUS = "\${AGEINMONTHS}+"
        const val AGE_IN_DAYS = "\${AGEINDAYS}"
        const val AGE_IN_DAYS_PLUS = "\${AGEINDAYS}+"
        const val AGE_IN_WEEKS_PLUS = "\${AGEINWEEKS}+"
        const val YESTERDAY_MINUS = "\${YESTERDAYMINUS}"
        const val TODAY = "\${TODAY}"
        const val TOMORROW = "\${TOMORROW}"
        const val TOMORROW_PLUS = "\${TOMORROWPLUS}"
        const val EMPTY = "\${EMPTY}"
        const val NOT_EMPTY = "\${NOTEMPTY}"
        /**
         * Unlike its neighbours this is a date pattern, not a placeholder: abbreviated month, day
         * and four-digit year, then a 12-hour clock with an AM/PM marker.
         */
        const val TIME_FORMAT = "MMM d, yyyy hh:mm a"
        const val NEXT_WEEK = "\${NEXTWEEK}"
        const val NEXT_MONTH = "\${NEXTMONTH}"
        const val NEXT_YEAR = "\${NEXTYEAR}"
        const val THIS_FQ = "\${THISFQ}"
        const val NEXT_FQ = "\${NEXTFQ}"
        const val PREV_FQ = "\${PREVFQ}"
        const val THIS_FY = "\${THISFY}"
        const val NEXT_FY = "\${NEXTFY}"
        const val PREV_FY = "\${PREVFY}"
        /**
         * These four start with an exclamation mark and use a dotted path with no braces, so a
         * check for the ${...} form does not match them.
         */
        const val EMAIL_SUBJECT = "!VocResponses.Email_Subject"
        const val EMAIL_TO = "!VocResponses.Email_To"
        const val EMAIL_FROM = "!VocResponses.Email_From"
        const val EMAIL_CC = "!VocResponses.Email_Cc"
        /**
         * The text inside the braces keeps its spaces and dots, so it must be matched exactly as
         * written.
         */
        const val CALL_STATUS_ATTENDED_DIALLED = "\${Calls.Call Status.Attended Dialled}"
        const val CALL_STATUS_UNATTENDED_DIALLED = "\${Calls.Call Status.Unattended Dialled}"
        const val CALL_STATUS_RECEIVED = "\${Calls.Call Status.Received}"
        const val CALL_STATUS_MISSED = "\${Calls.Call Status.Missed}"
        const val CALL_STATUS_CANCELLED = "\${Calls.Call Status.Cancelled}"
        const val CALL_STATUS_OVERDUE = "\${Calls.Call Status.Overdue}"
        const val CALL_STATUS_SCHEDULED = "\${Calls.Call Status.Scheduled}"
    }

    object Comparator {
        const val EQUAL = "equal"
        const val NOT_EQUAL = "not_equal"
        const val LIKE = "like"
        const val NOT_LIKE = "not_like"
        /**
         * EQUALS and EQUAL are different strings, so one cannot stand in for the other.
         */
        const val EQUALS = "equals"
        const val STARTS_WITH = "starts_with"
        const val ENDS_WITH = "ends_with"
        const val CONTAINS = "contains"
        const val NOT_CONTAINS = "not_contains"
        const val LESS_THAN = "less_than"
        const val GREATER_THAN = "greater_than"
        const val LESS_EQUAL = "less_equal"
        const val GREATER_EQUAL = "greater_equal"
        const val IN = "in"
        const val BETWEEN = "between"
        const val NOT_BETWEEN = "not_between"
    }

    object Fonts {
        const val CURRENT_FONT_REG = "FONT_REG"
        const val CURRENT_FONT_BOLD = "FONT_BOLD"
        const val CURRENT_FONT_SEMI_BOLD = "FONT_SEMI_BOLD"
        const val LIBRARY_PREFERENCE = "themePref"
    }
}
