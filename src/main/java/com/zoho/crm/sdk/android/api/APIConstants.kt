/*
 * Gathers the string and number constants that the SDK's API layer shares: version segments, JSON
 * and header keys, URL path segments, database file names, size and count limits, and paired error
 * messages and error codes. A few members are mutable process-wide state: authHeaderPrefix,
 * faultyResponseCodes, the analytics labels and ResponseCode.code. ResponseCode.getEnum turns an
 * HTTP status number into an enum entry and falls back to UNKNOWN_STATUS_CODE. faultyResponseCodes
 * lists the entries that the init block marks as faulty. That block runs once, on first access to
 * a non-const member, and also fills the private ACCESS_TYPES map.
 */
package com.zoho.crm.sdk.android.api

import org.json.JSONObject

/**
 * A Kotlin object, so there is one instance per class loader. Reading a const val is inlined at
 * the call site and does not load the object. The init block at the bottom therefore only runs
 * when a non-const member such as faultyResponseCodes or SDK_NULL is first touched.
 */
object APIConstants {

    const val MODULE = "module";
    /**
     * Version segments are plain strings with no ordering between them. ErrorMessage texts below
     * name v2.1 and v4 as the lowest versions for custom view sharing and criteria, multi-select
     * lookup updates and tax management.
     */
    const val API_VERSION_1 = "v1"
    const val API_VERSION_2 = "v2"
    const val API_VERSION_2_1 = "v2.1"
    const val API_VERSION_2_2 = "v2.2"
    const val API_VERSION_3 = "v3"
    const val API_VERSION_4 = "v4"
    const val API_VERSION_5 = "v5"
    const val API_VERSION_6 = "v6"
    const val API_VERSION_7 = "v7"
    const val COUNT = "count";
    const val INFO = "info";
    /**
     * Same text as ResponseJsonRootKey.DATA_MAP further down, but the two are separate constants,
     * so changing one leaves the other as it is.
     */
    const val DATA_MAP = "data_map";
    /**
     * INT_MOCK and LONG_MOCK hold -555, the same number as ResponseCode.UNKNOWN_STATUS_CODE.
     * getEnum(-555) has no table entry, so it also lands on UNKNOWN_STATUS_CODE.
     */
    const val INT_MOCK = -555;
    const val LONG_MOCK = -555L;
    /**
     * STRING_MOCK is an ordinary string, while SDK_NULL below is org.json's JSONObject.NULL
     * object. Despite the shared text they are not equal, and JSONObject.NULL prints as "null",
     * not as "SDK_NULL".
     */
    const val STRING_MOCK = "SDK_NULL";
    /**
     * A plain val rather than const, since JSONObject.NULL is an object and not a compile-time
     * constant; reading it therefore loads APIConstants and runs its init block.
     */
    val SDK_NULL: Any = JSONObject.NULL
    const val BOOLEAN_MOCK = false;
    const val DOUBLE_MOCK = -55.55555555555556;
    const val FAVORITE_COMPONENTS_ID = -111L;
    /**
     * Private map from an environment label to a short string. It starts empty, the init block
     * adds Production, Development and Sandbox, and nothing outside this object can read or change
     * it.
     */
    private val ACCESS_TYPES = HashMap<String, String>();
    /**
     * Exact module API names, matching the two modules that INVALID_MODULE_VOC and
     * INVALID_BTA_MODULE_OPERATION name; string comparison against them is case-sensitive.
     */
    const val LEADS_API_NAME =  "Leads";
    const val CONTACTS_API_NAME =  "Contacts";
    const val ACTIVITY = "activity";
    const val ACTIVE_USERS = "ActiveUsers";
    const val DATE = "date";
    const val FULL_NAME_API_NAME = "Full_Name";
    const val VOC_API_NAME = "Voice_of_the_Customer__s";
    const val VOC_RESOURCE_PATH  = "_unresolved_path";
    const val VOC_RESOURCE_NAME = "name";
    const val ACTION  = "action";
    /**
     * Keys for ordinary list paging and sorting; report data uses a separate set, starting at
     * REPORT_PAGE, with different spellings.
     */
    const val PAGE = "page";
    const val PER_PAGE = "per_page";
    const val SORT_BY = "sort_by";
    const val SORT_ORDER = "sort_order";
    const val FILTER_BY_PERIOD = "filter_by_period";
    const val INCLUDE_INNER_DETAILS = "include_inner_details";
    const val MORE_RECORDS = "more_records";
    const val NEXT_INDEX = "next_index";
    const val DUPLICATE_FIELD = "duplicate_field";
    const val DUPLICATE_CHECK_FIELDS = "duplicate_check_fields";
    /**
     * Report paging spells its keys differently from the general ones: set instead of page,
     * per_set instead of per_page, more_data instead of more_records. Only the count key is
     * shared, so REPORT_COUNT and COUNT hold the same text.
     */
    const val REPORT_COUNT = "count";
    const val REPORT_PAGE = "set";
    const val REPORT_PER_PAGE = "per_set";
    const val REPORT_MORE_RECORDS = "more_data";
    const val GMT = "GMT";
    const val STATUS = "status";
    const val MESSAGE = "message";
    const val TRIGGER = "trigger";
    const val DETAILS = "details";

    //Response JSON - Data Item related keys.
    const val CODE = "code";
    /**
     * Uppercase "STATUS_CODE", unlike CODE's lowercase "code"; JSON and map lookups are
     * case-sensitive, so these are two different keys.
     */
    const val STATUS_CODE = "STATUS_CODE";
    const val CODE_SUCCESS = "success";
    const val CODE_ERROR = "error";
    const val TYPE = "type";
    const val VALUE = "value";

    /**
     * Go by the header strings rather than the constant names. REMAINING_COUNT_FOR_THIS_DAY holds
     * X-RATELIMIT-LIMIT, REMAINING_COUNT_FOR_THIS_WINDOW holds X-RATELIMIT-REMAINING and
     * REMAINING_TIME_FOR_WINDOW_RESET holds X-RATELIMIT-RESET. HTTP header names are
     * case-insensitive, while these are written in uppercase.
     */
    const val REMAINING_COUNT_FOR_THIS_DAY = "X-RATELIMIT-LIMIT";
    const val REMAINING_COUNT_FOR_THIS_WINDOW = "X-RATELIMIT-REMAINING";
    const val REMAINING_TIME_FOR_WINDOW_RESET = "X-RATELIMIT-RESET";

