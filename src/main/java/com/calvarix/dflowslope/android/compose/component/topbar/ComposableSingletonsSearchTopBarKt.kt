/*
 * Provides one reusable composable lambda that draws the search hint text.
 */
package com.calvarix.dflowslope.android.compose.component.topbar

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting

/**
 * The hint is looked up with stringResource each time it is composed, so it follows the current
 * resources; it is drawn white at the theme's search font size.
 */
internal val searchPlaceholder: @Composable () -> Unit = {
  Text(
    text = stringResource(R.string.hint_search),
    color = Color.White,
    fontSize = ComposeThemeFormatting.fontSizeTopBarSearch
  )
}
