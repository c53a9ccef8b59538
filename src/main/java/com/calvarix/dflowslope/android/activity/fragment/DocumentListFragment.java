/*
 * Shows a list of document images in a RecyclerView whose adapter items line up by position with a
 * parallel list of DocumentInfo records, and subclasses fill both through reloadAdapter and
 * updateFooter. Ticking a row's checkbox records the document's local id in selectionMap and
 * starts a contextual action mode. Deleting a selection removes documents that exist only locally
 * at once, and sends the server ids of the rest in a DOCUMENT_DELETE request; the completion
 * handler then drops the rows the server confirmed. The annotation icon launches an external
 * annotation activity for one image. The host activity must implement Callbacks, and a no-op set
 * stands in while the fragment is detached.
 */
package com.calvarix.dflowslope.android.activity.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.BaseActivity;
import com.calvarix.dflowslope.android.activity.DialogOkCancelActivity;
import com.calvarix.dflowslope.android.adapter.DfBindableFormAdapter;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.db.DfAndroidDatabase;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.task.HeavyWeightSafeTask;
import com.calvarix.dflowslope.android.util.CommonUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.ImageDownloader;
import com.calvarix.dflowslope.android.util.KotlinUtil;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.forms.bindable.DocumentListViewFormItem;
import com.calvarix.dflowslope.mobile2.WebService;
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoItemwithErrorReport;
import com.calvarix.dflowslope.mobile2.bo.explict.MbSelectableBoItem;
import com.calvarix.dflowslope.mobile2.exception.MbLoginException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Abstract base for document list screens. Most methods index adapter.getFormItems() and
 * getTheForm() with the same position, so subclasses must keep both lists the same length and in
 * the same order.
 */
public abstract class DocumentListFragment extends Fragment {
    private static final String TAGNAME = TAGNAMES.DocumentListFragment.name();

    /**
     * setListShown dereferences this view, so it must hold a view before any call that changes the
     * shown state.
     */
    View mProgressContainer;
    private View mListContainer;
    /**
     * onCreateView sets this to true, so setListShown(true, ...) does nothing until the list has
     * been hidden.
     */
    private boolean mListShown;
    LinearLayout mFooter;
    RecyclerView recyclerView;
    DfBindableFormAdapter adapter;
    ActionMode imgActionMode;
    ImageActionModeCallback imgActionModeCallback;
    private enum LayoutManagerType { LINEAR_LAYOUT_MANAGER }
    /**
     * Saved in onSaveInstanceState and read back in onCreateView; the enum has one value, so every
     * path ends with a LinearLayoutManager.
     */
    private LayoutManagerType mCurrentLayoutManagerType;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Holds the state last applied by toggleAnnotationButtonEnabled, exposed through
     * isAnnotationsEnabled.
     */
    boolean annotationsEnabled = true;
    DocumentInfo selected_doc_info;
    /**
     * Static, so the tag is shared by every instance of every subclass; the annotation listener
     * sets it just before launching the annotation activity.
     */
    static String SELECTED_PARENT_TAG;
    /**
     * Set to VISIBLE in onCreate and to STACKED just before the annotation activity is started.
     */
    CalvarixApp.ACTIVITY_STATE activity_mode;
    /**
     * Passed to clearSelections, so it decides whether annotation icons are re-enabled once a
     * selection ends.
     */
    boolean canUpload = true;

    /**
     * Each constant's modeValue serves as an activity request code; ANNOTATE_IMAGE's value 6 is
     * the one used when starting the annotation activity.
     */
    protected enum IMAGE_SELECTION {
        TAKE_PICTURE(1), SELECT_PICTURE(2), DELETE_ITEMS(3), CHANGE_SELECTION( 4 ), CLEAR_ITEMS( 5 ), ANNOTATE_IMAGE(6);
        final int modeValue;
        IMAGE_SELECTION(int modeVal) { modeValue = modeVal; }
        /**
         * Linear scan over the constants: fromInt(6) returns ANNOTATE_IMAGE, and an unknown value
         * such as 7 returns null, so callers must handle null.
         */
        public static IMAGE_SELECTION fromInt(int value) {
            for (IMAGE_SELECTION tt : IMAGE_SELECTION.values())
                if (tt.getModeValue() == value)
                    return tt;
            return null;
        }
        public int getModeValue() { return modeValue; }
    }