    //MAX VALUES
    const val ALLOWED_DATA_COUNT_IN_MASS_OPERATION_100: Int = 100
    /**
     * The 100 and 500 limits are repeated as literal numbers in ErrorMessage.API_MAX_RECORDS and
     * MASS_UPDATE_MAX_RECORDS_LIMIT, so a change here leaves those texts stale unless they are
     * edited too.
     */
    const val ALLOWED_DATA_COUNT_IN_MASS_OPERATION_500: Int = 500
    /**
     * Limits are whole megabytes, not bytes, so a check against a file's byte length has to
     * convert first. In binary units, 5 MB is 5,242,880 bytes and 20 MB is 20,971,520 bytes.
     * ErrorMessage.MAX_ATTACHMENT_SIZE_REACHED repeats the 20 MB figure as text.
     */
    const val MAX_ALLOWED_USER_PHOTO_SIZE_IN_MB = 5
    const val MAX_ALLOWED_FILE_SIZE_IN_MB = 20
    const val MAX_ALLOWED_EXTERNAL_FILE_SIZE_IN_MB = 20
    const val MAX_ALLOWED_FILE_SIZE_RECORD_IN_MB = 100
    const val MAX_ALLOWED_ORG_PHOTO_SIZE_IN_MB = 5
    const val MAX_ALLOWED_RECORD_PHOTO_SIZE_IN_MB = 2
    /**
     * Matches the 200 written into ErrorMessage.MAX_LINE_ITEM_LIMIT_REACHED; QUERY_LIMIT_EXCEEDS
     * also says 200 but has no constant here.
     */
    const val MAX_ALLOWED_RECORD_COUNT_IN_LINE_ITEMS = 200

    //LOG.
    const val EXCEPTION_LOG_MSG = "ZCRM_SDK_LOG ::: "

    //Request Parameter Keys
    const val URL = "URL"
    const val HEADERS = "HEADERS"
    const val PARAMS = "PARAMS"
    const val REQUEST_BODY = "REQUEST_BODY"
    const val RESPONSE_JSON = "RESPONSE_JSON"
    const val RESPONSE_HEADERS = "RESPONSE_HEADERS"

    //MISC
    const val SUCCESS = "SUCCESS"
    const val PRIVATE_FIELDS = "private_fields"

    const val CRYPT_PREFIX = "zcrmsdk"

 
    /**
     * A var, so any code in the process can replace it. Its value ends with a space, so a token
     * appended directly after it stays separated from the scheme word.
     */
    var authHeaderPrefix = "Zoho-oauthtoken "

    /**
     * Starts empty and is filled by init with 13 entries: 204, 301, 302, 400, 401, 403, 404, 405,
     * 413, 415, 429, 500 and 507. 200, 201, 202, 207, 304 and UNKNOWN_STATUS_CODE are left out, so
     * getEnum(503) gives UNKNOWN_STATUS_CODE, which contains() does not find. Being a var,
     * assigning a new list drops the init entries. ArrayList allows duplicates, so a repeated add
     * stores an entry twice.
     */
    var faultyResponseCodes = ArrayList<ResponseCode>()
    /**
     * Exact, case-sensitive module API names, held in mutable ArrayLists behind val: the
     * references are fixed, but items can still be added or removed. The four line-item modules
     * are the same ones ErrorMessage.INVALID_MODULE_LINE_ITEMS names.
     */
    val lineItemsModules = arrayListOf("Invoices", "Quotes", "Sales_Orders", "Purchase_Orders")
    val activityModules = arrayListOf("Activities", "Tasks", "Calls", "Events")
    /**
     * Each entry's name is the verb text, so name gives strings such as "PATCH".
     */
    enum class RequestMethod {
        GET, POST, PUT, DELETE, PATCH
    }
    /**
     * The constructor's code parameter is not a property; it only seeds the code var below.
     * UNKNOWN_STATUS_CODE carries -555, the same number as INT_MOCK.
     */
    enum class ResponseCode(code: Int) {
        OK(200),
        CREATED(201),
        ACCEPTED(202),
        NO_CONTENT(204),
        MULTI_STATUS(207),
        MOVED_PERMANENTLY(301),
        MOVED_TEMPORARILY(302),
        NOT_MODIFIED(304),
        BAD_REQUEST(400),
        AUTHORIZATION_ERROR(401),
        FORBIDDEN(403),
        NOT_FOUND(404),
        METHOD_NOT_ALLOWED(405),
        REQUEST_ENTITY_TOO_LARGE(413),
        UNSUPPORTED_MEDIA_TYPE(415),
        TOO_MANY_REQUEST(429),
        INTERNAL_SERVER_ERROR(500),
        INSUFFICIENT_STORAGE(507),
        UNKNOWN_STATUS_CODE(-555);

        /**
         * Readable everywhere but writable only within the module. Enum entries are single shared
         * instances, so setting NOT_FOUND.code = 410 changes it for every holder for the life of
         * the process. getEnum would still map 404, not 410, to NOT_FOUND, because its table uses
         * literal numbers.
         */
        var code: Int = code
            internal set

        companion object {
            /**
             * Builds a fresh 18-entry map on every call, one entry per enum value except
             * UNKNOWN_STATUS_CODE, then looks up the status. The keys are literals, not each
             * entry's code property, and they are unique, so no entry overrides another. For
             * example, getEnum(404) returns NOT_FOUND and getEnum(207) returns MULTI_STATUS.
             */
            fun getEnum(code: Int): ResponseCode {
                val responseCodeMap = hashMapOf(
                    Pair(200, OK),
                    Pair(201, CREATED),
                    Pair(202, ACCEPTED),
                    Pair(204, NO_CONTENT),
                    Pair(207, MULTI_STATUS),
                    Pair(304, NOT_MODIFIED),
                    Pair(413, REQUEST_ENTITY_TOO_LARGE),
                    Pair(415, UNSUPPORTED_MEDIA_TYPE),
                    Pair(429, TOO_MANY_REQUEST),
                    Pair(500, INTERNAL_SERVER_ERROR),
                    Pair(507, INSUFFICIENT_STORAGE),
                    Pair(301, MOVED_PERMANENTLY),
                    Pair(302, MOVED_TEMPORARILY),
                    Pair(400, BAD_REQUEST),
                    Pair(401, AUTHORIZATION_ERROR),
                    Pair(403, FORBIDDEN),
                    Pair(404, NOT_FOUND),
                    Pair(405, METHOD_NOT_ALLOWED)
                )
                val unknownStatusCode = UNKNOWN_STATUS_CODE
                // Any status without a key, such as 503 or -555, falls through the Elvis operator
                // to UNKNOWN_STATUS_CODE, so the result is never null.
                return responseCodeMap[code] ?: unknownStatusCode

            }
        }
    }

