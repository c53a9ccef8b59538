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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LiveData
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.errorlist.ErrorList
import com.calvarix.dflowslope.android.module.base.fragment.BaseComposeFragment
import com.calvarix.dflowslope.android.module.building.area.model.DfListItem
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

open class BaseAreaFormFragment: BaseComposeFragment() {

    // Labelled dropdown row showing the selected value, followed by an error list and a divider.
    @Composable
    fun SelectRow(vm: AreaCreateEditViewModel,
                  liveData: LiveData<DfListItem?>,
                  listLiveData: LiveData<List<DfListItem>>,
                  title: String,
                  list: List<String>?) {
        // Both LiveData are observed as state, so a later value posted by the view model
        // recomposes the label and the menu items.
        val state = liveData.observeAsState()
        val stateList = listLiveData.observeAsState()
        // The open state is remembered per call site and starts closed. Both dismissal and picking
        // an item reset it to false.
        val expanded = remember { mutableStateOf(false) }
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp)
            .clickable {
                // Tapping the row toggles the menu, so a second tap on the row closes it again.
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

                    // A null selection, or a null item value, shows an empty label rather than
                    // failing.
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
                        // The menu is placed inside the Box holding the arrow icon, so it is
                        // anchored next to the arrow.
                        DropdownMenu(
                            expanded = expanded.value,
                            onDismissRequest = {
                                expanded.value = false
                            }
                        ) {
                            // The selection is routed by exact title text. Any title other than
                            // these two strings closes the menu without updating the view model,
                            // so renaming a label breaks selection. A null list shows an empty
                            // menu.
                            stateList.value?.forEach { item ->
                                DropdownMenuItem(onClick = {
                                    when(title) {
                                        "Метод расчета:" -> {
                                            vm.setLiveDataCalculationMethod(item)
                                        }
                                        "Вид вычисляемой нагрузки:" -> {
                                            vm.setLiveDataLoad(item)
                                        }
                                    }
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
        // Errors are drawn below the row at full width, before the divider.
        ErrorList(list, 16.sp)
        Divider(color = Color.LightGray, thickness = 1.dp)
    }

}
