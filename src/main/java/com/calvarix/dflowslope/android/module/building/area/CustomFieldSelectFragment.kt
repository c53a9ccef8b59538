/*
 * Shows a Compose screen for answering one single-select or multi-select custom field of the area
 * form, hosted in a fragment of the parent activity. onCreateView hides the action bar and bottom
 * navigation, then renders InitSelectScreen with customFieldVm as the field's view model and vm as
 * the area form's view model. Option rows toggle choices through checkOption, and the custom row
 * opens EditTextAreaActivity and adds any non-blank text it returns through addAnswer. The top-bar
 * action writes the option list into the area view model at the field's index and pops back, and
 * onDestroy later calls clear on customFieldVm.
 */
package com.calvarix.dflowslope.android.module.building.area

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.EditTextAreaActivity
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel
import com.calvarix.dflowslope.android.module.building.area.viewmodel.CustomFieldSelectViewModel
import com.calvarix.dflowslope.android.module.customfields.CustomFieldSelectOptionItem
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.WebService

class CustomFieldSelectFragment : BaseAreaFormFragment() {

    /**
     * Registers this screen with the host: an empty title, this fragment's tag name and the
     * building search navigation item as the selected menu entry.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.title = ""
        parent.fragTag = TAGNAMES.CustomFieldSelectFragment.name
        parent.menuItemId = R.id.navigation_building_search_activity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The `!!` makes this throw if the host activity has no support action bar.
        parent.supportActionBar!!.hide()
        parent.toggleBottomNav(false)
        return ComposeView(requireContext()).apply {
            setContent {
                InitSelectScreen(customFieldVm, vm)
            }
        }
    }

    @Composable
    fun InitSelectScreen(vm: CustomFieldSelectViewModel, areaVm: AreaCreateEditViewModel) {
        // Reads the LiveData's current value once per composition instead of observing it, so a
        // null value here gives the multi-select title, an empty header and false for isSelect in
        // every row.
        val customField = vm.customFieldItemLiveData.value
        val options = vm.optionsList

        Scaffold(
            topBar = {
                val title = if (customField?.questionType == "SELECT") {
                    // Only a questionType of exactly "SELECT" picks the single-select title; any
                    // other type, or a null field, picks the multi-select title.
                    stringResource(id = R.string.prj_fr_select_title)
                } else {
                    stringResource(id = R.string.prj_fr_multi_title)
                }

                OptionsMenu(
                    function = {
                        // Hand the chosen options back to the area form, then leave this screen
                        areaVm.updateAnswers(vm.index.value ?: 0, options)
                        parent.navController.popBackStack()
                    },
                    title = title,
                    themeColor = Color(resources.getColor(R.color.building_module))
                )
            }
        ) {
            // The white background covers only the list area, not the top bar.
            Column(modifier = Modifier.background(Color.White)) {
                LazyColumn() {
                    item {
                        // The question text is the first list item, so option rows follow it.
                        HeaderRow(title = customField?.question ?: "")
                    }
                    // The index passed on is the option's position in optionsList, which
                    // checkOption receives as position.
                    itemsIndexed(options) { index, option ->
                        OptionRow(customFieldVm, option, index, customField?.questionType == "SELECT")
                    }
                    item {
                        // The custom-answer row is the last item, after every option.
                        CustomRow(customFieldVm, customField?.questionType == "SELECT")
                    }
                }
            }
        }
    }

    @Composable
    fun CustomRow(vm: CustomFieldSelectViewModel, isSelect: Boolean) {
        // The intent and its extras are rebuilt on each recomposition of this row; launch uses
        // whichever instance was built last.
        val context = LocalContext?.current
        val intent = Intent(context, EditTextAreaActivity::class.java)
        // Sends the search service name, an empty starting text, the custom-answer title and
        // callback number 0 to EditTextAreaActivity.
        intent.putExtra(KEYS.ServiceName.label, WebService.LIBRARY.SEARCH.toString())
        intent.putExtra(KEYS.TEXT_TO_EDIT.label, "")
        intent.putExtra(KEYS.TEXT_TO_EDIT_TITLE.label, getString(R.string.prj_fr_custom_answer))
        intent.putExtra(KEYS.CALLBACK_NUMBER.label, 0)

        // The result is handled only when it carries LIBRARY_SELECTED_TEXT that is not blank; a
        // result with no data, no such extra, or only whitespace adds nothing.
        val searchInLibrary = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
            onResult = {
                it.data?.getStringExtra(KEYS.LIBRARY_SELECTED_TEXT.label)?.takeIf { answer -> answer.isNotBlank() }?.let { answer ->
                    vm.addAnswer(
                        answer,
                        isSelect
                    )
                }
            }
        )

        Column() {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp)
                    .clickable {
                        // Tapping anywhere on the padded full-width row starts
                        // EditTextAreaActivity for a result.
                        searchInLibrary.launch(intent)
                    },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(text = stringResource(id = R.string.prj_fr_custom_answer))
                Icon(
                    painter = painterResource(id = R.drawable.ic_next),
                    contentDescription = null,
                    Modifier.size(10.dp), MaterialTheme.colors.onSurface
                )
            }
            Divider(
                color = Color.LightGray,
                thickness = 1.dp
            )
        }
    }

    @Composable
    fun OptionRow(
        vm: CustomFieldSelectViewModel,
        option: CustomFieldSelectOptionItem,
        position: Int,
        isSelect: Boolean,
    ) {
        androidx.compose.foundation.layout.Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The box shows option.checked, and each change is handed to checkOption with the
            // row's position and whether the field is single-select.
            Checkbox(
                checked = option.checked,
                onCheckedChange = {
                    vm.checkOption(it, position, isSelect)
                },
                modifier = Modifier.padding(16.dp)
            )
            // Shows the option's label beside its checkbox with the same 16dp padding.
            Text(text = option.option, modifier = Modifier.padding(16.dp))
        }
        Divider(
            color = Color.LightGray,
            thickness = 1.dp
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base class's onDestroy, so customFieldVm is cleared only once this
        // fragment is destroyed, not on popBackStack alone.
        customFieldVm.clear()
    }
}
