/*
 * Renders a single-line, ellipsized toolbar title and gathers what a full-title popup needs. Each
 * global layout writes the title box's root position into the shared offset. Each text layout
 * writes whether the text overflowed into the shared flag. A long press, handled by
 * detectTitleTaps, reads that flag and raises the popup flag.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.style.TextOverflow
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import kotlinx.coroutines.CoroutineScope

internal class DetailScreenTitleContent(private val popupPositionDelegate: MutableState<Offset>,private val title: String,private val coroutineScope: CoroutineScope,private val isTitleEllipsizedDelegate: MutableState<Boolean>,private val popupControlDelegate: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // Remembered without keys, so the same callback object is reused across recompositions.
        Box(modifier = Modifier.onGloballyPositioned(remember { PopupPositionCallback(popupPositionDelegate) })) {
            Text(
                text = title,
                style = BTATheme.typography.toolbarTitle, overflow = TextOverflow.Ellipsis, maxLines = 1,
                modifier = Modifier
                    .fillMaxWidth()
                    .pointerInput(Unit) {
                        // Keyed on Unit, so this gesture loop starts once and is not restarted on
                        // recomposition.
                        detectTitleTaps(
                            this, coroutineScope, isTitleEllipsizedDelegate, popupControlDelegate
                        )
                    },
                onTextLayout = remember { TitleEllipsizedCallback(isTitleEllipsizedDelegate) }
            )
        }
    }
}
