package com.zoho.crm.analyticslibrary.data

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.zoho.charts.model.data.DataEntry2
import com.zoho.crm.analytics.utils.domain.FiscalYearUtil
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.database.searchHistory.ZCRMDashboardLite
import com.zoho.crm.analyticslibrary.utilities.CustomTypefaceSpan
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableTitle
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Hashtable
import java.util.Locale

import org.json.JSONObject

/**
 * elementAt walks the key set, so the order is HashMap's unspecified order unless the receiver
 * keeps insertion order. An index at or past size throws.
 */
inline fun <T, E> HashMap<T, E>.getWithIndex(index: Int): E? {
    return this[keys.elementAt(index)]
}

/**
 * An index at or past the end gives null instead of throwing.
 */
inline fun <T> ArrayList<T>.getIfIndexExist(index: Int): T? {
    return if (index < this.size) get(index) else null
}

inline fun <T, E : String> HashMap<T, E>.containsValue(
    value: E,
    ignoreCase: Boolean
): Boolean {
    // A null entry never matches, since the searched value is non-null.
    for (key in this.keys) if (this[key].equals(value, ignoreCase)) return true
    return false
}

inline fun <T, E> HashMap<T, E>.getWithValue(
    value: E,
    ignoreCase: Boolean = true
): T? {
    for (key in this.keys) {
        // Compares toString forms and returns the first matching key in iteration order; matching
        // is case-insensitive by default.
        if (this[key]?.toString().equals(value.toString(), ignoreCase)) return key
    }
    return null
}

/**
 * The literal text "null" counts as absent, as does a real null; isNull below uses the same rule.
 */
inline fun Any?.isNotNull() = this != null && this != "null"
//#Region Extensions_ListOfEOZChartFormattedData
inline fun ArrayList<HashMap<String, Double>>.addPoint(x: Double, y: Double) {
    val map = HashMap<String, Double>()
    map["x"] = x
    map["y"] = y
    this.add(map)
}
//#endregion
//#Region Extensions_ListOfEntry
inline fun ArrayList<DataEntry2>.addPoint(x: Double, y: Double): Boolean {
    return this.add(DataEntry2(x, y))
}
//#endregion

inline fun String.onlyNumber() = replace("[^0-9]".toRegex(), "")

inline fun ZCRMException?.isNetworkError(): Boolean {

    // A null exception yields false. The message checks catch socket failures that arrive without
    // one of the network codes.
    return this?.code == "NO_NETWORK_AVAILABLE" ||
            this?.code == "API Request Failed" ||
            this?.message?.contains("java.net.UnKnownHostException", true) == true ||
            this?.message?.contains("java.net.ConnectException", true) == true ||
            this?.message?.contains("java.net.SocketTimeoutException", true) == true
}

/**
 * Several codes share one result; any code not listed maps to 3.
 */
inline fun ZCRMException.getExceptionCode() = when (this.code) {
    "NO_NETWORK_AVAILABLE", "API Request Failed" -> 4
    "CANNOT_PROCESS" -> 10
    "RESOURCE_NOT_FOUND", "COMPONENT_NOT_FOUND", "NO_PERMISSION" -> 2

    "COMPONENT_DATA_CRUNCHING" -> 6
    "COMPONENT_NOT_SUPPORTED" -> 7
    "NO_DATA_AVAILABLE" -> 1
    else -> 3
}

/**
 * Locale.ENGLISH keeps case mapping stable under locales such as Turkish; null gives false.
 */
inline fun String?.isAggregationIsCount() = this?.uppercase(Locale.ENGLISH) == "COUNT"

/**
 * Both the first aggregation type and the localized record-count label must match; a null type
 * list gives false.
 */
inline fun ZCRMDashboardComponent.Companion.AggregateColumnInfo.isAggregationCount(
        context: Context
) = aggregationTypes?.get(0)?.uppercase() == "COUNT" && label == context.getString(R.string.zcrma_record_count)

/**
 * Inverse of getDashboardFilter; both must map each filter to the same string resource, or a round
 * trip changes the filter.
 */
