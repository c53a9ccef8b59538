/*
 * Drives the building screens after a real sign-in against a StubServer. The tests cover search,
 * the detail page with its work order history, creating and editing a building in the legacy form,
 * the legacy area editor, and creating an area in the Compose form, including a custom answer
 * taken from the library. Each test starts from a fresh server, with storage permission granted,
 * on the home screen that Program.home returns. Screens are reached by tapping texts and read back
 * as lists of texts, from views or from Compose semantics nodes. Activities the app starts are
 * built by hand from the recorded intents, and their results are handed back with receiveResult.
 * newRoofArea installs a global recomposer factory, and stopServer puts the lifecycle-aware one
 * back.
 */
package com.calvarix.dflowslope.android.module.building;

import static com.calvarix.dflowslope.android.activity.Program.click;
import static com.calvarix.dflowslope.android.activity.Program.composeClickLast;
import static com.calvarix.dflowslope.android.activity.Program.composeTexts;
import static com.calvarix.dflowslope.android.activity.Program.composeWaitFor;
import static com.calvarix.dflowslope.android.activity.Program.find;
import static com.calvarix.dflowslope.android.activity.Program.searchView;
import static com.calvarix.dflowslope.android.activity.Program.texts;
import static com.calvarix.dflowslope.android.activity.Program.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.compose.ui.platform.InfiniteAnimationPolicy;
import androidx.compose.ui.platform.WindowRecomposerFactory;
import androidx.compose.ui.platform.WindowRecomposerPolicy;
import androidx.compose.ui.platform.WindowRecomposer_androidKt;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.calvarix.dflowslope.android.activity.Program;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.AreaEditActivity;
import com.calvarix.dflowslope.android.activity.EditTextAreaActivity;
import com.calvarix.dflowslope.android.activity.HistoryAccordionActivity;
import com.calvarix.dflowslope.android.activity.LibrarySearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import com.fasterxml.jackson.databind.JsonNode;

import stubs.StubServer;

