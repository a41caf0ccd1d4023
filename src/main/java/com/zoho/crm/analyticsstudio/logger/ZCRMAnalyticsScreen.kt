/*
 * Models analytics screens as a sealed family where each subclass carries a ScreenEvent saying
 * whether that screen was entered or left.
 */
package com.zoho.crm.analyticsstudio.logger

sealed class ZCRMAnalyticsScreen(val event: ScreenEvent) {
	/**
	 * The when needs no else because the class is sealed, so a new subclass will not compile until
	 * it gets a name here; the event is left out, so SCREEN_IN and SCREEN_OUT instances print
	 * alike.
	 */
	override fun toString(): String {
		return when (this) {
			is ZiaNotificationsScreen -> "ZiaNotificationsScreen"
			is ZiaAnomalyScreen       -> "ZiaAnomalyScreen"
			is ZiaChatScreen          -> "ZiaChatScreen"
			is ZiaVoiceScreen         -> "ZiaVoiceScreen"
			is SettingsScreen         -> "SettingsScreen"
			is ChangeOrgScreen        -> "ChangeOrgScreen"
		}
	}

	class ZiaNotificationsScreen(event: ScreenEvent) : ZCRMAnalyticsScreen(event)
	class ZiaAnomalyScreen(event: ScreenEvent) : ZCRMAnalyticsScreen(event)
	class ZiaChatScreen(event: ScreenEvent) : ZCRMAnalyticsScreen(event)
	class ZiaVoiceScreen(event: ScreenEvent) : ZCRMAnalyticsScreen(event)
	class SettingsScreen(event: ScreenEvent) : ZCRMAnalyticsScreen(event)
	class ChangeOrgScreen(event: ScreenEvent) : ZCRMAnalyticsScreen(event)
}