inline fun getDashboardFilterString(
        context: Context,
        filter: CommonUtil.DashboardFilter
) = when (filter) {
    CommonUtil.DashboardFilter.EVERYTHING -> context.getString(R.string.zcrma_all)
    CommonUtil.DashboardFilter.MINE -> context.getString(R.string.zcrma_create_by_me)
    CommonUtil.DashboardFilter.FAVOURITES -> context.getString(R.string.zcrma_favourites)
    CommonUtil.DashboardFilter.SHARED -> context.getString(R.string.zcrma_shared_with_me)
    CommonUtil.DashboardFilter.PUBLIC -> context.getString(R.string.zcrma_public_scope)
    CommonUtil.DashboardFilter.PRIVATE -> context.getString(R.string.zcrma_other_user_dashboards)
    else -> throw ZCRMException(
            "INVALID_VALUE",
            "The support to the filter ($filter) is not yet given"
    )
}

inline fun ZCRMDashboard.toLite() = ZCRMDashboardLite.getDashboardLite(this)

/**
 * True only for the same titles in the same order and count.
 */
inline fun List<ZCRMATableTitle>.matches(titles: List<String>) = map { it.title } == titles

inline fun ConstraintLayout.removeAllAndAddView(view: View) {
    removeAllViews()
    // ConstraintSet addresses views by id, so a view without one gets a generated id first.
    if (view.id == View.NO_ID) view.id = View.generateViewId()
    // Zero width and height let the constraints decide the size.
    view.layoutParams = ConstraintLayout.LayoutParams(0, 0)
    addView(view)

    val constraintSet = ConstraintSet().apply { r(this@removeAllAndAddView) }

    constraintSet.apply {
        p(view.id, 0)
        o(view.id, 0)
        i(this@removeAllAndAddView)
    }
}

inline fun Any?.isNull() = this == null || this == "null"

inline fun View.isVisible() = this.visibility == View.VISIBLE

inline fun isEllipsized(view: TextView): Boolean {

    // Null until the view has been laid out, which yields false. Only the last line's ellipsis is
    // checked.
    view.layout?.apply {
        val lines = lineCount
        if (lines > 0)
            if (getEllipsisCount(lines - 1) > 0)
                return true
    }
    return false
}

inline val Context.FULL_SCREEN_LAYOUT: Int
    get() {
        return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LOW_PROFILE
    }

inline fun Intent.getModule(): Module? {

    // A value under "module" that is not a Module makes the cast throw.
    val module = this.getSerializableExtra("module")
    return if (module != null) module as Module
    else this.extras?.getSerializable("module") as Module?
}

@Suppress("UNCHECKED_CAST")
inline fun <T> Collection<T>.findWithIndex(predicate: (T) -> Boolean): Data<T> = Data<T>().apply {

    // Returns on the first match. With none, the Data comes back as constructed, with index and
    // data unset. elementAt on a non-list collection walks from the start each time.
    for (itemIndex in this@findWithIndex.indices) {
        val item = elementAt(itemIndex)
        if (predicate(item)) {
            this.index = itemIndex
            this.data = item
            return this
        }
    }
}

/**
 * Compares value and label only, not key equality, so a grouping that differs in other fields
 * still counts as present.
 */
inline fun <T> Map<ZCRMDashboardComponent.Companion.VerticalGrouping, T>.containsGrouping(
        grouping: ZCRMDashboardComponent.Companion.VerticalGrouping
) = keys.find { it.value == grouping.value && it.label == grouping.label } != null

inline fun <T> Collection<T>.toArrayList() = toCollection(ArrayList())

/**
 * Every slot gets the same instance, not copies.
 */
inline fun <T> Array<T>.reset(defaultValue: T) {
    for (index in this.indices) this[index] = defaultValue
}

