/*
 * Renders a full-width white text field whose text is owned by the caller: edits go out through
 * onValueChanged and appear only once the caller passes the new string back in as value. Edits
 * longer than maxChars are dropped in the change filter. The label, the clickable trailing icon
 * and a custom focused-underline color are added only when their resource ids are non-null.
 * Pressing the keyboard's Done action clears focus.
 */
package com.calvarix.dflowslope.android.compose.component.general

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import com.calvarix.dflowslope.android.compose.component.util.clearFocusOnKeyboardDismiss
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting

/**
 * A simple text field with basic customization options.
 */
@Composable
fun SimpleTextField(
    value: String,
    maxChars: Int = Integer.MAX_VALUE,
    labelStringResourceId: Int? = null, //optional label
    moduleColorResourceId: Int? = null, //optional color for focused bottom input ruler
    rightIconResourceId: Int? = null, //optional icon on right hand side
    onIconClicked: () -> Unit = {},  //if an icon is included, what to do when onClicked  (e.g. navigate to new screen)
    onValueChanged: (String) -> Unit
) {
    // The focus manager is read here, during composition, because the onDone lambda runs later
    // from a keyboard event, where composition locals cannot be read.
    val focusManager = LocalFocusManager.current
    Column(
        modifier = Modifier
            .background(Color.White)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // remember keyed on maxChars and onValueChanged keeps one filter lambda across
        // recompositions. It builds a new one when either key changes, so the filter never uses an
        // old limit or callback.
        TextField(
            value = value,
            onValueChange =
                remember(maxChars, onValueChanged) {
                    {
                        // Over-limit edits are discarded whole, not trimmed. With maxChars 5 and
                        // text "abcde", typing "f" gives "abcdef" (length 6), which is ignored, so
                        // the field keeps showing "abcde". A paste that would overshoot is
                        // likewise dropped entirely. The default Integer.MAX_VALUE lets any length
                        // through.
                        if (it.length <= maxChars) {
                            // This is the only way a change leaves the field; the visible text
                            // changes only when the parent recomposes with the new value.
                            onValueChanged(it)
                        }
                    }
                },
            modifier = Modifier
                .padding(ComposeThemeFormatting.paddingStandard)
                .fillMaxWidth()
                .clearFocusOnKeyboardDismiss(),
            readOnly = false,
            textStyle = TextStyle(fontSize = ComposeThemeFormatting.fontSizeStandard),
            label = {
                if (labelStringResourceId != null) {
                    // The label slot lambda is always supplied; with a null id it simply emits
                    // nothing.
                    Text(text = stringResource(labelStringResourceId))
                }
            },
            trailingIcon = {
                if (rightIconResourceId != null) {
                    // The clickable modifier is on the Icon itself, so only taps on the icon's
                    // area call onIconClicked.
                    Icon(
                        painter = painterResource(id = rightIconResourceId),
                        modifier = Modifier
                            .size(ComposeThemeFormatting.expandIconSize)
                            .clickable { onIconClicked() },
                        tint = ComposeThemeColor.fieldItemLabelText,
                        contentDescription = null
                    )
                }
            },
            isError = false,
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = { focusManager.clearFocus() },
            ),
            singleLine = false,
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = Color.White,
                cursorColor = Color.Black,
                focusedIndicatorColor = if (moduleColorResourceId != null) colorResource(
                    id = moduleColorResourceId
                ) else ComposeThemeColor.headerText,
                trailingIconColor = ComposeThemeColor.headerText,
                focusedLabelColor = ComposeThemeColor.headerText,
                unfocusedLabelColor = ComposeThemeColor.headerText,
            ),
        )
    }
}
