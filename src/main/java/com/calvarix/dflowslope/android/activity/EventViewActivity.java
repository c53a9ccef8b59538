package com.calvarix.dflowslope.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.fragment.DfCaldroidFragment;
import com.calvarix.dflowslope.android.adapter.DfBindableFormAdapter;
import com.calvarix.dflowslope.android.adapter.EndlessRecycleListener;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.task.HeavyWeightSafeTask;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.EventDaySelectDialog;
import com.calvarix.dflowslope.android.view.forms.bindable.EventViewFormItem;
import com.calvarix.dflowslope.mobile2.WebService;
import com.calvarix.dflowslope.mobile2.bo.explict.MbEvent;
import com.calvarix.dflowslope.mobile2.bo.explict.MbQuickFindResult;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

/**
 * The events screen: a month calendar on top, whose days with events are coloured, and below it the
 * events of the selected day (today at first), one page at a time. Opened from the drawer or the
 * home tile it shows the user's events; opened from a detail screen (ROOT and DetailViewID) only
 * the events that record takes part in. The button under the calendar lists every day with events
 * (EventDaySelectDialog) and jumps to the one picked.
 */
public class EventViewActivity extends BaseActivity {
    private static final String TAGNAME = TAGNAMES.EventViewActivity.name();

    private DfCaldroidFragment caldroidFragment;
    private DfBindableFormAdapter bindableAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LinearLayout loader;
    private EventDaySelectDialog daySelectDialog;

