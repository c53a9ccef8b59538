package com.calvarix.dflowslope.android.module.lookups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calvarix.dflowslope.android.activity.Program.click;
import static com.calvarix.dflowslope.android.activity.Program.texts;
import static com.calvarix.dflowslope.android.activity.Program.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.lifecycle.ViewModelProvider;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.EditTextAreaActivity;
import com.calvarix.dflowslope.android.activity.GroupSearchActivity;
import com.calvarix.dflowslope.android.activity.LibrarySearchActivity;
import com.calvarix.dflowslope.android.activity.ProductSearchActivity;
import com.calvarix.dflowslope.android.activity.Program;
import com.calvarix.dflowslope.android.activity.UserSearchActivity;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;
import com.calvarix.dflowslope.android.module.base.model.FragmentSearchResult;
import com.calvarix.dflowslope.android.module.base.model.SearchStrategy;
import com.calvarix.dflowslope.android.module.correspondence.CorrUtil;
import com.calvarix.dflowslope.android.module.library.search.viewmodel.LibrarySearchViewModel;
import com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel.FieldReportRelationshipViewModel;
import com.calvarix.dflowslope.android.module.timecard.viewmodel.MyCrewViewModel;
import com.calvarix.dflowslope.android.util.DfEnums;
import com.calvarix.dflowslope.mobile2.WebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

