/*
 * Draws the rows of an area create/edit form in Compose: plain and library-search text fields, a
 * score field, dropdown selects, height-with-unit rows, a contractor picker and several kinds of
 * custom-field rows. Each row shows a value from LiveData or remembered state and sends every
 * change to AreaCreateEditViewModel, which onCreate fetches from the parent's ViewModel store
 * together with CustomFieldSelectViewModel. Because of this, onCreate must run before any row
 * composes and before onViewCreated, which gives the view model the root info taken from the
 * arguments. Some rows start a full-screen text editor or a company search through activity-result
 * launchers and write what comes back into the view model. AreaCreateForm and AreaEditForm wrap
 * the rows in a lazy list, and doLogout puts the current root info on the activity intent before
 * logging out.
 */
package com.calvarix.dflowslope.android.module.building.area

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.AlertDialog
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OpenWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.EditTextAreaActivity
import com.calvarix.dflowslope.android.compose.component.errorlist.ErrorList
import com.calvarix.dflowslope.android.module.base.fragment.BaseComposeFragment
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.building.area.model.DfListItem
import com.calvarix.dflowslope.android.module.building.area.model.UnitItem
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel
import com.calvarix.dflowslope.android.module.building.area.viewmodel.CustomFieldSelectViewModel
import com.calvarix.dflowslope.android.module.customfields.CustomFieldItem
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.KotlinUtil
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.WebService

open class BaseAreaFormFragment : BaseComposeFragment() {
    /**
     * Set in onCreate from the parent's ViewModel store, so every fragment that uses the same
     * parent gets the same instance; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vm: AreaCreateEditViewModel
    /**
     * Fetched in onCreate from the same parent scope as vm.
     */
    lateinit var customFieldVm: CustomFieldSelectViewModel

    /**
     * Multi-line custom-field answer that can be typed in place or opened in EditTextAreaActivity
     * through the trailing icon. The field starts from the first answer, or from an empty string
     * when there are no answers. Typing, pressing Done and an OK result from the editor each call
     * vm.updateCustomFieldText with this row's index, so the view model always holds the text the
     * field shows.
     */
    @Composable
    fun CustomFieldLongTextRow(vm: AreaCreateEditViewModel, customFieldItem: CustomFieldItem, index: Int) {
        var text = ""
        if (customFieldItem.answers.isNotEmpty()) {
            text = customFieldItem.answers.first().answer
        }
        // remember has no key, so the answer text is read only on the first composition; a later
        // change to customFieldItem.answers does not reset what the user is editing.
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
                // The red asterisk only marks the field as required here; nothing in this row
                // checks that an answer was given.
                if (customFieldItem.required) {
                    Text(
                        text = "*",
                        color = Color.Red,
                        fontSize = 14.sp
                    )
                }
                Spacer(modifier = Modifier.padding(10.dp))
                // Taken here so the Done action can close the keyboard and drop focus after the
                // last value is stored.
                val focusManager: FocusManager = LocalFocusManager.current
                // Takes the text returned by the full-screen editor and stores it as the answer
                val arbitraryActivityLauncher =
                    rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                        if (result.resultCode == Activity.RESULT_OK) {
                            // An OK result without data or without the selected-text extra gives
                            // an empty string, which then replaces both the field and the stored
                            // answer.
                            val edited = result.data?.getStringExtra(KEYS.LIBRARY_SELECTED_TEXT.label) ?: ""
                            state.value = edited
                            // The local state and the view model are both updated, so the field
                            // and the stored answer agree after the editor returns.
                            vm.updateCustomFieldText(index, edited)
                        }
                    }

