/*
 * Abstract base for the data-bound image-list item layout. It exposes the header text view, the
 * description text view and the root RelativeLayout, and holds the DocumentListViewFormItem that a
 * subclass binds into those views. The subclass maps every view of the layout and passes them all
 * to this constructor.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.calvarix.dflowslope.android.view.forms.bindable.DocumentListViewFormItem;

public abstract class FragmentImageListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView dataHeaderTextView;

  @NonNull
  public final TextView docDescriptionTextView;

  @NonNull
  public final RelativeLayout documentLayout;

  /**
   * The item currently bound, or null. It is set by the subclass's setter and read both when
   * filling the views and when copying edits back.
   */
  protected DocumentListViewFormItem mDocumentInfo;

  /**
   * _localFieldCount is passed to ViewDataBinding as the number of observable slots the subclass
   * registers objects in.
   */
  protected FragmentImageListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox badgeCheckbox, TextView dataHeaderTextView, TextView docDescriptionTextView,
      RelativeLayout documentLayout, ImageButton editImage,
      RelativeLayout imglistBottomRelativelayout, RelativeLayout imglistRelativelayout1,
      RelativeLayout imglistSelectionContainer, RelativeLayout imglistTopRelativelayout,
      TextView labelTextView1, ImageView lightBulbImageview, ProgressBar progressBar1,
      RelativeLayout progressLayout, TextView progressMessage, ImageView thumbImageview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dataHeaderTextView = dataHeaderTextView;
    this.docDescriptionTextView = docDescriptionTextView;
    this.documentLayout = documentLayout;
  }
}
