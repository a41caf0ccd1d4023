/*
 * Holds the SDK's shared enums and the static helpers that handlers and parsers call. Many enums
 * give the API's wire value by lower-casing their name; UserType and CommunicationMedium carry
 * explicit strings. Most companion helpers read ZCRMSDKClient's configs or application context, so
 * ZCRMSDKClient must be set up before they are called. The helpers decide whether a read goes
 * through the cache and build its URL key, keep the database passphrase in private shared
 * preferences and rename or delete database files. They also format dates for the cache tables and
 * the API, turn org.json replies into criteria, fiscal years, delegates and maps, and check files
 * before upload.
 */
package com.zoho.crm.sdk.android.common

import android.content.Context
import android.net.ConnectivityManager
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMRecordDelegate
import com.zoho.crm.sdk.android.crud.ZCRMTag
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

/**
 * Shared enums of the SDK and its helpers for caching, databases, dates, criteria and JSON.
 */
class CommonUtil {

    /**
     * Plain enums like this one carry no wire-value property; their constant names are used as
     * they stand.
     */
    enum class AppType { ZCRM, CRM, ZCRMCP, ZVCRM, BIGIN, SOLUTIONS, PLATFORM }

    enum class CacheFlavour { NO_CACHE, DATA, URL_VS_RESPONSE }

    enum class HttpRequestMode { SYNC, ASYNC }

    /** Top-level domain of the data centre the base URL points at. */
    enum class ServerTLD { COM, EU, IN, CN, AU, JP, CA, SA, UK }

    enum class OrganizationType { PRODUCTION, SANDBOX, DEVELOPER, BIGIN, SOLUTIONS }

    /** value is the sort_order the API takes, e.g. DESC -> "desc". */
    enum class SortOrder {
        ASC, DESC;

        /**
         * Locale.ENGLISH keeps the lower-casing independent of the device locale, so a locale such
         * as Turkish cannot change the letter i. The other lowercase getters in this file rely on
         * the same rule.
         */
        val value: String
            get() = name.lowercase(Locale.ENGLISH)
    }

    enum class DrilldownSortOrder { ASC, DESC }

    enum class DrillBy { USER, ROLE }

    /** Drill into a user's or a role's hierarchy (drill_by and hierarchy_filter_id of a report run). */
    data class HierarchyDrillDown(val drillBy: DrillBy, val drilldownId: Long)

    /** The query_scope a dashboard list is asked with, e.g. SHARED -> "shared". */
    enum class DashboardFilter {
        EVERYTHING, MINE, PUBLIC, PRIVATE, SHARED, FAVOURITES;

        val dashboardsFilter: String
            get() = name.lowercase(Locale.ENGLISH)
    }

    /** The feature_type a dashboard list is asked with. */
    enum class DashboardFeatureType {
        DASHBOARD, HOME_PAGE, UNHANDLED;

        val queryValue: String
            get() = name.lowercase(Locale.ENGLISH)
    }

    enum class Period { DAY, WEEK, MONTH, QUARTER, YEAR, FISCAL_QUARTER, FISCAL_YEAR, UNKNOWN }

    enum class DateGranularity { DAY, WEEK, MONTH, QUARTER, YEAR, FISCAL_WEEK, FISCAL_QUARTER, FISCAL_YEAR, DAY_IN_MONTH, MONTH_IN_YEAR, UNKNOWN }

    enum class Days { SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY }

    enum class Months { JANUARY, FEBRUARY, MARCH, APRIL, MAY, JUNE, JULY, AUGUST, SEPTEMBER, OCTOBER, NOVEMBER, DECEMBER }

    /** Palettes of a color theme; colorPaletteType is the key under color_palettes. */
    enum class ColorPaletteType {
        COHORT_BASIC_PALETTE, UNKNOWN;

        val colorPaletteType: String
            get() = name.lowercase(Locale.ENGLISH)
    }

    enum class PhotoSize { ORIGINAL, FAVICON, THUMB, STAMP }

    enum class PhotoViewPermission { ALL, ADMINS, NONE }