    /**
     * The callbacks interface for this fragment to inform the
     * containing activity
     */
    public interface Callbacks {
        void hideDetail(boolean shouldBeHidden);
        void saveChanges(boolean shouldHide);
        void onItemSelected( DocumentInfo docInfo, int position);
        String getServiceName();
        Integer getDocType();
        Boolean getCanDelete();
        Boolean getCanUpload();
        MbSelectableBoItem getSpinnerSelection();
        int getSpinnerSelectedPosition();
        ArrayAdapter<MbSelectableBoItem> getSpinnerAdapter();
        void setSpinnerAdapter( ArrayList<MbSelectableBoItem> spinnerData );
        String getRoot();
        Integer getRootId();
    }

    /**
     * A Noop callback.  Used when the fragment is not attached to any activity
     */
    private static final Callbacks sDummyCallbacks = new Callbacks() {
        @Override public void hideDetail(boolean shouldBeHidden) {}
        @Override public void saveChanges(boolean shouldHide) {}
        @Override public void onItemSelected( DocumentInfo docInfo, int position) {}
        @Override public String getServiceName() { return "";}
        @Override public Integer getDocType() { return -1;}
        @Override public Boolean getCanDelete() { return false;}
        @Override public Boolean getCanUpload() { return false;}
        @Override public MbSelectableBoItem getSpinnerSelection() { return null; }
        @Override public int getSpinnerSelectedPosition() { return 0; }
        @Override public ArrayAdapter<MbSelectableBoItem> getSpinnerAdapter() { return null; }
        @Override public void setSpinnerAdapter( ArrayList<MbSelectableBoItem> spinnerData ) {}
        @Override public String getRoot() { return ""; }
        @Override public Integer getRootId() { return -1; }
    };

    /**
     * The fragment's current callback object, which is notified of list item
     * clicks.
     */
    Callbacks mCallbacks = sDummyCallbacks;
    /**
     * Holds DocumentInfo _id values of checked rows, not adapter positions; being a Set,
     * re-checking the same document adds no duplicate.
     */
    final Set<Integer> selectionMap = new HashSet<>();
    final SparseIntArray docIdentifierMap = new SparseIntArray();

