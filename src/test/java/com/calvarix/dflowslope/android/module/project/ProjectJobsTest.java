/*
 * Robolectric tests of the project and field-report screens, each signing in to a local server
 * first and then working the screens as a user would. They cover project search, detail and edit
 * (date, required sales status), and field-report list, create, edit, select questions,
 * relationships, locks, report download, and the field-report search opened from a correspondence.
 * Most screens are fragments inside the single NavHostActivity, so tests confirm where they are by
 * the navigation destination's label and read text through root(). openFieldReports builds on
 * openProject, so each field-report test starts from the same project's report list. Screens
 * started as separate activities are taken with Program.next, and their results are fed back with
 * receiveResult.
 */
package com.calvarix.dflowslope.android.module.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.calvarix.dflowslope.android.activity.Program.click;
import static com.calvarix.dflowslope.android.activity.Program.composeClick;
import static com.calvarix.dflowslope.android.activity.Program.composeClickLast;
import static com.calvarix.dflowslope.android.activity.Program.composeTexts;
import static com.calvarix.dflowslope.android.activity.Program.find;
import static com.calvarix.dflowslope.android.activity.Program.texts;
import static com.calvarix.dflowslope.android.activity.Program.waitFor;

import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.Program;
import com.calvarix.dflowslope.android.activity.UserSearchActivity;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;
import com.calvarix.dflowslope.android.db.DfAndroidDatabase;
import com.calvarix.dflowslope.android.module.correspondence.search.CorrespondenceSearchActivity;
import com.calvarix.dflowslope.android.module.correspondence.view.CorrespondenceViewActivity;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.intentservice.DocDownloadIntentService;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import stubs.StubServer;

