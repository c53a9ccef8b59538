package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.fragment.BaseComposeFragment
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel
import com.calvarix.dflowslope.android.module.customfields.CustomFieldItem

/**
 * Open base for area form fragments. It supplies composables that draw one custom field each, and
 * every edit is reported with the field's index.
 */
open class BaseAreaFormFragment : BaseComposeFragment() {

    // Draws one yes/no custom field: the question, the answer with its
    // dropdown menu, and below it a comments text field.
    @Composable
    fun CustomFieldYesNoRow (
        vm: AreaCreateEditViewModel,
        customFieldItem: CustomFieldItem,
        index: Int
    ) {
        // Held only while this row stays in composition. It starts closed each time the row is
        // composed anew.
        var yesNoExpanded by remember {
            mutableStateOf(false)
        }

        // A tap anywhere on the row opens the menu, not only a tap on the arrow icon.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp)
                .clickable(onClick = {
                    yesNoExpanded = true
                }),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {

            Text(
                text = customFieldItem.question,
                fontSize = 16.sp
            )

            if (customFieldItem.required) {
                Text(
                    text = "*",
                    color = Color.Red,
                    fontSize = 14.sp
                )
            }

            Column (
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {

                Row {
                    // Only the first answer is shown. An empty answer list shows an empty string.
                    val answer = if (customFieldItem.answers.isNotEmpty()) customFieldItem.answers.first().answer else ""
                    Text(
                        text = answer,
                        modifier = Modifier
                            .padding(end = 20.dp),
                        fontSize = 16.sp
                    )

                    Box(
                        contentAlignment = Alignment.TopStart
                    ) {

                        Icon(
                            painter = painterResource(id = R.drawable.ic_expand_more_grey_24dp),
                            tint = MaterialTheme.colors.onSurface,
                            contentDescription = null,
                            modifier = Modifier
                                .size(20.dp, 20.dp)
                                .align(Alignment.CenterEnd)
                        )


                        // The menu is placed relative to this Box, so it opens next to the arrow
                        // icon and not at the left edge of the row.
                        DropdownMenu(
                            expanded = yesNoExpanded,
                            onDismissRequest = {
                                yesNoExpanded = false
                            }
                        ) {
                            // The fixed strings "Yes" and "No" are passed, not the localized
                            // labels. The stored answer is therefore the same whatever the display
                            // language.
                            DropdownMenuItem(
                                onClick = {
                                    yesNoExpanded = false
                                    onYesNoSelected("Yes", vm, index)
                                }
                            ) {
                                Text(
                                    text = stringResource(id = R.string.label_yes)
                                )
                            }

                            DropdownMenuItem(
                                onClick = {
                                    yesNoExpanded = false
                                    onYesNoSelected("No", vm, index)
                                }
                            ) {
                                Text(
                                    text = stringResource(id = R.string.label_no)
                                )
                            }
                        }

                    }
                }
            }
        }

        // Like the answer above, this reads the first answer only, and an empty list gives an
        // empty string.
        var comments = if (customFieldItem.answers.isNotEmpty()) customFieldItem.answers.first().comments else ""

        // The remember has no key, so the comments are taken from the item once. Later changes to
        // the item's answers do not reach the field while it stays composed.
        val commentsState = remember { mutableStateOf(comments) }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(Dp(10F)),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {

                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = stringResource(id = R.string.label_comments),
                        fontSize = 16.sp
                    )
                }

                val focusManager = LocalFocusManager.current
                // A null value is shown as an empty field.
                TextField(
                    value = commentsState.value ?: "",
                    onValueChange = { newValue ->
                        commentsState.value = newValue
                        onYesNoCommentsChanged(commentsState.value, vm, index)
                    },
                    placeholder = {
                    },
                    modifier = Modifier
                        .padding(Dp(2.0f))
                        .then(Modifier),
                    textStyle = TextStyle(
                        fontSize = 16.sp
                    ),
                    colors = TextFieldDefaults.textFieldColors(
                        backgroundColor = Color.White
                    ),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = {
                        focusManager.clearFocus()
                        onYesNoCommentsChanged(commentsState.value, vm, index)
                    }),
                    singleLine = true
                )
            }
        }
    }

    /**
     * Draws one numeric custom field: the question in bold above a single-line text field.
     */
    @Composable
    fun CustomFieldNumberRow (
        vm: AreaCreateEditViewModel,
        customFieldItem: CustomFieldItem,
        index: Int
    ) {
        // In edit mode the field starts from the value the view model holds at this index. In add
        // mode the item's default replaces it, and a null default becomes an empty string.
        var defaultValue: String = vm.getCustomField(index)?.value ?: ""

        if (vm.isModeAdd()) {
            defaultValue = customFieldItem.defaultValue ?: ""
        }

        // The starting value is read once. Later changes to the view model or the mode do not
        // reset what the user has typed.
        val valueState = remember { mutableStateOf(defaultValue) }

        // singleLine = true below takes precedence, so this field still shows one line.
        val maxLines: Int = 5
        val focusManager = LocalFocusManager.current

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = customFieldItem.question,
                style = TextStyle(
                    fontSize = 14.sp,
                    letterSpacing = TextUnit(0.15F, TextUnitType.Sp),
                    fontWeight = FontWeight.Bold
                )
            )

            TextField(
                value = valueState.value ?: "",
                onValueChange = { newValue ->
                    valueState.value = newValue
                    onNumberFieldChanged(valueState.value, vm, index)
                },
                placeholder = {
                    Text(
                        text = "",
                        style = TextStyle(
                            fontSize = 16.sp
                        )
                    )
                },
                modifier = Modifier
                    .padding(Dp(2.0f))
                    .then(Modifier),
                textStyle = TextStyle(
                    fontSize = 16.sp
                ),
                colors = TextFieldDefaults.textFieldColors(
                    textColor = Color.Black,
                    backgroundColor = if (!customFieldItem.enabled) Color.LightGray else Color.White
                ),
                keyboardOptions = KeyboardOptions.Default.copy(
                    imeAction = ImeAction.Done,
                    keyboardType = KeyboardType.Decimal
                ),
                keyboardActions = KeyboardActions(onDone = {
                    focusManager.clearFocus()
                    onNumberFieldChanged(valueState.value, vm, index)
                }),
                maxLines = maxLines,
                enabled = customFieldItem.enabled,
                singleLine = true
            )
        }
    }

    /**
     * Draws one text custom field: the question in bold, then either a read-only field with a
     * dropdown arrow or an editable text field.
     */
    @Composable
    fun CustomFieldTextRow (
        vm: AreaCreateEditViewModel,
        customFieldItem: CustomFieldItem,
        index: Int
    ) {
        // Starts from the same value as the number row: the view model's value in edit mode, the
        // item's default in add mode, and empty for null.
        var defaultValue: String = vm.getCustomField(index)?.value ?: ""

        if (vm.isModeAdd()) {
            defaultValue = customFieldItem.defaultValue ?: ""
        }

        val valueState = remember { mutableStateOf(defaultValue) }

        // With 5 lines the conditions below pick a multi-line field with the default IME action.
        // Setting this to 1 switches both fields to single-line with a Done key.
        val maxLines: Int = 5
        val focusManager = LocalFocusManager.current

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = customFieldItem.question,
                style = TextStyle(
                    fontSize = 14.sp,
                    letterSpacing = TextUnit(0.15F, TextUnitType.Sp),
                    fontWeight = FontWeight.Bold
                )
            )

            // In dropdown mode the text field is always disabled, so the keyboard cannot change
            // it. onDropDownItemSelected only runs if valueState changes through onValueChange.
            if (customFieldItem.useDropDown) {
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .fillMaxWidth()
                ) {

                    Icon(
                        painter = painterResource(id = R.drawable.ic_expand_more_grey_24dp),
                        tint = MaterialTheme.colors.onSurface,
                        contentDescription = null,
                        modifier = Modifier
                            .size(20.dp, 20.dp)
                            .align(Alignment.CenterEnd)
                    )

                    // The background still follows the item's enabled flag even though this field
                    // is always disabled. An enabled dropdown field therefore keeps a white
                    // background.
                    TextField(
                        value = valueState.value,
                        onValueChange = { newValue ->
                            valueState.value = newValue
                            onDropDownItemSelected(valueState.value, vm, index)
                        },
                        placeholder = {
                            Text(
                                text = "",
                                style = TextStyle(
                                    fontSize = 16.sp
                                )
                            )
                        },
                        modifier = Modifier
                            .padding(Dp(2.0f))
                            .then(Modifier),
                        textStyle = TextStyle(
                            fontSize = 16.sp
                        ),
                        colors = TextFieldDefaults.textFieldColors(
                            textColor = Color.Black,
                            backgroundColor = if (!customFieldItem.enabled) Color.LightGray else Color.White
                        ),
                        keyboardOptions = KeyboardOptions(imeAction = if (maxLines == 1) ImeAction.Done else ImeAction.Default),
                        keyboardActions = KeyboardActions(onDone = {
                            focusManager.clearFocus()
                            onTextFieldChanged(valueState.value, vm, index)
                        }),
                        maxLines = maxLines,
                        enabled = false,
                        singleLine = maxLines == 1
                    )
                }
            } else {
                // Edits are sent to the view model on every keystroke. The Done action sends the
                // current text again.
                TextField(
                    value = valueState.value,
                    onValueChange = { newValue ->
                        valueState.value = newValue
                        onTextFieldChanged(valueState.value, vm, index)
                    },
                    placeholder = {
                        Text(
                            text = "",
                            style = TextStyle(
                                fontSize = 16.sp
                            )
                        )
                    },
                    modifier = Modifier
                        .padding(Dp(2.0f))
                        .then(Modifier),
                    textStyle = TextStyle(
                        fontSize = 16.sp
                    ),
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = Color.Black,
                        backgroundColor = if (!customFieldItem.enabled) Color.LightGray else Color.White
                    ),
                    keyboardOptions = KeyboardOptions(imeAction = if (maxLines == 1) ImeAction.Done else ImeAction.Default),
                    keyboardActions = KeyboardActions(onDone = {
                        focusManager.clearFocus()
                        onTextFieldChanged(valueState.value, vm, index)
                    }),
                    maxLines = maxLines,
                    enabled = customFieldItem.enabled,
                    singleLine = maxLines == 1
                )
            }

        }
    }

}
