/*
 * Shows a wizard step's list of form rows in a RecyclerView and drives its add, edit and delete
 * action modes. After inflation, init attaches an empty adapter, shows progress and enables the
 * add button from the permission bits. Results of a fetch or an add are handed to the success and
 * failure methods, which hide progress, may end the open action mode and set the mode. Setting the
 * mode also enables or disables wizard navigation. The three callbacks share the inherited
 * stepActionMode field: each clears it to null when its mode is destroyed, so
 * enableActionModeButtons can start the next one.
 */
package com.calvarix.dflowslope.android.view.wizard;

import android.content.Context;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.BaseActivity;
import com.calvarix.dflowslope.android.adapter.DfFormAdapter;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.mobile2.exception.MbValidationException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

public class BaseMultiEditableListStepLayout<T> extends BaseStepLayout{
    private static final String TAGNAME = TAGNAMES.BaseMultiEditableListStepLayout.name();
    EditText currentEditText = null;
    DfFormAdapter adapter;
    /**
     * Each callback lives as long as the layout, and each one ends its action mode by nulling the
     * shared stepActionMode in onDestroyActionMode.
     */
    final StepDeleteActionModeCallback actionDeleteModeCallback = new StepDeleteActionModeCallback();
    final StepAddActionModeCallback actionAddModeCallback = new StepAddActionModeCallback();
    final StepEditActionModeCallback actionEditModeCallback = new StepEditActionModeCallback();

    public BaseMultiEditableListStepLayout(Context context){
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Runs once the layout's children exist, because every findViewById here needs the inflated
     * view tree.
     */
    void init(){
        progressContainer = (LinearLayout) findViewById(R.id.progressContainer);
        // Progress is shown and the action bar hidden from the start, and stay that way until a
        // fetch result calls showProgress(false).
        showProgress(true);
        recyclerView = (RecyclerView) findViewById(R.id.ftEditableRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Keeps up to 50 off-screen row views bound, so scrolling back to them needs no rebinding.
        recyclerView.setItemViewCacheSize(50);

        // start with an empty list; rows are filled in once the data is fetched
        adapter = new DfFormAdapter<>(new ArrayList<>(), R.layout.form_row, Boolean.FALSE);
        recyclerView.setAdapter(adapter);
        // Must run before the add button is enabled, because canAdd is computed here; with the
        // default NONE bits the button stays disabled.
        configurePermissions();

        addNewBtn = (Button) findViewById(R.id.addBtn);
        addNewBtn.setEnabled(canAdd);

        DLog.i(TAGNAME, "initialized... " + recyclerView);
    }

    /**
     * Empty hook for subclasses; the delete action mode calls it before finishing.
     */
    void deleteSelectedItems() {}

    void scrollToBottom() {
        // Posting delays the scroll until pending adapter changes are laid out; the size check
        // avoids scrolling to position -1 on an empty list.
        recyclerView.post(() -> {
            if(adapter.getFormItems().size()>0) {
                recyclerView.smoothScrollToPosition(adapter.getFormItems().size() - 1);
            }
        });
    }

    /**
     * Empty hook; the Cancel item of both the edit and the add action modes calls it before
     * returning to VIEW.
     */
    void cancelEditing() {
    }

    /**
     * Unlike addNewFailure, leaves the mode unchanged. The activity gets the first chance to
     * handle the error, and a toast is shown only when it does not.
     */
    void fetchFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {
        DLog.i(TAGNAME, String.format("onTaskFailure FAILURE!!! type:%s classname: %s", result.getType(), result.getClassName()));
        boolean isHandled = false;
        if (getContext() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity)getContext();
            // An activity may have no support action bar, hence the null check before showing it.
            if(baseActivity.getSupportActionBar() != null) {
                baseActivity.getSupportActionBar().show();
            }
            isHandled = baseActivity.baseHandleErrorResponse(result);
        }
        if(!isHandled) {
            Toast.makeText(getContext(), result.getPrettyMessage(), Toast.LENGTH_LONG).show();
        }
        // Finishing the mode runs the callback's onDestroyActionMode, which clears stepActionMode.
        if(stepActionMode!=null) {
            stepActionMode.finish();
        }
        showProgress(false);
    }

    /**
     * Replaces the form only when the payload is an ArrayList; any other payload leaves the
     * current form as it was. The mode always ends as VIEW, which re-enables wizard navigation.
     */
    void fetchSuccess(ResponseJSONObjectFactory.ResponseJSONObject result, Class theFormClass) {
        DLog.i(TAGNAME, String.format("SUCCESS!!! type:%s classname: %s", result.getType(), result.getClassName()));
        ObjectMapper mapper = CalvarixApp.getJacksonObjectMapper();
        showProgress(false);
        if(result.getObject() instanceof ArrayList) {
            adapter.clear();

            // Builds the Jackson type ArrayList<theFormClass>. For example, with theFormClass set
            // to a row class, a list of plain maps converts into a list of that class.
            JavaType type = mapper.getTypeFactory().
                    constructParametrizedType(ArrayList.class, ArrayList.class, theFormClass);
            // The converted list is passed in as T without a check, so T is expected to be this
            // list type.
            setTheForm(mapper.convertValue(result.getObject(), type));
        }
        setMode(CalvarixApp.MODE.VIEW);
    }

    void addNewFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {
        DLog.i(TAGNAME, String.format("onTaskFailure FAILURE!!! type:%s classname: %s", result.getType(), result.getClassName()));
        boolean isHandled = false;
        if (getContext() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity)getContext();
            isHandled = baseActivity.baseHandleErrorResponse(result);
        }
        if(!isHandled) {
            Toast.makeText(getContext(), result.getPrettyMessage(), Toast.LENGTH_LONG).show();
        }
        // A validation error also keeps the action mode open, so its Cancel item stays available.
        // Any other error ends the mode and goes back to VIEW.
        if(result.getObject() instanceof MbValidationException) {
            // leaving in add mode so user can correct problem
            setMode(CalvarixApp.MODE.ADD);
        } else {
            if(stepActionMode!=null) {
                stepActionMode.finish();
            }
            setMode(CalvarixApp.MODE.VIEW);
        }
        showProgress(false);
    }

