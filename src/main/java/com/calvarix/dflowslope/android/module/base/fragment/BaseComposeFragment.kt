/*
 * Gives Compose fragments a top app bar for edit-style screens, drawn in the given theme color.
 * The bar holds a cancel label, a bold title and a done label. Cancel goes back through the
 * hosting NavHostActivity, which it gets from BaseNavHostFragment. Done runs the caller's
 * function, so the subclass decides what confirming means.
 */
package com.calvarix.dflowslope.android.module.base.fragment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.dflowslope.android.R

/**
 * Use for @Composable fragments. Extending BaseNavHostFragment gives all subclasses of
 * BaseComposeFragment the functionality of BaseNavHostFragment.
 **/

abstract class BaseComposeFragment:
    BaseNavHostFragment() {

    /**
     * Must be called from inside a composable. The function runs on each tap of the done label and
     * nothing is closed automatically, so any navigation after saving belongs in that callback.
     */
    @Composable
    fun OptionsMenu(function: () -> Unit, title: String, themeColor: Color) {
        val context = LocalContext.current
        TopAppBar(
            title = {
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel hands the back action to the host activity's onBackPressed instead of
                    // handling it in this fragment.
                    Text(
                        text = stringResource(R.string.menuitem_cancel),
                        modifier = Modifier.clickable { getParent().onBackPressed() },
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Light
                    )
                    // SpaceBetween centers the title only because exactly three children sit in
                    // the row.
                    Text(
                        text = title,
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = stringResource(R.string.menuitem_done_lower),
                        modifier = Modifier.clickable { function() },
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Light
                    )
                }
            },
        backgroundColor = themeColor
        )

    }

}
