/*
 * Shows a flat RecyclerView list as an accordion. Parent rows (view type 0) expand to show child
 * rows (view type 1), which are inserted directly after them in the shared item list. Every item
 * is cast to AccordionFormItem, and its type field picks both the holder and the binding; parents
 * use a fixed accordion layout and children use the row layout passed to the constructor.
 * Expanding and collapsing edit the list itself: showMyChildren inserts a parent's
 * invisibleChildren after it, and hideAllChildren removes every child row and collapses all
 * parents. Clicks go to separate parent and child listeners along with the adapter position of the
 * tapped row.
 */
package com.calvarix.dflowslope.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.forms.BaseFormItem;
import com.calvarix.dflowslope.android.view.forms.FormItem;
import com.calvarix.dflowslope.android.view.forms.bindable.AccordionFormItem;
import com.calvarix.dflowslope.android.view.forms.bindable.AccordionHistoryFormItem;
import com.calvarix.dflowslope.android.view.forms.bindable.AccordionMyWorkorderFormItem;

import java.util.ArrayList;
import java.util.List;

public class DfExpandableFormAdapter<VH extends RecyclerView.ViewHolder> extends DfFormAdapter<VH> {
    static { TAGNAMES tgn = TAGNAMES.DfExpandableFormAdapter; }
    /**
     * Click callbacks for child and parent rows; each is optional, and a null listener makes taps
     * on that kind of row do nothing.
     */
    private OnItemClickListener childClickListener;
    private OnItemClickListener parentClickListener;

    public class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        public final RelativeLayout inputView_holder;
        private final ViewDataBinding mViewDataBinding;

        public ViewDataBinding getViewDataBinding() {
            return mViewDataBinding;
        }

        public ParentViewHolder(ViewDataBinding itemView) {
            super(itemView.getRoot());
            inputView_holder = (RelativeLayout) itemView.getRoot().findViewById(R.id.accordion_parent_layout);
            TextView itemTextView = (TextView) itemView.getRoot().findViewById(R.id.itemTextView);
            mViewDataBinding = itemView;
            // Flushes pending bindings at once so the freshly inflated view is consistent before
            // its first bind.
            itemView.executePendingBindings();
            // The whole row root is the click target, so a tap anywhere on the row reaches
            // onClick.
            itemView.getRoot().setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(parentClickListener != null){
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
                // laid out or removed, so listeners should check for it before indexing the list.
                parentClickListener.onItemClick(v,getAdapterPosition());
            }
        }
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener  {
        private final ViewDataBinding mViewDataBinding;

        public ChildViewHolder(ViewDataBinding itemView) {
            super(itemView.getRoot());
            mViewDataBinding = itemView;
            itemView.executePendingBindings();
            itemView.getRoot().setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(childClickListener != null){
                childClickListener.onItemClick(v,getAdapterPosition());
            }
        }

        public ViewDataBinding getViewDataBinding() {
            return mViewDataBinding;
        }
    }

    /**
     * Always passes readOnly false to the base adapter; rowLayout becomes the child row layout,
     * while parents use their own fixed layout.
     */
    public DfExpandableFormAdapter(ArrayList<BaseFormItem> items, int rowLayout) {
        super(items, rowLayout, false);
    }

