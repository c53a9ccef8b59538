/*
 * Binds the work notes form: a LinearLayout root holding an included process header and seven
 * included form rows, three spinner rows and four clickable text rows. bind finds each included
 * view by id and binds it at once with that row's own binding class, so the object exposes nested
 * bindings rather than raw views. inflate creates the layout from R.layout.work_notes_layout and
 * then calls bind, and getRoot returns the LinearLayout. Any missing included view stops binding
 * with an exception naming its id.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class WorkNotesLayoutBinding {

    /**
     * The cast rootView. The constructor's workNotesLinearLayout argument is this same view and is
     * not kept separately.
     */
    private final LinearLayout rootView;

    /**
     * Nested header binding. WoProcessHeaderBinding.bind requires the included view to be a
     * RelativeLayout that contains the header title text.
     */
    public final WoProcessHeaderBinding woProcessHeader;

    /**
     * Each row field wraps the included view whose id has the same words, for example
     * work_notes_roof_condition_edit.
     */
    public final LegacyFormItemSpinnerBinding workNotesRoofConditionEdit;

    public final LegacyFormItemTextClickableRowBinding workNotesStatusDateEdit;

    public final LegacyFormItemSpinnerBinding workNotesStatusEdit;

    public final LegacyFormItemSpinnerBinding workNotesWeatherConditionEdit;

    public final LegacyFormItemTextClickableRowBinding workNotesWorkOrderNotesEdit;

    public final LegacyFormItemTextClickableRowBinding workNotesWorkPerformedEdit;

    public final LegacyFormItemTextClickableRowBinding workNotesWorkToBePerformedEdit;

    private WorkNotesLayoutBinding(LinearLayout rootView, WoProcessHeaderBinding woProcessHeader,
            LinearLayout workNotesLinearLayout,
            LegacyFormItemSpinnerBinding workNotesRoofConditionEdit,
            LegacyFormItemTextClickableRowBinding workNotesStatusDateEdit,
            LegacyFormItemSpinnerBinding workNotesStatusEdit,
            LegacyFormItemSpinnerBinding workNotesWeatherConditionEdit,
            LegacyFormItemTextClickableRowBinding workNotesWorkOrderNotesEdit,
            LegacyFormItemTextClickableRowBinding workNotesWorkPerformedEdit,
            LegacyFormItemTextClickableRowBinding workNotesWorkToBePerformedEdit) {
        this.rootView = rootView;
        this.woProcessHeader = woProcessHeader;
        this.workNotesRoofConditionEdit = workNotesRoofConditionEdit;
        this.workNotesStatusDateEdit = workNotesStatusDateEdit;
        this.workNotesStatusEdit = workNotesStatusEdit;
        this.workNotesWeatherConditionEdit = workNotesWeatherConditionEdit;
        this.workNotesWorkOrderNotesEdit = workNotesWorkOrderNotesEdit;
        this.workNotesWorkPerformedEdit = workNotesWorkPerformedEdit;
        this.workNotesWorkToBePerformedEdit = workNotesWorkToBePerformedEdit;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static WorkNotesLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent without attaching gives the root layout params derived from the
        // parent. It is added to parent only when attachToParent is true, which then needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.work_notes_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WorkNotesLayoutBinding bind(View rootView) {
        int id;
        // Lookups run in this order: header, roof condition, status date, status, weather, work
        // order notes, work performed, work to be performed. Each found view is bound before the
        // next id is tried.
        missingId: {
            id = R.id.wo_process_header;
            View woProcessHeader = ViewBindings.findChildViewById(rootView, id);
            if (woProcessHeader != null) {
                // The nested bind runs inside the chain. An included header that lacks its title
                // text throws from WoProcessHeaderBinding.bind with that inner id, before any row
                // is looked up.
                WoProcessHeaderBinding binding_woProcessHeader = WoProcessHeaderBinding.bind(woProcessHeader);
                // This cast happens after the header is bound, so a root that is not a
                // LinearLayout throws ClassCastException at this point.
                LinearLayout workNotesLinearLayout = (LinearLayout) rootView;
                id = R.id.work_notes_roof_condition_edit;
                View workNotesRoofConditionEdit = ViewBindings.findChildViewById(rootView, id);
                if (workNotesRoofConditionEdit != null) {
                    LegacyFormItemSpinnerBinding binding_workNotesRoofConditionEdit = LegacyFormItemSpinnerBinding.bind(workNotesRoofConditionEdit);
                    id = R.id.work_notes_status_date_edit;
                    View workNotesStatusDateEdit = ViewBindings.findChildViewById(rootView, id);
                    if (workNotesStatusDateEdit != null) {
                        LegacyFormItemTextClickableRowBinding binding_workNotesStatusDateEdit = LegacyFormItemTextClickableRowBinding.bind(workNotesStatusDateEdit);
                        id = R.id.work_notes_status_edit;
                        View workNotesStatusEdit = ViewBindings.findChildViewById(rootView, id);
                        if (workNotesStatusEdit != null) {
                            LegacyFormItemSpinnerBinding binding_workNotesStatusEdit = LegacyFormItemSpinnerBinding.bind(workNotesStatusEdit);
                            id = R.id.work_notes_weather_condition_edit;
                            View workNotesWeatherConditionEdit = ViewBindings.findChildViewById(rootView, id);
                            // Worked case: if the weather row is absent, id was just set to
                            // work_notes_weather_condition_edit, so the null check fails, control
                            // reaches the break, and the message names that id. The header binding
                            // and the three row bindings already built are then dropped.
                            if (workNotesWeatherConditionEdit != null) {
                                LegacyFormItemSpinnerBinding binding_workNotesWeatherConditionEdit = LegacyFormItemSpinnerBinding.bind(workNotesWeatherConditionEdit);
                                id = R.id.work_notes_work_order_notes_edit;
                                View workNotesWorkOrderNotesEdit = ViewBindings.findChildViewById(rootView, id);
                                if (workNotesWorkOrderNotesEdit != null) {
                                    LegacyFormItemTextClickableRowBinding binding_workNotesWorkOrderNotesEdit = LegacyFormItemTextClickableRowBinding.bind(workNotesWorkOrderNotesEdit);
                                    id = R.id.work_notes_work_performed_edit;
                                    View workNotesWorkPerformedEdit = ViewBindings.findChildViewById(rootView, id);
                                    if (workNotesWorkPerformedEdit != null) {
                                        LegacyFormItemTextClickableRowBinding binding_workNotesWorkPerformedEdit = LegacyFormItemTextClickableRowBinding.bind(workNotesWorkPerformedEdit);
                                        id = R.id.work_notes_work_to_be_performed_edit;
                                        View workNotesWorkToBePerformedEdit = ViewBindings.findChildViewById(rootView, id);
                                        if (workNotesWorkToBePerformedEdit != null) {
                                            LegacyFormItemTextClickableRowBinding binding_workNotesWorkToBePerformedEdit = LegacyFormItemTextClickableRowBinding.bind(workNotesWorkToBePerformedEdit);
                                            // The root is cast again for the first argument. The
                                            // same instance also becomes workNotesLinearLayout.
                                            return new WorkNotesLayoutBinding((LinearLayout) rootView, binding_woProcessHeader, workNotesLinearLayout, binding_workNotesRoofConditionEdit, binding_workNotesStatusDateEdit, binding_workNotesStatusEdit, binding_workNotesWeatherConditionEdit, binding_workNotesWorkOrderNotesEdit, binding_workNotesWorkPerformedEdit, binding_workNotesWorkToBePerformedEdit);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // getResourceName gives package:id/entry, so the message ends with the entry name of the
        // first missing view.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
