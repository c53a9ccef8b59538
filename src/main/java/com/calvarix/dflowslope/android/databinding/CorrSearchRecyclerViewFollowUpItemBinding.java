/*
 * Abstract data-binding holder for a follow-up row in a correspondence search list. It exposes the
 * row's three icons and five text views as final fields and keeps the bound
 * MbFollowUpListViewAdapter in a bindable field. CorrSearchRecyclerViewFollowUpItemBindingImpl
 * supplies setFupInfo, which stores the adapter and schedules a rebind that fills the views from
 * it. getFupInfo returns whatever was last stored, or null before any set.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbFollowUpListViewAdapter;

public abstract class CorrSearchRecyclerViewFollowUpItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView corrSearchEmailIcon;

  @NonNull
  public final TextView corrSearchListComments;

  @NonNull
  public final TextView corrSearchListDateLabel;

  @NonNull
  public final TextView corrSearchListDirection;

  @NonNull
  public final TextView corrSearchListRegRoot;

  @NonNull
  public final TextView corrSearchListSubject;

  @NonNull
  public final ImageView corrSearchNoteIcon;

  @NonNull
  public final ImageView corrSearchPhoneIcon;

  /**
   * Row data source read on each rebind; assigning it directly schedules nothing, while setFupInfo
   * in the Impl also marks the binding dirty and requests a rebind.
   */
  @Bindable
  protected MbFollowUpListViewAdapter mFupInfo;

  protected CorrSearchRecyclerViewFollowUpItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView corrSearchEmailIcon, TextView corrSearchListComments,
      TextView corrSearchListDateLabel, TextView corrSearchListDirection,
      TextView corrSearchListRegRoot, TextView corrSearchListSubject, ImageView corrSearchNoteIcon,
      ImageView corrSearchPhoneIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.corrSearchEmailIcon = corrSearchEmailIcon;
    this.corrSearchListComments = corrSearchListComments;
    this.corrSearchListDateLabel = corrSearchListDateLabel;
    this.corrSearchListDirection = corrSearchListDirection;
    this.corrSearchListRegRoot = corrSearchListRegRoot;
    this.corrSearchListSubject = corrSearchListSubject;
    this.corrSearchNoteIcon = corrSearchNoteIcon;
    this.corrSearchPhoneIcon = corrSearchPhoneIcon;
  }

  /**
   * The Impl stores the value, sets the variable's dirty bit, notifies property listeners and
   * requests a rebind, so views update on the next executeBindings pass.
   */
  public abstract void setFupInfo(@Nullable MbFollowUpListViewAdapter fupInfo);

  @Nullable
  public MbFollowUpListViewAdapter getFupInfo() {
    return mFupInfo;
  }
}
