/*
 * Shows and edits one area that is loaded from the web service by rootID. onCreate reads the
 * permission bits from the launching intent, sets up the save listener and the action-mode
 * callback, then calls fetchData; onResume loads again through _fetchData unless edits are waiting
 * to be saved. A RETRIEVE_AREA reply reaches fetchHandler, which merges the form's permission
 * bits, stores the form and switches to view. Saving sends UPDATE_AREA with the current form, and
 * editNewHandler handles the reply. The hasDataChanged flag, shared by all these paths, decides
 * whether save sends a request, whether resume reloads and whether cancel reloads.
 */
package com.calvarix.dflowslope.android.activity;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.task.HeavyWeightSafeTask;
import com.calvarix.dflowslope.android.util.CommonUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.mobile2.Utility;
import com.calvarix.dflowslope.mobile2.WebService;
import com.calvarix.dflowslope.mobile2.bo.explict.MbBuilding;

import java.util.ArrayList;
import java.util.List;

public class AreaEditActivity extends AreaBaseActivity<MbBuilding.AreaForms.EditForm> {
	
	static private final String TAGNAME = TAGNAMES.AreaEditActivity.name();
	
    /**
     * Handles the RETRIEVE_AREA reply. On failure the error goes to baseHandleErrorResponse first,
     * with a long toast only if that returns false, and the activity then finishes because it has
     * no form to show.
     */
    private final HeavyWeightSafeTask.CompletionHandler fetchHandler = new HeavyWeightSafeTask.CompletionHandler() {
    	@Override
        public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {
            DLog.i(TAGNAME, String.format("onTaskFailure FAILURE!!! type:%s classname: %s", result.getType(), result.getClassName()));
            if (!AreaEditActivity.this.baseHandleErrorResponse(result)) {
                Toast.makeText(AreaEditActivity.this, result.getPrettyMessage(), Toast.LENGTH_LONG).show();
            }
            resetState();
            showProgress(false);
            AreaEditActivity.this.finish();
        }

        @Override
        public void onTaskComplete( ResponseJSONObjectFactory.ResponseJSONObject result ) {
            DLog.i(TAGNAME, String.format("SUCCESS!!! type:%s classname: %s", result.getType(), result.getClassName()));
            resetState();
            if (result.getObject() instanceof MbBuilding.AreaForms.EditForm) {
            	adapter.clear();  //safety
            	// The form's bits are ORed into the intent's bits, so they can add permissions but
            	// never remove one; for example, 0b001 from the intent and 0b100 from the form
            	// give 0b101.
            	bitPermission |= ((MbBuilding.AreaForms.EditForm)result.getObject()).getBitPERMISSIONS();
                setTheForm((MbBuilding.AreaForms.EditForm)result.getObject());
            	switchToView((MbBuilding.AreaForms.EditForm)getTheForm());
            }
            // Rebuilds the menu so that onCreateOptionsMenu sets item visibility from the merged
            // bitPermission.
            invalidateOptionsMenu();
            showProgress(false);
            isDataFetched = true;
        }
    };
    /**
     * Handles the UPDATE_AREA reply. On failure hasDataChanged stays true and the mode returns to
     * EDIT, so the edits are kept: onResume does not reload over them, and the next save sends
     * them again.
     */
    private final HeavyWeightSafeTask.CompletionHandler editNewHandler = new HeavyWeightSafeTask.CompletionHandler() {
        @Override
        public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {
            DLog.i(TAGNAME, String.format("onTaskFailure FAILURE!!! type:%s classname: %s", result.getType(), result.getClassName()));
            if (!AreaEditActivity.this.baseHandleErrorResponse(result)) {
                Toast.makeText(AreaEditActivity.this, result.getPrettyMessage(), Toast.LENGTH_LONG).show();
            }
            hasDataChanged = true;
            showProgress(false);
            setMode(CalvarixApp.MODE.EDIT);
        }

        @Override
        public void onTaskComplete( ResponseJSONObjectFactory.ResponseJSONObject result ) {
            DLog.i(TAGNAME, String.format("SUCCESS!!! type:%s classname: %s", result.getType(), result.getClassName()));
            resetState();
            setMode(CalvarixApp.MODE.VIEW);
            showProgress(false);
            Toast.makeText(AreaEditActivity.this, R.string.changes_saved_successfully, Toast.LENGTH_LONG).show();
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // With no extra in the intent this falls back to the NONE bits, so upload, download and
        // edit all stay hidden until a fetched form adds bits.
        bitPermission = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.PHOTOUPLOAD_BitPermissions.getLabel(), Utility.ALLOW.NONE.getBitValue() );
        activity = this;
        context = this;
        saveActionModeCallback = new SaveActionModeCallback();
        // Clears focus from the field being edited before the change check. Progress is shown only
        // while the action mode is open, and only when hasDataChanged is true, which is the case
        // in which checkIfDataChanged started an update request.
        saveBtnClickListener = (view) -> {
            if (currentEditText != null) CommonUtil.clearFocus(currentEditText);
	        checkIfDataChanged();
	        if (saveActionMode != null) {
	        	saveActionMode.finish();
                showProgress(hasDataChanged);
	        }
        };
        
        fetchData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
    	// Each flag is true only when every bit of that ALLOW value is set in bitPermission.
    	boolean allow_upload = (this.bitPermission & Utility.ALLOW.UPLOAD.getBitValue()) == Utility.ALLOW.UPLOAD.getBitValue();
        boolean allow_edit = (this.bitPermission & Utility.ALLOW.EDIT.getBitValue()) == Utility.ALLOW.EDIT.getBitValue();
        boolean allow_download = (this.bitPermission & Utility.ALLOW.DOWNLOAD.getBitValue()) == Utility.ALLOW.DOWNLOAD.getBitValue();
        menu.findItem(R.id.menuitem_upload).setVisible(allow_upload);
        menu.findItem(R.id.menuitem_download).setVisible(allow_download);
        menu.findItem(R.id.menuitem_edit).setVisible(allow_edit);
		return true;
	}

