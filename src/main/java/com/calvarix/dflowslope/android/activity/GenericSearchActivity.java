/*
 * Base for search screens: the user types a query into an action-bar SearchView, the query is sent
 * to a named server service through HeavyWeightSafeTask, and the result pages are appended to a
 * RecyclerView as the user scrolls. A subclass must call setAdapter with a row layout and the
 * result class before any query, and it implements setFormItemFields to turn each result into a
 * FormItem. submitQuery starts page 0, and the scroll listener asks for later pages through
 * loadMore. taskHandler then converts each response into an MbQuickFindResult of T, updates the
 * paging state and appends rows.
 */
package com.calvarix.dflowslope.android.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.adapter.DfEndlessFormAdapter;
import com.calvarix.dflowslope.android.adapter.DfEndlessRecycleListener;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.task.HeavyWeightSafeTask;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.forms.FormItem;
import com.calvarix.dflowslope.mobile2.bo.explict.MbQuickFindResult;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * This will open the Activity wherein the user can search and select some items.
 */
public abstract class GenericSearchActivity<T> extends BaseActivity
{
    private static final String TAGNAME = TAGNAMES.GenericSearchActivity.name();
    private String serviceMethod = "";
    private LinearLayout loader;

    private RecyclerView recyclerView;
    private DfEndlessRecycleListener endlessScrollListener;
    DfEndlessFormAdapter endlessAdapter;
    private String searchText = "";

    /**
     * Read from the intent in onCreate (default -1), as is isForResult; both are package-private,
     * so other classes in this package can read them.
     */
    Integer callbackNumber = -1;

    /**
     * Appended after the query (and the page number, if any) to every request that loadMore
     * builds.
     */
    protected ArrayList<String> additionalArgs = new ArrayList<>();

    Boolean isForResult;
    /**
     * Holds the running request; it is set back to null on completion or failure, and submitQuery
     * cancels it if it is still running.
     */
    private HeavyWeightSafeTask searchTask;
    private String query;
    private RequestJSONObject queryJsonObject;
    private Class<T> iClass;

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // The hint falls back to a string resource only when onCreate did not derive one from
        // ACTIVITY_TITLE.
        if (searchText.equals(""))
        {
            searchText = getString(R.string.title_activity_library_search);
        }

        // Without an action bar no SearchView is added, so no query can ever be submitted.
        if (getSupportActionBar() != null)
        {
            ActionBar ab = getSupportActionBar();
            SearchView sv = new SearchView(ab.getThemedContext());

            sv.setQueryHint(searchText);
            sv.setIconified(false); //expand basically
            sv.setOnQueryTextListener(new SearchView.OnQueryTextListener()
            {
                @Override
                public boolean onQueryTextSubmit(@NonNull String query)
                {

                    submitQuery(query);

                    sv.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText)
                {
                    // Typing alone never searches; only onQueryTextSubmit triggers a request.
                    return true;
                }
            });

            MenuItem searchMenuItem = menu.add(getString(R.string.menuitem_search))
                    .setIcon(R.drawable.ic_action_search)
                    .setActionView(sv);

            searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recyclerview_progress);

        isForResult = getIntent().getBooleanExtra(CalvarixApp.Intent.KEYS.FOR_RESULT.getLabel(), false);

