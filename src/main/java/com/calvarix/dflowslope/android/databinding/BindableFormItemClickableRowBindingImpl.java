/*
 * Binds the TextLaunchValue string both ways to the row's text view. The constructor maps six
 * views from the root, binds the title, chevron and divider includes when present, and marks
 * everything dirty. Setters and invalidateAll set bits in mDirtyFlags and request a rebind, and
 * executeBindings later consumes those bits to set the text and, after a full invalidation,
 * install the text watcher. Edits typed into the text view flow back through the inverse listener
 * into setTextLaunchValue.
 */
package com.calvarix.dflowslope.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Data binding implementation for a clickable form item row
 */
public class BindableFormItemClickableRowBindingImpl extends BindableFormItemClickableRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener clickableRowTextViewandroidTextAttrChanged = new InverseBindingListener() {
        // Runs when the text view's text changes. It reads the current text and stores it through
        // setTextLaunchValue, which sets bit 0x1 and schedules a rebind that writes the same text
        // back.
        @Override
        public void onChange() {
            // Inverse of TextLaunchValue
            //         is setTextLaunchValue((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(clickableRowTextView);
            // localize variables
            String TextLaunchValue = mTextLaunchValue;
            // binding != null
            boolean bindingJavaLangObjectNull = false;

            bindingJavaLangObjectNull = (BindableFormItemClickableRowBindingImpl.this) != (null);
            if (bindingJavaLangObjectNull) {

                setTextLaunchValue(((java.lang.String) callbackArg_0));
            }
        }
    };
    // Guarded By: this
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    private BindableFormItemClickableRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings holds the six mapped views: index 0 is the RelativeLayout root, 1 the content
        // layout, 2 the text view, and 3 to 5 the optional title, chevron and divider includes.
        super(bindingComponent, root, 0, ((android.widget.TextView) bindings[2]), ((android.widget.LinearLayout) bindings[1]));
        this.clickableRowTextView.setTag(null);
        this.formItemRowContentLayout.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Each include is bound only when it exists in the mapped layout; the returned bindings
        // are not kept.
        View viewdividerLine = (View) bindings[5];
        if (viewdividerLine != null)
            com.calvarix.dflowslope.android.databinding.DividerLineForBindableFormItemBinding.bind(viewdividerLine);
        if (bindings[3] != null)
            com.calvarix.dflowslope.android.databinding.TitleSubtitleForBindableFormItemBinding.bind((View) bindings[3]);
        if (bindings[4] != null)
            com.calvarix.dflowslope.android.databinding.ChevronIconForBindableFormItemBinding.bind((View) bindings[4]);
        setRootTag(root);
        // invalidateAll sets the full-invalidation bit, so the first executeBindings both sets the
        // text and installs the watcher.
        invalidateAll();
    }

    public BindableFormItemClickableRowBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-invalidation bit; it passes the 0x3 text check in executeBindings as
            // well as the 0x2 watcher check.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a rebind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 24 is the only variable id this row accepts; any other id leaves the binding unchanged
        // and returns false.
        if (24 == variableId) {
            setTextLaunchValue((java.lang.String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setTextLaunchValue(@Nullable String TextLaunchValue) {
        this.mTextLaunchValue = TextLaunchValue;
        synchronized (this) {
            // Only bit 0x1 is set, so the next executeBindings updates the text without
            // reinstalling the watcher.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared together under the lock, so any change made while binding
        // runs marks a fresh pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field mTextLaunchValue
        java.lang.String TextLaunchValue = mTextLaunchValue;

        // Example: after setTextLaunchValue alone the flags are 0x1, so 0x1 & 0x3 is nonzero and
        // the text is set, while 0x1 & 0x2 is zero and the watcher is left alone. After
        // invalidateAll the flags are 0x2, which passes both checks.
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1
            TextViewBindingAdapter.setText(this.clickableRowTextView, TextLaunchValue);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // api target 1
            TextViewBindingAdapter.setTextWatcher(this.clickableRowTextView, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, clickableRowTextViewandroidTextAttrChanged);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }
}
