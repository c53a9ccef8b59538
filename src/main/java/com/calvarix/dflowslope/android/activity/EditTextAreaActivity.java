/*
 * Lets the user edit a block of text passed in the intent and returns it to the caller together
 * with the caller's callback number and type, so the caller can tell which field the result
 * belongs to. A search action opens LibrarySearchActivity, and the text chosen there is inserted
 * at the cursor. Done returns the edited text, while back returns the original text unchanged;
 * both use RESULT_OK.
 */
package com.calvarix.dflowslope.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.util.CommonUtil;
import com.calvarix.dflowslope.android.util.TAGNAMES;

public class EditTextAreaActivity extends BaseActivity
{
    private static final String TAGNAME = TAGNAMES.EditTextAreaActivity.name();
    private EditText editArea;
    /**
     * Read from the intent (default 0) and echoed back unchanged in both the Done and the back
     * results.
     */
    private Integer callbackIndex;
    private Integer callbackType;
    private String serviceMethod = "";


    /* (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // Ids 1003 and 1007 are the ones onOptionsItemSelected switches on.
        menu.add(Menu.NONE, 1003, Menu.NONE, R.string.menuitem_search_library)
                .setIcon(android.R.drawable.ic_menu_search)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        menu.add(Menu.NONE, 1007, Menu.FIRST, R.string.menuitem_done)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem mi)
    {
        switch (mi.getItemId())
        {

            case 1003:
                Intent searchLibIntent = new Intent(this, LibrarySearchActivity.class);
                // The same service name this activity received is forwarded to the library search.
                searchLibIntent.putExtra(CalvarixApp.Intent.KEYS.ServiceName.getLabel(), serviceMethod);
                startActivityForResult(searchLibIntent, 100);
                return true;

            case 1007:
                CommonUtil.clearFocus(editArea);
                Intent result = new Intent();
                result.putExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.getLabel(), editArea.getText().toString());
                result.putExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(), callbackIndex);
                result.putExtra(CalvarixApp.Intent.KEYS.CALLBACK_TYPE.getLabel(), callbackType);

                // Done returns the current edited text as the LIBRARY_SELECTED_TEXT extra.
                this.setResult(RESULT_OK, result);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(mi);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.detail_edit_vertical_two_row);


        this.editArea = (EditText) findViewById(R.id.EditText1);

        this.serviceMethod = this.getIntent().getStringExtra(CalvarixApp.Intent.KEYS.ServiceName.getLabel());
        String currenteditarea = this.getIntent().getStringExtra(CalvarixApp.Intent.KEYS.TEXT_TO_EDIT.getLabel());
        String editTitle = this.getIntent().getStringExtra(CalvarixApp.Intent.KEYS.TEXT_TO_EDIT_TITLE.getLabel());
        this.callbackIndex = this.getIntent().getIntExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(), 0);
        this.callbackType = this.getIntent().getIntExtra(CalvarixApp.Intent.KEYS.CALLBACK_TYPE.getLabel(), 0);

        TextView t = (TextView) this.findViewById(R.id.textView1);
        // The title view is null-checked because the layout may not contain it.
        if (t != null) t.setText(editTitle);

        this.editArea.setText(currenteditarea);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100  // Identify activity
                && resultCode == Activity.RESULT_OK)
        {

            String item = data.getStringExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.getLabel()); //get the selected text
            //check if edittext has focus, and replace its selection,
            if (this.editArea.requestFocus())
            {

                int start = editArea.getSelectionStart();
                int end = editArea.getSelectionEnd();

                editArea
                        .getText()
                        .replace(Math.min(start, end), Math.max(start, end), item, 0, item
                                .length());
            } else
            {
                editArea.getText().append(item);
            }

        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed()
    {
        // Back returns the text originally passed in rather than the edits, still as RESULT_OK, so
        // the caller receives its unchanged value and not a cancellation.
        Intent result = new Intent();
        String editAreaOrig = this.getIntent().getStringExtra(CalvarixApp.Intent.KEYS.TEXT_TO_EDIT.getLabel());
        result.putExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.getLabel(), editAreaOrig);
        result.putExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(), callbackIndex);
        result.putExtra(CalvarixApp.Intent.KEYS.CALLBACK_TYPE.getLabel(), callbackType);

        this.setResult(RESULT_OK, result);
        finish();
    }

}
