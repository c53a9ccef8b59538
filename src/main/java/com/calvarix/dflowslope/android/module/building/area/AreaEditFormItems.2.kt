package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.calvarix.dflowslope.android.module.building.area.model.AreaFormErrors
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel
import com.calvarix.dflowslope.android.module.customfields.CustomFieldItem

/**
 * Builds the lazy form list in a fixed order: header, one row per custom field, then footer. Rows
 * are addressed by their position in customFieldList.
 */
class AreaEditFormItems(
    private val customFieldList : SnapshotStateList<CustomFieldItem>,
    private val fragment : BaseAreaFormFragment,
    private val model : AreaCreateEditViewModel,
    private val formErrors : State<AreaFormErrors>
) : (LazyListScope) -> Unit {

    override fun invoke(p1: LazyListScope) {
        p1.item {
            AreaEditFormHeader(fragment, model, formErrors)
        }
        // The row count is the list size when this runs, and each row gets its index, which the
        // model uses to find the field.
        p1.items(customFieldList.size) { index ->
            CustomFieldItemRow(customFieldList, fragment, model, formErrors, index)
        }
        p1.item {
            AreaEditFormFooter(fragment, model, formErrors)
        }
    }
}
