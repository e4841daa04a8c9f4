/*
 * Robolectric tests that walk the destinations, facilities and activities screens as a user would.
 * tap finds a shown text in the main content frame and clicks the nearest clickable view around
 * it, and back sends a back key. Expected texts are built from the park data's contents, with nl
 * taking the Dutch variant and rendering its HTML, so they compare equal to the trimmed texts that
 * collect reads from shown TextViews. Each screen change is awaited through AppHost.shown before
 * the next lookup, and assertSlideshow builds a SlideshowActivity from the intent that an image
 * tap starts.
 */
package com.ixtadex.aicn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.camera.ActivitiesFragment;
import com.ixtadex.aicn.camera.FacilityFragment;
import com.ixtadex.aicn.camera.ActivityFragment;
import com.ixtadex.aicn.camera.DestinationFragment;
import com.ixtadex.aicn.camera.DestinationsFragment;
import com.ixtadex.aicn.camera.FacilitiesFragment;
import com.ixtadex.aicn.camera.StartFragment;
import com.ixtadex.aicn.camera.SubActivitiesFragment;
import com.ixtadex.aicn.camera.SubfacilitiesFragment;
import com.ixtadex.aicn.camera.WebFragment;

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

@RunWith(RobolectricTestRunner.class)
public class DestinationsFacilitiesActivitiesTest {

    private AppHost host;
    /**
     * The contents object of the park data, read by category and by the expected titles.
     */
    private JSONObject contents;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        contents = AppHost.parkData().getJSONObject("contents");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void destinationFromTheStartButtonWithBlocksSlideshowAndWebPage() throws Exception {
        JSONArray destinations = contents.getJSONArray("destinations");
        JSONObject destination = destinations.getJSONObject(0);
        JSONObject block = destination.getJSONArray("blocks").getJSONObject(0);
        MainActivity a = host.launch();

        // category(1) is the Dutch title of the category with id 1; tapping it on the start screen
        // opens the destinations list.
        tap(a, category(1));
        AppHost.waitUntil(() -> AppHost.shown(a) instanceof DestinationsFragment);
        for (int i = 0; i < destinations.length(); i++) {
            assertTrue(texts(a).contains(nl(destinations.getJSONObject(i), "title")));
        }

        tap(a, nl(destination, "title"));
        AppHost.waitUntil(() -> AppHost.shown(a) instanceof DestinationFragment);
        // linktitle is compared as a plain string, unlike the other texts, which are objects keyed
        // by language.
        assertTrue(texts(a).containsAll(List.of(nl(destination, "title"), nl(destination, "subtitle"), nl(destination, "introtext"),
                nl(block, "title"), nl(block, "body"), block.getString("linktitle"))));
        assertSlideshow(a, R.id.fragment_destination_image, destination.getJSONArray("images"));

        tap(a, block.getString("linktitle"));
        AppHost.waitUntil(() -> AppHost.shown(a) instanceof WebFragment);
        WebView web = AppHost.shown(a).getView().findViewById(R.id.fragment_web_webview);
        // The web screen must have loaded exactly the block's link.
        assertEquals(block.getString("link"), shadowOf(web).getLastLoadedUrl());

        // Each back steps one screen: from the web page to the destination, then to the list, then
        // to the start screen.
        back(a);
        AppHost.waitUntil(() -> AppHost.shown(a) instanceof DestinationFragment);
        assertTrue(texts(a).contains(nl(destination, "introtext")));
        back(a);
        AppHost.waitUntil(() -> AppHost.shown(a) instanceof DestinationsFragment);
        back(a);
        AppHost.waitUntil(() -> AppHost.shown(a) instanceof StartFragment);
    }

    @Test
    public void personsChoiceCutsTheDestinationsAndStaysAfterBack() throws Exception {
        JSONArray destinations = contents.getJSONArray("destinations");
        List<String> forSix = new ArrayList<>();
        for (int i = 0; i < destinations.length(); i++) {
            // Expected: the destinations for at least six persons, in the data's order; with
            // capacities 2, 6 and 8 that is the second and third.
            if (destinations.getJSONObject(i).getInt("numberofpersons") >= 6) {
                forSix.add(nl(destinations.getJSONObject(i), "title"));
            }
        }
        MainActivity a = host.launch();
        tap(a, category(1));
        AppHost.waitUntil(() -> AppHost.shown(a) instanceof DestinationsFragment);
        Spinner persons = a.findViewById(R.id.fragment_destinations_persons);
        // destinationsearchlist 43: None, Two, Four and Six
        assertEquals(List.of("Alle", "2", "4", "6"), List.of(persons.getItemAtPosition(0), persons.getItemAtPosition(1),
                persons.getItemAtPosition(2), persons.getItemAtPosition(3)));

        // Position 3 is the 6 entry; the wait passes once the list shows exactly forSix.
        persons.setSelection(3);
        AppHost.waitUntil(() -> listed(a).equals(forSix));
        tap(a, forSix.get(0));
        AppHost.waitUntil(() -> AppHost.shown(a) instanceof DestinationFragment);
        back(a);
        AppHost.waitUntil(() -> AppHost.shown(a) instanceof DestinationsFragment);
        // After opening a destination and going back, both the filtered list and the spinner's
        // choice must remain.
        assertEquals(forSix, listed(a));
        assertEquals("6", ((Spinner) a.findViewById(R.id.fragment_destinations_persons)).getSelectedItem());
    }

