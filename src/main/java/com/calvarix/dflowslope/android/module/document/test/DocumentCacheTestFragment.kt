/*
 * A debug screen that lets a user pick an image from the device, save a record for it, load a
 * record back by its SQLite id, delete it, and view or clear cache statistics. All state lives on
 * the inherited viewModel: the picker callback and the text field write to it, and every button
 * launches a suspend viewModel call in lifecycleScope. The composable reads those values back, so
 * each section appears or updates from what the calls leave behind. onCreate asks for the orphan
 * count once, and onViewCreated wires the observables that need the view lifecycle.
 */
package com.calvarix.dflowslope.android.module.document.test

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.general.HorizontalHeaderFieldItem
import com.calvarix.dflowslope.android.compose.component.general.SectionHeader
import com.calvarix.dflowslope.android.compose.component.general.SimpleTextField
import com.calvarix.dflowslope.android.compose.component.general.VerticalHeaderFieldItem
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting
import com.calvarix.dflowslope.android.module.document.DocumentUtilities
import com.calvarix.dflowslope.android.module.document.models.DocumentInfo
import com.calvarix.dflowslope.android.room.entity.document.BaseDocumentEntity
import com.calvarix.dflowslope.android.room.entity.document.DocumentUpload
import com.calvarix.dflowslope.android.util.AndroidVersionUtil
import com.calvarix.dflowslope.android.util.KotlinUtil
import kotlinx.coroutines.launch

/**
 * Adds cache operations to the inherited test screen; the viewModel and coroutineScope used here
 * come from DocumentLandingTestFragment.
 */
class DocumentCacheTestFragment : DocumentLandingTestFragment() {