	@Override
	protected void _fetchData() {
		// No request is sent and the adapter is not cleared while rootID is zero or negative.
		if (rootID <= 0) return;
		adapter.clear();
		ArrayList<Object> params = new ArrayList<>();
		params.add(rootID);
        RequestJSONObject req = new RequestJSONObject(WebService.AREA.RETRIEVE_AREA.toString(), params);
        HeavyWeightSafeTask task = new HeavyWeightSafeTask();
        task.registerCompletionHdlr(fetchHandler);
        task.execute(req);
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Skips reloading while edits are waiting, because the reply would replace the edited form
        // through setTheForm.
        if (hasDataChanged) return;
        showProgress(true);
        _fetchData();
    }

	private void resetState() {
		hasDataChanged = false;
	}
	
	/**
	 * An UPDATE_AREA request carrying the whole current form goes out only when hasDataChanged is
	 * true; otherwise the form is shown in view mode with no request.
	 */
	private void checkIfDataChanged() {
		if (hasDataChanged) {
			clearLists();
			ArrayList<Object> params = new ArrayList<>();
			params.add(getTheForm());
            RequestJSONObject req = new RequestJSONObject(WebService.AREA.UPDATE_AREA.toString(), params);
            HeavyWeightSafeTask task = new HeavyWeightSafeTask();
            task.registerCompletionHdlr(editNewHandler);
            task.execute(req);
		}
		else {
			switchToView((MbBuilding.AreaForms.EditForm)getTheForm());
		}
	}
	private class SaveActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // 1006 is the id of the cancel item
            MenuItem menuItem = menu.add(Menu.NONE, 1006, Menu.NONE, R.string.menuitem_cancel);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Cancel with pending edits clears isDataFetched and loads the area again, which drops
            // the edits; with no edits it only returns to VIEW. Either way the action mode is then
            // closed.
            switch (item.getItemId()) {
                case 1006:
                    if (currentEditText != null) CommonUtil.clearFocus(currentEditText);
                    if (hasDataChanged) {
                        isDataFetched = false; //fetch data again
                        fetchData();
                    }
                    else {
                        setMode(CalvarixApp.MODE.VIEW);
                    }
                    mode.finish();
                    return true;
            }

            return false;

        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Cleared here so the save listener does not try to finish an action mode that is
            // already gone.
            saveActionMode = null;
        }
    }
	
}
