package com.calvarix.dflowslope.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvarix.commons.util.app.form.FieldString;
import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.adapter.DfFormAdapter;
import com.calvarix.dflowslope.android.view.forms.EditTextFormItem;
import com.calvarix.dflowslope.android.view.forms.HeadingFormItem;
import com.calvarix.dflowslope.android.view.forms.TextViewFormItem;
import com.calvarix.dflowslope.mobile2.bo.explict.MbBuilding;

import java.util.ArrayList;

/**
 * Base of the legacy area screens. It holds the fetched form, shows it read-only (VIEW) or as
 * editable rows (EDIT), and leaves the requests to the subclass: _fetchData loads the area named
 * by rootID, and the save action sends getTheForm().
 */
public abstract class AreaBaseActivity<T extends MbBuilding.AreaForms.CreateForm> extends BaseImageUploadActivity {

    DfFormAdapter adapter;
    /** Permission bits (Utility.ALLOW) that decide which menu items show. */
    int bitPermission;
    /** Id of the area, from the DetailViewID extra; 0 when none was passed. */
    int rootID;
    /** The text field that has focus in EDIT mode, so it can be cleared before saving. */
    View currentEditText;
    ActionMode saveActionMode;
    /** Set by the subclass to run when the save button is tapped in EDIT mode. */
    View.OnClickListener saveBtnClickListener;
    /** Set by the subclass; started as the action mode of EDIT mode. */
    ActionMode.Callback saveActionModeCallback;
    /** Set when a field is edited, so the save action knows whether to send the form. */
    boolean hasDataChanged = false;
    /** Set once the form has arrived; fetchData does nothing while it is true. */
    boolean isDataFetched = false;
    Activity activity;
    Context context;

    private T theForm;
    private CalvarixApp.MODE mode = CalvarixApp.MODE.INIT;
    private ProgressBar progressBar;
    private Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_edit_activity);

        rootID = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), 0);
        String title = getIntent().getStringExtra(CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.getLabel());
        if (title != null) {
            setTitle(title);
        }

        progressBar = findViewById(R.id.area_edit_progress);
        saveButton = findViewById(R.id.area_edit_save_button);
        saveButton.setText(R.string.menuitem_done);
        saveButton.setOnClickListener(view -> {
            if (saveBtnClickListener != null) {
                saveBtnClickListener.onClick(view);
            }
        });

        adapter = new DfFormAdapter(new ArrayList<>(), R.layout.form_row, false);
        RecyclerView rv = findViewById(R.id.form_item_list_recycler);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, R.id.menuitem_edit, 0, R.string.menuitem_edit)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        menu.add(Menu.NONE, R.id.menuitem_upload, 1, R.string.menuitem_upload)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(Menu.NONE, R.id.menuitem_download, 2, R.string.menuitem_download)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuitem_edit) {
            // Editing needs the form; before it arrives the item does nothing.
            if (theForm != null) {
                setMode(CalvarixApp.MODE.EDIT);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the form unless it has already been fetched.
     */
    protected void fetchData() {
        if (isDataFetched) return;
        showProgress(true);
        _fetchData();
    }

    /**
     * Sends the request for the area named by rootID.
     */
    protected abstract void _fetchData();

    void showProgress(boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * VIEW shows the form read-only; EDIT shows it as editable rows with the save button and the
     * save action mode.
     */
    void setMode(CalvarixApp.MODE mode) {
        this.mode = mode;
        if (mode == CalvarixApp.MODE.EDIT) {
            switchToEdit(getTheForm());
        } else {
            switchToView(getTheForm());
        }
    }

    CalvarixApp.MODE getMode() {
        return mode;
    }

    T getTheForm() {
        return theForm;
    }

    void setTheForm(T theForm) {
        this.theForm = theForm;
    }

    /**
     * Empties the rows on screen.
     */
    void clearLists() {
        currentEditText = null;
        adapter.clear();
    }

    /**
     * Shows the form read-only: the area's name and number, then its text fields.
     */
    void switchToView(T form) {
        mode = CalvarixApp.MODE.VIEW;
        if (saveButton != null) saveButton.setVisibility(View.GONE);
        clearLists();
        if (form == null) return;
        ArrayList<FieldString> fields = textFields(form);
        int[] labels = textFieldLabels();
        adapter.getFormItems().add(new HeadingFormItem(valueOf(form.getName())));
        for (int i = 0; i < fields.size(); i++) {
            TextViewFormItem row = new TextViewFormItem(valueOf(fields.get(i)));
            row.setFieldLabel(getString(labels[i]));
            adapter.getFormItems().add(row);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the form's text fields as editable rows. Each edit is written into the form and sets
     * hasDataChanged.
     */
    void switchToEdit(T form) {
        clearLists();
        if (form == null) return;
        ArrayList<FieldString> fields = textFields(form);
        int[] labels = textFieldLabels();
        for (int i = 0; i < fields.size(); i++) {
            FieldEditFormItem row = new FieldEditFormItem(fields.get(i));
            row.setFieldLabel(getString(labels[i]));
            adapter.getFormItems().add(row);
        }
        adapter.notifyDataSetChanged();
        if (saveButton != null) saveButton.setVisibility(View.VISIBLE);
        if (saveActionMode == null && saveActionModeCallback != null) {
            saveActionMode = startActionMode(saveActionModeCallback);
        }
    }

    private ArrayList<FieldString> textFields(T form) {
        ArrayList<FieldString> fields = new ArrayList<>();
        fields.add(form.getName());
        fields.add(form.getNumberalt());
        fields.add(form.getNotes());
        fields.add(form.getDatumValueHeight());
        fields.add(form.getDatumValueArea());
        fields.add(form.getRoofaccessNotes());
        fields.add(form.getRoofinsulation1Notes());
        fields.add(form.getRoofinsulation2Notes());
        fields.add(form.getCurrentRoofSystemNotes());
        return fields;
    }

    private int[] textFieldLabels() {
        return new int[]{
                R.string.label_area_name,
                R.string.label_area_alt,
                R.string.label_roof_area_notes,
                R.string.label_area_height_value,
                R.string.label_area_area_value,
                R.string.label_roof_access_notes,
                R.string.label_roof_insulation_type1_notes,
                R.string.label_roof_insulation_type2_notes,
                R.string.label_current_roof_system_notes};
    }

    private static String valueOf(FieldString field) {
        if (field == null || field.getValue() == null) return "";
        return field.getValue();
    }

    /**
     * Editable row bound to one field of the form.
     */
    private class FieldEditFormItem extends EditTextFormItem {
        private final FieldString field;

        FieldEditFormItem(FieldString field) {
            super(valueOf(field));
            this.field = field;
        }

        @Override
        public void onBindViewHolder(RelativeLayout inputView_holder) {
            EditText editText = inputView_holder.findViewById(R.id.editTextOneLineRow);
            if (editText == null) return;
            editText.setText(valueOf(field));
            editText.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) currentEditText = v;
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString();
                    if (!text.equals(valueOf(field))) {
                        field.setValue(text);
                        watchValue = text;
                        hasDataChanged = true;
                    }
                }
            });
        }
    }
}
