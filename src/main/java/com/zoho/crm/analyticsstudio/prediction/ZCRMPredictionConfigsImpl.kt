/*
 * Supplies the prediction module with host-app services through one singleton that implements
 * ZCRMPredictionConfigs: Apptics non-fatal reporting and screen tracking, logging through
 * AnalyticsLogger, event names, fonts, colours, icons and user date and time formats. Icon lookup
 * first asks ThemeManager whether night mode is on, then reads one of two enum-to-resource tables.
 * Date and time formats come from the user stored by AppPreferenceManager, with fixed fallback
 * patterns when none is found. The object keeps no state, and its font family and colour palette
 * are built anew on every read.
 */
package com.zoho.crm.analyticsstudio.prediction

import com.zoho.apptics.analytics.AppticsEvents
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.zoho.apptics.crash.AppticsNonFatals
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticsstudio.R as StudioR
import com.zoho.crm.analyticsstudio.apptics.AppticsScreenTrackerWrapper
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.analyticsstudio.repo.preference.AppPreferenceManager
import com.zoho.crm.analyticsstudio.theme.FontManager
import com.zoho.crm.analyticsstudio.theme.ThemeManager
import com.zoho.crm.ziaprediction.data.configs.IconResource
import com.zoho.crm.ziaprediction.data.configs.PredictionScreenEvent
import com.zoho.crm.ziaprediction.data.configs.Style
import com.zoho.crm.ziaprediction.data.configs.ZCRMPredictionConfigs
import com.zoho.crm.ziaprediction.data.configs.ZCRMPredictionScreen
import com.zoho.crm.ziaprediction.data.configs.ZCRMPredictionScreenEvents

object ZCRMPredictionConfigsImpl : ZCRMPredictionConfigs {

	/**
	 * Hands the exception to Apptics as a non-fatal, so it is recorded as an error report rather
	 * than as a crash.
	 */
	override fun recordNonFatalException(exception: Exception) {
		AppticsNonFatals.logNonFatal(exception)
	}

	/**
	 * Passes only the message to AnalyticsLogger.logInfo; the level argument is not used, so every
	 * level is logged the same way.
	 */
	override fun log(message: String, level: Int) {
		AnalyticsLogger.logInfo(message)
	}

	/**
	 * Goes through the logFailureOf overload that takes any Exception, not the one that also needs
	 * a task name and a ZCRMException.
	 */
	override fun logError(exception: Exception) {
		AnalyticsLogger.logFailureOf(exception)
	}

	/**
	 * A custom getter, so each read builds a new FontFamily holding Roboto bold, semi-bold and
	 * regular; these are the only three weights declared.
	 */
	override val fontStyle: FontFamily get() {
		return FontFamily(
			Font(
				StudioR.font.roboto_bold,
				FontWeight.Bold
			),
			Font(
				StudioR.font.roboto_sbold,
				FontWeight.SemiBold
			),
			Font(
				StudioR.font.roboto_reg,
				FontWeight.Normal
			)
		)
	}

	override fun getModuleTitle(context: Context): String {
		return context.getString(StudioR.string.zcrma_prediction_analytics)
	}

	/**
	 * Maps the screen's event to an enter or leave call on the Apptics tracker, keyed by
	 * screen.name. Only SDKInitializationException is caught and handed to AnalyticsLogger; any
	 * other exception from the tracker reaches the caller.
	 */
	override fun onScreenChanged(screen: ZCRMPredictionScreen) {
		try {
			when (screen.event) {
				PredictionScreenEvent.SCREEN_IN ->  AppticsScreenTrackerWrapper.inScreen(screen.name)
				PredictionScreenEvent.SCREEN_OUT ->  AppticsScreenTrackerWrapper.outScreen(screen.name)
			}
		} catch (e: SDKInitializationException) {
			AnalyticsLogger.logFailureOf(e)
		}
	}

	override fun handleEvent(event: ZCRMPredictionScreenEvents) {
		// The event is turned into its string name before it is passed to AppticsEvents.addEvent.
		AppticsEvents.addEvent(event.getAppticsEvent())
	}

