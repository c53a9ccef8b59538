/*
 * Click handler that closes the subtype dropdown and clears the chosen subtype. The flag is read
 * through the Ref at call time, so the current state is used.
 */
package com.calvarix.dflowslope.android.module.sitetags.fragment

import androidx.compose.runtime.MutableState
import com.calvarix.dflowslope.android.module.sitetags.viewmodel.SiteTagCreateEditViewModel
import kotlin.jvm.internal.Ref

private class ClearSubTypeAction (private val expanded: Ref.ObjectRef<MutableState<Boolean>>,
                                  private val vm: SiteTagCreateEditViewModel) : () -> Unit {

    override fun invoke() {
        expanded.element.value = false
        vm.updateSubType(null)
    }
}
