/*
 * Binds a scrolling advanced-search form for correspondence to a query object and six spinner
 * adapters, with eleven included form-row bindings nested inside one linear layout. Setters and
 * change callbacks record what changed as bits in a shared dirty mask. Each pass of
 * executeBindings takes and clears that mask, reads the query only when a bit that involves it is
 * set, and pushes values into the rows. Five spinner rows and the follow-up-who row also write
 * user edits back into the query, through listeners attached on the first full pass. The date rows
 * and the who row only show values.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ViewDataBinding;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.util.BindingUtil;
import com.calvarix.dflowslope.android.util.CustomBindingPropertiesUtilKt;

/**
 * Each row binding is created inside the layout by index, so the position of an entry in the
 * include and id tables below fixes which constructor slot it fills.
 */
public class CorrSearchAdvSearchBindingImpl extends CorrSearchAdvSearchBinding  {

    /**
     * Lists the included row layouts that sit inside the view at binding index 1. Each one is
     * given a slot in the bindings array.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids that have no binding expression of their own to a slot in the bindings array,
     * so they can be found in one tree walk.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size of 14 matches the count passed to mapBindings. Slots 0 and 1 are the scroll
        // view and the linear layout, slot 2 is the clear button, and slots 3 to 13 are the eleven
        // included rows.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(14);
        // The three arrays run in parallel. For example, the first entry puts a clickable-row
        // layout into slot 3, and the seventh puts the string-spinner layout into slot 9.
        sIncludes.setIncludes(1, 
            new String[] {"bindable_form_item_clickable_row", "bindable_form_item_spinner_parent_int", "bindable_form_item_spinner_int", "bindable_form_item_spinner_parent_int", "bindable_form_item_spinner_int", "bindable_form_item_clickable_row", "bindable_form_item_spinner_string", "bindable_form_item_clickable_row", "bindable_form_item_clickable_row", "bindable_form_item_clickable_row", "bindable_form_item_clickable_row"},
            new int[] {3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13},
            new int[] {R.layout.bindable_form_item_clickable_row, R.layout.bindable_form_item_spinner_parent_int, R.layout.bindable_form_item_spinner_int, R.layout.bindable_form_item_spinner_parent_int, R.layout.bindable_form_item_spinner_int, R.layout.bindable_form_item_clickable_row, R.layout.bindable_form_item_spinner_string, R.layout.bindable_form_item_clickable_row, R.layout.bindable_form_item_clickable_row, R.layout.bindable_form_item_clickable_row, R.layout.bindable_form_item_clickable_row});
        // Only the clear button is registered here. It is a plain included view, found by id and
        // wrapped with bind() in the constructor, not a contained binding.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.corr_adv_search_clear, 2);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    // previously attached inverse binding listeners
    private InverseBindingListener mOldEventSelected1418210114;
    /**
     * These fields hold the inverse listeners last attached to each row, so that
     * setBindingInverseListener can detach the previous one before it attaches a new one.
     */
    private InverseBindingListener mOldEventSelected1496226807;
    private InverseBindingListener mOldEventSelected1624698030;
    private InverseBindingListener mOldEventSelected1982046322;
    private InverseBindingListener mOldEventSelected2146948305;
    private InverseBindingListener mOldEventTextLaunchValue359713596;

