/*
 * Library search screen built on the generic search activity. Each MbCollectionBoItem result
 * becomes a row with its name and id, and tapping a row returns that choice to the caller and
 * closes the screen. The result extras depend on isForResult, and on success the caller's callback
 * number is sent back with them.
 */
package com.calvarix.dflowslope.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.forms.FormItem;
import com.calvarix.dflowslope.android.view.forms.bindable.SearchLibraryFormItem;
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoItem;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;

public class LibrarySearchActivity extends GenericSearchActivity<MbCollectionBoItem> {
	static {
		// Reads the enum constant's name when the class loads; the returned value is not kept.
		TAGNAMES.LibrarySearchActivity.name();
	}

    @SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Rows use the library search layout, and results are read as MbCollectionBoItem.
		setAdapter(R.layout.db_library_search_form_item, MbCollectionBoItem.class);

		endlessAdapter.setRoot(DfRootObject.Root.LIBRARY);

		endlessAdapter.setOnItemClickListener((view, position) -> {
			// An empty list or a negative position cancels with an error toast instead of
			// returning a choice.
			if (endlessAdapter.getItemCount() > 0 && position >= 0) {
				Intent intent = getIntent();
				// -1 when the caller passed no callback number.
				Integer callbackNumber = intent.getIntExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(), -1);
				Intent returnIntent = new Intent();
				SearchLibraryFormItem sfi = (SearchLibraryFormItem) endlessAdapter.getItemAt(position);
				String name = sfi.getWatchValue().toString().trim();
				//drop any label prefix that ends with ":\n"
				int newLineIdx = name.indexOf(":\n");
				// Example: "Code:\nPump A" becomes "Pump A"; a name without the marker is kept
				// whole.
				if (newLineIdx > -1) {
					name = name.substring(newLineIdx + 2);
				}

				// For-result callers get the root id, the ROOT extra they sent and the name; other
				// callers get the text and id under the library selection keys.
				if (isForResult) {
					returnIntent.putExtra(CalvarixApp.Intent.KEYS.ROOTID.getLabel(), sfi.getRootId());
					returnIntent.putExtra(CalvarixApp.Intent.KEYS.ROOT.getLabel(), getIntent().getStringExtra(CalvarixApp.Intent.KEYS.ROOT.getLabel()));
					returnIntent.putExtra(CalvarixApp.Intent.KEYS.ROOTNAME.getLabel(), name);
				} else {
					returnIntent.putExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.getLabel(), name);
					returnIntent.putExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_ID.getLabel(), sfi.getRootId());
				}
				returnIntent.putExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(), callbackNumber);
				setResult(RESULT_OK, returnIntent);
			} else {
				//show toast saying that there was a selection error
				showToast(getResources().getString(R.string.toast_library_selection_error));
				setResult(RESULT_CANCELED);
			}
			// The screen closes after either outcome, so the caller always receives a result code.
			finish();
		});
	}

	@Override
	protected FormItem setFormItemFields(MbCollectionBoItem data){
		// Maps one search result to a row holding its name and id.
		return new SearchLibraryFormItem(data.getName(), data.getId());
	}
}
