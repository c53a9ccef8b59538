/*
 * Abstract data-binding holder for a correspondence row in a search list. It exposes three icons
 * and five text views as final fields and keeps the bound MbCorrespondenceListViewAdapter in a
 * bindable field. CorrSearchRecyclerViewItemBindingImpl implements setCorrInfo to store the
 * adapter and schedule a rebind that fills the views. getCorrInfo returns the last stored value,
 * or null before any set.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceListViewAdapter;

public abstract class CorrSearchRecyclerViewItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView corrSearchEmailIcon;

  @NonNull
  public final TextView corrSearchListComments;

  @NonNull
  public final TextView corrSearchListDate;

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
   * Row data source read on each rebind; a direct assignment schedules nothing, whereas
   * setCorrInfo in the Impl also sets the dirty bit and requests a rebind.
   */
  @Bindable
  protected MbCorrespondenceListViewAdapter mCorrInfo;

  protected CorrSearchRecyclerViewItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView corrSearchEmailIcon, TextView corrSearchListComments,
      TextView corrSearchListDate, TextView corrSearchListDirection,
      TextView corrSearchListRegRoot, TextView corrSearchListSubject, ImageView corrSearchNoteIcon,
      ImageView corrSearchPhoneIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.corrSearchEmailIcon = corrSearchEmailIcon;
    this.corrSearchListComments = corrSearchListComments;
    this.corrSearchListDate = corrSearchListDate;
    this.corrSearchListDirection = corrSearchListDirection;
    this.corrSearchListRegRoot = corrSearchListRegRoot;
    this.corrSearchListSubject = corrSearchListSubject;
    this.corrSearchNoteIcon = corrSearchNoteIcon;
    this.corrSearchPhoneIcon = corrSearchPhoneIcon;
  }

  /**
   * The Impl stores the value, sets bit 0x1, notifies listeners under variable id 3 and requests a
   * rebind.
   */
  public abstract void setCorrInfo(@Nullable MbCorrespondenceListViewAdapter corrInfo);

  @Nullable
  public MbCorrespondenceListViewAdapter getCorrInfo() {
    return mCorrInfo;
  }
}
