/*
 * Composes a titled block: a title line read from string resources sits above a full-width,
 * centered row that holds the prediction accuracy card. The constructor values go straight to
 * PredictionAccuracyCard. The module name is read from the shared view model's current data set
 * each time the block is composed.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zoho.crm.ziaprediction.R
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme

/**
 * Holds the values the accuracy card needs; they are fixed per instance, so showing new values
 * requires a new instance.
 */
private class ComponentListHeaderItem(
    private val sharedViewModel: SharedViewModel,
    private val paddingValues: PaddingValues,
    private val predictionAccuracy: Int,
    private val activeRecords: Int
) {

    @Composable
    operator fun invoke(item: LazyStaggeredGridItemScope) {
        // Read through LocalContext on every composition, so this call needs an active
        // composition.
        val allRecords = LocalContext.current.getString(R.string.zcrma_analytics)
        Column(
            modifier = Modifier
                .fillMaxWidth(),
        ) {
            Text(
                text = allRecords,
                color = ZiaPredictionTheme.colors.predictionTitleTextColor,
                modifier = Modifier.padding(start = 8.dp, top = 4.dp, bottom = 4.dp),
                style = ZiaPredictionTheme.typography.chartCardTitle,
                textAlign = TextAlign.Start
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // module is null when no data set is loaded or it has no configuration; that null
                // is passed on unchanged.
                PredictionAccuracyCard(
                    sharedViewModel = sharedViewModel,
                    paddingValues = paddingValues,
                    predictionAccuracy = predictionAccuracy,
                    activeRecords = activeRecords,
                    module = sharedViewModel.currentPredictionDataSet?.configuration?.moduleName
                )
            }
        }
    }
}
