/*
 * Drives the running app under Robolectric to check which address each web page loads. Each test
 * calls launchWith first, which edits a fresh copy of the park data with a Change and starts
 * MainActivity against a backend serving it. It also sets the shared fields data and activity that
 * every helper reads. A screen is reached by clicking either the start button or the drawer row
 * that carries the category's title, then waiting until a fragment of the expected class is shown.
 * urlOf then reads the address that the Robolectric shadow recorded as last loaded into that
 * fragment's WebView.
 */
package com.ixtadex.aicn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.camera.DocumentWebFragment;
import com.ixtadex.aicn.camera.StartFragment;
import com.ixtadex.aicn.camera.WebEditorFragment;
import com.ixtadex.aicn.camera.WebFragment;
import com.ixtadex.aicn.webservice.WebService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The web pages: Editoo's photo book, Animatie's iframe, the variable section's URL and the drawer's social links, each
 * reached from the start button and the drawer. The park's data is varied where a job needs other content.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * One edit of the park JSON, made before launch; the throws clause lets lambdas call org.json
     * methods, which declare JSONException.
     */
    private interface Change {
        void apply(JSONObject data) throws Exception;
    }

    private AppHost host;
    /**
     * The edited data the app was served; tests take their expected titles and URLs from it, so
     * expectations follow whatever content parkData supplies.
     */
    private JSONObject data;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void editooOpensThePhotoBookOfThePark() throws Exception {
        // The test relies on showinmainmenu to get a start button for category 14, since
        // fromStartButton only clicks a button whose text matches its Dutch title.
        launchWith(data -> category(data, 14).put("showinmainmenu", true));

        // The expected address is the Editoo base followed by the park's numeric appid.
        assertEquals("https://foto.editoo.nl/" + data.getInt("appid"), urlOf(fromStartButton(14, WebEditorFragment.class)));
        pressBack(); // back on the start screen, with the app still running
        AppHost.waitUntil(() -> AppHost.shown(activity) instanceof StartFragment);
        assertFalse(activity.isFinishing());
        assertEquals("https://foto.editoo.nl/" + data.getInt("appid"), urlOf(fromDrawer(14, WebEditorFragment.class)));

        WebService.clientKey = "Vakantiepark De Zanding"; // a park whose photo book goes by its name
        // Opening drawer row 0 shows the start screen again, so the next start-button lookup runs
        // after the clientKey change.
        showStart();
        // The name is lowercased with its spaces dropped, so "Vakantiepark De Zanding" becomes
        // "vakantieparkdezanding".
        assertEquals("https://foto.editoo.nl/vakantieparkdezanding", urlOf(fromStartButton(14, WebEditorFragment.class)));
    }

    @Test
    public void animatieOpensTheIframeOfTheCurrentLanguage() throws Exception {
        launchWith(data -> {
            // Category 15 only opens the iframe when the iframemodule flag in settings.modules is
            // on.
            category(data, 15).put("showinmainmenu", true);
            JSONObject settings = data.getJSONObject("contents").getJSONObject("settings");
            settings.getJSONObject("modules").put("iframemodule", true);
            for (String language : new String[] {"nl", "en", "de", "fr"}) {
                // Each language gets its own settings key, for example iframeen holding the
                // address ending in "/en".
                settings.put("iframe" + language, "https://animatie.bergzicht.example/" + language);
            }
        });
        // The app starts in Dutch here, as fromStartButton also assumes, so the first expectation
        // is the iframenl address.
        String nl = data.getJSONObject("contents").getJSONObject("settings").getString("iframenl");

        assertEquals(nl, urlOf(fromStartButton(15, WebFragment.class)));
        assertEquals(nl, urlOf(fromDrawer(15, WebFragment.class)));
        pressBack();
        AppHost.waitUntil(() -> AppHost.shown(activity) instanceof StartFragment);

        // This clicks the English choice on the start screen. Waiting until the drawer lists the
        // English title shows the switch has taken effect before iframeen is expected.
        AppHost.shown(activity).getView().findViewById(R.id.activity_start_language_en).performClick();
        String english = category(data, 15).getJSONObject("title").getString("en");
        AppHost.waitUntil(() -> AppHost.drawerEntries(activity).contains(english));
        assertEquals(data.getJSONObject("contents").getJSONObject("settings").getString("iframeen"), urlOf(fromDrawer(15, WebFragment.class)));

        // Back returns to the start screen, and Back there leaves the app
        pressBack();
        AppHost.waitUntil(() -> AppHost.shown(activity) instanceof StartFragment);
        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void variableSectionThatIsNoPageOpensItsUrl() throws Exception {
        // With available set to false, category 20 is not a page of its own, so the test expects
        // its url field to be loaded in a WebFragment.
        launchWith(data -> category(data, 20).put("available", false));
        String url = category(data, 20).getString("url");

        assertEquals(url, urlOf(fromStartButton(20, WebFragment.class)));
        assertEquals(url, urlOf(fromDrawer(20, WebFragment.class)));
    }

    @Test
    public void drawerSocialButtonsOpenTheBackendsLinksAndHideWhenEmpty() throws Exception {
        launchWith(data -> social(data).put("socialtwitterurl", ""));
        JSONObject social = social(data);

        activity.findViewById(R.id.drawer_social_fbbtn).performClick();
        assertEquals(social.getString("socialfacebookurl"), urlOf(shown(DocumentWebFragment.class)));
        activity.findViewById(R.id.drawer_social_igbtn).performClick();
        assertEquals(social.getString("socialinstagramurl"), urlOf(shown(DocumentWebFragment.class)));
        // INVISIBLE rather than GONE keeps the empty link's place in the row, and the row itself
        // stays visible because two links remain.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.drawer_social_twbtn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drawer_social).getVisibility());
    }

    @Test
    public void drawerHidesTheSocialRowWhenTheBackendHasNoLinks() throws Exception {
        launchWith(data -> social(data).put("socialfacebookurl", "").put("socialtwitterurl", "").put("socialinstagramurl", ""));

        assertEquals(View.GONE, activity.findViewById(R.id.drawer_social).getVisibility());
    }

    @Test
    public void settingsWithoutASocialPartStartAndHideTheSocialRow() throws Exception {
        // The whole social object is removed, not just emptied, to check that the app still starts
        // and hides the row.
        launchWith(data -> data.getJSONObject("contents").getJSONObject("settings").remove("social"));

        assertEquals(View.GONE, activity.findViewById(R.id.drawer_social).getVisibility());
    }

    // starts the app against a backend serving the park's data with the change made
    private void launchWith(Change change) throws Exception {
        data = AppHost.parkData();
        change.apply(data);
        activity = host.launchServing(data);
    }

    private Fragment fromStartButton(int categoryId, Class<? extends Fragment> screen) throws Exception {
        String title = category(data, categoryId).getJSONObject("title").getString("nl");
        // There is no break, so every button with a matching title is clicked; if none matches,
        // nothing is clicked and shown() waits without a screen change.
        for (Button button : AppHost.startButtons(activity)) {
            if (button.getText().toString().equals(title)) {
                button.performClick();
            }
        }
        return shown(screen);
    }

    private Fragment fromDrawer(int categoryId, Class<? extends Fragment> screen) throws Exception {
        JSONObject title = category(data, categoryId).getJSONObject("title");
        ListView drawer = activity.findViewById(R.id.drawer_list);
        // indexOf gives -1 for the language not shown, so max picks the row of whichever title is
        // present. For example, a Dutch drawer with the title at row 3 gives max(3, -1) = 3.
        int position = Math.max(AppHost.drawerEntries(activity).indexOf(title.getString("nl")), AppHost.drawerEntries(activity).indexOf(title.getString("en")));
        // The click goes through the adapter's own row view at that position, with the position
        // also passed as the id.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        return shown(screen);
    }

    private void showStart() {
        ListView drawer = activity.findViewById(R.id.drawer_list);
        // The tests treat row 0 as the start entry, which is why they wait for a StartFragment
        // afterwards.
        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
        AppHost.waitUntil(() -> AppHost.shown(activity) instanceof StartFragment);
    }

    private void pressBack() {
        // DOWN followed by UP is sent as a real key press would be, and idle lets the resulting
        // work run before the caller checks the screen.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.idle();
    }

    private Fragment shown(Class<? extends Fragment> screen) {
        // waitFor keeps polling while this returns null, that is, until the shown fragment is an
        // instance of the wanted class.
        return AppHost.waitFor(() -> screen.isInstance(AppHost.shown(activity)) ? AppHost.shown(activity) : null);
    }

    private static String urlOf(Fragment page) {
        // The Editoo page keeps its WebView under a different id from the other web fragments; the
        // assertTrue below guards the cast.
        View webView = page.getView().findViewById(page instanceof WebEditorFragment ? R.id.fragment_web_editoo : R.id.fragment_web_webview);
        assertTrue(webView instanceof WebView);
        // This is the address of the last load call recorded by the shadow, so the tests compare
        // requested URLs, not fetched content.
        return shadowOf((WebView) webView).getLastLoadedUrl();
    }

    private static JSONObject category(JSONObject data, int id) throws Exception {
        JSONArray categories = data.getJSONObject("contents").getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            // Categories are matched on their numeric "category" field, and the first match wins.
            if (categories.getJSONObject(i).getInt("category") == id) {
                return categories.getJSONObject(i);
            }
        }
        // Throwing an AssertionError fails the test with the missing id in the message.
        throw new AssertionError("no category " + id);
    }

    private static JSONObject social(JSONObject data) throws Exception {
        return data.getJSONObject("contents").getJSONObject("settings").getJSONObject("social");
    }
}
