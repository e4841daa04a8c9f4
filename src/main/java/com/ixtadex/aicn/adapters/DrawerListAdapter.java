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
    	if (convertView == null){
    		LayoutInflater vi = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		convertView = vi.inflate(R.layout.drawer_list_item, parent, false);
    	}

    	String p = this.items.get(position);
    	if (p != null){
    		TextView tt = convertView.findViewById(R.id.drawer_list_item_text);
    		tt.setText(p);
    	}
    	
    	return convertView;
    }
}
