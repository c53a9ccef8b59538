package com.calvarix.dflowslope.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;
import com.calvarix.dflowslope.android.db.DfAndroidDatabase;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/** The tests' way through the program: the replacement server, the launcher, sign-in, and what a person sees. */
public final class Program {
    private Program() {
    }

    /** The replacement server on a free port, with the login directory setting pointed at it. */
    public static StubServer startServer() throws IOException {
        // Each request on a connection of its own: a connection that the last server or exchange left
        // open is not reused, where a phone would not hold one across starts either.
        System.setProperty("http.keepAlive", "false");
        freshDatabases();
        StubServer server = StubServer.start(0, Path.of("stubs/seed.json"));
        System.setProperty("calvarix.loginDirectoryUrl", server.loginDirectoryUrl());
        return server;
    }

    /**
     * The app's process name and the manifest's startup provider (which starts WorkManager), as a
     * device starts them; the host starts neither.
     */
    public static void startApp() {
        org.robolectric.shadows.ShadowApplication.setProcessName(org.robolectric.RuntimeEnvironment.getApplication().getPackageName());
        org.robolectric.RuntimeEnvironment.getApplication().getApplicationInfo().processName =
                org.robolectric.RuntimeEnvironment.getApplication().getPackageName();
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class,
                "com.calvarix.dflowslope.android.androidx-startup");
    }

    /**
     * The tests share one process where Android would start a new one: the legacy document
     * database of the last test, open on its files, and the library singletons that hold its
     * application (view-model factory, WorkManager, startup, JobIntentService's job schedulers) are let go,
     * and Compose's main dispatcher is pointed at this test's choreographer. Room's database stays, as
     * the app's repositories, made once a process, keep its DAOs.
     */
    static void freshDatabases() {
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class, "_instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDelegatedInstance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.startup.AppInitializer.class, "sInstance", null);
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.app.JobIntentService.class, "sClassWorkEnqueuer").clear();
        // Compose's main dispatcher is made once a process: it gets this test's choreographer, and a
        // dispatch that the last test's looper dropped is scheduled again.
        androidx.compose.ui.platform.AndroidUiDispatcher main = (androidx.compose.ui.platform.AndroidUiDispatcher)
                androidx.compose.ui.platform.AndroidUiDispatcher.Companion.getMain().get(kotlin.coroutines.ContinuationInterceptor.Key);
        org.robolectric.util.ReflectionHelpers.setField(main, "choreographer", android.view.Choreographer.getInstance());
        org.robolectric.util.ReflectionHelpers.setField(main.getFrameClock(), "choreographer", android.view.Choreographer.getInstance());
        org.robolectric.util.ReflectionHelpers.setField(main, "scheduledTrampolineDispatch", false);
        org.robolectric.util.ReflectionHelpers.setField(main, "scheduledFrameDispatch", false);
        main.dispatch(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, () -> { });
        org.robolectric.util.ReflectionHelpers.setStaticField(DfAndroidDatabase.class, "instance", null);
    }

    /** The launcher opens the login screen with its three fields. */
    public static LoginActivity launch() {
        DispatcherActivity dispatcher = Robolectric.buildActivity(DispatcherActivity.class).setup().get();
        Intent next = shadowOf(dispatcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.servicecode_editview).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.password_editview).getVisibility());
        return login;
    }

    public static void signIn(LoginActivity login, String serviceCode, String user, String password) {
        ((EditText) login.findViewById(R.id.servicecode_editview)).setText(serviceCode);
        ((EditText) login.findViewById(R.id.username_editview)).setText(user);
        ((EditText) login.findViewById(R.id.password_editview)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
    }

    /** Signs in through the launcher and the login screen, and opens home. */
    public static NavHostActivity home(String serviceCode, String user, String password) {
        LoginActivity login = launch();
        signIn(login, serviceCode, user, password);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        NavHostActivity nav = Robolectric.buildActivity(NavHostActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        waitFor(() -> !texts(nav.getWindow().getDecorView()).isEmpty());
        return nav;
    }

    /** Runs the main looper until the condition holds; the app's requests run on real threads. */
    public static void waitFor(BooleanSupplier condition) {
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
    public static List<String> texts(View view) {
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

    /** The first visible view under the root that shows the text. */
    public static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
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

    /** Taps the view that shows the text (or its nearest clickable parent), as a person would. */
    public static void click(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no view shows " + text + " in " + texts(root), view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        waitFor(() -> true);
    }

    /** Taps a view that shows no text (an icon), as a person would: it is on screen and has a size. */
    public static void press(View view) {
        assertNotNull(view);
        try {
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                return view.isShown() && view.getHeight() > 0 && view.getWidth() > 0;
            });
        } catch (AssertionError e) {
            throw new AssertionError("not shown with a size: " + view + " " + view.getWidth() + "x" + view.getHeight());
        }
        view.performClick();
        waitFor(() -> true);
    }

    /** Waits, letting the screen's clock run, until it shows the text; a timeout names what it shows instead. */
    public static void shows(View root, String text) {
        try {
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                return texts(root).contains(text);
            });
        } catch (AssertionError e) {
            throw new AssertionError(text + " not in " + texts(root));
        }
    }

    /** Opens the activity of that type that the screen started, as Android would. */
    public static <A extends android.app.Activity> A next(android.app.Activity from, Class<A> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        while (!new android.content.ComponentName(from, type).equals(started.getComponent())) {
            started = shadowOf(from).getNextStartedActivity();
        }
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The first search field under the view. */
    public static androidx.appcompat.widget.SearchView searchView(View view) {
        return find(view, androidx.appcompat.widget.SearchView.class);
    }

    /** The first view (or Compose root) of the type under the view. */
    public static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The views with the id under the root, in layout order. */
    public static List<View> all(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                all(group.getChildAt(i), id, out);
            }
        }
        return out;
    }

    /** Every window's root view (popup menus, Compose menus and dialogs open their own windows). */
    public static List<View> windows() {
        return new ArrayList<>(org.robolectric.util.ReflectionHelpers.<List<View>>getField(
                android.view.WindowManagerGlobal.getInstance(), "mViews"));
    }

    /** Picks the item with the text from the popup menu or dropdown that shows in a window of its own. */
    public static void choose(String text) {
        waitFor(() -> popupItem(text) != null);
        Object[] found = popupItem(text);
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) found[0];
        int position = (Integer) found[1];
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        waitFor(() -> true);
    }

    private static Object[] popupItem(String text) {
        for (View root : windows()) {
            Object[] found = adapterItem(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Object[] adapterItem(View view, String text) {
        if (view instanceof android.widget.AdapterView<?> list && list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    return new Object[] {list, i};
                }
            }
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                Object[] found = adapterItem(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts that Compose shows under the view (text and editable text), from its semantics tree. */
    public static List<String> composeTexts(View view) {
        return composeTexts(composeNodes(view, new ArrayList<>()));
    }

    /** The texts that Compose shows in every window (its menus and dialogs open their own). */
    public static List<String> composeTexts() {
        return composeTexts(composeNodes());
    }

    private static List<String> composeTexts(List<SemanticsNode> nodes) {
        List<String> out = new ArrayList<>();
        for (SemanticsNode node : nodes) {
            List<AnnotatedString> text = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
            if (text != null) {
                text.forEach(t -> out.add(t.getText()));
            }
            AnnotatedString edit = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getEditableText(), () -> null);
            if (edit != null) {
                out.add(edit.getText());
            }
        }
        return out;
    }

    /** Taps the first Compose node under the view that shows the text (or its nearest clickable parent). */
    public static void composeClick(View view, String text) {
        List<SemanticsNode> found = showing(composeNodes(view, new ArrayList<>()), text);
        tap(found.get(0), text);
    }

    /** Taps the last node under the view that shows the text: an open drawer's row, drawn over the screen's. */
    public static void composeClickLast(View view, String text) {
        List<SemanticsNode> found = showing(composeNodes(view, new ArrayList<>()), text);
        tap(found.get(found.size() - 1), text);
    }

    /** Taps the last node in every window that shows the text: a menu's item, drawn over the screen's. */
    public static void composeClickLast(String text) {
        List<SemanticsNode> found = showing(composeNodes(), text);
        tap(found.get(found.size() - 1), text);
    }

    /** The nodes that show the text; fails, naming what they show, where none does. */
    private static List<SemanticsNode> showing(List<SemanticsNode> nodes, String text) {
        List<SemanticsNode> found = nodes.stream().filter(n -> {
            List<AnnotatedString> shown = n.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
            return shown != null && shown.stream().anyMatch(t -> t.getText().equals(text));
        }).toList();
        assertFalse("no node shows " + text + " in " + composeTexts(nodes), found.isEmpty());
        return found;
    }

    /** Taps the node or its nearest clickable parent, and lets Compose run its next frames. */
    private static void tap(SemanticsNode node, String text) {
        while (!node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
            node = node.getParent();
            assertNotNull(text, node);
        }
        node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        frames();
    }

    /** Lets the main looper's clock run five frames of 20 ms: Compose lays out and animates on frames. */
    public static void frames() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Program.waitFor, letting the clock run as it waits; a timeout tells what Compose shows in every window. */
    public static void composeWaitFor(BooleanSupplier condition) {
        try {
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                return condition.getAsBoolean();
            });
        } catch (AssertionError e) {
            throw new AssertionError("timed out; shown: " + composeTexts(), e);
        }
    }

    /**
     * The semantics nodes of every Compose root under the view, parents before children. Compose
     * re-lays out on its draw pass, which the host does not run: each root is laid out first, as a test rule does.
     */
    public static List<SemanticsNode> composeNodes(View view, List<SemanticsNode> out) {
        if (view instanceof ViewRootForTest root) {
            root.measureAndLayoutForTest();
            List<SemanticsNode> todo = new ArrayList<>(List.of(root.getSemanticsOwner().getUnmergedRootSemanticsNode()));
            while (!todo.isEmpty()) {
                SemanticsNode node = todo.remove(0);
                out.add(node);
                todo.addAll(0, node.getChildren());
            }
        } else if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                composeNodes(group.getChildAt(i), out);
            }
        }
        return out;
    }

    /** The semantics nodes of every Compose root in every window. */
    public static List<SemanticsNode> composeNodes() {
        List<SemanticsNode> out = new ArrayList<>();
        windows().forEach(window -> composeNodes(window, out));
        return out;
    }
}