    /**
     * The record whose events are shown; null for the user's own events.
     */
    private DfRootObject participant;
    /**
     * Service queried for the events of a day; QUERY_EVENTS unless the caller names another.
     */
    private String serviceName;
    private Date selectedDate;
    /**
     * Index of the next page of the selected day's events; the server's current index plus one
     * after each response.
     */
    private Integer responseCurrentPage = 0;
    /**
     * Days coloured on the calendar, so a month's days can be cleared when it is loaded again.
     */
    private final ArrayList<Date> markedDays = new ArrayList<>();
    /**
     * The month (year * 12 + month) whose event days were last asked for.
     */
    private int eventDaysMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_view);

        Bundle extras = getIntent().getExtras();
        String title = null;
        String root = null;
        int rootId = 0;
        if (extras != null) {
            title = extras.getString(CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.getLabel());
            serviceName = extras.getString(CalvarixApp.Intent.KEYS.ServiceName.getLabel());
            root = extras.getString(CalvarixApp.Intent.KEYS.ROOT.getLabel());
            // Kotlin callers may put the id as a boxed Integer, which getInt would not read.
            Object id = extras.get(CalvarixApp.Intent.KEYS.DetailViewID.getLabel());
            if (id instanceof Number) {
                rootId = ((Number) id).intValue();
            }
        }
        if (title == null || title.trim().isEmpty()) {
            setTitle(R.string.title_activity_events_detail);
        } else {
            setTitle(title);
        }
        if (serviceName == null || serviceName.isEmpty()) {
            serviceName = WebService.EVENT.QUERY_EVENTS.toString();
        }
        if (root != null && rootId > 0) {
            participant = new DfRootObject(root, rootId);
        }

        loader = findViewById(R.id.progressContainer);
        recyclerView = findViewById(R.id.detailRecyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        bindableAdapter = new DfBindableFormAdapter(new ArrayList(), R.layout.db_event_summaries);
        recyclerView.setAdapter(bindableAdapter);

        Button daySelectButton = findViewById(R.id.event_day_select_button);
        daySelectButton.setText(R.string.date_picker_title);
        daySelectButton.setOnClickListener(v -> openDaySelectDialog());

        // Calendar on the current month, weeks starting on Sunday
        Calendar today = Calendar.getInstance();
        caldroidFragment = new DfCaldroidFragment();
        Bundle args = new Bundle();
        args.putInt(CaldroidFragment.MONTH, today.get(Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, today.get(Calendar.YEAR));
        args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.SUNDAY);
        caldroidFragment.setArguments(args);
        caldroidFragment.setCaldroidListener(new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                selectDate(date);
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // Caldroid months run from 1 to 12
                loadEventDays(month, year);
            }
        });
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.event_calendar_container, caldroidFragment)
                .commit();

        selectDate(today.getTime());
    }

    @Override
    protected void onDestroy() {
        if (daySelectDialog != null) {
            daySelectDialog.dismissDialog();
            daySelectDialog = null;
        }
        super.onDestroy();
    }

    private void openDaySelectDialog() {
        daySelectDialog = new EventDaySelectDialog(this, getString(R.string.title_activity_events_detail), participant,
                newDate -> {
                    if (newDate != null) {
                        caldroidFragment.moveToDate(newDate);
                        selectDate(newDate);
                    }
                });
    }

    /**
     * Marks the day on the calendar and lists its events from the first page.
     */
    private void selectDate(Date date) {
        selectedDate = date;
        caldroidFragment.clearSelectedDates();
        caldroidFragment.setSelectedDates(date, date);
        caldroidFragment.refreshView();

        bindableAdapter.clear();
        responseCurrentPage = 0;
        // A new listener, so its page count and item totals start again with the new list.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessRecycleListener(layoutManager) {
            @Override
            public void loadMore(int current_page) {
                loadEvents(responseCurrentPage);
            }
        });
        loadEvents(responseCurrentPage);
    }

    /**
     * A query with the device's time zone and, from a detail screen, the participant; the date
     * parts are Calendar's (month from 0), -1 for a part not queried.
     */
    private MbEvent.Query buildQuery(int year, int month, int day) {
        MbEvent.Query query = new MbEvent.Query();
        if (participant != null) {
            ArrayList<DfRootObject> listOfParticipants = new ArrayList<>();
            listOfParticipants.add(participant);
            query.setParticipant(listOfParticipants);
        }
        query.setYear(year);
        query.setMonth(month);
        query.setDay(day);
        query.setTimeZone(SimpleTimeZone.getDefault().getID());
        return query;
    }

    /**
     * Requests one page of the selected day's events and appends them to the list.
     */
    private void loadEvents(final int page) {
        final Date requestedDate = selectedDate;
        final Calendar day = new GregorianCalendar();
        day.setTime(requestedDate);

        ArrayList<Object> actionParams = new ArrayList<>();
        // Argument order matters: the query comes first, then the page index.
        actionParams.add(buildQuery(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)));
        actionParams.add(page);

        final RequestJSONObject rJo = new RequestJSONObject(serviceName, actionParams);
        HeavyWeightSafeTask safeTask = new HeavyWeightSafeTask();
        safeTask.registerCompletionHdlr(new HeavyWeightSafeTask.CompletionHandler() {
            @Override
            public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject successObject) {
                // A response for a day no longer selected is dropped.
                if (requestedDate != selectedDate || isFinishing()) {
                    return;
                }
                showLoader(false);
                ObjectMapper mapper = CalvarixApp.getJacksonObjectMapper();
                JavaType type = mapper.getTypeFactory().constructParametricType(MbQuickFindResult.class, MbEvent.QuickFindInfo.class);
                MbQuickFindResult<MbEvent.QuickFindInfo> lastResponse = mapper.convertValue(successObject.getObject(), type);
                responseCurrentPage = lastResponse.getCurrentIndex() + 1;
                ArrayList lListOfForms = new ArrayList();
                for (MbEvent.QuickFindInfo event : lastResponse.getResultList()) {
                    lListOfForms.add(new EventViewFormItem(event.getTitle(), event.getStartTime(), event.getEndTime(),
                            event.getSummary(), event.getId()));
                }
                DLog.i(TAGNAME, lastResponse.getResultList().size() + " events found");
                int startIndex = bindableAdapter.getItemCount();
                bindableAdapter.getFormItems().addAll(lListOfForms);
                bindableAdapter.notifyItemRangeInserted(startIndex, lListOfForms.size());
            }

            @Override
            public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject failedObject) {
                showLoader(false);
                handleFailure(failedObject);
            }
        });
        showLoader(true);
        safeTask.execute(rJo);
    }

    /**
     * Asks which days of the month have events and colours them on the calendar.
     */
    private void loadEventDays(final int month, final int year) {
        eventDaysMonth = year * 12 + month;
        ArrayList<Object> actionParams = new ArrayList<>();
        // The whole month: no day given
        actionParams.add(buildQuery(year, month - 1, -1));

        final RequestJSONObject rJo = new RequestJSONObject(WebService.EVENT.RETRIEVE_USER_DAYS_WITH_EVENTS.toString(), actionParams);
        HeavyWeightSafeTask safeTask = new HeavyWeightSafeTask();
        safeTask.registerCompletionHdlr(new HeavyWeightSafeTask.CompletionHandler() {
            @Override
            public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject successObject) {
                if (isFinishing() || year * 12 + month != eventDaysMonth) {
                    return;
                }
                // The answer is the list of the month's days (1 to 31) that have events.
                ObjectMapper mapper = CalvarixApp.getJacksonObjectMapper();
                JavaType type = mapper.getTypeFactory().constructCollectionType(ArrayList.class, Integer.class);
                ArrayList<Integer> days = mapper.convertValue(successObject.getObject(), type);

                caldroidFragment.clearTextColorForDates(markedDays);
                markedDays.clear();
                Calendar date = new GregorianCalendar(year, month - 1, 1);
                for (Integer day : days) {
                    if (day == null || day < 1 || day > date.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                        continue;
                    }
                    date.set(Calendar.DAY_OF_MONTH, day);
                    Date markedDay = date.getTime();
                    caldroidFragment.setTextColorForDate(R.color.event_module, markedDay);
                    markedDays.add(markedDay);
                }
                caldroidFragment.refreshView();
            }

            @Override
            public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject failedObject) {
                handleFailure(failedObject);
            }
        });
        safeTask.execute(rJo);
    }

    private void handleFailure(ResponseJSONObjectFactory.ResponseJSONObject failedObject) {
        if (failedObject.getPrettyMessage().contains("kicked") || failedObject.getClassName().contains(getString(R.string.mb_login_exception))) {
            CalvarixApp.LOGOUT(this, failedObject.getPrettyMessage());
        } else if (!baseHandleErrorResponse(failedObject)) {
            Toast.makeText(this, failedObject.getPrettyMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void showLoader(boolean visible) {
        if (loader != null) {
            loader.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
