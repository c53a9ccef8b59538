package com.calvarix.dflowslope.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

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
    public void startShowsLoginAndSeedUserReachesHome() {
        DispatcherActivity dispatcher = Robolectric.buildActivity(DispatcherActivity.class).setup().get();
        Intent next = shadowOf(dispatcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        signIn(login, "DEMO", "demo", "demo123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(NavHostActivity.class.getName(), home.getComponent().getClassName());
    }

    static void signIn(LoginActivity login, String serviceCode, String user, String password) {
        ((EditText) login.findViewById(R.id.servicecode_editview)).setText(serviceCode);
        ((EditText) login.findViewById(R.id.username_editview)).setText(user);
        ((EditText) login.findViewById(R.id.password_editview)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
    }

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
}
