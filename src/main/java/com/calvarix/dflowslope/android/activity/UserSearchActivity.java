/*
 * Search screen for objects under the USER root, built on the generic endless-list search. Each
 * result is mapped to a two-line form item with the object's name, an empty second line and its
 * id. Tapping a result always finishes the screen. When the screen was opened for a result, it
 * first sends back the root id, the display name, the USER root type and the caller's callback
 * number, through the parent activity if there is one.
 */
package com.calvarix.dflowslope.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.forms.FormItem;
import com.calvarix.dflowslope.android.view.forms.bindable.SearchBuildingFormItem;
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoItem;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;

/**
 * An {@link GenericSearchActivity} refactored to display User objects
 */
public class UserSearchActivity extends GenericSearchActivity<MbCollectionBoItem> {
    private static final String TAGNAME = TAGNAMES.UserSearchActivity.name();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setAdapter must run before endlessAdapter is configured below.
        setAdapter(R.layout.db_two_line_search_form_item, MbCollectionBoItem.class);
        endlessAdapter.setRoot(DfRootObject.Root.USER);

        // item click handler - intent based to send back through path of bundle;
        endlessAdapter.setOnItemClickListener((view, position) -> {
            // When not opened for a result, a tap only finishes the screen.
            if (isForResult) {
                // This cast holds because setFormItemFields builds every row as a
                // SearchBuildingFormItem.
                SearchBuildingFormItem item = (SearchBuildingFormItem) endlessAdapter.getItemAt(position);
                Intent i = new Intent();
                i.putExtra(CalvarixApp.Intent.KEYS.ROOTID.getLabel(), item.getRootId());
                i.putExtra(CalvarixApp.Intent.KEYS.ROOTNAME.getLabel(), item.getWatchValue().toString());
                i.putExtra(CalvarixApp.Intent.KEYS.ROOT.getLabel(), DfRootObject.Root.USER.toString());
                i.putExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(), callbackNumber);
                // When hosted inside a parent activity, the result is set on the parent so it
                // reaches the original caller.
                if (getParent() == null) {
                    setResult(Activity.RESULT_OK, i);
                } else {
                    getParent().setResult(Activity.RESULT_OK, i);
                }
            }
            finish();
        });

    }


    /**
     * set the form item fields that correspond with the customized adapter
     */
    @Override
    protected FormItem setFormItemFields(MbCollectionBoItem bo) {
        // The empty string leaves the item's second value blank.
        return new SearchBuildingFormItem(bo.getName(), "", bo.getId());
    }

}
