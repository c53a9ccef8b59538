/*
 * Adds tappable links to a plain text row, working on the same TextView the parent filled.
 */
package com.calvarix.dflowslope.android.view.forms.compound;

import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.view.forms.TextViewFormItem;

/**
 * Read-only text row whose web addresses, e-mail addresses and phone numbers can be tapped.
 */
public class TextViewFormItemLinkify extends TextViewFormItem {

    public TextViewFormItemLinkify(String watchValue) {
        super(watchValue);
    }

    @Override
    public void onBindViewHolder(RelativeLayout relLayout) {
        // This must run first, because addLinks scans the text already in the view.
        super.onBindViewHolder(relLayout);
        TextView tv = relLayout.findViewById(R.id.textViewOneLineRow);
        if (tv != null) {
            Linkify.addLinks(tv, Linkify.ALL);
            // Without this movement method the link spans are drawn but taps on them do nothing.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
