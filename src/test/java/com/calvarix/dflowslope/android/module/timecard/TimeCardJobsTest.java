/*
 * Robolectric tests of the time-card jobs: punching workers in from a work order's punch clock,
 * PIN entry, breaks and stops with labor comments, the time-card list, crew changes, and creating,
 * editing and deleting a work order's labor, plus refused input. startServer runs before each
 * test: it starts the stub server, wraps it in TimeCards, grants location and storage permissions
 * and simulates a fresh GPS fix; stopServer runs after. Every test signs in as the foreman and
 * waits on screen state with until, which advances the main looper and fails with a dump of the
 * screen. fromWorkOrder, woPunchClock and woLabor share the path through the work-order search,
 * and asserts read the records back through cards.
 */
package com.calvarix.dflowslope.android.module.timecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.calvarix.dflowslope.android.activity.Program.choose;
import static com.calvarix.dflowslope.android.activity.Program.click;
import static com.calvarix.dflowslope.android.activity.Program.next;
import static com.calvarix.dflowslope.android.activity.Program.shows;
import static com.calvarix.dflowslope.android.activity.Program.texts;
import static com.calvarix.dflowslope.android.activity.Program.waitFor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.Program;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;
import com.calvarix.dflowslope.android.activity.WorkorderDetailActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.StubServer;
import stubs.TimeCards;

