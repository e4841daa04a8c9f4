/*
 * One selectable product option with an id, a price and a label; the empty constructor keeps the
 * defaults.
 */
package com.ixtadex.aicn.ordering;

public class ProductOption {
    public int id = 0;
    public float price = 0;
    public String label = "";

    public ProductOption(int id, float price, String label) {
        this.id = id;
        this.price = price;
        this.label = label;
    }

    public ProductOption() {
    }
}
