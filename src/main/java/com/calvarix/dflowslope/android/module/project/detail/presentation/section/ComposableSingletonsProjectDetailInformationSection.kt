/*
 * Holds one reusable lazy-list item lambda that shows a SectionHeader labelled with the localized
 * project-information string.
 */
package com.calvarix.dflowslope.android.module.project.detail.presentation.section

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.general.SectionHeader

/**
 * Composable singletons for the project detail information section.
 *
 */
public object ComposableSingletons_ProjectDetailInformationSectionKt {
  @JvmField
  public val lambda_1: @Composable LazyItemScope.() -> Unit = {
      SectionHeader(stringResource(R.string.label_project_information))
  }
}
