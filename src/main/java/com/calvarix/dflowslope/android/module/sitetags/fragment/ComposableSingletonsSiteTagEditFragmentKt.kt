/*
 * Supplies four composable lambdas that draw black action labels: continue, cancel, delete and the
 * pin-delete alert message.
 */
package com.calvarix.dflowslope.android.module.sitetags.fragment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.calvarix.dflowslope.android.R

object ComposableSingletonsSiteTagEditFragmentKt {
  /**
   * Continue and cancel take a RowScope receiver, so they fit row-scoped content slots; delete and
   * the alert take no receiver, so they fit plain composable slots.
   */
  internal val lambda_1: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.menuitem_continue), color =
			Color.Black)
  }
  internal val lambda_2: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.menuitem_cancel), color =
			Color.Black)
  }
  internal val lambda_3: @Composable () -> Unit = {
    Text(
      text = stringResource(R.string.menuitem_delete), color =
			Color.Black)
  }
  internal val lambda_4: @Composable () -> Unit = {
    Text(
      text = stringResource(R.string.label_pin_delete_alert),
			color = Color.Black)
  }
}