    @Override
    public void clear() {
        formItems.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<FormItem> list) {
        formItems.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Left empty and without calling super because the base version casts holders to its own
     * ViewHolder or MaterialViewHolder types, which ParentViewHolder and ChildViewHolder are not.
     */
    @Override
    public void onViewRecycled(VH holder) {
        // recycled views keep their bound content
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // viewType comes from getItemViewType, i.e. the item's type field; any value other than 0
        // or 1 leaves viewHolder null, and null is returned.
        switch(viewType) {
            case 0: {
                ViewDataBinding dataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.db_accordion_parent, parent, false);
                ParentViewHolder vh = new ParentViewHolder( dataBinding);
                viewHolder = vh;
                break;
            }
            case 1: {
                ViewDataBinding dataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getRowLayout(), parent, false);
                ChildViewHolder vh = new ChildViewHolder(dataBinding);
                viewHolder = vh;
                break;
            }
        }
        return (VH)viewHolder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // empty and progress rows carry no form item
        if (!(holder instanceof EmptyViewHolder) && !(holder instanceof ProgressViewHolder)) {
            AccordionFormItem items = (AccordionFormItem) formItems.get(position);
            switch (items.type) {
                case 0: {
                    ParentViewHolder vh = (ParentViewHolder) holder;
                    // The parent item first binds its own views into the container, and then the
                    // whole item is handed to the data binding under variable id 1.
                    items.onBindViewHolder(vh.inputView_holder);
                    ViewDataBinding dataBinding = vh.getViewDataBinding();
                    dataBinding.setVariable(1, items);
                    break;
                }
                case 1: {
                    ChildViewHolder childViewHolder = (ChildViewHolder) holder;
                    ViewDataBinding dataBinding2 = childViewHolder.getViewDataBinding();
                    // Child rows get an item only for the two known child layouts, each with its
                    // own variable id; with any other row layout the child binding receives
                    // nothing and keeps its inflated defaults.
                    if(getRowLayout() == R.layout.db_mywo_accordion_child) {
                        dataBinding2.setVariable(12, items);
                    }else if(getRowLayout() == R.layout.db_history_accordion_child) {
                        dataBinding2.setVariable(9, items);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must be an AccordionFormItem; its type field doubles as the view type, 0 for
        // a parent and 1 for a child.
        AccordionFormItem items = (AccordionFormItem) formItems.get(position);
        int type = items.type;
        return type;
    }

    @Override
    public int getItemCount() {
        // Assumes formItems is non-null, unlike the base count, which returns 0 for a null list.
        return formItems.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Collapses every parent, not only one: it resets each parent's expanded flag and arrow icon
     * and removes every child row of the two accordion child kinds. Children are gathered first
     * and removed after the loop, because removing from the list while iterating it with for-each
     * would throw ConcurrentModificationException.
     */
    public void hideAllChildren(int parentPosition) {
        ArrayList<FormItem> formItemsToBeRemoved = new ArrayList<FormItem>();
        boolean dataChanged = false;
        for (BaseFormItem it : this.getFormItems()) {
            // Items that are neither child kind are treated as parents and cast, so any other item
            // type in the list throws ClassCastException here.
            if(it instanceof AccordionMyWorkorderFormItem || it instanceof AccordionHistoryFormItem){
                formItemsToBeRemoved.add((FormItem) it);
                dataChanged = true;
            }else {
                AccordionFormItem parent = (AccordionFormItem) it;
                parent.setExpanded(false);
                // When getTv returns null, only the expanded flag changes and no icon is touched.
                if (parent.getTv() != null) {
                    parent.getTv().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_more_white, 0, 0, 0);
                }
            }
        }
        // A full refresh is sent only when rows were removed; parent icons already on screen are
        // updated directly in the loop, so they need no notify.
        if (dataChanged){
            // removeAll matches by equals, so any other item equal to a collected child is removed
            // as well.
            this.getFormItems().removeAll(formItemsToBeRemoved);
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts the parent's invisibleChildren right after it without removing anything, so callers
     * must collapse first or the same children appear twice. Example: a parent at position 2 with
     * 3 hidden children fills positions 3 to 5 and notifies the range (3, 3), and the rows after
     * it shift down by 3. The parent keeps its invisibleChildren list, so it can be expanded again
     * later.
     */
    public void showMyChildren(int parentPosition) {
        AccordionFormItem parent = (AccordionFormItem) this.getItemAt(parentPosition);
        parent.setExpanded(true);
        if(parent.getTv() != null){
            parent.getTv().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_less_white,0,0,0);
        }
        this.getFormItems().addAll(parentPosition+1, parent.invisibleChildren);
        notifyItemRangeInserted(parentPosition+1, parent.invisibleChildren.size());
    }

    @Override
    public void setFormItems(ArrayList<BaseFormItem> formItems) {
        // Swaps in the list reference without notifying; the caller must call notifyDataSetChanged
        // or a similar method afterwards.
        this.formItems = formItems;
    }

    public void setChildItemClickListener(final OnItemClickListener onItemClickListener){
        this.childClickListener = onItemClickListener;
    }

    public void setParentItemClickListener(final OnItemClickListener onItemClickListener){
        this.parentClickListener = onItemClickListener;
    }
}
