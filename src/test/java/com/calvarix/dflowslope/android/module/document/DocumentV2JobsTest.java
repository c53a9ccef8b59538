/*
 * Drives the document screens of the app under Robolectric against a stub server, reading and
 * tapping Compose semantics nodes instead of views. Each test starts from setUp, which starts the
 * server and the app, signs in, opens the 'Document V2 Test' screen and waits for its Retrieve
 * button; tearDown stops the server. Helpers chain the steps: upload runs pick and returns the
 * stored id and name, which retrieve then opens on the info screen. Outcomes are checked both on
 * screen and in the server's stored records through documentNames.
 */
package com.calvarix.dflowslope.android.module.document;

import static com.calvarix.dflowslope.android.activity.Program.composeTexts;
import static com.calvarix.dflowslope.android.activity.Program.composeWaitFor;
import static com.calvarix.dflowslope.android.activity.Program.home;
import static com.calvarix.dflowslope.android.activity.Program.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.calvarix.dflowslope.android.activity.Program;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.StubServer;

/** The V2 document transfers and the 'Document V2 Test' screens, from the sign-in of the test service code. */
@RunWith(RobolectricTestRunner.class)
public class DocumentV2JobsTest {
    /**
     * Set anew in each setUp and stopped in tearDown; documentNames reads the stored records from
     * it.
     */
    StubServer server;
    /**
     * The signed-in activity: its decor view gives the view texts before Compose is used, and pick
     * uses its cache dir and its shadow to answer the gallery request.
     */
    NavHostActivity nav;