/**
 * The lookups (employee, equipment, library, product, user and group searches), signed in through
 * the launcher, opened with the extras that their callers give them, searched from their search
 * bar, and the picked record handed back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class LookupSearchJobsTest {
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
    public void employeeSearchFindsTheDivisionsEmployeesAndAddsThePickToMyCrew() {
        Bundle args = new Bundle();
        args.putParcelable("searchStrategy", new SearchStrategy(R.id.myCrewFragment, null, 1, 0, false));
        nav.getNavController().navigate(R.id.employeeSearchFragment, args);
        search(nav, "ba");
        View root = nav.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Baker, Tom"));
        assertFalse("another division's employee", texts(root).contains("Baxter, Luis"));
        assertTrue(texts(root).toString(), texts(root).contains("1 of 1"));

        click(root, "Baker, Tom");
        FragmentSearchResult picked = new ViewModelProvider(nav).get(MyCrewViewModel.class).getNewMember().getValue();
        assertEquals("Baker, Tom", picked.getName());
        assertEquals(202, picked.getRoot().getRootId().intValue());
    }

    @Test
    public void equipmentSearchHandsThePickToTheRelationshipForm() {
        Bundle args = new Bundle();
        args.putParcelable("searchStrategy", new SearchStrategy(R.id.fieldReportRelationshipCreateFragment, null, 0, 0, false));
        nav.getNavController().navigate(R.id.equipmentSearchFragment, args);
        search(nav, "lift");
        View root = nav.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Scissor lift 26 ft"));
        assertTrue(texts(root).contains("Boom lift 40 ft"));
        assertFalse(texts(root).contains("Kettle 165 gal"));

        click(root, "Scissor lift 26 ft");
        kotlin.Pair<Integer, String> picked = new ViewModelProvider(nav).get(FieldReportRelationshipViewModel.class)
                .getSelectedRootInfo().getValue();
        assertEquals(302, picked.getFirst().intValue());
        assertEquals("Scissor lift 26 ft", picked.getSecond());
    }

    @Test
    public void libraryTextPickedInTheLegacySearchGoesIntoTheEditedText() {
        Intent edit = new Intent(nav, EditTextAreaActivity.class);
        edit.putExtra(CalvarixApp.Intent.KEYS.ServiceName.getLabel(), WebService.LIBRARY.SEARCH.toString());
        edit.putExtra(CalvarixApp.Intent.KEYS.TEXT_TO_EDIT.getLabel(), "");
        edit.putExtra(CalvarixApp.Intent.KEYS.TEXT_TO_EDIT_TITLE.getLabel(), "Notes");
        EditTextAreaActivity editor = Robolectric.buildActivity(EditTextAreaActivity.class, edit).setup().get();
        shadowOf(editor).clickMenuItem(1003);
        Intent searchIntent = shadowOf(editor).getNextStartedActivity();
        LibrarySearchActivity library = Robolectric.buildActivity(LibrarySearchActivity.class, searchIntent).setup().get();
        search(library, "leak");
        View root = library.getWindow().getDecorView();
        waitFor(() -> texts(root).stream().anyMatch(t -> t.startsWith("Leak not found")));
        assertFalse(texts(root).stream().anyMatch(t -> t.startsWith("Drain cleared")));

        click(root, texts(root).stream().filter(t -> t.startsWith("Leak found")).findFirst().get());
        assertTrue(library.isFinishing());
        shadowOf(editor).receiveResult(searchIntent, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        assertEquals("Leak found at the parapet wall flashing; sealed the seam.",
                ((EditText) editor.findViewById(R.id.EditText1)).getText().toString());
    }

    @Test
    public void libraryComposeSearchListsTitlesAndReturnsThePickedText() {
        Bundle args = new Bundle();
        args.putString("composeSearchResponseArgs", "notes");
        nav.getNavController().navigate(R.id.librarySearchFragment, args);
        waitFor(() -> composeNode(nav.getWindow().getDecorView(), SemanticsProperties.INSTANCE.getEditableText()) != null);
        SemanticsNode field = composeNode(nav.getWindow().getDecorView(), SemanticsProperties.INSTANCE.getEditableText());
        field.getConfig().get(SemanticsActions.INSTANCE.getSetText()).getAction().invoke(new AnnotatedString("leak", List.of(), List.of()));
        waitFor(() -> true);
        field = composeNode(nav.getWindow().getDecorView(), SemanticsProperties.INSTANCE.getEditableText());
        field.getConfig().get(SemanticsActions.INSTANCE.getOnImeAction()).getAction().invoke();
        waitFor(() -> composeTexts(nav.getWindow().getDecorView()).contains("Leak not found"));
        assertTrue(composeTexts(nav.getWindow().getDecorView()).contains("Leak found"));
        assertFalse(composeTexts(nav.getWindow().getDecorView()).contains("Drain cleared"));

        composeClick(nav.getWindow().getDecorView(), "Leak found");
        LibrarySearchViewModel vm = new ViewModelProvider(nav).get(LibrarySearchViewModel.class);
        var selection = vm.getSelection();
        assertEquals("notes", selection.getArgument());
        assertEquals("Leak found at the parapet wall flashing; sealed the seam.", selection.getData().getDescription());
    }

    @Test
    public void productSearchReturnsTheProductWithItsUnits() {
        Intent intent = new Intent(nav, ProductSearchActivity.class);
        CorrUtil.Companion.addModuleSearchIntentExtras(6, intent, WebService.PRODUCT.SEARCH.toString(),
                nav.getString(R.string.title_activity_product_search));
        ProductSearchActivity products = Robolectric.buildActivity(ProductSearchActivity.class, intent).setup().get();
        search(products, "roof");
        View root = products.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Roof coating, white"));
        assertFalse(texts(root).contains("Flashing tape"));

        click(root, "Roof cement");
        Intent result = shadowOf(products).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(products).getResultCode());
        assertEquals("Roof cement", result.getStringExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.getLabel()));
        assertEquals(501, result.getIntExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_ID.getLabel(), 0));
        assertEquals("gal", result.getStringExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_UNIT.getLabel()));
        assertEquals(6, result.getIntExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(), 0));
    }

    @Test
    public void userSearchReturnsThePickedUser() {
        Intent intent = new Intent(nav, UserSearchActivity.class);
        CorrUtil.Companion.addModuleSearchIntentExtras(1, intent, WebService.USER.QUERY.toString(),
                nav.getString(R.string.title_activity_user_search));
        UserSearchActivity users = Robolectric.buildActivity(UserSearchActivity.class, intent).setup().get();
        search(users, "er");
        View root = users.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Manager, Morgan"));
        assertTrue(texts(root).contains("Estimator, Erin"));
        assertFalse(texts(root).contains("Demo, Dana"));

        click(root, "Manager, Morgan");
        Intent result = shadowOf(users).getResultIntent();
        assertEquals(3, result.getIntExtra(CalvarixApp.Intent.KEYS.ROOTID.getLabel(), 0));
        assertEquals("Manager, Morgan", result.getStringExtra(CalvarixApp.Intent.KEYS.ROOTNAME.getLabel()));
    }

    @Test
    public void groupSearchListsOnlyGroupsWithMembersOfTheAskedKind() {
        Intent intent = new Intent(nav, GroupSearchActivity.class);
        CorrUtil.Companion.addModuleSearchIntentExtras(5, intent, WebService.GROUP.QUICK_FIND.toString(),
                nav.getString(R.string.title_activity_group_search));
        intent.putExtra(DfEnums.Intent.Keys.ADDITIONAL_ARGS.name(), new ArrayList<>(List.of("contact")));
        GroupSearchActivity groups = Robolectric.buildActivity(GroupSearchActivity.class, intent).setup().get();
        search(groups, "s");
        View root = groups.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Service contacts"));
        assertTrue(texts(root).contains("Office staff"));
        assertFalse("a group of users only", texts(root).contains("Service team"));

        click(root, "Service contacts");
        Intent result = shadowOf(groups).getResultIntent();
        assertEquals(702, result.getIntExtra(CalvarixApp.Intent.KEYS.ROOTID.getLabel(), 0));
        assertEquals(5, result.getIntExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(), 0));
    }

    @Test
    public void searchesThatFindNothingSayNoResults() {
        Intent intent = new Intent(nav, UserSearchActivity.class);
        CorrUtil.Companion.addModuleSearchIntentExtras(1, intent, WebService.USER.QUERY.toString(), "Users");
        UserSearchActivity users = Robolectric.buildActivity(UserSearchActivity.class, intent).setup().get();
        search(users, "zzz");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(nav.getString(R.string.toast_no_results_found), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        nav.getNavController().navigate(R.id.equipmentSearchFragment, new Bundle());
        search(nav, "zzz");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(nav.getString(R.string.toast_no_results_found), ShadowToast.getTextOfLatestToast());
        assertTrue(texts(nav.getWindow().getDecorView()).contains("0 of 0"));
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** Types the text into the screen's search bar and submits it. */
    private static void search(Activity activity, String text) {
        waitFor(() -> searchView(activity.getWindow().getDecorView()) != null);
        View sv = searchView(activity.getWindow().getDecorView());
        if (sv instanceof androidx.appcompat.widget.SearchView) {
            ((androidx.appcompat.widget.SearchView) sv).setQuery(text, true);
        } else {
            ((android.widget.SearchView) sv).setQuery(text, true);
        }
        waitFor(() -> true);
    }

    private static View searchView(View view) {
        if (view instanceof androidx.appcompat.widget.SearchView || view instanceof android.widget.SearchView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts that Compose shows under the view, from its semantics tree. */
    private static List<String> composeTexts(View view) {
        List<String> out = new ArrayList<>();
        forEachNode(view, node -> {
            List<AnnotatedString> text = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
            if (text != null) {
                text.forEach(t -> out.add(t.getText()));
            }
        });
        return out;
    }

    private static SemanticsNode composeNode(View view, Object property) {
        List<SemanticsNode> found = new ArrayList<>();
        forEachNode(view, node -> {
            if (node.getConfig().contains((androidx.compose.ui.semantics.SemanticsPropertyKey<?>) property)) {
                found.add(node);
            }
        });
        return found.isEmpty() ? null : found.get(0);
    }

    private static void composeClick(View view, String text) {
        List<SemanticsNode> found = new ArrayList<>();
        forEachNode(view, node -> {
            List<AnnotatedString> shown = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
            if (shown != null && shown.stream().anyMatch(t -> t.getText().equals(text))) {
                found.add(node);
            }
        });
        assertFalse("no node shows " + text, found.isEmpty());
        SemanticsNode node = found.get(0);
        while (!node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
            node = node.getParent();
            assertNotNull(node);
        }
        node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        waitFor(() -> true);
    }

    private static void forEachNode(View view, java.util.function.Consumer<SemanticsNode> action) {
        if (view instanceof ViewRootForTest) {
            walk(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), action);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                forEachNode(((ViewGroup) view).getChildAt(i), action);
            }
        }
    }

    private static void walk(SemanticsNode node, java.util.function.Consumer<SemanticsNode> action) {
        action.accept(node);
        for (SemanticsNode child : node.getChildren()) {
            walk(child, action);
        }
    }
}
