/*
 * Holds one string value, empty unless set through the two-argument constructor.
 */
package com.ixtadex.aicn.Classes;

public class TextEntry {
	public String value = "";

	public TextEntry() {}

	public TextEntry( String type, String value ) {
		this();
		this.value = value;
	}
}
