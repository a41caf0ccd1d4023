/*
 * Collects the library's string, Int and Long constants in one class, split between the companion
 * object and nested objects that group related sets. The values include keys for saved state and
 * stored values, status and error strings, `${...}` placeholder tokens, comparator names, date and
 * time patterns and display labels. Every member is a `const val`, so nothing here holds runtime
 * state or needs calls in any order. Where a value is compared against text from elsewhere, only
 * an exact match works, including case, spaces, underscores and punctuation.
 */
package com.zoho.crm.analyticslibrary.data

/**
 * The class has no instance members. Callers reach companion values as `ZConstants.NAME` and
 * nested values through the object name, such as `ZConstants.Gravity.START`.
 */
class ZConstants {

    /**
     * A `const val` is inlined at each use site when that code is compiled. After a value changes
     * here, every module that reads it must be rebuilt, or it keeps the old value.
     */
    companion object {

        const val HOMEPAGE_TYPE = "homepageType"
        const val CLASSIC_HOME = "classic_home"
        const val BOTTOM_SHEET_STATE = "bottomSheetState"
        const val SEARCH_WORD = "searchWord"
        const val COMPONENT_RECYCLER_VIEW_STATE = "ComponentRecyclerViewState"
        const val LAST_ACTIVITY_STATE = "lastActivityState"
        const val SENTIMENT_CARD_STATE = "sentimentCardState"
        const val FILTER_RECYCLER_VIEW_STATE = "filterRecyclerViewState"
        const val LAST_DASHBOARD_FILTER_STATE = "lastDashboardFilterState"
        /**
         * The stored key text is "NightMode", not the constant's name, so lookups must go through
         * this constant rather than a string spelled from the name.
         */
        const val DARK_MODE = "NightMode"

        const val DRILLDOWN_SUCCESS_WITH_NO_RECORDS = "Drilldown success with no records"

        const val SHARE_INTENT_TITLE = "Choose an app"
        /**
         * Standard MIME type for PNG images.
         */
        const val SHARE_INTENT_TYPE = "image/png"

        const val THEME_PREFERENCE = "themePref"
        const val LIBRARY_PREFERENCE = "themePref"
        const val THEME_NAME = "ThemeName"
        const val CUSTOM_THEME_RES_ID = "customThemeResId"
        const val CURRENT_DASHBOARD_ID = "currentDashboardID"
        const val CURRENT_DASHBOARD_NAME = "currentDashboardName"
        const val ENABLE_COMPONENT_REFRESH = "enableComponentRefresh"
        const val ENABLE_CHANGE_CHART_VIEW = "enableChangeChartView"
        const val CUSTOM_PRIMARY_COLOR = "primaryColor"
        const val CUSTOM_SECONDARY_COLOR = "secondaryColor"
        const val CUSTOM_RADIAL_COLOR1 = "radialMenuColor1"
        const val CUSTOM_RADIAL_COLOR2 = "radialMenuColor2"
        const val CUSTOM_TABLE_BG_COLOR = "tableBGColor"
        const val CUSTOM_TABLE_OUTLINE_COLOR = "tableOutlineColor"
        const val CURRENT_FONT_SEMI_BOLD = "FONT_SEMI_BOLD"
        const val CURRENT_FONT_BOLD = "FONT_BOLD"
        const val CURRENT_FONT_REG = "FONT_REG"
        const val CURRENT_COMPONENT_ID = "currentComponentID"
        const val COMPONENT_ID = "componentId"
        const val COMPONENT_NAME = "componentName"
        const val IS_FROM_COMPONENT_PAGE = "IS_FROM_COMPONENT_PAGE"
        const val IS_FROM_DETAILPAGE = "isFromDetailPage"
        const val DASHBOARD_INFO = "dashboard_info"
        const val DASHBOARD_FILTER = "dashboardFilter"
        const val DASHBOARD_START_INDEX = "dashboardStartIndex"
        const val MODULES = "modules"
        const val USERS = "users"
        const val DEPENDENT_FIELD_DISABLED = "dependent_field_disabled"
        const val IS_ANALYTICS_COMPONENT = "isAnalyticsComponent"
        const val IS_SAVED = "isSaved"
        const val IS_EXPANDED = "isExpanded"
        const val RESOURCE_ID = "resourceId"
        const val RESOURCE_NAME = "resourceName"
        const val SCROLL_X = "scrollX"
        const val SCROLL_Y = "scrollY"
        const val TOOLTIP_DATA = "tooltipData"
        const val CHART_TYPE = "CHART_TYPE"
        const val FIRST_VISIBLE_ITEM_POSITION = "FIRST_VISIBLE_ITEM_POSITION"
        const val COMPONENT_NOT_FOUND = "COMPONENT_NOT_FOUND"
        const val FIELD_NOT_AVAILABLE = "FIELD_NOT_AVAILABLE"
        const val DASHBOARD_ID = "dashboardId"
        const val EVENT_TITLE = "Event_Title"
        const val LAST_NAME = "Last_Name"
        const val MODULE = "module"
        const val CURRENT_MODULE = "CURRENT_MODULE"
        const val CURRENT_ID = "current_id"
        const val CURRENT_NAME = "current_name"
        const val FEATURE = "feature"
        const val CURRENCY_DATATYPE = "currency"
        const val CURRENCY_DECIMAL_PLACES = "decimalPlaces"
        const val CURRENCY_DECIMAL_SEPARATOR = "decimalSeparator"
        const val CURRENCY_THOUSAND_SEPARATOR = "thousandSeparator"
        const val CURRENCY = "localeCurrency"
        const val DATE = "date"
        const val DATETIME = "datetime"
        /**
         * Date-time pattern with a quoted literal `'T'` between date and time. It ends in `XXX`,
         * an ISO 8601 zone offset with a colon, such as +05:30. Under `SimpleDateFormat` and
         * `DateTimeFormatter`, a zero offset formats as `Z`.
         */
        const val API_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX"
        /**
         * Date-only pattern with a four-digit year and zero-padded two-digit month and day, with
         * no time or zone part.
         */
        const val API_DATE_FORMAT = "yyyy-MM-dd"
        /**
         * Despite the name, this is the key text "timeFormat", not a pattern. The actual pattern
         * with the same constant name is `Criteria.TIME_FORMAT`.
         */
        const val TIME_FORMAT = "timeFormat"
        /**
         * A key string like `TIME_FORMAT` above, not a date pattern to pass to a formatter.
         */
        const val DATE_FORMAT = "dateFormat"
        const val QUERY = "query"
        const val POSITIVE_CUSTOMERS = "Positive Customer(s)"
        const val NEWLY_POSITIVE_CUSTOMERS = "Newly Positive Customer(s)"
        const val POSITIVE_TO_NEGATIVE_CUSTOMERS = "Positive to Negative Customer(s)"
        const val NEGATIVE_TO_POSITIVE_CUSTOMERS = "Negative to Positive Customer(s)"
        const val OCCURRENCES = "Occurrences"
        const val SELECTED_COMPETITORS = "SELECTED_COMPETITORS"
        const val NEUTRAL = "Neutral"
        const val POSITIVE = "Positive"
        const val NEGATIVE = "Negative"
        const val SENTIMENT = "SENTIMENT"
        const val TYPE = "TYPE"
        const val COMPETITORS = "COMPETITORS"
        const val COMPLAINT = "complaint"
        const val PURCHASE = "purchase"
        const val SANDBOX_DISABLED = "SANDBOX_DISABLED"
        const val UNRESOLVED_MAPPINGS = "UNRESOLVED_MAPPINGS"
        const val MODULE_NOT_AVAILABLE = "MODULE_NOT_AVAILABLE"
        const val ACTUAL = "actual"
        const val ACTUAL_CAMEL_CASE = "Actual"
        const val ANOMALY = "anomaly"
        const val ANOMALY_CAMEL_CASE = "Anomaly"
        const val TREND_CAMEL_CASE = "Trend"
        /**
         * Full sentences rather than upper-case codes. A check against one of these matches only
         * if the whole message text is identical.
         */
        const val SUPER_COMPONENT_META_NULL = "The super dashboard component meta is not set or null."
        const val SUPER_VOC_COMPONENT_META_NULL = "The super voc dashboard component is not set or null."
        const val SHOULD_LOAD_DATA_LAZILY = "shouldLoadDataLazily"
        const val HAS_MORE_RECORD = "hasMoreRecords"
        const val ANY = "ANY"
        const val WEEK = "week"
        const val DAY = "day"
        const val MONTH = "month"
        const val YEAR = "year"
        const val NOT_SUPPORTED = "NOT_SUPPORTED"
        const val COUNT = "COUNT"
        const val Q1 = "Q1"
        const val Q2 = "Q2"
        const val Q3 = "Q3"
        const val Q4 = "Q4"
        const val LOG_PREFERENCE = "logPref"
        const val LANGUAGE_PREFERENCE = "languagePref"
        const val REPORTS_PREFERENCE = "reportsPref"
        const val DASHBOARD_PREFERENCE = "dashboardPref"
        const val LOCALE = "locale"
        const val LOCALE_PREFERENCE = "localePref"
        const val CURRENT_LANGUAGE = "currentLanguage"
        const val SUBJECTS = "Subject"
        const val TASKS = "Tasks"
        const val ACTIVITIES = "Activities"
        const val APPOINTMENTS = "Appointments__s"
        const val EVENTS = "Events"
        const val VOC_DASHBOARD_IN_ACTIVE = "The voc dashboard you are trying to access is inactive."
        const val VOC_DASHBOARD_UNAVAILABLE = "VOC_DASHBOARD_UNAVAILABLE"
        const val REPORTS_DATA = "reportsData"
        const val REPORTS_CANCEL = "reportsCancel"
        const val REPORTS_INSTANT_OPEN = "InstantOpen"
        /**
         * The backslash escapes the dollar sign, so the value is the literal text `${YESTERDAY}`
         * and not a Kotlin string template. The same escape applies to every `${...}` value in
         * this file.
         */
        const val YESTERDAY = "\${YESTERDAY}"
        const val THIS_WEEK = "\${THISWEEK}"
        const val THIS_MONTH = "\${THISMONTH}"
        const val LAST_WEEK = "\${LASTWEEK}"
        const val LAST_MONTH = "\${LASTMONTH}"
        /**
         * Holds the same text as `Criteria.CURRENT_USER`, so a string equal to one is equal to the
         * other.
         */
        const val CURRENT_LOGGED_IN_USER = "\${CURRENTUSER}"
        const val CRITERIA_EMPTY = "\${EMPTY}"
        const val CONTACTS_MODULE = "Contacts"
        const val POTENTIALS_MODULE = "Potentials"
        const val LEADS_MODULE = "Leads"
        const val DEALS_MODULE = "Deals"
        const val MY_OPEN_TASKS = "My Open Tasks"
        const val MY_TASKS = "My Tasks"
        const val MY_OVERDUE_TASKS = "My Overdue Tasks"
        const val MY_CLOSED_TASKS = "My Closed Tasks"
        /**
         * These titles are compared as written. "Todays" has no apostrophe while
         * `MY_TOMORROW_TASKS` has one, and the plus signs and "Next7days" have no spaces.
         */
        const val MY_TODAY_TASKS = "My Todays Tasks"
        const val MY_NEXT_7_DAYS_OVERDUE_TASKS = "My Next7days+Overdue Tasks"
        const val MY_TOMORROW_TASKS = "My Tomorrow's Tasks"
        const val MY_TODAY_APPOINTMENTS = "My Todays Appointments"
        const val MY_TODAY_EVENTS = "My Todays Events"
        const val MY_TODAY_MEETINGS = "My Todays Meetings"
        const val MY_TODAY_OVERDUE_TASKS = "My Today+Overdue Tasks"

        // sharedpreference key
        const val SHOULD_RESET_LOG = "shouldResetLog"

        // - sharedpreference key

        // Duration labels
        const val LABEL_YESTERDAY = "Yesterday"
        /**
         * Plain display text, unlike the `${...}` tokens such as `THIS_WEEK` and `LAST_MONTH` that
         * sit beside them.
         */
        const val LABEL_THIS_WEEK = "This Week"
        const val LABEL_LAST_WEEK = "Last Week"
        const val LABEL_THIS_MONTH = "This Month"
        const val LABEL_LAST_MONTH = "Last Month"

        /**
         * Abbreviated month name and an unpadded day, for example "Mar 5". The month text depends
         * on the formatter's locale.
         */
        const val SUMMARY_DATE_FORMAT = "MMM d"
        /**
         * Two-digit 12-hour clock with an AM/PM marker. `hh` runs from 01 to 12, so 00:30 on a
         * 24-hour clock prints as "12:30 AM" in an English locale.
         */
        const val SUMMARY_TIME_FORMAT = "hh:mm a"
        /**
         * Like `SUMMARY_DATE_FORMAT`, but the day is zero-padded and a four-digit year is added,
         * for example "Mar 05, " followed by the year.
         */
        const val DEFAULT_DATE_FORMAT = "MMM dd, yyyy"

        const val CRM_IMPLIED_VIEW_DASHBOARDS = "Crm_Implied_View_Dashboards"
        const val CRM_IMPLIED_VIEW_VOC = "Crm_Implied_View_Voice Of Customer"
        const val VOC_MODULE = "voice_of_customer_NATIVE_CRM"
        const val VOC_CALLS = "calls"

        // Seasonality
        const val AGE_IN_DAYS = "\${AGEINDAYS}"
        /**
         * `AGE_IN_DAYS` in the companion and `Criteria.AGE_IN_DAYS` hold the same text, so either
         * one matches the same token.
         */
        const val AGE_IN_WEEKS = "\${AGEINWEEKS}"
        const val AGE_IN_MONTHS = "\${AGEINMONTHS}"

        const val LAST_SELECTED_HOMEPAGE = "lastSelectedHomepage"
        const val ZOHO_SURVEY = "zoho_survey"
        const val ZOHO_DESK = "zoho_desk"
        const val TOOLTIP_CLOSE = "tooltipClose"
        const val NETWORK_CONNECTED = "NETWORK_CONNECTED"
        const val NO_DATA_AVAILABLE = "NO_DATA_AVAILABLE"

        const val EMPTY_BITMAP = "EMPTY_BITMAP"
        const val VIEW_TYPE = "VIEW_TYPE"
        const val SHOULD_OPEN_FILTER = "SHOULD_OPEN_FILTER"
        const val MESSAGE = "message"
        const val REASON = "reason"
        const val INVALID_CRITERIA = "invalid_criteria"
        const val API_NAME = "api_name"
        const val IS_DASHBOARD_FRAGMENT_EXPANDED = "isDashboardFragmentExpanded"
        const val CUSTOM_VIEW_NOT_SUPPORTED = "CUSTOM_VIEW_NOT_SUPPORTED"
        const val SOMETHING_WENT_WRONG = "SOMETHING_WENT_WRONG"
        const val FEATURE_DISABLED = "FEATURE_DISABLED"
        const val FEATURE_NOT_ENABLED = "FEATURE_NOT_ENABLED"
        const val COMPONENT_DATA_CRUNCHING = "COMPONENT_DATA_CRUNCHING"
        const val DATA_PARSING_ERROR = "DataParsingError"
        const val INVALID_TOKEN = "INVALID_TOKEN"
        const val MODULE_NOT_SUPPORTED = "MODULE_NOT_SUPPORTED"
        const val CONFIGURATION_NOT_SUPPORTED = "CONFIGURATION_NOT_SUPPORTED"
        const val PORTAL_NOT_FOUND = "PORTAL_NOT_FOUND"
        const val API_REQUEST_FAILED = "API Request Failed"
        const val IS_DURATION_SELECTOR_DIALOG_SHOWING = "isDurationSelectorShowing"
        const val INVALID_VALUE = "INVALID_VALUE"
        const val INITIALIZATION_ERROR = "INITIALIZATION_ERROR"
        const val SDK_INITIALIZATION_ERROR = "SDK_INITIALIZATION_ERROR"
        const val IS_DASHBOARD_DELETED = "isDashboardDeleted"
        const val IS_CACHE_CLEARED = "isCacheCleared"
        const val FEATURE_NOT_SUPPORTED = "FEATURE_NOT_SUPPORTED"
        const val NOT_ALLOWED = "NOT_ALLOWED"
        const val INVALID_TABLE_TITLE = "INVALID_TABLE_TITLE"
        const val REQUEST = "request"
        const val DEPENDENT_FEATURE_DISABLED = "dependent_feature_disabled"
        /**
         * Declared as a Long through the `L` suffix. Kotlin's `==` will not compile between a Long
         * and an Int, so comparisons need a Long operand. It is a different value from
         * `DEFAULT_LONG_VALUE`.
         */
        const val EMPTY_DASHBOARD_ID = -555L
        const val COMPONENT_NOT_SUPPORTED = "COMPONENT_NOT_SUPPORTED"

        const val INVALID_FOLDER = "INVALID_FOLDER"
        const val NOT_SUPPORTED_FEATURE = "NOT_SUPPORTED_FEATURE"
        const val FILTER_CHANGE = "FILTER_CHANGE"
        const val NO_NETWORK_AVAILABLE = "NO_NETWORK_AVAILABLE"
        /**
         * Database file name. Renaming it would point the code at a different file.
         */
        const val DB_NAME = "zoho_crm_analytics_database"
        /**
         * Integer version paired with `DB_NAME`.
         */
        const val DB_VERSION = 1
        const val MODULE_API_NAME = "moduleApiName"
        const val MODULE_DISPLAY_NAME = "moduleDisplayName"
        const val TABLE_VIEW_STATE = "TABLE_VIEW_STATE"
        /**
         * Negative Long. A test against it does not match `EMPTY_DASHBOARD_ID`, and the reverse
         * holds too.
         */
        const val DEFAULT_LONG_VALUE = -111L
        const val SHOULD_REFLECT_SYSTEM_THEME_CHANGE = "reflectSystemThemeChange"

        // Report Folder Recently Searched keys
        const val REPORT_FOLDER_RECENTLY_SEARCHED_TABLE = "reportFolderRecentlySearched"
        /**
         * The folder-id column below, "reportFolderId", has the same text as `Reports.FOLDER_ID`.
         */
        const val REPORT_FOLDER_RECENTLY_SEARCHED_TIMESTAMP = "reportFolderTimeStamp"
        const val REPORT_FOLDER_RECENTLY_SEARCHED_ID = "reportFolderId"
        const val REPORT_FOLDER_RECENTLY_SEARCHED_NAME = "reportFolderName"
        const val REPORT_FOLDER_RECENTLY_SEARCHED_IS_VISIBLE = "reportFolderIsVisible"

        // Report Meta Recently Searched keys
        const val REPORT_META_RECENTLY_SEARCHED_TABLE = "reportMetaRecentlySearched"
        /**
         * Table and column names for the report-meta search list. They follow the same
         * "reportMeta" prefix pattern as the folder keys above.
         */
        const val REPORT_META_RECENTLY_SEARCHED_TIMESTAMP = "reportMetaSNo"
        const val REPORT_META_RECENTLY_SEARCHED_ID = "reportMetaId"
        const val REPORT_META_RECENTLY_SEARCHED_NAME = "reportMetaName"
        const val REPORT_META_RECENTLY_SEARCHED_DESCRIPTION = "reportMetaDescription"
        const val REPORT_META_RECENTLY_SEARCHED_FOLDER_ID = "reportMetaFolderId"
        const val REPORT_META_RECENTLY_SEARCHED_IS_FAV = "reportMetaIsFavorite"
        // Fallback Errors
        const val FETCHING = "Fetching"
        const val NO_CONTENT = "NO_CONTENT"
        const val INVALID_LOGIN = "INVALID_LOGIN"
        const val CANNOT_PROCESS = "CANNOT_PROCESS"
        // - Fallback Errors
        // Error Codes
        const val NO_PERMISSION = "NO_PERMISSION"
        const val REQUIRED_DATA_NOT_FOUND = "REQUIRED_DATA_NOT_FOUND"
        const val INVALID_DATA = "INVALID_DATA"
        const val CHART_ERROR = "CHART_ERROR"
        // - Error Codes
        const val FORECAST_CONFIGURATION_STATUS_ERROR = "FORECAST_CONFIGURATION_STATUS_ERROR"
        const val FILTER = "FILTER"
        const val USER_ON_OTHER_CALL = "USER_ON_OTHER_CALL"
        const val EMAIL = "email"
        const val NEXT_PAGE_TOKEN = "next_page_token"
        const val OTHERS = "others"
        const val NO_CRM_ACCOUNT = "NO_CRM_ACCOUNT"
        /**
         * Fully qualified names of three `java.net` exception classes. Compared with a throwable's
         * `javaClass.name`, they match only those exact classes and not subclasses, whose names
         * differ.
         */
        const val SOCKET_TIMEOUT_EXCEPTION = "java.net.SocketTimeoutException"
        const val UNKNOWN_HOST_EXCEPTION = "java.net.UnknownHostException"
        const val CONNECT_EXCEPTION = "java.net.ConnectException"
        const val FORECAST = "Forecast"

        const val IMAGE_PARSING_EXCEPTION = "IMAGE_PARSING_EXCEPTION"
        const val INVALID_ACCESS = "INVALID_ACCESS"
        const val RESOURCE_NOT_FOUND = "RESOURCE_NOT_FOUND"
        const val INVALID_ID = "INVALID_ID"

        const val IMAGE_NOT_FOUND = "IMAGE_NOT_FOUND"
        const val ROLES = "roles"
        const val PERMISSIONS = "permissions"

        const val PICKLIST_DATATYPE = "picklist"
    }

