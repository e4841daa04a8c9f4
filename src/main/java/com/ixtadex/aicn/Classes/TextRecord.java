/*
 * Holds title, subtitle and note text, each starting empty.
 */
package com.ixtadex.aicn.Classes;

public class TextRecord 
{
	public String title;
	public String subtitle;
	public String note;
	
	public TextRecord()
	{
		this.title = "";
		this.subtitle = "";
		this.note = "";
	}
}
