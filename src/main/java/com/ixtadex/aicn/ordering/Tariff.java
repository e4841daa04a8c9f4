package com.ixtadex.aicn.ordering;

/**
 * One row of a shop's postcode price list: postcodes fromCount..toCount get the delivery costs
 * unitPrice, and totalPrice is that range's threshold.
 */
public class Tariff {
    public int fromCount = 0;
    public int toCount = 0;
    public float unitPrice = 0;
    public float totalPrice = 0;
}
