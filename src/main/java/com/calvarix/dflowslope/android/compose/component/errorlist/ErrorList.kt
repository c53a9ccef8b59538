/*
 * Lists error messages in a padded column and draws nothing when the list is null or empty.
 * fontSize defaults to the theme's standard size.
 */
package com.calvarix.dflowslope.android.compose.component.errorlist

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.TextUnit

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting

@Composable
fun ErrorList(
    errors: List<String?>?,
    fontSize: TextUnit = ComposeThemeFormatting.fontSizeStandard
) {
    // When the list is null or empty, the Column is skipped entirely and no padding remains. A
    // list holding only nulls still emits the padded but empty Column.
    errors?.takeIf { it.isNotEmpty() }?.let {
        Column(
            modifier = Modifier.padding(ComposeThemeFormatting.paddingStandard)
        ) {
            // One Text per message in list order (null entries skipped), all in the danger colour;
            // duplicate messages repeat.
            it.filterNotNull().forEach { message ->
                Text(
                    color = colorResource(id = R.color.danger),
                    text = message,
                    fontSize = fontSize
                )
            }
        }
    }
}
