/*
 * Adds long-text editing state to the modal drawer: body text, a change callback, a result string
 * and a library navigation action id. openLongTextEditDrawer fills these before opening the drawer
 * with LONG_TEXT_EDIT, so DrawerLongTextEdit finds them set when it appears. clearFields resets
 * the parent state first, then the body and callback.
 */
package com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.longtextedit

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.SimpleModalDrawerView
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.SimpleModalDrawerViewModel

/*
@composable DrawerLongTextEdit
 */
interface DrawerLongTextEditViewModel: SimpleModalDrawerViewModel {

    val drawerLongTextEditBodyText: MutableState<TextFieldValue>

    var drawerLongTextOnTextChanged: (String) -> Unit

    /**
     * clearFields does not reset this, so it keeps its last value until the next
     * openLongTextEditDrawer call.
     */
    var drawerLongTextFieldResult: String
    val drawerLongTextLibraryNavActionId: Int

    suspend fun openLongTextEditDrawer(title: String,
                                       body: String,
                                       result: String,
                                       onTextChanged: (String) -> Unit) {
        drawerLongTextEditBodyText.value = TextFieldValue(body)
        drawerLongTextOnTextChanged = onTextChanged
        drawerLongTextFieldResult = result
        openModalDrawer(view =  SimpleModalDrawerView.LONG_TEXT_EDIT, title = title)
    }

    override fun clearFields() {
        //clear parent fields
        super.clearFields()
        drawerLongTextEditBodyText.value = TextFieldValue()
        // An empty lambda keeps the callback callable, so edits after clearing do nothing instead
        // of failing.
        drawerLongTextOnTextChanged = {  }
    }
}