    /**
     * Int codes where LIGHT is 0 and DARK is 1. Code that stores or compares these relies on the
     * numbers, so they must stay distinct.
     */
    object StatusBarTextColor {
        const val LIGHT = 0
        const val DARK = 1
    }

    /**
     * Three distinct Int codes, 0, 1 and 2, in start-to-end order. They are this object's own
     * values and are not tied to Android's gravity flags.
     */
    object Gravity {
        const val START = 0
        const val CENTER = 1
        const val END = 2
    }

    /**
     * Two-letter suffixes and stage, category and key strings, grouped under `SankeyData`. The
     * stage names contain spaces and a spaced hyphen, which must match exactly.
     */
    object SankeyData {
        const val BEFORE_SALES_SUFFIX = "BS"
        const val PRODUCT_STAGE_SUFFIX = "PS"
        const val AFTER_SALES_SUFFIX = "AS"
        const val CLOSED_WON = "Closed Won"
        const val CLOSED_WON_POST = "Closed Won - Post"
        const val CLOSED_LOST = "Closed Lost"
        const val CLOSED_LOST_POST = "Closed Lost - Post"
        const val INTENTS = "intents"
        const val EVENTS = "events"
        const val STAGES = "stages"
        const val SENTIMENTS = "sentiments"
    }

