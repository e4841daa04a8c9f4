/*
 * Robolectric tests of the data import that runs at app start. After host.launch the content
 * database must return the translations, language ids, destinations, news items and shops of
 * AppHost.parkData. WelcomeActivity must also show a refusal or an unanswered request in an alert
 * dialog and start nothing. Each test gets a new AppHost, which tearDown stops.
 */
package com.ixtadex.aicn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixtadex.aicn.Classes.Destination;
import com.ixtadex.aicn.Classes.TextRecord;
import com.ixtadex.aicn.database.ContentDatabase;
import com.ixtadex.aicn.webservice.WebService;

import java.util.Iterator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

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
    public void welcomeImportsTheBackendsTranslationsAndContentsIntoTheDatabase() throws Exception {
        MainActivity a = host.launch();

        JSONObject nl = park.getJSONObject("translations").getJSONObject("nl");
        for (Iterator<String> keys = nl.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every Dutch translation key must come back from ContentDatabase with the same text;
            // the key doubles as the assert message.
            assertEquals(key, nl.getString(key), ContentDatabase.getTranslation(a, key));
        }
        assertArrayEquals(new int[]{1, 2}, ContentDatabase.getLanguageIds(a));
        JSONObject contents = park.getJSONObject("contents");
        Destination[] destinations = ContentDatabase.getDestinations(a);
        assertEquals(contents.getJSONArray("destinations").length(), destinations.length);
        // Destinations must keep the data's order, compared by id and Dutch title.
        for (int i = 0; i < destinations.length; i++) {
            JSONObject expected = contents.getJSONArray("destinations").getJSONObject(i);
            assertEquals(expected.getInt("id"), destinations[i].id);
            assertEquals(expected.getJSONObject("title").getString("nl"), destinations[i].title);
        }
        TextRecord[] news = ContentDatabase.getBulletinBoard(a);
        assertEquals(contents.getJSONArray("newsitems").length(), news.length);
        assertEquals(contents.getJSONArray("newsitems").getJSONObject(0).getJSONObject("title").getString("nl"), news[0].title);
        Object[] shops = ContentDatabase.getShops(a);
        assertEquals(park.getJSONArray("shops").length(), shops.length);
        // Each shop comes back as an Object[] whose index 1 holds the name; the second shop is
        // checked.
        assertEquals(park.getJSONArray("shops").getJSONObject(1).getString("name"), ((Object[]) shops[1])[1]);
    }

    @Test
    public void aSecondStartKeepsOneCopyOfAShopsPostcodeRanges() throws Exception {
        // Launching twice runs the import twice; a shop's stored postcode ranges must still number
        // as many as its postcodelist, not twice as many.
        host.launch();
        MainActivity a = host.launch();

        JSONObject shop = park.getJSONArray("shops").getJSONObject(1);
        assertEquals(shop.getJSONObject("settings").getJSONArray("postcodelist").length(),
                ContentDatabase.getShopPccList(a, shop.getInt("id")).size());
    }

    @Test
    public void noResponseAndARefusalReachTheirCallbacks() throws Exception {
        // a refusal: the backend does not know this app
        WebService.appId = 7;
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        String refusal = park.getJSONObject("translations").getJSONObject("nl").getString("global_error") + ": app 7";
        AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(refusal, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // no response: the backend is gone
        ShadowAlertDialog.reset();
        host.backend.stop();
        WebService.appId = 159;
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Webservice error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the failed request no activity has been started from the application.
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }
}
