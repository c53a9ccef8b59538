package com.calvarix.dflowslope.android.view.forms;

/**
 * Section title row of the authorization report, drawn like every other form heading.
 */
public class AuthorizationHeadingFormItem extends HeadingFormItem {

    public AuthorizationHeadingFormItem(String text) {
        super(text);
    }
}
