package com.zoho.crm.analyticslibrary.data

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.res.ResourcesCompat

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.Charts.Companion.ChartAxisType
import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.charts.InvalidZChartType
import com.zoho.crm.analyticslibrary.charts.Quadrant.QuadrantType
import com.zoho.crm.analyticslibrary.charts.Zone.ZoneType
import com.zoho.crm.analyticslibrary.charts.builder.data.toDoubleIntString
import com.zoho.crm.analyticslibrary.charts.builder.data.toDoubleString
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.preference.PreferenceManager
import com.zoho.crm.analyticslibrary.theme.ChartTheme
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.charts.comparator.ZCRMComparatorType
import com.zoho.crm.charts.funnel.ZCRMFunnelType
import com.zoho.crm.charts.kpi.ZCRMKPIType
import com.zoho.crm.charts.zcrmatable.theme.ZCRMATableTheme
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent.Type

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

import kotlin.math.roundToInt

class CommonUtils {
    companion object {
        /**
         * Scale is densityDpi / 160. At 480 dpi the factor is 3, so 10.dp is 30; fractional
         * results round to the nearest pixel.
         */
        val Int.dp: Int
            get() = (this * (Resources.getSystem().displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())).roundToInt()
        val Float.dp: Float
            get() = this * (Resources.getSystem().displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())
        /**
         * Receives Number types other than Int and Float, which resolve to their own more specific
         * extensions. This version truncates where Int.dp rounds.
         */
        val Number.dp: Int
            get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()
        fun dpToPx(dp: Int): Int {
            return (dp * (Resources.getSystem().displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())).roundToInt()
        }

        fun dpToPx(dp: Float): Float {
            // Rounds to whole pixels and then returns a Float. At a factor of 2.625, 1.5 becomes
            // 3.9375 and returns 4.0.
            return (dp * (Resources.getSystem().displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())).roundToInt().toFloat()
        }

        /**
         * Held in the companion, so one set is shared by every caller in the process.
         */
        var dashboardNameHistorySet:Set<String> = emptySet()

        fun Context.getFloat(id: Int) = ResourcesCompat.getFloat(resources, id)

        /**
         * Visibility follows alpha on every frame. The view becomes GONE only when alpha is
         * exactly 0, so fading to 0 ends GONE and fading up from 0 shows it from the first nonzero
         * frame.
         */
        fun animateAlphaValue(view: View, fromAlpha: Float, toAlpha: Float, duration: Long = 500) {
            val animator = ValueAnimator.ofFloat(fromAlpha, toAlpha)
            animator.duration = duration
            animator.addUpdateListener { animation ->
                view.alpha = animation.animatedValue as Float
                if (view.alpha == 0f) {
                    view.visibility = View.GONE
                } else {
                    view.visibility = View.VISIBLE
                }
            }
            animator.start()
        }

        /**
         * Types other than STANDARD and ADVANCED, and any IllegalArgumentException raised while
         * mapping, surface as InvalidZChartType.
         */
        @Throws(InvalidZChartType::class)
        fun getQuadrantType(type: Type): QuadrantType {
            try {
                return when (type) {
                    Type.STANDARD -> QuadrantType.STANDARD
                    Type.ADVANCED -> QuadrantType.ADVANCED
                    else -> throw InvalidZChartType(type, ZCRMDashboardComponent.Category.QUADRANT)
                }
            } catch (e: IllegalArgumentException) {
                throw InvalidZChartType(type, ZCRMDashboardComponent.Category.QUADRANT)
            }
        }

        @Throws(InvalidZChartType::class)
        fun getZoneType(type: Type): ZoneType {
            try {
                return when (type) {
                    Type.STANDARD -> ZoneType.STANDARD
                    Type.ADVANCED -> ZoneType.ADVANCED
                    else -> throw InvalidZChartType(type, ZCRMDashboardComponent.Category.ZONE)
                }
            } catch (e: IllegalArgumentException) {
                // Of these mappers, only this one logs the cause before rethrowing.
                AnalyticsLogger.logFailureOf(e)
                throw InvalidZChartType(type, ZCRMDashboardComponent.Category.ZONE)
            }
        }

        @Throws(InvalidZChartType::class)
        fun getComparatorType(type: Type): ZCRMComparatorType {
            try {
                return when (type) {
                    Type.CLASSIC -> ZCRMComparatorType.CLASSIC
                    Type.ELEGANT -> ZCRMComparatorType.ELEGANT
                    Type.SPORT -> ZCRMComparatorType.SPORT
                    else -> throw InvalidZChartType(type, ZCRMDashboardComponent.Category.COMPARATOR)
                }
            } catch (e: IllegalArgumentException) {
                throw InvalidZChartType(type, ZCRMDashboardComponent.Category.COMPARATOR)
            }
        }

        fun getKPIType(type: Type): ZCRMKPIType {
            return try {
                when (type) {
                    Type.GROWTH_INDEX -> ZCRMKPIType.GROWTH_INDEX
                    Type.BASIC -> ZCRMKPIType.BASIC
                    Type.SCORECARD -> ZCRMKPIType.SCORECARD
                    Type.SCORECARD_BAR -> ZCRMKPIType.RANKINGS
                    Type.STANDARD -> ZCRMKPIType.STANDARD
                    else -> throw InvalidZChartType(type, ZCRMDashboardComponent.Category.KPI)
                }
            } catch (e: IllegalArgumentException) {
                throw InvalidZChartType(type, ZCRMDashboardComponent.Category.KPI)
            }
        }


        /**
         * Returns integer codes, BASIC 0, STANDARD 1 and ADVANCED 2, so reordering changes what
         * callers receive.
         */
        @Throws(InvalidZChartType::class)
        fun getCohortType(type: Type): Int {
            return try {
                when (type) {
                    Type.BASIC -> 0
                    Type.STANDARD -> 1
                    Type.ADVANCED -> 2
                    else -> throw InvalidZChartType(type, ZCRMDashboardComponent.Category.COHORT)
                }
            } catch (e: IllegalArgumentException) {
                throw InvalidZChartType(type, ZCRMDashboardComponent.Category.COHORT)
            }
        }

        @Throws(InvalidZChartType::class)
        fun getFunnelType(type: Type): ZCRMFunnelType {
            try {
                return when (type) {
                    Type.CLASSIC -> ZCRMFunnelType.CLASSIC
                    Type.STANDARD -> ZCRMFunnelType.STANDARD
                    Type.COMPACT -> ZCRMFunnelType.COMPACT
                    Type.SEGMENT -> ZCRMFunnelType.SEGMENT
                    Type.PATH -> ZCRMFunnelType.PATH
                    else -> throw InvalidZChartType(type, ZCRMDashboardComponent.Category.FUNNEL)
                }
            } catch (e: IllegalArgumentException) {
                throw InvalidZChartType(type, ZCRMDashboardComponent.Category.FUNNEL)
            }
        }


        /**
         * Every list starts with SPLINE and includes TABLE. X1Yn and XnYn share one list.
         */
        fun getChartTypes(axisType: ChartAxisType): List<HIChartType> {
            return when (axisType) {
                ChartAxisType.X1Y1 -> {
                    listOf(
                        HIChartType.SPLINE,
                        HIChartType.COLUMN,
                        HIChartType.BAR,
                        HIChartType.DONUT,
                        HIChartType.PIE,
                        HIChartType.FUNNEL,
                        HIChartType.TABLE
                    )
                }

                ChartAxisType.X2Y1 -> {
                    listOf(
                        HIChartType.SPLINE,
                        HIChartType.COLUMN_STACKED,
                        HIChartType.COLUMN_STACKED_100PERCENT,
                        HIChartType.BAR_STACKED,
                        HIChartType.BAR_STACKED_100PERCENT,
                        HIChartType.AREA_SPLINE,
                        HIChartType.HEATMAP,
                        HIChartType.TABLE
                    )
                }

                ChartAxisType.X1Yn,
                ChartAxisType.XnYn -> {
                    listOf(
                        HIChartType.SPLINE,
                        HIChartType.COLUMN,
                        HIChartType.BAR,
                        HIChartType.TABLE,
                    )
                }
            }
        }

        /**
         * Returns the characters before the first ASCII digit. "$1,200" gives "$", "-5" gives "-",
         * a leading digit gives "", and a string with no digit is returned whole.
         */
        fun getFormattedPrefix(str: String): String {
            val prefix = StringBuilder()
            for (c in str.toCharArray()) {
                if (arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9").contains(c.toString())) {
                    break
                } else prefix.append(c)
            }
            return prefix.toString()
        }


        fun expand(v: View) {
            v.measure(
                View.MeasureSpec.makeMeasureSpec(
                    v.width,
                    View.MeasureSpec.EXACTLY
                ), View.MeasureSpec.makeMeasureSpec(
                    v.width,
                    View.MeasureSpec.EXACTLY
                )
            )
            val targetHeight = v.measuredHeight

            // Starting from 0 keeps the first frame from showing the view at full height.
            v.layoutParams.height = 0
            v.visibility = View.VISIBLE
            val a: Animation = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    v.layoutParams.height =
                        if (interpolatedTime == 1f)
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        else
                            (targetHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }

                // Reporting bound changes makes the parent lay out again on every frame.
                override fun willChangeBounds(): Boolean {
                    return true
                }
            }



            a.duration = 200
            v.startAnimation(a)
        }

