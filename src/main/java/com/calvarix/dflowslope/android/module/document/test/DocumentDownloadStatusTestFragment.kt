/*
 * Shows a debug screen that lists stored document download records and lets the user act on each
 * one. After the base fragment's view setup, onViewCreated asks the view model to start observing
 * download data, tied to the view's lifecycle. The composables then read the view model's download
 * records, work info and next-in-queue record to build a status line and a list. Each list row
 * shows a record's identifiers and status, and it is highlighted when its id matches the
 * next-in-queue record. Tapping a row opens its status message in a dialog. The row's icon actions
 * (retry, delete or cancel) call the view model inside coroutineScope.launch rather than directly
 * in the click handler.
 */
package com.calvarix.dflowslope.android.module.document.test

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.work.WorkInfo
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting
import com.calvarix.dflowslope.android.room.entity.document.DocumentDownload
import kotlinx.coroutines.launch

/**
 * Supplies the download-specific pieces that the shared upload/download status base class asks
 * for: the extra UI section, the observer setup and the navigation index.
 */
class DocumentDownloadStatusTestFragment : DocumentUploadDownloadStatusTestFragment() {

    @Composable
    override fun MoreUserInterfaceSection() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            DownloadStatus()
            // An empty record list shows a centred placeholder message instead of an empty
            // LazyColumn.
            if (viewModel.allDocumentDownloadRecords.value.isEmpty()) {
                Text(
                    text = "No documents waiting to be downloaded",
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    color = ComposeThemeColor.fieldItemLabelText,
                    fontSize = ComposeThemeFormatting.fontSizeStandard
                )
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The list is read once while the lazy content is built, and rows are
                    // addressed by index into that same snapshot, so the count and the indexed
                    // items stay consistent with each other.
                    val documents = viewModel.allDocumentDownloadRecords.value
                    items(documents.size) { index ->
                        DocumentListItem(documents[index])
                    }
                }
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after super so the view already exists; passing viewLifecycleOwner rather than the
        // fragment ties the observation to the view's lifetime, which is shorter.
        viewModel.setUpDownloadObservables(viewLifecycleOwner)
    }


    @Composable
    fun DownloadStatus() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // When there is no work info yet, state is null and the text falls through to
            // "Nothing"; finished states such as SUCCEEDED or FAILED also give "Nothing", so only
            // RUNNING or ENQUEUED count as downloading.
            val state = viewModel.downloadWorkInfo.value?.state
            val statusText = if (state == WorkInfo.State.RUNNING || state == WorkInfo.State.ENQUEUED) "Downloading" else "Nothing"
            Text(
                text = "Status: $statusText",
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = ComposeThemeColor.fieldItemLabelText,
                fontSize = ComposeThemeFormatting.fontSizeStandard
            )
        }
    }

    @Composable
    fun DocumentListItem(download: DocumentDownload) {
        var modifier = Modifier.fillMaxWidth()
        // Highlight the download that is next in the queue
        val id = download.id
        // With no next-in-queue record, selectedId is null and no row is highlighted, even for
        // records whose id would otherwise match.
        val selectedId = viewModel.nextInQueueDownload.value?.id
        if (selectedId != null && id == selectedId) {
            modifier = modifier.background(
                colorResource(id = R.color.contact_module)
            )
        }
        // clickable is added after background, so the tap target is the whole highlighted column,
        // and any tap shows that record's statusMessage in an alert dialog.
        modifier = modifier.clickable {
            viewModel.showAlertDialog("Status Message", download.statusMessage)
        }
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.padding(ComposeThemeFormatting.paddingStandard),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The text column has a fixed 250dp width, and the trailing Row's fillMaxWidth
                // takes only the width that remains, so the icons sit at the end of the row.
                Column(
                    modifier = Modifier
                        .width(250.dp)
                        .padding(
                            start = ComposeThemeFormatting.paddingStandard
                        ),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(text = "ID: ${download.lpDocumentId}")
                    Text(text = "Root: ${download.root} #${download.rootId}")
                    Text(text = "Status: ${download.statusValue.name}")
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // Records in NO_STATUS get a single cancel action. Every other status gets
                    // retry and delete, so the two sets of actions never appear together on one
                    // row.
                    if (download.statusValue != DocumentDownload.Status.NO_STATUS) {
                        Icon(
                            painterResource(R.drawable.ic_action_retry_download),
                            contentDescription = null,
                            modifier = Modifier
                                .size(40.dp)
                                .clickable {
                                    // The requeue runs on the fragment's coroutineScope, which
                                    // keeps the click handler itself short; the same pattern is
                                    // used for delete and cancel below.
                                    coroutineScope.launch {
                                        viewModel.requeueAndStartDownloader(download)
                                    }
                                },
                            tint = ComposeThemeColor.fieldItemLabelText
                        )

                        Icon(
                            painterResource(R.drawable.ic_delete_forever),
                            contentDescription = null,
                            modifier = Modifier
                                .size(40.dp)
                                .clickable {
                                    coroutineScope.launch {
                                        viewModel.deleteDownload(download)
                                    }
                                },
                            tint = ComposeThemeColor.fieldItemLabelText
                        )
                    } else {
                        Icon(
                            painterResource(R.drawable.ic_cancel_grey_24dp),
                            contentDescription = null,
                            modifier = Modifier
                                .size(40.dp)
                                .clickable {
                                    coroutineScope.launch {
                                        viewModel.cancelDownload(download)
                                    }
                                },
                            tint = ComposeThemeColor.fieldItemLabelText
                        )
                    }
                }
            }

            Divider(
                color = ComposeThemeColor.bodyDivider,
                startIndent = ComposeThemeFormatting.paddingStandard
            )
        }
    }

    /**
     * This screen reports index 1 to the base class's navigation handling.
     */
    override val navigationIndex: Int
        get() = 1

}
