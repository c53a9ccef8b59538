package com.calvarix.dflowslope.android.compose.component.general

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.util.clearFocusOnKeyboardDismiss
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting

/**
 * Primary input field component.
 *
 * @param value current text and selection of the input field
 * @param onTextChanged lambda function that is passed over to {OutlinedTextField.onValueChange}, used to update the text displayed in the input field
 * @param moduleColorResourceId colors the border of the text field when the field is in focus
 * @param placeholderResourceId id of string for placeholder
 */
@Composable
internal fun LongTextField(
    value: TextFieldValue,
    onTextChanged: (TextFieldValue) -> Unit,
    moduleColorResourceId: Int? = null,
    @StringRes placeholderResourceId: Int = R.string.hint_empty_text
) {
    val textStyle = TextStyle(fontSize = ComposeThemeFormatting.fontSizeStandard)
    val modifier = Modifier
        .padding(ComposeThemeFormatting.paddingStandard)
        .fillMaxWidth()
        .clearFocusOnKeyboardDismiss()
    // With a null id the focused border falls back to the header text colour. A non-null id must
    // point to a colour resource.
    val focusedIndicatorColor =
        if (moduleColorResourceId != null) colorResource(moduleColorResourceId) else ComposeThemeColor.headerText
    val colors = TextFieldDefaults.textFieldColors(
        backgroundColor = Color.White,
        cursorColor = Color.Black,
        focusedIndicatorColor = focusedIndicatorColor,
        trailingIconColor = ComposeThemeColor.headerText,
        focusedLabelColor = ComposeThemeColor.headerText,
        unfocusedLabelColor = ComposeThemeColor.headerText
    )
    OutlinedTextField(
        value = value,
        onValueChange = {
            if (it.text == value.text) {
                // Text is unchanged: pass it on with the new selection but without composition
                onTextChanged(TextFieldValue(it.text, it.selection))
            } else {
                // When the text changes, the value is passed on whole, so the keyboard's composing
                // range survives while typing.
                onTextChanged(it)
            }
        },
        modifier = modifier,
        textStyle = textStyle,
        placeholder = { Text(text = stringResource(placeholderResourceId)) },
        colors = colors
    )
}
