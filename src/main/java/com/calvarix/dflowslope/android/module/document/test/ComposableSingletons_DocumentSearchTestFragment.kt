/*
 * Holds one fixed composable label, the Search caption in the project_module color, as a shared
 * value for a row-scoped slot such as a button.
 */
package com.calvarix.dflowslope.android.module.document.test

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource

import com.calvarix.dflowslope.android.R

object ComposableSingletons_DocumentSearchTestFragmentKt {

    internal val `lambda-1`: @Composable RowScope.() -> Unit = {
        Text("Search", color = colorResource(R.color.project_module))
    }
}
