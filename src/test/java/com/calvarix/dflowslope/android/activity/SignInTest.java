package com.calvarix.dflowslope.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/** The program's first steps, from its launcher against the replacement server in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0, Path.of("stubs/seed.json"));
        System.setProperty("calvarix.loginDirectoryUrl", server.loginDirectoryUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void seedUserSignsInToTheHomeTilesAndLogsOutToTheLoginScreen() {
        LoginActivity login = launch();
        signIn(login, "DEMO", "demo", "demo123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(NavHostActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(CalvarixApp.getInstance().getHomePageInfo().isAuthenticated());

        NavHostActivity nav = Robolectric.buildActivity(NavHostActivity.class, home).setup().get();
        waitFor(() -> texts(nav.getWindow().getDecorView()).contains("Work Orders"));
        List<String> tiles = texts(nav.getWindow().getDecorView());
        assertTrue(tiles.toString(), tiles.containsAll(List.of("Projects", "Buildings", "Contacts", "Time Card")));
        assertTrue(tiles.toString(), tiles.contains("demo  |  Demo Roofing Co."));

        NavigationView drawer = nav.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.navigation_logout_activity, 0);
        Intent logout = shadowOf(nav).getNextStartedActivity();
        while (!LogoutModalActivity.class.getName().equals(logout.getComponent().getClassName())) {
            logout = shadowOf(nav).getNextStartedActivity();
        }
        LogoutModalActivity modal = Robolectric.buildActivity(LogoutModalActivity.class, logout).setup().get();
        waitFor(modal::isFinishing);
        Intent back = shadowOf(modal).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertNull(CalvarixApp.getInstance().getHomePageInfo());
        assertEquals(0, server.sessionCount());
    }

    @Test
    public void homeTilesLeadToTheirScreens() {
        LoginActivity login = launch();
        signIn(login, "DEMO", "demo", "demo123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        NavHostActivity nav = Robolectric.buildActivity(NavHostActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(nav.getWindow().getDecorView()).contains("Work Orders"));
        String[][] tiles = {{"Work Orders", "WorkOrderSearchFragment"}, {"Projects", "ProjectSearchFragment"},
                {"Buildings", "BuildingSearchFragment"}, {"Companies", "CompanySearchFragment"},
                {"Contacts", "ContactSearchFragment"}, {"Time Card", "MyCrewFragment"},
                {"Correspondences", "CorrespondenceSearchActivity"}, {"Events", "EventViewActivity"}};
        for (String[] tile : tiles) {
            View view = withText(nav.getWindow().getDecorView(), tile[0]);
            while (!view.isClickable()) {
                view = (View) view.getParent();
            }
            view.performClick();
            waitFor(() -> true);
            Intent started = shadowOf(nav).getNextStartedActivity();
            String shown = started != null ? started.getComponent().getClassName().replaceAll(".*\\.", "")
                    : String.valueOf(nav.getNavController().getCurrentDestination().getLabel());
            assertEquals(tile[0], tile[1], shown);
            nav.getNavController().popBackStack(R.id.navigation_home_fragment, false);
            waitFor(() -> true);
        }
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void userWithPushMessagesRegistersTheDeviceAndSyncsReminders() {
        LoginActivity login = launch();
        signIn(login, "DEMO", "crew", "crew123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertTrue(home.getBooleanExtra(CalvarixApp.Intent.KEYS.REQUEST_TOKEN.getLabel(), false));
        Robolectric.buildActivity(NavHostActivity.class, home).setup();
        android.content.SharedPreferences gcm = CalvarixApp.getInstance().getSharedPreferences("GCM_CONTEXT", 0);
        waitFor(() -> gcm.getBoolean("KEY_SYNCED", false));
        assertEquals(List.of(gcm.getString("KEY_TOKEN", null)), server.devices("crew"));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysOnTheLoginScreen() {
        LoginActivity login = launch();
        signIn(login, "DEMO", "demo", "wrong");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid service code, user name or password.\n", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /** The launcher opens the login screen with its three fields. */
    private static LoginActivity launch() {
        DispatcherActivity dispatcher = Robolectric.buildActivity(DispatcherActivity.class).setup().get();
        Intent next = shadowOf(dispatcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.servicecode_editview).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.password_editview).getVisibility());
        return login;
    }

    static void signIn(LoginActivity login, String serviceCode, String user, String password) {
        ((EditText) login.findViewById(R.id.servicecode_editview)).setText(serviceCode);
        ((EditText) login.findViewById(R.id.username_editview)).setText(user);
        ((EditText) login.findViewById(R.id.password_editview)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
    }

    /** Runs the main looper until the condition holds; the app's requests run on real threads. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts that a person sees under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
