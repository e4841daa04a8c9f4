/*
 * Checks the start screen against the backend's categories. The drawer must list "Start" followed
 * by every category's Dutch title in data order. The start buttons must be exactly the titles of
 * categories flagged "showinmainmenu", in the same order.
 */
package com.ixtadex.aicn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.ixtadex.aicn.camera.StartFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void startShowsTheBackendsSectionsInTheDrawerAndAsButtons() throws Exception {
        JSONArray categories = AppHost.parkData()
                .getJSONObject("contents").getJSONArray("categories");
        List<String> drawer = new ArrayList<>();
        List<String> buttons = new ArrayList<>();
        // "Start" is a fixed first drawer entry and does not come from the data.
        drawer.add("Start");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            drawer.add(category.getJSONObject("title").getString("nl"));
            // Categories without the flag appear only in the drawer.
            if (category.getBoolean("showinmainmenu")) {
                buttons.add(category.getJSONObject("title").getString("nl"));
            }
        }

        MainActivity activity = host.launch();

        // There is no wait here, so the start screen must already be shown when launch returns.
        assertTrue(AppHost.shown(activity) instanceof StartFragment);
        assertEquals(drawer, AppHost.drawerEntries(activity));
        List<String> shown = new ArrayList<>();
        for (Button button : AppHost.startButtons(activity)) {
            shown.add(button.getText().toString());
        }
        assertEquals(buttons, shown);
    }
}
