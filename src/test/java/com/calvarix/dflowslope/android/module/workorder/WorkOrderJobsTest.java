/*
 * Drives the work-order screens end to end under Robolectric against a stub server that is started
 * before each test and stopped after it. Each test signs in, opens the work-order search, and goes
 * on to a result's detail, the create form or one of the detail's process steps. The private
 * helpers search, createForm and step build these starting points. The tests then act through the
 * Program helpers and Robolectric shadows, either answering started-for-result activities by hand
 * or building the launched activity from its intent. Assertions check both what the screens show
 * and what the stub stored, read back through WorkOrders.of(server) or the server's document
 * records, so names and ids here must match the stub's data.
 */
package com.calvarix.dflowslope.android.module.workorder;

import static com.calvarix.dflowslope.android.activity.Program.all;
import static com.calvarix.dflowslope.android.activity.Program.find;
import static com.calvarix.dflowslope.android.activity.Program.click;
import static com.calvarix.dflowslope.android.activity.Program.next;
import static com.calvarix.dflowslope.android.activity.Program.shows;
import static com.calvarix.dflowslope.android.activity.Program.texts;
import static com.calvarix.dflowslope.android.activity.Program.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.module.base.fragment.BaseSearchFragment;
import com.calvarix.dflowslope.android.module.building.BuildingSearchFragment;
import com.calvarix.dflowslope.android.intentservice.UploadJobs;
import com.calvarix.dflowslope.android.module.workorder.fragment.WorkOrderCreateFragment;
import com.calvarix.dflowslope.android.module.workorder.fragment.WorkOrderPreCreateFragment;
import com.fasterxml.jackson.databind.JsonNode;
import com.calvarix.dflowslope.android.activity.CheckListProcessActivity;
import com.calvarix.dflowslope.android.activity.FieldTicketProcessActivity;
import com.calvarix.dflowslope.android.activity.LibrarySearchActivity;
import com.calvarix.dflowslope.android.activity.MyWOAccordionActivity;
import com.calvarix.dflowslope.android.activity.navHost.WorkOrderProcessActivity;
import com.calvarix.dflowslope.android.activity.Program;
import com.calvarix.dflowslope.android.module.workorder.fragment.WorkOrderSearchFragment;
import com.calvarix.dflowslope.android.activity.WorkorderDetailActivity;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.StubServer;
import stubs.WorkOrders;

