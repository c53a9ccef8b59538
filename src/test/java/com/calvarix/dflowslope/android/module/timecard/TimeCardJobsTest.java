package com.calvarix.dflowslope.android.module.timecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.calvarix.dflowslope.android.activity.Program.click;
import static com.calvarix.dflowslope.android.activity.Program.texts;
import static com.calvarix.dflowslope.android.activity.Program.waitFor;

import android.view.View;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.Program;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;
import com.calvarix.dflowslope.android.module.workorder.WorkOrderUtil;
import com.calvarix.dflowslope.mobile2.bo.explict.MbWorkOrder;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.StubServer;
import stubs.TimeCards;

/** The time-card jobs, from sign-in against the replacement server (stubs/timecards.json). */
@RunWith(RobolectricTestRunner.class)
public class TimeCardJobsTest {
    private StubServer server;
    private TimeCards cards;

    @Before
    public void startServer() throws Exception {
        server = Program.startServer();
        cards = TimeCards.of(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits for the condition; on a time-out tells what the screen shows. */
    private static void until(NavHostActivity nav, java.util.function.BooleanSupplier condition) {
        try {
            waitFor(condition);
        } catch (AssertionError e) {
            throw new AssertionError(label(nav) + " shows " + texts(screen(nav)) + ", last toast "
                    + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    private static View screen(NavHostActivity nav) {
        return nav.getWindow().getDecorView();
    }

    private static String label(NavHostActivity nav) {
        return String.valueOf(nav.getNavController().getCurrentDestination().getLabel());
    }

    /** The punch clock that the work order's Punch Clock button opens (labor context on WO #501). */
    private static NavHostActivity woPunchClock(NavHostActivity home) {
        MbWorkOrder.Info wo = new MbWorkOrder.Info();
        wo.setId(501);
        wo.getDivision().setId(1);
        NavHostActivity nav = Robolectric.buildActivity(NavHostActivity.class,
                WorkOrderUtil.Companion.makeTimeCardLink(R.id.punchClockFragment, wo, home, true)).setup().get();
        until(nav, () -> texts(screen(nav)).contains("Casey Crew"));
        return nav;
    }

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
        NavHostActivity home = Program.home("DEMO", "foreman", "foreman123");
        click(screen(home), "Time Card");
        until(home, () -> texts(screen(home)).contains("Pat Roofer"));
        List<String> shown = texts(screen(home));
        assertTrue(shown.toString(), shown.containsAll(List.of("Casey Crew", "Available", "Lee Flasher", "WO #501 (Roof repair)",
                "Clocked In: 07:30 AM")));

        NavHostActivity nav = woPunchClock(home);
        click(screen(nav), "Casey Crew");
        until(nav, () -> texts(screen(nav)).contains("Start"));
        assertEquals("TimeCardDetailFragment", label(nav));
        click(screen(nav), "Start");
        until(nav, () -> "PunchClockFragment".equals(label(nav))
                && texts(screen(nav)).stream().filter(t -> t.startsWith("Clocked In")).count() == 2);
        ObjectNode card = running(cards, 11);
        assertEquals(501, card.path("rootId").asInt());
        assertEquals("Roof repair", "41", card.path("costCodeId").asText());
        assertEquals(card.path("currentTimerStartTime").asText(), card.path("workDate").asText() + "T" + card.path("startTime").asText());
    }

    @Test
    public void timerTakesABreakRestartsAndStops() {
        NavHostActivity nav = Program.home("DEMO", "foreman", "foreman123");
        click(screen(nav), "Time Card");
        until(nav, () -> texts(screen(nav)).contains("Lee Flasher"));
        click(screen(nav), "Lee Flasher");
        until(nav, () -> texts(screen(nav)).contains("07:30 AM"));
        List<String> shown = texts(screen(nav));
        assertTrue(shown.toString(), shown.containsAll(List.of("On the Clock", "WO #501", "Roof repair", "On Break", "Stop")));

        click(screen(nav), "On Break");
        until(nav, () -> "PunchClockFragment".equals(label(nav)) && texts(screen(nav)).contains("Lee Flasher"));
        assertEquals("IS_PAUSED", cards.laborEntry(61).path("status").asText());
        assertTrue(cards.laborEntry(61).path("cumulativeRunningTime").asLong() > 0);

        click(screen(nav), "Lee Flasher");
        until(nav, () -> texts(screen(nav)).contains("Restart"));
        click(screen(nav), "Restart");
        until(nav, () -> "PunchClockFragment".equals(label(nav)));
        assertEquals("RUNNING", cards.laborEntry(61).path("status").asText());

        click(screen(nav), "Lee Flasher");
        until(nav, () -> texts(screen(nav)).contains("Stop"));
        click(screen(nav), "Stop");
        until(nav, () -> "AddLaborCommentsFragment".equals(label(nav)));
        assertEquals("AVAILABLE", cards.laborEntry(61).path("status").asText());
        assertEquals("PAUSE, RESUME, STOP", 3, cards.laborEntry(61).withArray("events").size());
    }

    @Test
    public void workerWithAPinPunchesInAfterEnteringIt() {
        NavHostActivity nav = woPunchClock(Program.home("DEMO", "foreman", "foreman123"));
        click(screen(nav), "Pat Roofer");
        until(nav, () -> texts(screen(nav)).contains("Start"));
        click(screen(nav), "Start");
        until(nav, () -> "TimeCardAuthenticationFragment".equals(label(nav)));
        assertTrue(texts(screen(nav)).contains("Pat Roofer"));
        int[] pins = {R.id.time_card_auth_pin_1, R.id.time_card_auth_pin_2, R.id.time_card_auth_pin_3, R.id.time_card_auth_pin_4};
        for (int i = 0; i < 4; i++) {
            ((android.widget.EditText) nav.findViewById(pins[i])).setText(String.valueOf(i + 1));
        }
        until(nav, () -> "PunchClockFragment".equals(label(nav)));
        assertEquals(501, running(cards, 12).path("rootId").asInt());
    }
}
