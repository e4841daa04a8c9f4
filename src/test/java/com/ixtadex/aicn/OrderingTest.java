/*
 * Places orders in MainActivity's ordering section against the test backend and checks both the
 * screens and the orders the backend kept. The usual path is openShop, the shop's start page, a
 * category on HomeFragment, OrderArticlesFragment and OrderSummaryFragment. It then goes through
 * fillDetails on OrderDetailsFragment, OrderConfirmFragment and OrderCompleteFragment. Every tap
 * goes through click, which asserts that a listener handled it and advances the main looper by
 * half a second, and every screen change is awaited with await. Two tests read or change the
 * shared Cart instance directly, and one swaps the default time zone and restores it in finally.
 */
package com.ixtadex.aicn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.camera.DocumentWebFragment;
import com.ixtadex.aicn.camera.StartFragment;
import com.ixtadex.aicn.ordering.Cart;
import com.ixtadex.aicn.ordering.CartItem;
import com.ixtadex.aicn.ordering.HomeFragment;
import com.ixtadex.aicn.ordering.OrderArticlesFragment;
import com.ixtadex.aicn.ordering.OrderCompleteFragment;
import com.ixtadex.aicn.ordering.OrderConfirmFragment;
import com.ixtadex.aicn.ordering.OrderDetailsFragment;
import com.ixtadex.aicn.ordering.OrderSelectShopFragment;
import com.ixtadex.aicn.ordering.OrderStartFragment;
import com.ixtadex.aicn.ordering.OrderSummaryFragment;
import com.ixtadex.aicn.webservice.WebService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderingTest {

    private AppHost host;
    private JSONObject data;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        data = AppHost.parkData();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void orderFromShopToCompleteIsKeptByTheBackend() throws Exception {
        MainActivity a = host.launch();
        // The start page's next button leads to HomeFragment, which lists the shop's categories by
        // name.
        OrderStartFragment start = openShop(a, "Snackbar De Bosrand");
        click(start.getView().findViewById(R.id.fragment_order_start_next));
        HomeFragment home = await(a, HomeFragment.class);

        // Fries: the portions popup, then the options of the small portion
        click(withText(home.getView(), "Friet"));
        OrderArticlesFragment articles = await(a, OrderArticlesFragment.class);
        // Article rows are tagged with their article id.
        View fries = articles.getView().findViewWithTag(101);
        // The option button opens a portions popup; the first portion's options button replaces
        // that list with the options under the same list id, so the list is looked up again before
        // the first option is tapped.
        click(fries.findViewById(R.id.articles_list_cell_button_option));
        ViewGroup portions = articles.getView().findViewById(R.id.article_option_popup_list);
        click(portions.getChildAt(0).findViewById(R.id.article_option_popup_list_portions_cell_button_options));
        ViewGroup options = articles.getView().findViewById(R.id.article_option_popup_list);
        click(options.getChildAt(0).findViewById(R.id.article_option_popup_list_portion_cell_text));
        click(articles.getView().findViewById(R.id.article_option_popup_button_done));
        // Done puts one item with that option in the cart, shown as the row's count.
        assertEquals("1", ((TextView) fries.findViewById(R.id.articles_list_cell_count)).getText().toString());

        // the description popup pages through the article's images
        click(fries.findViewById(R.id.articles_list_cell_more_button));
        ViewPager pager = articles.getView().findViewById(R.id.article_description_image_slideshow);
        // The description popup's slideshow holds a single image for this article.
        assertEquals(1, pager.getAdapter().getCount());
        click(articles.getView().findViewById(R.id.article_description_button_back));

        // The drawer back button leads from the articles back to HomeFragment to pick another
        // category.
        click(a.findViewById(R.id.drawer_panel_back_button));
        click(withText(await(a, HomeFragment.class).getView(), "Dranken"));
        articles = await(a, OrderArticlesFragment.class);
        View cola = articles.getView().findViewWithTag(104);
        // Two taps on plus make a count of 2 for this article.
        click(cola.findViewById(R.id.articles_list_cell_button_plus));
        click(cola.findViewById(R.id.articles_list_cell_button_plus));
        click(articles.getView().findViewById(R.id.fragment_order_articles_back));

        OrderSummaryFragment summary = await(a, OrderSummaryFragment.class);
        // The total is read on the summary so it can be compared with the backend's own total once
        // the order is stored.
        String shownTotal = ((TextView) summary.getView().findViewById(R.id.fragment_order_summary_total)).getText().toString();
        click(summary.getView().findViewById(R.id.fragment_order_summary_next));

        OrderDetailsFragment details = await(a, OrderDetailsFragment.class);
        // Monday is passed as the closed day, so the chosen date is the first day after today that
        // is not a Monday.
        Calendar day = fillDetails(details, Calendar.MONDAY);
        ((Spinner) details.getView().findViewById(R.id.fragment_order_details_time_spinner)).setSelection(2);
        settle();
        click(details.getView().findViewById(R.id.fragment_order_details_next));

        OrderConfirmFragment confirm = await(a, OrderConfirmFragment.class);
        click(confirm.getView().findViewById(R.id.fragment_order_confirm_next));
        OrderCompleteFragment complete = await(a, OrderCompleteFragment.class);

        // The backend must hold exactly one order with two lines: the fries under article id 1011
        // with option 1, then two of article 104.
        assertEquals(1, host.backend.orders().size());
        JSONObject order = host.backend.orders().get(0);
        JSONArray lines = order.getJSONArray("lines");
        assertEquals(2, lines.length());
        assertEquals(1011, lines.getJSONObject(0).getInt("articleid"));
        assertEquals(1, lines.getJSONObject(0).getJSONArray("options").getJSONObject(0).getInt("optionid"));
        assertEquals(104, lines.getJSONObject(1).getInt("articleid"));
        assertEquals(2, lines.getJSONObject(1).getInt("count"));
        // The summary text is the euro sign, a space and servertotal with two decimals, so 7.5
        // shows as € 7.50, and the app's own total must match the server's to within 0.001.
        assertEquals(String.format("\u20AC %.2f", order.getDouble("servertotal")), shownTotal);
        assertEquals(order.getDouble("servertotal"), order.getDouble("total"), 0.001);
        day.set(Calendar.HOUR_OF_DAY, 17);
        day.set(Calendar.MINUTE, 30);
        // Both times are cut to whole minutes, so the seconds and milliseconds carried over from
        // the chosen day do not count.
        assertEquals(day.getTimeInMillis() / 60000, order.getLong("time") / 60000);
        TextView text = complete.getView().findViewById(R.id.fragment_order_complete_text);
        // The completion text must contain the order number the backend assigned.
        assertTrue(text.getText().toString().contains(order.getString("ordernr")));

        click(complete.getView().findViewById(R.id.fragment_order_complete_button));
        await(a, StartFragment.class);
    }

    @Test
    public void aSlotThatFilledUpIsRefused() throws Exception {
        MainActivity a = host.launch();
        click(openShop(a, "Snackbar De Bosrand").getView().findViewById(R.id.fragment_order_start_next));
        OrderDetailsFragment details = orderOne(a, "Dranken", 105);
        Calendar day = fillDetails(details, Calendar.MONDAY);

        // other customers take the slot's places meanwhile
        day.setTimeInMillis(Cart.getInstance().orderDate.getTimeInMillis());
        // One availability check per place of the shop's slot capacity, each answered with a
        // checkid, leaves no place for the app's own check.
        for (int i = 0; i < data.getJSONArray("shops").getJSONObject(0).getInt("slotcapacity"); i++) {
            JSONObject hold = post("CheckOrderAvailability", new JSONObject().put("appid", WebService.appId).put("shopid", 1)
                    .put("time", day.getTimeInMillis()).put("tzoffset", TimeZone.getDefault().getOffset(day.getTimeInMillis()) / 60000));
            assertTrue(hold.has("checkid"));
        }
        click(details.getView().findViewById(R.id.fragment_order_details_next));

        assertEquals(translation("ordering_alert_body_no_available_times"), shownMessage());
        assertTrue(AppHost.shown(a) instanceof OrderDetailsFragment);
        // After the refusal the loading mask is hidden again and no order is stored, so the
        // customer stays on the details and can choose again.
        assertEquals(View.GONE, a.findViewById(R.id.activity_main_loading_mask).getVisibility());
        assertEquals(0, host.backend.orders().size());
    }

    @Test
    public void deliveryCostsFollowThePostcodeTariff() throws Exception {
        JSONObject bakery = data.getJSONArray("shops").getJSONObject(1).getJSONObject("settings");
        JSONObject tariff = bakery.getJSONArray("postcodelist").getJSONObject(1);
        // The postcode lies 11 into the second tariff of the second shop's postcode list; a start
        // of 7400 would give 7411AB.
        String postcode = (tariff.getInt("start") + 11) + "AB";
        MainActivity a = host.launch();
        click(openShop(a, "Bakker Van Dam").getView().findViewById(R.id.fragment_order_start_next));
        // The first alert's positive button leads to a second alert whose view is the postcode
        // field, confirmed with its neutral button.
        click(AppHost.waitFor(ShadowAlertDialog::getLatestAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE));
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText(postcode);
        click(input.getButton(DialogInterface.BUTTON_NEUTRAL));

        OrderDetailsFragment details = orderOne(a, "Gebak", 204);
        fillDetails(details, Calendar.SUNDAY);
        EditText postcodeField = details.getView().findViewById(R.id.fragment_order_details_postalcode_input);
        // The postcode entered in the alert is carried into the details form.
        assertEquals(postcode, postcodeField.getText().toString());
        // This shop takes its time from a time picker rather than a slot spinner; 10:00 is chosen.
        click(details.getView().findViewById(R.id.fragment_order_details_time_input));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(10, 0);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));

        // the backend refuses delivery to a postcode outside every tariff
        postcodeField.setText("1234AB");
        click(details.getView().findViewById(R.id.fragment_order_details_next));
        click(await(a, OrderConfirmFragment.class).getView().findViewById(R.id.fragment_order_confirm_next));
        assertEquals(translation("ordering_alert_body_postcodecheck_fail"), shownMessage());
        assertEquals(0, host.backend.orders().size());

        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        click(a.findViewById(R.id.drawer_panel_back_button));
        // Back from the confirmation returns to the details, where the postcode inside the tariff
        // is entered again.
        details = await(a, OrderDetailsFragment.class);
        ((EditText) details.getView().findViewById(R.id.fragment_order_details_postalcode_input)).setText(postcode);
        ((Spinner) details.getView().findViewById(R.id.fragment_order_details_payment_spinner)).setSelection(1); // iDEAL
        settle();
        click(details.getView().findViewById(R.id.fragment_order_details_next));

        OrderConfirmFragment confirm = await(a, OrderConfirmFragment.class);
        TextView delivery = confirm.getView().findViewById(R.id.fragment_order_confirm_total_delivery_value);
        // The confirmation shows that tariff's costs as the delivery amount, in the same format as
        // the totals.
        assertEquals(String.format("\u20AC %.2f", tariff.getDouble("costs")), delivery.getText().toString());
        click(confirm.getView().findViewById(R.id.fragment_order_confirm_next));
        OrderCompleteFragment complete = await(a, OrderCompleteFragment.class);
        click(complete.getView().findViewById(R.id.fragment_order_complete_ideal_button));

        JSONObject order = host.backend.orders().get(0);
        // Spinner position 1 is stored by the backend as payment 2, together with the tariff's
        // delivery costs, a positive discount and a total equal to the server's.
        assertEquals(2, order.getInt("payment"));
        assertEquals(tariff.getDouble("costs"), order.getDouble("delivery"), 0.001);
        assertTrue(order.getDouble("discount") > 0);
        assertEquals(order.getDouble("servertotal"), order.getDouble("total"), 0.001);
    }

    @Test
    public void anOrderRefusedForNoNetworkCanBeSentAgain() throws Exception {
        MainActivity a = host.launch();
        click(openShop(a, "Snackbar De Bosrand").getView().findViewById(R.id.fragment_order_start_next));
        OrderDetailsFragment details = orderOne(a, "Dranken", 105);
        fillDetails(details, Calendar.MONDAY);
        click(details.getView().findViewById(R.id.fragment_order_details_next));
        OrderConfirmFragment confirm = await(a, OrderConfirmFragment.class);
        View next = confirm.getView().findViewById(R.id.fragment_order_confirm_next);

        ConnectivityManager connectivity = a.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the send fail with a plain "No network" alert.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(next);
        assertEquals("No network", shownMessage());
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Once the alert is dismissed, both of the confirmation's buttons accept taps again, so
        // the order can be sent a second time.
        assertTrue(next.isClickable());
        assertTrue(confirm.getView().findViewById(R.id.fragment_order_confirm_back).isClickable());

        // Restoring the earlier network info lets the same button send the order, and exactly one
        // order is stored.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        click(next);
        await(a, OrderCompleteFragment.class);
        assertEquals(1, host.backend.orders().size());
    }

    @Test
    public void theSummaryGoesOnPastALineWhoseArticleIsGone() throws Exception {
        MainActivity a = host.launch();
        click(openShop(a, "Snackbar De Bosrand").getView().findViewById(R.id.fragment_order_start_next));
        click(withText(await(a, HomeFragment.class).getView(), "Dranken"));
        OrderArticlesFragment articles = await(a, OrderArticlesFragment.class);
        click(articles.getView().findViewWithTag(104).findViewById(R.id.articles_list_cell_button_plus));
        // a line of an article that the shop no longer lists
        Cart.getInstance().lines.add(0, new CartItem(999, 2.0, 1, 0, new ArrayList<>()));
        click(articles.getView().findViewById(R.id.fragment_order_articles_back));

        OrderSummaryFragment summary = await(a, OrderSummaryFragment.class);
        assertNotNull(withText(summary.getView(), "Cola"));
        TextView total = summary.getView().findViewById(R.id.fragment_order_summary_total);
        // The expected total is 1.75 + 2.0 = 3.75, shown as € 3.75, so the unlisted line's 2.0
        // still counts.
        assertEquals(String.format("\u20AC %.2f", 1.75 + 2.0), total.getText().toString());
    }

    @Test
    public void aLaterDayKeptFromAnEarlierVisitOffersAllItsSlots() throws Exception {
        // a zone where it is now 18:40, past the time of day of the snackbar's first slots
        TimeZone zone = TimeZone.getDefault();
        // The offset makes local time 18:40: with UTC at 10:00 the raw offset is 67,200,000 −
        // 36,000,000 = 31,200,000 ms (+8:40), truncated to whole minutes.
        long offset = ((18 * 60 + 40) * 60000L - Math.floorMod(System.currentTimeMillis(), 86400000L)) / 60000 * 60000;
        // Offsets beyond 12 hours either way are moved by one day: with UTC at 02:00 the raw
        // +16:40 becomes −7:20, which is 18:40 on the previous day.
        offset += offset > 43200000L ? -86400000L : offset < -43200000L ? 86400000L : 0;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Evening"));
        try {
            MainActivity a = host.launch();
            click(openShop(a, "Snackbar De Bosrand").getView().findViewById(R.id.fragment_order_start_next));
            OrderDetailsFragment details = orderOne(a, "Dranken", 105);
            fillDetails(details, Calendar.MONDAY);
            click(details.getView().findViewById(R.id.fragment_order_details_next));
            // Going back from the confirmation rebuilds the details form with the later day
            // already kept in the cart.
            click(await(a, OrderConfirmFragment.class).getView().findViewById(R.id.fragment_order_confirm_back));

            Spinner slots = await(a, OrderDetailsFragment.class).getView().findViewById(R.id.fragment_order_details_time_spinner);
            // The slot adapter is set asynchronously.
            AppHost.waitUntil(() -> slots.getAdapter() != null);
            // The spinner must list every entry of the shop's tuesday ordertimes, even though the
            // local clock is past the time of day of the early slots.
            int perDay = data.getJSONArray("shops").getJSONObject(0).getJSONObject("tuesday").getJSONArray("ordertimes").length();
            assertEquals(perDay, slots.getAdapter().getCount());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aDocumentLinkInTheShopsTextOpensInTheDocumentViewer() {
        MainActivity a = host.launch();
        WebView text = openShop(a, "Snackbar De Bosrand").getView().findViewById(R.id.fragment_order_start_text);
        // The link is handed straight to the shop text's WebViewClient, the same way a tap inside
        // the page would send it.
        shadowOf(text).getWebViewClient().shouldOverrideUrlLoading(text, "https://example.org/docs/Voorwaarden.PDF?token=ab12&exp=99");

        WebView page = await(a, DocumentWebFragment.class).getView().findViewById(R.id.fragment_web_webview);
        // The document address, query included, is percent-encoded into the viewer's url
        // parameter, so its ?, = and & do not split the viewer's own query; the upper-case .PDF
        // extension still counts as a document.
        assertEquals("https://docs.google.com/gview?embedded=true&url=https%3A%2F%2Fexample.org%2Fdocs%2FVoorwaarden.PDF%3Ftoken%3Dab12%26exp%3D99",
                shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Taps each start button whose text is the category_ordering translation, picks the shop by
     * its exact name on the shop list and waits for that shop's start page.
     */
    private OrderStartFragment openShop(MainActivity a, String shop) {
        for (View button : AppHost.startButtons(a)) {
            if (((TextView) button).getText().toString().equals(translation("category_ordering"))) {
                click(button);
            }
        }
        click(withText(await(a, OrderSelectShopFragment.class).getView(), shop));
        return await(a, OrderStartFragment.class);
    }

    // one of an article from a category, then the summary's checkout
    private static OrderDetailsFragment orderOne(MainActivity a, String category, int articleId) {
        click(withText(await(a, HomeFragment.class).getView(), category));
        OrderArticlesFragment articles = await(a, OrderArticlesFragment.class);
        click(articles.getView().findViewWithTag(articleId).findViewById(R.id.articles_list_cell_button_plus));
        click(articles.getView().findViewById(R.id.fragment_order_articles_back));
        click(await(a, OrderSummaryFragment.class).getView().findViewById(R.id.fragment_order_summary_next));
        return await(a, OrderDetailsFragment.class);
    }

    // the customer's fields and, with the date picker, the next day that is not closedDay (and its time slots)
    private static Calendar fillDetails(OrderDetailsFragment details, int closedDay) {
        View v = details.getView();
        int[] fields = {R.id.fragment_order_details_firstname_input, R.id.fragment_order_details_lastname_input,
                R.id.fragment_order_details_phone_input, R.id.fragment_order_details_street_input, R.id.fragment_order_details_city_input};
        // Every listed field gets the same text.
        for (int id : fields) {
            ((EditText) v.findViewById(id)).setText("Jansen");
        }
        ((EditText) v.findViewById(R.id.fragment_order_details_email_input)).setText("jan@example.com");
        EditText postcode = v.findViewById(R.id.fragment_order_details_postalcode_input);
        // A postcode already carried over, as after the delivery postcode alert, is kept.
        if (postcode.getText().length() == 0) {
            postcode.setText("7311AB");
        }
        Calendar day = Calendar.getInstance();
        // The do-while always moves at least one day and skips closedDay once; with today a Sunday
        // and closedDay Monday, the result is Tuesday.
        do {
            day.add(Calendar.DAY_OF_MONTH, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) == closedDay);
        Spinner slots = v.findViewById(R.id.fragment_order_details_time_spinner);
        // Only a shop with a visible slot spinner loads slots; for any other shop both waits pass
        // at once.
        boolean cafetaria = slots.getVisibility() == View.VISIBLE;
        // Before a date is picked, either a slot adapter for today or any toast ends the wait.
        AppHost.waitUntil(() -> !cafetaria || slots.getAdapter() != null || ShadowToast.shownToastCount() > 0);
        // Keeping today's adapter lets the later wait notice the new adapter for the chosen date.
        Object todays = slots.getAdapter();
        click(v.findViewById(R.id.fragment_order_details_date_input));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes the zero-based month that Calendar.get returns, so no conversion is
        // needed.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        AppHost.waitUntil(() -> !cafetaria || slots.getAdapter() != todays);
        settle();
        return day;
    }

    // the message of the alert that shows one
    private static String shownMessage() {
        // Only a showing alert with a non-empty message counts as a result; no alert, a hidden one
        // or an empty message keeps the wait going.
        return AppHost.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            CharSequence message = dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage();
            return message == null || message.length() == 0 ? null : message.toString();
        });
    }

    /**
     * Posts the JSON body as UTF-8 to the backend's AppSvc.asmx method on a connection of its own,
     * outside the app, and parses the whole reply as one JSON object; the try closes the reply
     * stream.
     */
    private JSONObject post(String method, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(host.backend.url() + "/AppSvc.asmx/" + method).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    private String translation(String key) {
        // The texts come from the translations of the data's defaultlanguage rather than a fixed
        // language.
        return data.optJSONObject("translations").optJSONObject(data.optString("defaultlanguage")).optString(key);
    }

    private static <T extends Fragment> T await(MainActivity a, Class<T> type) {
        // A fragment counts only once its view exists, because the tests look up views on it right
        // away.
        return type.cast(AppHost.waitFor(() -> {
            Fragment shown = AppHost.shown(a);
            return type.isInstance(shown) && shown.getView() != null ? shown : null;
        }));
    }

    // a tap, then the time its popup animations take
    private static void click(View view) {
        // performClick returns true only when a click listener ran, so tapping a view that has
        // none fails here.
        assertTrue(view.performClick());
        settle();
    }

    private static void settle() {
        // Advances the main looper's clock by 500 ms and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Depth-first search for the first TextView, root included, whose whole text equals the given
     * text; null when none does.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
