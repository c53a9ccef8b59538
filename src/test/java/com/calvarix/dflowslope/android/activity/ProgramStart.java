/*
 * Starts the replacement server, drives the launcher into the login screen under Robolectric, and
 * for each screen it reaches prints the visible texts and saves a PNG picture of it. The server is
 * stopped in the finally block whatever the sign-in does. When the start.user property is set, it
 * is split on "/" into service code, user and password. The program then signs in and waits until
 * the login screen starts an activity, finishes or shows a toast. Home is built and shown only
 * when an activity was started. show runs the main looper once, draws the decor view into a bitmap
 * of its laid-out size and writes it under target/screens.
 */
package com.calvarix.dflowslope.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import stubs.StubServer;

/**
 * The program's start (README): the replacement server from stubs/ on a free loopback port, then
 * the launcher activity under Robolectric. Prints the texts on the screen and writes a screenshot
 * to target/screens/. With -Dstart.user=SERVICECODE/user/password it signs in and shows home too.
 * Not a test: surefire runs it only when named (-Dtest=ProgramStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        // The server has to start before any activity: startServer also resets the databases and
        // the library singletons, and points the login directory setting at the server's free
        // port.
        StubServer server = Program.startServer();
        System.out.println("Replacement server: " + server.baseUrl());
        try {
            Activity dispatcher = Robolectric.buildActivity(DispatcherActivity.class).setup().get();
            // The dispatcher shows nothing of its own; the login screen is built from the intent
            // it started, the way Android would deliver it.
            Intent next = shadowOf(dispatcher).getNextStartedActivity();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            show(login, "login");

            String user = System.getProperty("start.user", "");
            if (!user.isEmpty()) {
                // The limit of 3 keeps any further "/" inside the password: "DEMO/demo/a/b" gives
                // the password "a/b". A value with fewer than three parts ends in an index error.
                String[] parts = user.split("/", 3);
                Program.signIn(login, parts[0], parts[1], parts[2]);
                // Any of the three conditions ends the wait: a started activity on success, or a
                // finish or a toast on refusal. A wrong password is therefore reported at once
                // instead of running into the 20-second timeout.
                Program.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
                        || login.isFinishing() || org.robolectric.shadows.ShadowToast.getLatestToast() != null);
                Intent home = shadowOf(login).getNextStartedActivity();
                // No started activity means the sign-in was refused; the latest toast says why,
                // and the finally block still stops the server.
                if (home == null) {
                    System.out.println("Not signed in: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                    return;
                }
                NavHostActivity nav = Robolectric.buildActivity(NavHostActivity.class, home).setup().get();
                // Home fills in after requests on real threads answer; waiting for some visible
                // text keeps the printout and the screenshot from showing an empty frame.
                Program.waitFor(() -> !Program.texts(nav.getWindow().getDecorView()).isEmpty());
                show(nav, "home");
            }
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity, String name) throws IOException {
        // The condition is already true, so this runs the main looper once and lets pending posts
        // and layout land before the texts are read.
        Program.waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + name + " (" + activity.getClass().getSimpleName() + "):");
        for (String text : Program.texts(root)) {
            System.out.println("  " + text);
        }
        // Width and height come from the laid-out decor view; createBitmap throws when either is
        // zero. The class's NATIVE graphics mode makes the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Path file = Path.of("target/screens/" + name + ".png");
        Files.createDirectories(file.getParent());
        try (OutputStream out = new FileOutputStream(file.toFile())) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.toAbsolutePath());
    }
}