    /**
     * Ends the action mode first, then restores VIEW and hides progress before telling the user
     * the items were added.
     */
    void addNewSuccess(ResponseJSONObjectFactory.ResponseJSONObject result) {
        DLog.i(TAGNAME, String.format("SUCCESS!!! type:%s classname: %s", result.getType(), result.getClassName()));
        if(stepActionMode!=null) {
            stepActionMode.finish();
        }
        setMode(CalvarixApp.MODE.VIEW);
        showProgress(false);
        Toast.makeText(getContext(), getResources().getString(R.string.items_added), Toast.LENGTH_LONG).show();

    }

    /**
     * Null until a fetch returns a list payload.
     */
    T getTheForm(){
        return theForm;
    }
    protected void setTheForm( T theForm) {
        this.theForm = theForm;
    }
    private T theForm;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // on back key override if in action mode
        if (stepActionMode != null &&
            event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
            event.getAction() == KeyEvent.ACTION_UP)
        {
            // Only the key release is consumed; the press still goes to super, and back works
            // again once stepActionMode is cleared.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private class StepEditActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Adds a single Cancel item, with id 1006, shown in the bar with its text;
            // onActionItemClicked matches that same id.
            menu.add(Menu.NONE, 1006, Menu.NONE,"CANCEL")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu built in onCreateActionMode is never changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case 1006:
                    cancelEditing();
                    setMode(CalvarixApp.MODE.VIEW);
                    // setMode runs before finish, so navigation is re-enabled even though
                    // finishing then clears stepActionMode.
                    actionMode.finish();
                    return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            stepActionMode = null;
        }
    }

    private class StepDeleteActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.edit_delete_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The title is cleared before the field is nulled; the other order would dereference
            // null.
            stepActionMode.setTitle("");
            stepActionMode = null;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem){
            switch (menuItem.getItemId()) {
                // Deletion goes through the subclass hook, and the mode is finished whatever the
                // hook does.
                case R.id.menuitem_delete:
                    deleteSelectedItems();
                    actionMode.finish();
                    // keep the action bar hidden while progress is showing
                    if(progressContainer.getVisibility()==View.VISIBLE) {
                        showActionBar(false);
                    }
                    return true;
                // Only returns to VIEW and ends the mode; no item is removed here.
                case R.id.menuitem_clearall:
                    setMode(CalvarixApp.MODE.VIEW);
                    actionMode.finish();
                    return true;
                default:
                    return false;
            }
        }
    }

    private class StepAddActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Same flow as the edit callback, but the Cancel label comes from resources and is
            // uppercased in the default locale.
            menu.add(Menu.NONE, 1006, Menu.NONE,getResources().getString(R.string.menuitem_cancel).toUpperCase())
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case 1006:
                    cancelEditing();
                    setMode(CalvarixApp.MODE.VIEW);
                    actionMode.finish();
                    return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            stepActionMode = null;
        }
    }

}
