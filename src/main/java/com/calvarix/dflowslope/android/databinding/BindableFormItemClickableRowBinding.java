/*
 * Declares the data-binding contract for a clickable form row. It exposes the row's text view and
 * content layout, plus a bindable mTextLaunchValue string that subclasses push into the text view.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding for a clickable form item row
 */
public abstract class BindableFormItemClickableRowBinding extends ViewDataBinding {
  @NonNull
  public final TextView clickableRowTextView;

  @NonNull
  public final LinearLayout formItemRowContentLayout;

  @Bindable
  protected String mTextLaunchValue;

  protected BindableFormItemClickableRowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView clickableRowTextView, LinearLayout formItemRowContentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clickableRowTextView = clickableRowTextView;
    this.formItemRowContentLayout = formItemRowContentLayout;
  }

  /**
   * Implementations store the value and schedule a rebind so the text view shows it.
   */
  public abstract void setTextLaunchValue(@Nullable String TextLaunchValue);

  @Nullable
  public String getTextLaunchValue() {
    return mTextLaunchValue;
  }
}
