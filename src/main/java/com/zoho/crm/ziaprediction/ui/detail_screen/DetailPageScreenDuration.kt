/*
 * Writes the chosen prediction duration into the shared selectedValue state, so anything observing
 * that state gets the new value.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.compose.runtime.MutableState
import com.zoho.crm.sdk.android.common.ZiaPrediction

internal class DetailPageScreenDuration(
    private val selectedValue: MutableState<ZiaPrediction.Duration>
) : (ZiaPrediction.Duration) -> Unit {
    override fun invoke(duration: ZiaPrediction.Duration) {
        selectedValue.value = duration
    }
}
