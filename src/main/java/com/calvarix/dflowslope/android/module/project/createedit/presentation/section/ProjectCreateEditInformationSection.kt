/*
 * Adds the project information rows to a lazy list and wires the editable ones straight to state
 * held in the view model's data model. Name, alternate number, type and subtypes are display-only.
 * Status rows open a searchable list drawer capped at one pick, date rows open a date picker
 * dialog, and note rows open a long-text drawer; each callback writes its result back into the
 * data model. Choosing a status also sets that status's date to today. The data model and form
 * lists must be loaded before this function runs.
 */
package com.calvarix.dflowslope.android.module.project.createedit.presentation.section

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.general.HorizontalHeaderFieldItem
import com.calvarix.dflowslope.android.module.project.createedit.viewmodel.ProjectCreateEditViewModel
import com.calvarix.dflowslope.android.module.project.createedit.viewmodel.ProjectCreateEditViewModelResult
import com.calvarix.dflowslope.android.util.formatStandardDate
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate

fun ProjectCreateEditInformationSection(viewModel: ProjectCreateEditViewModel, lazyListScope: LazyListScope) {
    // Both values are force-unwrapped, so building the section while either is null throws instead
    // of showing the rows.
    val dataModel = viewModel.dataModel!!
    val lists = viewModel.formLists.value!!
    // May be null; every row reads its errors with ?., so a null value shows no error messages.
    val formErrors = viewModel.formErrors.value

    lazyListScope.item {
        Spacer(modifier = Modifier.height(8.dp))
    }

    lazyListScope.item {
        HorizontalHeaderFieldItem(stringResource(R.string.label_name), listOf(dataModel.name))
    }

    lazyListScope.item {
        HorizontalHeaderFieldItem(
            stringResource(R.string.label_alternate_number),
            listOf(dataModel.altNumber)
        )
    }

    lazyListScope.item {
        // The drawer is opened from onClick by launching in this scope, which is remembered once
        // per item composition.
        val coroutineScope = rememberCoroutineScope()
        // Read here because stringResource is composable and cannot be called inside the onClick
        // lambda, which still needs the label for the drawer title.
        val labelSalesStatus = stringResource(R.string.label_sales_status)

        HorizontalHeaderFieldItem(
            labelSalesStatus,
            listOf(dataModel.selectedSalesStatus.value?.name ?: ""),
            isSelectable = true,
            errorMessages = formErrors?.salesStatusErrors,
            onClick = {
                coroutineScope.launch {
                    viewModel.openSearchableListDrawer(
                        labelSalesStatus,
                        lists.salesStatuses,
                        maxSelections = 1
                    ) { items ->
                        dataModel.selectedSalesStatus.value = if (items.isEmpty()) {
                            null
                        } else {
                            items.first()
                        }

                        // Keeps the date tied to the status: picking any status sets the date to
                        // today, and clearing it also clears the date.
                        if (items.isNotEmpty()) {
                            dataModel.salesStatusDate.value = LocalDate.now()
                        } else {
                            dataModel.salesStatusDate.value = null
                        }
                    }
                }
            }
        )
    }
    lazyListScope.item {
        // Captured during composition because the date picker call needs a context and runs later
        // from the click handler.
        val context = LocalContext.current

        HorizontalHeaderFieldItem(
            stringResource(R.string.label_sales_status_date),
            listOf(dataModel.salesStatusDate.value.formatStandardDate()),
            isSelectable = true,
            icon = R.drawable.ic_date_range_black_24dp,
            onClick = {
                if (dataModel.selectedSalesStatus.value != null) {
                    // The picker opens only while a sales status is selected; with no status the
                    // tap does nothing, so the date stays null.
                    viewModel.showDatePickerDialog(
                        context,
                        dataModel.salesStatusDate.value,
                        onDatePicked = { result ->
                            dataModel.salesStatusDate.value = result
                        }
                    )
                }
            }
        )
    }
    lazyListScope.item {
        val coroutineScope = rememberCoroutineScope()
        val labelProductionStatus = stringResource(R.string.label_production_status)

        HorizontalHeaderFieldItem(
            stringResource(R.string.label_production_status),
            listOf(dataModel.selectedProductionStatus.value?.name ?: ""),
            isSelectable = true,
            errorMessages = formErrors?.productionStatusErrors,
            onClick = {
                coroutineScope.launch {
                    viewModel.openSearchableListDrawer(
                        labelProductionStatus,
                        lists.productionStatuses,
                        maxSelections = 1
                    ) { items ->
                        dataModel.selectedProductionStatus.value = if (items.isEmpty()) {
                            null
                        } else {
                            items.first()
                        }

                        // Only a non-empty pick stamps today's date; clearing the production
                        // status leaves whatever date is already stored.
                        if (items.isNotEmpty()) {
                            dataModel.productionStatusDate.value = LocalDate.now()
                        }
                    }
                }
            }
        )
    }
    lazyListScope.item {
        val context = LocalContext.current

        // This date picker opens whether or not a production status is set, and it passes true as
        // an extra argument that the sales status date call leaves out.
        HorizontalHeaderFieldItem(
            stringResource(R.string.label_production_status_date),
            listOf(dataModel.productionStatusDate.value.formatStandardDate()),
            isSelectable = true,
            icon = R.drawable.ic_date_range_black_24dp,
            onClick = {
                viewModel.showDatePickerDialog(
                    context,
                    dataModel.productionStatusDate.value,
                    true,
                    onDatePicked = { result ->
                        dataModel.productionStatusDate.value = result
                    }
                )
            }
        )
    }
    lazyListScope.item {
        HorizontalHeaderFieldItem(stringResource(R.string.label_type), listOf(dataModel.type))
    }
    lazyListScope.item {
        // The subtypes list is passed as it is, while the other rows wrap their single value in
        // listOf.
        HorizontalHeaderFieldItem(
            stringResource(R.string.label_subtypes),
            dataModel.subtypes
        )

    }
    lazyListScope.item {
        val coroutineScope = rememberCoroutineScope()
        val labelNotes = stringResource(R.string.label_notes)

        HorizontalHeaderFieldItem(
            stringResource(R.string.label_notes),
            listOf(dataModel.notes.value),
            lines = 3,
            isSelectable = true,
            errorMessages = formErrors?.notesErrors,
            onClick = {
                coroutineScope.launch {
                    // The NOTES result name is passed as the drawer's key, and the callback copies
                    // the edited text back into the notes state.
                    viewModel.openLongTextEditDrawer(
                        labelNotes,
                        dataModel.notes.value,
                        ProjectCreateEditViewModelResult.NOTES.name
                    ) { newText ->
                        dataModel.notes.value = newText
                    }
                }
            }
        )
    }
    // Comparing with true keeps the row hidden both when permissions are null and when
    // runningNotes is false.
    if (viewModel.permissions?.runningNotes == true) {
        lazyListScope.item {
            val coroutineScope = rememberCoroutineScope()
            val labelRunningNotes = stringResource(R.string.label_new_running_note)

            HorizontalHeaderFieldItem(
                labelRunningNotes,
                listOf(dataModel.newRunningNotes.value),
                lines = 3,
                isSelectable = true,
                errorMessages = formErrors?.runningNotesErrors,
                onClick = {
                    coroutineScope.launch {
                        // Same drawer as the notes row but with the RUNNING_NOTES key; the edited
                        // text goes to newRunningNotes and leaves notes unchanged.
                        viewModel.openLongTextEditDrawer(
                            labelRunningNotes,
                            dataModel.newRunningNotes.value,
                            ProjectCreateEditViewModelResult.RUNNING_NOTES.name
                        ) { newText ->
                            dataModel.newRunningNotes.value = newText
                        }
                    }
                }
            )
        }
    }
}