        fun collapse(v: View) {
            // Starts from the last measured height. On the final frame the view turns GONE and its
            // height is left at the last partial value; expand resets it to 0.
            val initialHeight = v.measuredHeight
            val a: Animation = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    if (interpolatedTime == 1f) {
                        v.visibility = View.GONE
                    } else {
                        v.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                        v.requestLayout()
                    }
                }

                override fun willChangeBounds(): Boolean {
                    return true
                }
            }
            a.duration = 200
            v.startAnimation(a)
        }

        fun getCurrentDashboardFilter(context: Context): String {
            return PreferenceManager.getInstance(context).getLastDashboardFilterState()
        }

        /**
         * Escapes only < and >; ampersands and quotes pass through unchanged.
         */
        fun getEncodedText(string: String): String {
            return string.replace("<", "&lt;").replace(">", "&gt;")
        }

        fun getDecodedText(string: String): String {
            return string.replace("&lt;","<").replace("&gt;",">").replace("&#39;", "'").replace("&#34;", "\"")
        }

        /**
         * Any string starting with "in" or "IN" maps to en_GB. Any other string must have at least
         * five characters, with language at 0..1 and country at 3..4; index 2 is skipped as the
         * separator. "en_US" gives Locale("en", "US"), while "fr" throws
         * StringIndexOutOfBoundsException.
         */
        fun getLocale(localeString: String): Locale {
            val locale = if (localeString.startsWith("in") || localeString.startsWith("IN")) {
                Locale("en", "GB")
            } else {
                Locale(
                    localeString.substring(0, 2),
                    localeString.substring(3, 5)
                )
            }
            return locale
        }

        /**
         * Reads "themePref". With decimalSeparator ",", thousandSeparator "." and decimalPlaces 2,
         * the value 1234.5 formats as "1.234,50".
         */
        fun getFormattedDecimal(context: Context, value: Number): String {
            val sharedPreferences = context.applicationContext.
                getSharedPreferences("themePref", Context.MODE_PRIVATE)
            val decimalSeparator = when (sharedPreferences.getString("decimalSeparator", null)) {
                "," -> ','               // decimal separator
                "." -> '.'
                else -> null
            }
            val thousandSeparator = when (sharedPreferences.getString("thousandSeparator", null)) {
                " " -> ' '
                "." -> '.'
                "," -> ','
                else -> null
            }
            val decimalPlaces = sharedPreferences.getInt("decimalPlaces", 0)
            val locale = sharedPreferences
                .getString("locale", Locale.US.toString())!!
            val numFormat = NumberFormat.getInstance(getLocale(locale)) as DecimalFormat
            // getDecimalFormatSymbols hands back a copy, so edits to symbols only take effect once
            // it is assigned back to numFormat below.
            val symbols: DecimalFormatSymbols = numFormat.decimalFormatSymbols

            // Custom separators and fixed decimal places apply only when both stored separators
            // are recognised. Otherwise the locale's own grouping, separators and default fraction
            // digits are used.
            if (thousandSeparator != null && decimalSeparator != null) {
                symbols.groupingSeparator = thousandSeparator
                symbols.decimalSeparator = decimalSeparator
                numFormat.decimalFormatSymbols = symbols
                numFormat.maximumFractionDigits = decimalPlaces
                numFormat.minimumFractionDigits = decimalPlaces
            }
           return numFormat.format(value)
        }


        /**
         * The sample picks the format. An empty sample returns value unchanged. A numeric sample
         * formats value as a plain number; Int is tested before Long, so a small whole sample
         * takes the int-style path. Any non-numeric sample is treated as a currency amount.
         */
        fun getFormattedString(context: Context, sample: String, value: String): String {
            val NEGATIVE_SIGN = "-"
            var formattedString = value
            var currency=""

            if (sample != "") {
                when {
                    sample.toIntOrNull() != null -> {
                        formattedString = toDoubleIntString(value)
                    }
                    sample.toLongOrNull() != null -> {
                        formattedString = toDoubleString(value)
                    }
                    sample.toDoubleOrNull() != null -> {
                        formattedString = toDoubleString(value)
                    }
                    sample.toFloatOrNull() != null -> {
                        formattedString = toDoubleString(value)
                    }
                    else -> {
                        val sharedPreferences = context.getSharedPreferences("themePref", Context.MODE_PRIVATE)
                        currency = sharedPreferences.getString("localeCurrency","")!!
                        val finalValue: Number

                        if (currency != ""){
                            val decimalPlaces = sharedPreferences.getInt("decimalPlaces", 0)
                            finalValue = if (decimalPlaces == 0) {
                                // With zero decimal places the magnitude is truncated toward zero,
                                // not rounded: "-12.7" becomes 12. A value that does not parse as
                                // a number throws NumberFormatException here, before the check
                                // below.
                                Math.abs(value.toDouble().toInt())
                            } else {
                                val newStr = String.format(
                                    Locale.ENGLISH, "%." + decimalPlaces + "f",
                                    Math.abs(value.toDouble())
                                )
                               newStr.toDouble()
                            }
                        } else {
                            finalValue = Math.abs(value.toDouble())
                        }

                        // The sign is taken from the text and the magnitude is formatted
                        // separately. For "-1234" with currency "USD", no decimal places and en_US
                        // defaults, the result is "- USD 1,234". A positive value starts with a
                        // single space.
                        if (formattedString.toDoubleOrNull() != null) {
                            var negationSign = false
                            if (formattedString.toCharArray().first() == '-') {
                                negationSign = true
                            }
                            formattedString = "" + (
                                    if (negationSign) NEGATIVE_SIGN else "") +" "+ currency + " " + getFormattedDecimal(context, finalValue)
                        }
                    }
                }
            }
            return formattedString
        }

        fun getLabelColor(context: Context, bgColor: Int): Int {
            // A colour of 0 is fully transparent, so it is treated like the card background and
            // takes the theme's primary text colour.
            return if (bgColor == getAttributeColor(context, R.attr.componentCardBackgroundColor) || bgColor == 0) {
                getAttributeColor(context.getContextThemeWrapper() , R.attr.primaryTextColor)
            } else {
                // Perceived brightness uses 299/587/114 channel weights and is then scaled by
                // alpha. Opaque red gives 76.2, so the label is white. Opaque yellow gives 225.9,
                // so the label is black. Yellow at alpha 128 gives 225.9 × 0.502 = 113.4, so the
                // label is white.
                val brightness = (((Color.red(bgColor) * 299) + (Color.green(bgColor) * 587) + (Color.blue(bgColor) * 114)) / 1000f )

                val labelAlpha = Color.alpha(bgColor).toFloat()/255
                val labelBrightness = brightness * labelAlpha
                if (labelBrightness < 175) Color.parseColor("#FFFFFF") else Color.parseColor("#000000")
            }
        }

        fun getRippleMask(): Drawable {
            // A ShapeDrawable paints opaque by default, so the mask covers its full rectangular
            // bounds.
            val customDrawableMask: Drawable = ShapeDrawable(RectShape())
            return customDrawableMask
        }


        fun isNetworkAvailable(context: Context?): Boolean {
            if (context == null) return false

            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false

            return try {
                val network = connectivityManager.activeNetwork
                val capabilities = connectivityManager.getNetworkCapabilities(network)

                // True only when the active network reports the INTERNET capability. A null
                // context, a missing service, no active network or any exception gives false.
                capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        fun roundOffDecimal(number: Double): Double {
            // Keeps at most two decimals and drops trailing zeros, with DecimalFormat's default
            // half-even rounding: 0.125 becomes 0.12.
            val df = DecimalFormat("#.##")

            return df.format(number).toDouble()
        }

        fun vibrate(context: Context){
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

            if (vibrator.hasVibrator()){
                // One 100 ms pulse at the default amplitude, skipped on devices without a
                // vibrator.
                vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
            }
        }

        fun radialRevealAnimation(view: View, x: Int, y: Int, start: Float, end: Float, duration: Long = 400) {
            // Made visible first so the reveal can draw. When start > end the circle shrinks, and
            // the view ends INVISIBLE so it keeps its layout space.
            view.visibility = View.VISIBLE
            ViewAnimationUtils.createCircularReveal(view, x, y, start, end).apply {
                this.duration = duration
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        if (start > end)
                            view.visibility = View.INVISIBLE
                    }
                })
                this.start()
            }
        }

        /**
         * Removes every run of 2 to 4 y/Y, then one trailing and one leading separator.
         * "dd/MM/yyyy" becomes "dd/MM" and "yyyy-MM-dd" becomes "MM-dd". A pattern that holds
         * nothing but the year leaves an empty string, and last() then throws
         * NoSuchElementException.
         */
        fun removeYearFormat(dateString: String): String {
            var str = dateString.replace(Regex("[Yy]{2,4}"), "").trim()

            if (str.last() == '.' || str.last() == '/' || str.last() == '-' || str.last() == ',' || str.last() == '年') {
                str = str.dropLast(1)
            }
            if (str.first() == '.' || str.first() == '/' || str.first() == '-' || str.first() == ',') {
                str = str.drop(1)
            }

            // Strips one more dot from each end after the separator pass above.
            str = str.removePrefix(".").removeSuffix(".")
            return str.trim()
        }

        fun getZCRMATableTheme(context: Context, viewType: ComponentViewTypeEnum): ZCRMATableTheme {
            return with(ZCRMATableTheme()) {
                // Overview cards use chartCardTheme; every other view type uses chartDetailTheme.
                val theme = if (viewType == ComponentViewTypeEnum.OVERVIEW) {
                    R.attr.chartCardTheme
                } else {
                    R.attr.chartDetailTheme
                }
                val chartTheme = ChartTheme(getAttributeValue(context.getContextThemeWrapper(), theme), context)
                ContextThemeWrapper(context, ThemeManager.getThemeRes(context))
                this.titleTextColor = chartTheme.dataLabelColor
                this.descriptionTextColor = chartTheme.dataLabelColor
                this.headerTextColor = chartTheme.tableTitleTextColor
                this.footerTheme.dataTextColor = chartTheme.dataLabelColor
                this.footerTheme.sectionTextColor = chartTheme.dataLabelColor
                this.dataTheme.sectionTextColor = chartTheme.dataLabelColor
                this.dataTheme.dataTextColor = chartTheme.dataLabelColor
                this.loaderColor = chartTheme.tableProgressBarColor
                this.headerDividerColor = chartTheme.tableTitleBorderColor
                this.dataTheme.borderColor = chartTheme.tableTitleBorderColor
                this.footerTheme.borderColor = chartTheme.tableTitleBorderColor
                this.dataTheme.selectedBorderColor = chartTheme.selectedCellBorderColor
                this.footerTheme.sectionClickableColor = chartTheme.linkTextColor
                this.footerTheme.dataClickableColor = chartTheme.linkTextColor
                this.dataTheme.sectionClickableColor = chartTheme.linkTextColor
                this.dataTheme.dataClickableColor = chartTheme.linkTextColor
                this.dataTheme.sectionRippleColor = chartTheme.selectedCellBackgroundColor
                this.dataTheme.dataRippleColor = chartTheme.selectedCellBackgroundColor
                this.footerTheme.sectionRippleColor = chartTheme.selectedCellBackgroundColor
                this.footerTheme.dataRippleColor = chartTheme.selectedCellBackgroundColor
                this.headerBackgroundColor = chartTheme.tableTitleBackgroundColor
                this.footerTheme.sectionAggregateBackgroundColor = chartTheme.tableCellBackgroundColor
                this.dataTheme.sectionAggregateBackgroundColor = chartTheme.tableCellBackgroundColor
                this.tooltipBackgroundColor = chartTheme.tooltipBackgroundColor
                this.tooltipBorderColor = chartTheme.tooltipBorderColor
                this.headerTypeFace = FontManager.getFont(context, FontManager.Style.SemiBold)
                this.headerFontSize = 14f
                dataTheme.dataFontSize = 16f
                dataTheme.dataTypeFace = FontManager.getFont(context, FontManager.Style.Regular)
                dataTheme.sectionTypeFace = FontManager.getFont(context, FontManager.Style.Regular)
                dataTheme.sectionFontSize = 16f
                footerTheme.dataFontSize = 16f
                footerTheme.dataTypeFace = FontManager.getFont(context, FontManager.Style.SemiBold)
                footerTheme.sectionTypeFace = FontManager.getFont(context, FontManager.Style.SemiBold)
                footerTheme.sectionFontSize = 16f
                this.headerGravity = Gravity.START or Gravity.CENTER_VERTICAL
                this.titleFontSize = 16f
                this.titleTypeFace = FontManager.getFont(context, FontManager.Style.SemiBold)
                this.descriptionFontSize = 13f
                this.descriptionTypeFace = FontManager.getFont(context, FontManager.Style.Regular)
                dataTheme.dataBackgroundColor = Color.TRANSPARENT
                dataTheme.sectionBackgroundColor = Color.TRANSPARENT
                dataTheme.sectionGravity = Gravity.START or Gravity.CENTER_VERTICAL
                dataTheme.dataGravity = Gravity.START or Gravity.CENTER_VERTICAL
                footerTheme.dataBackgroundColor = Color.TRANSPARENT
                footerTheme.sectionBackgroundColor = Color.TRANSPARENT
                footerTheme.sectionGravity = Gravity.START
                footerTheme.dataGravity = Gravity.START
                return@with this
            }
        }

        enum class DashboardType(val displayName: String) {
            AllDashboard("All Dashboard"),
            SharedWithMe("Shared to me"),
            CreatedByMe("Created by me");

            companion object {
                /**
                 * Exact, case-sensitive match on displayName; unknown text returns null. Editing a
                 * display string changes which inputs resolve.
                 */
                fun getValueOf(displayName: String): DashboardType? {
                    return DashboardType.values().find { it.displayName == displayName }
                }
            }
        }

        /**
         * Single-sentiment entries leave second and third empty. Each three-value entry lists all
         * three sentiments once, and several entries share the same triple, so the values alone do
         * not identify the constant.
         */
        enum class SentimentFilter(internal val first: String, internal val second: String = "", internal val third: String = "") {
            ANY("Any"),
            POSITIVE("Positive"),
            NEUTRAL("Neutral"),
            NEGATIVE("Negative"),
            OCCURRENCES("Occurrences"),
            POSITIVE_AND_NEGATIVE("Positive", "Negative", "Neutral"),
            POSITIVE_AND_NEUTRAL("Positive", "Neutral", "Negative"),
            NEUTRAL_AND_NEGATIVE("Neutral", "Negative", "Positive"),
            CONTAINS_POSITIVE("Positive", "Neutral", "Negative"),
            CONTAINS_NEUTRAL("Neutral", "Negative", "Positive"),
            CONTAINS_NEGATIVE("Negative", "Positive", "Neutral"),
            POSITIVE_OR_NEGATIVE("Positive", "Negative", "Neutral"),
            POSITIVE_OR_NEUTRAL("Positive", "Neutral", "Negative"),
            NEUTRAL_OR_NEGATIVE("Neutral", "Negative", "Positive"),
            POSITIVE_NEUTRAL_NEGATIVE("Positive", "Neutral", "Negative"),
            UNKNOWN("", "", "")
        }

        enum class SortOrder {
            ASC, DESC, UN_SORT
        }

        enum class CompetitorQuadrantAnalysis{
            BUBBLE_CHART,KEYWORD_CHART
        }

        internal fun ComponentViewTypeEnum.isOverView():Boolean{
            return this == ComponentViewTypeEnum.OVERVIEW
        }
        internal fun ComponentViewTypeEnum.isDetailView():Boolean{
            return this == ComponentViewTypeEnum.DETAIL_VIEW
        }
        enum class ComponentViewTypeEnum{
            OVERVIEW,DETAIL_VIEW
        }

    }
}