    /**
     * The numbers run opposite to the order in the source: CLASSIC is 1 and HIGHLIGHTED is 0.
     */
    object ComponentSearch {
        const val CLASSIC = 1
        const val HIGHLIGHTED = 0
    }

    /**
     * Mostly literal `${...}` tokens, escaped as in the companion, plus a date-time pattern and
     * email field names.
     */
    object Criteria {
        const val TOMORROW = "\${TOMORROW}"
        const val TOMORROW_PLUS = "\${TOMORROWPLUS}"
        const val YESTERDAY_MINUS = "\${YESTERDAYMINUS}"
        const val TODAY = "\${TODAY}"
        /**
         * A real formatting pattern, unlike the companion's `TIME_FORMAT` key. It gives an
         * abbreviated month, an unpadded day, the year, and a 12-hour time with AM/PM.
         */
        const val TIME_FORMAT = "MMM d, yyyy hh:mm a"
        const val LAST_YEAR = "\${LASTYEAR}"
        const val THIS_YEAR = "\${THISYEAR}"
        const val NEXT_MONTH = "\${NEXTMONTH}"
        const val NEXT_WEEK = "\${NEXTWEEK}"

        // Seasonality
        const val AGE_IN_DAYS = "\${AGEINDAYS}"
        /**
         * The compiler joins the strings as a constant, so the value is the text `${AGEINDAYS}+`.
         * Changing `AGE_IN_DAYS` changes this value too.
         */
        const val AGE_IN_DAYS_PLUS = AGE_IN_DAYS+"+"
        // - Seasonality

