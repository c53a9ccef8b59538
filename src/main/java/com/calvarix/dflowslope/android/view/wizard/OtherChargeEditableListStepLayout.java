/*
 * Shows a work order's other charges as a list that can be viewed, edited, extended with new rows,
 * or trimmed by checkbox selection, and sends each batch of changes to the web service. fetchData
 * requests OC_FETCH for the root id, and setMode rebuilds the adapter's rows from getTheForm()
 * through switchToView, switchToEdit or switchToAdd. Three collections hold pending work:
 * selectionMap holds ids checked for deletion, editNewMap holds ids of changed rows, and addNewMap
 * holds unsaved rows. The done listeners and deleteSelectedItems send these as OC_ADDALL,
 * OC_UPDATEALL or OC_DELETEALL, and the completion handlers clear state and return to VIEW. Row
 * listeners find their form by position, so getTheForm() and the adapter's form items must stay in
 * the same order.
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
import com.calvarix.dflowslope.android.CalvarixApp.MODE;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.LibrarySearchActivity;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory.ResponseJSONObject;
import com.calvarix.dflowslope.android.task.HeavyWeightSafeTask;
import com.calvarix.dflowslope.android.task.HeavyWeightSafeTask.CompletionHandler;
import com.calvarix.dflowslope.android.util.CommonUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.forms.BaseFormItem;
import com.calvarix.dflowslope.android.view.forms.compound.OtherChargesFormItem;
import com.calvarix.dflowslope.mobile2.WebService;
import com.calvarix.dflowslope.mobile2.bo.explict.MbWorkOrder.Forms.OtherCharges.CreateForm;
import com.calvarix.dflowslope.mobile2.bo.explict.MbWorkOrder.Forms.OtherCharges.EditForm;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class OtherChargeEditableListStepLayout
	extends BaseMultiEditableListStepLayout<ArrayList<EditForm>>
{

	private static final String TAGNAME = TAGNAMES.OtherChargeEditableListStepLayout.name();

	/**
	 * Ids of rows whose checkbox is checked. checkBoxListener fills it, deleteSelectedItems copies
	 * and clears it, and VIEW mode clears it.
	 */
	private final Set<Integer> selectionMap;
	/**
	 * Ids of rows whose charge, date or quantity changed. Because it is a set, editing the same
	 * row several times sends that row only once in OC_UPDATEALL.
	 */
	private final Set<Integer> editNewMap;
	/**
	 * Forms not yet saved, with an id that is null or below 1. switchToAdd rebuilds this list, and
	 * addNewHandler writes the ids returned by the server into these same objects.
	 */
	private final ArrayList<EditForm> addNewMap;

	/**
	 * Blocks a second library search from starting until receivedActivityResult resets the flag.
	 */
	private boolean mSearching = false;
	/**
	 * Set by deleteButtonListener so that the next switchToAdd keeps the scroll position instead
	 * of jumping to the bottom.
	 */
	private boolean justDeleted = false;

	/**
	 * Kept in a field so dismissDialog can close an open picker from outside this view.
	 */
	private Dialog dateDialog = null;

	public OtherChargeEditableListStepLayout( Context context, DfRootObject _rootObj, Integer bitPermissions )
	{
		super( context );
		LayoutInflater.from( context ).inflate( R.layout.detail_ft_wo_editlist_form, this );

		this.selectionMap = new HashSet<Integer>();
		this.editNewMap = new HashSet<Integer>();
		this.addNewMap = new ArrayList<EditForm>();

		this.rootObject = _rootObj;
		this.bitPermissions = bitPermissions;
		this.init();

	}

	@Override
	public void fetchData()
	{
		super.fetchData();

		// Assigns the mode field directly and does not call setMode, so no rows are rebuilt here.
		// With a null root object the method returns before clearing the adapter, so the current
		// rows stay.
		this.mode = CalvarixApp.MODE.INIT;
		if ( this.rootObject == null ) { return; }

		this.adapter.clear();
		final ArrayList<Object> params = new ArrayList<Object>();
		// The request takes one parameter, the work order's root id.
		params.add( this.rootObject.getRootId() );

		final RequestJSONObject cmd = new RequestJSONObject( WebService.WORKORDER.OC_FETCH.toString(), params );
		final HeavyWeightSafeTask fetchTask = new HeavyWeightSafeTask();
		fetchTask.registerCompletionHdlr( this.fetchHandler );
		fetchTask.execute( cmd );
	}

	private final CompletionHandler fetchHandler = new CompletionHandler()
	{

		@Override
		public void onTaskFailure( ResponseJSONObject result )
		{
			fetchFailure( result );
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onTaskComplete( ResponseJSONObject result )
		{
			// EditForm.class tells fetchSuccess which form type to decode each returned element
			// into.
			fetchSuccess( result, EditForm.class );
		}
	};

	private final CompletionHandler addNewHandler = new CompletionHandler()
	{

		@Override
		public void onTaskFailure( ResponseJSONObject result )
		{
			addNewFailure( result );
		}

		@Override
		public void onTaskComplete( ResponseJSONObject result )
		{
			DLog.i( TAGNAME, String.format( "SUCCESS!!! type:%s classname: %s", result.getType(), result.getClassName() ) );
			// Ids are assigned only when the server returned exactly one id per unsaved form. On
			// any other count the result is only logged, and no form gets an id.
			if ( addNewMap.size() == ( (ArrayList<Integer>) result.getObject() ).size() )
			{
				// hand the returned ids, in order, to the forms that still have no id
				for ( Integer c : ( (ArrayList<Integer>) result.getObject() ) )
				{
					for ( EditForm i : addNewMap )
					{
						// The break gives each returned id to exactly one form. For example, with
						// two new rows and a response of [41, 42], 41 goes to the first row; that
						// row now has id 41 and is skipped, so 42 goes to the second row.
						if ( i.getId().getValue() == null || i.getId().getValue() < 1 )
						{
							i.getId().setValue( c );
							break;
						}
					}
				}
				addNewSuccess( result );
			}
			else
			{
				DLog.i( TAGNAME, "An error has occurred" );
			}
		}
	};

	private final View.OnClickListener doneAddListener = new View.OnClickListener()
	{

		@Override
		public void onClick( View v )
		{
			// Clears focus from the active quantity field before the forms are read, because
			// editFocusListener stores a typed quantity only when its field loses focus.
			if ( currentEditText != null )
			{
				CommonUtil.clearFocus( currentEditText );
			}

			boolean doUpdate = true;

			final ArrayList<CreateForm> tempAddNew = new ArrayList<CreateForm>();

			for ( EditForm temp : addNewMap )
			{
				// Only rows without a server id become CreateForms. The work order id comes from
				// rootObject, not from the row.
				if ( temp.getId().getValue() == null || temp.getId().getValue() < 1 )
				{
					CreateForm addForm = new CreateForm();

					addForm.getWorkorderId().setValue( rootObject.getRootId() );
					addForm.getWorkDate().setValue( temp.getWorkDate().getValue() );
					addForm.getOtherChargeId().setValue( temp.getOtherChargeId().getValue() );
					addForm.getDescription().setValue( temp.getDescription().getValue() );
					addForm.getQuantity().setValue( temp.getQuantity().getValue() );
					tempAddNew.add( addForm );
				}
			}

			// When there is nothing to add, no request is sent and the view returns to VIEW.
			// doUpdate=false then turns the progress indicator off.
			if ( tempAddNew.size() > 0 )
			{

				final ArrayList<Object> params = new ArrayList<Object>();
				params.add( tempAddNew );

				final RequestJSONObject cmd = new RequestJSONObject( WebService.WORKORDER.OC_ADDALL.toString(), params );
				final HeavyWeightSafeTask fetchTask = new HeavyWeightSafeTask();
				fetchTask.registerCompletionHdlr( addNewHandler );
				fetchTask.execute( cmd );
			}
			else
			{
				doUpdate = false;
				setMode( MODE.VIEW );
			}

			if ( stepActionMode != null )
			{
				stepActionMode.finish();
			}

			showProgress( doUpdate );

		}
	};

	private final CompletionHandler editNewHandler = new CompletionHandler()
	{

		@Override
		public void onTaskFailure( ResponseJSONObject result )
		{
			// Returns to EDIT after the failure is reported so the user can retry. If the mode is
			// already EDIT, setMode keeps editNewMap and does not rebuild the rows.
			fetchFailure( result );
			setMode( MODE.EDIT );
		}

		@Override
		public void onTaskComplete( ResponseJSONObject result )
		{
			DLog.i( TAGNAME, String.format( "SUCCESS!!! type:%s classname: %s", result.getType(), result.getClassName() ) );

			// Sent rows are no longer pending. setMode(VIEW) clears this set again along with the
			// other two.
			editNewMap.clear();
			setMode( MODE.VIEW );
			showProgress( false );
			Toast.makeText( getContext(), getResources().getString( R.string.changes_saved_successfully ), Toast.LENGTH_LONG ).show();
		}
	};

	private final View.OnClickListener doneEditListener = new View.OnClickListener()
	{

		@Override
		public void onClick( View v )
		{
			if ( currentEditText != null )
			{
				CommonUtil.clearFocus( currentEditText );
			}

			boolean doUpdate = true;

			final ArrayList<EditForm> tempEditNew = new ArrayList<EditForm>();

			// Turns the changed ids back into their forms. The nested scan costs the number of ids
			// times the number of rows.
			for ( Integer id : editNewMap )
			{
				for ( EditForm temp : getTheForm() )
				{
					if ( temp.getId().getValue().equals( id ) )
					{
						tempEditNew.add( temp );
					}
				}
			}

			if ( tempEditNew.size() > 0 )
			{
				final ArrayList<Object> params = new ArrayList<Object>();
				params.add( tempEditNew );

				final RequestJSONObject cmd = new RequestJSONObject( WebService.WORKORDER.OC_UPDATEALL.toString(), params );
				final HeavyWeightSafeTask fetchTask = new HeavyWeightSafeTask();
				fetchTask.registerCompletionHdlr( editNewHandler );
				fetchTask.execute( cmd );
			}
			else
			{
				doUpdate = false;
				setMode( MODE.VIEW );
			}

			if ( stepActionMode != null )
			{
				stepActionMode.finish();
				showProgress( doUpdate );
			}
		}
	};

	private final CompletionHandler deleteNewHandler = new CompletionHandler()
	{

		@Override
		public void onTaskFailure( ResponseJSONObject result )
		{
			// The checked rows were already removed locally before the request, so a failure
			// clears the selection and refetches to show the server's list again.
			fetchFailure( result );
			selectionMap.clear();

			fetchData();
		}

		@Override
		public void onTaskComplete( ResponseJSONObject result )
		{
			DLog.i( TAGNAME, String.format( "SUCCESS!!! type:%s classname: %s", result.getType(), result.getClassName() ) );

			setMode( MODE.VIEW );
			showProgress( false );
			Toast.makeText( getContext(), getResources().getString( R.string.items_deleted ), Toast.LENGTH_LONG ).show();
		}
	};

	private final View.OnClickListener doneDeleteListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View _v )
		{
			// Only leaves delete mode. The removal itself happens in deleteSelectedItems.
			setMode( MODE.VIEW );
			if ( stepActionMode != null )
			{
				stepActionMode.finish();
			}
		}
	};

	private final View.OnClickListener addNewListener = new View.OnClickListener()
	{

		@Override
		public void onClick( View v )
		{

			if ( currentEditText != null )
			{
				CommonUtil.clearFocus( currentEditText );
			}

			addNewItem();
		}
	};

	@Override
	void init()
	{
		super.init();

		// The add button appends a row and switches to ADD. The list starts empty until fetchData
		// fills it.
		this.addNewBtn.setOnClickListener( this.addNewListener );
		this.setTheForm( new ArrayList<EditForm>() );
	}

	@Override
	public void setMode( CalvarixApp.MODE _mode )
	{
		switch (_mode)
		{
		case INIT:
			break;

		case VIEW:
			this.mode = MODE.VIEW;
			// VIEW drops all pending ids and unsaved-row tracking, then rebuilds every row as
			// read-only from getTheForm().
			this.selectionMap.clear();
			this.editNewMap.clear();
			this.addNewMap.clear();
			this.addNewBtn.setEnabled( this.canAdd );
			this.switchToView( this.getTheForm() );
			break;
		case EDIT:

			// A visible progress container means a request is still running, so entering EDIT is
			// ignored. This return also skips super.setMode and the adapter refresh.
			if ( progressContainer.getVisibility() == VISIBLE )
			{
				return;
			}

			// Tracking is reset and rows rebuilt only when entering EDIT. A repeated EDIT call
			// keeps editNewMap and only sets up the action buttons again.
			if ( MODE.EDIT != this.mode )
			{
				this.editNewMap.clear();
				this.mode = MODE.EDIT;
				this.switchToEdit( this.getTheForm() );
			}

			this.addNewBtn.setEnabled( false );
			this.enableActionModeButtons( this.doneEditListener, this.actionEditModeCallback );
			break;
		case ADD:
			if ( MODE.ADD != this.mode )
			{
				this.mode = MODE.ADD;
			}

			// addNewMap is emptied and then refilled by switchToAdd from every row with id 0 or
			// below. A second ADD, after another row is added, therefore collects all unsaved
			// rows.
			this.addNewMap.clear();
			this.switchToAdd( this.getTheForm() );
			this.enableActionModeButtons( this.doneAddListener, this.actionAddModeCallback );

			break;

		case DELETE:
			if ( MODE.DELETE != this.mode )
			{
				this.mode = MODE.DELETE;
			}
			this.addNewBtn.setEnabled( false );
			this.enableActionModeButtons( this.doneDeleteListener, this.actionDeleteModeCallback );
			break;

		default:
			break;
		}

		super.setMode( _mode );

		// In DELETE the adapter is not notified, so rows are not rebound while checkboxes are
		// toggled.
		if ( MODE.DELETE != this.mode )
		{
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void receivedActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.receivedActivityResult( requestCode, resultCode, data );

		// Reset on every result, including a cancel, so a name tap can start a search again.
		mSearching = false;

		// 100 is the request code nameClickListener passes to startActivityForResult.
		if ( requestCode == 100 && resultCode == Activity.RESULT_OK )
		{
			String selectedText = data.getStringExtra( CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.getLabel() );
			// Missing extras give 0 for the id and -1 for the position. A position of -1 leads to
			// the error toast.
			Integer selectedId = data.getIntExtra( CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_ID.getLabel(), 0 );
			Integer position = data.getIntExtra( CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(), -1 );

			// The position must point at an existing form. For example, position 2 needs at least
			// 3 forms.
			if ( adapter != null && adapter.getItemCount() > 0 && !position.equals( -1 ) && this.getTheForm().size() >= position + 1 )
			{
				EditForm temp = this.getTheForm().get( position );
				if ( temp != null )
				{
					// In EDIT a row is marked changed only when the chosen charge id differs. New
					// rows are sent through addNewMap instead.
					if ( MODE.EDIT == this.mode && selectedId.compareTo( temp.getOtherChargeId().getValue() ) != 0 )
					{
						this.editNewMap.add( temp.getId().getValue() );
					}
					DLog.i( TAGNAME, "charge changed to " + selectedText + " index: " + position );
					temp.getOtherChargeId().setValue( selectedId );
					temp.getDescription().setValue( selectedText );
					( (OtherChargesFormItem) adapter.getFormItems().get( position ) ).setNameText( selectedText );
					adapter.notifyItemChanged( position );
				}
			}
			else
			{
				Toast.makeText( getContext(), getResources().getString( R.string.toast_library_selection_error ), Toast.LENGTH_LONG ).show();
			}

		}

	}

	@Override
	public void cancelEditing()
	{
		// Discards local changes by reloading the list from the server while progress is shown.
		showProgress( true );
		fetchData();
	}

	@Override
	public void deleteSelectedItems()
	{
		final ArrayList<OtherChargesFormItem> deleteRows = new ArrayList<OtherChargesFormItem>();
		final ArrayList<EditForm> deleteForms = new ArrayList<EditForm>();

		// Rows to remove are found by checkbox state in the adapter. Forms to remove are found by
		// id in selectionMap. Both lists lose these entries before the server replies.
		for ( OtherChargesFormItem item : (ArrayList<OtherChargesFormItem>) this.adapter.getFormItems() )
		{
			if ( item.getEditCheckboxView() != null && item.getEditCheckboxView().isChecked() )
			{
				deleteRows.add( item );
			}
		}

		for ( Integer id : selectionMap )
		{
			for ( EditForm temp : this.getTheForm() )
			{
				if ( id.equals( temp.getId().getValue() ) )
				{
					deleteForms.add( temp );
					break;
				}
			}
		}

		this.adapter.getFormItems().removeAll( deleteRows );
		this.getTheForm().removeAll( deleteForms );

		// The ids are copied before selectionMap is cleared, because the request still needs them.
		final ArrayList<Integer> selectedIds = new ArrayList<Integer>( this.selectionMap );
		this.selectionMap.clear();

		// With nothing selected, no request is sent and the view simply returns to VIEW.
		if ( selectedIds.size() > 0 )
		{
			final ArrayList<Object> params = new ArrayList<Object>();
			params.add( selectedIds );

			this.showProgress( true );

			final RequestJSONObject cmd = new RequestJSONObject( WebService.WORKORDER.OC_DELETEALL.toString(), params );
			final HeavyWeightSafeTask fetchTask = new HeavyWeightSafeTask();
			fetchTask.registerCompletionHdlr( this.deleteNewHandler );
			fetchTask.execute( cmd );
		}
		else
		{
			this.setMode( MODE.VIEW );
		}

	}

	private void switchToView( ArrayList<EditForm> forms )
	{
		final ArrayList<BaseFormItem> formItems = new ArrayList<BaseFormItem>();
		int index = 0;
		for ( EditForm item : forms )
		{
			// The index becomes the row's 1-based label number in makeViewItem.
			formItems.add( makeViewItem( item, index ) );
			index++;
		}

		adapter.setFormItems( formItems );
		adapter.notifyDataSetChanged();
	}

	private void switchToAdd( ArrayList<EditForm> forms )
	{
		final ArrayList<BaseFormItem> formItems = new ArrayList<BaseFormItem>();
		int index = 0;
		for ( EditForm item : forms )
		{
			final OtherChargesFormItem tempForm;
			// Saved rows (id above 0) stay read-only. Other rows become editable and are recorded
			// in addNewMap for doneAddListener.
			if ( item.getId().getValue() > 0 )
			{
				tempForm = this.makeViewItem( item, index );
			}
			else
			{
				this.addNewMap.add( item );
				tempForm = this.makeEditItem( item, index );

			}
			formItems.add( tempForm );
			index++;
		}

		adapter.setFormItems( formItems );
		adapter.notifyDataSetChanged();

		// justDeleted is used once: a rebuild right after a delete keeps the scroll position, and
		// any other ADD rebuild scrolls to the newest row.
		if ( justDeleted )
		{
			justDeleted = false;
		}
		else
		{
			scrollToBottom();
		}
	}

	private void switchToEdit( ArrayList<EditForm> forms )
	{
		final ArrayList<BaseFormItem> formItems = new ArrayList<BaseFormItem>();
		int index = 0;
		for ( EditForm item : forms )
		{
			formItems.add( this.makeEditItem( item, index ) );
			index++;
		}

		adapter.setFormItems( formItems );
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds a read-only row labelled with label_other_charge and index+1, so index 0 shows number
	 * 1. Only the checkbox listener is wired.
	 */
	private OtherChargesFormItem makeViewItem( EditForm _form, int _index )
	{
		OtherChargesFormItem testForm = new OtherChargesFormItem( this.mode, _form.getDescription().getValue(),
				_form.getWorkDate().getValue(), _form.getQuantity().getValue(), getContext().getResources().getString( R.string.label_other_charge )
						+ " " + ( _index + 1 ), this.canDelete, YesNo.fromString( _form.getApproved().getValue() ), _form.getId()
						.getValue() );

		testForm.setCheckBoxListener( ( v ) -> {
			OtherChargeEditableListStepLayout.this.checkBoxListener( v );
		} );

		return testForm;
	}

	/**
	 * Each listener captures _index, so the row's position must still match its form in
	 * getTheForm(). Deleting a row rebuilds all rows through setMode, which keeps the captured
	 * indexes current.
	 */
	private OtherChargesFormItem makeEditItem( EditForm _form, final int _index )
	{
		OtherChargesFormItem testForm = new OtherChargesFormItem( this.mode, _form.getDescription().getValue(),
				_form.getWorkDate().getValue(), _form.getQuantity().getValue(), getContext().getResources().getString( R.string.label_other_charge )
						+ " " + ( _index + 1 ), this.canDelete, YesNo.fromString( _form.getApproved().getValue() ), _form.getId()
						.getValue() );

		testForm.setDateListener( ( v ) -> {
			OtherChargeEditableListStepLayout.this.dateClickListener( _index );
		} );

		testForm.setNameListener( ( v ) -> {
			OtherChargeEditableListStepLayout.this.nameClickListener( _index );
		} );

		testForm.setEditFocusListener( ( View v, boolean hasFocus ) -> {
			OtherChargeEditableListStepLayout.this.editFocusListener( v, hasFocus );
		} );

		testForm.setSingleNewItemDeleteListener( ( v ) -> {
			OtherChargeEditableListStepLayout.this.deleteButtonListener( v );
		} );

		return testForm;
	}

	/**
	 * Appends a form with the NEW_ITEM_ID placeholder id and the current time as work date.
	 * setMode(ADD) then rebuilds the rows and lists the form in addNewMap.
	 */
	private void addNewItem()
	{

		EditForm newItem = new EditForm();
		newItem.getId().setValue( NEW_ITEM_ID );
		newItem.getWorkDate().setValue( new Date() );
		newItem.getWorkorderId().setValue( this.rootObject.getRootId() );
		this.getTheForm().add( newItem );

		this.setMode( MODE.ADD );

	}

	public void dismissDialog()
	{
		// The dialog is dismissed only while the hosting activity is not finishing and a dialog is
		// open.
		if ( getContext() instanceof Activity && !( (Activity) getContext() ).isFinishing() && null != this.dateDialog )
		{
			this.dateDialog.dismiss();
			this.dateDialog = null;
		}
	}

	private void dateClickListener( final int _index )
	{
		// custom dialog
		dateDialog = new Dialog( getContext(), R.style.AppTheme_Dialog );
		dateDialog.setContentView( R.layout.date_picker );
		dateDialog.setTitle( getContext().getString( R.string.date_picker_title ) );

		DatePicker dp = dateDialog.findViewById( R.id.datePicker1 );

		// The picker opens on the row's current work date.
		Date oDate = this.getTheForm().get( _index ).getWorkDate().getValue();
		Calendar cal = Calendar.getInstance();
		cal.setTime( oDate );
		int year = cal.get( Calendar.YEAR );
		int month = cal.get( Calendar.MONTH );
		int dayOfMonth = cal.get( Calendar.DAY_OF_MONTH );

		dp.updateDate( year, month, dayOfMonth );

		Button btnOK = dateDialog.findViewById( R.id.dialogButtonOK );
		btnOK.setOnClickListener( ( v ) -> {
			Integer y = dp.getYear();
			// DatePicker months are zero-based, so a month index of 2 becomes 3 in the M/d/y
			// string.
			int m = ( dp.getMonth() + 1 );
			int d = dp.getDayOfMonth();
			String stringDate = String.format( "%s/%s/%s", m, d, y );

			SimpleDateFormat formatter = new SimpleDateFormat( "M/d/y" );
			Date date = null;
			try
			{
				// The parsed date is at midnight, while a new row's work date from new Date()
				// carries the time of day. Choosing the same day for such a row still counts as a
				// change.
				date = formatter.parse( stringDate );
			}
			catch ( ParseException e )
			{
				e.printStackTrace();
			}

			Date oldDate = this.getTheForm().get( _index ).getWorkDate().getValue();

			// An unchanged or unparsed date leaves the form, the row and editNewMap untouched.
			if ( null != date && date.compareTo( oldDate ) != 0 )
			{
				this.getTheForm().get( _index ).getWorkDate().setValue( date );
				( (OtherChargesFormItem) this.adapter.getFormItems().get( _index ) ).setDate( date );
				this.editNewMap.add( this.getTheForm().get( _index ).getId().getValue() );
				this.adapter.notifyItemChanged( _index );
			}

			dateDialog.dismiss();
			dateDialog = null;
		} );

		dateDialog.show();
	}

	private void nameClickListener( final int _index )
	{
		// Ignored while a search is already open or when the index is beyond the current rows.
		if ( !mSearching && _index < adapter.getFormItems().size() )
		{
			mSearching = true;

			if ( this.currentEditText != null )
			{
				CommonUtil.clearFocus( this.currentEditText );
			}

			if ( getContext() instanceof Activity )
			{
				Activity parent = (Activity) getContext();

				Intent NewActivity = new Intent( parent, LibrarySearchActivity.class );
				NewActivity.putExtra( CalvarixApp.Intent.KEYS.ServiceName.getLabel(), WebService.WORKORDER.OC_SEARCH.toString() );
				NewActivity.putExtra( CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(), _index );
				NewActivity.putExtra( CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.getLabel(),
						this.getResources().getString( R.string.label_other_charges_search ) );
				// The result comes back through receivedActivityResult with request code 100. The
				// else branch resets the flag because no search could be started.
				parent.startActivityForResult( NewActivity, 100 );
			}
			else
			{
				mSearching = false;
			}
		}

	}

	private void editFocusListener( View v, boolean hasFocus )
	{
		EditText editText = (EditText) v;

		int targetOtherChargesFormIndex = -1;

		// Finds the row by comparing the focused view by identity with each row's number field.
		for ( int i = 0; i < adapter.getFormItems().size(); i++ )
		{
			View tempView = ( (OtherChargesFormItem) adapter.getFormItems().get( i ) ).getNumberFieldView();

			if ( tempView == editText )
			{
				targetOtherChargesFormIndex = i;
			}
		}

		if ( targetOtherChargesFormIndex >= 0 && targetOtherChargesFormIndex < adapter.getFormItems().size() )
		{
			if ( hasFocus )
			{
				currentEditText = editText;
				// On gaining focus a shown 0.0 is cleared so the user can type straight away.
				if ( editText.getText().toString().equalsIgnoreCase( "0.0" ) )
				{
					editText.setText( "" );
				}
			}
			else
			{
				final EditForm tempForm = this.getTheForm().get( targetOtherChargesFormIndex );
				final String input = editText.getText().toString();
				final String value;

				// On losing focus a blank field counts as 0.0. Text that does not parse becomes
				// 0.0 and is written back into the field.
				if ( input.trim().equalsIgnoreCase( "" ) )
				{
					value = "0.0";
				}
				else
				{
					value = input;
				}

				Double ending = 0.0;

				if ( CommonUtil.tryParseDouble( value ) )
				{
					ending = Double.parseDouble( value );
				}
				else
				{
					ending = 0.0;
					editText.setText( ending.toString() );
				}

				// In EDIT only a real change marks the row as changed. For example, changing 2.0
				// to 2.5 gives a difference of 0.5, so the id is added.
				if ( MODE.EDIT == this.mode && ( ending - tempForm.getQuantity().getValue().doubleValue() != 0.0 ) )
				{
					this.editNewMap.add( tempForm.getId().getValue() );
				}

				DLog.i( TAGNAME, "quantity changed to " + ending + " index: " + targetOtherChargesFormIndex );
				tempForm.getQuantity().setValue( ending );
				( (OtherChargesFormItem) this.adapter.getFormItems().get( targetOtherChargesFormIndex ) ).setQuantity( ending );
			}
		}

	}

	private void deleteButtonListener( View v )
	{
		int targetOtherChargesFormIndex = -1;

		// Finds the row whose delete button was tapped, by identity, stopping at the first match.
		for ( int i = 0; i < adapter.getFormItems().size(); i++ )
		{
			View tempView = adapter.getFormItems().get( i ) != null ? ( (OtherChargesFormItem) adapter.getFormItems().get( i ) ).getDeleteBtn()
					: null;

			if ( tempView == v )
			{
				targetOtherChargesFormIndex = i;
				break;
			}
		}

		if ( targetOtherChargesFormIndex >= 0 && targetOtherChargesFormIndex < adapter.getFormItems().size() )
		{

			OtherChargesFormItem temp = (OtherChargesFormItem) this.adapter.getFormItems().get( targetOtherChargesFormIndex );

			if ( temp != null )
			{
				// The row is removed from the adapter, from getTheForm() and from addNewMap at the
				// same index. setMode(this.mode) then rebuilds the rows, with justDeleted set so
				// the list does not scroll.
				this.adapter.getFormItems().remove( temp );

				EditForm tempForm = this.getTheForm().get( targetOtherChargesFormIndex );
				this.addNewMap.remove( tempForm );
				this.getTheForm().remove( targetOtherChargesFormIndex );

				this.justDeleted = true;
				this.setMode( this.mode );
			}

		}
	}

	private void checkBoxListener( View v )
	{
		CheckBox temp = (CheckBox) v;

		int targetOtherChargesFormIndex = -1;

		for ( int i = 0; i < adapter.getFormItems().size(); i++ )
		{
			View tempView = adapter.getFormItems().get( i ) != null ? ( (OtherChargesFormItem) adapter.getFormItems().get( i ) ).getEditCheckboxView()
					: null;

			if ( tempView == v )
			{
				targetOtherChargesFormIndex = i;
				break;
			}
		}

		final EditForm tempForm = this.getTheForm().get( targetOtherChargesFormIndex );
		if ( tempForm != null )
		{
			// Checking a box adds its id and enters DELETE. Unchecking the last one returns to
			// VIEW and closes the action mode.
			if ( temp.isChecked() )
			{
				this.selectionMap.add( tempForm.getId().getValue() );
				this.setMode( MODE.DELETE );
			}
			else
			{
				selectionMap.remove( tempForm.getId().getValue() );
				if ( selectionMap.size() == 0 )
				{
					this.setMode( MODE.VIEW );
					this.addNewBtn.setEnabled( canAdd );
					if ( null != this.stepActionMode )
					{
						this.stepActionMode.finish();
					}

					return;
				}

			}

			// The action-mode title shows the count, for example "2" followed by label_selected.
			final String title = selectionMap.size() + " " + this.getContext().getResources().getString( R.string.label_selected );
			this.stepActionMode.setTitle( title );
		}

	}

}
