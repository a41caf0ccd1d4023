/*
 * Collects the analytics library's shared helpers. The CommonUtils companion holds dp, sp and
 * pixel conversion, view animations (fade, expand, collapse, circular reveal) and mapping of
 * dashboard component types onto chart-library styles. It also does number, currency and locale
 * formatting driven by the "themePref" shared preferences, and builds table themes. Top-level
 * extensions cover collections, SDK exceptions, views and intents, along with date-range labels
 * that use the SDK's configured date format. The formatting helpers chain: getFormattedString
 * calls getFormattedDecimal, which calls getLocale, and getDateRangeLabel hands custom fiscal
 * years to a private extension.
 */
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
import android.content.Intent
import android.os.SystemClock
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.zoho.charts.model.data.DataEntry2
import com.zoho.crm.analytics.utils.domain.FiscalYearUtil
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.database.searchHistory.ZCRMDashboardLite
import com.zoho.crm.analyticslibrary.utilities.CustomTypefaceSpan
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableTitle
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Hashtable
import org.json.JSONObject

class CommonUtils {
    companion object {
        /**
         * Converts dp to whole pixels by scaling with densityDpi over the 160 dpi baseline and
         * rounding to nearest; at 420 dpi the factor is 2.625, so 3.dp is 7.875 rounded to 8. It
         * reads the system display metrics, so a density override on the app's own resources is
         * not reflected.
         */
        val Int.dp: Int
            get() = (this * (Resources.getSystem().displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())).roundToInt()
        /**
         * Same scaling as the Int version but keeps the fraction, so 3f.dp at 420 dpi is 7.875f.
         */
        val Float.dp: Float
            get() = this * (Resources.getSystem().displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())
        /**
         * Goes through TypedValue.applyDimension and then truncates with toInt instead of
         * rounding, so at 420 dpi a Double 3.0 gives 7 where Int.dp gives 8. For Int and Float
         * receivers the more specific extensions above are chosen, so this one serves the other
         * Number types such as Double or Long.
         */
        val Number.dp: Int
            get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()
        /**
         * Same arithmetic and rounding as Int.dp, callable without the extension import.
         */
        fun dpToPx(dp: Int): Int {
            return (dp * (Resources.getSystem().displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())).roundToInt()
        }

        /** A float resource (an `<item type="dimen" format="float">`) of the context's resources. */
        @JvmName("getFloatResource")
        fun getFloat(context: Context, resId: Int): Float = androidx.core.content.res.ResourcesCompat.getFloat(context.resources, resId)

        /** Scale-independent pixels to pixels with the system display metrics (the font scale included). */
        fun spToPx(sp: Float): Float =
            android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics)

        /**
         * Scales like Float.dp but rounds to a whole pixel before returning a Float, so 3f at 420
         * dpi gives 8f rather than 7.875f.
         */
        fun dpToPx(dp: Float): Float {
            return (dp * (Resources.getSystem().displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())).roundToInt().toFloat()
        }

        /**
         * Process-wide mutable value held in the companion and starting empty; its type is a
         * read-only Set, so updates replace the whole set by reassignment rather than changing it
         * in place.
         */
        var dashboardNameHistorySet:Set<String> = emptySet()

        fun Context.getFloat(id: Int) = ResourcesCompat.getFloat(resources, id)

        /**
         * Drives view.alpha from fromAlpha to toAlpha over duration milliseconds and ties
         * visibility to the current alpha on every frame: exactly 0 makes the view GONE, anything
         * else VISIBLE. A fade to 0 therefore ends with the view removed from layout, and a fade
         * in from 0 turns it VISIBLE on the first non-zero frame.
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
         * Maps a component type to the quadrant style; only STANDARD and ADVANCED are accepted,
         * and any other type, or an IllegalArgumentException raised during the lookup, surfaces as
         * InvalidZChartType tagged with the QUADRANT category.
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

        /**
         * Same mapping and failure rule as getQuadrantType for the ZONE category, except that an
         * IllegalArgumentException is logged through AnalyticsLogger before it is turned into
         * InvalidZChartType.
         */
        @Throws(InvalidZChartType::class)
        fun getZoneType(type: Type): ZoneType {
            try {
                return when (type) {
                    Type.STANDARD -> ZoneType.STANDARD
                    Type.ADVANCED -> ZoneType.ADVANCED
                    else -> throw InvalidZChartType(type, ZCRMDashboardComponent.Category.ZONE)
                }
            } catch (e: IllegalArgumentException) {
                AnalyticsLogger.logFailureOf(e)
                throw InvalidZChartType(type, ZCRMDashboardComponent.Category.ZONE)
            }
        }

