package com.zoho.crm.analyticsstudio.theme

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.zoho.crm.analyticsstudio.R

object FontManager{
    enum class Style{
        Bold, SemiBold , Regular;
    }
    /**
     * -1 is the stored marker for unset, the same value setFont takes for the default family, so
     * it becomes null here.
     */
    private fun getCustomTypeFaceId(context: Context, style: Style) : Int?{
        val sp = context.getSharedPreferences("ThemePreference", Context.MODE_PRIVATE)
        return when(style){
            Style.Bold -> sp.getInt("FONT_BOLD", -1)
            Style.SemiBold -> sp.getInt("FONT_SEMI_BOLD", -1)
            Style.Regular -> sp.getInt("FONT_REG", -1)
        }.takeIf { it != -1 }
    }

    /**
     * With all three keys gone, getFont falls back to the roboto family for every style.
     */
    internal fun clearFont(context: Context) {
        context.getSharedPreferences("ThemePreference", Context.MODE_PRIVATE).edit()
            .remove("FONT_SEMI_BOLD")
            .remove("FONT_BOLD")
            .remove("FONT_REG")
            .apply()
    }

    /**
     * A stored id that fails to load falls through to roboto. A missing roboto font falls back to
     * the platform default, and SemiBold uses the bold default.
     */
    fun getFont(context: Context, style: Style) : Typeface{
        getCustomTypeFaceId(context, style)?.let{ customFontId ->
            ResourcesCompat.getFont(context, customFontId)?.let{ typeface ->
                return typeface
            }
        }
        return when(style){
            Style.Bold -> ResourcesCompat.getFont(context, R.font.roboto_bold) ?: Typeface.DEFAULT_BOLD
            Style.Regular -> ResourcesCompat.getFont(context, R.font.roboto_reg) ?: Typeface.DEFAULT
            Style.SemiBold -> ResourcesCompat.getFont(context, R.font.roboto_sbold) ?: Typeface.DEFAULT_BOLD
        }
    }

    /**
     * Set a custom font.
     * A resource id of -1 means the roboto font family is used for that style
     * @param regFontResID Regular font's resource id, or -1 for the default family
     * @param semiBoldFontResId SemiBold font's resource id, or -1 for the default family
     * @param boldFontResId Bold font's resource id, or -1 for the default family
     */
    fun setFont(context: Context, regFontResID: Int, semiBoldFontResId: Int, boldFontResId: Int) {
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // the next getFont already sees them.
        context.getSharedPreferences("ThemePreference", Context.MODE_PRIVATE).edit()
            .putInt("FONT_SEMI_BOLD", semiBoldFontResId)
            .putInt("FONT_BOLD", boldFontResId)
            .putInt("FONT_REG", regFontResID)
            .apply()
    }
}