    //URLPathConstants
    object URLPathConstants {
        /**
         * URL path segments. Several names and values differ only in case or prefix and are
         * different strings: ATTACHMENTS is "attachments", LINK_ATTACHMENTS is "Attachments" and
         * ATTACHMENT is "__attachments".
         */
        const val API = "api"
        const val GET = "get"
        const val CRM_DATA_FETCHER = "crm_data_fetcher"
        const val ORG = "org"
        const val MODULES = "modules"
        const val PROFILE = "profile"
        const val PROFILES = "profiles"
        const val ROLES = "roles"
        const val USERS = "users"
        const val CUSTOM_VIEWS = "custom_views"
        const val RELATED_LISTS = "related_lists"
        const val FIELDS = "fields"
        const val LAYOUTS = "layouts"
        const val DATA = "data";
        const val RECORDS_COUNT = "records_count"
        const val TIMELINES = "timelines"
        const val COUNT = "count"
        const val ACTIONS = "actions"
        const val TAGS = "tags"
        const val DELETED = "deleted"
        const val DOWNLOAD = "download"
        const val UPSERT = "upsert"
        const val SEARCH = "search"
        const val UPLOAD = "upload"
        const val CONVERT = "convert"
        const val CALENDAR = "calendar"
        const val PREVIEW = "preview"
        const val TRANSITIONS = "transitions"
        const val SIGNALS = "signals"
        const val MASS_UPDATE = "mass_update"
        const val INSIGHTS = "insights"
        const val SETTINGS = "settings"
        const val COMPLETE = "complete"
        const val JSON = "json"
        const val AVAILABLE_ACTIONS = "available_actions"
        const val CANCEL = "cancel"
        const val RESCHEDULE = "reschedule"
        const val FOLLOW = "follow"
        const val ATTACHMENTS = "attachments"
        const val LINK_ATTACHMENTS = "Attachments"
        const val ADD_TAGS = "add_tags"
        const val REMOVE_TAGS = "remove_tags"
        const val PRINT_PREVIEW = "print_preview"
        const val USER = "user"
        const val EMAIL = "email"
        const val EMAILS = "emails"
        const val CLONE = "clone"
        const val MERGE = "merge"
        const val TRANSFER_AND_DELETE = "transfer_and_delete"
        const val CHANGE_SORT = "change_sort"
        const val MOVE = "move"
        const val IMAGE = "image"
        const val FILTERS = "filters"
        const val KEY = "key"
        const val SHARE = "share"
        const val COQL = "coql"
        const val INTEGRATIONS = "integrations"
        const val RESET_BADGE = "resetbadge"
        const val NOTIFICATIONS = "notifications"
        const val CRM = "crm"
        /**
         * Internal holds "internal", while INTERNAL below holds "__internal"; the near-identical
         * names refer to two different segments.
         */
        const val Internal="internal"

        const val ZIA = "zia"

        const val REINVITE = "reinvite"
        const val BUSINESS_HOURS = "business_hours"
        const val ANALYTICS = "Analytics"
        const val IGNITE = "ignite"
        const val CHANNELS = "channels"
        const val REPORTS = "Reports"
        const val INTERNAL = "__internal"

        /**
         * Includes the scheme separator, so a host name is appended directly without adding "://".
         */
        const val HTTPS = "https://"
        const val SANDBOX = "sandbox"

        const val READ = "read"

        const val SEND_MAIL = "send_mail"

        const val FAVOURITE = "favourite"

        const val UPLOAD_FILE = "upload_file"
        const val WIDGETS = "widgets"
        const val REFRESH = "refresh"
        const val HOME = "home"
        const val DEFINITION = "definition"
        const val DATA_SHARING = "data_sharing"
        const val TERRITORIES = "territories"
        const val SHARED_DETAILS = "shared_details"
        const val FEEDS = "Feeds"
        /**
         * Capitalized "Emails", a different string from EMAIL ("email") and EMAILS ("emails")
         * above.
         */
        const val Emails = "Emails"
        const val FOLDERS = "Folders"

        /**
         * COMPONENTS and COMPONENTS_V2_2 differ only in the case of the first letter; despite the
         * suffix, nothing in this object ties the second one to API_VERSION_2_2.
         */
        const val COMPONENTS = "components"
        const val COMPONENTS_V2_2 = "Components"

        const val FEATURES = "features"
        const val CONVERSATIONS = "__conversations"
        const val THREAD = "__threads"
        const val VOICE_NOTES = "Voice_Notes"
        const val EMAIL_TEMPLATES = "email_templates"
        const val SEND_TEMPLATE = "send_template"
        const val FILE_CABINET = "file_cabinet"
        const val ENABLE = "enable"

        const val FILES = "files"
        const val DOWNLOAD_FIELDS_ATTACHMENT = "download_fields_attachment"
        /**
         * MESSAGE holds "messages__s" and MESSAGES holds "messages", so the singular name is not a
         * shorter form of the plural one.
         */
        const val MESSAGE = "messages__s"
        const val MESSAGES = "messages"
        const val PHOTO = "photo"
        const val BIGIN = "bigin"
        const val SUPPORTED_BIGIN_TEMPLATES = "supported_bigin_templates"
        const val BIGIN_TEMPLATE = "bigin_template"
        const val BLUEPRINT = "blueprint"
        const val BLUEPRINTS = "blueprints"
        const val FISCAL_YEAR="fiscal_year"
        const val INLINE_IMAGES="inline_images"
        const val COMPOSE = "compose"
        const val INVENTORY_TEMPLATES = "inventory_templates"
        const val TEMPLATES = "templates"
        const val FROM_ADDRESSES = "from_addresses"
        const val PROCESS_URL = "process_url"
        const val VALIDATE_BEFORE_TRANSFER = "validate_before_transfer"
        const val USER_CALENDAR_PREFERENCES="user_calendar_preferences"
        const val STAGES = "stages"
        const val SUB_PIPELINES = "sub_pipelines"
        const val CLOSURE_RESTRICTIONS = "closure_restrictions"
        const val CLOSE_MESSAGE = "close_message";
        const val PHONEBRIDGE="phonebridge"
        const val ATTACHMENT = "__attachments";
        const val TAXES = "taxes"
        const val ORGS = "orgs"
        const val BEST_TIME_CONFIG = "best_time_config"
        /**
         * Unlike the other segments, this value is uppercase, matching its own name.
         */
        const val BEST_TIME_ANALYTICS_ENABLED_DURATION = "BEST_TIME_ANALYTICS_ENABLED_DURATION"
    }