inline fun View.setOnSingleClickListener(
    debounceTime: Long = 500L,
    crossinline onClick: (View) -> Unit
) {
    // Captured per call, so each listener keeps its own timer; elapsedRealtime is unaffected by
    // wall-clock changes. A dropped click does not reset the timer. Example with 500: clicks at
    // 1000, 1400 and 1600 ms run the first and third, since 1600 - 1000 = 600. A gap of exactly
    // 500 is dropped.
    var lastClickTime = 0L

    setOnClickListener { view ->
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastClickTime > debounceTime) {
            lastClickTime = currentTime
            onClick(view)
        }
    }
}

inline fun Hashtable<String, Any>.toJson() = JSONObject(this)
/**Applies the custom typeface and the primary text color to the title of the overflow menu item
 * @param [overflowItem] the Overflow Item from the options menu
 * @receiver the context used to access the typeface and the theme color
 * */
fun Context.setTypefaceForOverflowMenuItem(overflowItem: MenuItem) {
    // Retrieve the original title from the overflow item
    val originalTitle = overflowItem.title.toString()

    // Retrieve the primary text color attribute from the context's theme
    val primaryTextColor =
        getContextThemeWrapper(this).getAttributeColor(R.attr.primaryTextColor)

    // Create a SpannableString from the original title
    val spannableTitle = SpannableString(originalTitle).apply {

        // Apply the custom typeface (regular) to the entire title
        setSpan(
            CustomTypefaceSpan(getRegularTypeface(this@setTypefaceForOverflowMenuItem)),
            0,
            length,
            0
        )

        // Apply the retrieved primary text color to the entire title
        setSpan(
            ForegroundColorSpan(primaryTextColor),
            0, length,
            0
        )
    }

    // Set the modified title with custom typeface and color back to the overflow item
    overflowItem.title = spannableTitle

}

/**
 * Function to get a label for a given date range.
 *
 * This function takes a date range label and value and a fiscal year configuration,
 * then returns a formatted label string that represents the date range.
 *
 * @param dateRangeLabel The label of the date range. This can be a fiscal quarter, week, or year.
 * @param dateRangeValue The value of the date range. This is a string representation of a date range.
 * @param fiscalYear The fiscal year configuration. If this is ZCRMCompanyInfo.FiscalYear.Custom, it's used to generate the label.
 *
 * @return A string representing the date range label.
 *
 */
fun getDateRangeLabel(
    dateRangeLabel: String,
    dateRangeValue: String,
    fiscalYear: ZCRMCompanyInfo.FiscalYear
): String {
    // Custom fiscal years derive the range from the label; every other fiscal year formats the
    // "start,end" value directly.
    if (fiscalYear is ZCRMCompanyInfo.FiscalYear.Custom) {

        return fiscalYear.getDateRangeLabel(dateRangeLabel, dateRangeValue)

    } else {

        val dateRangeValues = dateRangeValue.split(",")
        // Locale.ENGLISH keeps parsing and formatting independent of the device locale's digits
        // and month names.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val outputFormat = SimpleDateFormat(
            ZCRMAnalyticsSDK.getInstance().mConfigs.dataFormatManager.getDateFormat(),
            Locale.ENGLISH
        )

        // Any failure, including a value with no second part or an unparsable date, yields an
        // empty string instead of throwing. Example: a "start,end" pair, each in yyyy-MM-dd,
        // becomes "S - E" with both dates re-rendered in the SDK's date format.
        return try {
            val sCalendar = Calendar.getInstance(Locale.ENGLISH).apply {
                time = dateFormat.parse(dateRangeValues.first())!!
            }

            val eCalendar = Calendar.getInstance(Locale.ENGLISH).apply {
                time = dateFormat.parse(dateRangeValues.second())!!
            }

            val s = outputFormat.format(sCalendar.time)
            val e = outputFormat.format(eCalendar.time)
            "$s - $e"
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    }

}

/**
 * Private function to get a label for a given date range with a custom fiscal year configuration.
 *
 * This function takes a date range label and value and a custom fiscal year configuration,
 * then returns a formatted label string that represents the date range.
 *
 * @receiver The custom fiscal year configuration used to generate the label.
 * @param dateRangeLabel The label of the date range. This can be a fiscal quarter, week, or year.
 * @param dateRangeValue The value of the date range. This is a string representation of a date range.
 *
 * @return A string representing the date range label.
 *
 */
