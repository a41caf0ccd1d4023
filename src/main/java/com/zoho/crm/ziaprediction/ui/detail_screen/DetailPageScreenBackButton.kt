/*
 * Shows an animated back arrow that calls onBackPressed when tapped. The shared onTapped flag
 * controls both visibility and the enabled state, so once it is true the button fades out and
 * ignores further taps. On mobile a tap sets that flag, so the button can be used once.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class DetailPageScreenBackButton(
    private val onTapped: MutableState<Boolean>,
    private val onBackPressed: () -> Unit,
    private val isMobile: Boolean
) {
    @Composable
    operator fun invoke() {
        // The click lambda is remembered with onBackPressed and isMobile as keys, so it is rebuilt
        // only when one of them changes. onTapped is read when the click happens, so its latest
        // value is always used.
        AnimatedVisibility(
            visible = !onTapped.value,
            content = {
                val onClick: () -> Unit = remember(onBackPressed, isMobile) {
                    {
                        onBackPressed.invoke()
                        // On mobile the button is hidden once it has been tapped
                        if (isMobile) {
                            onTapped.value = true
                        }
                    }
                }

                IconButton(
                    onClick = onClick,
                    enabled = !onTapped.value,
                    content = {
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                    },
                )
            },
        )
    }
}
