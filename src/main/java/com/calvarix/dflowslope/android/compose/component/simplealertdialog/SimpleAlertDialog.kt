/*
 * Draws a Material alert dialog whose title and body come from a SimpleAlertDialogViewModel, shown
 * only while its showDialog state is true. Reading the MutableState values during composition
 * makes this function recompose when showAlertDialog updates them. Every way of closing it just
 * sets showDialog to false.
 */
package com.calvarix.dflowslope.android.compose.component.simplealertdialog

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting

@Composable
fun SimpleAlertDialog(viewModel: SimpleAlertDialogViewModel) {

    // Title and body are read here, outside the dialog lambdas, so changes to either state value
    // recompose this function.
    val alertTitleText = viewModel.alertTitleText.value
    val alertBodyText = viewModel.alertBodyText.value
    val showDialogModal = viewModel.showDialog

    // When this is false nothing is emitted, which is how the dialog leaves the screen.
    if (showDialogModal.value) {
        // The OK button behaves like an outside tap or a back press: it only hides the dialog and
        // runs no other action.
        AlertDialog(
            onDismissRequest = {
                // Dismiss the dialog when the user clicks outside the dialog or on the back
                // button. If you want to disable that functionality, simply use an empty
                // onDismissRequest.
                viewModel.showDialog.value = false
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.showDialog.value = false
                    }
                ) {
                    // The OK label takes its colour from the optional resource id and falls back
                    // to Color.Blue when the id is null.
                    Text(
                        text = stringResource(R.string.notification_ok),
                        fontSize = ComposeThemeFormatting.fontSizeStandard,
                        color = viewModel.modalDrawerModuleColorResourceId?.let {
                            // colorResource resolves the id against the current resources and must
                            // run during composition, which this let block does.
                            colorResource(it)
                        } ?: Color.Blue
                    )
                }
            },
            title = {
                Text(
                    text = alertTitleText,
                    fontSize = ComposeThemeFormatting.fontSizeStandard,
                    color = ComposeThemeColor.fieldItemLabelText
                )
            },
            text = {
                Text(
                    text = alertBodyText,
                    fontSize = ComposeThemeFormatting.fontSizeStandard,
                    color = Color.Black
                )
            },
            backgroundColor = Color.White
        )

    }

}
