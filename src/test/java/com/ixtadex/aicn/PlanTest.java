/*
 * Robolectric tests of the plan screen. Each test launches MainActivity, taps the plans button and
 * builds PlanActivity from the intent Robolectric recorded. Which plan is shown is judged by the
 * colour of the centre pixel of the displayed bitmap. That colour is compared with the same pixel
 * of the plan image fetched directly from the backend. A place number outside every range must
 * raise an alert carrying the Dutch refusal text.
 */
package com.ixtadex.aicn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.Ixtadex.Bergzicht.R;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Native graphics give decoded bitmaps real pixel data, which centre compares.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlanTest {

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
    public void aPlaceNumberLoadsThePlanOfItsPlace() throws Exception {
        // A "plans" entry holds a place range ("from", "to") and the "plan" number whose image
        // should appear for places in it.
        JSONObject range = park.getJSONArray("plans").getJSONObject(1);
        PlanActivity plans = openPlans();
        // Records the first plan shown, once a bitmap is on screen; centre returns null until
        // then.
        int overview = AppHost.waitFor(() -> centre(plans));

        search(plans, String.valueOf(range.getInt("from")));

        int expected = centre(BitmapFactory.decodeStream(planImage(range.getInt("plan"))));
        // This keeps the test from passing trivially, since the first plan could already have the
        // expected colour.
        assertNotEquals(expected, overview);
        // Integer.valueOf(expected).equals tolerates null while the new plan is still loading.
        AppHost.waitUntil(() -> Integer.valueOf(expected).equals(centre(plans)));
    }

    @Test
    public void anUnknownPlaceNumberIsRefused() throws Exception {
        JSONArray ranges = park.getJSONArray("plans");
        // One past the highest "to" lies beyond every range's upper end; for example, ranges
        // ending at 120 and 250 give 251.
        int unknown = 0;
        for (int i = 0; i < ranges.length(); i++) {
            unknown = Math.max(unknown, ranges.getJSONObject(i).getInt("to") + 1);
        }
        PlanActivity plans = openPlans();
        AppHost.waitFor(() -> centre(plans));

        search(plans, String.valueOf(unknown));

        // The expected message is the Dutch translation under "plans_alert_unknownplace".
        String refusal = park.getJSONObject("translations").getJSONObject("nl").getString("plans_alert_unknownplace");
        AlertDialog dialog = AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(refusal, shadowOf(dialog).getMessage().toString());
    }

    // the plans button of the start screen starts PlanActivity; the search field is shown for a park with several plans
    private PlanActivity openPlans() throws Exception {
        MainActivity main = host.launch();
        // Robolectric does not start PlanActivity itself, so the recorded intent is used to build
        // and set it up below.
        main.findViewById(R.id.activity_start_button_plans).performClick();
        Intent started = AppHost.waitFor(() -> shadowOf(host.app).getNextStartedActivity());
        PlanActivity plans = Robolectric.buildActivity(PlanActivity.class, started).setup().get();
        // The search area must be shown exactly when the park has more than one plan.
        assertEquals(park.getJSONObject("contents").getJSONObject("settings").getInt("numberofplans") > 1,
                plans.findViewById(R.id.plan_searcharea).isShown());
        return plans;
    }

    private static void search(PlanActivity plans, String place) {
        EditText field = plans.findViewById(R.id.plan_editlocation);
        field.setText(place);
        // Simulates the keyboard's Done action, which is what triggers the search.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private InputStream planImage(int plan) throws Exception {
        // Requests the plan image from the backend by app id and plan number, giving a reference
        // for the expected colour.
        return new URL(host.backend.url() + "/plan.jpg?app=" + park.getInt("appid") + "&p=" + plan).openStream();
    }

    // the colour in the middle of the plan on screen, null while none is shown
    private static Integer centre(PlanActivity plans) {
        ImageView image = plans.findViewById(R.id.plan_image);
        return image.getDrawable() instanceof BitmapDrawable ? centre(((BitmapDrawable) image.getDrawable()).getBitmap()) : null;
    }

    private static Integer centre(Bitmap bitmap) {
        // Reads the ARGB colour at the integer midpoint; an 800x600 bitmap gives pixel (400, 300).
        // A null bitmap, as when decoding fails, gives null.
        return bitmap == null ? null : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
