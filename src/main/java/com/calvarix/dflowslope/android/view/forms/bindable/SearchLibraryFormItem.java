/*
 * A library search result whose name is passed to the parent constructor and whose root id is kept
 * for callers. Binding does nothing to the view, and getNewValue returns watchValue.
 */
package com.calvarix.dflowslope.android.view.forms.bindable;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.view.forms.FormItem;

public class SearchLibraryFormItem extends FormItem<String, TextView> {

    private final Integer rootId;

    public SearchLibraryFormItem(String name, Integer _rootId) {
        super(name);
        this.rootId = _rootId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.db_library_search_form_item;
    }

    @Override
    public void onBindViewHolder(RelativeLayout inputView_holder) {

    }

    @Override
    public String getNewValue() {
        return watchValue;
    }

    public Integer getRootId() {
        return this.rootId;
    }

}
