/*
 * Click handler for one subtype entry: it closes the dropdown through the shared Ref, then passes
 * its bound subtype to vm.updateSubType. Each instance is tied to one subtype, so a list needs one
 * per entry.
 */
package com.calvarix.dflowslope.android.module.sitetags.fragment

import androidx.compose.runtime.MutableState
import com.calvarix.dflowslope.android.module.sitetags.model.SubtypeItem
import com.calvarix.dflowslope.android.module.sitetags.viewmodel.SiteTagCreateEditViewModel
import kotlin.jvm.internal.Ref

private class SelectSubTypeAction (private val expanded: Ref.ObjectRef<MutableState<Boolean>>,
                           private val vm: SiteTagCreateEditViewModel,
                           private val subtype: SubtypeItem) : () -> Unit {

    override fun invoke() {
        expanded.element.value = false
        vm.updateSubType(subtype)
    }

}
