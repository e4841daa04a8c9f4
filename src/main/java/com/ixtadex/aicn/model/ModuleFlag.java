/*
 * Feature modules as distinct powers of two, so they can be ORed into one int and each tested
 * separately.
 */
package com.ixtadex.aicn.model;

public enum ModuleFlag {
    Banners (1),
    Randomize (2),
    BulletinBoard (4),
    Selection(8),
    Complaints(16),
    iDEAL(32),
    Order(64),
    ComplaintsUseAddress(128),
    Cafetaria(256),
    ExtendedShop(512),
    PostCodeCheck(1024);

    private final int value;
    private ModuleFlag(int bit){ this.value = bit;}
    public int getValue(){ return this.value; }
}
