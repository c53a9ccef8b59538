package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.errorlist.ErrorList
import com.calvarix.dflowslope.android.module.base.fragment.BaseComposeFragment
import com.calvarix.dflowslope.android.module.building.area.model.UnitItem
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

open class BaseAreaFormFragment : BaseComposeFragment() {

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
        // The text shown comes from liveData, with textField used until it emits. Edits are
        // written to mutableLiveData, so typing only shows up once liveData reflects that value.
        val heightText by liveData.observeAsState(textField)
        val unit by unitLiveData.observeAsState()
        val unitList by unitListLiveData.observeAsState()

        // The menu's open state is kept with remember, so it resets to closed when the row leaves
        // composition.
        val expanded = remember { mutableStateOf(false) }

        Column {
            // The whole row is clickable, so a tap on the title or the unit label opens the unit
            // menu. A tap inside the text field is consumed by the field itself.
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
                // The focus manager is read here during composition, because a CompositionLocal
                // cannot be read inside the onDone callback.
                val focusManager = LocalFocusManager.current
                Row {
                    // The Number keyboard type only selects the soft keyboard. Whatever string the
                    // field produces is passed to mutableLiveData unchanged.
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
                        // The 20dp end padding matches the 20dp icon width, since both are aligned
                        // CenterEnd and the label would otherwise sit under the icon.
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
                    DropdownMenu(
                        expanded = expanded.value,
                        onDismissRequest = { expanded.value = false }
                    ) {
                        // Before unitListLiveData emits, unitList is null and the menu opens with
                        // no items.
                        unitList?.forEach { item ->
                            DropdownMenuItem(onClick = {
                                expanded.value = false
                                vm.onUnitSelected(title, item)
                            }) {
                                Text(item.value ?: "")
                            }
                        }
                    }
                }
            }
            ErrorList(errors, 16.sp)
            Divider(color = Color.LightGray, thickness = 1.dp)
        }
    }

}
