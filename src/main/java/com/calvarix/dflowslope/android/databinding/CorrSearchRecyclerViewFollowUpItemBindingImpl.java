/*
 * Fills one follow-up row from an MbFollowUpListViewAdapter using a dirty-flag scheme. setFupInfo
 * and invalidateAll set a bit in mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits under the lock, reads the adapter's rows, subject and comments, and converts
 * three rows from HTML. It then sets the texts and the visibility of the email, phone and note
 * icons. Bits above 0x2 are only set in the local copy inside one executeBindings pass, recording
 * which branch each condition took.
 */
package com.calvarix.dflowslope.android.databinding;

import android.text.Html;
import android.text.Spanned;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CorrSearchRecyclerViewFollowUpItemBindingImpl extends CorrSearchRecyclerViewFollowUpItemBinding {

    /**
     * Passed to mapBindings; null means no included-layout table and no id-to-index table are
     * supplied for locating views.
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

    public CorrSearchRecyclerViewFollowUpItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated root and returns an array of ten slots, which the private
        // constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private CorrSearchRecyclerViewFollowUpItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable local fields; nothing here is watched for changes,
        // which is why onFieldChange returns false. Slot indexes map to views, e.g. slot 1 is the
        // phone icon and slot 8 the comments text.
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
        // Clears the tags mapBindings relied on to locate each view, now that every view is held
        // in a field.
        this.corrSearchEmailIcon.setTag(null);
        this.corrSearchListComments.setTag(null);
        this.corrSearchListDateLabel.setTag(null);
        this.corrSearchListDirection.setTag(null);
        this.corrSearchListRegRoot.setTag(null);
        this.corrSearchListSubject.setTag(null);
        this.corrSearchNoteIcon.setTag(null);
        this.corrSearchPhoneIcon.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slot 9 holds an included chevron row, bound through its own static bind only when the
        // slot is non-null.
        Object childView9 = bindings[9];
        if (childView9 != null) {
            ChevronIconForBindableFormItemBinding.bind((android.view.View) childView9);
        }
        // setRootTag ties the root view to this binding; invalidateAll then schedules the first
        // full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the flags; 0x2 alone is enough because every recompute
                // in executeBindings tests the combined mask 0x3, so a pending 0x1 overwritten
                // here is still covered.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit remains, that is, between a setter or invalidateAll and the next
            // executeBindings pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7 is the id this binding uses for the fupInfo variable; any other id returns false so
        // the caller knows the variable does not belong to this layout.
        if (7 == variableId) {
            setFupInfo((com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbFollowUpListViewAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFupInfo(@Nullable com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbFollowUpListViewAdapter FupInfo) {
        // The field is written before the dirty bit so the rebind reads the new value;
        // notifyPropertyChanged(7) uses the same id as setVariable.
        this.mFupInfo = FupInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change callback can mark anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared together under the lock, so a setter running during this
        // pass sets fresh bits that trigger another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean fupInfoIsPhone = false;
        boolean fupInfoIsEmail = false;
        int fupInfoIsEmailNoteIconAndroidVISIBLEAndroidGONE = 0;
        int fupInfoIsEmailVISIBLEGONE = 0;
        int fupInfoIsPhoneVISIBLE = 0;
        boolean fupInfoIsEmailNoteIcon = false;
        com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbFollowUpListViewAdapter fupInfo = mFupInfo;
        java.lang.String fupInfoDateRow = null;
        Spanned fupInfoDateRowHtml = null;
        java.lang.String fupInfoRegardingRow = null;
        java.lang.String fupInfoComments = null;
        Spanned fupInfoRegardingRowHtml = null;
        boolean fupInfoIsPhoneNot = false;
        java.lang.String fupInfoDirectionMainCcRow = null;
        Spanned fupInfoDirectionMainCcRowHtml = null;
        java.lang.String fupInfoSubject = null;
        boolean fupInfoIsEmailNot = false;

        // 0x3 covers the variable bit and the invalidateAll bit; either one recomputes every value
        // below.
        if ((dirtyFlags & 0x3L) != 0) {



                if (fupInfo != null) {
                    // read fupInfo.regardingRow()
                    fupInfoRegardingRow = fupInfo.regardingRow();
                    // read fupInfo.comments
                    fupInfoComments = fupInfo.getComments();
                    // read fupInfo.isPhone()
                    fupInfoIsPhone = fupInfo.isPhone();
                    // read fupInfo.dateRow()
                    fupInfoDateRow = fupInfo.dateRow();
                    // read fupInfo.directionMainCcRow()
                    fupInfoDirectionMainCcRow = fupInfo.directionMainCcRow();
                    // read fupInfo.subject
                    fupInfoSubject = fupInfo.getSubject();
                    // read fupInfo.isEmail()
                    fupInfoIsEmail = fupInfo.isEmail();
                }
            // These branch bits live only in the local dirtyFlags copy and never reach
            // mDirtyFlags.
            if((dirtyFlags & 0x3L) != 0) {
                if(fupInfoIsPhone) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(fupInfoIsEmail) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


            // read Html.fromHtml(fupInfo.regardingRow())
            fupInfoRegardingRowHtml = Html.fromHtml(fupInfoRegardingRow);
            // read Html.fromHtml(fupInfo.dateRow())
            fupInfoDateRowHtml = Html.fromHtml(fupInfoDateRow);
            // read Html.fromHtml(fupInfo.directionMainCcRow())
            fupInfoDirectionMainCcRowHtml = Html.fromHtml(fupInfoDirectionMainCcRow);
            // read !fupInfo.isEmail()
            fupInfoIsEmailNot = !fupInfoIsEmail;
                // VISIBLE when the condition holds, GONE otherwise, so a hidden icon takes no
                // layout space.
                fupInfoIsPhoneVISIBLE = ((fupInfoIsPhone) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                fupInfoIsEmailVISIBLEGONE = ((fupInfoIsEmail) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // Sets 0x80 only when the item is not an email; that bit alone gates the !isPhone
            // computation below.
            if((dirtyFlags & 0x3L) != 0) {
                if(fupInfoIsEmailNot) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }

        // When the item is an email, isPhoneNot keeps its default false, which cannot change the
        // result since the AND below is already false. Example: isEmail false, isPhone true sets
        // 0x80, isPhoneNot is false, the note icon is GONE and the phone icon VISIBLE.
        if ((dirtyFlags & 0x80L) != 0) {

                // read !fupInfo.isPhone()
                fupInfoIsPhoneNot = !fupInfoIsPhone;
        }
        // The note icon shows only for items that are neither email nor phone. isEmail false and
        // isPhone false give true and View.VISIBLE; either flag true gives GONE.
        if ((dirtyFlags & 0x3L) != 0) {

                // read (!fupInfo.isEmail()) && (!fupInfo.isPhone())
                fupInfoIsEmailNoteIcon = (fupInfoIsEmailNot) && (fupInfoIsPhoneNot);
            if((dirtyFlags & 0x3L) != 0) {
                if(fupInfoIsEmailNoteIcon) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                fupInfoIsEmailNoteIconAndroidVISIBLEAndroidGONE = ((fupInfoIsEmailNoteIcon) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Views are written only when a relevant bit was taken; a pass with no bits set leaves
        // every view as it was.
        if ((dirtyFlags & 0x3L) != 0) {

            this.corrSearchEmailIcon.setVisibility(fupInfoIsEmailVISIBLEGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.corrSearchListComments, fupInfoComments);
            // The date, direction and regarding rows receive Spanned text from Html.fromHtml, so
            // markup in those strings is rendered; subject and comments are set as plain strings.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.corrSearchListDateLabel, fupInfoDateRowHtml);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.corrSearchListDirection, fupInfoDirectionMainCcRowHtml);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.corrSearchListRegRoot, fupInfoRegardingRowHtml);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.corrSearchListSubject, fupInfoSubject);
            this.corrSearchNoteIcon.setVisibility(fupInfoIsEmailNoteIconAndroidVISIBLEAndroidGONE);
            this.corrSearchPhoneIcon.setVisibility(fupInfoIsPhoneVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fupInfo
        flag 1 (0x2L): invalidateAll
        flag 2 (0x4L): note icon hidden
        flag 3 (0x8L): note icon shown (!fupInfo.email && !fupInfo.phone)
        flag 4 (0x10L): !fupInfo.phone
        flag 5 (0x20L): fupInfo.phone
        flag 6 (0x40L): fupInfo.email (note icon hidden)
        flag 7 (0x80L): !fupInfo.email (reads !fupInfo.phone)
        flag 8 (0x100L): !fupInfo.email (email icon hidden)
        flag 9 (0x200L): fupInfo.email (email icon shown)
    flag mapping end*/
}
