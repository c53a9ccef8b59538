/*
 * Robolectric tests that drive the contact, company, office and event screens from the home screen
 * of a NavHostActivity. Each one signs in against a new StubServer, clicks visible text and waits
 * for the expected texts to appear. The nav and server fields are shared by every helper.
 * current() reads the fragment the nav host is showing, so a test can wait for a navigation step
 * to finish with an instanceof check. Screens that open as separate activities (office detail,
 * events, correspondence) are built by hand from the Intent the home activity recorded.
 */
package com.calvarix.dflowslope.android.module.contact;

import static com.calvarix.dflowslope.android.activity.Program.click;
import static com.calvarix.dflowslope.android.activity.Program.texts;
import static com.calvarix.dflowslope.android.activity.Program.waitFor;
import static com.calvarix.dflowslope.android.activity.Program.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.EventViewActivity;
import com.calvarix.dflowslope.android.activity.OfficeDetailActivity;
import com.calvarix.dflowslope.android.activity.Program;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;
import com.calvarix.dflowslope.android.module.base.fragment.BaseSearchFragment;
import com.calvarix.dflowslope.android.module.correspondence.search.CorrespondenceSearchActivity;
import com.calvarix.dflowslope.android.module.correspondence.view.CorrespondenceViewActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.StubServer;

