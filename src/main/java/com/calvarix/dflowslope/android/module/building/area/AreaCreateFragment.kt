/*
 * Shows a Compose form for creating an area, hiding the parent's action bar and bottom navigation
 * while it is open. onCreateView builds the UI, then onViewCreated wires the basic observers, sets
 * the parent's title, tag and menu item, and requests lists from vm. The form appears only once
 * vm.loading reports false. The top bar's action submits through vm.create, whose callback shows a
 * toast and pops the back stack. onDestroy clears vm's form state.
 */
package com.calvarix.dflowslope.android.module.building.area

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.lifecycleScope
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel
import com.calvarix.dflowslope.android.util.TAGNAMES
import kotlinx.coroutines.launch

class AreaCreateFragment : BaseAreaFormFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?){
        super.onViewCreated(view, savedInstanceState)

        setupBasicObservables(vm, parent, getString(R.string.validation_errors_occurred))
        parent.setTitle("")
        parent.fragTag = TAGNAMES.AreaCreateFragment.name
        parent.menuItemId = R.id.navigation_building_search_activity
        // Lists are requested only while vm reports them as not yet loaded, so recreating the view
        // does not fetch them again.
        if (!vm.listsLoaded) {
            vm.retrieveLists()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        parent.supportActionBar?.hide()
        parent.toggleBottomNav(false)

        return ComposeView(requireContext()).apply {
            setContent {
                InitAreaCreateForm(vm)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        vm.clearForm()
    }


    @Composable
    fun InitAreaCreateForm(vm: AreaCreateEditViewModel) {
        // Starting from true keeps the form hidden until vm.loading emits a value; a null emission
        // also hides it, because the check compares against false.
        val loading = vm.loading.observeAsState(true)
        if (loading.value == false) {
            Scaffold(content = {
                Column(
                    modifier = Modifier.background(Color.White),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    AreaCreateForm(vm)
                }
            }, topBar = {
                OptionsMenu(
                    { submitCreate() }
                    , stringResource(R.string.label_area_create)
                    , Color(resources.getColor(R.color.building_module))
                )
            })
        }
    }

    private fun submitCreate() {
        vm.create ({
            // Launching in lifecycleScope ties the toast to this fragment's lifecycle.
            lifecycleScope.launch {
                Toast.makeText(context, R.string.toast_area_created, Toast.LENGTH_SHORT).show()
            }
            parent.navController.popBackStack() }

        )
    }
}
