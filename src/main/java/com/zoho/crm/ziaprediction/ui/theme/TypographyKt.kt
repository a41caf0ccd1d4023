@file:JvmName("TypographyKt")

package com.zoho.crm.ziaprediction.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import com.zoho.crm.ziaprediction.util.ComponentViewType
import androidx.compose.ui.text.TextStyle

/**
 * Composition local persisting highest level where ComponentType can provide value.
 */
internal val LocalComponentViewType = staticCompositionLocalOf { ComponentViewType.UnKnown }

/**
 * State object for hold the typography for all UI.
 */
internal val LocalPredictionTypography = staticCompositionLocalOf {
    // Inside run, Default resolves to TextStyle.Default, so every field uses the plain default
    // style until a caller provides a real Typography.
    TextStyle.run {
        Typography(
            toolbarTitle = Default,
            predictionCardTitle = Default,
            default = Default,
            description = Default,
            predictionCountCard = Default,
            chartCardTitle = Default,
            retry = Default,
        )
    }
}
