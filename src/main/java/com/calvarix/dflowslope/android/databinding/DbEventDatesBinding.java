/*
 * Abstract data-binding holder for an event-dates row, exposing its container layout and one text
 * view, and holding the bound EventDatesFormItem for subclasses to read when rebinding.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvarix.dflowslope.android.view.forms.bindable.EventDatesFormItem;

public abstract class DbEventDatesBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout eventDateLayout;

  @NonNull
  public final TextView stringTextview;

  /**
   * Bindable source for the row; declared protected, with no setter here, so a subclass provides
   * the way to set it.
   */
  @Bindable
  protected EventDatesFormItem mEventDates;

  protected DbEventDatesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout eventDateLayout, TextView stringTextview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.eventDateLayout = eventDateLayout;
    this.stringTextview = stringTextview;
  }
}
