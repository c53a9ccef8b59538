/*
 * Maps Android data binding layout resource ids and root-view tags to concrete binding classes for
 * this module, and maps numeric binding-variable ids to their names. A layout id first goes
 * through INTERNAL_LAYOUT_ID_LOOKUP to get a small index, and a switch on that index picks the
 * binding class after checking the view's tag. getLayoutId runs the other way, from tag string to
 * layout id, through InnerLayoutIdLookup. All three tables are read-only once their static blocks
 * run, so a new layout has to be added to the lookup table, the switch and the tag map together.
 */
package com.calvarix.dflowslope.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvarix.dflowslope.android.databinding.BindableFormItemClickableRowBindingImpl;
import com.calvarix.dflowslope.android.databinding.BindableFormItemSpinnerIntBindingImpl;
import com.calvarix.dflowslope.android.databinding.BindableFormItemSpinnerParentIntBindingImpl;
import com.calvarix.dflowslope.android.databinding.BindableFormItemSpinnerStringBindingImpl;
import com.calvarix.dflowslope.android.databinding.CorrSearchAdvSearchBindingImpl;
import com.calvarix.dflowslope.android.databinding.CorrSearchRecyclerViewFollowUpItemBindingImpl;
import com.calvarix.dflowslope.android.databinding.CorrSearchRecyclerViewItemBindingImpl;
import com.calvarix.dflowslope.android.databinding.DbAccordionParentBindingImpl;
import com.calvarix.dflowslope.android.databinding.DbEventDatesBindingImpl;
import com.calvarix.dflowslope.android.databinding.DbEventSummariesBindingImpl;
import com.calvarix.dflowslope.android.databinding.DbHistoryAccordionChildBindingImpl;
import com.calvarix.dflowslope.android.databinding.DbHomeScreenBindingImpl;
import com.calvarix.dflowslope.android.databinding.DbLibrarySearchFormItemBindingImpl;
import com.calvarix.dflowslope.android.databinding.DbMywoAccordionChildBindingImpl;
import com.calvarix.dflowslope.android.databinding.DbProductSearchFormItemBindingImpl;
import com.calvarix.dflowslope.android.databinding.DbProjcectSearchFormItemBindingImpl;
import com.calvarix.dflowslope.android.databinding.DbTwoLineSearchFormItemBindingImpl;
import com.calvarix.dflowslope.android.databinding.DbWorkorderSearchFormItemBindingImpl;
import com.calvarix.dflowslope.android.databinding.FragmentImageListItemBindingImpl;
import com.calvarix.dflowslope.android.databinding.MatExampleFragOneBindingImpl;
import com.calvarix.dflowslope.android.databinding.MatExampleFragTwoBindingImpl;
import com.calvarix.dflowslope.android.databinding.MatExampleRecyclerViewItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Overrides the androidx DataBinderMapper hooks. collectDependencies adds the base adapters mapper
 * alongside this one.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  // Maps layout resource ids to the internal indices used by getDataBinder.
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(22);

  static {
    // Indices run from 1 to 22 with no gaps, and each one matches a case in the getDataBinder
    // switch. Zero is never used as an index because SparseIntArray.get returns 0 for a missing
    // key, and getDataBinder reads 0 as "not one of our layouts". The capacity of 22 given to the
    // array equals the number of entries here.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvarix.dflowslope.android.R.layout.bindable_form_item_clickable_row, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvarix.dflowslope.android.R.layout.bindable_form_item_spinner_int, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvarix.dflowslope.android.R.layout.bindable_form_item_spinner_parent_int, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvarix.dflowslope.android.R.layout.bindable_form_item_spinner_string, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvarix.dflowslope.android.R.layout.corr_search_adv_search, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvarix.dflowslope.android.R.layout.corr_search_recycler_view_follow_up_item, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvarix.dflowslope.android.R.layout.corr_search_recycler_view_item, 7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvarix.dflowslope.android.R.layout.db_accordion_parent, 8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvarix.dflowslope.android.R.layout.db_event_dates, 9);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvarix.dflowslope.android.R.layout.db_event_summaries, 10);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvarix.dflowslope.android.R.layout.db_history_accordion_child, 11);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvarix.dflowslope.android.R.layout.db_home_screen, 12);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvarix.dflowslope.android.R.layout.db_library_search_form_item, 13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvarix.dflowslope.android.R.layout.db_mywo_accordion_child, 14);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvarix.dflowslope.android.R.layout.db_product_search_form_item, 15);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvarix.dflowslope.android.R.layout.db_projcect_search_form_item, 16);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvarix.dflowslope.android.R.layout.db_two_line_search_form_item, 17);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvarix.dflowslope.android.R.layout.db_workorder_search_form_item, 18);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvarix.dflowslope.android.R.layout.fragment_image_list_item, 19);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvarix.dflowslope.android.R.layout.mat_example_frag_one, 20);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvarix.dflowslope.android.R.layout.mat_example_frag_two, 21);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvarix.dflowslope.android.R.layout.mat_example_recycler_view_item, 22);
  }

  /**
   * Builds the binding for a single inflated root view. It returns null when layoutId is not in
   * the table, and throws when the layout is known but the root view's tag is missing or does not
   * match.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId gives 0 here, so the check below skips the whole switch and the method
    // falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view carries no tag fails at once with a RuntimeException,
      // before any case is chosen.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with one exact string made of "layout/", the layout name and
      // the suffix "_0". For example, the id of db_home_screen maps to index 12, and that case
      // accepts only the tag "layout/db_home_screen_0". Any other tag, even one belonging to a
      // different known layout, throws an IllegalArgumentException that quotes the received tag.
      // The comparison calls equals on the literal, so a tag that is not a String is simply
      // unequal and also throws.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/bindable_form_item_clickable_row_0".equals(tag)) {
            return new BindableFormItemClickableRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bindable_form_item_clickable_row is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/bindable_form_item_spinner_int_0".equals(tag)) {
            return new BindableFormItemSpinnerIntBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bindable_form_item_spinner_int is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/bindable_form_item_spinner_parent_int_0".equals(tag)) {
            return new BindableFormItemSpinnerParentIntBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bindable_form_item_spinner_parent_int is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/bindable_form_item_spinner_string_0".equals(tag)) {
            return new BindableFormItemSpinnerStringBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bindable_form_item_spinner_string is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/corr_search_adv_search_0".equals(tag)) {
            return new CorrSearchAdvSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for corr_search_adv_search is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/corr_search_recycler_view_follow_up_item_0".equals(tag)) {
            return new CorrSearchRecyclerViewFollowUpItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for corr_search_recycler_view_follow_up_item is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/corr_search_recycler_view_item_0".equals(tag)) {
            return new CorrSearchRecyclerViewItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for corr_search_recycler_view_item is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/db_accordion_parent_0".equals(tag)) {
            return new DbAccordionParentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for db_accordion_parent is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/db_event_dates_0".equals(tag)) {
            return new DbEventDatesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for db_event_dates is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/db_event_summaries_0".equals(tag)) {
            return new DbEventSummariesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for db_event_summaries is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/db_history_accordion_child_0".equals(tag)) {
            return new DbHistoryAccordionChildBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for db_history_accordion_child is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/db_home_screen_0".equals(tag)) {
            return new DbHomeScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for db_home_screen is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/db_library_search_form_item_0".equals(tag)) {
            return new DbLibrarySearchFormItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for db_library_search_form_item is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/db_mywo_accordion_child_0".equals(tag)) {
            return new DbMywoAccordionChildBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for db_mywo_accordion_child is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/db_product_search_form_item_0".equals(tag)) {
            return new DbProductSearchFormItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for db_product_search_form_item is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/db_projcect_search_form_item_0".equals(tag)) {
            return new DbProjcectSearchFormItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for db_projcect_search_form_item is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/db_two_line_search_form_item_0".equals(tag)) {
            return new DbTwoLineSearchFormItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for db_two_line_search_form_item is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/db_workorder_search_form_item_0".equals(tag)) {
            return new DbWorkorderSearchFormItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for db_workorder_search_form_item is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/fragment_image_list_item_0".equals(tag)) {
            return new FragmentImageListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_image_list_item is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/mat_example_frag_one_0".equals(tag)) {
            return new MatExampleFragOneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mat_example_frag_one is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/mat_example_frag_two_0".equals(tag)) {
            return new MatExampleFragTwoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mat_example_frag_two is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/mat_example_recycler_view_item_0".equals(tag)) {
            return new MatExampleRecyclerViewItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mat_example_recycler_view_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId has no entry in INTERNAL_LAYOUT_ID_LOOKUP, because every case
    // inside the switch either returns or throws.
    return null;
  }

  /**
   * Overload for a layout whose root is a group of views rather than one view. Only the first
   * view's tag is read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the layout lookup, so views[0] below is always in
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout, the first view must carry a tag or the method throws a
      // RuntimeException, just as the single-view overload does.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here with null, so this overload returns no binding for
    // any layout in the table.
    return null;
  }

  /**
   * Each call returns a new list holding one new base adapters mapper. The list is given a
   * capacity of 1 to fit that single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Name of a BR id, or null for an id this module does not declare.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a key with no entry, so ids outside 0..25 give null. For
    // example, 16 gives "selected", and 0 gives "_all".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Layout resource id for a root tag "layout/<name>_0", or 0 for a tag not in the table.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 straight away, which is the same result an unmatched tag gets below.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key gives a null Integer, and unboxing that null would throw a
    // NullPointerException, so the ternary turns it into 0. For example, "layout/db_event_dates_0"
    // gives the db_event_dates layout id, while "layout/db_event_dates_1" gives 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holder for the id-to-name table. Java runs a nested class's static initializer on first use,
   * so the table is filled only when convertBrIdToString is first called.
   */
  private static class InnerBrLookup {
    /**
     * Keys run from 0 to 25 with no gaps, which is 26 entries and matches the capacity given here.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(26);

    static {
      // Id 0 maps to "_all", and the named variables follow from 1 in alphabetical order of their
      // names.
      sKeys.put(0, "_all");
      sKeys.put(1, "accordionParent");
      sKeys.put(2, "buildingSearch");
      sKeys.put(3, "corrInfo");
      sKeys.put(4, "documentInfo");
      sKeys.put(5, "eventDates");
      sKeys.put(6, "eventSummary");
      sKeys.put(7, "fupInfo");
      sKeys.put(8, "fupWhoUsername");
      sKeys.put(9, "historyAccordion");
      sKeys.put(10, "homeModules");
      sKeys.put(11, "librarySearch");
      sKeys.put(12, "myWorkOrder");
      sKeys.put(13, "productSearch");
      sKeys.put(14, "projectSearch");
      sKeys.put(15, "query");
      sKeys.put(16, "selected");
      sKeys.put(17, "spinAdapter");
      sKeys.put(18, "spinAdapterCat");
      sKeys.put(19, "spinAdapterStatus");
      sKeys.put(20, "spinAdapterSubcat");
      sKeys.put(21, "spinAdapterSubtype");
      sKeys.put(22, "stuffInfo");
      sKeys.put(23, "stuffListInfo");
      sKeys.put(24, "textLaunchValue");
      sKeys.put(25, "workOrderSearch");
    }
  }

  /**
   * Reverse of the getDataBinder switch, going from tag string to layout resource id. It is filled
   * on first use by getLayoutId, the same way InnerBrLookup is filled.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap rounds the requested capacity of 22 up to a table of 32. With the default 0.75 load
     * factor that allows 24 entries before resizing, so the 22 entries below fit without a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(22);

    static {
      // Each key must match, character for character, the literal that the matching getDataBinder
      // case tests for, so that getLayoutId and getDataBinder agree on every layout.
      sKeys.put("layout/bindable_form_item_clickable_row_0", com.calvarix.dflowslope.android.R.layout.bindable_form_item_clickable_row);
      sKeys.put("layout/bindable_form_item_spinner_int_0", com.calvarix.dflowslope.android.R.layout.bindable_form_item_spinner_int);
      sKeys.put("layout/bindable_form_item_spinner_parent_int_0", com.calvarix.dflowslope.android.R.layout.bindable_form_item_spinner_parent_int);
      sKeys.put("layout/bindable_form_item_spinner_string_0", com.calvarix.dflowslope.android.R.layout.bindable_form_item_spinner_string);
      sKeys.put("layout/corr_search_adv_search_0", com.calvarix.dflowslope.android.R.layout.corr_search_adv_search);
      sKeys.put("layout/corr_search_recycler_view_follow_up_item_0", com.calvarix.dflowslope.android.R.layout.corr_search_recycler_view_follow_up_item);
      sKeys.put("layout/corr_search_recycler_view_item_0", com.calvarix.dflowslope.android.R.layout.corr_search_recycler_view_item);
      sKeys.put("layout/db_accordion_parent_0", com.calvarix.dflowslope.android.R.layout.db_accordion_parent);
      sKeys.put("layout/db_event_dates_0", com.calvarix.dflowslope.android.R.layout.db_event_dates);
      sKeys.put("layout/db_event_summaries_0", com.calvarix.dflowslope.android.R.layout.db_event_summaries);
      sKeys.put("layout/db_history_accordion_child_0", com.calvarix.dflowslope.android.R.layout.db_history_accordion_child);
      sKeys.put("layout/db_home_screen_0", com.calvarix.dflowslope.android.R.layout.db_home_screen);
      sKeys.put("layout/db_library_search_form_item_0", com.calvarix.dflowslope.android.R.layout.db_library_search_form_item);
      sKeys.put("layout/db_mywo_accordion_child_0", com.calvarix.dflowslope.android.R.layout.db_mywo_accordion_child);
      sKeys.put("layout/db_product_search_form_item_0", com.calvarix.dflowslope.android.R.layout.db_product_search_form_item);
      sKeys.put("layout/db_projcect_search_form_item_0", com.calvarix.dflowslope.android.R.layout.db_projcect_search_form_item);
      sKeys.put("layout/db_two_line_search_form_item_0", com.calvarix.dflowslope.android.R.layout.db_two_line_search_form_item);
      sKeys.put("layout/db_workorder_search_form_item_0", com.calvarix.dflowslope.android.R.layout.db_workorder_search_form_item);
      sKeys.put("layout/fragment_image_list_item_0", com.calvarix.dflowslope.android.R.layout.fragment_image_list_item);
      sKeys.put("layout/mat_example_frag_one_0", com.calvarix.dflowslope.android.R.layout.mat_example_frag_one);
      sKeys.put("layout/mat_example_frag_two_0", com.calvarix.dflowslope.android.R.layout.mat_example_frag_two);
      sKeys.put("layout/mat_example_recycler_view_item_0", com.calvarix.dflowslope.android.R.layout.mat_example_recycler_view_item);
    }
  }
}
