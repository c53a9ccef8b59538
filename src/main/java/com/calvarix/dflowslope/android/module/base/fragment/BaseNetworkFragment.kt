/*
 * Connects a BaseViewModel's network status, loading flag and alert text to the host activity's
 * toasts, validation error display and progress bar. setupBasicObservables must run once the view
 * exists, because it observes with viewLifecycleOwner and the observers stop with the view.
 * doLogout is the shared logout path, and subclasses can override it.
 */
package com.calvarix.dflowslope.android.module.base.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.BaseMaterialActivity
import com.calvarix.dflowslope.android.module.base.model.NetworkResponse
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.util.DfEnums.NetworkStatus

abstract class BaseNetworkFragment : Fragment() {

    fun setupBasicObservables(
        viewModel: BaseViewModel,
        fragActivity: BaseMaterialActivity,
        formItemName:String? = null
    ) {
        viewModel.networkStatus.observe(
            viewLifecycleOwner,
            Observer<NetworkResponse?> { response ->
                if (response != null && isAdded) {
                    // Status and alert values are cleared to null after handling because LiveData
                    // redelivers its last value to a new observer, for example after the view is
                    // recreated. The null checks then skip the cleared value.
                    when (response.status) {
                        NetworkStatus.ERROR ->
                                fragActivity.showToast(response.message)
                        NetworkStatus.LOGGED_OUT ->
                            doLogout(response.message)
                        // A non-null formItemName replaces the server message in the validation
                        // error.
                        NetworkStatus.FORM_ERROR ->
                        {
                            val titleMessage = getString(R.string.toast_save_error)
                            fragActivity.showValidationError(
                                titleMessage,
                                formItemName ?: response.message)
                        }
                        else -> {}
                    }
                    viewModel.networkStatus.setValue(null)
                }
            }
        )
        viewModel.loading.observe(
            viewLifecycleOwner,
            Observer{ value ->
                if ( getView() != null && value != null && isAdded) {
                    fragActivity.toggleProgressBar(value)
                }
            }
        )
        viewModel.alert.observe(
            viewLifecycleOwner
        ) { newText: String? ->
            if (view != null && newText != null) {
                fragActivity.showToast(newText)
                viewModel.alert.value = null
            }
        }
    }

    open fun doLogout(message: String) {
        CalvarixApp.LOGOUT(activity, message)
    }
}
