/*
 * Shows the areas for a root object in two groups, the list at form index 0 under the first
 * heading and the list at index 1 under the "other" heading, and lets the user pick items from the
 * second group to move into the first. fetchData sends a fetch request, and fetchHandler turns the
 * response into that two-list form and switches to view mode. setMode rebuilds the adapter rows
 * from the form as read-only launch rows (view) or selectable rows (edit), which fill
 * selectionMap. doneEditListener sends the selected ids with an update request, and editNewHandler
 * moves the items the server returns from the second list to the first. The form must hold at
 * least two lists, which init provides before any fetch completes.
 */
package com.calvarix.dflowslope.android.view.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.AreaEditActivity;
import com.calvarix.dflowslope.android.activity.BaseActivity;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.task.HeavyWeightSafeTask;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.forms.BaseFormItem;
import com.calvarix.dflowslope.android.view.forms.HeadingFormItem;
import com.calvarix.dflowslope.android.view.forms.SelectableFormItem;
import com.calvarix.dflowslope.android.view.forms.TextActivityLaunchFormItem;
import com.calvarix.dflowslope.android.view.forms.TextViewFormItem;
import com.calvarix.dflowslope.mobile2.WebService;
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoWithFkItem;
import com.calvarix.dflowslope.mobile2.exception.MbValidationException;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Class to manage assignment of potential Area to a building.
 *
 *
 */
public class BldgAreaEditableListStepLayout extends BaseEditableListStepLayout<ArrayList<ArrayList<MbCollectionBoWithFkItem>>> {
    private static final String TAGNAME = TAGNAMES.BldgAreaEditableListStepLayout.name();

    /**
     * Handles the fetch result. On failure the hosting BaseActivity gets first chance at the
     * error, and a toast shows only if it did not handle it.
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
                Toast.makeText(getContext(), result.getPrettyMessage(), Toast.LENGTH_LONG).show();
            }

            showProgress(false);
        }

        @Override
        public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject result) {
            DLog.i(TAGNAME, String.format("SUCCESS!!! type:%s classname: %s", result.getType(), result.getClassName()));

            final ObjectMapper mapper = CalvarixApp.getJacksonObjectMapper();

            showProgress(false);
            // Only a list payload replaces the form. Any other payload keeps the previous form,
            // but the mode still switches to VIEW below.
            if (result.getObject() instanceof ArrayList) {
                adapter.clear();
                ArrayList<ArrayList<MbCollectionBoWithFkItem>> theForm = new ArrayList<ArrayList<MbCollectionBoWithFkItem>>();
                ArrayList<Object> theObject = (ArrayList<Object>) result.getObject();
                // Each element arrives untyped from JSON. Jackson's convertValue with a
                // parametrized ArrayList<MbCollectionBoWithFkItem> type turns it into typed items.
                // Rows are later built from indexes 0 and 1, so the response must contain at least
                // two lists.
                for (Object obj : theObject) {
                    // Convert each raw list into a typed list of items
                    theForm.add(mapper.convertValue(obj, mapper.getTypeFactory().constructParametrizedType(
                            ArrayList.class, ArrayList.class, MbCollectionBoWithFkItem.class)));
                }
                setTheForm(theForm);
                DLog.i(TAGNAME, String.format("onTaskComplete adapter count: %s", adapter.getItemCount()));
            }
            // Going to VIEW clears any selection and rebuilds the rows from the new form.
            setMode(CalvarixApp.MODE.VIEW);
        }
    };

    /**
     * Handles the update result. In both paths updateNewlyAddedItems runs before setMode(VIEW) or
     * selectionMap.clear(), because it only moves ids still present in selectionMap.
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
                Toast.makeText(getContext(), result.getPrettyMessage(), Toast.LENGTH_LONG).show();
            }

            // A validation failure carries the ids that were accepted, so those items are still
            // moved to the first group before returning to view.
            if (result.getObject() instanceof MbValidationException) {
                MbValidationException mbValidationException = (MbValidationException) result.getObject();
                updateNewlyAddedItems(mbValidationException.getIds());
                setMode(CalvarixApp.MODE.VIEW);
                showProgress(false);
            } else {
                if (stepActionMode != null) {
                    stepActionMode.finish();
                }
                selectionMap.clear();
                setMode(CalvarixApp.MODE.VIEW);
                showProgress(false);
            }
        }

        @Override
        public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject result) {
            DLog.i(TAGNAME, String.format("SUCCESS!!! type:%s classname: %s", result.getType(), result.getClassName()));

            if (result.getObject() instanceof ArrayList) {
                // On success the payload is the list of ids the server applied.
                ArrayList<Integer> resultIds = (ArrayList) result.getObject();
                updateNewlyAddedItems(resultIds);
            }

            // Clearing here, after the update, keeps the selection available to
            // updateNewlyAddedItems above.
            selectionMap.clear();
            setMode(CalvarixApp.MODE.VIEW);
            showProgress(false);
            Toast.makeText(getContext(), getResources().getString(R.string.changes_saved_successfully), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Runs when editing is confirmed. The request parameters are [selected ids, root id].
     */
    private final View.OnClickListener doneEditListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean showPB = true;
            ArrayList<Integer> mapArray = new ArrayList<>(selectionMap);

