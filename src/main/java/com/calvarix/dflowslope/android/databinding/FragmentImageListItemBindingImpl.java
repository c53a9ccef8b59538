/*
 * Keeps two text views of an image-list item in step with a DocumentListViewFormItem in both
 * directions. setDocumentInfo registers the item in observable slot 0, sets a dirty bit and
 * requests a rebind; executeBindings then copies serverPathName and description into
 * dataHeaderTextView and docDescriptionTextView. The two InverseBindingListener fields run when
 * those views' text changes and write the text back through the item's setters. The dirty bits are
 * guarded by synchronized(this): 0x1 means the item or its properties changed, and 0x2 means a
 * full invalidation, which is the only case that also installs the text watchers.
 */
package com.calvarix.dflowslope.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.view.forms.bindable.DocumentListViewFormItem;

public class FragmentImageListItemBindingImpl extends FragmentImageListItemBinding {

    /**
     * No included layouts, so no nested bindings are built.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills. Slots 3 to 14 come
        // from this table, while 0 to 2 hold the three views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imglist_top_relativelayout, 3);
        sViewsWithIds.put(R.id.light_bulb_imageview, 4);
        sViewsWithIds.put(R.id.badge_checkbox, 5);
        sViewsWithIds.put(R.id.imglist_bottom_relativelayout, 6);
        sViewsWithIds.put(R.id.thumb_imageview, 7);
        sViewsWithIds.put(R.id.imglist_relativelayout1, 8);
        sViewsWithIds.put(R.id.imglist_selectionContainer, 9);
        sViewsWithIds.put(R.id.label_textView1, 10);
        sViewsWithIds.put(R.id.edit_image, 11);
        sViewsWithIds.put(R.id.progressLayout, 12);
        sViewsWithIds.put(R.id.progressBar1, 13);
        sViewsWithIds.put(R.id.progressMessage, 14);
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener dataHeaderTextViewandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of DocumentInfo.serverPathName
            //         is DocumentInfo.setServerPathName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(dataHeaderTextView);
            // localize variables for thread safety
            DocumentListViewFormItem documentInfo = mDocumentInfo;
            boolean documentInfoServerPathNameJavaLangObjectNull = false;



            // documentInfo is read once into a local, so the null test and the setter use the same
            // object. When no item is set, the edited text is not stored anywhere.
            documentInfoServerPathNameJavaLangObjectNull = (documentInfo) != (null);
            if (documentInfoServerPathNameJavaLangObjectNull) {




                documentInfo.setServerPathName(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Mirrors the header listener for docDescriptionTextView, sending its text to setDescription.
     */
    private InverseBindingListener docDescriptionTextViewandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of DocumentInfo.description
            //         is DocumentInfo.setDescription((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(docDescriptionTextView);
            // localize variables for thread safety
            DocumentListViewFormItem documentInfo = mDocumentInfo;
            boolean documentInfoDescriptionJavaLangObjectNull = false;



            // The same single read and null test as the header listener.
            documentInfoDescriptionJavaLangObjectNull = (documentInfo) != (null);
            if (documentInfoDescriptionJavaLangObjectNull) {




                documentInfo.setDescription(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    public FragmentImageListItemBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the size of the bindings array, covering slots 0 to 14, the highest slot used in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentImageListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observable slots; slot 0 holds documentInfo. Each index picks a view
        // from its slot; for example, bindings[1] is the header text view and bindings[0] is the
        // root layout.
        super(bindingComponent, root, 1
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ProgressBar) bindings[13]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[7]
            );
        // Clears the tags on the views in slots 0 to 2, then tags the root with this binding so it
        // can be found from the view.
        this.dataHeaderTextView.setTag(null);
        this.docDescriptionTextView.setTag(null);
        this.documentLayout.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so the first executeBindings both fills the text and attaches the text
        // watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 instead of ORing is enough, because both masks in executeBindings
                // include that bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the variable id for documentInfo, the same id that setDocumentInfo passes to
        // notifyPropertyChanged. Any other id is ignored and reported as false.
        if (4 == variableId) {
            setDocumentInfo((DocumentListViewFormItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDocumentInfo(@Nullable DocumentListViewFormItem DocumentInfo) {
        // Registers the new item in slot 0 before storing it, so property changes on it reach
        // onFieldChange.
        updateRegistration(0, DocumentInfo);
        this.mDocumentInfo = DocumentInfo;
        synchronized(this) {
            // Sets only bit 0x1, so the next pass refreshes the text but does not reattach the
            // watchers.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so every other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeDocumentInfo((DocumentListViewFormItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDocumentInfo(DocumentListViewFormItem DocumentInfo, int fieldId) {
        switch (fieldId) {
            // fieldId 0 marks the item dirty and returns true so a rebind follows. Any other field
            // id returns false and changes nothing.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags under the lock, so a change that arrives during this pass
        // sets new bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String documentInfoServerPathName = null;
        java.lang.String documentInfoDescription = null;
        // local variable mirror of field documentInfo
        DocumentListViewFormItem documentInfo = mDocumentInfo;

        // documentInfo != null
        boolean documentInfoJavaLangObjectNull = false;



        documentInfoJavaLangObjectNull = (documentInfo) != (null);
        // Mask 0x3 matches either bit. For example, after setDocumentInfo the flags are 0x1, and
        // 0x1 & 0x3 = 0x1, so both getters run. With a null item, both strings stay null and both
        // views are set with null.
        if ((dirtyFlags & 0x3L) != 0 && documentInfoJavaLangObjectNull) {


            documentInfoDescription = documentInfo.getDescription();
            documentInfoServerPathName = documentInfo.getServerPathName();
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dataHeaderTextView, documentInfoServerPathName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.docDescriptionTextView, documentInfoDescription);
        }
        // Only a full invalidation attaches the watchers. After setDocumentInfo alone, 0x1 & 0x2 =
        // 0, so this block is skipped.
        if ((dirtyFlags & 0x2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.dataHeaderTextView, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, dataHeaderTextViewandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.docDescriptionTextView, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, docDescriptionTextViewandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