    @Test
    public void settingsWithoutModulesStillSetThePersonsChoice() throws Exception {
        JSONObject park = AppHost.parkData();
        // Drops settings.modules and sets destinationsearchlist to 3 in the park data passed to
        // launchServing.
        park.getJSONObject("contents").getJSONObject("settings").remove("modules");
        park.getJSONObject("contents").getJSONObject("settings").put("destinationsearchlist", 3);
        MainActivity a = host.launchServing(park);
        tap(a, category(1));
        AppHost.waitUntil(() -> AppHost.shown(a) instanceof DestinationsFragment);

        Spinner persons = a.findViewById(R.id.fragment_destinations_persons);
        // With the value 3 the spinner has two entries, the second being 2.
        assertEquals(2, persons.getCount());
        assertEquals("2", persons.getItemAtPosition(1));
    }

    /** The titles in the destinations list. */
    private static List<String> listed(MainActivity a) {
        List<String> titles = new ArrayList<>();
        // With wanted null the walk covers the whole list and only gathers texts.
        collect(a.findViewById(R.id.fragment_destinations_list), titles, null);
        return titles;
    }

    @Test
    public void facilityFromTheDrawerThroughItsParentWithBlocksImagesAndBanner() throws Exception {
        JSONArray facilities = contents.getJSONArray("facilities");
        JSONObject parent = facilities.getJSONObject(0);
        JSONObject facility = parent.getJSONArray("subfacilities").getJSONObject(0);
        JSONObject block = facility.getJSONArray("blocks").getJSONObject(0);
        MainActivity a = host.launch();

        ListView drawer = a.findViewById(R.id.drawer_list);
        // The drawer row is found by the category 2 title among AppHost.drawerEntries; its index
        // serves as both the position and the id of the click.
        int position = AppHost.drawerEntries(a).indexOf(category(2));
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        AppHost.waitUntil(() -> AppHost.shown(a) instanceof FacilitiesFragment);
        for (int i = 0; i < facilities.length(); i++) {
            assertTrue(texts(a).contains(nl(facilities.getJSONObject(i), "title")));
        }
        // the settings' list type 5: icon cells
        assertEquals(5, contents.getJSONObject("settings").getInt("facilitieslisttype"));
        // One child of the facilities list per facility, and at least one icon cell image on
        // screen.
        assertEquals(facilities.length(), ((LinearLayout) a.findViewById(R.id.fragment_facilities_list)).getChildCount());
        assertNotNull(a.findViewById(R.id.facilties_list_icon_cell_image));

        tap(a, nl(parent, "title"));
        AppHost.waitUntil(() -> AppHost.shown(a) instanceof SubfacilitiesFragment);
        // The subfacilities screen also lists the parent's other subfacilities.
        assertTrue(texts(a).contains(nl(parent.getJSONArray("subfacilities").getJSONObject(1), "title")));

        tap(a, nl(facility, "title"));
        AppHost.waitUntil(() -> AppHost.shown(a) instanceof FacilityFragment);
        assertTrue(texts(a).containsAll(List.of(nl(facility, "title"), nl(facility, "subtitle"), nl(facility, "introtext"),
                nl(block, "title"), nl(block, "body"), facility.getString("banner"))));
        // The facility screen shows the banner as a plain string beside the Dutch texts.
        assertSlideshow(a, R.id.fragment_facility_image, facility.getJSONArray("images"));

        back(a);
        AppHost.waitUntil(() -> AppHost.shown(a) instanceof SubfacilitiesFragment);
        assertTrue(texts(a).contains(nl(parent, "title")));
        back(a);
        AppHost.waitUntil(() -> AppHost.shown(a) instanceof FacilitiesFragment);
        back(a);
        AppHost.waitUntil(() -> AppHost.shown(a) instanceof StartFragment);
    }