	/**
	 * Picks the table from the current theme on every call, so the same IconResource can give
	 * different ids; for example, NO_NETWORK gives no_network_new_dark in night mode and
	 * no_network_new_light otherwise.
	 */
	override fun getIcon(context: Context, iconResource: IconResource): Int {
		return if(isNightMode(context)) getDarkIcon(iconResource) else getIcon(iconResource)
	}

	/**
	 * Both tables are when expressions without an else, so a new IconResource constant will not
	 * compile until it is added to both. Entries such as TICK, CLOSE_ICON and DROP_DOWN_ICON point
	 * to the same resource in either theme. R is the analytics library's resource class and
	 * StudioR is this module's.
	 */
	private fun getDarkIcon(iconResource: IconResource): Int {
		return when (iconResource) {
			IconResource.NO_DATA_AVAILABLE -> R.drawable.component_no_permission_dark
			IconResource.SOMETHING_WENT_WRONG -> R.mipmap.common_error_icon_dark
			IconResource.NO_NETWORK -> StudioR.mipmap.no_network_new_dark
			IconResource.CHOOSE_DASHBOARD -> R.mipmap.choose_dashboard_dark
			IconResource.DURATION -> StudioR.drawable.duration_icon
			IconResource.EXPAND_ICON -> R.mipmap.expand
			IconResource.COLLAPSE_ICON -> R.mipmap.collapse
			IconResource.BACK_ICON -> StudioR.drawable.back_arrow
			IconResource.NO_PERMISSION -> StudioR.mipmap.no_permission_new_dark
			IconResource.BAR_CHART_NO_DATA_VIEW -> StudioR.drawable.bar_chart_no_data_view_dark
			IconResource.TABLE_NO_DATA_VIEW -> StudioR.drawable.comparator_no_data_view_dark
			IconResource.LINE_CHART_NO_DATA_VIEW -> StudioR.drawable.line_chart_no_data_view_dark
			IconResource.DONUT_NO_DATA_VIEW -> StudioR.drawable.donut_chart_no_data_view_dark
			IconResource.SCATTER_NO_DATA_VIEW -> StudioR.drawable.scatter_chart_no_data_view_dark
			IconResource.ZIA_PROCESSING_DATA -> StudioR.drawable.processing_data_dark
			IconResource.TICK -> StudioR.drawable.tick
			IconResource.SUMMARY_ICON -> StudioR.drawable.summary_icon_dark
			IconResource.CLOSE_ICON -> R.drawable.analytics_close_icon
			IconResource.ARROW_BACK -> StudioR.drawable.arrow_left_round
			IconResource.COMPONENT_NO_NETWORK -> R.drawable.component_no_network_dark
			IconResource.DEFAULT_PROFILE_ICON -> StudioR.drawable.profile_avatar
			IconResource.TAB_SOMETHING_WENT_WRONG_ICON -> StudioR.drawable.prediction_tablet_something_went_wrong
			IconResource.TAB_NO_NETWORK_ICON -> StudioR.drawable.prediction_tab_no_network_icon
			IconResource.DROP_DOWN_ICON -> StudioR.drawable.drop_down
		}
	}