            // With nothing selected no request is sent, and the layout just returns to view
            // without a progress bar.
            if (mapArray.size() > 0) {
                ArrayList<Object> params = new ArrayList<>();
                params.add(mapArray);
                params.add(rootObject.getRootId());
                RequestJSONObject req = new RequestJSONObject(WebService.WORKORDER.BLDG_AREACHECKLIST_UPDATE.toString(),
                        params);

                HeavyWeightSafeTask task = new HeavyWeightSafeTask();
                task.registerCompletionHdlr(editNewHandler);
                task.execute(req);
            } else {
                setMode(CalvarixApp.MODE.VIEW);
                showPB = false;
            }

            // Exit the action mode
            if (stepActionMode != null) {
                stepActionMode.finish();
                showProgress(showPB);
            }
        }
    };

    /**
     * Holds the other-table ids of items the user toggled on in edit mode. Because it is a set, a
     * second tap removes the id and duplicates cannot occur. setMode clears it on each switch into
     * edit and on every switch to view.
     */
    private final Set<Integer> selectionMap = new HashSet<>();

    /**
     * Constructor
     *
     * @param context
     */
    public BldgAreaEditableListStepLayout(Context context, DfRootObject _rootObj, Integer bitPermissions) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.detail_ft_wo_form, this);

        this.rootObject = _rootObj;
        this.bitPermissions = bitPermissions;
        init();
    }

    @Override
    public void fetchData() {
        super.fetchData();
        mode = CalvarixApp.MODE.INIT;

        // Fetch the data
        if (null == rootObject) {
            return;
        }

        adapter.clear();
        ArrayList<Object> params = new ArrayList<>();
        params.add(rootObject.getRootId());
        RequestJSONObject req = new RequestJSONObject(WebService.WORKORDER.BLDG_AREACHECKLIST_FETCH.toString(),
                params);

        HeavyWeightSafeTask task = new HeavyWeightSafeTask();
        task.registerCompletionHdlr(fetchHandler);
        task.execute(req);
    }

    @Override
    void init() {
        super.init();
        ArrayList<MbCollectionBoWithFkItem> fakeEmpty = new ArrayList<>();
        setTheForm(new ArrayList<>(Arrays.asList(fakeEmpty, fakeEmpty)));
    }

    @Override
    public void setMode(CalvarixApp.MODE newMode) {
        switch (newMode) {
            case EDIT:
                if (progressContainer.getVisibility() == View.VISIBLE) {
                    // Progress bar is active
                    return;
                } else if (CalvarixApp.MODE.EDIT != mode) {
                    selectionMap.clear();
                    switchToEdit(getTheForm());
                }
                enableActionModeButtons(doneEditListener, actionEditModeCallback);
                break;
            case VIEW:
                selectionMap.clear();
                switchToView(getTheForm());
                break;
        }
        super.setMode(newMode);
    }

    @Override
    public void cancelEditing() {
        super.cancelEditing();
        setMode(CalvarixApp.MODE.VIEW);
        showProgress(false);
    }

    /**
     * Merge newly added items to the list into the appropriate view and remove from the edit view.
     *
     * @param resultIds - New ids to add
     */
    private void updateNewlyAddedItems(ArrayList<Integer> resultIds) {
        ArrayList<MbCollectionBoWithFkItem> altView = getTheForm().get(1);

        ArrayList<MbCollectionBoWithFkItem> itemsToAdd = new ArrayList<>();
        for (Integer id: resultIds) {
            for (Integer idVal: selectionMap) {
                for (MbCollectionBoWithFkItem item: altView) {
                    if (id.equals(idVal) && item.getOtherTableId().equals(idVal)) {
                        itemsToAdd.add(item);
                        break;
                    }
                }
            }
        }

        altView.removeAll(itemsToAdd);
        getTheForm().get(0).addAll(itemsToAdd);
    }

    /**
     * Every item in both groups becomes a row that launches AreaEditActivity with the item's
     * other-table id and its name as the title. The context is cast to Activity, so this layout
     * must be hosted by an Activity.
     */
    private void switchToView(ArrayList<ArrayList<MbCollectionBoWithFkItem>> theForm) {
        ArrayList<BaseFormItem> formParts = new ArrayList<>();

        formParts.add(new HeadingFormItem(getContext().getString(R.string.label_wo_bldg_area_header)));
        for (MbCollectionBoWithFkItem item: theForm.get(0)) {
            Intent intent = new Intent(context, AreaEditActivity.class);
            intent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(),
                    item.getOtherTableId());
            intent.putExtra(CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.getLabel(),
                    item.getName());
            formParts.add(new TextActivityLaunchFormItem(item.getName(),
                    intent, (Activity) context));
        }

        formParts.add(new HeadingFormItem(getContext().getString(R.string.label_other_bldg_area_header)));
        for (MbCollectionBoWithFkItem item: theForm.get(1)) {
            Intent intent = new Intent(context, AreaEditActivity.class);
            intent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(),
                    item.getOtherTableId());
            intent.putExtra(CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.getLabel(),
                    item.getName());
            formParts.add(new TextActivityLaunchFormItem(item.getName(),
                    intent, (Activity) context));
        }

        adapter.setFormItems(formParts);
        adapter.notifyDataSetChanged();
    }

    /**
     * Items in the first group are plain text. Items in the second group are selectable, and each
     * tap flips the item's selected state, shows or hides the end drawable, and adds or removes
     * its id in selectionMap. Rows are rebuilt fresh, so none start selected, which matches the
     * cleared selectionMap.
     */
    private void switchToEdit(ArrayList<ArrayList<MbCollectionBoWithFkItem>> theForm) {
        ArrayList<BaseFormItem> formParts = new ArrayList<>();

        formParts.add(new HeadingFormItem(getContext().getString(R.string.label_wo_bldg_area_header)));
        for (MbCollectionBoWithFkItem item: theForm.get(0)) {
            formParts.add(new TextViewFormItem(item.getName()));
        }

        formParts.add(new HeadingFormItem(getContext().getString(R.string.label_other_bldg_area_header)));
        for (MbCollectionBoWithFkItem item: theForm.get(1)) {
            final SelectableFormItem sfi = new SelectableFormItem(item.getName(), item.getOtherTableId());
            sfi.setCallback(() -> {
                // Toggle the selection of this item
                sfi.setSelected(!sfi.isSelected());
                if (sfi.isSelected()) {
                    sfi.getTv().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clickable, 0);
                    selectionMap.add(sfi.getRootId());
                } else {
                    sfi.getTv().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    selectionMap.remove(sfi.getRootId());
                }
            });
            formParts.add(sfi);
        }

        adapter.setFormItems(formParts);
        adapter.notifyDataSetChanged();
    }
}
