package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

/**
 * Holds category labels, an Int-to-label map and three ranges.
 */
data class XRange(val category: List<String>,
                  val hourVsCategory: Map<Int, String>,
                  val range1: Pair<Int, Int>,
                  val range2: Pair<Int, Int>,
                  val range3: Pair<Int, Int>)
