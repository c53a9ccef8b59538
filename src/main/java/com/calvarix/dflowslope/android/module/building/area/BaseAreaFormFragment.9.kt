package com.calvarix.dflowslope.android.module.building.area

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
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.EditTextAreaActivity
import com.calvarix.dflowslope.android.compose.component.errorlist.ErrorList
import com.calvarix.dflowslope.android.module.base.fragment.BaseComposeFragment
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel
import com.calvarix.dflowslope.mobile2.WebService

/**
 * This base class holds the form rows shared by area fragments, each bound to an
 * AreaCreateEditViewModel.
 */
open class BaseAreaFormFragment() : BaseComposeFragment() {

    @Composable
    fun LibrarySearchTextRow(
        text: String?,
        vm: AreaCreateEditViewModel,
        liveData: LiveData<String>,
        title: String,
        mutableLiveData: MutableLiveData<String>
    ) {

        // The given text is shown until liveData emits its first value.
        val valueState = liveData.observeAsState(initial = text)

        Column(
            modifier = Modifier
        ) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // The title is capped at 150dp so a long title wraps instead of pushing the text
                // field out of the row.
                Text(
                    modifier = Modifier
                        .widthIn(max = 150.dp)
                        .wrapContentWidth(),
                    text = title,
                    fontSize = 16.sp,
                )


                Spacer(modifier = Modifier.padding(10.dp))


                // This is read here so the Done key can clear focus and close the keyboard.
                val focusManager = LocalFocusManager.current


                // Remembering the launcher keeps the same registration across recompositions, so a
                // result arriving after recomposition still reaches this callback.
                val resultLauncher =
                    rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {

                        vm.librarySearchWasTapped(it)

                        // A result without data, or without a "text_edited" extra, writes null
                        // here, which the field then shows as empty text.
                        mutableLiveData.value = it.data?.getStringExtra("text_edited")

                        vm.librarySearchWasTapped(it)


                    }


                val context = LocalContext.current
                // The intent is rebuilt on every recomposition, so the editor opens with whatever
                // valueState held at the last recomposition.
                val intent = Intent(context, EditTextAreaActivity::class.java)

                intent.putExtra(KEYS.ServiceName.label, WebService.LIBRARY.SEARCH.toString())
                intent.putExtra(
                    KEYS.TEXT_TO_EDIT.label, valueState.value
                )
                intent.putExtra(
                    KEYS.TEXT_TO_EDIT_TITLE.label, "Comments"
                )
                intent.putExtra(
                    KEYS.CALLBACK_NUMBER.label, 0
                )



                // The field reads from liveData but writes to mutableLiveData, so typed text only
                // appears once liveData reflects that write. A null value is shown as "".
                TextField(
                    value = valueState.value ?: "",
                    modifier = Modifier.padding(2.dp),
                    onValueChange = {
                        mutableLiveData.value = it
                        vm.isDirty = true
                    },


                    textStyle = TextStyle(fontSize = 16.sp),
                    placeholder = {
                        Text(text = "Comments", fontSize = 16.sp)
                    },
                    trailingIcon = {
                        // Opens the text editor, whose result comes back through resultLauncher
                        Icon(
                            modifier = Modifier.clickable {
                                resultLauncher.launch(intent)
                            },
                            tint = Color.Black,
                            painter = painterResource(id = android.R.drawable.ic_menu_edit),
                            contentDescription = "Show text"
                        )
                    },

                    keyboardOptions = KeyboardOptions(
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(onDone = {
                        focusManager.clearFocus()
                    }),
                    maxLines = 15,
                    colors = TextFieldDefaults.textFieldColors(backgroundColor = Color.White),
                )

            }

            Divider(
                color = Color.LightGray,
                thickness = 1.dp
            )


        }


    }


    @Composable
    fun ScoreRow(vm: AreaCreateEditViewModel, errors: List<String>
    ) {

        val valueState = vm.score.observeAsState()

        Column(
            modifier = Modifier
        ) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {

                Row() {
                    Text(
                        text = stringResource(R.string.label_current_condition), fontSize = 16.sp
                    )

                }

                val focusManager = LocalFocusManager.current

                Spacer(modifier = Modifier.padding(10.dp))

                // A score of 0 is shown as an empty field
                OutlinedTextField(value = valueState.value?.let {
                    // A null score also shows as empty. For example, 7 shows as "7", while 0 and
                    // null both show as "".
                    it?.takeIf { it != 0 }?.toString()
                } ?: "",
                    onValueChange = { text: String ->
                        vm.scoreChanged(text)
                    },
                    textStyle = TextStyle(fontSize = 16.sp),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number, imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(onDone = {
                        focusManager.clearFocus()
                    }))

            }

            // Errors appear under the input and above the divider, so they stay grouped with this
            // row.
            ErrorList(erros = errors, fontSize = 16.sp)

            Divider(
                color = Color.LightGray,
                thickness = 1.dp
            )
        }

    }

}
