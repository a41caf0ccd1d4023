/*
 * Saves and restores the signed-in user, portal, organization currency formatting, app language
 * and privacy and feedback flags in Android SharedPreferences, through companion functions that
 * open a named preference file on every call. The data sits in five files: AppPref holds the user,
 * the portal and the shake count, PrivacyPref the consent and prompt flags, localePref the
 * currency settings, appLanguagePref the language, and ScopeEnhancementPref-2 the force-logout
 * flag. Getters rebuild a value object or fall back to a default when keys are absent. Setters
 * write the matching keys with Editor.apply(), so a getter called right after sees the new values
 * in memory while the disk write finishes in the background.
 */
package com.zoho.crm.analyticsstudio.repo.preference

import android.content.Context
import com.zoho.crm.analytics.utils.domain.CurrencyFormatter
import com.zoho.crm.analyticslibrary.data.Languages
import com.zoho.crm.analyticsstudio.data.ZCRMAnalyticsUser
import com.zoho.crm.sdk.android.common.CommonUtil

/**
 * Holds no instance state; every read and write goes through the companion object.
 */
class AppPreferenceManager {

    companion object {
        /**
         * Returns null only when neither name nor email was ever stored; if just one is present,
         * the other becomes an empty string, and a missing date or time format comes back as an
         * empty string.
         */
        fun getUser(context: Context): ZCRMAnalyticsUser? {
            val preferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE)
            val name = preferences.getString("userName", null)
            val email = preferences.getString("userEmail", null)
            val dateFormat = preferences.getString("userDateFormat","")
            val timeFormat = preferences.getString("userTimeFormat","")

            return if (name == null && email == null) null else {
                ZCRMAnalyticsUser(name ?: "", email ?: "").apply {
                    this.dateFormat = dateFormat
                    this.timeFormat = timeFormat
                }
            }
        }

        /**
         * Reads back the keys setPortal writes to AppPref; the organization type is stored by enum
         * name and parsed with valueOf, and PRODUCTION is used when no type key exists.
         */
        fun getPortal(context: Context): PortalDetails? {
            val preferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE)
            val name = preferences.getString(PORTAL_NAME, null)
            val environment = preferences.getString(PORTAL_ENVI, null)
            val id = preferences.getString(PORTAL_ID, null)
            val baseUrl = preferences.getString(PORTAL_BASE_URL, null)
            // A missing multi-org flag reads as false; parentId may be null and stays nullable in
            // PortalDetails.
            val isMultiOrg = preferences.getBoolean(PORTAL_IS_MULTI_ORG, false)
            val domainName = preferences.getString(DOMAIN_NAME, null)
            val parentId = preferences.getString(PORTAL_PARENT_ID, null)
            val type = preferences.getString(PORTAL_TYPE, null)

            val orgType = type?.let { CommonUtil.OrganizationType.valueOf(it) } ?: CommonUtil.OrganizationType.PRODUCTION