    /**
     * onCreateActionMode returns true so the mode actually starts, and no menu items are handled
     * here. Closing the mode is what clears the selection.
     */
    class ImageActionModeCallback implements android.view.ActionMode.Callback{
        /**
         * Must be assigned before a checkbox is toggled or the mode is destroyed, since both paths
         * call setText on it.
         */
        public TextView title_textview = null;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            //  action mode has been closed, we need to clear everything
            clearSelections(canUpload);
            title_textview.setText("");
            // Nulling the mode lets the next checkbox tick start a fresh one, and lets row clicks
            // reach onItemSelected again.
            actionModeMainMenu = null;
            imgActionMode = null;
        }
    }
    View actionModeMainMenu;

    /**
     * With no action mode and a valid position, the click passes the matching form entry to the
     * host. While a selection is active, or for a negative position, the host activity is
     * recreated after a toast.
     */
    private final DfBindableFormAdapter.OnItemClickListener imageDetailListener = new DfBindableFormAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(final View view, final int position) {
            // select whom we want to inform about choice
            if( (DocumentListFragment.this.imgActionMode == null) && (position >= 0) ) {
                mCallbacks.onItemSelected( getTheForm().get( position ), position );
            } else {
                ((BaseActivity) getActivity()).showToast(getString(R.string.toast_event_restart));
                DocumentListFragment.this.getActivity().recreate();
            }
        }
    };

    /**
     * Builds a new handler on each call, so each delete request gets its own.
     */
    private HeavyWeightSafeTask.CompletionHandler getDeleteTaskHandler() {
        HeavyWeightSafeTask.CompletionHandler deleteTaskHandler = new HeavyWeightSafeTask.CompletionHandler() {
            @Override
            public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {
                // The fragment may have been detached while the request ran, so there is no
                // activity to toast into.
                if( getActivity() == null ) return;
                boolean generalError = true;
                if( getActivity() instanceof BaseActivity ) {
                    // baseHandleErrorResponse returning true means the error was dealt with there,
                    // so the generic toast appears only when it returned false or the host is not
                    // a BaseActivity.
                    generalError = ! ((BaseActivity) getActivity()).baseHandleErrorResponse( result );
                }
                if( generalError ) {
                    Toast.makeText(getActivity(), result.getPrettyMessage(), Toast.LENGTH_SHORT).show();
                }
                // Restores the list that deleteSelectedImages hid before sending the request.
                setListShown( true, true );
                DLog.i(TAGNAME, "failed to delete some/all images: " + result.getPrettyMessage());
            }
            @Override
            public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject result) {
                DLog.i(TAGNAME, String.format("SUCCESS!!! type:%s classname: %s", result.getType(), result.getClassName()));
                Activity activity = getActivity();
                if( activity == null ) return;
                // The reply arrives as an untyped list, so Jackson converts it into typed reports.
                // A non-list result skips removal but still shows the list again.
                if( result.getObject() instanceof ArrayList) {
                    ObjectMapper m = CalvarixApp.getJacksonObjectMapper();
                    JavaType type = m.getTypeFactory().constructParametrizedType(ArrayList.class, ArrayList.class, MbCollectionBoItemwithErrorReport.class);
                    ArrayList<MbCollectionBoItemwithErrorReport> docInfoReports = m.convertValue(result.getObject(), type);
                    deleteImages( docInfoReports );
                }
                setListShown(true,true);
                activity.invalidateOptionsMenu();
            }
        };
        return deleteTaskHandler;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setHasOptionsMenu( true );
		activity_mode = CalvarixApp.ACTIVITY_STATE.VISIBLE;
        // Called here rather than in onCreateView so the loader exists as soon as the fragment is
        // created.
        createLoader();
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_image_list, container, false );
        recyclerView = (RecyclerView) view.findViewById( R.id.documentRecyclerView );
        mLayoutManager = new LinearLayoutManager(getActivity());
        mListContainer = view.findViewById(R.id.listContainer);
        mListShown=true;
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        // A saved layout type takes the place of the default set just above.
        if (savedInstanceState != null) {
            // Restore saved layout manager type.
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                    .getSerializable("layoutManager");
        }
        setRecyclerViewLayoutManager( mCurrentLayoutManagerType);
        // The adapter starts empty; subclasses fill it through reloadAdapter.
        adapter = new DfBindableFormAdapter( new ArrayList<>(), R.layout.fragment_image_list_item );
        adapter.setOnItemClickListener( imageDetailListener );
        recyclerView.setAdapter( adapter );
        mFooter = (LinearLayout) view.findViewById( R.id.imageFooterContainer );
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Activities containing this fragment must implement its callbacks.
        if (!(context instanceof Callbacks)) {
            // Fails fast so every later mCallbacks call reaches a real host.
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallbacks = (Callbacks) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sDummyCallbacks;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState( savedInstanceState );
        // Stored under the same key that onCreateView reads back.
        savedInstanceState.putSerializable( "layoutManager", mCurrentLayoutManagerType );
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * The bar and the label always get the same visibility; passing View.GONE hides both.
     */
    void setImageProgressVisibility( ProgressBar progBar, TextView tv, int visibility ) {
        progBar.setVisibility( visibility );
        tv.setVisibility( visibility );
    }

    /**
     * reloads the adapter from the form.
     */
    protected abstract void reloadAdapter();

    protected abstract void updateFooter();

    private ImageDownloader loader;

    /**
     * The loader reads images from local storage; subclasses reach it through getLoader.
     */
    public void createLoader() {
        loader = new ImageDownloader();
        loader.setMode( ImageDownloader.Mode.LOAD_LOCAL );
    }

    /**
     * Keeps the first fully visible row across a layout manager swap. On the first call no manager
     * is set yet, so the scroll position stays 0.
     */
    private void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (recyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        // Both branches build the same manager, so any value ends up as a linear list.
        switch (layoutManagerType) {
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.scrollToPosition(scrollPosition);
    }

    /**
     * Works only while the selection action mode is open. Local-only documents are removed from
     * the lists and the database at once, while server-backed ones are sent for deletion. Example:
     * selection {4, 9}, where doc 4 has server_id 0 and doc 9 has server_id 17. localList becomes
     * [doc 4], server_id_array becomes [17], the toast reports 1 item, and a request with [17]
     * follows.
     */
    void deleteSelectedImages() {
        ArrayList<DocumentListViewFormItem> checked_list = new ArrayList<>();
        ArrayList<DocumentInfo> deleteList = new ArrayList<>();
        ArrayList<DocumentInfo> localList = new ArrayList<>();
        ArrayList<Integer> server_id_array = new ArrayList<>();
        if( imgActionMode != null ) {
            for( DocumentListViewFormItem image_form_item : (ArrayList<DocumentListViewFormItem>)adapter.getFormItems() ) {
                // indexOf turns the adapter item into a position, which is then looked up in the
                // form; this relies on the two lists being parallel.
                if( image_form_item.getEditCheckboxView() != null && image_form_item.getEditCheckboxView().isChecked()
                        && getTheForm().get( adapter.getFormItems().indexOf( image_form_item ) ).getServer_id() <= 0 ) {
                    checked_list.add(image_form_item);
                }
            }
            /*
             * Removing images from adapter and form
             */
            for( Integer index : selectionMap ){
                for( DocumentInfo current_doc_info : getTheForm() ) {
                    if( index.equals( current_doc_info.get_id() ) ) {
                        deleteList.add( current_doc_info );
                        if( current_doc_info.getServer_id() > 0 ) {
                            server_id_array.add(current_doc_info.getServer_id());
                        } else {
                            localList.add( current_doc_info );
                        }
                        break;
                    }
                }
            }
            // Only local documents leave the adapter and the form here; server-backed ones stay
            // until the server confirms their deletion.
            adapter.getFormItems().removeAll( checked_list );
            getTheForm().removeAll( localList );
            // Local rows leave the set here; rows still waiting for the server stay in it, so
            // onDestroyActionMode unchecks them when the action mode finishes.
            for( DocumentInfo local_doc_info : localList ) { this.selectionMap.remove( local_doc_info.get_id() ); }
            /*
             * Delete from database
             */
            deleteInfoFromDatabase( localList, 0 );
            // Equals the number of local documents, since every matched entry lands in exactly one
            // of the two lists.
            int numberMissingInServer=deleteList.size()-server_id_array.size();
            if( numberMissingInServer > 0 ) {Toast.makeText( getActivity(), numberMissingInServer + " " + getString(com.calvarix.dflowslope.android.R.string.items_deleted), Toast.LENGTH_SHORT ).show();}
            if( server_id_array.size() > 0 ) {
                // Finishing the mode first makes onDestroyActionMode clear the remaining
                // server-backed selections before the request starts.
                if(imgActionMode != null) {imgActionMode.finish();}
                // Hides the list behind the progress view until the delete handler shows it again.
                setListShown(false,true);
                HeavyWeightSafeTask deleteDocuments = new HeavyWeightSafeTask();
                // The request has a single parameter, which is the whole list of server ids.
                ArrayList<Object> rqParam = new ArrayList<>();
                rqParam.add(server_id_array);
                RequestJSONObject deleteDocumentsRq = new RequestJSONObject(WebService.DOCUMENT.DOCUMENT_DELETE.toString(), rqParam ,false,false);
                deleteDocuments.registerCompletionHdlr( getDeleteTaskHandler() );
                deleteDocuments.execute( new RequestJSONObject[]{ deleteDocumentsRq } );
            } else if( imgActionMode != null ) {
                imgActionMode.finish();
            }
        }
    }

    /**
     * An empty list returns at once and leaves the selection and the list view untouched.
     * Otherwise a Handler on the calling thread's looper runs the work after the given delay: it
     * deletes the rows, clears the selection, shows the list, and has the subclass rebuild the
     * adapter and footer.
     */
    private void deleteInfoFromDatabase( final ArrayList<DocumentInfo> deleteList, long delay ) {
        if( deleteList.size() == 0 ) return;
        Handler handler = new Handler();
        handler.postDelayed( () -> {
            DfAndroidDatabase.getInstance().deleteDocumentInfos(deleteList);
            clearSelections(canUpload);
            setListShown(true, true);
            reloadAdapter();
            updateFooter();
        }, delay);
    }

    /**
     * Matches each form entry to a report by server id, and only reports marked successful cause a
     * delete. Example: docs with server ids 17 and 21, where 17 succeeded and 21 failed.
     * deleteList becomes [doc 17], the toast says 1, and doc 21 stays in the form and the
     * database.
     */
    private void deleteImages(ArrayList<MbCollectionBoItemwithErrorReport> docInfoReports ) {
        ArrayList<DocumentInfo> deleteList = new ArrayList<>();
        for( DocumentInfo current_doc_info : getTheForm() ) {
            for( MbCollectionBoItemwithErrorReport report : docInfoReports ) {
                // Form entries may be null and are skipped; the server ids are boxed, so they are
                // compared through intValue.
                if( current_doc_info != null &&
                        report.getId().intValue() == current_doc_info.getServer_id().intValue() ) {
                    if (report.isSuccessfull() ) {
                        deleteList.add(current_doc_info);
                        break;
                    }
                }
            }
        }
        // The database removal runs 510 ms later, after the toast below is shown.
        deleteInfoFromDatabase( deleteList, 510 );
        // The count includes only the documents whose server delete succeeded.
        Toast.makeText(getActivity(), deleteList.size() + " " + getString( com.calvarix.dflowslope.android.R.string.items_deleted), Toast.LENGTH_SHORT).show();
    }

    /**
     * The position is captured when the listener is set, and the lambda's argument is the clicked
     * view, cast to CheckBox. Example: with two boxes ticked, ticking a third sets the title to a
     * count of 3 followed by the selected label.
     */
    void addCheckBoxListener(final int position, DocumentListViewFormItem current_child)
    {
        current_child.setCheckBoxListener( GridOnTouchListener ->
        {
            CheckBox chBox = (CheckBox) GridOnTouchListener;
            DocumentListViewFormItem image_form_item = (DocumentListViewFormItem) adapter.getFormItems().get( position );
            DocumentInfo doc_info = getTheForm().get( position );
            if( image_form_item != null && doc_info != null ) {
                if (chBox.isChecked()) {
                    this.selectionMap.add(doc_info.get_id());
                    doc_info.setCheckedValue( true );
                    // Annotation icons are disabled on every toggle, in both branches; they come
                    // back through clearSelections when the mode ends.
                    toggleAnnotationButtonEnabled(false);
                    if (this.imgActionMode == null) {
                        mCallbacks.hideDetail(true);
                        // The first checked box hides the detail pane and opens the action mode;
                        // later ticks reuse the open mode.
                        this.imgActionMode = getActivity().startActionMode(imgActionModeCallback);
                    }
                } else {
                    toggleAnnotationButtonEnabled(false);
                    this.selectionMap.remove(doc_info.get_id());
                    doc_info.setCheckedValue( false );
                    // Unchecking the last box finishes the mode, which clears state in
                    // onDestroyActionMode, and returns before the title is written.
                    if( selectionMap.size() == 0) {
                        if(imgActionMode != null) {
                            imgActionMode.finish();
                        }
                        return;
                    }
                }
                String label = selectionMap.size() + " " + getString( com.calvarix.dflowslope.android.R.string.label_selected);
                imgActionModeCallback.title_textview.setText(label);
            }
        });
    }

    /**
     * Acts only when no selection mode is open. It loads the document's tag from the database,
     * then stores it in SELECTED_PARENT_TAG and keeps the document in selected_doc_info.
     */
    void addAnnotationListener( final int position, DocumentListViewFormItem currentChild) {
        currentChild.setAnnotationIconListener( listener -> {
            if( imgActionMode == null ) {
                DocumentInfo doc_info = getTheForm().get( position );
                if( doc_info != null ) {
					DfAndroidDatabase db = DfAndroidDatabase.getInstance();
					try {
						doc_info.setDoc_Tag(db.getDocumentTagWithID(doc_info.get_id()));
					} catch (MbLoginException e) {
						// MbLoginException here leads to a forced logout, and nothing below
						// runs.
						CalvarixApp.LOGOUT(getActivity(), "Sorry, Application was restarted by android, Please login again.");
						return;
					}
					SELECTED_PARENT_TAG = doc_info.getDoc_Tag();
                    DLog.i(TAGNAME, "SPT: " + SELECTED_PARENT_TAG);
                    selected_doc_info = doc_info;
                    // Without the storage permission it only requests it, with request code 123,
                    // and launches nothing; the icon has to be tapped again once the permission is
                    // granted.
                    if ( ContextCompat.checkSelfPermission(
                            CalvarixApp.getInstance().getApplicationContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
                    {
                        DLog.i(TAGNAME, "WRITE_EXTERNAL_STORAGE permission not granted, requesting");
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                123);
                    } else {
                        // The intent's action string comes from a resource, so whichever installed
                        // app answers that action receives the image.
                        Intent dfAnnotateIntent = new Intent( getString(R.string.package_annotation_activity ));
							// On Android 10 and later the image is decoded at the maximum upload
							// size and saved to the MediaStore, and its URI string goes in the
							// "output" extra. Older versions pass the asset path directly. After a
							// caught exception the intent is still launched, without those extras.
							if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
								try {
									Bitmap bmp = CommonUtil.decodeFile(doc_info.getAsset_url(),
											CalvarixApp.fetchMaxUploadDimension().intValue(),
											CalvarixApp.fetchMaxUploadDimension().intValue(),
											getContext().getContentResolver());
									dfAnnotateIntent.putExtra("output",
											KotlinUtil.Companion.saveImageToMediaStore(bmp,getContext().getContentResolver()).toString());
									dfAnnotateIntent.putExtra("PARENT_NAME",doc_info.getDoc_server_name());
								} catch (IOException ioe) {
									DLog.e(TAGNAME, "Error creating Media Store image");
									((BaseActivity) getActivity()).showToast("Error creating Media Store image");
								}
								catch (Exception ioe) {
									DLog.e(TAGNAME, "Error creating Media Store image");
									((BaseActivity) getActivity()).showToast("Error creating Media Store image");
								}
							} else {
								dfAnnotateIntent.putExtra(CalvarixApp.Intent.KEYS.IMAGE_URI.toString(), doc_info.getAsset_url());
							}
                        // Marks the screen as covered while the annotation activity runs.
                        activity_mode = CalvarixApp.ACTIVITY_STATE.STACKED;
                        try {
                            // Uses ANNOTATE_IMAGE's value 6 as the request code, so the result
                            // returns to this fragment's onActivityResult.
                            startActivityForResult(dfAnnotateIntent, IMAGE_SELECTION.ANNOTATE_IMAGE.getModeValue());
                        }
                        catch (ActivityNotFoundException anfe){
                            Intent dialog = new Intent( getActivity(), DialogOkCancelActivity.class );
                            dialog.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            dialog.putExtra(CalvarixApp.Intent.KEYS.DIALOG_OK_MESSAGE.getLabel(),getString(R.string.annotation_get_df_annotate));
                            dialog.putExtra(CalvarixApp.Intent.KEYS.DIALOG_MESSAGE.getLabel(),getString(R.string.annotation_dialog_message));
                            dialog.putExtra(CalvarixApp.Intent.KEYS.DIALOG_TITLE.getLabel(),getString(R.string.annotation_dialog_title));
                            dialog.putExtra(CalvarixApp.Intent.KEYS.ACTION_OR_SOURCE.getLabel(), Intent.ACTION_VIEW);
                            dialog.putExtra(CalvarixApp.Intent.KEYS.CLASS_PATH.getLabel(),getString(R.string.annotation_store_listing));
                            startActivity(dialog);
                        }
                    }
                } else {
                    // A null form entry at this position only shows a retry toast.
                    Toast.makeText( getActivity(), getString(R.string.toast_try_again_error), Toast.LENGTH_SHORT ).show();
                }
            }
        });
    }

    /**
     * Finds the position by reference identity (==), so the argument must be the very instance
     * held in the form; a copy returns without any change.
     */
    public void refreshItem(DocumentInfo doc_info) {
        int position = -1;
        for( int i = 0; i < getTheForm().size(); i++ ) {
            if( getTheForm().get( i ) != null && getTheForm().get( i ) == doc_info )
            {
                position = i;
                break;
            }
        }
        if( position < 0 ) return;
        DLog.i(TAGNAME, "position: " + position );
        //Update the Controller at this point, so we can keep the form and adapter in sync
        DocumentListViewFormItem image_form_item = (DocumentListViewFormItem) adapter.getFormItems().get( position );
        if( image_form_item != null ) {
            image_form_item.setDescription( doc_info.getAsset_summary() );
            image_form_item.setServerPathName( doc_info.getUpload_dir_path() );
        }
        adapter.notifyItemChanged( position );
    }

    /**
     * Returns early when the state is unchanged, so repeated calls do not restart animations.
     * Showing the list fades the progress view out, stops the spinner and shows the action bar;
     * hiding it does the reverse. The host must be an AppCompatActivity for the cast to work.
     */
    void setListShown(boolean shown, boolean animate) {
        if( mListShown == shown ) return;
        mListShown = shown;
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        if (shown) {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
                mListContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
            }
            mProgressContainer.setVisibility(View.GONE);
            mProgressContainer.findViewById(R.id.progress_view).setVisibility(View.GONE);
            ((CircularProgressView)
                    mProgressContainer.findViewById(R.id.progress_view)).stopAnimation();
            mListContainer.setVisibility(View.VISIBLE);
            if( activity.getSupportActionBar() != null )
                activity.getSupportActionBar().show();
        } else {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
                mListContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
            }
            mProgressContainer.setVisibility(View.VISIBLE);
            mProgressContainer.findViewById(R.id.progress_view).setVisibility(View.VISIBLE);
            ((CircularProgressView)
                    mProgressContainer.findViewById(R.id.progress_view)).startAnimation();
            mListContainer.setVisibility(View.GONE);
            if( activity.getSupportActionBar() != null )
                activity.getSupportActionBar().hide();
        }
    }

    /**
     * Stamps every form document with a fresh last-accessed time, writes them all in one batch,
     * and re-enables annotation icons.
     */
    public void backButtonPressed() {
        ArrayList<DocumentInfo> doc_info_update_array = new ArrayList<>();
        for( DocumentInfo docInfo : getTheForm() ) {
            docInfo.updateLastAccessedDts();
            doc_info_update_array.add( docInfo );
        }
        DfAndroidDatabase db = DfAndroidDatabase.getInstance();
        db.update_LastAccessedDts( doc_info_update_array );
        toggleAnnotationButtonEnabled( true );
    }
    
    /**
     * Items with no icon view are skipped, but the flag still records the requested state.
     */
    private void toggleAnnotationButtonEnabled( boolean enabled ) {
        for( DocumentListViewFormItem doc_form_item :  (ArrayList<DocumentListViewFormItem>)adapter.getFormItems() ) {
			if (doc_form_item.getAnnotationImageIconView() != null) {
				doc_form_item.getAnnotationImageIconView().setEnabled(enabled);
			}
		}
        annotationsEnabled = enabled;
    }

    /**
     * For each selected id, unchecks both the document and its checkbox view at the same position.
     * The set is cleared only after the loop, because clearing it while iterating would throw
     * ConcurrentModificationException.
     */
    void clearSelections(boolean allowAnnotate) {
		for( Integer id : selectionMap ){
            for( int i = 0; i < getTheForm().size(); i++ ) {
                DocumentInfo doc_info = getTheForm().get( i );
                if( id.equals( doc_info.get_id() ) ) {
                    doc_info.setCheckedValue( false );
                    if( adapter.getFormItems().get( i ) != null &&
                            ((DocumentListViewFormItem)adapter.getFormItems().get( i )).getEditCheckboxView() != null ) {
                        ((DocumentListViewFormItem)(adapter.getFormItems().get( i ))).getEditCheckboxView().setChecked( false );
                    }
                    break;
                }
            }
		}
		toggleAnnotationButtonEnabled(allowAnnotate);
		selectionMap.clear();
    }

    /**
     * Returns the live list rather than a copy; deleteSelectedImages removes entries from it
     * directly.
     */
    ArrayList<DocumentInfo> getTheForm() {
        return theForm;
    }

    /**
     * Replaces the reference; adapter items must follow the new list's order, because positions
     * are shared between the two.
     */
    void setTheForm(ArrayList<DocumentInfo> theForm) {
        this.theForm = theForm;
    }

    private ArrayList<DocumentInfo> theForm = new ArrayList<>();

    public ImageDownloader getLoader() {
        return this.loader;
    }

    public boolean isAnnotationsEnabled() {
        return annotationsEnabled;
    }

    /**
     * Exposes the flag that decides whether annotation icons come back after a selection is
     * cleared.
     */
    public boolean isCanUpload() {
        return canUpload;
    }

}
