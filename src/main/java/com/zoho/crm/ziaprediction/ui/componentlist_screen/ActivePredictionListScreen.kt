/*
 * Shows the current prediction trends from the shared view model as a grid of cards under a top
 * bar with a back arrow. The grid has four columns in landscape and two otherwise, and a null
 * trend list gives an empty grid. Every card gets the same view model, the scaffold padding and
 * one shared map of offsets.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.isLandscape
import com.zoho.crm.ziaprediction.util.isMobile

@Composable
fun ActivePredictionListScreen(sharedViewModel: SharedViewModel, hideBottomBar: (() -> Unit)?, onBackPressed:()->Unit) {

    // With enabled set to false this handler never catches the system back press, so that press
    // goes to other handlers and onBackPressed here runs only from the top bar arrow.
    BackHandler(enabled = false) {
        onBackPressed()
    }

    // The Unit key makes this run once when the screen enters composition, not on recomposition; a
    // null callback leaves the bottom bar alone.
    LaunchedEffect(key1 = Unit){
        hideBottomBar?.invoke()
    }
    // Becomes true after the arrow is tapped on a mobile layout; it then hides and disables the
    // arrow, so a second tap during the exit can't call onBackPressed again.
    var onTapped by remember{
        mutableStateOf(false)
    }
    val mobile = isMobile()

    Scaffold(modifier = Modifier,
        topBar = {
            TopAppBar(
                title = {
                    Text(text = "Active Predictions")
                },
                modifier = Modifier.fillMaxWidth(),
                navigationIcon = {
                    AnimatedVisibility(visible = !onTapped) {
                        // The back callback runs before the flag is set, and on non-mobile layouts
                        // the flag never changes, so the arrow stays usable.
                        IconButton( onClick = {
                            onBackPressed()
                            if (mobile)
                            onTapped = true
                        }, enabled = !onTapped) {
                            Icon(
                                imageVector = Icons.Filled.ArrowBack,
                                contentDescription = null
                            )
                        }
                }},
                backgroundColor = ZiaPredictionTheme.colors.predictionBackgroundColor,
                contentColor = ZiaPredictionTheme.colors.predictionTitleTextColor,
                elevation = 0.dp
            )
        },
        content = {it->

            val predictionTrendList = sharedViewModel.currentPredictionTrendList ?: listOf()

            val landscape = isLandscape()
            var textPositions by remember{
                // Seeded with index 0 at the origin and remembered across recompositions; every
                // card receives this same map instance.
                mutableStateOf(
                    hashMapOf<Int,Offset>(
                        0 to Offset(0f,0f)
                    )
                )
            }

            LazyVerticalGrid(
                GridCells.Fixed(if(landscape)4 else 2),
                modifier = Modifier.fillMaxSize().background(ZiaPredictionTheme.colors.predictionBackgroundColor).padding(4.dp)
            ) {
                // Each card gets its grid position, its trend, the scaffold's padding values and
                // the field display name from the view model.
                itemsIndexed(predictionTrendList){indexCount,data->
                    PredictionTrent(indexCount,data,it,sharedViewModel,sharedViewModel.fieldDisplayName, textPositions)

                }
            }
        }
    )
}
