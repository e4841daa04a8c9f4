/*
 * Collects the customer's contact details, the order date and time, the delivery method and the
 * payment method for the current cart, and checks them before moving on to order confirmation.
 * onCreateView builds the whole form: it fills the inputs from the saved order form, hides the
 * fields the content database does not list, and wires up date and time pickers, or a server-fed
 * time-slot spinner for cafetaria shops. Every chosen date or time is written straight into the
 * shared Cart singleton's orderDate, which the pickers, the validation and the web calls all read
 * back. On Next, valid input is saved and, for cafetarias, an availability check id is fetched
 * first; the server then re-checks the cart lines and, on success, the confirmation screen is
 * shown. Back saves whatever was typed, without validation, and returns to the order summary.
 */
package com.ixtadex.aicn.ordering;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the order-details step; all the state it needs lives in its views, the Cart
 * singleton and OrderFormHolder, so newInstance takes no arguments.
 */
public class OrderDetailsFragment extends BaseFragment {

    /**
     * Captured in onCreateView; every listener and web callback uses it, so they only work after
     * the view has been created.
     */
    private androidx.fragment.app.FragmentActivity activity;
    private RelativeLayout rootLayout;
    /**
     * Kept as fields so the click listeners on the date and time inputs can hand the same listener
     * to each new picker dialog they open.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private TimePickerDialog.OnTimeSetListener timeSetListener;
    /**
     * Held as a field because loadTimeSlots replaces its adapter from a web callback, after
     * onCreateView has returned.
     */
    private Spinner timeSpinner;
    /**
     * Rebuilt on every loadTimeSlots call and filled in the response callback; it becomes the
     * spinner's data once a response with the ordertimes arrives, and stays empty when it has none.
     */
    private ArrayList<String> timeSlots;

    public static final OrderDetailsFragment newInstance() {
		return new OrderDetailsFragment();
	}

    /**
     * Called from verifyOrderLines once the server has accepted the cart lines; the transaction
     * uses the fade animations and registers OrderConfirmFragment under
     * MainActivity.orderConfirmFragmentTag.
     */
    public void showOverviewFragment() {
        androidx.fragment.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        ft.remove(this);
        ft.replace(R.id.activity_main_content_frame, OrderConfirmFragment.newInstance(), MainActivity.orderConfirmFragmentTag);
        ft.commit();
    }

