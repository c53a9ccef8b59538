/*
 * Shows a work order's labor entries as a wizard step, and opens other screens to change them. The
 * constructor inflates the layout, keeps the root object, permission bits and division id, then
 * calls init, which wires the manage button and the add button. Both buttons open NavHostActivity
 * on a chosen fragment and pass the work order and division in the intent. fetchData only hides
 * progress and puts the step in view mode.
 */
package com.calvarix.dflowslope.android.view.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.Button;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.mobile2.bo.explict.MbLabor;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;

import java.util.ArrayList;

public class LaborEditableListStepLayout extends BaseMultiEditableListStepLayout<ArrayList<MbLabor.Forms.EditForm>> {
    @SuppressWarnings("unused")
	private static final String TAGNAME = TAGNAMES.LaborEditableListStepLayout.name();
    /**
     * Division handed to the next screen; the constructor replaces this default with its argument.
     */
    private Integer divisionId = 0;

    public LaborEditableListStepLayout(Context context, DfRootObject _rootObj, Integer _divisionId, Integer bitPermissions) {
        super(context);        
        LayoutInflater.from(context).inflate(R.layout.detail_ft_wo_labor_form, this);
        
        rootObject = _rootObj;
        this.bitPermissions = bitPermissions;
        divisionId = _divisionId;
                
        init();
    }

    @Override
    public void fetchData() {
        super.fetchData();
        // Without a root object the step stays as the base fetch left it, and no view mode is set.
        if (rootObject == null) return;
        showProgress(false);
        setMode(CalvarixApp.MODE.VIEW);
    }

    @Override
    void init() {
        super.init();

        Button manageLaborBtn = findViewById(R.id.wo_ft_manage_labor_btn);
        manageLaborBtn.setOnClickListener(v -> navigate(R.id.woLaborListFragment, true));

        addNewBtn.setOnClickListener(v -> navigate(R.id.createLaborFragment, true));
    }

    @Override
    public void setMode(CalvarixApp.MODE _mode) {
        switch (_mode) {
            case VIEW:
                mode = CalvarixApp.MODE.VIEW;
                // Each time view mode is entered, the add button is enabled or disabled by canAdd;
                // other modes go straight to the base class.
                addNewBtn.setEnabled(canAdd);
                break;
        }
        super.setMode(_mode);
    }

    private void navigate(Integer fragment, Boolean doFinish) {
        // The view's context must be an Activity, because the new screen is started from it.
        Activity activity = (Activity) getContext(); 
        Intent intent = new Intent(activity, NavHostActivity.class);
        intent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_FRAGMENT.getLabel(), fragment);
        if (doFinish) intent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_DO_FINISH.getLabel(), true);

        // Packs the work order for the nav host; a root id of 42 gives the label "WO #42". Both
        // the root object and the division id must be non-null here.
        DfDivisionalRootInfo info = new DfDivisionalRootInfo(
            DfRootObject.Root.WORKORDER.toString(), 
            rootObject.getRootId().intValue(), 
            "WO #" + rootObject.getRootId(),
            divisionId.intValue()
        );
        intent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_ROOT_OBJECT.getLabel(), info);


        activity.startActivity(intent);
    }
}
