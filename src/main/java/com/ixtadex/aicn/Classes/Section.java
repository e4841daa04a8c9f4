/*
 * Groups Items under a title and an event id.
 */
package com.ixtadex.aicn.Classes;

import java.util.ArrayList;

public class Section 
{
	public int eventId = 0;
	public String title = "";
	public ArrayList<Item> items = new ArrayList<Item>();
	
	public Section()
	{
	}
}
