/*
 * Turns a department spinner selection into an Int id on the view model, reading the FieldOption
 * at the given position.
 */
package com.calvarix.dflowslope.android.module.workorder.fragment

import android.widget.ArrayAdapter
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption

internal class DepartmentSelectionCallback(
    private val deptSpinnerAdapter: ArrayAdapter<FieldOption>,
    private val fragment: WorkOrderCreateFragment) : (Int) -> Unit {
    override fun invoke(selectedItemPosition: Int) {
        var selectedDeptId: Int? = null
        try {
            // An id that can't be parsed is swallowed and leaves null, while a null item or id
            // becomes 0, so 0 and null stand for different failures here.
            selectedDeptId = deptSpinnerAdapter.getItem(selectedItemPosition)?.id?.toInt() ?: 0
        } catch (n: NumberFormatException) {
        }
        if (fragment.vm.department.value != null && fragment.vm.department.value!! == selectedDeptId)
            return
        fragment.vm.department.value = selectedDeptId
    }
}
