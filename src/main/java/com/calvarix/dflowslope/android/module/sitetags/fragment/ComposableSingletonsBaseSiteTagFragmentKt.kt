/*
 * Holds six composable lambdas that each draw a single Text from a string resource or a literal.
 * Because they are fields of an object, each lambda is built once and the same instance goes to
 * every caller.
 */
package com.calvarix.dflowslope.android.module.sitetags.fragment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.calvarix.dflowslope.android.R

object ComposableSingletonsBaseSiteTagFragmentKt {
  /**
   * The RowScope receiver means this lambda fits only row-scoped content slots; it draws the OK
   * label in blue.
   */
  internal val lambda_1: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.notification_ok), color =
			Color.Blue)
  }
  internal val lambda_2: @Composable () -> Unit = {
    Text(
      text = stringResource(R.string.toast_save_error), color =
			Color.Black)
  }
  /**
   * Lambdas 3, 4 and 6 show the same hint text in the default color, but each is a separate
   * instance.
   */
  internal val lambda_3: @Composable () -> Unit = {
    Text(text = stringResource(R.string.hint_empty_text))
  }
  internal val lambda_4: @Composable () -> Unit = {
    Text(text = stringResource(R.string.hint_empty_text))
  }
  internal val lambda_5: @Composable RowScope.() -> Unit = {
    Text(text = "")
  }
  internal val lambda_6: @Composable () -> Unit = {
    Text(text = stringResource(R.string.hint_empty_text))
  }
}
