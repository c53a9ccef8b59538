/*
 * Compose content lambda, typed for a RowScope receiver such as a button body, that draws the
 * plain text label "Add 1".
 */
package com.calvarix.dflowslope.android.module.sitetags.test

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable

val addOneButtonContent: @Composable (RowScope.() -> Unit) = {
    BasicText(
        text = "Add 1"
    )
}
