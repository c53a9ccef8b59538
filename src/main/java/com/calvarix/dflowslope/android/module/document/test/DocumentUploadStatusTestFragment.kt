package com.calvarix.dflowslope.android.module.document.test

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkInfo
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting
import com.calvarix.dflowslope.android.room.entity.document.DocumentUpload
import kotlinx.coroutines.launch

/**
 * This is the upload side of the upload/download status test screen. It adds the upload-specific
 * body through MoreUserInterfaceSection.
 */
class DocumentUploadStatusTestFragment: DocumentUploadDownloadStatusTestFragment() {
    /**
     * This always returns the same fixed value for this screen.
     */
    override val navigationIndex: Int
        get() = 0

    /**
     * The empty check reads allDocumentUploadRecords, but the list shows
     * allDocumentUploadRecordsWithFileData. The message depends only on the first, and the list
     * only on the second.
     */
    @Composable
    override fun MoreUserInterfaceSection() {

        // List of upload records
        // Creates a single column on the screen with no spacing between the elements
        Column(modifier = Modifier.fillMaxWidth()) {

            // Indicates what status of work being done with the initial upload batch
            UploadStatus()

            //  Checks if there are no document uploads available
            if (viewModel.allDocumentUploadRecords.value.isEmpty()) {

                // Display a message stating there are no documents waiting to be uploaded
                Text(text = "No documents waiting to be uploaded",
                    modifier = Modifier
                        // Horizontal center of the screen
                        .align(Alignment.CenterHorizontally),
                    color = ComposeThemeColor.fieldItemLabelText,
                    // Text size
                    fontSize = ComposeThemeFormatting.fontSizeStandard)
            } else {

                // Expand to take up all allowable space
                LazyColumn(modifier = Modifier.fillMaxWidth()) {

                    // Display each upload record together with its image
                    items(viewModel.allDocumentUploadRecordsWithFileData.value) { DocumentListItem(it) }
                }
            }
        }
    }

