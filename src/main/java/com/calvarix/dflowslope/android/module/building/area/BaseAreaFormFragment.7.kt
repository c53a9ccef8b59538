package com.calvarix.dflowslope.android.module.building.area

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.errorlist.ErrorList
import com.calvarix.dflowslope.android.module.base.fragment.BaseComposeFragment
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.KotlinUtil
import com.calvarix.dflowslope.android.util.TAGNAMES

open class BaseAreaFormFragment : BaseComposeFragment() {

    @Composable
    fun AreaCreateForm(vm: AreaCreateEditViewModel) {
        val customFields = vm.customFieldList
        val formErrors = vm.formErrorsLiveData.observeAsState()
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            LazyColumn(content = AreaCreateFormContent(customFields, this@BaseAreaFormFragment, vm, formErrors))
        }
    }

    /**
     * Same layout as AreaCreateForm; only the content builder differs.
     */
    @Composable
    fun AreaEditForm(vm: AreaCreateEditViewModel) {
        val customFields = vm.customFieldList
        val formErrors = vm.formErrorsLiveData.observeAsState()
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            LazyColumn(content = AreaEditFormContent(customFields, this@BaseAreaFormFragment, vm, formErrors))
        }
    }

    @Composable
    fun ContractorRow(vm: AreaCreateEditViewModel, errors: List<String>) {
        // Seeding with the current LiveData value lets the first frame show an already chosen
        // contractor instead of an empty label.
        val contractor by vm.contractor.observeAsState(vm.contractor.value)
        val ctx = LocalContext.current

        // The tag passed here must match the one checked in ContractorResultCallback, or the
        // picked company is never stored.
        val intent = KotlinUtil.buildSearchIntentForResult(DfEnums.SearchableRoot.COMPANY, ctx as Activity, TAGNAMES.AreaCreateFragment.name)
        // The launcher is remembered across recompositions, so the callback keeps writing to the
        // view model it was first built with.
        val activityLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ContractorResultCallback(vm))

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
                // With no contractor selected the row shows an empty label.
                Text(contractor?.second ?: "")
                Icon(painter = painterResource(id = R.drawable.ic_next),
                    contentDescription = null,
                    modifier = Modifier.size(10.dp, 10.dp),
                    tint = MaterialTheme.colors.onSurface)
            }
            // Validation messages for the contractor are drawn directly under its row.
            ErrorList(errors, fontSize = 16.sp)
            Divider(color = Color.LightGray, thickness = 1.dp)
        }
    }

    /**
     * Stores the company picked in the search as the contractor of the area.
     */
    private data class ContractorResultCallback(val areaVm: AreaCreateEditViewModel)
    : ActivityResultCallback<ActivityResult> {
        override fun onActivityResult(result: ActivityResult) {
            val targetName = KotlinUtil.getTargetNameFromIntentKey(result.data)
            // Results are accepted only when the search finished with RESULT_OK and echoes the
            // same target tag passed to the intent in ContractorRow, so results carrying another
            // screen's tag are ignored.
            if(result.resultCode == Activity.RESULT_OK && TAGNAMES.AreaCreateFragment.name.equals(targetName)) {
                // Without extras the contractor stays unchanged.
                result.data?.extras?.let {
                    val entityGrid = KotlinUtil.getEntityGridFromBundle(it)
                    // First is the entity id and second the label shown by ContractorRow, so the
                    // order must stay id then label.
                    areaVm.contractor.value = Pair(entityGrid.entityId, entityGrid.indexLabelPrimary)
                }
            }
        }
    }
}
