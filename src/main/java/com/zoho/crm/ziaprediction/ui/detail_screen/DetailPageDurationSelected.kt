/*
 * Writes the chosen duration into a Compose MutableState, so composables reading selectedValue
 * recompose with the new value.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.compose.runtime.MutableState
import com.zoho.crm.sdk.android.common.ZiaPrediction

/** Stores the picked duration as the selected value. */
internal class DetailPageDurationSelected(
    private val selectedValue: MutableState<ZiaPrediction.Duration>
) : Function1<ZiaPrediction.Duration, Unit> {
    override fun invoke(it: ZiaPrediction.Duration) {
        selectedValue.value = it
    }
}
