/*
 * Holds one shop's settings as public fields: per-weekday ordering flags and limits, delivery and
 * payment options, display texts, cart colour, and discount and postcode settings.
 * applyPostcodeRange checks a postcode against the shop's postcode tariffs from the database and
 * writes the matching surcharge into the Cart singleton. The two icon getters map cartColor to
 * full or empty cart drawables, and toString prints every field.
 */
package com.ixtadex.aicn.ordering;

import android.content.Context;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.database.ContentDatabase;

import java.util.ArrayList;

public class Shop {

    public int shopId = 0;
    public String name = "";

    public int minimalMinutesBefore = 0;

    /**
     * Seven weekday flags, Sunday first; each day also has From, To, Interval and MaxOrders fields
     * below, all starting at false or 0.
     */
    public boolean canOrderSunday = false;
    public boolean canOrderMonday = false;
    public boolean canOrderTuesday = false;
    public boolean canOrderWednesday = false;
    public boolean canOrderThursday= false;
    public boolean canOrderFriday = false;
    public boolean canOrderSaturday = false;

    public int sundayFrom = 0;
    public int mondayFrom = 0;
    public int tuesdayFrom = 0;
    public int wednesdayFrom = 0;
    public int thursdayFrom = 0;
    public int fridayFrom = 0;
    public int saturdayFrom = 0;
    public int sundayTo = 0;
    public int mondayTo = 0;
    public int tuesdayTo = 0;
    public int wednesdayTo = 0;
    public int thursdayTo = 0;
    public int fridayTo = 0;
    public int saturdayTo = 0;

    public int sundayInterval = 0;
    public int mondayInterval = 0;
    public int tuesdayInterval = 0;
    public int wednesdayInterval = 0;
    public int thursdayInterval = 0;
    public int fridayInterval = 0;
    public int saturdayInterval = 0;

    public int sundayMaxOrders = 0;
    public int mondayMaxOrders = 0;
    public int tuesdayMaxOrders = 0;
    public int wednesdayMaxOrders = 0;
    public int thursdayMaxOrders = 0;
    public int fridayMaxOrders = 0;
    public int saturdayMaxOrders = 0;

    /**
     * Delivery, pickup, payment and address flags start false and deliveryCosts at 0, so a Shop
     * made with the default constructor offers none of them until filled.
     */
    public boolean canDeliver = false;
    public boolean canPickup = false;
    public boolean enableCash = false;
    public boolean enableiDeal = false;
    public boolean enableAddress = false;
    public float deliveryCosts = 0;

    public String startText = "";
    public String banner = "";
    public boolean isCafetaria = false;
    public boolean isExtendedShop = false;
    public boolean isPOSSynced = false;
    public boolean isPOSSyncOnline =false;

    public String startImage = "";

    /**
     * Values 1 to 5 pick distinct cart drawables; any other value gets the same drawables as 1.
     */
    public int cartColor = 1;

    /**
     * Shop-level discount and postcode settings; the order summary reads its discount from the
     * Cart, not from these fields.
     */
    public boolean discountEnabled = false;
    public boolean allPostcodes = false;
    public boolean postcodeCheck = false;
    public int discountAmount = 0;

    /**
     * Returns true if any tariff's fromCount to toCount range contains the postcode, bounds
     * included. Each match writes the tariff's unitPrice as the Cart's surchargeFee and its
     * totalPrice as surchargeThreshold and enables the surcharge. The loop never stops early, so
     * the last match wins, and with no match the cart's surcharge fields keep their earlier
     * values.
     */
    public boolean applyPostcodeRange(int postcode, Context activity) {
        boolean valid = false;

        ArrayList<Tariff> pccTariffList = ContentDatabase.getShopPccList(activity, this.shopId);
        // E.g. postcode 1234 with tariffs 1000 to 1999 and 1200 to 1299 matches both, and the
        // second tariff's prices stay in the cart.
        for (Tariff pcc : pccTariffList) {
            if (postcode >= pcc.fromCount && postcode <= pcc.toCount) {
                Cart.getInstance().surchargeFee = pcc.unitPrice;
                Cart.getInstance().surchargeThreshold = pcc.totalPrice;
                Cart.getInstance().surchargeEnabled = true;
                valid = true;
            }
        }

        return valid;
    }