                val context = LocalContext.current
                // The intent is rebuilt on each recomposition from state.value, so the editor
                // always opens with the text shown right now; its title ("Comments") and callback
                // number (0) are fixed.
                val projectEditIntent = Intent(context, EditTextAreaActivity::class.java)
                projectEditIntent.putExtra(KEYS.ServiceName.label, WebService.LIBRARY.SEARCH.toString())
                projectEditIntent.putExtra(KEYS.TEXT_TO_EDIT.label, state.value)
                projectEditIntent.putExtra(KEYS.TEXT_TO_EDIT_TITLE.label, "Comments")
                projectEditIntent.putExtra(KEYS.CALLBACK_NUMBER.label, 0)

                // singleLine is false with maxLines 15, so the field grows up to 15 lines and then
                // scrolls.
                TextField(
                    value = state.value,
                    onValueChange = { v ->
                        state.value = v
                        vm.updateCustomFieldText(index, v)
                    },
                    modifier = Modifier.padding(2.dp),
                    textStyle = TextStyle(fontSize = 16.sp),
                    placeholder = {},
                    trailingIcon = {
                        Icon(
                            Icons.Filled.OpenWith,
                            contentDescription = "Link Material",
                            modifier = Modifier.clickable {
                                // The result comes back through arbitraryActivityLauncher above,
                                // which is remembered, so the same launcher is used across
                                // recompositions.
                                arbitraryActivityLauncher.launch(projectEditIntent)
                            }
                        )
                    },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = {
                        focusManager.clearFocus()
                        vm.updateCustomFieldText(index, state.value)
                    }),
                    singleLine = false,
                    maxLines = 15,
                    colors = TextFieldDefaults.textFieldColors(backgroundColor = Color.White)
                )
            }
        }
    }

    // Lays out one custom field's question, its required marker and its editable text field.
    @Composable
    fun CustomFieldTextRow(
        vm: AreaCreateEditViewModel,
        customFieldItem: CustomFieldItem,
        index: Int
    ) {
        // The first answer gives the starting text, or an empty string when the list is empty;
        // only the first composition uses it, because the state below is remembered.
        val initialText = if (customFieldItem.answers.isNotEmpty()) {
            customFieldItem.answers[0].answer
        } else {
            ""
        }
        // The value-change and Done handlers below get this same state object, not a copy of its
        // text, so they work on what the field currently holds.
        val textStateNullable = remember { mutableStateOf(initialText) }
        val focusManager = LocalFocusManager.current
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
                    if (customFieldItem.required) Text(
                        text = "*",
                        color = Color.Red,
                        fontSize = 14.sp
                    )
                }

                // The value-change and Done handlers are built by TextRowValueChange and
                // TextRowDoneAction from the shared state, the view model and the index; unlike
                // the long-text row, this field is single-line and has no editor icon.
                TextField(
                    value = textState,
                    onValueChange = TextRowValueChange(textStateNullable, vm, index),
                    modifier = Modifier
                        .padding(2.dp),
                    textStyle = TextStyle(fontSize = 16.sp),
                    placeholder = { Text(text = "Answer") },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = TextRowDoneAction(focusManager, vm, index, textStateNullable)),
                    singleLine = true,
                    colors = TextFieldDefaults.textFieldColors(backgroundColor = Color.White)
                )
            }
        }
    }

    // Draws one yes/no custom field: the question, the answer with its
    // dropdown menu, and below it a comments text field.
    @Composable
    fun CustomFieldYesNoRow (
        vm: AreaCreateEditViewModel,
        customFieldItem: CustomFieldItem,
        index: Int
    ) {
        // Set to true by a tap anywhere on the question row, and set back to false on dismiss or
        // after either item is picked.
        var yesNoExpanded by remember {
            mutableStateOf(false)
        }

        // The clickable modifier is on the whole row, so a tap on the question text opens the menu
        // too, not only a tap on the arrow icon.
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
                    // The shown answer is read again from customFieldItem on each composition and
                    // is not remembered, so it shows whatever item the caller passes in; picking
                    // Yes or No only writes to the view model.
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


                        DropdownMenu(
                            expanded = yesNoExpanded,
                            onDismissRequest = {
                                yesNoExpanded = false
                            }
                        ) {
                            // The stored values are the literal strings "Yes" and "No", while the
                            // menu labels come from string resources, so the stored answer is the
                            // same whatever the display language.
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

        // Comments come from the first answer; with no answers the field starts empty.
        var comments = if (customFieldItem.answers.isNotEmpty()) customFieldItem.answers.first().comments else ""

        // Remembered without a key, so only the first composition uses the starting comments;
        // after that the field keeps what the user typed.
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
                // A null comment is shown as an empty field; each keystroke and the Done action
                // pass the text to onYesNoCommentsChanged, which stores null as "".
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
     * Numeric custom field. In edit mode it starts from the value the view model holds for this
     * index; in add mode it starts from the field's defaultValue; a null gives an empty field.
     * Each change and the Done action store the raw text through onNumberFieldChanged.
     */
    @Composable
    fun CustomFieldNumberRow (
        vm: AreaCreateEditViewModel,
        customFieldItem: CustomFieldItem,
        index: Int
    ) {
        var defaultValue: String = vm.getCustomField(index)?.value ?: ""

        // In add mode the default always wins, even when the view model already has a value. For
        // example, a stored "5" with a null defaultValue shows "" in add mode and "5" in edit
        // mode.
        if (vm.isModeAdd()) {
            defaultValue = customFieldItem.defaultValue ?: ""
        }

        // Remembered without a key, so a later change to the mode or the default does not replace
        // what the field already shows.
        val valueState = remember { mutableStateOf(defaultValue) }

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

            // A field that is not enabled is drawn light gray and cannot be edited.
            // KeyboardType.Decimal only picks the keyboard layout and does not filter input, so
            // any typed text reaches the view model unchanged.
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

    // Row with a title, a numeric height field and a unit dropdown, followed by the errors and a divider.
    @Composable
    fun HeightAreaRow(
        vm: AreaCreateEditViewModel,
        textField: String?,
        liveData: LiveData<String>,
        title: String,
        mutableLiveData: MutableLiveData<String>,
        unitLiveData: LiveData<UnitItem>,
        unitListLiveData: LiveData<List<UnitItem>>,
        errors: List<String>?
    ) {
        // textField is shown only until liveData first emits. Typing writes to mutableLiveData,
        // but the field shows liveData, so typed text appears only once liveData carries the value
        // that was written.
        val heightText by liveData.observeAsState(textField)
        val unit by unitLiveData.observeAsState()
        val unitList by unitListLiveData.observeAsState()

        // Opened by a tap anywhere on the row, and closed by dismissing the menu or picking a
        // unit.
        val expanded = remember { mutableStateOf(false) }

        Column {
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp)
                    .clickable { expanded.value = true }
            ) {
                Row {
                    Text(title, fontSize = 16.sp)
                }
                val focusManager = LocalFocusManager.current
                Row {
                    // onValueChange writes straight into mutableLiveData and does not call a
                    // view-model method, unlike TextRow, which goes through vm.updateText.
                    TextField(
                        value = heightText ?: "",
                        onValueChange = { mutableLiveData.value = it },
                        modifier = Modifier.widthIn(min = 60.dp),
                        textStyle = TextStyle(fontSize = 16.sp),
                        placeholder = { Text("0") },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number,
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                        singleLine = true,
                        colors = TextFieldDefaults.textFieldColors(backgroundColor = Color.White)
                    )
                }
                Row {
                    Box {
                        Text(
                            text = unit?.value ?: "",
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .padding(end = 20.dp),
                            fontSize = 16.sp
                        )
                        Icon(
                            painter = painterResource(R.drawable.ic_expand_more_grey_24dp),
                            contentDescription = null,
                            modifier = Modifier
                                .size(20.dp, 20.dp)
                                .align(Alignment.CenterEnd),
                            tint = MaterialTheme.colors.onSurface
                        )
                    }
                    // The menu is anchored in the Row that holds the unit text, so it opens next
                    // to the unit and not next to the title.
                    DropdownMenu(
                        expanded = expanded.value,
                        onDismissRequest = { expanded.value = false }
                    ) {
                        // Before unitListLiveData emits, unitList is null and the menu opens with
                        // no items; picking an item closes the menu, then passes the unit and this
                        // row's title to vm.updateUnit.
                        unitList?.forEach { item ->
                            DropdownMenuItem(onClick = {
                                expanded.value = false
                                vm.updateUnit(item, title)
                            }) {
                                Text(item.value ?: "")
                            }
                        }
                    }
                }
            }
            // Errors for this row are drawn under it and above the divider, so each height row
            // keeps its own messages.
            ErrorList(errors, 16.sp)
            Divider(color = Color.LightGray, thickness = 1.dp)
        }
    }

    // Labelled dropdown row showing the selected value, followed by an error list and a divider.
    @Composable
    fun SelectRow(vm: AreaCreateEditViewModel,
                  liveData: LiveData<DfListItem>,
                  listLiveData: LiveData<List<DfListItem>>,
                  title: String,
                  list: List<String>?) {
        // Both values are null until their LiveData emit, which shows an empty selection and an
        // empty menu.
        val state = liveData.observeAsState()
        val stateList = listLiveData.observeAsState()
        val expanded = remember { mutableStateOf(false) }
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp)
            .clickable {
                // A tap toggles the menu, so a second tap on the row closes it; most other
                // dropdown rows here only open their menu on a tap.
                expanded.value = !expanded.value
            },
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start) {

            Text(text = title,
                modifier = Modifier
                    .widthIn(max = 200.dp)
                    .wrapContentWidth(),
                fontSize = 16.sp)
            Column(modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.End,
                verticalArrangement = Arrangement.Top) {

                Row(verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start) {

                    Text(state.value?.value?:"",
                        modifier = Modifier.padding(top = 0.dp, end = 20.dp),
                        fontSize = 16.sp)
                    Box(modifier = Modifier,
                        contentAlignment = Alignment.TopStart) {
                        Icon(painter = painterResource(id = R.drawable.ic_expand_more_grey_24dp),
                            contentDescription = null,
                            modifier = Modifier
                                .size(20.dp)
                                .align(Alignment.CenterEnd),
                            tint = MaterialTheme.colors.onSurface)
                        DropdownMenu(
                            expanded = expanded.value,
                            onDismissRequest = {
                                expanded.value = false
                            }
                        ) {
                            // Picking an item passes it and this row's title to vm.updateSelect,
                            // then closes the menu; the shown value changes only when liveData
                            // emits the new selection.
                            stateList.value?.forEach { item ->
                                DropdownMenuItem(onClick = {
                                    vm.updateSelect(item, title)
                                    expanded.value = false
                                }) {
                                    Text(item.value)
                                }
                            }
                        }
                    }
                }
            }
        }
        ErrorList(list, 16.sp)
        Divider(color = Color.LightGray, thickness = 1.dp)
    }

    /**
     * 类型和二级类型
     * */
    @Composable
    fun TypeSubtypeSelectRow(
        vm:AreaCreateEditViewModel,
        liveData:LiveData<DfListItem>,
        allItemsLiveData:LiveData<List<DfListItem>>,
        label: String,
        currentItem:DfListItem?,
        errorStringId:List<String>?
    ){
        // Picking an item does not change the type right away: it is held in selectedItem and a
        // confirm dialog opens. Only the confirm button passes it to vm.updateTypeSubtype, while
        // cancel or dismissing the dialog leaves the current selection as it was.
        val selected by liveData.observeAsState()
        val list by allItemsLiveData.observeAsState()
        val expanded = remember { mutableStateOf(false) }

        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp)
            .clickable {
                expanded.value = true
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(text = label,fontSize = 16.sp)
            //下拉菜单
            val isShowAlert = remember { mutableStateOf(false) }
            // The empty DfListItem is only a starting value; the dialog can open only after a menu
            // click, and that click first sets selectedItem to the picked item, so confirm never
            // sends this empty item.
            var selectedItem = remember { mutableStateOf(DfListItem(0,"","", listOf())) }
            Column(modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End) {
                Row(modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    val text = selected?.value ?: ""
                    Text(text = text,
                        fontSize = 16.sp,
                        modifier = Modifier.padding(0.dp,0.dp,20.dp,0.dp))
                    Box {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_expand_more_grey_24dp),
                            contentDescription = null,
                            modifier = Modifier
                                .size(20.dp, 20.dp)
                                .align(Alignment.CenterEnd),
                            tint = MaterialTheme.colors.onSurface
                        )
                        DropdownMenu(
                            expanded = expanded.value,
                            onDismissRequest = {
                                expanded.value = false
                            }) {
                                // Before allItemsLiveData emits, list is null and the menu has no
                                // items; each click closes the menu before it opens the dialog.
                                list?.forEach { listItem ->
                                    DropdownMenuItem(onClick = {
                                        expanded.value = false
                                        selectedItem.value = listItem
                                        isShowAlert.value = true
                                    }) {
                                        Text(text = listItem.value ?: "")
                                    }
                                }
                        }
                    }
                }
            }
            // The dialog is composed only while isShowAlert is true; confirm, cancel and dismiss
            // each set it back to false.
            if (isShowAlert.value) {
                AlertDialog(
                    onDismissRequest = {
                        isShowAlert.value = false
                    },
                    confirmButton = {
                        TextButton(onClick = {
                            vm.updateTypeSubtype(selectedItem.value)
                            isShowAlert.value = false
                        }
                        ) {
                            Text(text = stringResource(id = R.string.strConfirm),
                                color = colorResource(id = R.color.colorPrimary))
                        }
                    },
                    dismissButton = {
                        OutlinedButton(
                            onClick = {
                                isShowAlert.value = false
                            }
                        ) {
                            Text(text = stringResource(id = R.string.strCancel),
                                color = Color.Gray)
                        }
                    },
                    title = {
                        Text(text = stringResource(id = R.string.strTipTitle),
                            style = TextStyle(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal,
                                color = colorResource(id = R.color.normal_text_color),
                                textAlign = TextAlign.Left
                            ),
                            modifier = Modifier.fillMaxSize()
                        )
                    },
                    text = {
                        Text(
                            text = stringResource(id = R.string.strTypeSubtypeChange),
                            style = TextStyle(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal,
                                color = colorResource(id = R.color.normal_text_color),
                                textAlign = TextAlign.Left
                            ),
                            modifier = Modifier.fillMaxSize()
                        )
                    },
                    backgroundColor = Color.White
                )
            }

        }
        //错误信息提示
        ErrorList(errorStringId,16.sp)
        Divider(color = Color.LightGray, thickness = 1.dp)
    }

    // Stores the chosen "Yes" or "No" as the field's text answer.
    private fun onYesNoSelected(answer: String, vm: AreaCreateEditViewModel, index: Int) {
        vm.updateCustomFieldText(index, answer)
    }

    // Stores the comment of a yes/no field; a null comment is stored as an empty string.
    private fun onYesNoCommentsChanged(comments: String?, vm: AreaCreateEditViewModel, index: Int) {
        vm.updateCustomFieldYNComment(index, comments ?: "")
    }

    // Stores the typed number as the field's text answer.
    private fun onNumberFieldChanged(value: String, vm: AreaCreateEditViewModel, index: Int) {
        vm.updateCustomFieldText(index, value)
    }

    /**
     * Must run before onViewCreated and before any row composes, since all of them read vm.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // this.parent is used as the ViewModel owner, so the form fragments under the same parent
        // share both view models.
        vm = ViewModelProviders.of(this.parent).get(AreaCreateEditViewModel::class.java)
        customFieldVm =
            ViewModelProviders
                .of(this.parent)
                .get(CustomFieldSelectViewModel::class.java)
    }

    /**
     * The custom-field list is read from the view model once per composition, and the form errors
     * are passed on as a State object, so the lazy list content reads the current errors whenever
     * it reads them; the fragment itself is passed along as well.
     */
    @Composable
    fun AreaCreateForm(vm: AreaCreateEditViewModel) {
        val customFields = vm.customFieldList
        val formErrors = vm.formErrorsLiveData.observeAsState()
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            LazyColumn(content = AreaCreateFormListContent(customFields, this@BaseAreaFormFragment, vm, formErrors))
        }
    }

    /**
     * Built the same way as AreaCreateForm, but the lazy list content comes from
     * AreaEditFormItems.
     */
    @Composable
    fun AreaEditForm(vm: AreaCreateEditViewModel) {
        val customFields = vm.customFieldList
        val formErrors = vm.formErrorsLiveData.observeAsState()
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            LazyColumn(content = AreaEditFormItems(customFields, this@BaseAreaFormFragment, vm, formErrors))
        }
    }

    /**
     * Tapping the row opens a company search. The result is handled by ContractorResultCallback,
     * which writes vm.contractor, and the row shows the second part of that pair, or nothing when
     * no contractor is set.
     */
    @Composable
    fun ContractorRow(vm: AreaCreateEditViewModel, errors: List<String>?) {
        val contractor by vm.contractor.observeAsState(vm.contractor.value)
        val ctx = LocalContext.current

        // The search intent is tagged with the AreaCreateFragment name, which the callback checks
        // later. The cast requires the composition's context to be an Activity; any other context
        // throws ClassCastException here.
        val intent = KotlinUtil.buildSearchIntentForResult(DfEnums.SearchableRoot.COMPANY, ctx as Activity, TAGNAMES.AreaCreateFragment.name)
        // A new ContractorResultCallback is built on each recomposition, and its onActivityResult
        // reference is what the launcher calls when the search returns.
        val activityLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ContractorResultCallback(vm)::onActivityResult)

        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp)
                    .clickable { activityLauncher.launch(intent) },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top) {
                Text(text = stringResource(id = R.string.label_contractor),
                    modifier = Modifier.widthIn(max = 150.dp).wrapContentWidth(),
                    fontSize = 16.sp)
                Spacer(modifier = Modifier.padding(10.dp))
                // The pair's second part is the label that the callback stores from
                // indexLabelPrimary.
                Text(contractor?.second ?: "")
                Icon(painter = painterResource(id = R.drawable.ic_next),
                    contentDescription = null,
                    modifier = Modifier.size(10.dp, 10.dp),
                    tint = MaterialTheme.colors.onSurface)
            }
            ErrorList(errors, fontSize = 16.sp)
            Divider(color = Color.LightGray, thickness = 1.dp)
        }
    }

    /**
     * Stores the company picked in the search as the contractor of the area.
     */
    private data class ContractorResultCallback(val areaVm: AreaCreateEditViewModel)
    : ActivityResultCallback<ActivityResult> {
        /**
         * Results are accepted only when the code is RESULT_OK and the target name read from the
         * intent matches the AreaCreateFragment tag, so results meant for another screen or a
         * cancelled search change nothing; with no data or no extras the contractor also stays as
         * it was.
         */
        override fun onActivityResult(result: ActivityResult) {
            val targetName = KotlinUtil.getTargetNameFromIntentKey(result.data)
            if(result.resultCode == Activity.RESULT_OK && TAGNAMES.AreaCreateFragment.name.equals(targetName)) {
                result.data?.extras?.let {
                    val entityGrid = KotlinUtil.getEntityGridFromBundle(it)
                    // The pair holds the entity id first and the primary label second;
                    // ContractorRow shows only the second part.
                    areaVm.contractor.value = Pair(entityGrid.entityId, entityGrid.indexLabelPrimary)
                }
            }
        }
    }

    /**
     * Read-only custom-field row that shows the current answer and moves to a selection screen on
     * a tap. Which screen opens is decided by SelectRowNavigateAction, which gets the context,
     * this fragment, the item and its index.
     */
    @Composable
    fun CustomFieldSelectRow(customFieldItem: CustomFieldItem, index: Int) {
        val context = LocalContext.current
        var selectedAnswerText = ""
        // The check is an exact, case-sensitive match on "SELECT"; only that type shows just the
        // first answer, even when it has more than one.
        if (customFieldItem.questionType == "SELECT") {
            if (customFieldItem.answers.isNotEmpty()) {
                selectedAnswerText = customFieldItem.answers.first().answer
            }
        } else {
            // other question types: all answers, comma-separated
            if (customFieldItem.answers.isNotEmpty()) {
                // For answers "A", "B" and "C" the text becomes "A, B, C": the first answer is
                // added with no separator and each later one with ", " before it.
                customFieldItem.answers.forEachIndexed { index2, an ->
                    if (index2 == 0) {
                        selectedAnswerText += an.answer
                    } else {
                        selectedAnswerText += ", " + an.answer
                    }
                }
            }
        }

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The whole row is the click target, so a tap on the question, the answer or the arrow
            // starts the same navigation.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp)
                    .clickable(
                        onClick = SelectRowNavigateAction(
                            context, this@BaseAreaFormFragment, customFieldItem, index
                        )
                    ),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Text(
                        text = customFieldItem.question, fontSize = 16.sp
                    )
                    if (customFieldItem.required) {
                        Text(text = "*", color = Color.Red, fontSize = 14.sp)
                    }
                }
                Spacer(modifier = Modifier.padding(10.dp))
                Text(text = selectedAnswerText)
                Icon(
                    painter = painterResource(id = R.drawable.ic_next),
                    contentDescription = null,
                    modifier = Modifier
                        .size(10.dp, 10.dp),
                    tint = MaterialTheme.colors.onSurface
                )
            }
        }
    }

    /**
     * Comment-style text row. It shows liveData, falling back to text until liveData first emits.
     * Typing writes to mutableLiveData and sets vm.isDirty; the edit icon opens
     * EditTextAreaActivity with the current text, and an OK result from it replaces
     * mutableLiveData's value.
     */
    @Composable
    fun LibrarySearchTextRow(
        text: String?,
        vm: AreaCreateEditViewModel,
        liveData: LiveData<String>,
        title: String,
        mutableLiveData: MutableLiveData<String>
    ) {

        // The field shows this observed value, so both typing and the editor result appear in it
        // only once liveData carries what was written to mutableLiveData.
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
                Text(
                    modifier = Modifier
                        .widthIn(max = 150.dp)
                        .wrapContentWidth(),
                    text = title,
                    fontSize = 16.sp,
                )


                Spacer(modifier = Modifier.padding(10.dp))


                val focusManager = LocalFocusManager.current


                // Remembered across recompositions; every result, whatever its code, is passed to
                // vm.librarySearchWasTapped, and only an OK result changes the text.
                val resultLauncher =
                    rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {

                        vm.librarySearchWasTapped(it)

                        // An OK result without data, or without the selected-text extra, writes
                        // null here, which the field then shows as empty text.
                        if (it.resultCode == Activity.RESULT_OK) {
                            mutableLiveData.value = it.data?.getStringExtra(KEYS.LIBRARY_SELECTED_TEXT.label)
                        }

                        vm.librarySearchWasTapped(it)


                    }


                val context = LocalContext.current
                // Rebuilt on each recomposition from valueState.value, so the editor always opens
                // with the text shown in the field at that moment.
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



                // Unlike the custom-field long-text row, this field has no singleLine flag and can
                // grow to 15 lines; it has no error list below it, only a divider.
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


    /**
     * Score field labelled as the current condition. It shows vm.score, so a score of 7 is shown
     * as "7" and a null or 0 score as an empty field; each keystroke is handed to the handler that
     * ScoreTextChange builds for the view model.
     */
    @Composable
    fun ScoreRow(vm: AreaCreateEditViewModel, errors: List<String>?
    ) {

        // The field's value comes only from this observed score, so typed text appears only after
        // the handler updates vm.score.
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
                    it?.takeIf { it != 0 }?.toString()
                } ?: "",
                    onValueChange = { text: String ->
                        ScoreTextChange(vm)(text)
                    },
                    textStyle = TextStyle(fontSize = 16.sp),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number, imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(onDone = {
                        focusManager.clearFocus()
                    }))

            }

            ErrorList(errors, fontSize = 16.sp)

            Divider(
                color = Color.LightGray,
                thickness = 1.dp
            )
        }

    }

    /**
     * Single-line labelled text row. A red asterisk is shown when nextFocusDown is true. Each
     * allowed change goes to vm.updateText with the setter, and pressing Done forces focus to
     * clear.
     */
    @Composable
    fun TextRow(
        vm: AreaCreateEditViewModel,
        value: String?,
        liveData: LiveData<String>,
        label: String,
        setter: MutableLiveData<String>,
        errorStringId: List<String>?,
        nextFocusDown: Boolean,
        maxLength: Int? = null
    ) {
        // value is shown only until liveData emits its first value, and a null is shown as an
        // empty field.
        val text by liveData.observeAsState(value)
        Column {
            Row(modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                Row(verticalAlignment = Alignment.Top) {
                    Text(text = label, fontSize = 16.sp)
                    if (nextFocusDown) {
                        Text(text = "*", color = Color.Red, fontSize = 14.sp)
                    }
                }
                val focusManager = LocalFocusManager.current
                // The field shows liveData and not its own state, so an accepted edit appears only
                // after vm.updateText has written it through the setter and liveData has emitted
                // it.
                TextField(
                    value = text?:"",
                    onValueChange = {
                        if (maxLength != null) {
                            // Input past maxLength is dropped whole, not cut short, so the field
                            // keeps its last value; a paste that would go over the limit is
                            // ignored.
                            if (it.length <= maxLength) {
                                // With maxLength 3 and the field showing "abc", typing "d" gives
                                // "abcd", whose length is 4; it is rejected and the field still
                                // shows "abc".
                                vm.updateText(it, setter)
                            }
                        } else {
                            vm.updateText(it, setter)
                        }

                    },
                    modifier = Modifier.padding(2.dp),
                    textStyle = TextStyle(fontSize = 16.sp),
                    placeholder = { },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(
                        onDone = { focusManager.clearFocus(true) }
                    ),
                    singleLine = true,
                    colors = TextFieldDefaults.textFieldColors(backgroundColor = Color.White)
                )
            }
            ErrorList(errorStringId, 16.sp)
            Divider(color = Color.LightGray, thickness = 1.dp)
        }
    }

    /**
     * The root info is handed to the view model before super.onViewCreated runs, so it is set
     * before the base class sets up the view; if the "fragRootInfo" argument or the arguments
     * bundle is missing, null is passed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        vm.updateRootInfo(arguments?.getParcelable<DfDivisionalRootInfo>("fragRootInfo"))
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Section header: the title in white on a full-width light-gray band.
     */
    @Composable
    fun HeaderRow(title: String) {
        Column(modifier = Modifier
            .background(Color.LightGray)
            .fillMaxWidth()
            .padding(10.dp)) {
            Text(title, color = Color.White)
        }
    }

    /**
     * If the view model holds root info, it is put on the hosting activity's intent under
     * NAV_HOST_ROOT_OBJECT before logging out; nothing is put on the intent when the root info or
     * the activity is null.
     */
    override fun doLogout(message: String) {
        (vm.rootInfo.value)?.let {
            this.activity?.intent?.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_ROOT_OBJECT.label, it)
        }
        // Called even when no root info was stored.
        CalvarixApp.LOGOUT(this.activity, message)
    }
}
