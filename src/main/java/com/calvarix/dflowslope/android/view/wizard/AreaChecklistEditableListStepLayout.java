/*
 * Shows one checklist item at a time inside a wizard step, loading checklists from the work-order
 * service and letting the user step through checklists, phases and items with previous and next
 * buttons or a seek bar. fetchData runs a background request; fetchHandler converts the reply,
 * picks the current checklist and item path, and calls setMode, which rebuilds the adapter's form
 * items through switchToView or switchToEdit. Radio buttons, a checkbox and text popouts change
 * the current item object in place and set hasDataChanged, and the done button sends that one item
 * back in an update request. Items flagged for review are gathered into reviewItemPaths, which can
 * be listed below the item and used as a filtered navigation path.
 */
package com.calvarix.dflowslope.android.view.wizard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.calvarix.commons.util.app.YesNo;
import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.BaseActivity;
import com.calvarix.dflowslope.android.activity.DownloadListActivity;
import com.calvarix.dflowslope.android.activity.UploadListActivity;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.db.DfAndroidDatabase;
import com.calvarix.dflowslope.android.module.workorder.WorkOrderUtil;
import com.calvarix.dflowslope.android.task.HeavyWeightSafeTask;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.IndexPath;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.CommonSeekBar;
import com.calvarix.dflowslope.android.view.forms.BaseFormItem;
import com.calvarix.dflowslope.android.view.forms.ButtonClickAction;
import com.calvarix.dflowslope.android.view.forms.EditTextAndCheckBoxFormItem;
import com.calvarix.dflowslope.android.view.forms.EditTextPopout;
import com.calvarix.dflowslope.android.view.forms.FormItem;
import com.calvarix.dflowslope.android.view.forms.NumberHintFormItem;
import com.calvarix.dflowslope.android.view.forms.RadioGroupFormItem;
import com.calvarix.dflowslope.android.view.forms.TextActivityLaunchFormItem;
import com.calvarix.dflowslope.android.view.forms.TextViewAndCheckBoxFormItem;
import com.calvarix.dflowslope.android.view.forms.TextViewFormItem;
import com.calvarix.dflowslope.android.view.forms.compound.ChecklistReviewFormItem;
import com.calvarix.dflowslope.mobile2.Utility;
import com.calvarix.dflowslope.mobile2.WebService;
import com.calvarix.dflowslope.mobile2.bo.explict.MbCheckList;
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoItem;
import com.calvarix.dflowslope.mobile2.exception.MbLoginException;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Holds the fetched checklists as the form data (getTheForm) and keeps three positions in step:
 * currentPhaseIndex picks the checklist in that list, currentInfo is that checklist, and
 * currentIndexPath is the phase (section) and item (row) shown. The value -100 serves as a "none"
 * sentinel for both the checklist index and an item row.
 */
public class AreaChecklistEditableListStepLayout extends BaseEditableListStepLayout<ArrayList<MbCheckList.Info>> {
    private static final String TAGNAME = TAGNAMES.AreaChecklistEditableListStepLayout.name();
    /**
     * Arguments sent with the fetch request; the three-argument constructor sends only the root
     * object's id.
     */
    private final ArrayList<Object> fetchArguments;
    /**
     * The checklist now shown; null until the first successful fetch. fetchHandler uses a non-null
     * value to tell a reload apart from the first load.
     */
    private MbCheckList.Info currentInfo = null;
    /**
     * Index into getTheForm() of the shown checklist, or -100 before one is chosen;
     * getNextChecklist then starts from 0 and hasPrevious treats -100 as "not the first".
     */
    private Integer currentPhaseIndex = -100;
    private TextView checklistTitle;
    private CommonSeekBar seekBar;
    /*The view for displaying tooltip for seek bar*/
    private TextView toolTipTextView;
    /**
     * section is the phase index and row the item index within it; a row of -100 marks a phase
     * that has no items.
     */
    private IndexPath currentIndexPath;
    /**
     * Set by every edit listener; decides in cancelEditing whether a server reload is needed and
     * in the done button whether an update request is sent.
     */
    private boolean hasDataChanged = false;
    /**
     * Makes fetchData a no-op once data is loaded; cancelEditing clears it so the reload goes
     * through.
     */
    private boolean isDataFetched = false;
    /**
     * When true, fetchData and fetchHandler keep the current mode instead of switching to INIT and
     * then EDIT or VIEW; both handler paths set it back to false.
     */
    private boolean refreshData = false;
    /**
     * True when the current checklist has at least one item flagged for review; adds the review
     * summary row to the form.
     */
    private boolean hasReviews = false;
    /**
     * Mirrors the "show reviews" toggle; when true the form lists every review-flagged item under
     * the current one.
     */
    private boolean showReviewsPressed = false;
    /**
     * When true, previous, next and the seek bar are limited to the items in reviewItemPaths.
     */
    private boolean filterToNavigateReviewOnly = false;
    /**
     * In MULTI mode the first and last item checks always report false, so the previous and next
     * buttons are not hidden at the ends.
     */
    private CalvarixApp.WO_PROCESS_MODE CURRENT_CHKLIST_MODE = CalvarixApp.WO_PROCESS_MODE.SINGLE;
    /*Maps each item path to its tooltip entry; the id of the entry is the seek bar position*/
    private Map<IndexPath, MbCollectionBoItem> toolTipTitles;
    /**
     * Paths of items flagged for review in currentInfo, in phase-then-item order; rebuilt by
     * hasReviewsPending and used for filtered navigation and the listed review items.
     */
    private final ArrayList<IndexPath> reviewItemPaths = new ArrayList<>();

    /**
     * Service method name for the fetch request; public so it can be changed before fetchData is
     * called.
     */
    public String fetchMethod = WebService.WORKORDER.AREACHECKLIST_FETCH.toString();
    /**
     * Which storage-guarded action (upload or download) is pending; set before a permission
     * request and cleared when the matching start method runs.
     */
    private CalvarixApp.REQUEST_TYPE requestType;

    /**
     * Inflates the checklist layout into this view and fetches by the root object's id. rootObject
     * must be set before fetchArguments is built, since its id is read right away.
     */
    public AreaChecklistEditableListStepLayout(final Context context, DfRootObject _rootObj, Integer _bitPermissions) {
        super(context);

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.detail_chklist_wo_editlist, this);

        rootObject = _rootObj;
        bitPermissions = _bitPermissions;
        this.fetchArguments = new ArrayList<>();
        this.fetchArguments.add(rootObject.getRootId());

