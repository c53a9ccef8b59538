/*
 * Loads one model object in the background when the screen opens, then shows it as form rows in a
 * RecyclerView. onCreate builds an empty adapter, attaches it to the recycler and passes the
 * subclass's makeRequest result to startAsync. startAsync shows a progress dialog and runs a task
 * whose completion handler is a ResponseHandle. On success the handler stores the response object
 * as the model and appends the rows from the subclass's initForm. On failure it shows a toast
 * unless baseHandleErrorResponse returns true. Both paths close the dialog, and onPause and
 * onDestroy close it too.
 */
package com.calvarix.dflowslope.android.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.adapter.DfFormAdapter;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.task.HeavyWeightSafeTask;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.DfProgressDialog;
import com.calvarix.dflowslope.android.view.forms.FormItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BasicFormActivity<T> extends BaseImageUploadActivity {

    /**
     * Null until the first successful response; it is then filled through an unchecked cast of the
     * response object.
     */
    T model = null;
    DfProgressDialog loadingDialog;
    /**
     * Set to false by both handler callbacks.
     */
    boolean isWorking;
    DfFormAdapter adapter;

    static final String TAGNAME = TAGNAMES.BasicFormActivity.name();

    /**
     * Called once from onCreate, before any model exists, so it cannot depend on model.
     */
    protected abstract RequestJSONObject makeRequest();
    /**
     * The returned rows are appended after any rows already in the adapter, not swapped in for
     * them.
     */
    protected abstract ArrayList<FormItem> initForm(T model);


    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_activity_recycler_view);

        /* ACTION BAR--------------------------------------------------------------------------*/

        ActionBar ab = getSupportActionBar();
        if(ab != null){
            ab.setDisplayShowTitleEnabled(true);
            ab.setLogo(R.drawable.ic_launcher);
            ab.setDisplayUseLogoEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        // Starts empty so the recycler can be wired up before data arrives; rows come in later
        // through addMoreItems.
        adapter = new DfFormAdapter(new ArrayList<FormItem>(), R.layout.form_row, false);
        RecyclerView rv = (RecyclerView) findViewById(R.id.form_item_list_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // If the layout has no recycler, the adapter still exists, so later appends still work but
        // nothing is shown.
        if(rv != null) {
            rv.setLayoutManager(layoutManager);
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setAdapter(adapter);
        }

        // Sent only after the adapter exists, so the completion handler never sees a null adapter.
        startAsync(makeRequest());
    }// onCreate

    @Override
    public void onPause()  {
        super.onPause();
        if ( null != loadingDialog && loadingDialog.isShowing() ) {
            loadingDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        if ( ( loadingDialog != null ) && loadingDialog.isShowing() ) {
            loadingDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * Cancels any earlier dialog first so a repeated call does not leave an old dialog on screen;
     * each call makes a new task and handler.
     */
    void startAsync ( RequestJSONObject request ) {
        if (loadingDialog != null)
            loadingDialog.cancel();
        loadingDialog = DfProgressDialog.show(this, getString(R.string.loading),getString(R.string.loading_txt));

        HeavyWeightSafeTask task = new HeavyWeightSafeTask();
        task.registerCompletionHdlr(new ResponseHandle());
        task.execute(request);
    }

    DfFormAdapter getAdapter() { return adapter; }

    private void addMoreItems(List<FormItem> more) {
        // Relies on getFormItems returning the adapter's own list; with 3 rows and 2 added, this
        // notifies an insert at position 3 of 2 items.
        int curSize = adapter.getItemCount();
        adapter.getFormItems().addAll(more);
        int newSize = adapter.getItemCount();
        adapter.notifyItemRangeInserted(curSize, newSize - curSize);
    }

    /**
     * Inner class, so its callbacks read and write the enclosing activity's model, adapter and
     * dialog fields.
     */
    public class ResponseHandle implements HeavyWeightSafeTask.CompletionHandler {
        @Override
        public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject r) {
            isWorking = false;

            model = (T) r.getObject();
            addMoreItems(initForm(model));

            if ( (loadingDialog != null && loadingDialog.isShowing()) )
                loadingDialog.cancel();
        } // onTaskComplete

        @Override
        public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject r) {
            isWorking = false;

            if ( (loadingDialog != null && loadingDialog.isShowing()) )
                loadingDialog.cancel();

            // The toast appears only when the shared error handling returns false for this
            // response.
            if(!baseHandleErrorResponse(r))
                Toast.makeText(BasicFormActivity.this, r.getPrettyMessage(), Toast.LENGTH_SHORT ).show();
        } // onTaskFailure
    } // ResponseHandle

}
