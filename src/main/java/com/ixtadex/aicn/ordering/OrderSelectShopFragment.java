/*
 * Lists the shops from ContentDatabase as one button each and, on a tap, stores the chosen shop id
 * in GlobalSettings and replaces this fragment with OrderStartFragment. onCreateView styles the
 * header, inflates one cell per shop into the list container and gives each button a listener
 * bound to its own shop.
 */
package com.ixtadex.aicn.ordering;

import android.content.Context;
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
import androidx.fragment.app.FragmentTransaction;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.Classes.AppUtils;
import com.ixtadex.aicn.Classes.BackgroundStyler;
import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.database.ContentDatabase;
import com.ixtadex.aicn.model.MenuSection;

public class OrderSelectShopFragment extends BaseFragment {

    private FragmentActivity activity;
    private RelativeLayout rootView;

    /**
     * Static variant that takes an explicit context for translation lookups.
     */
    private static String lookupString(Context context, String key) {
        return ContentDatabase.getTranslation(context, key);
    }

    private String getLocalizedString(String key) {
        return lookupString(getActivity(), key);
    }

    public static final OrderSelectShopFragment newInstance() {
        return new OrderSelectShopFragment();
    }

    /**
     * The shop id is written to GlobalSettings before the transaction is built, so the setting is
     * already in place when OrderStartFragment is created.
     */
    private void selectShop(int shopId) {

        GlobalSettings.setCurrentShop(activity, shopId);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        transaction.remove(this);
        transaction.replace(R.id.activity_main_content_frame, OrderStartFragment.newInstance(), MainActivity.orderStartFragmentTag);
        transaction.commit();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        activity = super.getActivity();
        rootView = (RelativeLayout)inflater.inflate(R.layout.fragment_order_selectshop, container, false);

        MainActivity.setHeaderImage(activity, rootView);
        MainActivity.setFragmentBackground(activity, rootView, MenuSection.Ordering);
        MainActivity.showDrawerSelection(this.activity, getResources().getString(R.string.start_button_ordering));

        int cornerRadius = AppUtils.dpToPx(activity, getResources().getInteger(R.integer.rounded_corner_radius));
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.global_alpha, typedValue, true);
        float transparency = typedValue.getFloat();

        int MainBackColor   = GlobalSettings.getBackgroundColor(activity);
        int MainFontColor   = GlobalSettings.getTextColor(activity);
        int ActionBackColor = GlobalSettings.getButtonBackgroundColor(activity);
        int ActionFontColor = GlobalSettings.getButtonTextColor(activity);

        TextView headerText = rootView.findViewById(R.id.fragment_selectshop_list_header_text);
        if ( headerText != null ) {
            String settingTitle = ContentDatabase.getCategoryTitle(activity, MenuSection.Ordering);
            // A non-null, non-empty category title from the database wins; otherwise the
            // translated default is shown.
            headerText.setText((settingTitle != null && settingTitle.isEmpty() == false) ? settingTitle : getLocalizedString("category_ordering"));
            BackgroundStyler.applyTextViewTopRounded(headerText, MainBackColor, MainFontColor, cornerRadius, transparency);
        }

        final LinearLayout shopList = rootView.findViewById(R.id.fragment_selectshop_list);
        // Without the list container, only the styled header is shown.
        if ( shopList == null ) {
            return rootView;
        }

        LayoutInflater cellInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One shared params object gives every cell full width and content height, replacing the
        // params from inflation.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Each entry holds the shop id and its display name
        Object[] shops = ContentDatabase.getShops(activity);

        // Each element must be an Object[] holding an Integer id at index 0 and a String name at
        // index 1, or the casts throw; an empty result adds no cells.
        for (int j = 0; j < shops.length; j++) {

            final Object[] shop = (Object[]) shops[j];
            // The container is passed as the parent only to resolve layout attributes; the cell is
            // attached to shopList below.
            View view = cellInflater.inflate(R.layout.shop_list_cell, container, false);

            view.setLayoutParams(params);
            // The view tag holds the shop id; the click handler uses the captured array instead of
            // the tag.
            view.setTag(shop[0]);

            final Button button = view.findViewById(R.id.shop_button);
            if ( button != null ) {
                BackgroundStyler.applyPressableButtonStyle(button, ActionBackColor, ActionFontColor, transparency);
                button.setText((String) shop[1]);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each button captures its own shop array, so the tap selects the id of
                        // the row it belongs to.
                        selectShop((int)shop[0]);
                    }
                });
            }

            shopList.addView(view);
        }

        return rootView;
    }
}
