/*
 * Drives the events section of the launched app through Robolectric and checks what is shown
 * against the park JSON and the test backend. Each test gets a fresh AppHost and its park data in
 * setUp, and the host is stopped in tearDown. The reservation tests share one path: openEventsList
 * clicks the events start button, a list row opens that event's dates, and openReservationPopup
 * taps the first enabled subscribe button. fillIn then fills the form, and backend.spotsLeft for
 * the popup's hidden slot id and start is compared before and after sending. texts and
 * firstEnabled walk view trees depth-first to find what the screen shows.
 */
package com.ixtadex.aicn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.camera.EventsFragment;
import com.ixtadex.aicn.camera.EventsListFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private AppHost host;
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
    public void reservationFromTheEventsListLowersTheSpotsAndOffersFacebook() throws Exception {
        MainActivity activity = host.launch();
        LinearLayout list = openEventsList(activity);
        // The list rows must follow the order of contents.events.events, with row i showing event
        // i's Dutch title.
        JSONArray events = park.getJSONObject("contents").getJSONObject("events").getJSONArray("events");
        List<String> expected = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < events.length(); i++) {
            expected.add(events.getJSONObject(i).getJSONObject("title").getString("nl"));
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.eventlist_cell_title)).getText().toString());
        }
        assertEquals(expected, shown);

        // The first row opens that event's dates, from which openReservationPopup picks a date.
        list.getChildAt(0).performClick();
        View popup = openReservationPopup(activity);
        // The popup's hidden fields hold the chosen slot's id and start, which together key the
        // backend's count of free places.
        int id = Integer.parseInt(text(popup, R.id.popup_reserv_hidden_id));
        int uStart = Integer.parseInt(text(popup, R.id.popup_reserv_hidden_ustart));
        int before = host.backend.spotsLeft(id, uStart);
        fillIn(popup, "Anna");
        popup.findViewById(R.id.popup_reserv_button_next).performClick();

        AlertDialog success = AppHost.waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        // The expected message is the translation with ${0} replaced by the program slot's title
        // and ${1} by first and last name, then CRLF and the Facebook prompt; a template "${1} for
        // ${0}" with slot title "Tour" gives "<first> <last> for Tour".
        assertEquals(translation("events_alert_signup_success").replace("${0}", slotTitle(id)).replace("${1}", "Anna Jansen")
                + "\r\n" + translation("events_facebook_posttofb"), shadowOf(success).getMessage().toString());
        // A single person takes exactly one place.
        assertEquals(before - 1, host.backend.spotsLeft(id, uStart));

        // Yes: the Facebook SDK starts its login, which cannot complete here
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the queued work so the login start becomes visible as the next activity
        // started for a result.
        AppHost.idle();
        assertEquals("com.facebook.LoginActivity",
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aDateWithoutEnoughSpotsLeftIsRefused() throws Exception {
        MainActivity activity = host.launch();
        openEventsList(activity).getChildAt(0).performClick();
        View popup = openReservationPopup(activity);
        int id = Integer.parseInt(text(popup, R.id.popup_reserv_hidden_id));
        int uStart = Integer.parseInt(text(popup, R.id.popup_reserv_hidden_ustart));
        // One extra person is added per remaining place, and the form's own person is sent on top,
        // so the party is always one larger than what is left: with 3 places, Kind3, Kind2 and
        // Kind1 are added and Laatste makes 4.
        for (int i = host.backend.spotsLeft(id, uStart); i > 0; i--) {
            fillIn(popup, "Kind" + i);
            popup.findViewById(R.id.popup_reserv_button_add).performClick();
        }
        fillIn(popup, "Laatste");
        popup.findViewById(R.id.popup_reserv_button_next).performClick();

        AlertDialog refusal = AppHost.waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(translation("events_alert_body_nospotsleft"), shadowOf(refusal).getMessage().toString());
        assertEquals(0, host.backend.spotsLeft(id, uStart));
    }

    @Test
    public void sendingAgainAfterAFailedSendReservesThePersonOnce() throws Exception {
        MainActivity activity = host.launch();
        openEventsList(activity).getChildAt(0).performClick();
        View popup = openReservationPopup(activity);
        int id = Integer.parseInt(text(popup, R.id.popup_reserv_hidden_id));
        int uStart = Integer.parseInt(text(popup, R.id.popup_reserv_hidden_ustart));
        int before = host.backend.spotsLeft(id, uStart);
        fillIn(popup, "Anna");
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the send fail at once with a plain "No network" dialog,
        // which is read without waiting.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        popup.findViewById(R.id.popup_reserv_button_next).performClick();
        AlertDialog noNetwork = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No network", shadowOf(noNetwork).getMessage().toString());

        // The original network info is restored so the second send reaches the backend.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        popup.findViewById(R.id.popup_reserv_button_next).performClick();

        // Any dialog newer than the network alert marks the reply to the second send.
        AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != noNetwork);
        // A count lowered by exactly one shows the failed send reserved nothing and the retry
        // reserved the person only once.
        assertEquals(before - 1, host.backend.spotsLeft(id, uStart));
    }

    @Test
    public void afterShowingTheDatesTheNextWeekStillShowsEveryEventsDates() throws Exception {
        // Of all program slots with event 0 and seven days, the last one wins; a slot failing the
        // check keeps the earlier value.
        String daily = null; // a slot of no event that is on every day
        for (int i = 0; i < park.getJSONArray("program").length(); i++) {
            JSONObject slot = park.getJSONArray("program").getJSONObject(i);
            daily = slot.getInt("event") == 0 && slot.getJSONArray("days").length() == 7 ? slot.getJSONObject("title").getString("nl") : daily;
        }
        // A final copy is needed because the lambdas below cannot capture daily, which the loop
        // reassigns.
        String dailyTitle = daily;
        MainActivity activity = host.launch();
        openEventsList(activity).getChildAt(1).performClick();
        AppHost.waitUntil(() -> AppHost.shown(activity) instanceof EventsFragment);
        // the event's own week first, as a user sees it before tapping the dates button
        AppHost.waitUntil(() -> !text(activity, R.id.fragment_events_list_period).isEmpty());
        activity.findViewById(R.id.fragment_events_showdates).performClick();
        // The daily slot appearing in the list means the dates for the current period are showing.
        AppHost.waitUntil(() -> texts(activity.findViewById(R.id.fragment_events_list)).contains(dailyTitle));
        String period = text(activity, R.id.fragment_events_list_period);

        activity.findViewById(R.id.fragment_events_next).performClick();

        // Next has finished once the period label differs from the recorded one.
        AppHost.waitUntil(() -> !period.equals(text(activity, R.id.fragment_events_list_period)));
        assertTrue(texts(activity.findViewById(R.id.fragment_events_list)).contains(dailyTitle));
    }

    /**
     * Collects the view's own text and then each descendant's, depth-first in child order, so
     * nested rows add their labels in display order.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void contentsWithoutAnEventsSectionShowAnEmptyListWithoutBanner() throws Exception {
        // Removing the events key before launchServing makes the backend serve contents without
        // that section.
        park.getJSONObject("contents").remove("events");
        MainActivity activity = host.launchServing(park);

        assertEquals(0, openEventsList(activity).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.footer_layout).getVisibility());
    }

    /**
     * Clicks each start button with the events id, waits until the events list fragment is shown
     * and returns its row container.
     */
    private static LinearLayout openEventsList(MainActivity activity) {
        for (Button button : AppHost.startButtons(activity)) {
            if (button.getId() == R.id.activity_start_button_events) {
                button.performClick();
            }
        }
        AppHost.waitUntil(() -> AppHost.shown(activity) instanceof EventsListFragment);
        return activity.findViewById(R.id.fragment_eventslist_list);
    }

    // the first date of the event's week with an enabled subscribe button; its popup
    private static View openReservationPopup(MainActivity activity) {
        AppHost.waitUntil(() -> AppHost.shown(activity) instanceof EventsFragment);
        ViewGroup dates = activity.findViewById(R.id.fragment_events_list);
        // The dates fill in after the fragment appears, so the test waits until some subscribe
        // button qualifies.
        Button subscribe = AppHost.waitFor(() -> firstEnabled(dates));
        subscribe.performClick();
        // The popup is the latest one recorded for the application, and it must be showing before
        // its content view is returned.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /**
     * Returns the first subscribe button, in depth-first child order, that is both visible and
     * enabled; null when none is, including for a leaf view that does not match.
     */
    private static Button firstEnabled(View view) {
        if (view.getId() == R.id.event_date_list_time_cell_subscribe && view.getVisibility() == View.VISIBLE && view.isEnabled()) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = firstEnabled(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // the fields the park's event form asks for (settings.shownfields.eventfields)
    private static void fillIn(View popup, String firstName) {
        ((TextView) popup.findViewById(R.id.popup_reserv_firstname_input)).setText(firstName);
        ((TextView) popup.findViewById(R.id.popup_reserv_lastname_input)).setText("Jansen");
        ((TextView) popup.findViewById(R.id.popup_reserv_email_input)).setText("anna@example.com");
        ((TextView) popup.findViewById(R.id.popup_reserv_location_input)).setText("42");
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Finds the program entry with the given id and returns its Dutch title, or null when no entry
     * has that id.
     */
    private String slotTitle(int id) throws Exception {
        JSONArray program = park.getJSONArray("program");
        for (int i = 0; i < program.length(); i++) {
            if (program.getJSONObject(i).getInt("id") == id) {
                return program.getJSONObject(i).getJSONObject("title").getString("nl");
            }
        }
        return null;
    }

    /**
     * getString throws a JSONException for a missing key, so an absent Dutch text fails the test.
     */
    private String translation(String key) throws Exception {
        return park.getJSONObject("translations").getJSONObject("nl").getString(key);
    }
}
