/*
 * Abstract data-binding holder for an accordion parent row, exposing its container layout and
 * title text view. It keeps the bound AccordionFormItem, whose full title
 * DbAccordionParentBindingImpl writes into itemTextView.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvarix.dflowslope.android.view.forms.bindable.AccordionFormItem;

public abstract class DbAccordionParentBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout accordionParentLayout;

  @NonNull
  public final TextView itemTextView;

  /**
   * Set through setAccordionParent in the Impl, which also registers it for change callbacks.
   */
  @Bindable
  protected AccordionFormItem mAccordionParent;

  protected DbAccordionParentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout accordionParentLayout, TextView itemTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accordionParentLayout = accordionParentLayout;
    this.itemTextView = itemTextView;
  }
}
