/*
 * Robolectric tests for the correspondence module against a StubServer started for each test.
 * search() signs in, taps the Correspondences tile and builds CorrespondenceSearchActivity from
 * the intent the home activity recorded. Every later screen (view, user, product and group
 * searches) is built the same way from the started intent. Lookup results go back to the caller
 * through receiveResult, because activities built by hand do not pass results to each other. Each
 * call to search() signs in again, so a test can reopen the list to see what the server now
 * returns.
 */
package com.calvarix.dflowslope.android.module.correspondence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calvarix.dflowslope.android.activity.Program.choose;
import static com.calvarix.dflowslope.android.activity.Program.find;
import static com.calvarix.dflowslope.android.activity.Program.click;
import static com.calvarix.dflowslope.android.activity.Program.texts;
import static com.calvarix.dflowslope.android.activity.Program.waitFor;

import android.content.Intent;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.Program;
import com.calvarix.dflowslope.android.activity.UserSearchActivity;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;
import com.calvarix.dflowslope.android.module.correspondence.search.CorrespondenceSearchActivity;
import com.calvarix.dflowslope.android.module.correspondence.view.CorrespondenceViewActivity;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.appcompat.widget.Toolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.StubServer;

/** Correspondence and follow-ups, from the home tile against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class CorrespondenceJobsTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Spinners report a selection as a device does (on layout), not on every setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The property is set before any activity with a spinner is built. That is why tests idle
        // the main looper after each setSelection.
        server = Program.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in as demo and taps the Correspondences tile; the search opens on the follow-ups tab. */
    private static CorrespondenceSearchActivity search() {
        // Each call creates a new signed-in home activity, so a later call shows the server's
        // current data.
        NavHostActivity nav = Program.home("DEMO", "demo", "demo123");
        click(nav.getWindow().getDecorView(), "Correspondences");
        Intent started = shadowOf(nav).getNextStartedActivity();
        CorrespondenceSearchActivity search = Robolectric.buildActivity(CorrespondenceSearchActivity.class, started).setup().get();
        // The bottom bar menu is filled after setup, so the test waits for at least one item
        // before tab() selects by id.
        waitFor(() -> ((BottomNavigationView) search.findViewById(R.id.corr_search_bottom_nav)).getMenu().size() > 0);
        return search;
    }

    private static List<String> shown(android.app.Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Past Due, once the Today list that the screen opens on has answered (demo has nothing due today). */
    private static void pastDue(CorrespondenceSearchActivity search) {
        // The screen opens on Today. The test waits for its empty-results toast before tapping
        // Past Due, so the list that follows is the Past Due answer.
        waitFor(() -> "No results found.".equals(ShadowToast.getTextOfLatestToast()));
        click(search.getWindow().getDecorView(), "Past Due");
    }

    /** Waits until the screen shows the text; on a timeout, says what it showed. */
    private static void see(android.app.Activity activity, String text) {
        try {
            waitFor(() -> shown(activity).contains(text));
        } catch (AssertionError e) {
            // On a timeout the error names the missing text and lists what the screen showed.
            throw new AssertionError(text + " not in " + shown(activity), e);
        }
    }

    private static void tab(CorrespondenceSearchActivity search, int id) {
        ((BottomNavigationView) search.findViewById(R.id.corr_search_bottom_nav)).setSelectedItemId(id);
        waitFor(() -> true);
    }

    @Test
    public void searchTabsShowFollowUpsMineAndResults() {
        CorrespondenceSearchActivity search = search();
        pastDue(search);
        // Past Due shows one correspondence and not the one that only appears under Results.
        see(search, "Leak over the lobby");
        assertFalse(shown(search).contains("Membrane delivery date"));
        click(search.getWindow().getDecorView(), "Future");
        see(search, "Re-roof quote for the warehouse");

        tab(search, R.id.corr_search_nav_my_corrs);
        see(search, "Leak over the lobby");
        // The texts shown are passed as the assertion message, so a failure prints them.
        assertTrue(shown(search).toString(), shown(search).contains("Re-roof quote for the warehouse"));
        assertFalse(shown(search).contains("Membrane delivery date"));

        // Results is the only tab that lists the correspondence left out of the follow-up and My
        // tabs.
        tab(search, R.id.corr_search_nav_results);
        see(search, "Membrane delivery date");
        assertTrue(shown(search).toString(), shown(search).contains("Warranty claim on the gym roof"));
    }

    /** Taps a row of the list; the correspondence opens in its view screen. */
    private static CorrespondenceViewActivity open(CorrespondenceSearchActivity search, String subject) {
        see(search, subject);
        click(search.getWindow().getDecorView(), subject);
        return started(search);
    }

    private static CorrespondenceViewActivity started(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks which screen was started before building it, so a wrong target fails here rather
        // than as a missing text later.
        assertEquals(CorrespondenceViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CorrespondenceViewActivity.class, intent).setup().get();
    }

    /** Taps an item of the bottom bar of the view screen. */
    private static void bottom(CorrespondenceViewActivity view, int id) {
        ((BottomNavigationView) view.findViewById(R.id.corr_view_bottom_nav)).setSelectedItemId(id);
        waitFor(() -> true);
    }

    /** Taps the action bar item (Done, Submit, Search). */
    private static void action(android.app.Activity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.material_toolbar);
        // The toolbar menu is built after the screen loads, so the item is waited for before
        // performIdentifierAction fires it.
        waitFor(() -> toolbar.getMenu().findItem(id) != null);
        toolbar.getMenu().performIdentifierAction(id, 0);
        waitFor(() -> true);
    }

    private static boolean showsPart(android.app.Activity activity, String part) {
        // Matches a substring, because some rows join several values into one text, such as the
        // "demo +1" participant line.
        return shown(activity).stream().anyMatch(t -> t.contains(part));
    }

    private static void subject(CorrespondenceViewActivity view, String subject) {
        // findViewById returns the first matching view in the tree. Every form row shares this id,
        // so the first row, the subject, is the one set.
        waitFor(() -> view.findViewById(R.id.mat_edit_text_row_edit_text) != null);
        ((EditText) view.findViewById(R.id.mat_edit_text_row_edit_text)).setText(subject);
    }

    @Test
    public void viewShowsTheCorrespondenceWithContactsRegardingAndFollowUps() {
        CorrespondenceSearchActivity search = search();
        tab(search, R.id.corr_search_nav_my_corrs);
        CorrespondenceViewActivity view = open(search, "Re-roof quote for the warehouse");
        see(view, "Quote sent by e-mail.");
        List<String> texts = shown(view);
        assertTrue(texts.toString(), texts.containsAll(List.of("John Smith", "Oak Street Warehouse Repair", "Sales team",
                "Ask whether the quote was accepted")));
        // The participant row names the signed-in user followed by a count of the others.
        assertTrue(texts.toString(), showsPart(view, "demo +1"));
    }

    @Test
    public void createdCorrespondenceIsFoundByTheSearch() {
        CorrespondenceSearchActivity search = search();
        tab(search, R.id.corr_search_nav_create);
        CorrespondenceViewActivity view = started(search);
        subject(view, "Gutter cleaning request");
        // Item 1007 saves the form. Afterwards the view shows the saved subject instead of the
        // form.
        action(view, 1007);
        waitFor(() -> showsPart(view, "Gutter cleaning request"));

        // A new search screen shows that the saved correspondence came back from the server.
        CorrespondenceSearchActivity again = search();
        tab(again, R.id.corr_search_nav_my_corrs);
        see(again, "Gutter cleaning request");
    }

    @Test
    public void cloneCopiesTheCorrespondenceIntoANewOne() {
        CorrespondenceSearchActivity search = search();
        tab(search, R.id.corr_search_nav_results);
        CorrespondenceViewActivity view = open(search, "Membrane delivery date");
        see(view, "Supplier confirmed the delivery.");
        // Clone turns the screen into a form with the fields copied from the shown correspondence.
        // Only the subject is changed here.
        bottom(view, R.id.corr_view_nav_clone);
        subject(view, "Membrane delivery date (second lot)");
        action(view, 1007);
        waitFor(() -> showsPart(view, "Membrane delivery date (second lot)"));
        // The copy keeps the original's contact.
        assertTrue(shown(view).contains("Peter Novak"));

        CorrespondenceSearchActivity again = search();
        tab(again, R.id.corr_search_nav_results);
        see(again, "Membrane delivery date (second lot)");
        // The original stays listed next to its copy.
        assertTrue(shown(again).contains("Membrane delivery date"));
    }

    @Test
    public void editedSubjectShowsInTheView() {
        CorrespondenceSearchActivity search = search();
        tab(search, R.id.corr_search_nav_my_corrs);
        CorrespondenceViewActivity view = open(search, "Leak over the lobby");
        see(view, "Owner reports water after rain.");
        bottom(view, R.id.corr_view_nav_edit);
        // The edit form fills its subject from the loaded record. The test waits for that text
        // before overwriting it, or the load could replace the new subject.
        waitFor(() -> view.findViewById(R.id.mat_edit_text_row_edit_text) != null
                && "Leak over the lobby".equals(((EditText) view.findViewById(R.id.mat_edit_text_row_edit_text)).getText().toString()));
        subject(view, "Leak over the lobby and stairwell");
        action(view, 1007);
        waitFor(() -> showsPart(view, "Leak over the lobby and stairwell"));
        // Editing the subject leaves the body as it was.
        assertTrue(shown(view).contains("Owner reports water after rain."));
    }

    @Test
    public void followUpIsCreatedAndShowsInTheTodayTab() {
        CorrespondenceSearchActivity search = search();
        tab(search, R.id.corr_search_nav_results);
        CorrespondenceViewActivity view = open(search, "Warranty claim on the gym roof");
        see(view, "Claim filed with the manufacturer.");
        bottom(view, R.id.corr_view_nav_create_fup);
        // Create follow-up adds a follow-up section to the view. Saving right away uses that
        // section's defaults.
        waitFor(() -> showsPart(view, "Follow-Up Information"));
        action(view, 1007);
        // The saved follow-up appears as a status line: "Open", whitespace, a pipe, then its
        // details.
        waitFor(() -> shown(view).stream().anyMatch(t -> t.matches("Open\\s+\\|.*")));

        CorrespondenceSearchActivity again = search();
        // The new follow-up is dated today, so it appears on the Today tab that the search opens
        // on.
        see(again, "Warranty claim on the gym roof");

    }

    @Test
    public void emptyTabSaysNothingWasFoundAndAMissingRecordShowsTheServersError() {
        search();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The default Today tab is empty for demo, so opening the search alone gives the
        // no-results toast.
        assertEquals("No results found.", ShadowToast.getTextOfLatestToast());

        Intent missing = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CorrespondenceViewActivity.class)
                .putExtra(com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), 999);
        Robolectric.buildActivity(CorrespondenceViewActivity.class, missing).setup();
        // String.valueOf turns a missing toast into the text "null", so the wait keeps polling
        // instead of throwing. trim allows for surrounding whitespace in the server's message.
        waitFor(() -> "Correspondence 999 was not found.".equals(String.valueOf(ShadowToast.getTextOfLatestToast()).trim()));
    }

    /** Types the text into a search screen's search bar, taps the row that shows the pick and gives back its answer. */
    private static Intent lookUp(android.app.Activity screen, String text, String pick) {
        // The search view appears after the lookup screen has loaded, so the test waits for it
        // before querying.
        waitFor(() -> find(screen.getWindow().getDecorView(), android.widget.SearchView.class) != null);
        find(screen.getWindow().getDecorView(), android.widget.SearchView.class).setQuery(text, true);
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains(pick));
        click(screen.getWindow().getDecorView(), pick);
        // Tapping a row sets the screen's result. That intent is returned for the caller to pass
        // on through receiveResult.
        return shadowOf(screen).getResultIntent();
    }

    @Test
    public void advancedSearchFiltersTheResultsByTypeAndUser() {
        CorrespondenceSearchActivity search = search();
        tab(search, R.id.corr_search_nav_results);
        see(search, "Membrane delivery date");
        // Item 1009 opens the advanced search form.
        action(search, 1009);
        waitFor(() -> search.findViewById(R.id.corr_adv_search_type) != null);
        Spinner types = search.findViewById(R.id.corr_adv_search_type).findViewById(R.id.spinner_row_spinner);
        // The test waits until the type list has more than two entries, so position 2 exists
        // before it is chosen.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() > 2);
        types.setSelection(2);
        // the spinner reports the pick when it is laid out, on the next frame
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Item 1007 runs the filtered search. Only the correspondences of the chosen type stay in
        // the results.
        action(search, 1007);
        see(search, "Leak over the lobby");
        assertTrue(shown(search).toString(), shown(search).contains("Warranty claim on the gym roof"));
        assertFalse(shown(search).contains("Re-roof quote for the warehouse"));
        assertFalse(shown(search).contains("Membrane delivery date"));

        // revise: "who" is picked in the user search
        action(search, 1009);
        waitFor(() -> search.findViewById(R.id.corr_adv_search_who) != null);
        // Tapping the row's content area starts the user search as a separate activity.
        search.findViewById(R.id.corr_adv_search_who).findViewById(R.id.form_item_row_content_layout).performClick();
        Intent pick = shadowOf(search).getNextStartedActivity();
        UserSearchActivity users = Robolectric.buildActivity(UserSearchActivity.class, pick).setup().get();
        // The picked user is delivered as the result of the started intent, just as returning from
        // that screen would deliver it.
        shadowOf(search).receiveResult(pick, android.app.Activity.RESULT_OK, lookUp(users, "crew", "Crew, Casey"));
        see(search, "Crew, Casey");
        action(search, 1007);
        see(search, "Warranty claim on the gym roof");
        // Filtering by this user as well drops one of the two remaining results.
        assertFalse(shown(search).contains("Leak over the lobby"));
    }

    @Test
    public void closedFollowUpShowsInTheViewAndMovesToToday() {
        CorrespondenceSearchActivity search = search();
        pastDue(search);
        CorrespondenceViewActivity view = open(search, "Leak over the lobby");
        see(view, "Call back with a repair date");
        // Tapping the follow-up row opens its editor, which holds the status spinner.
        click(view.getWindow().getDecorView(), "Call back with a repair date");
        waitFor(() -> find(view.getWindow().getDecorView(), Spinner.class) != null);
        Spinner status = find(view.getWindow().getDecorView(), Spinner.class);
        // Position 2 is the status that the wait below expects to read as Closed.
        status.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        action(view, 1007);
        waitFor(() -> shown(view).stream().anyMatch(t -> t.matches("Closed\\s+\\|.*")));

        // a new status dates the follow-up now: it leaves Past Due for Today
        CorrespondenceSearchActivity again = search();
        see(again, "Leak over the lobby");
        // Resetting clears any earlier toast, so the wait below is met only by the Past Due
        // answer.
        ShadowToast.reset();
        click(again.getWindow().getDecorView(), "Past Due");
        waitFor(() -> "No results found.".equals(ShadowToast.getTextOfLatestToast()));
        // After the new status, Past Due no longer lists the correspondence.
        assertFalse(shown(again).contains("Leak over the lobby"));
    }

    @Test
    public void correspondenceWithoutSubjectIsRefusedWithTheServersFormError() {
        CorrespondenceSearchActivity search = search();
        tab(search, R.id.corr_search_nav_create);
        CorrespondenceViewActivity view = started(search);
        // With the subject left empty, saving must bring up the server's form error.
        subject(view, "");
        action(view, 1007);
        // The test waits for an AlertDialog that is actually showing, not merely the latest dialog
        // created.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        List<String> said = texts(dialog.getWindow().getDecorView());
        // Only the field name and "is required" are checked, so extra wording or a prefix around
        // the message still passes.
        assertTrue(said.toString(), said.stream().anyMatch(t -> t.contains("Subject") && t.contains("is required")));
    }

    @Test
    public void createFormPicksRegardingUserProductGroupAndCcGroup() {
        CorrespondenceSearchActivity search = search();
        tab(search, R.id.corr_search_nav_create);
        CorrespondenceViewActivity view = started(search);
        subject(view, "Roof walk with the office");
        // Each pick taps a form row, chooses a kind in the popup and delivers the lookup's result.
        pick(view, "Add Regarding", "User", UserSearchActivity.class, "morgan", "Manager, Morgan");
        see(view, "Manager, Morgan");
        pick(view, "Add Regarding", "Product", com.calvarix.dflowslope.android.activity.ProductSearchActivity.class, "tape", "Flashing tape");
        see(view, "Flashing tape");
        // a group adds each of its members, users and contacts
        pick(view, "Add Regarding", "Group", com.calvarix.dflowslope.android.activity.GroupSearchActivity.class, "office", "Office staff");
        // A group adds each of its members, so two member names appear after a single pick.
        see(view, "Chen, Sara");
        assertTrue(shown(view).toString(), shown(view).contains("Office, Olivia"));
        // a CC group adds its contacts
        pick(view, "Add CC", "Group", com.calvarix.dflowslope.android.activity.GroupSearchActivity.class, "service", "Service contacts");
        see(view, "Lopez, Maria");
        action(view, 1007);
        // the view of the new correspondence, no longer the form
        waitFor(() -> view.findViewById(R.id.mat_edit_text_row_edit_text) == null && showsPart(view, "Roof walk with the office"));
        see(view, "Flashing tape");
        // the CC contacts as the contacts area names them
        assertTrue(shown(view).toString(), shown(view).containsAll(List.of("Manager, Morgan", "Office, Olivia", "Chen, Sara",
                "John Smith", "Maria Lopez")));
    }

    /** Taps the form's row, chooses the kind of record in its popup, and picks the record in the search that opens. */
    private static void pick(CorrespondenceViewActivity view, String row, String kind, Class<? extends android.app.Activity> screen,
            String text, String choice) {
        // The row opens a popup of record kinds. choose picks one, and that starts the matching
        // search activity.
        click(view.getWindow().getDecorView(), row);
        choose(kind);
        Intent started = shadowOf(view).getNextStartedActivity();
        android.app.Activity lookup = Robolectric.buildActivity(screen, started).setup().get();
        // The lookup's result intent is delivered back to the view screen against the intent that
        // started it.
        shadowOf(view).receiveResult(started, android.app.Activity.RESULT_OK, lookUp(lookup, text, choice));
        waitFor(() -> true);
    }

    @Test
    public void followUpOfTheChosenTypeShowsAboveAddFollowUp() {
        CorrespondenceSearchActivity search = search();
        tab(search, R.id.corr_search_nav_create);
        CorrespondenceViewActivity view = started(search);
        see(view, "Add Follow-Up");
        // Starting from the "Type" label, the loop climbs parent by parent to the first ancestor
        // that contains a Spinner, which is that row's spinner.
        android.view.View row = Program.withText(view.getWindow().getDecorView(), "Type");
        while (find(row, Spinner.class) == null) {
            row = (android.view.View) row.getParent();
        }
        Spinner types = find(row, Spinner.class);
        // Every option is compared by its FieldOption value. The last option whose value is
        // "Billing" is the one selected.
        for (int i = 0; i < types.getCount(); i++) {
            if ("Billing".equals(((com.calvarix.dflowslope.mobile2.bo.explict.FieldOption) types.getItemAtPosition(i)).getValue())) {
                types.setSelection(i);
            }
        }
        // the spinner reports the pick when it is laid out, on the next frame
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The match ignores case, so the default follow-up line is found whether its status reads
        // "Open" or "OPEN".
        waitFor(() -> shown(view).stream().anyMatch(t -> t.matches("(?i)open\\s+\\|.*")));
        List<String> form = shown(view);
        // Takes the position of the first follow-up status line in the order texts returns. The
        // assertion requires it to come before "Add Follow-Up".
        int followUp = form.indexOf(form.stream().filter(t -> t.matches("(?i)open\\s+\\|.*")).findFirst().get());
        assertTrue(form.toString(), followUp < form.indexOf("Add Follow-Up"));
    }
}
