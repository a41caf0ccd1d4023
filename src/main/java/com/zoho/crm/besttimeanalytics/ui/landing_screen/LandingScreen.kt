/*
 * Renders the landing screen: a top bar showing the module title and a scrollable list of category
 * cards built from the options map. A long press on a truncated title shows it in full in a popup
 * that closes after three seconds. Tapping a card passes its category to onOptionSelected. The
 * shared view model's isNavigationInProcessToComponentScreen flag blocks further taps on mobile
 * after a selection, and LandingScreen clears it when it enters composition. getBackgroundColor
 * picks the background by device type, and the system bars, top bar and list all use it.
 */
package com.zoho.crm.besttimeanalytics.ui.landing_screen

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.Category
import com.zoho.crm.besttimeanalytics.ui.commons.Popup
import com.zoho.crm.besttimeanalytics.ui.shared.SharedDataViewModel
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import com.zoho.crm.besttimeanalytics.util.getModuleTitle
import com.zoho.crm.besttimeanalytics.util.isMobile
import com.zoho.crm.besttimeanalytics.util.isTablet
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Cards follow the iteration order of options, and a card is highlighted only when its key equals
 * selectedCategory.
 */
@Composable
fun LandingScreen(
    sharedDataViewModel: SharedDataViewModel,
    options: Map<Category, String>,
    onOptionSelected: (Category) -> Unit,
    isSavedState: (Boolean) -> Unit,
    selectedCategory: Category = Category.Unknown,
    showBottomBar: (() -> Unit)?
) {
    // Uses the module title from the context when getModuleTitle returns one, and the string
    // resource otherwise.
    val moduleName =
        LocalContext.current.getModuleTitle() ?: stringResource(id = R.string.module_name)
    // Colors the system bars to match the screen background, and does this again on every
    // recomposition.
    rememberSystemUiController().setSystemBarsColor(getBackgroundColor())
    val coroutineScope = rememberCoroutineScope()
    // Set by the title's onTextLayout, and read by the long-press handler so that only a truncated
    // title opens the popup.
    var isTitleEllipsized by remember { mutableStateOf(false) }
    var popupControl by remember { mutableStateOf(false) }
    var popupPosition by remember { mutableStateOf(Offset(0f, 0f)) }

    // The key is constant, so this runs once each time the screen enters composition: it shows the
    // bottom bar when a callback is given and clears the navigation flag so cards can be clicked
    // again.
    LaunchedEffect(key1 = Unit) {
        showBottomBar?.invoke()
        sharedDataViewModel.isNavigationInProcessToComponentScreen = false
    }

    // Popup gets the title, the position measured from the title box and the visibility flag, and
    // its dismiss callback hides it again.
    Popup(moduleName, popupPosition, popupControl) { popupControl = false }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Box(
                        modifier = Modifier.onGloballyPositioned { coordinates ->
                            val position = coordinates.positionInRoot()
                            // Place the popup just above the title
                            popupPosition = Offset(
                                position.x,
                                position.y - 48
                            )
                        }
                    ) {
                        // positionInRoot reports pixels, so the 48 subtracted above moves the
                        // popup up by 48 pixels, not 48 dp.
                        Text(
                            text = moduleName,
                            modifier = Modifier
                                .fillMaxWidth()
                                .pointerInput(Unit) {
                                    // Long-pressing a truncated title shows it in full in the popup
                                    detectTapGestures(onLongPress = {
                                        if (isTitleEllipsized) {
                                            popupControl = true
                                            // Each qualifying long press starts its own
                                            // three-second timer, which then sets the flag back to
                                            // false.
                                            coroutineScope.launch {
                                                delay(3000) // Show popup for 3 seconds
                                                popupControl = false
                                            }
                                        }
                                    })
                                },
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            onTextLayout = { textLayoutResult ->
                                isTitleEllipsized = textLayoutResult.hasVisualOverflow
                            },
                            style = BTATheme.typography.toolbarTitle
                        )
                    }
                },
                backgroundColor = getBackgroundColor(),
                contentColor = BTATheme.colors.primaryTextColor,
                elevation = BTATheme.elevation.toolbar
            )
        }
    ) { paddingValues ->

        // Category List

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(getBackgroundColor())
        ) {
            // Runs once when this box first composes, telling the caller that the saved state is
            // true.
            LaunchedEffect(key1 = true) {
                isSavedState(true)
            }
            val listState = rememberLazyListState()
            // Applying the Scaffold's paddingValues keeps the first card clear of the top bar.
            LazyColumn(modifier = Modifier.padding(paddingValues), state = listState) {
                // Copying the keys into a list gives itemsIndexed the index that the divider check
                // needs.
                val keyList = options.keys.toList()
                itemsIndexed(keyList) { index, category ->
                    val value = options[category]
                    // A key whose mapped value is null is shown with "-" as its text.
                    BTACard(category, value ?: "-", onOptionSelected, selectedCategory == category, sharedDataViewModel)
                    // Places dividers only between cards on tablets: with three options, dividers
                    // follow indexes 0 and 1 but not 2.
                    if (isTablet && index < options.size - 1) {
                        Divider(
                            Modifier.padding(BTATheme.padding.extraSmall),
                            color = BTATheme.colors.categoryDividerBg
                        )
                    }
                }
            }
        }
    }

}