        /**
         * Accepts CLASSIC, ELEGANT and SPORT; any other type is reported as InvalidZChartType for
         * the COMPARATOR category.
         */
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

        /**
         * Maps five component types onto KPI styles; SCORECARD_BAR becomes RANKINGS rather than a
         * like-named value, and other types throw InvalidZChartType for the KPI category.
         */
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
         * Returns a plain index instead of an enum: BASIC is 0, STANDARD 1 and ADVANCED 2; any
         * other type throws InvalidZChartType for the COHORT category.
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

        /**
         * Accepts CLASSIC, STANDARD, COMPACT, SEGMENT and PATH, each mapped to the same-named
         * funnel type; other types throw InvalidZChartType for the FUNNEL category.
         */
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
         * Lists the chart types offered for an axis arrangement; SPLINE comes first and TABLE
         * appears in every list, and X1Yn and XnYn share one list. The when has no else branch, so
         * a new ChartAxisType constant will not compile until it gets a list here.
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
         * Returns the characters before the first ASCII digit: "Rs.1,200" gives "Rs." and "USD 45"
         * gives "USD " with its trailing space. A string without digits comes back whole, and one
         * starting with a digit gives an empty string.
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


        /**
         * Grows the view from height 0 to its natural height over 200 ms. The view must already
         * have a width, because the measure pass below forces exactly that width and leaves the
         * height unconstrained to find the height the content needs.
         */
        fun expand(v: View) {
            v.measure(
                View.MeasureSpec.makeMeasureSpec(
                    v.width,
                    View.MeasureSpec.EXACTLY
                ), View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                )
            )
            // Captured once before animating; content changes during the 200 ms are not picked up
            // until the final frame switches to WRAP_CONTENT.
            val targetHeight = v.measuredHeight

            // The height is zeroed before the view becomes VISIBLE, so its first visible layout is
            // at height 0 rather than at whatever height it last had.
            v.layoutParams.height = 0
            v.visibility = View.VISIBLE
            val a: Animation = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    // Each frame sets a proportional height, e.g. a 300 px target at
                    // interpolatedTime 0.5 gives 150 px. The last frame switches to WRAP_CONTENT
                    // so the view keeps following its content afterwards instead of staying pinned
                    // at the measured pixel value.
                    v.layoutParams.height =
                        if (interpolatedTime == 1f)
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        else
                            (targetHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }

