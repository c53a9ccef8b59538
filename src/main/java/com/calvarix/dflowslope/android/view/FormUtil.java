/*
 * Turns relationship participant lists into form items for display. participantToFormItem adds a
 * heading from the list name, then one row per participant. Each row is either a link to a detail
 * screen or a plain labelled text row, chosen by the root type parsed from the list name, a
 * per-type viewable flag in CalvarixApp and the participant's selectable flag.
 * participantRemovableFormItem copies each item into a selectable wrapper and builds toggleable
 * rows through addItem, whose remove callback edits both the adapter's rows and the participants'
 * item list.
 */
package com.calvarix.dflowslope.android.view;

import android.app.Activity;
import android.content.Intent;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.WorkorderDetailActivity;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;
import com.calvarix.dflowslope.android.adapter.DfFormAdapter;
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo;
import com.calvarix.dflowslope.android.util.ContractUtil;
import com.calvarix.dflowslope.android.view.forms.FormItem;
import com.calvarix.dflowslope.android.view.forms.HeadingFormItem;
import com.calvarix.dflowslope.android.view.forms.TextActivityLaunchFormItem;
import com.calvarix.dflowslope.android.view.forms.TextViewFormItem;
import com.calvarix.dflowslope.android.view.forms.ToggleableFormItem;
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoItem;
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoWithFkItem;
import com.calvarix.dflowslope.mobile2.bo.explict.MbRelationship;
import com.calvarix.dflowslope.mobile2.bo.explict.MbSelectableCollectionBoWithFkItem;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;

import java.util.ArrayList;

public class FormUtil {

    /**
     * Result is a heading followed by exactly one row per participant, in list order.
     */
    public static ArrayList<FormItem> participantToFormItem(Activity context, MbRelationship.QuickFindInfo participants) {
        ArrayList<FormItem> formItems = new ArrayList<>();
        //create header
        formItems.add( new HeadingFormItem( ContractUtil.Companion.humanizeRootName( participants.getListName() ) ));
        // A list name that parses to no root type falls back to KEY, which matches no case below
        // and so gets a plain row.
        DfRootObject.Root pType = DfRootObject.Root.fromString(participants.getListName());
        if (pType == null)
            pType = DfRootObject.Root.KEY;
        for (MbSelectableCollectionBoWithFkItem participant : participants.getItems() ) {
            switch (pType) {
                case WORKORDER: {
                    // Work orders open WorkorderDetailActivity directly; the other linkable types
                    // go through NavHostActivity with a destination fragment id.
                    if (CalvarixApp.isWorkordersViewable() && participant.isSelectable()) {
                        formItems.add(launchFormItem(context, WorkorderDetailActivity.class, participant));
                    } else {
                        formItems.add( plainParticipant(participant, ContractUtil.Companion.humanizeRootName(pType.toString())) );
                    }
                    break;
                }
                case COMPANY: {
                    if (CalvarixApp.isCompaniesViewable() && participant.isSelectable()) {
                        formItems.add(launchNavHostFragmentFormItem(context, participant, R.id.companyDetailFragment, ContractUtil.Companion.humanizeRootName(pType.toString())));
                    } else {
                        formItems.add( plainParticipant(participant, ContractUtil.Companion.humanizeRootName(pType.toString())) );
                    }
                    break;
                }
                case PROJECT: {
                    if (CalvarixApp.isProjectsViewable() && participant.isSelectable()) {
                        formItems.add(launchNavHostFragmentFormItem(context, participant, R.id.projectDetailFragment, ContractUtil.Companion.humanizeRootName(pType.toString())));
                    } else {
                        formItems.add( plainParticipant(participant, ContractUtil.Companion.humanizeRootName(pType.toString())) );
                    }
                    break;
                }
                case CONTACT: {
                    if (CalvarixApp.isContactsViewable() && participant.isSelectable()) {
                        formItems.add(launchNavHostFragmentFormItem(context, participant, R.id.contactDetailFragment, ContractUtil.Companion.humanizeRootName(pType.toString())));
                    } else {
                        formItems.add( plainParticipant(participant, ContractUtil.Companion.humanizeRootName(pType.toString())) );
                    }
                    break;
                }
                case BUILDING: {
                    if (CalvarixApp.isBuildingsViewable() && participant.isSelectable()) {
                        formItems.add(launchNavHostFragmentFormItem(context, participant, R.id.buildingDetailFragment, ContractUtil.Companion.humanizeRootName(pType.toString())));
                    } else {
                        formItems.add( plainParticipant(participant, ContractUtil.Companion.humanizeRootName(pType.toString())) );
                    }
                    break;
                }
                case FIELDREPORT: {
                    // Field reports have no viewable flag, so only the participant's selectable
                    // flag decides between plain and linked rows.
                    if (false == participant.isSelectable()  ) {
                        formItems.add( plainParticipant(participant, ContractUtil.Companion.humanizeRootName(pType.toString())) );
                    } else {
                        formItems.add(launchNavHostFragmentFormItem(context, participant, R.id.fieldReportDetailFragment, ContractUtil.Companion.humanizeRootName(pType.toString())));
                    }
                    break;
                }
                default: {
                    // Any other type, including the KEY fallback, gets a plain row labelled with
                    // the humanized type name.
                    formItems.add( plainParticipant(participant, ContractUtil.Companion.humanizeRootName(pType.toString()) ) );
                    break;
                }
            }
        }
        return formItems;
    }

