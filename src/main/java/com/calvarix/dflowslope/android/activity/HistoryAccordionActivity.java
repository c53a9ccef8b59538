/*
 * Shows a building's history as an accordion. On create it requests per-type counts for the root
 * id from the service named in the intent, and taskHandler turns each returned type into a
 * collapsible parent row. The first tap on a parent fetches that type's entries from the item
 * service. childHandler converts those entries into child rows, caches them on the parent and
 * expands it; later taps only toggle the cached rows. The shared parentPosition field carries the
 * tapped parent's index from the child request's callback to childHandler. Tapping a child opens a
 * project or work order detail screen, and a create-work-order button is offered unless the view
 * lists projects.
 */
package com.calvarix.dflowslope.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;
import com.calvarix.dflowslope.android.adapter.DfExpandableFormAdapter;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo;
import com.calvarix.dflowslope.android.module.workorder.WorkOrderUtil;
import com.calvarix.dflowslope.android.task.HeavyWeightSafeTask;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.DfEnums;
import com.calvarix.dflowslope.android.view.forms.FormItem;
import com.calvarix.dflowslope.android.view.forms.bindable.AccordionFormItem;
import com.calvarix.dflowslope.android.view.forms.bindable.AccordionHistoryFormItem;
import com.calvarix.dflowslope.mobile2.WebService;
import com.calvarix.dflowslope.mobile2.bo.explict.MbBuilding;
import com.calvarix.dflowslope.mobile2.bo.explict.MbQuickFindResult;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Every network call shows the loader container, and each handler hides it again on both success
 * and failure.
 */
public class HistoryAccordionActivity extends BaseActivity {

	private DfExpandableFormAdapter expAdapter;

