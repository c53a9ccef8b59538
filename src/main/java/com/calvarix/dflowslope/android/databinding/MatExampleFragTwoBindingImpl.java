/*
 * Implements two-way binding for the second fragment. executeBindings pushes StuffData.coolStuff
 * into frag2EditText, and an inverse listener pushes edits from the field back into the same
 * StuffData. Setters and invalidateAll record work in mDirtyFlags and request a rebind; bit 1
 * marks a new StuffData reference and bit 2 a full refresh. executeBindings snapshots and clears
 * the flags under the object's lock before touching views.
 */
package com.calvarix.dflowslope.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.module.materialExample.model.StuffData;

public class MatExampleFragTwoBindingImpl extends MatExampleFragTwoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.frag2_text, 2);
        // The text view and the button go to slots 2 and 3. The root and the edit text, in slots 0
        // and 1, come from the layout's binding tags, making four slots in all.
        sViewsWithIds.put(R.id.frag2_button, 3);
    }

    @NonNull
    private final RelativeLayout mboundView0;
    // Writes text typed into the edit text back to the bound StuffData.
    private InverseBindingListener frag2EditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String TextViewBindingAdapterGetTextString = TextViewBindingAdapter.getTextString(frag2EditText);
            StuffData mStuffData = mStuffInfo;

            boolean variableMStuffInfoJavaLangObjectNull = mStuffData != null;
            // With no StuffData bound, typed text is not stored anywhere.
            if (variableMStuffInfoJavaLangObjectNull) {
                mStuffData.setCoolStuff(TextViewBindingAdapterGetTextString);
            }
        }
    };
    private long mDirtyFlags = -1L;

    private MatExampleFragTwoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Button) bindings[3],
                (EditText) bindings[1], (TextView) bindings[2]);
        this.frag2EditText.setTag(null);
        mboundView0 = (RelativeLayout) bindings[0];
        mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public MatExampleFragTwoBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 makes the next executeBindings both refresh the text and reinstall the text
            // watcher.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (22 == variableId) {
            setStuffInfo((StuffData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setStuffInfo(@Nullable StuffData StuffInfo) {
        this.mStuffInfo = StuffInfo;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing in one locked step means a setter that runs after this point
            // sets its bit again and schedules another pass, so the change is not lost.
            mDirtyFlags = 0;
        }
        StuffData StuffInfo = mStuffInfo;
        java.lang.String StuffInfoCoolStuff = null;

        if ((dirtyFlags & 3L) != 0) {

            if (StuffInfo != null) {
                // read StuffInfo.coolStuff
                StuffInfoCoolStuff = StuffInfo.getCoolStuff();
            }
        }
        if ((dirtyFlags & 3L) != 0) {

            TextViewBindingAdapter.setText(this.frag2EditText, StuffInfoCoolStuff);
        }
        // Bit 2 is set only by invalidateAll, which the constructor calls, so the watcher is
        // installed on the first pass. A later setStuffInfo alone yields flags 1, and 1 & 2 is 0,
        // so the text is updated without reinstalling the watcher. The watcher reads mStuffInfo at
        // change time, so it follows the new object anyway.
        if ((dirtyFlags & 2L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.frag2EditText, null, null, null, frag2EditTextandroidTextAttrChanged);
        }
    }
}
