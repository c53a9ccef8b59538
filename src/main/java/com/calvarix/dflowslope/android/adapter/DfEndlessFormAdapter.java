/*
 * Feeds a paged list of form items to a RecyclerView. Each position maps to one of three view
 * types, which inflate a data-bound row from the constructor's row layout, pendingrow, or
 * blank_layout. Which binding variable id a data row uses depends on the DfRootObject.Root given
 * to setRoot. Callers grow the list with addAll, empty it with clear, toggle the pending state
 * with setIsAppending, and receive row taps with the adapter position through
 * setOnItemClickListener.
 */
package com.calvarix.dflowslope.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.view.forms.BaseFormItem;
import com.calvarix.dflowslope.android.view.forms.FormItem;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;

import java.util.ArrayList;
import java.util.List;

public class DfEndlessFormAdapter<T, VH extends RecyclerView.ViewHolder> extends DfFormAdapter<VH>
{
    /**
     * Set by setIsAppending and read only by getItemViewType.
     */
    private boolean mIsAppending = false;
    private OnItemClickListener mItemClickListener;
    /**
     * Selects the binding variable id in bindNormalViewHolder. A switch on a null enum throws
     * NullPointerException, so setRoot must run before any data row is bound.
     */
    private DfRootObject.Root root;

    public DfEndlessFormAdapter(ArrayList<BaseFormItem> myFormDataset, int rowLayout)
    {
        super(myFormDataset, rowLayout, false);
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private final ViewDataBinding mViewDataBinding;

        public SearchViewHolder(ViewDataBinding itemView)
        {
            super(itemView.getRoot());
            mViewDataBinding = itemView;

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
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount()
    {
        int count = 0;
        // A null or empty list gives zero rows, and no extra pending row is counted.
        if (formItems != null && !formItems.isEmpty())
            count += this.formItems.size();
        return count;
    }

    // 333: pending row, 111: empty list, 0: normal item
    @Override
    public int getItemViewType(int position)
    {
        // The pending type applies only at or past the item count while appending. Otherwise an
        // empty list gives the blank type and anything else the data-bound type.
        if (isAppending() && position >= getItemCount())
            return 333;
        else if (formItems.isEmpty())
            return 111;
        else
            return 0;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ViewDataBinding viewDataBinding = null;
        VH viewHolder = null;

        if (viewType == 333)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pendingrow, parent, false);
            // These casts are unchecked, so VH must accept ProgressViewHolder, EmptyViewHolder and
            // SearchViewHolder alike, as RecyclerView.ViewHolder does.
            viewHolder = (VH) new ProgressViewHolder(v);
        }
        else if (viewType == 111)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blank_layout, parent, false);
            viewHolder = (VH) new EmptyViewHolder(view);
        }
        else
        {
            viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getRowLayout(), parent, false);
            viewHolder = (VH) new SearchViewHolder(viewDataBinding);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VH holder, final int position)
    {
        // Pending and empty rows carry no item, so only data rows are bound.
        if (!((holder instanceof EmptyViewHolder) || (holder instanceof ProgressViewHolder)))
        {
            // Skips a position equal to the list size, since no item exists there.
            if (formItems != null && !formItems.isEmpty() && formItems.size() != position)
                bindNormalViewHolder(holder, position);
        }
    }

    @Override
    public void clear()
    {
        // The count is taken before clearing, because the removed range has to cover the old
        // items.
        int icount = formItems.size();
        formItems.clear();
        notifyItemRangeRemoved(0, icount);
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(VH holder)
    {
    }

    public void addAll(List<FormItem> data)
    {
        // Appends after the existing items, then rebinds the whole list rather than only the new
        // range.
        formItems.addAll(data);
        notifyDataSetChanged();
    }

    private void bindNormalViewHolder(VH holder, int position)
    {
        // Each item must be a FormItem, and the holder must be a SearchViewHolder.
        FormItem fi = (FormItem) formItems.get(position);
        ViewDataBinding viewDataBinding = ((SearchViewHolder) holder).getViewDataBinding();

        // binding variable ids are the generated BR values of each row layout
        switch (root)
        {
            // BUILDING and USER rows share one variable id, and LIBRARY and GROUP share another.
            case BUILDING:
            case USER:
                viewDataBinding.setVariable(2, fi);
                break;
            case PRODUCT:
                viewDataBinding.setVariable(13, fi);
                break;
            case LIBRARY:
            case GROUP:
                viewDataBinding.setVariable(11, fi);
                break;
            case PROJECT:
                viewDataBinding.setVariable(14, fi);
                break;
            case WORKORDER:
                viewDataBinding.setVariable(25, fi);
                break;
            default:
                // A root with no case leaves the row unbound and shows a toast instead of
                // throwing.
                CalvarixApp.showToast("Programming error: Type not registered in DfEndlessFormAdapter");
        }
    }

    private boolean isAppending()
    {
        return mIsAppending;
    }

    public void setIsAppending(boolean isAppending)
    {
        mIsAppending = isAppending;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener)
    {
        this.mItemClickListener = mItemClickListener;
    }

    public void setRoot(DfRootObject.Root root)
    {
        this.root = root;
    }

}
