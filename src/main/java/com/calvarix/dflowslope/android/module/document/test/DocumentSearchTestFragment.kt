/*
 * Builds a test screen for searching documents: a side drawer collects search inputs and a main
 * section lists the results. Text typed in the drawer is written straight into shared view model
 * state, and the search button starts the search from that state. While the view model reports
 * loading, the main section shows a loading screen; afterwards it lists each result with a
 * thumbnail, text details and a checkbox. Ticking a result adds a download entry to the view
 * model's selection set, and the view model's docSelected flag then says whether anything is still
 * selected.
 */
package com.calvarix.dflowslope.android.module.document.test

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.bottombar.SearchBottomBar
import com.calvarix.dflowslope.android.compose.component.general.LoadingFullScreen
import com.calvarix.dflowslope.android.compose.component.general.SimpleTextField
import com.calvarix.dflowslope.android.compose.component.util.loadImageFromServer
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting

import kotlinx.coroutines.launch

/**
 * Reuses the landing test screen and replaces only its bottom bar index, drawer content and main
 * section.
 */
class DocumentSearchTestFragment:  DocumentLandingTestFragment() {

    override val bottomBarIndex: Int = 2

    @Composable
    override fun CustomDrawerContent() {
        // Coroutine scope tied to this composition, used only to close the drawer without blocking
        // the click handler.
        val scope = rememberCoroutineScope()
        Column(modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())) {
            // Each field reads its current text from view model state and writes every edit back
            // to it, so the drawer keeps no local copy and search sees exactly what was typed.
            SimpleTextField(viewModel.documentIds.value, labelStringResourceId = R.string.doc_v2_document_ids, moduleColorResourceId = R.color.project_module) {
                viewModel.documentIds.value = it
            }
            SimpleTextField(viewModel.rootInput.value, labelStringResourceId = R.string.doc_v2_root, moduleColorResourceId = R.color.project_module) {
                viewModel.rootInput.value = it
            }
            SimpleTextField(viewModel.rootId.value, labelStringResourceId = R.string.doc_v2_root_id, moduleColorResourceId = R.color.project_module) {
                viewModel.rootId.value = it
            }
            SimpleTextField(viewModel.pathInput.value, labelStringResourceId = R.string.doc_v2_path, moduleColorResourceId = R.color.project_module) {
                viewModel.pathInput.value = it
            }

            Row(modifier=Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Bottom) {
                OutlinedButton(onClick = {
                    scope.launch {
                        // Closing the drawer is launched and not awaited, so the search below
                        // starts at once, while the drawer may still be animating shut.
                        viewModel.closeModalDrawer()
                    }
                    viewModel.search(coroutineScope)
                }, modifier= Modifier
                    .width(200.dp)
                    .padding(
                        PaddingValues(
                            0.dp,
                            0.dp,
                            0.dp,
                            ComposeThemeFormatting.paddingStandard
                        )
                    ), content = ComposableSingletons_DocumentSearchTestFragmentKt.`lambda-1`)
            }
        }
    }

    @Composable
    override fun UserInterfaceSection() {
        Column(modifier= Modifier.fillMaxWidth()) {
            // Results are hidden while loading, so the list and bottom bar never show together
            // with the loading screen.
            if (viewModel.loadingResults.value) {
                LoadingFullScreen(viewModel)
            }
            else {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    // List of search results
                    Column(modifier = Modifier.padding(PaddingValues(0.dp, 0.dp, 0.dp, 40.dp))) {
                        LazyColumn() {
                            // The index is ignored; each entry is drawn by DocumentListItem, which
                            // also owns its selection handling.
                            itemsIndexed(viewModel.results.value) { _, demo ->
                                DocumentListItem(demo)
                            }
                        }
                    }
                    Row(modifier=Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Bottom) {
                        // The same result count is passed for both arguments.
                        SearchBottomBar(
                            viewModel.resultSize.value.toInt(),
                        viewModel.resultSize.value.toInt())
                    }
                }
            }
        }
    }


    @Composable
    fun DocumentListItem(document: DocumentTestViewModel.DocumentInfoDemo) {
        // The checked state is kept on the document object rather than remembered in composition,
        // so a row keeps its tick when it scrolls out of the list and back.
        val checked = document.checked
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier.padding(ComposeThemeFormatting.paddingStandard),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // When the loaded value is null, no image is drawn, and the text column then
                // starts at the left edge of the row.
                val image =
                    loadImageFromServer(requireContext(), document.info.url, R.drawable.noimagefound).value
                image?.let {
                    Image(
                        bitmap = it.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier
                            .size(60.dp)
                            .clip(RoundedCornerShape(10)),
                        contentScale = ContentScale.Crop
                    )
                }

                Column(
                    modifier = Modifier
                        .width(250.dp)
                        .padding(
                            PaddingValues(
                                ComposeThemeFormatting.paddingStandard,
                                0.dp,
                                0.dp,
                                0.dp
                            )
                        )
                ) {
                    // Joins ID and extension on one line, for example ID 42 with extension pdf
                    // gives "ID: 42 (pdf)".
                    Text(text = "ID: " + document.info.lpDocumentId + " (" + document.info.fileExt + ")")
                    // File name and comments are cut to one line with an ellipsis, so every row
                    // keeps the same height whatever the text length.
                    Text(
                        text = "File Name: " + document.info.fileName,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Text(
                        text = "Comments: " + document.info.comments,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }

            }
            // Places the checkbox on its own right-aligned row below the thumbnail and details.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top
            ) {

                Checkbox(
                    checked = checked.value,
                    modifier = Modifier.padding(PaddingValues(0.dp, 0.dp, ComposeThemeFormatting.paddingStandard, 0.dp)),
                    onCheckedChange = { newChecked ->
                        checked.value = newChecked

                        val files = document.info.toDocumentDownload(true)
                        if (newChecked) {
                            // Ticking adds a freshly built download entry for this document and
                            // unticking removes one. Afterwards docSelected is recomputed from
                            // whether the set is empty, so ticking two documents and unticking one
                            // leaves it true.
                            viewModel.filesSelectedForDownload.add(files)
                        } else {
                            viewModel.filesSelectedForDownload.remove(files)
                        }
                        viewModel.docSelected.value = !viewModel.filesSelectedForDownload.isEmpty()
                        }
                    )            }

            // The divider is indented by the standard padding, so it lines up with the row content
            // rather than the screen edge.
            Divider(
                color = ComposeThemeColor.bodyDivider,
                startIndent = ComposeThemeFormatting.paddingStandard
            )
        }
    }
}