	private LinearLayout loader;
	/**
	 * Building root id, 0 when the intent lacks the extra; the first request sends it as a string
	 * and each child request as an Integer.
	 */
	private Integer rootID;
	/**
	 * Service used for the per-type child requests; the first request uses the local serviceName
	 * instead.
	 */
	private String itemServiceName;
	/**
	 * True when the service name matches PROJECTS_COUNT; it decides the create button, the child
	 * id prefix and which screen a child tap opens.
	 */
	private boolean isProjectType;
	/**
	 * Index of the parent whose children just arrived, written in the child request's success
	 * callback just before childHandler reads it; -1 until the first child response.
	 */
	private int parentPosition = -1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_accordian_layout);

		rootID = getIntent().getExtras().getInt(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), 0);
		String serviceName = getIntent().getExtras().getString(CalvarixApp.Intent.KEYS.ServiceName.getLabel());
		itemServiceName = getIntent().getExtras().getString(CalvarixApp.Intent.KEYS.ItemServiceName.getLabel());

		String title = getIntent().getExtras().getString(CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.getLabel());
		setTitle(title);

		// Building name, used only as the display name of the root passed to the work order create
		// link.
		final String buidingStr = getIntent().getExtras().getString(CalvarixApp.Intent.KEYS.BUILDING_NAME.getLabel());

		//case-insensitive comparison with extracted type name from enum list
		if (serviceName != null) {
            isProjectType = serviceName.equalsIgnoreCase(WebService.BUILDING.PROJECTS_COUNT.toString());
        }


		loader = (LinearLayout)findViewById(R.id.progressContainer);
		// getBoolean yields false when the extra is absent, so a tap on the button then only shows
		// the permission toast.
		final Boolean hasCreatePermission = getIntent().getExtras().getBoolean("HASCREATE");

		// Only non-project lists get the create button made visible and wired.
		if(!isProjectType){
			Button woCreateBtn = (Button)findViewById(R.id.woCreateBtn);
			woCreateBtn.setVisibility(View.VISIBLE);
			woCreateBtn.setOnClickListener(v -> {
				DfDivisionalRootInfo rootObject = new DfDivisionalRootInfo(DfRootObject.Root.BUILDING.toString(), rootID, buidingStr, 0);
				Intent intent = WorkOrderUtil.Companion.makeWOCreateLink(R.id.workOrderPreCreateFragment, rootObject, this, true);
				// The link is built before the permission check; without permission it is dropped
				// and a toast names the WO_CREATE permission.
				if(hasCreatePermission){
					startActivity(intent);
				} else {
					Toast.makeText(CalvarixApp.getInstance().getApplicationContext(),
							getString(R.string.permission_missing, DfEnums.MobilePermissionType.WO_CREATE), Toast.LENGTH_SHORT).show();
				}
			});
		}

		RecyclerView rv = (RecyclerView) findViewById(R.id.detailsRecyclerView);
		LinearLayoutManager llm = new LinearLayoutManager(this);
		if(rv != null) {
			rv.setLayoutManager(llm); //must be set before adapter
		}

		if(expAdapter == null){
			// Starts empty; parent rows are added later by taskHandler.
			expAdapter = new DfExpandableFormAdapter(new ArrayList<FormItem>(), R.layout.db_history_accordion_child);
			expAdapter.setParentItemClickListener((view, position) -> {

				if(position == -1) return; //guard
				AccordionFormItem afi = (AccordionFormItem)expAdapter.getItemAt(position);
				// A null invisibleChildren means this parent's entries were never fetched;
				// childHandler fills it, so later taps skip the request and take the toggle
				// branch.
				if(afi.invisibleChildren == null){
					expAdapter.hideAllChildren(position);
					// Request arguments in order: the root id, the parent's watch value and the
					// literal "1".
					ArrayList<Object> requestParams = new ArrayList<>();
					requestParams.add(rootID);
					requestParams.add(afi.getWatchValue());
					requestParams.add("1");
					RequestJSONObject req = new RequestJSONObject(itemServiceName, requestParams);
					HeavyWeightSafeTask childTask = new HeavyWeightSafeTask();
					childTask.registerCompletionHdlr(new HeavyWeightSafeTask.CompletionHandler() {
						@Override
						public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject response) {
							//children are shown by the parent's index in the full item list when they arrive
							parentPosition = expAdapter.getFormItems().indexOf(afi);
							childHandler.onTaskComplete(response);
						}

						@Override
						public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject response) {
							childHandler.onTaskFailure(response);
						}
					});
					childTask.execute(req);
					if(loader!=null){
						loader.setVisibility(View.VISIBLE);
					}
				} else {
					// With cached children, an expanded parent collapses; a collapsed one is
					// reopened using its index in the full item list rather than the clicked
					// position.
					if(afi.isExpanded()){
						expAdapter.hideAllChildren(position);
					} else {
						// use my own logic to show a particular parent's children
						expAdapter.hideAllChildren(position);
						int index = expAdapter.getFormItems().indexOf(afi);
						expAdapter.showMyChildren(index);
					}
				}
			});

            expAdapter.setChildItemClickListener((View view, int parentPos) -> {
				// The row read at the passed position is the tapped child itself, and its root id
				// selects the detail screen to open.
				AccordionHistoryFormItem ahfi = (AccordionHistoryFormItem)expAdapter.getItemAt(parentPos);
				Intent clickIntent;
				if(isProjectType){
					clickIntent = new Intent(this, NavHostActivity.class);
					DfDivisionalRootInfo rootObject = new DfDivisionalRootInfo(DfRootObject.Root.PROJECT.toString(), ahfi.getRootId(), "", 0);
					clickIntent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_FRAGMENT.getLabel(), R.id.projectDetailFragment);
					clickIntent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_ROOT_OBJECT.getLabel(), rootObject);
					clickIntent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_DO_FINISH.getLabel(), true);
				} else {
					clickIntent = new Intent(this, WorkorderDetailActivity.class);
					clickIntent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), ahfi.getRootId());
				}
				startActivity(clickIntent);
			});

			// The first request sends only the root id, as a string.
			ArrayList<Object> params= new ArrayList<>();
			params.add(rootID.toString());
			RequestJSONObject req = new RequestJSONObject(serviceName, params);
			HeavyWeightSafeTask dbTask = new HeavyWeightSafeTask();
			dbTask.registerCompletionHdlr(taskHandler);
			dbTask.execute(req);
			if(loader!=null){
				loader.setVisibility(View.VISIBLE);
			}

			// The adapter is attached after the request starts, and results reach it through
			// taskHandler.
			if(rv != null && rv.getAdapter() == null){
				rv.setAdapter(expAdapter);
			}
		}
	}

	private final HeavyWeightSafeTask.CompletionHandler childHandler = new HeavyWeightSafeTask.CompletionHandler() {
	    @Override
	    public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject response) {

	        DLog.d(TAGNAME , String.format("SUCCESS!!! type:%s classname: %s", response.getType(), response.getClassName()));

			// parentPosition was set from the parent's index in getFormItems just before this
			// handler ran.
			AccordionFormItem afi = (AccordionFormItem)expAdapter.getItemAt(parentPosition);
			ObjectMapper mapper = CalvarixApp.getJacksonObjectMapper();
			// Jackson builds the type MbQuickFindResult<CommonQuickFindInfoItem>, so convertValue
			// turns the raw response into a result whose entries are items of that class; with
			// only the raw class, the list entries would stay generic maps.
			JavaType subType = mapper.getTypeFactory().constructParametrizedType(MbQuickFindResult.class, MbQuickFindResult.class, MbBuilding.CommonQuickFindInfoItem.class);
			MbQuickFindResult qfResult  = mapper.convertValue(response.getObject(), subType);

			List<FormItem> childFIs = new ArrayList<>();
			for(MbBuilding.CommonQuickFindInfoItem qfItem : (ArrayList<MbBuilding.CommonQuickFindInfoItem>)qfResult.getResultList()){
				DateFormat df = android.text.format.DateFormat.getDateFormat(getApplicationContext());
				// Example: an entry with id 42 is labelled "WO# 42" in a work order list and
				// "Proj# 42" in a project list.
				String idStr = !isProjectType ? "WO# " : "Proj# ";
				AccordionHistoryFormItem chf = new AccordionHistoryFormItem(1, qfItem.getType(), qfItem.getSubType(),
						df.format(qfItem.getStatusDate()), qfItem.getId(), idStr + qfItem.getId());
				childFIs.add(chf);
			}
			// A fresh list replaces any earlier one; because it is now non-null, the click
			// listener treats this parent as already fetched.
			afi.invisibleChildren = new ArrayList<>();
			afi.invisibleChildren.addAll(childFIs);
			expAdapter.showMyChildren(parentPosition);

			if(loader!=null){
				loader.setVisibility(View.GONE);
			}
	    }
	    @Override
	    public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject response) {

	    	DLog.i(TAGNAME, String.format("onTaskFailure FAILURE!!! type:%s classname: %s", response.getType(), response.getClassName()));

			if(loader!=null){
				loader.setVisibility(View.GONE);
			}

			// A toast with the response's message shows only when the base activity's handler
			// returns false.
			if(!baseHandleErrorResponse(response)){

				Toast.makeText(CalvarixApp.getInstance().getApplicationContext(), response.getPrettyMessage(), Toast.LENGTH_SHORT).show();
			}
	    }
	};

	private final HeavyWeightSafeTask.CompletionHandler taskHandler = new HeavyWeightSafeTask.CompletionHandler() {

		@Override
		public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject response) {
			DLog.d(TAGNAME, String.format("SUCCESS!!! type:%s classname: %s", response.getType() , response.getClassName()));

			Object dataObj = response.getObject();
			// Unlike in childHandler, the payload is cast directly, so the response object must
			// already be a BuildingCommonQuickFindInfo.
			MbBuilding.BuildingCommonQuickFindInfo bcqfi = (MbBuilding.BuildingCommonQuickFindInfo)dataObj;
			List<MbBuilding.CommonQuickFindInfoType> list = bcqfi.getTypes();

			List<FormItem> formItems = new ArrayList<>();

			for(MbBuilding.CommonQuickFindInfoType qfType : list){
				String type= qfType.getTypeName();
				// One parent row per returned type, holding the type name and its count.
				AccordionFormItem afi = new AccordionFormItem(type, qfType.getCount(),0);
				formItems.add(afi);
			}

			expAdapter.addAll(formItems);
			// The inserted range starts at the new total minus the batch size: with 2 existing
			// rows and 3 new types, rows 2 to 4 are announced.
			expAdapter.notifyItemRangeInserted(expAdapter.getItemCount() - formItems.size(), formItems.size());

			if(loader!=null) {
				loader.setVisibility(View.GONE);
			}
		}

		@Override
		public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject response) {

			DLog.i(TAGNAME, String.format("onTaskFailure FAILURE!!! type:%s classname: %s", response.getType() , response.getClassName()));

			if(loader!=null) {
				loader.setVisibility(View.GONE);
			}

			// Same fallback as in childHandler: a toast appears only when the base handler leaves
			// the error unhandled.
			if(!baseHandleErrorResponse(response)){

				Toast.makeText(CalvarixApp.getInstance().getApplicationContext(), response.getPrettyMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

}
