/*
 * Drives the site tag creation form from the view model's LiveData. On first composition it
 * fetches the type list, and once that list is non-empty it fetches the user's default type and
 * subtype. While defaults are pending, it selects those defaults into any empty type or subtype. A
 * positive created id is passed to the map view model and the screen is closed with a back press.
 * The create action in the top bar calls vm.create, and the result comes back through
 * createdIdLiveData.
 */
@file:JvmName("SiteTagCreateFragmentKt")

package com.calvarix.dflowslope.android.module.sitetags.fragment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.sitetags.viewmodel.SiteTagCreateEditViewModel
import com.calvarix.dflowslope.android.module.sitetags.viewmodel.SiteTagMapViewModel
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import com.google.android.gms.maps.model.LatLng

//This component is an Entry Point for Compose components related to Site Tag create
@Composable
fun InitForm(color: Color, mapVm: SiteTagMapViewModel, vm: SiteTagCreateEditViewModel, root: DfDivisionalRootInfo, label: String, user: String, position: LatLng, name: String) {
    val currentContext = LocalContext.current
    val createdId by vm.createdIdLiveData.observeAsState(0)     //ID of the newly created Site Tag, 0 until created

    // Both defaults start at 0, and any id of 0 or less is treated as having no default.
    val defaultTypeId by vm.defaultTypeIdLiveData.observeAsState(0)
    val defaultSubtypeId by vm.defaultSubtypeIdLiveData.observeAsState(0)

    val typeList by vm.typeListLiveData.observeAsState()       //observes full list of Types
    val type by vm.typeLiveData.observeAsState()               //observes state variable from user selection
    // Starts true and is switched off by toggleDefaultFetch once the default subtype has been
    // applied. After that, the defaults block no longer runs.
    val fetchDefaults by vm.fetchDefaultsLiveData.observeAsState(true)
    val subtype by vm.subtypeLiveData.observeAsState()         //observes state variable from user selection
    val subtypeList by vm.subtypeListLiveData.observeAsState()       //observes full list of Subtypes
    val networkResponse by vm.networkStatus.observeAsState(null)
    if (networkResponse != null)
        HandleNetwork(networkResponse!!, currentContext)

    // Each fetch is requested once, not on every recomposition of this form.
    LaunchedEffect(Unit) { vm.fetchTypeList() }
    // This effect is keyed on Unit inside a condition, so it starts the first time the list
    // becomes non-empty. It does not restart while the list stays non-empty.
    if (typeList?.isNotEmpty() == true)
        LaunchedEffect(Unit) { vm.fetchTypesSubtypesDefaults(user) } //Default Type and Subtype for the User

    if (fetchDefaults) {
        // For example, with defaultTypeId 3 and no type selected, the type with id 3 is selected.
        // If no type has that id, the selection stays empty.
        if ((defaultTypeId ?: 0) > 0 && type == null)
            typeList?.find { it.id == defaultTypeId }?.let { vm.updateType(it) }

        // The flag is cleared only when a matching subtype is found. If the default subtype id
        // never matches, these checks repeat on every recomposition.
        if (subtypeList?.isNotEmpty() == true && (defaultSubtypeId ?: 0) > 0 && subtype == null)
            subtypeList?.find { it.id == defaultSubtypeId }?.let {
                vm.updateSubType(it)
                vm.toggleDefaultFetch()
            }
    }

    if ((createdId ?: 0) > 0) {
        // Keyed on createdId, so each new id publishes to the map view model and goes back once.
        LaunchedEffect(createdId) {
            mapVm.createdId.value = createdId
            val activity = currentContext.findActivity()
            activity?.onBackPressed()
        }
    }

    // For checklist item roots the title is the name argument. Other roots use the view model's
    // title.
    val title = if (root.root == DfRootObject.Root.CHECKLIST_ITEM.toString()) name else vm.getTitle(root)
    val nextSiteTagLabel = vm.getNextSiteTagLabel(label)

    Scaffold (
        topBar = {
            OptionsMenu({ vm.create(root, position) }, stringResource(R.string.label_site_tag_create), color)
        }
    ) { paddingValues ->
        Column (
            modifier = Modifier.background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TitleRow(title, vm)
            LabelRow(vm, nextSiteTagLabel)
            TypeRowMenu(vm)
            SubTypeRowMenu(vm)
            CommentsRow("", vm)
        }
    }
}
