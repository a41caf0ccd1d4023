/*
 * Groups the rounded corner shapes for cards and KPI values into one value.
 */
package com.zoho.crm.ziaprediction.ui.theme

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/**
 * Cards round at 12 dp, KPI values a little more at 16 dp.
 */
data class Shape(
    val card: CornerBasedShape = RoundedCornerShape(12.dp),
    val kpiValue: CornerBasedShape = RoundedCornerShape(16.dp)
)
