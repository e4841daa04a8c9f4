/*
 * Holds one report category option, built directly or from the JSON keys "iconid", "catid", "type"
 * and "label". It maps its numeric icon id to a bundled drawable, which ReportPopupAdapter shows
 * beside the label.
 */
package com.ixtadex.aicn.Classes;

import com.Ixtadex.Bergzicht.R;

import org.json.JSONObject;

public class ReportPopupCell {
	public int iconId = 0;
	public int categoryId = 0;
	public String type = "";
	public String label = "";

	public ReportPopupCell() {}

	public ReportPopupCell( int iconId, int categoryId, String type, String label ) {
		this();
		this.iconId = iconId;
		this.categoryId = categoryId;
		this.type = type;
		this.label = label;
	
	}
	
	public ReportPopupCell( JSONObject jsonObj ) {
		this();
		
		// A null object keeps the defaults; missing keys give 0 or "".
		if( jsonObj != null ) {
			iconId = jsonObj.optInt( "iconid", 0 );			
			categoryId = jsonObj.optInt( "catid", 0 );
			type = jsonObj.optString( "type", "" );
			label = jsonObj.optString( "label", "" );
		}
	}
	
	/**
	 * Maps iconId to a drawable resource through a fixed table; for example, 1040 returns
	 * R.drawable.verlichting. Ids without a case, such as 1044 to 1047 or the default 0 from a
	 * missing "iconid", fall through to the fallback after the switch.
	 */
	public int getIconDrawable() {
		
		switch( iconId ) {
			case 1053: return R.drawable.electriciteit_algemeen;
			case 1052: return R.drawable.algemeen;
			case 1051: return R.drawable.terrein_bungalows;
			case 1050: return R.drawable.terrein_campings;
			case 1049: return R.drawable.toiletgebouw;
			case 1048: return R.drawable.schoonmaak;
			case 1043: return R.drawable.wasmachine; 
			case 1042: return R.drawable.wasdroger; 
			case 1041: return R.drawable.verstopping_lekkage; 
			case 1040: return R.drawable.verlichting; 
			case 1039: return R.drawable.vaatwasser; 
			case 1038: return R.drawable.tuinmeubilair; 
			case 1037: return R.drawable.tuin; 
			case 1036: return R.drawable.televisie; 
			case 1035: return R.drawable.telefoon; 
			case 1034: return R.drawable.stofzuiger; 
			case 1033: return R.drawable.stoffering; 
			case 1032: return R.drawable.sauna; 
			case 1031: return R.drawable.sanitair; 
			case 1030: return R.drawable.rondom_villa; 
			case 1029: return R.drawable.ramen_deuren_kozijnen; 
			case 1028: return R.drawable.ongedierte_bestrijding; 
			case 1027: return R.drawable.meubilair; 
			case 1026: return R.drawable.mechanische_ventilatie; 
			case 1025: return R.drawable.magnetron; 
			case 1024: return R.drawable.linnen; 
			case 1023: return R.drawable.legionella_preventie; 
			case 1022: return R.drawable.koelkast; 
			case 1021: return R.drawable.kluis; 
			case 1020: return R.drawable.kleinhuishoudelijk; 
			case 1019: return R.drawable.kindermeubilair; 
			case 1018: return R.drawable.inventaris; 
			case 1017: return R.drawable.internet; 
			case 1016: return R.drawable.inrichting; 
			case 1015: return R.drawable.inbrengen_uithalen_allerlei; 
			case 1014: return R.drawable.herinrichten_schilder; 
			case 1013: return R.drawable.hang_en_sluitwerk; 
			case 1012: return R.drawable.gaskookplaat; 
			case 1011: return R.drawable.electriciteit; 
			case 1010: return R.drawable.dakbedekking; 
			case 1009: return R.drawable.centrale_verwarming; 
			case 1008: return R.drawable.beglazing; 
			case 1007: return R.drawable.algehele_villacheck; 
			case 1006: return R.drawable.alarm; 
			case 1005: return R.drawable.afzuigkap; 
		}
		
		// Fallback for every id that has no case above.
		return R.drawable.close;
	}
}
