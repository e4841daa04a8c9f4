/*
 * Shows the cart as a table with a delete button per line, plus buttons to go back or check out.
 * onCreateView binds cartItems to the Cart singleton's line list, styles the views, clears stored
 * order lines and fills the table only when the cart has lines. populateTable turns each line and
 * each of its modifiers into a row via createSummaryRow, then has the Cart recalculate and apply
 * its discount before adding the total, divider, optional discount row and the net total text.
 * Deleting a line edits the shared list itself and rebuilds the whole table.
 */
package com.ixtadex.aicn.ordering;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;


import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.Classes.AppUtils;
import com.ixtadex.aicn.Classes.BackgroundStyler;
import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.model.MenuSection;
import com.ixtadex.aicn.database.ContentDatabase;
import com.ixtadex.aicn.webservice.WebService;

import java.util.ArrayList;

/**
 * The fields below are set in onCreateView and read later by populateTable and the click handlers,
 * so those must not run before the view is created.
 */
public class OrderSummaryFragment extends BaseFragment {

    private androidx.fragment.app.FragmentActivity activity;
    private RelativeLayout rootView;

    private TableLayout articlesTable;
    private TextView totalView;
    /**
     * Same list object as Cart.getInstance().lines, so a removal here removes the line from the
     * cart too.
     */
    private ArrayList<CartItem> cartItems;
    /**
     * The parent given to onCreateView, kept so rows inflated later get layout params for it while
     * attachToRoot is false.
     */
    private ViewGroup container;
    private WebService webService;

    public static final OrderSummaryFragment newInstance() {
        return new OrderSummaryFragment();
    }

