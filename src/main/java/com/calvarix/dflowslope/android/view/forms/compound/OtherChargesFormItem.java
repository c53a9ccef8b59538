/*
 * Binds one other-charge row made of a title, a date, a charge name, a quantity field, an edit
 * checkbox and a delete button. The owner sets listeners through the setters before the row is
 * bound. onBindViewHolder then looks up the views, attaches those listeners, settles on a display
 * mode and fills in the text. Row values can be changed with setNameText, setQuantity and setDate.
 * The owner reaches the bound quantity field, checkbox and delete button through the getters.
 */
package com.calvarix.dflowslope.android.view.forms.compound;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.calvarix.commons.util.app.YesNo;
import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.forms.FormItem;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OtherChargesFormItem extends FormItem<String, TextView> {

    static {
        TAGNAMES.OtherChargesFormItem.name();
    }

    private final String titleText;
    private final YesNo approved;
    private TextView dateView;
    private CheckBox editCheckboxView;
    private EditText numberFieldView;
    /**
     * Last date given to the constructor or to setDate; it is written to the date view again on
     * every bind.
     */
    private Date dateText;
    private String nameText;
    private Double quantity = 0.0;
    /**
     * Can be forced to false during a bind, and that change carries into later binds.
     */
    private boolean canDelete;
    /**
     * Starts as the constructor's mode, but onBindViewHolder may overwrite it. The overwritten
     * mode is what later binds start from.
     */
    private CalvarixApp.MODE mode;
    /**
     * A value above zero, combined with ADD mode, locks the row into viewing on bind.
     */
    private int id = 0;
    private ImageButton deleteBtn;

    private OnClickListener dateListener;
    private OnClickListener nameListener;
    private OnClickListener singleNewItemDeleteListener;
    private OnFocusChangeListener editFocusListener;
    private OnEditorActionListener editTextListener;
    private OnClickListener checkBoxListener;

    public OtherChargesFormItem(final CalvarixApp.MODE _mode,
                                final String _nameText,
                                final Date _dateText,
                                final Double _quantity,
                                final String _titleText,
                                final boolean _canDelete,
                                final YesNo _approved,
                                final int _id) {
        // The name is passed to FormItem as its value and is also assigned to watchValue and to
        // the shown name, so getNewValue starts out equal to the name.
        super(_nameText);
        mode = _mode;
        canDelete = _canDelete;
        approved = _approved;
        watchValue = nameText = _nameText;
        quantity = _quantity;
        dateText = _dateText;
        titleText = _titleText;
        id = _id;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RelativeLayout holder) {

        final TextView oc_title = (TextView) holder.findViewById(R.id.title_left_textview);
        dateView = (TextView) holder.findViewById(R.id.date_textview);
        final TextView oc_name = (TextView) holder.findViewById(R.id.oc_name_textview);
        numberFieldView = (EditText) holder.findViewById(R.id.number_edittext);
        editCheckboxView = (CheckBox) holder.findViewById(R.id.editCheckbox);
        deleteBtn = (ImageButton) holder.findViewById(R.id.deleteImgBtn);

        // Listeners are read from the fields at bind time. A setter called after this bind takes
        // effect only on the next bind, and a listener that was never set is attached as null.
        dateView.setOnClickListener(dateListener);
        oc_name.setOnClickListener(nameListener);
        numberFieldView.setOnFocusChangeListener(editFocusListener);
        numberFieldView.setOnEditorActionListener(editTextListener);
        deleteBtn.setOnClickListener(singleNewItemDeleteListener);
        editCheckboxView.setOnClickListener(checkBoxListener);

        // Approved rows, and rows with an id above zero opened in ADD mode, become read-only and
        // cannot be selected for deletion. For example, id 12 in ADD mode with approval NO becomes
        // VIEW, and its checkbox is hidden.
        if (approved.equals(YesNo.YES) || (id > 0 && mode.equals(CalvarixApp.MODE.ADD))) {
            mode = CalvarixApp.MODE.VIEW;
            canDelete = false;
        }

        // INIT is displayed exactly like VIEW.
        if (mode.equals(CalvarixApp.MODE.INIT)) {
            mode = CalvarixApp.MODE.VIEW;
        }

        switch (mode) {
            case INIT:
                break;
            case VIEW:
                oc_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                oc_title.setEnabled(false);

                oc_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                dateView.setEnabled(false);
                oc_name.setEnabled(false);
                numberFieldView.setEnabled(false);
                numberFieldView.setFocusable(false);
                numberFieldView.setFocusableInTouchMode(false);
                // In VIEW and DELETE the checkbox appears only when the row may be deleted. Each
                // of the four handled modes clears it, so a previous selection never shows after a
                // rebind.
                editCheckboxView.setVisibility(canDelete ? View.VISIBLE : View.GONE);
                editCheckboxView.setChecked(false);
                deleteBtn.setVisibility(View.GONE);
                break;
            case ADD:
                // ADD is the only mode that shows the add icon on the title and the row's own
                // delete button.
                oc_title.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_input_add, 0, 0, 0);
                oc_title.setEnabled(true);

                oc_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clickable, 0);
                dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clickable, 0);
                dateView.setEnabled(true);
                oc_name.setEnabled(true);
                numberFieldView.setEnabled(true);
                numberFieldView.setFocusable(true);
                numberFieldView.setFocusableInTouchMode(true);
                editCheckboxView.setVisibility(View.GONE);
                editCheckboxView.setChecked(false);
                deleteBtn.setVisibility(View.VISIBLE);
                break;
            case EDIT:
                // EDIT leaves the name, date and quantity editable, but shows neither the add icon
                // nor the delete button.
                oc_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                oc_title.setEnabled(true);

                oc_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clickable, 0);
                dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clickable, 0);
                dateView.setEnabled(true);
                oc_name.setEnabled(true);
                numberFieldView.setEnabled(true);
                numberFieldView.setFocusable(true);
                numberFieldView.setFocusableInTouchMode(true);
                editCheckboxView.setVisibility(View.GONE);
                editCheckboxView.setChecked(false);
                deleteBtn.setVisibility(View.GONE);
                break;
            case DELETE:
                oc_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                oc_title.setEnabled(false);

                oc_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                dateView.setEnabled(false);
                oc_name.setEnabled(false);
                numberFieldView.setEnabled(false);
                numberFieldView.setFocusableInTouchMode(false);
                numberFieldView.setFocusable(false);
                editCheckboxView.setVisibility(canDelete ? View.VISIBLE : View.GONE);
                editCheckboxView.setChecked(false);
                deleteBtn.setVisibility(View.GONE);
                break;
        }

        // Runs after the switch so the text is filled in for every mode. setDate also stores the
        // date again.
        setDate(dateText);
        oc_name.setText(nameText);
        // quantity is a Double, so a quantity of 2 is shown as "2.0".
        numberFieldView.setText(quantity.toString());
        // Approved rows get a dark red suffix parsed as HTML, so a title "Fuel" renders as "Fuel -
        // Approved".
        oc_title.setText(Html.fromHtml(approved.equals(YesNo.YES) ? titleText + " - " + "<font color='#850009'>Approved</font>" : titleText));
    }

    /**
     * Stores the date and shows it as two-digit month, two-digit day and four-digit year separated
     * by slashes. It writes to dateView, so it needs a completed bind first.
     */
    public void setDate(final Date _date) {
        final SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        dateText = _date;
        dateView.setText(formatter.format(dateText));
    }

    /**
     * @return form item default value
     */
    @Override
    public String getNewValue() {
        // Returns watchValue, which setNameText does not change.
        return watchValue;
    }

    /**
     * This getter and the others return the views found on the last bind and are null before the
     * first bind.
     */
    public EditText getNumberFieldView() {
        return numberFieldView;
    }

    public CheckBox getEditCheckboxView() {
        return editCheckboxView;
    }

    /**
     * Changes only the name shown on the next bind.
     */
    public void setNameText(final String _nameText) {
        nameText = _nameText;
    }

    public void setQuantity(final Double _quantity) {
        quantity = _quantity;
    }

    public ImageButton getDeleteBtn() {
        return deleteBtn;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ft_othercharge_form_row;
    }

    public void setDateListener(final OnClickListener _dateListener) {
        dateListener = _dateListener;
    }

    public void setNameListener(final OnClickListener _nameListener) {
        nameListener = _nameListener;
    }

    public void setEditFocusListener(final OnFocusChangeListener _editFocusListener) {
        editFocusListener = _editFocusListener;
    }

    public void setSingleNewItemDeleteListener(final OnClickListener _singleNewItemDeleteListener) {
        singleNewItemDeleteListener = _singleNewItemDeleteListener;
    }

    public void setCheckBoxListener(final OnClickListener _checkBoxListener) {
        checkBoxListener = _checkBoxListener;
    }
}