    /** userType is the users API's "type" value, e.g. ACTIVE_CONFIRMED_USERS -> "ActiveConfirmedUsers". */
    enum class UserType(val userType: String) {
        /**
         * The API values are camel case and cannot be derived from the constant names, so each
         * constant carries its string.
         */
        ALL_USER("AllUsers"), ACTIVE_USERS("ActiveUsers"), DEACTIVE_USERS("DeactiveUsers"), CONFIRMED_USERS("ConfirmedUsers"),
        NOTCONFIRMED_USERS("NotConfirmedUsers"), DELETED_USERS("DeletedUsers"), ACTIVE_CONFIRMED_USERS("ActiveConfirmedUsers"),
        ADMIN_USERS("AdminUsers"), ACTIVE_CONFIRMED_ADMINS("ActiveConfirmedAdmins"), CURRENT_USER("CurrentUser"), EXCLUDE_LITE_USERS("ExcludeLiteUsers")
    }

    enum class RestrictedType { PII, EPHI, NONE }

    enum class ZiaNotificationType { ANOMALY, SUGGESTION, PREDICTION, UNHANDLED }

    enum class PortalType { PRODUCTION, SANDBOX, DEVELOPER, BIGIN, SOLUTIONS }

    enum class SearchRecordsType { WORD, EMAIL, PHONE, CRITERIA }

    enum class TemplateCategory { EMAIL, INVENTORY, MAIL_MERGE, UNHANDLED }

    enum class TemplateStatus { ACTIVE, INACTIVE, DRAFT, UNHANDLED }

    enum class TimelineFilter { ALL, RECORD, ACTIVITY, EMAIL, UNHANDLED }

    enum class Trigger { WORKFLOW, APPROVAL, BLUEPRINT }

    enum class NfChannel { PUSH, EMAIL, UNHANDLED }

    object BestTimeAnalytics {
        /** Activity kind as the analytics replies name it ("Calls", "Emails"). */
        @Serializable
        enum class CommunicationMedium(val apiName: String) {
            /**
             * "Call" and "Calls" are separate constants because the replies use both spellings.
             * UNHANDLED has no SerialName, so it is matched by its own name.
             */
            @SerialName("All") ALL("All"),
            @SerialName("Call") CALL("Call"),
            @SerialName("Calls") CALLS("Calls"),
            @SerialName("Emails") EMAILS("Emails"),
            UNHANDLED("UNHANDLED")
        }

        /**
         * No SerialName is given, so values decode only from the exact upper-case names.
         */
        @Serializable
        enum class Day { SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY }

        /** The filter_by_period value of each duration, e.g. LAST_WEEK -> "last_week". */
        enum class Duration {
            LAST_WEEK, LAST_MONTH, LAST_QUARTER, LAST_YEAR;

            val value: String
                get() = name.lowercase(Locale.ENGLISH)
        }

        /** The module each analytics entry belongs to; ALL keeps every module. */
        enum class Module(val apiName: String) { ALL("All"), LEADS("Leads"), CONTACTS("Contacts") }

        /** The sort_by value of each column, e.g. FAILED_ACTIVITIES -> "failed_activities". */
        enum class SortColumn {
            BEST_TIME_USAGE, FAILED_ACTIVITIES;

            val value: String
                get() = name.lowercase(Locale.ENGLISH)
        }
    }

    object Voc {
        /** label is the API's value, e.g. RESPONSE_COUNT -> "response_count". */
        enum class BasedOn {
            RESPONSE_COUNT, CUSTOMER_COUNT, ACCOUNT_COUNT, UNHANDLED;

            val label: String
                get() = name.lowercase(Locale.ENGLISH)
        }
        enum class ColorPalette { KEYWORD, SENTIMENT, INTENT, BLUE, ORANGE, DEFAULT, CUSTOMER_TREND, UNHANDLED }
        enum class ComputationalStatus { COMPLETED, IN_PROGRESS, FAILED, NOT_STARTED, UNHANDLED }
        enum class Coordinate { X, Y, UNHANDLED }
        enum class DashboardType { SYSTEM, CUSTOM, UNHANDLED }
        /** label is the API's value, e.g. CALLS -> "calls". */
        enum class DataSource {
            CALLS, EMAILS, SURVEYS, SOCIAL, NOTES, UNHANDLED;

            val label: String
                get() = name.lowercase(Locale.ENGLISH)
        }
        enum class FeatureStatus { ENABLED, DISABLED, UNHANDLED }
        /** label is the API's value, e.g. WEEK -> "week". */
        enum class Grouping {
            DAY, WEEK, MONTH, UNHANDLED;

            val label: String
                get() = name.lowercase(Locale.ENGLISH)
        }
        enum class Operation { SUM, COUNT, MAX, MIN, AVG, UNHANDLED }
        enum class RenderMode { TAB, GRID, DROPDOWN, HORIZONTAL_STRIP, UNHANDLED }
        enum class Type { BAR_CHART, COLUMN_CHART, LINE_CHART, CUMULATIVE_COLUMN, PIE, DONUT, KPI, TABLE, HEATMAP, WORD_CLOUD, COHORT, QUADRANT, MARIMEKKO, WATERFALL, SANKEY, DIAL_CHART, GROUPED_COMPONENT, UNHANDLED }
    }

