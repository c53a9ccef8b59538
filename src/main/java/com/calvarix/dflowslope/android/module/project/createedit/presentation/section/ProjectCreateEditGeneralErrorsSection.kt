/*
 * Adds the form's general errors to a lazy list as two items, a header then the error list,
 * reading the view model's current form errors when called.
 */
package com.calvarix.dflowslope.android.module.project.createedit.presentation.section

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.res.stringResource
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.errorlist.ErrorList
import com.calvarix.dflowslope.android.compose.component.general.SectionHeader
import com.calvarix.dflowslope.android.module.project.createedit.viewmodel.ProjectCreateEditViewModel

fun ProjectCreateEditGeneralErrorsSection(viewModel: ProjectCreateEditViewModel, lazyListScope: LazyListScope) {
    // Nothing is added when formErrors is null or generalErrors is empty, so the header never
    // shows without errors.
    viewModel.formErrors.value?.also { formErrors ->
        formErrors.generalErrors.takeIf{ it.isNotEmpty() }?.also { generalErrors ->
            lazyListScope.item{
                SectionHeader(stringResource(R.string.errors))
            }

            lazyListScope.item {
                // Null entries are dropped here, so a list holding only nulls still shows the
                // header above an empty list.
                ErrorList(generalErrors.filterNotNull())
            }
        }
    }
}
