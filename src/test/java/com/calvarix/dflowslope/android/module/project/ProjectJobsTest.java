package com.calvarix.dflowslope.android.module.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.calvarix.dflowslope.android.activity.Program.click;
import static com.calvarix.dflowslope.android.activity.Program.texts;
import static com.calvarix.dflowslope.android.activity.Program.waitFor;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.compose.ui.platform.ViewRootForTest;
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

import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

/** The jobs of projects and field reports, from sign-in against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {
    private StubServer server;
    private NavHostActivity nav;

    @Before
    public void signIn() throws Exception {
        server = Program.startServer();
        nav = Program.home("DEMO", "demo", "demo123");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void projectSearchFindsByNameAndRowOpensTheDetail() {
        search("Projects", "harbor");
        waitFor(() -> texts(root()).contains("Harbor Mall Reroof"));
        List<String> shown = texts(root());
        assertTrue(shown.toString(), shown.containsAll(List.of("101", "Sold", "2026-10-01")));
        assertFalse(shown.toString(), shown.contains("Oak Street Warehouse Repair"));

        click(root(), "Harbor Mall Reroof");
        waitFor(() -> composeTexts(root()).contains("HM-2026"));
        List<String> detail = composeTexts(root());
        assertTrue(detail.toString(), detail.containsAll(List.of("Harbor Mall Reroof", "Sold", "In production", "Reroof", "TPO")));
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private View root() {
        return nav.getWindow().getDecorView();
    }

    /** Opens the tile's search screen and submits the text in the action bar's search field. */
    private void search(String tile, String text) {
        click(root(), tile);
        waitFor(() -> find(root(), SearchView.class) != null);
        find(root(), SearchView.class).setQuery(text, true);
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return (V) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts that Compose shows under the view, from its semantics tree. */
    static List<String> composeTexts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof ViewRootForTest) {
            collect(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(composeTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static void collect(SemanticsNode node, List<String> out) {
        List<AnnotatedString> text = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (text != null) {
            text.forEach(t -> out.add(t.getText()));
        }
        AnnotatedString edit = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getEditableText(), () -> null);
        if (edit != null) {
            out.add(edit.getText());
        }
        node.getChildren().forEach(child -> collect(child, out));
    }
}
