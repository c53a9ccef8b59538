/*
 * Builds the support screen on the shared scaffold. The top bar gets the support title, black
 * colour, null done text and the nav host, and the form goes in the body slot.
 */
package com.calvarix.dflowslope.android.module.home.fragment.emailus.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalFocusManager

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity
import com.calvarix.dflowslope.android.compose.component.simplescaffold.SimpleScaffold
import com.calvarix.dflowslope.android.compose.component.topbar.CreateEditTopBar
import com.calvarix.dflowslope.android.module.home.fragment.emailus.viewmodel.EmailUsViewModel

/**
 * EmailUsView
 *
 *      Main View
 **/

@Composable
fun EmailUsView(viewModel: EmailUsViewModel,navHost: NavHostActivity) {
  // The same view model is handed to the scaffold and to the body, so both work on one shared
  // state.
  SimpleScaffold(
      viewModel = viewModel,
      topBar = {
        // Current focus manager (read but not passed on)
        val focusManager = LocalFocusManager.current

        CreateEditTopBar(
            titleResourceId = R.string.email_support_title,
            colorResourceId = R.color.black_color,
            doneTextResourceId = null,
            navHost = navHost
        )
      },
      body = {
        EmailUsViewBody(viewModel)
      })
}
