/*
 * Binds the work status form: a LinearLayout root with an included process header, a clickable
 * status date row and a status spinner row. inflate loads R.layout.work_status_layout and calls
 * bind. bind finds each included view by id and wraps it in its own binding, exposing the nested
 * bindings as fields. It follows the same lookup-then-bind chain as the work notes binding, with
 * fewer rows.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class WorkStatusLayoutBinding {

    private final LinearLayout rootView;

    /**
     * Unlike in the work notes binding, this header is found under the id process_header_layout,
     * not wo_process_header.
     */
    public final WoProcessHeaderBinding processHeaderLayout;

    public final LegacyFormItemTextClickableRowBinding workStatusStatusDateEdit;

    public final LegacyFormItemSpinnerBinding workStatusStatusEdit;

    private WorkStatusLayoutBinding(LinearLayout rootView,
            WoProcessHeaderBinding processHeaderLayout, LinearLayout workStatusLinearLayout,
            LegacyFormItemTextClickableRowBinding workStatusStatusDateEdit,
            LegacyFormItemSpinnerBinding workStatusStatusEdit) {
        this.rootView = rootView;
        this.processHeaderLayout = processHeaderLayout;
        this.workStatusStatusDateEdit = workStatusStatusDateEdit;
        this.workStatusStatusEdit = workStatusStatusEdit;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static WorkStatusLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false gives the root layout params derived from the
        // parent. attachToParent true then needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.work_status_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WorkStatusLayoutBinding bind(View rootView) {
        int id;
        missingId: {
            // Order is header, status date, status. The date row is looked up before the status
            // spinner, so when both are missing the message names the date row.
            id = R.id.process_header_layout;
            View processHeaderLayout = ViewBindings.findChildViewById(rootView, id);
            if (processHeaderLayout != null) {
                // The header is bound before the root cast, so a header missing its title text
                // fails inside WoProcessHeaderBinding.bind first.
                WoProcessHeaderBinding binding_processHeaderLayout = WoProcessHeaderBinding.bind(processHeaderLayout);
                LinearLayout workStatusLinearLayout = (LinearLayout) rootView;
                id = R.id.work_status_status_date_edit;
                View workStatusStatusDateEdit = ViewBindings.findChildViewById(rootView, id);
                if (workStatusStatusDateEdit != null) {
                    LegacyFormItemTextClickableRowBinding binding_workStatusStatusDateEdit = LegacyFormItemTextClickableRowBinding.bind(workStatusStatusDateEdit);
                    id = R.id.work_status_status_edit;
                    View workStatusStatusEdit = ViewBindings.findChildViewById(rootView, id);
                    if (workStatusStatusEdit != null) {
                        LegacyFormItemSpinnerBinding binding_workStatusStatusEdit = LegacyFormItemSpinnerBinding.bind(workStatusStatusEdit);
                        return new WorkStatusLayoutBinding((LinearLayout) rootView, binding_processHeaderLayout, workStatusLinearLayout, binding_workStatusStatusDateEdit, binding_workStatusStatusEdit);
                    }
                }
            }
            break missingId;
        }
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