    object Mail {
        enum class PaperType { A4, LETTER, LEGAL }
        enum class Type { PDF, CSV, XLSX }
        enum class ViewType { PORTRAIT, LANDSCAPE }
    }

    /**
     * Every helper below is static and stateless. The only state involved lives in ZCRMSDKClient
     * and in the preferences file named by PREFERENCES.
     */
    companion object {
        /**
         * XXX writes the zone offset with a colon, such as "+05:30", or "Z" for a zero offset.
         */
        private const val ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX"
        /**
         * This format has no zone and is written in the device's time zone. It is fixed width, so
         * two such strings compare as text in time order.
         */
        private const val DB_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
        private const val PREFERENCES = "ZohoCRMAndroidSDK_SharedPreferences"
        private const val PASSPHRASE_KEY = "db_passphrase"

        /** Cached reads only when caching is on and the call asks for a cache flavour. */
        fun useCache(cacheFlavour: CacheFlavour): Boolean =
            ZCRMSDKClient.configs.isCachingEnabled && cacheFlavour != CacheFlavour.NO_CACHE

        @Suppress("DEPRECATION")
        fun isNetworkAvailable(): Boolean {
            // If the system gives no ConnectivityManager, the network is assumed to be available.
            // With a manager but no active network, the result is false.
            val manager = ZCRMSDKClient.getInstance().applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return true
            val info = manager.activeNetworkInfo ?: return false
            return info.isConnected
        }

        /**
         * Every value is stored in its toString form, so nested objects become JSON text and a
         * JSON null becomes "null".
         */
        fun convertJSONObjectToHashMap(json: JSONObject): HashMap<String, String> {
            val map = HashMap<String, String>()
            for (key in json.keys()) {
                map[key] = json.get(key).toString()
            }
            return map
        }

        fun mapToJSONObject(map: Map<String, Any?>): JSONObject {
            val json = JSONObject()
            // Nulls become JSONObject.NULL because org.json's put with a null value removes the
            // key instead of storing it.
            for ((key, value) in map) json.put(key, value ?: JSONObject.NULL)
            return json
        }

        /** From the host of the base URL: ".eu" gives EU, ".com" or an unknown host gives COM. */
        fun setServerTLD(apiBaseURL: String): ServerTLD {
            // A malformed URL or one without a host gives an empty host, and so an empty TLD that
            // falls through to COM.
            val host = try { java.net.URI(apiBaseURL).host ?: "" } catch (e: Exception) { "" }
            val tld = host.substringAfterLast('.', "").uppercase(Locale.ENGLISH)
            if (host.endsWith(".com.au")) return ServerTLD.AU
            if (host.endsWith(".com.cn")) return ServerTLD.CN
            return ServerTLD.values().firstOrNull { it.name == tld } ?: ServerTLD.COM
        }

        /** The key the encrypted databases use; null for databases that are never encrypted. */
        fun getCurrentPassphrase(isEncryptionApplicable: Boolean): String? =
            if (isEncryptionApplicable && ZCRMSDKClient.configs.isDBEncrypted) getPassphrase() else ""

        /** A random key made on first use and kept in the SDK's preferences. */
        fun getPassphrase(): String {
            val prefs = ZCRMSDKClient.getInstance().applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            // Once a key exists it is reused, so databases encrypted earlier can still be opened.
            prefs.getString(PASSPHRASE_KEY, null)?.let { return it }
            val passphrase = java.util.UUID.randomUUID().toString()
            // apply() writes to disk asynchronously, but the in-memory preferences return the new
            // key to later calls straight away.
            prefs.edit().putString(PASSPHRASE_KEY, passphrase).apply()
            return passphrase
        }

        fun deleteDatabase(dbName: String) {
            ZCRMSDKClient.getInstance().applicationContext.deleteDatabase(dbName)
        }

        /**
         * Does nothing when the source database is absent. Otherwise any existing target database
         * is deleted first, so the rename does not meet an existing file.
         */
        fun checkAndRenameDatabase(from: String, to: String) {
            val context = ZCRMSDKClient.getInstance().applicationContext
            val source = context.getDatabasePath(from)
            if (source.exists()) {
                val target = context.getDatabasePath(to)
                context.deleteDatabase(to)
                source.renameTo(target)
            }
        }

        /** The URL a handler's request goes to, used as the cache key. */
        fun getURL(urlPath: String, requestQueryParams: JSONObject): String {
            // Any path containing "http" is taken as a full URL. Anything else is placed under
            // apiBaseURL + "/crm/" + apiVersion + "/".
            val base = if (urlPath.contains("http")) urlPath
            else ZCRMSDKClient.configs.apiBaseURL + "/crm/" + ZCRMSDKClient.configs.apiVersion + "/" + urlPath
            if (requestQueryParams.length() == 0) return base
            // Values are inserted in their string form, in the JSONObject's key order. For
            // example, path "Leads" with {page:1} ends in "/Leads?page=1". The same parameters in
            // another key order therefore give another cache key.
            val query = requestQueryParams.keys().asSequence().joinToString("&") { it + "=" + requestQueryParams.get(it) }
            return "$base?$query"
        }

        /** Now plus the given hours, in the format the cache tables keep expiry times in. */
        fun getDateTime(hoursFromNow: Int = 0): String {
            // A negative hoursFromNow gives a time in the past. The time is the device's local
            // time, as DB_DATE_FORMAT expects.
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.HOUR_OF_DAY, hoursFromNow)
            return SimpleDateFormat(DB_DATE_FORMAT, Locale.ENGLISH).format(calendar.time)
        }

