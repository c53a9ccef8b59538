/*
 * Draws an app bar that layers a search field and a close icon over the right side of a coloured
 * title row, all inside one shadowed Box. The caller owns the text and selection. Every edit and
 * the clear action go through onValueChanged, and the field shows only what comes back in
 * textFieldValue. A hardware Enter key or the keyboard's search action clears focus and then calls
 * onSearch. The field asks for focus once when it first appears, and its horizontal scroll stays
 * pinned to the end while it is near the end.
 */
package com.calvarix.dflowslope.android.compose.component.topbar

import android.view.KeyEvent
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.util.clearFocusOnKeyboardDismiss
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting

import kotlinx.coroutines.launch

@Composable
fun SearchTopBar(
    @StringRes titleResourceId: Int,
    @ColorRes colorResourceId: Int,
    textFieldValue: TextFieldValue,
    onValueChanged: (TextFieldValue) -> Unit,
    onSearch: () -> Unit
) {
    // One colour fills the title row, the field background and both indicator lines, so the field
    // blends into the bar with no visible underline.
    val backgroundColor = colorResource(id = colorResourceId)
    // Box stacks its children in order, so the title row is drawn first and the Column holding the
    // field is drawn on top of it.
    Box(modifier = Modifier.shadow(elevation = ComposeThemeFormatting.elevationStandard)) {
        Row(
            modifier = Modifier
                .height(ComposeThemeFormatting.appBarHeight)
                .background(backgroundColor)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The title spans the full width, so a long title can run under the search field that
            // covers the right half of the bar.
            Text(
                text = stringResource(id = titleResourceId),
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .fillMaxWidth()
                    .padding(
                        ComposeThemeFormatting.paddingStandard
                    ),
                color = Color.White,
                fontSize = ComposeThemeFormatting.fontSizeTopBarTitle,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1
            )
        }
        // The Column fills the width, minus an end padding, and aligns its row to the end, which
        // puts the field and icon against the right edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(PaddingValues(end = ComposeThemeFormatting.paddingStandard)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            val focusManager = LocalFocusManager.current
            // While the search text is scrolled to (nearly) its end, keep it scrolled
            // all the way to the right.  Horizontal swipes can still scroll it.
            val scrollState = rememberScrollState()
            // The check allows one pixel of slack and runs on every recomposition. With a maxValue
            // of 240, a value of 239 triggers a scroll to 240, while a value of 100 is left where
            // the user swiped. Empty text gives 0 and 0, which passes and scrolls to 0.
            if (scrollState.value >= (scrollState.maxValue - 1)) {
                val coroutineScope = rememberCoroutineScope()
                // scrollTo is a suspend call, so it has to be launched in a scope rather than run
                // during composition.
                coroutineScope.launch {
                    scrollState.scrollTo(scrollState.maxValue)
                }
            }
            Row(
                modifier = Modifier
                    .height(ComposeThemeFormatting.appBarHeight)
                    .align(Alignment.End),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // remember keeps one FocusRequester across recompositions, so the requester
                // attached through focusRequester is the same one that LaunchedEffect focuses.
                val requester = remember { FocusRequester() }
                val style = TextStyle(fontSize = ComposeThemeFormatting.fontSizeTopBarSearch)
                TextField(
                    value = textFieldValue,
                    onValueChange = { newValue ->
                        // Unchanged text only updates the selection; new text
                        // containing a newline character is ignored.
                        if (newValue.text == textFieldValue.text) {
                            // Only the text and selection are copied, so newValue's composition
                            // range is dropped before the value goes to the caller.
                            onValueChanged(TextFieldValue(newValue.text, newValue.selection))
                        } else if (!newValue.text.contains("\n")) {
                            // When pasted text such as "a\nb" is rejected, the caller gets nothing
                            // and the field keeps showing the previous value. maxLines = 1 does
                            // not stop the newline on its own.
                            onValueChanged(newValue)
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth(fraction = 0.5f)
                        .horizontalScroll(state = scrollState)
                        .height(ComposeThemeFormatting.appBarHeight)
                        .clearFocusOnKeyboardDismiss()
                        .focusRequester(requester)
                        .onKeyEvent {
                            // Only the key code is checked, not whether the key is pressed or
                            // released.
                            if (it.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                                focusManager.clearFocus()
                                onSearch()
                            }
                            // Returning false leaves the event unconsumed, so the text field still
                            // handles the key normally.
                            false
                        },
                    textStyle = style,
                    placeholder = { Text(text = "Search") },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(
                        onSearch = {
                            focusManager.clearFocus()
                            onSearch()
                        }
                    ),
                    maxLines = 1,
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = Color.White,
                        backgroundColor = backgroundColor,
                        cursorColor = Color.White,
                        focusedIndicatorColor = backgroundColor,
                        unfocusedIndicatorColor = backgroundColor,
                        trailingIconColor = Color.White,
                        focusedLabelColor = Color.White,
                        unfocusedLabelColor = Color.White
                    )
                )
                // The Unit key runs this effect only when the bar first enters composition, not
                // again on later recompositions.
                LaunchedEffect(Unit) {
                    requester.requestFocus()
                }
                // The close icon has no contentDescription, so accessibility services get no label
                // for it.
                val painter: Painter = painterResource(id = R.drawable.ic_close)
                Icon(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .size(ComposeThemeFormatting.expandIconSize, ComposeThemeFormatting.expandIconSize)
                        .align(Alignment.CenterVertically)
                        .clickable {
                            // An empty TextFieldValue clears the text and puts the cursor at 0. It
                            // does not call onSearch and does not change focus.
                            onValueChanged(TextFieldValue())
                        },
                    tint = Color.White
                )
            }
        }
    }
}
