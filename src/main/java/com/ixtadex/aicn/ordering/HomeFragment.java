/*
 * Builds the shop's category screen. It styles the header and cart button, copies the shop's
 * discount settings into the shared Cart, and inflates one button per category row from
 * ContentDatabase. A category button opens the article list for its id. The cart button opens the
 * order summary only when the cart has lines, and shows a toast otherwise. Both navigations remove
 * this fragment and replace the main content frame in one animated transaction.
 */
package com.ixtadex.aicn.ordering;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ixtadex.aicn.model.MenuSection;

public class HomeFragment extends BaseFragment {

    private RelativeLayout rootLayout;
    private FragmentActivity activity;

    /**
     * Resolves a translation key through ContentDatabase for the current activity.
     */
    private String getLocalizedString(String name){

        return ContentDatabase.getTranslation(this.getActivity(), name);
    }

    public static final HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * remove and replace are committed together, so this fragment is gone before the summary
     * appears.
     */
    public void showSummaryFragment() {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        transaction.remove(this);
        transaction.replace(R.id.activity_main_content_frame, OrderSummaryFragment.newInstance(), MainActivity.orderSummaryFragmentTag);
        transaction.commit();
    }

    public void showArticles(int categoryId) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        transaction.remove(this);
        transaction.replace(R.id.activity_main_content_frame, OrderArticlesFragment.newInstance(categoryId), MainActivity.orderArticlesFragmentTag);
        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in a field so the click listeners below can use it after onCreateView returns.
        activity = this.getActivity();
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_order_categories, container, false);

        // This single shop id drives the banner, the shop info and the category list.
        int shopId = GlobalSettings.getCurrentShop(activity);

        MainActivity.setHeaderImage(activity, rootLayout);
        MainActivity.setFragmentBackground(activity, rootLayout, MenuSection.Ordering);
        MainActivity.showDrawerSelection(activity, getLocalizedString("category_ordering"));
        MainActivity.showBanner(activity, rootLayout, 4, shopId);

        //Styling:
        int cornerRadius = AppUtils.dpToPx(activity, getResources().getInteger(R.integer.rounded_corner_radius));
        // The alpha is a float stored as a dimen resource, so it is read through TypedValue
        // instead of getDimension.
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.global_alpha, typedValue, true);
        float alpha = typedValue.getFloat();
        int backgroundColor = GlobalSettings.getBackgroundColor(activity);
        int textColor = GlobalSettings.getTextColor(activity);
        int buttonColor = GlobalSettings.getButtonBackgroundColor(activity);
        int buttonTextColor = GlobalSettings.getButtonTextColor(activity);

        TextView headerTextView = rootLayout.findViewById(R.id.fragment_categories_list_header_text);
        if (headerTextView != null) {
            BackgroundStyler.applyTextViewTopRounded(headerTextView, backgroundColor, textColor, cornerRadius, alpha);
        }

        Shop currentShop = ContentDatabase.getShopInfo(activity, shopId);
        Cart cart = Cart.getInstance();
        // The discount is only overwritten when shop info exists; otherwise the Cart keeps
        // whatever values it already held.
        if (currentShop != null) {
            cart.discountEnabled = currentShop.discountEnabled;
            cart.discountPercent = currentShop.discountAmount;
        }

        int emptyCart = (currentShop != null) ? currentShop.getEmptyCartIcon() : 1;
        int fullCart = (currentShop != null) ? currentShop.getFullCartIcon() : 1;

        ImageButton nextButton = rootLayout.findViewById(R.id.fragment_order_categories_next);
        if (nextButton != null) {
            BackgroundStyler.applyImageButtonStyle(nextButton, buttonColor, cornerRadius, alpha,
                    false, false, true, true);

            Cart currentCart = Cart.getInstance();
            // The icon is chosen once, when the view is built, and follows the cart state only
            // when the view is rebuilt.
            if (currentCart.lines.isEmpty()) {
                nextButton.setImageResource(emptyCart); //Empty Cart
            } else {
                nextButton.setImageResource(fullCart); //Filled Cart up
            }

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cart is checked again at click time, so lines added since the view was
                    // built count.
                    Cart cart = Cart.getInstance();
                    if (cart.lines.isEmpty()) {
                        Toast.makeText(activity, getLocalizedString("ordering_alert_empty_cart"), Toast.LENGTH_SHORT).show();
                    } else {
                        showSummaryFragment();
                    }
                }
            });
        }

        LinearLayout list = rootLayout.findViewById(R.id.fragment_categories_list);
        // Without the list container, the screen still shows the header and the cart button, but
        // no categories.
        if (list == null)
            return rootLayout;
        LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams cellLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Each element is an Object[] row holding the category id at index 0 and its title at
        // index 1.
        Object[] articleCategories = ContentDatabase.getShopCategories(activity, shopId);
        // With no categories stored, the screen is returned without category buttons.
        if (articleCategories == null)
            return rootLayout; //no data present yet

        int itemCount = articleCategories.length;
        for (int i = 0; i < itemCount; i++) {
            final Object[] row = (Object[]) articleCategories[i];

            View view = inflate.inflate(R.layout.category_list_cell, container, false);
            view.setLayoutParams(cellLayout);
            // The category id goes into the tag, tying the cell to its row.
            view.setTag(row[0]);

            Button categoryButton = view.findViewById(R.id.category_button);

            //Styling
            if (categoryButton != null) {
                BackgroundStyler.applyPressableButtonStyle(categoryButton, buttonColor, buttonTextColor, alpha);
                // An id of -1 marks the title as a translation key; for example, {-1, key} shows
                // the translation, while any other id shows row[1] as written.
                categoryButton.setText((((int) row[0]) == -1) ? getLocalizedString((String) row[1]) : (String) row[1]);

                categoryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // row is final, so each listener reads the id of its own row.
                        int categoryId = (int) row[0];
                        showArticles(categoryId);
                    }
                });
            }

            list.addView(view);
        }

        return rootLayout;
    }
}
