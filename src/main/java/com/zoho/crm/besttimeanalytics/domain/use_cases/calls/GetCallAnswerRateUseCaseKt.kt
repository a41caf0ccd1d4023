/*
 * Derives the chart's hour buckets from business timings: getXRange picks start and end hours,
 * getHour reads them from time strings, and getRanges splits [start, end) into at most three
 * labelled buckets.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import com.zoho.crm.besttimeanalytics.di.StringProvider
import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.formatNumberAsTime
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo

fun getHour(time: String): Int {
	// Only the text before the first colon is parsed, so "09:30" gives 9; a non-numeric prefix
	// makes toInt throw.
	var hour24 = time.split(":").first().toInt()
	return hour24
}

fun getRanges(startHour: Int, endHour: Int, format: String): XRange {
	val diff = endHour - startHour
	// Steps of interval + 1 exceed a third of the span, so at most three buckets: 9 to 17 gives
	// (9, 12), (12, 15), (15, 17); 0 to 24 gives (0, 9), (9, 18), (18, 24); 9 to 11 gives two
	// one-hour buckets; end not after start gives none, leaving every range at (-1, -1).
	val interval = Math.floor(diff.toDouble() / 3).toInt().coerceAtLeast(0)
	val category: ArrayList<String> = ArrayList()
	val ranges: HashMap<Int, String> = HashMap()

	var range1: Pair<Int, Int> = Pair(-1, -1)
	var range2: Pair<Int, Int> = Pair(-1, -1)
	var range3: Pair<Int, Int> = Pair(-1, -1)

	for (i in startHour until endHour step interval + 1) {

		var nextRange = i + interval
		nextRange = if (nextRange > endHour) {
			endHour
		} else {
			nextRange
		}
		if (i + interval < endHour) {
			nextRange++
		}

		if (category.isEmpty()) {
			range1 = Pair(i, nextRange)
		} else if (category.size == 1) {
			range2 = Pair(i, nextRange)
		} else if (category.size == 2) {
			range3 = Pair(i, nextRange)
		}
		val hourStart = formatNumberAsTime(i, format)
		val hourEnd = formatNumberAsTime(nextRange, format)
		val keyWithTime = "$hourStart - $hourEnd"
		category.add(keyWithTime)
		ranges[i] = keyWithTime
	}
	return XRange(
		category = category,
		hourVsCategory = ranges,
		range1 = range1,
		range2 = range2,
		range3 = range3,
	)
}

fun getXRange(
	stringProvider: StringProvider,
	businessTimings: ZCRMCompanyInfo.BusinessTimings,
): XRange {
	return when (val type = businessTimings.type) {
		is ZCRMCompanyInfo.BusinessTimings.Type.Custom -> {
			// Uses the earliest start and latest end across all custom timings, with 9 and 17 when
			// the list is empty.
			val startHours = type.timings.map { getHour(it.startTime) }.sorted()
			val endHours = type.timings.map { getHour(it.endTime) }
			val endHour = endHours.sortedDescending().firstOrNull() ?: 17
			val startHour = startHours.firstOrNull() ?: 9
			getRanges(startHour, endHour, stringProvider.getTimeFormat())
		}

		is ZCRMCompanyInfo.BusinessTimings.Type.Default -> {
			val endHour = getHour(type.endTime)
			val startHour = getHour(type.startTime)
			getRanges(startHour, endHour, stringProvider.getTimeFormat())
		}

		is ZCRMCompanyInfo.BusinessTimings.Type.TwentyFourByFive, is ZCRMCompanyInfo.BusinessTimings.Type.TwentyFourBySeven -> {
			getRanges(0, 24, stringProvider.getTimeFormat())
		}

		else -> getRanges(0, 24, stringProvider.getTimeFormat())
	}
}
