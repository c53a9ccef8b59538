/*
 * Declares the data-binding contract for a form row that holds a spinner. It exposes the content
 * layout and the AppCompatSpinner, plus two bindable inputs that subclasses apply to the spinner:
 * the int selection mSelected and the adapter mSpinAdapter.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding for a form item row with a spinner holding an integer selection
 */
public abstract class BindableFormItemSpinnerIntBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout formItemRowContentLayout;

  @NonNull
  public final AppCompatSpinner spinnerRowSpinner;

  /**
   * Holds 0 until setSelected is called; getSelected returns it exactly as stored.
   */
  @Bindable
  protected int mSelected;

  @Bindable
  protected ArrayAdapter mSpinAdapter;

  protected BindableFormItemSpinnerIntBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout formItemRowContentLayout,
      AppCompatSpinner spinnerRowSpinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.formItemRowContentLayout = formItemRowContentLayout;
    this.spinnerRowSpinner = spinnerRowSpinner;
  }

  public abstract void setSelected(int Selected);

  public int getSelected() {
    return mSelected;
  }

  /**
   * No getter is declared for the adapter, so subclasses read mSpinAdapter directly.
   */
  public abstract void setSpinAdapter(@Nullable ArrayAdapter SpinAdapter);
}
