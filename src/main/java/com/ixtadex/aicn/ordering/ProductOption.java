package com.ixtadex.aicn.ordering;

public class ProductOption {
    public int quantity = 0;
    public float price = 0;
    public String label = "";

    public ProductOption(int quantity, float price, String label) {
        this.quantity = quantity;
        this.price = price;
        this.label = label;
    }

    public ProductOption() {
    }
}