/** The time-card jobs, from sign-in against the replacement server (stubs/timecards.json). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class TimeCardJobsTest {
    private StubServer server;
    /**
     * View over the server's time-card data, used by the asserts to read labor records and crews.
     */
    private TimeCards cards;

    @Before
    public void startServer() throws Exception {
        server = Program.startServer();
        cards = TimeCards.of(server);
        // The device has a recent GPS fix and the user has allowed location (the timer sends it) and
        // storage (the work-order search asks for it before it opens a work order).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The fix is stamped with the current time so it counts as recent; the punch-in test later
        // checks that its latitude of 41.88 reached the timer's first event.
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.88);
        fix.setLongitude(-87.63);
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Waits for the condition, letting the main looper's clock run (layout passes, delayed posts);
     * on a time-out tells what the screen shows.
     */
    private static void until(NavHostActivity nav, java.util.function.BooleanSupplier condition) {
        // Twenty-second deadline measured on the wall clock.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // On a time-out the error names the destination, the window's texts, the latest
                // toast and the showing dialog's texts.
                throw new AssertionError(label(nav) + " shows " + texts(screen(nav)) + ", last toast "
                        + ShadowToast.getTextOfLatestToast() + ", dialog " + dialog());
            }
            // Advances the looper's clock by 50 ms for layout passes and delayed posts, then
            // sleeps 20 ms of real time so other threads can progress.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the dialog that shows last (the app's validation errors), or null. */
    private static List<String> dialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Null also covers a dialog that was dismissed, so the exact list comparisons in the tests
        // only match an open dialog.
        return dialog == null || !dialog.isShowing() ? null : texts(dialog.getWindow().getDecorView());
    }

    private static View screen(NavHostActivity nav) {
        return nav.getWindow().getDecorView();
    }

    private static String label(NavHostActivity nav) {
        // The current destination's label; a null label becomes "null".
        return String.valueOf(nav.getNavController().getCurrentDestination().getLabel());
    }

    /** Work Orders, the search, the work order's row, its detail and the detail's row or button that opens a time-card screen. */
    private static NavHostActivity fromWorkOrder(NavHostActivity home, String search, String row, String button) {
        click(screen(home), "Work Orders");
        // Uses this file's own searchView, which accepts either SearchView class.
        until(home, () -> searchView(screen(home)) != null);
        ((androidx.appcompat.widget.SearchView) searchView(screen(home))).setQuery(search, true);
        until(home, () -> texts(screen(home)).contains(row));
        click(screen(home), row);
        // The row opens a separate detail activity, and the button on it opens a new
        // NavHostActivity, which is returned for the rest of the test.
        WorkorderDetailActivity detail = next(home, WorkorderDetailActivity.class);
        shows(detail.getWindow().getDecorView(), button);
        click(detail.getWindow().getDecorView(), button);
        return next(detail, NavHostActivity.class);
    }

    /** The punch clock that Harbor Warehouse's (WO #2101) Punch Clock button opens. */
    private static NavHostActivity woPunchClock(NavHostActivity home) {
        NavHostActivity nav = fromWorkOrder(home, "harbor", "Harbor Warehouse", "Punch Clock");
        // Waiting for a crew member's name ensures the crew list has loaded before the caller
        // clicks.
        until(nav, () -> texts(screen(nav)).contains("Casey Crew"));
        return nav;
    }

    /**
     * First labor card of the employee whose status is RUNNING, or null when no timer is running.
     */
    private static ObjectNode running(TimeCards cards, int employeeId) {
        for (ObjectNode card : cards.laborOf(employeeId)) {
            if (card.path("status").asText().equals("RUNNING")) {
                return card;
            }
        }
        return null;
    }

    @Test
    public void punchClockShowsTheCrewAndPunchesAWorkerInOnTheJob() {
        NavHostActivity nav = woPunchClock(Program.home("DEMO", "foreman", "foreman123"));
        click(screen(nav), "Casey Crew");
        until(nav, () -> texts(screen(nav)).contains("Start"));
        assertEquals("TimeCardDetailFragment", label(nav));
        click(screen(nav), "Start");
        until(nav, () -> "PunchClockFragment".equals(label(nav))
                && texts(screen(nav)).stream().filter(t -> t.startsWith("Clocked In")).count() == 2);
        ObjectNode card = running(cards, 11);
        assertEquals(2101, card.path("rootId").asInt());
        // The message only names the cost code that id 41 is checked against.
        assertEquals("Roof repair", "41", card.path("costCodeId").asText());
        // The timer's start stamp must equal the work date, a "T" and the start time joined.
        assertEquals(card.path("currentTimerStartTime").asText(), card.path("workDate").asText() + "T" + card.path("startTime").asText());
        assertEquals(41.88, card.path("events").path(0).path("gpsPoint").path("latitude").asDouble(), 0.001);
        List<String> shown = texts(screen(nav));
        assertTrue(shown.toString(), shown.containsAll(List.of("Casey Crew", "Pat Roofer", "Available", "Lee Flasher",
                "WO #2101 (Roof repair)", "Clocked In: 12:00 AM")));
    }

    @Test
    public void workerWithAPinPunchesInAfterEnteringIt() {
        NavHostActivity nav = woPunchClock(Program.home("DEMO", "foreman", "foreman123"));
        click(screen(nav), "Pat Roofer");
        until(nav, () -> texts(screen(nav)).contains("Start"));
        click(screen(nav), "Start");
        until(nav, () -> "TimeCardAuthenticationFragment".equals(label(nav)));
        assertTrue(texts(screen(nav)).contains("Pat Roofer"));
        // Four single-digit PIN fields; the test waits for the first to take focus, types 1 to 4
        // into them, and makes no further click before the punch clock returns.
        int[] pins = {R.id.time_card_auth_pin_1, R.id.time_card_auth_pin_2, R.id.time_card_auth_pin_3, R.id.time_card_auth_pin_4};
        until(nav, () -> nav.findViewById(pins[0]).isFocused());
        for (int i = 0; i < 4; i++) {
            ((EditText) nav.findViewById(pins[i])).setText(String.valueOf(i + 1));
        }
        until(nav, () -> "PunchClockFragment".equals(label(nav)));
        assertEquals(2101, running(cards, 12).path("rootId").asInt());
    }

    @Test
    public void timerTakesABreakRestartsAndStops() {
        NavHostActivity nav = Program.home("DEMO", "foreman", "foreman123");
        click(screen(nav), "Time Card");
        until(nav, () -> texts(screen(nav)).contains("Lee Flasher"));
        click(screen(nav), "Lee Flasher");
        until(nav, () -> texts(screen(nav)).contains("12:00 AM"));
        List<String> shown = texts(screen(nav));
        assertTrue(shown.toString(), shown.containsAll(List.of("On the Clock", "WO #2101", "Roof repair", "On Break", "Stop")));

        click(screen(nav), "On Break");
        until(nav, () -> "PunchClockFragment".equals(label(nav)) && texts(screen(nav)).contains("Lee Flasher"));
        // A break pauses the card and keeps the running time accrued so far.
        assertEquals("IS_PAUSED", cards.laborEntry(61).path("status").asText());
        assertTrue(cards.laborEntry(61).path("cumulativeRunningTime").asLong() > 0);

        click(screen(nav), "Lee Flasher");
        until(nav, () -> texts(screen(nav)).contains("Restart"));
        click(screen(nav), "Restart");
        until(nav, () -> "PunchClockFragment".equals(label(nav)));
        assertEquals("RUNNING", cards.laborEntry(61).path("status").asText());

        // A break followed by a restart records exactly two events.
        assertEquals("PAUSE, RESUME", 2, cards.laborEntry(61).withArray("events").size());
    }

    @Test
    public void stoppedTimerTakesLaborComments() {
        NavHostActivity nav = Program.home("DEMO", "foreman", "foreman123");
        click(screen(nav), "Time Card");
        until(nav, () -> texts(screen(nav)).contains("Lee Flasher"));
        click(screen(nav), "Lee Flasher");
        until(nav, () -> texts(screen(nav)).contains("12:00 AM"));
        click(screen(nav), "Stop");
        until(nav, () -> "AddLaborCommentsFragment".equals(label(nav)) && texts(screen(nav)).contains("Lee Flasher"));
        // Stopping already sets the card to AVAILABLE, before any comment is saved.
        assertEquals("AVAILABLE", cards.laborEntry(61).path("status").asText());
        assertTrue(texts(screen(nav)).toString(), texts(screen(nav)).containsAll(List.of("WO #2101", "Roof repair")));
        ((EditText) nav.findViewById(R.id.edit_text_row_edit_text)).setText("Finished the flashing");
        click(screen(nav), "Save");
        until(nav, () -> "PunchClockFragment".equals(label(nav)));
        assertEquals("Finished the flashing", cards.laborEntry(61).path("comments").asText());
    }

    @Test
    public void timeCardListShowsTodaysHoursOfTheCrew() {
        NavHostActivity nav = Program.home("DEMO", "foreman", "foreman123");
        click(screen(nav), "Time Card");
        until(nav, () -> texts(screen(nav)).contains("Lee Flasher"));
        click(screen(nav), "Time Cards");
        until(nav, () -> "TimeCardListFragment".equals(label(nav)) && texts(screen(nav)).contains("Pat Roofer")
                && !texts(screen(nav)).contains("Available"));
        click(screen(nav), "Lee Flasher");
        until(nav, () -> texts(screen(nav)).containsAll(List.of("Today", "Casey Crew", "0.00", "00:00:00", "Roof repair", "WO #2101")));
        click(screen(nav), "WO #2101");
        until(nav, () -> "TimeCardDetailFragment".equals(label(nav)) && texts(screen(nav)).contains("12:00 AM"));
    }

    @Test
    public void myCrewShowsTheCrewAddsAMemberFoundByTheEmployeeSearchAndRemovesOne() {
        NavHostActivity nav = Program.home("DEMO", "foreman", "foreman123");
        click(screen(nav), "Time Card");
        until(nav, () -> texts(screen(nav)).contains("Lee Flasher"));
        click(screen(nav), "My Crew");
        until(nav, () -> "MyCrewFragment".equals(label(nav))
                && texts(screen(nav)).containsAll(List.of("Roof Crew A", "Casey Crew", "Add Worker")));
        click(screen(nav), "Add Worker");
        until(nav, () -> "EmployeeSearchFragment".equals(label(nav)) && searchView(screen(nav)) != null);
        View search = searchView(screen(nav));
        // Either SearchView class may be found, and each has its own setQuery.
        if (search instanceof androidx.appcompat.widget.SearchView compat) {
            compat.setQuery("ba", true);
        } else {
            ((android.widget.SearchView) search).setQuery("ba", true);
        }
        until(nav, () -> texts(screen(nav)).contains("Baker, Tom"));
        click(screen(nav), "Baker, Tom");
        until(nav, () -> "MyCrewFragment".equals(label(nav)) && texts(screen(nav)).contains("Baker, Tom")
                && cards.crewOf("foreman", 1).contains(202));

        click(screen(nav), "Baker, Tom");
        choose("Delete");
        until(nav, () -> !texts(screen(nav)).contains("Baker, Tom") && texts(screen(nav)).contains("Casey Crew"));
        click(screen(nav), "Casey Crew");
        choose("Delete");
        // After both removals only employees 12 and 13 stay in the crew, in that order.
        until(nav, () -> !texts(screen(nav)).contains("Casey Crew") && cards.crewOf("foreman", 1).equals(List.of(12, 13)));
        click(screen(nav), "Punch Clock");
        until(nav, () -> "PunchClockFragment".equals(label(nav)) && texts(screen(nav)).contains("Pat Roofer"));
        assertTrue(!texts(screen(nav)).contains("Casey Crew"));
    }

    @Test
    public void wholeCrewIsPunchedInTogetherAndThePinWorkerAfterwards() {
        NavHostActivity nav = woPunchClock(Program.home("DEMO", "foreman", "foreman123"));
        click(screen(nav), "Select");
        click(screen(nav), "Select All");
        // Select All followed by Start Selected (2) starts the two selected workers together; the
        // PIN worker then still needs authentication, so employee 11 runs and employee 12 does not
        // yet.
        click(screen(nav), "Start Selected (2)");
        until(nav, () -> texts(screen(nav)).contains("Start"));
        assertTrue(texts(screen(nav)).containsAll(List.of("Casey Crew", "Pat Roofer")));
        click(screen(nav), "Start");
        until(nav, () -> "TimeCardAuthenticationFragment".equals(label(nav)));
        assertEquals(2101, running(cards, 11).path("rootId").asInt());
        assertEquals(null, running(cards, 12));
    }

    /** The labor list of Harbor Warehouse (WO #2101), as the work order's Labor row opens it. */
    private static NavHostActivity woLabor(NavHostActivity home) {
        NavHostActivity nav = fromWorkOrder(home, "harbor", "Harbor Warehouse", "Labor");
        // Waiting for a day row and the Add Labor button ensures the list has loaded.
        until(nav, () -> texts(screen(nav)).contains("2026-12-02") && texts(screen(nav)).contains("Add Labor"));
        return nav;
    }

    @Test
    public void workOrderLaborListShowsTheHoursByDay() {
        NavHostActivity nav = woLabor(Program.home("DEMO", "foreman", "foreman123"));
        List<String> shown = texts(screen(nav));
        assertTrue(shown.toString(), shown.containsAll(List.of("WO #2101", "Hours to Date", "2026-12-01", "2.50", "4.00")));
        click(screen(nav), "2026-12-02");
        until(nav, () -> texts(screen(nav)).contains("Lee Flasher"));
        assertTrue(texts(screen(nav)).contains("Roof repair"));
    }

    @Test
    public void laborIsCreatedForTheSelectedCrew() {
        NavHostActivity nav = woLabor(Program.home("DEMO", "foreman", "foreman123"));
        click(screen(nav), "Add Labor");
        until(nav, () -> "CreateLaborFragment".equals(label(nav)) && texts(screen(nav)).contains("Roof Crew A"));
        ((EditText) nav.findViewById(R.id.mat_number_edit_text_row_edit_text)).setText("3.5");
        click(screen(nav), "Select All");
        shadowOf(nav).clickMenuItem(1004);
        until(nav, () -> "WOLaborListFragment".equals(label(nav)));
        for (int employee : new int[] {11, 12, 13}) {
            // Each crew member's newest record must carry 3.5 hours, root "workorder", id 2101 and
            // cost code 41.
            ObjectNode labor = cards.laborOf(employee).get(cards.laborOf(employee).size() - 1);
            assertEquals(3.5, labor.path("hours").asDouble(), 0);
            assertEquals("workorder 2101 41", labor.path("root").asText() + " " + labor.path("rootId").asText() + " "
                    + labor.path("costCodeId").asText());
        }
    }

    @Test
    public void laborKeepsTheChosenCostCodeAfterAddWorker() {
        NavHostActivity nav = woLabor(Program.home("DEMO", "foreman", "foreman123"));
        click(screen(nav), "Add Labor");
        until(nav, () -> "CreateLaborFragment".equals(label(nav)) && texts(screen(nav)).contains("Roof Crew A"));
        android.widget.Spinner costCode = Program.find(screen(nav), android.widget.Spinner.class);
        // The cost codes are read only once the spinner offers more than one entry.
        until(nav, () -> costCode.getCount() > 1);
        assertEquals("Travel", String.valueOf(costCode.getItemAtPosition(1)));
        costCode.setSelection(1);
        Program.frames(); // the spinner reports the pick when it is laid out
        ((EditText) nav.findViewById(R.id.mat_number_edit_text_row_edit_text)).setText("2");
        click(screen(nav), "Add Worker");
        until(nav, () -> "EmployeeSearchFragment".equals(label(nav)) && Program.searchView(screen(nav)) != null);
        Program.searchView(screen(nav)).setQuery("ba", true);
        until(nav, () -> texts(screen(nav)).contains("Baker, Tom"));
        click(screen(nav), "Baker, Tom");
        until(nav, () -> "CreateLaborFragment".equals(label(nav))
                && texts(screen(nav)).containsAll(List.of("Roof Crew A", "Baker, Tom")));
        // The chosen cost code survives the round trip to the employee search.
        assertTrue(texts(screen(nav)).toString(), texts(screen(nav)).contains("Travel"));
        shadowOf(nav).clickMenuItem(1004);
        until(nav, () -> "WOLaborListFragment".equals(label(nav)));
        ObjectNode labor = cards.laborOf(202).get(cards.laborOf(202).size() - 1);
        // Hours typed as "2" are stored as a number and read back as 2.0; Travel is cost code 42.
        assertEquals("2.0 42", labor.path("hours").asDouble() + " " + labor.path("costCodeId").asText());
    }

    @Test
    public void laborIsEditedAndDeleted() {
        NavHostActivity nav = woLabor(Program.home("DEMO", "foreman", "foreman123"));
        click(screen(nav), "2026-12-02");
        until(nav, () -> texts(screen(nav)).contains("Lee Flasher"));
        click(screen(nav), "Lee Flasher");
        until(nav, () -> "EditLaborFragment".equals(label(nav)) && texts(screen(nav)).contains("Patched the membrane"));
        ((EditText) nav.findViewById(R.id.mat_number_edit_text_row_edit_text)).setText("5");
        android.widget.Spinner codes = Program.find(screen(nav), android.widget.Spinner.class);
        until(nav, () -> codes.getCount() == 2); // the job's cost codes, as the create form offers them
        assertEquals("Travel", String.valueOf(codes.getItemAtPosition(1)));
        codes.setSelection(1);
        until(nav, () -> texts(screen(nav)).contains("Travel"));
        shadowOf(nav).clickMenuItem(1004);
        until(nav, () -> "WOLaborListFragment".equals(label(nav)) && texts(screen(nav)).contains("2026-12-01"));
        // Labor record 63 takes the edited hours and the Travel cost code.
        assertEquals(5.0, cards.laborEntry(63).path("hours").asDouble(), 0);
        assertEquals("Travel", 42, cards.laborEntry(63).path("costCodeId").asInt());

        click(screen(nav), "2026-12-01");
        until(nav, () -> texts(screen(nav)).contains("Pat Roofer"));
        click(screen(nav), "Pat Roofer");
        until(nav, () -> "EditLaborFragment".equals(label(nav)) && texts(screen(nav)).contains("Delete"));
        click(screen(nav), "Delete");
        choose("Confirm Delete");
        until(nav, () -> "WOLaborListFragment".equals(label(nav)));
        // The deleted record 62 is gone from the server.
        assertEquals(null, cards.laborEntry(62));
    }

    // ---- rules and error paths ----

    @Test
    public void wrongPinIsRefusedAndNoTimerStarts() {
        NavHostActivity nav = woPunchClock(Program.home("DEMO", "foreman", "foreman123"));
        click(screen(nav), "Pat Roofer");
        until(nav, () -> texts(screen(nav)).contains("Start"));
        click(screen(nav), "Start");
        until(nav, () -> "TimeCardAuthenticationFragment".equals(label(nav)));
        int[] pins = {R.id.time_card_auth_pin_1, R.id.time_card_auth_pin_2, R.id.time_card_auth_pin_3, R.id.time_card_auth_pin_4};
        until(nav, () -> nav.findViewById(pins[0]).isFocused());
        // Every PIN field gets a 9, which is a wrong PIN for this worker.
        for (int pin : pins) {
            ((EditText) nav.findViewById(pin)).setText("9");
        }
        // The error dialog's texts must match exactly, and afterwards the first PIN field is
        // cleared and no timer runs.
        until(nav, () -> List.of("Error saving.", "Error: The PIN of Pat Roofer is not correct\n").equals(dialog()));
        assertEquals("TimeCardAuthenticationFragment", label(nav));
        assertEquals("", ((EditText) nav.findViewById(pins[0])).getText().toString());
        assertEquals(null, running(cards, 12));
    }

    @Test
    public void laborWithoutHoursIsRefusedWithTheFormErrors() {
        NavHostActivity nav = woLabor(Program.home("DEMO", "foreman", "foreman123"));
        click(screen(nav), "Add Labor");
        until(nav, () -> "CreateLaborFragment".equals(label(nav)) && texts(screen(nav)).contains("Roof Crew A"));
        // Saving with no hours and no workers is refused; every field error comes in the dialog's
        // second text, and the form stays open.
        shadowOf(nav).clickMenuItem(1004);
        until(nav, () -> dialog() != null);
        assertTrue(dialog().toString(), dialog().get(1).contains("Error: The labor was not saved"));
        assertTrue(dialog().toString(), dialog().get(1).contains("Workers: Select at least one worker"));
        assertTrue(dialog().toString(), dialog().get(1).contains("Roof repair: Enter the hours worked"));
        assertEquals("CreateLaborFragment", label(nav));
        assertTrue(cards.laborOf(11).isEmpty());
    }

    @Test
    public void workOrderWithoutLaborSaysSo() {
        // This work order has no labor, so the list reports it by toast and shows zero hours.
        NavHostActivity nav = fromWorkOrder(Program.home("DEMO", "foreman", "foreman123"), "offices", "Harbor Offices", "Labor");
        until(nav, () -> "No labor found.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(screen(nav)).contains("0.00"));
    }

    private static View searchView(View view) {
        // Depth-first search for a SearchView of either class; returns the first one found, or
        // null when the tree has none.
        if (view instanceof androidx.appcompat.widget.SearchView || view instanceof android.widget.SearchView) {
            return view;
        }
        if (view instanceof android.view.ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = searchView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
