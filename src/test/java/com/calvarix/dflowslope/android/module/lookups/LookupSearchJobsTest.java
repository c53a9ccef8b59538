/*
 * Robolectric tests that sign in against a local server before each test, then work each lookup
 * the way a user would. Each test opens the lookup from the form that needs it, submits a query,
 * checks which rows show and which stay out, then picks a row and checks the form shows it.
 * Lookups that are their own activities are built by opened() from the intent the opener started
 * for a result, and pick() hands the lookup's result back to that opener. opened() stores its
 * intent in a field that pick() reuses, so each pick() must follow the opened() call for that same
 * lookup. Lookups that are fragments inside the NavHostActivity are driven in place, and the test
 * confirms where it is by the navigation destination's label.
 */
package com.calvarix.dflowslope.android.module.lookups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calvarix.dflowslope.android.activity.Program.all;
import static com.calvarix.dflowslope.android.activity.Program.choose;
import static com.calvarix.dflowslope.android.activity.Program.click;
import static com.calvarix.dflowslope.android.activity.Program.composeClick;
import static com.calvarix.dflowslope.android.activity.Program.composeTexts;
import static com.calvarix.dflowslope.android.activity.Program.next;
import static com.calvarix.dflowslope.android.activity.Program.shows;
import static com.calvarix.dflowslope.android.activity.Program.texts;
import static com.calvarix.dflowslope.android.activity.Program.waitFor;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsPropertyKey;
import androidx.compose.ui.text.AnnotatedString;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.EditTextAreaActivity;
import com.calvarix.dflowslope.android.activity.FieldTicketProcessActivity;
import com.calvarix.dflowslope.android.activity.GroupSearchActivity;
import com.calvarix.dflowslope.android.activity.LibrarySearchActivity;
import com.calvarix.dflowslope.android.activity.ProductSearchActivity;
import com.calvarix.dflowslope.android.activity.Program;
import com.calvarix.dflowslope.android.activity.UserSearchActivity;
import com.calvarix.dflowslope.android.activity.WorkorderDetailActivity;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;
import com.calvarix.dflowslope.android.activity.navHost.WorkOrderProcessActivity;
import com.calvarix.dflowslope.android.module.correspondence.search.CorrespondenceSearchActivity;
import com.calvarix.dflowslope.android.module.correspondence.view.CorrespondenceViewActivity;
import com.calvarix.dflowslope.android.util.DfEnums;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.StubServer;

