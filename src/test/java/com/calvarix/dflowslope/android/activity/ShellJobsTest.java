/*
 * Covers the app's frame around its features: the drawer's routing, e-mail and phone support,
 * maintenance of failed uploads and downloads, settings and the GPS test, the review prompt, push
 * notifications, reminders, the cleanup alarm, geolocation and session loss. Each test gets a
 * fresh stub server and app start in @Before, signs in through Program.home, and then builds each
 * next screen with Robolectric from the intent the previous one started, because the host does not
 * launch activities itself. @After cancels work and drains the looper while requests still in
 * flight finish, then stops the server and drops the library singletons. The Compose helpers read
 * the screen's semantics tree to type into fields and tap nodes. Dialogs are read through their
 * own decor views.
 */
package com.calvarix.dflowslope.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calvarix.dflowslope.android.activity.Program.find;
import static com.calvarix.dflowslope.android.activity.Program.home;
import static com.calvarix.dflowslope.android.activity.Program.texts;
import static com.calvarix.dflowslope.android.activity.Program.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.preference.PreferenceManager;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;
import com.calvarix.dflowslope.android.db.DfAndroidDatabase;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.intentservice.UploadJobs;
import com.calvarix.dflowslope.android.view.LogoutModalActivity;
import com.calvarix.dflowslope.android.module.correspondence.search.CorrespondenceSearchActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import stubs.StubServer;