    /**
     * This runs every time the view is created, so the observable setup is repeated whenever the
     * fragment's view is recreated, for example on return from the back stack.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both setups are given viewLifecycleOwner, which ties them to the view's lifecycle rather
        // than the fragment's.
        super.onViewCreated(view, savedInstanceState)

        // Sets up cache observables
        viewModel.setUpCacheObservables(requireContext(), viewLifecycleOwner, coroutineScope)
        // Sets up observable for uploads
        viewModel.setUpUploadObservable(viewLifecycleOwner)
    }

    // Upload status Composable
    @Composable
    fun UploadStatus() {

        // 'Column' filling the full width of the screen
        Column(modifier = Modifier.fillMaxWidth()) {

            // Current state of the upload work, if any
            val status = viewModel.uploadWorkInfo.value?.state

            // Checks if the upload data is transmitting
            val statusText = when (status) {
                // ENQUEUED counts as "Uploading" as well as RUNNING. Any other state (SUCCEEDED,
                // FAILED, BLOCKED, CANCELLED) and a null work info all show "Nothing".
                WorkInfo.State.RUNNING, WorkInfo.State.ENQUEUED -> "Uploading"
                else -> "Nothing"
            }

            // Text on the screen stating the state of the upload
            Text(
                text ="Status: $statusText",
                modifier = Modifier
                    .align(alignment = Alignment.CenterHorizontally),
                color = ComposeThemeColor.fieldItemLabelText,
                // Text size
                fontSize = ComposeThemeFormatting.fontSizeStandard,
            )
        }
    }

    // Indicates to user the status of each record that needs to be synced (uploaded)
    // Uses a 'Pair' of a single 'DocumentUpload' record combined with its 'Bitmap'
    @Composable
    fun DocumentListItem(upload: Pair<DocumentUpload, MutableState<Bitmap?>>) {

        // Get the next uploadable item - highlighted while it is the next upload
        val nextInQueue = viewModel.nextInQueue.value

        // Initiate 'Column' width the same as the remaining screen
        val id = upload.first.id
        // The modifier is built up step by step because it depends on the row. Reordering
        // background and clickable changes how the press feedback is drawn.
        var columnModifier = Modifier.fillMaxWidth()

        // Highlights the next queued upload space
        if (nextInQueue?.id == id) {
            // The background is added before clickable, so the press indication draws over the
            // highlight rather than being hidden by it.
            columnModifier = columnModifier.background(colorResource(id = R.color.contact_module))
        }

        // If the list item is clicked, displays the status message pop-up window
        columnModifier = columnModifier.clickable { viewModel.showAlertDialog(title = "Status Message", body = upload.first.statusMessage) }
        // Taps on the action icons are handled by their own clickable modifiers first, so pressing
        // an icon does not also open the status dialog. Tapping anywhere else in the item,
        // including the divider, opens it.
        Column(modifier = columnModifier) {

            // The displayed layout of the document being uploaded will be in rows
            Row(
                // Standard padding around the row
                modifier = Modifier.padding(ComposeThemeFormatting.paddingStandard),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            )
            {
                // If the image value is available, displays the target image
                upload.second.value?.let {

                    // Reading upload.second.value here means this item redraws when the bitmap
                    // state changes. Until an image is set, the row starts directly with the text
                    // column.
                    Image(
                        // Defining the image
                        bitmap = it.asImageBitmap(),
                        // Accessibility
                        contentDescription = null,
                        // Modifiers - affect the layout, appearance, and behavior of a composable
                        modifier = Modifier
                            // Size of the area on the screen
                            .size(60.dp)
                            // Defines a rectangular clipping area with rounded corners (percent) around the composable
                            .clip(RoundedCornerShape(10)),
                        // Determines how the image should be scaled to fit the available space
                        contentScale = ContentScale.Crop)
                }

                // Initiate 'Column'
                Column(
                    modifier = Modifier
                        .width(230.dp)
                        .padding(
                            PaddingValues(
                                start = ComposeThemeFormatting.paddingStandard
                            )
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The text column has a fixed width of 230dp. Whatever row width is left goes
                    // to the icon row, which pushes its icons to the end.
                    Text(text = upload.first.fileName)

                    // Display the upload status name value to the user
                    Text(text = "Status: ${upload.first.statusValue.name}")
                }

                // Horizontal layout for the icons and actions - stacks components horizontally
                // Arrange components starting from the end of the row - align icons to the end of the row
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    // Align components vertically at the top of the row
                    verticalAlignment = Alignment.Top,
                ) {

                    // Upload action will be based on the status of the file upload itself
                    if (upload.first.status == 0) {
                        // Cancel upload
                        Icon(
                            painter = painterResource(id = R.drawable.ic_cancel_grey_24dp),
                            contentDescription = null,
                            // Modifiers
                            modifier = Modifier
                                // Size of the area on the screen
                                .size(40.dp)
                                // Code to execute upon clicking (on a per record basis):
                                .clickable {
                                    // This uses the fragment's lifecycleScope, not the view's, so
                                    // the cancel keeps running if only the view is destroyed. It
                                    // ends when the fragment itself is destroyed.
                                    lifecycleScope.launch {
                                        // Cancels the upload of this record
                                        viewModel.cancelBySQLiteRecord(upload.first)
                                    }
                                },
                            // Tint for the icon - color around the image itself
                            tint = ComposeThemeColor.fieldItemLabelText
                        )
                    } else
                    {
                        // Every status other than 0 lands here, so retry and delete are always
                        // offered together. Cancel is offered only for status 0.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_action_retry_upload),
                            contentDescription = null,
                            // Modifiers
                            modifier = Modifier
                                // Size of the area on the screen
                                .size(40.dp)
                                // Code to execute upon clicking (on a per record basis):
                                .clickable {
                                    // Retry runs in the fragment's lifecycleScope, not through the
                                    // composition, so a recomposition does not interrupt it.
                                    lifecycleScope.launch {
                                        // Retries the upload of this record
                                        viewModel.retryUploadForSingleRecord(upload.first)
                                    }
                                },
                            // Tint for the icon
                            tint = ComposeThemeColor.fieldItemLabelText
                        )
                        Icon(
                            painter = painterResource(id = R.drawable.ic_delete_forever),
                            contentDescription = null,
                            // Modifiers
                            modifier = Modifier
                                // Size of the area on the screen
                                .size(40.dp)
                                // Code to execute upon clicking (on a per record basis):
                                .clickable {
                                    // Delete is launched the same way as cancel and retry. The
                                    // list only changes once the view model's record states are
                                    // updated.
                                    lifecycleScope.launch {
                                        // Deletes that specific record from the database
                                        viewModel.deleteBySQLiteRecord(upload.first)
                                    }
                                },
                            // Tint for the icon
                            tint = ComposeThemeColor.fieldItemLabelText
                        )
                    }
                }
            }

            // Separates different upload records from each other on the screen
            Divider(
                color = ComposeThemeColor.bodyDivider,
                startIndent = ComposeThemeFormatting.paddingStandard
            )
        }
    }
}
