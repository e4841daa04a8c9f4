package com.ixtadex.aicn.ordering;

/**
 * Unit type of an article. The server's unit type codes are not known to the app, so every
 * code maps to Other.
 */
public enum Unit {
    Other;

    public static Unit fromCode(int code) {
        return Other;
    }
}
