/*
 * Shows the user's work orders as an accordion of date headings that load their work orders on
 * demand. onCreate builds an empty expandable adapter and requests heading counts, and taskHandler
 * turns the returned dates into headings. The first click on a heading collapses the others and
 * requests that heading's work orders. The wrapping callback stores the heading's index in
 * parentPosition before childHandler turns the reply into child rows, caches them in
 * invisibleChildren and expands the heading. Later clicks only toggle the cached rows. A child
 * click either returns the work order to the caller, when launched with "myWoForResult", or opens
 * its detail screen.
 */
package com.calvarix.dflowslope.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.adapter.DfExpandableFormAdapter;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.task.HeavyWeightSafeTask;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.KotlinUtil;
import com.calvarix.dflowslope.android.view.forms.FormItem;
import com.calvarix.dflowslope.android.view.forms.bindable.AccordionFormItem;
import com.calvarix.dflowslope.android.view.forms.bindable.AccordionMyWorkorderFormItem;
import com.calvarix.dflowslope.mobile2.WebService;
import com.calvarix.dflowslope.mobile2.bo.explict.MbQuickFindResult;
import com.calvarix.dflowslope.mobile2.bo.explict.MbWorkOrder;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

public class MyWOAccordionActivity extends BaseActivity {

    /**
     * Index into getFormItems() of the heading whose children response is being handled; -1 until
     * a first response arrives. childHandler reads it to know which heading to fill.
     */
    private int parentPosition = -1;
    //view references
    private DfExpandableFormAdapter expAdapter;
    /**
     * Progress container shown while any request runs and hidden by both handlers on success and
     * on failure; every use checks it for null.
     */
    private LinearLayout loader;
    //service name
    private String itemServiceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recyclerview_progress);

        // Only used once, for the heading-count request below.
        String countCallName = WebService.WORKORDER.MY_WORKORDERS_COUNT.toString();
        itemServiceName = WebService.WORKORDER.MY_WORKORDERS.toString();

        setTitle(R.string.title_my_workorder);

        loader = (LinearLayout) findViewById(R.id.progressContainer);

        // Defaults to false, so a plain launch opens the detail screen on a child click instead of
        // returning a result.
        boolean replyForResult = getIntent().getBooleanExtra("myWoForResult",false);

        RecyclerView detailRecyclerView = (RecyclerView) findViewById(R.id.detailRecyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        // When the recycler view is missing, no listeners are set and no request is sent, so the
        // screen stays empty.
        if (detailRecyclerView != null && expAdapter == null) {
            detailRecyclerView.setLayoutManager(mLayoutManager);
            //instantiate empty adapter
            expAdapter = new DfExpandableFormAdapter(
                    new ArrayList<FormItem>(), R.layout.db_mywo_accordion_child);

            // set parent item click listeners (date headings)
            expAdapter.setParentItemClickListener((view, position) -> {
                // Guards against clicks on a row that has already left the adapter.
                if(position != RecyclerView.NO_POSITION){
                    AccordionFormItem clickedParent =
                            (AccordionFormItem) expAdapter.getItemAt(position);
                    // If the parent item doesn't have expanded children
                    // ie 'invisible' children this is the first time the item was clicked
                    if(clickedParent.invisibleChildren == null){
                        //collapse all expanded parents
                        expAdapter.hideAllChildren(position);
                        // Compared case-insensitively with the "past" label resource. Only that
                        // heading uses the past-orders service, and every other heading uses the
                        // current one.
                        if(clickedParent.getLabel().equalsIgnoreCase(
                                getResources().getString(R.string.label_mywo_past))){
                            itemServiceName = WebService.WORKORDER.MY_WORKORDERS_PAST.toString();
                        }else{
                            itemServiceName = WebService.WORKORDER.MY_WORKORDERS.toString();
                        }
                        //expand this parent, with no children (we don't have that info yet)
                        //we need to query for the children
                        //set up params for async task
                        ArrayList<Object> rParams = new ArrayList<>();
                        // Parameters are the clicked heading's date followed by the constant
                        // string "1".
                        rParams.add(clickedParent.getDate());
                        rParams.add("1");
                        RequestJSONObject childRequest =
                                new RequestJSONObject(itemServiceName, rParams);
                        // A new task is made for each click. Its handler wraps childHandler so
                        // that the heading's current index is known before the rows are built.
                        HeavyWeightSafeTask childTask = new HeavyWeightSafeTask();
                        //register task handler callback
                        childTask.registerCompletionHdlr(new HeavyWeightSafeTask.CompletionHandler() {
                            @Override
                            public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject result) {
                                // Rows may have moved since the click, so the heading is found
                                // again when its children arrive.
                                parentPosition = expAdapter.getFormItems().indexOf(clickedParent);
                                // childHandler reads parentPosition, so it must be assigned before
                                // this call.
                                childHandler.onTaskComplete(result);
                            }

                            @Override
                            public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {
                                childHandler.onTaskFailure(result);
                            }
                        });
                        // invisibleChildren stays null until the reply arrives, so another click
                        // on the same heading before then sends another request.
                        childTask.execute(childRequest);
                        if (loader != null) {
                            loader.setVisibility(View.VISIBLE);
                        }
                    }else{
                        // Rows are already cached here, so expanding or collapsing needs no
                        // network call.
                        if(clickedParent.isExpanded()){
                            //already expanded, just collapse
                            expAdapter.hideAllChildren(position);
                        }else{
                            //not already expanded, so expand
                            expAdapter.hideAllChildren(position);
                            // The form item index AND the adapterPosition will
                            // differ if you are expanding/hiding parents.
                            // To show the children/ parents you must go back to the
                            // displayList data source, to make sure you are
                            // working with the true positional information.
                            // formItemIndex = 2
                            // adapterPosition = 4
                            int formItemIndex = expAdapter.getFormItems().indexOf(clickedParent);
                            // showMyChildren takes the index in getFormItems(), not the adapter
                            // position. When rows are expanded, the two differ (for example, 2
                            // versus 4).
                            expAdapter.showMyChildren(formItemIndex);
                        }
                    }
                }
            });
            //set up child item click callback
            expAdapter.setChildItemClickListener((view, position) -> {
                // A negative position means the row could not be resolved. The user gets a toast
                // and the screen is rebuilt.
                if(position >= 0){
                    AccordionMyWorkorderFormItem activeChild =
                            (AccordionMyWorkorderFormItem) expAdapter.getItemAt(position);

                    // The root id serves as the work order id in both branches below.
                    Integer woId = activeChild.getRootId();

                    if(replyForResult){
                        Intent result = new Intent();
                        result.putExtra(
                                CalvarixApp.Intent.KEYS.ROOTID.getLabel(), woId);
                        // The display name is built from the id, for example id 512 gives "WO
                        // #512".
                        result.putExtra(
                                CalvarixApp.Intent.KEYS.ROOTNAME.getLabel(), ("WO #" + woId));
                        result.putExtra(
                                CalvarixApp.Intent.KEYS.WO_DIVISION_ID.getLabel(),
                                activeChild.getDivisionId());
                        // The result is set before finish so the caller receives RESULT_OK with
                        // these extras.
                        setResult(RESULT_OK, result);
                        finish();

                    }else{
                        // set up a new intent to launch another activity,
                        // used since event is inside of adapter, and
                        // onListItemClick wont be triggered
                        Intent detail =
                                new Intent(MyWOAccordionActivity.this,
                                    WorkorderDetailActivity.class);
                        detail.putExtra(
                            CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), woId);
                        // This screen stays on the back stack, so the user can return to the
                        // accordion from the detail screen.
                        startActivity(detail);
                    }
                }else{
                    showToast(getString(R.string.toast_event_restart));
                    // recreate reruns onCreate, which rebuilds the adapter and requests the
                    // headings again.
                    recreate();
                }
            });
            //finally get the list of headings (dates) going 1st call: count/date headings
            //set up parameters for async call
            ArrayList<Object> rParams = new ArrayList<>();
            // no parameters we just want total counts
            RequestJSONObject countRequest =
                    new RequestJSONObject(countCallName, rParams);
            HeavyWeightSafeTask headTask = new HeavyWeightSafeTask();
            // taskHandler is an instance field, so it is already initialised by the time onCreate
            // runs.
            headTask.registerCompletionHdlr(taskHandler);
            headTask.execute(countRequest);
            //progress spinner
            if (loader != null) {
                loader.setVisibility(View.VISIBLE);
            }
            // The adapter is attached only if none is set yet.
            if(detailRecyclerView.getAdapter() == null){
                detailRecyclerView.setAdapter(expAdapter);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(
            @NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()){
            case android.R.id.home:
                // Home behaves like the back button and closes this screen.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Turns a child reply into work order rows under the heading at parentPosition. It relies on
     * the click callback having set that index just before.
     */
    private final HeavyWeightSafeTask.CompletionHandler childHandler =
            new HeavyWeightSafeTask.CompletionHandler() {

                @Override
                public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject result) {
                    DLog.d(TAGNAME, String.format("SUCCESS!!! type:%s classname: %s",
                            result.getType(), result.getClassName()));

                    final ObjectMapper objectMapper = CalvarixApp.getJacksonObjectMapper();
                    // Builds the generic type MbQuickFindResult<CommonQuickFindInfoItem> so
                    // Jackson converts the list elements into typed items rather than plain maps.
                    JavaType jt = objectMapper.getTypeFactory()
                            .constructParametrizedType(
                                    MbQuickFindResult.class,
                                    MbQuickFindResult.class,
                                    MbWorkOrder.CommonQuickFindInfoItem.class
                            );

                    MbQuickFindResult<MbWorkOrder.CommonQuickFindInfoItem> res =
                            objectMapper.convertValue(
                                    result.getObject(),
                                    jt);

                    ArrayList<FormItem> formItems = new ArrayList<>();

                    // Each work order becomes one child row. Its area names are joined into a
                    // single comma-separated string, and its id is passed both as text and as the
                    // root id.
                    for(MbWorkOrder.CommonQuickFindInfoItem woItem : res.getResultList()){
                        String anz = KotlinUtil.Companion.flattenStringListToCsv(woItem.getAreaNames());
                        AccordionMyWorkorderFormItem form =
                                new AccordionMyWorkorderFormItem(
                                        1,
                                        woItem.getWoBuildingAddress(),
                                        woItem.getStatus(),
                                        woItem.getWorkTime(),
                                        woItem.getWoBuildingName(),
                                        woItem.getAltId(),
                                        woItem.getId().toString(),
                                        woItem.getId(),
                                        anz,
                                        woItem.getDivisionId());
                        formItems.add(form);
                    }
                    // find out which parent item was just expanded
                    AccordionFormItem activeParent =
                            (AccordionFormItem) expAdapter.getFormItems().get(parentPosition);
                    //add to the invisible children ArrayList
                    activeParent.invisibleChildren = new ArrayList<>();
                    activeParent.invisibleChildren.addAll(formItems);
                    //expand this parent WITH children
                    expAdapter.showMyChildren(parentPosition);

                    if(loader!=null){
                        loader.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {
                    // Failure path: the spinner is hidden first, then the base class gets a chance
                    // to handle the error.
                    DLog.i(TAGNAME, String.format(
                            "onTaskFailure FAILURE!!! type:%s classname: %s",
                            result.getType(), result.getClassName()));

                    if (loader != null) {
                        loader.setVisibility(View.GONE);
                    }

                    boolean exceptionHandled =
                            baseHandleErrorResponse(result);

                    // A toast with the readable message appears only when the base class did not
                    // handle the error. It uses the application context.
                    if (!exceptionHandled) {
                        Context ctx = CalvarixApp.getInstance()
                                .getApplicationContext();

                        Toast.makeText(ctx, result.getPrettyMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            };

    // task handler
    private final HeavyWeightSafeTask.CompletionHandler taskHandler =
            new HeavyWeightSafeTask.CompletionHandler() {

                @Override
                public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject result) {
                    DLog.d(TAGNAME, String.format(
                            "SUCCESS!!! type:%s classname: %s", result.getType(),
                            result.getClassName()));

                    // The result object is cast directly here, unlike childHandler, which converts
                    // it through the ObjectMapper.
                    MbWorkOrder.CommonQuickFindInfo res =
                                    (MbWorkOrder.CommonQuickFindInfo)
                                            result.getObject();

                    //load up the form items
                    ArrayList<FormItem> formItems = new ArrayList<>();

                    for(MbWorkOrder.CommonQuickFindInfoDate item: res.getDates()){
                        // One heading is made per date. The label is passed twice, with the count
                        // as an int and 0 for the fourth argument.
                        AccordionFormItem formItem =
                                new AccordionFormItem(
                                        item.getLabel(),
                                        item.getDate(),
                                        item.getCount().intValue(),
                                        0,
                                        item.getLabel());
                        formItems.add(formItem);
                    }

                    // The insertion start is the item count before adding. For example, on an
                    // empty adapter with 3 dates the range 0 to 3 is announced.
                    int insertStart = expAdapter.getItemCount();
                    expAdapter.addAll(formItems);
                    expAdapter.notifyItemRangeInserted(
                            insertStart, formItems.size());

                    //spinner
                    if (loader != null) {
                        loader.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {
                    DLog.i(TAGNAME, String.format(
                            "onTaskFailure FAILURE!!! type:%s classname: %s", result.getType(),
                            result.getClassName()));
                    if (loader != null) {
                        loader.setVisibility(View.GONE);
                    }

                    boolean exceptionHandled =
                            baseHandleErrorResponse(result);

                    if (!exceptionHandled) {
                        Context ctx = CalvarixApp.getInstance()
                                .getApplicationContext();

                        Toast.makeText(ctx, result.getPrettyMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            };
}