    /**
     * Walks the view tree once, collecting the 14 indexed views and included bindings into an
     * array that the private constructor then unpacks.
     */
    public CorrSearchAdvSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    /**
     * The bindings array comes from mapBindings. Its indices follow the include table, not the
     * order of the superclass parameters.
     */
    private CorrSearchAdvSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 13 passed here is the number of local observer slots, 0 to 12, that onFieldChange
        // dispatches on. Slot 2 may be absent, in which case the clear-button binding is null.
        super(bindingComponent, root, 13
            , (com.calvarix.dflowslope.android.databinding.BindableFormItemSpinnerParentIntBinding) bindings[6]
            , (bindings[2] != null) ? com.calvarix.dflowslope.android.databinding.MaterialButtonDestructiveFormItemRowBinding.bind((android.view.View) bindings[2]) : null
            , (com.calvarix.dflowslope.android.databinding.BindableFormItemClickableRowBinding) bindings[10]
            , (com.calvarix.dflowslope.android.databinding.BindableFormItemClickableRowBinding) bindings[11]
            , (com.calvarix.dflowslope.android.databinding.BindableFormItemClickableRowBinding) bindings[12]
            , (com.calvarix.dflowslope.android.databinding.BindableFormItemClickableRowBinding) bindings[13]
            , (com.calvarix.dflowslope.android.databinding.BindableFormItemClickableRowBinding) bindings[8]
            , (com.calvarix.dflowslope.android.databinding.BindableFormItemSpinnerStringBinding) bindings[9]
            , (com.calvarix.dflowslope.android.databinding.BindableFormItemSpinnerIntBinding) bindings[7]
            , (com.calvarix.dflowslope.android.databinding.BindableFormItemSpinnerIntBinding) bindings[5]
            , (com.calvarix.dflowslope.android.databinding.BindableFormItemSpinnerParentIntBinding) bindings[4]
            , (com.calvarix.dflowslope.android.databinding.BindableFormItemClickableRowBinding) bindings[3]
            );
        // Registering each row as a contained binding lets changes inside it come back here
        // through onFieldChange. It also lets invalidateAll and executeBindings cascade to it.
        setContainedBinding(this.corrAdvSearchCategory);
        setContainedBinding(this.corrAdvSearchCorrDateAfter);
        setContainedBinding(this.corrAdvSearchCorrDateBefore);
        setContainedBinding(this.corrAdvSearchFupDateAfter);
        setContainedBinding(this.corrAdvSearchFupDateBefore);
        setContainedBinding(this.corrAdvSearchFupWho);
        setContainedBinding(this.corrAdvSearchStatus);
        setContainedBinding(this.corrAdvSearchSubcategory);
        setContainedBinding(this.corrAdvSearchSubtype);
        setContainedBinding(this.corrAdvSearchType);
        setContainedBinding(this.corrAdvSearchWho);
        // Clearing the tags on the two root views marks them as already bound, so later binding
        // lookups do not treat them as unprocessed.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Tags the root view with this binding, so a later lookup for the same root finds this
        // instance.
        setRootTag(root);
        // Sets only the full-refresh bit, 0x80000, and schedules the first binding pass. That
        // replaces the all-ones starting value of mDirtyFlags.
        invalidateAll();
    }

    /**
     * Forces a complete rebind of this form and of every row inside it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assignment replaces the mask rather than adding to it. That is enough
                // because every update mask tested in executeBindings includes the 0x80000 bit, so
                // one full pass covers all earlier pending changes.
                mDirtyFlags = 0x80000L;
        }
        // Rows are invalidated before requestRebind, so the cascade in executeBindings finds each
        // of them dirty.
        corrAdvSearchWho.invalidateAll();
        corrAdvSearchType.invalidateAll();
        corrAdvSearchSubtype.invalidateAll();
        corrAdvSearchCategory.invalidateAll();
        corrAdvSearchSubcategory.invalidateAll();
        corrAdvSearchFupWho.invalidateAll();
        corrAdvSearchStatus.invalidateAll();
        corrAdvSearchCorrDateAfter.invalidateAll();
        corrAdvSearchCorrDateBefore.invalidateAll();
        corrAdvSearchFupDateAfter.invalidateAll();
        corrAdvSearchFupDateBefore.invalidateAll();
        // Schedules executeBindings to run later. It does not apply the values immediately.
        requestRebind();
    }

    /**
     * Reports true as soon as this binding or any one row has unapplied changes. The own mask is
     * checked under the same lock that the setters use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The rows are checked in the same order as the cascade at the end of executeBindings.
        if (corrAdvSearchWho.hasPendingBindings()) {
            return true;
        }
        if (corrAdvSearchType.hasPendingBindings()) {
            return true;
        }
        if (corrAdvSearchSubtype.hasPendingBindings()) {
            return true;
        }
        if (corrAdvSearchCategory.hasPendingBindings()) {
            return true;
        }
        if (corrAdvSearchSubcategory.hasPendingBindings()) {
            return true;
        }
        if (corrAdvSearchFupWho.hasPendingBindings()) {
            return true;
        }
        if (corrAdvSearchStatus.hasPendingBindings()) {
            return true;
        }
        if (corrAdvSearchCorrDateAfter.hasPendingBindings()) {
            return true;
        }
        if (corrAdvSearchCorrDateBefore.hasPendingBindings()) {
            return true;
        }
        if (corrAdvSearchFupDateAfter.hasPendingBindings()) {
            return true;
        }
        if (corrAdvSearchFupDateBefore.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Dispatches a variable by its binding id to the matching typed setter. It returns false for
     * ids this layout does not declare, so the caller can tell the variable was not accepted. Each
     * id here is the same one that its setter passes to notifyPropertyChanged.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The casts assume the caller passes the declared type for each id. A value of another
        // type throws ClassCastException rather than being ignored.
        if (19 == variableId) {
            setSpinAdapterStatus((android.widget.ArrayAdapter) variable);
        }
        else if (15 == variableId) {
            setQuery((com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceQuery) variable);
        }
        else if (17 == variableId) {
            setSpinAdapter((android.widget.ArrayAdapter) variable);
        }
        else if (21 == variableId) {
            setSpinAdapterSubtype((android.widget.ArrayAdapter) variable);
        }
        else if (18 == variableId) {
            setSpinAdapterCat((android.widget.ArrayAdapter) variable);
        }
        else if (20 == variableId) {
            setSpinAdapterSubcat((android.widget.ArrayAdapter) variable);
        }
        else {
            // Unknown ids leave every field and dirty bit unchanged.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each adapter setter stores its value, sets its own dirty bit, notifies observers of this
     * binding, and schedules a pass. In that pass, only the matching row's adapter is reapplied.
     */
    @Override
    public void setSpinAdapterStatus(@Nullable android.widget.ArrayAdapter SpinAdapterStatus) {
        this.mSpinAdapterStatus = SpinAdapterStatus;
        synchronized(this) {
            // Bit 0x2000 triggers only the status row's adapter update, through mask 0x82000 in
            // executeBindings.
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    /**
     * Replacing the query re-reads every field the form shows from it, because bit 0x40 is part of
     * each query-related mask.
     */
    @Override
    public void setQuery(@Nullable com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceQuery Query) {
        // Moves observation to the new query under local slot 6, so its property changes reach
        // onChangeQuery. A null query just drops the old observation.
        updateRegistration(6, Query);
        this.mQuery = Query;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(15);
        // A pass run with a null query leaves the read values null, and these are then passed
        // through the display and unboxing helpers.
        super.requestRebind();
    }
    @Override
    public void setSpinAdapter(@Nullable android.widget.ArrayAdapter SpinAdapter) {
        this.mSpinAdapter = SpinAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setSpinAdapterSubtype(@Nullable android.widget.ArrayAdapter SpinAdapterSubtype) {
        this.mSpinAdapterSubtype = SpinAdapterSubtype;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setSpinAdapterCat(@Nullable android.widget.ArrayAdapter SpinAdapterCat) {
        this.mSpinAdapterCat = SpinAdapterCat;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setSpinAdapterSubcat(@Nullable android.widget.ArrayAdapter SpinAdapterSubcat) {
        this.mSpinAdapterSubcat = SpinAdapterSubcat;
        synchronized(this) {
            mDirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    /**
     * Routes a change from an observed object by the local slot it was registered under. Slots 0
     * to 5, 7, 8 and 10 to 12 are the rows, 6 is the query, and 9 is the query's who list.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers must match those used in setContainedBinding order and in
        // updateRegistration calls. A mismatch would cast the object to the wrong binding type.
        switch (localFieldId) {
            case 0 :
                return onChangeCorrAdvSearchFupWho((com.calvarix.dflowslope.android.databinding.BindableFormItemClickableRowBinding) object, fieldId);
            case 1 :
                return onChangeCorrAdvSearchFupDateAfter((com.calvarix.dflowslope.android.databinding.BindableFormItemClickableRowBinding) object, fieldId);
            case 2 :
                return onChangeCorrAdvSearchCategory((com.calvarix.dflowslope.android.databinding.BindableFormItemSpinnerParentIntBinding) object, fieldId);
            case 3 :
                return onChangeCorrAdvSearchStatus((com.calvarix.dflowslope.android.databinding.BindableFormItemSpinnerStringBinding) object, fieldId);
            case 4 :
                return onChangeCorrAdvSearchCorrDateAfter((com.calvarix.dflowslope.android.databinding.BindableFormItemClickableRowBinding) object, fieldId);
            case 5 :
                return onChangeCorrAdvSearchType((com.calvarix.dflowslope.android.databinding.BindableFormItemSpinnerParentIntBinding) object, fieldId);
            case 6 :
                return onChangeQuery((com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceQuery) object, fieldId);
            case 7 :
                return onChangeCorrAdvSearchWho((com.calvarix.dflowslope.android.databinding.BindableFormItemClickableRowBinding) object, fieldId);
            case 8 :
                return onChangeCorrAdvSearchSubtype((com.calvarix.dflowslope.android.databinding.BindableFormItemSpinnerIntBinding) object, fieldId);
            case 9 :
                // Slot 9 holds an ObservableArrayList, so any list mutation on the who list
                // arrives here with the all-fields id.
                return onChangeQueryWho((androidx.databinding.ObservableArrayList<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeCorrAdvSearchSubcategory((com.calvarix.dflowslope.android.databinding.BindableFormItemSpinnerIntBinding) object, fieldId);
            case 11 :
                return onChangeCorrAdvSearchCorrDateBefore((com.calvarix.dflowslope.android.databinding.BindableFormItemClickableRowBinding) object, fieldId);
            case 12 :
                return onChangeCorrAdvSearchFupDateBefore((com.calvarix.dflowslope.android.databinding.BindableFormItemClickableRowBinding) object, fieldId);
        }
        // Returning false tells the base class no rebind is needed for this change.
        return false;
    }
    /**
     * Row callbacks react only to the all-fields id. Their bits, 0x1 through 0x1000 apart from
     * 0x40 and 0x200, appear in none of the masks tested in executeBindings, so they mark the
     * binding pending without selecting any view update here.
     */
    private boolean onChangeCorrAdvSearchFupWho(com.calvarix.dflowslope.android.databinding.BindableFormItemClickableRowBinding CorrAdvSearchFupWho, int fieldId) {
        if (fieldId == com.calvarix.dflowslope.android.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCorrAdvSearchFupDateAfter(com.calvarix.dflowslope.android.databinding.BindableFormItemClickableRowBinding CorrAdvSearchFupDateAfter, int fieldId) {
        if (fieldId == com.calvarix.dflowslope.android.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCorrAdvSearchCategory(com.calvarix.dflowslope.android.databinding.BindableFormItemSpinnerParentIntBinding CorrAdvSearchCategory, int fieldId) {
        if (fieldId == com.calvarix.dflowslope.android.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCorrAdvSearchStatus(com.calvarix.dflowslope.android.databinding.BindableFormItemSpinnerStringBinding CorrAdvSearchStatus, int fieldId) {
        if (fieldId == com.calvarix.dflowslope.android.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCorrAdvSearchCorrDateAfter(com.calvarix.dflowslope.android.databinding.BindableFormItemClickableRowBinding CorrAdvSearchCorrDateAfter, int fieldId) {
        if (fieldId == com.calvarix.dflowslope.android.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCorrAdvSearchType(com.calvarix.dflowslope.android.databinding.BindableFormItemSpinnerParentIntBinding CorrAdvSearchType, int fieldId) {
        if (fieldId == com.calvarix.dflowslope.android.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Narrow changes on the query are ignored except for one property id. A change to any other
     * single property of the query does not refresh the form.
     */
    private boolean onChangeQuery(com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceQuery Query, int fieldId) {
        if (fieldId == com.calvarix.dflowslope.android.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 8) {
            // Bit 0x40000 is part of mask 0xc0040 only, so a change to this property re-reads and
            // redisplays just the follow-up-who username.
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCorrAdvSearchWho(com.calvarix.dflowslope.android.databinding.BindableFormItemClickableRowBinding CorrAdvSearchWho, int fieldId) {
        if (fieldId == com.calvarix.dflowslope.android.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCorrAdvSearchSubtype(com.calvarix.dflowslope.android.databinding.BindableFormItemSpinnerIntBinding CorrAdvSearchSubtype, int fieldId) {
        if (fieldId == com.calvarix.dflowslope.android.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Any add, remove or replace in the who list sets 0x200, which re-reads query.who and
     * refreshes the who row through mask 0x80240.
     */
    private boolean onChangeQueryWho(androidx.databinding.ObservableArrayList<java.lang.String> QueryWho, int fieldId) {
        if (fieldId == com.calvarix.dflowslope.android.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCorrAdvSearchSubcategory(com.calvarix.dflowslope.android.databinding.BindableFormItemSpinnerIntBinding CorrAdvSearchSubcategory, int fieldId) {
        if (fieldId == com.calvarix.dflowslope.android.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCorrAdvSearchCorrDateBefore(com.calvarix.dflowslope.android.databinding.BindableFormItemClickableRowBinding CorrAdvSearchCorrDateBefore, int fieldId) {
        if (fieldId == com.calvarix.dflowslope.android.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCorrAdvSearchFupDateBefore(com.calvarix.dflowslope.android.databinding.BindableFormItemClickableRowBinding CorrAdvSearchFupDateBefore, int fieldId) {
        if (fieldId == com.calvarix.dflowslope.android.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies every pending change. The masks decide which query reads happen and which rows are
     * written, so untouched rows are not reset.
     */
    @Override
    protected void executeBindings() {
        // Taking and zeroing the mask under the lock means a change that arrives mid-pass sets
        // fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            // For example, after only setSpinAdapterCat the snapshot is 0x10000. Mask 0xc0240
            // misses, so the query is not read, and only the 0x90000 test succeeds, so only the
            // category adapter is reapplied.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String fupWhoUsername = null;
        java.lang.String whoNames = null;
        android.widget.ArrayAdapter spinAdapterStatus = mSpinAdapterStatus;
        com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceQuery query = mQuery;
        android.widget.ArrayAdapter spinAdapter = mSpinAdapter;
        android.widget.ArrayAdapter spinAdapterSubtype = mSpinAdapterSubtype;
        int boxedSubtype = 0;
        java.lang.String fupDateCreatedOnAfterText = null;
        android.widget.ArrayAdapter spinAdapterCat = mSpinAdapterCat;
        java.lang.String dateCreatedBeforeText = null;
        int boxedSubcategory = 0;
        java.lang.String dateCreatedOnAfterText = null;
        java.lang.Integer category = null;
        android.widget.ArrayAdapter spinAdapterSubcat = mSpinAdapterSubcat;
        java.lang.Integer subtype = null;
        int boxedCategory = 0;
        int boxedType = 0;
        java.lang.String fupDateCreatedBeforeText = null;
        java.lang.String followUpStatus = null;
        java.lang.Integer type = null;
        java.lang.Integer subcategory = null;
        java.lang.String fupDateCreatedOnAfter = null;
        java.lang.String fupDateCreatedBefore = null;
        java.lang.String dateCreatedOnAfter = null;
        java.lang.String dateCreatedBefore = null;
        ObservableArrayList<java.lang.String> who = null;

        // The outer test, 0xc0240, is the union of the three inner masks. It skips all query reads
        // when no query-related bit is set.
        if ((dirtyFlags & 0xc0240L) != 0) {
            // Mask 0xc0040 covers a full refresh, a new query, or the single-property change
            // flagged as 0x40000.
            if ((dirtyFlags & 0xc0040L) != 0) {
                if (query != null) {
                    // read query.fupWhoUsername
                    fupWhoUsername = query.getFupWhoUsername();
                }
            }
            // This block runs on a full refresh or a new query only. The spinner and date values
            // are not re-read for the narrow 0x40000 change.
            if ((dirtyFlags & 0x80040L) != 0) {
                if (query != null) {
                    // read query.fupDateCreatedOnAfter
                    fupDateCreatedOnAfter = query.getFupDateCreatedOnAfter();
                    // read query.subtype
                    subtype = query.getSubtype();
                    // read query.fupDateCreatedBefore
                    fupDateCreatedBefore = query.getFupDateCreatedBefore();
                    // read query.dateCreatedOnAfter
                    dateCreatedOnAfter = query.getDateCreatedOnAfter();
                    // read query.type
                    type = query.getType();
                    // read query.followUpStatus
                    followUpStatus = query.getFollowUpStatus();
                    // read query.dateCreatedBefore
                    dateCreatedBefore = query.getDateCreatedBefore();
                    // read query.subcategory
                    subcategory = query.getSubcategory();
                    // read query.category
                    category = query.getCategory();
                }

                // read BindingUtil.dateDisplay(query.fupDateCreatedOnAfter)
                fupDateCreatedOnAfterText = BindingUtil.dateDisplay(fupDateCreatedOnAfter);
                // read CustomBindingPropertiesUtilKt.unBoxIt(query.subtype)
                boxedSubtype = CustomBindingPropertiesUtilKt.unBoxIt(subtype);
                // read BindingUtil.dateDisplay(query.fupDateCreatedBefore)
                fupDateCreatedBeforeText = BindingUtil.dateDisplay(fupDateCreatedBefore);
                // read BindingUtil.dateDisplay(query.dateCreatedOnAfter)
                dateCreatedOnAfterText = BindingUtil.dateDisplay(dateCreatedOnAfter);
                // read CustomBindingPropertiesUtilKt.unBoxIt(query.type)
                boxedType = CustomBindingPropertiesUtilKt.unBoxIt(type);
                // read BindingUtil.dateDisplay(query.dateCreatedBefore)
                dateCreatedBeforeText = BindingUtil.dateDisplay(dateCreatedBefore);
                // read CustomBindingPropertiesUtilKt.unBoxIt(query.subcategory)
                boxedSubcategory = CustomBindingPropertiesUtilKt.unBoxIt(subcategory);
                // read CustomBindingPropertiesUtilKt.unBoxIt(query.category)
                boxedCategory = CustomBindingPropertiesUtilKt.unBoxIt(category);
            }
            // Runs on a full refresh, a new query, or a mutation of the who list.
            if ((dirtyFlags & 0x80240L) != 0) {
                if (query != null) {
                    // read query.who
                    who = query.getWho();
                }
                // Re-registers slot 9 on the current list. A null who list removes the observer
                // from any list observed before, so a stale list no longer triggers rebinds.
                updateRegistration(9, who);
                // getFromList returns null for an index outside the list, so an empty who list
                // shows null in the who row, and only the first name is ever shown.
                if (who != null) {
                    // read query.who[0]
                    whoNames = getFromList(who, 0);
                }
            }
        }
        // Pushes the unboxed selections and formatted dates into their rows. The date rows receive
        // text here but have no inverse listener, so they are display-only from this binding's
        // side.
        if ((dirtyFlags & 0x80040L) != 0) {
            this.corrAdvSearchCategory.setSelected(boxedCategory);
            this.corrAdvSearchCorrDateAfter.setTextLaunchValue(dateCreatedOnAfterText);
            this.corrAdvSearchCorrDateBefore.setTextLaunchValue(dateCreatedBeforeText);
            this.corrAdvSearchFupDateAfter.setTextLaunchValue(fupDateCreatedOnAfterText);
            this.corrAdvSearchFupDateBefore.setTextLaunchValue(fupDateCreatedBeforeText);
            this.corrAdvSearchStatus.setSelected(followUpStatus);
            this.corrAdvSearchSubcategory.setSelected(boxedSubcategory);
            this.corrAdvSearchSubtype.setSelected(boxedSubtype);
            this.corrAdvSearchType.setSelected(boxedType);
        }
        // The inverse listeners depend on no variable, so they are attached only on a full
        // refresh. After the constructor's invalidateAll, that means the first pass.
        if ((dirtyFlags & 0x80000L) != 0) {
            ViewDataBinding.setBindingInverseListener(this.corrAdvSearchCategory, mOldEventSelected1624698030, corrAdvSearchCategoryselected);
            ViewDataBinding.setBindingInverseListener(this.corrAdvSearchFupWho, mOldEventTextLaunchValue359713596, corrAdvSearchFupWhotextLaunchValue);
            ViewDataBinding.setBindingInverseListener(this.corrAdvSearchStatus, mOldEventSelected1982046322, corrAdvSearchStatusselected);
            ViewDataBinding.setBindingInverseListener(this.corrAdvSearchSubcategory, mOldEventSelected1418210114, corrAdvSearchSubcategoryselected);
            ViewDataBinding.setBindingInverseListener(this.corrAdvSearchSubtype, mOldEventSelected1496226807, corrAdvSearchSubtypeselected);
            ViewDataBinding.setBindingInverseListener(this.corrAdvSearchType, mOldEventSelected2146948305, corrAdvSearchTypeselected);
        }
        // Each adapter mask pairs the full-refresh bit with that adapter's own bit. For example,
        // 0x90000 is 0x80000 plus the category adapter bit 0x10000.
        if ((dirtyFlags & 0x90000L) != 0) {
            this.corrAdvSearchCategory.setSpinAdapter(spinAdapterCat);
        }
        // Uses the same mask as the read above, so the value written was read in this pass and is
        // not a stale null.
        if ((dirtyFlags & 0xc0040L) != 0) {
            this.corrAdvSearchFupWho.setTextLaunchValue(fupWhoUsername);
        }
        if ((dirtyFlags & 0x82000L) != 0) {
            this.corrAdvSearchStatus.setSpinAdapter(spinAdapterStatus);
        }
        if ((dirtyFlags & 0xa0000L) != 0) {
            this.corrAdvSearchSubcategory.setSpinAdapter(spinAdapterSubcat);
        }
        if ((dirtyFlags & 0x88000L) != 0) {
            this.corrAdvSearchSubtype.setSpinAdapter(spinAdapterSubtype);
        }
        if ((dirtyFlags & 0x84000L) != 0) {
            this.corrAdvSearchType.setSpinAdapter(spinAdapter);
        }
        // Also matches its read block, 0x80240, so whoNames is populated whenever this write runs.
        if ((dirtyFlags & 0x80240L) != 0) {
            this.corrAdvSearchWho.setTextLaunchValue(whoNames);
        }
        // The attached listeners are recorded after they are set, so the next full refresh
        // detaches exactly these before it reattaches.
        if ((dirtyFlags & 0x80000L) != 0) {
            mOldEventSelected1624698030 = corrAdvSearchCategoryselected;
            mOldEventTextLaunchValue359713596 = corrAdvSearchFupWhotextLaunchValue;
            mOldEventSelected1982046322 = corrAdvSearchStatusselected;
            mOldEventSelected1418210114 = corrAdvSearchSubcategoryselected;
            mOldEventSelected1496226807 = corrAdvSearchSubtypeselected;
            mOldEventSelected2146948305 = corrAdvSearchTypeselected;
        }
        // Runs each row's own pending bindings after this pass has pushed its values, so the rows
        // render those values in the same frame.
        androidx.databinding.ViewDataBinding.executeBindingsOn(corrAdvSearchWho);
        androidx.databinding.ViewDataBinding.executeBindingsOn(corrAdvSearchType);
        androidx.databinding.ViewDataBinding.executeBindingsOn(corrAdvSearchSubtype);
        androidx.databinding.ViewDataBinding.executeBindingsOn(corrAdvSearchCategory);
        androidx.databinding.ViewDataBinding.executeBindingsOn(corrAdvSearchSubcategory);
        androidx.databinding.ViewDataBinding.executeBindingsOn(corrAdvSearchFupWho);
        androidx.databinding.ViewDataBinding.executeBindingsOn(corrAdvSearchStatus);
        androidx.databinding.ViewDataBinding.executeBindingsOn(corrAdvSearchCorrDateAfter);
        androidx.databinding.ViewDataBinding.executeBindingsOn(corrAdvSearchCorrDateBefore);
        androidx.databinding.ViewDataBinding.executeBindingsOn(corrAdvSearchFupDateAfter);
        androidx.databinding.ViewDataBinding.executeBindingsOn(corrAdvSearchFupDateBefore);
    }
    // Listener Stub Implementations
    private ViewDataBinding.PropertyChangedInverseListener corrAdvSearchCategoryselected = new ViewDataBinding.PropertyChangedInverseListener(16) {
        // Writes the category row's selected int back into the query, boxed to an Integer by
        // boxIt. The listener is constructed with the row property id it listens for.
        @Override
        public void onChange() {
            // Inverse of query.category
            //         is query.setCategory((java.lang.Integer) callbackArg_0)
            int callbackArg_0 = corrAdvSearchCategory.getSelected();
            // localize variables for thread safety
            java.lang.Integer queryCategoryjavaLangObjectNull = null;
            // mQuery is copied to a local, so the null check and the write below use the same
            // object even if the query is replaced meanwhile.
            com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceQuery query = mQuery;
            // query != null
            boolean queryJavaLangObjectNull_ = false;

            // With no query bound, the user's selection is read and discarded, and nothing is
            // written.
            queryJavaLangObjectNull_ = (query) != (null);
            if (queryJavaLangObjectNull_) {
                // The exact boxing rule for sentinel ints lives in boxIt, which is the counterpart
                // of unBoxIt used in the forward direction.
                queryCategoryjavaLangObjectNull = com.calvarix.dflowslope.android.util.CustomBindingPropertiesUtilKt.boxIt(callbackArg_0);

                query.setCategory(queryCategoryjavaLangObjectNull);
            }
        }
    };
    /**
     * Copies the follow-up-who row's text back into the query. This is the only clickable row here
     * with a write-back path.
     */
    private ViewDataBinding.PropertyChangedInverseListener corrAdvSearchFupWhotextLaunchValue = new ViewDataBinding.PropertyChangedInverseListener(24) {
        @Override
        public void onChange() {
            // Inverse of query.fupWhoUsername
            //         is query.setFupWhoUsername((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = corrAdvSearchFupWho.getTextLaunchValue();
            // localize variables for thread safety
            // query != null
            boolean queryJavaLangObjectNull = false;
            // Reads the current query at event time, not at attach time, so the listener survives
            // setQuery replacing the query.
            com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceQuery query = mQuery;

            queryJavaLangObjectNull = (query) != (null);
            if (queryJavaLangObjectNull) {
                // If this setter raises the property change that onChangeQuery flags as 0x40000,
                // the row is refreshed from the value just written.
                query.setFupWhoUsername(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Writes the status row's selected string into the query unchanged. Unlike the integer
     * spinners, it needs no boxing step.
     */
    private ViewDataBinding.PropertyChangedInverseListener corrAdvSearchStatusselected = new ViewDataBinding.PropertyChangedInverseListener(16) {
        @Override
        public void onChange() {
            // Inverse of query.followUpStatus
            //         is query.setFollowUpStatus((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = corrAdvSearchStatus.getSelected();
            // localize variables for thread safety
            // query != null
            boolean queryJavaLangObjectNull = false;
            com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceQuery query = mQuery;

            queryJavaLangObjectNull = (query) != (null);
            if (queryJavaLangObjectNull) {
                query.setFollowUpStatus(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Same pattern as the category listener: a boxed int is written to the subcategory through a
     * local snapshot of mQuery, and nothing happens when the query is null.
     */
    private ViewDataBinding.PropertyChangedInverseListener corrAdvSearchSubcategoryselected = new ViewDataBinding.PropertyChangedInverseListener(16) {
        @Override
        public void onChange() {
            // Inverse of query.subcategory
            //         is query.setSubcategory((java.lang.Integer) callbackArg_0)
            int callbackArg_0 = corrAdvSearchSubcategory.getSelected();
            // localize variables for thread safety
            java.lang.Integer querySubcategoryjavaLangObjectNull = null;
            com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceQuery query = mQuery;
            // query != null
            boolean queryJavaLangObjectNull_ = false;

            queryJavaLangObjectNull_ = (query) != (null);
            if (queryJavaLangObjectNull_) {
                querySubcategoryjavaLangObjectNull = com.calvarix.dflowslope.android.util.CustomBindingPropertiesUtilKt.boxIt(callbackArg_0);

                query.setSubcategory(querySubcategoryjavaLangObjectNull);
            }
        }
    };
    /**
     * Boxes the subtype row's selected int and stores it in the query, only when a query is bound.
     */
    private ViewDataBinding.PropertyChangedInverseListener corrAdvSearchSubtypeselected = new ViewDataBinding.PropertyChangedInverseListener(16) {
        @Override
        public void onChange() {
            // Inverse of query.subtype
            //         is query.setSubtype((java.lang.Integer) callbackArg_0)
            int callbackArg_0 = corrAdvSearchSubtype.getSelected();
            // localize variables for thread safety
            com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceQuery query = mQuery;
            java.lang.Integer querySubtypecallbackArg_0 = null;
            // query != null
            boolean queryJavaLangObjectNull_ = false;

            queryJavaLangObjectNull_ = (query) != (null);
            if (queryJavaLangObjectNull_) {
                querySubtypecallbackArg_0 = com.calvarix.dflowslope.android.util.CustomBindingPropertiesUtilKt.boxIt(callbackArg_0);

                query.setSubtype(querySubtypecallbackArg_0);
            }
        }
    };
    /**
     * Boxes the type row's selected int and stores it in the query. Like the other spinner
     * listeners, it is attached on a full-refresh pass.
     */
    private ViewDataBinding.PropertyChangedInverseListener corrAdvSearchTypeselected = new ViewDataBinding.PropertyChangedInverseListener(16) {
        @Override
        public void onChange() {
            // Inverse of query.type
            //         is query.setType((java.lang.Integer) callbackArg_0)
            int callbackArg_0 = corrAdvSearchType.getSelected();
            // localize variables for thread safety
            com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceQuery query = mQuery;
            // query != null
            boolean queryJavaLangObjectNull_ = false;
            java.lang.Integer querytypecallbackArg_0 = null;

            queryJavaLangObjectNull_ = (query) != (null);
            if (queryJavaLangObjectNull_) {
                querytypecallbackArg_0 = com.calvarix.dflowslope.android.util.CustomBindingPropertiesUtilKt.boxIt(callbackArg_0);

                query.setType(querytypecallbackArg_0);
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
