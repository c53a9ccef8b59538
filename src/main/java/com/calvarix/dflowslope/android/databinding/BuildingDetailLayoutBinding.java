/*
 * Connects the building detail screen's inflated view tree to typed references, so callers can
 * reach its rows without repeating id lookups. inflate builds the layout and hands its root to
 * bind. bind finds each required child by id, wraps included rows in their own binding objects,
 * and passes them to the private constructor, which keeps them in final fields. Callers use
 * getRoot to place the scroll view and read the public fields to fill rows in. If any lookup
 * fails, bind throws rather than returning, so the constructor only receives views that were
 * found.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

/**
 * Holds references into one inflated copy of the layout; a new instance is needed for each
 * inflation, because the fields point at that copy's views only.
 */
public final class BuildingDetailLayoutBinding {
  /**
   * Outermost view of the layout, set from the cast in bind; getRoot hands back this same object.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Included rows are kept as their own binding objects rather than raw views, so callers reach a
   * row's inner widgets through the row binding's fields.
   */
  @NonNull
  public final MaterialFormItemIconRowBinding buildingDetailAddAreaTextview;

  /**
   * Several fields share HeaderMatFormItemBinding because the layout reuses one header row layout
   * under different ids; only the id chosen in bind decides which header each field gets.
   */
  @NonNull
  public final HeaderMatFormItemBinding buildingDetailAdditionalInfoHeader;

  @NonNull
  public final ViewItem2lineTitleClickableBinding buildingDetailAddressTextview;

  /**
   * Badge rows share ViewItemBadgeRowBinding in the same way, told apart only by the id that bind
   * used to find each one.
   */
  @NonNull
  public final ViewItemBadgeRowBinding buildingDetailAerialPhotoTextview;

  @NonNull
  public final HeaderMatFormItemBinding buildingDetailAreasHeader;

  /**
   * Stored as a plain RecyclerView, not a row binding, because bind fetches it directly by type
   * and does not wrap it.
   */
  @NonNull
  public final RecyclerView buildingDetailAreasRecycler;

  @NonNull
  public final HeaderMatFormItemBinding buildingDetailBuildingInfoHeader;

  @NonNull
  public final ViewItem2lineTitleTextBinding buildingDetailComplexNotesTextview;

  @NonNull
  public final ViewItemBadgeRowBinding buildingDetailCorrCountTextview;

  @NonNull
  public final ViewItem2lineTitleTextBinding buildingDetailDescriptionTextview;

  @NonNull
  public final ViewItemBadgeRowBinding buildingDetailEventCountTextview;

  @NonNull
  public final MaterialButtonAffirmativeFormItemRowBinding buildingDetailFobAddButton;

  @NonNull
  public final HeaderMatFormItemBinding buildingDetailFobHeader;

  @NonNull
  public final HeaderMatFormItemBinding buildingDetailHistoryHeader;

  @NonNull
  public final ViewItem2lineTitleTextBinding buildingDetailNameTextview;

  @NonNull
  public final ViewItem2lineTitleTextBinding buildingDetailNicknameTextview;

  @NonNull
  public final ViewItem2lineTitleTextBinding buildingDetailNotesTextview;

  @NonNull
  public final HeaderMatFormItemBinding buildingDetailPlansHeader;

  @NonNull
  public final ViewItemBadgeRowBinding buildingDetailProjectCountTextview;

  @NonNull
  public final ViewItemBadgeRowBinding buildingDetailRoofPlansTextview;

  @NonNull
  public final ViewItemBadgeRowBinding buildingDetailSiteTagCountTextview;

  @NonNull
  public final ViewItem2lineTitleTextBinding buildingDetailTypeTextview;

  @NonNull
  public final ViewItemBadgeRowBinding buildingDetailWoCountTextview;