/** The buildings jobs, from sign-in against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BuildingJobsTest {
    private StubServer server;
    /**
     * The home activity every test works from; screen() reads its window.
     */
    private NavHostActivity nav;

    @Before
    public void signIn() throws Exception {
        server = Program.startServer();
        // The person allows storage when the screens ask (the building screens ask before opening).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        nav = Program.home("DEMO", "demo", "demo123");
    }

    @After
    public void stopServer() {
        // WindowRecomposerPolicy is process-wide, so the factory that newRoofArea installs, the
        // one with NoInfiniteAnimations, would otherwise reach later tests.
        WindowRecomposerPolicy.INSTANCE.setFactory(WindowRecomposerFactory.Companion.getLifecycleAware());
        server.stop();
    }

    private View screen() {
        // The whole window's root view, which texts, click and searchView search from.
        return nav.getWindow().getDecorView();
    }

    /** Opens the Buildings tile and submits the search text. */
    private void search(String text) {
        click(screen(), "Buildings");
        waitFor(() -> searchView(screen()) != null);
        // Submitting with true runs the search at once, as the search key would.
        searchView(screen()).setQuery(text, true);
    }

    @Test
    public void searchFindsBuildingsByTextAndARowOpensTheDetail() {
        // Harbor Warehouse is at 12 Dock Street, so dock finds it through the address, while Old
        // Harbor Shed, which only shares harbor, must stay out of the results.
        search("dock");
        waitFor(() -> texts(screen()).contains("Harbor Warehouse"));
        assertFalse(texts(screen()).contains("Lakeside Office Tower"));
        assertFalse(texts(screen()).contains("Old Harbor Shed"));
        click(screen(), "Harbor Warehouse");
        waitFor(() -> texts(screen()).contains("Main roof"));
        assertEquals("BuildingDetailFragment", nav.getNavController().getCurrentDestination().getLabel());
        assertTrue(texts(screen()).toString(), texts(screen()).contains("East wall"));
    }

    /** Searches and opens the detail of the building that the row shows. */
    private void openDetail(String text, String name) {
        search(text);
        waitFor(() -> texts(screen()).contains(name));
        click(screen(), name);
        // Both conditions are needed because the name is already on screen in the search row
        // before the detail opens.
        waitFor(() -> "BuildingDetailFragment".equals(nav.getNavController().getCurrentDestination().getLabel())
                && texts(screen()).contains(name));
    }

    @Test
    public void detailShowsTheBuildingAndItsWorkOrderHistoryByStatus() {
        openDetail("harbor", "Harbor Warehouse");
        waitFor(() -> texts(screen()).contains("Main roof"));
        List<String> shown = texts(screen());
        assertTrue(shown.toString(), shown.containsAll(List.of("HW", "12 Dock Street, Chicago, IL 60601", "Warehouse", "Main roof", "Loading dock canopy")));
        click(screen(), "Work Order");
        // Work Order opens the history as a separate activity, built here from its intent.
        Intent started = shadowOf(nav).getNextStartedActivity();
        assertEquals(HistoryAccordionActivity.class.getName(), started.getComponent().getClassName());
        HistoryAccordionActivity history = Robolectric.buildActivity(HistoryAccordionActivity.class, started).setup().get();
        View historyScreen = history.getWindow().getDecorView();
        waitFor(() -> texts(historyScreen).contains("Scheduled (1)"));
        // Expanding Scheduled shows its one work order, 2101, while 2102 stays out of that
        // section.
        click(historyScreen, "Scheduled (1)");
        waitFor(() -> texts(historyScreen).contains("WO# 2101"));
        assertFalse(texts(historyScreen).contains("WO# 2102"));
    }

    private EditText field(int row) {
        // Form rows reuse one layout, so the row id finds the row and the shared edit-text id
        // inside it finds that row's field.
        return nav.findViewById(row).findViewById(R.id.mat_edit_text_row_edit_text);
    }

    private Spinner spinner(int row) {
        return nav.findViewById(row).findViewById(R.id.material_form_item_spinner_row_spinner);
    }

    /** Picks the spinner entry that shows the text, once the list offers it. */
    private void choose(int row, String text) {
        Spinner spinner = spinner(row);
        // Entries may arrive after the form opens, so the position is waited for before it is
        // selected.
        waitFor(() -> position(spinner, text) >= 0);
        spinner.setSelection(position(spinner, text));
        waitFor(() -> true);
    }

    /**
     * Items are compared by String.valueOf, that is by their toString; -1 when none matches keeps
     * choose waiting.
     */
    private static int position(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void createdBuildingIsShownAndFoundBySearchThenEditedAndFoundByItsNewName() {
        search("birch");
        // 0 of 0 shows that birch matches nothing yet, so the building created here is the only
        // one a later birch search can find.
        waitFor(() -> texts(screen()).contains("0 of 0"));
        click(screen(), "Create");
        waitFor(() -> nav.findViewById(R.id.building_form_name) != null);
        choose(R.id.building_form_type, "Residential");
        field(R.id.building_form_name).setText("Birch Hall");
        field(R.id.building_form_street1).setText("1 Birch Road");
        field(R.id.building_form_city).setText("Toronto");
        choose(R.id.building_form_country, "Canada");
        choose(R.id.building_form_state, "Ontario");
        // Picks the options-menu item by its id; the edit below submits with the same item.
        shadowOf(nav).clickMenuItem(1004);
        Program.shows(screen(), "1 Birch Road, Toronto, ON");
        assertTrue(texts(screen()).toString(), texts(screen()).containsAll(List.of("Birch Hall", "Residential")));

        click(screen(), "Edit");
        // Waiting until the form shows the saved name keeps the new name from being set before the
        // form has filled its fields.
        waitFor(() -> nav.findViewById(R.id.building_form_name) != null
                && "Birch Hall".equals(field(R.id.building_form_name).getText().toString()));
        field(R.id.building_form_name).setText("Birch Manor");
        shadowOf(nav).clickMenuItem(1004);
        waitFor(() -> "BuildingDetailFragment".equals(nav.getNavController().getCurrentDestination().getLabel())
                && texts(screen()).contains("Birch Manor"));
        // Back returns to the search list; one hit for birch, Birch Manor and not Birch Hall,
        // shows the edit renamed the building instead of adding one.
        nav.onBackPressed();
        waitFor(() -> searchView(screen()) != null);
        searchView(screen()).setQuery("birch", true);
        waitFor(() -> texts(screen()).contains("1 of 1"));
        assertTrue(texts(screen()).contains("Birch Manor"));
        assertFalse(texts(screen()).contains("Birch Hall"));
    }

    @Test
    public void buildingWithoutANameIsRefusedWithTheServersFormError() {
        // Any query gives a list with Create; Name is left empty while only Type and City are
        // filled.
        search("x");
        click(screen(), "Create");
        waitFor(() -> nav.findViewById(R.id.building_form_name) != null);
        choose(R.id.building_form_type, "Residential");
        field(R.id.building_form_city).setText("Toronto");
        shadowOf(nav).clickMenuItem(1004);
        // The server's error is shown in a dialog, and its line is compared after trimming, so
        // surrounding whitespace or line breaks do not matter.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow()
                .getDecorView()).stream().anyMatch(t -> t.trim().equals("Error: Name is required.")));
        // The form is still on screen, so the refusal did not navigate away.
        assertNotNull(nav.findViewById(R.id.building_form_name));
    }

    @Test
    public void searchThatMatchesNothingSaysSo() {
        search("no such building");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast and the 0 of 0 counter both report the empty result.
        assertEquals("No results found.", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(screen()).contains("0 of 0"));
    }

    /** The first edit field that holds the text. */
    private static EditText editing(View view, String text) {
        // Depth-first with children in order, so the first match in layout order wins;
        // contentEquals compares the Editable's characters directly.
        if (view instanceof EditText && text.contentEquals(((EditText) view).getText())) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void legacyAreaEditorShowsTheAreaAndSavesItsChanges() {
        openDetail("harbor", "Harbor Warehouse");
        waitFor(() -> texts(screen()).contains("Main roof"));
        click(screen(), "Main roof");
        Intent started = shadowOf(nav).getNextStartedActivity();
        assertEquals(AreaEditActivity.class.getName(), started.getComponent().getClassName());
        AreaEditActivity area = Robolectric.buildActivity(AreaEditActivity.class, started).setup().get();
        // the editor fetches the area on create and again on resume: Edit is tapped once both have answered
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // AsyncTask's shared pool is a ThreadPoolExecutor, so an active count of zero means both
        // fetches are done, and the issue text shows the first result is on screen.
        waitFor(() -> tasks.getActiveCount() == 0 && texts(area.getWindow().getDecorView()).contains("Ponding at the north drain"));
        // Running the main looper's queue lets results posted by the tasks reach the screen before
        // A1 is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(texts(area.getWindow().getDecorView()).contains("A1"));

        shadowOf(area).clickMenuItem(R.id.menuitem_edit);
        // The edit mode shows the area code in an edit field, found by its value A1 because the
        // view has no id to look up.
        waitFor(() -> editing(area.getWindow().getDecorView(), "A1") != null);
        editing(area.getWindow().getDecorView(), "A1").setText("A1-North");
        area.findViewById(R.id.area_edit_save_button).performClick();
        // The toast is compared with the app's own string resource, so changing that wording does
        // not break the test.
        waitFor(() -> area.getString(R.string.changes_saved_successfully).equals(ShadowToast.getTextOfLatestToast()));

        // A second editor built from the same intent fetches the area again, so seeing A1-North
        // shows the server kept the change.
        AreaEditActivity again = Robolectric.buildActivity(AreaEditActivity.class, started).setup().get();
        waitFor(() -> texts(again.getWindow().getDecorView()).contains("A1-North"));
    }

    /**
     * What Compose's own test rule does: an endless animation (an open menu polls its place on
     * screen every frame) stops at once, so that the looper can go idle.
     */
    static final class NoInfiniteAnimations implements InfiniteAnimationPolicy {
        @Override
        public <R> Object onInfiniteOperation(Function1<? super Continuation<? super R>, ?> block, Continuation<? super R> c) {
            // CancellationException ends the endless operation as a cancellation rather than a
            // failure, and the block is never run.
            throw new java.util.concurrent.CancellationException("no endless animations under test");
        }

        @Override
        public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
            // The remaining members take CoroutineContext.Element's default behaviour through
            // DefaultImpls, so the policy can be found in a coroutine context by its key.
            return CoroutineContext.Element.DefaultImpls.get(this, key);
        }

        @Override
        public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
            return CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
        }

        @Override
        public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
            return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
        }

        @Override
        public CoroutineContext plus(CoroutineContext context) {
            return CoroutineContext.Element.DefaultImpls.plus(this, context);
        }
    }

    /** Types into the first text field after the label, as the form lays them out. */
    private static void composeType(String label, String text) {
        List<SemanticsNode> after = new java.util.ArrayList<>();
        // Walks the nodes in the order composeNodes gives them: a node showing the label restarts
        // the list, and nodes after it that accept text are appended. For Area Name followed by a
        // name field and a notes field, the list becomes label, name field, notes field, and index
        // 1 is the name field.
        Program.composeNodes().forEach(node -> {
            List<AnnotatedString> shown = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
            if (shown != null && shown.stream().anyMatch(t -> t.getText().equals(label))) {
                after.clear();
                after.add(node);
            } else if (!after.isEmpty() && node.getConfig().contains(SemanticsActions.INSTANCE.getSetText())) {
                after.add(node);
            }
        });
        // A size above one means at least one text field followed the label.
        assertTrue("no field after " + label, after.size() > 1);
        // Calls the node's SetText action directly, with a plain AnnotatedString that has no span
        // or paragraph styles, replacing the whole text.
        after.get(1).getConfig().get(SemanticsActions.INSTANCE.getSetText())
                .getAction().invoke(new AnnotatedString(text, java.util.Collections.emptyList(), java.util.Collections.emptyList()));
        // Gives Compose frames so the new text is applied before the caller goes on.
        Program.frames();
    }

    /** Opens the area form from Harbor Warehouse's detail and fills in the name and the type Roof. */
    private void newRoofArea(String name) {
        // Set before the detail opens, so the Compose views created from here on get recomposers
        // that use NoInfiniteAnimations.
        WindowRecomposerPolicy.INSTANCE.setFactory(view -> WindowRecomposer_androidKt
                .createLifecycleAwareWindowRecomposer(view, new NoInfiniteAnimations(), null));
        openDetail("harbor", "Harbor Warehouse");
        waitFor(() -> texts(screen()).contains("Main roof"));
        // The plus icon on the "New Area" row opens the form.
        Program.press(nav.findViewById(R.id.building_detail_add_area_textview).findViewById(R.id.popupmenu_icon_layout));
        // composeClickLast taps the last node that shows the text; here Type opens the choices,
        // Roof is picked and Confirm closes them.
        composeWaitFor(() -> composeTexts().contains("Area Name"));
        composeType("Area Name", name);
        composeClickLast("Type");
        composeClickLast("Roof");
        composeClickLast("Confirm");
        // Roof condition showing confirms that the form has taken the Roof type.
        composeWaitFor(() -> composeTexts().contains("Roof condition"));
    }

    @Test
    public void areaCreatedInTheComposeFormIsListedOnTheBuilding() throws Exception {
        newRoofArea("Skylight curb");
        composeClickLast("done");
        // done saves the area and leaves the form for the building detail.
        waitFor(() -> "BuildingDetailFragment".equals(nav.getNavController().getCurrentDestination().getLabel()));
        Program.shows(screen(), "Skylight curb");
        // The Roof choice is stored in the server's record of the new area as areaType1 equal to
        // 1.
        assertEquals("1", server.areaRecord(101, "Skylight curb").path("areaType1").asText());
    }

    @Test
    public void areaWithoutANameIsRefusedAndTheFormStays() throws Exception {
        newRoofArea("");
        composeClickLast("done");
        // The dialog must be showing the app's own validation string, and the current destination
        // must stay the create form.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(nav.getString(R.string.validation_errors_occurred)));
        assertEquals("AreaCreateFragment", nav.getNavController().getCurrentDestination().getLabel());
        // No record with the empty name reached the server.
        assertNull(server.areaRecord(101, ""));
        assertTrue(composeTexts().contains("Roof condition"));
    }

    @Test
    public void customAnswerFromTheLibraryIsSavedWithTheNewArea() throws Exception {
        newRoofArea("North parapet");
        composeClickLast("Roof condition");
        composeWaitFor(() -> composeTexts().containsAll(List.of("Select Answer", "Good", "Fair", "Poor", "Custom Answer")));

        // The custom answer is written in the text editor, from a library text found by its search.
        composeClickLast("Custom Answer");
        // Each hop is made by hand: the editor and the library are built from recorded intents,
        // and their results are passed back with receiveResult, from library to editor and from
        // editor to the nav activity.
        Intent editing = shadowOf(nav).getNextStartedActivity();
        EditTextAreaActivity editor = Robolectric.buildActivity(EditTextAreaActivity.class, editing).setup().get();
        shadowOf(editor).clickMenuItem(1003);
        Intent searching = shadowOf(editor).getNextStartedActivity();
        LibrarySearchActivity library = Robolectric.buildActivity(LibrarySearchActivity.class, searching).setup().get();
        View found = library.getWindow().getDecorView();
        waitFor(() -> find(found, android.widget.SearchView.class) != null);
        find(found, android.widget.SearchView.class).setQuery("leak", true);
        waitFor(() -> texts(found).stream().anyMatch(t -> t.startsWith("Leak found")));
        // The full row text is looked up first because click needs exact text and only its start
        // is known.
        click(found, texts(found).stream().filter(t -> t.startsWith("Leak found")).findFirst().get());
        shadowOf(editor).receiveResult(searching, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        shadowOf(editor).clickMenuItem(1007);
        shadowOf(nav).receiveResult(editing, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        String answer = "Leak found at the parapet wall flashing; sealed the seam.";
        composeWaitFor(() -> composeTexts().contains(answer));

        composeClickLast("done");
        // The first done goes back to the form, which now shows the name and the answer; the
        // second saves the area.
        composeWaitFor(() -> composeTexts().contains("Area Name") && composeTexts().contains(answer));
        composeClickLast("done");
        waitFor(() -> "BuildingDetailFragment".equals(nav.getNavController().getCurrentDestination().getLabel()));
        Program.shows(screen(), "North parapet");
        JsonNode saved = server.areaRecord(101, "North parapet").path("customFields");
        // Exactly one custom field is saved, with id 1 and the full answer text.
        assertEquals(saved.toString(), 1, saved.size());
        assertEquals(1, saved.path(0).path("customFieldId").asInt());
        assertEquals(answer, saved.path(0).path("answer").asText());
    }

    @Test
    public void customAnswerEditorLeftWithBackAddsNoAnswer() throws Exception {
        newRoofArea("North parapet");
        composeClickLast("Roof condition");
        composeWaitFor(() -> composeTexts().containsAll(List.of("Select Answer", "Good", "Fair", "Poor", "Custom Answer")));
        List<String> options = composeTexts();
        composeClickLast("Custom Answer");
        Intent editing = shadowOf(nav).getNextStartedActivity();
        EditTextAreaActivity editor = Robolectric.buildActivity(EditTextAreaActivity.class, editing).setup().get();
        editor.onBackPressed();
        // Back still gives the editor a result, and that result is handed to the nav activity as a
        // real return would be.
        shadowOf(nav).receiveResult(editing, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        Program.frames();
        // The options must equal the list taken before the editor opened, so no answer was added.
        assertEquals(options, composeTexts());
    }
}
