/*
 * Builds a styled SpannableString from the localized empty-value string, using the current theme's
 * highlight colour and a fixed size.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase

import android.content.Context
import android.text.SpannableString
import android.util.TypedValue
import com.zoho.crm.analytics.utils.presentation.getAttributeValue
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.utilities.uiUtils.createSpannableString

fun getEmptySpannableString(context: Context): SpannableString {
    // Uppercases the text, colours it with the theme's highlightColor attribute, and converts 16dp
    // to whole pixels, truncating via toInt (for example, 16 × 2.625 density gives 42).
    return context.getString(R.string.zcrma_empty).uppercase().createSpannableString(
        context, context.getAttributeValue(R.attr.highlightColor),
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            context.resources.displayMetrics
        ).toInt()
    )
}
