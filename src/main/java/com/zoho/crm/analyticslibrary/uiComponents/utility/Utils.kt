/*
 * Builds a two-state radio button tint from colours resolved against the theme resource that
 * ThemeManager returns, not the button's own theme.
 */
package com.zoho.crm.analyticslibrary.uiComponents.utility

import android.content.res.ColorStateList
import android.widget.RadioButton

import androidx.appcompat.view.ContextThemeWrapper

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.theme.ThemeManager

internal fun RadioButton.getThemedColorState(): ColorStateList {
    val themeId = ThemeManager.getThemeRes(context)
    val themedContext = ContextThemeWrapper(context, themeId)

    val colors = intArrayOf(
        themedContext.getAttributeValue(R.attr.radioButtonDisabledColor),
        themedContext.getAttributeValue(R.attr.radioButtonColor)
    )
    // Each state pairs by index with a colour: unchecked maps to radioButtonDisabledColor and
    // checked maps to radioButtonColor.
    val states = arrayOf(
        intArrayOf(-android.R.attr.state_checked),
        intArrayOf(android.R.attr.state_checked)
    )

    return ColorStateList(states, colors)
}