        // Criteria Meta
        const val DUE_IN_DAYS = "\${DUEINDAYS}"
        /**
         * Built the same way as `AGE_IN_DAYS_PLUS`, giving `${DUEINDAYS}+`.
         */
        const val DUE_IN_DAYS_PLUS = DUE_IN_DAYS+"+"
        // - Criteria Meta

        // Call Criteria Meta
        const val CALL_STATUS_CANCELLED = "\${Calls.Call Status.Cancelled}"
        /**
         * Each token embeds a module, a field name and a status value, with spaces inside the
         * braces, such as "Call Status" and "Unattended Dialled". Matching must keep those spaces.
         */
        const val CALL_STATUS_SCHEDULED = "\${Calls.Call Status.Scheduled}"
        const val CALL_STATUS_MISSED = "\${Calls.Call Status.Missed}"
        const val CALL_STATUS_RECEIVED = "\${Calls.Call Status.Received}"
        const val CALL_STATUS_UNATTENDED_DIALLED = "\${Calls.Call Status.Unattended Dialled}"
        const val CALL_STATUS_ATTENDED_DIALLED = "\${Calls.Call Status.Attended Dialled}"
        const val CALL_STATUS_OVERDUE = "\${Calls.Call Status.Overdue}"
        // - Call Criteria Meta

