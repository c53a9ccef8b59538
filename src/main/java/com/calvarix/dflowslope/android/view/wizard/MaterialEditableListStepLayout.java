/*
 * Shows the material lines of one work order as an editable list and keeps them in step with the
 * server through one HeavyWeightSafeTask request per action: fetch, add, update, delete, and load
 * a product profile. setMode switches between VIEW, ADD, EDIT and DELETE, and each switch rebuilds
 * the adapter rows from getTheForm(), whose positions match the adapter rows one to one. Three
 * collections hold the pending work: ids ticked for deletion, ids changed while editing, and forms
 * that still have no server id. Rows open child activities for a product, a comment or a custom
 * name. Their results come back through receivedActivityResult under request codes 100, 2001 and
 * 101, carrying the row position in CALLBACK_NUMBER.
 */
package com.calvarix.dflowslope.android.view.wizard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.calvarix.commons.util.app.YesNo;
import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.EditTextAreaActivity;
import com.calvarix.dflowslope.android.activity.LibrarySearchActivity;
import com.calvarix.dflowslope.android.activity.ProductSearchActivity;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.task.HeavyWeightSafeTask;
import com.calvarix.dflowslope.android.util.CommonUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.forms.BaseFormItem;
import com.calvarix.dflowslope.android.view.forms.compound.WoMaterialFormItem;
import com.calvarix.dflowslope.mobile2.Utility;
import com.calvarix.dflowslope.mobile2.WebService;
import com.calvarix.dflowslope.mobile2.bo.explict.MbProduct;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MaterialEditableListStepLayout extends BaseMultiEditableListStepLayout<ArrayList<MbProduct.Forms.WOMaterial.EditForm>> {

		private final static String TAGNAME = TAGNAMES.MaterialEditableListStepLayout.name();
		/**
		 * Sent as the CALLBACK_TYPE extra with request 2001, so the shared result branch can tell
		 * a comment edit from a custom-name edit.
		 */
		private final static Integer COMMENT_CALLBACK=1;
		private final static Integer ADD_CUSTOM_CALLBACK=2;
		/**
		 * True only when the free-form permission bits contain the EDIT bit, for example 6 & 2 = 2
		 * when the EDIT bit is 2, but 5 & 2 = 0. It is passed to every row.
		 */
		private boolean customProductsPermission;
		private Button addMoreBtn;
		/**
		 * Ids of rows whose checkbox is ticked. As a set, ticking the same id twice keeps one
		 * entry, and these ids are what MATERIAL_DELETEALL receives.
		 */
		private final Set<Integer> selectionMap;
		/**
		 * Ids of forms changed while in EDIT mode. Only forms with these ids are sent to
		 * MATERIAL_UPDATEALL.
		 */
		private final Set<Integer> editNewMap;
		/**
		 * Forms without a server id, rebuilt by switchToAdd. Their order is the order of the
		 * create request and of the id hand-out in addNewHandler.
		 */
		private final ArrayList<MbProduct.Forms.WOMaterial.EditForm> addNewMap;
		/**
		 * The searching and commenting flags block a second child activity from opening until
		 * receivedActivityResult resets them.
		 */
		private boolean mSearching=false;
		private boolean mCommenting=false;
		/**
		 * Set by deleteButtonListener so that the next switchToAdd skips its single scroll to the
		 * bottom.
		 */
		private boolean justDeleted=false;
		/**
		 * Kept as a field so that dismissDialog can close a picker that is still open.
		 */
		private Dialog dateDialog=null;

		/**
		 * Handles the MATERIAL_FETCH reply by passing it to fetchSuccess together with the form
		 * class to convert into.
		 */
		private final HeavyWeightSafeTask.CompletionHandler fetchHandler = new HeavyWeightSafeTask.CompletionHandler() {

			@Override
			public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {
				fetchFailure(result);
			}

			@Override
			public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject result) {
				fetchSuccess(result, MbProduct.Forms.WOMaterial.EditForm.class);
			}  
		};

		/**
		 * Handles the FETCH_PRODUCTS_BY_PROFILE_ID reply by appending the returned products as new
		 * unsaved rows.
		 */
		private final HeavyWeightSafeTask.CompletionHandler fetchProfileHandler = new HeavyWeightSafeTask.CompletionHandler() {

			@Override
			public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {
				fetchFailure(result);
			}

			@Override
			public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject result) {
				DLog.i(TAGNAME, String.format("SUCCESS!!! type:%s classname: %s", result.getType(), result.getClassName()));
				ObjectMapper jacksonObjectMapper = CalvarixApp.getJacksonObjectMapper();
				// Builds the Jackson type ArrayList<EditForm>, so that convertValue yields typed
				// forms and not generic maps.
				JavaType javaType = jacksonObjectMapper.getTypeFactory().constructParametrizedType(java.util.ArrayList.class, java.util.ArrayList.class, MbProduct.Forms.WOMaterial.EditForm.class);
				ArrayList<MbProduct.Forms.WOMaterial.EditForm> result_object = jacksonObjectMapper.convertValue(result.getObject(), javaType);

				addNewItems(result_object);
				enableActionModeButtons(doneAddListener, actionAddModeCallback);
				showProgress(false);
			}
		};

		/**
		 * Handles the MATERIAL_ADDALL reply, which is a list of the new server ids.
		 */
		private final HeavyWeightSafeTask.CompletionHandler addNewHandler = new HeavyWeightSafeTask.CompletionHandler() {

			@Override
			public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {
				addNewFailure(result);
			}

			@Override
			public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject result) {
				// Ids are handed out only when their count equals the number of pending forms.
				// Otherwise the error is logged, the forms keep no id and addNewSuccess is not
				// called.
				if(addNewMap.size() == ((ArrayList<Integer>) result.getObject()).size()) {
					// Hand out the server ids in order to the items that have none yet
					Iterator<MbProduct.Forms.WOMaterial.EditForm> editFormIterator;
					// Each id restarts the scan and goes to the first form that still has no id,
					// so the Nth id lands on the Nth pending form. For example, pending A and B
					// with ids [41, 42] give A=41 and B=42, which is correct only if the server
					// returns ids in request order.
					for (Integer mId : (ArrayList<Integer>) result.getObject()) {
						editFormIterator = addNewMap.iterator();
						while (editFormIterator.hasNext()) {
							MbProduct.Forms.WOMaterial.EditForm next = editFormIterator.next();
							if (next.getId().getValue() == null || next.getId().getValue() < 1) {
								next.getId().setValue(mId);
								break;
							}
						}
					}
					addNewSuccess(result);
				} else{
					DLog.i(TAGNAME, "An error has occurred");
				}
			}
		};

		/**
		 * On failure the layout goes back to EDIT so the user's changes stay on screen. On success
		 * the changed-id set is emptied and the list returns to VIEW.
		 */
		private final HeavyWeightSafeTask.CompletionHandler editNewHandler = new HeavyWeightSafeTask.CompletionHandler() {

			@Override
			public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {
				fetchFailure(result);
				setMode(CalvarixApp.MODE.EDIT);
			}

			@Override
			public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject result) {
				DLog.i(TAGNAME, String.format("SUCCESS!!! type:%s classname: %s", result.getType(), result.getClassName()));
				editNewMap.clear();
				setMode(CalvarixApp.MODE.VIEW);
				showProgress(false);
				Toast.makeText(getContext(), getResources().getString(R.string.changes_saved_successfully),Toast.LENGTH_LONG).show();
			}
		};

		/**
		 * Sends every unsaved form in one create request, or simply returns to VIEW when there is
		 * none. Focus is cleared first because editFocusListener stores a typed quantity only when
		 * a field loses focus.
		 */
		private final View.OnClickListener doneAddListener  = (View v) -> {

			if(currentEditText!=null){
				CommonUtil.clearFocus(currentEditText);
			}
			boolean progressShown=false;
			ArrayList<MbProduct.Forms.WOMaterial.CreateForm> addnewtoServer = new ArrayList<>();

			MbProduct.Forms.WOMaterial.CreateForm  createForm;
			Iterator<MbProduct.Forms.WOMaterial.EditForm> editFormIterator = MaterialEditableListStepLayout.this.addNewMap.iterator();

			while(editFormIterator.hasNext()) {
				MbProduct.Forms.WOMaterial.EditForm next = editFormIterator.next();
				// A null id or an id below 1 marks a form that the server has not stored yet.
				if (next.getId().getValue() == null || next.getId().getValue() < 1) {
					createForm = new MbProduct.Forms.WOMaterial.CreateForm();

					// The work order id comes from rootObject and not from the form.
					createForm.getWorkorderId().setValue(rootObject.getRootId());
					createForm.getWorkDate().setValue(next.getWorkDate().getValue());

					createForm.getProductId().setValue(next.getProductId().getValue());

					createForm.getName().setValue(next.getName().getValue());
					createForm.getQuantity().setValue(next.getQuantity().getValue());
					createForm.getUnits().setValue(next.getUnits().getValue());
					createForm.getComments().setValue(next.getComments().getValue());

					addnewtoServer.add(createForm);
				}
			}

			if (addnewtoServer.size() > 0) {
				progressShown=true;
				ArrayList<Object> params = new ArrayList<Object>();
				params.add(addnewtoServer);

				RequestJSONObject requestJSONObject = new RequestJSONObject(WebService.WORKORDER.MATERIAL_ADDALL.toString(), params);
				HeavyWeightSafeTask task1 = new HeavyWeightSafeTask();
				task1.registerCompletionHdlr(addNewHandler);
				task1.execute(requestJSONObject);

			} else {
				setMode(CalvarixApp.MODE.VIEW);
			}

			if (stepActionMode != null) {
				stepActionMode.finish();
			}

			// The spinner stays up only when a request was started; the add handler's callbacks
			// take over from there.
			showProgress(progressShown);
		};

		/**
		 * Collects the form for each id in editNewMap by scanning every form, then sends them
		 * together in one MATERIAL_UPDATEALL request.
		 */
		private final View.OnClickListener doneEditListener  = (View v) -> {
			if(currentEditText!=null){
				CommonUtil.clearFocus(currentEditText);
			}

			boolean progressShown=false;
			ArrayList<MbProduct.Forms.WOMaterial.EditForm> items_to_edit = new ArrayList<>();
			for(Integer id: MaterialEditableListStepLayout.this.editNewMap){
				for (MbProduct.Forms.WOMaterial.EditForm form : getTheForm()) {
					if (form.getId().getValue().equals(id)) {
						items_to_edit.add(form);
					}
				}
			}

			if (items_to_edit.size() > 0) {
				progressShown=true;

				ArrayList<Object> params = new ArrayList<>();
				params.add(items_to_edit);

				RequestJSONObject requestJSONObject = new RequestJSONObject(WebService.WORKORDER.MATERIAL_UPDATEALL.toString(), params);
				HeavyWeightSafeTask task1 = new HeavyWeightSafeTask();
				task1.registerCompletionHdlr(editNewHandler);
				task1.execute(requestJSONObject);

			} else {
				setMode(CalvarixApp.MODE.VIEW);
			}

			if (stepActionMode != null) {
				stepActionMode.finish();
				showProgress(progressShown);
			}
		};

		/**
		 * deleteSelectedItems removes the rows on screen before this request runs. On failure the
		 * selection is therefore dropped and the list is fetched again so that it matches the
		 * server.
		 */
		private final HeavyWeightSafeTask.CompletionHandler deleteNewHandler = new HeavyWeightSafeTask.CompletionHandler() {

			@Override
			public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {
				fetchFailure(result);
				selectionMap.clear();
				fetchData();
			}

			@Override
			public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject result) {
				DLog.i(TAGNAME, String.format("SUCCESS!!! type:%s classname: %s", result.getType(), result.getClassName()));
				setMode(CalvarixApp.MODE.VIEW);
				showProgress(false);
				Toast.makeText(getContext(), "Items deleted successfully", Toast.LENGTH_LONG).show();
			}
		};

		/**
		 * Leaves DELETE mode without sending anything. setMode(VIEW) empties the selection and
		 * rebuilds the rows.
		 */
		private final View.OnClickListener doneDeleteListener  = view -> {
				setMode(CalvarixApp.MODE.VIEW);
				if(stepActionMode!=null){
					stepActionMode.finish();
				}
		};

		/**
		 * Appends one blank form and enters ADD mode.
		 */
		private final View.OnClickListener addNewListener  = (View v) -> {
			if(currentEditText!=null){
				CommonUtil.clearFocus(currentEditText);
			}
			addNewItem();
		};

		/**
		 * Opens the profile search with request code 101. receivedActivityResult turns the chosen
		 * profile into new rows.
		 */
		private final View.OnClickListener addMoreListener  = (View v) -> {
			if(currentEditText!=null){
				CommonUtil.clearFocus(currentEditText);
			}
			Activity parentActivity = (Activity) getContext();
			Intent displayResults = new Intent(parentActivity, LibrarySearchActivity.class);
			displayResults.putExtra(CalvarixApp.Intent.KEYS.ServiceName.getLabel(), WebService.PRODUCT.PROFILE_SEARCH.toString());
			displayResults.putExtra(CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.getLabel(), getContext().getResources().getString(R.string.title_activity_product_search));
			parentActivity.startActivityForResult(displayResults, 101);
		};

		/**
		 * The layout is inflated before init so that findViewById there can find addmoreBtn. The
		 * tracking collections are also created first, since later mode switches use them.
		 */
		public MaterialEditableListStepLayout(Context context, DfRootObject _rootObj, Integer bitPermissions, Integer _freeFormBitPermissions) {


			super(context);
			LayoutInflater.from(context).inflate(R.layout.detail_ft_wo_material, this);
			selectionMap =  new HashSet<>();
			editNewMap =  new HashSet<>();
			addNewMap =  new ArrayList<>();
			rootObject = _rootObj;
			this.bitPermissions = bitPermissions;
			customProductsPermission = ((_freeFormBitPermissions & Utility.ALLOW.EDIT.getBitValue()) == Utility.ALLOW.EDIT.getBitValue())?true:false;
			init();
		}

		/**
		 * Setting mode to INIT means the next setMode(EDIT) counts as a real change. The adapter
		 * is cleared before the request so old rows do not stay on screen. Nothing is fetched
		 * without a root object.
		 */
		@Override public void fetchData() {
			super.fetchData();

			mode=CalvarixApp.MODE.INIT;
			if(rootObject==null){
				return;
			}

			adapter.clear();

			ArrayList<Object> params = new ArrayList<Object>();
			params.add(rootObject.getRootId());

			RequestJSONObject requestJSONObject = new RequestJSONObject(WebService.WORKORDER.MATERIAL_FETCH.toString(), params);
			HeavyWeightSafeTask task1 = new HeavyWeightSafeTask();
			task1.registerCompletionHdlr(fetchHandler);
			task1.execute(requestJSONObject);
		}

		/**
		 * Wires the add buttons and starts with an empty form list, so getTheForm() returns a list
		 * before the first fetch completes.
		 */
		void init(){
			super.init();
			addMoreBtn = (Button) findViewById(R.id.addmoreBtn);

			this.addNewBtn.setOnClickListener(addNewListener);

			this.addMoreBtn.setOnClickListener(addMoreListener);
			this.setTheForm(new ArrayList<>());
		}

		/**
		 * Each mode resets its tracking state, rebuilds or keeps the rows, sets the add buttons,
		 * and installs the done listener and action-mode callback for that mode.
		 */
		@Override
		public void setMode(CalvarixApp.MODE _mode){
			switch(_mode){
				case EDIT:
					// Entering EDIT is refused while the progress container is visible.
					if(progressContainer.getVisibility()==VISIBLE){
						return;
					}
					// The rows are rebuilt and the edit ids cleared only on a real change into
					// EDIT, so repeated EDIT calls keep the changes already tracked.
					if(CalvarixApp.MODE.EDIT!=mode){
						editNewMap.clear();
						mode=CalvarixApp.MODE.EDIT;
						switchToEdit(getTheForm());
					}
					this.addNewBtn.setEnabled(false);
					this.addMoreBtn.setEnabled(false);
					enableActionModeButtons(doneEditListener, actionEditModeCallback);
					break;
				case ADD:
					if(CalvarixApp.MODE.ADD!=mode){
						mode=CalvarixApp.MODE.ADD;
					}
					// ADD always recomputes addNewMap from the current forms, because it runs
					// again after every add and every row deletion.
					addNewMap.clear();
					switchToAdd(getTheForm());
					enableActionModeButtons(doneAddListener, actionAddModeCallback);
					break;
				case DELETE:
					if(CalvarixApp.MODE.DELETE!=mode){
						mode=CalvarixApp.MODE.DELETE;
					}
					this.addNewBtn.setEnabled(false);
					this.addMoreBtn.setEnabled(false);
					enableActionModeButtons(doneDeleteListener, actionDeleteModeCallback);
					break;
				// VIEW discards all pending selection, edit and add tracking and rebuilds every
				// row as read-only.
				case VIEW:
					mode=CalvarixApp.MODE.VIEW;
					selectionMap.clear();
					editNewMap.clear();
					addNewMap.clear();
					this.addNewBtn.setEnabled(canAdd);
					this.addMoreBtn.setEnabled(canAdd);
					switchToView(getTheForm());

					break;
				default:
					break;
			}

			super.setMode(_mode);

			// DELETE mode does not notify the adapter, which leaves the rows as the user ticked
			// them.
			if(CalvarixApp.MODE.DELETE!=mode) {
				adapter.notifyDataSetChanged(); //Notify after change
			}
		}

		@Override
		public void receivedActivityResult(int requestCode, int resultCode, Intent data){
			super.receivedActivityResult(requestCode, resultCode, data);

			// Both guards are reset whatever the request code is, so the next tap can open a child
			// activity again.
			mSearching = false;
			mCommenting = false;

			switch (requestCode) {
				// Request 100 is a product chosen in ProductSearchActivity for the row at
				// CALLBACK_NUMBER.
				case 100:
					if(resultCode == Activity.RESULT_OK){
						String text = data.getStringExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.getLabel());
						String units = data.getStringExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_UNIT.getLabel());
						Integer profileId = data.getIntExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_ID.getLabel(), 0);
						Integer index = data.getIntExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(), -1);

						// An index of -1 means the extra was missing, and index+1 above the form
						// count means the row is gone. For example, with 3 forms an index of 3 is
						// rejected.
						if(adapter==null||adapter.getItemCount()<=0||index.equals(-1)
								||getTheForm().size()<index+1) {
							Toast.makeText(getContext(), getResources().getString(R.string.toast_library_selection_error), Toast.LENGTH_LONG).show();
							break;
						}
						MbProduct.Forms.WOMaterial.EditForm item = getTheForm().get(index);
						if(item!=null) {
							if (CalvarixApp.MODE.EDIT == mode) {
								// In EDIT mode the row counts as changed only when the chosen
								// product id differs from its current one.
								if (profileId.compareTo(item.getProductId().getValue()) != 0) {
									editNewMap.add(item.getId().getValue());
								}
							}
							DLog.i(TAGNAME, "material changed to " + text + " index: " + index);

							// The form and its row item are both updated so that the model and the
							// view agree without a full rebuild.
							item.getProductId().setValue(profileId);

							item.getName().setValue(text);
							item.getUnits().setValue(units);
							((WoMaterialFormItem) adapter.getFormItems().get(index)).setNameText(text);
							((WoMaterialFormItem) adapter.getFormItems().get(index)).setUnitsText(units);
							adapter.notifyItemChanged(index);//Notify after change
						}
					}
					break;
				// Request 2001 serves both the comment editor and the custom-name editor.
				// CALLBACK_TYPE chooses which field receives the text.
				case 2001:
					if(resultCode == Activity.RESULT_OK){
						String text = data.getStringExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.getLabel());
						Integer index=data.getIntExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(), -1);

						if(adapter==null||adapter.getItemCount()<=0||index.equals(-1)) {
							Toast.makeText(getContext(), getResources().getString(R.string.toast_text_edit_error), Toast.LENGTH_LONG).show();
							break;
						}

						MbProduct.Forms.WOMaterial.EditForm item = getTheForm().get(index);
						if(item!=null) {
							if (CalvarixApp.MODE.EDIT == mode) {
								// In EDIT mode any text returned marks the row as changed, even
								// when the text is identical.
								editNewMap.add(item.getId().getValue());
							}
							if(data.getIntExtra(CalvarixApp.Intent.KEYS.CALLBACK_TYPE.getLabel(), 0)==COMMENT_CALLBACK){
								item.getComments().setValue(text);
								((WoMaterialFormItem) adapter.getFormItems().get(index)).setCommentsText(text);
							} else {
								// A custom name sets product id 0 and blank units, which separates
								// the row from any catalog product.
								item.getProductId().setValue(0);
								item.getName().setValue(text);
								item.getUnits().setValue("");
								((WoMaterialFormItem) adapter.getFormItems().get(index)).setNameText(text);
							}
							adapter.notifyItemChanged(index);//Notify after change
						}
					}
					break;
				case 101:
					if(resultCode==Activity.RESULT_OK){
						Integer profileId = data.getIntExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_ID.getLabel(), 0);
						// A profile id of 0, which is also the default when the extra is missing,
						// is ignored.
						if(profileId>0){
							addNewItemsForProfile(profileId);
						}
					}
					break;
				default:
					break;
			}
		}

		/**
		 * Discards local changes by reloading everything from the server, with the spinner shown
		 * first.
		 */
		@Override public void cancelEditing(){
			showProgress(true);
			fetchData();
		}

		/**
		 * Removes ticked rows from the screen and removes the forms whose ids are selected, both
		 * before the server replies. The ids are copied before the selection is cleared, and with
		 * no ids the list just returns to VIEW.
		 */
		@Override
		public void deleteSelectedItems() {

			ArrayList<WoMaterialFormItem> selectedItems = new ArrayList<WoMaterialFormItem>();
			ArrayList<MbProduct.Forms.WOMaterial.EditForm> selectedForms = new ArrayList<>();

			for (BaseFormItem baseFormItem : (ArrayList<BaseFormItem>) adapter.getFormItems()) {
				WoMaterialFormItem formItem = (WoMaterialFormItem) baseFormItem;
				if (formItem.getEditCheckboxView() != null
						&& formItem.getEditCheckboxView().isChecked()) {
					selectedItems.add(formItem);
				}
			}

			for (Integer selected : selectionMap) {
				for (MbProduct.Forms.WOMaterial.EditForm form : getTheForm()) {
					if (selected.equals(form.getId().getValue())) {
						selectedForms.add(form);
						break;
					}
				}
			}
			adapter.getFormItems().removeAll(selectedItems);
			getTheForm().removeAll(selectedForms);
			ArrayList<Integer> idxes = new ArrayList<>(selectionMap);
			selectionMap.clear();

			if (idxes.size() > 0) {
				ArrayList<Object> params = new ArrayList<Object>();
				params.add(idxes);
				showProgress(true);
				RequestJSONObject requestJSONObject = new RequestJSONObject(WebService.WORKORDER.MATERIAL_DELETEALL.toString(), params);
				HeavyWeightSafeTask task1 = new HeavyWeightSafeTask();
				task1.registerCompletionHdlr(deleteNewHandler);
				task1.execute(requestJSONObject);

			} else {
				setMode(CalvarixApp.MODE.VIEW);
			}
		}

		/**
		 * Rebuilds every row read-only. Labels are numbered from 1 by position.
		 */
		private void switchToView(ArrayList<MbProduct.Forms.WOMaterial.EditForm> forms) {

			ArrayList<BaseFormItem> bfiArray = new ArrayList<BaseFormItem>();

			Integer count=0;
			for(MbProduct.Forms.WOMaterial.EditForm form:forms){
				WoMaterialFormItem woFormItem = makeViewItem(form, count);
				bfiArray.add(woFormItem);
				count++;
			}
			adapter.setFormItems(bfiArray);
			adapter.notifyDataSetChanged(); //Notify after change

		}

		/**
		 * Saved forms (id above 0) become read-only rows, while the others become editable and are
		 * recorded in addNewMap. For example, ids 12, 0 and 0 give one read-only row and two
		 * editable rows.
		 */
		private void switchToAdd(ArrayList<MbProduct.Forms.WOMaterial.EditForm> forms) {

			ArrayList<BaseFormItem> bfiArray = new ArrayList<BaseFormItem>();
			WoMaterialFormItem woFormItem;

			Integer count=0;
			for(MbProduct.Forms.WOMaterial.EditForm form:forms){
				if(form.getId().getValue()>0 ){
					woFormItem = makeViewItem(form, count);

				} else {
					addNewMap.add(form);
					woFormItem=makeEditItem(form, count);
				}
				bfiArray.add(woFormItem);

				count++;
			}
			adapter.setFormItems(bfiArray);
			adapter.notifyDataSetChanged(); //Notify after change
			// Scrolls to where new rows are appended, except once right after a row deletion.
			if(justDeleted){
				justDeleted=false;
			}else {
				scrollToBottom();
			}

		}

		/**
		 * Rebuilds every row as editable.
		 */
		private void switchToEdit(ArrayList<MbProduct.Forms.WOMaterial.EditForm> forms) {

			ArrayList<BaseFormItem> bfiArray = new ArrayList<BaseFormItem>();
			WoMaterialFormItem woFormItem;

			Integer count=0;
			for(MbProduct.Forms.WOMaterial.EditForm form:forms){
				woFormItem=makeEditItem(form, count);

				bfiArray.add(woFormItem);
				count++;
			}
			adapter.setFormItems(bfiArray);
			adapter.notifyDataSetChanged(); //Notify after change

		}

		/**
		 * View rows wire only the checkbox, so ticking a row is the only thing that can start
		 * deletion from VIEW.
		 */
		private WoMaterialFormItem makeViewItem(MbProduct.Forms.WOMaterial.EditForm formItem, Integer count){

			String label = getContext().getResources().getString(R.string.label_product) + " " + (count + 1);
			WoMaterialFormItem woFormItem = new WoMaterialFormItem(mode, formItem.getName().getValue(), formItem.getUnits().getValue(), formItem.getComments().getValue(), formItem.getWorkDate().getValue(), formItem.getQuantity().getValue(), label, canDelete, customProductsPermission, YesNo.fromString(formItem.getApproved().getValue()), formItem.getId().getValue());

			woFormItem.setCheckBoxListener(view -> checkBoxListener(view));
			return woFormItem;
		}

		/**
		 * The row listeners capture the position count and use it to index both getTheForm() and
		 * the adapter rows. Each rebuild through a switchTo method assigns fresh positions.
		 */
		private WoMaterialFormItem makeEditItem(MbProduct.Forms.WOMaterial.EditForm formItem, int count){

			String label = getContext().getResources().getString(R.string.label_product) + " " + (count + 1);
			WoMaterialFormItem woFormItem = new WoMaterialFormItem(mode, formItem.getName().getValue(), formItem.getUnits().getValue(), formItem.getComments().getValue(), formItem.getWorkDate().getValue(), formItem.getQuantity().getValue(), label, canDelete, customProductsPermission, YesNo.fromString(formItem.getApproved().getValue()), formItem.getId().getValue());

			woFormItem.setDateListener((view) -> dateClickListener(count));
			woFormItem.setNameListener((view) -> nameClickListener(count));
			woFormItem.setCommentListener((view) -> commentClickListener(count));
			woFormItem.setAddCustomListener((view) -> customClickListener(count));
			woFormItem.setEditFocusListener((view, hasFocus) -> editFocusListener(view, hasFocus));

			// The delete listener finds its row by the identity of the button view, not by
			// position.
			woFormItem.setSingleNewItemDeleteListener((view) -> deleteButtonListener(view));
			return woFormItem;
		}

		/**
		 * The new form gets NEW_ITEM_ID, the current time as work date and the root's work order
		 * id. setMode(ADD) then adds it to the rows.
		 */
		private void addNewItem(){
			MbProduct.Forms.WOMaterial.EditForm formItem =new MbProduct.Forms.WOMaterial.EditForm();
			formItem.getId().setValue(NEW_ITEM_ID);
			formItem.getWorkDate().setValue(new Date());
			formItem.getWorkorderId().setValue(rootObject.getRootId());

			this.getTheForm().add(formItem);
			setMode(CalvarixApp.MODE.ADD);
		}

		/**
		 * Any id the fetched products carry is replaced by NEW_ITEM_ID, so they are handled like
		 * rows from addNewItem, and all are added before a single switch to ADD.
		 */
		private void addNewItems(ArrayList<MbProduct.Forms.WOMaterial.EditForm> formItems){
			for(MbProduct.Forms.WOMaterial.EditForm formItem: formItems) {
				formItem.getId().setValue(NEW_ITEM_ID);
				formItem.getWorkDate().setValue(new Date());
				formItem.getWorkorderId().setValue(rootObject.getRootId());

				this.getTheForm().add(formItem);
			}
			setMode(CalvarixApp.MODE.ADD);
		}

		/**
		 * Shows the spinner and asks for every product in the profile; fetchProfileHandler
		 * consumes the reply.
		 */
		private void addNewItemsForProfile(Integer productProfileId){
			showProgress(true);
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(productProfileId);
			RequestJSONObject requestJSONObject = new RequestJSONObject(WebService.PRODUCT.FETCH_PRODUCTS_BY_PROFILE_ID.toString(), params);
			HeavyWeightSafeTask task1 = new HeavyWeightSafeTask();
			task1.registerCompletionHdlr(fetchProfileHandler);
			task1.execute(requestJSONObject);
		}

	/**
	 * Does nothing when the context is not an Activity or the Activity is finishing. Otherwise it
	 * closes the date picker and drops the reference.
	 */
	public void dismissDialog(){
		if (!(getContext() instanceof Activity) || ((Activity) getContext()).isFinishing()) {
			return;
		}
		if(dateDialog!=null) {
			dateDialog.dismiss();
			dateDialog =null;
		}
	}

		/**
		 * Opens a date picker preset to the row's work date. Confirming a different date updates
		 * the form and the row and records the id in editNewMap.
		 */
		private void dateClickListener(final int idx){
			dateDialog = new Dialog(getContext(),R.style.AppTheme_Dialog);
			dateDialog.setContentView(R.layout.date_picker);
			dateDialog.setTitle(getContext().getString(R.string.date_picker_title));
			final DatePicker picker = (DatePicker) dateDialog.findViewById(R.id.datePicker1);
			Date oldDate = getTheForm().get(idx).getWorkDate().getValue();
			Calendar cal = Calendar.getInstance();

			cal.setTime(oldDate);
			// Calendar months are 0-based like DatePicker months, so the month goes across
			// unchanged.
			picker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

			// if button is clicked, close the custom dialog
			Button dialogButton = (Button) dateDialog.findViewById(R.id.dialogButtonOK);
			dialogButton.setOnClickListener((v) -> {

				Integer day = picker.getDayOfMonth();
				Integer month = picker.getMonth();
				Integer year =  picker.getYear();
				// DatePicker months are 0-based but the M pattern is 1-based. For example, picker
				// month 2, day 5 and year Y become "3/5/Y".
				month++;
				String theDate = String.format("%s/%s/%s", month, day, year);
				SimpleDateFormat sdf;
				Date date = null;
				sdf = new SimpleDateFormat("M/d/y");
				try {
					date = sdf.parse(theDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}


				Date oldDate1 = getTheForm().get(idx).getWorkDate().getValue();


				// The parsed date is at midnight. A work date set from new Date() carries a time
				// of day, so confirming the same day still counts as a change.
				if(date!=null && date.compareTo( oldDate1 ) != 0 ) {

					getTheForm().get(idx).getWorkDate().setValue(date);

					((WoMaterialFormItem)adapter.getFormItems().get(idx)).setDate(date);

					editNewMap.add(getTheForm().get(idx).getId().getValue());

					adapter.notifyItemChanged(idx);//Notify after change
				}

				if(dateDialog!=null) {
					dateDialog.dismiss();
					dateDialog =null;
				}
			});
			dateDialog.show();
		}


		/**
		 * Ignores taps while a search is open or when the position is past the last row. It
		 * reopens the guard when the context is not an Activity, since no result would come back.
		 */
		private void nameClickListener(final int idx){

			if (!mSearching && idx < adapter.getFormItems().size()) {
				mSearching = true;
				if (currentEditText != null) {
					CommonUtil.clearFocus(currentEditText);
				}
				if (getContext() instanceof Activity) {

					Activity parentActivity = (Activity) getContext();

					Intent displayResults = new Intent(parentActivity, ProductSearchActivity.class);
					displayResults.putExtra(CalvarixApp.Intent.KEYS.ServiceName.getLabel(), WebService.PRODUCT.SEARCH.toString());
					displayResults.putExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(), idx);
					displayResults.putExtra(CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.getLabel(), parentActivity.getResources().getString(R.string.title_activity_product_search));
					displayResults.putExtra(CalvarixApp.Intent.KEYS.FOR_RESULT.getLabel(), true);
					parentActivity.startActivityForResult(displayResults, 100);

				}else{
					mSearching=false;
				}
			}
		}


		private void commentClickListener(final int idx){
			if (!mCommenting && idx < adapter.getFormItems().size()) {

				mCommenting = true;
				if(currentEditText!=null){
					CommonUtil.clearFocus(currentEditText);
				}

				MbProduct.Forms.WOMaterial.EditForm formItem = this.getTheForm().get(idx);
				if (formItem != null) {

					// Carriage returns are turned into newlines before the text goes to the
					// editor.
					String text = formItem.getComments().getValue().replace('\r', '\n');
					String customText = getResources().getString(R.string.library_title_material_comment);

					if (getContext() instanceof Activity) {
						Activity parentActivity = (Activity) getContext();

						Intent editResults = new Intent(parentActivity, EditTextAreaActivity.class);
						editResults.putExtra(CalvarixApp.Intent.KEYS.ServiceName.getLabel(), WebService.LIBRARY.SEARCH.toString());
						editResults.putExtra(CalvarixApp.Intent.KEYS.TEXT_TO_EDIT.getLabel(), text);
						editResults.putExtra(CalvarixApp.Intent.KEYS.TEXT_TO_EDIT_TITLE.getLabel(), customText);
						editResults.putExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(), idx);
						editResults.putExtra(CalvarixApp.Intent.KEYS.CALLBACK_TYPE.getLabel(), COMMENT_CALLBACK);
						parentActivity.startActivityForResult(editResults, 2001);

					} else {
						mCommenting = false;
					}
				}
			}
		}

		/**
		 * Opens the same editor for the product name, starting from empty text when the name is
		 * null or blank. ADD_CUSTOM_CALLBACK routes the result to the name.
		 */
		private void customClickListener(final int idx){
			if (!mCommenting && idx < adapter.getFormItems().size()) {

				mCommenting = true;
				if(currentEditText!=null){
					CommonUtil.clearFocus(currentEditText);
				}

				MbProduct.Forms.WOMaterial.EditForm formItem = this.getTheForm().get(idx);
				if (formItem != null) {

					String text = (formItem.getName().getValue()!=null && !formItem.getName().getValue().equals(""))?formItem.getName().getValue().replace('\r', '\n'):"";
					String customText = getResources().getString(R.string.label_custom_product);

					if (getContext() instanceof Activity) {
						Activity parentActivity = (Activity) getContext();

						Intent editResults = new Intent(parentActivity, EditTextAreaActivity.class);
						editResults.putExtra(CalvarixApp.Intent.KEYS.ServiceName.getLabel(), WebService.LIBRARY.SEARCH.toString());
						editResults.putExtra(CalvarixApp.Intent.KEYS.TEXT_TO_EDIT.getLabel(), text);
						editResults.putExtra(CalvarixApp.Intent.KEYS.TEXT_TO_EDIT_TITLE.getLabel(), customText);
						editResults.putExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(), idx);
						editResults.putExtra(CalvarixApp.Intent.KEYS.CALLBACK_TYPE.getLabel(), ADD_CUSTOM_CALLBACK);
						parentActivity.startActivityForResult(editResults, 2001);

					} else {
						mCommenting = false;
					}
				}
			}
		}

		/**
		 * The row is found by the identity of its quantity field, since the callback has no
		 * position. When the field gains focus it is remembered as currentEditText, and "0.0" is
		 * blanked so the user types a fresh value.
		 */
		private void editFocusListener(View view, boolean hasFocus){
			EditText numberField = (EditText) view;
			Integer idx=-1;

			for(int i=0;i<adapter.getFormItems().size();i++) {
				if(((WoMaterialFormItem)adapter.getFormItems().get(i)).getNumberFieldView() == (View)numberField)
				{
					idx = i;
				}
			}
			if(idx<0||idx>=adapter.getFormItems().size()){
				return;
			}
			if(!hasFocus){
				MbProduct.Forms.WOMaterial.EditForm editForm = this.getTheForm().get(idx);

				Double quantity = 0.0;

				String newQuantity = numberField.getText().toString();

				// Losing focus stores the quantity. Blank input counts as 0.0, and input that
				// cannot be parsed, such as "abc", resets the field to "0.0" and stores 0.0.
				if(newQuantity.trim().equalsIgnoreCase("")){
					newQuantity="0.0";
				}

				if(CommonUtil.tryParseDouble(newQuantity)){

					quantity= Double.parseDouble(newQuantity);

				}else{
					numberField.setText(quantity.toString());

				}


				if(CalvarixApp.MODE.EDIT==mode) {

					// In EDIT mode the row is marked as changed only when the quantity really
					// differs.
					if (quantity - editForm.getQuantity().getValue() != 0) {
						editNewMap.add(editForm.getId().getValue());
					}

				}
				DLog.i(TAGNAME, "quantity changed to " + quantity  + " index: " + idx);

				editForm.getQuantity().setValue(quantity);

				((WoMaterialFormItem) adapter.getFormItems().get(idx)).setQuantity(quantity);

			} else {
				currentEditText = numberField;
				String str = numberField.getText().toString();
				if(str.equalsIgnoreCase("0.0")){
					numberField.setText("");
				}
			}
		}

		/**
		 * Finds the row by its delete button and removes the row and the form at the same index,
		 * keeping the two lists aligned. It also drops the form from addNewMap, then rebuilds in
		 * the current mode without scrolling.
		 */
		private void deleteButtonListener(View button){
			int idx=-1;

			for(int i=0;i<adapter.getFormItems().size();i++) {
				if(adapter.getFormItems().get(i)!=null && ((WoMaterialFormItem)adapter.getFormItems().get(i)).getDeleteBtn() == button)
				{
					idx = i;
					break;
				}
			}

			if(idx<0||idx>=adapter.getFormItems().size()){
				return;
			}

			BaseFormItem selectedItem = (BaseFormItem) adapter.getFormItems().get(idx);

			if(selectedItem!=null) {

				adapter.getFormItems().remove(selectedItem);

				MbProduct.Forms.WOMaterial.EditForm editForm = this.getTheForm().get(idx);
				addNewMap.remove(editForm);

				getTheForm().remove(idx);
				justDeleted=true;
				setMode(mode);
			}
		}

		/**
		 * The row is found by checkbox identity. Ticking adds the row's id and enters DELETE, and
		 * the action-mode title then shows the count, for example "2" followed by the selected
		 * label. Unticking the last row returns to VIEW and closes the action mode.
		 */
		private void checkBoxListener(View checkboxView) {
			Integer idx = -1;

			CheckBox checkField = (CheckBox) checkboxView;

			for (int i = 0; i < adapter.getFormItems().size(); i++) {
				if (adapter.getFormItems().get(i) != null && ((WoMaterialFormItem) adapter.getFormItems().get(i)).getEditCheckboxView() == checkboxView) {
					idx = i;
					break;
				}
			}
			MbProduct.Forms.WOMaterial.EditForm form = this.getTheForm().get(idx);
			if (form != null) {

				if (checkField.isChecked()) {
					selectionMap.add(form.getId().getValue());
					setMode(CalvarixApp.MODE.DELETE);

				} else {
					selectionMap.remove(form.getId().getValue());
					if (selectionMap.size() == 0) {
						setMode(CalvarixApp.MODE.VIEW);
						this.addNewBtn.setEnabled(this.canAdd);

						if (stepActionMode != null) {
							stepActionMode.finish();
						}
						return;
					}
				}

				String title = selectionMap.size() + " " + getContext().getResources().getString(R.string.label_selected);
				stepActionMode.setTitle(title);
			}
		}

}
