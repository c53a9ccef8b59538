/*
 * A Compose test screen for documents. The user enters document IDs, picks an image size and sets
 * an audit flag, then taps Retrieve. The retrieved document's fields, an optional image preview,
 * editable comments and the download, save and delete buttons then appear below.
 * UserInterfaceSection stacks the input, the Retrieve button and the document details in one
 * scrolling column. All screen state lives in the inherited viewModel: the composables read its
 * state values and write back to them from callbacks, so changes there drive recomposition.
 */
package com.calvarix.dflowslope.android.module.document.test

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.general.HorizontalHeaderFieldItem
import com.calvarix.dflowslope.android.compose.component.general.SectionHeader
import com.calvarix.dflowslope.android.compose.component.general.SimpleTextField
import com.calvarix.dflowslope.android.compose.component.util.loadImageFromServer
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting
import com.calvarix.dflowslope.android.module.document.DocumentUtilities
import kotlinx.coroutines.launch

class DocumentInfoTestFragment : DocumentLandingTestFragment() {
    override val bottomBarIndex = 0

    @Composable
    fun DocumentInfoSection() {
        val scope = rememberCoroutineScope()

        Column (
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            viewModel.retrievedDocument.value?.let {
                SectionHeader("Viewing Document #${it.lpDocumentId}")
                if (DocumentUtilities.hasImageExtension(it.fileName)) {
                    // This assignment runs every time the block is composed, so the view model's
                    // bitmap is overwritten with whatever loadImageFromServer currently reports
                    // for the document URL. While that value is null, the let below draws no
                    // image.
                    viewModel.retrievedImage.value = loadImageFromServer(requireContext(), it.url, R.drawable.ic_cloud_download_24dp).value
                    // Inside this let, `it` is the bitmap and no longer the document.
                    viewModel.retrievedImage.value?.let {
                        Image(
                            bitmap = it.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(225.dp),
                            contentScale = ContentScale.Fit
                        )
                    }
                }
                // Each row takes a list of strings, so each single value is wrapped. rootId needs
                // toString because it is not a string.
                HorizontalHeaderFieldItem("Name", listOf(it.fileName))
                HorizontalHeaderFieldItem("File Extension", listOf(it.fileExt))
                HorizontalHeaderFieldItem("Service Code", listOf(it.serviceCode))
                HorizontalHeaderFieldItem("Path", listOf(it.path))
                HorizontalHeaderFieldItem("Content Type", listOf(it.contentType))
                HorizontalHeaderFieldItem("Root", listOf(it.root))
                HorizontalHeaderFieldItem("Root ID", listOf(it.rootId.toString()))
                // This row shows and edits viewModel.changedComments, not a field of the retrieved
                // document. Edits stay in the view model until the Save Comments button calls
                // editComments.
                HorizontalHeaderFieldItem(
                    "Comments",
                    listOf(viewModel.changedComments.value),
                    editable = true,
                    iconRes = R.drawable.ic_mode_edit,
                    onClick = {
                        scope.launch {
                            viewModel.openLongTextEditDrawer(
                                "Edit Document Comments",
                                viewModel.changedComments.value,
                                "doc comments"
                            ) {
                                // Here `it` is the text returned by the drawer. It replaces the
                                // pending comments and does not save them.
                                viewModel.changedComments.value = it
                            }
                        }

                    }
                )
                // The buttons sit inside the document let, so they appear only once a document has
                // been retrieved. The section reads retrievedDocument again on its own.
                DocumentInfoOperationsSection()
            }
        }
    }

