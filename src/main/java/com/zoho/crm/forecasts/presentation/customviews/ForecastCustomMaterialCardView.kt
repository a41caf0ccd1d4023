package com.zoho.crm.forecasts.presentation.customviews

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.card.MaterialCardView

/**
 * The card at the root of the overview and target achievement cards; their views set its corner
 * radius, enabled state and click listener.
 */
class ForecastCustomMaterialCardView : MaterialCardView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
