/*
 * Drives the app's sign-in flow under Robolectric against a StubServer that is started before each
 * test and stopped after it. Each test opens the LoginActivity through Program.launch and signs in
 * with a service code, user and password. Robolectric records the activities the screens start but
 * does not run them, so each test takes the recorded intent and builds the next activity from it.
 * The tests check the home tiles and where they lead, logout back to the login screen, device
 * registration for a push-enabled user, and the two ways a login is refused.
 */
package com.calvarix.dflowslope.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calvarix.dflowslope.android.activity.Program.click;
import static com.calvarix.dflowslope.android.activity.Program.launch;
import static com.calvarix.dflowslope.android.activity.Program.signIn;
import static com.calvarix.dflowslope.android.activity.Program.texts;
import static com.calvarix.dflowslope.android.activity.Program.waitFor;

import android.content.Intent;
import android.widget.EditText;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;
import com.calvarix.dflowslope.android.view.LogoutModalActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.StubServer;

/** The program's first steps, from its launcher against the replacement server in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Replaced before every test and stopped after it, so each test works against a new server
     * instance.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = Program.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void seedUserSignsInToTheHomeTilesAndLogsOutToTheLoginScreen() {
        LoginActivity login = launch();
        signIn(login, "DEMO", "demo", "demo123");
        // peekNextStartedActivity leaves the intent in the queue, so the getNextStartedActivity
        // after it still returns that intent; the wait covers the sign-in answer arriving later.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(NavHostActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(CalvarixApp.getInstance().getHomePageInfo().isAuthenticated());

        // Building NavHostActivity from the recorded intent gives the home screen the same extras
        // that the login screen put there.
        NavHostActivity nav = Robolectric.buildActivity(NavHostActivity.class, home).setup().get();
        // Work Orders is waited for first, then the other tiles are checked from one snapshot of
        // the window's texts taken after that wait.
        waitFor(() -> texts(nav.getWindow().getDecorView()).contains("Work Orders"));
        List<String> tiles = texts(nav.getWindow().getDecorView());
        assertTrue(tiles.toString(), tiles.containsAll(List.of("Projects", "Buildings", "Contacts", "Time Card")));
        // The header joins the user name and company with two spaces, a bar and two spaces, and
        // the match is exact, so any change of spacing fails here.
        assertTrue(tiles.toString(), tiles.contains("demo  |  Demo Roofing Co."));

        NavigationView drawer = nav.findViewById(R.id.nav_view);
        // Runs the drawer menu's logout action as a tap would, without opening the drawer first.
        drawer.getMenu().performIdentifierAction(R.id.navigation_logout_activity, 0);
        Intent logout = shadowOf(nav).getNextStartedActivity();
        // Other activities may have been started before the logout modal, so recorded intents are
        // drained until the modal's intent comes up.
        while (!LogoutModalActivity.class.getName().equals(logout.getComponent().getClassName())) {
            logout = shadowOf(nav).getNextStartedActivity();
        }
        LogoutModalActivity modal = Robolectric.buildActivity(LogoutModalActivity.class, logout).setup().get();
        // The modal finishes itself once logout has run, and only then is its intent back to the
        // login screen read.
        waitFor(modal::isFinishing);
        Intent back = shadowOf(modal).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // Logout leaves the app with no home page info and the server with no open sessions.
        assertNull(CalvarixApp.getInstance().getHomePageInfo());
        assertEquals(0, server.sessionCount());
        // the login screen offers the user again, but not the password
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        assertEquals("demo", ((EditText) again.findViewById(R.id.username_editview)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.password_editview)).getText().toString());
    }

    @Test
    public void homeTilesLeadToTheirScreens() {
        LoginActivity login = launch();
        signIn(login, "DEMO", "demo", "demo123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        NavHostActivity nav = Robolectric.buildActivity(NavHostActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(nav.getWindow().getDecorView()).contains("Work Orders"));
        // Each pair holds the tile's text and what it should lead to, matched either to the
        // started activity's simple class name or to the label of the current navigation
        // destination.
        String[][] tiles = {{"Work Orders", "WorkOrderSearchFragment"}, {"Projects", "ProjectSearchFragment"},
                {"Buildings", "BuildingSearchFragment"}, {"Companies", "CompanySearchFragment"},
                {"Contacts", "ContactSearchFragment"}, {"Time Card", "MyCrewFragment"},
                {"Correspondences", "CorrespondenceSearchActivity"}, {"Events", "EventViewActivity"}};
        for (String[] tile : tiles) {
            click(nav.getWindow().getDecorView(), tile[0]);
            Intent started = shadowOf(nav).getNextStartedActivity();
            // A started activity's class name is cut after its last dot by the greedy pattern,
            // e.g. com.calvarix.dflowslope.android.activity.EventViewActivity gives
            // EventViewActivity; with no started activity, the fragment shown is named by the nav
            // graph label.
            String shown = started != null ? started.getComponent().getClassName().replaceAll(".*\\.", "")
                    : String.valueOf(nav.getNavController().getCurrentDestination().getLabel());
            // The tile text is the failure message, so a mismatch names the tile.
            assertEquals(tile[0], tile[1], shown);
            // Returns to home before the next tile while keeping home on the stack (inclusive
            // false); after a tile that started an activity, home is still current and nothing is
            // popped.
            nav.getNavController().popBackStack(R.id.navigation_home_fragment, false);
            // The condition already holds, so this call only gives waitFor one pass after the pop
            // and before the next click.
            waitFor(() -> true);
        }
    }

    @Test
    public void userWithPushMessagesRegistersTheDeviceAndSyncsReminders() {
        LoginActivity login = launch();
        signIn(login, "DEMO", "crew", "crew123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        // For this user the login asks the home screen to request a push token through the
        // REQUEST_TOKEN extra; the demo test does not check this extra.
        assertTrue(home.getBooleanExtra(CalvarixApp.Intent.KEYS.REQUEST_TOKEN.getLabel(), false));
        Robolectric.buildActivity(NavHostActivity.class, home).setup();
        android.content.SharedPreferences gcm = CalvarixApp.getInstance().getSharedPreferences("GCM_CONTEXT", 0);
        // The GCM_CONTEXT preferences hold the token and a synced flag, and the flag is waited for
        // because registration goes on after the home screen is set up.
        waitFor(() -> gcm.getBoolean("KEY_SYNCED", false));
        // The server lists exactly one device for crew: the token stored on the phone.
        assertEquals(List.of(gcm.getString("KEY_TOKEN", null)), server.devices("crew"));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysOnTheLoginScreen() {
        LoginActivity login = launch();
        signIn(login, "DEMO", "demo", "wrong");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The trailing newline is part of the expected text, the same shape getPrettyMessage gives
        // an error envelope with one message.
        assertEquals("Invalid service code, user name or password.\n", ShadowToast.getTextOfLatestToast());
        // No started activity and a login screen that is not finishing together mean the user
        // stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginRefusedForAnEmptyFieldShowsNoAuthenticatingDialogWhenTheScreenComesBack() {
        LoginActivity login = launch();
        signIn(login, "DEMO", "demo", "");
        // The toast is read without waiting, so this refusal must be shown synchronously inside
        // signIn.
        assertEquals("Password is required.", ShadowToast.getTextOfLatestToast());
        // the person leaves the app and comes back to the login screen
        org.robolectric.android.controller.ActivityController<?> screen =
                org.robolectric.util.ReflectionHelpers.getField(shadowOf(login), "controller");
        screen.pause().stop().restart().resume().postResume();
        waitFor(() -> true);
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        // When a dialog is showing, the failure message lists its texts so the dialog that came
        // back can be identified; no dialog, or a dismissed one, passes.
        assertFalse(shown == null ? "no dialog" : texts(shown.getWindow().getDecorView()).toString(),
                shown != null && shown.isShowing());
    }
}
