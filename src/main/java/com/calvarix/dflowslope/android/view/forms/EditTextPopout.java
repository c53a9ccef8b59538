/*
 * Shows text in a row and, when it is tapped, starts EditTextAreaActivity for a result with
 * request code 2001. The request carries the current text, the title and the callback number. The
 * caller has to route the returned text back through handleResult. watchValue holds the title,
 * while cachedString holds the text shown whenever no label is bound. getNewValue prefers the
 * label's text.
 */
package com.calvarix.dflowslope.android.view.forms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.EditTextAreaActivity;
import com.calvarix.dflowslope.mobile2.WebService;

public class EditTextPopout extends FormItem<String,TextView> {
    String cachedString;
    final View.OnClickListener clickListener;
    TextView textView;

    public EditTextPopout(final String _title, final String text, final Activity activity, Integer callbackNumber) {
        super(_title);
        this.cachedString = text;
        // One Intent is built and reused. Each click overwrites TEXT_TO_EDIT with the label's
        // current text, so the editor opens with the latest text rather than the constructor's.
        final Intent intent = new Intent(activity, EditTextAreaActivity.class);
        intent.putExtra(CalvarixApp.Intent.KEYS.ServiceName.getLabel(), WebService.LIBRARY.SEARCH.toString());
        intent.putExtra(CalvarixApp.Intent.KEYS.TEXT_TO_EDIT.getLabel(), text);
        intent.putExtra(CalvarixApp.Intent.KEYS.TEXT_TO_EDIT_TITLE.getLabel(), _title);
        intent.putExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(),callbackNumber);

        // The listener is attached only in bind after textView is set, so textView is not null
        // when it runs.
        clickListener = view -> {
            intent.putExtra(CalvarixApp.Intent.KEYS.TEXT_TO_EDIT.getLabel(), textView.getText().toString());
            cachedString = textView.getText().toString();
            activity.startActivityForResult(intent,2001);
        };
    }

    /**
     * Needs a bound textView, unlike setValue, which also works before the first bind.
     */
    public void handleResult(String result){
        cachedString = result;
        textView.setText(result);
    }

    public void setValue(String value){
        this.cachedString = value;
        if(textView != null) {
            textView.setText(value);
        }
    }

    @Override
    public void onBindViewHolder(RelativeLayout inputView_holder) {
        TextView tv = (TextView) inputView_holder.findViewById(R.id.itemTextView);
        if(tv != null){
            this.textView = tv;
            tv.setText(cachedString);
            tv.setOnClickListener(clickListener);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.form_item_activity_launch;
    }

    @Override
    public String getNewValue() {
        String result = "";
        if(this.textView == null){
            result = this.cachedString;
        }else{
            result = this.textView.getText().toString();
        }
        return result;
    }
}
