/*
 * Fills one correspondence row from an MbCorrespondenceListViewAdapter through a dirty-flag
 * scheme. setCorrInfo and invalidateAll set bits in mDirtyFlags and request a rebind.
 * executeBindings then takes and clears the bits under the lock, reads the adapter, and converts
 * the who, direction and regarding rows from HTML. It sets texts and the visibility of the email,
 * phone and note icons. Branch bits above 0x2 exist only in the local copy during one pass; their
 * numbering differs from the follow-up row's binding, so each class's flag map must be read on its
 * own.
 */
package com.calvarix.dflowslope.android.databinding;

import android.text.Html;
import android.text.Spanned;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CorrSearchRecyclerViewItemBindingImpl extends CorrSearchRecyclerViewItemBinding {

    /**
     * Handed to mapBindings; null means no included-layout table and no id-to-index table are
     * given for finding views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public CorrSearchRecyclerViewItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns ten slots for the tagged views of the inflated root; the private
        // constructor unpacks them by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private CorrSearchRecyclerViewItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable local fields are registered, hence onFieldChange returns
        // false. Slot 5 goes to corrSearchListDate, which later receives the who row, not a date
        // row.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            );
        // Removes the tags mapBindings used to locate each view now that the views are held in
        // fields.
        this.corrSearchEmailIcon.setTag(null);
        this.corrSearchListComments.setTag(null);
        this.corrSearchListDate.setTag(null);
        this.corrSearchListDirection.setTag(null);
        this.corrSearchListRegRoot.setTag(null);
        this.corrSearchListSubject.setTag(null);
        this.corrSearchNoteIcon.setTag(null);
        this.corrSearchPhoneIcon.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slot 9 is an included chevron row, bound through its own static bind only when
        // mapBindings filled the slot.
        Object childView9 = bindings[9];
        if (childView9 != null) {
            ChevronIconForBindableFormItemBinding.bind((android.view.View) childView9);
        }
        // setRootTag links the root to this binding; invalidateAll schedules the first complete
        // bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags with 0x2; a pending 0x1 is not needed because every
                // recompute tests the mask 0x3, which includes 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work while any bit is set, from a setter or invalidateAll until
            // executeBindings clears the field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 3 belongs to corrInfo here; any other id returns false so callers can tell
        // the variable is not part of this layout.
        if (3 == variableId) {
            setCorrInfo((com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceListViewAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCorrInfo(@Nullable com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceListViewAdapter CorrInfo) {
        // Storing before setting the bit ensures the scheduled rebind reads the new adapter;
        // notifyPropertyChanged(3) matches the id handled in setVariable.
        this.mCorrInfo = CorrInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no registered observables, no field change can reach this binding, so nothing is
        // marked dirty here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy-and-clear happens atomically, so bits set by a concurrent setCorrInfo during this
        // pass survive in mDirtyFlags for the next rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String corrInfoSubject = null;
        boolean corrInfoIsPhone = false;
        java.lang.String corrInfoComments = null;
        int corrInfoIsEmailNoteIconAndroidVISIBLEAndroidGONE = 0;
        int corrInfoIsPhoneVISIBLEGONE = 0;
        boolean corrInfoIsEmailNot = false;
        java.lang.String corrInfoDirectionMainCcRow = null;
        com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceListViewAdapter corrInfo = mCorrInfo;
        java.lang.String corrInfoWhoRow = null;
        Spanned corrInfoWhoRowHtml = null;
        java.lang.String corrInfoRegardingRow = null;
        Spanned corrInfoRegardingRowHtml = null;
        boolean corrInfoIsPhoneNot = false;
        boolean corrInfoIsEmail = false;
        boolean corrInfoIsEmailNoteIcon = false;
        Spanned corrInfoDirectionLabel = null;
        int corrInfoIsEmailVISIBLEGONE = 0;

        // Either the corrInfo bit or the invalidateAll bit recomputes all values; with a null
        // adapter the strings stay null and all booleans false.
        if ((dirtyFlags & 0x3L) != 0) {



                if (corrInfo != null) {
                    // read corrInfo.comments
                    corrInfoComments = corrInfo.getComments();
                    // read corrInfo.directionMainCcRow()
                    corrInfoDirectionMainCcRow = corrInfo.directionMainCcRow();
                    // read corrInfo.regardingRow()
                    corrInfoRegardingRow = corrInfo.regardingRow();
                    // read corrInfo.isPhone()
                    corrInfoIsPhone = corrInfo.isPhone();
                    // read corrInfo.isEmail()
                    corrInfoIsEmail = corrInfo.isEmail();
                    // read corrInfo.subject
                    corrInfoSubject = corrInfo.getSubject();
                    // read corrInfo.whoRow()
                    corrInfoWhoRow = corrInfo.whoRow();
                }
            // Branch bits such as 0x80 and 0x40 are recorded only in the local copy and are never
            // written back to mDirtyFlags.
            if((dirtyFlags & 0x3L) != 0) {
                if(corrInfoIsPhone) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(corrInfoIsEmail) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


            // read Html.fromHtml(corrInfo.directionMainCcRow())
            corrInfoDirectionLabel = Html.fromHtml(corrInfoDirectionMainCcRow);
            // read Html.fromHtml(corrInfo.regardingRow())
            corrInfoRegardingRowHtml = Html.fromHtml(corrInfoRegardingRow);
                // VISIBLE when the condition holds, else GONE, which removes the icon from layout
                // entirely.
                corrInfoIsPhoneVISIBLEGONE = ((corrInfoIsPhone) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read !corrInfo.isEmail()
            corrInfoIsEmailNot = !corrInfoIsEmail;
                corrInfoIsEmailVISIBLEGONE = ((corrInfoIsEmail) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read Html.fromHtml(corrInfo.whoRow())
            corrInfoWhoRowHtml = Html.fromHtml(corrInfoWhoRow);
            // Bit 0x8 is set only for non-email items and alone decides whether !isPhone is
            // computed below.
            if((dirtyFlags & 0x3L) != 0) {
                if(corrInfoIsEmailNot) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }
        // For email items corrInfoIsPhoneNot keeps its default false, which cannot change the AND
        // below since !isEmail is already false. Example: isEmail false, isPhone false sets 0x8,
        // isPhoneNot is true, and the note icon becomes VISIBLE.
        if ((dirtyFlags & 0x8L) != 0) {

                // read !corrInfo.isPhone()
                corrInfoIsPhoneNot = !corrInfoIsPhone;
        }
        // The note icon appears only when the item is neither email nor phone. An email item gives
        // GONE for the note icon and VISIBLE for the email icon.
        if ((dirtyFlags & 0x3L) != 0) {

                // read ((!corrInfo.isEmail()) && (!corrInfo.isPhone()))
                corrInfoIsEmailNoteIcon = ((corrInfoIsEmailNot) && (corrInfoIsPhoneNot));
            if((dirtyFlags & 0x3L) != 0) {
                if(corrInfoIsEmailNoteIcon) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
                // read ((!corrInfo.isEmail()) && (!corrInfo.isPhone())) ? View.VISIBLE : View.GONE
                corrInfoIsEmailNoteIconAndroidVISIBLEAndroidGONE = ((corrInfoIsEmailNoteIcon) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Views are updated only when a relevant bit was taken; otherwise the previous texts and
        // visibilities remain.
        if ((dirtyFlags & 0x3L) != 0) {

            this.corrSearchEmailIcon.setVisibility(corrInfoIsEmailVISIBLEGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.corrSearchListComments, corrInfoComments);
            // The who row, direction row and regarding row are Spanned from Html.fromHtml, so
            // their markup renders; subject and comments are plain strings.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.corrSearchListDate, corrInfoWhoRowHtml);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.corrSearchListDirection, corrInfoDirectionLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.corrSearchListRegRoot, corrInfoRegardingRowHtml);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.corrSearchListSubject, corrInfoSubject);
            this.corrSearchNoteIcon.setVisibility(corrInfoIsEmailNoteIconAndroidVISIBLEAndroidGONE);
            this.corrSearchPhoneIcon.setVisibility(corrInfoIsPhoneVISIBLEGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): corrInfo
        flag 1 (0x2L): invalidateAll
        flag 2 (0x4L): corrInfo.email (note icon hidden)
        flag 3 (0x8L): !corrInfo.email (reads !corrInfo.phone)
        flag 4 (0x10L): !corrInfo.email (email icon hidden)
        flag 5 (0x20L): corrInfo.email (email icon shown)
        flag 6 (0x40L): !corrInfo.phone
        flag 7 (0x80L): corrInfo.phone
        flag 8 (0x100L): note icon hidden
        flag 9 (0x200L): note icon shown (!corrInfo.email && !corrInfo.phone)
    flag mapping end*/
}
