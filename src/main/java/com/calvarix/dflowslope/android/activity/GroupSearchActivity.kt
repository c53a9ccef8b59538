/*
 * Group search screen built on GenericSearchActivity: each MbCollectionBoItem becomes a
 * SearchLibraryFormItem holding its name and id. When the screen was started for a result, tapping
 * a row returns the row's root id, name, the GROUP root and the callback number to the caller.
 * Otherwise a tap just closes the screen.
 */
package com.calvarix.dflowslope.android.activity

import android.content.Intent
import android.os.Bundle

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.android.view.forms.FormItem
import com.calvarix.dflowslope.android.view.forms.bindable.SearchLibraryFormItem
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoItem
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class GroupSearchActivity : GenericSearchActivity<MbCollectionBoItem>() {

	private var TAG = TAGNAMES.GroupSearchActivity.name

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Runs after super.onCreate so that the layout and the endlessAdapter used below already
		// exist.
		setAdapter(R.layout.db_library_search_form_item, MbCollectionBoItem::class.java)

		endlessAdapter.setRoot(DfRootObject.Root.GROUP)

		endlessAdapter.setOnItemClickListener{ _ , which ->
			when {
				( isForResult ) -> {
					val selectedItem = endlessAdapter.getItemAt(which) as SearchLibraryFormItem

					val data = Intent()
					data.putExtra( CalvarixApp.Intent.KEYS.ROOTID.label, selectedItem.getRootId().toInt() )
					data.putExtra( CalvarixApp.Intent.KEYS.ROOTNAME.label, selectedItem.getWatchValue().toString() )
					data.putExtra( CalvarixApp.Intent.KEYS.ROOT.label, DfRootObject.Root.GROUP.toString() )
					data.putExtra( CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.label, callbackNumber.toInt() )

					// An embedded activity hands its result to its parent activity; a standalone
					// one sets its own result.
					when {
						( parent == null ) -> @Suppress("DEPRECATION") setResult(RESULT_OK, data)
						else -> parent.setResult(RESULT_OK, data)
					}
					finish()
				}
				else -> {
					finish()
				}
			}
		}

		// Falls back to an empty list when the intent carries no additional arguments, so
		// additionalArgs is never null.
		additionalArgs = intent.getStringArrayListExtra( DfEnums.Intent.Keys.ADDITIONAL_ARGS.name ) ?: ArrayList<String>()
	}

	override fun setFormItemFields(mbBo : MbCollectionBoItem) : FormItem<*, *> {
		// The id stored here is what the click handler later reads back as the root id.
		return SearchLibraryFormItem(mbBo.name, mbBo.id)
	}
}
