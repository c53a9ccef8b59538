/*
 * Holds seventeen lazy-list item lambdas, each run inside a LazyItemScope. lambda_1 is the section
 * heading, lambda_2 is the row shown when no relationships exist, and lambda_3 through lambda_17
 * are headers for each kind of related record. Each is a fixed field of an object, so the same
 * instance is reused on every use. None takes parameters or shares state beyond string resources.
 */
package com.calvarix.dflowslope.android.module.project.detail.presentation.section

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.general.SectionHeader
import com.calvarix.dflowslope.android.compose.component.general.VerticalHeaderFieldItem

public object ComposableSingletons_ProjectDetailRelationshipSectionKt {
  /**
   * stringResource resolves the label against the current configuration at composition time, so
   * the text follows the active locale.
   */
  @JvmField
  public val lambda_1: @Composable LazyItemScope.() -> Unit = {
      SectionHeader(stringResource(R.string.label_relationships))
  }

  /**
   * Uses VerticalHeaderFieldItem rather than SectionHeader, passing only value, so the message
   * appears as a field row; any other parameters keep their defaults.
   */
  @JvmField
  public val lambda_2: @Composable LazyItemScope.() -> Unit = {
      VerticalHeaderFieldItem(value = stringResource(R.string.prj_no_relationships_present))
  }

  /**
   * From here on the headers run in alphabetical order of their labels, from accounts payable to
   * work order.
   */
  @JvmField
  public val lambda_3: @Composable LazyItemScope.() -> Unit = {
      SectionHeader(stringResource(R.string.label_accounts_payable))
  }

  @JvmField
  public val lambda_4: @Composable LazyItemScope.() -> Unit = {
      SectionHeader(stringResource(R.string.label_accounts_receivable))
  }

  @JvmField
  public val lambda_5: @Composable LazyItemScope.() -> Unit = {
      SectionHeader(stringResource(R.string.label_area))
  }

  @JvmField
  public val lambda_6: @Composable LazyItemScope.() -> Unit = {
      SectionHeader(stringResource(R.string.label_building))
  }

  /**
   * Borrows the company-detail activity title as its label instead of a label_ string; the
   * contact, office and project headers below do the same.
   */
  @JvmField
  public val lambda_7: @Composable LazyItemScope.() -> Unit = {
      SectionHeader(stringResource(R.string.title_activity_company_detail))
  }

  @JvmField
  public val lambda_8: @Composable LazyItemScope.() -> Unit = {
      SectionHeader(stringResource(R.string.label_complex))
  }

  @JvmField
  public val lambda_9: @Composable LazyItemScope.() -> Unit = {
      SectionHeader(stringResource(R.string.title_activity_contact_detail))
  }

  @JvmField
  public val lambda_10: @Composable LazyItemScope.() -> Unit = {
      SectionHeader(stringResource(R.string.label_customer))
  }

  @JvmField
  public val lambda_11: @Composable LazyItemScope.() -> Unit = {
      SectionHeader(stringResource(R.string.label_employee))
  }

  @JvmField
  public val lambda_12: @Composable LazyItemScope.() -> Unit = {
      SectionHeader(stringResource(R.string.title_activity_office_detail))
  }

  @JvmField
  public val lambda_13: @Composable LazyItemScope.() -> Unit = {
      SectionHeader(stringResource(R.string.label_product))
  }

  @JvmField
  public val lambda_14: @Composable LazyItemScope.() -> Unit = {
      SectionHeader(stringResource(R.string.title_activity_project_detail))
  }

  @JvmField
  public val lambda_15: @Composable LazyItemScope.() -> Unit = {
      SectionHeader(stringResource(R.string.label_user))
  }

  @JvmField
  public val lambda_16: @Composable LazyItemScope.() -> Unit = {
      SectionHeader(stringResource(R.string.label_vendor))
  }

  @JvmField
  public val lambda_17: @Composable LazyItemScope.() -> Unit = {
      SectionHeader(stringResource(R.string.label_work_order))
  }
}
