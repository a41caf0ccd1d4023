/*
 * Supplies the best-time analytics library with the host app's logging, theme, fonts, chart
 * colors, date and time formats, icons, module title and analytics hooks. Screen enter and exit
 * notifications go to AppticsScreenTrackerWrapper, while other screen events go to Apptics under
 * names built by getAppticsEvent. Each icon lookup reads the current night mode through
 * isDarkTheme and picks a dark or light drawable, so icons follow the theme active at call time.
 * Resources come from both the app's R class and the analytics library's R class.
 */
package com.zoho.crm.analyticsstudio.best_time_analytics

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import com.zoho.apptics.analytics.AppticsEvents

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface

import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.apptics.AppticsScreenTrackerWrapper
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.analyticsstudio.repo.preference.AppPreferenceManager
import com.zoho.crm.analyticsstudio.theme.FontManager
import com.zoho.crm.analyticsstudio.theme.ThemeManager
import com.zoho.crm.besttimeanalytics.client.IconResource
import com.zoho.crm.besttimeanalytics.client.ZCRMBTAConfigs
import com.zoho.crm.besttimeanalytics.data.events.BTAScreenEvent
import com.zoho.crm.besttimeanalytics.data.events.ZCRMBTAScreen
import com.zoho.crm.besttimeanalytics.data.events.ZCRMBTAScreenEvents

class ZCRMBTAConfigsImpl: ZCRMBTAConfigs {

    override fun log(message: String) {
        AnalyticsLogger.logInfo(message)
    }

    override fun logError(exception: Exception) {
        AnalyticsLogger.logFailureOf(exception)
    }

    override fun isDarkTheme(context: Context): Boolean {
        return ThemeManager.isNightMode(context)
    }

    /**
     * The family declares only bold, semibold and normal Roboto files, so any other requested
     * weight is matched by Compose against these three.
     */
    override fun getFontStyle(): FontFamily {
        return FontFamily(
            Font(R.font.roboto_bold, FontWeight.Bold),
            Font(R.font.roboto_sbold, FontWeight.SemiBold),
            Font(R.font.roboto_reg, FontWeight.Normal)
        )
    }

    override fun getFontStyleAsTypeface(context: Context, style: FontWeight): Typeface {
        return FontManager.getFont(
            context, when(style) {
                FontWeight.Normal -> FontManager.Style.Regular
                FontWeight.SemiBold -> FontManager.Style.SemiBold
                FontWeight.Bold -> FontManager.Style.Bold
                else -> FontManager.Style.Regular
            }
        )
    }

    /**
     * Each call parses the ten hex strings into packed color ints in the listed order and builds a
     * new list.
     */
    override fun getChartColorPalette(): List<Int> {
        return listOf(
            "#56A5BE",
            "#CD6641",
            "#00B98B",
            "#96CA5B",
            "#5491F5",
            "#F5BB1F",
            "#00B8C5",
            "#FD825A",
            "#8E6CCA",
            "#FF5E93"
        ).map {
            Color.parseColor(it)
        }
    }

    /**
     * A null screen gives a null event, which matches neither branch, so nothing happens; any
     * other event value is also ignored.
     */
    override fun onScreenChanged(screen: ZCRMBTAScreen?) {
        try {
            when (screen?.event) {
                // Here screen is non-null because its event matched SCREEN_IN.
                BTAScreenEvent.SCREEN_IN -> AppticsScreenTrackerWrapper.inScreen(screen.name)
                BTAScreenEvent.SCREEN_OUT -> AppticsScreenTrackerWrapper.outScreen(screen.name)
                else -> Unit
            }
        } catch (sdk: SDKInitializationException) {
            logError(sdk)
        }
    }

    /**
     * Falls back to the 12-hour pattern with AM/PM, such as 03:05 PM, when no user is stored or
     * the user has no time format.
     */
    override fun getTimeFormat(context: Context): String {
        return AppPreferenceManager.getUser(context)?.timeFormat
            ?: "hh:mm a"
    }

