/*
 * Shows a work order's work notes as read-only rows and hands editing to WorkOrderProcessActivity.
 * fetchData makes sure the status list type has arrived, then _fetchData sends a WORKNOTES_FETCH
 * request for the root id, and fetchHandler stores the returned form and picks the mode. View mode
 * rebuilds the adapter from the form. Edit mode launches the edit activity with request code 2011,
 * and receivedActivityResult fetches again when that activity reports a change. The flags
 * isDataFetched and firstRun stop the step from reloading on every visit and open the editor only
 * after the first load.
 */
package com.calvarix.dflowslope.android.view.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.BaseActivity;
import com.calvarix.dflowslope.android.activity.navHost.WorkOrderProcessActivity;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.task.HeavyWeightSafeTask;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.DfEnums;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.forms.BaseFormItem;
import com.calvarix.dflowslope.android.view.forms.FormItem;
import com.calvarix.dflowslope.android.view.forms.TextViewFormItem;
import com.calvarix.dflowslope.android.view.forms.compound.TextViewFormItemLinkify;
import com.calvarix.dflowslope.mobile2.WebService;
import com.calvarix.dflowslope.mobile2.bo.explict.MbWorkOrder;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Wizard step showing the work notes of a work order.
 * Editing is done in WorkOrderProcessActivity.
 */
public class WorkNotesEditableListStepLayout extends BaseEditableListStepLayout<MbWorkOrder.Forms.WorkNotes.EditForm> {
    private static final String TAGNAME = TAGNAMES.WorkNotesEditableListStepLayout.name();
    /**
     * Set from the edit activity's result; cleared on entering edit mode and after each fetch
     * ends.
     */
    private boolean hasDataChanged = false;
    /**
     * Guards fetchData: set to true once a fetch completes, and cleared only when the editor
     * reports changes.
     */
    private boolean isDataFetched = false;
    /**
     * Makes the first completed load open the editor when editing is allowed; later loads show
     * view mode.
     */
    private boolean firstRun = true;

