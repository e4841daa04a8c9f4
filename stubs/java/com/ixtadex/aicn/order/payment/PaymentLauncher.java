/*
 * Stand-in for the iDEAL payment launcher (com.ixtadex.aicn.order.payment), an external payment
 * service (the bank's iDEAL payment page) that cannot be had here. It opens no payment page and
 * contacts no one: it tells the user that online payment is not available, so every order stays
 * unpaid.
 */
package com.ixtadex.aicn.order.payment;

import androidx.fragment.app.FragmentActivity;

import com.ixtadex.aicn.Classes.DialogUtils;
import com.ixtadex.aicn.database.ContentDatabase;

public class PaymentLauncher {

    public static void openPaymentUrl(PaymentFragment fragment, FragmentActivity activity, int orderId, int languageId) {
        DialogUtils.show(activity, ContentDatabase.getTranslation(activity, "global_sorry"),
                "Online payment is not available, so this order has not been paid.");
    }
}
