/*
 * Robolectric tests that sign in against a stub server and open a building's or a work order's
 * site-tag map, then read, tap, create, edit, drag and delete tags, checking both the screen and
 * the tags the server stored. signIn runs before each test: it starts the server, grants storage
 * and location permissions and signs in; stopServer runs after. Navigation goes through openMap or
 * a work order's row, and map() polls until the map fragment reports the expected pin count. The
 * Compose forms are read and driven through their semantics tree: nodes flattens it, text reads
 * one node, and shown, typeInto and tap build on those two.
 */
package com.calvarix.dflowslope.android.module.sitetags;

import static com.calvarix.dflowslope.android.activity.Program.find;
import static com.calvarix.dflowslope.android.activity.Program.searchView;
import static com.calvarix.dflowslope.android.activity.Program.click;
import static com.calvarix.dflowslope.android.activity.Program.texts;
import static com.calvarix.dflowslope.android.activity.Program.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.DownloadListActivity;
import com.calvarix.dflowslope.android.activity.Program;
import com.calvarix.dflowslope.android.activity.WorkorderDetailActivity;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;
import com.calvarix.dflowslope.android.module.sitetags.model.SiteTagItem;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import stubs.StubServer;

/** The site tag jobs on a building's map (the map is the stand-in of stubs/android), from sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SiteTagJobsTest {
    /**
     * Started afresh for every test and stopped in stopServer; stored and the creation asserts
     * read building 101's tags back from it.
     */
    private StubServer server;
    /**
     * Reassigned when a work order's detail opens a new NavHostActivity, so screen, destination
     * and map keep following the activity that is actually in front.
     */
    private NavHostActivity nav;

    @Before
    public void signIn() throws Exception {
        server = Program.startServer();
        // Granted before signing in, so the screens opened later find these permissions already
        // given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        nav = Program.home("DEMO", "demo", "demo123");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Root of the whole window, passed to the text-search and click helpers.
     */
    private View screen() {
        return nav.getWindow().getDecorView();
    }

    private String destination() {
        // String.valueOf turns a null label into "null", so the equality checks in the wait
        // conditions just fail and keep polling instead of throwing.
        return String.valueOf(nav.getNavController().getCurrentDestination().getLabel());
    }

    /** Buildings tile, search, the building's row, then its Site Tags badge: the map with its pins. */
    private GoogleMap openMap(String search, String building, int pins) {
        click(screen(), "Buildings");
        waitFor(() -> searchView(screen()) != null);
        searchView(screen()).setQuery(search, true);
        waitFor(() -> texts(screen()).contains(building));
        click(screen(), building);
        // Waiting for both the detail destination and the badge text ensures click finds "Site
        // Tags" on the detail screen, not on the list that was just left.
        waitFor(() -> "BuildingDetailFragment".equals(destination()) && texts(screen()).contains("Site Tags"));
        click(screen(), "Site Tags");
        return map(pins);
    }

    /** The map of the map screen, once it shows that many pins. */
    private GoogleMap map(int pins) {
        // One-element array so the async map callback inside the lambda can hand the map out.
        GoogleMap[] map = new GoogleMap[1];
        waitFor(() -> {
            // Outside the map destination the fragment is taken as null and the poll returns
            // false, so a map from another screen is never used.
            SupportMapFragment fragment = "SiteTagMapFragment".equals(destination()) ? mapFragment(nav.getSupportFragmentManager()) : null;
            if (fragment != null && fragment.getView() != null) {
                // getMapAsync is asked on every poll until it answers; the wait ends only when the
                // marker count equals pins. After a delete, for example, map(2) keeps polling
                // while three markers are still shown.
                fragment.getMapAsync(m -> map[0] = m);
            }
            return map[0] != null && map[0].markers().size() == pins;
        });
        return map[0];
    }

    /**
     * Depth-first over each fragment and its child fragment manager, since the map fragment can
     * sit inside the destination fragment; returns the first match, or null when the tree has
     * none.
     */
    private static SupportMapFragment mapFragment(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof SupportMapFragment) {
                return (SupportMapFragment) f;
            }
            SupportMapFragment inner = mapFragment(f.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Every marker's tag is cast to SiteTagItem; a label with no match fails the test with an
     * AssertionError naming it.
     */
    private static Marker pin(GoogleMap map, String label) {
        for (Marker marker : map.markers()) {
            if (label.equals(((SiteTagItem) marker.getTag()).getLabel())) {
                return marker;
            }
        }
        throw new AssertionError("no pin " + label);
    }

    /**
     * Returns null when no stored tag has the id, which is how the delete test sees the tag is
     * gone; a record without an id reads as 0.
     */
    private JsonNode stored(long id) {
        for (JsonNode tag : server.siteTags("building", 101)) {
            if (tag.path("id").asLong() == id) {
                return tag;
            }
        }
        return null;
    }

    @Test
    public void mapShowsTheBuildingsSiteTagsAndATappedPinsDetail() {
        GoogleMap map = openMap("harbor", "Harbor Warehouse", 3);
        // Camera target checked to within a thousandth of a degree.
        assertEquals(41.8853, map.getCameraPosition().target.latitude, 1e-3);
        assertEquals(-87.6216, map.getCameraPosition().target.longitude, 1e-3);
        waitFor(() -> texts(screen()).contains("Harbor Warehouse"));
        assertEquals(List.of("A", "B", "C"), labels(map));
        map.tap(pin(map, "B"));
        waitFor(() -> texts(screen()).contains("Drain strainer missing"));
        assertTrue(texts(screen()).toString(), texts(screen()).containsAll(List.of("Drain", "Roof drain", "B")));
        // the pin's photos: the download list of that site tag
        Program.press(nav.findViewById(R.id.map_download));
        // Robolectric records the intent instead of launching the activity, so its target and
        // extras can be checked here.
        Intent photos = shadowOf(nav).getNextStartedActivity();
        assertEquals(DownloadListActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("sitetag", photos.getStringExtra("ROOT"));
        // 502 is the id of pin B, the pin tapped above.
        assertEquals(502, photos.getIntExtra("DetailViewID", 0));
    }

    @Test
    public void workOrdersSiteTagsRowOpensTheWorkOrdersMap() {
        click(screen(), "Work Orders");
        waitFor(() -> searchView(screen()) != null);
        searchView(screen()).setQuery("harbor", true);
        waitFor(() -> texts(screen()).contains("Harbor Warehouse"));
        click(screen(), "Harbor Warehouse");
        WorkorderDetailActivity detail = Program.next(nav, WorkorderDetailActivity.class);
        Program.shows(detail.getWindow().getDecorView(), "A-2101");
        RecyclerView rows = detail.findViewById(R.id.form_item_list_recycler); // scrolled down to its last row
        // Scrolling to the last position makes the recycler bind the Site Tags row, so
        // Program.shows and click can find its text.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Program.shows(detail.getWindow().getDecorView(), "Site Tags");
        click(detail.getWindow().getDecorView(), "Site Tags");
        // Later helpers read the new activity through this field.
        nav = Program.next(detail, NavHostActivity.class);
        // The work order's map holds two pins, against the building map's three.
        GoogleMap map = map(2);
        assertEquals(List.of("A", "B"), labels(map));
        waitFor(() -> texts(screen()).contains("WO #2101 Harbor Warehouse"));
        map.tap(pin(map, "B"));
        waitFor(() -> texts(screen()).contains("Scupper clogged with leaves"));
    }

    private static List<String> labels(GoogleMap map) {
        List<String> out = new ArrayList<>();
        map.markers().forEach(m -> out.add(((SiteTagItem) m.getTag()).getLabel()));
        return out;
    }

    @Test
    public void tapOnTheMapCreatesATagWithTheNextLabelAndTheDefaultType() {
        GoogleMap map = openMap("harbor", "Harbor Warehouse", 3);
        // A tap on empty map space opens the create form; with A, B and C already stored, the next
        // label offered is D.
        map.tap(new LatLng(41.8850, -87.6210));
        waitFor(() -> "SiteTagCreateFragment".equals(destination()) && shown(screen()).contains("Leak"));
        assertTrue(shown(screen()).toString(), shown(screen()).containsAll(List.of("Create Site Tag", "D", "Active leak")));
        // Field indexes count only nodes with a set-text action, in tree order: 0 is the title
        // (the edit test changes it), 1 the label (clearing it triggers "Label is required."), and
        // 2 here carries the comments.
        typeInto(screen(), 2, "Soft spot near the hatch");
        tap(screen(), "done");
        map = map(4);
        // The new tag is appended after the three existing ones, so it is at index 3.
        JsonNode created = server.siteTags("building", 101).get(3);
        assertEquals("D", created.path("label").asText());
        assertEquals(1, created.path("typeId").asInt());
        assertEquals(11, created.path("subTypeId").asInt());
        assertEquals("Soft spot near the hatch", created.path("comments").asText());
        assertEquals(41.8850, created.path("lat").asDouble(), 1e-9);
        waitFor(() -> texts(screen()).contains("Soft spot near the hatch"));
        // the next form is filled in as well
        map.tap(new LatLng(41.8851, -87.6212));
        waitFor(() -> "SiteTagCreateFragment".equals(destination()) && shown(screen()).contains("Leak"));
        assertTrue(shown(screen()).toString(), shown(screen()).contains("E"));
        assertTrue(shown(screen()).toString(), shown(screen()).stream().anyMatch(t -> t.startsWith("Harbor Warehouse - ")));
        tap(screen(), "done");
        map(5);
        assertEquals("E", server.siteTags("building", 101).get(4).path("label").asText());
    }

    @Test
    public void tagWithoutALabelIsRefusedWithTheServersFormError() {
        GoogleMap map = openMap("harbor", "Harbor Warehouse", 3);
        map.tap(new LatLng(41.8850, -87.6210));
        waitFor(() -> "SiteTagCreateFragment".equals(destination()) && shown(screen()).contains("Leak"));
        // Clearing the label makes the server reject the tag; the form stays open, its error
        // appears in an appcompat AlertDialog, and nothing is added.
        typeInto(screen(), 1, "");
        tap(screen(), "done");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        List<String> error = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(error.toString(), error.contains("Label is required."));
        assertEquals(3, server.siteTags("building", 101).size());
        assertEquals("SiteTagCreateFragment", destination());
    }

    @Test
    public void editFormChangesTheTagsTitle() {
        GoogleMap map = openMap("harbor", "Harbor Warehouse", 3);
        map.tap(pin(map, "A"));
        Program.press(nav.findViewById(R.id.map_edit));
        waitFor(() -> "SiteTagEditFragment".equals(destination()) && shown(screen()).contains("Ponding water by the north parapet"));
        waitFor(() -> shown(screen()).contains("Download (2)")); // the tag's two photos
        typeInto(screen(), 0, "North parapet ponding");
        tap(screen(), "done");
        // 501 is pin A's id; polling allows for the save finishing after done is tapped.
        waitFor(() -> "North parapet ponding".equals(stored(501).path("title").asText()));
        waitFor(() -> "SiteTagMapFragment".equals(destination()));
        assertEquals("Site tag updated.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draggedPinIsMovedWhenThePersonContinues() {
        GoogleMap map = openMap("harbor", "Harbor Warehouse", 3);
        // Dragging pin C (id 503) raises a confirmation dialog, and the move is carried out by its
        // negative button.
        map.drag(pin(map, "C"), new LatLng(41.8857, -87.6215));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Move Site Tag"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> stored(503).path("lat").asDouble() == 41.8857);
        assertEquals(-87.6215, stored(503).path("lng").asDouble(), 1e-9);
        waitFor(() -> "Site tag moved.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deleteFromTheEditFormRemovesThePin() {
        GoogleMap map = openMap("harbor", "Harbor Warehouse", 3);
        map.tap(pin(map, "B"));
        Program.press(nav.findViewById(R.id.map_edit));
        waitFor(() -> "SiteTagEditFragment".equals(destination()) && shown(screen()).contains("Drain strainer missing"));
        tap(screen(), "Delete");
        // The confirmation is a separate Compose dialog window, so the tap searches
        // composeDialog's root instead of screen.
        tap(composeDialog(), "Yes");
        waitFor(() -> stored(502) == null);
        map = map(2);
        assertEquals(List.of("A", "C"), labels(map));
    }

    // ---- views and the Compose forms -----------------------------------------------------------

    /** The window of the Compose dialog that is showing. */
    private static View composeDialog() {
        View[] found = new View[1];
        waitFor(() -> {
            // Each poll runs the main looper for 20 ms so a dialog that is being shown gets to
            // appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // A showing dialog whose window holds a Compose root counts; if more than one
                // matches, the last one listed wins.
                if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), ViewRootForTest.class) != null) {
                    found[0] = dialog.getWindow().getDecorView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static List<SemanticsNode> nodes(View root) {
        List<SemanticsNode> out = new ArrayList<>();
        // Breadth-first walk of the unmerged semantics tree, since remove(0) takes the oldest
        // entry; a view without a Compose root gives an empty list.
        ViewRootForTest compose = find(root, ViewRootForTest.class);
        if (compose != null) {
            List<SemanticsNode> todo = new ArrayList<>(List.of(compose.getSemanticsOwner().getUnmergedRootSemanticsNode()));
            while (!todo.isEmpty()) {
                SemanticsNode node = todo.remove(0);
                out.add(node);
                todo.addAll(node.getChildren());
            }
        }
        return out;
    }

    private static String text(SemanticsNode node) {
        StringBuilder out = new StringBuilder();
        // A field's editable text is read before its Text entries, so fields report what was
        // typed; a node with neither gives the empty string.
        if (node.getConfig().contains(SemanticsProperties.INSTANCE.getEditableText())) {
            out.append(node.getConfig().get(SemanticsProperties.INSTANCE.getEditableText()).getText());
        } else if (node.getConfig().contains(SemanticsProperties.INSTANCE.getText())) {
            for (AnnotatedString s : node.getConfig().get(SemanticsProperties.INSTANCE.getText())) {
                out.append(s.getText());
            }
        }
        return out.toString();
    }

    /** The texts that the Compose screen shows (fields show their text). */
    private static List<String> shown(View root) {
        List<String> out = new ArrayList<>();
        nodes(root).forEach(n -> out.add(text(n)));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static void typeInto(View root, int field, String text) {
        List<SemanticsNode> fields = new ArrayList<>();
        for (SemanticsNode node : nodes(root)) {
            if (node.getConfig().contains(SemanticsActions.INSTANCE.getSetText())) {
                fields.add(node);
            }
        }
        // Fails with the number of fields found when the index is out of range.
        assertTrue("only " + fields.size() + " fields", fields.size() > field);
        AccessibilityAction<Function1<AnnotatedString, Boolean>> set = fields.get(field).getConfig().get(SemanticsActions.INSTANCE.getSetText());
        set.getAction().invoke(new AnnotatedString(text, new ArrayList<>(), new ArrayList<>()));
        // Idling 100 ms lets the form recompose with the new text before the next step reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the Compose node that shows the text, or its nearest clickable parent. */
    @SuppressWarnings("unchecked")
    private static void tap(View root, String label) {
        for (SemanticsNode node : nodes(root)) {
            if (text(node).equals(label)) {
                // Walks up from the matching node to the first ancestor with an OnClick action; if
                // none is clickable, the search goes on with later nodes that show the same text.
                for (SemanticsNode n = node; n != null; n = n.getParent()) {
                    if (n.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
                        AccessibilityAction<Function0<Boolean>> click = n.getConfig().get(SemanticsActions.INSTANCE.getOnClick());
                        click.getAction().invoke();
                        waitFor(() -> true);
                        return;
                    }
                }
            }
        }
        // The message lists every text shown, for diagnosing the failure.
        throw new AssertionError("no node shows " + label + " in " + shown(root));
    }
}