    //ResponseJSONKeys
    object ResponseJSONKeys {
        /**
         * Key strings for calendar, fiscal year and number-format fields; each value is the
         * lowercase snake_case form of its constant's name.
         */
        const val CALENDAR_TYPE="calendar_type"
        const val PERIOD="period"
        const val DECIMAL_PLACES="decimal_places"
        const val THOUSAND_SEPARATOR="thousand_separator"
        const val DECIMAL_SEPARATOR="decimal_separator"
        const val GREGORIAN="gregorian"
        const val START_DATE="start_date"
        const val YEAR="year"
        const val START_MONTH="start_month"
        const val QUARTER="quarter"
        const val STRUCTURE="structure"
        const val SURPLUS_WEEK="surplus_week"
        const val NUMERAL_SYSTEM="numeral_system"
        const val CUSTOM="custom"
        const val DISPLAY_BASED_ON="display_based_on"
        const val INTERVAL_DISPLAY_OPTION="interval_display_option"
        const val ID="id"
    }

    //ResponseJsonRootKey
    object ResponseJsonRootKey {
        /**
         * Root keys for response JSON. Many share text with a URLPathConstants value (TAGS,
         * MODULES, FIELDS and others), but the objects are separate, so changing one does not
         * change the other. Case varies: HOME is "Home", REPORTS is "Reports" and FORECASTS is
         * "Forecasts".
         */
        const val TAGS = "tags";
        const val MODULES = "modules"
        const val LAYOUTS = "layouts"
        const val RESPONSE = "response"
        const val DATA = "data"
        const val RELATEDLISTS = "related_lists"
        const val FIELDS = "fields"
        const val CUSTOMVIEWS = "custom_views"
        const val ORG="org"
        const val USERS="users"
        const val PROFILES="profiles"
        const val ROLES="roles"
        const val CRM_WIDGETS="crm_widgets"
        const val HOME="Home"
        const val HOME_TAB="Home_Tab"
        const val HOME_TAB_COMPONENTS="Home_Tab_Components"
        const val COMPONENTS="Components"
        const val ACTIONS="actions"
        const val PROCESS_URL="process_url"
        const val DEFINITION="definition"
        const val TRANSITIONS="transitions"
        const val BLUEPRINT="blueprint"
        const val FISCAL_YEAR="fiscal_year"
        const val CRM_NC_KEY_VALUES="crm_nc_key_values"
        const val EMAIL_TEMPLATES="email_templates"
        const val FROM_ADDRESSES="from_addresses"
        const val TEMPLATES="templates"
        const val CONTENT="content"
        const val EMAIL_RELATED_LIST="email_related_list"
        const val ENTITY_SPECIFIC_DATA="entity_specific_data"
        const val FILE_CABINET="file_cabinet"
        const val EMAILS="Emails"
        const val CONVERSATIONS="__conversations"
        const val THREAD="__threads"
        const val DATA_MAP="data_map"
        const val MESSAGE_TEMPLATES="message_templates"
        const val NOTES="Notes"
        const val VARIABLE_GROUPS="variable_groups"
        const val VARIABLES="variables"
        const val STAGES="stages"
        const val BLUEPRINTS="blueprints"
        /**
         * The value is "validate_before_transfer", the same text as
         * URLPathConstants.VALIDATE_BEFORE_TRANSFER.
         */
        const val VALIDATE_BEFORE_TRASNSFER="validate_before_transfer"
        const val BUSINESS_HOURS="business_hours"
        const val BASE_CURRENCY="base_currency"
        const val CURRENCIES="currencies"
        const val USER_CALENDAR_PREFERENCES="user_calendar_preferences"
        const val FEATURES="features"
        const val MODELS="models"
        const val PREDICTIONS="predictions"
        const val PREDICTION_ANALYTICS="prediction_analytics"
        const val EMAIL_INSIGHTS="email_insights"
        const val INVENTORY_TEMPLATES="inventory_templates"
        const val ANALYTICS="Analytics"
        /**
         * One of only two camelCase root values here, the other being DRILL_DOWN's "drillDown".
         */
        const val NO_ROOT_KEY="noRootKey"
        const val COMPONENT_PREFERENCE="component_preferences"
        const val USAGE_ANALYTICS="usage_analytics"
        const val INVENTORY_TEMPLATE_PREVIEW="inventory_template_preview"
        const val INTERACTION_SLOTS="interaction_slots"
        const val BIGIN_TEMPLATE="bigin_template"
        const val SUPPORTED_BIGIN_TEMPLATES="supported_bigin_templates"
        const val EMAIL_TEMPLATE_PREVIEW="email_template_preview"
        const val FAILURE_SUMMARY="failure_summary"
        const val FAVOURITES="favourites"
        const val FILTERS="filters"
        const val REPORTS="Reports"
        const val SURVEYS="surveys"
        const val CLOSURE_RESTRICTIONS = "closure_restrictions"
        const val SANDBOX="sandbox"
        /**
         * Holds "organizations"; go by the value rather than the constant's name.
         */
        const val ORG_PORTALS="organizations"
        const val DATA_SHARING="data_sharing"
        const val SHARE="share"
        const val PIPELINES="pipelines"
        const val PIPELINE="pipeline"
        const val SUB_PIPELINES="sub_pipelines"
        const val SHAREABLE_USER="shareable_user"
        const val VOC_ANALYTICS_COMPONENTS = "voc_analytics_components"
        const val VOC_ENTITY_ANALYTICS_COMPONENTS = "voc_entity_analytics_components"
        const val ORG_EMAILS="org_emails"
        const val ANALYTICS_SUMMARY="analytics_summary"
        const val USAGE_SUMMARY="usage_summary"
        const val SEGMENTATION_DATA = "segmentation_analytics"
        const val VOC_ANALYTICS = "voc_analytics"
        const val EMAIL_COMPOSE="email_compose"
        const val DRILL_DOWN = "drillDown"
        const val FOLLOWER_ANALYTICS = "followers_analytics"
        const val NOTIFICATIONS = "notifications"
        const val COLOR_THEMES = "color_themes"
        const val FORECASTS = "Forecasts"
        const val FORECAST_GROUPS = "Forecast_Groups"
        const val TAXES = "taxes"
        const val TERRITORIES = "territories"
        const val TIMELINES = "timelines"


    }