	/**
	 * Light-theme counterpart of getDarkIcon, used whenever isNightMode returns false; keep its
	 * keys matched with the dark table.
	 */
	private fun getIcon(iconResource: IconResource): Int {
		return when (iconResource) {
			IconResource.NO_DATA_AVAILABLE -> R.drawable.component_no_permission_light
			IconResource.SOMETHING_WENT_WRONG -> R.mipmap.common_error_icon_light
			IconResource.NO_NETWORK -> StudioR.mipmap.no_network_new_light
			IconResource.CHOOSE_DASHBOARD -> R.mipmap.choose_dashboard_light
			IconResource.DURATION -> StudioR.drawable.duration_icon
			IconResource.EXPAND_ICON -> R.mipmap.expand
			IconResource.COLLAPSE_ICON -> R.mipmap.collapse
			IconResource.BACK_ICON -> StudioR.drawable.back_arrow
			IconResource.NO_PERMISSION -> StudioR.mipmap.no_permission_new_light
			IconResource.BAR_CHART_NO_DATA_VIEW -> StudioR.drawable.bar_chart_no_data_view
			IconResource.TABLE_NO_DATA_VIEW -> StudioR.drawable.comparator_no_data_view
			IconResource.LINE_CHART_NO_DATA_VIEW -> StudioR.drawable.line_chart_no_data_view
			IconResource.DONUT_NO_DATA_VIEW -> StudioR.drawable.donut_chart_no_data_view
			IconResource.SCATTER_NO_DATA_VIEW -> StudioR.drawable.scatter_chart_no_data_view
			IconResource.ZIA_PROCESSING_DATA -> StudioR.drawable.processing_data
			IconResource.TICK -> StudioR.drawable.tick
			IconResource.SUMMARY_ICON -> StudioR.drawable.summary_icon
			IconResource.CLOSE_ICON -> R.drawable.analytics_close_icon
			IconResource.ARROW_BACK -> StudioR.drawable.arrow_left_round
			IconResource.COMPONENT_NO_NETWORK -> R.drawable.component_no_network_light
			IconResource.DEFAULT_PROFILE_ICON -> StudioR.drawable.profile_avatar
			IconResource.TAB_SOMETHING_WENT_WRONG_ICON -> StudioR.drawable.prediction_tablet_something_went_wrong
			IconResource.TAB_NO_NETWORK_ICON -> StudioR.drawable.prediction_tab_no_network_icon
			IconResource.DROP_DOWN_ICON -> StudioR.drawable.drop_down
		}
	}

	/**
	 * Falls back to "MMM dd, yyyy" when getUser returns null or the user's dateFormat is null;
	 * getUser is called on every request and nothing is cached here.
	 */
	override fun getUserDateFormat(context: Context): String {
			return AppPreferenceManager.getUser(context)?.dateFormat ?: "MMM dd, yyyy"
	}

	/**
	 * Same lookup as the date formats, with the 12-hour pattern "hh:mm a" and its AM/PM marker as
	 * the fallback.
	 */
	override fun getTimeFormat(context: Context): String {
		return AppPreferenceManager.getUser(context)?.timeFormat ?: "hh:mm a"
	}

	/**
	 * Gives exactly what getUserDateFormat gives: the user's dateFormat or the same fallback
	 * pattern.
	 */
	override fun getDateFormat(context: Context): String {
		return AppPreferenceManager.getUser(context)?.dateFormat ?: "MMM dd, yyyy"
	}

	/**
	 * ThemeManager judges night mode from a theme wrapper obtained from the given context, not
	 * from the context itself.
	 */
	override fun isNightMode(context: Context): Boolean {
		return ThemeManager.isNightMode(context.getContextThemeWrapper())
	}

	/**
	 * Builds a new list of 29 colours on each read, keeping the order of the strings.
	 * Color.parseColor turns each #RRGGBB string into an opaque ARGB int and throws
	 * IllegalArgumentException on a malformed one.
	 */
	override val chartColorPalette: List<Int> get() {
		return listOf(
			"#e06055",
			"#f06292",
			"#eb80c4",
			"#8e6cca",
			"#5491f5",
			"#44bff8",
			"#42cde0",
			"#42b1a7",
			"#5fd39a",
			"#96ca5b",
			"#d1de4d",
			"#fed729",
			"#f5bb1f",
			"#fd825a",
			"#a17d70",
			"#C062B0",
			"#02CEC9",
			"#81ECEC",
			"#75B8FF",
			"#ff8751",
			"#00b98b",
			"#ff5e93",
			"#b179de",
			"#00b8c5",
			"#63ace7",
			"#6871ff",
			"#dd4db5",
			"#87a3ac",
			"#ff8084"
		).map { Color.parseColor(it) }
	}

	/**
	 * Converts the prediction module's Style into FontManager.Style and lets FontManager load the
	 * typeface; the when has no else, so a new Style constant must be mapped here.
	 */
	override fun getTypeFace(context: Context, style: Style): Typeface {
		val fontStyle = when (style) {
			Style.REGULAR -> FontManager.Style.Regular
			Style.SEMI_BOLD -> FontManager.Style.SemiBold
			Style.BOLD -> FontManager.Style.Bold
		}
		return FontManager.getFont(context, fontStyle)
	}
}