    /**
     * The default label is written first, but Java still checks the case labels first, so only
     * values outside 1 to 5 reach it, giving the same drawable as 1.
     */
    public int getFullCartIcon() {
        switch(cartColor) {
            default:
                return R.drawable.cart_full_pomegranate;
            case 1:
                return R.drawable.cart_full_pomegranate;
            case 2:
                return R.drawable.cart_full_belizehole;
            case 3:
                return R.drawable.cart_full_sunflower;
            case 4:
                return R.drawable.cart_full_nephritis;
            case 5:
                return R.drawable.cart_full_concrete;
        }
    }

    /**
     * Same mapping as getFullCartIcon for the empty-cart drawables; both switches need the same
     * colour codes.
     */
    public int getEmptyCartIcon() {
        switch(cartColor) {
            default:
                return R.drawable.cart_empty_pomegranate;
            case 1:
                return R.drawable.cart_empty_pomegranate;
            case 2:
                return R.drawable.cart_empty_belizehole;
            case 3:
                return R.drawable.cart_empty_sunflower;
            case 4:
                return R.drawable.cart_empty_nephritis;
            case 5:
                return R.drawable.cart_empty_concrete;
        }
    }

    /**
     * Lists every field in declaration order as name=value pairs, with shopId shown as id and text
     * fields in single quotes.
     */
    @Override
    public String toString() {
        return "Shop{" +
                "id=" + shopId +
                ", name='" + name + '\'' +
                ", minimalMinutesBefore=" + minimalMinutesBefore +
                ", canOrderSunday=" + canOrderSunday +
                ", canOrderMonday=" + canOrderMonday +
                ", canorderTuesday=" + canOrderTuesday +
                ", canOrderWednesday=" + canOrderWednesday +
                ", canOrderThursday=" + canOrderThursday +
                ", canOrderFriday=" + canOrderFriday +
                ", canOrderSaturday=" + canOrderSaturday +
                ", sundayFrom=" + sundayFrom +
                ", mondayFrom=" + mondayFrom +
                ", tuesdayFrom=" + tuesdayFrom +
                ", wednesdayFrom=" + wednesdayFrom +
                ", thursdayFrom=" + thursdayFrom +
                ", fridayFrom=" + fridayFrom +
                ", saturdayFrom=" + saturdayFrom +
                ", sundayTo=" + sundayTo +
                ", mondayTo=" + mondayTo +
                ", tuesdayTo=" + tuesdayTo +
                ", wednesdayTo=" + wednesdayTo +
                ", thursdayTo=" + thursdayTo +
                ", fridayTo=" + fridayTo +
                ", saturdayTo=" + saturdayTo +
                ", sundayInterval=" + sundayInterval +
                ", mondayInterval=" + mondayInterval +
                ", tuesdayInterval=" + tuesdayInterval +
                ", wednesdayInterval=" + wednesdayInterval +
                ", thursdayInterval=" + thursdayInterval +
                ", fridayInterval=" + fridayInterval +
                ", saturdayInterval=" + saturdayInterval +
                ", sundayMaxOrders=" + sundayMaxOrders +
                ", mondayMaxOrders=" + mondayMaxOrders +
                ", tuesdayMaxOrders=" + tuesdayMaxOrders +
                ", wednesdayMaxOrders=" + wednesdayMaxOrders +
                ", thursdayMaxOrders=" + thursdayMaxOrders +
                ", fridayMaxOrders=" + fridayMaxOrders +
                ", saturdayMaxOrders=" + saturdayMaxOrders +
                ", canDeliver=" + canDeliver +
                ", canPickup=" + canPickup +
                ", enableCash=" + enableCash +
                ", enableiDeal=" + enableiDeal +
                ", enableAddress=" + enableAddress +
                ", deliveryCosts=" + deliveryCosts +
                ", startText='" + startText + '\'' +
                ", banner='" + banner + '\'' +
                ", isCafetaria=" + isCafetaria +
                ", isExtendedShop=" + isExtendedShop +
                ", isPOSSynced=" + isPOSSynced +
                ", isPOSSyncOnline =" + isPOSSyncOnline +
                ", startImage='" + startImage + '\'' +
                ", cartColor=" + cartColor +
                ", discountenabled=" + discountEnabled +
                ", allpostcodes=" + allPostcodes +
                ", postcodecheck=" + postcodeCheck +
                ", discountamount=" + discountAmount +
                '}';
    }

}