/** The jobs of projects and field reports, from sign-in against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class ProjectJobsTest {
    /**
     * Started in signIn and stopped in stopServer, one per test.
     */
    private StubServer server;
    /**
     * Home screen after sign-in. Most fragments in these tests run inside it.
     */
    private NavHostActivity nav;

    @Before
    public void signIn() throws Exception {
        // Spinners report a selection as a device does (on layout), not on every setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The property is set before any activity is built, so every spinner in the test follows
        // it.
        server = Program.startServer();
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
    public void projectSearchFindsByNameAndRowOpensTheDetail() {
        search("Projects", "harbor");
        // Waits for the list row before reading the list, so the checks below see a filled list.
        waitFor(() -> texts(root()).contains("Harbor Mall Reroof"));
        List<String> shown = texts(root());
        // Checks the row's other columns as well as the name. The project that does not match the
        // query must be filtered out.
        assertTrue(shown.toString(), shown.containsAll(List.of("101", "Sold", "2026-10-01")));
        assertFalse(shown.toString(), shown.contains("Oak Street Warehouse Repair"));

        click(root(), "Harbor Mall Reroof");
        // The detail is a Compose screen, so its text is read with composeTexts. The wait is on a
        // value that only the detail check uses.
        waitFor(() -> composeTexts(root()).contains("HM-2026"));
        List<String> detail = composeTexts(root());
        assertTrue(detail.toString(), detail.containsAll(List.of("Project Information", "Harbor Mall Reroof", "Sold", "In production", "Reroof", "TPO")));
    }

    @Test
    public void projectEditSavesTheNewDateAndTheDetailShowsIt() {
        openProject("harbor", "Harbor Mall Reroof");
        composeClick(root(), "Edit");
        waitFor(() -> composeTexts(root()).contains("DONE"));
        composeClick(root(), "11/15/2026");
        // Tapping the shown date opens a DatePickerDialog, taken here as the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 11 is the twelfth month, which the next wait
        // reads back as month 12.
        picker.updateDate(2026, 11, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> composeTexts(root()).contains("12/20/2026"));
        composeClick(root(), "DONE");
        // DONE saves and returns to the detail. Waiting for the label first keeps the date check
        // off the edit screen, which already shows the new date.
        waitFor(() -> "ProjectDetailFragment".equals(nav.getNavController().getCurrentDestination().getLabel()));
        // On the detail, the date is shown in parentheses.
        waitFor(() -> composeTexts(root()).contains("(12/20/2026)"));
    }

    @Test
    public void projectEditWithoutASalesStatusShowsTheServersFormError() {
        openProject("harbor", "Harbor Mall Reroof");
        composeClick(root(), "Edit");
        waitFor(() -> composeTexts(root()).contains("DONE"));
        // Tapping the current status opens the list of choices, headed "Selected Item".
        composeClick(root(), "Sold");
        waitFor(() -> composeTexts(root()).contains("Selected Item"));
        // There are now two texts reading "Sold", and the last one is the entry in the list.
        // Tapping it again leaves no sales status, as the error expected below shows.
        composeClickLast(root(), "Sold");
        composeClick(root(), "DONE"); // the first tap closes the drawer
        composeClick(root(), "DONE");
        // The error comes back from the server after DONE, and the screen must stay on the edit
        // fragment rather than return to the detail.
        waitFor(() -> composeTexts(root()).contains("Sales status is required."));
        assertEquals("ProjectCreateEditFragment", nav.getNavController().getCurrentDestination().getLabel());
    }

    @Test
    public void projectSearchThatFindsNothingSaysSo() {
        search("Projects", "no such project");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Compared with a literal string rather than a resource, so the test also pins the
        // wording.
        assertEquals("No results found.", ShadowToast.getTextOfLatestToast());
        assertFalse(texts(root()).contains("Harbor Mall Reroof"));
    }

    @Test
    public void fieldReportListOfAProjectOpensTheDetailWithItsQuestions() {
        openFieldReports();
        List<String> list = texts(root());
        // Each report is listed with its name and date.
        assertTrue(list.toString(), list.containsAll(List.of("Roof Inspection", "Daily Log", "12/02/2026", "11/20/2026")));
        // A report name that this project's list must not hold.
        assertFalse(list.toString(), list.contains("Leak Survey"));

        click(root(), "Roof Inspection");
        waitFor(() -> texts(root()).contains("Roof condition"));
        List<String> detail = texts(root());
        assertTrue(detail.toString(), detail.containsAll(List.of("Leaks found?", "Flashing loose on the north parapet",
                "John Smith", "Site contact")));
        // A "*" text would mark a required question, and this detail shows none.
        assertFalse("the detail marks no question as required", detail.contains("*"));
    }

    @Test
    public void fieldReportCreateStartsFromTheChosenDefault() {
        openFieldReports();
        click(root(), "Create New Field Report");
        waitFor(() -> ShadowPopupMenu.getLatestPopupMenu() != null);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The first menu item is the first type offered. Item 1 is the one picked, and its form
        // has the questions checked next.
        assertEquals("Roof Inspection", menu.getMenu().getItem(0).getTitle().toString());
        // Invokes the menu's listener directly, as a tap on that item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        waitFor(() -> texts(root()).contains("Work performed"));
        assertTrue(texts(root()).contains("Crew on site?"));

        // Pressing Create with the required answer empty shows an alert that lists each missing
        // question on a line starting with "- ".
        shadowOf(nav).clickMenuItem(1004);
        AlertDialog required = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) required.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("- Work performed"));
    }

    @Test
    public void fieldReportEditSavesAYesNoAnswerAndTheDetailShowsIt() {
        openFieldReports();
        click(root(), "Roof Inspection");
        waitFor(() -> texts(root()).contains("Leaks found?"));
        click(root(), "Edit");
        waitFor(() -> nav.findViewById(R.id.field_report_yn_answer_button) != null);
        // The yes/no button opens a popup menu whose item 1 is No.
        nav.findViewById(R.id.field_report_yn_answer_button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("No", menu.getMenu().getItem(1).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        shadowOf(nav).clickMenuItem(1004); // Done: PUT field-reports/501
        waitFor(() -> "FieldReportDetailFragment".equals(nav.getNavController().getCurrentDestination().getLabel()));
        // Waits for both a detail-only section and the new answer, so the check is not made while
        // the edit screen still shows.
        waitFor(() -> texts(root()).contains("Relationships") && texts(root()).contains("No"));
        // The old answer must be gone and not kept beside the new one.
        assertFalse(texts(root()).contains("Yes"));
    }

    @Test
    public void fieldReportSelectQuestionTakesTheChosenOption() {
        openFieldReports();
        click(root(), "Roof Inspection");
        waitFor(() -> texts(root()).contains("Leaks found?"));
        click(root(), "Edit");
        waitFor(() -> texts(root()).contains("Comments"));
        // Tapping the current choice opens the select fragment, which lists every option.
        click(root(), "Fair");
        waitFor(() -> "FieldReportSelectFragment".equals(nav.getNavController().getCurrentDestination().getLabel()));
        waitFor(() -> texts(root()).contains("Poor"));
        click(root(), "Poor");
        // The first press confirms the option and returns to the edit screen. The second press,
        // after the wait, saves the report.
        shadowOf(nav).clickMenuItem(1004);
        waitFor(() -> "FieldReportEditFragment".equals(nav.getNavController().getCurrentDestination().getLabel()));
        waitFor(() -> texts(root()).contains("Comments") && texts(root()).contains("Poor"));
        shadowOf(nav).clickMenuItem(1004);
        waitFor(() -> "FieldReportDetailFragment".equals(nav.getNavController().getCurrentDestination().getLabel()));
        waitFor(() -> texts(root()).contains("Relationships") && texts(root()).contains("Poor"));
        // The previous choice must be gone from the detail.
        assertFalse(texts(root()).contains("Fair"));
    }

    @Test
    public void fieldReportRelationshipToAUserPickedInTheUserSearch() {
        openFieldReports();
        click(root(), "Roof Inspection");
        waitFor(() -> texts(root()).contains("Relationships"));
        Program.press(nav.findViewById(R.id.field_report_relationships_header).findViewById(R.id.mat_form_item_icon_image));
        waitFor(() -> nav.findViewById(R.id.root_spinner) != null);
        ((Spinner) nav.findViewById(R.id.root_spinner)).setSelection(2); // USER
        // the types of a user-field report relationship (the spinner shows each as its id and name)
        waitFor(() -> String.valueOf(((Spinner) nav.findViewById(R.id.type_spinner)).getSelectedItem()).equals("(31, Reviewer)"));
        // Starts the user search as its own activity from nav.
        nav.findViewById(R.id.relationship_select).performClick();
        UserSearchActivity users = Program.next(nav, UserSearchActivity.class);
        waitFor(() -> find(users.getWindow().getDecorView(), android.widget.SearchView.class) != null);
        // This user search uses the platform SearchView, not the AppCompat one.
        find(users.getWindow().getDecorView(), android.widget.SearchView.class).setQuery("olivia", true);
        waitFor(() -> texts(users.getWindow().getDecorView()).contains("Office, Olivia"));
        click(users.getWindow().getDecorView(), "Office, Olivia");
        // The result goes back against the search's own intent with RESULT_OK, together with the
        // data intent the search set.
        shadowOf(nav).receiveResult(users.getIntent(), Activity.RESULT_OK, shadowOf(users).getResultIntent());
        waitFor(() -> texts(root()).contains("Office, Olivia"));
        shadowOf(nav).clickMenuItem(1004); // Create: POST field-reports/relationships
        waitFor(() -> "FieldReportDetailFragment".equals(nav.getNavController().getCurrentDestination().getLabel()));
        waitFor(() -> texts(root()).contains("Reviewer"));
        // The detail lists the new relationship's root kind and user next to the one already
        // there.
        assertTrue(texts(root()).containsAll(List.of("USER", "Office, Olivia", "John Smith")));
    }

    @Test
    public void fieldReportReportIsGeneratedSavedAndDownloadedAsAPdf() throws Exception {
        openFieldReports();
        click(root(), "Roof Inspection");
        waitFor(() -> texts(root()).contains("Relationships"));
        click(root(), "Generate Report");
        waitFor(() -> texts(root()).contains("Save and Download Report"));
        // Granted just before saving, the step that writes the downloaded file.
        shadowOf(nav.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(root(), "Save and Download Report");
        // the server names the report's file; the download starts ten seconds later
        waitFor(() -> {
            // Each check advances the main looper by one second, so the ten-second delay passes
            // within about ten checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(nav).peekNextStartedService() != null;
        });
        Intent service = shadowOf(nav).getNextStartedService();
        assertEquals(DocDownloadIntentService.class.getName(), service.getComponent().getClassName());
        // The started service is built from its intent and given a single command (flags 0, start
        // id 1) so that its download work runs.
        Robolectric.buildIntentService(DocDownloadIntentService.class, service).create().startCommand(0, 1);
        View file = nav.findViewById(R.id.fileContainer);
        // Each check advances the clock by 200 ms until the file row becomes visible.
        waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); return file.getVisibility() == View.VISIBLE; });
        // The file row must show its title and no longer show the loading text.
        assertTrue(texts(root()).toString(), texts(root()).contains("Field Report") && !texts(root()).contains("loading..."));
        // The saved file is found through the app database by type, record id and extension.
        // get(0) throws if no entry was recorded.
        DocumentInfo pdf = DfAndroidDatabase.getInstance().getDownloadTypeDocuments("fieldreport", "501", "pdf").get(0);
        // ISO-8859-1 maps each byte to one char, so binary PDF bytes read back unchanged and the
        // text checks see the raw content.
        String text = new String(Files.readAllBytes(Path.of(pdf.getAsset_url())), StandardCharsets.ISO_8859_1);
        // The file must start with the PDF header and carry both answers as text.
        assertTrue(text, text.startsWith("%PDF") && text.contains("(Roof condition: Fair)") && text.contains("(Leaks found?: Yes)"));
    }

    @Test
    public void fieldReportSearchOfTheCorrespondenceRegardingAddsThePickedReport() {
        click(root(), "Correspondences");
        CorrespondenceSearchActivity corrs = Program.next(nav, CorrespondenceSearchActivity.class);
        BottomNavigationView tabs = corrs.findViewById(R.id.corr_search_bottom_nav);
        waitFor(() -> tabs.getMenu().size() > 0);
        tabs.setSelectedItemId(R.id.corr_search_nav_create);
        CorrespondenceViewActivity form = Program.next(corrs, CorrespondenceViewActivity.class);
        View formRoot = form.getWindow().getDecorView();
        waitFor(() -> texts(formRoot).contains("Add Regarding"));
        click(formRoot, "Add Regarding");
        // the form's popup menu (appcompat's) lists the kinds of record; Field Report opens its search
        ListView kinds = find(shadowOf(form.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        // Every row is checked, and any row labelled Field Report is clicked by its position and
        // id.
        for (int i = 0; i < kinds.getAdapter().getCount(); i++) {
            if ("Field Report".equals(String.valueOf(kinds.getAdapter().getItem(i)))) {
                kinds.performItemClick(null, i, kinds.getAdapter().getItemId(i));
            }
        }

        // The field-report search is a NavHostActivity of its own, separate from nav.
        NavHostActivity reports = Program.next(form, NavHostActivity.class);
        View reportsRoot = reports.getWindow().getDecorView();
        waitFor(() -> find(reportsRoot, SearchView.class) != null);
        find(reportsRoot, SearchView.class).setQuery("inspection", true);
        // Rows show the report name with its date in parentheses, and only the report matching the
        // query may show.
        waitFor(() -> texts(reportsRoot).contains("Roof Inspection (2026-12-02)"));
        assertFalse(texts(reportsRoot).contains("Daily Log (2026-11-20)"));
        click(reportsRoot, "Roof Inspection (2026-12-02)");
        // Picking a row finishes the search. Its result is then passed back to the form.
        waitFor(reports::isFinishing);
        shadowOf(form).receiveResult(reports.getIntent(), Activity.RESULT_OK, shadowOf(reports).getResultIntent());
        waitFor(() -> texts(formRoot).contains("Roof Inspection"));
        // The form shows the picked report together with its record kind.
        assertTrue(texts(formRoot).contains("Field Report"));
    }

    @Test
    public void fieldReportLockIsAddedWithAKeyTheUserHolds() {
        openFieldReports();
        click(root(), "Roof Inspection");
        waitFor(() -> texts(root()).contains("Locks"));
        click(root(), "Locks");
        // With no locks, the screen says so in a toast rather than in a row.
        waitFor(() -> "No locks are applied.".equals(ShadowToast.getTextOfLatestToast()));
        click(root(), "Add Lock");
        waitFor(() -> texts(root()).contains("Supervisor key"));
        // Only keys the user holds are offered, so the other key is left out.
        assertFalse(texts(root()).contains("Safety key"));
        click(root(), "Supervisor key");
        waitFor(() -> "FieldReportLocksFragment".equals(nav.getNavController().getCurrentDestination().getLabel())
                && texts(root()).contains("Supervisor key"));
    }

    @Test
    public void fieldReportLockIsDeletedFromTheLocksList() {
        openFieldReports();
        click(root(), "Daily Log");
        waitFor(() -> texts(root()).contains("Work performed"));
        click(root(), "Locks");
        waitFor(() -> texts(root()).contains("Office key"));
        // findViewById returns the first row's icon, which opens that row's menu.
        nav.findViewById(R.id.material_form_item_icon_row_icon_image).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Delete", menu.getMenu().getItem(0).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0)); // DELETE locks/601
        // showedToast checks every toast shown so far, not just the latest one.
        waitFor(() -> ShadowToast.showedToast("Lock deleted."));
        waitFor(() -> !texts(root()).contains("Office key"));
    }

    @Test
    public void fieldReportRelationshipIsNotCreatedWithoutARecord() {
        openFieldReports();
        click(root(), "Roof Inspection");
        waitFor(() -> texts(root()).contains("Relationships"));
        Program.press(nav.findViewById(R.id.field_report_relationships_header).findViewById(R.id.mat_form_item_icon_image));
        // A type must be selected, so that Create fails only because no record was picked.
        waitFor(() -> ((Spinner) nav.findViewById(R.id.type_spinner)) != null
                && ((Spinner) nav.findViewById(R.id.type_spinner)).getSelectedItem() != null);
        shadowOf(nav).clickMenuItem(1004);
        assertEquals("Make a selection before pressing Create", ShadowToast.getTextOfLatestToast());
        // The screen stays on the create fragment.
        assertEquals("FieldReportRelationshipCreateFragment", nav.getNavController().getCurrentDestination().getLabel());
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private View root() {
        // Decor view of nav's window, used by most text lookups in these tests.
        return nav.getWindow().getDecorView();
    }

    /** Opens the tile's search screen and submits the text in the action bar's search field. */
    private void search(String tile, String text) {
        click(root(), tile);
        // The search field is shown only after the tile has opened its screen.
        waitFor(() -> find(root(), SearchView.class) != null);
        // Passing true to setQuery submits the query as well as setting it.
        find(root(), SearchView.class).setQuery(text, true);
    }

    /**
     * Searches, waits for the row, opens it, then waits until the Compose detail shows the name
     * before returning.
     */
    private void openProject(String query, String name) {
        search("Projects", query);
        waitFor(() -> texts(root()).contains(name));
        click(root(), name);
        waitFor(() -> composeTexts(root()).contains(name));
    }

    /** The project's field reports, through the Other section of its detail. */
    private void openFieldReports() {
        openProject("harbor", "Harbor Mall Reroof");
        // Field Reports is a Compose entry on the project detail.
        composeClick(root(), "Field Reports");
        // Waits until a report shows in the list before returning.
        waitFor(() -> texts(root()).contains("Daily Log"));
    }

    @Test
    public void fieldReportCommentDeletedInTheEditIsNotKept() {
        openFieldReports();
        click(root(), "Roof Inspection");
        waitFor(() -> texts(root()).contains("Leaks found?"));
        click(root(), "Edit");
        waitFor(() -> texts(root()).contains("Comments"));
        ((android.widget.EditText) nav.findViewById(R.id.edit_text_row_edit_text)).setText("Drip at the hatch");
        // Saving returns to the detail, which joins the answer and the comment as "Yes - "
        // followed by the comment.
        shadowOf(nav).clickMenuItem(1004);
        waitFor(() -> "FieldReportDetailFragment".equals(nav.getNavController().getCurrentDestination().getLabel())
                && texts(root()).contains("Yes - Drip at the hatch"));
        click(root(), "Edit");
        waitFor(() -> texts(root()).contains("Drip at the hatch"));
        ((android.widget.EditText) nav.findViewById(R.id.edit_text_row_edit_text)).setText("");
        // The comment is cleared before saving, so the detail must drop it and show only the bare
        // answer.
        shadowOf(nav).clickMenuItem(1004);
        waitFor(() -> "FieldReportDetailFragment".equals(nav.getNavController().getCurrentDestination().getLabel())
                && texts(root()).contains("Relationships"));
        assertTrue(texts(root()).toString(), texts(root()).contains("Yes"));
        assertFalse(texts(root()).toString(), texts(root()).contains("Yes - Drip at the hatch"));
    }
}
