/*
 * Maps each supported app language to a Locale and looks one up by the text form of that locale.
 * Both lookups scan the constants in declaration order and compare the given string with
 * Locale.toString. When nothing matches, they log a LANGUAGE_NOT_FOUND failure.
 */
package com.zoho.crm.analyticslibrary.data

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.exception.ZCRMException

import java.util.Locale

enum class Languages (val locale: Locale) {
    EnglishUS(Locale("en", "US")),
    EnglishIN(Locale("en","IN")),
    EnglishUK(Locale("en", "GB")),
    Bulgarian(Locale("bg", "BG")),
    Chinese(Locale("zh", "CN")),
    Taiwanese(Locale("zh", "TW")),
    Croatian(Locale("hr", "HR")),
    Czech(Locale("cs", "CZ")),
    Danish(Locale("da", "DK")),
    DutchNetherlands(Locale("nl", "NL")),
    French(Locale("fr", "FR")),
    German(Locale("de", "DE")),
    Hungarian(Locale("hu", "HU")),
    Hindi(Locale("hi", "IN")),
    Italy(Locale("it", "IT")),
    Japanese(Locale("ja", "JP")),
    Polish(Locale("pl", "PL")),
    PortugueseBrazil(Locale("pt", "BR")),
    PortuguesePortugal(Locale("pt", "PT")),
    Russian(Locale("ru", "RU")),
    Spanish(Locale("es", "ES")),
    Swedish(Locale("sv", "SE")),
    Turkish(Locale("tr", "TR")),
    Vietnamese(Locale("vi", "VN")),
    Korean(Locale("ko", "KR")),
    Indonesian(Locale("in", "ID")),
    Thai(Locale("th", "TH")),
    /**
     * These locales have no country, so they print as the bare language code, such as "gu", and
     * "gu_IN" does not match them.
     */
    Gujarati(Locale("gu")),
    Tamil(Locale("ta")),
    Telugu(Locale("te")),
    Kannada(Locale("kn"));

    companion object {
        /**
         * The match is exact and case-sensitive, and misses fall back to EnglishUS, so a value
         * always comes back. For example, "en_US" yields EnglishUS, while "en-US" misses, because
         * toString joins language and country with an underscore.
         */
        fun getLanguageOf(locale: String): Languages {
            Languages.values().forEach { lang ->
                if (locale == lang.locale.toString()) {
                    return lang}
            }
            AnalyticsLogger.logFailureOf(ZCRMException("LANGUAGE_NOT_FOUND", "$locale locale is not supported in app's language"))
            return EnglishUS
        }


        /**
         * It uses the same comparison as getLanguageOf but returns false on a miss instead of a
         * fallback, and the miss is still logged.
         */
        fun isLanguageSupported(locale: String): Boolean {
            Languages.values().forEach { lang ->
                if (locale == lang.locale.toString()) {
                    return true
                }
            }
            AnalyticsLogger.logFailureOf(ZCRMException("LANGUAGE_NOT_FOUND", "$locale locale is not supported in app's language"))
            return false
        }

    }
}