    @Test
    public void activityFromTheStartButtonThroughItsParentWithBodyImagesAndBanner() throws Exception {
        JSONArray activities = contents.getJSONArray("activities");
        JSONObject parent = activities.getJSONObject(0);
        JSONObject activity = parent.getJSONArray("subactivities").getJSONObject(0);
        MainActivity a = host.launch();

        tap(a, category(3));
        AppHost.waitUntil(() -> AppHost.shown(a) instanceof ActivitiesFragment);
        for (int i = 0; i < activities.length(); i++) {
            assertTrue(texts(a).contains(nl(activities.getJSONObject(i), "title")));
        }

        tap(a, nl(parent, "title"));
        AppHost.waitUntil(() -> AppHost.shown(a) instanceof SubActivitiesFragment);
        // The subactivities screen shows its parent's title and the parent's other subactivities.
        assertTrue(texts(a).containsAll(List.of(nl(parent, "title"), nl(parent.getJSONArray("subactivities").getJSONObject(1), "title"))));

        tap(a, nl(activity, "title"));
        AppHost.waitUntil(() -> AppHost.shown(a) instanceof ActivityFragment);
        assertTrue(texts(a).containsAll(List.of(nl(activity, "title"), nl(activity, "subtitle"), nl(activity, "introtext"),
                nl(activity, "body"), activity.getString("banner"))));
        assertSlideshow(a, R.id.fragment_activity_image, activity.getJSONArray("images"));

        back(a);
        AppHost.waitUntil(() -> AppHost.shown(a) instanceof SubActivitiesFragment);
        back(a);
        AppHost.waitUntil(() -> AppHost.shown(a) instanceof ActivitiesFragment);
        back(a);
        AppHost.waitUntil(() -> AppHost.shown(a) instanceof StartFragment);
    }

    private String category(int id) throws Exception {
        JSONArray categories = contents.getJSONArray("categories");
        // The loop has no end test: an id that is not present runs past the array, and
        // getJSONObject then throws JSONException.
        for (int i = 0; ; i++) {
            if (categories.getJSONObject(i).getInt("category") == id) {
                return nl(categories.getJSONObject(i), "title");
            }
        }
    }

    /** A text as the screen shows it: the Dutch one, HTML rendered. */
    private static String nl(JSONObject o, String key) throws Exception {
        // For example, an nl value of <b>Zwembad</b> gives Zwembad; the trim matches the trim that
        // collect applies.
        return HtmlCompat.fromHtml(o.getJSONObject(key).getString("nl"), HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    /** The texts shown in the activity's content frame. */
    private static List<String> texts(MainActivity a) {
        List<String> texts = new ArrayList<>();
        collect(a.findViewById(R.id.activity_main_content_frame), texts, null);
        return texts;
    }

    private static View collect(View view, List<String> texts, String wanted) {
        // Only TextViews that are shown count, and isShown also checks the ancestors; buttons and
        // edit fields are TextViews too.
        if (view instanceof TextView && view.isShown()) {
            String text = ((TextView) view).getText().toString().trim();
            texts.add(text);
            // A null wanted never matches, so the walk covers the whole tree; otherwise it stops
            // at the first match in depth-first order, with texts holding what it saw up to there.
            if (text.equals(wanted)) {
                return view;
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = collect(((ViewGroup) view).getChildAt(i), texts, wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text where a user would: the nearest clickable view around it. */
    private static void tap(MainActivity a, String text) {
        // The first matching text in depth-first order is tapped, so duplicate texts resolve to
        // the earliest.
        View view = collect(a.findViewById(R.id.activity_main_content_frame), new ArrayList<>(), text);
        assertNotNull(text, view);
        // Climbs from the matching TextView, itself included, to the first view with a click
        // listener; the text must sit inside such a view.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void back(MainActivity a) {
        // Sends only the key-down event.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** A tap on the screen's image opens SlideshowActivity, which shows each of the images from the backend. */
    private static void assertSlideshow(MainActivity a, int imageId, JSONArray images) {
        a.findViewById(imageId).performClick();
        // The next started activity of the MainActivity shadow is the one the image tap started;
        // it must target SlideshowActivity.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(SlideshowActivity.class.getName(), intent.getComponent().getClassName());
        SlideshowActivity slideshow = Robolectric.buildActivity(SlideshowActivity.class, intent).setup().get();
        LinearLayout cells = slideshow.findViewById(R.id.activity_slideshow_layout);
        // One cell per image in the data.
        assertEquals(images.length(), cells.getChildCount());
        // A cell may have no drawable yet when the slideshow is built, so this waits until every
        // cell's ImageView has one; the loop returns false at the first empty cell.
        AppHost.waitUntil(() -> {
            for (int i = 0; i < cells.getChildCount(); i++) {
                if (((ImageView) cells.getChildAt(i).findViewById(R.id.slideshow_cell_image)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
    }
}
