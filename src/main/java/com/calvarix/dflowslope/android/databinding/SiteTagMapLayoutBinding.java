/*
 * Binds the site tag map panel, a LinearLayoutCompat root holding a map container, several action
 * icons, text views and five detail rows that are each bound through
 * MaterialTitleContentRowBinding. inflate creates the tree from the layout resource and passes it
 * to bind. bind checks all fifteen required children in a fixed order and returns the binding only
 * if every one is present. The first missing child stops the search and is reported by resource
 * name through a NullPointerException.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

/**
 * All fields are final and set once from bind, so a binding stays tied to the one view tree it was
 * built from; a fresh inflation needs a fresh call to bind.
 */
public final class SiteTagMapLayoutBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView mapClose;

  /**
   * Each of the five detail fields wraps one row inside the panel: the row's body text goes in its
   * contentRowTextView, and its heading goes in its titleTextLayout.
   */
  @NonNull
  public final MaterialTitleContentRowBinding mapDetailComments;

  @NonNull
  public final MaterialTitleContentRowBinding mapDetailLabel;

  @NonNull
  public final LinearLayout mapDetailLayout;

  @NonNull
  public final MaterialTitleContentRowBinding mapDetailSubtype;

  @NonNull
  public final MaterialTitleContentRowBinding mapDetailTitle;

  @NonNull
  public final MaterialTitleContentRowBinding mapDetailType;

  @NonNull
  public final ImageView mapDownload;

  @NonNull
  public final ImageView mapEdit;

  @NonNull
  public final TextView mapFrItemDesc;

  @NonNull
  public final LinearLayout mapFrItemDescLayout;

  @NonNull
  public final TextView mapPrjName;

  @NonNull
  public final ImageView mapUpload;

  private SiteTagMapLayoutBinding(@NonNull LinearLayoutCompat rootView, @NonNull FrameLayout map,
      @NonNull ImageView mapClose, @NonNull MaterialTitleContentRowBinding mapDetailComments,
      @NonNull MaterialTitleContentRowBinding mapDetailLabel,
      @NonNull LinearLayout mapDetailLayout,
      @NonNull MaterialTitleContentRowBinding mapDetailSubtype,
      @NonNull MaterialTitleContentRowBinding mapDetailTitle,
      @NonNull MaterialTitleContentRowBinding mapDetailType, @NonNull ImageView mapDownload,
      @NonNull ImageView mapEdit, @NonNull TextView mapFrItemDesc,
      @NonNull LinearLayout mapFrItemDescLayout, @NonNull TextView mapPrjName,
      @NonNull ImageView mapUpload, @NonNull TextView mapWhoCreated) {
    this.rootView = rootView;
    this.mapClose = mapClose;
    this.mapDetailComments = mapDetailComments;
    this.mapDetailLabel = mapDetailLabel;
    this.mapDetailLayout = mapDetailLayout;
    this.mapDetailSubtype = mapDetailSubtype;
    this.mapDetailTitle = mapDetailTitle;
    this.mapDetailType = mapDetailType;
    this.mapDownload = mapDownload;
    this.mapEdit = mapEdit;
    this.mapFrItemDesc = mapFrItemDesc;
    this.mapFrItemDescLayout = mapFrItemDescLayout;
    this.mapPrjName = mapPrjName;
    this.mapUpload = mapUpload;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SiteTagMapLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters but is not attached during inflation. The view is
    // added afterwards only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.site_tag_map_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiteTagMapLayoutBinding bind(@NonNull View rootView) {
    // Holds the id being searched. The lookups run top to bottom, so their order here decides
    // which id is reported: a layout lacking both map_edit and map_upload fails with map_edit in
    // the message.
    int id;
    missingId: {
      id = R.id.map;
      FrameLayout map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.map_close;
      ImageView mapClose = ViewBindings.findChildViewById(rootView, id);
      if (mapClose == null) {
        break missingId;
      }

      id = R.id.map_detail_comments;
      View mapDetailComments = ViewBindings.findChildViewById(rootView, id);
      if (mapDetailComments == null) {
        break missingId;
      }
      // The nested bind runs as soon as the row is found. A row that exists but lacks its
      // content_row_text_view, item_row_content_layout or title_text_layout throws from
      // MaterialTitleContentRowBinding.bind, naming that inner id, before any later outer lookup
      // is tried.
      MaterialTitleContentRowBinding binding__mapDetailComments = MaterialTitleContentRowBinding.bind(mapDetailComments);

      id = R.id.map_detail_label;
      View mapDetailLabel = ViewBindings.findChildViewById(rootView, id);
      if (mapDetailLabel == null) {
        break missingId;
      }
      MaterialTitleContentRowBinding binding__mapDetailLabel = MaterialTitleContentRowBinding.bind(mapDetailLabel);

      id = R.id.map_detail_layout;
      LinearLayout mapDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapDetailLayout == null) {
        break missingId;
      }

      id = R.id.map_detail_subtype;
      View mapDetailSubtype = ViewBindings.findChildViewById(rootView, id);
      if (mapDetailSubtype == null) {
        break missingId;
      }
      MaterialTitleContentRowBinding binding__mapDetailSubtype = MaterialTitleContentRowBinding.bind(mapDetailSubtype);

      id = R.id.map_detail_title;
      View mapDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (mapDetailTitle == null) {
        break missingId;
      }
      MaterialTitleContentRowBinding binding__mapDetailTitle = MaterialTitleContentRowBinding.bind(mapDetailTitle);

      id = R.id.map_detail_type;
      View mapDetailType = ViewBindings.findChildViewById(rootView, id);
      if (mapDetailType == null) {
        break missingId;
      }
      MaterialTitleContentRowBinding binding__mapDetailType = MaterialTitleContentRowBinding.bind(mapDetailType);

      id = R.id.map_download;
      ImageView mapDownload = ViewBindings.findChildViewById(rootView, id);
      if (mapDownload == null) {
        break missingId;
      }

      id = R.id.map_edit;
      ImageView mapEdit = ViewBindings.findChildViewById(rootView, id);
      if (mapEdit == null) {
        break missingId;
      }

      id = R.id.map_fr_item_desc;
      TextView mapFrItemDesc = ViewBindings.findChildViewById(rootView, id);
      if (mapFrItemDesc == null) {
        break missingId;
      }

      id = R.id.map_fr_item_desc_layout;
      LinearLayout mapFrItemDescLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapFrItemDescLayout == null) {
        break missingId;
      }

      id = R.id.map_prj_name;
      TextView mapPrjName = ViewBindings.findChildViewById(rootView, id);
      if (mapPrjName == null) {
        break missingId;
      }

      id = R.id.map_upload;
      ImageView mapUpload = ViewBindings.findChildViewById(rootView, id);
      if (mapUpload == null) {
        break missingId;
      }

      id = R.id.map_who_created;
      TextView mapWhoCreated = ViewBindings.findChildViewById(rootView, id);
      if (mapWhoCreated == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayoutCompat; a root of another type throws
      // ClassCastException here even after every lookup has succeeded.
      return new SiteTagMapLayoutBinding((LinearLayoutCompat) rootView, map, mapClose,
          binding__mapDetailComments, binding__mapDetailLabel, mapDetailLayout,
          binding__mapDetailSubtype, binding__mapDetailTitle, binding__mapDetailType, mapDownload,
          mapEdit, mapFrItemDesc, mapFrItemDescLayout, mapPrjName, mapUpload, mapWhoCreated);
    }
    // getResourceName yields a name in package:id/entry form, so the message identifies the
    // missing view by its resource entry rather than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
