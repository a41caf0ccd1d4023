/*
 * Gathers the app's shared constants in one place: preference names and keys, layout and fragment
 * tags, log messages, error codes, permission names, module names and status-bar colour codes. The
 * companion holds the general values, and the nested objects group related sets. Preference names
 * and keys are matched by exact string, as LangUtils does with LANGUAGE_PREFERENCE and
 * CURRENT_LANGUAGE, so changing a value here means data saved under the old string is no longer
 * found.
 */
package com.zoho.crm.analyticsstudio.data

class ZConstants {
    companion object {
        const val VoC = "VoC"

        /**
         * VOC_OLD and VOC_NEW are two spellings kept side by side; VOC_NEW holds the same string
         * as ModuleName.VOC, but they are separate literals, so editing one leaves the other
         * unchanged.
         */
        const val VOC_OLD = "voice_of_customer_NATIVE_CRM"
        const val VOC_NEW = "Voice_of_the_Customer__s"

        const val DB_NAME = "zoho_crm_analytics_database"

        const val DB_VERSION = 1

        const val SQLCIPHER = "sqlcipher"

        const val ANALYTICS_PREFERENCE = "AppPref"

        /**
         * LangUtils opens this file with getSharedPreferences and reads CURRENT_LANGUAGE from it;
         * if either string changes, the saved name is not found and updateLocale falls back to
         * EnglishUS.
         */
        const val LANGUAGE_PREFERENCE = "appLanguagePref"

        const val LOCALE_PREFERENCE = "localePref"

        const val PRIVACY_PREFERENCE = "PrivacyPref"

        const val SCOPE_ENHANCEMENT_PREFERENCE = "ScopeEnhancementPref"
        const val SCOPE_ENHANCEMENT_PREFERENCE_2 = "ScopeEnhancementPref-2"

        const val THEME_PREFERENCE = "ThemePreference"

        const val DASHBOARD_PREFERENCE = "dashboardPref"

        const val THEME_NAME = "ThemeName"

        const val DARK_MODE = "NightMode"

        /**
         * Holds the name of a Languages entry; updateLocale turns it back into a value with
         * Languages.valueOf, so the stored text must match an entry's name exactly.
         */
        const val CURRENT_LANGUAGE = "currentLanguage"

        const val LOCALE = "locale"

        /**
         * CURRENCY ("localeCurrency") and CURRENCY_LOCALE ("currencyLocale") are different strings
         * despite the similar names, so swapping one for the other reads a different entry.
         */
        const val CURRENCY = "localeCurrency"

        const val CUSTOM_PRIMARY_COLOR = "primaryColor"
        const val CUSTOM_SECONDARY_COLOR = "secondaryColor"
        const val CUSTOM_RADIAL_COLOR1 = "radialMenuColor1"
        const val CUSTOM_RADIAL_COLOR2 = "radialMenuColor2"

        const val CURRENT_FONT_BOLD = "FONT_BOLD"
        const val CURRENT_FONT_SEMI_BOLD = "FONT_SEMI_BOLD"
        const val CURRENT_FONT_REG = "FONT_REG"

        const val CLEAR_CACHE = "CLEAR_CACHE"
        const val LOGOUT = "LOGOUT"
        const val CLOSE_ACCOUNT = "CLOSE_ACCOUNT"

        const val SHOULD_SHOW_LOGOUT = "shouldShowLogout"
        const val SHOULD_SHOW_EXIT_ALERT = "shouldShowExitAlert"

        const val LOADING_DIALOG = "LOADING_DIALOG"

        const val IS_NAVIGATION_DRAWER_OPEN = "isNavigationDrawerOpen"

        const val IS_LISTENER_ATTACHED = "isListenerAttached"

        const val CURRENCY_LOCALE = "currencyLocale"
        const val CURRENCY_FORMAT_TYPE = "currencyFormatType"
        const val CURRENCY_THOUSAND_SEPARATOR = "thousandSeparator"
        const val CURRENCY_DECIMAL_SEPARATOR = "decimalSeparator"
        const val CURRENCY_DECIMAL_PLACES = "decimalPlaces"
        const val CURRENCY_ISO_CODE = "currencyISOCode"

        const val DATE_FORMAT = "dateFormat"

        /**
         * In Java date-pattern letters this gives an abbreviated month name, a two-digit day and a
         * four-digit year, in that order.
         */
        const val DEFAULT_DATE_FORMAT = "MMM dd, yyyy"
        /**
         * hh is a 12-hour clock padded to two digits and a adds the AM/PM marker, so this pattern
         * has no 24-hour form.
         */
        const val DEFAULT_TIME_FORMAT = "hh:mm a"

        const val IS_USER_SIGNED_IN = "IS_USER_SIGNED_IN"

        const val PORTAL_RECYCLER_VIEW_STATE = "PORTAL_RECYCLER_VIEW_STATE"

        const val WEB_URL = "WEB_URL"

        const val WEB_URL_NAME = "WEB_URL_NAME"

        const val CURRENT_MODULE = "CURRENT_MODULE"

        const val IS_SETTINGS_FRAGMENT_ATTACHED = "isSettingsFragmentAttached"

        const val IS_ANALYTICS_FRAGMENT_ATTACHED = "isAnalyticsFragmentIsAttached"

        const val SHOULD_SET_USER_CONSENT = "SHOULD_SET_USER_CONSENT"

        const val PROFILE_PIC = "Profile Picture"
        /**
         * These two values repeat PROFILE_PIC as literal text followed by " >> " and a result
         * word; they are not built from PROFILE_PIC, so renaming it does not change them.
         */
        const val PROFILE_PIC_SUCCESS = "Profile Picture >> Success"
        const val PROFILE_PIC_FAILED = "Profile Picture >> Failed"

        //Layout Tags
        const val CLOSE_BUTTON_VISIBILITY = "closeButtonVisibility"
        const val HIGHLIGHT = "highlight"
        const val SCROLL_X = "scrollX"
        const val SCROLL_Y = "scrollY"
        /**
         * DURATION_ARROW_ROTATION, IS_PREDICTION_LIST_FRAGMENT_EXPANDED and IS_EXPANDED hold the
         * same strings as the members of Tag, declared twice as separate literals; a value saved
         * under one copy is found under the other only while both stay equal.
         */
        const val DURATION_ARROW_ROTATION = "durationArrowRotation"
        const val IS_PREDICTION_LIST_FRAGMENT_EXPANDED = "isPredictionListFragmentExpanded"
        const val IS_EXPANDED = "isExpanded"

        const val NEW_LOGIN = "New login"

        const val INVALID_LOGIN = "INVALID_LOGIN"

        const val IS_ROOT_NOTIFIED = "isRootNotified"

        /**
         * The fragment tags and the attach messages below are separate literals; a message is not
         * built from its tag, so renaming a tag leaves its message unchanged.
         */
        const val DASHBOARD_FRAGMENT_TAG = "DashboardFragment"
        const val SETTINGS_FRAGMENT_TAG = "SettingsFragment"
        const val HOME_FRAGMENT_TAG = "HomeFragment"
        const val REPORTS_FRAGMENT_TAG = "ReportsFragment"
        const val FORECASTS_FRAGMENT_TAG = "ForecastsFragment"
        const val MORE_OPTIONS_FRAGMENT_TAG = "MoreOptionFragment"
        const val VOC_DASHBOARD_FRAGMENT_TAG = "VOCDashboardFragment"
        const val PREDICTION_FRAGMENT_TAG = "PredictionFragment"
        const val BTA_FRAGMENT_TAG = "BestTimeAnalyticsFragment"

        const val DASHBOARD_FRAGMENT_ATTACHED_SUCCESSFULLY = "Dashboards Fragment attached successfully"
        const val SETTINGS_FRAGMENT_ATTACHED_SUCCESSFULLY = "Settings Fragment attached successfully"
        const val HOME_FRAGMENT_ATTACHED_SUCCESSFULLY = "Home Fragment attached successfully"
        const val REPORTS_FRAGMENT_ATTACHED_SUCCESSFULLY = "Reports Fragment attached successfully"
        const val FORECAST_FRAGMENT_ATTACHED_SUCCESSFULLY = "Forecast Dashboards Fragment attached successfully"
        const val VOC_DASHBOARD_FRAGMENT_ATTACHED_SUCCESSFULLY = "VOC Dashboards Fragment attached successfully"
        const val PREDICTION_FRAGMENT_ATTACHED_SUCCESSFULLY = "Prediction Fragment attached successfully"
        const val BTA_FRAGMENT_ATTACHED_SUCCESSFULLY = "Best Time Analytics Fragment attached successfully"

        const val ANALYTICS_INIT_SUCCESSFUL = "Analytics initialization successful"

        const val USER_ALREADY_SIGNED_IN = "User already signed in"

        const val FETCHING_PORTALS_DATA = "Fetching portals data"
        const val FETCHING_USER_DATA = "Fetching user data"
        const val FETCHING_USER_PROFILE_PIC = "Fetching user profile pic"

        const val APP_START_UP = "App Start up"

        const val INITIALIZING_Z_ANALYTICS = "Initializing ZAnalytics"

        const val INITIALIZING_ANALYTICS_SDK = "Initializing Analytics SDK"

        const val VALIDATING_PORTAL = "Validating portal"

        const val PORTAL_ID = "portal_id"

        //EXCEPTIONS

        const val SDK_INITIALIZATION_ERROR = "SDK_INITIALIZATION_ERROR"

        const val INVALID_PORTAL_ID = "INVALID_PORTAL_ID"

        const val INVALID_TOKEN = "INVALID_TOKEN"

        const val NETWORK_ALERT = "NETWORK_ALERT"

        const val TOKEN_FETCH_FAILED = "TOKEN_FETCH_FAILED"

        const val PORTAL_VALIDATION_FAILED_ALERT = "PORTAL_VALIDATION_FAILED_ALERT"

        const val SWITCH_PORTAL_FAILED_ALERT = "SWITCH_PORTAL_FAILED_ALERT"

        const val PORTAL_CONFIRMATION_DIALOG = "PORTAL_CONFIRMATION_DIALOG"

        const val NO_CRM_ACCOUNT = "NO_CRM_ACCOUNT"

        const val ZIA_PAGE_DESTROYED = "ZIA_PAGE_DESTROYED"

        const val IS_SHAKE_TO_FEEDBACK_DISABLED = "IS_SHAKE_TO_FEEDBACK_DISABLED"
        const val SHAKE_TO_FEEDBACK_COUNT = "SHAKE_TO_FEEDBACK_COUNT"

        const val CURRENT_DIALOG = "CURRENT_DIALOG"
        const val DEVICE_ROOTED_DIALOG = "DEVICE_ROOTED_DIALOG"

        /**
         * The value carries a SYSTEM_ prefix that the constant name lacks, so code matching on the
         * text must use this constant rather than its name.
         */
        const val THEME_CHANGE_DETECTED = "SYSTEM_THEME_CHANGE_DETECTED"

        //EXCEPTION TYPES

        const val TOKEN_EXPIRED = "TOKEN_EXPIRED"
        const val TOKEN_REVOKED = "TOKEN_REVOKED"
        const val INVALID_INTERNAL_DATA = "INVALID_INTERNAL_DATA"
        const val NO_NETWORK_ON_ANALYTICS_INIT = "NO_NETWORK_ON_ANALYTICS_INIT"
        const val INITIALIZATION_ERROR = "INITIALIZATION_ERROR"
        const val TOKEN_LIMIT_REACHED = "TOKEN_LIMIT_REACHED"
        const val MODULE_NOT_AVAILABLE = "MODULE_NOT_AVAILABLE"
        /**
         * INACTIVE_PORTAL_CODE holds the short code "INACTIVE_PORTAL", without the _CODE suffix,
         * while INACTIVE_PORTAL_MSG holds a readable sentence for the same case.
         */
        const val INACTIVE_PORTAL_CODE = "INACTIVE_PORTAL"
        const val INACTIVE_PORTAL_MSG = "The portal is inactive."
        const val INACTIVE_USER = "INACTIVE_USER"
        const val NO_PERMISSION = "NO_PERMISSION"
        const val NO_CONTENT = "NO_CONTENT"
        const val FEATURE_NOT_SUPPORTED = "FEATURE_NOT_SUPPORTED"
        const val NO_NETWORK_AVAILABLE = "NO_NETWORK_AVAILABLE"
        const val API_REQUEST_FAILED = "API Request Failed"
        const val EXCEPTION ="EXCEPTION"
        const val NO_DATE="NO_DATE"
        const val DID_GET_PROFILE_PIC ="didGetProfilePic"
    }

