/*
 * Pairs a number with a text label, defaulting to 0 and empty.
 */
package com.ixtadex.aicn.ordering;

public class ItemLabel {
    public int number = 0;
    public String label = "";
}