/** The jobs of the program's frame, from sign-in against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // startServer clears the databases and singletons before the server starts; startApp then
        // runs the manifest's startup provider, so WorkManager exists before any sign-in schedules
        // work.
        server = Program.startServer();
        Program.startApp();
    }

    /**
     * Each test is a fresh start of the app, but the host keeps library singletons across tests:
     * forget the ones that hold a test's application.
     */
    private static void forgetSingletons() {
        // These are the same static fields that Program.freshDatabases clears. Dropping them after
        // each test as well means that no singleton keeps this test's application once it ends.
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDelegatedInstance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class, "_instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.startup.AppInitializer.class, "sInstance", null);
    }

    @After
    public void stopServer() throws InterruptedException {
        // lets requests still in flight end against the server, so that none answers the next test
        androidx.work.WorkManager.getInstance(RuntimeEnvironment.getApplication()).cancelAllWork();
        // cancelAllWork stops queued jobs from starting new requests. Ten rounds of idling plus a
        // 30 ms sleep, about 300 ms in all, let requests already running on real threads finish
        // and post their results while the server still answers.
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(30);
        }
        server.stop();
        // This runs last, after cancelAllWork has used this test's WorkManager instance.
        forgetSingletons();
    }

    /** The last activity that the activity started (the drawer first rebuilds the task below it). */
    private static Intent lastStarted(Activity activity) {
        // Drains the shadow's whole queue of started intents and keeps the last one, or returns
        // null when nothing was started. The queue is left empty, so a later call sees only
        // intents started after this one.
        Intent last = null;
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null;
                next = shadowOf(activity).getNextStartedActivity()) {
            last = next;
        }
        return last;
    }

    /**
     * The same drain over the application's queue. The e-mail check reads this queue, because its
     * intent does not show up in an activity's queue.
     */
    private static Intent lastStarted(Application app) {
        Intent last = null;
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null;
                next = shadowOf(app).getNextStartedActivity()) {
            last = next;
        }
        return last;
    }

    private static AlertDialog latestDialog() {
        // Casts to the AppCompat AlertDialog; any other kind of dialog as the latest one fails
        // here with a ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Runs what is queued on the main looper. */
    private static void idle() {
        // Runs only what is already queued on the paused main looper. Unlike Program.waitFor, it
        // does not poll or wait for work on background threads.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps a dialog button; the dialog hands the click on through the main looper. */
    private static void press(AlertDialog dialog, int which) {
        // The button's click reaches the listener through the dialog's handler, so the idle is
        // needed before its effects, such as a started activity or a finish, can be seen.
        dialog.getButton(which).performClick();
        idle();
    }

    private static List<String> shown(android.app.Dialog dialog) {
        // A dialog has a window of its own, so its texts are not under the activity's decor view.
        return texts(dialog.getWindow().getDecorView());
    }

    // ---- Compose: the semantics tree of the screen's compose view ------------------------------

    private static void nodes(SemanticsNode node, List<SemanticsNode> out) {
        // Preorder: each node comes before its children, so list indexes follow the screen's tree
        // order.
        out.add(node);
        for (SemanticsNode child : node.getChildren()) {
            nodes(child, out);
        }
    }

    private static List<SemanticsNode> nodes(View root) {
        // Takes the first Compose root under the view. Unlike Program.composeNodes it does not lay
        // the root out first, so callers idle or wait before they read it.
        ViewRootForTest compose = find(root, ViewRootForTest.class);
        assertNotNull("no compose view", compose);
        List<SemanticsNode> out = new ArrayList<>();
        nodes(compose.getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        return out;
    }

    private static String text(SemanticsNode node) {
        // Joins all text entries of one node with no separator; a node without a Text property
        // gives "", which never equals a non-empty label.
        StringBuilder out = new StringBuilder();
        if (node.getConfig().contains(SemanticsProperties.INSTANCE.getText())) {
            for (AnnotatedString s : node.getConfig().get(SemanticsProperties.INSTANCE.getText())) {
                out.append(s.getText());
            }
        }
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    private static void typeInto(View root, int field, String text) {
        // Collects every node that accepts SetText, in tree order; the field index picks among
        // them, so 1 is the second editable field on the screen.
        List<SemanticsNode> fields = new ArrayList<>();
        for (SemanticsNode node : nodes(root)) {
            if (node.getConfig().contains(SemanticsActions.INSTANCE.getSetText())) {
                fields.add(node);
            }
        }
        AccessibilityAction<Function1<AnnotatedString, Boolean>> set =
                node(fields, field).getConfig().get(SemanticsActions.INSTANCE.getSetText());
        // Invoking SetText, as accessibility services do, replaces the field's whole text; the
        // empty span and paragraph lists make it plain text.
        set.getAction().invoke(new AnnotatedString(text, new ArrayList<>(), new ArrayList<>()));
        idle();
    }

    private static SemanticsNode node(List<SemanticsNode> list, int index) {
        // Fails with the number found instead of an index error, e.g. "only 1" when index 1 is
        // asked of a screen with a single field.
        assertTrue("only " + list.size(), list.size() > index);
        return list.get(index);
    }

    /** Taps the compose node that shows the text, or its nearest clickable parent. */
    private static void tap(View root, String label) {
        // Scans in preorder and tries each node whose joined text equals the label exactly. It
        // climbs from that node to the first ancestor with OnClick, because text is usually drawn
        // inside a clickable container. When a match has no clickable ancestor, the scan goes on
        // to later matches.
        for (SemanticsNode node : nodes(root)) {
            if (text(node).equals(label)) {
                for (SemanticsNode n = node; n != null; n = n.getParent()) {
                    if (n.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
                        AccessibilityAction<Function0<Boolean>> click = n.getConfig().get(SemanticsActions.INSTANCE.getOnClick());
                        click.getAction().invoke();
                        idle();
                        return;
                    }
                }
            }
        }
        // Reached only when no matching node has a clickable node on its way up to the root.
        throw new AssertionError("no node shows " + label);
    }

    // ---- 1. drawer ------------------------------------------------------------------------------

    @Test
    public void drawerItemsOpenTheirScreens() {
        // The DEMO account's server settings leave every listed module enabled and select crews,
        // which decides the punch clock and My Crew items checked at the end.
        NavHostActivity nav = home("DEMO", "demo", "demo123");
        Menu menu = ((NavigationView) nav.findViewById(R.id.nav_view)).getMenu();
        // Each row holds the menu id, the activity class it must start, and the NAV_HOST_FRAGMENT
        // extra expected. The extra is 0 for home and for screens that are activities of their
        // own.
        Object[][] items = {
                {R.id.navigation_home_fragment, NavHostActivity.class, 0},
                {R.id.navigation_workorder_search_activity, NavHostActivity.class, R.id.workOrderSearchFragment},
                {R.id.myCrewFragment, NavHostActivity.class, R.id.myCrewFragment},
                {R.id.navigation_project_search_activity, NavHostActivity.class, R.id.projectSearchFragment},
                {R.id.navigation_building_search_activity, NavHostActivity.class, R.id.buildingSearchFragment},
                {R.id.navigation_event_search_activity, EventViewActivity.class, 0},
                {R.id.navigation_correspondence_list_activity, CorrespondenceSearchActivity.class, 0},
                {R.id.navigation_contact_search_activity, NavHostActivity.class, R.id.contactSearchFragment},
                {R.id.navigation_company_search_activity, NavHostActivity.class, R.id.companySearchFragment},
                {R.id.navigation_email_sender_activity, NavHostActivity.class, R.id.emailUsFragment},
                {R.id.navigation_phone_dialer_activity, PhoneDialerActivity.class, 0},
                {R.id.navigation_maintenance_activity, MaintenanceActivity.class, 0},
                {R.id.navigation_about_dialog_activity, AboutDialogActivity.class, 0},
                {R.id.navigation_logout_activity, LogoutModalActivity.class, 0}};
        for (Object[] item : items) {
            String name = nav.getResources().getResourceEntryName((Integer) item[0]);
            assertTrue(name, menu.findItem((Integer) item[0]).isEnabled());
            // Runs the item's handler directly, without opening the drawer; the intents it starts
            // then stay queued on the activity.
            menu.performIdentifierAction((Integer) item[0], 0);
            // The drawer first starts intents that rebuild the task; keeping only the last leaves
            // the intent for the target screen.
            Intent started = lastStarted(nav);
            assertNotNull(name, started);
            assertEquals(name, ((Class<?>) item[1]).getName(), started.getComponent().getClassName());
            // getIntExtra gives 0 when the extra is absent, which matches the rows that expect no
            // fragment.
            int fragment = started.getIntExtra(CalvarixApp.Intent.KEYS.NAV_HOST_FRAGMENT.getLabel(), 0);
            assertEquals(name, item[2], fragment);
            if (fragment != 0) {
                // The destination id must exist in this activity's nav graph, or navigating to it
                // at start-up would fail.
                assertNotNull(name, nav.getNavController().getGraph().findNode(fragment));
            }
        }
        // demo selects crews: the punch clock item is removed, My Crew stays
        assertNull(menu.findItem(R.id.punchClockFragment));
    }

    @Test
    public void drawerDisablesTheModulesThatTheServerTurnsOff() {
        // The dftest account's server settings turn the project and contact modules off while work
        // orders stay on.
        NavHostActivity nav = home("dftest", "tester", "tester123");
        Menu menu = ((NavigationView) nav.findViewById(R.id.nav_view)).getMenu();
        assertFalse(menu.findItem(R.id.navigation_project_search_activity).isEnabled());
        assertFalse(menu.findItem(R.id.navigation_contact_search_activity).isEnabled());
        assertTrue(menu.findItem(R.id.navigation_workorder_search_activity).isEnabled());
        // no time card rights: My Crew is removed, the punch clock shown disabled
        assertFalse(menu.findItem(R.id.punchClockFragment).isEnabled());
        assertNull(menu.findItem(R.id.myCrewFragment));
    }

    // ---- 2. e-mail us ---------------------------------------------------------------------------

    @Test
    public void emailUsSendsTheMessageToSupport() {
        NavHostActivity nav = home("DEMO", "demo", "demo123");
        Program.click(nav.getWindow().getDecorView(), "Email Us");
        // getLabel is a CharSequence that may be null; String.valueOf turns null into "null",
        // which never matches, so the wait keeps polling.
        waitFor(() -> "EmailUsFragment".equals(String.valueOf(nav.getNavController().getCurrentDestination().getLabel())));
        View root = nav.getWindow().getDecorView();
        // The Compose content appears only once the fragment's view is attached, so the wait comes
        // before any semantics tree is read.
        waitFor(() -> find(root, ViewRootForTest.class) != null);
        idle();
        // Index 1 is the second field that accepts text, the message body.
        typeInto(root, 1, "The map does not load.");
        tap(root, "Send Email");
        // The send intent is started through the application context, so it is read from the
        // application's queue.
        Intent mail = lastStarted(RuntimeEnvironment.getApplication());
        assertNotNull(mail);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("mobile-support@calvarix.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Support Request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body must begin with the typed text and a blank line; what the app appends after
        // that is not pinned down.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("The map does not load.\n\n"));
        // back from the mail app, the screen closes; opened again, it stays open
        org.robolectric.android.controller.ActivityController<?> app =
                org.robolectric.util.ReflectionHelpers.getField(shadowOf(nav), "controller");
        // Drives the activity through pause, stop, restart, resume and post-resume, as when a
        // person comes back from another app. It uses the controller that built the activity, read
        // from the shadow by reflection.
        app.pause().stop().restart().resume().postResume();
        // Coming back from the mail app pops the e-mail screen off the nav stack.
        waitFor(() -> !"EmailUsFragment".equals(String.valueOf(nav.getNavController().getCurrentDestination().getLabel())));
        // Opened again from its home button, the screen must stay after the frames below, so the
        // return handling applies only once.
        nav.findViewById(R.id.emailBtn).performClick();
        waitFor(() -> "EmailUsFragment".equals(String.valueOf(nav.getNavController().getCurrentDestination().getLabel())));
        // Five 20 ms frames give any pending navigation or recomposition time to run before the
        // destination is checked.
        Program.frames();
        assertEquals("EmailUsFragment", String.valueOf(nav.getNavController().getCurrentDestination().getLabel()));
        assertTrue(Program.composeTexts(root).toString(), Program.composeTexts(root).contains("Send Email"));
    }

    // ---- 3. phone dialer and about --------------------------------------------------------------

    @Test
    public void phoneDialerDialsSupportAndAboutShowsTheVersion() {
        NavHostActivity nav = home("DEMO", "demo", "demo123");
        Menu menu = ((NavigationView) nav.findViewById(R.id.nav_view)).getMenu();
        menu.performIdentifierAction(R.id.navigation_phone_dialer_activity, 0);
        // Built from the intent the drawer started; the dialer starts a dial intent on create and
        // finishes at once.
        PhoneDialerActivity dialer = Robolectric.buildActivity(PhoneDialerActivity.class, lastStarted(nav)).setup().get();
        Intent dial = shadowOf(dialer).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The tel: data string comes back encoded; decoding it allows a comparison with the
        // readable number.
        assertEquals("tel:(555) 010-0100", android.net.Uri.decode(dial.getDataString()));
        assertTrue(dialer.isFinishing());

        menu.performIdentifierAction(R.id.navigation_about_dialog_activity, 0);
        AboutDialogActivity about = Robolectric.buildActivity(AboutDialogActivity.class, lastStarted(nav)).setup().get();
        AlertDialog dialog = latestDialog();
        assertTrue(shown(dialog).toString(), shown(dialog).contains("About"));
        assertTrue(shown(dialog).toString(), shown(dialog).contains("Copyright © Calvarix\n\nv2.1 (build 1)"));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // The positive button closes the dialog, and the activity finishes with it.
        assertTrue(about.isFinishing());
    }

    // ---- 4. maintenance -------------------------------------------------------------------------

    /** The upload list's upload item while the device has no network, and the upload job that it starts. */
    private static void uploadWithoutNetwork(UploadListActivity uploads) throws InterruptedException {
        // The default network is switched off before the upload item is clicked, so the upload
        // jobs fail on the network. startEnqueued starts the jobs that the shadowed scheduler
        // queued, and join waits for them for at most 20 seconds.
        ShadowConnectivityManager network = shadowOf(uploads.getSystemService(android.net.ConnectivityManager.class));
        network.setDefaultNetworkActive(false);
        shadowOf(uploads).clickMenuItem(R.id.menuitem_upload);
        UploadJobs.startEnqueued().join(20000);
        // The network comes back only after the jobs have ended, so the failures are recorded
        // first and a later retry can reach the server.
        network.setDefaultNetworkActive(true);
    }

    /**
     * Opens maintenance from the drawer and builds it from the intent that was started, as Android
     * would.
     */
    private static MaintenanceActivity maintenance(NavHostActivity nav) {
        ((NavigationView) nav.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.navigation_maintenance_activity, 0);
        return Robolectric.buildActivity(MaintenanceActivity.class, lastStarted(nav)).setup().get();
    }

    @Test
    @Config(qualifiers = "h6000dp", shadows = UploadJobs.Scheduler.class)
    public void maintenanceListsUploadsFailedByTheNetworkRetriesAndDeletesThem() throws Exception {
        // The storage permission is granted before sign-in, so maintenance and settings do not
        // stop to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NavHostActivity nav = home("DEMO", "demo", "demo123");
        WorkorderDetailActivity detail = DocumentJobsTest.workOrderDetail(nav);
        UploadListActivity uploads = DocumentJobsTest.photoUploads(detail);
        // Both photos carry the bytes of server document 504 as their content.
        DocumentJobsTest.pick(uploads, "roof.jpg", server.documentBytes(504));
        DocumentJobsTest.pick(uploads, "gutter.jpg", server.documentBytes(504));
        // The server's record count for work order 2101 before the uploads, so that later checks
        // count only what this test added.
        int stored = server.documentRecords("workorder", 2101).size();
        uploadWithoutNetwork(uploads);
        MaintenanceActivity maintenance = maintenance(nav);
        TextView failed = maintenance.findViewById(R.id.progressUploadDisplay);
        // progressUploadDisplay shows the number of failed uploads: 2, one for each photo picked.
        assertEquals("2", failed.getText().toString());

        TextView count = maintenance.findViewById(R.id.countNum);
        // countNum stays empty until the first list load ends; waiting for it keeps the filter
        // change from racing that load.
        waitFor(() -> count.getText().length() > 0);
        shadowOf(maintenance).clickMenuItem(R.id.upload_failed_menu_item);
        // With the Upload Failed filter, the list counts the two failures.
        waitFor(() -> "2".equals(count.getText().toString()));
        assertEquals("Upload Failed", ((TextView) maintenance.findViewById(R.id.filterByValue)).getText().toString());

        // the network is back: the retry sends both
        shadowOf(maintenance).clickMenuItem(R.id.refreshBtn);
        // The retry enqueues the failed jobs again, and this time they reach the server, which
        // then holds stored + 2 records.
        UploadJobs.startEnqueued().join(20000);
        assertEquals(stored + 2, server.documentRecords("workorder", 2101).size());
        waitFor(() -> "0".equals(count.getText().toString()));
        // With no failures left, the count view is hidden with INVISIBLE, which keeps its space in
        // the layout.
        assertEquals(View.INVISIBLE, failed.getVisibility());

        // a third fails and is removed
        uploads = DocumentJobsTest.photoUploads(detail);
        // A third photo with the same bytes, uploaded while the network is off again.
        DocumentJobsTest.pick(uploads, "hatch.jpg", server.documentBytes(504));
        uploadWithoutNetwork(uploads);
        MaintenanceActivity again = maintenance(nav);
        // Only the new failure counts, because the first two have been sent: the display shows 1.
        assertEquals("1", ((TextView) again.findViewById(R.id.progressUploadDisplay)).getText().toString());
        TextView listed = again.findViewById(R.id.countNum);
        waitFor(() -> listed.getText().length() > 0);
        shadowOf(again).clickMenuItem(R.id.upload_failed_menu_item);
        waitFor(() -> "1".equals(listed.getText().toString()));
        shadowOf(again).clickMenuItem(R.id.deleteBtn);
        waitFor(() -> "0".equals(listed.getText().toString()));
        // Delete removes the failed record from the local database as well, not only from the
        // list.
        assertEquals(0, DfAndroidDatabase.getInstance().getCountOfDocumentsUploadFailed());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.progressUploadDisplay).getVisibility());
        // The server count is unchanged: the deleted upload never reached it.
        assertEquals(stored + 2, server.documentRecords("workorder", 2101).size());

        shadowOf(again).clickMenuItem(R.id.settingsBtn);
        // The settings button starts the settings screen.
        assertEquals(SettingsActivity.class.getName(), lastStarted(again).getComponent().getClassName());
    }

    @Test
    public void maintenanceWithNothingFailedSaysSo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home("DEMO", "demo", "demo123");
        // Built without an intent right after sign-in, as opening maintenance directly would.
        MaintenanceActivity maintenance = Robolectric.buildActivity(MaintenanceActivity.class).setup().get();
        waitFor(() -> ((TextView) maintenance.findViewById(R.id.countNum)).getText().length() > 0);
        shadowOf(maintenance).clickMenuItem(R.id.upload_failed_menu_item);
        shadowOf(maintenance).clickMenuItem(R.id.refreshBtn);
        // With nothing failed, the retry reports it with this toast.
        assertEquals("There are no failed uploads to retry.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "h6000dp")
    public void maintenanceWithThirtyDaysOfDownloadsListsTodaysDownloads() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NavHostActivity nav = home("DEMO", "demo", "demo123");
        // Downloads the work order's documents first, so that the downloaded filter has something
        // to list.
        DocumentJobsTest.downloadedList(DocumentJobsTest.workOrderDetail(nav));
        MaintenanceActivity maintenance = maintenance(nav);
        shadowOf(maintenance).clickMenuItem(R.id.settingsBtn);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, lastStarted(maintenance)).setup().get();
        // callChangeListener runs the preference's own check on "30" as the settings screen would,
        // and setText then stores the value.
        androidx.preference.EditTextPreference days = settingsFragment(settings).findPreference(settings.getString(R.string.download_days_filter_key));
        assertTrue(days.callChangeListener("30"));
        days.setText("30");

        MaintenanceActivity again = maintenance(nav);
        TextView count = again.findViewById(R.id.countNum);
        waitFor(() -> count.getText().length() > 0);
        shadowOf(again).clickMenuItem(R.id.downloaded_menu_item);
        // The two downloads made at the start of this test fall within the last 30 days.
        waitFor(() -> "2".equals(count.getText().toString()));
    }

    // ---- 5. settings, GPS test password, log viewer ---------------------------------------------

    private static androidx.preference.PreferenceFragmentCompat settingsFragment(SettingsActivity settings) {
        // The preference fragment is added to android.R.id.content after the activity is created,
        // so the wait avoids a null fragment.
        waitFor(() -> settings.getSupportFragmentManager().findFragmentById(android.R.id.content) != null);
        return (androidx.preference.PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Depth first through nested groups, returning the first preference drawn with that layout
     * resource, or null when none is.
     */
    private static androidx.preference.Preference withLayout(androidx.preference.PreferenceGroup group, int layout) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            androidx.preference.Preference pref = group.getPreference(i);
            if (pref.getLayoutResource() == layout) {
                return pref;
            }
            if (pref instanceof androidx.preference.PreferenceGroup) {
                androidx.preference.Preference found = withLayout((androidx.preference.PreferenceGroup) pref, layout);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the settings list to the row drawn with the layout, as a person scrolls to reach it. */
    private static void scrollTo(androidx.preference.PreferenceFragmentCompat fragment, int layout) {
        androidx.recyclerview.widget.RecyclerView list = fragment.getListView();
        // The preference adapter maps a preference to its row position in the list.
        int position = ((androidx.preference.PreferenceGroup.PreferencePositionCallback) list.getAdapter())
                .getPreferenceAdapterPosition(withLayout(fragment.getPreferenceScreen(), layout));
        ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        idle();
    }

    @Test
    public void settingsSaveTheirValuesAndOpenTheLogViewer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NavHostActivity nav = home("DEMO", "demo", "demo123");
        ((NavigationView) nav.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.navigation_maintenance_activity, 0);
        MaintenanceActivity maintenance = Robolectric.buildActivity(MaintenanceActivity.class, lastStarted(nav)).setup().get();
        shadowOf(maintenance).clickMenuItem(R.id.settingsBtn);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, lastStarted(maintenance)).setup().get();
        androidx.preference.PreferenceFragmentCompat fragment = settingsFragment(settings);
        // Waits for the upload days row's title to be drawn, which shows that the preference list
        // has been bound.
        waitFor(() -> texts(settings.getWindow().getDecorView()).contains("Show uploads of the last (days)"));

        androidx.preference.EditTextPreference days = fragment.findPreference(settings.getString(R.string.upload_days_filter_key));
        // The stored default for the upload days filter is 15.
        assertEquals("15", days.getText());
        assertTrue(days.callChangeListener("30"));
        days.setText("30");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // The value is stored as a string in the default shared preferences, under the same key
        // the preference uses.
        assertEquals("30", prefs.getString(settings.getString(R.string.upload_days_filter_key), null));
        // The row's summary follows the new value as "30 days".
        waitFor(() -> texts(settings.getWindow().getDecorView()).contains("30 days"));

        // The log row lies below the visible part of the list, and the RecyclerView creates no
        // view for it until it is scrolled into reach.
        scrollTo(fragment, R.layout.pref_debug_log_row);
        Program.click(settings.getWindow().getDecorView(), "View Log");
        idle();
        Intent log = lastStarted(settings);
        assertEquals(LogcatActivity.class.getName(), log.getComponent().getClassName());
        LogcatActivity logcat = Robolectric.buildActivity(LogcatActivity.class, log).setup().get();
        // The log viewer opens on its Console Output title.
        assertTrue(texts(logcat.getWindow().getDecorView()).contains("Console Output"));
    }

    @Test
    public void settingsWithoutTheStoragePermissionAskForItAndLoadOnceItIsGranted() {
        NavHostActivity nav = home("DEMO", "demo", "demo123");
        MaintenanceActivity maintenance = maintenance(nav);
        shadowOf(maintenance).clickMenuItem(R.id.settingsBtn);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, lastStarted(maintenance)).setup().get();
        // Without the storage permission, settings requests it on create; the request's code and
        // permissions are replayed in the result below.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        assertNotNull(asked);
        // the person allows it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is granted before the callback, as the system does, so any check made
        // inside the callback passes.
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        settingsFragment(settings);
        waitFor(() -> texts(settings.getWindow().getDecorView()).contains("Show uploads of the last (days)"));
    }

    /** Settings, scrolled to the GPS test row. */
    private static SettingsActivity gpsTestRow() {
        // Built without an intent, scrolled to the GPS test row, and waits until the row's
        // password field exists.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        scrollTo(settingsFragment(settings), R.layout.pref_gps_test_row);
        waitFor(() -> settings.findViewById(R.id.password_gpsview) != null);
        return settings;
    }

    /** The GPS test row's password typed and Start Test tapped. */
    private static void startGpsTest(SettingsActivity settings, String password) {
        ((TextView) settings.findViewById(R.id.password_gpsview)).setText(password);
        // The click follows the typed password; the idle lets a toast or a started activity come
        // through.
        Program.click(settings.getWindow().getDecorView(), "Start Test");
        idle();
    }

    @Test
    public void gpsTestNeedsItsPassword() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home("DEMO", "demo", "demo123");
        SettingsActivity settings = gpsTestRow();
        startGpsTest(settings, "guess");
        // A wrong password gives a toast and starts nothing.
        assertEquals("Incorrect password.", ShadowToast.getTextOfLatestToast());
        // This call also drains the queue, so the lastStarted below sees only what the correct
        // password starts.
        assertNull(shadowOf(settings).getNextStartedActivity());
        startGpsTest(settings, "gpstest");
        Intent test = lastStarted(settings);
        assertEquals(GeoSampleActivity.class.getName(), test.getComponent().getClassName());
        // demo's geodata is off: the GPS test says so and closes
        grantLocation();
        // Location is granted above, so the sample screen gets past its permission checks to the
        // tracker setting.
        GeoSampleActivity sample = Robolectric.buildActivity(GeoSampleActivity.class, test).setup().get();
        assertEquals("The GPS tracker is not enabled.", ShadowToast.getTextOfLatestToast());
        assertTrue(sample.isFinishing());
    }

    @Test
    public void gpsTestSampleShowsTheFixOnTheMapAndSendsIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permissions and battery state are set before sign-in, so anything the sign-in starts
        // finds them in place.
        grantLocation();
        // Unlike demo, the field account keeps the GPS test running instead of closing it.
        home("DEMO", "field", "field123");
        SettingsActivity settings = gpsTestRow();
        startGpsTest(settings, "gpstest");
        GeoSampleActivity sample = Robolectric.buildActivity(GeoSampleActivity.class, lastStarted(settings)).setup().get();
        // The map is loaded after create, so the wait comes before it is used.
        waitFor(() -> sample.getMap() != null);
        sample.findViewById(R.id.gps_sample_switch).performClick(); // manual sampling
        // The sample button waits for a location; the simulated one below answers it.
        sample.getSampleButton().performClick();
        idle();
        simulateFix(44.9778, -93.2650);
        // The screen reports the result of sending the sample with a line that contains
        // "transmission success=true".
        waitFor(() -> texts(sample.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("transmission success=true")));
        // The camera is moved to the sampled latitude, and one marker is placed.
        assertEquals(44.9778, sample.getMap().getCameraPosition().target.latitude, 1e-6);
        assertEquals(1, sample.getMap().markers().size());
    }

    // ---- 7. review prompt -----------------------------------------------------------------------

    @Test
    public void reviewPromptAfterManySignInsOffersTheStorePage() {
        // A login count of 5 before this sign-in; the sign-in raises it to 6, which makes the
        // review prompt start.
        SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("loginData", 0);
        login.edit().putInt("USER_LOGIN_COUNT", 5).commit();
        LoginActivity screen = Program.launch();
        Program.signIn(screen, "DEMO", "demo", "demo123");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(6, login.getInt("USER_LOGIN_COUNT", 0));
        idle();
        List<String> started = new ArrayList<>();
        Intent review = null;
        // Drains every intent the login screen started and records their components for the
        // failure message; the review intent is one of them.
        for (Intent next = shadowOf(screen).getNextStartedActivity(); next != null; next = shadowOf(screen).getNextStartedActivity()) {
            started.add(String.valueOf(next.getComponent()));
            if (ReviewAppActivity.class.getName().equals(next.getComponent().getClassName())) {
                review = next;
            }
        }
        assertNotNull(started.toString(), review);

        Intent store = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.calvarix.dflowslope.android"));
        // An activity is registered for the store page URI, so that resolving the view intent
        // finds one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = "store";
            activityInfo.name = "Store";
        }});
        ReviewAppActivity activity = Robolectric.buildActivity(ReviewAppActivity.class, review).setup().get();
        AlertDialog dialog = latestDialog();
        assertTrue(shown(dialog).toString(), shown(dialog).contains("Enjoying the app?"));
        // The positive button opens the store page and sets FEEDBACK_PERMANENTLY_DISMISSED.
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(store.getData(), opened.getData());
        assertTrue(login.getBoolean("FEEDBACK_PERMANENTLY_DISMISSED", false));
    }

    @Test
    public void reviewPromptSendFeedbackResetsTheCount() {
        SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("loginData", 0);
        // The negative button sends a feedback mail; the count goes back to 0, and the prompt is
        // not dismissed for good.
        login.edit().putInt("USER_LOGIN_COUNT", 9).commit();
        ReviewAppActivity activity = Robolectric.buildActivity(ReviewAppActivity.class).setup().get();
        press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("Mobile App Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(0, login.getInt("USER_LOGIN_COUNT", -1));
        assertFalse(login.getBoolean("FEEDBACK_PERMANENTLY_DISMISSED", false));
    }

    // ---- 15. dev screens ------------------------------------------------------------------------

    @Test
    public void documentTestTileShowsOnlyForTheTestServiceCode() {
        // The demo account shows none of the development tiles; only the dftest service code shows
        // Document V2 Test.
        NavHostActivity demo = home("DEMO", "demo", "demo123");
        assertFalse(texts(demo.getWindow().getDecorView()).contains("Document V2 Test"));
        for (String hidden : List.of("Map Fragment", "Test Activity", "Nav Frag Test", "WO 2588")) {
            assertFalse(hidden, texts(demo.getWindow().getDecorView()).contains(hidden));
        }
        // A second sign-in in the same test, this time with the test service code.
        NavHostActivity tester = home("dftest", "tester", "tester123");
        waitFor(() -> texts(tester.getWindow().getDecorView()).contains("Document V2 Test"));
        Program.click(tester.getWindow().getDecorView(), "Document V2 Test");
        idle();
        assertEquals("DocumentInfoTestFragment", String.valueOf(tester.getNavController().getCurrentDestination().getLabel()));
    }

    // ---- 9, 10. push messages, the notification router and its dialogs ---------------------------

    private static android.app.Notification push(java.util.Map<String, String> data) {
        android.os.Bundle bundle = new android.os.Bundle();
        // Each map entry becomes a string extra, and the RemoteMessage is built from that bundle.
        data.forEach(bundle::putString);
        com.calvarix.dflowslope.android.gcm.GcmListener listener =
                Robolectric.buildService(com.calvarix.dflowslope.android.gcm.GcmListener.class).create().get();
        // The service is created and its message callback is invoked directly.
        listener.onMessageReceived(new com.google.firebase.messaging.RemoteMessage(bundle));
        List<android.app.Notification> all = shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The last notification posted, or null when the message posted none.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensTheWorkOrder() {
        home("DEMO", "demo", "demo123");
        // The keys give the message body, the record id (rid), the record type (r) and the service
        // code (sc); rid 101 with type workorder must lead to that work order's screen.
        android.app.Notification shown = push(java.util.Map.of("body", "WO 101: status changed to Completed",
                "rid", "101", "r", "workorder", "sc", "DEMO"));
        assertNotNull(shown);
        assertEquals("WO 101: status changed to Completed", shown.extras.getString(android.app.Notification.EXTRA_TEXT));
        // The notification's content intent targets the router, not the detail screen.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());

        // the app is closed: the tap opens the work order's screen as a new task
        NotificationActivity router = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        Intent opened = lastStarted(router);
        assertEquals(WorkorderDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(101, opened.getIntExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), -1));
        assertTrue(router.isFinishing());
    }

    @Test
    public void pushMessageTappedWhileTheAppIsOpenAsksFirstThenOpensTheEvent() {
        home("DEMO", "demo", "demo123");
        android.app.Notification shown = push(java.util.Map.of("body", "Roof inspection moved to Friday",
                "rid", "7", "r", "event", "sc", "DEMO"));
        org.robolectric.android.controller.ActivityController<NotificationActivity> controller =
                Robolectric.buildActivity(NotificationActivity.class, shadowOf(shown.contentIntent).getSavedIntent());
        // Marking the router as not the task root before setup makes it see the app as open, so it
        // asks first.
        shadowOf(controller.get()).setIsTaskRoot(false);
        NotificationActivity router = controller.setup().get();
        Intent ask = lastStarted(router);
        assertEquals(DialogNotificationActivity.class.getName(), ask.getComponent().getClassName());
        DialogNotificationActivity dialogActivity = Robolectric.buildActivity(DialogNotificationActivity.class, ask).setup().get();
        AlertDialog dialog = latestDialog();
        assertTrue(shown(dialog).toString(), shown(dialog).contains("Notification"));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // The positive button opens the event with the id from rid, and the dialog activity
        // finishes.
        Intent opened = lastStarted(dialogActivity);
        assertEquals(EventViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(7, opened.getIntExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), -1));
        assertTrue(dialogActivity.isFinishing());
    }

    @Test
    public void pushMessageOfAnotherServiceCodeAsksToSignInThere() {
        home("DEMO", "demo", "demo123");
        // The service code OTHERCO differs from the signed-in DEMO, so the router asks the person
        // to sign in there.
        android.app.Notification shown = push(java.util.Map.of("body", "New correspondence", "rid", "5",
                "r", "correspondence", "sc", "OTHERCO"));
        NotificationActivity router = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        DialogOkActivity ok = Robolectric.buildActivity(DialogOkActivity.class, lastStarted(router)).setup().get();
        AlertDialog dialog = latestDialog();
        assertTrue(shown(dialog).toString(), shown(dialog).contains("Login Required"));
        assertTrue(shown(dialog).toString(), shown(dialog).contains("Please log in to service code OTHERCO to see this notification."));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), lastStarted(ok).getComponent().getClassName());
        // a message without a body shows nothing
        int before = shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).size();
        push(java.util.Map.of("rid", "5", "sc", "DEMO"));
        assertEquals(before, shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).size());
    }

    // ---- 11. reminders --------------------------------------------------------------------------

    @Test
    public void remindersSyncedAtSignInShowTheirNotificationAtTheTriggerTime() throws Exception {
        home("DEMO", "crew", "crew123");
        // Sign-in schedules one reminder job per event. They are keyed by their DetailViewID
        // extra, and the TreeMap sorts the keys so the list compares as ["1", "3"].
        android.app.job.JobScheduler jobs = RuntimeEnvironment.getApplication().getSystemService(android.app.job.JobScheduler.class);
        java.util.Map<String, android.app.job.JobInfo> job = new java.util.TreeMap<>();
        // each of crew's two events has its own reminder job
        waitFor(() -> {
            for (android.app.job.JobInfo info : jobs.getAllPendingJobs()) {
                if (info.getService().getClassName().equals(com.calvarix.dflowslope.android.service.ReminderJobService.class.getName())) {
                    job.put(info.getExtras().getString(CalvarixApp.Intent.KEYS.DetailViewID.getLabel()), info);
                }
            }
            // The poll ends once exactly two reminder jobs are pending.
            return job.size() == 2;
        });
        assertEquals(List.of("1", "3"), new ArrayList<>(job.keySet()));
        // at the trigger time the jobs run and both reminders show
        for (android.app.job.JobInfo info : job.values()) {
            // A positive minimum latency means each job is due later than the moment it was
            // scheduled.
            assertTrue(info.getMinLatencyMillis() > 0);
            // Sleeps in real time until the latency, counted from now, has passed, so the service
            // never runs before the job would.
            long due = System.currentTimeMillis() + info.getMinLatencyMillis();
            while (System.currentTimeMillis() <= due) {
                Thread.sleep(100);
            }
            com.calvarix.dflowslope.android.service.ReminderJobService service =
                    Robolectric.buildService(com.calvarix.dflowslope.android.service.ReminderJobService.class).create().get();
            // The job parameters are built by hand with the job's id and extras; the other
            // arguments are left null, zero or false.
            service.onStartJob(new android.app.job.JobParameters(null, null, info.getId(), info.getExtras(), null,
                    null, 0, false, false, false, null, null, null));
        }
        org.robolectric.shadows.ShadowNotificationManager notifications = shadowOf((android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE));
        List<String> shown = new ArrayList<>();
        // The notifications may be posted from other threads, so the list is rebuilt on each poll
        // until it has both.
        waitFor(() -> {
            shown.clear();
            notifications.getAllNotifications().stream().filter(n ->
                    "Calvarix Event Reminder".equals(n.extras.getString(android.app.Notification.EXTRA_TITLE)))
                    .forEach(n -> shown.add(n.extras.getString(android.app.Notification.EXTRA_TEXT)));
            return shown.size() == 2;
        });
        // Each reminder text ends with two line breaks.
        assertTrue(shown.toString(), shown.containsAll(List.of("Event #1 will begin in 15 minutes.\n\n",
                "Event #3 will begin in 15 minutes.\n\n")));
    }

    // ---- 13. cleanup alarm ----------------------------------------------------------------------

    @Test
    @Config(qualifiers = "h6000dp")
    public void cleanupAlarmRemovesDownloadsNotOpenedForDays() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a device with room: storage mounted, 90 % of it free
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The stats give 100000 blocks, 90000 of them free and 90000 available, so 90% of the
        // storage is free.
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        NavHostActivity nav = home("DEMO", "demo", "demo123");
        android.app.AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(android.app.AlarmManager.class);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm cleanup = null;
        // Looks for the alarm whose pending intent targets CleanupScheduler; if several do, the
        // last one wins.
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent fires = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (fires != null && fires.getComponent() != null && fires.getComponent().getClassName()
                    .equals(com.calvarix.dflowslope.android.alarms.CleanupScheduler.class.getName())) {
                cleanup = alarm;
            }
        }
        assertNotNull(cleanup);
        // The cleanup alarm repeats once a day.
        assertEquals(android.app.AlarmManager.INTERVAL_DAY, cleanup.interval);
        // the work order's two photos downloaded, one last opened 10 days ago, the other 2 days ago
        DocumentJobsTest.downloadedList(DocumentJobsTest.workOrderDetail(nav));
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        long day = 24 * 60 * 60 * 1000L;
        List<DocumentInfo> photos = DocumentJobsTest.downloaded("workorder", "2101");
        for (DocumentInfo photo : photos) {
            // Server document 501 was last opened 10 days ago, and the others 2 days ago.
            photo.setLast_accessed_dts(System.currentTimeMillis() - (photo.getServer_id() == 501 ? 10 : 2) * day);
        }
        // The dates are written back, so the cleanup reads them from the database.
        DfAndroidDatabase.getInstance().insert_or_update_DocumentInfos(photos);
        // Fires the alarm's pending intent directly; the idle runs the broadcast it delivers.
        cleanup.operation.send();
        idle();
        List<DocumentInfo> left = DocumentJobsTest.downloaded("workorder", "2101");
        assertEquals(1, left.size());
        // Only 502 remains, with its file still on disk, while 501's file is deleted.
        assertEquals(502, (int) left.get(0).getServer_id());
        assertTrue(new java.io.File(left.get(0).getAsset_url()).exists());
        assertFalse(photos.stream().filter(p -> p.getServer_id() == 501).anyMatch(p -> new java.io.File(p.getAsset_url()).exists()));
    }

    // ---- 12, 14. geolocation, and session loss on its way to the server --------------------------

    private static void simulateFix(double latitude, double longitude) {
        android.location.LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class);
        // A GPS location with 5 m accuracy, stamped with the current wall time and elapsed
        // realtime, so its age reads as zero.
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
    }

    /** Location permissions granted, and the device's battery state that the cycle reads (80 %, unplugged). */
    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // A sticky battery broadcast with level 80 of scale 100 and plugged 0, which reads as 80%
        // and unplugged to anyone who registers for it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100)
                .putExtra(android.os.BatteryManager.EXTRA_PLUGGED, 0));
        android.location.LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class);
        // Both location in general and the GPS provider are enabled, so the app finds a usable
        // provider.
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
    }

    /** Waits for the next geolocation cycle that the last one scheduled, and runs it. */
    private static void runNextGeolocationJob() {
        android.app.job.JobScheduler jobs = RuntimeEnvironment.getApplication().getSystemService(android.app.job.JobScheduler.class);
        // A one-element array lets the lambda hand the job out of the wait.
        android.app.job.JobInfo[] job = new android.app.job.JobInfo[1];
        waitFor(() -> {
            // If several geolocation jobs are pending, the last one listed is used.
            for (android.app.job.JobInfo info : jobs.getAllPendingJobs()) {
                if (info.getService().getClassName().equals(com.calvarix.dflowslope.android.service.GeolocationJobService.class.getName())) {
                    job[0] = info;
                }
            }
            return job[0] != null;
        });
        // The job is cancelled before it is run by hand, so the next wait finds only the job that
        // this run schedules.
        jobs.cancel(job[0].getId());
        com.calvarix.dflowslope.android.service.GeolocationJobService service =
                Robolectric.buildService(com.calvarix.dflowslope.android.service.GeolocationJobService.class).create().get();
        service.onStartJob(new android.app.job.JobParameters(null, null, job[0].getId(), job[0].getExtras(), null,
                null, 0, false, false, false, null, null, null));
    }

    @Test
    public void geolocationCyclesSaveTheFieldUsersFixesOnTheServer() {
        grantLocation();
        simulateFix(44.9778, -93.2650);
        home("DEMO", "field", "field123");
        stubs.Shell shell = stubs.Shell.of(server);
        // The first point is sent to the server after sign-in, from the location simulated before
        // it.
        waitFor(() -> shell.points("field").size() == 1);
        assertEquals(44.9778, shell.points("field").get(0).path("latitude").asDouble(), 1e-6);

        simulateFix(44.9878, -93.2650);
        runNextGeolocationJob();
        waitFor(() -> shell.points("field").size() == 2);
        assertEquals(44.9878, shell.points("field").get(1).path("latitude").asDouble(), 1e-6);
        // Points are stored per user, so the demo user has none.
        assertTrue(shell.points("demo").isEmpty());
    }

    @Test
    public void sessionLossOpensTheLoginModalAndSigningInAgainGoesOn() {
        grantLocation();
        simulateFix(44.9778, -93.2650);
        home("DEMO", "field", "field123");
        stubs.Shell shell = stubs.Shell.of(server);
        waitFor(() -> shell.points("field").size() == 1);

        // The server drops every session, so the next request made with the old session is
        // refused.
        shell.forgetSessions();
        simulateFix(44.9878, -93.2650);
        runNextGeolocationJob();
        Application app = RuntimeEnvironment.getApplication();
        Intent[] modal = new Intent[1];
        waitFor(() -> {
            // Drains the application's queue on each poll until the login modal's intent shows up.
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                if (next.getComponent() != null && next.getComponent().getClassName()
                        .equals(com.calvarix.dflowslope.android.view.LoginModalActivity.class.getName())) {
                    modal[0] = next;
                }
            }
            return modal[0] != null;
        });
        // The second point is not stored while signed out.
        assertEquals(1, shell.points("field").size());
        com.calvarix.dflowslope.android.view.LoginModalActivity login =
                Robolectric.buildActivity(com.calvarix.dflowslope.android.view.LoginModalActivity.class, modal[0]).setup().get();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The user name is filled in from the session that was lost.
        assertEquals("field", ((TextView) dialog.findViewById(R.id.username_editview)).getText().toString());
        // the password is not kept, so the person types it again
        TextView password = dialog.findViewById(R.id.password_editview);
        assertEquals("", password.getText().toString());
        password.setText("field123");
        dialog.findViewById(R.id.loginBtn).performClick();
        // Once the sign-in through the modal succeeds, the server holds one session again, and the
        // modal finishes.
        waitFor(() -> server.sessionCount() == 1);
        waitFor(login::isFinishing);

        // the point kept while signed out goes to the server once signed in again
        waitFor(() -> shell.points("field").stream().anyMatch(p -> p.path("latitude").asDouble() == 44.9878));
    }

    // ---- 8. edit text area ----------------------------------------------------------------------

    private static Intent editComments(String text) {
        // as the site tag form opens it for its comments
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditTextAreaActivity.class);
        // The extras are set as the site tag form sets them: the SEARCH service name, the text,
        // its title and callback number 0.
        edit.putExtra(CalvarixApp.Intent.KEYS.ServiceName.getLabel(), com.calvarix.dflowslope.mobile2.WebService.LIBRARY.SEARCH.toString());
        edit.putExtra(CalvarixApp.Intent.KEYS.TEXT_TO_EDIT.getLabel(), text);
        edit.putExtra(CalvarixApp.Intent.KEYS.TEXT_TO_EDIT_TITLE.getLabel(), "Comments");
        edit.putExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(), 0);
        return edit;
    }

    @Test
    public void editTextAreaHandsTheEditedTextBack() {
        home("DEMO", "demo", "demo123");
        EditTextAreaActivity editor = Robolectric.buildActivity(EditTextAreaActivity.class, editComments("Ponding near drain")).setup().get();
        assertTrue(texts(editor.getWindow().getDecorView()).contains("Comments"));
        TextView area = editor.findViewById(R.id.EditText1);
        assertEquals("Ponding near drain", area.getText().toString());
        area.setText("Ponding near drain, membrane split");
        // The menu item with this id hands the edited text back: the activity finishes with
        // RESULT_OK and the text under LIBRARY_SELECTED_TEXT.
        shadowOf(editor).clickMenuItem(1007);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("Ponding near drain, membrane split", shadowOf(editor).getResultIntent()
                .getStringExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.getLabel()));

        // back hands the text back as it came
        EditTextAreaActivity again = Robolectric.buildActivity(EditTextAreaActivity.class, editComments("Ponding near drain")).setup().get();
        ((TextView) again.findViewById(R.id.EditText1)).setText("changed");
        // Back discards the edit and returns the text as it came in.
        again.onBackPressed();
        assertEquals("Ponding near drain", shadowOf(again).getResultIntent()
                .getStringExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.getLabel()));
    }
}
