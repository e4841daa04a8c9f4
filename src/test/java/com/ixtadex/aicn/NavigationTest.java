/*
 * Walks every category in the park data through both of MainActivity's entry points and checks the
 * screen each one opens against SCREENS. A category is opened from its start screen button when it
 * is shown in the main menu, and always from its drawer entry. assertOpensAndBackReturns waits for
 * the expected screen, then leaves it with Back or with the drawer's back button. Every opening
 * therefore starts again from the start screen.
 */
package com.ixtadex.aicn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.camera.BulletinBoardFragment;
import com.ixtadex.aicn.camera.CameraFragment;
import com.ixtadex.aicn.camera.ComplaintsFragment;
import com.ixtadex.aicn.camera.DestinationsFragment;
import com.ixtadex.aicn.camera.EventsListFragment;
import com.ixtadex.aicn.camera.FacilitiesFragment;
import com.ixtadex.aicn.camera.StartFragment;
import com.ixtadex.aicn.camera.VariablePageFragment;
import com.ixtadex.aicn.camera.VideosFragment;
import com.ixtadex.aicn.camera.WebEditorFragment;
import com.ixtadex.aicn.camera.WelcomeFragment;
import com.ixtadex.aicn.chatservice.ChatFragment;
import com.ixtadex.aicn.ordering.OrderSelectShopFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** The start screen's buttons and the drawer's entries open each section's screen; Back goes where restoreFragmentState says. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    // the screen each section (category id) opens; Plattegrond (8) opens PlanActivity
    private static final Map<Integer, Class<?>> SCREENS = new HashMap<>();
    static {
        // Keys are the categories' "category" values, not their positions in the data.
        SCREENS.put(1, DestinationsFragment.class);
        SCREENS.put(2, FacilitiesFragment.class);
        SCREENS.put(3, com.ixtadex.aicn.camera.ActivitiesFragment.class);
        SCREENS.put(4, VideosFragment.class);
        SCREENS.put(5, ChatFragment.class);
        SCREENS.put(6, OrderSelectShopFragment.class);
        SCREENS.put(7, WelcomeFragment.class);
        SCREENS.put(8, PlanActivity.class);
        SCREENS.put(9, EventsListFragment.class);
        SCREENS.put(10, ComplaintsFragment.class);
        SCREENS.put(11, BulletinBoardFragment.class);
        SCREENS.put(13, CameraFragment.class);
        SCREENS.put(14, WebEditorFragment.class);
        SCREENS.put(15, EventsListFragment.class); // Animatie with the iframe module off: the events list
        SCREENS.put(20, VariablePageFragment.class);
    }

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // the device has a camera
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void startButtonsAndDrawerEntriesOpenTheirScreensAndBackReturnsToStart() throws Exception {
        JSONArray categories = AppHost.parkData()
                .getJSONObject("contents").getJSONArray("categories");
        MainActivity activity = host.launch();

        // A category in the main menu is opened twice, once from its button and once from the
        // drawer; any other category is opened only from the drawer.
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            String title = category.getJSONObject("title").getString("nl");
            Class<?> screen = SCREENS.get(category.getInt("category"));
            if (category.getBoolean("showinmainmenu")) {
                Button button = null;
                // The last start button whose text equals the Dutch title is used; if none
                // matches, the assertion fails with the title as its message.
                for (Button b : AppHost.startButtons(activity)) {
                    button = b.getText().toString().equals(title) ? b : button;
                }
                assertNotNull(title, button);
                button.performClick();
                assertOpensAndBackReturns(activity, screen, title, false);
            }
            ListView drawer = activity.findViewById(R.id.drawer_list);
            // The drawer position is the title's index in the drawer entries, and the row view
            // comes from the adapter so the item click gets a real view.
            int position = AppHost.drawerEntries(activity).indexOf(title);
            drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
            assertOpensAndBackReturns(activity, screen, title, true);
        }

        // Back on the start screen leaves the app
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    private void assertOpensAndBackReturns(MainActivity activity, Class<?> screen, String title, boolean drawerBackButton) {
        // The plan screen is a separate activity, so it is checked through the started intent
        // while MainActivity must still show the start screen, and there is no Back to press.
        if (screen == PlanActivity.class) {
            Intent started = shadowOf(host.app).getNextStartedActivity();
            assertEquals(title, PlanActivity.class.getName(), started.getComponent().getClassName());
            assertTrue(AppHost.shown(activity) instanceof StartFragment);
            return;
        }
        // Fragment changes happen asynchronously, so the test waits for an instance of the
        // expected class.
        AppHost.waitUntil(() -> screen.isInstance(AppHost.shown(activity)));
        if (drawerBackButton) {
            activity.findViewById(R.id.drawer_panel_back_button).performClick();
        } else {
            pressBack(activity);
        }
        AppHost.waitUntil(() -> AppHost.shown(activity) instanceof StartFragment);
        // Back from a section returns to the start screen without finishing the activity, unlike
        // Back on the start screen itself.
        assertFalse(activity.isFinishing());
    }

    /**
     * Sends a down and an up Back key event as a hardware press does, then idles so the resulting
     * fragment change runs.
     */
    private static void pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.idle();
    }
}
