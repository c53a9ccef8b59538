/*
 * Shows one office as a read-only form. makeRequest sets the title and builds a retrieval request
 * for the office id from the launch intent. initForm turns the returned MbOffice.Info into an info
 * heading, a name row, an address row that can launch a map, and a phone heading followed by one
 * dial row per number. The options menu adds Home and Logout entries.
 */
package com.calvarix.dflowslope.android.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.LogoutModalActivity;
import com.calvarix.dflowslope.android.view.forms.DialLaunchFormItem;
import com.calvarix.dflowslope.android.view.forms.FormItem;
import com.calvarix.dflowslope.android.view.forms.HeadingFormItem;
import com.calvarix.dflowslope.android.view.forms.TextMapLaunchFormItem;
import com.calvarix.dflowslope.android.view.forms.TextViewFormItem;
import com.calvarix.dflowslope.mobile2.WebService;
import com.calvarix.dflowslope.mobile2.bo.explict.MbOffice;
import com.calvarix.dflowslope.mobile2.bo.explict.MbPhoneNumber;

import java.util.ArrayList;

public class OfficeDetailActivity extends BasicFormActivity<MbOffice.Info> {

    // logging
    private static final String TAGNAME = TAGNAMES.OfficeDetailActivity.name();

    //wire up menu
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1001 (Home) and 1000 (Logout) must match the cases in onOptionsItemSelected.
        menu.add(0, 1001,1,R.string.menuitem_home)
                .setIcon(R.drawable.ic_action_home)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, 1000,2,R.string.menuitem_logout)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    // handle menu selections
    public boolean onOptionsItemSelected(MenuItem item){

        // Any other id, including the Up button, is consumed here and returns true without further
        // action.
        switch (item.getItemId()) {
            case 1000:
                Intent launch = new Intent(this, LogoutModalActivity.class);
                startActivity(launch);
                break;
            case 1001:
                Intent nav = new Intent(this, NavHostActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing NavHostActivity to the front,
                // finishing the screens above it instead of stacking a new instance.
                nav.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(nav);
                break;
        }
        return true;
    }

    @Override
    protected RequestJSONObject makeRequest() {
        // get the activity title from the
        // launch-intent, if it exists
        String title = getIntent().getStringExtra(
                CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.getLabel());
        // A null, empty or whitespace-only title falls back to the default office title.
        if(title != null && !title.trim().isEmpty()){
            setTitle(title);
        }else{
            setTitle(R.string.title_activity_office_detail);
        }

        // This is -1 when the extra is missing, and that value is still sent in the request.
        Integer officeId = getIntent().getIntExtra(
                CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), -1);

        ArrayList<Object> rParams = new ArrayList<>();
        rParams.add(officeId);

        return new RequestJSONObject(
                WebService.OFFICE.RETRIEVE.toString(),
                rParams);
    }

    @Override
    protected ArrayList<FormItem> initForm(MbOffice.Info bo) {
        ArrayList<FormItem> formItems = new ArrayList<>();

        formItems.add(new HeadingFormItem(getString(R.string.label_office_info)));

        FormItem<String, TextView> name = new TextViewFormItem(bo.getName());
        name.setFieldLabel(getString(R.string.label_name));
        formItems.add(name);

        // The address row receives the coordinates and the auto-geocoded flag along with the
        // address text.
        FormItem<String, TextView> address = new TextMapLaunchFormItem(
                bo.getAddress(),
                bo.getLatitude(),
                bo.getLongitude(),
                bo.getAutoGeocoded(),
                this);
        address.setFieldLabel(getString(R.string.label_address));
        formItems.add(address);

        formItems.add(new HeadingFormItem(getString(R.string.label_phone_numbers)));
        // The phone heading is always added, so an office with no numbers shows the heading with
        // no rows under it.
        for(MbPhoneNumber.Info pn: bo.getPhoneNumbers()){
            DialLaunchFormItem number = new DialLaunchFormItem(
                    pn.getPhoneNumber(),
                    this);
            formItems.add(number);
        }

        return formItems;
    }
}
