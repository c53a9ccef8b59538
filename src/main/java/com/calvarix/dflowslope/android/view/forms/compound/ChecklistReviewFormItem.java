/*
 * Binds a checklist review header row: one toggle, labeled with the review item count, opens the
 * review list, and a second toggle filters the list to review items. All state is fixed at
 * construction. Each onBindViewHolder call therefore reapplies the same labels, enabled flags and
 * checked states and attaches the caller's click listeners. Clicks change no state held by the
 * item itself.
 */
package com.calvarix.dflowslope.android.view.forms.compound;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.view.forms.FormItem;

public class ChecklistReviewFormItem extends FormItem<Integer, TextView> {

    private final boolean isEditing;
    private final boolean canReview;
    private final boolean showPressed;
    private final boolean filterReviewOnly;
    private final CalvarixApp.MODE mode;
    private final OnClickListener showReviewListener;
    private final OnClickListener filterReviewListener;

    public ChecklistReviewFormItem(final Integer _reviewItems,
                                   final boolean _isEditing,
                                   final boolean _canReview,
                                   final boolean _showPressed,
                                   final boolean _filterReviewOnly,
                                   final CalvarixApp.MODE _mode,
                                   final OnClickListener _showReviewListener,
                                   final OnClickListener _filterReviewListener) {
        super(_reviewItems);
        isEditing = _isEditing;
        canReview = _canReview;
        showPressed = _showPressed;
        filterReviewOnly = _filterReviewOnly;
        mode = _mode;
        showReviewListener = _showReviewListener;
        filterReviewListener = _filterReviewListener;
    }

    @Override
    public void onBindViewHolder(final RelativeLayout holder) {

        // The header layout is forced visible on every bind, whatever its state in the inflated
        // layout.
        final RelativeLayout reviewLayout = (RelativeLayout) holder.findViewById(R.id.reviewHeaderLayout);
        final ToggleButton showReview = (ToggleButton) holder.findViewById(R.id.showReviewListBtn);
        final ToggleButton filterList = (ToggleButton) holder.findViewById(R.id.filterListByReviewBtn);
        reviewLayout.setVisibility(View.VISIBLE);
        // The count reads the same whether the toggle is on or off. With 3 review items both
        // labels read "3", and a null count reads "null" through String.valueOf.
        showReview.setTextOn(String.valueOf(watchValue));
        showReview.setTextOff(String.valueOf(watchValue));
        // The review toggle is enabled only when the caller allows review and the app mode is not
        // EDIT. The filter toggle depends only on isEditing.
        showReview.setEnabled(canReview && mode != CalvarixApp.MODE.EDIT);
        // Selected and checked come from the same flag, so the selected-state drawable and the
        // toggle's checked state stay in step.
        showReview.setSelected(showPressed);
        showReview.setChecked(showPressed);
        filterList.setEnabled(!isEditing);
        filterList.setSelected(filterReviewOnly);
        filterList.setChecked(filterReviewOnly);
        showReview.setOnClickListener(showReviewListener);
        filterList.setOnClickListener(filterReviewListener);
    }

    /**
     * @return form item default value
     */
    @Override
    public Integer getNewValue() {
        return watchValue;
    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_chklist_review_header;
    }

}
