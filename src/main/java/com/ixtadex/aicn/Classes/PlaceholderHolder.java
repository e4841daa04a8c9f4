/*
 * Holds no state; both constructors produce an empty object.
 */
package com.ixtadex.aicn.Classes;

public class PlaceholderHolder {

    public PlaceholderHolder(int id, String name, String description) {
        this();
    }

    public PlaceholderHolder() {

    }

}
