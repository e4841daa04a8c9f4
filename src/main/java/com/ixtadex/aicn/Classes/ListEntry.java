/*
 * Plain id, type and label record, filled directly or from a JSON object.
 */
package com.ixtadex.aicn.Classes;

import org.json.JSONObject;

public class ListEntry {
	public int id = 0;
	public String type = "";
	public String label = "";

	public ListEntry() {}

	public ListEntry( int id, String type, String label ) {
		this();
		this.id = id;
		this.type = type;		
		this.label = label;
	
	}
	
	public ListEntry( JSONObject jsonObj ) {
		this();
		
		// A null object leaves the defaults 0 and ""; absent fields fall back to the same values.
		if( jsonObj != null ) {
			id = jsonObj.optInt( "id", 0 );			
			type = jsonObj.optString( "type", "" );
			label = jsonObj.optString( "label", "" );
		}
	}
}