    /**
     * Falls back to abbreviated month, two-digit day and four-digit year when no user or date
     * format is available.
     */
    override fun getDateFormat(context: Context): String {
        return AppPreferenceManager.getUser(context)?.dateFormat
            ?: "MMM dd, yyyy"
    }

    /**
     * The when has no else branch, so it must cover every IconResource value and a new value needs
     * its own branch here.
     */
    @Suppress("KotlinConstantConditions")
    override fun getIcon(context: Context, iconResource: IconResource): Int {
        // Night mode is read once per lookup, so the returned id matches the theme at the time of
        // this call.
        val isDark = isDarkTheme(
            context = context
        )
        return when(iconResource) {
            IconResource.NO_NETWORK -> {
                if (isDark) com.zoho.crm.analyticslibrary.R.drawable.component_no_network_dark
                else com.zoho.crm.analyticslibrary.R.drawable.component_no_network_light
            }
            // This case returns the no-permission drawables from the analytics library.
            IconResource.NO_DATA_AVAILABLE -> {
                if (isDark) com.zoho.crm.analyticslibrary.R.drawable.component_no_permission_dark
                else com.zoho.crm.analyticslibrary.R.drawable.component_no_permission_light
            }
            IconResource.NO_BAR_CHART_DATA_AVAILABLE -> {
                if (isDark) R.drawable.bar_chart_no_data_dark
                else R.drawable.bar_chart_no_data
            }
            IconResource.NO_DONUT_CHART_DATA_AVAILABLE -> {
                if (isDark) R.drawable.donut_chart_no_data_view_dark
                else R.drawable.donut_chart_no_data_view
            }
            IconResource.NO_LINE_CHART_DATA_AVAILABLE -> {
                if (isDark) R.drawable.line_chart_no_data_view_dark
                else R.drawable.line_chart_no_data_view
            }
            IconResource.NO_TABLE_CHART_DATA_AVAILABLE -> {
                if (isDark) R.drawable.table_chart_no_data_dark
                else R.drawable.table_chart_no_data
            }
            // Profile, filter, expand, collapse and back icons use one resource for both themes.
            IconResource.DEFAULT_PROFILE_ICON -> {
                R.drawable.profile_avatar
            }
            IconResource.DETAIL_SCREEN_FILTER -> {
                R.drawable.filter_icon
            }
            IconResource.EXPAND_ICON -> {
                com.zoho.crm.analyticslibrary.R.mipmap.expand
            }
            IconResource.COLLAPSE_ICON -> {
                com.zoho.crm.analyticslibrary.R.mipmap.collapse
            }
            IconResource.BACK_ICON -> {
                R.drawable.back_arrow
            }

            IconResource.DATA_CRUNCHING -> {
                if (isDark) R.drawable.data_crunching_dark
                else R.drawable.data_crunching_light
            }

            IconResource.SOMETHING_WENT_WRONG -> {
                if (isDark) com.zoho.crm.analyticslibrary.R.mipmap.common_error_icon_dark
                else com.zoho.crm.analyticslibrary.R.mipmap.common_error_icon_light
            }

            IconResource.NO_NETWORK_LAYOUT -> {
                if (isDark) com.zoho.crm.analyticslibrary.R.mipmap.no_network_new_dark
                else com.zoho.crm.analyticslibrary.R.mipmap.no_network_new_light
            }

            IconResource.NO_PERMISSION -> {
                if (isDark) R.mipmap.no_permission_new_dark
                else R.mipmap.no_permission_new_light
            }
        }
    }

    /**
     * The title is a string resource, so it follows the locale of the given context.
     */
    override fun getModuleTitle(context: Context): String {
        return context.getString(
            R.string.best_time_to_contact_analytics
        )
    }

    /**
     * Events with custom properties are sent with them; otherwise only the event name is sent.
     */
    override fun handleEvent(event: ZCRMBTAScreenEvents) {
        val map = event.customProperties
        if (map != null) {
            AppticsEvents.addEvent(
                name = event.getAppticsEvent(),
                properties = map
            )
        } else {
            AppticsEvents.addEvent(event.getAppticsEvent())
        }
    }
}