    /**
     * The three navigation methods share one pattern: a fade-animated transaction that removes
     * this fragment and puts the target into the main content frame under a MainActivity tag.
     */
    public void showCheckout() {
        androidx.fragment.app.FragmentTransaction ft = null;

        ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_fadein,R.anim.fragment_fadeout);
        ft.remove(this);
        ft.replace(R.id.activity_main_content_frame, OrderDetailsFragment.newInstance(), MainActivity.orderDetailsFragmentTag);
        ft.commit();
    }

    /**
     * Opens the article list for the given category id.
     */
    public void showCategory(int id) {
        androidx.fragment.app.FragmentTransaction ft = null;

        ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_fadein,R.anim.fragment_fadeout);
        ft.remove(this);
        ft.replace(R.id.activity_main_content_frame, OrderArticlesFragment.newInstance(id), MainActivity.orderArticlesFragmentTag);
        ft.commit();
    }

    /**
     * The home fragment is added under the categories tag, so a lookup by that tag returns it.
     */
    public void showHomeFragment() {
        androidx.fragment.app.FragmentTransaction ft = null;
        
        ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_fadein,R.anim.fragment_fadeout);
        ft.remove(this);
        ft.replace(R.id.activity_main_content_frame, HomeFragment.newInstance(), MainActivity.orderCategoriesFragmentTag);
        ft.commit();
    }

    /**
     * ITEM, OPTION and DISCOUNT share the article row layout; TOTAL and EMPTY each have their own
     * layout, and DIVIDER is the type that reaches the final else branch.
     */
    private enum RowType { ITEM, OPTION, EMPTY, TOTAL, DIVIDER, DISCOUNT }

    /**
     * Inflates one unattached row for the given type. name, count, price, portion and item matter
     * only for the three article-like types, and total only for TOTAL; indent marks a modifier row
     * shown under its article.
     */
    private View createSummaryRow(LayoutInflater inflater, ViewGroup container,
                                  String name, final int count, double price, double total, final boolean indent,
                                  int portion, RowType type, final CartItem item) {
        WebService.logDebug(String.format("Name: %s, Price: %s, Count: %s, Total: %s, Indent: %s Portion: %s", name, price, count, total, indent, portion));

        // One text colour from the settings is used for every text view and for the divider line.
        int texthexcolor = GlobalSettings.getTextColor(activity);

        View result = null;
        if (type == RowType.ITEM || type == RowType.OPTION || type == RowType.DISCOUNT) {
            result = inflater.inflate(R.layout.article_summary_row, container, false);

            TextView countView = result.findViewById(R.id.article_summary_row_count);
            countView.setText(String.valueOf(count));
            countView.setTextColor(texthexcolor);
            // Count is hidden for a zero count and for indented rows; the discount row passes
            // count 1, so its count stays visible.
            if (count == 0) {
                countView.setVisibility(View.INVISIBLE);
            }
            if (indent) {
                countView.setVisibility(View.INVISIBLE);
            }

            TextView xView = result.findViewById(R.id.article_summary_row_x);
            xView.setTextColor(texthexcolor);
            if (count == 0) {
                xView.setVisibility(View.INVISIBLE);
            }
            // Indented rows reuse the multiplication cell for a tree-corner glyph and force it
            // visible, even when count is 0.
            if (indent) {
                xView.setVisibility(View.VISIBLE);
                xView.setText("\u2514");
            }

            TextView nameView = result.findViewById(R.id.article_summary_row_name);
            // Only portion codes 1 to 3 change the name; e.g. portion 2 appends " (" plus the
            // ordering_portion_medium translation plus ")", and any other code leaves it as is.
            if (portion == 1 ||
                    portion == 2 ||
                    portion == 3) {
                name += portionLabel(portion);
            }
            nameView.setText(name);
            nameView.setTextColor(texthexcolor);
            if (indent) {
                nameView.setTypeface(null, Typeface.ITALIC);
            }

            TextView plusView = result.findViewById(R.id.article_summary_row_plus);
            plusView.setTextColor(texthexcolor);
            // The plus sign is hidden on article rows, kept on option rows and replaced by a minus
            // on the discount row.
            if (type == RowType.ITEM) {
                plusView.setVisibility(View.INVISIBLE);
            } else if (type == RowType.DISCOUNT) {
                plusView.setText("-");
            }

            // The price argument is formatted with two decimals; String.format uses the device's
            // default locale, so the decimal separator follows that locale.
            TextView priceView = result.findViewById(R.id.article_summary_row_price);
            if (WebService.appId == 515) { // app 515 shows prices in kroner
                priceView.setText(String.format("kr %.2f", price));
            } else {
                priceView.setText(String.format("\u20AC %.2f", price));
            }
            priceView.setTextColor(texthexcolor);
            // A zero price hides the price cell, e.g. an option added at no cost shows only its
            // name.
            if (price == 0) {
                priceView.setVisibility(View.INVISIBLE);
            }

            TextView isView = result.findViewById(R.id.article_summary_row_is);
            isView.setTextColor(texthexcolor);
            // The article_summary_row_is view shows only on unindented rows with a non-zero price,
            // so a priced option row still hides it.
            if (price == 0 || indent) {
                isView.setVisibility(View.INVISIBLE);
            }

            ImageView deleteBtn = result.findViewById(R.id.article_summary_row_deletebtn);
            // Delete is hidden for indented and discount rows; a listener is attached only when an
            // item is passed and the row is unindented, which in populateTable means ITEM rows
            // only.
            if (indent || type == RowType.DISCOUNT) {
                deleteBtn.setVisibility(View.INVISIBLE);
            }
            if (item != null && !indent) {
                deleteBtn.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        // remove element from array and refresh the view
                        cartItems.remove(item);
                        // populateTable only appends, so the table is emptied first; without this
                        // every remaining row would appear twice.
                        articlesTable.removeAllViews();
                        populateTable();
                    }});
            }
        } else if (type == RowType.TOTAL) {
            // The total row shows the total argument, formatted like the price cells.
            result = inflater.inflate(R.layout.article_summary_row_total, container, false);
            TextView nameView = result.findViewById(R.id.article_summary_row_total_price);
            if (WebService.appId == 515) { // app 515 shows prices in kroner
                nameView.setText(String.format("kr %.2f", total));
            } else {
                nameView.setText(String.format("\u20AC %.2f", total));
            }
            nameView.setTextColor(texthexcolor);
        } else if (type == RowType.EMPTY) {
            result = inflater.inflate(R.layout.article_summary_row_empty, container, false);
        } else {
            result = inflater.inflate(R.layout.article_summary_row_devider, container, false);
            FrameLayout linelayout = result.findViewById(R.id.article_summary_row_linelayout);
            linelayout.setBackgroundColor(texthexcolor);
        }

        return result;
    }

    /**
     * Fetches the translation for a key from the content database, using the hosting activity.
     */
    private String getLocalizedString(String key) {
        return ContentDatabase.getTranslation(super.getActivity(), key);
    }

    /**
     * Maps portion codes 1, 2 and 3 to a translated label in brackets with a leading space; every
     * other code gives an empty string.
     */
    private String portionLabel(int value) {
        switch (value) {
            case 1:
                return " (" + getLocalizedString("ordering_portion_large") + ")";
            case 2:
                return " (" + getLocalizedString("ordering_portion_medium") + ")";
            case 3:
                return " (" + getLocalizedString("ordering_portion_small") + ")";
            default:
                return "";
        }
    }

    /**
     * Only appends rows, so callers start from an empty table; it works even when cartItems is
     * empty and then adds only the closing rows.
     */
    private void populateTable() {
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (CartItem line : cartItems) {
            // The line value is count times unit price plus each modifier's price once, not per
            // count; e.g. 3 at 2.50 with two 0.50 modifiers gives 7.50 + 1.00 = 8.50.
            double linePrice = line.count * line.unitPrice;

            // Lines with article id -1 get no article row, only their modifier rows.
            if (line.articleId != -1) {
                Article article = ContentDatabase.getShopArticle(activity, line.articleId);

                // An article missing from the database skips the whole line, its modifier rows
                // included.
                if (article == null) continue;

                String label = article.name;
                // A positive parent id turns the label into "parent (article)"; if the parent is
                // not found, the article's own name stays.
                if (line.parentArticleId > 0) {
                    Article parentArticle = ContentDatabase.getShopArticle(activity, line.parentArticleId);
                    if (parentArticle != null) {
                        label = parentArticle.name + " (" + article.name + ")";
                    }
                }

                if (line.modifiers != null && !line.modifiers.isEmpty()) {
                    for (CartModifier modifier : line.modifiers) {
                        linePrice += modifier.price;
                    }
                }

                articlesTable.addView(createSummaryRow(inflater, container, label, line.count, line.unitPrice, linePrice, false, line.portion, RowType.ITEM, line));
            }

            // Each modifier becomes an indented OPTION row with its own count and price and no
            // delete button.
            if (!line.modifiers.isEmpty()) {
                for (CartModifier modifier : line.modifiers) {
                    articlesTable.addView(createSummaryRow(inflater, container, modifier.label, modifier.count, modifier.price, 0, true, 0, RowType.OPTION, null));
                }
            }
        }

        // The totals shown come from the Cart rather than the row values above, and both
        // recalculate and applyDiscount are called before total and discountAmount are read.
        Cart cart = Cart.getInstance();
        cart.recalculate(activity);
        cart.applyDiscount();
        articlesTable.addView(createSummaryRow(inflater, container, "", 0, 0, 0, false, 0, RowType.EMPTY, null));
        articlesTable.addView(createSummaryRow(inflater, container, "", 0, 0, cart.total, false, 0, RowType.TOTAL, null));
        articlesTable.addView(createSummaryRow(inflater, container, "", 0, 0, 0, false, 0, RowType.DIVIDER, null));
        // The discount block, a spacer and a minus-signed amount, appears only when the cart
        // enables discount and the amount is above 0.
        if (cart.discountEnabled && cart.discountAmount > 0) {
            articlesTable.addView(createSummaryRow(inflater, container, "", 0, 0, 0, false, 0, RowType.EMPTY, null));
            articlesTable.addView(createSummaryRow(inflater, container, getLocalizedString("ordering_order_discount"), 1, cart.discountAmount, 0, false, 0, RowType.DISCOUNT, null));
        }

        if (WebService.appId == 515) { // app 515 shows prices in kroner
            // The shown total is total minus discountAmount, e.g. 20.00 and 2.50 gives 17.50.
            totalView.setText(String.format("kr %.2f", cart.total - cart.discountAmount));
        } else {
            totalView.setText(String.format("\u20AC %.2f", cart.total - cart.discountAmount));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        // The fields are set before any styling or table filling, since populateTable and the row
        // builder read them.
        this.activity = super.getActivity();
        rootView = (RelativeLayout) inflater.inflate(com.Ixtadex.Bergzicht.R.layout.fragment_order_summary, container, false);

        Cart cart = Cart.getInstance();
        // The list is shared with the Cart, so deletes made here persist after this fragment is
        // replaced.
        cartItems = cart.lines;

        this.container = container;

        webService = new WebService(this.activity);
        // The current shop id from settings drives the banner and the cart icon below.
        final int shopId = GlobalSettings.getCurrentShop(activity);

        MainActivity.setHeaderImage(activity, rootView);
        MainActivity.setFragmentBackground(activity, rootView, MenuSection.Ordering);
        MainActivity.showDrawerSelection(activity, getLocalizedString("category_ordering"));
        MainActivity.showBanner(activity,rootView,4,shopId);

        // The corner radius is an integer dp resource converted to pixels; the alpha is a float
        // read from a dimension resource through TypedValue and applied to the background colours.
        int roundedCornerRadius = AppUtils.dpToPx(activity, getResources().getInteger(R.integer.rounded_corner_radius));
        final TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.global_alpha, typedValue, true);
        final float globalAlpha = typedValue.getFloat();
        int bgColor   = GlobalSettings.getBackgroundColor(activity);
        int textColor = GlobalSettings.getTextColor(activity);
        int btnBg     = GlobalSettings.getButtonBackgroundColor(activity);
        int btnText   = GlobalSettings.getButtonTextColor(activity);

        //create the view
        TextView headerText = rootView.findViewById(R.id.fragment_summary_list_header_text);
        if (headerText != null) {
            BackgroundStyler.applyTextViewTopRounded(headerText, bgColor, textColor, roundedCornerRadius, globalAlpha);
            headerText.setText(getLocalizedString("ordering_header_cart"));
        }

        int shopCartIcon = 1;

        ImageView carticon;

        // With shop info, the icon becomes that shop's full-cart drawable picked by its cartColor.
        Shop shopinfo = ContentDatabase.getShopInfo(activity, shopId);
        if (shopinfo != null) {
            shopCartIcon = shopinfo.getFullCartIcon();
        }

        carticon = rootView.findViewById(R.id.fragment_order_summary_carticon);
        if (carticon != null) carticon.setImageResource(shopCartIcon);

        ScrollView articlesScroll = rootView.findViewById(R.id.fragment_order_summary_articles_scrollview);
        if (articlesScroll != null) {
            articlesScroll.setBackgroundColor(AppUtils.withAlpha(globalAlpha,bgColor));
        }

        articlesTable = rootView.findViewById(R.id.fragment_order_summary_articles_table);

        totalView = rootView.findViewById(R.id.fragment_order_summary_total);
        if (totalView != null) {
            totalView.setTextColor(textColor);
            // Placeholder total until populateTable writes the real one.
            totalView.setText(WebService.appId == 515 ? "kr 0,00" : "\u20AC 0,00"); // app 515 shows prices in kroner
        }
        RelativeLayout totalsLayout = rootView.findViewById(R.id.fragment_order_summary_totalrow);
        if (totalsLayout != null) {
            totalsLayout.setBackgroundColor(AppUtils.withAlpha(globalAlpha,bgColor));
        }

        // Stored order lines are deleted on each creation of this view, while the in-memory cart
        // lines are kept and shown.
        ContentDatabase.deleteAllOrderLines(activity);

        // right now, tablelayout is empty.
        // For every orderline in the global variable, add an summary line
        if (!cartItems.isEmpty()) {
            // An empty cart skips the table entirely, so no total row appears and the total text
            // keeps its placeholder.
            populateTable();
        }

        Button buttonCheckout = rootView.findViewById(R.id.fragment_order_summary_next);
        Button buttonChoice = rootView.findViewById(R.id.fragment_order_summary_back);

        if (buttonChoice != null) {
            BackgroundStyler.applyPressableButtonStyleFull(buttonChoice, btnBg, btnText,
                    roundedCornerRadius, globalAlpha, false, false, true, false);
            buttonChoice.setText(getLocalizedString("global_button_back"));
            buttonChoice.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    //with exactly one category open that category, otherwise go to the home fragment
                    Object[] data = ContentDatabase.getShopCategories(activity, Cart.getInstance().shopId);
                    // No data or any count other than one goes home; e.g. three categories open
                    // the home screen.
                    if (data == null || data.length != 1) {
                        showHomeFragment();
                    } else {
                        Object[] entry = (Object[])data[0];
                        int categoryid = (Integer)entry[0];
                        showCategory(categoryid);
                    }
                }}
            );
        }

        if (buttonCheckout != null) {
            BackgroundStyler.applyPressableButtonStyleFull(buttonCheckout, btnBg, btnText,
                    roundedCornerRadius, globalAlpha, false, false, false, true);
            buttonCheckout.setText(getLocalizedString("ordering_button_checkout"));
            buttonCheckout.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    // Reads the shared list at click time, so deleting the last line blocks
                    // checkout with a short toast.
                    if (cartItems.isEmpty()) {
                        Toast.makeText(activity, getLocalizedString("ordering_alert_empty_cart"), Toast.LENGTH_SHORT).show();
                    } else {
                        showCheckout();
                    }
                }}
            );
        }

        return rootView;
    }

}
