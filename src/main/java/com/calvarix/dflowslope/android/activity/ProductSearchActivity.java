/*
 * Lets the user search products and pick one for the calling screen. onCreate sets up the search
 * adapter with the product row layout, result class and PRODUCT root. A click on a row sends back
 * the product text, id, units and root, and echoes the caller's callback number. setFormItemFields
 * maps each search result to a row.
 */
package com.calvarix.dflowslope.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.forms.FormItem;
import com.calvarix.dflowslope.android.view.forms.bindable.SearchProductFormItem;
import com.calvarix.dflowslope.mobile2.bo.explict.MbProduct;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;

public class ProductSearchActivity extends GenericSearchActivity<MbProduct.QuickFindInfo> {

    // logging
    @SuppressWarnings("unused")
    private static final String TAGNAME =
            TAGNAMES.ProductSearchActivity.name();

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setAdapter(
                R.layout.db_product_search_form_item,
                MbProduct.QuickFindInfo.class);

        // The root marks the adapter's searches as product searches.
        endlessAdapter.setRoot(DfRootObject.Root.PRODUCT);

        //handle result from onclick
        endlessAdapter.setOnItemClickListener((view, i) -> {
            // If the position is something other than RecyclerView.NO_POSITION
            if (endlessAdapter.getItemCount() > 0 && i >= 0) {
                Intent lookup = getIntent();
                // The caller's callback number is read here and echoed back below; it is -1 when
                // the caller did not supply one.
                Integer queryID = lookup.getIntExtra(
                        CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(), -1);

                Intent result = new Intent();

                // The selected text is the row's watch value, and the id is its root id.
                SearchProductFormItem item = (SearchProductFormItem) endlessAdapter.getItemAt(i);

                result.putExtra(
                        CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.getLabel(),
                        item.getWatchValue().toString());

                result.putExtra(
                        CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_ID.getLabel(),
                        item.getRootId());

                result.putExtra(
                        CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_UNIT.getLabel(),
                        item.getUnits());

                result.putExtra(
                        CalvarixApp.Intent.KEYS.ROOT.getLabel(),
                        DfRootObject.Root.PRODUCT.toString());

                //important that we keep track of WHICH was clicked!
                result.putExtra(
                        CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(),
                        queryID);

                setResult(RESULT_OK, result);

            } else {
                // An empty list or an invalid index cancels the pick and shows an error toast.
                showToast(getResources().getString(R.string.toast_library_selection_error));
                setResult(RESULT_CANCELED);
            }

            // The screen finishes in both branches, so every click ends the search.
            finish();
        });
    }

    @Override
    protected FormItem setFormItemFields(MbProduct.QuickFindInfo item) {
        // Each row holds the product name, its units and its id.
        return  new SearchProductFormItem(
                item.getProductName(),
                item.getUnits(),
                item.getId());
    }
}