    /**
     * The intent carries the participant's other-table id as the detail view id and its name as
     * the activity title.
     */
    private static FormItem launchFormItem(Activity context, Class<?> clazz, MbCollectionBoWithFkItem participant) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), participant.getOtherTableId());
        intent.putExtra(CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.getLabel(), participant.getName());
        return new TextActivityLaunchFormItem(participant.getName(), intent, context);
    }
    /**
     * Wraps the root name, other-table id and name in a DfDivisionalRootInfo, and sends it with
     * the destination fragment id and a do-finish flag set to true.
     */
    private static FormItem launchNavHostFragmentFormItem(Activity context,  MbCollectionBoWithFkItem participant, int tofragment, String fromMbRootName) {
        Intent intent = new Intent(context, NavHostActivity.class);
        DfDivisionalRootInfo di = new DfDivisionalRootInfo(fromMbRootName, participant.getOtherTableId(), participant.getName(), 0);
        intent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_FRAGMENT.getLabel(), tofragment);
        intent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_ROOT_OBJECT.getLabel(), di);
        intent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_DO_FINISH.getLabel(), true );
        return  new TextActivityLaunchFormItem(participant.getName(), intent, context);
    }

    /**
     * The label is the type name followed by a colon and a space, shown beside the participant's
     * name.
     */
    private static FormItem plainParticipant( MbCollectionBoItem participant, String rootName ) {
        FormItem formItem =   new TextViewFormItem(participant.getName());
        formItem.setFieldLabel( rootName+": "  );
        return formItem;
    }

    /**
     * The remove flag both makes rows removable and decides whether they are returned; when false,
     * rows are still built through addItem but discarded, so the result holds only the heading.
     */
    public static ArrayList<FormItem> participantRemovableFormItem(final MbRelationship.QuickFindInfo participants, Boolean remove, final DfFormAdapter adapter  ) {
        ArrayList<FormItem> formItems = new ArrayList();

        //create list of added items
        formItems.add( new HeadingFormItem( ContractUtil.Companion.humanizeRootName( participants.getListName() ) ));
        for (final MbCollectionBoWithFkItem item : participants.getItems() ) {
            // Only name, other-table id and id are copied into the selectable wrapper.
            final MbSelectableCollectionBoWithFkItem selItem = new MbSelectableCollectionBoWithFkItem();
            selItem.setName( item.getName()  );
            selItem.setOtherTableId(item.getOtherTableId()   );
            selItem.setId(item.getId());
            ToggleableFormItem formItem = addItem(participants, selItem, remove, adapter  );
            if (remove)
                formItems.add(  formItem     );
        }
        return formItems;
    }

    /**
     * Builds one toggleable row; its remove callback always removes selItem from the participants'
     * item list and also touches the adapter for ids 0 or -1.
     */
    public static ToggleableFormItem addItem(final MbRelationship.QuickFindInfo participants, final MbSelectableCollectionBoWithFkItem selItem, Boolean canRemove, final DfFormAdapter adapter  ) {
        ToggleableFormItem formItem = new ToggleableFormItem(selItem,
                canRemove,
                new ToggleableFormItem.OnRemoveListener() {
                    @Override
                    public void onRemove(ToggleableFormItem formItem) {
                        // Rows whose item id is 0 or -1 are taken out of the adapter at once,
                        // using the index found before removal for the change notification; rows
                        // with other ids stay in the adapter.
                        if (formItem.getNewValue().getId().intValue() == 0 || formItem.getNewValue().getId().intValue() == -1) {
                            int index = adapter.getFormItems().indexOf(formItem);
                            adapter.getFormItems().remove(formItem);
                            adapter.notifyItemRemoved(index);
                        }
                        participants.getItems().remove(selItem);

                    }
                });
        // The override flag is set for the same ids, 0 or -1, that the remove callback takes out
        // of the adapter.
        formItem.setOverRideRemove(selItem.getId().intValue() == 0 || selItem.getId().intValue() == -1 );
        return formItem;
    }
}
