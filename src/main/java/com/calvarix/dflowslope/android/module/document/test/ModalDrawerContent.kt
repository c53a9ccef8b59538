/*
 * Renders the fragment's screen through SimpleModalDrawer, passing the fragment's view model, the
 * activity's navHost, and lambdas that call the fragment's CustomDrawerContent and
 * UserInterfaceSection composables.
 */
package com.calvarix.dflowslope.android.module.document.test

import androidx.compose.runtime.Composable

import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.SimpleModalDrawer

class ModalDrawerContent(private val fragment: DocumentLandingTestFragment, private val navHost: NavHostActivity){

    @Composable
    operator fun invoke() {
        SimpleModalDrawer(fragment.viewModel, navHost, { fragment.CustomDrawerContent() }, { fragment.UserInterfaceSection() })
    }
}
