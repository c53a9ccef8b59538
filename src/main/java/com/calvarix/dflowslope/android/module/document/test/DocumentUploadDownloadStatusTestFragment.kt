/*
 * Draws a shared header for two document test screens, with Upload and Download buttons centred in
 * a row and subclass content below. Each subclass supplies navigationIndex to mark its own tab and
 * MoreUserInterfaceSection for the rest of its screen. The active tab's label is tinted with the
 * project_module colour, and clicking the other button navigates through parent.navController to
 * its destination.
 */
package com.calvarix.dflowslope.android.module.document.test

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor

abstract class DocumentUploadDownloadStatusTestFragment : DocumentLandingTestFragment() {

    /**
     * Fixed at 3 here, so every subclass reports the same bottom bar index.
     */
    override val bottomBarIndex: Int = 3

    @Composable
    abstract fun MoreUserInterfaceSection()

    /**
     * Picks the active tab: 0 marks Upload and 1 marks Download. Any other value highlights
     * neither button and lets both navigate.
     */
    abstract val navigationIndex: Int

    // Main Content //

    @Composable
    override fun UserInterfaceSection() {

        Column (
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Center
            ) {
                // Clicking the tab that is already active does nothing, so the current destination
                // is not pushed again. For example, with navigationIndex 0 only the Download
                // button navigates.
                OutlinedButton(
                    onClick = {
                        if (navigationIndex != 0) parent.navController.navigate(R.id.documentUploadStatusTestFragment)
                    },
                    modifier = Modifier.width(width = 150.dp)
                ) {
                    Text(
                        text = "Upload",
                        color = if (navigationIndex == 0) colorResource(id = R.color.project_module) else ComposeThemeColor.headerText
                    )
                }
                OutlinedButton(
                    onClick = {
                        if (navigationIndex != 1) parent.navController.navigate(R.id.documentDownloadStatusTestFragment)
                    },
                    modifier = Modifier.width(width = 150.dp)
                ) {
                    Text(
                        text = "Download",
                        color = if (navigationIndex == 1) colorResource(id = R.color.project_module) else ComposeThemeColor.headerText
                    )
                }
            }
            Spacer(modifier = Modifier.height(10.dp))

            // Subclass content is drawn beneath the tab row and its 10 dp spacer.
            MoreUserInterfaceSection()
        }
    }
}
