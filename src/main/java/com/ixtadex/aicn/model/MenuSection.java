/*
 * Numbered menu sections, with an id-to-constant map built once in the static block when the enum
 * loads.
 */
package com.ixtadex.aicn.model;

import java.util.HashMap;
import java.util.Map;

public enum  MenuSection {
    Start(0),
    Destinations(1),
    Facilities(2),
    Activities(3),
    VideoImpression(4),
    MessageBoard(5),
    Ordering(6),
    Welcome(7),
    Plans(8),
    Events(9),
    Complaints(10),
    BulletinBoard(11),
    Camera(13),
    Editoo(14),
    Animatie(15),
    Variable(20);

    private static Map<Integer, MenuSection> byId = new HashMap<Integer, MenuSection>();

    static {
        for (MenuSection section : MenuSection.values()){
            byId.put(section.getId(), section);
        }
    }
    private final int id;
    private MenuSection(int id){
        this.id = id;
    }

    /**
     * Returns null for an id no constant uses, such as 12 or 16 through 19.
     */
    public static MenuSection fromId(int id){
        return byId.get(id);
    }
    public int getId(){ return id; }
}
