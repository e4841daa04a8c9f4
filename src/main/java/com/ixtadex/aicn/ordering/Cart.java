package com.ixtadex.aicn.ordering;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The one shared cart of the order being made: its lines, the chosen order date, the totals, the
 * discount and the delivery costs. The ordering screens and WebService read and change it in place.
 */
public class Cart {

    private static Cart instance;

    public ArrayList<CartItem> lines = new ArrayList<CartItem>();
    public Calendar orderDate = Calendar.getInstance();
    /** The check id of the last availability check. */
    public int sequence = 0;
    /** The id of the shop whose contents were loaded for this order. */
    public int shopId = 0;

    /** Sum of the lines with their options, before delivery costs and discount. */
    public double total = 0;
    public boolean discountEnabled = false;
    public int discountPercent = 0;
    public double discountAmount = 0;

    /** Delivery costs are part of the order. */
    public boolean hasExtraLine = false;
    public double surcharge = 0;

    /** The delivery costs and threshold of the customer's postcode range, when one applies. */
    public double surchargeFee = 0;
    public double surchargeThreshold = 0;
    public boolean surchargeEnabled = false;

    protected Cart() {}

    public static synchronized Cart getInstance() {
        if (instance == null) {
            instance = new Cart();
        }
        return instance;
    }

    public void clear() {
        lines.clear();
        orderDate = Calendar.getInstance();
        sequence = 0;
        shopId = 0;
        total = 0;
        discountEnabled = false;
        discountPercent = 0;
        discountAmount = 0;
        hasExtraLine = false;
        surcharge = 0;
        surchargeFee = 0;
        surchargeThreshold = 0;
        surchargeEnabled = false;
    }

    /** Adds up the lines as the summary shows them: count times unit price plus the options' prices. */
    public void recalculate(Context context) {
        double sum = 0;
        for (CartItem line : lines) {
            sum += line.count * line.unitPrice;
            for (CartModifier modifier : line.modifiers) {
                sum += modifier.price;
            }
        }
        total = roundCents(sum);
    }

    public void applyDiscount() {
        discountAmount = discountEnabled ? roundCents(total * discountPercent / 100.0) : 0;
    }

    /**
     * Takes the current prices from the lines the server checked (articleid, price and options with
     * optionid and price, as WebService sends them) and recalculates the totals. Returns true when a
     * price changed.
     */
    public boolean updateLinesFromJson(Context context, JSONArray checkedLines) throws JSONException {
        boolean changed = false;
        for (int i = 0; i < checkedLines.length(); i++) {
            JSONObject checked = checkedLines.getJSONObject(i);
            CartItem line = findLine(i, checked.optInt("articleid", -1));
            if (line == null) continue;

            if (checked.has("price") && differs(line.unitPrice, checked.getDouble("price"))) {
                line.unitPrice = checked.getDouble("price");
                changed = true;
            }

            JSONArray options = checked.optJSONArray("options");
            if (options == null) continue;
            for (int j = 0; j < options.length(); j++) {
                JSONObject option = options.getJSONObject(j);
                for (CartModifier modifier : line.modifiers) {
                    if (modifier.optionId == option.optInt("optionid", -1) && option.has("price")
                            && differs(modifier.price, option.getDouble("price"))) {
                        modifier.price = option.getDouble("price");
                        changed = true;
                    }
                }
            }
        }
        recalculate(context);
        applyDiscount();
        return changed;
    }

    /** The line at the same position when it holds that article, else the first line that does. */
    private CartItem findLine(int index, int articleId) {
        if (index < lines.size() && lines.get(index).articleId == articleId) {
            return lines.get(index);
        }
        for (CartItem line : lines) {
            if (line.articleId == articleId) return line;
        }
        return null;
    }

    private static boolean differs(double a, double b) {
        return Math.abs(a - b) >= 0.005;
    }

    private static double roundCents(double amount) {
        return Math.round(amount * 100) / 100.0;
    }
}