        /**
         * The zone offset written is the given timeZone's, not the device's.
         */
        fun millisecToISO(millis: Long, timeZone: TimeZone): String? {
            val format = SimpleDateFormat(ISO_FORMAT, Locale.ENGLISH)
            format.timeZone = timeZone
            return format.format(Date(millis))
        }

        /**
         * Only the calendar's instant is used; the formatter applies the device's default time
         * zone, not the calendar's own zone.
         */
        fun getISOTime(calendar: Calendar): String = SimpleDateFormat(ISO_FORMAT, Locale.ENGLISH).format(calendar.time)

        /** Re-formats an ISO date-time string into the given pattern; an unparsable one is returned as is. */
        fun getFormattedTime(isoTime: String, pattern: String, locale: Locale): String = try {
            // Parsing accepts only ISO_FORMAT with an offset. Any parse or format failure falls
            // back to the input string.
            SimpleDateFormat(pattern, locale).format(SimpleDateFormat(ISO_FORMAT, Locale.ENGLISH).parse(isoTime)!!)
        } catch (e: Exception) {
            isoTime
        }

        fun optZCRMValue(value: Any?): Any? = when (value) {
            is HashMap<*, *> -> (value as HashMap<Any?, Any?>).copy()
            is ArrayList<*> -> (value as ArrayList<Any?>).copy()
            is List<*> -> (value as List<Any?>).copy()
            else -> value
        }

        /**
         * {group_operator, group:[...]} is folded into one criteria with and/or; a leaf is
         * {field:{api_name}, comparator, value}; a JSONArray is read as its first element.
         */
        fun parseZCRMCriteria(criteria: Any): ZCRMQuery.Companion.ZCRMCriteria {
            // Only the first element of a JSONArray is read. Any value that is neither a JSONArray
            // nor a JSONObject fails the cast.
            val json = if (criteria is JSONArray) criteria.getJSONObject(0) else criteria as JSONObject
            if (json.has("group")) {
                val group = json.getJSONArray("group")
                // The operator is lower-cased, so "OR" also works; any value other than "or" joins
                // with and.
                val operator = json.optString("group_operator", "and").lowercase(Locale.ENGLISH)
                // The result is the object built from the first entry, with or/and called on it
                // for each later entry in turn. For example, group [a,b,c] with "or" calls a.or(b)
                // and then a.or(c) and returns a.
                val result = parseZCRMCriteria(group.getJSONObject(0))
                for (i in 1 until group.length()) {
                    val next = parseZCRMCriteria(group.getJSONObject(i))
                    if (operator == "or") result.or(next) else result.and(next)
                }
                return result
            }
            val field = json.optJSONObject("field")
            // The field's api_name wins when a field object is present; otherwise the top-level
            // api_name is used.
            val apiName = field?.optString("api_name") ?: json.optString("api_name")
            var value = json.opt("value") ?: ""
            // Array values become a List of strings, so [1,2] turns into ["1","2"].
            if (value is JSONArray) value = (0 until value.length()).map { value.get(it).toString() }
            return ZCRMQuery.Companion.ZCRMCriteria(apiName, json.optString("comparator"), value)
        }

