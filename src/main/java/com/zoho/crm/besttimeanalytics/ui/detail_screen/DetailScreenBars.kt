@file:OptIn(ExperimentalMaterialApi::class)

package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope

/** Top bar title of the detail screen; a tap on an ellipsized title shows it whole in a popup. */
@Composable
internal fun DetailTitle(
    title: String,
    popupPosition: MutableState<Offset>,
    coroutineScope: CoroutineScope,
    isTitleEllipsized: MutableState<Boolean>,
    popupControl: MutableState<Boolean>
) = DetailScreenTitleContent(popupPosition, title, coroutineScope, isTitleEllipsized, popupControl)()

@Composable
internal fun BackButton(onBackPressed: () -> Unit) = DetailScreenBackButtonContent(onBackPressed)()

/** Filter button of the top bar; it opens or closes the filter sheet. */
@Composable
internal fun FilterAction(
    hasFilter: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    modalBottomSheetState: ModalBottomSheetState
) = TopAppBarActions(hasFilter, coroutineScope, modalBottomSheetState)()
