package com.zoho.crm.analyticslibrary.charts.builder.data

import android.content.Context
import androidx.core.content.ContextCompat
import com.zoho.crm.analyticslibrary.R
import java.text.NumberFormat

/**
 * Display name of a sentiment value as the server sends it ("Positive", "Neutral", "Negative",
 * "Any"); other values are shown as they come.
 */
internal fun getLocalisedName(context: Context, name: String): String = when (name) {
    "Positive" -> context.getString(R.string.positive)
    "Neutral" -> context.getString(R.string.neutral)
    "Negative" -> context.getString(R.string.negative)
    "Any" -> context.getString(R.string.any)
    else -> name
}

/**
 * Bullet colour of a tooltip row: the sentiment colours for "Positive", "Neutral" and "Negative" (as the
 * VOC charts colour them), null for any other label so the row shows no bullet colour.
 */
internal fun getColorBasedOn(context: Context, label: String): Int? = when (label) {
    "Positive" -> ContextCompat.getColor(context, R.color.voc_positive_green_color)
    "Neutral" -> ContextCompat.getColor(context, R.color.voc_neutral_yellow_color)
    "Negative" -> ContextCompat.getColor(context, R.color.voc_negative_red_color)
    else -> null
}

/** Counts and ranks in table and tooltip cells, grouped the device locale's way (12345 gives "12,345"). */
internal fun getStringForInt(value: Int): String = NumberFormat.getIntegerInstance().format(value)

@JvmName("getStringForIntReceiver")
internal fun Int.getStringForInt(): String = getStringForInt(this)
