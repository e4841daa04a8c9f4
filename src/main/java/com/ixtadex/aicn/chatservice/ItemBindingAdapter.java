/*
 * Generic list adapter that inflates one row layout per item and leaves filling each row to the
 * subclass's bindView. The count and the items come from the list passed to the constructor, not
 * from ArrayAdapter's own storage, which the super call leaves empty.
 */
package com.ixtadex.aicn.chatservice;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class ItemBindingAdapter<T> extends ArrayAdapter<T> {

    private List<T> items;
    private Context context;
    private int layoutResId;

    public ItemBindingAdapter(Context context, int layoutResId, List<T> items) {
        super(context, layoutResId);
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
    }

    public abstract void bindView(Context context, View view, T item, int position);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The context must be an Activity for this cast. Recycled views skip inflation, so
            // bindView must set every field of the row.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(this.layoutResId, parent, false);
        }
        // here view is not null, because if it was null, we assigned a new view
        T item = getItem(position);
        this.bindView(context, view, item, position);
        return view;
    }
}
