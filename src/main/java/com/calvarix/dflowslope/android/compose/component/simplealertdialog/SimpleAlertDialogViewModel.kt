package com.calvarix.dflowslope.android.compose.component.simplealertdialog

import androidx.compose.runtime.MutableState

// in order to use SimpleAlertDialog inside a Composable:
//    1 - Implement SimpleAlertDialogViewModel (e.g. using the by delegate syntax)
//    2 - invoke the showAlertDialog function on SimpleAlertDialogViewModel
//    3 - draw the SimpleAlertDialog itself
interface SimpleAlertDialogViewModel {

    val alertTitleText: MutableState<String>
    val alertBodyText: MutableState<String>
    /**
     * Stays true until the OK button or a dismiss request sets it false.
     */
    val showDialog: MutableState<Boolean>

    /**
     * Null makes the OK button use blue.
     */
    val modalDrawerModuleColorResourceId: Int?

    fun showAlertDialog(title: String, body: String) {
        // Title and body are set before showDialog turns true.
        alertTitleText.value = title
        alertBodyText.value = body
        showDialog.value = true
    }
}