            // A portal counts as stored when any one of name, environment, id or base URL is
            // present; those four and the domain name are then unwrapped with !!.
            return if (name != null || environment != null || id != null || baseUrl != null) {
                PortalDetails(
                    name!!,
                    id!!,
                    baseUrl!!,
                    orgType,
                    parentId,
                    environment!!,
                    isMultiOrg,
                    domainName!!
                )
            } else null
        }

        /**
         * Rebuilds currency formatting from localePref and returns null when currencyLocale is
         * missing or empty, which is the state clearOrg leaves behind.
         */
        fun getOrgDetails(context: Context): OrgDetails? {
            val preferences = context.getSharedPreferences("localePref", Context.MODE_PRIVATE)

            val currencyLocale = preferences.getString("currencyLocale", "")
            return if (currencyLocale != "") {
                val languages = try {
                    // The locale text is parsed as a Languages constant by name; any exception,
                    // such as text no constant matches, falls back to EnglishUS.
                    val languageName = preferences.getString("currencyLocale", Languages.EnglishUS.toString())
                    Languages.valueOf(languageName!!)
                } catch (e: Exception) {
                    Languages.EnglishUS
                }

                val currencyFormat = preferences.getString("currencyFormatType",null)
                // No stored format type means INTERNATIONAL.
                val currencyFormatType =  if(currencyFormat == null ) {
                    CurrencyFormatter.FormatType.INTERNATIONAL
                } else {
                    CurrencyFormatter.FormatType.valueOf(currencyFormat)
                }

                // Separators were saved as one-character strings and are read back as their first
                // character; clearOrg does not remove currencyISOCode, and when that key was never
                // written, the locale's three-letter ISO 639-2 language code is used instead.
                val orgDetails = OrgDetails(
                    currencyISOCode = preferences.getString(
                        "currencyISOCode",
                        languages.locale.isO3Language
                    ) ?: languages.locale.isO3Language,
                    currencyLocale = languages,
                    currencySymbol = preferences.getString(
                        "localeCurrency", ""
                    )!!,
                    decimalSeparator = preferences.getString(
                        "decimalSeparator",
                        ""
                    )!!.toCharArray().first(),
                    thousandSeparator = preferences.getString(
                        "thousandSeparator",
                        ""
                    )!!.toCharArray().first(),
                    decimalPlaces = preferences.getInt(
                        "decimalPlaces",
                        0
                    ),
                    formatType = currencyFormatType
                )
                orgDetails
            } else {
                null
            }
        }

        /**
         * Returns null when no language was saved, because the default is an empty string, or when
         * the saved text matches no Languages constant, because valueOf throws and the exception
         * is caught.
         */
        fun getLanguage(context: Context): Languages? {
            val preferences = context.getSharedPreferences("appLanguagePref", Context.MODE_PRIVATE)
            val languageString = preferences.getString("currentLanguage","")!!
            return try {
                if (languageString == "") null else Languages.valueOf(languageString)
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Defaults to 0 until setShakeToFeedbackCount writes a value; clearUser resets it because
         * it lives in AppPref.
         */
        fun getShakeToFeedbackCount(context: Context): Int {
            val preferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE)
            return preferences.getInt("SHAKE_TO_FEEDBACK_COUNT", 0)
        }

        /**
         * Shake to feedback counts as enabled until disableShakeToFeedback runs; clearUser wipes
         * PrivacyPref and so enables it again.
         */
        fun isShakeToFeedbackDisabled(context: Context): Boolean {
            val preferences = context.getSharedPreferences("PrivacyPref", Context.MODE_PRIVATE)
            return preferences.getBoolean("IS_SHAKE_TO_FEEDBACK_DISABLED", false)
        }

        /**
         * Defaults to true until disableSetUserConsent writes false; clearUser resets it to true.
         */
        fun shouldSetUserConsent(context: Context): Boolean {
            val preferences = context.getSharedPreferences("PrivacyPref", Context.MODE_PRIVATE)
            return preferences.getBoolean("SHOULD_SET_USER_CONSENT", true)
        }

        /**
         * The flag is stored inverted, so when the key is absent the prompt is shown.
         */
        fun shouldShowPrivacyPrompt(context: Context): Boolean {
            val preferences = context.getSharedPreferences("PrivacyPref", Context.MODE_PRIVATE)
            return !preferences.getBoolean(IS_PRIVACY_PROMPT_DISABLED, false)
        }

        /**
         * Defaults to true, so force logout is enforced until markForceLogoutNotNeeded writes
         * false; clearUser does not touch this file.
         */
        fun shouldEnforceForceLogout(context: Context): Boolean {
            val preferences = context.getSharedPreferences("ScopeEnhancementPref-2", Context.MODE_PRIVATE)
            return preferences.getBoolean("IS_USER_SIGNED_IN", true)
        }


        /**
         * Writes the four user keys that getUser reads; under SharedPreferences.Editor, putString
         * with null removes the key, so a null date or time format later reads back as an empty
         * string.
         */
        fun setUser(context: Context, user: ZCRMAnalyticsUser) {
            val preferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE)
            // The first apply is Kotlin's scope function, which batches the puts on one editor;
            // the trailing apply() is Editor.apply(), which commits them together.
            preferences.edit().apply {
                putString("userName", user.name)
                putString("userEmail", user.email)
                putString("userDateFormat", user.dateFormat)
                putString("userTimeFormat", user.timeFormat)
            }.apply()
        }

        /**
         * Stores the organization type by enum name so that getPortal's valueOf can restore it; a
         * null parentId removes that key.
         */
        fun setPortal(context: Context, portalDetails: PortalDetails) {
            val preferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE)
            preferences.edit().apply {
                putString(PORTAL_ENVI, portalDetails.environment)
                putString(PORTAL_NAME, portalDetails.name)
                putString(PORTAL_ID, portalDetails.id)
                putString(PORTAL_BASE_URL, portalDetails.baseUrl)
                putBoolean(PORTAL_IS_MULTI_ORG, portalDetails.isMultiOrg)
                putString(DOMAIN_NAME, portalDetails.domainName)
                putString(PORTAL_PARENT_ID, portalDetails.parentId)
                putString(PORTAL_TYPE, portalDetails.type.name)
            }.apply()
        }

        /**
         * Stores each separator as a one-character string and the locale through toString();
         * getOrgDetails reads the locale back with valueOf.
         */
        fun setOrgDetails(context: Context, orgDetails: OrgDetails) {
            val preferences = context.getSharedPreferences("localePref", Context.MODE_PRIVATE)
            preferences.edit().apply {
                putString("currencyISOCode", orgDetails.currencyISOCode)
                putString(
                    "currencyLocale",
                    orgDetails.currencyLocale.toString()
                )
                putString("localeCurrency", orgDetails.currencySymbol)
                putString(
                    "decimalSeparator",
                    orgDetails.decimalSeparator.toString()
                )
                putString(
                    "thousandSeparator",
                    orgDetails.thousandSeparator.toString()
                )
                putInt(
                    "decimalPlaces",
                    orgDetails.decimalPlaces
                )
                putString(
                    "currencyFormatType", orgDetails.formatType.name
                )
            }.apply()
        }

        fun setLanguage(context: Context, language: Languages) {
            val preferences = context.getSharedPreferences("appLanguagePref", Context.MODE_PRIVATE)
            preferences.edit().apply {
                putString("currentLanguage", language.toString())
            }.apply()
        }

        /**
         * Overwrites the count; the value is not checked or limited.
         */
        fun setShakeToFeedbackCount(context: Context, count: Int) {
            val preferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE)
            preferences.edit().putInt("SHAKE_TO_FEEDBACK_COUNT", count).apply()
        }

        fun disableShakeToFeedback(context: Context) {
            val preferences = context.getSharedPreferences("PrivacyPref", Context.MODE_PRIVATE)
            preferences.edit().putBoolean("IS_SHAKE_TO_FEEDBACK_DISABLED", true).apply()
        }

        fun disableSetUserConsent(context: Context) {
            val preferences = context.getSharedPreferences("PrivacyPref", Context.MODE_PRIVATE)
            preferences.edit().putBoolean("SHOULD_SET_USER_CONSENT", false).apply()
        }

        /**
         * Stores the negation of shouldShow, and shouldShowPrivacyPrompt negates it again on read.
         */
        fun setShowPrivacyPrompt(context: Context, shouldShow: Boolean) {
            val preferences = context.getSharedPreferences("PrivacyPref", Context.MODE_PRIVATE)
            preferences.edit().putBoolean(IS_PRIVACY_PROMPT_DISABLED, !shouldShow).apply()
        }

        fun markForceLogoutNotNeeded(context: Context) {
            val preferences = context.getSharedPreferences("ScopeEnhancementPref-2", Context.MODE_PRIVATE)
            preferences.edit().putBoolean("IS_USER_SIGNED_IN", false).apply()
        }

        /**
         * Wipes every AppPref key, which also removes the portal keys, the multi-org flag and the
         * shake count, and every PrivacyPref key, which returns the feedback, consent and prompt
         * flags to their defaults; localePref, appLanguagePref and ScopeEnhancementPref-2 are left
         * unchanged.
         */
        fun clearUser(context: Context) {
            val preferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE)
            preferences.edit().clear().apply()
            val privacyPref = context.getSharedPreferences("PrivacyPref", Context.MODE_PRIVATE)
            privacyPref.edit().clear().apply()
        }

        /**
         * Removes only the portal keys, so the user and the shake count in the same file survive.
         */
        fun clearPortal(context: Context) {
            val preferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE)
            preferences.edit().apply {
                remove(PORTAL_ENVI)
                remove(PORTAL_NAME)
                remove(PORTAL_ID)
                remove(PORTAL_BASE_URL)
                remove(PORTAL_IS_MULTI_ORG)
                remove(DOMAIN_NAME)
                remove(PORTAL_TYPE)
                remove(PORTAL_PARENT_ID)
            }.apply()
        }

        /**
         * Removing currencyLocale is enough to make getOrgDetails return null afterwards.
         */
        fun clearOrg(context: Context) {
            val preferences = context.getSharedPreferences("localePref", Context.MODE_PRIVATE)
            preferences.edit().apply {
                remove("currencyLocale")
                remove("localeCurrency")
                remove("decimalSeparator")
                remove("thousandSeparator")
                remove("decimalPlaces")
                remove("currencyFormatType")
            }.apply()
        }

        fun clearLanguage(context: Context) {
            val preferences = context.getSharedPreferences("appLanguagePref", Context.MODE_PRIVATE)
            preferences.edit().apply {
                remove("currentLanguage")
            }.apply()
        }

        /**
         * Rewrites only the multi-org flag and leaves the other portal fields as they are.
         */
        fun updateMultiOrgStatus(context: Context, status: Boolean) {
            val preferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE)
            preferences.edit().apply {
                putBoolean(PORTAL_IS_MULTI_ORG, status)
            }.apply()
        }

        const val AVAILABLE_MODULES = "Available_Modules"
        /**
         * Key names for the portal fields in AppPref; IS_PRIVACY_PROMPT_DISABLED is instead used
         * in PrivacyPref.
         */
        private const val PORTAL_ENVI = "portalEnv"
        private const val PORTAL_ID = "portalId"
        private const val PORTAL_NAME = "portalName"
        private const val PORTAL_BASE_URL = "portalBaseUrl"
        private const val IS_MULTI_ORG_FEATURE_ENABLED = "isMultiOrgFeatureEnabled"
        private const val PORTAL_IS_MULTI_ORG = "portalIsMultiOrg"
        private const val DOMAIN_NAME = "domainName"
        private const val IS_PRIVACY_PROMPT_DISABLED = "isPrivacyPromptDisabled"
        private const val PORTAL_TYPE = "portalType"
        private const val PORTAL_PARENT_ID = "portalParentId"
    }
}
