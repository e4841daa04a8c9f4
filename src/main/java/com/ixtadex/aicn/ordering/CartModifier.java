package com.ixtadex.aicn.ordering;

/**
 * An option chosen for a cart line: the option's id, price and label, and how often it was chosen.
 */
public class CartModifier {
    public int optionId = 0;
    public double price = 0;
    public int count = 0;
    public String label = "";

    public CartModifier(int optionId, double price, int count, String label) {
        this.optionId = optionId;
        this.price = price;
        this.count = count;
        this.label = label;
    }
}
