/*
 * Holds a single display name, empty by default.
 */
package com.ixtadex.aicn.Classes;

public class Item 
{
    public String name = "";

    public Item()
    {
    	
    }
    
    public Item( String name,  int position, int sectionPosition )
    {
    	this();
    	
    	this.name = name;
    }
}
