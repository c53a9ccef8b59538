/*
 * Adapts a list of form items to RecyclerView rows inflated through data binding from the single
 * row layout given to the constructor. onCreateViewHolder wraps each binding in a
 * BindableViewHolder. onBindViewHolder picks a binding variable id according to the row layout in
 * use and sets the item at that position on it; for two of the layouts it also hands a
 * RelativeLayout from the row to the item. Row taps reach the listener set through
 * setOnItemClickListener, together with the holder's adapter position.
 */
package com.calvarix.dflowslope.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.view.forms.BaseFormItem;
import com.calvarix.dflowslope.android.view.forms.FormItem;
import com.calvarix.dflowslope.android.view.forms.bindable.DocumentListViewFormItem;

import java.util.ArrayList;

public class DfBindableFormAdapter<VH extends RecyclerView.ViewHolder> extends DfFormAdapter<VH>
{
    /**
     * Optional; while it is null, row taps are ignored.
     */
    private OnItemClickListener mItemClickListener;

    // Provide a suitable constructor (depends on the kind of dataset)
    public DfBindableFormAdapter(ArrayList<BaseFormItem> myFormDataset, int rowLayout)
    {
        super(myFormDataset, rowLayout, false);
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

    /**
     * Holds one row's binding and registers itself as the click listener of the row's root view.
     */
    public class BindableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private final ViewDataBinding mViewDataBinding;

        public BindableViewHolder(ViewDataBinding itemView)
        {
            super(itemView.getRoot());
            mViewDataBinding = itemView;

            // Applies any pending binding changes immediately instead of waiting for the next
            // frame.
            itemView.executePendingBindings();
            itemView.getRoot().setOnClickListener(this);
        }

        public ViewDataBinding getViewDataBinding()
        {
            return mViewDataBinding;
        }

        @Override
        public void onClick(View v)
        {
            if (mItemClickListener != null)
            {
                // getAdapterPosition can be RecyclerView.NO_POSITION for a row that is being
                // removed, and the listener receives that value unchanged.
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ViewDataBinding viewDataBinding;
        viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getRowLayout(), parent, false);
        // This is an unchecked cast, so VH must be BindableViewHolder or one of its supertypes,
        // because onBindViewHolder casts the holder back to BindableViewHolder.
        VH bindableViewHolder = (VH) new BindableViewHolder(viewDataBinding);

        return bindableViewHolder;
    }

    @Override
    public void onBindViewHolder(VH vhRaw, int position)
    {
        BindableViewHolder vh = (BindableViewHolder) vhRaw;
        ViewDataBinding viewDataBinding = vh.getViewDataBinding();
        // The item is cast to FormItem before the layout is checked, so any entry that is not a
        // FormItem throws ClassCastException, whatever the layout.
        FormItem fi = (FormItem) formItems.get(position);

        // binding variable ids are the generated BR values of each layout
        switch (getRowLayout())
        {
            case R.layout.db_event_summaries:
                viewDataBinding.setVariable(6, fi);
                break;
            case R.layout.db_event_dates:
                viewDataBinding.setVariable(5, fi);
                break;
            case R.layout.db_home_screen:
                viewDataBinding.setVariable(10, fi);
                // Besides the binding variable, the item also receives the row's homeLayout
                // container.
                fi.onBindViewHolder((RelativeLayout) viewDataBinding.getRoot().findViewById(R.id.homeLayout));

                // workaround to fill missing staggered layout gap
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)vh.itemView.getLayoutParams();
                // This cast requires a StaggeredGridLayoutManager. When the item count is odd,
                // only the last row spans the full width. For example, with 5 items position 4 is
                // full span, and with 6 items no row is. Every other row is set back to false,
                // which also resets a recycled row that was full span before.
                layoutParams.setFullSpan((getItemCount() % 2 == 1) && (position == getItemCount() - 1));
                break;
            case R.layout.fragment_image_list_item:
                viewDataBinding.setVariable(4, fi);
                RelativeLayout imageLayout = (RelativeLayout) viewDataBinding.getRoot().findViewById(R.id.documentLayout);
                // Rows of this layout require a DocumentListViewFormItem, which also receives the
                // position.
                DocumentListViewFormItem objectListViewFormItem = (DocumentListViewFormItem) fi;
                objectListViewFormItem.onBindViewHolder(imageLayout, position);
                break;
            // For any other row layout, no binding variable is set and the binding is left as
            // inflated.
            default:
                break;
        }
    }

    @Override
    public void onViewRecycled(VH holder)
    {

    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener)
    {
        this.mItemClickListener = mItemClickListener;
    }
}