/**
 * Draws one selectable row with a category icon and its text, and reports clicks through
 * onOptionSelected unless a navigation is already in progress.
 */
@Composable
fun BTACard(
    category: Category,
    value: String,
    onOptionSelected: (Category) -> Unit,
    isSelected: Boolean,
    sharedDataViewModel: SharedDataViewModel
) {
    // Fully qualified so the local value reads the shared isMobile flag from the util package.
    val isMobile = com.zoho.crm.besttimeanalytics.util.isMobile
    // Modifier order matters: clickable comes before padding, so the touch area includes the outer
    // margin, while background comes after it, so the colored shape sits inside that margin.
    Column(
        modifier = Modifier
            .clickable(
                enabled = !sharedDataViewModel.isNavigationInProcessToComponentScreen,
                onClick = {
                    if (!sharedDataViewModel.isNavigationInProcessToComponentScreen) {
                        // Only mobile sets the flag, so on tablets repeated taps keep calling
                        // onOptionSelected; on mobile, further taps are ignored until
                        // LandingScreen clears the flag.
                        if (isMobile) {
                            sharedDataViewModel.isNavigationInProcessToComponentScreen = true
                        }
                        onOptionSelected.invoke(category)
                    }
                }
            )
            .padding(vertical = BTATheme.padding.extraSmall, horizontal = BTATheme.padding.small)
            .background(
                if (isSelected) {
                    BTATheme.colors.categorySelectedBackground
                } else {
                    BTATheme.colors.cardBackground
                },
                BTATheme.shape.category
            )
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            modifier = Modifier.padding(BTATheme.padding.extraSmall),
            verticalAlignment = CenterVertically
        ) {
            // Categories other than Emails, Calls and UserAnalytics reuse the call icon.
            val iconResId = when (category) {
                Category.Emails -> R.drawable.email
                Category.Calls -> R.drawable.call
                Category.UserAnalytics -> R.drawable.users
                else -> R.drawable.call
            }
            // 12 dp of padding around a 24 dp icon gives a 48 dp square.
            Image(
                imageVector = ImageVector.vectorResource(id = iconResId),
                contentDescription = "Category Icon",
                modifier = Modifier
                    .padding(12.dp)
                    .size(24.dp)
            )
            Text(
                text = value,
                modifier = Modifier.padding(8.dp),
                color = BTATheme.colors.primaryTextColor,
                style = BTATheme.typography.default
            )
        }
    }
}


/**
 * Marked as a composable because it reads theme colors, and the lint suppression allows its
 * lowercase name, which fits a value-returning composable.
 */
@SuppressLint("ComposableNaming")
@Composable
fun getBackgroundColor(): Color {
    // Tablets use the card background color for the page, and other devices use the primary
    // background color.
    return if (isTablet) {
        BTATheme.colors.cardBackground
    } else {
        BTATheme.colors.primaryBackground
    }
}