        serviceMethod = getIntent().getStringExtra(CalvarixApp.Intent.KEYS.ServiceName.getLabel());
        callbackNumber = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(), -1);

        String activityTitle = getIntent().getStringExtra(CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.getLabel());

        if (activityTitle != null)
        {

            setTitle(activityTitle);
            searchText = activityTitle + "...";
        }


        loader = (LinearLayout) this.findViewById(R.id.progressContainer);

        recyclerView = (RecyclerView) findViewById(R.id.detailRecyclerView);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        //initial values
        endlessScrollListener = new DfEndlessRecycleListener(layoutManager)
        {

            @Override
            public void onLoadMore(int current_page)
            {
                // The adapter is switched to appending mode and an insertion is announced at its
                // end before the next page is requested.
                DfEndlessFormAdapter adapter = (DfEndlessFormAdapter) recyclerView.getAdapter();
                if (adapter != null)
                {
                    adapter.setIsAppending(true);
                    adapter.notifyItemInserted(adapter.getItemCount());
                    loadMore(current_page);
                }
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(endlessScrollListener);
    }

    /**
     * A new query cancels a search or page load still running, clears the current rows and starts
     * again at page 0. setAdapter must have been called first, or endlessAdapter is null.
     */
    private void submitQuery(@NonNull String query)
    {
        DLog.i("onQueryTextSubmit", String.format("query param: %s", query));

        if (searchTask != null) searchTask.cancel(true);
        this.query = query;
        endlessAdapter.clear();
        this.loadMore(0);
    }

    /**
     * Set the adapter
     *
     * @param layout
     */
    void setAdapter(int layout, Class<T> clazz)
    {
        // iClass is the element type that taskHandler uses to deserialize results; endlessAdapter
        // starts empty.
        this.iClass = clazz;
        this.endlessAdapter = new DfEndlessFormAdapter<>(new ArrayList<>(), layout);
    }

    private void loadMore(int currentPageNumber)
    {
        ArrayList<Object> args = new ArrayList<>();

        //add query
        args.add(query);
        // Services whose name contains "quickFind" get no page argument: query "abc" with
        // additionalArgs ["x"] gives ["abc", "x"] there, and ["abc", "2", "x"] for page 2
        // elsewhere.
        if (!serviceMethod.contains("quickFind"))
        {
            args.add(Integer.toString(currentPageNumber));
        }
        args.addAll(additionalArgs);

        RequestJSONObject requestJsonObject = new RequestJSONObject(serviceMethod, args);
        // The request is kept so that updateRequestJson can rebuild it after each response.
        setQueryJsonObject(requestJsonObject);

        searchTask = new HeavyWeightSafeTask();
        searchTask.registerCompletionHdlr(this.taskHandler);
        searchTask.execute(requestJsonObject);

        if (loader != null) loader.setVisibility(View.VISIBLE);

        // The adapter is attached on the first load only; later pages reuse it.
        if (recyclerView.getAdapter() == null)
        {
            recyclerView.setAdapter(endlessAdapter);
        }
    }

    private final HeavyWeightSafeTask.CompletionHandler taskHandler = new HeavyWeightSafeTask.CompletionHandler()
    {

        @Override
        public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject result)
        {

            DLog.d(TAGNAME, String.format("SUCCESS!!! type:%s classname: %s", result.getType(), result.getClassName()));
            //close task
            searchTask = null;


            ObjectMapper mapper = CalvarixApp.getJacksonObjectMapper();

            //get the type of boItem
            JavaType type = mapper.getTypeFactory().constructParametrizedType(MbQuickFindResult.class, MbQuickFindResult.class, iClass);

            //convert the object to MbQuickFindResult
            MbQuickFindResult qfr = mapper.<MbQuickFindResult>convertValue(result.getObject(), type);

            Integer resultSize = qfr.getResultSize();

            //set the total entries
            endlessScrollListener.setTotalEntries(resultSize);
            endlessScrollListener.setCurrentPage(qfr.getCurrentIndex());
            updateRequestJson();

            //get the result list
            @SuppressWarnings("unchecked")
            List<T> entities = qfr.getResultList();

            //convert the result list to formitems
            ArrayList<FormItem> result_list = new ArrayList<>();

            //iterate and add
            for (Object entity : entities)
            {
                result_list.add(setFormItemFields((T)entity));
            }

            // The size is taken before addAll so that only the new rows are announced: 20 existing
            // rows plus 10 new ones gives an insertion at 20 of count 10.
            int oldSize = endlessAdapter.getItemCount();

            //add the items to the existing one
            endlessAdapter.addAll(result_list);

            //do the notification magic
            endlessAdapter.notifyItemRangeInserted(oldSize, result_list.size());

            // The toast depends on the server's total result size, not on how many rows this page
            // added.
            if (resultSize == 0)
            {
                Toast.makeText(GenericSearchActivity.this, R.string.toast_no_results_found, Toast.LENGTH_LONG).show();

            }

            //hide loader
            if (loader != null) loader.setVisibility(View.GONE);
        }

        @Override
        public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject result)
        {
            DLog.i(TAGNAME, String.format("onTaskFailure FAILURE!!! type:%s classname: %s", result.getType(), result.getClassName()));

            searchTask = null;

            //hide loader
            if (loader != null) loader.setVisibility(View.GONE);

            //base handle
            if (!baseHandleErrorResponse(result))
            {
                Toast.makeText(CalvarixApp.getInstance().getApplicationContext(), result.getPrettyMessage(), Toast.LENGTH_SHORT).show();
            }

        }

    };

    /**
     * Called once per result entity in a page to build its row.
     */
    abstract protected FormItem setFormItemFields(T entity);

    private void setQueryJsonObject(RequestJSONObject queryJsonObject)
    {
        this.queryJsonObject = queryJsonObject;
    }

    /**
     * The stored request is rebuilt with only two arguments, the first original argument (the
     * query) and the listener's current page, and it keeps the same service name.
     */
    private void updateRequestJson()
    {
        ArrayList<Object> args = new ArrayList<>();
        args.add(queryJsonObject.getArguments().get(0).toString());
        args.add(String.valueOf(endlessScrollListener.getCurrentPage()));
        queryJsonObject = new RequestJSONObject(queryJsonObject.getServiceName(), args);

    }
}