    private final HeavyWeightSafeTask.CompletionHandler fetchHandler = new HeavyWeightSafeTask.CompletionHandler() {
        @Override
        public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {
            DLog.i(TAGNAME, String.format("onTaskFailure FAILURE!!! type:%s classname: %s", result.getType(), result.getClassName()));
            boolean handled = false;
            if (getContext() instanceof BaseActivity){
                // The BaseActivity gets the first chance to handle the error; a toast with the
                // message appears only if it declines or the host is another kind of context.
                handled = ((BaseActivity)getContext()).baseHandleErrorResponse(result);
            }
            if(!handled){
                Toast.makeText(getContext(), result.getPrettyMessage(), Toast.LENGTH_SHORT).show();
            }
            // isDataFetched stays false here, so the next fetchData call tries again.
            resetState();
            showProgress(false);
        }

        @Override
        public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject result) {
            DLog.i(TAGNAME, String.format("SUCCESS!!! type:%s classname: %s", result.getType(), result.getClassName()));

            // Progress is hidden before the mode is chosen, because setMode refuses EDIT while the
            // progress container is visible.
            showProgress(false);
            if(result.getObject() instanceof MbWorkOrder.Forms.WorkNotes.EditForm){
                adapter.clear();
                setTheForm((MbWorkOrder.Forms.WorkNotes.EditForm)result.getObject());
                // With canEdit set, the first load goes to EDIT, which starts the edit activity;
                // every later load, and every user without edit rights, gets the view.
                if(canEdit && firstRun){
                    setMode(CalvarixApp.MODE.EDIT);
                }else{
                    setMode(CalvarixApp.MODE.VIEW);
                }
            }
            // These lines run even when the result is not a work-notes form, so such a response
            // still counts as fetched and no retry follows.
            firstRun = false;
            isDataFetched = true;
            resetState();
        }
    };
    
    public WorkNotesEditableListStepLayout(Context context, DfRootObject _rootObj, Integer bitPermissions) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.detail_ft_wo_form, this);
        
        rootObject = _rootObj;
        this.bitPermissions = bitPermissions;

        init();
    }

    @Override
    public void fetchData() {
        // Returns at once after a completed load; receivedActivityResult clears the flag to force
        // a reload.
        if(isDataFetched) return; 

        showProgress(true);
        super.fetchData();

        // Status values come from a shared list type. When that list has not arrived it is fetched
        // first, and the work notes follow from the delegate's receivedData.
        if (!CalvarixApp.getInstance().hasListTypeArrived(CalvarixApp.LIST_TYPE.STATUS.toString())) {
            CalvarixApp.OneTimeResponseDelegate listDelegate = new CalvarixApp.OneTimeResponseDelegate() {
                @Override
                public void receivedData() {
                    _fetchData();
                }

                @Override
                public void failedToFetchData(String message) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    showProgress(false);
                    setMode(CalvarixApp.MODE.VIEW);
                }
            };
            String svcName = WebService.WORKORDER.TYPE_LIST.toString();
            CalvarixApp.getInstance().fetchListType(svcName, listDelegate);
        } else {
            _fetchData();
        }        
    }

    private void _fetchData(){
        // INIT makes a later setMode(EDIT) pass the check against the current mode, so the editor
        // can open after the load.
        mode = CalvarixApp.MODE.INIT;
        if (rootObject == null) return;
        // Old rows are dropped before the request, so stale notes are not shown while loading.
        adapter.clear();
        
        ArrayList<Object> params = new ArrayList<>();
        // The request takes one parameter, the work order's root id.
        params.add(rootObject.getRootId());
        RequestJSONObject request = new RequestJSONObject(WebService.WORKORDER.WORKNOTES_FETCH.toString(), params);
        HeavyWeightSafeTask serviceTask = new HeavyWeightSafeTask();
        serviceTask.registerCompletionHdlr(fetchHandler); 
        serviceTask.execute(request);        
    }

    private void resetState(){
        hasDataChanged = false;
    }

    @Override
    void init() {
        super.init();
    }

    @Override
    public void setMode(CalvarixApp.MODE _mode) {
        switch (_mode) {
            case EDIT:
                // Returns without calling the base setMode, so the mode is left unchanged.
                if (View.VISIBLE == progressContainer.getVisibility()) return; // no editing while loading

                // A mode already in EDIT means the editor is running, so a second call does not
                // launch it again.
                if (CalvarixApp.MODE.EDIT != mode) {
                    hasDataChanged = false;
                    switchToEdit(getTheForm());
                }
                
                break;
            case VIEW:
                switchToView(getTheForm());
                break;
        }
        super.setMode(_mode);
    }

    @Override
    public void receivedActivityResult(int requestCode, int resultCode, Intent data) {
        super.receivedActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2011:
                if (resultCode == Activity.RESULT_OK) {
                    // The edit activity reports whether the notes were changed; if so, they are fetched again.
                    hasDataChanged = data.getBooleanExtra(CalvarixApp.Intent.KEYS.PROCESS_NOTES_STATUS_DATA_CHANGED.getLabel(), true);

                    mode = CalvarixApp.MODE.VIEW;
                    // Rebuilds the rows from the stored form before deciding whether to reload.
                    setMode(mode);
                    if(hasDataChanged){
                        // Clearing the flag lets fetchData pass its guard and request the notes
                        // again.
                        isDataFetched = false;
                        fetchData();
                    }else{
                        mode = CalvarixApp.MODE.VIEW;
                        setMode(mode);
                    }
                } else {
                    // Any other result, such as a cancel, returns to view mode and shows the error
                    // toast; the context must be a BaseActivity here.
                    mode = CalvarixApp.MODE.VIEW;
                    setMode(mode);
                    ((BaseActivity) context).showToast(getContext().getResources().getString(R.string.error_toast));
                }
                break;
        }

    }

    private void switchToView(MbWorkOrder.Forms.WorkNotes.EditForm _form) {
        // Rows come in a fixed order: status, status date, roof, weather, work performed, work to
        // be completed, notes. Each optional field is skipped when null, but the date row is
        // always added.
        ArrayList<BaseFormItem> formItems = new ArrayList<>();
        
        if(_form != null){
            if(_form.getStatus() != null){
                FormItem status = new TextViewFormItem(_form.getStatus().getValue());
                status.setFieldLabel(context.getString(R.string.label_status));
                formItems.add(status);
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            // A missing status date is shown as Date(0), the epoch, formatted in the device's
            // default time zone.
            String statusDate = null;
            if(_form.getStatusDate() != null && _form.getStatusDate().getValue() != null){
                statusDate = dateFormat.format(_form.getStatusDate().getValue());
            }else{
                statusDate = dateFormat.format(new Date(0));
            }
            FormItem statusDateFormItem = new TextViewFormItem(statusDate);
            statusDateFormItem.setFieldLabel(context.getString(R.string.label_status_date));
            formItems.add(statusDateFormItem);

            if(_form.getRoofCondition() != null){
                FormItem roofCondition = new TextViewFormItem(_form.getRoofCondition().getValue());
                roofCondition.setFieldLabel(context.getString(R.string.label_work_notes_roof));
                formItems.add(roofCondition);
            }
            
            if(_form.getWeatherCondition() != null){
                FormItem weatherCndition = new TextViewFormItem(_form.getWeatherCondition().getValue());
                weatherCndition.setFieldLabel(context.getString(R.string.label_work_notes_weather));
                formItems.add(weatherCndition);
            }
            
            if(_form.getWorkPerformedOriginal() != null){
                FormItem workPerformed = new TextViewFormItem(_form.getWorkPerformedOriginal().getValue());
                workPerformed.setFieldLabel(context.getString(R.string.label_work_notes_performed));
                formItems.add(workPerformed);
            }
            
            if(_form.getWorkToBePerformedOriginal() != null){
                FormItem workToBeCompleted = new TextViewFormItem(_form.getWorkToBePerformedOriginal().getValue());
                workToBeCompleted.setFieldLabel(context.getString(R.string.label_work_notes_to_be_completed));
                formItems.add(workToBeCompleted);
            }
            
            if(_form.getWorkNotesOriginal() != null){
                // Notes use the linkify variant of the text item; the other rows are plain text.
                FormItem notes = new TextViewFormItemLinkify(_form.getWorkNotesOriginal().getValue());
                notes.setFieldLabel(context.getString(R.string.label_notes));
                formItems.add(notes);
            }
            adapter.setFormItems(formItems);
            adapter.notifyDataSetChanged();
        } else {
            // A missing form cannot be shown, so the step reports an error and closes its
            // activity.
            Context context = this.context;
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showToast(getContext().getResources().getString(R.string.error_toast));
            } else {
                CalvarixApp.showToast(getContext().getResources().getString(R.string.error_toast));
            }
            ((Activity) getContext()).finish();
        }
    }

    private void switchToEdit(MbWorkOrder.Forms.WorkNotes.EditForm _form) {
        // Without a form there is nothing to edit, so the activity is closed instead of launching
        // the editor.
        if(_form == null){
            CalvarixApp.showToast(getContext().getResources().getString(R.string.error_toast));      
            ((Activity)getContext()).finish();
            return;
        }
        
        Intent editIntent = new Intent(context, WorkOrderProcessActivity.class);
        editIntent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_FRAGMENT.getLabel(), R.id.workOrderNotesFragment);
        editIntent.putExtra(CalvarixApp.Intent.KEYS.WO_PROCESS_TYPE.getLabel(), DfEnums.WorkOrderProcessType.FIELD_TICKET.name());
        editIntent.putExtra(CalvarixApp.Intent.KEYS.WO_PROCESS_FORM.getLabel(), _form);
        
        // The option lists of status, roof and weather on this form object are replaced by empty
        // lists before the editor starts.
        if(_form.getStatus() != null) _form.getStatus().setOptions(new ArrayList<>());
        if(_form.getRoofCondition() != null) _form.getRoofCondition().setOptions(new ArrayList<>());
        if(_form.getWeatherCondition() != null) _form.getWeatherCondition().setOptions(new ArrayList<>());
        
        ((Activity) context).startActivityForResult(editIntent, 2011);
    }
}