    //DBConstants
    object DBConstants {
        /**
         * A status message, not a database name; the constants after it pair each database file
         * name with its version.
         */
        const val GETTING_RESPONSE="Getting Response from Cache."
        const val USER_DATA_DB_NAME = "zoho-crm-sdk-userdata.db"
        /**
         * Versions are per file: user data and org data are at 2, while metadata, app data and
         * analytics data are at 1. The names share one prefix and end in .db, so each must stay
         * unique to keep the files apart.
         */
        const val USER_DATA_DB_VERSION = 2
        const val META_DATA_DB_NAME = "zoho-crm-sdk-metadata.db"
        const val META_DATA_DB_VERSION = 1
        const val APP_DATA_DB_NAME = "zoho-crm-sdk-appdata.db"
        const val APP_DATA_DB_VERSION = 1
        const val ANALYTICS_DATA_DB_NAME = "zoho-crm-sdk-analyticsdata.db"
        const val ANALYTICS_DATA_DB_VERSION = 1
        const val ORG_DATA_DB_NAME = "zoho-crm-sdk-orgdata.db"
        const val ORG_DATA_DB_VERSION = 2
    }

    /**
     * Human-readable texts. Some repeat numbers that also live in constants, such as 100 and 500
     * records, 200 line items and 20 MB, so those must be kept in step by hand.
     */
    object ErrorMessage {
        const val VOC_NAME_UPDATION_ERROR = "There is an error while updating the name of the component."
        const val INVALID_OPERATION_CUSTOM_VIEW = "This operation can't possible with dashboard id"
        const val INVALID_OPERATION_DASHBOARD_COMPONENT = "This operation can't possible with customView id"
        const val INVALID_OPERATION_DASHBOARD_COMPONENT_META = "This component meta is not for VoC dashboard component. Try hitting component api with VoC dashboard component meta."
        const val INVALID_OPERATION_RENAME = "This component meta is not for renaming VoC dashboard component. Try hitting component api with VoC dashboard component meta."
        const val INVALID_OPERATION_RECORD_COMPONENT_META = "This component meta is not for VoC record component. Try hitting component api with VoC record component meta."
        const val INVALID_OPERATION_RECORD_HIGHLIGHTS = "This component meta is not for VoC record highlights. Try hitting component api with VoC record component meta."
        const val INVALID_OPERATION_ON_REPORT_DATA = "Report's field seems to empty."
        const val VOC_CONFIGURE_DASHBOARD_ERROR = "Kindly configure the dashboard to display the charts."
        const val ZOHO_SERVICE_HEADER_NOT_FOUND = "Mandatory header not found - X-ZOHO-SERVICE."
        const val INTEGRATED_MODULE_NOT_SUPPORTED = "This feature is not supported for Integrated Modules."
        const val INVALID_SEARCH_TEXT = "The search word must be at least 2 characters."
        const val SURVEYS_CONFIGURATION_STATUS_ERROR = "This dashboard does not display data because Zoho Survey data source(s) is/are not configured. Kindly configure to view VoC insights."
        const val SEGMENTATION_CONFIGURATION_STATUS_ERROR = "This dashboard does not display data because Segmentation is not enabled. Kindly enable to view VoC insights."
        const val COMPETITOR_CONFIGURATION_STATUS_ERROR = "This dashboard does not display data because Competitors is not enabled. Kindly enable to view VoC insights."
        const val CROSS_SELL_CONFIGURATION_STATUS_ERROR = "This dashboard does not display data because Recommendation is not enabled. Kindly enable to view VoC insights."
        const val CALL_CONFIGURATION_STATUS_ERROR = "This dashboard does not display data because Calls data source(s) is/are not configured. Kindly configure to view VoC insights."
        const val FORECAST_CONFIGURATION_STATUS = "Cannot access this dashboard as there are no forecasts present in the current quarter"
        const val NO_PERMISSION_DEPENDENT_MODULE = "You cannot view this dashboard since you do not have permission for the associated module(s)."
        const val FORECAST_CONFIGURATION_COMPLETED_OR_DELETED_ERROR = "The forecast you're trying to view has either been deleted or completed. Please configure the available forecast's current quarter to view Voice of Customer (VoC) insights"
        const val VOC_NAME_EMPTY = "VOC Component name should not be empty or blank."
        const val ALREADY_SUBSCRIBED = "The user has already subscribed for push notifications service !"
        const val NOT_YET_SUBSCRIBED = "The user hasn't subscribed for push notifications service !"
        const val HTTP_CLIENT_NOT_AVAILABLE = "Http Client not found to perform requested opertion."
        const val NO_CALLS_FOUND = "Request not found to perform requested opertion."
        const val INVALID_PERIOD="The period seems to be invalid."
        const val INVALID_MODULE_LINE_ITEMS = "Line Items can be added only for Invoices/Quotes/SalesOrders/PurchaseOrders."
        const val INVALID_CAST_LAYOUT = "Value provided is not ZCRMLayoutDelegate."
        const val INVALID_CAST_PRICING_DETAILS = "Value provided is not List of ZCRMPriceBookPricing."
        const val PRICING_MODEL_NULL = "Pricing Model(Flat/Differential) is mandatory for Pricing Details."
        const val INVALID_PRICING_MODEL = "The pricing model seems to be invalid."
        const val INVALID_ZCRMCP_INITIALIZATION = "The Portal Name must not be null for ZCRMCP App type."
        const val PORTAL_NOT_FOUND = "The given Portal ID seems to be invalid."
        const val INVALID_PORTAL_TYPE = "The portal type seems to be invalid."
        const val NULL_PORTAL_ID = "Portal Id MUST NOT be null for ZVCRM / ZCRMCP."
        const val FISCAL_YEAR_TYPE_INVALID = "The fiscal year type is not handled."
        const val FISCAL_YEAR_INTERVAL_DISPLAY_OPTION_INVALID = "The custom fiscal year interval display option seems to be invalid."
        const val FISCAL_YEAR_BASED_ON_INVALID = "The fiscal year based on seems to be invalid."
        const val FISCAL_YEAR_STARTING_MONTH_INVALID = "The fiscal year starting month seems to be invalid."
        const val INVALID_HOMEPAGE_COMPONENT= "Homepage component id/name/resource/module is NULL"
        const val COMPONENT_NOT_AVAILABLE="Unable to fetch the given component."
        const val VOC_RESPONSE_PARSE_ERROR = "There is an error while parsing the VoC response."
        const val QUERY_LIMIT_EXCEEDS = "Query Limit should not exceed 200."
        const val SELECT_COLUMN_LIMIT_EXCEEDS = "Fields list size should not exceed 50."
        const val INVALID_OPERATION_GROUPED_COMPONENT = "This api is not supported for grouped component. Try hitting apis for its child components."
        const val INVALID_PARTICIPANT_TYPE = "The participant type seems to be invalid."
        const val INVALID_MESSAGE_TYPE = "The message type seems to be invalid."
        const val INVALID_SORT_ORDER = "The sort order seems to be invalid."
        const val INVALID_PREDICTION_MODEL_STATUS = "The prediction model's status seems to be invalid."
        const val INVALID_RESTRICTION_TYPE = "The field restriction type seems to be invalid."
        const val INVALID_ZIA_NOTIFICATION_TYPE = "The zia notification type seems to be invalid."
        const val INVALID_MESSAGE_STATUS = "The message status seems to be invalid."
        const val INVALID_BLUEPRINT_TRANSITION_TYPE = "The blueprint transition type seems to be invalid."
        const val INVALID_SENTIMENT_TYPE = "The sentiment type seems to be invalid."
        const val INVALID_RELATED_NAME= "Social is not supported for mobile."
        const val INVALID_BTA_MODULE_OPERATION = "Must be one of the api name of 'LEADS' or 'CONTACTS' module."
        const val INVALID_BTA_ACTIVITY_OPERATION = "Must be one of 'CALLS' or 'EMAILS'."
        const val INVALID_BTA_ACTIVITY_OPERATION_CACHE = "Must be one of 'CALLS' or 'EMAILS' or 'ALL'."
        const val NO_BTA_DATA_AVAILABLE = "No data available for best time analytics."
        const val INVALID_SHARED_RECORD_PERMISSION = "The shared record permission seems to be invalid."
        const val INVALID_SHARED_TYPE = "The shared type seems to be invalid."
        const val INVALID_CUSTOM_VIEW_SHARED_TYPE = "The custom view shared type seems to be invalid."
        const val INVALID_CUSTOM_VIEW_SELECTED_USER_TYPE = "The custom view selected user type seems to be invalid."
        const val INVALID_CURRENCY_ROUNDING_TYPE = "The currency rounding type seems to be invalid."
        const val INVALID_OPERATION_CUSTOMVIEW_SHAREDTYPE = "Unsupported API version to update sharedType and sharedDetails - try with API version v2.1 and above"
        const val INVALID_OPERATION_CUSTOMVIEW_CRITERIA = "Unsupported API version to update criteria - try with API version v2.1 and above"
        const val INVALID_OPERATION_MANAGE_TAX = "Unsupported API version to manage tax - try with API version v4 and above"
        const val INVALID_OPERATION_MULTI_SELECT_LOOKUP = "Unsupported API version to update multi select lookup field - try with API version v2.1 and above"
        const val INVALID_REMOVE_OPERATION = "File cannot be removed before associating it with a record"
        const val INVALID_DOWNLOAD_OPERATION = "File cannot be downloaded before upload operation"
        const val INVALID_CAST_SUBFORMS = "Value provided is not HashMap of String v/s List of ZCRMSubformRecord."
        /**
         * Ends with "Limit : ", so it reads as a prefix for the limit value appended after it.
         */
        const val MAX_FIELD_LIMIT_EXCEEDED = "Max field limit exceeded - Limit : "
        const val INVALID_CAST_DATA_PROCESSING_DETAILS = "Value provided is not ZCRMDataProcessingBasisDetails."
        /**
         * Ends with "of" and no trailing space, so anything appended needs its own leading space
         * to read correctly.
         */
        const val FILE_SIZE_EXCEEDED = "File size is more than the allowed size of"
        const val INVALID_URI_FILEPATH = "Both file path and URI cannot be null"
        const val HTML_PAGE_AS_RESPONSE = "Something went wrong."
        const val MANDATORY_NOT_FOUND = "required field not found"
        const val NO_CONTENT = "The requested data seems to be empty."
        const val MULTI_CURRENCY_ENABLED = "MultiCurrency option is already enabled for this Org."
        const val INITIALIZATION_ERROR = "Zoho CRM SDK must be initialized for this operation."
        const val INVALID_EVENTS_MODULE = "This operation is available only for Events Module."
        const val INVALID_DEALS_MODULE = "This operation is available only for Deals Module."
        const val INVALID_CALLS_MODULE = "This operation is available only for Calls Module."
        const val INVALID_CAST_PARTICIPANTS = "Value provided is not List of ZCRMEventParticipant."
        const val INVALID_CAST_PRODUCT_DETAILS = "Value provided is not List of ZCRMInventoryLineItem."
        const val INVALID_CAST_TAX = "Value provided is not List of ZCRMTaxDelegate."
        const val INVALID_MODULE_PRICING_DETAILS = "Pricing Details can be added only for Price Books."
        const val INVALID_MODULE_PARTICIPANTS = "Participants can be added only for Events."
        const val CREATE_ONLY_OPERATION = "This initialization is applicable only for CREATE."
        const val SEND_ONLY_OPERATION = "This initialization is applicable only for Sending email."
        const val NON_NULL_PARAM = "This parameter should not be null."
        const val INVALID_STAGE_MODULE = "Stages is available only for Deals Module."
        const val INVALID_APPTYPE = "This feature is not supported for this appType."
        const val EMPTY_PATH = "File path MUST NOT be null for this operation."
        const val EMPTY_LIST = "List MUST NOT be null for this operation."
        const val INVALID_MODULE = "File cabinet is supported only for Contacts Module."
        const val INVALID_MODULE_VOC = "VOC is supported only for Leads/Contacts Module."
        const val INVALID_MODULE_VOC_ENTITY = "Entity highlights is supported only for Leads/Contacts Module."
        const val INVALID_MODULE_STATS = "Stats is only supported for Contacts/Accounts Module."
        const val MAX_ATTACHMENT_LIMIT_REACHED = "Only 5 attachments can be uploaded to a note."
        const val MAX_UPLOAD_FILE_LIMIT_REACHED = "Only 5 files can be uploaded to a upload file field."
        const val MAX_ATTACHMENT_SIZE_REACHED =  "Total size of all the attachments cannot exceed 20 MB."
        const val MAX_LINE_ITEM_LIMIT_REACHED =  "Cannot add more than 200 line items to a record."
        const val INVALID_OPERATION = "The Operation is not permited."
        const val STORAGE_NOT_ALLOCATED = "File cabinet storage is not allocated. Please try again after some time."
        const val INVALID_DISABLE_FILE_CABINET = "Cannot disable file cabinet that is already disable in a record"
        const val INVALID_REENABLE_FILE_CABINET = "Cannot re-enable file cabinet that is already enabled in a record"
        const val OFFLINE = "The Internet connection appears to be offline."
        const val INVALID_MODULE_CONVERT = "Convert option is only supported for Leads Module."
        const val MODULE_FIELD_NOT_FOUND = "MODULE_FIELD_NOT_FOUND"
        const val SUBFORM_FIELD_NOT_FOUND = "SUBFORM_FIELD_NOT_FOUND"
        const val UNDO_CHECK_IN = "You haven't checked into the event."
        const val UNKNOWN_CONSENT_THROUGH = "The consent through type is unknown."
        const val LOGOUT_FAILED = "Logout failed."
        const val INVALID_MODULE_EVENT_DATETIME = "Start and End date time is applicable only for Events module."
        const val INVALID_NOTE = "Cannot insert voice note for already existing note"
        const val INVALID_DRILLDOWN_OPERATION_COMPONENT = "Use ZCRMDashboardComponent.ComponentChunk.getData(params, dataCallback) instead."
        const val INVALID_DRILLDOWN_OPERATION_COMPONENT_CHUNK = "Use ZCRMDashboardComponent.getData(params, dataCallback) instead."
        const val INVALID_DOWNLOAD_METHOD_PAYLOAD_ENCRYPTION = "This method is invalid when payload encryption is enabled. please use the method with fileWithDataTransferTask to download"
        const val INVALID_MODULE_CUSTOM_VIEWS = "Ignite internal custom views are available only for Tasks, Events and Calls module."
        const val INVALID_TEMPLATE_EDITOR_MODE = "The template editor mode seems to be invalid."
        const val INVALID_TEMPLATE_CATEGORY = "The inventory template category seems to be invalid."
        const val INVALID_TEMPLATE_TYPE = "The template type seems to be invalid."
        const val INVALID_PARTICIPANT = "The entity corresponding to the 'type' of participant must not be null."
        const val INVALID_KANBANVIEWCOLUMN_COUNT = "Cannot get more than 5 stage records at once"
        const val INVALID_PORTAL_TYPE_OPERATION_PRODUCTION = "This operation can be performed only with production organizations"
        const val INVALID_TEMPLATE_CONTENT = "The template content MUST NOT be null for this operation."
        const val INVALID_MODULE_TAX = "Taxes can be added only for Products."
        const val INVALID_RELATEDLIST_OPERATION = "Please use record.getNotes() / record.getAttachments() for this operation."
        const val INVALID_PARSING_LOGIC = "Required key(s) not available during parsing."

