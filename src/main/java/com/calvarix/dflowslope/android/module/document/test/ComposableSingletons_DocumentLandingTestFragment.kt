/*
 * Provides three fixed composable pieces as shared values: a white download icon, an empty content
 * slot, and a gray Camera caption sized by the app's standard font size.
 */
package com.calvarix.dflowslope.android.module.document.test

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting

object ComposableSingletons_DocumentLandingTestFragmentKt {

    /**
     * With a null contentDescription, accessibility services treat the icon as decorative and
     * announce nothing for it.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.ic_file_download_24dp),
            contentDescription = null,
            tint = Color.White,
        )
    }

    // Intentionally renders nothing
    internal val `lambda-2`: @Composable () -> Unit = {
    }

    /**
     * The standard size is read each time the label composes, not fixed when the object is
     * created.
     */
    internal val `lambda-3`: @Composable RowScope.() -> Unit = {
        val typography = ComposeThemeFormatting.fontSizeStandard
        Text(
            "Camera",
            color = Color.Gray,
            fontSize = typography
        )
    }
}