private fun ZCRMCompanyInfo.FiscalYear.Custom.getDateRangeLabel(
    dateRangeLabel: String,
    dateRangeValue: String
): String {

    var label = dateRangeLabel
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    val outputFormat = SimpleDateFormat(
        ZCRMAnalyticsSDK.getInstance().mConfigs.dataFormatManager.getDateFormat(),
        Locale.ENGLISH
    )

    // Order matters: a quarter or week label also contains "FY " plus four digits, which the year
    // pattern looks for, so the year branch must stay last. If no pattern matches, the incoming
    // label is returned unchanged.
    when {
        // Handling fiscal quarter
        dateRangeLabel.contains(Regex("(FY )?\\d{4}-Q\\d+")) -> {
            // The quarter range comes from the label alone; dateRangeValue is not read in this
            // branch.
            val quarterRange = FiscalYearUtil.getFiscalQuarterRange(
                this,
                dateRangeLabel
            )
            val s = dateFormat.parse(quarterRange.lower)
            val e = dateFormat.parse(quarterRange.upper)
            label = outputFormat.format(s!!) + " - " + outputFormat.format(e!!)
        }
        // Handling fiscal week
        dateRangeLabel.contains(Regex("(FY )?\\d{4}-W\\d+")) -> {
            // Only the start of the value is used. Fewer than two comma-separated parts throws
            // here, and unlike the non-custom path, parse failures in this function are not
            // caught.
            val (start, _) = dateRangeValue.split(",")
            val s = dateFormat.parse(start)
            val e = dateFormat.parse(FiscalYearUtil.getFiscalWeekEndDate(start))
            label = outputFormat.format(s!!) + " - " + outputFormat.format(e!!)
        }
        // Handling fiscal year
        dateRangeLabel.contains(Regex("FY \\d{4}+")) -> {
            val (start, _) = dateRangeValue.split(",")
            val sCalendar = Calendar.getInstance(Locale.ENGLISH).apply {
                time = dateFormat.parse(start)!!
            }
            // The end date is derived from the calendar year of the start date.
            val end = FiscalYearUtil.getFiscalYearEndDate(this, sCalendar[Calendar.YEAR])
            val s = outputFormat.format(sCalendar.time)
            val e = dateFormat.parse(end)
            label = "$s - " + outputFormat.format(e!!)
        }
    }
    return label
}

/**
 * Function to get a dashboard filter based on the provided filter string.
 *
 * This function takes a `Context` and a `String` representing a dashboard filter as parameters,
 * then returns a `CommonUtil.DashboardFilter` instance. It compares the provided filter string with
 * predefined filter options to determine the corresponding `CommonUtil.DashboardFilter` instance.
 *
 * @param context The Context used to retrieve predefined string values for dashboard filters.
 * @param filterString The string representing the chosen dashboard filter.
 *
 * @return A `CommonUtil.DashboardFilter` instance representing the dashboard filter based on the provided filter string.
 *
 */
fun getDashboardFilter(context: Context, filterString: String): CommonUtil.DashboardFilter = when {
    filterString == context.getString(R.string.zcrma_all) -> CommonUtil.DashboardFilter.EVERYTHING
    filterString == context.getString(R.string.zcrma_create_by_me) -> CommonUtil.DashboardFilter.MINE
    filterString == context.getString(R.string.zcrma_favourites) -> CommonUtil.DashboardFilter.FAVOURITES
    filterString == context.getString(R.string.zcrma_shared_with_me) -> CommonUtil.DashboardFilter.SHARED
    filterString == context.getString(R.string.zcrma_public_scope) -> CommonUtil.DashboardFilter.PUBLIC
    filterString == context.getString(R.string.zcrma_other_user_dashboards) -> CommonUtil.DashboardFilter.PRIVATE
    else -> CommonUtil.DashboardFilter.EVERYTHING
}
