/*
 * Holds five fixed composable labels as shared values, each drawing one cache action caption in
 * the project_module color for a row-scoped slot such as a button's content. The lambdas capture
 * nothing, so one instance of each is reused on every recomposition.
 */
package com.calvarix.dflowslope.android.module.document.test

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource

import com.calvarix.dflowslope.android.R

object ComposableSingletons_DocumentCacheTestFragmentKt {

    internal val `lambda-1`: @Composable RowScope.() -> Unit = {
        Text("Save to cache", color = colorResource(R.color.project_module))
    }

    internal val `lambda-2`: @Composable RowScope.() -> Unit = {
        Text("Load by SQLite ID", color = colorResource(R.color.project_module))
    }

    internal val `lambda-3`: @Composable RowScope.() -> Unit = {
        Text("Delete from cache/local DB", color = colorResource(R.color.project_module))
    }

    internal val `lambda-4`: @Composable RowScope.() -> Unit = {
        Text("Clear all cache/local DB", color = colorResource(R.color.project_module))
    }

    /**
     * Only this caption tells it apart from lambda-4: it limits the clear to orphan files.
     */
    internal val `lambda-5`: @Composable RowScope.() -> Unit = {
        Text("Clear only orphan files", color = colorResource(R.color.project_module))
    }
}