        /**
         * {start_month, display_based_on (start_month|end_month), type (standard|custom), start_date,
         * structure, surplus_week{year, quarter}}: custom years run in weeks from start_date.
         */
        fun parseFiscalYear(json: JSONObject): ZCRMCompanyInfo.FiscalYear {
            // "April" maps to APRIL. A missing start_month means January, and a name that is not
            // in Months makes valueOf throw.
            val startMonth = Months.valueOf(json.optString("start_month", "January").uppercase(Locale.ENGLISH))
            val basedOn = ZCRMCompanyInfo.FiscalYear.BasedOn.valueOf(json.optString("display_based_on", "start_month").uppercase(Locale.ENGLISH))
            // Only the exact type "custom" builds Custom. Any other or missing type gives
            // Gregorian.
            return if (json.optString("type") == "custom") {
                // start_date is required here and a missing one throws. For surplus_week, "year"
                // is required and "quarter" defaults to 4.
                ZCRMCompanyInfo.FiscalYear.Custom(startMonth, basedOn, json.getString("start_date"),
                    json.optJSONObject("surplus_week")?.let { ZCRMCompanyInfo.FiscalYear.SurplusWeek(it.getInt("year"), it.optInt("quarter", 4)) },
                    json.optString("structure"))
            } else {
                ZCRMCompanyInfo.FiscalYear.Gregorian(startMonth, basedOn)
            }
        }

        fun getZCRMCriteria(criteriaJSON: JSONObject): ZCRMQuery.Companion.ZCRMCriteria = parseZCRMCriteria(criteriaJSON)

        /**
         * "id" must be a number and throws otherwise; a missing name becomes "SDK_NULL".
         */
        fun getZCRMUserDelegate(userJSON: JSONObject): ZCRMUserDelegate =
            ZCRMUserDelegate(userJSON.getLong("id"), userJSON.optString("name", "SDK_NULL"))

        fun getFieldVsApinameMap(fields: List<ZCRMField>): HashMap<String, ZCRMField> {
            val map = HashMap<String, ZCRMField>()
            // If two fields share an api name, the later one replaces the earlier.
            for (field in fields) map[field.apiName] = field
            return map
        }

        fun getTagVstagNameMap(tags: List<ZCRMTag>?): HashMap<String, ZCRMTag> {
            val map = HashMap<String, ZCRMTag>()
            // A null list gives an empty map; if two tags share a name, the later one wins.
            tags?.forEach { map[it.name] = it }
            return map
        }

        /**
         * The id is read as text and then parsed, so both numeric and string ids work; a
         * non-numeric id throws NumberFormatException. A missing or empty name leaves label null.
         */
        fun getZCRMRecordDelegate(moduleAPIName: String, recordJSON: JSONObject): ZCRMRecordDelegate =
            ZCRMRecordDelegate(moduleAPIName, recordJSON.getString("id").toLong()).also { it.label = recordJSON.optString("name").ifEmpty { null } }

        fun convertResponseJsonToDataMap(json: JSONObject): HashMap<String, Any?> {
            val map = HashMap<String, Any?>()
            for (key in json.keys()) {
                // JSON nulls become Kotlin null. Other values, including nested JSONObject and
                // JSONArray, are stored as they are.
                map[key] = if (json.isNull(key)) null else json.get(key)
            }
            return map
        }

        /** Refuses files over maxSizeInMB megabytes. */
        @Throws(ZCRMException::class)
        fun validateFileSize(file: File, maxSizeInMB: Int) {
            // The limit is widened to Long before multiplying, so large limits do not overflow
            // Int. For example, 100 gives 104,857,600 bytes. A file of exactly that size passes.
            if (file.length() > maxSizeInMB.toLong() * 1024 * 1024) {
                throw ZCRMException("FILE_SIZE_EXCEEDED", "Cannot upload files larger than $maxSizeInMB MB.")
            }
        }

        @Throws(ZCRMException::class)
        fun getFile(filePath: String): File {
            // Only existence is checked, so a directory path also passes.
            val file = File(filePath)
            if (!file.exists()) throw ZCRMException("FILE_NOT_FOUND", "File not found - $filePath")
            return file
        }

        /**
         * getFile runs first, so a missing path gives FILE_NOT_FOUND before any size check. The
         * limit here is 100 MB.
         */
        @Throws(ZCRMException::class)
        fun validateLargeFile(filePath: String) = validateFileSize(getFile(filePath), 100)
    }
}
