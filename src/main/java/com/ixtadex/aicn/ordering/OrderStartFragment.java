/*
 * Runs the ordering start screen for the current shop: it styles the header, shows an optional
 * start image and the shop's HTML start text, and wires a start button. Pressing start clears the
 * cart and settles delivery or pickup, sometimes through a chain of postcode dialogs. It stores
 * that choice in OrderFormHolder and then fetches the shop contents through WebService.
 * SaveOrderTask imports the result into ContentDatabase off the main thread, then replaces this
 * fragment with an articles list, a category screen, or a POS-offline alert that leads back home.
 * The listeners and the task all read the activity and shopId fields set in onCreateView, so that
 * method must run before any of them.
 */
package com.ixtadex.aicn.ordering;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.Classes.AppUtils;
import com.ixtadex.aicn.Classes.BackgroundStyler;
import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.Classes.DialogUtils;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.Classes.ImageLoader;
import com.ixtadex.aicn.camera.DocumentWebFragment;
import com.ixtadex.aicn.camera.StartFragment;
import com.ixtadex.aicn.database.ContentDatabase;
import com.ixtadex.aicn.model.MenuSection;
import com.ixtadex.aicn.webservice.WebService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class OrderStartFragment extends BaseFragment {

    private RelativeLayout rootLayout;
    /**
     * Holds the WebService only while a shop-contents request is in flight; each callback that
     * handles the request sets it back to null.
     */
    private WebService orderService;
    /**
     * Read once from GlobalSettings in onCreateView and reused by every requestOrdering call and
     * by SaveOrderTask, so all of them work on the shop that was shown when the view was built.
     */
    int shopId;
    /**
     * Cached in onCreateView so the listeners and the background task can reach the activity
     * through this field without calling getActivity again.
     */
    FragmentActivity activity;

    /**
     * Used for links tapped in the start text: this fragment is swapped for a DocumentWebFragment
     * that loads the URL, and the order start tag is passed along with it.
     */
    private void openPage(String url) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        transaction.remove(this);
        transaction.replace(
                R.id.activity_main_content_frame, DocumentWebFragment
                        .newInstance(url,
                                MainActivity.orderStartFragmentTag, 0, 0, 0),
                MainActivity.webFragmentTag);
        transaction.commit();
    }

    /**
     * The static overload takes an explicit Context, so SaveOrderTask can look up translations
     * through the stored activity field.
     */
    private static String lookupText(Context context, String key) {
        return ContentDatabase.getTranslation(context, key);
    }

    /**
     * The instance overload resolves the context through getActivity at call time, so it depends
     * on the fragment still being attached.
     */
    private String lookupText(String key) {
        return ContentDatabase.getTranslation(super.getActivity(),
                key);
    }

    /**
     * Swaps this fragment for StartFragment. It is reached from the postcode-failure back button
     * and from the POS-offline alert.
     */
    final void showHome() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        transaction.remove(this);
        transaction.replace(R.id.activity_main_content_frame,
                StartFragment.newInstance(),
                MainActivity.startFragmentTag);
        transaction.commit();
    }

    /**
     * Shows the loading indicator and builds a fresh WebService for each call, so a repeated press
     * makes a new request with a new listener instead of reusing an old one.
     */
    private void requestOrdering(int shopId) {
        MainActivity.showLoading(activity, activity);
        this.orderService = new WebService(activity);
        this.orderService
                .setListener(new WebService.ResultListener() {
                    @Override
                    public void onResult(String service, JSONObject result) {
                        // Only a getShopContentsMethod result moves forward; a result for any
                        // other service name is ignored and changes nothing.
                        if (service.equalsIgnoreCase(WebService.getShopContentsMethod)) {
                            orderService = null;
                            // The loading indicator stays up here on purpose: SaveOrderTask hides
                            // it in onPostExecute, after the import has finished in the
                            // background.
                            new OrderStartFragment.SaveOrderTask().execute(new JSONObject[]{result});
                        }
                    }

                    @Override
                    public void onError(String error, String errorMessage) {
                        // The error and no-response paths both clear the service, hide the loading
                        // indicator and show a dialog titled with the translated global_error
                        // text.
                        orderService = null;
                        MainActivity.hideLoading(activity, activity);
                        DialogUtils.show(activity, lookupText("global_error"), errorMessage);
                    }

                    @Override
                    public void onNoResponse() {
                        orderService = null;
                        MainActivity.hideLoading(activity, activity);
                        DialogUtils.show(activity, lookupText("global_error"), "Webservice error");
                    }
                });

        // The listener is already attached at this point. When offline, no request is sent, and
        // the user gets the error dialog right after the loading indicator is hidden.
        Boolean isOnline = AppUtils.isOnline(activity);
        int langId = GlobalSettings.getLanguageId(activity);

        if (isOnline)
            this.orderService.fetchShopContents(shopId, langId);
        else {
            MainActivity.hideLoading(activity, activity);
            DialogUtils.show(activity, lookupText("global_error"), "No network");
        }
    }

    public static final OrderStartFragment newInstance() {
        return new OrderStartFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = super.getActivity();
        this.rootLayout = ((RelativeLayout) inflater.inflate(R.layout.fragment_order_start, container, false));

        shopId = GlobalSettings.getCurrentShop(activity);

        MainActivity.setHeaderImage(activity, this.rootLayout);
        MainActivity.setFragmentBackground(activity, this.rootLayout, MenuSection.Ordering);
        MainActivity.showDrawerSelection(activity, lookupText("category_ordering"));
        MainActivity.showBanner(activity, rootLayout, 4, shopId);

        // The corner radius is stored as an integer resource in dp and converted to pixels for the
        // current screen density.
        int cornerRadiusPx = AppUtils.dpToPx(activity, getResources().getInteger(R.integer.rounded_corner_radius));

        // global_alpha is a float stored as a dimen resource, so it is read through
        // TypedValue.getFloat and not through getDimension.
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.global_alpha, typedValue, true);
        float alpha = typedValue.getFloat();

        int backgroundColor = GlobalSettings.getBackgroundColor(activity);
        int textColor = GlobalSettings.getTextColor(activity);
        int buttonBackgroundColor = GlobalSettings.getButtonBackgroundColor(activity);
        int buttonTextColor = GlobalSettings.getButtonTextColor(activity);

        TextView headerTitle = rootLayout.findViewById(R.id.fragment_order_start_header_title);
        if (headerTitle != null) {
            String headerText = ContentDatabase.getCategoryTitle(activity, MenuSection.Ordering);
            // The layout's own header text is kept unless the database supplies a category title
            // that is not empty.
            if (headerText != null && !headerText.isEmpty())
                headerTitle.setText(headerText);
            BackgroundStyler.applyTextViewTopRounded(headerTitle, backgroundColor, textColor, cornerRadiusPx, alpha);
        }

        RelativeLayout contentLayout = rootLayout.findViewById(R.id.fragment_order_start_layout);
        // The two early returns leave a screen that shows only the header, and the start button is
        // never wired. This happens when the content layout is missing or the shop is not found in
        // the database.
        if (contentLayout == null)
            return rootLayout;

        contentLayout.setBackgroundColor(AppUtils.withAlpha(alpha, backgroundColor));

        Shop currentShop = ContentDatabase.getShopInfo(activity, shopId);
        if (currentShop == null)
            return rootLayout;

        Button startButton = rootLayout.findViewById(R.id.fragment_order_start_next);
        if (startButton != null) {
            BackgroundStyler.applyPressableButtonStyleFull(startButton, buttonBackgroundColor,
                    buttonTextColor, cornerRadiusPx, alpha, false, false, true, true);
            // The listener captures the Shop object read here, so every later delivery and
            // postcode decision uses this snapshot of the shop flags.
            startButton.setOnClickListener(new StartButtonListener(this, currentShop));
        }

        ImageView startImage = rootLayout.findViewById(R.id.fragment_order_start_image);
        // A null or empty start image hides the view. Otherwise the image is loaded, and tapping
        // it opens the full image activity with the same URL.
        if (currentShop.startImage == null || currentShop.startImage.isEmpty()) {
            startImage.setVisibility(View.GONE);
        } else {
            final String imageUrl = currentShop.startImage;
            ImageLoader.loadImage(activity, startImage, imageUrl);

            startImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.openImageActivity(activity, imageUrl);
                }
            });
        }

        WebView startText = rootLayout.findViewById(R.id.fragment_order_start_text);
        if (startText != null) {
            // An ARGB alpha of 1 out of 255 makes the WebView almost fully transparent, so the
            // tinted content layout behind it shows through.
            startText.setBackgroundColor(Color.argb(1, 0, 0, 0));
            startText.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            try {
                // Without base64, loadData expects percent-encoded data, so the HTML is
                // URL-encoded first. URLEncoder turns spaces into '+', which are changed back to
                // spaces; a literal '+' in the text had already become %2B. For example, "<b>Hi
                // there</b>" becomes "%3Cb%3EHi+there%3C%2Fb%3E" and then "%3Cb%3EHi
                // there%3C%2Fb%3E".
                String encoded = URLEncoder.encode(currentShop.startText, "utf-8").replaceAll("\\+", " ");
                startText.loadData(encoded, "text/html; charset=utf-8", "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Every link returns true, so the WebView never navigates itself. tel: links open the
            // dialer, mailto: links open an email chooser, and every other URL is opened through
            // openPage.
            startText.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith("tel:")) {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                        return true;
                    }
                    if (url.startsWith("mailto:")) {
                        // Everything after the scheme, including any query part, is used as the
                        // single recipient address.
                        String recipient = url.replace("mailto:", "");
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                        // This MIME type decides which apps the chooser offers for the send
                        // intent.
                        emailIntent.setType("vnd.android.cursor.item/email");
                        Intent chooser = Intent.createChooser(emailIntent, "E-Mail...");
                        startActivity(chooser);
                        return true;
                    }

                    openPage(url);
                    return true;
                }
            });
        }

        return rootLayout;
    }

    /**
     * Decides delivery or pickup for the shop it captured, then starts the contents request. The
     * nested listeners carry that decision through the postcode dialogs.
     */
    class StartButtonListener implements View.OnClickListener {
        final OrderStartFragment fragment;
        final Shop shop;

        StartButtonListener(OrderStartFragment fragment, Shop shop) {
            this.fragment = fragment;
            this.shop = shop;
        }

        /**
         * Decision trace: with canDeliver false, the order is pickup at once. With canDeliver and
         * allPostcodes, it is delivery at once. With canDeliver, no allPostcodes and no
         * postcodeCheck, it is still delivery at once. Only canDeliver with no allPostcodes and
         * postcodeCheck on opens the postcode question.
         */
        @Override
        public void onClick(View view) {
            // The cart is cleared on every press before any branch. A postcode flow that ends back
            // on the home screen therefore still leaves an empty cart.
            Cart.getInstance().clear();

            if (shop.canDeliver) {
                if (!shop.allPostcodes) {
                    if (shop.postcodeCheck) {
                        // Yes leads to postcode entry and No to a pickup order. The return below
                        // makes the request wait for the user's answer.
                        AlertDialog postcodeDialog = new AlertDialog.Builder(fragment.activity).create();
                        postcodeDialog.setMessage(fragment.lookupText("ordering_alert_body_postcodecheck_start"));
                        postcodeDialog.setButton(DialogInterface.BUTTON_POSITIVE, fragment.lookupText("global_yes"), new PostcodePromptListener(this));
                        postcodeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, fragment.lookupText("global_no"), new NoPostcodeListener(this));
                        postcodeDialog.show();
                        return;
                    }
                    OrderFormHolder.saveDelivery(fragment.activity, true);
                    fragment.requestOrdering(fragment.shopId);
                    return;
                }

                OrderFormHolder.saveDelivery(fragment.activity, true);
                fragment.requestOrdering(fragment.shopId);
                return;
            }

            OrderFormHolder.saveDelivery(fragment.activity, false);
            fragment.requestOrdering(fragment.shopId);
        }

        /**
         * Replaces the yes/no question with a text-entry dialog whose single neutral button passes
         * the typed postcode to PostcodeConfirmListener.
         */
        class PostcodePromptListener implements DialogInterface.OnClickListener {
            final StartButtonListener startListener;

            PostcodePromptListener(StartButtonListener startListener) {
                this.startListener = startListener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                AlertDialog inputDialog = new AlertDialog.Builder(startListener.fragment.activity).create();
                inputDialog.setMessage(startListener.fragment.lookupText("ordering_alert_body_postcodecheck_enterpc"));
                EditText postcodeInput = new EditText(startListener.fragment.activity);
                // Input is limited to 7 characters and turned into capitals as the user types,
                // which fits formats such as "1234 AB".
                InputFilter[] filters = new InputFilter[2];
                filters[0] = new InputFilter.LengthFilter(7);
                filters[1] = new InputFilter.AllCaps();
                postcodeInput.setFilters(filters);
                inputDialog.setView(postcodeInput);
                inputDialog.setButton(DialogInterface.BUTTON_NEUTRAL, startListener.fragment.lookupText("global_button_next"), new PostcodeConfirmListener(this, postcodeInput));
                inputDialog.show();
            }

            class PostcodeConfirmListener implements DialogInterface.OnClickListener {
                final PostcodePromptListener promptListener;
                final EditText postcodeInput;

                PostcodeConfirmListener(PostcodePromptListener promptListener, EditText postcodeInput) {
                    this.promptListener = promptListener;
                    this.postcodeInput = postcodeInput;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Any input shorter than 4 characters is rejected with the invalid-postcode
                    // toast before any parsing is tried.
                    String fullPostcode = postcodeInput.getText().toString();

                    if (fullPostcode.length() < 4) {
                        postcodeInput.setText("");
                        Toast.makeText(promptListener.startListener.fragment.activity, promptListener.startListener.fragment.lookupText("ordering_alert_body_postcodecheck_invalidpc"), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The numeric part of the postcode is its first four characters
                    String numericPart = fullPostcode.substring(0, 4);
                    // Logs both the raw input and the extracted digits through the web service
                    // debug log.
                    WebService.logDebug("Postcode entered: " + fullPostcode + ", postcode extracted: " + numericPart);
                    int postcodeNum;
                    try {
                        // Traces: "1234AB" gives "1234" and then 1234. "AB12CD" fails to parse and
                        // becomes 0. "-123" parses to -123. Both 0 and negative values fall into
                        // the invalid branch below, the same as non-numeric input.
                        postcodeNum = Integer.parseInt(numericPart);
                    } catch (NumberFormatException e) {
                        // Not numeric: treated as an invalid postcode below
                        postcodeNum = 0;
                    }

                    if (postcodeNum > 0) {
                        // The shop decides whether the numeric part lies within its delivery
                        // range, and the entry dialog is dismissed before the result is acted on.
                        boolean inRange = promptListener.startListener.shop.applyPostcodeRange(postcodeNum, promptListener.startListener.fragment.activity);
                        dialog.dismiss();

                        if (inRange) {
                            // On a match, the full typed postcode, letters included, is saved to
                            // the PostalCode form field, and delivery is set before the request
                            // starts.
                            OrderFormHolder.saveField(promptListener.startListener.fragment.activity, OrderFormHolder.OrderForm.FormField.PostalCode, fullPostcode);
                            OrderFormHolder.saveDelivery(promptListener.startListener.fragment.activity, true);
                            promptListener.startListener.fragment.requestOrdering(
                                    promptListener.startListener.fragment.shopId);
                        } else {
                            // Out of range, the user is asked to go on anyway: Yes continues as
                            // pickup, and No shows a failure message that leads home.
                            AlertDialog rangeDialog = new AlertDialog
                                    .Builder(promptListener.startListener.fragment.activity).create();
                            rangeDialog.setMessage(promptListener.startListener.fragment.lookupText("ordering_alert_body_postcodecheck_outofrange"));
                            rangeDialog.setButton(DialogInterface.BUTTON_POSITIVE, promptListener.startListener.fragment.lookupText("global_yes"), new OutOfRangeYesListener(this));
                            rangeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, promptListener.startListener.fragment.lookupText("global_no"), new OutOfRangeNoListener(this));
                            rangeDialog.show();
                        }
                    } else {
                        postcodeInput.setText("");
                        Toast.makeText(promptListener.startListener.fragment.activity, promptListener.startListener.fragment.lookupText("ordering_alert_body_postcodecheck_invalidpc"), Toast.LENGTH_SHORT).show();
                    }
                }

                /**
                 * Continues the order as pickup after an out-of-range postcode, with no further
                 * checks.
                 */
                class OutOfRangeYesListener implements DialogInterface.OnClickListener {
                    final PostcodeConfirmListener confirmListener;

                    OutOfRangeYesListener(PostcodeConfirmListener confirmListener) {
                        this.confirmListener = confirmListener;
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        OrderFormHolder.saveDelivery(confirmListener.promptListener.startListener.fragment.activity, false);
                        confirmListener.promptListener.startListener.fragment.requestOrdering(confirmListener.promptListener.startListener.fragment.shopId);
                    }
                }

                /**
                 * Ends the delivery attempt with a failure message whose single back button
                 * returns to the home screen.
                 */
                class OutOfRangeNoListener implements DialogInterface.OnClickListener {
                    final PostcodeConfirmListener confirmListener;

                    OutOfRangeNoListener(PostcodeConfirmListener confirmListener) {
                        this.confirmListener = confirmListener;
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AlertDialog backDialog = new AlertDialog
                                .Builder(confirmListener.promptListener.startListener.fragment.activity).create();
                        backDialog.setMessage(confirmListener.promptListener.startListener.fragment.lookupText("ordering_alert_body_postcodecheck_fail"));
                        backDialog.setButton(DialogInterface.BUTTON_NEUTRAL, confirmListener.promptListener.startListener.fragment.lookupText("global_button_back"), new BackListener(this));
                        backDialog.show();
                    }

                    class BackListener implements DialogInterface.OnClickListener {
                        final OutOfRangeNoListener noListener;

                        BackListener(OutOfRangeNoListener noListener) {
                            this.noListener = noListener;
                        }

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sets delivery to false and returns to StartFragment without sending
                            // any shop-contents request.
                            dialog.dismiss();
                            OrderFormHolder.saveDelivery(noListener.confirmListener.promptListener.startListener.fragment.activity, false);
                            noListener.confirmListener.promptListener.startListener.fragment.showHome();
                        }
                    }
                }
            }
        }

        /**
         * Handles a No to the postcode question by placing a pickup order directly.
         */
        class NoPostcodeListener implements DialogInterface.OnClickListener {
            final StartButtonListener startListener;

            NoPostcodeListener(StartButtonListener startListener) {
                this.startListener = startListener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                OrderFormHolder.saveDelivery(startListener.fragment.activity, false);
                startListener.fragment.requestOrdering(startListener.fragment.shopId);
            }
        }
    }

    /**
     * Runs the database import on a background thread. onPostExecute then runs on the main thread,
     * where it is allowed to change fragments and show dialogs.
     */
    private class SaveOrderTask
            extends AsyncTask<JSONObject, Void, Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(JSONObject... contents) {
            // contents[0] is the single JSONObject that onResult passed to execute.
            ContentDatabase.importShops(activity, contents[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            MainActivity.hideLoading(activity, activity);
            FragmentTransaction transaction;
            // The cart is tied to the current shop. Discount settings are copied only when the
            // shop is found, and otherwise the cart's discount fields keep their current values.
            Cart.getInstance().shopId = shopId;
            Shop shop = ContentDatabase.getShopInfo(activity, shopId);
            if (shop != null) {
                Cart.getInstance().discountEnabled = shop.discountEnabled;
                Cart.getInstance().discountPercent = shop.discountAmount;
            }
            // Ordering goes on unless the shop is POS-synced and isPOSSyncOnline is false; a shop
            // missing from the database also goes on.
            if ((shop == null) || (!shop.isPOSSynced) || (shop.isPOSSyncOnline)) {
                Object[] categories = ContentDatabase.getShopCategories(activity, shopId);
                if ((categories != null) && (categories.length == 1)) {
                    // Each category entry is an Object[] whose first element is the Integer id.
                    // With exactly one category, the category list is skipped and its articles
                    // open directly.
                    int categoryId = ((Integer) ((Object[]) categories[0])[0]).intValue();

                    transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
                    transaction.remove(OrderStartFragment.this);
                    transaction.replace(R.id.activity_main_content_frame,
                            OrderArticlesFragment.newInstance(categoryId),
                            MainActivity.orderArticlesFragmentTag);
                    transaction.commit();
                } else {
                    // A null result, no categories or several categories all lead to the screen
                    // added under the order categories tag.
                    transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
                    transaction.remove(OrderStartFragment.this);
                    transaction.replace(R.id.activity_main_content_frame,
                            HomeFragment.newInstance(),
                            MainActivity.orderCategoriesFragmentTag);
                    transaction.commit();
                }
            } else {
                // A POS-synced shop whose sync is offline cannot take orders now, so an alert
                // explains this, and its OK button returns to the home screen.
                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                alertDialog.setMessage(
                        lookupText(activity, "ordering_alert_body_possyncoffline"));
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                        lookupText(activity, "global_button_ok"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showHome();
                            }
                        });
                alertDialog.show();
            }
        }
    }
}