    /**
     * Registered as a property initializer so registration happens while the fragment is being
     * constructed, which the Activity Result API requires before the fragment reaches STARTED. A
     * null uri means the user cancelled, and then the selection is left as it is.
     */
    private val singleImageBrowser =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) {
                // The pair holds the display file name first and the decoded bitmap second; the
                // image, file name row and save button below read .first and .second.
                viewModel.selectedDocument.value = Pair(
                    DocumentUtilities.toFileName(uri, requireContext()),
                    AndroidVersionUtil.uriToBitmap(requireContext(), uri)
                )
            }
        }

    override val bottomBarIndex = 1

    @Composable
    override fun UserInterfaceSection() {
        // The column scrolls because the browsed image, the loaded image and four sections
        // together can be taller than the screen.
        Column(
            Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            //Browse image
            SectionHeader(title = "Browsed Image")

            // The selection is cleared before the picker opens, so the old image and save button
            // disappear at once. A cancelled pick then leaves nothing selected.
            VerticalHeaderFieldItem(title = "Browse for an image",
                showCard = true,
                btnIcon = R.drawable.ic_play_arrow_white_24dp,
                onViewClicked = {
                    viewModel.selectedDocument.value = null
                    singleImageBrowser.launch("image/*")
                }
            )

            // The image, file name and save button render only while a selection exists.
            viewModel.selectedDocument.value?.let { selectedDocument ->

                Image(
                    bitmap = selectedDocument.second.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(225.dp),
                    contentScale = ContentScale.Fit
                )

                Divider(
                    startIndent = ComposeThemeFormatting.paddingStandard,
                    color = ComposeThemeColor.bodyDivider
                )

                HorizontalHeaderFieldItem(
                    title = "File Name",
                    valueList = listOf(selectedDocument.first)
                )

                // The name is made unique before saving, and that same generated name fills
                // fileName and localFileName and supplies the extension. A file picked twice
                // therefore gives two distinct records.
                OutlinedButton(
                    modifier =
                    Modifier
                        .width(350.dp)
                        .align(Alignment.CenterHorizontally)
                        .padding(
                            PaddingValues(
                                top = ComposeThemeFormatting.paddingStandard,
                                bottom = ComposeThemeFormatting.paddingStandard
                            )
                        ),
                    onClick = {
                        val fileName =
                            viewModel.selectedDocument.value!!.first.let { fileName ->
                                DocumentUtilities.generateUniqueFileName(fileName)
                            }
                        lifecycleScope.launch {
                            // Most upload fields are blank or zero because this record is never
                            // uploaded. queued and status are stored as enum ordinals, so
                            // reordering the constants of QueueStatus or DocumentUpload.Status
                            // changes what existing rows mean.
                            viewModel.saveUploadToDb(
                                DocumentUpload(
                                    id = 0,
                                    comments = "",
                                    contentType = DocumentInfo.ContentType.FILE.name,
                                    fileExt = DocumentUtilities.extensionFromFileName(
                                        fileName
                                    ),
                                    //File name, same as local name
                                    fileName = fileName,
                                    //NA
                                    fileSize = 0,
                                    //NA
                                    root = "",
                                    rootId = 0,
                                    serviceCode =
                                    KotlinUtil.getCurrentServiceCode(),
                                    s3SignedUploadUrl = "",
                                    s3CloudFileId = "",
                                    timestamp = 0,
                                    uploadPath = "",
                                    localFileName = fileName,
                                    queued = BaseDocumentEntity.QueueStatus.NOT_QUEUED.ordinal,
                                    status = DocumentUpload.Status.MANUALLY_ADDED.ordinal,
                                    statusMessage = "Manually added on the Cache Test screen. This document cannot be uploaded."
                                )
                            )
                        }
                        Toast.makeText(
                            requireContext(),
                            "Save to cache successful",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                ) {
                    Text(
                        text = "Save to cache",
                        style = ComposeThemeFormatting.textStyleButton
                    )
                }

            }

            //Section for loading by ID
            SectionHeader(title = "Load Operations")

            // Each edit is written straight back to viewModel.cacheId, so the field always shows
            // the viewModel's current value.
            SimpleTextField(
                value = viewModel.cacheId.value,
                labelStringResourceId = R.string.doc_v2_id,
                moduleColorResourceId = R.color.project_module,
                onValueChanged = { newValue -> viewModel.cacheId.value = newValue }
            )

            OutlinedButton(
                modifier =
                Modifier
                    .width(350.dp)
                    .align(Alignment.CenterHorizontally)
                    .padding(PaddingValues(bottom = ComposeThemeFormatting.paddingStandard)),
                onClick = {
                    lifecycleScope.launch {
                        // Takes no argument; whatever id it uses must come from viewModel state.
                        viewModel.loadBySQLiteId()
                    }
                }
            ) {
                Text(
                    text = "Load By SQLite ID",
                    style = ComposeThemeFormatting.textStyleButton
                )
            }

            //Document loaded from cache
            if (viewModel.retrievedCacheDocument.value != null) {

                // The whole Loaded From Cache section appears only after a load has set
                // retrievedCacheDocument.
                SectionHeader(title = "Loaded From Cache")

                // The image is drawn only when file data was retrieved, so a record whose image
                // data is null still shows its id and name.
                viewModel.retrievedCacheFileData.value?.let { imageBitmap ->
                    Image(
                        bitmap = imageBitmap,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(225.dp),
                        contentScale = ContentScale.Fit
                    )
                }

                Divider(
                    startIndent = ComposeThemeFormatting.paddingStandard,
                    color = ComposeThemeColor.bodyDivider
                )

                // The id is turned into text for display; it is the SQLite row id of the loaded
                // record.
                HorizontalHeaderFieldItem(
                    title = "SQLite ID",
                    valueList = listOf(viewModel.retrievedCacheDocument.value?.id.toString())
                )

                // listOfNotNull gives an empty list when localFileName is null, so the row shows
                // no value rather than the text "null".
                HorizontalHeaderFieldItem(
                    title = "File Name",
                    valueList =
                    listOfNotNull(viewModel.retrievedCacheDocument.value?.localFileName)
                )

                OutlinedButton(
                    modifier =
                    Modifier
                        .width(350.dp)
                        .align(Alignment.CenterHorizontally)
                        .padding(
                            PaddingValues(
                                top = ComposeThemeFormatting.paddingStandard,
                                bottom = ComposeThemeFormatting.paddingStandard
                            )
                        ),
                    onClick = {
                        lifecycleScope.launch {
                            // Acts on the record currently shown in the Loaded From Cache section,
                            // not on the browsed image.
                            viewModel.deleteCurrentDisplayingCacheImage()
                        }
                        Toast.makeText(
                            requireContext(),
                            "Deleted from cache and DB",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                ) {
                    Text(
                        text = "Delete from cache and DB",
                        style = ComposeThemeFormatting.textStyleButton
                    )
                }
            }

            //Stats section
            SectionHeader(title = "Cache Stats")

            // The record total is the size of the list of all upload records. The two counts below
            // go through toInt before display, which drops any fractional part, so 3.9 shows as 3.
            VerticalHeaderFieldItem(
                title = "Total SQLite DB records",
                btnTxt = viewModel.allDocumentUploadRecords.value.size.toString()
            )

            VerticalHeaderFieldItem(
                title = "Total cache files",
                btnTxt = viewModel.cacheDocumentUploadRecordCount.value.toInt().toString()
            )

            VerticalHeaderFieldItem(
                title = "Total orphan cache files",
                btnTxt = viewModel.cacheOrphanCount.value.toInt().toString()
            )

            OutlinedButton(
                modifier =
                Modifier
                    .width(350.dp)
                    .align(Alignment.CenterHorizontally)
                    .padding(
                        PaddingValues(top = ComposeThemeFormatting.paddingStandard)
                    ),
                onClick = {
                    lifecycleScope.launch {
                        // Removes every cache file and upload DB record.
                        viewModel.clearAllCache()
                    }
                }
            ) {
                Text(
                    text = "Delete All Cache and Upload DB Records",
                    style = ComposeThemeFormatting.textStyleButton
                )
            }

            OutlinedButton(
                modifier =
                Modifier
                    .width(350.dp)
                    .align(Alignment.CenterHorizontally)
                    .padding(
                        PaddingValues(
                            top = ComposeThemeFormatting.paddingStandard,
                            bottom = ComposeThemeFormatting.paddingStandard
                        )
                    ),
                onClick = {
                    lifecycleScope.launch {
                        // Removes only cache files counted as orphans; the DB records and their
                        // cache files stay.
                        viewModel.clearOnlyOrphanCachedFiles()
                    }
                    Toast.makeText(
                        requireContext(),
                        "Cleared orphan cache files",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            ) {
                Text(
                    text = "Delete All Orphan Cache Files",
                    style = ComposeThemeFormatting.textStyleButton
                )
            }

        }
    }

    /**
     * The orphan count is requested once, each time the fragment is created, so the Cache Stats
     * section has a value before any button is pressed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Refresh the orphan cache file count.
        lifecycleScope.launch {
            viewModel.getCacheOrphanCount()
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run here, not in onCreate, because viewLifecycleOwner exists only once the
        // view has been created. Observers tied to it stop when the view is destroyed, even if the
        // fragment itself lives on.
        viewModel.setUpCacheObservables(requireContext(), viewLifecycleOwner, coroutineScope)
    }

}
