/*
 * Shows a read-only summary of the saved order form (customer details, date and time, delivery and
 * payment method) and of the totals held by the Cart singleton, then submits the order when the
 * checkout button is tapped. onCreateView builds the whole screen and wires both buttons. The
 * checkout tap makes both buttons unclickable and calls submitOrder, which sends the form through
 * a WebService whose listener either opens OrderCompleteFragment on success or makes the buttons
 * clickable again and shows an error dialog. The form is read from OrderFormHolder each time it is
 * needed rather than kept in a field, and the back button swaps in OrderDetailsFragment.
 */
package com.ixtadex.aicn.ordering;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.Classes.AppUtils;
import com.ixtadex.aicn.Classes.BackgroundStyler;
import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.Classes.DialogUtils;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.database.ContentDatabase;
import com.ixtadex.aicn.model.MenuSection;
import com.ixtadex.aicn.webservice.WebService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class OrderConfirmFragment extends BaseFragment {

    /**
     * Cached in onCreateView and used by submitOrder and the listener callbacks, so those paths
     * depend on the view having been created first.
     */
    private FragmentActivity activity;
    /**
     * setButtonsClickable finds both buttons through this view, so it must not run before
     * onCreateView has assigned it.
     */
    private RelativeLayout rootView;
    /**
     * Assigned in submitOrder before the network check; each of the three listener callbacks sets
     * it back to null once a response or failure arrives.
     */
    private WebService orderService;

    /**
     * Looks up display text by key in ContentDatabase through the activity the fragment is
     * currently attached to.
     */
    private String getLocalizedString(String key) {
        return ContentDatabase.getTranslation(getActivity(), key);
    }

    /**
     * Runs only from the checkout button, after both buttons have been made unclickable; if no
     * form is stored it returns without sending a request or showing a dialog.
     */
    private void submitOrder() {

        // Read fresh at submit time, so the request carries whatever OrderFormHolder holds at the
        // moment of the tap.
        OrderFormHolder.OrderForm order = (OrderFormHolder.OrderForm) OrderFormHolder.loadForm(activity);

        if ( order == null ) {
            return;
        }

        orderService = new WebService(activity);
        // The listener is attached before createOrder is called, so every response path of this
        // request goes through it.
        orderService.setListener(new WebService.ResultListener() {

            @Override
            public void onResult(String method, JSONObject result) {
                // Only the plain and the discounted create-order methods lead to the completion
                // screen; results for any other method name are ignored.
                if ( method.equalsIgnoreCase(WebService.createOrderMethod) ||
                        method.equalsIgnoreCase(WebService.createDiscountedOrderMethod) ) {
                    orderService = null;
                    int orderid = result.optInt("orderid");
                    String ordernr = result.optString("ordernr");
                    // The opt getters fall back to defaults when a key is absent: orderid becomes
                    // 0, possynconline becomes true, and possynconlinemins becomes -1.0, since the
                    // float literal -1F is widened to double.
                    boolean possynconline = result.optBoolean("possynconline", true);
                    double possynconlinemins = result.optDouble("possynconlinemins", -1F);
                    showOrderResult(orderid,ordernr,possynconline,possynconlinemins);
                }
            }

            @Override
            public void onNoResponse() {
                orderService = null;
                // The buttons are made clickable again so the user can retry after the request
                // fails.
                setButtonsClickable(true);
                DialogUtils.show(activity, getResources().getString(R.string.alert_error_general_title), "Webservice error");
            }

            @Override
            public void onError(String code, String error) {
                orderService = null;
                setButtonsClickable(true);
                DialogUtils.show(activity, getResources().getString(R.string.alert_error_general_title), error);
            }
        });

        // The connectivity check runs after the listener is set up; when offline no request is
        // sent, the buttons are made clickable again and a dialog is shown instead.
        Boolean hasInternet = AppUtils.isOnline(activity);
        int language = GlobalSettings.getLanguageId(activity);
        if ( hasInternet ) {
            // Sends the current shop id, the form and the language id; the outcome arrives later
            // through the listener above.
            orderService.createOrder(GlobalSettings.getCurrentShop(activity), order, language);
        }
        else {
            setButtonsClickable(true);
            DialogUtils.show(activity, getResources().getString(R.string.alert_error_general_title), "No network");
        }
    }

    /**
     * Changes only clickability, not the enabled state that onCreateView sets on the back button,
     * so the buttons ignore taps while a request is pending.
     */
    private void setButtonsClickable(boolean clickable) {
        rootView.findViewById(R.id.fragment_order_confirm_back).setClickable(clickable);
        rootView.findViewById(R.id.fragment_order_confirm_next).setClickable(clickable);
    }

    /**
     * Takes no arguments; all shown data comes from OrderFormHolder, GlobalSettings,
     * ContentDatabase and Cart.
     */
    public static final OrderConfirmFragment newInstance() {
        return new OrderConfirmFragment();
    }

    /**
     * Removes this fragment and puts OrderCompleteFragment into the main content frame under its
     * MainActivity tag, with the result values from the web service passed straight through.
     */
    public void showOrderResult(int orderid, String ordernr, boolean possynconline, double possynconlinemins) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        transaction.remove(this);
        transaction.replace(R.id.activity_main_content_frame, OrderCompleteFragment.newInstance(orderid, ordernr, possynconline, possynconlinemins), MainActivity.orderCompleteFragmentTag);
        transaction.commit();
    }

    /**
     * Uses the same fade transaction as showOrderResult, but returns to OrderDetailsFragment under
     * its own tag.
     */
    public void navigateBack() {

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        transaction.remove(this);
        transaction.replace(R.id.activity_main_content_frame, OrderDetailsFragment.newInstance(), MainActivity.orderDetailsFragmentTag);
        transaction.commit();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        this.activity = super.getActivity();
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view.
        this.rootView = (RelativeLayout)inflater.inflate(R.layout.fragment_order_confirm, container, false);

        final int currentShopId = GlobalSettings.getCurrentShop(activity);
        MainActivity.setHeaderImage(this.activity, this.rootView);
        MainActivity.setFragmentBackground(this.activity, this.rootView, MenuSection.Ordering);
        MainActivity.showDrawerSelection(this.activity, this.getLocalizedString("category_ordering"));
        MainActivity.showBanner(this.activity, this.rootView, 4, currentShopId);

        // The corner radius resource is given in dp and converted to pixels for the background
        // styling.
        int cornerRadius = AppUtils.dpToPx(this.activity, getResources().getInteger(R.integer.rounded_corner_radius));
        TypedValue typedValue = new TypedValue();
        // global_alpha is stored as a dimen holding a plain float, so it is read through
        // TypedValue.getFloat rather than as a dimension.
        this.getResources().getValue(R.dimen.global_alpha, typedValue, true);
        float transparency = typedValue.getFloat();

        int MainBackColor   = GlobalSettings.getBackgroundColor(activity);
        int MainFontColor   = GlobalSettings.getTextColor(activity);
        int ActionBackColor = GlobalSettings.getButtonBackgroundColor(activity);
        int ActionFontColor = GlobalSettings.getButtonTextColor(activity);

        TextView headerText = this.rootView.findViewById(R.id.fragment_confirm_list_header_text);
        if ( headerText != null ) {
            BackgroundStyler.applyTextViewTopRounded(headerText, MainBackColor, MainFontColor, cornerRadius, transparency);
            headerText.setText(getLocalizedString("ordering_order_summary"));
        }

        LinearLayout rootLayout = this.rootView.findViewById(R.id.fragment_order_confirm_layout);
        // The main body uses the configured background color with the shared transparency applied.
        rootLayout.setBackgroundColor(AppUtils.withAlpha(transparency, MainBackColor));

        // The detail fields below read this form without a null check, so a saved form is required
        // whenever this view is built.
        OrderFormHolder.OrderForm order = (OrderFormHolder.OrderForm) OrderFormHolder.loadForm(activity);

        TextView detailsHeader = this.rootView.findViewById(R.id.fragment_order_confirm_details_header);
        detailsHeader.setTextColor(MainFontColor);
        detailsHeader.setText(getLocalizedString("ordering_summary_details"));

        Shop shop = ContentDatabase.getShopInfo(activity, currentShopId);
        // Without shop info the view is returned with only the header, background and details
        // header set up, and neither button gets a click listener.
        if ( shop == null  ) {
            return this.rootView;
        }

        boolean enableAddressInput = shop.enableAddress;

        // Whole rows are looked up so that fields hidden by configuration can be collapsed as a
        // unit; labels and values are colored separately below.
        TableRow username = this.rootView.findViewById(R.id.fragment_order_confirm_details_name_row);
        TableRow firstname = this.rootView.findViewById(R.id.fragment_order_confirm_details_firstname_row);
        TableRow lastname = this.rootView.findViewById(R.id.fragment_order_confirm_details_lastname_row);
        TableRow age = this.rootView.findViewById(R.id.fragment_order_confirm_details_age_row);
        TableRow location = this.rootView.findViewById(R.id.fragment_order_confirm_details_location_row);
        TableRow street = this.rootView.findViewById(R.id.fragment_order_confirm_details_street_row);
        TableRow postalcodecity = this.rootView.findViewById(R.id.fragment_order_confirm_details_postalcodecity_row);
        TableRow email = this.rootView.findViewById(R.id.fragment_order_confirm_details_email_row);
        TableRow phone = this.rootView.findViewById(R.id.fragment_order_confirm_details_phone_row);

        TextView location_label = this.rootView.findViewById(R.id.fragment_order_confirm_details_location_label);
        TextView location_value = this.rootView.findViewById(R.id.fragment_order_confirm_details_location_value);
        location_label.setTextColor(MainFontColor);
        location_value.setTextColor(MainFontColor);

        TextView street_label = this.rootView.findViewById(R.id.fragment_order_confirm_details_street_label);
        TextView street_value = this.rootView.findViewById(R.id.fragment_order_confirm_details_street_value);
        street_label.setTextColor(MainFontColor);
        street_value.setTextColor(MainFontColor);

        TextView postal_city_label = this.rootView.findViewById(R.id.fragment_order_confirm_details_postalcodecity_label);
        TextView postal_city_value = this.rootView.findViewById(R.id.fragment_order_confirm_details_postalcodecity_value);
        postal_city_label.setTextColor(MainFontColor);
        postal_city_value.setTextColor(MainFontColor);

        TextView phone_label = this.rootView.findViewById(R.id.fragment_order_confirm_details_phone_label);
        TextView phone_value = this.rootView.findViewById(R.id.fragment_order_confirm_details_phone_value);
        phone_label.setTextColor(MainFontColor);
        phone_value.setTextColor(MainFontColor);

        TextView email_label = this.rootView.findViewById(R.id.fragment_order_confirm_details_email_label);
        TextView email_value = this.rootView.findViewById(R.id.fragment_order_confirm_details_email_value);
        email_label.setTextColor(MainFontColor);
        email_value.setTextColor(MainFontColor);

        TextView username_label = this.rootView.findViewById(R.id.fragment_order_confirm_details_name_label);
        TextView username_value = this.rootView.findViewById(R.id.fragment_order_confirm_details_name_value);
        username_label.setTextColor(MainFontColor);
        username_value.setTextColor(MainFontColor);

        TextView firstname_label = this.rootView.findViewById(R.id.fragment_order_confirm_details_firstname_label);
        TextView firstname_value = this.rootView.findViewById(R.id.fragment_order_confirm_details_firstname_value);
        firstname_label.setTextColor(MainFontColor);
        firstname_value.setTextColor(MainFontColor);

        TextView lastname_label = this.rootView.findViewById(R.id.fragment_order_confirm_details_lastname_label);
        TextView lastname_value = this.rootView.findViewById(R.id.fragment_order_confirm_details_lastname_value);
        lastname_label.setTextColor(MainFontColor);
        lastname_value.setTextColor(MainFontColor);

        TextView age_label = this.rootView.findViewById(R.id.fragment_order_confirm_details_age_label);
        TextView age_value = this.rootView.findViewById(R.id.fragment_order_confirm_details_age_value);
        age_label.setTextColor(MainFontColor);
        age_value.setTextColor(MainFontColor);

        // Set label and values
        firstname_label.setText(getLocalizedString("inputs_label_firstname"));
        lastname_label.setText(getLocalizedString("inputs_label_lastname"));
        age_label.setText(getLocalizedString("inputs_label_age"));
        phone_label.setText(getLocalizedString("inputs_label_phone"));
        email_label.setText(getLocalizedString("inputs_label_email"));
        location_label.setText(getLocalizedString("inputs_label_placenr"));
        street_label.setText(getLocalizedString("inputs_label_address"));
        username_label.setText(getLocalizedString("inputs_label_name"));
        postal_city_label.setText(getLocalizedString("inputs_label_zipcity"));

        location_value.setText(order.location);
        street_value.setText(order.street);
        // Postal code and city share one row, joined by a single space: postal code "1234" and
        // city "Town" show as "1234 Town".
        postal_city_value.setText(String.format("%s %s", order.postalCode, order.city));
        phone_value.setText(order.phone);
        firstname_value.setText(order.firstName);
        lastname_value.setText(order.lastName);
        username_value.setText(order.name);
        age_value.setText(order.age);
        email_value.setText(order.email);

        // Show/Hide UI elements
        int[] shownInputFields = ContentDatabase.getShownFieldIds(this.activity,3);
        // Field ids map to rows as follows: 1 first name, 2 last name, 3 age, 4 phone, 5 email, 6
        // location, 7 street, 10 name.
        if ( !AppUtils.arrayContains(shownInputFields, 1) ) {
            firstname.setVisibility(View.GONE);
        }
        if ( !AppUtils.arrayContains(shownInputFields, 2) ) {
            lastname.setVisibility(View.GONE);
        }
        if ( !AppUtils.arrayContains(shownInputFields, 3) ) {
            age.setVisibility(View.GONE);
        }
        if ( !AppUtils.arrayContains(shownInputFields, 4) ) {
            phone.setVisibility(View.GONE);
        }
        if ( !AppUtils.arrayContains(shownInputFields, 5) ) {
            email.setVisibility(View.GONE);
        }
        if ( !AppUtils.arrayContains(shownInputFields, 6) ) {
            location.setVisibility(View.GONE);
        }
        if ( !AppUtils.arrayContains(shownInputFields, 7) ) {
            street.setVisibility(View.GONE);
        }
        // The postal code and city row covers two ids and is hidden only when both 8 and 9 are
        // absent; for example, an array containing 8 but not 9 keeps it visible.
        if ( !AppUtils.arrayContains(shownInputFields, 8) && !AppUtils.arrayContains(shownInputFields, 9)  ) {
            postalcodecity.setVisibility(View.GONE);
        }
        if ( !AppUtils.arrayContains(shownInputFields, 10) ) {
            username.setVisibility(View.GONE);
        }

        // order.dtms is used as milliseconds since the epoch and is formatted in the device's
        // default time zone.
        Calendar now = Calendar.getInstance();
        // The date appears day first with dashes and the time on a 24-hour clock, for example
        // "05-03-2024" and "14:05".
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");

        now.setTimeInMillis(order.dtms);

        TextView dateTimeHeader = this.rootView.findViewById(R.id.fragment_order_confirm_datetime_header);
        dateTimeHeader.setTextColor(MainFontColor);
        dateTimeHeader.setText(getLocalizedString("ordering_summary_options"));

        TextView dateLabel = this.rootView.findViewById(R.id.fragment_order_confirm_datetime_date_label);
        dateLabel.setTextColor(MainFontColor);
        dateLabel.setText(getLocalizedString("global_date") + ":");

        TextView dateValue = this.rootView.findViewById(R.id.fragment_order_confirm_datetime_date_value);
        dateValue.setTextColor(MainFontColor);
        dateValue.setText(dateFormatter.format(now.getTime()));

        TextView timeLabel = this.rootView.findViewById(R.id.fragment_order_confirm_datetime_time_label);
        timeLabel.setTextColor(MainFontColor);
        timeLabel.setText(getLocalizedString("global_time") + ":");

        TextView timeValue = this.rootView.findViewById(R.id.fragment_order_confirm_datetime_time_value);
        timeValue.setTextColor(MainFontColor);
        timeValue.setText(timeFormatter.format(now.getTime()));

        TextView deliveryMethodLabel = this.rootView.findViewById(R.id.fragment_order_confirm_method_label);
        deliveryMethodLabel.setTextColor(MainFontColor);
        deliveryMethodLabel.setText(getLocalizedString("ordering_deliverymethod") + ":");

        TextView deliveryMethodValue = this.rootView.findViewById(R.id.fragment_order_confirm_method_value);
        deliveryMethodValue.setTextColor(MainFontColor);
        // A method value of 1 selects the first method string, and any other value selects the
        // second; both come from Android string resources, not from ContentDatabase translations.
        deliveryMethodValue.setText(getResources().getString( order.method == 1 ? R.string.order_details_method_1 : R.string.order_details_method_2));

        TextView paymentMethodLabel = this.rootView.findViewById(R.id.fragment_order_confirm_payment_label);
        paymentMethodLabel.setTextColor(MainFontColor);
        paymentMethodLabel.setText(getLocalizedString("ordering_paymentmethod") + ":");

        TextView paymentMethodValue = this.rootView.findViewById(R.id.fragment_order_confirm_payment_value);
        paymentMethodValue.setTextColor(MainFontColor);
        // A payment value of 1 shows the cash text, and any other value shows the iDEAL text.
        paymentMethodValue.setText(getResources().getString( order.payment == 1 ? R.string.order_details_payment_cash : R.string.order_details_payment_ideal));

        TextView summaryTitle = this.rootView.findViewById(R.id.fragment_order_confirm_total_header);
        summaryTitle.setTextColor(MainFontColor);
        // The grand total adds the surcharge only when hasExtraLine is set and subtracts the
        // discount only when it is enabled and positive, using the same conditions that show the
        // rows below; for example, 20.00 + 2.50 - 5.00 shows "€ 17.50". %.2f follows the default
        // locale, so the decimal separator may be a comma.
        String summary = String.format("%s - € %.2f", this.getLocalizedString("ordering_summary_total"), Cart.getInstance().total + (Cart.getInstance().hasExtraLine ? Cart.getInstance().surcharge : 0) - (Cart.getInstance().discountEnabled && Cart.getInstance().discountAmount > 0 ? Cart.getInstance().discountAmount : 0) );
        summaryTitle.setText(summary);

        TextView totalArticlesLabel = this.rootView.findViewById(R.id.fragment_order_confirm_total_articles_label);
        totalArticlesLabel.setTextColor(MainFontColor);
        totalArticlesLabel.setText(this.getLocalizedString("ordering_summary_article") + ":");

        TextView totalArticlesValue = this.rootView.findViewById(R.id.fragment_order_confirm_total_articles_value);
        totalArticlesValue.setTextColor(MainFontColor);
        // Shows the article subtotal alone, before any surcharge or discount.
        totalArticlesValue.setText(String.format("€ %.2f", Cart.getInstance().total));

        TableRow deliveryCostTableRow = this.rootView.findViewById(R.id.fragment_order_confirm_total_delivery_row);
        // Visibility is set in both branches, so the row matches the cart state whatever the
        // layout default is.
        if ( Cart.getInstance().hasExtraLine ) {
            deliveryCostTableRow.setVisibility(View.VISIBLE);
            TextView deliveryCostLabel = this.rootView.findViewById(R.id.fragment_order_confirm_total_delivery_label);
            deliveryCostLabel.setTextColor(MainFontColor);
            deliveryCostLabel.setText(this.getLocalizedString("ordering_summary_deliverycost") + ":");

            TextView deliveryCostValue = this.rootView.findViewById(R.id.fragment_order_confirm_total_delivery_value);
            deliveryCostValue.setTextColor(MainFontColor);
            deliveryCostValue.setText(String.format("€ %.2f", Cart.getInstance().surcharge));
        }
        else {
            deliveryCostTableRow.setVisibility(View.GONE);
        }

        TableRow discountTableRow = this.rootView.findViewById(R.id.fragment_order_confirm_total_discount_row);
        // Same condition as in the grand total; a discount of 5 is shown as "-€ 5.00".
        if ( Cart.getInstance().discountEnabled && Cart.getInstance().discountAmount > 0 ) {
            discountTableRow.setVisibility(View.VISIBLE);
            TextView labelDiscount = this.rootView.findViewById(R.id.fragment_order_confirm_total_discount_label);
            labelDiscount.setTextColor(MainFontColor);
            labelDiscount.setText(this.getLocalizedString("ordering_summary_discount") + ":");

            TextView discountvalue = this.rootView.findViewById(R.id.fragment_order_confirm_total_discount_value);
            discountvalue.setTextColor(MainFontColor);
            discountvalue.setText(String.format("-€ %.2f", Cart.getInstance().discountAmount));
        }
        else {
            discountTableRow.setVisibility(View.GONE);
        }

        // Back button
        final Button backButton = this.rootView.findViewById(R.id.fragment_order_confirm_back);
        if ( backButton != null ) {
            BackgroundStyler.applyPressableButtonStyleFull(backButton, ActionBackColor, ActionFontColor, cornerRadius, transparency, false, false, true, false);
            // Only the back button is explicitly enabled here.
            backButton.setEnabled(true);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateBack();
                }
            });
        }

        // Order button
        final Button nextButton = this.rootView.findViewById(R.id.fragment_order_confirm_next);
        if ( nextButton != null ) {
            BackgroundStyler.applyPressableButtonStyleFull(nextButton, ActionBackColor, ActionFontColor, cornerRadius, transparency, false, false, false, true);
            nextButton.setText(getLocalizedString("ordering_button_checkout"));
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both buttons become unclickable before submitting, which blocks repeated
                    // taps while a request is pending; the failure callbacks and the offline
                    // branch make them clickable again.
                    setButtonsClickable(false);

                    // When no form is stored this returns before submitOrder, with both buttons
                    // still unclickable.
                    OrderFormHolder.OrderForm order = (OrderFormHolder.OrderForm) OrderFormHolder.loadForm(activity);
                    if ( order == null ) {
                        return;
                    }

                    submitOrder();
                }
            });
        }

        return this.rootView;
    }
}
