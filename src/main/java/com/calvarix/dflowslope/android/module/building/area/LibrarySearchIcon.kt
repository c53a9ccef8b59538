/*
 * Draws the library search icon and starts the given intent through an activity-result launcher
 * when it is tapped, so the result goes back to the callback registered with that launcher.
 */
package com.calvarix.dflowslope.android.module.building.area

import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.offset
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.calvarix.dflowslope.android.R

internal class LibrarySearchIcon(
    private val resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val intent: Intent,
) {
    /**
     * The icon is drawn 10 dp to the right. The offset moves only the drawing and the tap area
     * after it, not the layout space the icon takes.
     */
    @Composable fun invoke() { Icon(
            painter = painterResource(R.drawable.ic_action_search),
            contentDescription = "library search",
            modifier = Modifier
                .offset(x = 10.dp)
                .clickable { resultLauncher.launch(intent) }
        ) }
}
