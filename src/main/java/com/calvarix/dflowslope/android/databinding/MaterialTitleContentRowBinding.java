/*
 * Wraps an already inflated row whose root is a RelativeLayout, finding its content text view, an
 * inner LinearLayout and a nested title block, and exposing the text view and the title block's
 * binding as fields. The only entry point is bind, which either returns a fully populated binding
 * or throws a NullPointerException naming the first required child it could not find.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class MaterialTitleContentRowBinding {
  @NonNull
  public final TextView contentRowTextView;

  @NonNull
  public final TitleSubtitleForBindableFormItemBinding titleTextLayout;

  private MaterialTitleContentRowBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView contentRowTextView, @NonNull LinearLayout itemRowContentLayout,
      @NonNull TitleSubtitleForBindableFormItemBinding titleTextLayout) {
    this.contentRowTextView = contentRowTextView;
    this.titleTextLayout = titleTextLayout;
  }

  @NonNull
  public static MaterialTitleContentRowBinding bind(@NonNull View rootView) {
    // Each lookup stores its id here before searching, so after a break the id still names the
    // view that came back null. Only the first missing view in this order is reported: if both
    // item_row_content_layout and title_text_layout are absent, the message names
    // item_row_content_layout.
    int id;
    missingId: {
      id = R.id.content_row_text_view;
      TextView contentRowTextView = ViewBindings.findChildViewById(rootView, id);
      if (contentRowTextView == null) {
        break missingId;
      }

      id = R.id.item_row_content_layout;
      LinearLayout itemRowContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemRowContentLayout == null) {
        break missingId;
      }

      id = R.id.title_text_layout;
      View titleTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleTextLayout == null) {
        break missingId;
      }
      TitleSubtitleForBindableFormItemBinding binding__titleTextLayout = TitleSubtitleForBindableFormItemBinding.bind(titleTextLayout);

      return new MaterialTitleContentRowBinding((RelativeLayout) rootView, contentRowTextView,
          itemRowContentLayout, binding__titleTextLayout);
    }
    // Reached only through a break; getResourceName turns the integer id into its
    // package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