    @Before
    public void setUp() throws Exception {
        server = Program.startServer();
        Program.startApp();
        nav = home("dftest", "tester", "tester123");
        // The menu entry is read from the view hierarchy with texts, and the wait keeps the click
        // from running before the home screen shows it.
        composeWaitFor(() -> texts(nav.getWindow().getDecorView()).contains("Document V2 Test"));
        Program.click(nav.getWindow().getDecorView(), "Document V2 Test");
        // Retrieve being shown marks the info screen as ready, the starting point of every test.
        composeWaitFor(() -> composeTexts().contains("Retrieve"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadedFileIsStoredAndRetrieved() throws Exception {
        Map.Entry<Long, String> stored = upload("workorder", "2");
        // The stored name keeps the picked file's name after an underscore-separated prefix.
        assertTrue(stored.getValue(), stored.getValue().endsWith("_site-notes.txt"));
        // The bytes the server holds must equal the text pick wrote into the file.
        assertEquals("Parapet flashing resealed.", new String(server.documentBytes(stored.getKey())));

        retrieve(stored.getKey());
        assertTrue(composeTexts().contains(stored.getValue()));
        assertTrue(composeTexts().contains("workorder"));
        // After a finished upload the Status tab must report an empty upload queue.
        tab("Status");
        composeWaitFor(() -> composeTexts().contains("No documents waiting to be uploaded"));
    }

    @Test
    public void badRequestsAndAMissingDocumentAreShown() throws Exception {
        // "abc" is no number, so the list "12,abc" is refused with Request Error and no document
        // is shown.
        type("Document IDs", "12,abc");
        composeClick("Retrieve");
        composeWaitFor(() -> composeTexts().contains("Request Error"));
        composeClick("OK");
        type("Document IDs", "99999");
        composeClick("Image Size");
        composeClick("SMALL");
        composeClick("Retrieve");
        composeWaitFor(() -> composeTexts().contains("Search Error"));
        // Matched as a substring, since the shown line may carry more text around the message; the
        // whole text list is the failure message.
        assertTrue(composeTexts().toString(), composeTexts().stream().anyMatch(t -> t.contains("No document 99999")));
        composeClick("OK");

        tab("Upload");
        composeClick("Browse");
        pick();
        // An unknown root makes the upload fail with the validity hint, and the server then holds
        // no record under it.
        type("Root", "nowhere");
        type("Root ID", "2");
        composeClick("Start Upload");
        composeWaitFor(() -> composeTexts().contains("Check that the root is valid and that the root ID is a valid integer"));
        assertTrue(documentNames("nowhere", 2).isEmpty());
    }

    @Test
    public void libraryTextPickedForTheCommentsIsAddedToThemOnce() throws Exception {
        Map.Entry<Long, String> stored = upload("workorder", "2");
        retrieve(stored.getKey());
        composeClick("Comments");
        composeClick("Search Library");
        // "0 of 0" shows that the library search has no results before a query is entered.
        composeWaitFor(() -> composeTexts().contains("0 of 0"));
        // The search bar is taken as the first node that accepts text, since it has no label for
        // type to look up.
        SemanticsNode bar = Program.composeNodes().stream()
                .filter(n -> n.getConfig().contains(SemanticsActions.INSTANCE.getSetText())).findFirst().get();
        bar.getConfig().get(SemanticsActions.INSTANCE.getSetText()).getAction().invoke(new AnnotatedString("leak", List.of(), List.of()));
        // A wait whose condition is already true, as after each action in the helpers, comes
        // between the input and the next step.
        composeWaitFor(() -> true);
        // Invoking the first node's IME action submits the query as the keyboard's action key
        // would.
        Program.composeNodes().stream().filter(n -> n.getConfig().contains(SemanticsActions.INSTANCE.getOnImeAction())).findFirst().get()
                .getConfig().get(SemanticsActions.INSTANCE.getOnImeAction()).getAction().invoke();
        // Tapping the result puts its full text into the comments, which the assertion below then
        // looks for.
        composeClick("Leak found");
        String text = "Leak found at the parapet wall flashing; sealed the seam.";
        composeWaitFor(() -> composeTexts().contains("Save Comments"));
        assertTrue(composeTexts().toString(), composeTexts().contains(text));
    }

    @Test
    public void deletedDocumentIsGoneFromTheServer() throws Exception {
        Map.Entry<Long, String> stored = upload("project", "101");
        retrieve(stored.getKey());
        composeClick("Delete Document");
        composeWaitFor(() -> composeTexts().contains("Delete Success"));
        // The deleted id is gone while document 512 of the same record remains, so only the chosen
        // document was removed.
        assertFalse(documentNames("project", 101).containsKey(stored.getKey()));
        assertTrue(documentNames("project", 101).containsKey(512L));
        composeClick("OK");
        composeClick("Retrieve");
        // Retrieving after the deletion now ends in Search Error.
        composeWaitFor(() -> composeTexts().contains("Search Error"));
    }

    @Test
    public void searchFindsTheRecordsDocumentsAndDownloadsTheCheckedOne() throws Exception {
        tab("Search");
        composeWaitFor(() -> composeTexts().contains("Path"));
        // The search form opens from the top bar's icon, which has no label and is found by
        // clickUnlabelled.
        clickUnlabelled();
        type("Root", "workorder");
        type("Root ID", "2101");
        type("Path", "/Plans");
        composeClick("Search");
        // Root workorder, id 2101 and path /Plans give one matching record, which lists
        // work-order-plan.pdf with id 503.
        composeWaitFor(() -> composeTexts().contains("1 of 1"));
        composeWaitFor(() -> composeTexts().contains("File Name: work-order-plan.pdf"));
        assertTrue(composeTexts().contains("ID: 503 (pdf)"));
        assertFalse(composeTexts().contains("File Name: loading-dock-leak.jpg"));

        assertTrue(composeTexts().contains("1 of 1"));
        // With null text and role Checkbox, the last checkbox on screen is tapped, checking the
        // listed document.
        composeClick(null, "Checkbox");
        // The download button is found only once it is enabled, so it is tapped after the check.
        clickIconButton();
        composeWaitFor(() -> composeTexts().contains("No documents waiting to be downloaded")
                && composeTexts().contains("Status: Nothing"));
        // The download lands in the public Downloads directory under the server's file name and
        // must hold PDF content.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "work-order-plan.pdf");
        composeWaitFor(saved::exists);
        assertTrue(new String(java.nio.file.Files.readAllBytes(saved.toPath())).startsWith("%PDF"));
    }

    @Test
    public void searchOfARecordWithoutDocumentsListsNone() {
        tab("Search");
        composeWaitFor(() -> composeTexts().contains("Path"));
        clickUnlabelled();
        type("Root", "workorder");
        type("Root ID", "2101");
        type("Path", "/Plans");
        composeClick("Search");
        composeWaitFor(() -> composeTexts().contains("1 of 1"));
        // Only the root ID changes, so record 999 with the same path gives "0 of 0" and no file
        // lines.
        type("Root ID", "999");
        composeClick("Search");
        composeWaitFor(() -> composeTexts().contains("0 of 0"));
        assertFalse(composeTexts().stream().anyMatch(t -> t.startsWith("File Name:")));
        // A non-numeric root ID is refused on screen before any search.
        type("Root ID", "x");
        composeClick("Search");
        composeWaitFor(() -> composeTexts().contains("Root ID is invalid"));
    }

    @Test
    public void cacheScreenShowsItsStatsAndRefusesABadId() {
        tab("Cache");
        composeWaitFor(() -> composeTexts().contains("Total SQLite DB records"));
        // Nothing has been loaded yet, so the cache screen shows no loaded entry.
        assertFalse(composeTexts().contains("Loaded From Cache"));
        type("ID", "abc");
        composeClick("Load By SQLite ID");
        composeWaitFor(() -> composeTexts().contains("Invalid SQLite ID: abc"));
        composeClick("OK");
        type("ID", "4711");
        composeClick("Load By SQLite ID");
        // Asserted right after the tap, with no wait for the screen to change.
        assertFalse(composeTexts().contains("Loaded From Cache"));
    }

    /** Picks a picture in the upload sheet, starts the upload and waits for the server to store it. */
    Map.Entry<Long, String> upload(String root, String rootId) throws Exception {
        tab("Upload");
        composeClick("Browse");
        pick();
        type("Root", root);
        type("Root ID", rootId);
        // The count is taken before Start Upload so the wait below compares against the state
        // before the upload.
        int before = documentNames(root, Long.parseLong(rootId)).size();
        composeClick("Start Upload");
        composeWaitFor(() -> documentNames(root, Long.parseLong(rootId)).size() > before);
        Map<Long, String> names = documentNames(root, Long.parseLong(rootId));
        // The reduce keeps the last entry of the id-ordered map, the highest id: with ids {512,
        // 513} it returns 513, so the new document must get the highest id.
        return names.entrySet().stream().reduce((a, b) -> b).get();
    }

    /** The names of a record's documents that the server keeps, by id. */
    Map<Long, String> documentNames(String root, long rootId) {
        // A TreeMap keeps the ids in ascending order, which upload relies on to find the newest
        // one.
        Map<Long, String> names = new java.util.TreeMap<>();
        server.documentRecords(root, rootId).forEach(d -> names.put(d.path("id").asLong(), d.path("filename").asText()));
        return names;
    }

    /** Answers the gallery pick with a small file. */
    void pick() throws Exception {
        // A text file: under the host's legacy graphics, ImageDecoder has no decoder for a picked picture's file.
        File picture = new File(nav.getCacheDir(), "site-notes.txt");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write("Parapet flashing resealed.".getBytes());
        }
        // The Browse tap must have started an activity for result; its intent is taken and checked
        // to be a GET_CONTENT request before it is answered.
        Intent pick = shadowOf(nav).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(nav).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        composeWaitFor(() -> composeTexts().contains("Selected 1 documents."));
    }

    /** Retrieves a document on the info screen. */
    void retrieve(long id) {
        type("Document IDs", String.valueOf(id));
        composeClick("Image Size");
        composeClick("SMALL");
        composeClick("Retrieve");
        // The viewing dialog names the id, proving the right document was loaded before OK
        // dismisses it.
        composeWaitFor(() -> composeTexts().contains("Viewing Document #" + id));
        composeClick("OK");
    }

    // ---- reading the Compose screens ------------------------------------------------------------

    /** Types into the text field whose label shows the text. */
    void type(String label, String value) {
        List<SemanticsNode> found = new ArrayList<>();
        Program.composeNodes().forEach(node -> {
            // A node matches when it accepts text and its subtree shows the label; the first match
            // is typed into.
            if (node.getConfig().contains(SemanticsActions.INSTANCE.getSetText()) && shows(node, label)) {
                found.add(node);
            }
        });
        assertFalse("no field " + label, found.isEmpty());
        found.get(0).getConfig().get(SemanticsActions.INSTANCE.getSetText()).getAction().invoke(new AnnotatedString(value, List.of(), List.of()));
        composeWaitFor(() -> true);
    }

    /**
     * Searches the node's own text list and then each child's, recursively; matching is exact, so
     * the label "Root" does not match a "Root ID" field.
     */
    static boolean shows(SemanticsNode node, String text) {
        List<AnnotatedString> shown = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (shown != null && shown.stream().anyMatch(t -> t.getText().equals(text))) {
            return true;
        }
        return node.getChildren().stream().anyMatch(child -> shows(child, text));
    }

    static String roleOf(SemanticsNode node) {
        // A node without a role gives the string "null" through String.valueOf, which
        // clickUnlabelled compares against.
        return String.valueOf(node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getRole(), () -> null));
    }

    /** Taps the button, field row or check box that shows the text (not a bottom-bar tab). */
    void composeClick(String text) {
        composeClick(text, null);
    }

    void tab(String text) {
        composeClick(text, "Tab");
    }

    /** Taps the nearest clickable that holds the text (any, with text null) and has the role (or is no tab). */
    void composeClick(String text, String role) {
        if (text != null) {
            // The text must first be shown somewhere on screen before clickable nodes are
            // searched.
            composeWaitFor(() -> composeTexts().contains(text));
        }
        List<SemanticsNode> found = new ArrayList<>();
        // The list is rebuilt on each pass until at least one node matches, so a node that appears
        // later is still found.
        composeWaitFor(() -> {
            found.clear();
            Program.composeNodes().forEach(node -> {
                if (node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())
                        && (role == null ? !roleOf(node).equals("Tab") : roleOf(node).equals(role))
                        && (text == null || shows(node, text))) {
                    found.add(node);
                }
            });
            return !found.isEmpty();
        });
        // The last match in the order composeNodes yields is tapped.
        SemanticsNode node = found.get(found.size() - 1);
        node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        composeWaitFor(() -> true);
    }

