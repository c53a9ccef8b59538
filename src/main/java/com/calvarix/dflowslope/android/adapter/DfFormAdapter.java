/*
 * Binds a list of form items into RecyclerView rows that all share one row layout, and each item
 * inflates its own input view into a container inside that row. getItemViewType marks
 * MaterialFormItem entries as type 1 and everything else as type 0. That type picks the holder in
 * onCreateViewHolder and the cast in onBindViewHolder and onViewRecycled, so all three must agree.
 * Inflated input views stay in place until the holder is recycled; they are then removed so the
 * next item can inflate its own layout.
 */
package com.calvarix.dflowslope.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.forms.BaseFormItem;
import com.calvarix.dflowslope.android.view.forms.FormItem;
import com.calvarix.dflowslope.android.view.material.MaterialFormItem;

import java.util.ArrayList;

public class DfFormAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    static { TAGNAMES tgn = TAGNAMES.DfFormAdapter; }
    /**
     * Holds the caller's list by reference, and subclasses read it directly; changes to it reach
     * the screen only after a notify call.
     */
    ArrayList<BaseFormItem> formItems;
    private final int rowLayout;

    /**
     * Keeps the given list itself rather than a copy; a null list is allowed and counts as empty.
     */
    public DfFormAdapter(ArrayList<BaseFormItem> items, int rowLayout, Boolean readOnly) {
        this.formItems = items;
        this.rowLayout = rowLayout;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both view types inflate the same rowLayout, and only the holder differs: type 1 looks up
        // material_row_holder, while type 0 looks up the row_ ids.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(rowLayout, viewGroup, false);
        if(viewType == 1) {
            MaterialViewHolder materialViewHolder = new MaterialViewHolder(v);
            return (VH) materialViewHolder;
        }else {
            ViewHolder ViewHolder = new ViewHolder(v);
            return (VH) ViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
            if (viewHolder.getItemViewType() == 1) {
                MaterialFormItem forminput = (MaterialFormItem) this.formItems.get(position);
                MaterialViewHolder materialViewHolder = (MaterialViewHolder) viewHolder;

                // The item's own layout is inflated only while the container is empty, so a holder
                // rebound without recycling reuses the view inflated on its first bind, and the
                // item then binds into that existing view.
                if (materialViewHolder.inputView_holder.getChildCount() == 0) {
                    View inflatedView = LayoutInflater.from(materialViewHolder.inputView_holder.getContext()).inflate(forminput.getLayoutId(), materialViewHolder.inputView_holder, false);
                    materialViewHolder.inputView_holder.addView(inflatedView);
                }
                forminput.onBindViewHolder(materialViewHolder.inputView_holder);
            } else {
                FormItem forminput = (FormItem) this.formItems.get(position);
                ViewHolder viewHolder1 = (ViewHolder) viewHolder;
                if(viewHolder1.inputView_holder.getChildCount() == 0) {
                    View inflatedView = LayoutInflater.from(viewHolder1.inputView_holder.getContext()).inflate(forminput.getLayoutId(), viewHolder1.inputView_holder, false);
                    viewHolder1.inputView_holder.addView(inflatedView);
                }
                forminput.onBindViewHolder(viewHolder1.inputView_holder);
                // An empty label or hint hides its TextView with GONE so it takes no space;
                // non-empty text is set and shown, which resets any visibility left over from the
                // holder's previous item.
                if (!forminput.getFieldLabel().isEmpty()) {
                    viewHolder1.label.setText(forminput.getFieldLabel());
                    viewHolder1.label.setVisibility(View.VISIBLE);
                } else {
                    viewHolder1.label.setVisibility(View.GONE);
                }
                if (!forminput.getHintLabel().isEmpty()) {
                    viewHolder1.hint.setText(forminput.getHintLabel());
                    viewHolder1.hint.setVisibility(View.VISIBLE);
                } else {
                    viewHolder1.hint.setVisibility(View.GONE);
                }
            }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return formItems == null ? 0 : formItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;
        public final TextView hint;
        public final RelativeLayout inputView_holder;
        public ViewHolder(View view) {
            super(view);
            inputView_holder = (RelativeLayout) view.findViewById(R.id.row_valueView_holder);
            label = (TextView) view.findViewById(R.id.row_label);
            hint = (TextView) view.findViewById(R.id.row_hint);
        }
    }

    public static class MaterialViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout inputView_holder;
        public MaterialViewHolder(View view) {
            super(view);
            inputView_holder = (RelativeLayout) view.findViewById(R.id.material_row_holder);
        }
    }

    /**
     * Placeholder holders with no views to bind; the expandable subclass skips binding for them.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View v) {
            super(v);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Removes the inflated input view and clears the container's click listener, so a recycled
     * holder starts empty and the next onBindViewHolder inflates the new item's layout.
     */
    @Override
    public void onViewRecycled(VH holder) {
        if (holder.getItemViewType() == 1) {
            MaterialViewHolder materialViewHolder = (MaterialViewHolder) holder;
            materialViewHolder.inputView_holder.removeAllViews();
            materialViewHolder.inputView_holder.setOnClickListener(null);
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.inputView_holder.removeAllViews();
            viewHolder.inputView_holder.setOnClickListener(null);
        }
        super.onViewRecycled(holder);
    }

    public void clear() {
        formItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside the list.
     */
    public BaseFormItem getItemAt(int pos) {
        return formItems.get(pos);
    }

    /**
     * Returns the live list rather than a copy; callers that change it must notify the adapter.
     */
    public ArrayList<BaseFormItem> getFormItems() {
        return formItems;
    }

    /**
     * Replaces the list without any notify; the caller must refresh the view.
     */
    public void setFormItems(ArrayList<BaseFormItem> formItems) {
        this.formItems = formItems;
    }

    @Override
    public int getItemViewType(int position) {
        if(formItems.get(position) instanceof MaterialFormItem) {
            return 1;
        }
        return 0;
    }

    /**
     * Package-private so the subclass can choose its child layout and binding variable by
     * comparing layout ids.
     */
    int getRowLayout() {
        return rowLayout;
    }
}
