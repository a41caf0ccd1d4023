package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.crm.ziaprediction.R
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.isLandscape
import com.zoho.crm.ziaprediction.util.isMobile
import com.zoho.crm.ziaprediction.util.isTablet

@Composable
private fun NoDataAvailableView() {
    Column(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A padding-only Spacer measures twice its padding, so this adds an 8dp gap, and only in
        // landscape.
        if (isLandscape()) {
            Spacer(modifier = Modifier.padding(4.dp))
        }
        // Only landscape phones let the Row wrap the image. Elsewhere it fills the size the Column
        // offers, so in a bounded Column the texts below get only what space is left.
        Row(
            modifier = if (isLandscape() && !isTablet()) Modifier else Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = ZiaPredictionTheme.icons.ziaProcessingData,
                contentDescription = "NO_CONTENT",
                modifier = Modifier.alpha(
                    if (isLandscape() && isMobile()) {
                        0.9f
                    } else {
                        1.0f
                    }
                )
            )
        }
        Text(
            text = LocalContext.current.getString(R.string.zcrma_zia_crunching_datasets),
            color = ZiaPredictionTheme.colors.predictionCardContentTextColor,
            textAlign = TextAlign.Center,
            style = ZiaPredictionTheme.typography.predictionCardTitle
        )
        Text(
            text = LocalContext.current.getString(R.string.zcrma_please_try_after_data_processing),
            modifier = Modifier.padding(horizontal = 25.dp, vertical = 8.dp),
            color = ZiaPredictionTheme.colors.predictionMinimalTextColor,
            textAlign = TextAlign.Center,
            style = ZiaPredictionTheme.typography.default
        )

        // Padding of 20dp on all sides gives a 40dp trailing gap below the messages.
        Spacer(modifier = Modifier.padding(20.dp))
    }
}

@Composable
fun OutlineChip(label: String) {
    // Padding comes before border in the chain, so the 4dp horizontal gap between chips sits
    // outside the outline.
    Box(
        modifier = Modifier
            .padding(horizontal = 4.dp, vertical = 0.dp)
            .border(
                BorderStroke(
                    .75.dp,
                    ZiaPredictionTheme.colors.primaryTextColor.copy(alpha = 0.6f)
                ),
                RoundedCornerShape(22.dp)
            )
    ) {
        // Long labels stay on one line and end in an ellipsis, so every chip keeps the same
        // height.
        Text(
            text = label,
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 4.dp),
            color = ZiaPredictionTheme.colors.predictionTitleTextColor,
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = ZiaPredictionTheme.typography.description
        )
    }
}