    @Composable
    fun UserInputSection() {
        val scope = rememberCoroutineScope()

        Column (
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SectionHeader("Retrieve Params")
            // The IDs are kept as the raw typed string of at most 100 characters. Nothing here
            // splits or checks them.
            SimpleTextField(value = viewModel.documentIds.value, maxChars = 100, labelStringResourceId = R.string.doc_v2_document_ids, moduleColorResourceId = R.color.project_module, onValueChanged = {
                viewModel.documentIds.value = it
            })
            HorizontalHeaderFieldItem(
                label = "Image Size",
                fields = listOf(viewModel.selectedImageSize.value?.name ?: ""),
                editable = true,
                onClick = {
                    scope.launch {
                        // The drawer is given the view model's imageSizes list and the number 1.
                        // Its callback receives a list of chosen items.
                        viewModel.openSearchableListDrawer(
                            "Image Size",
                            viewModel.imageSizes,
                            1
                        ) {
                            // Only the first chosen item is kept. An empty result sets the
                            // selection to null, and the field above then shows an empty string.
                            viewModel.selectedImageSize.value = it.firstOrNull()
                        }
                    }
                })
            // The whole row toggles the audit flag, so tapping the label text works as well as
            // tapping the checkbox itself.
            Row(Modifier.fillMaxWidth()
                .padding(ComposeThemeFormatting.paddingStandard)
                .clickable { viewModel.shouldRetrieveCreateAudit.value = !viewModel.shouldRetrieveCreateAudit.value }, Arrangement.Start, Alignment.Top) {
                Checkbox(
                    modifier = Modifier
                        .padding(end = ComposeThemeFormatting.paddingStandard),
                    checked = viewModel.shouldRetrieveCreateAudit.value,
                    onCheckedChange = {
                        viewModel.shouldRetrieveCreateAudit.value = it
                    }
                )
                Text(
                    "Create download audit on retrieve",
                    fontSize = ComposeThemeFormatting.fontSizeStandard
                )
            }
            Divider(color = ComposeThemeColor.bodyDivider, startIndent = ComposeThemeFormatting.paddingStandard)
        }
    }

    @Composable
    fun DocumentInfoOperationsSection() {
        val document = viewModel.retrievedDocument.value
        Column (
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A null file name hides the download button. The button also needs an image extension
            // and a non-empty URL.
            document?.fileName?.let {
                if (DocumentUtilities.hasImageExtension(it) && document.url.isNotEmpty())
                    OutlinedButton(
                        onClick = {
                            viewModel.startDownload(coroutineScope, listOfNotNull(document.toDocumentDownload(true)))
                        },
                        modifier = Modifier
                            .width(350.dp)
                            .align(Alignment.CenterHorizontally)
                            .padding(top = ComposeThemeFormatting.paddingStandard)
                    ) {
                        Text("Download Full Document")
                    }
            }


            // The toast appears before editComments is called and does not report whether the save
            // succeeded. Delete below follows the same pattern.
            OutlinedButton(
                onClick = {
                    Toast.makeText(requireContext(), "Saving...", Toast.LENGTH_SHORT).show()
                    viewModel.editComments()
                },
                modifier = Modifier
                    .width(350.dp)
                    .align(Alignment.CenterHorizontally)
                    .padding(top = ComposeThemeFormatting.paddingStandard)
            ) {
                Text("Save Comments")
            }
            OutlinedButton(
                onClick = {
                    Toast.makeText(requireContext(), "Deleting...", Toast.LENGTH_SHORT).show()
                    viewModel.delete()
                },
                modifier = Modifier
                    .width(350.dp)
                    .align(Alignment.CenterHorizontally)
                    .padding(top = ComposeThemeFormatting.paddingStandard, bottom = ComposeThemeFormatting.paddingStandard)
            ) {
                Text("Delete Document")
            }
        }
    }

    @Composable
    fun UserInputOperationsSection() {
        Column (
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The old document is cleared before retrieving, so the details section disappears at
            // once and returns only when the view model sets a new result. The success alert shows
            // the lpDocumentId of the document passed to afterSuccess.
            OutlinedButton(
                onClick = {
                    Toast.makeText(requireContext(), "Retrieving...", Toast.LENGTH_SHORT).show()
                    viewModel.retrievedDocument.value = null
                    viewModel.retrieve(afterSuccess = {
                        viewModel.showAlertDialog(
                            "Retrieve Success",
                            "Successfully retrieved the following document: ${it.lpDocumentId}"
                        )
                    })
                },
                modifier = Modifier
                    .width(350.dp)
                    .align(Alignment.CenterHorizontally)
                    .padding(top = ComposeThemeFormatting.paddingStandard, bottom = ComposeThemeFormatting.paddingStandard)
            ) {
                Text("Retrieve")
            }
        }
    }

    @Composable
    override fun UserInterfaceSection() {
        // The column scrolls because the inputs plus the document details and image preview (225
        // dp tall) can exceed the screen. The order puts the inputs first, then the Retrieve
        // button, then the results.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            UserInputSection()
            UserInputOperationsSection()
            DocumentInfoSection()
        }
    }
}