/** The work-order jobs, from sign-in against the replacement server in stubs/. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class WorkOrderJobsTest {
    /**
     * Assigned in startServer before each test and stopped in stopServer after it; the tests read
     * what the app sent through this instance.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Started before any screen is built, since every test signs in through the app against
        // this server.
        server = Program.startServer();
        // Grants storage write on the app's shadow; under Robolectric a permission that is not
        // granted this way is reported as denied.
        shadowOf(CalvarixApp.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        // JUnit runs @After methods even when the test fails, so the server is stopped after every
        // test.
        server.stop();
    }

    /** Home's Work Orders tile, then a search for the text. */
    private NavHostActivity search(String user, String text) {
        // Signs in with company DEMO and the password formed as user plus "123", e.g. demo and
        // demo123.
        NavHostActivity nav = Program.home("DEMO", user, user + "123");
        click(nav.getWindow().getDecorView(), "Work Orders");
        // Both conditions are needed: the fragment can be current before its search view is
        // assigned, and searchView returns null until then, so setQuery is not reached too early.
        waitFor(() -> current(nav) instanceof WorkOrderSearchFragment && searchView(nav) != null);
        // Passing true submits the query at once; tests that only need the search screen pass an
        // empty text.
        searchView(nav).setQuery(text, true);
        return nav;
    }

    static Fragment current(NavHostActivity nav) {
        // Goes two levels down: the activity's primary navigation fragment, the nav host, and then
        // that host's primary child, the destination on screen. It throws NullPointerException if
        // the host has no primary fragment yet.
        return nav.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager()
                .getPrimaryNavigationFragment();
    }

    /** The search field of the work-order or building search that shows. */
    static SearchView searchView(NavHostActivity nav) {
        try {
            // The cast throws ClassCastException for a fragment that is not a BaseSearchFragment;
            // every caller checks the fragment type first.
            return ((BaseSearchFragment<?, ?>) current(nav)).searchView;
        } catch (kotlin.UninitializedPropertyAccessException e) {
            // Reading the field before it is assigned throws Kotlin's
            // UninitializedPropertyAccessException; returning null lets the waitFor conditions
            // keep polling.
            return null;
        }
    }

    @Test
    public void searchFindsWorkOrdersByTextAndARowOpensTheDetail() {
        NavHostActivity nav = search("demo", "harbor");
        View root = nav.getWindow().getDecorView();
        // The stub has two work orders matching "harbor", so the counter reads 2 of 2.
        shows(root, "2 of 2");
        List<String> shown = texts(root);
        // Both matching buildings and the work-order number must show, while a building that does
        // not match the text must not.
        assertTrue(shown.toString(), shown.containsAll(List.of("Harbor Warehouse", "Harbor Offices", "A-2101")));
        assertFalse(shown.toString(), shown.contains("Maple Clinic"));

        click(root, "Harbor Warehouse");
        // next yields the detail activity started from nav, so the detail is checked in its own
        // window.
        WorkorderDetailActivity detail = next(nav, WorkorderDetailActivity.class);
        shows(detail.getWindow().getDecorView(), "Leak over the loading dock");
        assertTrue(texts(detail.getWindow().getDecorView()).contains("A-2101"));
    }

    @Test
    public void myWorkOrdersAreGroupedByWorkDayAndAPastDayOpensItsWorkOrders() {
        // The empty query only brings up the search screen, whose options menu holds the entry
        // used next.
        NavHostActivity nav = search("demo", "");
        // Menu item 1008 is the entry that next below expects to start MyWOAccordionActivity.
        shadowOf(nav).clickMenuItem(1008);
        MyWOAccordionActivity mine = next(nav, MyWOAccordionActivity.class);
        View root = mine.getWindow().getDecorView();
        // The group header carries its count, one work order in Past.
        shows(root, "Past (1)");
        // A group header ends in the assignee name followed by the count in brackets, so only its
        // suffix is matched.
        assertTrue(texts(root).toString(), texts(root).stream().anyMatch(t -> t.endsWith(" - Dana Demo (1)")));
        // Expanding Past shows its one work order, and a work order outside that group stays
        // absent.
        click(root, "Past (1)");
        shows(root, "Elm Street School");
        assertFalse(texts(root).contains("Harbor Offices"));
        click(root, "Elm Street School");
        WorkorderDetailActivity detail = next(mine, WorkorderDetailActivity.class);
        shows(detail.getWindow().getDecorView(), "Gutter cleaning");
    }

    /** The bottom bar's Create, the building that the building search finds ("harbor") and Next: the create form. */
    private NavHostActivity createForm() {
        // The empty query only brings up the search screen hosting the bottom bar.
        NavHostActivity nav = search("demo", "");
        // Waits until the search fragment reports that creating is allowed before Create is tapped
        // on the bottom bar.
        waitFor(() -> ((WorkOrderSearchFragment) current(nav)).getHasCreate());
        click(nav.getBottomNav(), "Create");
        waitFor(() -> current(nav) instanceof WorkOrderPreCreateFragment);
        shows(nav.getWindow().getDecorView(), "Building");
        click(nav.getWindow().getDecorView(), "Building");
        // The building picker is also a BaseSearchFragment, so the same searchView helper and wait
        // work here.
        waitFor(() -> current(nav) instanceof BuildingSearchFragment && searchView(nav) != null);
        searchView(nav).setQuery("harbor", true);
        shows(nav.getWindow().getDecorView(), "Harbor Warehouse");
        click(nav.getWindow().getDecorView(), "Harbor Warehouse");
        // Back on the pre-create screen, the wait also needs the chosen building's name to show,
        // proving the pick was carried back.
        waitFor(() -> current(nav) instanceof WorkOrderPreCreateFragment && texts(nav.getWindow().getDecorView()).contains("Harbor Warehouse"));
        // Menu item 1004 moves the pre-create screen on to the create form, as the next wait
        // checks.
        shadowOf(nav).clickMenuItem(1004);
        // Waits for a name the stub fills into the create form, so the form's data has loaded
        // before it is returned.
        waitFor(() -> current(nav) instanceof WorkOrderCreateFragment && texts(nav.getWindow().getDecorView()).contains("Pat Owner"));
        return nav;
    }

    @Test
    public void createPostsTheWorkOrderShowsItsNumberOpensItAndSendsTheEmail() {
        NavHostActivity nav = createForm();
        View root = nav.getWindow().getDecorView();
        // The form arrives filled with the building picked in createForm and the stub's defaults.
        assertTrue(texts(root).toString(), texts(root).containsAll(List.of("Harbor Warehouse", "Roofing", "Leak repair")));
        click(root, "Work Description");
        // Tapping the row starts an editor for a result; the test answers that request directly
        // with LIBRARY_SELECTED_TEXT instead of running the editor.
        shadowOf(nav).receiveResult(shadowOf(nav).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.getLabel(), "Replace cracked skylight"));
        shows(root, "Replace cracked skylight");
        // On the create form the same item 1004 submits the work order.
        shadowOf(nav).clickMenuItem(1004);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().endsWith("CREATED"));
        // The new id is the toast's second word: a toast of the form "X 123 CREATED" splits so
        // that index 1 is "123". parseInt throws if that word is not a number.
        int id = Integer.parseInt(ShadowToast.getTextOfLatestToast().split(" ")[1]);
        JsonNode stored = WorkOrders.of(server).stored(id);
        assertEquals("Replace cracked skylight", stored.path("workDescription").asText());
        // 101 is the stub's id for the building picked in createForm, as the assertion message
        // says.
        assertEquals("Harbor Warehouse", 101, stored.path("buildingId").asInt());
        WorkorderDetailActivity detail = next(nav, WorkorderDetailActivity.class);
        shows(detail.getWindow().getDecorView(), "Replace cracked skylight");
        // stored was read once, so this wait passes only if that node itself ends up holding one
        // email entry.
        waitFor(() -> stored.path("emails").size() == 1);
    }

    @Test
    public void createWithoutTheRequiredDescriptionShowsTheServersFormError() {
        NavHostActivity nav = createForm();
        // Submits the form without a work description.
        shadowOf(nav).clickMenuItem(1004);
        // Skips any showing dialog whose texts contain Authenticating, so the check waits for the
        // dialog that carries the server's answer.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Authenticating"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString(),
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("The description of work is required."));
    }

    /** Search, the work order's row, its detail, and the detail's row that opens a process screen. */
    private <A extends Activity> A step(String search, String row, String button, Class<A> type) {
        NavHostActivity nav = search("demo", search);
        // The row must show before it can be clicked, since click looks it up by its text.
        shows(nav.getWindow().getDecorView(), row);
        click(nav.getWindow().getDecorView(), row);
        WorkorderDetailActivity detail = next(nav, WorkorderDetailActivity.class);
        shows(detail.getWindow().getDecorView(), button);
        click(detail.getWindow().getDecorView(), button);
        // The detail's button starts the process screen, returned as type A.
        return next(detail, type);
    }

    /** Answers the text editor that the screen opened, as a person typing the text would. */
    static void typeInEditor(Activity screen, String text) {
        // Takes the latest activity started for a result, so this must be called right after the
        // tap that opened the editor.
        ShadowActivity.IntentForResult editor = shadowOf(screen).getNextStartedActivityForResult();
        // The answer echoes the CALLBACK_NUMBER that the request carried (0 if absent), so the
        // result goes back with the same number the screen sent.
        shadowOf(screen).receiveResult(editor.intent, Activity.RESULT_OK, new Intent()
                .putExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.getLabel(), text)
                .putExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(),
                        editor.intent.getIntExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(), 0)));
        // The condition is always true; the call is kept only for what waitFor does between checks
        // before the caller reads the screen.
        waitFor(() -> true);
    }

    @Test
    public void workNotesStepOpensTheNotesEditorWhoseSaveIsStoredAndShownInTheStep() {
        FieldTicketProcessActivity wizard = step("harbor", "Harbor Warehouse", "Work Notes", FieldTicketProcessActivity.class);
        // The wizard may start other activities first; openedForResult skips to the process
        // editor.
        ShadowActivity.IntentForResult opened = openedForResult(wizard);
        // Robolectric does not launch started activities, so the editor is built from the same
        // intent and run through setup.
        WorkOrderProcessActivity editor = Robolectric.buildActivity(WorkOrderProcessActivity.class, opened.intent).setup().get();
        View root = editor.getWindow().getDecorView();
        // The text shown is the current note from the stub; tapping it opens the text editor that
        // typeInEditor answers.
        shows(root, "Found split seam at the drain.");
        click(root, "Found split seam at the drain.");
        typeInEditor(editor, "Seam resealed, drain screened.");
        shows(root, "Seam resealed, drain screened.");
        // The home (up) item ends the editor, and the wait below needs it to be finishing before
        // the stored note is read.
        shadowOf(editor).clickMenuItem(android.R.id.home);
        waitFor(editor::isFinishing);
        assertEquals("Seam resealed, drain screened.", WorkOrders.of(server).stored(2101).path("workNotes").asText());

        // Hands the editor's result code and intent back to the wizard as Android would, so the
        // step shows the saved note.
        shadowOf(wizard).receiveResult(opened.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shows(wizard.getWindow().getDecorView(), "Seam resealed, drain screened.");
    }

    /** The process screen that the step opened for a result, built as Android would. */
    static ShadowActivity.IntentForResult openedForResult(Activity from) {
        // A one-element array lets the lambda assign the result, since locals captured by a lambda
        // must be effectively final.
        ShadowActivity.IntentForResult[] opened = {null};
        // getNextStartedActivityForResult consumes each entry it returns, so requests for other
        // activities are skipped until one targets WorkOrderProcessActivity.
        waitFor(() -> (opened[0] = shadowOf(from).getNextStartedActivityForResult()) != null
                && WorkOrderProcessActivity.class.getName().equals(opened[0].intent.getComponent().getClassName()));
        return opened[0];
    }

    @Test
    public void statusEditorSavesTheChosenStatusAndTheStatusStepShowsIt() {
        CheckListProcessActivity wizard = step("harbor", "Harbor Warehouse", "Work Order Status", CheckListProcessActivity.class);
        ShadowActivity.IntentForResult opened = openedForResult(wizard);
        WorkOrderProcessActivity editor = Robolectric.buildActivity(WorkOrderProcessActivity.class, opened.intent).setup().get();
        View root = editor.getWindow().getDecorView();
        // The stub's work order starts as SCHEDULED.
        shows(root, "SCHEDULED");
        // find returns a Spinner from the editor's window, which holds the status options.
        android.widget.Spinner status = find(root, android.widget.Spinner.class);
        for (int i = 0; i < status.getCount(); i++) {
            // Selects the option whose value is COMPLETED; if none matches, the selection stays as
            // it was and the assertion below fails.
            if ("COMPLETED".equals(((com.calvarix.dflowslope.mobile2.bo.explict.FieldOption) status.getItemAtPosition(i)).getValue())) {
                status.setSelection(i);
            }
        }
        // the spinner reports the pick when it is laid out, on the next frame
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Leaving through home is what stores the status; the wait then confirms that the editor
        // is finishing.
        shadowOf(editor).clickMenuItem(android.R.id.home);
        waitFor(editor::isFinishing);
        // The server stores the label Completed, not the COMPLETED value that was picked.
        assertEquals("Completed", WorkOrders.of(server).stored(2101).path("status").asText());

        shadowOf(wizard).receiveResult(opened.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // After the result is handed back, the step shows the same label.
        shows(wizard.getWindow().getDecorView(), "Completed");
    }

    @Test
    public void materialAddedInTheStepIsStoredAndShownWhenTheStepOpensAgain() {
        FieldTicketProcessActivity wizard = step("harbor", "Harbor Warehouse", "Material", FieldTicketProcessActivity.class);
        View root = wizard.getWindow().getDecorView();
        // The step starts with the one material the stub holds.
        shows(root, "Seam tape 6in");
        // addBtn adds an empty row; the 100 ms idle lets it be laid out before its views are
        // looked for.
        wizard.findViewById(R.id.addBtn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // all gathers every view with that id into the given list, so a second search field means
        // the new row exists.
        waitFor(() -> all(root, R.id.material_library_search, new java.util.ArrayList<>()).size() == 2);
        // Index 1 is the new row's search field, and clicking it starts the product picker for a
        // result.
        all(root, R.id.material_library_search, new java.util.ArrayList<>()).get(1).performClick();
        ShadowActivity.IntentForResult products = shadowOf(wizard).getNextStartedActivityForResult();
        // Answers the picker with name, unit and id 55, echoing the request's CALLBACK_NUMBER (-1
        // if absent) so the answer returns with the number the row sent.
        shadowOf(wizard).receiveResult(products.intent, Activity.RESULT_OK, new Intent()
                .putExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.getLabel(), "Drain screen")
                .putExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_UNIT.getLabel(), "ea")
                .putExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_ID.getLabel(), 55)
                .putExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(),
                        products.intent.getIntExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(), -1)));
        shows(root, "Drain screen");
        // Closing the action mode is the step after which the wait below expects the server to
        // hold the second material.
        wizard.findViewById(R.id.action_mode_close_button).performClick();
        waitFor(() -> WorkOrders.of(server).stored(2101).path("materials").size() == 2);
        // The added material is the second entry, and its name sits under name.value.
        assertEquals("Drain screen", WorkOrders.of(server).stored(2101).path("materials").get(1).path("name").path("value").asText());

        // A fresh activity from the same intent loads the step again, so the material must come
        // back from storage rather than from the old views.
        FieldTicketProcessActivity again = Robolectric.buildActivity(FieldTicketProcessActivity.class, wizard.getIntent()).setup().get();
        shows(again.getWindow().getDecorView(), "Drain screen");
    }

    @Test
    public void otherChargeAddedInTheStepIsStoredAndShownWhenTheStepOpensAgain() {
        FieldTicketProcessActivity wizard = step("harbor", "Harbor Warehouse", "Other Charges", FieldTicketProcessActivity.class);
        View root = wizard.getWindow().getDecorView();
        // The step starts with the one charge the stub holds.
        shows(root, "Dump fee");
        wizard.findViewById(R.id.addBtn).performClick();
        // A second name field means the added row is on screen.
        waitFor(() -> all(root, R.id.oc_name_textview, new java.util.ArrayList<>()).size() == 2);
        all(root, R.id.oc_name_textview, new java.util.ArrayList<>()).get(1).performClick();
        ShadowActivity.IntentForResult search = shadowOf(wizard).getNextStartedActivityForResult();
        // Unlike the material test, the library search is actually run: it is built from the
        // request intent and set up.
        LibrarySearchActivity charges = Robolectric.buildActivity(LibrarySearchActivity.class, search.intent).setup().get();
        // That search uses the framework SearchView, not the androidx one that the searchView
        // helper reads.
        waitFor(() -> find(charges.getWindow().getDecorView(), android.widget.SearchView.class) != null);
        find(charges.getWindow().getDecorView(), android.widget.SearchView.class).setQuery("crane", true);
        shows(charges.getWindow().getDecorView(), "Crane rental");
        // Querying "crane" filters out the existing charge.
        assertFalse(texts(charges.getWindow().getDecorView()).contains("Dump fee"));
        click(charges.getWindow().getDecorView(), "Crane rental");
        // Clicking the row sets the search's result, which is forwarded to the wizard as Android
        // would.
        shadowOf(wizard).receiveResult(search.intent, shadowOf(charges).getResultCode(), shadowOf(charges).getResultIntent());
        shows(root, "Crane rental");
        wizard.findViewById(R.id.action_mode_close_button).performClick();
        waitFor(() -> WorkOrders.of(server).stored(2101).path("otherCharges").size() == 2);
        // The added charge is the second entry, its text under description.value.
        assertEquals("Crane rental", WorkOrders.of(server).stored(2101).path("otherCharges").get(1).path("description").path("value").asText());

        FieldTicketProcessActivity again = Robolectric.buildActivity(FieldTicketProcessActivity.class, wizard.getIntent()).setup().get();
        shows(again.getWindow().getDecorView(), "Crane rental");
    }

    @Test
    public void photosStepOpensTheWorkOrdersUploadList() {
        FieldTicketProcessActivity wizard = step("harbor", "Harbor Warehouse", "Photos", FieldTicketProcessActivity.class);
        shows(wizard.getWindow().getDecorView(), "Upload photos");
        click(wizard.getWindow().getDecorView(), "Upload photos");
        // Upload photos starts a plain activity, not one for a result, so it is read with
        // getNextStartedActivity.
        Intent upload = shadowOf(wizard).getNextStartedActivity();
        assertEquals(com.calvarix.dflowslope.android.activity.UploadListActivity.class.getName(), upload.getComponent().getClassName());
        // The upload list is opened for work order 2101 under the workorder root.
        assertEquals(2101, upload.getIntExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), 0));
        assertEquals("workorder", upload.getStringExtra(CalvarixApp.Intent.KEYS.BASEROOT.getLabel()));
    }

    @Test
    @Config(shadows = UploadJobs.Scheduler.class)
    public void authorizationSignedIsSentAndTheStepShowsTheWorkOrderAuthorized() throws Exception {
        FieldTicketProcessActivity authorization = step("harbor", "Harbor Warehouse", "Authorization", FieldTicketProcessActivity.class);
        View root = authorization.getWindow().getDecorView();
        shows(root, "Sealed seam");
        // Before signing, the form lists the work date, labor line, charges and the signature
        // prompt.
        assertTrue(texts(root).toString(), texts(root).containsAll(List.of("Work performed on 12/10/26", "Pat Roofer (Travel)",
                "Dump fee", "Signature required")));
        click(root, "Signature required");
        ShadowActivity.IntentForResult signature = shadowOf(authorization).getNextStartedActivityForResult();
        // Tapping the prompt must start SignatureActivity for a result.
        assertEquals(com.calvarix.dflowslope.android.activity.SignatureActivity.class.getName(), signature.intent.getComponent().getClassName());
        // A blank 40x20 bitmap compressed to PNG at quality 100 is sent back as BITMAP_BYTES, the
        // signature screen's result.
        java.io.ByteArrayOutputStream drawn = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, drawn);
        shadowOf(authorization).receiveResult(signature.intent, Activity.RESULT_OK,
                new Intent().putExtra(CalvarixApp.Intent.KEYS.BITMAP_BYTES.getLabel(), drawn.toByteArray()));
        // Idles 1500 ms so the step can redraw the form with the signature.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        // the step drew the form with the date of the signature
        assertTrue(texts(root).toString(), texts(root).stream().anyMatch(t -> t.matches("Authorized: \\d\\d?/\\d\\d?/\\d\\d.*")));
        // join waits at most 20000 ms; if the uploads take longer, the lookup below finds no
        // record and orElseThrow fails the test.
        UploadJobs.startEnqueued().join(20000);
        // the server holds the form as the step drew it
        JsonNode sent = server.documentRecords("workorder", 2101).stream()
                .filter(d -> d.path("path").asText().equals("/DOCS:/Mobile Authorization Form/")).findFirst().orElseThrow();
        // The form file that the app kept locally is found through the database by work order,
        // type jpg and server path.
        java.awt.image.BufferedImage form = javax.imageio.ImageIO.read(new java.io.File(com.calvarix.dflowslope.android.db.DfAndroidDatabase
                .getInstance().getDocumentInfoWithServerPath("workorder", "2101", "jpg", "/DOCS:/Mobile Authorization Form/").getAsset_url()));
        java.awt.image.BufferedImage stored = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(server.documentBytes(sent.path("id").asLong())));
        // Compares the sizes as "WxH" strings, so a mismatch shows both.
        assertEquals(form.getWidth() + "x" + form.getHeight(), stored.getWidth() + "x" + stored.getHeight());

        FieldTicketProcessActivity again = Robolectric.buildActivity(FieldTicketProcessActivity.class, authorization.getIntent()).setup().get();
        shows(again.getWindow().getDecorView(), "Sealed seam");
        // Reopened, the step shows the longer stamp: two-digit month and day, four-digit year,
        // hh:mm and AM or PM.
        assertTrue(texts(again.getWindow().getDecorView()).toString(), texts(again.getWindow().getDecorView()).stream()
                .anyMatch(t -> t.matches("Authorized: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d [AP]M")));
    }

    @Test
    public void checklistItemAnsweredIsStored() {
        CheckListProcessActivity checklist = step("harbor", "Harbor Warehouse", "Work Order Checklist", CheckListProcessActivity.class);
        View root = checklist.getWindow().getDecorView();
        // The step shows the stub's checklist item before editing.
        shows(root, "Safety lines set");
        // Menu item 1005 is followed by a 100 ms idle before the Checked option is looked for.
        shadowOf(checklist).clickMenuItem(1005);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        shows(root, "Checked");
        click(root, "Checked");
        // Closing the action mode is the step after which the stored item is expected to change.
        checklist.findViewById(R.id.action_mode_close_button).performClick();
        // The first item of the first phase is taken once, and the wait rereads this node only,
        // comparing its checked value ignoring case.
        JsonNode item = WorkOrders.of(server).stored(2101).path("checklist").path("phaseList").get(0).path("itemList").get(0);
        waitFor(() -> item.path("checked").asText().equalsIgnoreCase("checked"));
    }

    @Test
    public void buildingAreaChosenInTheChecklistIsAddedToTheWorkOrder() {
        // This test uses the other harbor work order, stored under 2102.
        CheckListProcessActivity checklist = step("offices", "Harbor Offices", "Building Areas", CheckListProcessActivity.class);
        View root = checklist.getWindow().getDecorView();
        // The work order starts with one area.
        shows(root, "Office roof");
        shadowOf(checklist).clickMenuItem(1005);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        shows(root, "Penthouse roof");
        click(root, "Penthouse roof");
        checklist.findViewById(R.id.action_mode_close_button).performClick();
        // Once saved, the stored areas grow to two, and the added one is second with the stub's id
        // 206.
        waitFor(() -> WorkOrders.of(server).stored(2102).path("areas").size() == 2);
        assertEquals("Penthouse roof", 206, WorkOrders.of(server).stored(2102).path("areas").get(1).path("id").asInt());
    }

    @Test
    public void checklistReportIsGeneratedAndItsDownloadQueued() {
        CheckListProcessActivity checklist = step("harbor", "Harbor Warehouse", "Report", CheckListProcessActivity.class);
        View root = checklist.getWindow().getDecorView();
        shows(root, "Download Report");
        click(root, "Download Report");
        // Tapping Download Report must add one report to the stored record.
        waitFor(() -> WorkOrders.of(server).stored(2101).path("reports").size() == 1);
        // Idling 11 seconds moves the main looper's clock on, so work posted with a delay runs
        // before the started service is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        // The download is started as a service from the application, so it is read from the
        // application's shadow.
        Intent download = shadowOf(checklist.getApplication()).getNextStartedService();
        assertEquals(com.calvarix.dflowslope.android.intentservice.DocDownloadIntentService.class.getName(), download.getComponent().getClassName());
    }

    @Test
    public void preCreateFromTheBottomBarAsksForABuildingBeforeGoingOn() {
        NavHostActivity nav = search("demo", "");
        waitFor(() -> ((WorkOrderSearchFragment) current(nav)).getHasCreate());
        click(nav.getBottomNav(), "Create");
        waitFor(() -> current(nav) instanceof WorkOrderPreCreateFragment);
        // The pre-create screen shows the preset value but no building yet.
        shows(nav.getWindow().getDecorView(), "Roofing");
        // Submitting with no building chosen must show the toast and keep the pre-create screen.
        shadowOf(nav).clickMenuItem(1004);
        assertEquals("Please select a building and a division.", ShadowToast.getTextOfLatestToast());
        assertTrue(current(nav) instanceof WorkOrderPreCreateFragment);
    }

    @Test
    public void areaChecklistsShowTheChecklistOfEachAreaOfTheWorkOrder() {
        CheckListProcessActivity checklist = step("harbor", "Harbor Warehouse", "Area Checklist", CheckListProcessActivity.class);
        shows(checklist.getWindow().getDecorView(), "Safety lines set");
        // Each area's row starts with its name, a newline, the phase name and its place as "1 of
        // 2".
        assertTrue(texts(checklist.getWindow().getDecorView()).toString(), texts(checklist.getWindow().getDecorView()).stream()
                .anyMatch(t -> t.startsWith("Main roof\nPhase: Before work (1 of 2)")));
    }

    @Test
    public void searchThatFindsNothingSaysSo() {
        NavHostActivity nav = search("demo", "no such building");
        // An empty result shows 0 of 0 and a toast saying so.
        shows(nav.getWindow().getDecorView(), "0 of 0");
        assertEquals("No results found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoBuildingAreasChosenInTheChecklistAreEachListedOnce() {
        NavHostActivity nav = createForm();
        View root = nav.getWindow().getDecorView();
        click(root, "Work Description");
        // The editor's answer goes to nav, the activity that asked for it.
        typeInEditor(nav, "Check the dock roof");
        shows(root, "Check the dock roof");
        shadowOf(nav).clickMenuItem(1004);
        // Creates the work order first so that its Building Areas start from the stub's state for
        // a new order.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().endsWith("CREATED"));
        WorkorderDetailActivity detail = next(nav, WorkorderDetailActivity.class);
        shows(detail.getWindow().getDecorView(), "Building Areas");
        click(detail.getWindow().getDecorView(), "Building Areas");
        CheckListProcessActivity checklist = next(detail, CheckListProcessActivity.class);
        View list = checklist.getWindow().getDecorView();
        shows(list, "Work Order Building Areas");
        // Item 1005 then a 100 ms idle brings up the choosable areas, waited on through East wall.
        shadowOf(checklist).clickMenuItem(1005);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        shows(list, "East wall");
        click(list, "Main roof");
        click(list, "East wall");
        // Program.press is used on the close button here, and the save is then confirmed through
        // the success toast.
        Program.press(checklist.findViewById(R.id.action_mode_close_button));
        waitFor(() -> "Changes saved successfully.".equals(ShadowToast.getTextOfLatestToast()));
        shows(list, "East wall");
        // After saving, each chosen area must appear exactly once in the list, not once from the
        // choice and again from the saved record.
        assertEquals(texts(list).toString(), 1, java.util.Collections.frequency(texts(list), "Main roof"));
        assertEquals(texts(list).toString(), 1, java.util.Collections.frequency(texts(list), "East wall"));
    }

    @Test
    public void workPerformedChangedAndTurnedBackInTheNotesEditorKeepsTheFirstText() {
        FieldTicketProcessActivity wizard = step("harbor", "Harbor Warehouse", "Work Notes", FieldTicketProcessActivity.class);
        // The notes editor is built straight from the request that openedForResult finds.
        WorkOrderProcessActivity editor = Robolectric.buildActivity(WorkOrderProcessActivity.class, openedForResult(wizard).intent).setup().get();
        View root = editor.getWindow().getDecorView();
        shows(root, "Sealed seam");
        click(root, "Sealed seam");
        // Changes the work-performed text and then sets it back, each time through the tap that
        // opens the text editor.
        typeInEditor(editor, "Sealed seam, primed");
        shows(root, "Sealed seam, primed");
        click(root, "Sealed seam, primed");
        typeInEditor(editor, "Sealed seam");
        shows(root, "Sealed seam");
        // Only the restored text may be on screen.
        assertFalse(texts(root).contains("Sealed seam, primed"));
        shadowOf(editor).clickMenuItem(android.R.id.home);
        waitFor(editor::isFinishing);
        // The record keeps the first text under workPerformed, a field apart from the workNotes
        // edited in the earlier test.
        assertEquals("Sealed seam", WorkOrders.of(server).stored(2101).path("workPerformed").asText());
    }
}
