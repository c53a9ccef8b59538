package com.calvarix.dflowslope.android.module.building;

import static com.calvarix.dflowslope.android.activity.Program.click;
import static com.calvarix.dflowslope.android.activity.Program.texts;
import static com.calvarix.dflowslope.android.activity.Program.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;


import com.calvarix.dflowslope.android.activity.Program;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.AreaEditActivity;
import com.calvarix.dflowslope.android.activity.HistoryAccordionActivity;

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

import stubs.StubServer;

/** The buildings jobs, from sign-in against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BuildingJobsTest {
    private StubServer server;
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
        server.stop();
    }

    private View screen() {
        return nav.getWindow().getDecorView();
    }

    /** Opens the Buildings tile and submits the search text. */
    private void search(String text) {
        click(screen(), "Buildings");
        waitFor(() -> Program.searchView(screen()) != null);
        Program.searchView(screen()).setQuery(text, true);
    }

    @Test
    public void searchFindsBuildingsByTextAndARowOpensTheDetail() {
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
        Intent started = shadowOf(nav).getNextStartedActivity();
        assertEquals(HistoryAccordionActivity.class.getName(), started.getComponent().getClassName());
        HistoryAccordionActivity history = Robolectric.buildActivity(HistoryAccordionActivity.class, started).setup().get();
        View historyScreen = history.getWindow().getDecorView();
        waitFor(() -> texts(historyScreen).contains("Completed (1)"));
        click(historyScreen, "Open (2)");
        waitFor(() -> texts(historyScreen).contains("WO# 401"));
        assertTrue(texts(historyScreen).toString(), texts(historyScreen).contains("WO# 403"));
        assertFalse(texts(historyScreen).contains("WO# 402"));
    }

    private EditText field(int row) {
        return nav.findViewById(row).findViewById(R.id.mat_edit_text_row_edit_text);
    }

    private Spinner spinner(int row) {
        return nav.findViewById(row).findViewById(R.id.material_form_item_spinner_row_spinner);
    }

    /** Picks the spinner entry that shows the text, once the list offers it. */
    private void choose(int row, String text) {
        Spinner spinner = spinner(row);
        waitFor(() -> position(spinner, text) >= 0);
        spinner.setSelection(position(spinner, text));
        waitFor(() -> true);
    }

    private static int position(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void buildingWithoutANameIsRefusedWithTheServersFormError() {
        search("x");
        click(screen(), "Create");
        waitFor(() -> nav.findViewById(R.id.building_form_name) != null);
        choose(R.id.building_form_type, "Residential");
        field(R.id.building_form_city).setText("Toronto");
        shadowOf(nav).clickMenuItem(1004);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow()
                .getDecorView()).stream().anyMatch(t -> t.trim().equals("Error: Name is required.")));
        assertNotNull(nav.findViewById(R.id.building_form_name));
    }

    @Test
    public void searchThatMatchesNothingSaysSo() {
        search("no such building");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No results found.", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(screen()).contains("0 of 0"));
    }

    /** The first edit field that holds the text. */
    private static EditText editing(View view, String text) {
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
        waitFor(() -> texts(area.getWindow().getDecorView()).contains("Ponding at the north drain"));
        assertTrue(texts(area.getWindow().getDecorView()).contains("A1"));

        shadowOf(area).clickMenuItem(R.id.menuitem_edit);
        waitFor(() -> editing(area.getWindow().getDecorView(), "A1") != null);
        editing(area.getWindow().getDecorView(), "A1").setText("A1-North");
        area.findViewById(R.id.area_edit_save_button).performClick();
        waitFor(() -> area.getString(R.string.changes_saved_successfully).equals(ShadowToast.getTextOfLatestToast()));

        AreaEditActivity again = Robolectric.buildActivity(AreaEditActivity.class, started).setup().get();
        waitFor(() -> texts(again.getWindow().getDecorView()).contains("A1-North"));
    }
}
