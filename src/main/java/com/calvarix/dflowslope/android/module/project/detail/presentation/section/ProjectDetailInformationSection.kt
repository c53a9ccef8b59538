/*
 * Adds the project detail rows to a lazy list from the view model's current model. Each row pairs
 * a localized header with values. The notes rows open a text expansion drawer when clicked, and
 * the running-notes row appears only with that permission.
 */
package com.calvarix.dflowslope.android.module.project.detail.presentation.section

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.general.HorizontalHeaderFieldItem
import com.calvarix.dflowslope.android.module.project.detail.viewmodel.ProjectDetailViewModel
import kotlinx.coroutines.launch

fun ProjectInformationSection(viewModel: ProjectDetailViewModel, lazyListScope: LazyListScope) {
    // The `!!` throws if the model has not loaded yet, so callers must wait for it; every row
    // below uses this one snapshot.
    val model = viewModel.model.value!!
    // The first row's content is a shared lambda, so it uses no model data.
    lazyListScope.item(content = ComposableSingletons_ProjectDetailInformationSectionKt.lambda_1)
    lazyListScope.item {
        HorizontalHeaderFieldItem(
            header = stringResource(R.string.label_name),
            data = listOf(model.name)
        )
    }
    lazyListScope.item {
        HorizontalHeaderFieldItem(
            header = stringResource(R.string.label_alternate_number),
            data = listOf(model.altNumber)
        )
    }
    // The date is added in parentheses only when non-blank; for example, status "Sold" with a
    // blank date gives ["Sold", ""].
    lazyListScope.item {
        HorizontalHeaderFieldItem(
            header = stringResource(R.string.label_sales_status),
            data = listOf(model.salesStatus, if (model.salesStatusDate.isNotBlank()) "(${model.salesStatusDate})" else "")
        )
    }
    lazyListScope.item {
        HorizontalHeaderFieldItem(
            header = stringResource(R.string.label_production_status),
            data = listOf(model.productionStatus, if (model.productionStatusDate.isNotBlank()) "(${model.productionStatusDate})" else "")
        )
    }
    lazyListScope.item {
        HorizontalHeaderFieldItem(
            header = stringResource(R.string.label_type),
            data = listOf(model.type)
        )
    }
    // The subtypes list is passed as is, so each subtype is its own value.
    lazyListScope.item {
        HorizontalHeaderFieldItem(
            header = stringResource(R.string.label_subtypes),
            data = model.subtypes
        )
    }
    lazyListScope.item {
        // The scope is remembered inside the item, so launched drawer calls belong to this row's
        // composition.
        val coroutineScope = rememberCoroutineScope()
        // The title is resolved during composition because `stringResource` cannot be called
        // inside the click lambda.
        val title = stringResource(R.string.label_notes)
        HorizontalHeaderFieldItem(
            header = stringResource(R.string.label_notes),
            maxLines = 3,
            data = listOf(model.notesFull),
            multiData = true,
            onClick = {
                coroutineScope.launch {
                    // The row shows only three lines of the full notes, while the drawer receives
                    // the split notes.
                    viewModel.openTextExpansionDrawer(title, model.notesSplit)
                }
            }
        )
    }
    // A null or false permission leaves this row out entirely.
    if (viewModel.permissions.value?.runningNotes == true) {
        lazyListScope.item {
            val coroutineScope = rememberCoroutineScope()
            val title = stringResource(R.string.label_running_notes)
            HorizontalHeaderFieldItem(
                header = stringResource(R.string.label_running_notes),
                maxLines = 3,
                data = listOf(model.runningNotesFull),
                multiData = true,
                onClick = {
                    coroutineScope.launch {
                        viewModel.openTextExpansionDrawer(title, model.runningNotesSplit)
                    }
                }
            )
        }
    }
}