        // Task Criteria Meta
        const val PREV_FQ = "\${PREVFQ}"
        /**
         * These differ from `SankeyData.CLOSED_LOST` and `CLOSED_WON`. Here they are upper-case
         * tokens without spaces, there they are plain "Closed Lost" and "Closed Won".
         */
        const val CLOSED_LOST = "\${CLOSEDLOST}"
        const val CLOSED_WON = "\${CLOSEDWON}"
        const val NOT_EMPTY = "\${NOTEMPTY}"
        const val NEXT_FQ = "\${NEXTFQ}"
        const val PREV_FY = "\${PREVFY}"
        const val NEXT_FY = "\${NEXTFY}"
        const val THIS_FQ = "\${THISFQ}"
        const val THIS_FY = "\${THISFY}"
        const val NEXT_YEAR = "\${NEXTYEAR}"
        const val OPEN = "\${OPEN}"
        /**
         * Same text as the companion's `CURRENT_LOGGED_IN_USER`.
         */
        const val CURRENT_USER = "\${CURRENTUSER}"
        const val EMAIL_FROM = "Email_From"
        const val EMAIL_TO = "Email_To"
        const val EMAIL_CC = "Email_Cc"
        /**
         * Same text "Subject" as the companion's `SUBJECTS`.
         */
        const val EMAIL_SUBJECT = "Subject"
        // - Task Criteria Meta
    }

