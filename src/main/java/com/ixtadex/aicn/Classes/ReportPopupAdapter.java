/*
 * Adapts an array of ReportPopupCell items to list rows, each showing the cell's label and the
 * icon chosen by its getIconDrawable. The array is used as given, and positions index straight
 * into it.
 */
package com.ixtadex.aicn.Classes;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ixtadex.Bergzicht.R;

public class ReportPopupAdapter extends BaseAdapter {
	
	private Context context;
	private final ReportPopupCell[] cells;
 
    public ReportPopupAdapter( Context c, ReportPopupCell[] cells ) {
        context = c;
        this.cells = cells;
    }
    
    public int getCount() {
        return cells.length;
    }
 
    public Object getItem( int position ) {
        return cells[position];
    }
 
    public long getItemId( int position ) {
        // Row ids are icon ids, not positions, so two cells with the same icon share an id.
        return cells[position].iconId;
    }
 
    public View getView( int position, View convertView, ViewGroup parent ) {
    	
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    	View popupCell = convertView;  
        ReportPopupCell cell = cells[position];
        // Only freshly inflated rows get the rounded white background; recycled rows already have
        // it, so only the label and icon are rebound below. Inflating without a parent means the
        // layout root's own layout params are not applied.
        if( convertView == null ) {
        	popupCell = inflater.inflate( R.layout.report_popup_cell, null );
        	BackgroundStyler.applyRoundedBackground( popupCell, Color.WHITE, 5, 0.8F );
        }
        
        TextView label = popupCell.findViewById( R.id.report_popup_cell_label );
        ImageView icon = popupCell.findViewById( R.id.report_popup_cell_image );
        
        label.setText( cell.label );        	
        icon.setImageResource( cell.getIconDrawable() );
        
        return popupCell;
    }
}