/**
 * The lookups (employee, equipment, library, product, user and group searches), each opened from
 * the form that asks for it after signing in, searched from its search bar, and the picked record
 * shown by that form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class LookupSearchJobsTest {
    /**
     * Started in signIn and stopped in stopServer, so each test has its own server for its whole
     * run.
     */
    private StubServer server;
    /**
     * Home screen returned after sign-in. Fragment lookups run inside it, and the detail,
     * correspondence and step activities are started from it.
     */
    private NavHostActivity nav;
    /**
     * Last intent that opened() took from the queue. pick() returns the lookup's result against
     * it, and a later opened() call overwrites it.
     */
    private ShadowActivity.IntentForResult opened;

    /**
     * The server is started before Program.home so that the sign-in has a server to answer it.
     */
    @Before
    public void signIn() throws Exception {
        server = Program.startServer();
        // Granted on the application before any screen opens, so a screen that checks this
        // permission finds it already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        nav = Program.home("DEMO", "demo", "demo123");
    }

    /**
     * Runs after every test, failed ones included.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void employeeSearchFromMyCrewFindsTheDivisionsEmployeesAndTheCrewShowsThePick() {
        // A fragment flow that goes from Time Card to My Crew to Add Worker, all inside nav.
        click(root(nav), "Time Card");
        shows(root(nav), "My Crew");
        click(root(nav), "My Crew");
        shows(root(nav), "Add Worker");
        click(root(nav), "Add Worker");
        search(nav, "ba");
        shows(root(nav), "Baker, Tom");
        // The query "ba" also matches an employee of another division, and the search must leave
        // that employee out.
        assertFalse("another division's employee", texts(root(nav)).contains("Baxter, Luis"));
        // The list text is the failure message, so a wrong count shows what was on screen. "1 of
        // 1" means exactly one match.
        assertTrue(texts(root(nav)).toString(), texts(root(nav)).contains("1 of 1"));

        click(root(nav), "Baker, Tom");
        // The same name is still on the search screen, so waiting on the destination label keeps
        // the next check from passing before the crew screen is back.
        waitFor(() -> "MyCrewFragment".equals(nav.getNavController().getCurrentDestination().getLabel()));
        shows(root(nav), "Baker, Tom");
    }

    @Test
    public void equipmentSearchFromAFieldReportRelationshipShowsThePickInTheForm() {
        click(root(nav), "Projects");
        search(nav, "harbor");
        shows(root(nav), "Harbor Mall Reroof");
        click(root(nav), "Harbor Mall Reroof");
        waitFor(() -> composeTexts(root(nav)).contains("Field Reports"));
        composeClick(root(nav), "Field Reports");
        shows(root(nav), "Roof Inspection");
        click(root(nav), "Roof Inspection");
        shows(root(nav), "Relationships");
        // The icon in the relationships header opens the relationship create screen. Its root
        // spinner exists only once that screen is up, hence the wait.
        Program.press(nav.findViewById(R.id.field_report_relationships_header).findViewById(R.id.mat_form_item_icon_image));
        waitFor(() -> nav.findViewById(R.id.root_spinner) != null);
        ((Spinner) nav.findViewById(R.id.root_spinner)).setSelection(DfEnums.RelationshipRoot.EQUIPMENT.ordinal());
        // the spinner reports the pick when it is laid out, on the next frame
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Clicked only after the idle, so the select button acts on the equipment root and not on
        // the spinner's earlier value.
        nav.findViewById(R.id.relationship_select).performClick();
        search(nav, "lift");
        shows(root(nav), "Scissor lift 26 ft");
        assertTrue(texts(root(nav)).contains("Boom lift 40 ft"));
        // "lift" must match both lifts and leave out equipment of another kind.
        assertFalse(texts(root(nav)).contains("Kettle 165 gal"));

        click(root(nav), "Scissor lift 26 ft");
        waitFor(() -> "FieldReportRelationshipCreateFragment".equals(nav.getNavController().getCurrentDestination().getLabel()));
        shows(root(nav), "Scissor lift 26 ft");
        // Waits until the type spinner shows the equipment-used type, in the id-and-name form it
        // displays. The idle that follows lets that selection be reported before Create is
        // pressed.
        waitFor(() -> String.valueOf(((Spinner) nav.findViewById(R.id.type_spinner)).getSelectedItem()).equals("(51, Equipment used)"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        shadowOf(nav).clickMenuItem(1004); // Create: POST field-reports/relationships
        waitFor(() -> "FieldReportDetailFragment".equals(nav.getNavController().getCurrentDestination().getLabel()));
        shows(root(nav), "Equipment used");
        // Back on the detail, the new relationship is listed by its root kind and the picked
        // record.
        assertTrue(texts(root(nav)).containsAll(List.of("EQUIPMENT", "Scissor lift 26 ft")));
    }

    @Test
    public void libraryTextPickedInTheWorkNotesEditorGoesIntoTheNotes() {
        // step() reaches the work-notes step screen. The notes screen is started from that step
        // for a result, so opened() builds it from the started intent.
        WorkOrderProcessActivity notes = opened(step("Work Notes"), WorkOrderProcessActivity.class);
        shows(root(notes), "Found split seam at the drain.");
        click(root(notes), "Found split seam at the drain.");
        // Tapping the note starts the text editor for a result.
        EditTextAreaActivity editor = opened(notes, EditTextAreaActivity.class);
        // Copied here because the opened() call for the library search replaces the opened field,
        // and the editor's result must go back against the editor's own intent.
        ShadowActivity.IntentForResult toEditor = opened;
        // Menu item 1003 on the editor starts the library search, which the next line takes from
        // the editor's started intents.
        shadowOf(editor).clickMenuItem(1003);
        LibrarySearchActivity library = opened(editor, LibrarySearchActivity.class);
        search(library, "leak");
        // Rows are matched by prefix, so a row counts however its text goes on after the entry's
        // title.
        waitFor(() -> texts(root(library)).stream().anyMatch(t -> t.startsWith("Leak not found")));
        assertFalse(texts(root(library)).stream().anyMatch(t -> t.startsWith("Drain cleared")));

        // pick() is given the full text of the first row that starts with the wanted title.
        pick(editor, library, texts(root(library)).stream().filter(t -> t.startsWith("Leak found")).findFirst().get());
        // The picked text is appended straight after the note with nothing between: the old note,
        // then the picked entry's text.
        String notesText = "Found split seam at the drain.Leak found at the parapet wall flashing; sealed the seam.";
        shows(root(editor), notesText);
        // Menu item 1007 finishes the editor with a result. That result reaches the notes screen
        // through the copied toEditor intent, the same way pick() hands back a lookup's result.
        shadowOf(editor).clickMenuItem(1007);
        shadowOf(notes).receiveResult(toEditor.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shows(root(notes), notesText);
    }

    @Test
    public void productAndProfileSearchesFromTheMaterialStepFillTheMaterialList() {
        FieldTicketProcessActivity wizard = step("Material");
        shows(root(wizard), "Seam tape 6in");
        // Adding a row gives a second material row with its own library search button. The wait is
        // for two buttons, and index 1 is the new row's button.
        wizard.findViewById(R.id.addBtn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        waitFor(() -> all(root(wizard), R.id.material_library_search, new java.util.ArrayList<>()).size() == 2);
        all(root(wizard), R.id.material_library_search, new java.util.ArrayList<>()).get(1).performClick();
        ProductSearchActivity products = opened(wizard, ProductSearchActivity.class);
        search(products, "roof");
        shows(root(products), "Roof coating, white");
        assertTrue(texts(root(products)).contains("Roof cement"));
        assertFalse(texts(root(products)).contains("Flashing tape"));

        // The picked product fills the new row.
        pick(wizard, products, "Roof cement");
        shows(root(wizard), "Roof cement");

        // "Add more" picks a product profile, whose products join the list
        wizard.findViewById(R.id.addmoreBtn).performClick();
        // Product profiles come from the library search, started here for a result from the step
        // screen.
        LibrarySearchActivity profiles = opened(wizard, LibrarySearchActivity.class);
        search(profiles, "kit");
        shows(root(profiles), "Drain repair kit");
        // "kit" matches both kits. The one picked below is not the one checked here, and its
        // products show up in the material list.
        assertFalse(texts(root(profiles)).contains("Membrane patch"));
        pick(wizard, profiles, "Leak repair kit");
        shows(root(wizard), "Flashing tape");
    }

    @Test
    public void userSearchFromTheCorrespondenceFormAddsTheUserToRegarding() {
        CorrespondenceViewActivity form = correspondenceForm();
        click(root(form), "Add Regarding");
        // The record kind chosen after Add Regarding decides which lookup starts. "User" starts
        // the user search.
        choose("User");
        UserSearchActivity users = opened(form, UserSearchActivity.class);
        // "er" must list two users and leave out a third whose name does not contain it.
        search(users, "er");
        shows(root(users), "Manager, Morgan");
        assertTrue(texts(root(users)).contains("Estimator, Erin"));
        assertFalse(texts(root(users)).contains("Demo, Dana"));

        pick(form, users, "Manager, Morgan");
        shows(root(form), "Manager, Morgan");
    }

    @Test
    public void groupSearchFromTheCorrespondenceFormCopiesTheGroupsContacts() {
        CorrespondenceViewActivity form = correspondenceForm();
        click(root(form), "Add CC");
        choose("Group");
        GroupSearchActivity groups = opened(form, GroupSearchActivity.class);
        search(groups, "s");
        shows(root(groups), "Service contacts");
        assertTrue(texts(root(groups)).contains("Office staff"));
        // Only groups of contacts are offered, so a group made up only of users stays out even
        // though it matches "s".
        assertFalse("a group of users only", texts(root(groups)).contains("Service team"));

        // Picking a group copies each of its contacts into the form, so the contacts' names show
        // rather than the group's.
        pick(form, groups, "Service contacts");
        shows(root(form), "Smith, John");
        assertTrue(texts(root(form)).contains("Lopez, Maria"));
    }

    @Test
    public void libraryTextPickedInTheComposeSearchIsAddedToTheProjectNotes() {
        click(root(nav), "Projects");
        search(nav, "harbor");
        shows(root(nav), "Harbor Mall Reroof");
        click(root(nav), "Harbor Mall Reroof");
        // Compose screens are checked with composeShows and clicked with composeClick, because
        // their text comes from Compose nodes (composeTexts) and not from views.
        composeShows("Edit");
        composeClick(root(nav), "Edit");
        composeShows("Phase 1 of the mall roof.");
        composeClick(root(nav), "Notes");
        composeShows("Search Library");
        composeClick(root(nav), "Search Library");
        // "0 of 0" marks the library search screen before any query has run.
        composeShows("0 of 0");

        // Typed into the search bar; the keyboard's Search action runs the search.
        SemanticsNode bar = composeNode(SemanticsActions.INSTANCE.getSetText());
        // An AnnotatedString with empty span lists carries just the plain query.
        bar.getConfig().get(SemanticsActions.INSTANCE.getSetText()).getAction().invoke(new AnnotatedString("leak", List.of(), List.of()));
        composeShows("leak");
        // Invokes the IME action on the first node that offers one, as the keyboard's Search key
        // would.
        composeNode(SemanticsActions.INSTANCE.getOnImeAction()).getConfig().get(SemanticsActions.INSTANCE.getOnImeAction()).getAction().invoke();
        composeShows("Leak not found");
        // "2 of 2" counts both leak entries. The whole text list is the failure message.
        assertTrue(composeTexts(root(nav)).toString(), composeTexts(root(nav)).containsAll(List.of("Leak found", "2 of 2")));
        assertFalse(composeTexts(root(nav)).contains("Drain cleared"));

        composeClick(root(nav), "Leak found");
        waitFor(() -> "ProjectCreateEditFragment".equals(nav.getNavController().getCurrentDestination().getLabel()));
        // Back on the project edit screen, the picked entry's text is appended straight after the
        // existing notes.
        composeShows("Phase 1 of the mall roof.Leak found at the parapet wall flashing; sealed the seam.");
    }

    @Test
    public void userSearchThatFindsNothingSaysNoResults() {
        CorrespondenceViewActivity form = correspondenceForm();
        click(root(form), "Add Regarding");
        choose("User");
        UserSearchActivity users = opened(form, UserSearchActivity.class);
        search(users, "zzz");
        // Waits for any toast first, then compares it with the app's no-results string. The string
        // is read from resources, so the check follows its wording.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(nav.getString(R.string.toast_no_results_found), ShadowToast.getTextOfLatestToast());
        assertFalse(texts(root(users)).contains("Manager, Morgan"));
    }

    @Test
    public void userSearchSubmittedAgainBeforeTheFirstAnswersShowsOnlyTheNewResults() {
        CorrespondenceViewActivity form = correspondenceForm();
        click(root(form), "Add Regarding");
        choose("User");
        UserSearchActivity users = opened(form, UserSearchActivity.class);
        // The second query is submitted right after the first, without waiting for the first one's
        // answer.
        search(users, "morgan");
        search(users, "erin");
        shows(root(users), "Estimator, Erin");
        // Only users for the later query may show, so the first query's answer must neither
        // replace nor join the new list.
        assertFalse(texts(root(users)).toString(), texts(root(users)).contains("Manager, Morgan"));
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static View root(Activity activity) {
        // The decor view is the top of the window's view tree, so text lookups cover the whole
        // window and not only the content area.
        return activity.getWindow().getDecorView();
    }

    /** Work Orders tile, "harbor", Harbor Warehouse's detail and the row that opens the step's screen. */
    private FieldTicketProcessActivity step(String row) {
        click(root(nav), "Work Orders");
        search(nav, "harbor");
        shows(root(nav), "Harbor Warehouse");
        click(root(nav), "Harbor Warehouse");
        // The detail and the step are separate activities, each taken with next from the activity
        // that started it.
        WorkorderDetailActivity detail = next(nav, WorkorderDetailActivity.class);
        shows(root(detail), row);
        click(root(detail), row);
        return next(detail, FieldTicketProcessActivity.class);
    }

    /** Correspondences tile, the Create tab, and the new correspondence's form. */
    private CorrespondenceViewActivity correspondenceForm() {
        click(root(nav), "Correspondences");
        CorrespondenceSearchActivity search = next(nav, CorrespondenceSearchActivity.class);
        BottomNavigationView tabs = search.findViewById(R.id.corr_search_bottom_nav);
        // The bottom navigation's menu can still be empty at first, so the wait ensures the Create
        // item exists before it is selected.
        waitFor(() -> tabs.getMenu().size() > 0);
        // Selecting the Create tab starts the form activity that the next line takes.
        tabs.setSelectedItemId(R.id.corr_search_nav_create);
        CorrespondenceViewActivity form = next(search, CorrespondenceViewActivity.class);
        shows(root(form), "Add CC");
        return form;
    }

    /** The activity of that type that the screen started for a result, built as Android would. */
    private <A extends Activity> A opened(Activity from, Class<A> type) {
        // Peeks without taking anything from the queue. The wait passes only when the next intent
        // started for a result names the wanted class.
        waitFor(() -> {
            ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
            return started != null && type.getName().equals(started.intent.getComponent().getClassName());
        });
        // Taken from the queue now, and kept in the field so that pick() returns the lookup's
        // result against this same intent.
        opened = shadowOf(from).getNextStartedActivityForResult();
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // laid out and ready for clicks.
        return Robolectric.buildActivity(type, opened.intent).setup().get();
    }

    /** Taps the search's row and hands the search's result back to the screen that opened it. */
    private void pick(Activity opener, Activity search, String row) {
        click(root(search), row);
        // A pick must finish the lookup, and the assertion fails the test here if the tap did not.
        assertTrue(search.isFinishing());
        // Delivers the result code and intent the lookup set to the opener's onActivityResult,
        // with the request code that went with opened.intent.
        shadowOf(opener).receiveResult(opened.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The condition is always true, so the call returns at waitFor's first check.
        waitFor(() -> true);
    }

    /** Waits until Compose shows the text, laying its roots out and letting the clock run. */
    private void composeShows(String text) {
        Program.composeWaitFor(() -> composeTexts(root(nav)).contains(text));
    }

    /** The first Compose node of the screen that offers the action. */
    private SemanticsNode composeNode(SemanticsPropertyKey<?> action) {
        // Program.composeNodes is handed a fresh list. get() throws NoSuchElementException when no
        // node offers the action.
        return Program.composeNodes(root(nav), new java.util.ArrayList<>()).stream()
                .filter(n -> n.getConfig().contains(action)).findFirst().get();
    }

    /** Types the text into the screen's search bar and submits it. */
    private static void search(Activity activity, String text) {
        // Waits until a search view is shown, because the search bar can appear only after the
        // screen is laid out.
        waitFor(() -> searchView(root(activity)) != null);
        View sv = searchView(root(activity));
        // Handles both the AppCompat and the platform SearchView. Passing true to setQuery submits
        // the query as well as setting it.
        if (sv instanceof androidx.appcompat.widget.SearchView compat) {
            compat.setQuery(text, true);
        } else {
            ((android.widget.SearchView) sv).setQuery(text, true);
        }
        // The condition is always true, so the call returns at waitFor's first check.
        waitFor(() -> true);
    }

    private static View searchView(View view) {
        // Walks the tree depth-first with children in order, and returns the first SearchView that
        // is shown.
        if (view instanceof androidx.appcompat.widget.SearchView || view instanceof android.widget.SearchView) {
            // A hidden SearchView gives null without its children being searched, and the walk
            // goes on with the next sibling.
            return view.isShown() ? view : null;
        }
        if (view instanceof ViewGroup group) {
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
