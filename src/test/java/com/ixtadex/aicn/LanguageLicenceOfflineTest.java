/*
 * Covers switching language, the first-run licence login, and starting without a network, each on
 * a fresh AppHost and park JSON built in setUp. The language test builds the expected drawer and
 * button labels from the English translations and category titles. The login test drives
 * WelcomeActivity's Login dialog through its text fields and reads the answers from toasts. The
 * offline tests call goOffline to report a disconnected Wi-Fi network before the app starts.
 */
package com.ixtadex.aicn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.camera.StartFragment;
import com.ixtadex.aicn.webservice.WebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LanguageLicenceOfflineTest {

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
    public void englishFlagRebuildsDrawerAndStartScreenInEnglish() throws Exception {
        MainActivity activity = host.launch();
        List<String> english = new ArrayList<>();
        // The expected drawer is the start entry followed by every category title, in data order.
        english.add(park.getJSONObject("translations").getJSONObject("en").getString("category_start"));
        JSONArray categories = park.getJSONObject("contents").getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            english.add(categories.getJSONObject(i).getJSONObject("title").getString("en"));
        }

        activity.findViewById(R.id.activity_start_language_en).performClick();

        // The drawer is rebuilt asynchronously, so the test waits until its entries equal the
        // English list.
        AppHost.waitUntil(() -> english.equals(AppHost.drawerEntries(activity)));
        // The English flag stores language id 2.
        assertEquals(2, GlobalSettings.getLanguageId(activity));
        assertTrue(AppHost.shown(activity) instanceof StartFragment);
        List<String> buttons = new ArrayList<>();
        for (Button button : AppHost.startButtons(activity)) {
            buttons.add(button.getText().toString());
        }
        // The first category's start button must carry its English title and no longer the Dutch
        // one.
        assertTrue(buttons.contains(categories.getJSONObject(0).getJSONObject("title").getString("en")));
        assertFalse(buttons.contains(categories.getJSONObject(0).getJSONObject("title").getString("nl")));
    }

    @Test
    public void setupAppLoginRefusesBadCodesAndTheServersRefusalKeepsTheAppClosed() throws Exception {
        // With appId set to -1 before WelcomeActivity starts, the test expects the Login dialog.
        WebService.appId = -1;
        JSONObject nl = park.getJSONObject("translations").getJSONObject("nl");
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // Other alerts may be the latest one, so only an alert titled Login ends the wait.
        AlertDialog dialog = AppHost.waitFor(() -> {
            AlertDialog latest = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && "Login".equals(shadowOf(latest).getTitle().toString()) ? latest : null;
        });
        List<EditText> fields = new ArrayList<>();
        // The fields are gathered depth-first, so index 0 is the first EditText in the dialog's
        // layout and index 1 the second.
        collectEditTexts(dialog.getWindow().getDecorView(), fields);
        Button next = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        // Each row holds the first field's text, the second field's text and the nl key of the
        // toast expected after Next: first an empty first field, then two refused codes.
        String[][] refused = {{"", "piet", "login_alert_body"}, {"ABCDE1234", "piet", "login_alert_license"},
                {"ABCDEXYZW12345", "piet", "login_alert_license"}};
        for (String[] attempt : refused) {
            fields.get(0).setText(attempt[0]);
            fields.get(1).setText(attempt[1]);
            next.performClick();
            assertEquals(nl.getString(attempt[2]), ShadowToast.getTextOfLatestToast());
        }

        // The answer to this code arrives after the click returns, so the toast count is taken
        // first and the wait looks for a newer toast.
        int toasts = ShadowToast.shownToastCount();
        fields.get(0).setText("ABCDE0142FGHIJ");
        fields.get(1).setText("piet");
        next.performClick();
        AppHost.waitUntil(() -> ShadowToast.shownToastCount() > toasts);

        assertEquals(nl.getString("login_alert_license"), ShadowToast.getTextOfLatestToast());
        // After the refusal the dialog stays open, neither the app id nor the stored back-office
        // id turns positive, and no activity starts.
        assertTrue(dialog.isShowing());
        assertEquals(-1, WebService.appId);
        assertTrue(GlobalSettings.getBackofficeAppId(host.app) <= 0);
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void offlineFirstStartSaysThereIsNoContentAndCloses() {
        goOffline();
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();

        // With no network and nothing stored yet, the welcome screen alerts and finishes itself
        // without starting another activity.
        assertEquals("No network, no contents", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(welcome.get().isFinishing());
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void offlineStartAfterAnEarlierStartOpensTheStoredContent() {
        // The first launch runs online so the contents get stored; then the backend stops as well
        // as the network, so only stored data can fill the second launch.
        List<String> drawer = AppHost.drawerEntries(host.launch());
        host.backend.stop();
        goOffline();

        MainActivity activity = host.launch();

        assertTrue(AppHost.shown(activity) instanceof StartFragment);
        assertEquals(drawer, AppHost.drawerEntries(activity));
    }

    private void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The info reports Wi-Fi as available but DISCONNECTED, unlike the null network the other
        // test files use.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Adds each EditText under view in depth-first order, without looking inside an EditText
     * itself.
     */
    private static void collectEditTexts(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectEditTexts(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }
}
