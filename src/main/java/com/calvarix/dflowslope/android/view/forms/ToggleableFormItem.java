/*
 * Shows a named item with a button that, when tapped, marks the item selected, hides its row
 * unless removal hiding is overridden, and calls the remove listener. A selected item stays hidden
 * on every later bind. getNewValue copies the selected flag into the wrapped item's selectable
 * field.
 */
package com.calvarix.dflowslope.android.view.forms;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.mobile2.bo.explict.MbSelectableCollectionBoWithFkItem;

public class ToggleableFormItem extends FormItem<MbSelectableCollectionBoWithFkItem, TextView>{
    public interface OnRemoveListener {
        public void onRemove(ToggleableFormItem editComponent);
    }

    private final View.OnClickListener clickListener;
    private final OnRemoveListener rmListener;
    private final ToggleableFormItem inst;
    private final Boolean canSelect;
    /**
     * The layout from the latest bind; the click hides this one, and the listener is only attached
     * during a bind, so it is set by then.
     */
    private RelativeLayout cachedLayout;
    private Boolean overRideRemove;

    private Boolean selected = false;

    public ToggleableFormItem(final MbSelectableCollectionBoWithFkItem boItem, Boolean canSelect, OnRemoveListener onRemoveListener) {
        super(boItem);
        this.canSelect = canSelect;
        this.rmListener = onRemoveListener;
        this.inst = this;
        this.overRideRemove = false;
        this.clickListener = view -> {
            selected = true;
            if(!overRideRemove) {
                cachedLayout.setVisibility(View.GONE);
            }
            rmListener.onRemove(inst);
        };
    }

    @Override
    public void onBindViewHolder(RelativeLayout relLayout) {
        cachedLayout = relLayout;
        ToggleButton tb = relLayout.findViewById(R.id.button_as_row);
        TextView tv = relLayout.findViewById(R.id.textView1);

        // Selected items return early with the row GONE, while the VISIBLE call below restores a
        // recycled row that an earlier item left hidden.
        if(selected){
            relLayout.setVisibility(View.GONE);
            return;
        }
        relLayout.setVisibility(View.VISIBLE);

        if(tb != null){
            // canSelect must be non-null because it is unboxed here; INVISIBLE keeps the button's
            // space in the layout, unlike GONE.
            if(!canSelect){
                tb.setVisibility(View.INVISIBLE);
            } else {
                tb.setVisibility(View.VISIBLE);
            }
            // Past the early return selected is false, so the button is always shown checked.
            tb.setChecked(!selected);
            tv.setText(watchValue.getName());
            tb.setOnClickListener(this.clickListener);

        }
    }


    @Override
    public MbSelectableCollectionBoWithFkItem getNewValue(){
        this.watchValue.setSelectable(this.selected);
        return this.watchValue;
    }


    public void setOverRideRemove(Boolean overRideRemove) {
        this.overRideRemove = overRideRemove;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    @Override
    public int getLayoutId() {
        return R.layout.form_item_button_remove;
    }
}
