/*
 * Holds one composable label lambda in an object, so the same instance is reused wherever the
 * retry action is drawn.
 */
package com.zoho.crm.besttimeanalytics.ui.commons

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme

// Label of the retry button shown on the error chart.
@Suppress("unused")
public object ComposableSingletonsBTAErrorChartKt {
  /**
   * The RowScope receiver lets it serve as button content. The text is centred and uses the
   * primary text colour from BTATheme.
   */
  internal val retryLabel: @Composable RowScope.() -> Unit = {
      Text(text = stringResource(id = (R.string.zcrma_retry)), color =
          BTATheme.colors.primaryTextColor, style = BTATheme.typography.default, textAlign =
          TextAlign.Center)
  }
}
