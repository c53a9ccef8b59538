/*
 * Shows one of two items with a labelled button that switches between them on each tap, and can
 * hide the button after a tap. Views found at bind are kept in fields so the click can update the
 * text. getNewValue returns whichever item is shown.
 */
package com.calvarix.dflowslope.android.view.forms;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoItem;

public class TwoWayFormItem extends FormItem<MbCollectionBoItem, TextView>{
    private final View.OnClickListener clickListener;

    private TextView textView;
    private ToggleButton toggleButton;
    private final String buttonLabel;

    private MbCollectionBoItem currentSelection;

    public TwoWayFormItem(final MbCollectionBoItem option1, final MbCollectionBoItem option2,
                          final Boolean hideButtonOnClick, String btnLabel) {
        super(option1);
        this.buttonLabel = btnLabel;
        this.currentSelection = option1;
        this.clickListener = view -> {
            // The test compares references, so if both options are the same object every tap keeps
            // option1. Example: start on option1, one tap shows option2, a second tap shows
            // option1 again.
            if(this.currentSelection == option1){
                this.currentSelection = option2;
            } else {
                this.currentSelection = option1;
            }

            updateText();

            if(hideButtonOnClick) {
                toggleButton.setVisibility(View.INVISIBLE);
            }
        };
    }

    @Override
    public void onBindViewHolder(RelativeLayout relLayout) {
        ToggleButton tb = relLayout.findViewById(R.id.button_as_row);
        TextView tv = relLayout.findViewById(R.id.textView1);

        this.toggleButton = tb;
        this.textView = tv;

        // Runs on every bind, so a recycled view shows the current choice, not the one it had
        // before.
        updateText();

        if(tb != null){
            tb.setText(buttonLabel);
            tb.setOnClickListener(this.clickListener);
        }
    }

    private void updateText(){
        textView.setText(currentSelection.getName());
    }


    @Override
    public MbCollectionBoItem getNewValue(){
        return this.currentSelection;
    }

    @Override
    public int getLayoutId() {
        return R.layout.form_item_button_remove;
    }
}
