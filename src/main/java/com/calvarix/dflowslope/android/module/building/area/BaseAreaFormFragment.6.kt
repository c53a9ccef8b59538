package com.calvarix.dflowslope.android.module.building.area

import android.os.Bundle
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.AlertDialog
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import androidx.compose.runtime.livedata.observeAsState
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.errorlist.ErrorList
import com.calvarix.dflowslope.android.module.base.fragment.BaseComposeFragment
import com.calvarix.dflowslope.android.module.building.area.model.DfListItem
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel
import com.calvarix.dflowslope.android.module.building.area.viewmodel.CustomFieldSelectViewModel

/**
 * Base for area form screens. It holds the shared type/subtype picker and the two view models that
 * it and its subclasses read.
 */
open class BaseAreaFormFragment : BaseComposeFragment() {

    /**
     * Both fields are set in onCreate. Because they are lateinit, reading either one earlier
     * throws.
     */
    lateinit var vm:AreaCreateEditViewModel
    lateinit var customFieldVm: CustomFieldSelectViewModel

    /**
     * 类型和二级类型
     * */
    @Composable
    fun TypeSubtypeSelectRow(
        vm:AreaCreateEditViewModel,
        liveData:LiveData<DfListItem>,
        listLiveData:LiveData<List<DfListItem>>,
        title: String,
        currentItem:DfListItem?,
        errors:List<String>?
    ){
        val selected by liveData.observeAsState()
        val list by listLiveData.observeAsState()
        val expanded = remember { mutableStateOf(false) }

        // The whole row opens the menu, so tapping the title works too.
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp)
            .clickable {
                expanded.value = true
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(text = title,fontSize = 16.sp)
            //下拉菜单
            val isShowAlert = remember { mutableStateOf(false) }
            // Holds the pending choice between the menu tap and the dialog's answer. The
            // placeholder never reaches the view model, because each tap replaces it before the
            // dialog opens.
            var selectedItem = remember { mutableStateOf(DfListItem(0,"","", listOf())) }
            Column(modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End) {
                Row(modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The row shows the value from liveData, not the pending choice. It keeps the
                    // old text until the view model publishes a new item, and shows empty text
                    // while the value is null.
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
                                // A null list shows an empty menu. A tap closes the menu and only
                                // stores the item for confirmation.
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
            // The change is applied only by Confirm, which calls the vm argument rather than the
            // fragment's field. Cancel, tapping outside or pressing back closes the dialog and
            // drops the pending item.
            if (isShowAlert.value) {
                AlertDialog(
                    onDismissRequest = {
                        isShowAlert.value = false
                    },
                    confirmButton = {
                        TextButton(onClick = {
                            vm.onTypeSubtypeChanged(selectedItem.value)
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
        ErrorList(errors,16.sp)
        // The errors and divider sit below the row, outside its click area.
        Divider(color = Color.LightGray, thickness = 1.dp)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models are scoped to parent, not to this fragment. Every fragment created
        // under the same parent gets the same instances, and their state outlives this fragment.
        vm = ViewModelProviders.of(this.parent).get(AreaCreateEditViewModel::class.java)
        customFieldVm =
            ViewModelProviders
                .of(this.parent)
                .get(CustomFieldSelectViewModel::class.java)
    }
}
