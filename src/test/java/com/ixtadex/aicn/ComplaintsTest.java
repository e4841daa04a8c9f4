/*
 * Robolectric tests of the complaint form opened from the start screen. They compare the form's
 * intro text, its category spinner and the icon popup with the park data from AppHost.parkData,
 * then submit and check the toast and the complaints the AppHost backend holds. setUp builds a new
 * AppHost and reads the park data for each test, and tearDown stops the host. An icon can only be
 * clicked after pickCategory, because the icons live in the popup that a spinner selection opens;
 * fillIn supplies the six fields the form asks for before submit.
 */
package com.ixtadex.aicn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.Classes.ReportPopupCell;
import com.ixtadex.aicn.camera.ComplaintsFragment;
import com.ixtadex.aicn.camera.StartFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComplaintsTest {

    private AppHost host;
    /**
     * The park data that expected texts come from; translation reads its Dutch strings.
     */
    private JSONObject park;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        park = AppHost.parkData();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void complaintFromTheFormIsHeldByTheBackend() throws Exception {
        MainActivity activity = host.launch();
        openComplaints(activity);
        // Expected values come from contents.reports and contents.settings of the park data, Dutch
        // variants only.
        JSONObject reports = park.getJSONObject("contents").getJSONObject("reports");
        assertEquals(park.getJSONObject("contents").getJSONObject("settings").getJSONObject("reportstarttext").getString("nl"),
                text(activity, R.id.fragment_complaints_introtext_label));
        Spinner spinner = activity.findViewById(R.id.fragment_complaints_about_spinner);
        List<String> categories = new ArrayList<>();
        // The spinner's first entry is the make-a-selection prompt, then one entry per category in
        // the data's order; for example, two categories give three spinner items.
        categories.add(translation("complaints_label_makeselection"));
        for (int i = 0; i < reports.getJSONArray("categories").length(); i++) {
            categories.add(reports.getJSONArray("categories").getJSONObject(i).getJSONObject("label").getString("nl"));
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            shown.add(String.valueOf(spinner.getItemAtPosition(i)));
        }
        assertEquals(categories, shown);

        // Spinner position 1 is the first real category, and the test expects it to show the icons
        // whose catid is 1.
        GridView icons = pickCategory(activity, 1);
        List<String> expected = new ArrayList<>();
        JSONArray all = reports.getJSONArray("icons");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("catid") == 1) {
                expected.add(all.getJSONObject(i).getJSONObject("label").getString("nl"));
            }
        }
        // The grid is expected to list icons sorted by label, so the expected labels are sorted
        // first; cell labels are read from freshly built cell views.
        Collections.sort(expected);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < icons.getAdapter().getCount(); i++) {
            cells.add(((TextView) icons.getAdapter().getView(i, null, icons).findViewById(R.id.report_popup_cell_label)).getText().toString());
        }
        assertEquals(expected, cells);
        // The adapter's item id of the first icon is what the backend must receive as categoryid.
        long iconId = icons.getAdapter().getItemId(0);
        icons.performItemClick(icons.getAdapter().getView(0, null, icons), 0, iconId);

        fillIn(activity, "Jansen");
        activity.findViewById(R.id.fragment_complaints_submit).performClick();

        // A successful send returns to the start screen and toasts complaints_alert_send_body.
        AppHost.waitUntil(() -> AppHost.shown(activity) instanceof StartFragment);
        assertEquals(translation("complaints_alert_send_body"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, host.backend.complaints().size());
        JSONObject complaint = host.backend.complaints().get(0);
        assertEquals("Anna", complaint.getString("firstname"));
        assertEquals("Jansen", complaint.getString("lastname"));
        assertEquals("anna@example.com", complaint.getString("email"));
        // The location, name and complaint inputs arrive as housenumber, humanname and remark.
        assertEquals("42", complaint.getString("housenumber"));
        assertEquals("A. Jansen", complaint.getString("humanname"));
        assertEquals("De koelkast koelt niet.", complaint.getString("remark"));
        assertEquals(iconId, complaint.getLong("categoryid"));
    }

    @Test
    public void theFormRefusesAMissingRequiredField() throws Exception {
        MainActivity activity = host.launch();
        openComplaints(activity);
        GridView icons = pickCategory(activity, 2);
        icons.performItemClick(icons.getAdapter().getView(0, null, icons), 0, icons.getAdapter().getItemId(0));
        // An empty last name is the missing required field; the toast is read only after
        // AppHost.idle returns.
        fillIn(activity, "");
        activity.findViewById(R.id.fragment_complaints_submit).performClick();
        AppHost.idle();

        assertEquals(translation("global_alert_allfields"), ShadowToast.getTextOfLatestToast());
        // The form stays open and nothing reaches the backend.
        assertTrue(AppHost.shown(activity) instanceof ComplaintsFragment);
        assertEquals(0, host.backend.complaints().size());
    }

    @Test
    public void aRecycledIconCellShowsItsOwnLabel() throws Exception {
        MainActivity activity = host.launch();
        openComplaints(activity);
        GridView icons = pickCategory(activity, 1);
        // Passes the view built for position 0 as the view to recycle for position 1; the cell
        // must then show item 1's label, not the label it was built with.
        View recycled = icons.getAdapter().getView(1, icons.getAdapter().getView(0, null, icons), icons);

        assertEquals(((ReportPopupCell) icons.getAdapter().getItem(1)).label,
                ((TextView) recycled.findViewById(R.id.report_popup_cell_label)).getText().toString());
    }

    @Test
    public void anotherCategoryDropsTheTypePickedBefore() throws Exception {
        MainActivity activity = host.launch();
        openComplaints(activity);
        GridView icons = pickCategory(activity, 1);
        icons.performItemClick(icons.getAdapter().getView(0, null, icons), 0, icons.getAdapter().getItemId(0));
        ((Spinner) activity.findViewById(R.id.fragment_complaints_about_spinner)).setSelection(0);
        AppHost.idle();
        fillIn(activity, "Jansen");
        activity.findViewById(R.id.fragment_complaints_submit).performClick();
        AppHost.idle();

        assertEquals(translation("complaints_alert_type_body"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, host.backend.complaints().size());
    }

    @Test
    public void aReplyAfterTheUserLeftTheAppIsStillShown() throws Exception {
        MainActivity activity = host.launch();
        openComplaints(activity);
        GridView icons = pickCategory(activity, 2);
        icons.performItemClick(icons.getAdapter().getView(0, null, icons), 0, icons.getAdapter().getItemId(0));
        fillIn(activity, "Jansen");
        activity.findViewById(R.id.fragment_complaints_submit).performClick();
        // the user leaves the app, which ends its screens, before the reply
        activity.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);

        String sent = translation("complaints_alert_send_body");
        AppHost.waitUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, host.backend.complaints().size());
    }

    private static void openComplaints(MainActivity activity) {
        // Clicks only the start button whose id is the complaints button.
        for (Button button : AppHost.startButtons(activity)) {
            if (button.getId() == R.id.activity_start_button_complaints) {
                button.performClick();
            }
        }
        AppHost.waitUntil(() -> AppHost.shown(activity) instanceof ComplaintsFragment);
    }

    // selects the category at the spinner position; the type popup then shows its icons
    private static GridView pickCategory(MainActivity activity, int position) {
        ((Spinner) activity.findViewById(R.id.fragment_complaints_about_spinner)).setSelection(position);
        AppHost.idle();
        // The popup is the latest popup window recorded by the application's shadow; the assert
        // fails when the selection opened none or it is already closed.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.report_popup_gridview);
    }

    // the fields the park's complaint form asks for (settings.shownfields.complaintfields)
    private static void fillIn(MainActivity activity, String lastName) {
        ((TextView) activity.findViewById(R.id.fragment_complaints_firstname_input)).setText("Anna");
        ((TextView) activity.findViewById(R.id.fragment_complaints_lastname_input)).setText(lastName);
        ((TextView) activity.findViewById(R.id.fragment_complaints_email_input)).setText("anna@example.com");
        ((TextView) activity.findViewById(R.id.fragment_complaints_location_input)).setText("42");
        ((TextView) activity.findViewById(R.id.fragment_complaints_name_input)).setText("A. Jansen");
        ((TextView) activity.findViewById(R.id.fragment_complaints_complaint_input)).setText("De koelkast koelt niet.");
    }

    private static String text(MainActivity activity, int id) {
        // Looks the id up in the whole activity, not in one fragment.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String translation(String key) throws Exception {
        // getString throws JSONException when the key is absent from translations.nl, which fails
        // the test.
        return park.getJSONObject("translations").getJSONObject("nl").getString(key);
    }
}
