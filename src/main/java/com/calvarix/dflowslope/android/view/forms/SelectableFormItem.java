/*
 * Single-line text row whose whole-row click calls an OnSelectListener. It stores a selected flag
 * and the rootId passed to the constructor for callers to read. It exposes the bound TextView
 * through getTv.
 */
package com.calvarix.dflowslope.android.view.forms;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvarix.dflowslope.android.R;

public class SelectableFormItem extends FormItem<String,TextView>  implements View.OnClickListener{

    private boolean selected;
    private Integer rootId;
    private TextView tv;
    private OnSelectListener callback;

    public SelectableFormItem(String text,Integer childRowId) {
        super(text);
        selected = false;
        rootId = childRowId;
    }

    /**
     * The callback is read at click time, so setCallback works even after the row is bound.
     */
    private View.OnClickListener clickListener = view -> {
        if(callback != null) callback.onSelected();
    };

    @Override
    public void onBindViewHolder(RelativeLayout inputView_holder) {
        inputView_holder.setOnClickListener(clickListener);
        tv = inputView_holder.findViewById(R.id.textViewOneLineRow);
        if(tv != null) tv.setText(watchValue);
    }

    /**
     * Bind attaches clickListener to the row, not this object, so this method is not what a row
     * click reaches.
     */
    @Override
    public void onClick(View v) {
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only stored; bind does not read it.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Integer getRootId() {
        return rootId;
    }

    public interface OnSelectListener {
        void onSelected();
    }

    public void setCallback(OnSelectListener listener){
        this.callback = listener;
    }

    public TextView getTv() {
        return tv;
    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_one_line_row;
    }

    @Override
    public String getNewValue() {
        return "";
    }

}
