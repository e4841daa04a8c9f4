/*
 * Robolectric tests that launch MainActivity through AppHost and check each page opened from the
 * start screen against the backend's "contents" JSON. setUp reads that object and launches the
 * app, and tearDown stops the host after each test. Each test first calls open, which taps the
 * start button whose text equals a category's Dutch title and waits until the expected fragment is
 * shown. The test then compares that fragment's views with values looked up through category,
 * title and nl. Tests that follow a link check the URL last loaded by the WebView of the next
 * fragment.
 */
package com.ixtadex.aicn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.camera.BulletinBoardFragment;
import com.ixtadex.aicn.camera.EventsListFragment;
import com.ixtadex.aicn.camera.VariablePageFragment;
import com.ixtadex.aicn.camera.VideoFragment;
import com.ixtadex.aicn.camera.VideosFragment;
import com.ixtadex.aicn.camera.WebFragment;
import com.ixtadex.aicn.camera.WelcomeFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pages the start screen opens show the backend's content: videos, welcome page, bulletin board, variable page, banner. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Created fresh for each test and stopped in tearDown, so no launched app or backend state
     * carries over between tests.
     */
    private AppHost host;
    /**
     * Source of every expected text, read from the same park data the backend serves.
     */
    private JSONObject contents;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        contents = AppHost.parkData().getJSONObject("contents");
        activity = host.launch();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void videosListsTheBackendsVideosAndOneOpensItsLink() throws Exception {
        // Category id 4 of the park data must open VideosFragment; open fails the test if another
        // page appears or none does.
        View page = open(4, VideosFragment.class).getView();
        JSONArray videos = contents.getJSONArray("videos");
        ViewGroup list = page.findViewById(R.id.fragment_videos_list);
        // The list needs one child per video, in the same order, because the loop compares the
        // cell at index i with video i.
        assertEquals(videos.length(), list.getChildCount());
        for (int i = 0; i < videos.length(); i++) {
            assertEquals(nl(videos.getJSONObject(i), "title"), text(list.getChildAt(i).findViewById(R.id.video_button)));
        }

        // Index 1 needs at least two videos; the tapped video's own "link" is what its WebView
        // must load.
        list.getChildAt(1).findViewById(R.id.video_button).performClick();
        // The tap switches fragments asynchronously, so the test waits before reading the new
        // view.
        AppHost.waitUntil(() -> AppHost.shown(activity) instanceof VideoFragment);
        WebView webView = AppHost.shown(activity).getView().findViewById(R.id.fragment_video_webview);
        assertEquals(videos.getJSONObject(1).getString("link"), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void welcomePageShowsTheWelcomeTextAndImages() throws Exception {
        View page = open(7, WelcomeFragment.class).getView();
        JSONObject welcome = contents.getJSONObject("welcome");
        // The header shows the category's title, not a field of the "welcome" object.
        assertEquals(title(7), text(page.findViewById(R.id.fragment_welcome_header_text)));
        assertEquals(nl(welcome, "welcometext"), text(page.findViewById(R.id.fragment_welcome_text)));

        ImageView image = page.findViewById(R.id.fragment_welcome_image);
        // The image loads asynchronously; the test waits for a drawable before tapping it.
        AppHost.waitUntil(() -> image.getDrawable() != null);
        image.performClick();
        // Robolectric records the started intent instead of running SlideshowActivity, so only its
        // target class is checked.
        assertEquals(SlideshowActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bulletinBoardListsTheBackendsNews() throws Exception {
        View page = open(11, BulletinBoardFragment.class).getView();
        assertEquals(title(11), text(page.findViewById(R.id.fragment_bulletinboard_list_header_text)));
        JSONArray news = contents.getJSONArray("newsitems");
        ViewGroup list = page.findViewById(R.id.fragment_bulletinboard_list);
        // Each side joins title and message with " / " so that one assertEquals reports every
        // mismatched row at once. There must be at least as many children as news items, and any
        // extra children go unchecked.
        List<String> expected = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < news.length(); i++) {
            expected.add(nl(news.getJSONObject(i), "title") + " / " + nl(news.getJSONObject(i), "message"));
            shown.add(text(list.getChildAt(i).findViewById(R.id.bulletinboard_list_cell_title)) + " / "
                    + text(list.getChildAt(i).findViewById(R.id.bulletinboard_list_cell_message)));
        }
        assertEquals(expected, shown);
    }

    @Test
    public void variablePageShowsTheCategorysTitleTextAndButton() throws Exception {
        View page = open(20, VariablePageFragment.class).getView();
        // The texts come from the category entry itself, not from a separate section of
        // "contents".
        JSONObject variable = category(20);
        assertEquals(nl(variable, "title"), text(page.findViewById(R.id.fragment_variablepage_list_header_text)));
        assertEquals(nl(variable, "text"), text(page.findViewById(R.id.fragment_variablepage_list_text)));
        assertEquals(nl(variable, "buttontitle"), text(page.findViewById(R.id.fragment_variablepage_button)));

        // The button must open WebFragment loading the category's "url".
        page.findViewById(R.id.fragment_variablepage_button).performClick();
        AppHost.waitUntil(() -> AppHost.shown(activity) instanceof WebFragment);
        WebView webView = AppHost.shown(activity).getView().findViewById(R.id.fragment_web_webview);
        assertEquals(variable.getString("url"), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void bannerTextScrollsInTheFooter() throws Exception {
        // This is a precondition on the data: without enabled banners the footer checks would not
        // apply.
        assertTrue(contents.getJSONObject("settings").getBoolean("enablebanners"));
        assertBanner(open(7, WelcomeFragment.class).getView(), nl(contents.getJSONObject("welcome"), "welcomebanner"));
        // This returns to the start screen, which open waits for before it taps the next button.
        activity.findViewById(R.id.drawer_panel_back_button).performClick();
        assertBanner(open(9, EventsListFragment.class).getView(), nl(contents.getJSONObject("events"), "bannertext"));
    }

    /**
     * A banner counts as scrolling when its text runs a TranslateAnimation that repeats
     * indefinitely inside a visible footer.
     */
    private static void assertBanner(View page, String banner) {
        assertEquals(View.VISIBLE, page.findViewById(R.id.footer_layout).getVisibility());
        TextView text = page.findViewById(R.id.activity_main_banner_text);
        assertEquals(banner, text.getText().toString());
        assertTrue(text.getAnimation() instanceof TranslateAnimation);
        assertTrue(text.getAnimation().getRepeatCount() == TranslateAnimation.INFINITE);
    }

    // taps the start button of the category and returns the screen it opens
    private <T extends Fragment> T open(int categoryId, Class<T> screen) throws Exception {
        // Start buttons are read from the start screen, so this must come first; opening a second
        // page depends on going back here.
        AppHost.waitUntil(() -> AppHost.shown(activity) instanceof com.ixtadex.aicn.camera.StartFragment);
        String title = title(categoryId);
        // Every button with a matching title is clicked. If none matches, nothing is tapped and
        // the wait below never sees the requested class.
        for (Button button : AppHost.startButtons(activity)) {
            if (button.getText().toString().equals(title)) {
                button.performClick();
            }
        }
        // The supplier yields null until the shown fragment is an instance of screen; the cast
        // then returns it with its concrete type.
        return screen.cast(AppHost.waitFor(() -> screen.isInstance(AppHost.shown(activity)) ? AppHost.shown(activity) : null));
    }

    /**
     * Linear search by the "category" id, where the first match wins. A missing id fails the test
     * with an AssertionError instead of returning null.
     */
    private JSONObject category(int id) throws Exception {
        JSONArray categories = contents.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getJSONObject(i).getInt("category") == id) {
                return categories.getJSONObject(i);
            }
        }
        throw new AssertionError("no category " + id);
    }

    private String title(int categoryId) throws Exception {
        return nl(category(categoryId), "title");
    }

    /**
     * Texts are stored per language and this reads the Dutch entry; org.json throws JSONException
     * when the key or "nl" is absent.
     */
    private static String nl(JSONObject object, String key) throws Exception {
        return object.getJSONObject(key).getString("nl");
    }

    private static String text(View view) {
        // A missing view id fails as an assertion rather than as a NullPointerException. Buttons
        // pass the cast because Button extends TextView.
        assertNotNull(view);
        return ((TextView) view).getText().toString();
    }
}