/** Contacts, companies, offices and events, from the home tiles against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
    /**
     * A new server is started for each test in signIn and stopped in stopServer.
     */
    private StubServer server;
    private NavHostActivity nav;

    /**
     * The server must be started first because Program.home signs in against it. The activity it
     * returns is what every helper below works on.
     */
    @Before
    public void signIn() throws Exception {
        server = Program.startServer();
        nav = Program.home("DEMO", "demo", "demo123");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The window's decor view is the root used for text searches, so the toolbar and bottom bar
     * are searched as well as the fragment.
     */
    private View screen() {
        return nav.getWindow().getDecorView();
    }

    /**
     * The shown destination sits in the child fragment manager of the primary navigation fragment.
     * While none is attached this returns null, so an instanceof check inside waitFor stays false
     * instead of throwing.
     */
    private Fragment current() {
        List<Fragment> shown = nav.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getFragments();
        return shown.isEmpty() ? null : shown.get(0);
    }

    private void home() {
        // With inclusive false, the home destination stays on the stack and everything above it is
        // popped. Waiting for the Contacts tile makes sure home is drawn again before the next
        // click.
        nav.getNavController().popBackStack(R.id.navigation_home_fragment, false);
        waitFor(() -> withText(screen(), "Contacts") != null);
    }

    private void waitForText(String... shown) {
        waitForText(screen(), shown);
    }

    private static void waitForText(View root, String... shown) {
        try {
            // Passes only when every given string is among the root's texts at once. On a timeout
            // it rethrows with the wanted list and the texts actually shown, and keeps the
            // original error as its cause.
            waitFor(() -> texts(root).containsAll(List.of(shown)));
        } catch (AssertionError e) {
            throw new AssertionError(List.of(shown) + " not in " + texts(root), e);
        }
    }

    /** Opens the create form from the contact search's bottom bar and waits for its lists. */
    private ContactCreateFragment createForm() {
        click(screen(), "Contacts");
        waitFor(() -> current() instanceof ContactSearchFragment);
        // The create item belongs to the search screen's bottom bar, so the contact search must be
        // showing first. performIdentifierAction fires the item as a tap would.
        nav.getBottomNav().getMenu().performIdentifierAction(R.id.contactCreateFragment, 0);
        waitFor(() -> current() instanceof ContactCreateFragment);
        ContactCreateFragment form = (ContactCreateFragment) current();
        // The view model loads the types list asynchronously, so the form is returned only once
        // that list holds a value and callers never fill in a form that is still loading.
        waitFor(() -> form.vm.getTypesList().getValue() != null);
        return form;
    }

    /** The validation dialog that shows the message. */
    private static void waitForDialog(String message) {
        try {
            // Matches on startsWith, so the expected message only has to open one of the dialog's
            // texts.
            waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream()
                    .anyMatch(t -> t.startsWith(message)));
        } catch (AssertionError e) {
            // On a timeout this reports the latest dialog's texts together with the latest toast,
            // which shows whether the error arrived as a toast instead.
            throw new AssertionError(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()) + " "
                    + ShadowToast.getTextOfLatestToast(), e);
        }
    }

    /** Opens the module by its home tile and submits the search text. */
    private void search(String tile, String query) {
        click(screen(), tile);
        // setQuery with submit set to true runs the search at once, without a separate tap.
        waitFor(() -> current() instanceof BaseSearchFragment);
        ((BaseSearchFragment<?, ?>) current()).searchView.setQuery(query, true);
    }

    private void openContact(String query, String name) {
        search("Contacts", query);
        waitForText(name);
        click(screen(), name);
        waitFor(() -> current() instanceof ContactDetailFragment);
    }

    /**
     * Every form row uses the same inner edit text id, so the row id chooses the field and the
     * inner id finds its input.
     */
    private void type(int row, String text) {
        ((EditText) nav.findViewById(row).findViewById(R.id.mat_edit_text_row_edit_text)).setText(text);
    }

    private void menu(int item) {
        shadowOf(nav).clickMenuItem(item);
        waitFor(() -> true);
    }

    @Test
    public void contactSearchListsTheMatchingContactsAndARowOpensItsDetail() {
        search("Contacts", "smith");
        // Two contacts match the query, and the result counter reads "2 of 2". A third contact
        // that does not match must be absent.
        waitForText("John Smith", "Jon Smith", "Acme Property Management", "2 of 2");
        assertFalse(texts(screen()).contains("Maria Lopez"));
        click(screen(), "John Smith");
        // The detail header is formatted as last name, first name, with the nickname in quotes.
        waitForText("Smith, John \"Jack\"", "Facilities Manager", "Acme Downtown", "(312) 555-0142");
    }

    @Test
    public void contactDetailDialsAPhoneAndMailsAnAddress() {
        openContact("john", "John Smith");
        waitForText("(312) 555-0142", "john.smith@acme-pm.example");
        click(screen(), "(312) 555-0142");
        // The shadow records the started intent without launching it. peek waits without using the
        // intent up, and getNextStartedActivity then removes it, so the mail check below sees only
        // the second intent.
        waitFor(() -> shadowOf(nav).peekNextStartedActivity() != null);
        Intent dial = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The intent's data carries the number exactly as displayed, formatting included.
        assertEquals("(312) 555-0142", dial.getData().getSchemeSpecificPart());
        click(screen(), "john.smith@acme-pm.example");
        waitFor(() -> shadowOf(nav).peekNextStartedActivity() != null);
        Intent mail = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // SENDTO carries the address in the EXTRA_EMAIL array.
        assertArrayEquals(new String[]{"john.smith@acme-pm.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void nearDuplicateNameListsTheDuplicatesAndPickingOneSavesTheContactWithItsOfficeAndEmail() {
        ContactCreateFragment form = createForm();
        type(R.id.contact_form_first_name, "Jon");
        type(R.id.contact_form_last_name, "Smithe");
        // Clicking the company row opens a search fragment inside the same nav host. Picking a row
        // there returns to the create form.
        nav.findViewById(R.id.contact_form_company).performClick();
        waitFor(() -> current() instanceof BaseSearchFragment);
        ((BaseSearchFragment<?, ?>) current()).searchView.setQuery("bright", true);
        waitForText("Brightline Schools");
        click(screen(), "Brightline Schools");
        waitFor(() -> current() instanceof ContactCreateFragment);
        waitForText("Brightline Schools", "Office: 614-555-0201");
        // Picking the company also fills the view model's office id, here the server's id for that
        // company's office.
        assertEquals(Integer.valueOf(13), form.vm.getOfficeId().getValue());

        click(screen(), nav.getString(R.string.label_add_email));
        waitFor(() -> current() instanceof ContactEmailEntryFragment);
        ((EditText) nav.findViewById(R.id.contact_email_row_edit_text)).setText("jon.smithe@brightline.example");
        menu(1004);
        waitFor(() -> current() instanceof ContactCreateFragment);
        waitForText("jon.smithe@brightline.example");
        Program.frames(); // the rebuilt office spinner reports its pick on the next frame

        // This second submit finds near-duplicate names, so the duplicate list opens instead of
        // the detail.
        menu(1004);
        waitFor(() -> current() instanceof ContactDuplicateFragment);
        waitForText("John Smith", "Jon Smith");
        click(screen(), "Jon Smith");
        waitFor(() -> current() instanceof ContactDetailFragment);
        // Picking a listed duplicate still saves the new contact. The detail shows the new name
        // with the chosen company, office, phone and email.
        waitForText("Smithe, Jon", "Brightline Schools", "Brightline District Office", "(614) 555-0201",
                "jon.smithe@brightline.example");
    }

    @Test
    public void phoneEntryAddsANumberThatTheCreatedContactKeeps() {
        // No company is chosen here, so a street and a city are filled in to satisfy the rule that
        // the server enforces for contacts without an office.
        createForm();
        type(R.id.contact_form_first_name, "Olga");
        type(R.id.contact_form_last_name, "Berg");
        type(R.id.contact_form_street1, "7 Pine Rd");
        type(R.id.contact_form_city, "Madison");
        click(screen(), nav.getString(R.string.label_add_phone_number));
        waitFor(() -> current() instanceof ContactPhoneEntryFragment);
        ((EditText) nav.findViewById(R.id.contact_phone_number_row_area_code)).setText("608");
        ((EditText) nav.findViewById(R.id.contact_phone_number_row_local_code)).setText("555-0123");
        // Item 1004 on the phone entry screen returns to the create form. Pressing it there again
        // saves the contact and opens its detail.
        menu(1004);
        waitFor(() -> current() instanceof ContactCreateFragment);
        menu(1004);
        waitFor(() -> current() instanceof ContactDetailFragment);
        waitForText("Berg, Olga", "(608) 555-0123");
        // Only the start of the address is checked, because the rest of the formatted line comes
        // from fields this test does not type.
        assertTrue(texts(screen()).stream().anyMatch(t -> t.startsWith("7 Pine Rd, Madison, ")));
    }

    @Test
    public void editedTitleShowsOnTheDetail() {
        openContact("lopez", "Maria Lopez");
        waitForText("Superintendent");
        nav.getBottomNav().getMenu().performIdentifierAction(R.id.contactEditFragment, 0);
        waitFor(() -> current() instanceof ContactEditFragment);
        EditText title = nav.findViewById(R.id.contact_form_title).findViewById(R.id.mat_edit_text_row_edit_text);
        // The edit form is filled from the server after it opens. Typing before the old title
        // arrives could be overwritten by that load.
        waitFor(() -> "Superintendent".contentEquals(title.getText()));
        title.setText("Facilities Director");
        menu(1004);
        waitFor(() -> current() instanceof ContactDetailFragment);
        waitForText("Facilities Director");
        // Confirms that the old title was replaced rather than shown next to the new one.
        assertFalse(texts(screen()).contains("Superintendent"));
    }

    @Test
    public void companySearchDetailListsOfficesAndContactsAndAnOfficeOpensItsDetail() {
        search("Companies", "acme");
        waitForText("Acme Property Management");
        assertFalse(texts(screen()).contains("Brightline Schools"));
        click(screen(), "Acme Property Management");
        waitForText("Acme Downtown", "Acme North Side", "John Smith", "(312) 555-0100", "www.acme-pm.example");
        click(screen(), "Acme North Side");
        // The office row starts OfficeDetailActivity as a separate activity, so the test builds it
        // from the recorded intent.
        Intent office = shadowOf(nav).getNextStartedActivity();
        assertEquals(OfficeDetailActivity.class.getName(), office.getComponent().getClassName());
        OfficeDetailActivity detail = Robolectric.buildActivity(OfficeDetailActivity.class, office).setup().get();
        // The office detail loads its own data, so the test waits for its address and both phone
        // numbers.
        waitFor(() -> texts(detail.getWindow().getDecorView()).containsAll(
                List.of("Acme North Side", "4800 Broadway, Chicago, IL 60640", "(773) 555-0112", "(773) 555-0113")));
    }

    @Test
    public void officeWithoutAPositionOpensAndItsAddressOpensTheMap() {
        search("Companies", "supply");
        waitForText("Cobalt Roofing Supply");
        click(screen(), "Cobalt Roofing Supply");
        waitForText("Cobalt Warehouse");
        click(screen(), "Cobalt Warehouse");
        OfficeDetailActivity detail = Robolectric.buildActivity(OfficeDetailActivity.class,
                shadowOf(nav).getNextStartedActivity()).setup().get();
        waitForText(detail.getWindow().getDecorView(), "Cobalt Warehouse", "55 Industrial Way, Milwaukee, WI 53202");
        click(detail.getWindow().getDecorView(), "55 Industrial Way, Milwaukee, WI 53202");
        // For an office without a position, the map intent uses a geo URI with coordinates 0,0 and
        // the address as a percent-encoded query, so a map app looks the place up by address.
        assertEquals("geo:0,0?q=55%20Industrial%20Way%2C%20Milwaukee%2C%20WI%2053202",
                shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void eventDayPickerMovesTheCalendarToTheDayAndListsItsEvents() {
        click(screen(), "Events");
        // The Events tile starts EventViewActivity rather than a fragment, and that activity is
        // built from the recorded intent.
        Intent started = shadowOf(nav).getNextStartedActivity();
        EventViewActivity events = Robolectric.buildActivity(EventViewActivity.class, started).setup().get();
        View root = events.getWindow().getDecorView();
        click(root, events.getString(R.string.date_picker_title));
        Dialog picker = ShadowDialog.getLatestDialog();
        // The day picker lists only days that have events. The absent day belongs to a contact's
        // events and does not appear in this list.
        waitFor(() -> texts(picker.getWindow().getDecorView()).containsAll(List.of("12/03/2026", "12/10/2026", "01/12/2027")));
        assertFalse(texts(picker.getWindow().getDecorView()).contains("01/20/2027"));
        click(picker.getWindow().getDecorView(), "12/03/2026");
        waitForText(root, "12/03/2026 09:00 AM", "Roof inspection at Acme Downtown");
        RecyclerView list = events.findViewById(R.id.detailRecyclerView);
        // The chosen day has exactly two events in the detail list.
        assertEquals(2, list.getAdapter().getItemCount());
        // Days are found by their number text in the calendar. The marked colour must appear on
        // one day and not on the next.
        waitFor(() -> marked(root, "10"));
        assertFalse(marked(root, "11"));
        assertFalse(texts(root).contains("Bid walk at Brightline"));
    }

    /** Whether the calendar shows the day in the events colour (days with events are marked). */
    private static boolean marked(View view, String day) {
        if (view instanceof android.widget.TextView && day.contentEquals(((android.widget.TextView) view).getText())
                && ((android.widget.TextView) view).getCurrentTextColor() == 0xff827717) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (marked(((android.view.ViewGroup) view).getChildAt(i), day)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void contactEventsBadgeOpensTheEventsItTakesPartIn() {
        openContact("john", "John Smith");
        waitForText("(312) 555-0142");
        // The events badge on the contact detail opens the events activity limited to this
        // contact.
        click(screen(), nav.getString(R.string.title_activity_events_detail));
        Intent started = shadowOf(nav).getNextStartedActivity();
        EventViewActivity events = Robolectric.buildActivity(EventViewActivity.class, started).setup().get();
        click(events.getWindow().getDecorView(), events.getString(R.string.date_picker_title));
        Dialog picker = ShadowDialog.getLatestDialog();
        waitFor(() -> texts(picker.getWindow().getDecorView()).containsAll(List.of("12/03/2026", "01/20/2027")));
        // This contact's picker shows a day missing from the general list and lacks one that the
        // general list has.
        assertFalse(texts(picker.getWindow().getDecorView()).contains("12/10/2026"));
    }

    @Test
    @Config(qualifiers = "h2400dp")
    public void contactCorrespondenceBadgeListsItsCorrespondencesAndCreatesOneForTheContact() {
        openContact("john", "John Smith");
        TextView count = nav.findViewById(R.id.contact_detail_correspondence_count_textview).findViewById(R.id.view_item_badge_textview);
        // The badge count loads asynchronously, so the test waits for it before tapping the row.
        waitFor(() -> "2".contentEquals(count.getText()));
        click(screen(), nav.getString(R.string.label_correspondences));
        // Program.next gives the CorrespondenceSearchActivity that the detail started.
        CorrespondenceSearchActivity list = Program.next(nav, CorrespondenceSearchActivity.class);
        View listRoot = list.getWindow().getDecorView();
        waitForText(listRoot, "Leak over the lobby", "Re-roof quote for the warehouse");
        assertFalse(texts(listRoot).contains("Membrane delivery date"));
        // the create tab (once the bar is built) starts a correspondence with the contact as its main contact
        BottomNavigationView tabs = list.findViewById(R.id.corr_search_bottom_nav);
        // The search screen builds its bottom bar menu after setup, so the create item is looked
        // up before it is selected.
        waitFor(() -> tabs.getMenu().findItem(R.id.corr_search_nav_create) != null);
        tabs.setSelectedItemId(R.id.corr_search_nav_create);
        CorrespondenceViewActivity form = Program.next(list, CorrespondenceViewActivity.class);
        // The new correspondence form already names this contact.
        waitForText(form.getWindow().getDecorView(), "John Smith");
    }

    @Test
    public void requiredFieldsAreRefusedWithTheServersFormErrors() {
        createForm();
        type(R.id.contact_form_last_name, "Berg");
        menu(1004);
        // The server returns both form errors at once, each prefixed with "Error:" and ending in a
        // newline, and the dialog shows them together.
        waitForDialog("Error: First name is required.\n"
                + "Error: A contact without an office needs a street address and a city.\n");
        // A refused save leaves the create form in place.
        assertTrue(current() instanceof ContactCreateFragment);
        // The dialog is dismissed before the test navigates home and starts the edit half.
        ShadowDialog.getLatestDialog().dismiss();

        home();
        openContact("lopez", "Maria Lopez");
        waitForText("Superintendent");
        nav.getBottomNav().getMenu().performIdentifierAction(R.id.contactEditFragment, 0);
        waitFor(() -> current() instanceof ContactEditFragment);
        EditText first = nav.findViewById(R.id.contact_form_first_name).findViewById(R.id.mat_edit_text_row_edit_text);
        // The test waits for the loaded first name before clearing it, so the loaded value cannot
        // overwrite the empty field.
        waitFor(() -> "Maria".contentEquals(first.getText()));
        first.setText("");
        menu(1004);
        waitForDialog("Error: First name is required.\n");
        assertTrue(current() instanceof ContactEditFragment);
    }

    @Test
    public void searchesThatFindNothingSaySoAndAViewOnlyContactOffersNoEdit() {
        search("Contacts", "zebra");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // A search with no matches shows the no-results toast and sets the counter to "0 of 0".
        assertEquals(nav.getString(R.string.toast_no_results_found), ShadowToast.getTextOfLatestToast());
        assertTrue(texts(screen()).contains("0 " + nav.getString(R.string.label_of) + " 0"));

        home();
        openContact("novak", "Peter Novak");
        waitForText("Novak, Peter", "Cobalt Roofing Supply");
        // A contact that may only be viewed has no edit item in the bottom bar.
        assertEquals(null, nav.getBottomNav().getMenu().findItem(R.id.contactEditFragment));
        // The company's office is still shown on a view-only contact.
        assertTrue(withText(screen(), "Cobalt Warehouse") != null);
    }
}
