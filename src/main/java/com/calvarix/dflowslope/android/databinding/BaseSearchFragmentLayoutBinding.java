/*
 * Gives typed access to the root LinearLayout, the results RecyclerView and the count footer
 * TextView of base_search_fragment_layout. inflate inflates the layout unattached, optionally adds
 * it to parent, and hands the root to bind. bind checks the required children in a fixed order and
 * builds the binding only when all are present; the first one missing ends the lookup with a
 * NullPointerException naming its id.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

/**
 * View binding for base_search_fragment_layout.xml
 */
public final class BaseSearchFragmentLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView baseSearchRecyclerView;

  @NonNull
  public final TextView searchCountFooter;

  private BaseSearchFragmentLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView baseSearchRecyclerView, @NonNull TextView searchCountFooter) {
    this.rootView = rootView;
    this.baseSearchRecyclerView = baseSearchRecyclerView;
    this.searchCountFooter = searchCountFooter;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseSearchFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root rather than parent, which bind
    // needs; parent still provides layout params.
    View root = inflater.inflate(R.layout.base_search_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseSearchFragmentLayoutBinding bind(@NonNull View rootView) {
    // id holds the first required view that is missing
    int id;
    // Each failed lookup breaks out of the labelled block, leaving id at the view that was not
    // found.
    missingId: {
      id = R.id.base_search_recycler_view;
      RecyclerView baseSearchRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (baseSearchRecyclerView == null) {
        break missingId;
      }

      // The recycler view is checked first, so when both views are missing the exception names the
      // recycler view's id.
      id = R.id.search_count_footer;
      TextView searchCountFooter = ViewBindings.findChildViewById(rootView, id);
      if (searchCountFooter == null) {
        break missingId;
      }

      // The cast requires rootView to be the layout's LinearLayout root.
      return new BaseSearchFragmentLayoutBinding((LinearLayout) rootView, baseSearchRecyclerView,
          searchCountFooter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
