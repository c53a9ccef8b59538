package com.calvarix.dflowslope.android.module.building;

import static com.calvarix.dflowslope.android.activity.Program.click;
import static com.calvarix.dflowslope.android.activity.Program.texts;
import static com.calvarix.dflowslope.android.activity.Program.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;

import com.calvarix.dflowslope.android.activity.Program;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the Buildings tile and submits the search text. */
    private void search(String text) {
        click(screen(), "Buildings");
        waitFor(() -> searchView(screen()) != null);
        searchView(screen()).setQuery(text, true);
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
}
