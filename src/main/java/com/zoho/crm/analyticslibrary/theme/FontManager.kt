/*
 * Stores three font resource ids (regular, semi-bold, bold) in the private "themePref" preferences
 * and turns them back into Typefaces on request. setFont writes all three keys and clearFont
 * removes them. Every read path goes through getCustomTypeFaceId, which maps a Style to its key
 * and treats -1 as unset. getFont, get and getTypefaces resolve the ids to fonts with a sans-serif
 * fallback, while getHIChartFont returns only the regular font's resource entry name. The file is
 * shared with ThemeManager's NightMode and customThemeResId keys.
 */
package com.zoho.crm.analyticslibrary.theme

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.zoho.crm.analytics.utils.presentation.Typefaces

object FontManager {

    const val size7: Float = 7f
    const val size8: Float = 8f
    const val size10: Float = 10f
    const val size12: Float = 12f
    const val size13: Float = 13f
    const val size14: Float = 14f
    const val size15: Float = 15f
    const val size16: Float = 16f
    const val size20: Float = 20f
    const val size24: Float = 24f
    const val size26: Float = 26f
    const val size28: Float = 28f
    const val size30: Float = 30f
    const val size36: Float = 36f
    const val size40: Float = 40f


    /**
     * All three ids go into one editor and one apply(), so readers see them together; apply()
     * updates memory at once and writes to disk in the background.
     */
    fun setFont(context: Context, regFontResID: Int, semiBoldFontResId: Int, boldFontResId: Int) {
        val themePreference = context.getSharedPreferences("themePref", Context.MODE_PRIVATE)
        themePreference.edit().putInt("FONT_SEMI_BOLD", semiBoldFontResId)
            .putInt("FONT_BOLD", boldFontResId).putInt("FONT_REG", regFontResID).apply()
    }

    internal fun clearFont(context: Context) {
        val themePreference = context.getSharedPreferences("themePref", Context.MODE_PRIVATE)

        themePreference.edit()
            .remove("FONT_SEMI_BOLD")
            .remove("FONT_BOLD")
            .remove("FONT_REG").apply()
    }

    internal fun get(context: Context, style: Style): Typeface {
        return getFont(context, style)
    }

    internal fun getTypefaces(context: Context): Typefaces {
        return Typefaces(
            getFont(context, Style.Regular),
            getFont(context, Style.SemiBold),
            getFont(context, Style.Bold)
        )
    }

    internal fun getHighChartsFontId(context: Context, style: Style): Int? {
        return getCustomTypeFaceId(context, style)
    }

    /**
     * Returns the name part of the regular font resource, e.g. an id for R.font.x gives "x", or
     * null when no regular font was stored; the semi-bold and bold ids are not consulted.
     */
    internal fun getHIChartFont(context: Context): String? {
        val themePreference = context.getSharedPreferences("themePref", Context.MODE_PRIVATE)

        val regularId = themePreference.getInt("FONT_REG", -1)

        return if (regularId != -1) context.resources.getResourceEntryName(regularId) else null
    }

    /**
     * When a stored id resolves to null, or no id is stored, falls back to system sans-serif;
     * SemiBold has no separate fallback and uses the bold style, so only Regular yields a normal
     * weight.
     */
    internal fun getFont(context: Context, style: Style): Typeface {
        val fontId = getCustomTypeFaceId(context, style)
        return if (fontId != null) {
            ResourcesCompat.getFont(context, fontId) ?: when (style) {
                Style.Bold -> Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                Style.Regular -> Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                Style.SemiBold -> Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            }

        } else {
            when (style) {
                Style.Bold -> Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                Style.Regular -> Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                Style.SemiBold -> Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            }
        }


    }

    internal fun getCustomTypeFaceId(context: Context, style: Style): Int? {
        val themePreference = context.getSharedPreferences("themePref", Context.MODE_PRIVATE)

        val key = when (style) {
            Style.Bold -> "FONT_BOLD"
            Style.Regular -> "FONT_REG"
            Style.SemiBold -> "FONT_SEMI_BOLD"
        }

        // -1 is the unset sentinel, also used by getHIChartFont, so a stored value of -1 reads as
        // no font.
        val fontId = themePreference.getInt(key, -1)
        return if (fontId != -1) {
            fontId
        } else {
            null
        }
    }

    enum class Style {
        Bold, SemiBold, Regular
    }

}
