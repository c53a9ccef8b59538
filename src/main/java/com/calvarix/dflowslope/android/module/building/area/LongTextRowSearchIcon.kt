/*
 * Draws a search icon beside a long text row. Clicking it launches the given intent through the
 * supplied result launcher, so the caller's launcher decides what happens with the result.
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

@Composable
fun LongTextRowSearchIcon(
    resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    intent : Intent
) {
    Icon(
        painter = painterResource(id = R.drawable.ic_action_search),
        contentDescription = "library search",
        modifier = Modifier
            .offset(10.dp, 0.dp)
            .clickable(onClick = LongTextRowSearchLaunch(resultLauncher, intent))
    )
}
