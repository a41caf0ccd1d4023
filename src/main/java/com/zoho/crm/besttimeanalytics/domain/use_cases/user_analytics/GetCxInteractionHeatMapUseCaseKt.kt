/*
 * Helpers for the interaction heat map that make hour labels, a band threshold and a band tag for
 * each cell.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics

import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.di.StringProvider
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

fun formatNumberAsTime(hour: Int, format: String): String {
    val hours = hour % 24
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.HOUR_OF_DAY, hours)
    calendar.set(Calendar.MINUTE, 0)
    val simpleDateFormat = SimpleDateFormat(format, Locale.getDefault())
    // Hour 24 wraps to midnight in the calendar, but it is returned as the literal "24:00"
    // whatever the format, so a range ending the day reads up to 24:00.
    return if(hour == 24) "24:00" else simpleDateFormat.format(calendar.time)
}

/**
 * Bands are multiples of the threshold. With 7, counts up to 7 are lowest, up to 14 low, up to 21
 * medium, and above that high. A threshold of 0 puts zero in lowest and any positive count in
 * high.
 */
fun  getHeatmapCategory(stringProvider: StringProvider, count: Double, median : Double) : String{
    return when {
        count<= median -> stringProvider.getString(R.string.lowest)
        count<= (median*2) -> stringProvider.getString(R.string.low)
        count<= (median*3) -> stringProvider.getString(R.string.medium)
        else -> stringProvider.getString(R.string.high)
    }
}

/**
 * Sorts the list in place and returns (largest − smallest) / 4, so [2, 10, 30] gives 7. An empty
 * list gives 0.
 */
fun getMedian(list : MutableList<Double>): Double{
    list.sort()
    val firstQuartile = list.firstOrNull() ?: 0.0
    val lastQuartile = list.lastOrNull() ?: 0.0
    return (lastQuartile - firstQuartile)/4
}
