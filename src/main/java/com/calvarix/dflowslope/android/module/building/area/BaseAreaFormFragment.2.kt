package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.dflowslope.android.module.base.fragment.BaseComposeFragment
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel
import com.calvarix.dflowslope.android.module.customfields.CustomFieldItem

open class BaseAreaFormFragment : BaseComposeFragment() {

    // Lays out one custom field's question, its required marker and its editable text field.
    @Composable
    fun CustomFieldTextRow(
        vm: AreaCreateEditViewModel,
        customFieldItem: CustomFieldItem,
        index: Int
    ) {
        // Only the first answer is shown; a field with no answers starts empty.
        val initialText = if (customFieldItem.answers.isNotEmpty()) {
            customFieldItem.answers[0].answer
        } else {
            ""
        }
        // remember has no key, so initialText is read only on first composition; later changes to
        // customFieldItem.answers do not reset what the user has typed.
        val textStateNullable = remember { mutableStateOf(initialText) }
        val focusManager = LocalFocusManager.current
        // Reading .value here makes this row recompose whenever the handler updates the state.
        val textState: String = textStateNullable.value

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(text = customFieldItem.question, fontSize = 16.sp)
                    // The red asterisk appears only for required fields, directly after the
                    // question.
                    if (customFieldItem.required) Text(
                        text = "*",
                        color = Color.Red,
                        fontSize = 14.sp
                    )
                }

                // singleLine with ImeAction.Done makes the keyboard action key trigger onDone
                // instead of inserting a newline. The same state object and index go to both
                // handlers so they act on this row's field.
                TextField(
                    value = textState,
                    onValueChange = createValueChangeHandler(textStateNullable, vm, index),
                    modifier = Modifier
                        .padding(2.dp),
                    textStyle = TextStyle(fontSize = 16.sp),
                    placeholder = { Text(text = "Answer") },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = createDoneHandler(focusManager, vm, index, textStateNullable)),
                    singleLine = true,
                    colors = TextFieldDefaults.textFieldColors(backgroundColor = Color.White)
                )
            }
        }
    }

}
