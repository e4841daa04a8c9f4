/*
 * Adapts a list of strings to navigation drawer rows. Each row is inflated from drawer_list_item
 * only when no recycled view is offered, and the string at that position is written into its text
 * view.
 */
package com.ixtadex.aicn.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Ixtadex.Bergzicht.R;

import java.util.ArrayList;

public class DrawerListAdapter extends ArrayAdapter<String> {
	private Context context = null;
	private ArrayList<String> items = null;
	
    public DrawerListAdapter(Context context, int resource, ArrayList<String> items) {
    	super(context, resource, items);
		this.context = context;
		this.items = items;
	}
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
    	// Inflate only when the list offers no recycled row. A reused row already has the layout
    	// and only needs new text.
    	if (convertView == null){
    		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
    	}

    	// items is the list also handed to super, so position indexes the adapter's data. A null
    	// entry skips setText and leaves the label as the inflated or recycled view had it.
    	String item = this.items.get(position);
    	if (item != null){
    		TextView label = convertView.findViewById(R.id.drawer_list_item_text);
    		label.setText(item);
    	}
    	
    	return convertView;
    }
}
