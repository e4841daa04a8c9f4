/*
 * Shows the confirmation screen after an order is placed. It puts the saved form's timestamp and
 * the order number into a translated message, shows an iDEAL payment button when the saved payment
 * value is 2, and offers a button back to the start screen. Order id, number and online values
 * arrive through the arguments set by newInstance. When isonline is true and onlinemins is at
 * least 5, a notice with an OK button also appears. As a PaymentFragment, this fragment is handed
 * to PaymentLauncher when payment is opened.
 */
package com.ixtadex.aicn.ordering;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.Classes.AppUtils;
import com.ixtadex.aicn.Classes.BackgroundStyler;
import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.database.ContentDatabase;
import com.ixtadex.aicn.camera.StartFragment;
import com.ixtadex.aicn.model.MenuSection;
import com.ixtadex.aicn.order.payment.PaymentFragment;
import com.ixtadex.aicn.order.payment.PaymentLauncher;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class OrderCompleteFragment extends BaseFragment implements PaymentFragment {

    private RelativeLayout rootLayout;
    private FragmentActivity activity;
    private ProgressDialog progressDialog;

    /**
     * Four values are stored even though the capacity is 2; the capacity only sets the Bundle's
     * initial size, and the Bundle grows as needed.
     */
    public static final OrderCompleteFragment newInstance(int orderId, String orderNr, boolean isOnline, double onlineMins){

        OrderCompleteFragment fragment = new OrderCompleteFragment();
        Bundle bundle = new Bundle(2);

        bundle.putInt("orderid", orderId);
        bundle.putString("ordernr", orderNr);
        bundle.putBoolean("isonline", isOnline);
        bundle.putDouble("onlinemins", onlineMins);

        fragment.setArguments(bundle);
        return fragment;
    }

    private String getLocalizedString(String name){

        return ContentDatabase.getTranslation(this.getActivity(), name);
    }

    /**
     * Replaces this fragment with a new StartFragment in the main content frame.
     */
    public void navigateToStart(){
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        transaction.remove(this);
        transaction.replace(R.id.activity_main_content_frame, StartFragment.newInstance(), MainActivity.startFragmentTag);
        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = this.getActivity();
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_order_complete, container, false);

        MainActivity.setHeaderImage(activity, rootLayout);
        MainActivity.setFragmentBackground(activity, rootLayout, MenuSection.Ordering);
        MainActivity.showDrawerSelection(activity, getLocalizedString("category_ordering"));

        //Styling:
        int cornerRadius = AppUtils.dpToPx(activity, getResources().getInteger(R.integer.rounded_corner_radius));
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.global_alpha, typedValue, true);
        float alpha = typedValue.getFloat();
        int backgroundColor = GlobalSettings.getBackgroundColor(activity);
        int textColor = GlobalSettings.getTextColor(activity);
        int buttonColor = GlobalSettings.getButtonBackgroundColor(activity);
        int buttonTextColor = GlobalSettings.getButtonTextColor(activity);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getLocalizedString("global_label_loading"));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // The arguments must exist, so the fragment must be created through newInstance.
        int orderId = this.getArguments().getInt("orderid");
        String orderNr = this.getArguments().getString("ordernr");
        boolean isOnline = this.getArguments().getBoolean("isonline");
        double onlineMins = this.getArguments().getDouble("onlinemins");

        // loadForm returns Object, hence the cast. If no timestamp was saved, dtms is 0 and the
        // date shown is the epoch in the device time zone.
        OrderFormHolder.OrderForm savedForm = (OrderFormHolder.OrderForm)OrderFormHolder.loadForm(activity);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(savedForm.dtms);
        // Day-month-year followed by 24-hour time, in the device's default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy, HH:mm");

        TextView headerTextView = rootLayout.findViewById(R.id.fragment_complete_list_header_text);
        if (headerTextView != null) {
            BackgroundStyler.applyTextViewTopRounded(headerTextView, backgroundColor, textColor, cornerRadius, alpha);
        }

        // These views are used without null checks, so the layout must contain them.
        LinearLayout completeView = rootLayout.findViewById(R.id.fragment_order_complete_layout);
        completeView.setBackgroundColor(AppUtils.withAlpha(alpha, backgroundColor));

        TextView completeText = rootLayout.findViewById(R.id.fragment_order_complete_text);
        completeText.setTextColor(textColor);

        Button idealButton = rootLayout.findViewById(R.id.fragment_order_complete_ideal_button);
        BackgroundStyler.applyPressableButtonStyleFull(idealButton, buttonColor, buttonTextColor, cornerRadius, alpha,
                true, true, true, true);

        // The iDEAL drawable sits to the left of the button text.
        idealButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ideal), null, null, null);
        idealButton.setText(getLocalizedString("ordering_button_ideal"));

        // Any payment value other than 2, including the default 0, takes the else branch.
        if(savedForm.payment == 2) { //iDEAL PAYMENT

            String orderDetails = dateFormat.format(current.getTime());
            // String.replace is literal and replaces every occurrence, so each "${0}" becomes the
            // date and each "${1}" becomes the order number.
            completeText.setText(getLocalizedString("ordering_payment_complete_ideal")
                    .replace("${0}", orderDetails).replace("${1}", orderNr));

            idealButton.setVisibility(View.VISIBLE);
            idealButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // orderId is an effectively final local, captured here for the payment
                            // request.
                            PaymentLauncher.openPaymentUrl(OrderCompleteFragment.this, activity, orderId,
                                    GlobalSettings.getLanguageId(activity)    );

                        }
                    }
            );
        }
        else {
            String orderDetails = dateFormat.format(current.getTime());
            completeText.setText(getLocalizedString("ordering_payment_complete")
                    .replace("${0}", orderDetails).replace("${1}", orderNr));
            // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
            idealButton.setVisibility(View.GONE);
        }

        Button completeButton = rootLayout.findViewById(R.id.fragment_order_complete_button);
        if (completeButton != null) {
            BackgroundStyler.applyPressableButtonStyleFull(completeButton, buttonColor, buttonTextColor, cornerRadius, alpha, false, false, true, true);
            completeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToStart();
                }
            });
        }

        // An onlinemins of exactly 5.0 shows the notice; 4.9 does not.
        if (isOnline && onlineMins >= 5D){
            final AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.setMessage(getLocalizedString("ordering_alert_body_possyncofflineorder"));
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getLocalizedString("global_button_ok"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // dialog is final so this listener can dismiss it.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        return rootLayout;
    }
}
