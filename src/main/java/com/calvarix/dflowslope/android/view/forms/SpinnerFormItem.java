/*
 * Dropdown row for a FieldWithOptions. The constructor fills an adapter with the options and picks
 * the starting position by a trimmed, case-insensitive match on the value. When the value is blank
 * it selects or appends a no-selection entry. Bind restores that position without firing the
 * listener. onItemSelected writes each pick into the item and calls the callback. getNewValue
 * reorders the item's options so that the last pick comes first.
 */
package com.calvarix.dflowslope.android.view.forms;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption;
import com.calvarix.dflowslope.mobile2.bo.explict.FieldWithOptions;

public class SpinnerFormItem extends FormItem<FieldWithOptions,Spinner> implements AdapterView.OnItemSelectedListener {

    private static String TAGNAME = TAGNAMES.SpinnerFormItem.name();
    private FieldOption lastSelected;
    private final ArrayAdapter<FieldOption> adapter;
    private final Callback callback;
    private Integer selectedPosition;

    public interface Callback{
        void onChange(FieldOption item,int position);
    }

    public SpinnerFormItem(FieldWithOptions item, Context context, Callback changeListener){
        super(item);
        this.callback = changeListener;

        // Null name and value become "" so the trim and compare calls below cannot throw.
        if(item.getListName() == null) item.setListName("");
        if(item.getValue() == null) item.setValue("");
        item.getValue();
        // With no match, the first option stays selected.
        selectedPosition = 0;

        // Built without a backing list, so the adapter keeps its own copy and adding to it leaves
        // the item's options unchanged.
        adapter = new ArrayAdapter<>(context,android.R.layout.simple_spinner_dropdown_item);

        for (int i = 0; i < item.getOptions().size(); i++) {
            FieldOption opt = item.getOptions().get(i);
            // There is no break, so the last match wins: for options "a" and "A" with value "a",
            // index 1 is selected.
            if(opt.getValue().trim().equalsIgnoreCase(item.getValue().trim())) selectedPosition = i;
            adapter.add(opt);
        }

        if(item.getValue().trim().isEmpty()){
            // select an existing "no selection" option, or append one
            boolean no_selection_choice_exists = false;
            for(int i=0;i<adapter.getCount();i++){
                FieldOption opt = adapter.getItem(i);
                // Matches any option whose value contains the no-selection-choice label.
                if(opt.getValue().contains(CalvarixApp.getInstance().getResources().getString(R.string.label_no_selection_choice))){
                    selectedPosition = i;
                    no_selection_choice_exists = true;
                    break;
                }
            }
            if(!no_selection_choice_exists) {
                // The appended entry has an empty value and the no-selection label, and it exists
                // only in the adapter.
                adapter.add(new FieldOption("", CalvarixApp.getInstance().getResources().getString(R.string.label_no_selection)));
                // With three options the appended entry sits at index 3.
                selectedPosition = adapter.getCount() - 1;
            }
        }else if(adapter.getCount() > 0){
            // Set only for a non-blank value. With a blank value it stays null until the user
            // picks, so getNewValue does not reorder.
            lastSelected = adapter.getItem(selectedPosition);
        }
    }

    @Override
    public void onBindViewHolder(RelativeLayout inputView_holder) {
        Spinner sp  = (Spinner) inputView_holder.findViewById(R.id.spinner);
        // The listener is removed while the adapter and selection are set, so restoring the
        // position does not run onItemSelected or the callback.
        sp.setOnItemSelectedListener(null);
        sp.setAdapter(adapter);

        if(adapter.getCount() > 0){
            // Skips a stored position beyond the adapter's size.
            if(selectedPosition != null && selectedPosition < sp.getAdapter().getCount()) {
                sp.setSelection(selectedPosition.intValue(),false);
            }
        }

        sp.setOnItemSelectedListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.menu_spinner;
    }

    @Override
    public FieldWithOptions getNewValue() {
        if(lastSelected != null) {
            // Moves the pick to the front: options [A, B, C] with B picked become [B, A, C]. If
            // the pick is not in the list, remove does nothing and it is still inserted.
            watchValue.getOptions().remove(lastSelected);
            watchValue.getOptions().add(0,lastSelected);
            watchValue.setValue(lastSelected.getValue());
        }
        // An empty value or empty list puts a blank option first, unless an option with an empty
        // value is already first.
        if((watchValue.getValue().trim().isEmpty() || watchValue.getOptions().isEmpty())
                && (watchValue.getOptions().isEmpty() || !watchValue.getOptions().get(0).getValue().isEmpty())){
            FieldOption opt = new FieldOption("","");
            watchValue.getOptions().add(0,opt);
        }
        return watchValue;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        FieldOption opt = adapter.getItem(position);
        // Stored so the next bind restores this position.
        selectedPosition = position;
        watchValue.setValue(opt.getValue());
        watchValue.getValue();
        lastSelected = opt;
        // Called on every pick; the constructor does not check for null, so it must be set.
        callback.onChange(opt,position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
