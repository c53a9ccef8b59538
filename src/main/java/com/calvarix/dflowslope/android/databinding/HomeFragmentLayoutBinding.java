/*
 * Binds the home screen layout, whose root is a RelativeLayout, exposing its button RecyclerView,
 * the user info TextView and a binding for an included footer. bind requires five children in a
 * fixed order: buttonView, home_user_info, home_user_layout, home_user_welcome and include1. The
 * first one not found stops the lookup, and bind throws a NullPointerException naming its id. The
 * included footer view is wrapped by CalvarixFooterBinding before this binding is built.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class HomeFragmentLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView buttonView;

  @NonNull
  public final TextView homeUserInfo;

  /**
   * Binding of the included footer layout, built from the view found under id include1.
   */
  @NonNull
  public final CalvarixFooterBinding include1;

  /**
   * Receives all five children, though only three are kept as fields together with the root.
   */
  private HomeFragmentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView buttonView, @NonNull TextView homeUserInfo,
      @NonNull LinearLayout homeUserLayout, @NonNull TextView homeUserWelcome,
      @NonNull CalvarixFooterBinding include1) {
    this.rootView = rootView;
    this.buttonView = buttonView;
    this.homeUserInfo = homeUserInfo;
    this.include1 = include1;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the layout root as the returned view. Attaching
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.home_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeFragmentLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttonView;
      RecyclerView buttonView = ViewBindings.findChildViewById(rootView, id);
      if (buttonView == null) {
        break missingId;
      }
      id = R.id.home_user_info;
      TextView homeUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (homeUserInfo == null) {
        break missingId;
      }
      // The user layout and welcome text must be present for bind to succeed, even though the
      // binding does not expose them.
      id = R.id.home_user_layout;
      LinearLayout homeUserLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeUserLayout == null) {
        break missingId;
      }
      id = R.id.home_user_welcome;
      TextView homeUserWelcome = ViewBindings.findChildViewById(rootView, id);
      if (homeUserWelcome == null) {
        break missingId;
      }
      id = R.id.include1;
      View include1 = ViewBindings.findChildViewById(rootView, id);
      if (include1 == null) {
        break missingId;
      }
      // The footer's own children are checked by its binding, after all five of this layout's ids
      // have been found.
      CalvarixFooterBinding binding_include1 = CalvarixFooterBinding.bind(include1);

      return new HomeFragmentLayoutBinding((RelativeLayout) rootView, buttonView, homeUserInfo,
          homeUserLayout, homeUserWelcome, binding_include1);
    }
    // The id variable still holds the first missing view's id at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
