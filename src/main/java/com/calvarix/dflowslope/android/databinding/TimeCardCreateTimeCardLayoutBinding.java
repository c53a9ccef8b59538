/*
 * Collects the fifteen required views of the time-card creation form under a NestedScrollView
 * root, so callers can read them as final fields. inflate turns the layout resource into a view
 * tree and defers to bind. bind walks the ids in a fixed, alphabetical order, wraps each included
 * row in its own binding, and keeps buttons, text views, the list and the linear layouts as plain
 * views. Construction is all-or-nothing: bind either finds every view and returns a filled holder,
 * or stops at the first absent id and throws, so no field is ever left unset.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class TimeCardCreateTimeCardLayoutBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout timeCardAccumulatedTimeLayout;

  @NonNull
  public final TextView timeCardAccumulatedTimerRow;

  /**
   * Each clickable-row header is stored as a binding of the included row, not as a View; its inner
   * views are reached through that binding's fields.
   */
  @NonNull
  public final MaterialFormItemClickableRowCenteredBinding timeCardAccumulatedTimerRowHeader;

  @NonNull
  public final Button timeCardBreakButton;

  @NonNull
  public final MaterialFormItemClickableRowBinding timeCardCreateCostCodeNameRow;

  @NonNull
  public final MaterialFormItemSpinnerBinding timeCardCreateCostCodeSelector;

  @NonNull
  public final MaterialFormItemClickableRowBinding timeCardCreateJobNameRow;

  @NonNull
  public final RecyclerView timeCardCreateWorkerNames;

  @NonNull
  public final Button timeCardRestartButton;

  @NonNull
  public final TextView timeCardRunningTimerRow;

  @NonNull
  public final MaterialFormItemClickableRowCenteredBinding timeCardRunningTimerRowHeader;

  @NonNull
  public final Button timeCardStartButton;

  @NonNull
  public final MaterialFormItemClickableRowBinding timeCardStartTimeRow;

  @NonNull
  public final Button timeCardStopButton;

  @NonNull
  public final LinearLayout timeCardTimerTimeLayout;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null. Several parameters share a type: three clickable-row bindings, two
   * centered-row bindings, four buttons, two text views and two linear layouts. A swapped argument
   * therefore compiles silently and wires the wrong view to a field.
   */
  private TimeCardCreateTimeCardLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout timeCardAccumulatedTimeLayout,
      @NonNull TextView timeCardAccumulatedTimerRow,
      @NonNull MaterialFormItemClickableRowCenteredBinding timeCardAccumulatedTimerRowHeader,
      @NonNull Button timeCardBreakButton,
      @NonNull MaterialFormItemClickableRowBinding timeCardCreateCostCodeNameRow,
      @NonNull MaterialFormItemSpinnerBinding timeCardCreateCostCodeSelector,
      @NonNull MaterialFormItemClickableRowBinding timeCardCreateJobNameRow,
      @NonNull RecyclerView timeCardCreateWorkerNames, @NonNull Button timeCardRestartButton,
      @NonNull TextView timeCardRunningTimerRow,
      @NonNull MaterialFormItemClickableRowCenteredBinding timeCardRunningTimerRowHeader,
      @NonNull Button timeCardStartButton,
      @NonNull MaterialFormItemClickableRowBinding timeCardStartTimeRow,
      @NonNull Button timeCardStopButton, @NonNull LinearLayout timeCardTimerTimeLayout) {
    this.rootView = rootView;
    this.timeCardAccumulatedTimeLayout = timeCardAccumulatedTimeLayout;
    this.timeCardAccumulatedTimerRow = timeCardAccumulatedTimerRow;
    this.timeCardAccumulatedTimerRowHeader = timeCardAccumulatedTimerRowHeader;
    this.timeCardBreakButton = timeCardBreakButton;
    this.timeCardCreateCostCodeNameRow = timeCardCreateCostCodeNameRow;
    this.timeCardCreateCostCodeSelector = timeCardCreateCostCodeSelector;
    this.timeCardCreateJobNameRow = timeCardCreateJobNameRow;
    this.timeCardCreateWorkerNames = timeCardCreateWorkerNames;
    this.timeCardRestartButton = timeCardRestartButton;
    this.timeCardRunningTimerRow = timeCardRunningTimerRow;
    this.timeCardRunningTimerRowHeader = timeCardRunningTimerRowHeader;
    this.timeCardStartButton = timeCardStartButton;
    this.timeCardStartTimeRow = timeCardStartTimeRow;
    this.timeCardStopButton = timeCardStopButton;
    this.timeCardTimerTimeLayout = timeCardTimerTimeLayout;
  }

  /**
   * Returns the scroll view that wraps the whole form; this is the view to attach or set as
   * content.
   */
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeCardCreateTimeCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here lets parent supply layout parameters yet returns the inflated root
    // itself, which bind needs. Attaching, if asked for, happens next and requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.time_card_create_time_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeCardCreateTimeCardLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before the lookup, so a break leaves id pointing at the view that was
    // not found, and the code after the block reports it. Lookups run in the order below, so only
    // the first missing id is reported even if several are absent.
    missingId: {
      id = R.id.time_card_accumulated_time_layout;
      // The lookup is generic and its result is assigned to the declared widget type, so a view of
      // the wrong class under this id throws ClassCastException rather than breaking out.
      LinearLayout timeCardAccumulatedTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeCardAccumulatedTimeLayout == null) {
        break missingId;
      }

      id = R.id.time_card_accumulated_timer_row;
      TextView timeCardAccumulatedTimerRow = ViewBindings.findChildViewById(rootView, id);
      if (timeCardAccumulatedTimerRow == null) {
        break missingId;
      }

      id = R.id.time_card_accumulated_timer_row_header;
      View timeCardAccumulatedTimerRowHeader = ViewBindings.findChildViewById(rootView, id);
      if (timeCardAccumulatedTimerRowHeader == null) {
        break missingId;
      }
      // The found child is wrapped right away, so the binding, not the raw view, is what gets
      // passed to the constructor.
      MaterialFormItemClickableRowCenteredBinding binding_timeCardAccumulatedTimerRowHeader = MaterialFormItemClickableRowCenteredBinding.bind(timeCardAccumulatedTimerRowHeader);

      id = R.id.time_card_break_button;
      Button timeCardBreakButton = ViewBindings.findChildViewById(rootView, id);
      if (timeCardBreakButton == null) {
        break missingId;
      }

      id = R.id.time_card_create_cost_code_name_row;
      View timeCardCreateCostCodeNameRow = ViewBindings.findChildViewById(rootView, id);
      if (timeCardCreateCostCodeNameRow == null) {
        break missingId;
      }
      MaterialFormItemClickableRowBinding binding_timeCardCreateCostCodeNameRow = MaterialFormItemClickableRowBinding.bind(timeCardCreateCostCodeNameRow);

      id = R.id.time_card_create_cost_code_selector;
      View timeCardCreateCostCodeSelector = ViewBindings.findChildViewById(rootView, id);
      if (timeCardCreateCostCodeSelector == null) {
        break missingId;
      }
      MaterialFormItemSpinnerBinding binding_timeCardCreateCostCodeSelector = MaterialFormItemSpinnerBinding.bind(timeCardCreateCostCodeSelector);

      id = R.id.time_card_create_job_name_row;
      View timeCardCreateJobNameRow = ViewBindings.findChildViewById(rootView, id);
      if (timeCardCreateJobNameRow == null) {
        break missingId;
      }
      MaterialFormItemClickableRowBinding binding_timeCardCreateJobNameRow = MaterialFormItemClickableRowBinding.bind(timeCardCreateJobNameRow);

      id = R.id.time_card_create_worker_names;
      // Kept as a plain RecyclerView; nothing here sets an adapter or layout manager, so the
      // caller must supply them.
      RecyclerView timeCardCreateWorkerNames = ViewBindings.findChildViewById(rootView, id);
      if (timeCardCreateWorkerNames == null) {
        break missingId;
      }

      id = R.id.time_card_restart_button;
      Button timeCardRestartButton = ViewBindings.findChildViewById(rootView, id);
      if (timeCardRestartButton == null) {
        break missingId;
      }

      id = R.id.time_card_running_timer_row;
      TextView timeCardRunningTimerRow = ViewBindings.findChildViewById(rootView, id);
      if (timeCardRunningTimerRow == null) {
        break missingId;
      }

      id = R.id.time_card_running_timer_row_header;
      View timeCardRunningTimerRowHeader = ViewBindings.findChildViewById(rootView, id);
      if (timeCardRunningTimerRowHeader == null) {
        break missingId;
      }
      MaterialFormItemClickableRowCenteredBinding binding_timeCardRunningTimerRowHeader = MaterialFormItemClickableRowCenteredBinding.bind(timeCardRunningTimerRowHeader);

      id = R.id.time_card_start_button;
      Button timeCardStartButton = ViewBindings.findChildViewById(rootView, id);
      if (timeCardStartButton == null) {
        break missingId;
      }

      id = R.id.time_card_start_time_row;
      View timeCardStartTimeRow = ViewBindings.findChildViewById(rootView, id);
      if (timeCardStartTimeRow == null) {
        break missingId;
      }
      MaterialFormItemClickableRowBinding binding_timeCardStartTimeRow = MaterialFormItemClickableRowBinding.bind(timeCardStartTimeRow);

      id = R.id.time_card_stop_button;
      Button timeCardStopButton = ViewBindings.findChildViewById(rootView, id);
      if (timeCardStopButton == null) {
        break missingId;
      }

      id = R.id.time_card_timer_time_layout;
      LinearLayout timeCardTimerTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeCardTimerTimeLayout == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a NestedScrollView. The argument
      // order mirrors the constructor's parameter list one for one.
      return new TimeCardCreateTimeCardLayoutBinding((NestedScrollView) rootView,
          timeCardAccumulatedTimeLayout, timeCardAccumulatedTimerRow,
          binding_timeCardAccumulatedTimerRowHeader, timeCardBreakButton,
          binding_timeCardCreateCostCodeNameRow, binding_timeCardCreateCostCodeSelector,
          binding_timeCardCreateJobNameRow, timeCardCreateWorkerNames, timeCardRestartButton,
          timeCardRunningTimerRow, binding_timeCardRunningTimerRowHeader, timeCardStartButton,
          binding_timeCardStartTimeRow, timeCardStopButton, timeCardTimerTimeLayout);
    }
    // Reached only through a break. Worked example: if time_card_break_button is absent, the first
    // three lookups succeed, id is set to that button's id, and the break skips the return. The
    // message then ends with a resource name ending in id/time_card_break_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
