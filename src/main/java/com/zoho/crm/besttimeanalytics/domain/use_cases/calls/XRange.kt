package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import A6.s_2

/**
 * Holds category labels, an Int-to-label map and three s_2 ranges.
 */
data class XRange(val category: List<String>,
                  val hourVsCategory: Map<Int, String>,
                  val range1: s_2,
                  val range2: s_2,
                  val range3: s_2)
