/*
 * Keeps a single lazy-list item lambda that emits a SectionHeader with a literal label; it reads
 * no resources or state, so every invocation draws the same header.
 */
package com.calvarix.dflowslope.android.module.project.detail.presentation.section

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.calvarix.dflowslope.android.compose.component.general.SectionHeader

/**
 * Composable singletons.
 *
 */
public object ComposableSingletons_ProjectDetailOtherSectionKt {
  @JvmField
  public val lambda_1: @Composable LazyItemScope.() -> Unit = {
      SectionHeader("")
  }
}
