/*
 * Keeps three composable text lambdas in an object, so the same lambda instances are reused
 * wherever they are passed as slot content. Each one reads a string resource and styles it from
 * BTATheme typography, so the dialog's wording and look live in one place.
 */
package com.zoho.crm.besttimeanalytics.ui.commons

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme

// Shared content lambdas of the alert dialog: confirm button label, title and message.
@Suppress("unused")
public object ComposableSingletonsBTAAlertDialogKt {
  /**
   * The RowScope receiver matches the content slot that Compose material buttons take. It is the
   * only one of the three that sets an explicit colour; the other two use the Text default.
   */
  internal val okButtonLabel: @Composable RowScope.() -> Unit = {
      Text(text = stringResource(id = (R.string.zcrma_ok)),color = BTATheme.colors.dialogTextButtonColor,style = BTATheme.typography.cardTitle, fontWeight = FontWeight.Medium)
  }

  internal val noNetworkTitle: @Composable () -> Unit = {
      Text(text = stringResource(id = (R.string.zcrma_no_network)), style = BTATheme.typography.cardTitle, fontWeight = FontWeight.Medium)
  }

  /**
   * Normal weight with the default style makes the message read as body text under the
   * medium-weight title.
   */
  internal val unableToConnectMessage: @Composable () -> Unit = {
      Text(text = stringResource(id =
          (R.string.zcrma_unable_to_connect_try_again_later)), style = BTATheme.typography.default,
          fontWeight = FontWeight.Normal)
  }
}
