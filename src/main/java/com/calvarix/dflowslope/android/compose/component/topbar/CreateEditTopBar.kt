/*
 * Draws a colored app bar for create and edit screens, with a title at the start and cancel and
 * done actions at the end. The bar's background comes from colorResourceId. While the modal drawer
 * is open, the cancel label fades to that same color, and the done action closes the drawer
 * instead of confirming. Cancel clears focus and then leaves the screen, either through the
 * activity's back handling or by popping the navigation back stack. Passing null as
 * doneTextResourceId drops the done action and its spacer.
 */
package com.calvarix.dflowslope.android.compose.component.topbar

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting

import java.util.Locale

/**
 * modalDrawerOpen switches the behavior of both actions at once, and fromIntent picks how cancel
 * navigates away; both callbacks default to doing nothing.
 */
@Composable
fun CreateEditTopBar(
    titleResourceId: Int,
    colorResourceId: Int,
    doneTextResourceId: Int? = R.string.menuitem_done,
    navHost: NavHostActivity,
    modalDrawerOpen: Boolean = false,
    onDonePressed: () -> Unit = {},
    closeModalDrawer: () -> Unit = {},
    fromIntent: Boolean = false
) {
    TopAppBar(
        title = {
            Row (
                modifier = Modifier
                    .fillMaxSize()
                    .padding(ComposeThemeFormatting.paddingStandard),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(id = titleResourceId),
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = Color.White,
                    fontSize = ComposeThemeFormatting.fontSizeTopBarTitle,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1
                )

                // This row fills the space left after the title, and Arrangement.End pushes cancel
                // and done to the far edge of the bar.
                Row (
                    modifier = Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // The focus manager is a composition local, so it is read here during
                    // composition; the click lambda below cannot read it because it is not
                    // composable.
                    val focusManager = LocalFocusManager.current
                    Row (
                        modifier = Modifier
                            .fillMaxHeight()
                            .then(
                                if (!modalDrawerOpen) {
                                    Modifier.clickable {
                                        // Focus is cleared before navigating so that no field on
                                        // this screen keeps focus as the screen is left.
                                        focusManager.clearFocus()
                                        // When the screen was reached from an intent, cancel goes
                                        // through the activity's back handling; otherwise it only
                                        // pops the nav controller's stack.
                                        if (fromIntent) {
                                            navHost.onBackPressed()
                                        } else {
                                            navHost.navController.popBackStack()
                                        }
                                    }
                                } else {
                                    Modifier
                                }
                            ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The color animates whenever modalDrawerOpen flips. When it is true, the
                        // label matches the bar's background and so disappears, which fits the
                        // missing click handler above.
                        val fontColor by animateColorAsState(
                            targetValue = if (modalDrawerOpen) {
                                colorResource(colorResourceId)
                            } else {
                                Color.White
                            },
                        )

                        Text(
                            text = stringResource(id = R.string.menuitem_cancel_upper),
                            modifier = Modifier.align(Alignment.CenterVertically),
                            color = fontColor,
                            fontSize = ComposeThemeFormatting.fontSizeTopBarMenuItem
                        )
                    }

                    // A null resource id omits the done action and the spacer in front of it,
                    // leaving cancel alone at the end.
                    if (doneTextResourceId != null) {
                        Spacer(
                            modifier = Modifier.width(ComposeThemeFormatting.paddingStandard)
                        )
                        Row(
                            modifier = Modifier
                                .fillMaxHeight()
                                .clickable(
                                    onClick = {
                                        if (modalDrawerOpen) {
                                            closeModalDrawer()
                                        } else {
                                            onDonePressed()
                                        }
                                    }
                                ),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Locale.ROOT makes the uppercasing independent of the device locale,
                            // so letters such as i do not turn into locale-specific capitals.
                            Text(
                                text = stringResource(id = doneTextResourceId).uppercase(Locale.ROOT),
                                modifier = Modifier.align(Alignment.CenterVertically),
                                color = Color.White,
                                fontSize = ComposeThemeFormatting.fontSizeTopBarMenuItem
                            )
                        }
                    }
                }
            }
        },
        backgroundColor = colorResource(id = colorResourceId)
    )
}
