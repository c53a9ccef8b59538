/*
 * Binds one work-order material row made of a title, a date, a material name with units, a
 * quantity and comments, plus library-search, custom-product, comment and delete buttons and an
 * edit checkbox. The constructor and setters supply values and listeners. onBindViewHolder finds
 * the views, attaches the listeners, settles on a display mode and then writes the text. Changes
 * made through the setters appear on the next bind, and the getters hand back the views found on
 * the last bind.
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

public class WoMaterialFormItem extends FormItem<String, TextView> {

    static {
        TAGNAMES.MaterialFormItem.name();
    }

    private final String titleText;
    /**
     * Checked only in ADD mode, where it decides whether the custom-product button is shown.
     */
    private final boolean customProductPermission;
    private final YesNo approved;
    private TextView dateView;
    private CheckBox editCheckboxView;
    private EditText numberFieldView;
    /**
     * Last date given to the constructor or setDate; it may be null, which setDate handles by
     * displaying the current date.
     */
    private Date dateText;
    private String nameText;
    private String unitsText;
    private String commentsText;
    private Double quantity = 0.0;
    private boolean canDelete;
    /**
     * Starts as the constructor's mode, but onBindViewHolder may overwrite it, and later binds
     * start from the overwritten value.
     */
    private CalvarixApp.MODE mode;
    /**
     * A value above zero, combined with ADD mode, locks the row into viewing on bind.
     */
    private int id = 0;
    private ImageButton deleteBtn;

    private OnClickListener dateListener;
    private OnClickListener nameListener;
    private OnClickListener commentListener;
    private OnClickListener addCustomListener;
    private OnClickListener singleNewItemDeleteListener;
    private OnFocusChangeListener editFocusListener;
    private OnEditorActionListener editTextListener;
    private OnClickListener checkBoxListener;

    public WoMaterialFormItem(final CalvarixApp.MODE _mode,
                              final String _nameText,
                              final String _unitsText,
                              final String _commentsText,
                              final Date _dateText,
                              final Double _quantity,
                              final String _titleText,
                              final boolean _canDelete,
                              final boolean _customProductPermission,
                              final YesNo _approved,
                              final int _id) {
        // The name is passed to FormItem as its value and is also assigned to watchValue and to
        // the shown name, so getNewValue starts out equal to the name.
        super(_nameText);
        mode = _mode;
        canDelete = _canDelete;
        customProductPermission = _customProductPermission;
        approved = _approved;
        watchValue = nameText = _nameText;
        quantity = _quantity;
        unitsText = _unitsText;
        commentsText = _commentsText;
        dateText = _dateText;
        titleText = _titleText;
        id = _id;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RelativeLayout holder) {

        final TextView matl_title = (TextView) holder.findViewById(R.id.title_left_textview);
        final TextView matl_name = (TextView) holder.findViewById(R.id.material_name_text);
        final TextView matl_units = (TextView) holder.findViewById(R.id.units_textview);
        final TextView matl_comments = (TextView) holder.findViewById(R.id.comment_edittext);
        final TextView matl_comments_label = (TextView) holder.findViewById(R.id.comment_left_textview);
        final ImageButton commentBtn = (ImageButton) holder.findViewById(R.id.comment_editBtn);
        final ImageButton libraryBtn = (ImageButton) holder.findViewById(R.id.material_library_search);
        final ImageButton customBtn = (ImageButton) holder.findViewById(R.id.material_customBtn_big);
        numberFieldView = (EditText) holder.findViewById(R.id.number_edittext);
        dateView = (TextView) holder.findViewById(R.id.date_textview);
        editCheckboxView = (CheckBox) holder.findViewById(R.id.editCheckbox);
        deleteBtn = (ImageButton) holder.findViewById(R.id.deleteImgBtn);

        // Listeners are read from the fields at bind time, so a setter called later takes effect
        // only on the next bind. Unset listeners are attached as null.
        dateView.setOnClickListener(dateListener);
        // The name listener goes on the library search button; matl_name itself gets no listener
        // in this method.
        libraryBtn.setOnClickListener(nameListener);
        commentBtn.setOnClickListener(commentListener);
        customBtn.setOnClickListener(addCustomListener);
        numberFieldView.setOnFocusChangeListener(editFocusListener);
        numberFieldView.setOnEditorActionListener(editTextListener);
        deleteBtn.setOnClickListener(singleNewItemDeleteListener);
        editCheckboxView.setOnClickListener(checkBoxListener);

        // Approved rows, and rows with an id above zero opened in ADD mode, become read-only and
        // cannot be selected for deletion. For example, id 7 in ADD mode with approval NO becomes
        // VIEW, with canDelete false and the checkbox hidden.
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
                // VIEW and DELETE hide the comment, library and custom controls. The only
                // remaining action is the delete checkbox, shown when canDelete holds.
                matl_title.setEnabled(false);
                dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                dateView.setEnabled(false);
                matl_name.setEnabled(false);
                numberFieldView.setEnabled(false);
                numberFieldView.setFocusable(false);
                numberFieldView.setFocusableInTouchMode(false);

                commentBtn.setVisibility(View.GONE);
                matl_comments.setVisibility(View.GONE);
                matl_comments_label.setVisibility(View.GONE);
                libraryBtn.setVisibility(View.GONE);
                customBtn.setVisibility(View.GONE);
                editCheckboxView.setVisibility(canDelete ? View.VISIBLE : View.GONE);
                // Each of the four handled modes clears the checkbox, so a previous selection
                // never shows after a rebind.
                editCheckboxView.setChecked(false);
                deleteBtn.setVisibility(View.GONE);
                break;
            case ADD:
                matl_title.setEnabled(true);
                dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clickable, 0);
                dateView.setEnabled(true);
                matl_name.setEnabled(true);
                numberFieldView.setEnabled(true);
                numberFieldView.setFocusable(true);
                numberFieldView.setFocusableInTouchMode(true);

                editCheckboxView.setVisibility(View.GONE);
                editCheckboxView.setChecked(false);
                commentBtn.setVisibility(View.VISIBLE);
                matl_comments.setVisibility(View.VISIBLE);
                matl_comments_label.setVisibility(View.VISIBLE);
                libraryBtn.setVisibility(View.VISIBLE);
                // ADD is the only mode that shows the row's own delete button.
                deleteBtn.setVisibility(View.VISIBLE);
                // The custom button is made visible only with the permission. Without it, this
                // case leaves the button's visibility as it was.
                if (customProductPermission) {
                    customBtn.setVisibility(View.VISIBLE);
                }
                break;
            // EDIT shows the same editing controls as ADD but always hides the custom and delete
            // buttons.
            case EDIT:
                matl_title.setEnabled(true);
                dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clickable, 0);
                dateView.setEnabled(true);
                matl_name.setEnabled(true);
                numberFieldView.setEnabled(true);
                numberFieldView.setFocusable(true);
                numberFieldView.setFocusableInTouchMode(true);

                editCheckboxView.setVisibility(View.GONE);
                editCheckboxView.setChecked(false);
                commentBtn.setVisibility(View.VISIBLE);
                matl_comments.setVisibility(View.VISIBLE);
                matl_comments_label.setVisibility(View.VISIBLE);
                libraryBtn.setVisibility(View.VISIBLE);
                customBtn.setVisibility(View.GONE);
                deleteBtn.setVisibility(View.GONE);
                break;
            case DELETE:
                matl_title.setEnabled(false);
                dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                dateView.setEnabled(false);
                matl_name.setEnabled(false);
                numberFieldView.setEnabled(false);
                numberFieldView.setFocusableInTouchMode(false);
                numberFieldView.setFocusable(false);

                commentBtn.setVisibility(View.GONE);
                matl_comments.setVisibility(View.GONE);
                matl_comments_label.setVisibility(View.GONE);
                libraryBtn.setVisibility(View.GONE);
                customBtn.setVisibility(View.GONE);
                editCheckboxView.setVisibility(canDelete ? View.VISIBLE : View.GONE);
                editCheckboxView.setChecked(false);
                deleteBtn.setVisibility(View.GONE);
                break;
        }

        // Runs after the switch so the text is filled in for every mode. setDate repeats its null
        // handling on each bind.
        setDate(dateText);
        matl_name.setText(nameText);
        matl_units.setText(unitsText);
        // The hint appears only when the field is empty. quantity is a Double, so 2.5 is shown as
        // "2.5".
        numberFieldView.setHint("Qty");
        numberFieldView.setText(quantity.toString());
        matl_comments.setText(commentsText);
        // Approved rows get a dark red suffix parsed as HTML, so a title "Cement" renders as
        // "Cement - Approved".
        matl_title.setText(Html.fromHtml(approved.equals(YesNo.YES) ? titleText + " - " + "<font color='#850009'>Approved</font>" : titleText));
    }

    /**
     * Shows the date as two-digit month, two-digit day and four-digit year separated by slashes.
     * It writes to dateView, so it needs a completed bind first. With a null date only the display
     * falls back to today: dateText stays null, so every later bind shows the toast again.
     */
    public void setDate(final Date _date) {
        final SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        dateText = _date;
        if (dateText != null) {
            dateView.setText(formatter.format(dateText));
        } else {
            CalvarixApp.showToast("Date error: setting to current date");
            dateView.setText(formatter.format(new Date()));
        }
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
     * This setter and the ones below change only stored values, which reach the screen on the next
     * bind.
     */
    public void setNameText(final String _nameText) {
        nameText = _nameText;
    }

    public void setCommentsText(final String _commentsText) {
        commentsText = _commentsText;
    }

    public void setUnitsText(final String _unitsText) {
        unitsText = _unitsText;
    }

    public void setQuantity(final Double _quantity) {
        quantity = _quantity;
    }

    public ImageButton getDeleteBtn() {
        return deleteBtn;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ft_material_form_row;
    }

    public void setDateListener(final OnClickListener _dateListener) {
        dateListener = _dateListener;
    }

    public void setNameListener(final OnClickListener _nameListener) {
        nameListener = _nameListener;
    }

    public void setCommentListener(final OnClickListener _commentListener) {
        commentListener = _commentListener;
    }

    public void setAddCustomListener(final OnClickListener _addCustomListener) {
        addCustomListener = _addCustomListener;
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
