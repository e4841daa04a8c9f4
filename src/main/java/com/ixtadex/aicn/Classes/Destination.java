/*
 * Public fields of one destination; DestinationsFragment lists it only when numberOfPersons
 * reaches the selected count.
 */
package com.ixtadex.aicn.Classes;

public class Destination {
	public int id = 0;
	public String title = "";
	public String subtitle = "";
	public String introText = "";
	public String listImage = "";
	public String backgroundImage = "";
	public String backgroundColor = "";
	public int numberOfPersons = 0;
}