                // Returning true tells the animation system that the view's bounds change during
                // the animation, as they do here on every frame.
                override fun willChangeBounds(): Boolean {
                    return true
                }
            }



            a.duration = 200
            v.startAnimation(a)
        }

        /**
         * Shrinks the view from its last measured height to zero over 200 ms and then hides it
         * with GONE. The layout height keeps the value from the second-to-last frame; expand does
         * not depend on it because it remeasures and resets the height to 0.
         */
        fun collapse(v: View) {
            // Taken from the last measure pass, so the view should already have been laid out; an
            // unmeasured view reports 0 and there is nothing to shrink.
            val initialHeight = v.measuredHeight
            val a: Animation = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    // On the final frame the view is hidden with GONE rather than set to height 0,
                    // so it takes no space and is skipped by layout.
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

        /**
         * Returns whatever filter state PreferenceManager last stored; nothing here validates or
         * converts it.
         */
        fun getCurrentDashboardFilter(context: Context): String {
            return PreferenceManager.getInstance(context).getLastDashboardFilterState()
        }

        /**
         * Escapes only angle brackets, so "<b>" becomes "&lt;b&gt;" while ampersands and quotes
         * pass through unchanged.
         */
        fun getEncodedText(string: String): String {
            return string.replace("<", "&lt;").replace(">", "&gt;")
        }

        /**
         * Undoes getEncodedText and also turns the numeric entities for the apostrophe and the
         * double quote back into characters; other entities, such as &amp;, are left as they are.
         */
        fun getDecodedText(string: String): String {
            return string.replace("&lt;","<").replace("&gt;",">").replace("&#39;", "'").replace("&#34;", "\"")
        }

        /**
         * Expects the language in the first two characters and the country in characters four and
         * five, as in "en_US" from Locale.toString. Strings starting with "in" or "IN" become
         * en_GB instead. On the other branch, a string shorter than five characters makes
         * substring throw StringIndexOutOfBoundsException.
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
         * Formats a number in the locale stored in the "themePref" preferences. When both
         * separators are stored, it also applies the stored grouping and decimal separators and a
         * fixed number of fraction digits.
         */
        fun getFormattedDecimal(context: Context, value: Number): String {
            val sharedPreferences = context.applicationContext.
                getSharedPreferences("themePref", Context.MODE_PRIVATE)
            // Only "," and "." count as decimal separators; any other stored value, or none,
            // leaves it unset.
            val decimalSeparator = when (sharedPreferences.getString("decimalSeparator", null)) {
                "," -> ','               // decimal separator
                "." -> '.'
                else -> null
            }
            // A space, "." or "," are the accepted thousand separators; anything else leaves it
            // unset.
            val thousandSeparator = when (sharedPreferences.getString("thousandSeparator", null)) {
                " " -> ' '
                "." -> '.'
                "," -> ','
                else -> null
            }
            // Defaults to 0 fraction digits, but the value takes effect only inside the separator
            // block below.
            val decimalPlaces = sharedPreferences.getInt("decimalPlaces", 0)
            // The default "en_US" (Locale.US.toString()) is split by getLocale into language "en"
            // and country "US".
            val locale = sharedPreferences
                .getString("locale", Locale.US.toString())!!
            // The cast assumes the locale's NumberFormat is a DecimalFormat, which is what gives
            // access to the symbols and fraction-digit settings.
            val numFormat = NumberFormat.getInstance(getLocale(locale)) as DecimalFormat
            // decimalFormatSymbols returns a copy, so the edited symbols take effect only once
            // they are assigned back to numFormat inside the block.
            val symbols: DecimalFormatSymbols = numFormat.decimalFormatSymbols

            // Separators and fraction digits are overridden together or not at all; with only one
            // separator stored, the locale's own symbols and default fraction digits stay.
            // Example: "." grouping, "," decimal and 2 places turn 1234.5 into "1.234,50".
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
         * Formats value according to the kind of text in sample. A numeric sample only reformats
         * the number, and an empty sample returns value unchanged. A non-numeric sample treats
         * value as a currency amount and adds a sign, the stored currency and the
         * preference-driven decimal format.
         */
        fun getFormattedString(context: Context, sample: String, value: String): String {
            val NEGATIVE_SIGN = "-"
            var formattedString = value
            var currency=""

            if (sample != "") {
                when {
                    sample.toIntOrNull() != null -> {
                        formattedString = value.toDoubleIntString()
                    }
                    sample.toLongOrNull() != null -> {
                        formattedString = value.toDoubleString()
                    }
                    sample.toDoubleOrNull() != null -> {
                        formattedString = value.toDoubleString()
                    }
                    sample.toFloatOrNull() != null -> {
                        formattedString = value.toDoubleString()
                    }
                    else -> {
                        // For a non-numeric sample, the currency text and decimal places come from
                        // the "themePref" preferences, and an empty currency means none is
                        // configured.
                        val sharedPreferences = context.getSharedPreferences("themePref", Context.MODE_PRIVATE)
                        currency = sharedPreferences.getString("localeCurrency","")!!
                        val finalValue: Number

                        if (currency != ""){
                            val decimalPlaces = sharedPreferences.getInt("decimalPlaces", 0)
                            finalValue = if (decimalPlaces == 0) {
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

                        // The sign is read from the original text because finalValue has already
                        // lost it through Math.abs. Example: value "-1234.5", currency "USD", 2
                        // places, "." grouping and "," decimal give "- USD 1.234,50".
                        if (formattedString.toDoubleOrNull() != null) {
                            var negationSign = false
                            if (formattedString.toCharArray().first() == '-') {
                                negationSign = true
                            }
                            // The parts are joined with single spaces, so a positive value starts
                            // with a space, and an empty currency leaves two spaces before the
                            // number.
                            formattedString = "" + (
                                    if (negationSign) NEGATIVE_SIGN else "") +" "+ currency + " " + getFormattedDecimal(context, finalValue)
                        }
                    }
                }
            }
            return formattedString
        }

        /**
         * Chooses a label color for text drawn on bgColor. On the card background color, or on a
         * value of 0, it uses the theme's primary text color; on any other color it picks white or
         * black by brightness.
         */
        fun getLabelColor(context: Context, bgColor: Int): Int {
            return if (bgColor == getAttributeColor(context, R.attr.componentCardBackgroundColor) || bgColor == 0) {
                getAttributeColor(context.getContextThemeWrapper() , R.attr.primaryTextColor)
            } else {
                // The weights sum to 1000, so brightness runs from 0 to 255: pure red gives about
                // 76 and pure yellow about 226.
                val brightness = (((Color.red(bgColor) * 299) + (Color.green(bgColor) * 587) + (Color.blue(bgColor) * 114)) / 1000f )

                // Scaling by opacity darkens translucent colors; half-transparent white (alpha
                // 128) drops to about 128. Below 175 the label is white and otherwise black, so
                // red and translucent white get white text and yellow gets black.
                val labelAlpha = Color.alpha(bgColor).toFloat()/255
                val labelBrightness = brightness * labelAlpha
                if (labelBrightness < 175) Color.parseColor("#FFFFFF") else Color.parseColor("#000000")
            }
        }

        /**
         * Builds a new rectangular ShapeDrawable on every call, so callers never share one mask
         * instance.
         */
        fun getRippleMask(): Drawable {
            val customDrawableMask: Drawable = ShapeDrawable(RectShape())
            return customDrawableMask
        }


        /**
         * Reports whether the active network declares the internet capability. A null context, a
         * missing ConnectivityManager or a null capabilities result all give false.
         */
        fun isNetworkAvailable(context: Context?): Boolean {
            if (context == null) return false

            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false

            return try {
                val network = connectivityManager.activeNetwork
                val capabilities = connectivityManager.getNetworkCapabilities(network)

                // The comparison with true turns a null capabilities object into false instead of
                // throwing.
                capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
            } catch (e: Exception) {
                // Any exception from the connectivity calls is printed and treated as no network.
                e.printStackTrace()
                false
            }
        }

        fun roundOffDecimal(number: Double): Double {
            val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.ROOT))

            return df.format(number).toDouble()
        }

        /**
         * Runs a single 100 ms vibration at the default amplitude, and does nothing on hardware
         * without a vibrator.
         */
        fun vibrate(context: Context){
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

            if (vibrator.hasVibrator()){
                vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
            }
        }

        /**
         * Runs a circular reveal centred at x, y in the view's own coordinates, from radius start
         * to end. The view is made visible first so that a growing reveal can be seen. When start
         * is larger than end the animation hides the view, and it is set INVISIBLE once the
         * animation ends.
         */
        fun radialRevealAnimation(view: View, x: Int, y: Int, start: Float, end: Float, duration: Long = 400) {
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
         * Removes the year field and the separator left beside it from a date pattern:
         * "dd/MM/yyyy" becomes "dd/MM", "yyyy-MM-dd" becomes "MM-dd" and "yyyy年M月d日" becomes
         * "M月d日". Every run of two to four y or Y characters is removed.
         */
        fun removeYearFormat(dateString: String): String {
            var str = dateString.replace(Regex("[Yy]{2,4}"), "").trim()

            // Only one trailing and one leading separator are dropped. A pattern that is empty
            // once the year is removed, such as "yyyy", makes last() throw NoSuchElementException.
            if (str.last() == '.' || str.last() == '/' || str.last() == '-' || str.last() == ',' || str.last() == '年') {
                str = str.dropLast(1)
            }
            if (str.first() == '.' || str.first() == '/' || str.first() == '-' || str.first() == ',') {
                str = str.drop(1)
            }

            // Any dot still left at either end is removed as well, e.g. "dd.MM.yyyy." ends as
            // "dd.MM" after the earlier steps leave "dd.MM.".
            str = str.removePrefix(".").removeSuffix(".")
            return str.trim()
        }

        /**
         * Builds a table theme from the chart theme attribute for the view type: OVERVIEW uses
         * chartCardTheme and DETAIL_VIEW uses chartDetailTheme. Colors come from ChartTheme, while
         * fonts, sizes, gravities and transparent cell backgrounds are fixed here.
         */
        fun getZCRMATableTheme(context: Context, viewType: ComponentViewTypeEnum): ZCRMATableTheme {
            return with(ZCRMATableTheme()) {
                val theme = if (viewType == ComponentViewTypeEnum.OVERVIEW) {
                    R.attr.chartCardTheme
                } else {
                    R.attr.chartDetailTheme
                }
                // The attribute is resolved through the wrapper from getContextThemeWrapper, so
                // the chosen style depends on that wrapper's theme rather than on the raw
                // context's.
                val chartTheme = ChartTheme(getAttributeValue(context.getContextThemeWrapper(), theme), context)
                ContextThemeWrapper(context, ThemeManager.getThemeRes(context))
                // Title, description, section and data text all share the data label color, while
                // the header uses the table title text color.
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
                // Sizes and weights: the header is SemiBold 14, data and section cells Regular 16,
                // footer cells SemiBold 16, the title SemiBold 16 and the description Regular 13.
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
                // Data and footer cells get transparent backgrounds, so whatever is drawn behind
                // the table shows through them.
                dataTheme.dataBackgroundColor = Color.TRANSPARENT
                dataTheme.sectionBackgroundColor = Color.TRANSPARENT
                dataTheme.sectionGravity = Gravity.START or Gravity.CENTER_VERTICAL
                dataTheme.dataGravity = Gravity.START or Gravity.CENTER_VERTICAL
                footerTheme.dataBackgroundColor = Color.TRANSPARENT
                footerTheme.sectionBackgroundColor = Color.TRANSPARENT
                // Footer cells align to the start only, while data cells are also centred
                // vertically.
                footerTheme.sectionGravity = Gravity.START
                footerTheme.dataGravity = Gravity.START
                // Returns the configured theme out of the with block.
                return@with this
            }
        }

        /**
         * Dashboard list options keyed by display text; the texts are fixed English strings, not
         * string resources.
         */
        enum class DashboardType(val displayName: String) {
            AllDashboard("All Dashboard"),
            SharedWithMe("Shared to me"),
            CreatedByMe("Created by me");

            companion object {
                /**
                 * Looks for an exact, case-sensitive match on displayName; any other text,
                 * including a translated label, gives null.
                 */
                fun getValueOf(displayName: String): DashboardType? {
                    return DashboardType.values().find { it.displayName == displayName }
                }
            }
        }

        /**
         * Each filter carries up to three sentiment names. getStringFrom uses first and second in
         * its text, and uses third only for POSITIVE_NEUTRAL_NEGATIVE. Several constants hold the
         * same three names, so the constant itself, not its names, tells the combinations apart.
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
            /**
             * UNKNOWN holds empty names, and getStringFrom turns it into an empty string.
             */
            UNKNOWN("", "", "");

            companion object {
                /** The filter as the competitor filter shows it, in the app's language. */
                fun getStringFrom(filter: SentimentFilter, context: Context): String {
                    // Translates the three English sentiment names into string resources; any
                    // other name, such as the empty string, passes through unchanged.
                    fun name(sentiment: String) = when (sentiment) {
                        "Positive" -> context.getString(R.string.zcrma_positive)
                        "Neutral" -> context.getString(R.string.zcrma_neutral)
                        "Negative" -> context.getString(R.string.zcrma_negative)
                        else -> sentiment
                    }
                    // The when is exhaustive without an else, so a new constant must be handled
                    // here before the code compiles. Example: NEUTRAL_OR_NEGATIVE formats
                    // zcrma_sentiment_or with the localized Neutral and Negative names.
                    return when (filter) {
                        ANY -> context.getString(R.string.zcrma_sentiment_any)
                        OCCURRENCES -> context.getString(R.string.zcrma_sentiment_occurrences)
                        POSITIVE, NEUTRAL, NEGATIVE -> name(filter.first)
                        CONTAINS_POSITIVE, CONTAINS_NEUTRAL, CONTAINS_NEGATIVE ->
                            context.getString(R.string.zcrma_sentiment_contains, name(filter.first))
                        POSITIVE_OR_NEGATIVE, POSITIVE_OR_NEUTRAL, NEUTRAL_OR_NEGATIVE ->
                            context.getString(R.string.zcrma_sentiment_or, name(filter.first), name(filter.second))
                        POSITIVE_AND_NEGATIVE, POSITIVE_AND_NEUTRAL, NEUTRAL_AND_NEGATIVE ->
                            context.getString(R.string.zcrma_sentiment_and, name(filter.first), name(filter.second))
                        POSITIVE_NEUTRAL_NEGATIVE ->
                            context.getString(R.string.zcrma_sentiment_all, name(filter.first), name(filter.second), name(filter.third))
                        UNKNOWN -> ""
                    }
                }
            }
        }

        enum class SortOrder {
            ASC, DESC, UN_SORT
        }

        enum class CompetitorQuadrantAnalysis{
            BUBBLE_CHART,KEYWORD_CHART
        }

        /**
         * The enum has only two constants, so for any value isOverView and isDetailView give
         * opposite answers.
         */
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

/**
 * Returns the value stored under the key at position index in the key iteration; for a plain
 * HashMap that order is not insertion order. Each call walks the keys from the start, and an index
 * outside 0 until size throws IndexOutOfBoundsException from elementAt.
 */
inline fun <T, E> HashMap<T, E>.getWithIndex(index: Int): E? {
    return this[keys.elementAt(index)]
}

/**
 * Only the upper bound is checked, so the index must be non-negative; an index at or past size
 * returns null.
 */
inline fun <T> ArrayList<T>.getIfIndexExist(index: Int): T? {
    return if (index < this.size) get(index) else null
}

/**
 * Overload of containsValue that can ignore case; it scans the keys and returns true at the first
 * matching string, and false for an empty map.
 */
inline fun <T, E : String> HashMap<T, E>.containsValue(
    value: E,
    ignoreCase: Boolean
): Boolean {
    for (key in this.keys) if (this[key].equals(value, ignoreCase)) return true
    return false
}

/**
 * Reverse lookup returning the first key, in iteration order, whose value has the same toString
 * text as value, ignoring case by default. A stored null never matches, and a null result means no
 * match.
 */
inline fun <T, E> HashMap<T, E>.getWithValue(
    value: E,
    ignoreCase: Boolean = true
): T? {
    for (key in this.keys) {
        if (this[key]?.toString().equals(value.toString(), ignoreCase)) return key
    }
    return null
}

/**
 * Treats the literal text "null" as absent too, so a value carried as the string "null" counts as
 * missing; isNull further down is its exact negation.
 */
inline fun Any?.isNotNull() = this != null && this != "null"
//#Region Extensions_ListOfEOZChartFormattedData
inline fun ArrayList<HashMap<String, Double>>.addPoint(x: Double, y: Double) {
    // Each point gets its own map with the keys "x" and "y".
    val map = HashMap<String, Double>()
    map["x"] = x
    map["y"] = y
    this.add(map)
}
//#endregion
//#Region Extensions_ListOfEntry
inline fun ArrayList<DataEntry2>.addPoint(x: Double, y: Double): Boolean {
    // Returns the result of add, which is true for an ArrayList.
    return this.add(DataEntry2(x, y))
}
//#endregion

inline fun String.onlyNumber() = replace("[^0-9]".toRegex(), "")

/**
 * A null exception gives false, because every safe call yields null and no comparison matches. The
 * message checks ignore case, so a message naming UnknownHostException, ConnectException or
 * SocketTimeoutException counts as a network error, as do the two network codes.
 */
inline fun ZCRMException?.isNetworkError(): Boolean {

    return this?.code == "NO_NETWORK_AVAILABLE" ||
            this?.code == "API Request Failed" ||
            this?.message?.contains("java.net.UnKnownHostException", true) == true ||
            this?.message?.contains("java.net.ConnectException", true) == true ||
            this?.message?.contains("java.net.SocketTimeoutException", true) == true
}

/**
 * Several codes share one number; for example, all three not-found and permission codes give 2.
 * Any code not listed gives 3.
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
 * Locale.ENGLISH keeps the uppercase conversion independent of the device language, and a null
 * string gives false.
 */
inline fun String?.isAggregationIsCount() = this?.uppercase(Locale.ENGLISH) == "COUNT"

/**
 * True only when the first aggregation type reads COUNT in any case and the label equals the
 * localized record-count string, so a COUNT column with any other label gives false. A null
 * aggregationTypes list also gives false.
 */
inline fun ZCRMDashboardComponent.Companion.AggregateColumnInfo.isAggregationCount(
        context: Context
) = aggregationTypes?.get(0)?.uppercase() == "COUNT" && label == context.getString(R.string.zcrma_record_count)

/**
 * Inverse of getDashboardFilter for six filters; any other filter throws ZCRMException with the
 * code "INVALID_VALUE". Both functions use the same string resources, so a supported filter maps
 * back to itself unless two of those strings are equal in the current language.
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

internal inline fun ZCRMDashboard.toLite() = ZCRMDashboardLite.getDashboardLite(this)

/**
 * True only when the titles equal the given strings element by element, in the same order and
 * number.
 */
inline fun List<ZCRMATableTitle>.matches(titles: List<String>) = map { it.title } == titles

/**
 * Replaces all children with view and sizes it to match the layout's constraints.
 */
inline fun ConstraintLayout.removeAllAndAddView(view: View) {
    removeAllViews()
    // ConstraintSet addresses views by id, so a view without one gets a generated id first.
    if (view.id == View.NO_ID) view.id = View.generateViewId()
    // A width and height of 0 mean match-constraint in ConstraintLayout.
    view.layoutParams = ConstraintLayout.LayoutParams(0, 0)
    addView(view)

    // The set is cloned after addView so that it already includes the new view; applyTo then
    // writes its constraints back onto the layout's children.
    val constraintSet = ConstraintSet().apply { clone(this@removeAllAndAddView) }

    constraintSet.apply {
        // Setting 0 in the set as well keeps both dimensions match-constraint when applyTo
        // rewrites the layout params from the set.
        constrainHeight(view.id, 0)
        constrainWidth(view.id, 0)
        applyTo(this@removeAllAndAddView)
    }
}

inline fun Any?.isNull() = this == null || this == "null"

/**
 * True only for VISIBLE; INVISIBLE and GONE both give false, and the visibility of parents is not
 * considered.
 */
inline fun View.isVisible() = this.visibility == View.VISIBLE

/**
 * The JvmName keeps this extension from clashing with the top-level isEllipsized(TextView) below,
 * since both would otherwise compile to the same static method.
 */
@JvmName("isTextEllipsized")
inline fun TextView.isEllipsized() = isEllipsized(this)

/**
 * Returns false until the view has a Layout, that is, before it has been laid out. When it has
 * one, only the ellipsis count of the last line is checked.
 */
inline fun isEllipsized(view: TextView): Boolean {

    view.layout?.apply {
        val lines = lineCount
        if (lines > 0)
            if (getEllipsisCount(lines - 1) > 0)
                return true
    }
    return false
}

/**
 * ORs the immersive-sticky, fullscreen, hide-navigation, low-profile and stable-layout flags into
 * one system UI visibility bit mask.
 */
inline val Context.FULL_SCREEN_LAYOUT: Int
    get() {
        return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LOW_PROFILE
    }

/**
 * Reads the "module" extra directly first and falls back to the extras bundle. A missing value
 * gives null, and a value of another type under that key makes the cast throw ClassCastException.
 */
inline fun Intent.getModule(): Module? {

    val module = this.getSerializableExtra("module")
    return if (module != null) module as Module
    else this.extras?.getSerializable("module") as Module?
}

/**
 * The JvmName avoids a JVM clash: this top-level form and the extension below would otherwise
 * compile to the same static signature.
 */
@JvmName("findWithIndexIn")
inline fun <T> findWithIndex(collection: Collection<T>, predicate: (T) -> Boolean): Data<T> = collection.findWithIndex(predicate)

/**
 * Fills a Data with the index and item of the first element matching predicate and returns it. The
 * return inside apply leaves findWithIndex itself, which is allowed because both functions are
 * inline. When nothing matches, the Data is returned as constructed.
 */
@Suppress("UNCHECKED_CAST")
inline fun <T> Collection<T>.findWithIndex(predicate: (T) -> Boolean): Data<T> = Data<T>().apply {

    for (itemIndex in this@findWithIndex.indices) {
        // For a collection that is not a List, elementAt walks from the start on every step, so
        // the scan grows quadratically with size.
        val item = elementAt(itemIndex)
        if (predicate(item)) {
            this.index = itemIndex
            this.data = item
            return this
        }
    }
}

/**
 * Matches groupings by value and label rather than by object equality, so an equal grouping built
 * elsewhere is still found.
 */
inline fun <T> Map<ZCRMDashboardComponent.Companion.VerticalGrouping, T>.containsGrouping(
        grouping: ZCRMDashboardComponent.Companion.VerticalGrouping
) = keys.find { it.value == grouping.value && it.label == grouping.label } != null

inline fun <T> Collection<T>.toArrayList() = toCollection(ArrayList())

/**
 * Every slot receives the same defaultValue reference, so with a mutable object all positions
 * share one instance.
 */
inline fun <T> Array<T>.reset(defaultValue: T) {
    for (index in this.indices) this[index] = defaultValue
}

/**
 * Ignores clicks that arrive within debounceTime milliseconds of the last accepted click.
 * lastClickTime lives in this call's closure, so each view registered through here keeps its own
 * timer. With 500, clicks at 1000 and 1600 run and one at 1300 is dropped, because the gap is
 * measured from the last click that ran.
 */
inline fun View.setOnSingleClickListener(
    debounceTime: Long = 500L,
    crossinline onClick: (View) -> Unit
) {
    var lastClickTime = 0L

    // elapsedRealtime is monotonic, so changing the wall clock can neither block clicks nor let
    // extra ones through.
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
    // Custom fiscal years take the label-based path, and any exception it throws is not caught
    // here.
    if (fiscalYear is ZCRMCompanyInfo.FiscalYear.Custom) {

        return fiscalYear.getDateRangeLabel(dateRangeLabel, dateRangeValue)

    } else {

        // The value is expected to hold two yyyy-MM-dd dates separated by a comma. Both are
        // re-rendered with the date format configured in the SDK and joined with " - ".
        val dateRangeValues = dateRangeValue.split(",")
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        // Locale.ENGLISH is used for both parsing and output, so any month names in the configured
        // format come out in English.
        val outputFormat = SimpleDateFormat(
            ZCRMAnalyticsSDK.getInstance().mConfigs.dataFormatManager.getDateFormat(),
            Locale.ENGLISH
        )

        // A missing part, an unparseable date or a null from parse all end in the catch, which
        // prints the stack trace and returns an empty label.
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

    // Starts from the label itself, which is returned unchanged when none of the three patterns
    // matches.
    var label = dateRangeLabel
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    val outputFormat = SimpleDateFormat(
        ZCRMAnalyticsSDK.getInstance().mConfigs.dataFormatManager.getDateFormat(),
        Locale.ENGLISH
    )

    // Order matters here: a quarter or week label can also contain the "FY" plus four digits that
    // the fiscal-year pattern looks for, so the quarter and week checks must come first.
    when {
        // Handling fiscal quarter
        dateRangeLabel.contains(Regex("(FY )?\\d{4}-Q\\d+")) -> {
            // The quarter range is derived from the label alone through FiscalYearUtil, and
            // dateRangeValue is not read in this case.
            val quarterRange = with(FiscalYearUtil) { getFiscalQuarterRange(dateRangeLabel) }
            val s = dateFormat.parse(quarterRange.lower)
            val e = dateFormat.parse(quarterRange.upper)
            label = outputFormat.format(s!!) + " - " + outputFormat.format(e!!)
        }
        // Handling fiscal week
        dateRangeLabel.contains(Regex("(FY )?\\d{4}-W\\d+")) -> {
            // Only the start date from the value is used, and FiscalYearUtil derives the end from
            // it. The destructuring needs at least two comma-separated parts; with fewer it throws
            // IndexOutOfBoundsException.
            val (start, _) = dateRangeValue.split(",")
            val s = dateFormat.parse(start)
            val e = dateFormat.parse(FiscalYearUtil.getFiscalWeekEndDate(start))
            label = outputFormat.format(s!!) + " - " + outputFormat.format(e!!)
        }
        // Handling fiscal year
        dateRangeLabel.contains(Regex("FY \\d{4}+")) -> {
            // The year end is computed by FiscalYearUtil from the calendar year of the start date.
            val (start, _) = dateRangeValue.split(",")
            val sCalendar = Calendar.getInstance(Locale.ENGLISH).apply {
                time = dateFormat.parse(start)!!
            }
            val end = with(FiscalYearUtil) { getFiscalYearEndDate(sCalendar[Calendar.YEAR]) }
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
    // Compares against the same localized strings that getDashboardFilterString produces, from top
    // to bottom, so the first equal string wins; unknown text falls back to EVERYTHING.
    filterString == context.getString(R.string.zcrma_all) -> CommonUtil.DashboardFilter.EVERYTHING
    filterString == context.getString(R.string.zcrma_create_by_me) -> CommonUtil.DashboardFilter.MINE
    filterString == context.getString(R.string.zcrma_favourites) -> CommonUtil.DashboardFilter.FAVOURITES
    filterString == context.getString(R.string.zcrma_shared_with_me) -> CommonUtil.DashboardFilter.SHARED
    filterString == context.getString(R.string.zcrma_public_scope) -> CommonUtil.DashboardFilter.PUBLIC
    filterString == context.getString(R.string.zcrma_other_user_dashboards) -> CommonUtil.DashboardFilter.PRIVATE
    else -> CommonUtil.DashboardFilter.EVERYTHING
}