        /**
         * Text for the 500 limit in ALLOWED_DATA_COUNT_IN_MASS_OPERATION_500; API_MAX_RECORDS on
         * the next line matches the 100 limit.
         */
        const val MASS_UPDATE_MAX_RECORDS_LIMIT =  "Cannot process more than 500 records at a time."
        const val API_MAX_RECORDS =  "Cannot process more than 100 records at a time."
        /**
         * Ends with "type - ", so it reads as a prefix for an org type appended after it.
         */
        const val NO_ORG_FOUND = "User is not part of any organization of type - "
        const val NO_DATA = "There is no data in the response."
        const val INVALID_ID = "The given id seems to be invalid."
        const val INVALID_ROLE = "Role id/name is NULL"
        const val INVALID_TAX = "Tax id cannot be null."
        const val INVALID_MAIL_FORMAT = "The mail format seems to be invalid."
        const val INVALID_MAIL_SOURCE = "The mail source seems to be invalid."
        const val INVALID_MAIL_STATUS_TYPE = "The mail status type seems to be invalid."
        const val INVALID_TERRITORY_PERMISSION= "The territory permission seems to be invalid."

        const val DB_DATA_NOT_AVAILABLE = "ZCRM DB - Data NOT Available"
        const val INVALID_JUNCTION_RECORDS = "Junction records should belong to the same Module relation."
        const val UNABLE_TO_CLEAR_CACHE = "Unable to clear cache"
        const val UNABLE_TO_DOWNLOAD = "Unable to download"
        /**
         * Lists PNG, JPG, BMP and GIF, while PHOTO_FILE_FORMAT also accepts jpeg in lower and
         * upper case.
         */
        const val INVALID_FILE_TYPE_MSG = "The file you have chosen is not supported. Please choose a PNG, JPG, BMP, or GIF file type."
        const val NO_MESSAGE_AVAILABLE = "No message available"

