package com.calvarix.dflowslope.android.module.building.area

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OpenWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.activity.EditTextAreaActivity
import com.calvarix.dflowslope.android.module.base.fragment.BaseComposeFragment
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel
import com.calvarix.dflowslope.android.module.building.area.viewmodel.CustomFieldSelectViewModel
import com.calvarix.dflowslope.android.module.customfields.CustomFieldItem
import com.calvarix.dflowslope.mobile2.WebService

open class BaseAreaFormFragment : BaseComposeFragment() {
    /**
     * Reading either lateinit property before a subclass assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vm: AreaCreateEditViewModel
    lateinit var customFieldVm: CustomFieldSelectViewModel

    @Composable
    fun CustomFieldLongTextRow(vm: AreaCreateEditViewModel, customFieldItem: CustomFieldItem, index: Int) {
        // Only the first answer is shown; an item with no answers starts empty.
        var text = ""
        if (customFieldItem.answers.isNotEmpty()) {
            text = customFieldItem.answers.first().answer
        }
        // Without a key, remember reads the initial text only on first composition, so later
        // changes to customFieldItem.answers do not replace what the field shows.
        val state = remember { mutableStateOf(text) }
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
                Text(
                    text = customFieldItem.question,
                    modifier = Modifier
                        .widthIn(max = 150.dp)
                        .wrapContentWidth(),
                    fontSize = 16.sp
                )
                if (customFieldItem.required) {
                    Text(
                        text = "*",
                        color = Color.Red,
                        fontSize = 14.sp
                    )
                }
                Spacer(modifier = Modifier.padding(10.dp))
                // CompositionLocal values can only be read during composition, so the focus
                // manager is captured here for use in the non-composable onDone callback.
                val focusManager: FocusManager = LocalFocusManager.current
                // Takes the text returned by the full-screen editor and stores it as the answer
                val arbitraryActivityLauncher =
                    rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                        if (result.resultCode == Activity.RESULT_OK) {
                            // An OK result without the text extra becomes an empty string and
                            // clears the answer; a cancelled editor leaves both values unchanged.
                            val edited = result.data?.getStringExtra(KEYS.TEXT_TO_EDIT.label) ?: ""
                            // Updates the local state so the field shows the edited text, and the
                            // view model so it stores it.
                            state.value = edited
                            vm.setCustomFieldAnswer(index, edited)
                        }
                    }

                val context = LocalContext.current
                // The intent is rebuilt on every recomposition, so the editor always opens with
                // the current field text.
                val projectEditIntent = Intent(context, EditTextAreaActivity::class.java)
                projectEditIntent.putExtra(KEYS.ServiceName.label, WebService.LIBRARY.SEARCH.toString())
                projectEditIntent.putExtra(KEYS.TEXT_TO_EDIT.label, state.value)
                projectEditIntent.putExtra(KEYS.TEXT_TO_EDIT_TITLE.label, "Comments")
                projectEditIntent.putExtra(KEYS.CALLBACK_NUMBER.label, 0)

                // Every keystroke is written to the view model, and Done writes the same value
                // again after clearing focus.
                TextField(
                    value = state.value,
                    onValueChange = { v ->
                        state.value = v
                        vm.setCustomFieldAnswer(index, v)
                    },
                    modifier = Modifier.padding(2.dp),
                    textStyle = TextStyle(fontSize = 16.sp),
                    placeholder = {},
                    trailingIcon = {
                        Icon(
                            Icons.Filled.OpenWith,
                            contentDescription = "Link Material",
                            modifier = Modifier.clickable {
                                // Launches the intent built in the latest composition, carrying
                                // whatever text state.value held then.
                                arbitraryActivityLauncher.launch(projectEditIntent)
                            }
                        )
                    },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = {
                        focusManager.clearFocus()
                        vm.setCustomFieldAnswer(index, state.value)
                    }),
                    singleLine = false,
                    maxLines = 15,
                    colors = TextFieldDefaults.textFieldColors(backgroundColor = Color.White)
                )
            }
        }
    }
}