    /**
     * Used by the Back button after the form is saved; it is built the same way as
     * showOverviewFragment, but with OrderSummaryFragment and its tag.
     */
    public void showOrderFragment() {
        androidx.fragment.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        ft.remove(this);
        ft.replace(R.id.activity_main_content_frame, OrderSummaryFragment.newInstance(), MainActivity.orderSummaryFragmentTag);
        ft.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        activity = super.getActivity();
        rootLayout = (RelativeLayout)inflater.inflate(R.layout.fragment_order_details, container, false);

        final ArrayList<CartItem> items = Cart.getInstance().lines;
        // The current shop id drives the banner here and the shop lookup below, and the picker
        // listeners read it again for the day and hour tables.
        final int shopId = GlobalSettings.getCurrentShop(activity);

        MainActivity.setHeaderImage(activity, rootLayout);
        MainActivity.setFragmentBackground(activity, rootLayout, MenuSection.Ordering);
        MainActivity.showDrawerSelection(activity, localize("category_ordering"));
        MainActivity.showBanner(activity, rootLayout, 4, shopId);

        // The corner radius is stored in dp, converted to pixels once, and reused for the header
        // and both buttons.
        final int buttonRadius = AppUtils.dpToPx(activity, getResources().getInteger(R.integer.rounded_corner_radius));

        final Resources r = getResources();
        TypedValue alpha = new TypedValue();
        // The global alpha is read as a float dimension through TypedValue with references
        // resolved, then applied to the header, the form background and the buttons.
        r.getValue(R.dimen.global_alpha, alpha, true);
        final float alphaValue = alpha.getFloat();

        final int backgroundColor = GlobalSettings.getBackgroundColor(activity);
        final int textColor = GlobalSettings.getTextColor(activity);
        final int buttonBackgroundColor = GlobalSettings.getButtonBackgroundColor(activity);
        final int buttonTextColor = GlobalSettings.getButtonTextColor(activity);

        // Get current order form
        final OrderFormHolder.OrderForm orderForm = (OrderFormHolder.OrderForm) OrderFormHolder.loadForm(activity);
        // Without shop info nothing can be decided about delivery, payment or time slots, so the
        // bare inflated layout is returned with no styling, values or listeners.
        Shop shop = ContentDatabase.getShopInfo(activity, shopId);
        if(shop==null) return rootLayout;

        // Apply styling
        TextView tvHeader = rootLayout.findViewById(R.id.fragment_details_list_header_text);
        // The header is optional in the layout, hence the null check; every other view below is
        // used without one.
        if(tvHeader!=null) BackgroundStyler.applyTextViewTopRounded(tvHeader, backgroundColor, textColor, buttonRadius, alphaValue);

        LinearLayout llParent = rootLayout.findViewById(R.id.fragment_order_details_layout);
        llParent.setBackgroundColor(AppUtils.withAlpha(alphaValue, backgroundColor));

        // Find text views
        TextView tvName = rootLayout.findViewById(R.id.fragment_order_details_name_label);
        tvName.setTextColor(textColor);

        TextView tvAge = rootLayout.findViewById(R.id.fragment_order_details_age_label);
        tvAge.setTextColor(textColor);

        TextView tvFirstName = rootLayout.findViewById(R.id.fragment_order_details_firstname_label);
        tvFirstName.setTextColor(textColor);

        TextView tvLastName = rootLayout.findViewById(R.id.fragment_order_details_lastname_label);
        tvLastName.setTextColor(textColor);

        TextView tvPostalCodeCity = rootLayout.findViewById(R.id.fragment_order_details_postalcodecity_label);
        tvPostalCodeCity.setTextColor(textColor);

        TextView tvLocationNr = rootLayout.findViewById(R.id.fragment_order_details_location_label);
        tvLocationNr.setTextColor(textColor);

        TextView tvStreetNr = rootLayout.findViewById(R.id.fragment_order_details_street_label);
        tvStreetNr.setTextColor(textColor);

        TextView tvPhone = rootLayout.findViewById(R.id.fragment_order_details_phone_label);
        tvPhone.setTextColor(textColor);

        TextView tvEmail = rootLayout.findViewById(R.id.fragment_order_details_email_label);
        tvEmail.setTextColor(textColor);

        // Find edit texts
        final EditText etName = rootLayout.findViewById(R.id.fragment_order_details_name_input);
        final EditText etLocation = rootLayout.findViewById(R.id.fragment_order_details_location_input);
        final EditText etStreet = rootLayout.findViewById(R.id.fragment_order_details_street_input);
        final EditText etPostalCode = rootLayout.findViewById(R.id.fragment_order_details_postalcode_input);
        final EditText etCity = rootLayout.findViewById(R.id.fragment_order_details_city_input);
        final EditText etAge = rootLayout.findViewById(R.id.fragment_order_details_age_input);
        final EditText etFirstName = rootLayout.findViewById(R.id.fragment_order_details_firstname_input);
        final EditText etLastName = rootLayout.findViewById(R.id.fragment_order_details_lastname_input);
        final EditText etPhone = rootLayout.findViewById(R.id.fragment_order_details_phone_input);
        final EditText etEmail = rootLayout.findViewById(R.id.fragment_order_details_email_input);

        RelativeLayout rlPostalCodeCity = rootLayout.findViewById(R.id.fragment_order_details_postalcodecity_container);

        // The inputs are prefilled from the saved order form, so coming back from the summary or
        // confirmation screen restores what was typed before.
        etName.setTextColor(textColor); etName.setText(orderForm.name);
        etLocation.setTextColor(textColor); etLocation.setText(orderForm.location);
        etStreet.setTextColor(textColor); etStreet.setText(orderForm.street);
        etPostalCode.setTextColor(textColor); etPostalCode.setText(orderForm.postalCode);
        etCity.setTextColor(textColor); etCity.setText(orderForm.city);
        etPhone.setTextColor(textColor); etPhone.setText(orderForm.phone);
        etEmail.setTextColor(textColor); etEmail.setText(orderForm.email);
        etFirstName.setTextColor(textColor); etFirstName.setText(orderForm.firstName);
        etLastName.setTextColor(textColor); etLastName.setText(orderForm.lastName);
        etAge.setTextColor(textColor); etAge.setText(orderForm.age);


        tvFirstName.setText(localize("inputs_label_firstname"));
        tvLastName.setText(localize("inputs_label_lastname"));
        tvAge.setText(localize("inputs_label_age"));
        tvPhone.setText(localize("inputs_label_phone"));
        tvEmail.setText(localize("inputs_label_email"));
        tvLocationNr.setText(localize("inputs_label_placenr"));
        tvStreetNr.setText(localize("inputs_label_address"));
        tvName.setText(localize("inputs_label_name"));
        tvPostalCodeCity.setText(localize("inputs_label_zipcity"));

        // Returns the ids of the fields to show; ids 1 to 10 map to first name, last name, age,
        // phone, email, location, street, postal code, city and name, and the same ids decide
        // which fields Next requires.
        final int[] fieldValues = ContentDatabase.getShownFieldIds(activity, 3);

        if(!AppUtils.arrayContains(fieldValues, 1)){ tvFirstName.setVisibility(View.GONE); etFirstName.setVisibility(View.GONE); }
        if(!AppUtils.arrayContains(fieldValues, 2)){ tvLastName.setVisibility(View.GONE); etLastName.setVisibility(View.GONE); }
        if(!AppUtils.arrayContains(fieldValues, 3)){ tvAge.setVisibility(View.GONE); etAge.setVisibility(View.GONE);}
        if(!AppUtils.arrayContains(fieldValues, 4)){ tvPhone.setVisibility(View.GONE); etPhone.setVisibility(View.GONE); }
        if(!AppUtils.arrayContains(fieldValues, 5)){ tvEmail.setVisibility(View.GONE); etEmail.setVisibility(View.GONE); }
        if(!AppUtils.arrayContains(fieldValues, 6)){ tvLocationNr.setVisibility(View.GONE); etLocation.setVisibility(View.GONE); }
        if(!AppUtils.arrayContains(fieldValues, 7)){ tvStreetNr.setVisibility(View.GONE); etStreet.setVisibility(View.GONE); }
        // Postal code and city share one label and one container, so a missing id hides only its
        // own input here.
        if(!AppUtils.arrayContains(fieldValues, 8)){ etPostalCode.setVisibility(View.GONE); }
        if(!AppUtils.arrayContains(fieldValues, 9)){ etCity.setVisibility(View.GONE);}

        // The shared label and container disappear only when neither postal code (8) nor city (9)
        // is listed; with only 8 listed, the label stays and just the city input is hidden.
        if(!AppUtils.arrayContains(fieldValues, 8) && !AppUtils.arrayContains(fieldValues, 9)){
            tvPostalCodeCity.setVisibility(View.GONE); rlPostalCodeCity.setVisibility(View.GONE);
        }

        // Id 10 controls the single name field, which is separate from first name and last name
        // (ids 1 and 2).
        if(!AppUtils.arrayContains(fieldValues, 10)){ tvName.setVisibility(View.GONE); etName.setVisibility(View.GONE); }

        // This is the same condition that adds the Deliver entry to the method spinner below, so
        // the initial label matches the spinner's first item: delivery wording when delivery is
        // allowed, pickup wording otherwise.
        boolean deliver = shop.canDeliver && OrderFormHolder.isDelivery(activity);

        // Find 'Desired pickup' label
        final TextView tvDesiredDateTime = rootLayout.findViewById(R.id.fragment_order_details_desired_datetime_label);
        tvDesiredDateTime.setTextColor(textColor);
        tvDesiredDateTime.setText(localize(deliver ? "ordering_summary_options_delivery" : "ordering_summary_options_pickup"));

        // Find date/time views
        final EditText dateField = rootLayout.findViewById(R.id.fragment_order_details_date_input);
        dateField.setTextColor(textColor);

        final EditText timeField = rootLayout.findViewById(R.id.fragment_order_details_time_input);
        timeField.setTextColor(textColor);

        // Cafetaria shops pick from server-provided slots in this spinner, while other shops set a
        // time through the time picker on timeField; exactly one of the two is made visible below.
        timeSpinner = rootLayout.findViewById(R.id.fragment_order_details_time_spinner);
        // If the shop is a cafetaria, we need to show time slots instead

        final Shop shopInfo = shop;

        if(shop.isCafetaria){
            Calendar orderDate = Cart.getInstance().orderDate;
            int dayOfWeek = orderDate.get(Calendar.DAY_OF_WEEK);

            // At creation slots earlier than now plus minimalMinutesBefore are left out only when
            // orderDate, which may carry over from an earlier visit, holds today.
            Calendar today = Calendar.getInstance();
            loadTimeSlots(shop.shopId, Cart.getInstance().orderDate.getTimeInMillis(), today.get(Calendar.YEAR) == orderDate.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == orderDate.get(Calendar.DAY_OF_YEAR), shop.minimalMinutesBefore);

            timeSpinner.setMinimumHeight(dateField.getHeight());

            // Selecting a slot writes its hour and minute into Cart.orderDate; the date part stays
            // as it was chosen in the date picker.
            timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ((TextView)parent.getChildAt(0)).setTextColor(textColor);
                    String time = parent.getSelectedItem().toString();

                    // Slots must be "HH:mm" with a two-digit hour: "09:30" gives substring(0,2)
                    // "09" → 9 and substring(3) "30" → 30, whereas "9:30" would hand "9:" to
                    // parseInt and throw.
                    String sHours = time.substring(0, 2);
                    String sMinutes = time.substring(3);

                    int hours = Integer.parseInt(sHours);
                    int minutes = Integer.parseInt(sMinutes);

                    // orderDate is changed in place, so Next later validates exactly this slot
                    // time on the chosen date.
                    Cart.getInstance().orderDate.set(Calendar.HOUR_OF_DAY, hours);
                    Cart.getInstance().orderDate.set(Calendar.MINUTE, minutes);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) { }
            });

            timeField.setVisibility(View.GONE);
            timeSpinner.setVisibility(View.VISIBLE);
        }
        else{
            timeField.setVisibility(View.VISIBLE);
            timeSpinner.setVisibility(View.GONE);
        }

        // Called by the DatePickerDialog opened from dateField; it first writes the chosen day
        // into Cart.orderDate, keeping the hour and minute already there, then rejects the date if
        // it lies in the past or falls on a closed weekday.
        dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Cart.getInstance().orderDate.set(Calendar.YEAR, year);
                Cart.getInstance().orderDate.set(Calendar.MONTH, month);
                Cart.getInstance().orderDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // now becomes today at orderDate's hour and minute with seconds cleared, so the
                // comparison below is decided by the date alone: picking today is not treated as
                // past, picking yesterday is.
                Calendar now = Calendar.getInstance();
                WebService.logDebug("Currentime Before: " + now.toString());
                now.set(Calendar.HOUR_OF_DAY, Cart.getInstance().orderDate.get(Calendar.HOUR_OF_DAY));
                now.set(Calendar.MINUTE, Cart.getInstance().orderDate.get(Calendar.MINUTE));
                now.set(Calendar.SECOND, 0);
                now.set(Calendar.MILLISECOND, 0);
                WebService.logDebug("Currenttime After: " + now.toString());

                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives an
                // index from 0 to 6 starting at Sunday; a Wednesday gives 4 - 1 = 3.
                int dayOfWeek = Cart.getInstance().orderDate.get(Calendar.DAY_OF_WEEK) - 1;
                // One open flag per weekday, indexed as above; a false entry means orders cannot
                // be placed on that day.
                boolean[] openDays = ContentDatabase.getShopInfoFlags(activity, GlobalSettings.getCurrentShop(activity));

                int past = Cart.getInstance().orderDate.compareTo(now);
                WebService.logDebug("oDT = " + Cart.getInstance().orderDate.toString() + "\ncurrenttime = " + now.toString() + "\nPast = " + past);

                // On a past date the cart time resets to the current moment and the date text is
                // cleared; cafetarias reload today's slots instead of clearing the time, because
                // their time comes from the spinner.
                if(past < 0) {
                    Toast.makeText(activity, localize("ordering_alert_pastdate_body"), Toast.LENGTH_SHORT).show();
                    Cart.getInstance().orderDate = Calendar.getInstance();
                    dateField.setText("");

                    if(!shopInfo.isCafetaria){
                        timeField.setText("");
                    }
                    else{
                        loadTimeSlots(shopInfo.shopId, Cart.getInstance().orderDate.getTimeInMillis(), true, shopInfo.minimalMinutesBefore);
                    }
                    return;
                }
                // Closed weekday: the same reset as for a past date, with no early return needed
                // because the else branch is the only other path.
                if (!openDays[dayOfWeek]) {
                    Toast.makeText(activity, localize("ordering_alert_date_body"), Toast.LENGTH_SHORT).show();
                    Cart.getInstance().orderDate = Calendar.getInstance();
                    dateField.setText("");

                    if(!shopInfo.isCafetaria){
                        timeField.setText("");
                    }
                    else{
                        loadTimeSlots(shopInfo.shopId, Cart.getInstance().orderDate.getTimeInMillis(), true, shopInfo.minimalMinutesBefore);
                    }
                }
                else {
                    // An accepted date is shown in the same dd-MM-yyyy form used when the screen
                    // is created.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    dateField.setText(sdf.format(Cart.getInstance().orderDate.getTime()));

                    if(shopInfo.isCafetaria){
                        // today compares the day of month, the month and the year of now and the
                        // new order date; when true, loadTimeSlots drops slots too close to the
                        // current time.
                        boolean today = now.get(Calendar.DAY_OF_MONTH) == Cart.getInstance().orderDate.get(Calendar.DAY_OF_MONTH) && now.get(Calendar.MONTH) == Cart.getInstance().orderDate.get(Calendar.MONTH) && now.get(Calendar.YEAR) == Cart.getInstance().orderDate.get(Calendar.YEAR);

                        WebService.logDebug("Today = " + today + "\norderDateTime = " + Cart.getInstance().orderDate.get(Calendar.DAY_OF_MONTH) + "\ncurrenttime = " + now.get(Calendar.DAY_OF_MONTH));
                        loadTimeSlots(shopInfo.shopId, Cart.getInstance().orderDate.getTimeInMillis(), today, shopInfo.minimalMinutesBefore);
                    }
                    else{
                        // For other shops the time is cleared, so the user must pick it again and
                        // the time listener checks it against that day's opening hours.
                        timeField.setText("");
                    }
                }
            }
        };

        // The initial text reflects the cart's orderDate, which may carry over from an earlier
        // visit to this screen.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        dateField.setText(sdf.format(Cart.getInstance().orderDate.getTime()));

        dateField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens on the date currently held in Cart.orderDate; months are
                // zero-based in both Calendar and DatePickerDialog, so no conversion is needed.
                new DatePickerDialog(activity, dateSetListener,
                        Cart.getInstance().orderDate.get(Calendar.YEAR),
                        Cart.getInstance().orderDate.get(Calendar.MONTH),
                        Cart.getInstance().orderDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Checks a chosen time against the shop's opening and closing times for the order's
        // weekday; only a time strictly between them is shown, otherwise the field is cleared,
        // while Cart.orderDate keeps the chosen time in either case.
        timeSetListener = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Cart.getInstance().orderDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                Cart.getInstance().orderDate.set(Calendar.MINUTE, minute);

                // The same Sunday-based index as in the date listener; here it selects the day's
                // entries in the values table.
                int dayOfWeek = Cart.getInstance().orderDate.get(Calendar.DAY_OF_WEEK) - 1;
                // Holds at least fourteen values: index dayOfWeek is that day's opening time and
                // dayOfWeek + 7 its closing time, so for a Wednesday (index 3) they are entries 3
                // and 10.
                int[] openingHours = ContentDatabase.getShopInfoValues(activity, GlobalSettings.getCurrentShop(activity));

                Calendar calOpenTime = AppUtils.parseTimeToCalendar(openingHours[dayOfWeek]);
                Calendar calCloseTime = AppUtils.parseTimeToCalendar(openingHours[dayOfWeek + 7]);
                // The order's year, month and day are copied into both bounds so they sit on the
                // same date as orderDate before the comparison.
                calOpenTime.set(Calendar.YEAR, Cart.getInstance().orderDate.get(Calendar.YEAR));
                calOpenTime.set(Calendar.MONTH, Cart.getInstance().orderDate.get(Calendar.MONTH));
                calOpenTime.set(Calendar.DAY_OF_MONTH, Cart.getInstance().orderDate.get(Calendar.DAY_OF_MONTH));
                calCloseTime.set(Calendar.YEAR, Cart.getInstance().orderDate.get(Calendar.YEAR));
                calCloseTime.set(Calendar.MONTH, Cart.getInstance().orderDate.get(Calendar.MONTH));
                calCloseTime.set(Calendar.DAY_OF_MONTH, Cart.getInstance().orderDate.get(Calendar.DAY_OF_MONTH));
                // A zero opening value means no lower bound: the window starts at midnight of the
                // order's day.
                if (openingHours[dayOfWeek] == 0) {
                    calOpenTime.set(Calendar.HOUR_OF_DAY, 0);
                    calOpenTime.set(Calendar.MINUTE, 0);
                    calOpenTime.set(Calendar.SECOND, 0);
                    calOpenTime.set(Calendar.MILLISECOND, 0);
                }
                // A zero closing value means no upper bound: the window runs until 23:59:59.999 of
                // the order's day.
                if (openingHours[dayOfWeek + 7] == 0) {
                    calCloseTime.set(Calendar.HOUR_OF_DAY, 23);
                    calCloseTime.set(Calendar.MINUTE, 59);
                    calCloseTime.set(Calendar.SECOND, 59);
                    calCloseTime.set(Calendar.MILLISECOND, 999);
                }
                // after and before are strict comparisons of full timestamps, seconds and
                // milliseconds included.
                if (Cart.getInstance().orderDate.after(calOpenTime) && Cart.getInstance().orderDate.before(calCloseTime)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    timeField.setText(sdf.format(Cart.getInstance().orderDate.getTime()));
                }
                else {
                    Toast.makeText(activity, getResources().getString(R.string.order_details_time_notavailable), Toast.LENGTH_SHORT).show();
                    timeField.setText("");
                }
            }
        };

        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        // The initial time text comes from orderDate even for cafetarias, where this field is
        // hidden and the spinner sets the time instead.
        timeField.setText(sdf2.format(Cart.getInstance().orderDate.getTime()));
        timeField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog opens at orderDate's time in 24-hour mode, matching the HH:mm text
                // format.
                new TimePickerDialog(activity, timeSetListener, Cart.getInstance().orderDate.get(Calendar.HOUR_OF_DAY),
                        Cart.getInstance().orderDate.get(Calendar.MINUTE), true).show();
            }
        });

        TextView tvMethodLabel = rootLayout.findViewById(R.id.fragment_order_details_method_label);
        tvMethodLabel.setTextColor(textColor);

        // The entries are localized labels, and later code recovers the chosen method by comparing
        // the selected text with those same labels, so the translations must differ from one
        // another.
        List<String> deliveryMethods = new ArrayList<String>();

        // If neither delivery nor pickup is possible, the list stays empty, the spinner has no
        // selection, and Next stops with the no-delivery message.
        if(shop.canDeliver && OrderFormHolder.isDelivery(activity)) deliveryMethods.add(localize("ordering_button_deliver"));
        if(shop.canPickup) deliveryMethods.add(localize("ordering_button_pickup"));

        ArrayAdapter<String> deliveryAdapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, deliveryMethods);
        deliveryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        final Spinner deliverySpinner = rootLayout.findViewById(R.id.fragment_order_details_method_spinner);
        deliverySpinner.setAdapter(deliveryAdapter);

        // Switches the date/time label between pickup and delivery wording to follow the chosen
        // method; any entry other than the pickup label counts as delivery.
        deliverySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first child is the spinner's selected-item view, a TextView from
                // simple_spinner_item; it is recoloured on every selection so it follows the
                // shop's text colour.
                TextView tvSelected = (TextView)parent.getChildAt(0);
                tvSelected.setTextColor(textColor);
                String method = tvSelected.getText().toString();
                String type = localize(method.equals(localize("ordering_button_pickup")) ? "ordering_summary_options_pickup" : "ordering_summary_options_delivery");
                tvDesiredDateTime.setText(type);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        TextView tvPaymentLabel = rootLayout.findViewById(R.id.fragment_order_details_payment_label);
        tvPaymentLabel.setTextColor(textColor);

        List<String> paymentMethods = new ArrayList<String>();

        // Built the same way as the delivery list: cash and iDEAL are the only options, and an
        // empty list leaves the spinner with no selection.
        if(shop.enableCash) paymentMethods.add(localize("ordering_button_cash"));
        if(shop.enableiDeal) paymentMethods.add(localize("ordering_button_ideal"));

        ArrayAdapter<String> paymentAdapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, paymentMethods);
        paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        final Spinner paymentSpinner = rootLayout.findViewById(R.id.fragment_order_details_payment_spinner);
        paymentSpinner.setAdapter(paymentAdapter);

        paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView)parent.getChildAt(0)).setTextColor(textColor);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Button btnBack = rootLayout.findViewById(R.id.fragment_order_details_back);
        if(btnBack!=null){
            BackgroundStyler.applyPressableButtonStyleFull(btnBack, buttonBackgroundColor, buttonTextColor, buttonRadius, alphaValue, false, false, true, false);
            // Back skips all validation: whatever is typed, together with the current orderDate
            // and the method codes, is saved so it can be restored later, and then the summary
            // screen is shown.
            btnBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Method codes: 1 for the deliver label, 2 for the pickup label, -1 for no
                    // selection or an unmatched label; the second line overrides the first only
                    // when pickup matches, and matching ignores case.
                    int deliveryType = (deliverySpinner.getSelectedItem() != null) ? deliverySpinner.getSelectedItem().toString().equalsIgnoreCase(localize("ordering_button_deliver")) ? 1 : -1 : -1;
                    deliveryType = (deliverySpinner.getSelectedItem() != null) ? deliverySpinner.getSelectedItem().toString().equalsIgnoreCase(localize("ordering_button_pickup")) ? 2 : deliveryType : deliveryType;

                    // Payment codes follow the same scheme: 1 for cash, 2 for iDEAL, -1 otherwise.
                    int paymentType = (paymentSpinner.getSelectedItem() != null) ? paymentSpinner.getSelectedItem().toString().equalsIgnoreCase(localize("ordering_button_cash")) ? 1 : -1 : -1;
                    paymentType = (paymentSpinner.getSelectedItem() != null) ? paymentSpinner.getSelectedItem().toString().equalsIgnoreCase(localize("ordering_button_ideal")) ? 2 : paymentType : paymentType;

                    // Because nothing is checked, -1 method codes and empty fields can be stored
                    // here.
                    OrderFormHolder.saveAll(activity, etName.getText().toString(),
                            etFirstName.getText().toString(), etLastName.getText().toString(), etAge.getText().toString(),
                            etLocation.getText().toString(), etStreet.getText().toString(),
                            etPostalCode.getText().toString(), etCity.getText().toString(),
                            etPhone.getText().toString(), etEmail.getText().toString(),
                            Cart.getInstance().orderDate.getTimeInMillis(),deliveryType, paymentType);

                    showOrderFragment();
                }
            });
        }

        Button btnNext = rootLayout.findViewById(R.id.fragment_order_details_next);
        if(btnNext!=null){
            BackgroundStyler.applyPressableButtonStyleFull(btnNext, buttonBackgroundColor, buttonTextColor, buttonRadius, alphaValue, false, false, false, true);
            // Next runs its checks in a fixed order and stops at the first failure with a toast:
            // required fields, email format, date and time present, not in the past, lead time,
            // delivery method, payment method; only when all of them pass is the form saved and
            // the server contacted.
            btnNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A field is required exactly when its id is listed as shown, and it fails
                    // when isNotBlank rejects its text; hidden fields are never checked.
                    if ((AppUtils.arrayContains(fieldValues, 1) && !AppUtils.isNotBlank(etFirstName.getText().toString())) || (AppUtils.arrayContains(fieldValues, 2) && !AppUtils.isNotBlank(etLastName.getText().toString()))
                            || (AppUtils.arrayContains(fieldValues, 3) && !AppUtils.isNotBlank(etAge.getText().toString())) || (AppUtils.arrayContains(fieldValues, 4) && !AppUtils.isNotBlank(etPhone.getText().toString()))
                            || (AppUtils.arrayContains(fieldValues, 5) && !AppUtils.isNotBlank(etEmail.getText().toString()))|| (AppUtils.arrayContains(fieldValues, 6) && !AppUtils.isNotBlank(etLocation.getText().toString()))
                            || (AppUtils.arrayContains(fieldValues, 7) && !AppUtils.isNotBlank(etStreet.getText().toString())) || (AppUtils.arrayContains(fieldValues, 8) && !AppUtils.isNotBlank(etPostalCode.getText().toString()))
                            || (AppUtils.arrayContains(fieldValues, 9) && !AppUtils.isNotBlank(etCity.getText().toString())) || (AppUtils.arrayContains(fieldValues, 10) && !AppUtils.isNotBlank(etName.getText().toString()))) {

                        showToast(localize("global_alert_allfields"));
                        return;
                    }

                    // The email format is checked only when the email field is shown, after the
                    // check above has passed.
                    if(AppUtils.arrayContains(fieldValues, 5) && !AppUtils.isValidEmail(etEmail.getText().toString()))
                    {
                        showToast(localize("global_alert_email"));
                        return;
                    }

                    // Check if date always is filled out
                    if(shopInfo.isCafetaria){
                        // Cafetarias need a date and a selected slot; the spinner has no selection
                        // when no slots were loaded.
                        if (dateField.getText().toString().trim().isEmpty() || timeSpinner.getSelectedItem() == null || !AppUtils.isNotBlank(dateField.getText().toString())) {
                            Toast.makeText(activity, localize("global_alert_allfields"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    else{
                        if (dateField.getText().toString().trim().isEmpty() || timeField.getText().toString().trim().isEmpty() || !AppUtils.isNotBlank(dateField.getText().toString()) || !AppUtils.isNotBlank(timeField.getText().toString())) {
                            Toast.makeText(activity, localize("global_alert_allfields"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // Taken at the moment Next is pressed, so an order time earlier than this
                    // instant fails even on today's date.
                    Calendar ct = Calendar.getInstance();

                    // Check if date is not in the past
                    if (ct.getTimeInMillis() > Cart.getInstance().orderDate.getTimeInMillis()) {
                        Toast.makeText(activity, localize("ordering_alert_pastdate_body"), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Check if date is after minimal minutes before ordering
                    long minutes = (Cart.getInstance().orderDate.getTimeInMillis() - ct.getTimeInMillis()) / 1000;

                    // minutes actually holds seconds (milliseconds / 1000) and is compared with
                    // minimalMinutesBefore * 60, also in seconds: with a 30-minute lead (1800 s),
                    // an order 20 minutes ahead (1200 s) is refused and one 45 minutes ahead (2700
                    // s) passes.
                    if (minutes >= 0L && minutes <= (shopInfo.minimalMinutesBefore * 60)) {
                        Toast.makeText(activity, localize("ordering_alert_time_body"), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Check if delivery method was selected
                    int deliveryType = (deliverySpinner.getSelectedItem() != null) ? deliverySpinner.getSelectedItem().toString().equalsIgnoreCase(localize("ordering_button_deliver")) ? 1 : -1 : -1;
                    // The same codes as on the Back button: 1 for deliver, 2 for pickup, and a
                    // negative result when no method could be matched.
                    deliveryType = (deliverySpinner.getSelectedItem() != null) ? deliverySpinner.getSelectedItem().toString().equalsIgnoreCase(localize("ordering_button_pickup")) ? 2 : deliveryType : deliveryType;

                    if (deliveryType < 0) {
                        Toast.makeText(activity, localize("ordering_alert_nodelivery_body"), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Check if payment method was selected
                    int paymentType = (paymentSpinner.getSelectedItem() != null) ? paymentSpinner.getSelectedItem().toString().equalsIgnoreCase(localize("ordering_button_cash")) ? 1 : -1 : -1;
                    paymentType = (paymentSpinner.getSelectedItem() != null) ? paymentSpinner.getSelectedItem().toString().equalsIgnoreCase(localize("ordering_button_ideal")) ? 2 : paymentType : paymentType;

                    if (paymentType < 0) {
                        Toast.makeText(activity, localize("ordering_alert_nopayment_body"), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Set surcharge if shipping
                    if(deliveryType == 1) {
                        // Delivery adds the delivery costs of the customer's postcode range, or
                        // else the shop's, as an extra cart line; pickup turns that line off but
                        // leaves the previous surcharge value in the cart.
                        Cart.getInstance().hasExtraLine = true;
                        Cart.getInstance().surcharge = Cart.getInstance().surchargeEnabled ? Cart.getInstance().surchargeFee : shopInfo.deliveryCosts;
                    }
                    else {
                        Cart.getInstance().hasExtraLine = false;
                    }

                    // Save order form
                    OrderFormHolder.saveAll(activity, etName.getText().toString(),
                            etFirstName.getText().toString(), etLastName.getText().toString(), etAge.getText().toString(),
                            etLocation.getText().toString(), etStreet.getText().toString(),
                            etPostalCode.getText().toString(),etCity.getText().toString(),
                            etPhone.getText().toString(), etEmail.getText().toString(),
                            Cart.getInstance().orderDate.getTimeInMillis(), deliveryType, paymentType);

                    // The loading indicator is hidden again when the server steps end, in
                    // success or failure.
                    MainActivity.showLoading(activity, activity);

                    // Go to ordering overview
                    if(shopInfo.isCafetaria){
                        // Cafetaria orders first obtain a check id from the server; requestCheckId
                        // then calls verifyOrderLines itself, so both paths end in the same line
                        // verification.
                        requestCheckId(shopInfo.shopId, Cart.getInstance().orderDate.getTimeInMillis());
                    }
                    else{
                        verifyOrderLines(Cart.getInstance().orderDate.getTimeInMillis());
                    }
                }

            });
        }

        return rootLayout;
    }

    /**
     * Requests the slots for the given day and shop and updates the spinner asynchronously in
     * onResult; with today true only slots later than now plus minimalMinutesBefore are kept,
     * otherwise every non-empty slot is listed in server order.
     */
    private void loadTimeSlots(int shopId, long time, final boolean today, final int minimalMinutesBefore){
        // Replaced before the request is sent, so after a failed response the spinner stays on
        // its previous adapter and this new list is never used.
        timeSlots = new ArrayList<String>();

        WebService webService = new WebService(activity);
        webService.setListener(new WebService.ResultListener() {
            @Override
            public void onNoResponse() {
                DialogUtils.show(activity, getResources().getString(R.string.alert_error_general_title), "Webservice error");
            }
            @Override
            public void onError(String method, String note) {
                DialogUtils.show(activity, localize(activity, "global_sorry"), localize(activity, note));
            }
            @Override
            public void onResult(String method, JSONObject result) {
                // The listener may be called for other methods; only the order-times reply is
                // handled.
                if(method.equalsIgnoreCase(WebService.getOrderTimesMethod)) {

                    try {
                        JSONArray times = result.optJSONArray("ordertimes");

                        // With no slots, a toast is shown and the spinner is emptied.
                        if(times == null || times.length() <= 0){
                            Toast.makeText(activity, localize("ordering_alert_body_no_available_times"), Toast.LENGTH_SHORT).show();
                            timeSpinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, timeSlots));
                            return;
                        }

                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        Calendar cal = Calendar.getInstance();
                        Calendar nowCal = Calendar.getInstance();
                        Calendar thenCal = Calendar.getInstance();

                        // The cutoff is now plus the lead time; at 11:50 with a 30-minute lead it
                        // is 12:20.
                        nowCal.add(Calendar.MINUTE, minimalMinutesBefore);
                        nowCal.setTime(nowCal.getTime());
                        // The cutoff's own date: tomorrow when the lead time passes midnight.
                        Calendar cutoffDay = (Calendar) nowCal.clone();

                        for (int i = 0; i < times.length(); i++) {
                            String time = times.optString(i);

                            if(time == null || time.length() <= 0) continue;

                            // For today only offer slots later than now plus the minimal lead time
                            if(today){
                                int hours = nowCal.get(Calendar.HOUR_OF_DAY);
                                int minutes = nowCal.get(Calendar.MINUTE);
                                if(minutes > 59){
                                    hours += 1;
                                    minutes -= 60;
                                }
                                if(hours > 23) hours = 0;

                                // The cutoff is rebuilt from its HH:mm text, which drops seconds,
                                // and placed back on its own date, so it compares on the same
                                // footing as each slot.
                                nowCal.setTime(sdf.parse(String.format("%02d:%02d", hours, minutes)));
                                nowCal.set(Calendar.YEAR, cutoffDay.get(Calendar.YEAR));
                                nowCal.set(Calendar.MONTH, cutoffDay.get(Calendar.MONTH));
                                nowCal.set(Calendar.DAY_OF_MONTH, cutoffDay.get(Calendar.DAY_OF_MONTH));

                                // Each slot is parsed as HH:mm and moved onto today, the date
                                // thenCal was taken on; with a 12:20 cutoff, "12:15" and "12:20"
                                // are dropped and "12:30" is kept, because the test is strictly
                                // later, and a cutoff past midnight drops them all.
                                cal.setTime(sdf.parse(time));
                                cal.set(Calendar.YEAR, thenCal.get(Calendar.YEAR));
                                cal.set(Calendar.MONTH, thenCal.get(Calendar.MONTH));
                                cal.set(Calendar.DAY_OF_MONTH, thenCal.get(Calendar.DAY_OF_MONTH));

                                if(cal.getTimeInMillis() > nowCal.getTimeInMillis())
                                    timeSlots.add(time);
                            }
                            else{
                                // Days other than today list every non-empty slot without
                                // filtering.
                                timeSlots.add(time);
                            }
                        }

                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, timeSlots);
                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        // Once the spinner reports a selection, the listener set in onCreateView
                        // writes that slot's time into Cart.orderDate.
                        timeSpinner.setAdapter(spinnerArrayAdapter);

                    } catch (Exception e) { WebService.logDebug(e.toString()); }
                }
            }
        });

        // When offline, an error dialog is shown instead of the request, and the spinner keeps its
        // current slots.
        if (!AppUtils.isOnline(activity)) {
            DialogUtils.show(activity, getResources().getString(R.string.alert_error_general_title), "No network");
        }
        else {
            webService.fetchOrderTimes(time, shopId);
        }
    }

    /**
     * Sends the shop, the order time and the cart's current sequence to the availability check;
     * the returned checkid replaces Cart.sequence, and the flow continues with verifyOrderLines.
     */
    private void requestCheckId(int shopId, long timeInMilis){
        WebService webService = new WebService(activity);
        webService.setListener(new WebService.ResultListener() {
            @Override
            public void onNoResponse() {
                MainActivity.hideLoading(activity, activity);
                DialogUtils.show(activity, getResources().getString(R.string.alert_error_general_title), "Webservice error");
            }
            @Override
            public void onError(String method, String note) {
                MainActivity.hideLoading(activity, activity);
                DialogUtils.show(activity, localize(activity, "global_sorry"), localize(activity, note));
            }
            @Override
            public void onResult(String method, JSONObject result) {
                if(method.equalsIgnoreCase(WebService.checkOrderAvailabilityMethod)) {

                    try {
                        // If checkid is missing, the JSON error is only logged, the old sequence
                        // stays, and verification still runs below.
                        Cart.getInstance().sequence = result.getInt("checkid");
                    } catch (JSONException e) { WebService.logDebug(e.toString()); }

                    verifyOrderLines(timeInMilis);
                }
            }
        });

        if (!AppUtils.isOnline(activity)) {
            MainActivity.hideLoading(activity, activity);
            DialogUtils.show(activity, getResources().getString(R.string.alert_error_general_title), "No network");
        }
        else {
            webService.checkOrderAvailability(shopId, timeInMilis, Cart.getInstance().sequence);
        }
    }

    /**
     * Last server step before confirmation: the cart lines are checked for the order time, and the
     * lines in the reply are merged back into the cart.
     */
    private void verifyOrderLines(long time)
    {
        WebService webService = new WebService(activity);
        webService.setListener(new WebService.ResultListener() {
            @Override
            public void onNoResponse() {
                MainActivity.hideLoading(activity, activity);
                DialogUtils.show(activity, getResources().getString(R.string.alert_error_general_title), "Webservice error");
            }
            @Override
            public void onError(String method, String note) {
                MainActivity.hideLoading(activity, activity);
                DialogUtils.show(activity, localize(activity, "global_sorry"), localize(activity, note));
            }
            @Override
            public void onResult(String method, JSONObject result) {
                if(method.equalsIgnoreCase(WebService.checkOrderForSalesMethod)) {

                    try {

                        // getJSONArray throws when "lines" is absent, and an empty array is thrown
                        // explicitly; both end in the catch, so no confirmation screen appears, the
                        // loading is hidden, a debug log is written and the error is shown.
                        JSONArray lines = result.getJSONArray("lines");

                        if (lines == null || lines.length() <= 0)
                            throw new Exception("Lines-array null or empty");

                        // A true result shows a long toast with the price-changed message, and the
                        // flow still moves on to confirmation.
                        if (Cart.getInstance().updateLinesFromJson(activity, lines))
                            Toast.makeText(activity, localize("ordering_alert_body_pricechanged"), Toast.LENGTH_LONG).show();

                        // The loading shown when Next was pressed is hidden here on success,
                        // and in the failure paths.
                        MainActivity.hideLoading(activity, activity);
                        showOverviewFragment();

                    } catch (Exception e) {
                        MainActivity.hideLoading(activity, activity);
                        WebService.logDebug(e.toString());
                        DialogUtils.show(activity, getResources().getString(R.string.alert_error_general_title), "Webservice error");
                    }
                }
            }
        });

        // When offline, a dialog is shown instead of the request; the cart lines are not checked
        // and the confirmation screen does not appear.
        if (!AppUtils.isOnline(activity)) {
            MainActivity.hideLoading(activity, activity);
            DialogUtils.show(activity, getResources().getString(R.string.alert_error_general_title), "No network");
        }
        else {
            webService.checkOrderForSales(time);
        }
    }

    /**
     * Short-toast helper used by the field checks on Next.
     */
    private void showToast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The static variant takes an explicit Context and is the one used inside web callbacks; the
     * instance variant below looks up its context through getActivity() at call time.
     */
    private static String localize(Context c, String code){ return ContentDatabase.getTranslation(c, code); }
    private String localize(String code){ return ContentDatabase.getTranslation(getActivity(), code); }
}