    /**
     * Comparator names in lower snake case. Each value is unique, so one check matches exactly one
     * comparator.
     */
    object Comparator {
        const val EQUALS = "equals"
        /**
         * "equal" and "equals" above are different strings. A check against one does not accept
         * the other.
         */
        const val EQUAL = "equal"
        const val NOT_EQUAL = "not_equal"
        const val IN = "in"
        const val BETWEEN = "between"
        const val LESS_THAN = "less_than"
        const val LESS_EQUAL = "less_equal"
        const val GREATER_THAN = "greater_than"
        const val GREATER_EQUAL = "greater_equal"
        const val CONTAINS = "contains"
        const val NOT_CONTAINS = "not_contains"
        const val NOT_BETWEEN = "not_between"
        const val STARTS_WITH = "starts_with"
        const val ENDS_WITH = "ends_with"
        const val LIKE = "like"
        const val NOT_LIKE = "not_like"
    }

    /**
     * Keys grouped under `Reports`. Their text can overlap with companion values, as the two notes
     * below show.
     */
    object Reports {
        const val IS_REPORT_FOLDER_TAB = "IsReportFolderTab"
        const val REPORT_ID = "reportId"
        /**
         * Same text as `REPORT_FOLDER_RECENTLY_SEARCHED_ID` in the companion.
         */
        const val FOLDER_ID = "reportFolderId"
        /**
         * Holds "reportModule", which is different from the companion's `MODULE` value "module",
         * so the two are not interchangeable.
         */
        const val MODULE = "reportModule"
        const val REPORT_NAME = "ReportName"
    }
    
    /**
     * Int action codes where REFRESH is 0 and RECOMPUTE is 1, separate from the other 0/1 codes in
     * this file.
     */
    object HomeRefreshAction {
        const val REFRESH = 0
        const val RECOMPUTE = 1
    }
}
