/*
 * Single-bit search options tested against AppInitializer's destinationSearchList. None is bit 0
 * (value 1), not zero, and the bits run up to 1 << 16 (65536).
 */
package com.ixtadex.aicn.model;

public enum CountFlag {

    None(1),
    Two(1 << 1),
    Three(1 << 2),
    Four(1 << 3),
    Five(1 << 4),
    Six(1 << 5),
    Seven(1 << 6),
    Eight(1 << 7),
    Nine(1 << 8),
    Ten(1 << 9),
    Eleven(1 << 10),
    Twelve(1 << 11),
    Thirteen(1 << 12),
    Fourteen(1 << 13),
    Fiveteen(1 << 14),
    Sixteen(1 << 15),
    MoreThanSixteen(1 << 16);

    private final int value;
    private CountFlag(int value){ this.value = value; }
    public int getValue(){ return this.value; }
}