        init();
    }

    /**
     * Same as the other constructor but sends the caller's argument list unchanged with the fetch
     * request.
     */
    public AreaChecklistEditableListStepLayout(final Context context, DfRootObject _rootObj, Integer _bitPermissions, ArrayList<Object> fetchArgs) {
        super(context);

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.detail_chklist_wo_editlist, this);
        rootObject = _rootObj;
        bitPermissions = _bitPermissions;
        this.fetchArguments = fetchArgs;
        init();
    }

    public void setCURRENT_CHKLIST_MODE(CalvarixApp.WO_PROCESS_MODE _CURRENT_CHKLIST_MODE) {
        this.CURRENT_CHKLIST_MODE = _CURRENT_CHKLIST_MODE;
    }

    /**
     * Switches to another checklist and places the cursor on its first item (ltr true) or last
     * item (ltr false), then rebuilds the form in the current mode. Does nothing when no adapter
     * exists yet.
     */
    private void refreshAdapter(MbCheckList.Info _info, boolean ltr){
        if(adapter != null){
            this.currentInfo = _info;
            this.currentIndexPath = ltr ? getFirstAvailableItemPath() : getLastAvailableItemPath();
            adapter.getFormItems().clear();
            this.setMode(this.mode);
        }
    }

    /**
     * canEdit comes from the base class.
     */
    public boolean isEditAllowed(){
        return canEdit;
    }

    @Override
    public void fetchData() {
        if (isDataFetched) {
            return;
        }

        super.fetchData();
        // refreshData keeps the current mode across a reload; otherwise the step starts from INIT
        // and fetchHandler later chooses EDIT or VIEW.
        mode = (refreshData ? mode : CalvarixApp.MODE.INIT);

        if (rootObject == null) {
            return;
        }

        adapter.clear();
        final RequestJSONObject request = new RequestJSONObject(fetchMethod, this.fetchArguments);

        HeavyWeightSafeTask task = new HeavyWeightSafeTask();
        task.registerCompletionHdlr(fetchHandler);
        task.execute(request);
    }

    @Override
    public void cancelEditing() {
        if (!hasDataChanged) {
            // Just return to view mode
            resetState();
            this.setMode(CalvarixApp.MODE.VIEW);
            return;
        }
        showProgress(true);

        super.cancelEditing();

        isDataFetched = false;
        resetState();

        // reload data from server
        fetchData();
    }

    private void resetState() {
        hasDataChanged = false;
    }

    @Override
    void init() {
        super.init();

        // A Hashtable rejects null keys and values; hasReviewsPending later replaces this map.
        toolTipTitles = new Hashtable<>();
        checklistTitle = (TextView) this.findViewById(R.id.chklistTitle);
        seekBar = (CommonSeekBar) this.findViewById(R.id.seekBarChk);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        toolTipTextView = (TextView) findViewById(R.id.tooltipTextView);
    }

    /**
     * Receives the fetch result on completion of the background task.
     */
    private final HeavyWeightSafeTask.CompletionHandler fetchHandler = new HeavyWeightSafeTask.CompletionHandler() {

        @Override
        public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {
            DLog.i(TAGNAME, String.format("onTaskFailure FAILURE!!! type:%s classname: %s", result.getType(), result.getClassName()));
            boolean handled = false;

            if (getContext() instanceof BaseActivity) {
                handled = ((BaseActivity) getContext()).baseHandleErrorResponse(result);
            }

            if (!handled) {
                Toast.makeText(getContext(), result.getPrettyMessage(), Toast.LENGTH_SHORT).show();
            }
            resetState();
            showProgress(false);
            refreshData = false;
        }

        @Override
        public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject result) {
            boolean moveToNext = (AreaChecklistEditableListStepLayout.this.currentInfo != null);
            DLog.i(TAGNAME, String.format("SUCCESS!!! type:%s classname: %s", result.getType(), result.getClassName()));

            // blank out the old items
            AreaChecklistEditableListStepLayout.this.adapter.clear();
            AreaChecklistEditableListStepLayout.this.resetState();
            ObjectMapper mapper = CalvarixApp.getJacksonObjectMapper();
            ArrayList<MbCheckList.Info> info = null;
            // The service can reply with a list of checklists or one checklist; a list is
            // converted by Jackson into ArrayList<MbCheckList.Info>, and a single object is cast
            // and wrapped so setTheForm always gets a list.
            if (result.getObject() instanceof ArrayList) {
                JavaType type = mapper.getTypeFactory().constructParametrizedType(ArrayList.class, ArrayList.class, MbCheckList.Info.class);
                info = mapper.convertValue(result.getObject(), type);
            } else {
                info = new ArrayList<>();
                info.add((MbCheckList.Info) result.getObject());
            }
            AreaChecklistEditableListStepLayout.this.setTheForm(info);

            AreaChecklistEditableListStepLayout.this.currentInfo = (moveToNext ? getCurrentChecklist() : getNextChecklist());
            AreaChecklistEditableListStepLayout.this.hasReviews = AreaChecklistEditableListStepLayout.this.hasReviewsPending();

            // A reload keeps the item the user was on; only a missing path is reset to the first
            // item that exists.
            currentIndexPath = (currentIndexPath != null) ? currentIndexPath : getFirstAvailableItemPath();

            AreaChecklistEditableListStepLayout.this.showProgress(false);
            isDataFetched = true;

            if( !moveToNext && canEdit && currentIndexPath != null){
                setMode(refreshData ? mode : CalvarixApp.MODE.EDIT);
            }else{
                setMode(refreshData ? mode : CalvarixApp.MODE.VIEW);
            }
            refreshData = false;
        }
    };


    /**
     * Receives the result of the single-item update sent by the done button.
     */
    private final HeavyWeightSafeTask.CompletionHandler editNewHandler = new HeavyWeightSafeTask.CompletionHandler() {

        @Override
        public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {
            DLog.i(TAGNAME, String.format("onTaskFailure FAILURE!!! type:%s classname: %s", result.getType(), result.getClassName()));
            boolean handled = false;

            if (getContext() instanceof BaseActivity) {
                handled = ((BaseActivity) getContext()).baseHandleErrorResponse(result);
            }

            if (!handled) {
                Toast.makeText(getContext(), result.getPrettyMessage(), Toast.LENGTH_SHORT).show();
            }
            showProgress(false);
            setMode(CalvarixApp.MODE.EDIT);
        }

        @Override
        public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject result) {
            DLog.i(TAGNAME, String.format("SUCCESS!!! type:%s classname: %s", result.getType(), result.getClassName()));

            resetState();
            // update the review list with status change
            AreaChecklistEditableListStepLayout.this.hasReviews = AreaChecklistEditableListStepLayout.this.hasReviewsPending();
            // update the index if it is on review flow
            reviewFilterUpdate();
            setMode(CalvarixApp.MODE.VIEW);

            showProgress(false);
            Toast.makeText(getContext(), getResources().getString(R.string.changes_saved_successfully), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void setMode(CalvarixApp.MODE _mode) {
        switch (_mode) {
            case EDIT:
                if(progressContainer.getVisibility() == View.VISIBLE){
                    return;
                }

                if (CalvarixApp.MODE.EDIT != mode) {
                    //When mode changes from view to edit set this to false again.
                    this.hasDataChanged = false;
                }
                adapter.getFormItems().clear();
                // Installs the action-mode bar whose done button runs doneEditListener.
                enableActionModeButtons(doneEditListener, actionEditModeCallback);
                mode = CalvarixApp.MODE.EDIT;
                if (getCurrentChkItem() == null) {
                    break;
                }
                AreaChecklistEditableListStepLayout.this.switchToEdit(getCurrentChkItem());
                break;
            case VIEW:
                mode = CalvarixApp.MODE.VIEW;
                adapter.getFormItems().clear();
                if (getCurrentChkItem() == null) {
                    break;
                }
                AreaChecklistEditableListStepLayout.this.switchToView(getCurrentChkItem());
                break;
            default:
                break;
        }
        super.setMode(_mode);

        if (CalvarixApp.MODE.DELETE != _mode) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Done button of the edit action bar. With changes and a current item, sends that one item in
     * an update request whose result goes to editNewHandler; with no changes it just switches to
     * VIEW. The action mode is then finished, and the progress indicator is shown only when a
     * request was sent.
     */
    private final View.OnClickListener doneEditListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AreaChecklistEditableListStepLayout.this.hasDataChanged) {
                final ArrayList<Object> items = new ArrayList<>();
                MbCheckList.Item chkListItem = AreaChecklistEditableListStepLayout.this.getCurrentChkItem();

                if (chkListItem != null) {
                    items.add(chkListItem);

                    final RequestJSONObject request = new RequestJSONObject(WebService.CHECKLIST.CHECKLIST_ITEM_UPDATE.toString(), items);

                    HeavyWeightSafeTask task = new HeavyWeightSafeTask();
                    task.registerCompletionHdlr(editNewHandler);
                    task.execute(request);
                }
            } else {
                AreaChecklistEditableListStepLayout.this.setMode(CalvarixApp.MODE.VIEW);
            }
            if (stepActionMode != null) {
                stepActionMode.finish();
                showProgress(AreaChecklistEditableListStepLayout.this.hasDataChanged);
            }
        }
    };

    @Override
    public void updateNavigationBar(ImageView prevBtn, ImageView nextBtn, TextView titleView) {
        super.updateNavigationBar(prevBtn, nextBtn, titleView);
        this.byPassDisableNavigation(prevBtn, nextBtn, titleView);
    }

    @Override
    public void onResumeStep() {
        if(adapter.getFormItems().size() > 0 && adapter.getFormItems().get(3) instanceof ButtonClickAction){
            final String downloadBtnTitle = getDownloadBtnTitle(getCurrentChkItem());
            (((ButtonClickAction)adapter.getFormItems().get(3))).setWatchValue(downloadBtnTitle);
            adapter.notifyItemChanged(3);
        }
    }

    @Override
    public void receivedActivityResult(int requestCode, int resultCode, Intent data) {
        super.receivedActivityResult(requestCode, resultCode, data);

        final int successCode = -1; //Activity.RESULT_OK = -1
        if (requestCode == 2001 && resultCode == successCode) {
            String result = data.getStringExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.getLabel());
            int callBackNumber = data.getIntExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(), -1);

            // The current checklist item in view (may be null) tells whether the review checkbox is checked
            MbCheckList.Item chkListItem = AreaChecklistEditableListStepLayout.this.getCurrentChkItem();

            // Guards that the returned position still points at a text popout; a rebuilt form may
            // hold a different item there.
            if (this.adapter != null && this.adapter.getItemCount() > 0 && this.adapter.getFormItems().get(callBackNumber) instanceof EditTextPopout) {
                EditTextPopout item = (EditTextPopout) this.adapter.getFormItems().get(callBackNumber);
                if (item instanceof EditTextAndCheckBoxFormItem){
                    ((EditTextAndCheckBoxFormItem) item).handleResult(result, chkListItem != null && chkListItem.getNeedToReview().equals(YesNo.YES.toString()));
                }else{
                    item.handleResult(result);
                }
                // Maps the popout's label back to the field it edits; null when the label matches
                // neither constant.
                TEXT_EDIT editField = TEXT_EDIT.fromString((String) item.getWatchValue());

                if (chkListItem != null && editField != null) {
                    switch (editField) {
                        case COMMENTS:
                            if (!chkListItem.getCheckedNotes().equalsIgnoreCase(result)) {
                                chkListItem.setCheckedNotes(result);
                                this.hasDataChanged = true;
                            }
                            break;
                        case REVIEW_COMMENTS:
                            if (!chkListItem.getReviewNotes().equalsIgnoreCase(result)) {
                                chkListItem.setReviewNotes(result);
                                this.hasDataChanged = true;
                            }
                            break;
                    }
                    // Only a changed row is redrawn.
                    if (hasDataChanged) {
                        this.adapter.notifyItemChanged(callBackNumber);
                    }
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.toast_text_edit_error), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.toast_text_edit_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the read-only form for one item in this order: status radios (0), comments (1),
     * upload (2), download (3), review notes with checkbox (4), then the optional review summary
     * (5), the optional review list, and the site tag link. Review notes are blanked unless the
     * REVIEW permission bit is set.
     */
    private void switchToView(MbCheckList.Item item) {
        ArrayList<BaseFormItem> formItems = new ArrayList<BaseFormItem>();

        // Maps the item's status to a radio index; see getRadioGroupValue.
        Integer radioBtnindex = getRadioGroupValue(item);

        // Radio button group
        formItems.add(new RadioGroupFormItem(radioBtnindex, item.getDescription(), mode, null));

        FormItem<String, TextView> tempTextViewFormItem;

        tempTextViewFormItem = new TextViewFormItem(item.getCheckedNotes().replace('\r', '\n'));
        tempTextViewFormItem.setFieldLabel(context.getString(R.string.label_comments));
        formItems.add(tempTextViewFormItem);

        // In view mode both document buttons are disabled and have no click handler.
        formItems.add(new ButtonClickAction(context.getString(R.string.upload_photos), false, null));
        formItems.add(new ButtonClickAction(getDownloadBtnTitle(item), false, null));

        boolean allowDialog = ((this.bitPermissions & Utility.ALLOW.REVIEW.getBitValue()) == Utility.ALLOW.REVIEW.getBitValue());
        boolean needsReview = item.getNeedToReview().equalsIgnoreCase(YesNo.YES.toString());
        String reviewNotes = allowDialog ? item.getReviewNotes().replace('\r', '\n') : "";
        formItems.add(new TextViewAndCheckBoxFormItem(reviewNotes, context.getString(R.string.label_review_comments), needsReview, false, allowDialog));
        // The summary row carries the show and filter toggles; their handlers are wired only in
        // view mode.
        if (hasReviews) {
            formItems.add(new ChecklistReviewFormItem(reviewItemPaths.size(), false, allowDialog, showReviewsPressed, filterToNavigateReviewOnly, mode, showReviewClickHandler, filterReviewClickHandler));
        }
        // Each listed entry opens that item through reviewItemListener, which relies on these
        // entries starting at form position 6.
        if(showReviewsPressed){
            for (IndexPath itemIndex : reviewItemPaths) {
                MbCheckList.Phase phase = currentInfo.getPhaseList().get(itemIndex.section);
                MbCheckList.Item chl = phase.getItemList().get(itemIndex.row);
                FormItem reviewItem =new TextActivityLaunchFormItem(chl.getDescription().replace('\r', '\n'), reviewItemListener);
                reviewItem.setFieldLabel(context.getString(R.string.label_phase) + phase.getName());
                formItems.add(reviewItem);
            }
        }

        // Link to the site tag map for this item, shown with its site tag count.
        Intent siteTagIntent = WorkOrderUtil.Companion.makeChecklistSiteTagLink(R.id.siteTagMapFragment, item, (Activity)context, true);
        formItems.add(new NumberHintFormItem(context.getString(R.string.label_site_tags), siteTagIntent, (Activity)context, item.getSiteTagCount()));

        this.adapter.setFormItems(formItems);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Builds the editable form for one item in the same order as switchToView. The popouts get
     * their own form positions (1 and 4) as callback numbers, which receivedActivityResult uses to
     * route the edited text back. Each button and the review popout are enabled by its own
     * permission bit.
     */
    private void switchToEdit(MbCheckList.Item item) {
        ArrayList<BaseFormItem> formItems = new ArrayList<BaseFormItem>();

        Integer radioBtnIndex = getRadioGroupValue(item);
        // An item already marked "checked" keeps its radio group read-only even in edit mode.
        CalvarixApp.MODE itemMode = (item.getChecked().equalsIgnoreCase("checked") ? CalvarixApp.MODE.VIEW : this.mode);

        formItems.add(new RadioGroupFormItem(radioBtnIndex, item.getDescription(), itemMode, radioGrpListener));

        FormItem<String, TextView> textViewFormItem = new EditTextPopout(context.getString(R.string.label_comments), item.getCheckedNotes().replace('\r', '\n'), (Activity) context, formItems.size());
        textViewFormItem.setFieldLabel(context.getString(R.string.label_comments));
        formItems.add(textViewFormItem);
        // For example, bitPermissions with the UPLOAD bit set but not DOWNLOAD enables only the
        // upload button.
        boolean allowEdit = ((this.bitPermissions & Utility.ALLOW.UPLOAD.getBitValue()) == Utility.ALLOW.UPLOAD.getBitValue());
        formItems.add(new ButtonClickAction(context.getString(R.string.upload_photos), allowEdit, uploadClickHandler));

        allowEdit = ((this.bitPermissions & Utility.ALLOW.DOWNLOAD.getBitValue()) == Utility.ALLOW.DOWNLOAD.getBitValue());
        formItems.add(new ButtonClickAction(getDownloadBtnTitle(item), allowEdit, downloadClickHandler));

        boolean allowDialog = ((this.bitPermissions & Utility.ALLOW.REVIEW.getBitValue()) == Utility.ALLOW.REVIEW.getBitValue());
        boolean allowEditTextPopout = ((this.bitPermissions & Utility.ALLOW.REVIEW_EDIT.getBitValue()) == Utility.ALLOW.REVIEW_EDIT.getBitValue());
        boolean needsReview = item.getNeedToReview().equalsIgnoreCase(YesNo.YES.toString());
        String reviewNotes = allowDialog?item.getReviewNotes().replace('\r', '\n'):"";
        formItems.add(new EditTextAndCheckBoxFormItem(reviewNotes, context.getString(R.string.label_review_comments), needsReview, allowEditTextPopout, allowDialog, (Activity) context, formItems.size(), checkBoxClickListener));

        if (hasReviews) {
            // In edit mode the summary row gets no toggle handlers, so the review list and filter
            // cannot be changed while editing.
            formItems.add(new ChecklistReviewFormItem(reviewItemPaths.size(), true, allowDialog, showReviewsPressed, filterToNavigateReviewOnly, mode, null, null));
        }

        if (showReviewsPressed) {
            for (IndexPath itemIndex : reviewItemPaths) {
                MbCheckList.Phase phase = currentInfo.getPhaseList().get(itemIndex.section);
                MbCheckList.Item chl = phase.getItemList().get(itemIndex.row);
                // Listed review items are plain text here, not clickable as in view mode.
                FormItem reviewItem = new TextViewFormItem(chl.getDescription().replace('\r', '\n'));
                reviewItem.setFieldLabel(context.getString(R.string.label_phase) + phase.getName());
                formItems.add(reviewItem);
            }
        }
        Intent siteTagIntent = WorkOrderUtil.Companion.makeChecklistSiteTagLink(R.id.siteTagMapFragment, item, (Activity)context, true);
        formItems.add(new NumberHintFormItem(context.getString(R.string.label_site_tags), siteTagIntent, (Activity)context, item.getSiteTagCount()) );

        this.adapter.setFormItems(formItems);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Returns the item at currentIndexPath within currentInfo, or null when there is no checklist,
     * no path, or the path points at an empty phase (row -100).
     */
    private MbCheckList.Item getCurrentChkItem() {
        if (currentInfo == null || currentIndexPath == null || currentIndexPath.row == -100) {
            return null;
        }
        final ArrayList<MbCheckList.Item> items = currentInfo.getPhaseList().get(currentIndexPath.section).getItemList();
        return items.get(currentIndexPath.row);
    }

    /**
     * Sets the seek bar range to one step per item; for 5 items the range is 0 to 4. An empty map
     * leaves the seek bar and tooltips untouched.
     */
    private void configureSliderTitles(Map<IndexPath, MbCollectionBoItem> tooltips) {
        if (tooltips.size() > 0) {
            seekBar.setMax(tooltips.size() - 1);
            seekBar.setProgress(0);
            this.toolTipTitles = tooltips;
        }
    }

    /**
     * Updates the tooltip for an item path. When the user drags, the text comes from the entry at
     * the seek bar's position and the tooltip's own width is used; otherwise the text is a
     * one-based position such as "Phase: 2\nitem: 3" for path (1,2), the seek bar is moved to that
     * item's id, and a fixed width of 150 is used for placement. Paths with no tooltip entry are
     * ignored.
     */
    private void updateToolTipForKey(IndexPath key, boolean isFromUser) {
        if (key == null) {
            return;
        }

        MbCollectionBoItem item = toolTipTitles.get(key);
        if (item == null) {
            return;
        }
        int toolTipWidth = 0;
        if (isFromUser) {
            toolTipWidth = toolTipTextView.getWidth();
            updateToolTip();
        } else {
            String toolTipTitle = String.format("Phase: %s\nitem: %s", key.section + 1, key.row + 1);
            toolTipTextView.setText(toolTipTitle);
            seekBar.setProgress(item.getId());
            toolTipWidth = 150;
        }
        resizeToolTip(toolTipWidth);
    }

    private void updateToolTip() {
        toolTipTextView.setText(getTitleForIndex(seekBar.getProgress()));
    }

    /**
     * Places the tooltip at the thumb's center, shifted left so it fits inside the seek bar. For a
     * 600-wide bar, thumb center 520 and width 150, 670 exceeds 600 so the tooltip is placed at
     * 450. When center plus width equals the bar width exactly, the position is left unchanged.
     */
    private void resizeToolTip(int width) {
        Rect thumbBounds = seekBar.getSeekBarThumb().getBounds();
        boolean shouldResize = false;
        int seekBarWidth = seekBar.getWidth();
        float point = thumbBounds.exactCenterX();
        if (seekBarWidth > point + width) {
            shouldResize = true;
        } else if (seekBarWidth < point + width) {
            shouldResize = true;
            point = seekBarWidth - width;
        }
        if (shouldResize) {
            toolTipTextView.setX(point);
        }
    }

    /**
     * Linear search of the tooltip entries for the given id; falls back to the "not available"
     * text when no entry matches.
     */
    private String getTitleForIndex(Integer index) {
        String text = null;

        for (MbCollectionBoItem item : toolTipTitles.values()) {
            if (index.equals(item.getId())) {
                text = item.getName();
                break;
            }
        }

        if (text == null) {
            text = this.getResources().getString(R.string.not_available);
        }
        return text;
    }

    /**
     * Reverse lookup from a seek bar position to the item path; null when no entry has that id.
     */
    private IndexPath getTooltipKeyForIndex(Integer index) {
        IndexPath text = null;

        for (Map.Entry<IndexPath, MbCollectionBoItem> item : toolTipTitles.entrySet()) {
            if (index.equals((item.getValue().getId()))) {
                text = item.getKey();
                break;
            }
        }

        return text;
    }

    /**
     * Rebuilds the form in the current mode after previous-navigation moved the cursor, but only
     * when there is a path to show.
     */
    private void refreshPrevCheckListSection() {
        if (currentIndexPath != null){
            setMode(this.mode);
        }
    }

    @SuppressLint("DefaultLocale")
    private boolean hasReviewsPending() {
        this.reviewItemPaths.clear();
        if (currentInfo != null && currentInfo.getPhaseList().size() > 0) {
            int index = 0;
            Hashtable<IndexPath, MbCollectionBoItem> allItemTitles = new Hashtable<IndexPath, MbCollectionBoItem>();
            for (int i  = 0; i < currentInfo.getPhaseList().size(); i++) {
                MbCheckList.Phase phase = currentInfo.getPhaseList().get(i);
                for (int j = 0; j < phase.getItemList().size(); j++){
                    IndexPath path = new IndexPath(i, j);
                    MbCheckList.Item item = phase.getItemList().get(j);
                    MbCollectionBoItem phaseInfo = new MbCollectionBoItem();
                    phaseInfo.setId(index++);
                    phaseInfo.setName(String.format("%s\n item: %d", phase.getName(), item.getSequence()));
                    allItemTitles.put(path, phaseInfo);
                    if (item.getNeedToReview().equalsIgnoreCase("y")){
                        this.reviewItemPaths.add(path);
                    }
                }

            }
            this.toolTipTitles = allItemTitles;
        }
        configureSliderTitles(this.toolTipTitles);
        return this.reviewItemPaths.size() > 0;
    }

    /**
     * Position of a path within reviewItemPaths, comparing section and row by value, or -100 when
     * the path is not a review item.
     */
    private int getReviewIndexPathIndex(IndexPath indexPath) {
        int index = 0;
        boolean isEqual = false;
        for(IndexPath path : this.reviewItemPaths) {
            if (indexPath.row.equals(path.row) && indexPath.section.equals(path.section)) {
                isEqual = true;
                break;
            }
            index++;
        }
        return isEqual ? index : -100;
    }

    /**
     * Returns the checklist at currentPhaseIndex, or the first one when none is chosen yet, and
     * records that index; returns null and leaves the index unchanged when the list is empty or
     * the index is past its end.
     */
    private MbCheckList.Info getCurrentChecklist() throws NullPointerException {
        MbCheckList.Info value = null;
        Integer index = -100;
        if (getTheForm().size() != 0) {
            index = this.currentPhaseIndex == -100 ? 0 : this.currentPhaseIndex;
            if (getTheForm().size() > index) {
                value = getTheForm().get(index);
            }
        }
        if (value != null) {
            this.currentPhaseIndex = index;
        }
        return value;
    }

    /**
     * Like getCurrentChecklist but one index further on: from -100 it yields index 0, from 1 it
     * yields index 2. The index only moves when a checklist exists there.
     */
    private MbCheckList.Info getNextChecklist() throws NullPointerException {
        MbCheckList.Info value = null;
        Integer index = -100;
        if (getTheForm().size() != 0) {
            index = this.currentPhaseIndex == -100 ? 0 : this.currentPhaseIndex + 1;
            if (getTheForm().size() > index) {
                value = getTheForm().get(index);
            }
        }
        if (value != null) {
            this.currentPhaseIndex = index;
        }
        return value;
    }

    /**
     * Steps one checklist back from currentPhaseIndex and records the new index when a checklist
     * exists there; from -100 it yields index 0. callParentPrevious calls it only after
     * hasPrevious reports true.
     */
    private MbCheckList.Info getPrevChecklist() throws NullPointerException {
        MbCheckList.Info value = null;
        Integer index = -100;
        if (getTheForm().size() != 0) {
            index = this.currentPhaseIndex == -100 ? 0 : this.currentPhaseIndex - 1;
            if (getTheForm().size() > index) {
                value = getTheForm().get(index);
            }
        }
        if (value != null) {
            this.currentPhaseIndex = index;
        }
        return value;
    }

    /**
     * Path to the first item of the first phase that has items; empty phases are skipped, and null
     * results when no phase has any.
     */
    private IndexPath getFirstAvailableItemPath() throws NullPointerException {
        if (this.currentInfo != null) {
            Integer index = 0;
            for (MbCheckList.Phase phase : this.currentInfo.getPhaseList()) {
                if (phase.getItemList().size() > 0) {
                    return new IndexPath(index, 0);
                }
                index++;
            }
        }
        return null;
    }

    /**
     * Path to the last item of the last phase that has items, scanning phases backwards; null when
     * every phase is empty.
     */
    private IndexPath getLastAvailableItemPath() throws NullPointerException {
        if (this.currentInfo != null) {
            for (int i = this.currentInfo.getPhaseList().size() - 1; i >= 0; i--) {
                MbCheckList.Phase phase = this.currentInfo.getPhaseList().get(i);
                if (phase.getItemList().size() > 0) {
                    IndexPath indexPath = new IndexPath(i, phase.getItemList().size() - 1);
                    DLog.i(TAGNAME, "LastAvailablePhaseItem: item: " + indexPath.row + " section: "+ indexPath.section);
                    return indexPath;
                }
            }
        }
        return null;
    }

    /**
     * Decides whether the previous button should be hidden. With the review filter on, this is the
     * first review item; otherwise it is item (0,0) of the first checklist. A path on an empty
     * phase never counts as first. In MULTI mode the result is always false.
     */
    private boolean isFirstPhaseFirstItem() {
        if (this.currentInfo == null) {
            return CalvarixApp.WO_PROCESS_MODE.MULTI != CURRENT_CHKLIST_MODE;
        }
        boolean isFirst;
        if (filterToNavigateReviewOnly && this.currentIndexPath != null) {
            isFirst = getReviewIndexPathIndex(this.currentIndexPath) == 0;
        } else if (this.currentIndexPath == null || this.currentIndexPath.row == -100) {
            isFirst = false;
        } else {
            isFirst = (this.currentIndexPath.section == 0 && this.currentIndexPath.row == 0);
            if (isFirst) {
                isFirst = !hasPrevious();
            }
        }
        return isFirst && CalvarixApp.WO_PROCESS_MODE.MULTI != CURRENT_CHKLIST_MODE;
    }

    /**
     * Counterpart for the next button: the last review item when filtering, otherwise the last
     * phase's last item (or the empty last phase) of the last checklist. In MULTI mode the result
     * is always false.
     */
    private boolean isLastPhaseLastItem() {
        if (this.currentInfo == null) {
            return CalvarixApp.WO_PROCESS_MODE.MULTI != CURRENT_CHKLIST_MODE;
        }
        boolean isLast;
        if (filterToNavigateReviewOnly && this.currentIndexPath != null) {
            isLast = getReviewIndexPathIndex(this.currentIndexPath) == this.reviewItemPaths.size() - 1;
        } else if (this.currentIndexPath == null) {
            isLast = false;
        } else {
            MbCheckList.Phase phase = this.currentInfo.getPhaseList().get(this.currentIndexPath.section);
            isLast = (this.currentIndexPath.section == this.currentInfo.getPhaseList().size() - 1 &&
                    (this.currentIndexPath.row == -100 || this.currentIndexPath.row == phase.getItemList().size() - 1));
            if (isLast) {
                isLast = !hasNext();
            }
        }
        return isLast && CalvarixApp.WO_PROCESS_MODE.MULTI != CURRENT_CHKLIST_MODE;
    }

    /**
     * True when there are checklists and currentPhaseIndex is not 0, which includes the -100 "none
     * chosen" value.
     */
    private boolean hasPrevious() {
        int size = getTheForm().size();
        boolean response = false;

        if (size != 0 &&  this.currentPhaseIndex != 0) {
            response = true;
        }
        DLog.i(TAGNAME, "has previous checklist item: " + response);
        return response;
    }

    /**
     * True when a checklist exists after currentPhaseIndex, or when the list is non-empty and none
     * is chosen yet.
     */
    private boolean hasNext() {
        int size = getTheForm().size();
        boolean response = false;

        if (size != 0) {
            Integer index = this.currentPhaseIndex == -100 ? 0 : this.currentPhaseIndex + 1;
            if (getTheForm().size() > index) {
                response = true;
            }
        }
        DLog.i(TAGNAME, "has next checklist item: " + response);
        return response;
    }

    public CalvarixApp.REQUEST_TYPE getRequestType() {
        return requestType;
    }

    private void setRequestType(CalvarixApp.REQUEST_TYPE requestType) {
        this.requestType = requestType;
    }

    @Override
    public boolean callParentPrevious() {
        boolean prvChklist = false;
        if (this.currentIndexPath != null && this.currentIndexPath.section != null && this.currentIndexPath.row != null) {
            Integer prevPhase = this.currentIndexPath.section -1;
            Integer prevPhaseItem = this.currentIndexPath.row == -100 ? 0 : this.currentIndexPath.row -1;

            if (filterToNavigateReviewOnly) {
                int reviewItemIndex = getReviewIndexPathIndex(this.currentIndexPath);
                // A current item that is not a review item, or the first one, ends filtered
                // navigation here.
                if (reviewItemIndex == -100 || reviewItemIndex == 0) {
                    return true;
                }
                this.currentIndexPath = this.reviewItemPaths.get(reviewItemIndex - 1);

            } else if (this.currentIndexPath.section == 0 && this.currentIndexPath.row == 0) {
                if (hasPrevious()) {
                    this.currentInfo = getPrevChecklist();
                    this.hasReviews = this.hasReviewsPending();
                    refreshAdapter(this.currentInfo, false);
                }else{
                    prvChklist = true;
                }
            } else if (this.currentIndexPath.section != 0 && (this.currentIndexPath.row == 0 || this.currentIndexPath.row == -100)) {
                MbCheckList.Phase phase = this.currentInfo.getPhaseList().get(prevPhase);
                if (phase.getItemList().size() > 0) {
                    this.currentIndexPath = new IndexPath(prevPhase, phase.getItemList().size() - 1);
                } else {
                    this.currentIndexPath = new IndexPath(prevPhase, -100);
                }
            } else {
                this.currentIndexPath = new IndexPath(this.currentIndexPath.section, prevPhaseItem);
            }
            refreshPrevCheckListSection();
        } else {
            ((BaseActivity)context).showToast(getResources().getString(R.string.toast_event_restart));
            ((Activity)context).finish();
        }
        return prvChklist;
    }

    @Override
    public boolean callParentNext() {
        boolean nxtChklist = false;
        if (this.currentIndexPath != null && this.currentIndexPath.section != null && this.currentIndexPath.row != null) {
            Integer nextPhase = this.currentIndexPath.section + 1;
            // Stepping forward from an empty phase (row -100) tries row 0 of that same phase
            // first.
            Integer nextPhaseItem = this.currentIndexPath.row == -100 ? 0 : this.currentIndexPath.row + 1;
            Integer phaseSize = this.currentInfo.getPhaseList().size();
            Integer phaseItemSize = this.currentInfo.getPhaseList().get(this.currentIndexPath.section).getItemList().size();

            if (filterToNavigateReviewOnly) {
                int reviewItemIndex = getReviewIndexPathIndex(this.currentIndexPath);
                // A current item that is not a review item, or the last one, ends filtered
                // navigation here.
                if (reviewItemIndex == -100 || reviewItemIndex == this.reviewItemPaths.size() - 1) {
                    return true;
                }
                this.currentIndexPath = this.reviewItemPaths.get(reviewItemIndex + 1);
            } else if (phaseItemSize > nextPhaseItem) {
                this.currentIndexPath = new IndexPath(this.currentIndexPath.section, nextPhaseItem);
            } else if (phaseSize > nextPhase) {
                MbCheckList.Phase phase = this.currentInfo.getPhaseList().get(nextPhase);
                if (phase.getItemList().size() > 0) {
                    this.currentIndexPath = new IndexPath(nextPhase, 0);
                } else {
                    this.currentIndexPath = new IndexPath(nextPhase, -100);
                }
            } else {
                if (hasNext()) {
                    this.currentInfo = getNextChecklist();
                    this.hasReviews = this.hasReviewsPending();
                    refreshAdapter(this.currentInfo, true);
                } else {
                    nxtChklist = true;
                }
            }

            if (!nxtChklist && this.currentIndexPath != null) {
                if (canEdit) {
                    setMode(CalvarixApp.MODE.EDIT);
                } else {
                    setMode(CalvarixApp.MODE.VIEW);
                }
            }
        } else {
            ((BaseActivity)context).showToast(getResources().getString(R.string.toast_event_restart));
            ((Activity)context).finish();
        }
        return nxtChklist;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public boolean byPassDisableNavigation(ImageView prevBtn, ImageView nextBtn, TextView titleView) {
        DLog.i(TAGNAME, "AreaChecklistEditableListStepLayout.byPassDisableNavigation called");
        boolean enableNav = true;
        boolean disablePrvBtn = true;
        boolean disableNxtBtn = true;
        boolean editMode = (this.mode == CalvarixApp.MODE.EDIT);

        if (this.currentInfo != null && this.currentIndexPath != null) {
            int itemNumber = this.currentIndexPath.row == -100 ? 0 : this.currentIndexPath.row + 1;
            MbCheckList.Phase mbCheckListPhase =  this.currentInfo.getPhaseList().get(this.currentIndexPath.section);
            String phaseName = mbCheckListPhase.getName();
            Integer phaseOrder = mbCheckListPhase.getSequence();
            int totalPhase = this.currentInfo.getPhaseList().size();
            int totalItem = mbCheckListPhase.getItemList().size();

            toolTipTextView.setVisibility(View.VISIBLE);
            updateToolTipForKey(this.currentIndexPath, false);
            seekBar.setEnabled(enableNav && !editMode && !filterToNavigateReviewOnly);
            if (seekBar.isEnabled()) {
                // The thumb drawable signals the seek bar's enabled state.
                seekBar.setThumb(ResourcesCompat.getDrawable(getResources(), R.drawable.seek_bar_thumb, ((Activity) context).getTheme()));
            } else {
                seekBar.setThumb(ResourcesCompat.getDrawable(getResources(), R.drawable.seek_bar_thumb_disabled, ((Activity) context).getTheme()));
            }

            titleView.setText(this.currentInfo.getName() + "\n" + context.getString(R.string.label_phase) + phaseName + " ("+phaseOrder+" "+context.getString(R.string.label_of)+" "+totalPhase+")");
            checklistTitle.setText(context.getString(R.string.label_phase)+" #"+itemNumber+" "+context.getString(R.string.label_of)+" "+totalItem);
            disablePrvBtn = (editMode || isFirstPhaseFirstItem());
            disableNxtBtn = (editMode || isLastPhaseLastItem());
        } else {
            String title = getResources().getString(R.string.toast_no_checklist);
            titleView.setText(title);
            checklistTitle.setText(R.string.empty_string);
            seekBar.setEnabled(false);
            seekBar.setThumb(ResourcesCompat.getDrawable(getResources(), R.drawable.seek_bar_thumb_disabled, ((Activity) context).getTheme()));
            toolTipTextView.setVisibility(View.GONE);
        }

        prevBtn.setVisibility(disablePrvBtn ? View.INVISIBLE : View.VISIBLE);
        nextBtn.setVisibility(disableNxtBtn ? View.INVISIBLE : View.VISIBLE);

        return enableNav;
    }

    /**
     * Review checkbox in edit mode. Changes fired while the list is being rebound are ignored, so
     * redrawing a row does not count as an edit. Any real change marks the data as changed, even
     * if the value equals the stored one.
     */
    private final CompoundButton.OnCheckedChangeListener checkBoxClickListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (AreaChecklistEditableListStepLayout.this.isListRefreshing.get()) {
                return;
            }
            MbCheckList.Item item = AreaChecklistEditableListStepLayout.this.getCurrentChkItem();
            if (item != null) {
                AreaChecklistEditableListStepLayout.this.hasDataChanged = true;
                if (isChecked) {
                    item.setNeedToReview(YesNo.YES.toString());
                } else {
                    item.setNeedToReview(YesNo.No.toString());
                }
            }
        }
    };

    /**
     * Maps the clicked radio button to a status index: radio1 gives 1, radio2 gives 2, anything
     * else 0. Changes fired during list rebinding are ignored.
     */
    private final RadioGroup.OnCheckedChangeListener radioGrpListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (AreaChecklistEditableListStepLayout.this.isListRefreshing.get()) {
                return;
            }
            int segmentIndex = 0;
            switch (checkedId) {
                case R.id.radio1:
                    segmentIndex = 1;
                    break;
                case R.id.radio2:
                    segmentIndex = 2;
                    break;
                default:
                    segmentIndex = 0;
                    break;
            }

            AreaChecklistEditableListStepLayout.this.setSegmentValueForCurrentChkItem(segmentIndex);
        }
    };

    /**
     * Writes a status index to the current item: 0 marks it "checked", 1 clears the check, 2
     * clears the check and marks it not applicable. The data is marked changed even when there is
     * no current item.
     */
    private void setSegmentValueForCurrentChkItem(final int segmentIndex) {
        MbCheckList.Item chkListItem = AreaChecklistEditableListStepLayout.this.getCurrentChkItem();

        if (chkListItem != null) {
            switch (segmentIndex) {
                case 0:
                    chkListItem.setChecked("checked");
                    chkListItem.setNotApplicable(Boolean.FALSE);

                    break;
                case 1:
                    chkListItem.setChecked("");
                    chkListItem.setNotApplicable(Boolean.FALSE);

                    break;
                case 2:
                    chkListItem.setChecked("");
                    chkListItem.setNotApplicable(Boolean.TRUE);

                    break;
            }
        }
        hasDataChanged = true;
    }

    /**
     * Inverse of setSegmentValueForCurrentChkItem: "checked" (any case) gives 0, not applicable
     * gives 2, otherwise 1; -100 when there is no item. The "checked" test comes first, so an item
     * both checked and not applicable shows as 0.
     */
    private int getRadioGroupValue(MbCheckList.Item item) {
        if (item != null) {
            if (item.getChecked().equalsIgnoreCase("checked")) {
                return 0;
            } else if (item.getNotApplicable()) {
                return 2;
            } else if (!item.getChecked().equalsIgnoreCase("checked")) {
                return 1;
            }
        }

        return -100;
    }

    @SuppressLint("DefaultLocale")
    private String getDownloadBtnTitle(MbCheckList.Item checklist_item) {
        int totaldocuments = 0;

        try {
            totaldocuments = (DfAndroidDatabase.getInstance().getCountOfAllSyncedDocuments(DfRootObject.Root.CHECKLIST_ITEM.toString(),checklist_item.getId().toString(),"jpg"));

        } catch (MbLoginException e) {
            CalvarixApp.LOGOUT(getContext(), "Sorry, Application was restarted by android, Please login again.");
        }

        int not_downloaded = checklist_item.getTotaldocuments() - totaldocuments;

        if (not_downloaded < 0) {
            not_downloaded = 0;
        }

        return this.getResources().getString(R.string.button_area_cl_docs, totaldocuments + "", not_downloaded + "");
    }

    /**
     * Opens a review item tapped in the review list. It finds the form row whose text view is the
     * tapped one, then subtracts the six rows placed before the list in view mode, so form
     * position 6 maps to reviewItemPaths index 0. The chosen item becomes current, the form and
     * navigation bar are refreshed, and the list scrolls to the top.
     */
    private final OnClickListener reviewItemListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            AreaChecklistEditableListStepLayout.this.showReviewsPressed = true;
            int index = 0;
            boolean isEqual = false;
            for (Object item : AreaChecklistEditableListStepLayout.this.adapter.getFormItems()) {

                if (item instanceof TextActivityLaunchFormItem) {
                    TextView tv = view.findViewById(R.id.itemTextView);
                    if (tv != null && tv == ((TextActivityLaunchFormItem)item).getTv()) {
                        isEqual = true;
                    }
                }
                if (isEqual) {
                    break;
                }
                index++;
            }
            // skip the six form items shown before the review list
            index -= 6;

            AreaChecklistEditableListStepLayout.this.currentIndexPath = AreaChecklistEditableListStepLayout.this.reviewItemPaths.get(index);
            AreaChecklistEditableListStepLayout.this.setMode(AreaChecklistEditableListStepLayout.this.mode);
            if (wizard.get() != null) {
                wizard.get().updateNavigation();
            }
            AreaChecklistEditableListStepLayout.this.scrollToTop();
        }
    };

    /**
     * Toggles the review list under the current item, rebuilds the form in the current mode, and
     * scrolls down to where the list appears.
     */
    private final View.OnClickListener showReviewClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AreaChecklistEditableListStepLayout.this.getContext() instanceof Activity) {
                AreaChecklistEditableListStepLayout.this.showReviewsPressed = ((ToggleButton) view).isChecked();
                AreaChecklistEditableListStepLayout.this.setMode(AreaChecklistEditableListStepLayout.this.mode);
                AreaChecklistEditableListStepLayout.this.scrollToBottom();
            }
        }
    };

    /**
     * Toggles navigation limited to review items; reviewFilterUpdate then moves the cursor, and
     * the navigation bar is refreshed to match.
     */
    private final View.OnClickListener filterReviewClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AreaChecklistEditableListStepLayout.this.getContext() instanceof Activity) {
                // filterReview has been pressed
                AreaChecklistEditableListStepLayout.this.filterToNavigateReviewOnly = ((ToggleButton) view).isChecked();
                AreaChecklistEditableListStepLayout.this.reviewFilterUpdate();
                if (wizard.get() != null) {
                    wizard.get().updateNavigation();
                }
            }
        }
    };

    /**
     * Upload button. Needs a current item; records UPLOAD as the pending action and asks for
     * storage permission (request code 123) when it is missing, otherwise opens the upload list at
     * once.
     */
    private final View.OnClickListener uploadClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AreaChecklistEditableListStepLayout.this.getContext() instanceof Activity) {
                if (AreaChecklistEditableListStepLayout.this.getCurrentChkItem() == null) {
                    return;
                }

                AreaChecklistEditableListStepLayout.this.setRequestType(CalvarixApp.REQUEST_TYPE.UPLOAD);

                if (ContextCompat.checkSelfPermission(CalvarixApp.getInstance().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    DLog.i(TAGNAME, "WRITE_EXTERNAL_STORAGE permission not granted, requesting");
                    ActivityCompat.requestPermissions((Activity) AreaChecklistEditableListStepLayout.this.getContext(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            123);
                } else {
                    AreaChecklistEditableListStepLayout.this.startUploadIntent();
                }
            }
        }
    };

    /**
     * Opens the upload list for the current checklist item and clears the pending request type;
     * nothing happens without a current item.
     */
    public void startUploadIntent() {
        AreaChecklistEditableListStepLayout.this.setRequestType(null);
        Activity activity = (Activity) getContext();
        MbCheckList.Item chkListItem = AreaChecklistEditableListStepLayout.this.getCurrentChkItem();

        if (chkListItem == null) {
            return;
        }

        Intent intent = new Intent(activity, UploadListActivity.class);
        intent.putExtra(CalvarixApp.Intent.KEYS.BASEROOT.getLabel(), DfRootObject.Root.CHECKLIST_ITEM.toString());
        intent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), chkListItem.getId());
        intent.putExtra(CalvarixApp.Intent.KEYS.ServiceName.getLabel(), WebService.CHECKLIST.FOLDER_LIST.toString());
        activity.startActivity(intent);
    }

    /**
     * Download button; same flow as uploadClickHandler, recording DOWNLOAD as the pending action.
     */
    private final OnClickListener downloadClickHandler = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AreaChecklistEditableListStepLayout.this.getContext() instanceof Activity) {
                if (AreaChecklistEditableListStepLayout.this.getCurrentChkItem() == null) {
                    return;
                }
                AreaChecklistEditableListStepLayout.this.setRequestType(CalvarixApp.REQUEST_TYPE.DOWNLOAD);

                if (ContextCompat.checkSelfPermission(CalvarixApp.getInstance().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    DLog.i(TAGNAME, "WRITE_EXTERNAL_STORAGE permission not granted, requesting");
                    ActivityCompat.requestPermissions((Activity) AreaChecklistEditableListStepLayout.this.getContext(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            123);
                } else {
                    AreaChecklistEditableListStepLayout.this.startDownloadIntent();
                }
            }
        }
    };

    /**
     * Opens the document download list for the current item with request code 2003, passing the
     * permission bits and separate delete and upload flags derived from them, so the list knows
     * what the user may do there.
     */
    public void startDownloadIntent() {
        AreaChecklistEditableListStepLayout.this.setRequestType(null);

        Activity activity = (Activity) getContext();

        MbCheckList.Item chkListItem = AreaChecklistEditableListStepLayout.this.getCurrentChkItem();

        if (chkListItem == null) {
            return;
        }
        Intent detailIntent = new Intent(activity, DownloadListActivity.class);
        detailIntent.putExtra(CalvarixApp.Intent.KEYS.ROOT.getLabel(), DfRootObject.Root.CHECKLIST_ITEM.toString());
        detailIntent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), chkListItem.getId());
        detailIntent.putExtra(CalvarixApp.Intent.KEYS.PHOTODELETE_BitPermissions.getLabel(), bitPermissions);
        Boolean isAllowedToDeleteDownloadedFromServer = ((bitPermissions & Utility.ALLOW.DELETE_DOWNLOADED_UPLOADED.getBitValue()) == Utility.ALLOW.DELETE_DOWNLOADED_UPLOADED.getBitValue());
        detailIntent.putExtra(CalvarixApp.Intent.KEYS.CAN_DELETE.getLabel(), isAllowedToDeleteDownloadedFromServer);
        Boolean isAllowedToUpload = ((bitPermissions & Utility.ALLOW.UPLOAD.getBitValue())==Utility.ALLOW.UPLOAD.getBitValue());
        detailIntent.putExtra(CalvarixApp.Intent.KEYS.CAN_UPLOAD.getLabel(), isAllowedToUpload);
        detailIntent.putExtra(CalvarixApp.Intent.KEYS.DOCUMENT_DOWNLOAD_TYPE.getLabel(), Utility.DOCUMENT_TYPE.IMAGE.getBitValue());
        detailIntent.putExtra(CalvarixApp.Intent.KEYS.ServiceName.getLabel(), WebService.DOCUMENT.DOCUMENT_ITEM_DOCINFO_FETCH.toString());

        activity.startActivityForResult(detailIntent, 2003);
    }

    /**
     * With the filter on, jumps to the first review item, or shows a toast when none exist. With
     * it off, a missing cursor falls back to the first item. The form is rebuilt only when a
     * cursor exists.
     */
    private void reviewFilterUpdate() {
        if (filterToNavigateReviewOnly) {
            if (hasReviews) {
                currentIndexPath = this.reviewItemPaths.get(0);
            } else {
                Toast.makeText(getContext(), "No items with review found", Toast.LENGTH_LONG).show();
            }
        } else if (currentIndexPath == null) {
            currentIndexPath = getFirstAvailableItemPath();
        }

        if (currentIndexPath != null) {
            setMode(mode);
        }
    }

    /**
     * Keeps the tooltip in step with the seek bar while dragging, and on release moves the cursor
     * to the item at the released position.
     */
    private final CommonSeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int level, boolean fromUser) {

            IndexPath key = getTooltipKeyForIndex(level);
            updateToolTipForKey(key, fromUser);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            IndexPath indexKey = getTooltipKeyForIndex(seekBar.getProgress());

            // The jump happens only when the released position maps to a different item than the
            // current one. The form is rebuilt only when the wizard reference is present.
            if (AreaChecklistEditableListStepLayout.this.currentIndexPath != null && indexKey != null && !indexKey.equals(AreaChecklistEditableListStepLayout.this.currentIndexPath)) {
                AreaChecklistEditableListStepLayout.this.currentIndexPath = indexKey;

                if (wizard.get() != null) {
                    wizard.get().updateNavigation();
                    AreaChecklistEditableListStepLayout.this.setMode(AreaChecklistEditableListStepLayout.this.mode);
                }
            }
            // Snaps the tooltip to the released item's own label and position.
            updateToolTipForKey(indexKey, false);
        }
    };

    /**
     * Field labels used as watch values by the text popouts. Each constant resolves its label
     * string from the app's resources when the enum is first used, so fromString matches in the
     * current language.
     */
    private enum TEXT_EDIT {
        COMMENTS (CalvarixApp.getInstance().getResources().getString(R.string.label_comments)),
        REVIEW_COMMENTS (CalvarixApp.getInstance().getResources().getString(R.string.label_review_comments));

        private final String value;

        private TEXT_EDIT(String _value) {
            this.value = _value;
        }

        /**
         * Case-insensitive lookup by label; returns null for any other text, including null.
         */
        public static TEXT_EDIT fromString(final String _value) {

            for (final TEXT_EDIT item : TEXT_EDIT.values()) {
                if (item.toString().equalsIgnoreCase(_value)) {
                    return item;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }
}
