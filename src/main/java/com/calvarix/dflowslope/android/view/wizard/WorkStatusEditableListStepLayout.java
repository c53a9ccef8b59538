/*
 * Shows a work order's status and status date as a read-only list, and hands editing off to
 * another screen. fetchData first makes sure the app-wide status list type has arrived, then
 * _fetchData sends a background request whose fetchHandler stores the returned form and picks a
 * mode. Edit mode does not edit in place: it starts WorkOrderProcessActivity with the form under
 * request code 2011. receivedActivityResult then goes back to view mode and fetches again when the
 * result says the data changed. The flags isDataFetched and firstRun stop repeat fetches and limit
 * the automatic switch to edit to the first load.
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
import com.calvarix.dflowslope.mobile2.Utility;
import com.calvarix.dflowslope.mobile2.WebService;
import com.calvarix.dflowslope.mobile2.bo.explict.MbWorkOrder;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WorkStatusEditableListStepLayout extends BaseEditableListStepLayout<MbWorkOrder.Forms.WorkStatus.EditForm> {

    protected static final String TAGNAME = TAGNAMES.WorkStatusEditableListStepLayout.name();

    /**
     * Set from the edit screen's result; cleared after every fetch and whenever edit mode is
     * entered.
     */
    private boolean hasDataChanged = false;
    /**
     * Once true, fetchData does nothing, not even showing progress; only a changed-data result
     * clears it.
     */
    private boolean isDataFetched = false;
    /**
     * Cleared after the first completed fetch, even one that returned no form, so every later
     * fetch lands in view mode.
     */
    private boolean firstRun = true;

    /**
     * Inflates the layout into this view and stores the root object and permission bits before
     * calling init.
     */
    public WorkStatusEditableListStepLayout(Context context, DfRootObject _rootObj, Integer bitPermissions) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.detail_ft_wo_form, this);

        rootObject = _rootObj;
        this.bitPermissions = bitPermissions;

        init();
    }

    @Override
    public void fetchData() {
        if (isDataFetched) return;
        showProgress(true);
        super.fetchData();

        final String type = WebService.WORKORDER.TYPE_LIST.toString();
        String listName = CalvarixApp.LIST_TYPE.STATUS.toString();

        // Without the status list type, it is fetched first and _fetchData runs only from
        // receivedData; on failure the spinner is hidden and the view drops to view mode.
        if (!CalvarixApp.getInstance().hasListTypeArrived(listName)) {
            final CalvarixApp.OneTimeResponseDelegate handler = new CalvarixApp.OneTimeResponseDelegate() {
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
            CalvarixApp.getInstance().fetchListType(type, handler);
        } else {
            _fetchData();
        }
    }

    private void _fetchData() {
        // Set directly rather than through setMode, so a later setMode(EDIT) sees a change of mode
        // and starts the edit screen.
        mode = CalvarixApp.MODE.INIT;
        if (rootObject == null) {
            return;
        }
        adapter.clear();
        final ArrayList<Object> fetchArgs = new ArrayList<Object>();
        // The request's only argument is the root object's id.
        fetchArgs.add(rootObject.getRootId());
        final RequestJSONObject requestJSONObject = new RequestJSONObject(WebService.WORKORDER.WORKSTATUS_FETCH.toString(), fetchArgs);
        final HeavyWeightSafeTask updateTask= new HeavyWeightSafeTask();
        updateTask.registerCompletionHdlr(fetchHandler);
        updateTask.execute(requestJSONObject);
    }

    private void resetState() {
        hasDataChanged = false;
    }

    private final HeavyWeightSafeTask.CompletionHandler fetchHandler = new HeavyWeightSafeTask.CompletionHandler() {
        @Override
        public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {
            // The hosting BaseActivity gets the first chance to show the error; the toast appears
            // only if it did not. isDataFetched stays false, so a later fetchData tries again.
            DLog.i(TAGNAME, String.format("onTaskFailure FAILURE!!! type:%s classname: %s", result.getType(), result.getClassName()));
            boolean messageShown = false;
            if (getContext() instanceof BaseActivity) {
                messageShown = ((BaseActivity)getContext()).baseHandleErrorResponse(result);
            }
            if (!messageShown) {
                Toast.makeText(getContext(), result.getPrettyMessage(), Toast.LENGTH_SHORT).show();
            }
            resetState();
            showProgress(false);
        }

        @Override
        public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject result) {
            DLog.i(TAGNAME, String.format("SUCCESS!!! type:%s classname: %s", result.getType(), result.getClassName()));
            showProgress(false);
            // Only an EditForm result replaces the form and changes the mode; any other object
            // still marks the data as fetched.
            if (result.getObject() instanceof MbWorkOrder.Forms.WorkStatus.EditForm) {
                adapter.clear();
                setTheForm((MbWorkOrder.Forms.WorkStatus.EditForm) result.getObject());
                // Edit mode opens by itself only on the first load of an editable form; a refetch
                // after the edit screen returns stays in view mode because firstRun is already
                // false.
                if (canEdit && firstRun) {
                    setMode(CalvarixApp.MODE.EDIT);
                } else {
                    setMode(CalvarixApp.MODE.VIEW);
                }
            }
            firstRun = false;
            isDataFetched = true;
            resetState();
        }
    };

    @Override
    void init() {
        super.init();
    }

    @Override
    public void setMode(CalvarixApp.MODE mode) {
        switch (mode) {
            case EDIT:
                // Edit is refused while a fetch is in progress; this early return also skips
                // super.setMode, so the mode does not change. fetchHandler hides the progress
                // before calling setMode, so its first-run switch to edit gets through.
                if (progressContainer.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Repeated EDIT calls do not start the edit screen again.
                if (CalvarixApp.MODE.EDIT != this.mode) {
                    hasDataChanged = false;
                    switchToEdit(getTheForm());
                }
                break;
            case VIEW:
                    switchToView(getTheForm());
                break;
        }
        super.setMode(mode);
    }

    @Override
    public void receivedActivityResult(int requestCode, int resultCode, Intent data) {
        super.receivedActivityResult(requestCode, resultCode, data);

        // 2011 is the request code used by switchToEdit.
        if(requestCode == 2011){
            if(resultCode == Activity.RESULT_OK){
                String keyWord = CalvarixApp.Intent.KEYS.PROCESS_NOTES_STATUS_DATA_CHANGED.getLabel();
                // A missing extra counts as changed, which leads to a refetch.
                hasDataChanged = data.getBooleanExtra(keyWord, true);
                CalvarixApp.MODE mode = CalvarixApp.MODE.VIEW;
                this.mode = mode;
                setMode(this.mode);
                if(hasDataChanged){
                    // Cleared so that fetchData does not return early.
                    isDataFetched = false;
                    fetchData();
                }else{
                    this.mode = mode;
                    setMode(this.mode);
                }
            }else{//Result code not ok
                // A cancelled or failed edit returns to view mode with an error toast and no
                // refetch.
                this.mode = CalvarixApp.MODE.VIEW;
                setMode(this.mode);
                ((BaseActivity)context).showToast(getContext().getResources().getString(R.string.error_toast));
            }
        }

    }

    /**
     * Rebuilds the list as two text rows, status and status date; with no form it shows an error
     * toast and finishes the hosting activity.
     */
    private void switchToView(MbWorkOrder.Forms.WorkStatus.EditForm form) {
        ArrayList<BaseFormItem> formItems = new ArrayList<BaseFormItem>();

        if (form != null) {
            FormItem<String, TextView> item = new TextViewFormItem(form.getStatus().getValue());
            item.setFieldLabel(context.getString(R.string.label_status));
            formItems.add(item);

            Date date = form.getStatusDate().getValue();
            // Uses Utility.dateFormat, a month/day/year pattern.
            String dateStr = new SimpleDateFormat(Utility.dateFormat).format(date);
            item = new TextViewFormItem(dateStr);
            item.setFieldLabel(context.getString(R.string.label_status_date));
            formItems.add(item);

            adapter.setFormItems(formItems);
            adapter.notifyDataSetChanged();
        } else {
            if (context instanceof BaseActivity) {
                ((BaseActivity)context).showToast(getContext().getResources().getString(R.string.error_toast));
            } else {
                CalvarixApp.showToast(getContext().getResources().getString(R.string.error_toast));
            }
            ((Activity)getContext()).finish();
        }
    }

    /**
     * Sends the form to WorkOrderProcessActivity, opening on the status fragment with the
     * CHECKLIST process type. With no form it shows an error toast and finishes the hosting
     * activity.
     */
    private void switchToEdit(MbWorkOrder.Forms.WorkStatus.EditForm form) {
        if (null != form) {
            Intent intent = new Intent(context, WorkOrderProcessActivity.class);
            intent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_FRAGMENT.getLabel(), R.id.workOrderStatusFragment);
            intent.putExtra(CalvarixApp.Intent.KEYS.WO_PROCESS_TYPE.getLabel(), DfEnums.WorkOrderProcessType.CHECKLIST.name());
            intent.putExtra(CalvarixApp.Intent.KEYS.WO_PROCESS_FORM.getLabel(), form);
            if (null != form.getStatus()){
                form.getStatus().setOptions(new ArrayList<>());
            }
            ((Activity)context).startActivityForResult(intent, 2011);
        }else{
            CalvarixApp.showToast(getContext().getResources().getString(R.string.error_toast));
            ((Activity)getContext()).finish();
        }
    }
}
