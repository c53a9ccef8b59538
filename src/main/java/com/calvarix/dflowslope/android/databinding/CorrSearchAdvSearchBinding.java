/*
 * Declares the data-binding contract for the correspondence advanced-search form. It gives typed
 * fields for the included rows: category, type, subtype and status spinners, date-range and person
 * pickers, and a clear button. It also declares variables for a query object and five spinner
 * adapters. The class is abstract, so a concrete subclass provided through the data-binding
 * library implements the setters and carries the values into the rows. Callers obtain an instance
 * from inflate, then set the query and the adapters.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceQuery;

public abstract class CorrSearchAdvSearchBinding extends ViewDataBinding {
  /**
   * Current values of the binding variables, which start as null. Each is given through its
   * matching abstract setter, and the subclass reads them when it binds.
   */
  protected MbCorrespondenceQuery mQuery;

  /**
   * The adapters use the raw ArrayAdapter type, so the item type each spinner receives is not
   * checked at compile time.
   */
  protected ArrayAdapter mSpinAdapter;

  protected ArrayAdapter mSpinAdapterCat;

  protected ArrayAdapter mSpinAdapterStatus;

  protected ArrayAdapter mSpinAdapterSubcat;

  protected ArrayAdapter mSpinAdapterSubtype;

  /**
   * The nested row bindings are typed by which included layout each row uses. The spinner rows use
   * three different spinner binding classes, and the date and person rows share the clickable row
   * binding.
   */
  @NonNull
  public final BindableFormItemSpinnerParentIntBinding corrAdvSearchCategory;

  @NonNull
  public final MaterialButtonDestructiveFormItemRowBinding corrAdvSearchClear;

  @NonNull
  public final BindableFormItemClickableRowBinding corrAdvSearchCorrDateAfter;

  @NonNull
  public final BindableFormItemClickableRowBinding corrAdvSearchCorrDateBefore;

  @NonNull
  public final BindableFormItemClickableRowBinding corrAdvSearchFupDateAfter;

  @NonNull
  public final BindableFormItemClickableRowBinding corrAdvSearchFupDateBefore;

  @NonNull
  public final BindableFormItemClickableRowBinding corrAdvSearchFupWho;

  @NonNull
  public final BindableFormItemSpinnerStringBinding corrAdvSearchStatus;

  @NonNull
  public final BindableFormItemSpinnerIntBinding corrAdvSearchSubcategory;

  @NonNull
  public final BindableFormItemSpinnerIntBinding corrAdvSearchSubtype;

  @NonNull
  public final BindableFormItemSpinnerParentIntBinding corrAdvSearchType;

  @NonNull
  public final BindableFormItemClickableRowBinding corrAdvSearchWho;

  /**
   * _bindingComponent, _root and _localFieldCount go straight to ViewDataBinding, where
   * _localFieldCount sets how many observable fields the binding tracks. The row bindings are then
   * stored as given.
   */
  protected CorrSearchAdvSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BindableFormItemSpinnerParentIntBinding corrAdvSearchCategory,
      MaterialButtonDestructiveFormItemRowBinding corrAdvSearchClear,
      BindableFormItemClickableRowBinding corrAdvSearchCorrDateAfter,
      BindableFormItemClickableRowBinding corrAdvSearchCorrDateBefore,
      BindableFormItemClickableRowBinding corrAdvSearchFupDateAfter,
      BindableFormItemClickableRowBinding corrAdvSearchFupDateBefore,
      BindableFormItemClickableRowBinding corrAdvSearchFupWho,
      BindableFormItemSpinnerStringBinding corrAdvSearchStatus,
      BindableFormItemSpinnerIntBinding corrAdvSearchSubcategory,
      BindableFormItemSpinnerIntBinding corrAdvSearchSubtype,
      BindableFormItemSpinnerParentIntBinding corrAdvSearchType,
      BindableFormItemClickableRowBinding corrAdvSearchWho) {
    super(_bindingComponent, _root, _localFieldCount);
    this.corrAdvSearchCategory = corrAdvSearchCategory;
    this.corrAdvSearchClear = corrAdvSearchClear;
    this.corrAdvSearchCorrDateAfter = corrAdvSearchCorrDateAfter;
    this.corrAdvSearchCorrDateBefore = corrAdvSearchCorrDateBefore;
    this.corrAdvSearchFupDateAfter = corrAdvSearchFupDateAfter;
    this.corrAdvSearchFupDateBefore = corrAdvSearchFupDateBefore;
    this.corrAdvSearchFupWho = corrAdvSearchFupWho;
    this.corrAdvSearchStatus = corrAdvSearchStatus;
    this.corrAdvSearchSubcategory = corrAdvSearchSubcategory;
    this.corrAdvSearchSubtype = corrAdvSearchSubtype;
    this.corrAdvSearchType = corrAdvSearchType;
    this.corrAdvSearchWho = corrAdvSearchWho;
  }

  /**
   * Abstract setters for the binding variables. Each one accepts null, and the concrete subclass
   * decides how the value reaches the views.
   */
  public abstract void setQuery(@Nullable MbCorrespondenceQuery query);

  public abstract void setSpinAdapter(@Nullable ArrayAdapter spinAdapter);

  public abstract void setSpinAdapterCat(@Nullable ArrayAdapter spinAdapterCat);

  public abstract void setSpinAdapterStatus(@Nullable ArrayAdapter spinAdapterStatus);

  public abstract void setSpinAdapterSubcat(@Nullable ArrayAdapter spinAdapterSubcat);

  public abstract void setSpinAdapterSubtype(@Nullable ArrayAdapter spinAdapterSubtype);

  /**
   * Delegates to the four-argument overload with DataBindingUtil.getDefaultComponent() as the
   * component.
   */
  @NonNull
  public static CorrSearchAdvSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CorrSearchAdvSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates corr_search_adv_search and returns the binding built for it. Unlike
    // the view-binding classes, attachToParent is passed straight through, so the library handles
    // attaching to parent.
    return ViewDataBinding.<CorrSearchAdvSearchBinding>inflateInternal(inflater, R.layout.corr_search_adv_search, parent, attachToParent, component);
  }
}
