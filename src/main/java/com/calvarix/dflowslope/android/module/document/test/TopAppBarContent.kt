/*
 * Draws the Document Test top app bar as a row holding a white home icon, the title text and, only
 * on one bottom bar tab, a right-aligned search icon. The home icon's click handler is built from
 * the activity's navHost. The search handler instead gets a coroutine scope remembered inside this
 * composable, together with the fragment.
 */
package com.calvarix.dflowslope.android.module.document.test

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting

class TopAppBarContent(private val fragment: DocumentLandingTestFragment, private val navHost: NavHostActivity) {

    @Composable
    operator fun invoke() {
        // The row's background uses the same colour resource as the bar's backgroundColor below,
        // so both must change together to keep the title area matching the bar.
        TopAppBar(title = {
            Row(modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.project_module)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top) {
                // Tapping the home icon runs PopToHomeLambda with the activity's navHost.
                Icon(
                    painter = painterResource(R.drawable.ic_action_home),
                    contentDescription = null,
                    modifier = Modifier
                        .size(ComposeThemeFormatting.bottomBarIconSize)
                        .align(Alignment.CenterVertically)
                        .clickable(onClick = PopToHomeLambda(navHost)),
                    tint = Color.White
                )

                // Padding on the start side only separates the title from the home icon. Centering
                // it vertically matches the icon inside the Top-aligned row.
                Text(
                    text = "Document Test",
                    modifier = Modifier
                        .padding(PaddingValues(start = ComposeThemeFormatting.paddingStandard))
                        .align(Alignment.CenterVertically),
                    color = Color.White,
                    fontSize = ComposeThemeFormatting.fontSizeTopBarTitle,
                    fontWeight = FontWeight.SemiBold
                )

                // Only show a search icon on the bottom bar tab with index 2
                if (fragment.bottomBarIndex == 2) {
                    // rememberCoroutineScope is called inside this branch, so the scope exists
                    // only while tab 2 is composed. Compose cancels it when the branch leaves
                    // composition, for example on switching to tab 0.
                    val coroutineScope = rememberCoroutineScope()
                    // In a Row, fillMaxSize here takes the width left after the icon and title.
                    // horizontalAlignment End then pushes the search icon to the far right, and
                    // the end padding keeps it off the edge.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(PaddingValues(end = ComposeThemeFormatting.paddingStandard)),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.End) {
                        // A new SearchDrawerLambda is built on each recomposition, capturing the
                        // currently remembered scope and the fragment. It is sized with
                        // bottomBarIconSize, the same as the home icon.
                        Icon(
                            painter = painterResource(R.drawable.ic_search),
                            contentDescription = null,
                            modifier = Modifier
                                .size(ComposeThemeFormatting.bottomBarIconSize)
                                .clickable(onClick = SearchDrawerLambda(scope = coroutineScope, fragment = fragment)),
                            tint = Color.White
                        )
                    }
                }
            }
        },

        backgroundColor = colorResource(R.color.project_module)
        )
    }
}