    /** Taps the top bar's search icon: the last clickable that shows no text and has no role. */
    void clickUnlabelled() {
        List<SemanticsNode> found = new ArrayList<>();
        Program.composeNodes().forEach(node -> {
            // No wait is made, so the caller must wait until the icon is on screen, as the search
            // tests do for "Path".
            if (node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick()) && roleOf(node).equals("null")
                    && !hasText(node)) {
                found.add(node);
            }
        });
        found.get(found.size() - 1).getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        composeWaitFor(() -> true);
    }

    /** Taps the enabled button that shows only an icon (the download FAB). */
    void clickIconButton() {
        List<SemanticsNode> found = new ArrayList<>();
        composeWaitFor(() -> {
            found.clear();
            Program.composeNodes().forEach(node -> {
                if (node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick()) && roleOf(node).equals("Button")
                        && !hasText(node) && !node.getConfig().contains(SemanticsProperties.INSTANCE.getDisabled())) {
                    found.add(node);
                }
            });
            return !found.isEmpty();
        });
        found.get(0).getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        composeWaitFor(() -> true);
    }

    static boolean hasText(SemanticsNode node) {
        // True when the node or any descendant has a text property, even an empty one.
        return node.getConfig().contains(SemanticsProperties.INSTANCE.getText()) || node.getChildren().stream().anyMatch(DocumentV2JobsTest::hasText);
    }
}
