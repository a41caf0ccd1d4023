package com.zoho.crm.besttimeanalytics.ui.theme

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/**
 * Data class representing the shape values used within the library.
 */
data class Shape(
    val category: CornerBasedShape = RoundedCornerShape(4.dp),
    val card: CornerBasedShape = RoundedCornerShape(12.dp),
    val kpiValue: CornerBasedShape = RoundedCornerShape(16.dp),
    val button: CornerBasedShape = RoundedCornerShape(20.dp)
)
