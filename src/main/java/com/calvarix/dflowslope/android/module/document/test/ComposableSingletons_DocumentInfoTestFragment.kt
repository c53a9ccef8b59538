/*
 * Keeps four fixed composable labels as shared values, each showing one document action caption in
 * the project_module color inside a row-scoped slot.
 */
package com.calvarix.dflowslope.android.module.document.test

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource

import com.calvarix.dflowslope.android.R

object ComposableSingletons_DocumentInfoTestFragmentKt {

    /**
     * colorResource resolves the color during composition from the current resources, so qualified
     * resource overrides apply.
     */
    internal val `lambda-1`: @Composable RowScope.() -> Unit = {
        Text("Retrieve document", color = colorResource(R.color.project_module))
    }

    internal val `lambda-2`: @Composable RowScope.() -> Unit = {
        Text("Save to Device", color = colorResource(R.color.project_module))
    }

    internal val `lambda-3`: @Composable RowScope.() -> Unit = {
        Text("Save Comments", color = colorResource(R.color.project_module))
    }

    internal val `lambda-4`: @Composable RowScope.() -> Unit = {
        Text("Delete retrieved document", color = colorResource(R.color.project_module))
    }
}