        const val ALREADY_CREATED = "Cannot create with already created object."
        const val BUSINESS_TIMINGS_TYPE_INVALID = "The business timings type seems to be invalid."
        const val INVALID_DEAL_OPERATION = "this operation can be performed only in Deals module"
        const val BUSINESS_DAYS_INVALID = "The business days seems to be invalid."
    }

    /**
     * Machine-readable codes. Most values equal their names, but REQUEST_FAILED is "API Request
     * Failed", INTERNAL_ERROR is "SDK_INTERNAL_ERROR" and ERROR is "Error".
     */
    object ErrorCode {
        const val FILE_SIZE_EXCEEDED = "FILE_SIZE_EXCEEDED"
        const val REQUEST_CANCELED = "REQUEST_CANCELED"
        const val REQUEST_FAILED = "API Request Failed"
        const val NO_ORGS_AVAILABLE = "NO_ORGS_AVAILABLE"
        const val LOGOUT_ERROR = "LOGOUT_ERROR"
        const val LOGIN_ERROR = "LOGIN_ERROR"
        const val OAUTH_TOKEN_FETCH_ERROR = "OAUTH_TOKEN_FETCH_ERROR"
        const val OAUTH_SCOPE_MISMATCH = "OAUTH_SCOPE_MISMATCH"
        const val PAYLOAD_ENCRYPTION_EXCEPTION = "PAYLOAD_ENCRYPTION_EXCEPTION"
        const val ENCRYPTION_FAILED = "ENCRYPTION_FAILED"
        const val ENCRYPTION_INVALID_TICKET = "ENCRYPTION_INVALID_TICKET"
        const val VOC_CONFIGURE_DASHBOARD_ERROR = "VOC_CONFIGURE_DASHBOARD_ERROR"
        const val COMPONENT_DATA_CRUNCHING = "COMPONENT_DATA_CRUNCHING"
        const val SURVEYS_CONFIGURATION_STATUS_ERROR = "SURVEYS_CONFIGURATION_STATUS_ERROR"
        const val SEGMENTATION_CONFIGURATION_STATUS_ERROR = "SEGMENTATION_CONFIGURATION_STATUS_ERROR"
        const val COMPETITOR_CONFIGURATION_STATUS_ERROR = "COMPETITOR_CONFIGURATION_STATUS_ERROR"
        const val CROSS_SELL_CONFIGURATION_STATUS_ERROR = "CROSS_SELL_CONFIGURATION_STATUS_ERROR"
        const val CALL_CONFIGURATION_STATUS_ERROR = "CALL_CONFIGURATION_STATUS_ERROR"
        const val FORECAST_CONFIGURATION_STATUS_ERROR = "FORECAST_CONFIGURATION_STATUS_ERROR"
        const val FORECAST_CONFIGURATION_COMPLETED_OR_DELETED_ERROR = "FORECAST_CONFIGURATION_COMPLETED_OR_DELETED_ERROR"
        const val CONFIGURATION_NOT_SUPPORTED = "CONFIGURATION_NOT_SUPPORTED"
        const val INVALID_DATA = "INVALID_DATA"
        const val NO_CONTENT = "NO_CONTENT"
        const val NO_DATA_AVAILABLE = "NO_DATA_AVAILABLE"
        const val NO_PERMISSION_DEPENDENT_MODULE = "NO_PERMISSION_DEPENDENT_MODULE"
        const val HTTP_CLIENT_NOT_AVAILABLE = "HTTP_CLIENT_NOT_AVAILABLE"
        const val INTERNAL_ERROR = "SDK_INTERNAL_ERROR"
        const val MANDATORY_NOT_FOUND = "MANDATORY_NOT_FOUND"
        const val FIELD_NOT_FOUND = "FIELD_NOT_FOUND"
        const val LIMIT_EXCEEDED = "LIMIT_EXCEEDED"
        const val INITIALIZATION_ERROR = "INITIALIZATION_ERROR"
        const val INVALID_TOKEN = "INVALID_TOKEN"
        const val ZIA_DATA_CRUNCHING= "ZIA_DATA_CRUNCHING"
        const val INVALID_MODULE = "INVALID_MODULE"
        const val INVALID_OPERATION = "INVALID_OPERATION"
        const val INVALID_PATH = "INVALID_PATH"
        const val INVALID_FILE_TYPE = "INVALID_FILE_TYPE"
        const val ERROR = "Error"
        const val MAX_COUNT_EXCEEDED = "MAX_COUNT_EXCEEDED"
        const val NO_NETWORK_AVAILABLE = "NO_NETWORK_AVAILABLE"
        const val NO_CALLS_FOUND = "NO_CALLS_FOUND"
        const val PORTAL_NOT_FOUND = "PORTAL_NOT_FOUND"
        const val OKHTTP_CLIENT_INITIALIZATION_ERROR = "OKHTTP_CLIENT_INITIALIZATION_ERROR"
        const val HANDSHAKE_FAILED = "HANDSHAKE_FAILED"
        const val UNRESOLVED_MAPPINGS = "UNRESOLVED_MAPPINGS"
    }