  /**
   * Private so that instances come only from bind, after every lookup has passed its null check.
   */
  private BuildingDetailLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialFormItemIconRowBinding buildingDetailAddAreaTextview,
      @NonNull HeaderMatFormItemBinding buildingDetailAdditionalInfoHeader,
      @NonNull ViewItem2lineTitleClickableBinding buildingDetailAddressTextview,
      @NonNull ViewItemBadgeRowBinding buildingDetailAerialPhotoTextview,
      @NonNull HeaderMatFormItemBinding buildingDetailAreasHeader,
      @NonNull RecyclerView buildingDetailAreasRecycler,
      @NonNull HeaderMatFormItemBinding buildingDetailBuildingInfoHeader,
      @NonNull ViewItem2lineTitleTextBinding buildingDetailComplexNotesTextview,
      @NonNull ViewItemBadgeRowBinding buildingDetailCorrCountTextview,
      @NonNull ViewItem2lineTitleTextBinding buildingDetailDescriptionTextview,
      @NonNull ViewItemBadgeRowBinding buildingDetailEventCountTextview,
      @NonNull MaterialButtonAffirmativeFormItemRowBinding buildingDetailFobAddButton,
      @NonNull HeaderMatFormItemBinding buildingDetailFobHeader,
      @NonNull FormItemimageBinding buildingDetailFobImage,
      @NonNull HeaderMatFormItemBinding buildingDetailHistoryHeader,
      @NonNull ViewItem2lineTitleTextBinding buildingDetailNameTextview,
      @NonNull ViewItem2lineTitleTextBinding buildingDetailNicknameTextview,
      @NonNull ViewItem2lineTitleTextBinding buildingDetailNotesTextview,
      @NonNull HeaderMatFormItemBinding buildingDetailPlansHeader,
      @NonNull ViewItemBadgeRowBinding buildingDetailProjectCountTextview,
      @NonNull ViewItemBadgeRowBinding buildingDetailRoofPlansTextview,
      @NonNull ViewItemBadgeRowBinding buildingDetailSiteTagCountTextview,
      @NonNull ViewItem2lineTitleTextBinding buildingDetailTypeTextview,
      @NonNull ViewItemBadgeRowBinding buildingDetailWoCountTextview) {
    // Assignments only: no lookups or checks happen here, so a wrong argument order would silently
    // swap rows of the same type, such as two header fields.
    this.rootView = rootView;
    this.buildingDetailAddAreaTextview = buildingDetailAddAreaTextview;
    this.buildingDetailAdditionalInfoHeader = buildingDetailAdditionalInfoHeader;
    this.buildingDetailAddressTextview = buildingDetailAddressTextview;
    this.buildingDetailAerialPhotoTextview = buildingDetailAerialPhotoTextview;
    this.buildingDetailAreasHeader = buildingDetailAreasHeader;
    this.buildingDetailAreasRecycler = buildingDetailAreasRecycler;
    this.buildingDetailBuildingInfoHeader = buildingDetailBuildingInfoHeader;
    this.buildingDetailComplexNotesTextview = buildingDetailComplexNotesTextview;
    this.buildingDetailCorrCountTextview = buildingDetailCorrCountTextview;
    this.buildingDetailDescriptionTextview = buildingDetailDescriptionTextview;
    this.buildingDetailEventCountTextview = buildingDetailEventCountTextview;
    this.buildingDetailFobAddButton = buildingDetailFobAddButton;
    this.buildingDetailFobHeader = buildingDetailFobHeader;
    this.buildingDetailHistoryHeader = buildingDetailHistoryHeader;
    this.buildingDetailNameTextview = buildingDetailNameTextview;
    this.buildingDetailNicknameTextview = buildingDetailNicknameTextview;
    this.buildingDetailNotesTextview = buildingDetailNotesTextview;
    this.buildingDetailPlansHeader = buildingDetailPlansHeader;
    this.buildingDetailProjectCountTextview = buildingDetailProjectCountTextview;
    this.buildingDetailRoofPlansTextview = buildingDetailRoofPlansTextview;
    this.buildingDetailSiteTagCountTextview = buildingDetailSiteTagCountTextview;
    this.buildingDetailTypeTextview = buildingDetailTypeTextview;
    this.buildingDetailWoCountTextview = buildingDetailWoCountTextview;
  }

  /**
   * Returns the root that bind received, so callers can add it to a container or return it from a
   * view-creating callback.
   */
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Convenience entry that inflates the layout and then runs the same lookups as bind.
   */
  @NonNull
  public static BuildingDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater does not attach the view itself; a non-null parent still lets
    // the inflater build layout params for the root, and attaching is then done by hand below.
    View root = inflater.inflate(R.layout.building_detail_layout, parent, false);
    // Only when asked does the new root join the parent; otherwise the caller decides where it
    // goes.
    if (attachToParent) {
      parent.addView(root);
    }
    // All id lookups and the missing-view check happen in bind, so inflate fails the same way bind
    // does when a row is absent.
    return bind(root);
  }

  /**
   * Works on any already inflated copy of the layout: the root must be a NestedScrollView for the
   * cast at the end to succeed.
   */
  @NonNull
  public static BuildingDetailLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the view
    // that was not found, which the error message below needs.
    int id;
    // A labeled block stands in for a chain of nested ifs: any failed lookup breaks straight to
    // the code after the block. For example, if the aerial photo row is absent, the three row
    // bindings built before it are dropped and the throw reports that row's id.
    missingId: {
      id = R.id.building_detail_add_area_textview;
      // findChildViewById searches the descendants of rootView and returns null when none has this
      // id, which is what each null check below relies on.
      View buildingDetailAddAreaTextview = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailAddAreaTextview == null) {
        break missingId;
      }
      // The found view is the root of an included row, and that row type's bind wraps it so its
      // inner widgets become reachable.
      MaterialFormItemIconRowBinding binding_buildingDetailAddAreaTextview = MaterialFormItemIconRowBinding.bind(buildingDetailAddAreaTextview);

      id = R.id.building_detail_additional_info_header;
      View buildingDetailAdditionalInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailAdditionalInfoHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_buildingDetailAdditionalInfoHeader = HeaderMatFormItemBinding.bind(buildingDetailAdditionalInfoHeader);

      id = R.id.building_detail_address_textview;
      View buildingDetailAddressTextview = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailAddressTextview == null) {
        break missingId;
      }
      ViewItem2lineTitleClickableBinding binding_buildingDetailAddressTextview = ViewItem2lineTitleClickableBinding.bind(buildingDetailAddressTextview);

      id = R.id.building_detail_aerial_photo_textview;
      View buildingDetailAerialPhotoTextview = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailAerialPhotoTextview == null) {
        break missingId;
      }
      ViewItemBadgeRowBinding binding_buildingDetailAerialPhotoTextview = ViewItemBadgeRowBinding.bind(buildingDetailAerialPhotoTextview);

      id = R.id.building_detail_areas_header;
      View buildingDetailAreasHeader = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailAreasHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_buildingDetailAreasHeader = HeaderMatFormItemBinding.bind(buildingDetailAreasHeader);

      id = R.id.building_detail_areas_recycler;
      // The generic return type of findChildViewById lets the recycler be read directly as a
      // RecyclerView, with no row binding around it.
      RecyclerView buildingDetailAreasRecycler = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailAreasRecycler == null) {
        break missingId;
      }

      // Lookups run in a fixed order, so when several views are missing, only the first one in
      // this order is named in the error.
      id = R.id.building_detail_building_info_header;
      View buildingDetailBuildingInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailBuildingInfoHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_buildingDetailBuildingInfoHeader = HeaderMatFormItemBinding.bind(buildingDetailBuildingInfoHeader);

      id = R.id.building_detail_complex_notes_textview;
      View buildingDetailComplexNotesTextview = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailComplexNotesTextview == null) {
        break missingId;
      }
      ViewItem2lineTitleTextBinding binding_buildingDetailComplexNotesTextview = ViewItem2lineTitleTextBinding.bind(buildingDetailComplexNotesTextview);

      id = R.id.building_detail_corr_count_textview;
      View buildingDetailCorrCountTextview = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailCorrCountTextview == null) {
        break missingId;
      }
      ViewItemBadgeRowBinding binding_buildingDetailCorrCountTextview = ViewItemBadgeRowBinding.bind(buildingDetailCorrCountTextview);

      id = R.id.building_detail_description_textview;
      View buildingDetailDescriptionTextview = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailDescriptionTextview == null) {
        break missingId;
      }
      ViewItem2lineTitleTextBinding binding_buildingDetailDescriptionTextview = ViewItem2lineTitleTextBinding.bind(buildingDetailDescriptionTextview);

      id = R.id.building_detail_event_count_textview;
      View buildingDetailEventCountTextview = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailEventCountTextview == null) {
        break missingId;
      }
      ViewItemBadgeRowBinding binding_buildingDetailEventCountTextview = ViewItemBadgeRowBinding.bind(buildingDetailEventCountTextview);

      // The button row is found the same way as the text rows; it is wrapped by its own button row
      // binding, and no click handling is set here.
      id = R.id.building_detail_fob_add_button;
      View buildingDetailFobAddButton = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailFobAddButton == null) {
        break missingId;
      }
      MaterialButtonAffirmativeFormItemRowBinding binding_buildingDetailFobAddButton = MaterialButtonAffirmativeFormItemRowBinding.bind(buildingDetailFobAddButton);

      id = R.id.building_detail_fob_header;
      View buildingDetailFobHeader = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailFobHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_buildingDetailFobHeader = HeaderMatFormItemBinding.bind(buildingDetailFobHeader);

      // This lookup is required like the others: a missing fob image row stops bind even though
      // the image binding is created only to be passed to the constructor.
      id = R.id.building_detail_fob_image;
      View buildingDetailFobImage = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailFobImage == null) {
        break missingId;
      }
      FormItemimageBinding binding_buildingDetailFobImage = FormItemimageBinding.bind(buildingDetailFobImage);

      id = R.id.building_detail_history_header;
      View buildingDetailHistoryHeader = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailHistoryHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_buildingDetailHistoryHeader = HeaderMatFormItemBinding.bind(buildingDetailHistoryHeader);

      id = R.id.building_detail_name_textview;
      View buildingDetailNameTextview = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailNameTextview == null) {
        break missingId;
      }
      ViewItem2lineTitleTextBinding binding_buildingDetailNameTextview = ViewItem2lineTitleTextBinding.bind(buildingDetailNameTextview);

      id = R.id.building_detail_nickname_textview;
      View buildingDetailNicknameTextview = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailNicknameTextview == null) {
        break missingId;
      }
      ViewItem2lineTitleTextBinding binding_buildingDetailNicknameTextview = ViewItem2lineTitleTextBinding.bind(buildingDetailNicknameTextview);

      id = R.id.building_detail_notes_textview;
      View buildingDetailNotesTextview = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailNotesTextview == null) {
        break missingId;
      }
      ViewItem2lineTitleTextBinding binding_buildingDetailNotesTextview = ViewItem2lineTitleTextBinding.bind(buildingDetailNotesTextview);

      // Header lookups are spread among the row lookups in id order rather than grouped by
      // section, so their place here reflects that sequence only.
      id = R.id.building_detail_plans_header;
      View buildingDetailPlansHeader = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailPlansHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_buildingDetailPlansHeader = HeaderMatFormItemBinding.bind(buildingDetailPlansHeader);

      id = R.id.building_detail_project_count_textview;
      View buildingDetailProjectCountTextview = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailProjectCountTextview == null) {
        break missingId;
      }
      ViewItemBadgeRowBinding binding_buildingDetailProjectCountTextview = ViewItemBadgeRowBinding.bind(buildingDetailProjectCountTextview);

      id = R.id.building_detail_roof_plans_textview;
      View buildingDetailRoofPlansTextview = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailRoofPlansTextview == null) {
        break missingId;
      }
      ViewItemBadgeRowBinding binding_buildingDetailRoofPlansTextview = ViewItemBadgeRowBinding.bind(buildingDetailRoofPlansTextview);

      id = R.id.building_detail_site_tag_count_textview;
      View buildingDetailSiteTagCountTextview = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailSiteTagCountTextview == null) {
        break missingId;
      }
      ViewItemBadgeRowBinding binding_buildingDetailSiteTagCountTextview = ViewItemBadgeRowBinding.bind(buildingDetailSiteTagCountTextview);

      id = R.id.building_detail_type_textview;
      View buildingDetailTypeTextview = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailTypeTextview == null) {
        break missingId;
      }
      ViewItem2lineTitleTextBinding binding_buildingDetailTypeTextview = ViewItem2lineTitleTextBinding.bind(buildingDetailTypeTextview);

      // Last lookup; reaching the return below means every id above matched a view.
      id = R.id.building_detail_wo_count_textview;
      View buildingDetailWoCountTextview = ViewBindings.findChildViewById(rootView, id);
      if (buildingDetailWoCountTextview == null) {
        break missingId;
      }
      ViewItemBadgeRowBinding binding_buildingDetailWoCountTextview = ViewItemBadgeRowBinding.bind(buildingDetailWoCountTextview);

      // The cast throws ClassCastException if rootView is not a NestedScrollView, for example when
      // bind is given a view from a different layout.
      return new BuildingDetailLayoutBinding((NestedScrollView) rootView,
          binding_buildingDetailAddAreaTextview, binding_buildingDetailAdditionalInfoHeader,
          binding_buildingDetailAddressTextview, binding_buildingDetailAerialPhotoTextview,
          binding_buildingDetailAreasHeader, buildingDetailAreasRecycler,
          binding_buildingDetailBuildingInfoHeader, binding_buildingDetailComplexNotesTextview,
          binding_buildingDetailCorrCountTextview, binding_buildingDetailDescriptionTextview,
          binding_buildingDetailEventCountTextview, binding_buildingDetailFobAddButton,
          binding_buildingDetailFobHeader, binding_buildingDetailFobImage,
          binding_buildingDetailHistoryHeader, binding_buildingDetailNameTextview,
          binding_buildingDetailNicknameTextview, binding_buildingDetailNotesTextview,
          binding_buildingDetailPlansHeader, binding_buildingDetailProjectCountTextview,
          binding_buildingDetailRoofPlansTextview, binding_buildingDetailSiteTagCountTextview,
          binding_buildingDetailTypeTextview, binding_buildingDetailWoCountTextview);
    }
    // Converts the numeric id into its full resource name so the error is readable. For example, a
    // missing fob image row is reported as
    // "com.calvarix.dflowslope.android:id/building_detail_fob_image".
    String missingId = rootView.getResources().getResourceName(id);
    // Only reached through a break from the block above, so id always names the first view whose
    // lookup returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
