/*
 * Shows the area edit screen as a Compose view and hides the host's action bar and bottom
 * navigation while it is open. When the view is created, it wires up the shared observables. If
 * the view model holds no edit form yet, it loads the form for the current root and then that
 * form's lists. The form is drawn only once loading reports false, and the top-bar action submits
 * the edit. Clearing the form on destroy makes the next visit load it again.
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
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import kotlinx.coroutines.launch

class AreaEditFragment : BaseAreaFormFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupBasicObservables(
            vm,
            parent,
            getString(R.string.validation_errors_occurred)
        )
        // Skipping the load when a form already exists keeps entered values when the view is
        // recreated. A missing root info falls back to area id 0.
        if (vm.editFormLiveData.value == null) {
            vm.getForm(areaId = (vm.rootInfo.value as DfDivisionalRootInfo?)?.rootId ?: 0) {
                vm.retrieveLists(it)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        parent.supportActionBar?.hide()
        parent.toggleBottomNav(false)
        return ComposeView(requireContext()).apply {
            setContent {
                InitAreaEditForm()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        vm.clearForm()
    }

    @Composable
    fun InitAreaEditForm() {
        // observeAsState starts at true, so nothing is drawn until the view model emits false.
        if (vm.loading.observeAsState(true).value == false) {
            Scaffold(
                topBar = {
                    OptionsMenu(
                        function = { submitEdit() },
                        themeColor = Color(resources.getColor(R.color.building_module)),
                        title = stringResource(R.string.label_area_edit)
                    )
                },
                content = @androidx.compose.runtime.Composable {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier.background(Color.White)
                    ) {
                        AreaEditForm(vm)
                    }
                },
            )
        }
    }

    private fun submitEdit() {
        // Unlike the load in onViewCreated, this cast does not allow null, so it throws if root
        // info is unset.
        vm.edit(areaId = (vm.rootInfo.value as DfDivisionalRootInfo).rootId) {
            // The toast is posted through the lifecycle scope, while back navigation runs directly
            // in the same success callback.
            lifecycleScope.launch {
                Toast.makeText(
                    context,
                    R.string.label_area_updated,
                    Toast.LENGTH_SHORT
                ).show()
            }
            parent.onBackPressed()
        }
    }
}
