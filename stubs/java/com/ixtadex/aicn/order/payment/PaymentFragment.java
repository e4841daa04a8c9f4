/*
 * Stand-in for the iDEAL payment library's fragment interface (com.ixtadex.aicn.order.payment),
 * an external payment service that cannot be had here. A fragment implements it to show that it
 * can start a payment; the app's fragment declares no members of it.
 */
package com.ixtadex.aicn.order.payment;

public interface PaymentFragment {
}
