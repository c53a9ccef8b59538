/*
 * Shows a cancellable dialog listing event dates fetched page by page from the QUERY_EVENT_DATES
 * web service, and reports the date the user taps. The constructor builds the dialog, wires a
 * RecyclerView with an endless-scroll listener, shows the dialog and requests the first page. Each
 * later load sends responseCurrentPage, which the completion handler sets to the server's current
 * index plus one. Results are appended to the shared adapter and the title shows loaded count
 * against total. Tapping a row parses its MM/dd/yyyy value, passes the Date to
 * OnDaySelectedListener and dismisses the dialog.
 */
package com.calvarix.dflowslope.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.adapter.DfBindableFormAdapter;
import com.calvarix.dflowslope.android.adapter.EndlessRecycleListener;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.task.HeavyWeightSafeTask;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.forms.bindable.EventDatesFormItem;
import com.calvarix.dflowslope.mobile2.WebService;
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoItem;
import com.calvarix.dflowslope.mobile2.bo.explict.MbEvent;
import com.calvarix.dflowslope.mobile2.bo.explict.MbQuickFindResult;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

public class EventDaySelectDialog {
    private final static String                  TAGNAME           = TAGNAMES.EventDaySelectDialog.name();
    /**
     * Page number sent with the next request. Starts at 0 and is advanced only by a successful
     * response, so repeated scroll triggers before a reply ask for the same page.
     */
    private              Integer                 responseCurrentPage = 0;
    private final        Context                 context;
    private final        DfRootObject             participant;
    private final        String                  message;
    private final        DfBindableFormAdapter        bindableAdapter;
    /**
     * Not final because dismissDialog clears it; the completion handler checks it for null before
     * touching the title.
     */
    private Dialog                               eventDialog;
    public EventDaySelectDialog(final Activity context, String message, final DfRootObject participant, final OnDaySelectedListener listener){
        this.context = context;
        this.participant = participant;
        this.message = message;
        this.bindableAdapter = new DfBindableFormAdapter( new ArrayList(), R.layout.db_event_dates  );
        eventDialog = new Dialog(context, R.style.AppTheme_Dialog);
        eventDialog.setCancelable(true);
        eventDialog.setTitle(message);
        eventDialog.setContentView(R.layout.recycler_dialog);


        TextView title = (TextView) eventDialog.findViewById(android.R.id.title);
        // Lets the title wrap, since it later holds the message and the counts on two lines.
        title.setSingleLine(false);
        RecyclerView recyclerView = (RecyclerView) eventDialog.findViewById(R.id.form_item_list);
        LinearLayoutManager recyceMgr = new LinearLayoutManager( context )    ;
        recyclerView.setLayoutManager( recyceMgr       );
        recyclerView.setAdapter( bindableAdapter  );
        // Removes earlier scroll listeners so only this endless listener triggers loads.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessRecycleListener(recyceMgr) {
            @Override
            public void loadMore(int current_page) {
                // The page number passed in by the listener is ignored; the field set by the last
                // response decides which page is requested.
                loadMoreRequest(responseCurrentPage);
            }
        });

        bindableAdapter.setOnItemClickListener((view, index  ) -> {
            // The tapped row's new value holds a date string in MM/dd/yyyy form.
            EventDatesFormItem editFormItem = (EventDatesFormItem) bindableAdapter.getFormItems().get( index );
            String mydate = editFormItem.getNewValue();
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Date date = null;
            // If parsing fails the exception is printed and the listener receives null.
            try {
                date = sdf.parse(mydate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            listener.onSelected( date  );
            eventDialog.dismiss();
        });
        eventDialog.show();
        // The first page, 0, is requested only after the dialog is shown.
        loadMoreRequest(responseCurrentPage);
    }

    private void loadMoreRequest(final int current_page) {
        MbEvent.Query query = new MbEvent.Query();
        Date currentDate = new Date();
        // The title reads "Loading" until a successful response replaces it with the message and
        // counts.
        eventDialog.setTitle("Loading");
        final Calendar instance = new GregorianCalendar();
        instance.setTime(currentDate);

        ArrayList<Object> actionParams = new ArrayList<>();

        MbCollectionBoItem mbCollectionBoItem1 =  new MbCollectionBoItem();
        // This item only carries the device's default time zone ID into the query.
        mbCollectionBoItem1.setName( SimpleTimeZone.getDefault().getID());

        if (participant != null ) {
            ArrayList<DfRootObject> listOfParticipants = new ArrayList<>()  ;
            listOfParticipants.add( this.participant );
            query.setParticipant(listOfParticipants);
        }
        // The same fixed year, month and day filter is sent for every page; only the page number
        // differs between requests.
        query.setYear(1980);
        query.setMonth(0);
        query.setDay(0);
        query.setTimeZone( mbCollectionBoItem1.getName()  );
        // Parameters are positional: the query first, then the page number.
        actionParams.add(query);
        actionParams.add( current_page );


        final RequestJSONObject rJo = new RequestJSONObject( WebService.EVENT.QUERY_EVENT_DATES.toString() , actionParams);
        HeavyWeightSafeTask safeTask = new HeavyWeightSafeTask();
        safeTask.registerCompletionHdlr(new HeavyWeightSafeTask.CompletionHandler() {
            @Override
            public void onTaskComplete(final ResponseJSONObjectFactory.ResponseJSONObject successObject) {
                ObjectMapper mapper = CalvarixApp.getJacksonObjectMapper();
                // Builds the generic type MbQuickFindResult<MbCollectionBoItem> so Jackson
                // converts the raw response object into typed items rather than maps.
                JavaType type = mapper.getTypeFactory().constructParametrizedType(MbQuickFindResult.class, MbQuickFindResult.class, MbCollectionBoItem.class);
                MbQuickFindResult<MbCollectionBoItem> lastResponse = (MbQuickFindResult<MbCollectionBoItem>) mapper.convertValue(  successObject.getObject(), type);
                // If the server reports current index 2, the next scroll-triggered request asks
                // for page 3.
                responseCurrentPage = lastResponse.getCurrentIndex() + 1;
                ArrayList lListOfForms = new ArrayList(  );
                for (MbCollectionBoItem bindMe  : lastResponse.getResultList()) {
                    lListOfForms.add(  new EventDatesFormItem(bindMe.getName(), bindMe.getId() ) );

                }
                DLog.i( TAGNAME, lastResponse.getResultList().size() + " results found"       );
                // New rows go after existing ones: with 20 rows loaded and 10 received, the
                // adapter is told of an insert at positions 20 to 29.
                int startIndex = bindableAdapter.getItemCount();
                bindableAdapter.getFormItems().addAll( lListOfForms );
                bindableAdapter.notifyItemRangeInserted( startIndex, lListOfForms.size()     );
                // The dialog may have been dismissed through dismissDialog before the response
                // arrived.
                if (eventDialog != null   ) {
                    eventDialog.setTitle( message +" \n " +bindableAdapter.getItemCount()  +" of " + lastResponse.getResultSize() );
                }


            }

            @Override
            public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject failedObject) {
                // A message containing "kicked" or a login exception class name logs the user out.
                // Create or edit form validation exceptions handle their own display, and any
                // other failure shows a short toast.
                if (failedObject.getPrettyMessage().contains("kicked") || failedObject.getClassName().contains(context.getString(R.string.mb_login_exception))) {
                    CalvarixApp.LOGOUT( context, failedObject.getPrettyMessage() );
                } else if (failedObject.getClassName().contains( MbEvent.Forms.CreateForm.ValidationException.class.getName() )) {
                    MbEvent.Forms.CreateForm.ValidationException verrors = (MbEvent.Forms.CreateForm.ValidationException) failedObject.getObject();
                    verrors.handleErrorResponse(context, failedObject.getPrettyMessage() );
                } else if (failedObject.getClassName().contains( MbEvent.Forms.EditForm.ValidationException.class.getName() )) {
                    MbEvent.Forms.EditForm.ValidationException verrors = (MbEvent.Forms.EditForm.ValidationException) failedObject.getObject();
                    verrors.handleErrorResponse(context, failedObject.getPrettyMessage() );
                } else {

                    Toast.makeText(context, failedObject.getPrettyMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        safeTask.execute(rJo);

    }

    public void dismissDialog() {
        // Nulling the dialog makes repeated calls do nothing and makes late responses skip the
        // title update.
        if (eventDialog != null) {
            eventDialog.dismiss();
            eventDialog = null;
        }
    }

    public interface OnDaySelectedListener {
        void onSelected(Date newDate);
    }
}