    /**
     * Permission name strings; best-time analytics has two names, an old and a new one, whose
     * values differ only in the order of the BestTime and Analytics words.
     */
    object Permission {
        const val BTA_NEW_PERMISSION = "Crm_Implied_View_Analytics_BestTime"
        const val BTA_OLD_PERMISSION = "Crm_Implied_View_BestTime_Analytics"
        const val PREDICTION_PERMISSION = "Crm_Implied_View_Analytics_Prediction"
    }

    object AppVersion {
        const val REPORTS_V1_VERSION = 42
        const val PREDICTION_V1_VERSION = 43
    }

    object Tag {
        const val GET_MODULES_FROM_SERVER = "getModulesFromServer"
        const val GET_MODULES = "getModules"
        const val IS_PREDICTION_LIST_FRAGMENT_EXPANDED = "isPredictionListFragmentExpanded"
        const val DURATION_ARROW_ROTATION = "durationArrowRotation"
        const val IS_EXPANDED = "isExpanded"
    }

    /**
     * VOC here equals ZConstants.VOC_NEW, while ZConstants.VoC is the short "VoC" text, so the
     * three strings are not interchangeable.
     */
    object ModuleName {
        const val REPORTS = "Reports"
        const val DASHBOARDS = "Dashboards"
        const val ANALYTICS = "Analytics"
        const val VOC = "Voice_of_the_Customer__s"
        const val BEST_TIME_ANALYTICS = "Best Time Analytics"
        const val PREDICTION = "Prediction"
        const val FORECASTS = "Forecasts"
        const val HOME = "Home"
        const val SETTINGS = "Settings"
        const val CALLS = "Calls"
        const val ACTIVITIES = "Activities"
        const val TASKS = "Tasks"
        const val EVENTS = "Events"
    }

    /**
     * Two distinct Int codes, LIGHT 0 and DARK 1, so the choice can be stored or compared as a
     * plain number.
     */
    object StatusBarTextColor {
        const val LIGHT = 0
        const val DARK = 1
    }

}