    /**
     * Every label has a default, so AnalyticsCustomString() yields the five default texts. As a
     * data class, copy can override a single label: copy(none = "-") keeps the other four.
     */
    data class AnalyticsCustomString(val favoriteComponent: String = "Favorite Components", val rowCount: String = "Row Count", val none: String = "None", val yes: String = "Yes", val no: String = "No")

    /**
     * contains on this list is case-sensitive, so only the all-upper and all-lower spellings
     * listed match; "Png" or "Jpeg" would not.
     */
    val PHOTO_FILE_FORMAT = arrayListOf("PNG","png","JPG","jpg","BMP","bmp","GIF","gif","jpeg","JPEG")
    /**
     * Holds the literal texts of ErrorCode.NO_NETWORK_AVAILABLE and ErrorCode.REQUEST_FAILED
     * instead of referencing those constants, so changing either value there needs a matching edit
     * here.
     */
    val clientSideErrorCode = arrayListOf("NO_NETWORK_AVAILABLE","API Request Failed")
    /**
     * A plain val counted in hours; 6 hours is 21,600 seconds, or 21,600,000 milliseconds.
     */
    val FORCE_CACHE_DB_VALIDITY_TIME_IN_HOURS = 6

    /**
     * Internal and mutable; it starts as the all-default instance, and replacing it swaps every
     * label at once.
     */
    internal var analyticsCustomString = AnalyticsCustomString()

    /**
     * Same default texts as AnalyticsCustomString's favoriteComponent and none. These are separate
     * vars, so setting one does not update analyticsCustomString, nor the other way round.
     */
    internal var favouriteComponentsLabel = "Favorite Components"
    internal var noneLabel = "None"

    /**
     * Kotlin runs property initializers and init blocks in source order, so by the time this block
     * runs at the end, ACCESS_TYPES and faultyResponseCodes already exist. It runs once per class
     * load, so the list gets each entry once unless it is later added to again.
     */
    init {
        faultyResponseCodes.add(APIConstants.ResponseCode.NO_CONTENT)
        faultyResponseCodes.add(APIConstants.ResponseCode.NOT_FOUND)
        faultyResponseCodes.add(APIConstants.ResponseCode.AUTHORIZATION_ERROR)
        faultyResponseCodes.add(APIConstants.ResponseCode.BAD_REQUEST)
        faultyResponseCodes.add(APIConstants.ResponseCode.FORBIDDEN)
        faultyResponseCodes.add(APIConstants.ResponseCode.INTERNAL_SERVER_ERROR)
        faultyResponseCodes.add(APIConstants.ResponseCode.METHOD_NOT_ALLOWED)
        faultyResponseCodes.add(APIConstants.ResponseCode.MOVED_PERMANENTLY)
        faultyResponseCodes.add(APIConstants.ResponseCode.MOVED_TEMPORARILY)
        faultyResponseCodes.add(APIConstants.ResponseCode.REQUEST_ENTITY_TOO_LARGE)
        faultyResponseCodes.add(APIConstants.ResponseCode.TOO_MANY_REQUEST)
        faultyResponseCodes.add(APIConstants.ResponseCode.UNSUPPORTED_MEDIA_TYPE)
        faultyResponseCodes.add(APIConstants.ResponseCode.INSUFFICIENT_STORAGE)
        // HashMap.put replaces the value on a repeated key, and keys are case-sensitive, so a
        // lookup for "production" would not find the "Production" entry.
        ACCESS_TYPES.put("Production", "www")
        ACCESS_TYPES.put("Development", "developer")
        ACCESS_TYPES.put("Sandbox", "sandbox")



    }


}
