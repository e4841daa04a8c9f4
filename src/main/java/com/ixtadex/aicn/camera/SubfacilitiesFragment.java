/*
 * Builds the screen for one parent facility. It reads the facility record and its child records
 * from ContentDatabase, shows the facility's image (or a fallback colour) and its name as a styled
 * header, then fills a vertical list with one inflated cell per child. The cell layout is chosen
 * from GlobalSettings.getFacilitiesListType. Each cell stores the child's id as its view tag, and a tap
 * reads that tag back and hands the parent and child ids to openSubfacility, which runs a fragment
 * transaction into the main content frame. The parent id must come in through newInstance, because
 * onCreateView reads it from the arguments.
 */
package com.ixtadex.aicn.camera;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.Classes.AppUtils;
import com.ixtadex.aicn.Classes.BackgroundStyler;
import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.Classes.ImageLoader;
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.database.ContentDatabase;

public class SubfacilitiesFragment extends BaseFragment {

    /**
     * Set at the start of onCreateView and then used for database reads, settings, image loading
     * and inflation, so it is null until the view is first created.
     */
    private FragmentActivity hostActivity;
    private RelativeLayout rootView;
    
    /**
     * Reached only from a cell's click listener. It runs a fade-animated transaction that hands
     * the main content frame an FacilityFragment built for the parent and the tapped child,
     * under MainActivity.subFacilityFragmentTag.
     */
    private void openSubfacility(final int parentfacilityid, final int subfacilityid) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        ft.remove(this);
        ft.replace(R.id.activity_main_content_frame, FacilityFragment.newInstance(parentfacilityid, subfacilityid), MainActivity.subFacilityFragmentTag);
        ft.commit();
    }
    
    /**
     * Stores the parent id under "parentfacilityid", which onCreateView reads back with getInt. A
     * fragment created without this factory would have no arguments to read.
     */
    public static final SubfacilitiesFragment newInstance(int parentfacilityid) {
        SubfacilitiesFragment f = new SubfacilitiesFragment();
        Bundle bundle = new Bundle(1);
        bundle.putInt("parentfacilityid", parentfacilityid);
        f.setArguments(bundle);
        return f;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
        hostActivity = super.getActivity();
                
        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_subfacilities, container, false);
        MainActivity.setHeaderImage(hostActivity, rootView);
        
        // Get rounded corner radius setting
        int roundedcornerradius = AppUtils.dpToPx(hostActivity, getResources().getInteger(R.integer.rounded_corner_radius));
        
        /** Get the global alpha value */
        TypedValue outValue = new TypedValue();
        // resolveRefs is true, so a referenced resource is followed to its final value. The value
        // is read as a raw float and applied as transparency to the header and to every styled
        // cell.
        getResources().getValue(R.dimen.global_alpha, outValue, true);
        final float alpha = outValue.getFloat();

        // Get the ColorSettings from the global settings
        int global_backgroundcolor = GlobalSettings.getBackgroundColor(hostActivity);
        // Text colour goes to the header and to every cell title; the button colour is used only
        // as the cell background for list styles 4 and 5.
        int global_texcolor = GlobalSettings.getTextColor(hostActivity);
        int global_buttoncolor = GlobalSettings.getButtonBackgroundColor(hostActivity);
                        
        // Get the parent facilityid from the Bundle
        final int parentfacilityid = getArguments().getInt("parentfacilityid");
        
        // Columns used from this record: 0 is the name, 3 the image URL and 5 the fallback colour.
        // When no record exists for the id, the bare inflated layout is returned with no header or
        // list.
        Object[] facilityRecord = ContentDatabase.getFacility(hostActivity, parentfacilityid);
        if (facilityRecord == null) return rootView;
        
        // Set the background image
        ImageView image = rootView.findViewById(R.id.fragment_subfacilities_background_image);
        if (image != null) {
            
            String image_url = (String) facilityRecord[3];
            
            // A null URL and an empty URL both fall back to the colour column.
            if (image_url == null || image_url.isEmpty()) {
                
                // No Image URL, get color instead and set background color
                
                String image_color = (String) facilityRecord[5];
                // An empty colour column becomes "FFFFFF" before AppUtils.parseHexColor parses it.
                image.setBackgroundColor(AppUtils.parseHexColor( image_color.isEmpty() ? "FFFFFF" : image_color));

                
            } else {
                
                // Load the image from the URL
                ImageLoader.loadImage(hostActivity, image, image_url);
                
            }
                                    
        }
        
        // Set header
        TextView tv = rootView.findViewById(R.id.fragment_subfacilities_list_header_text);
        if (tv != null) {
            
            String strFacilityName = (String) facilityRecord[0];
            tv.setText(strFacilityName);
            
            // The header takes the global background and text colours together with the corner
            // radius and alpha computed above.
            BackgroundStyler.applyTextViewTopRounded(tv, global_backgroundcolor, global_texcolor, roundedcornerradius, alpha);
        }
        
        // Initialize the list layout
        LinearLayout linLayout = rootView.findViewById(R.id.fragment_subfacilities_list);
        // Without the list container the header is still shown, but no rows are built.
        if (linLayout == null) return rootView;
        
        // Layout inflater
        LayoutInflater cellInflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Layout parameters
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
                
        // List style
        int liststyle = GlobalSettings.getFacilitiesListType(hostActivity);
        
        // Get Data
        Object[] facilities = ContentDatabase.getSubFacilities(hostActivity, parentfacilityid);
        
        // Loop Data
        for (int i = 0; i < facilities.length; i++) {

            // Get the columns for this cell entry 
            Object[] subfacilityRecord = (Object[]) facilities[i];
            
            // Choose the cell layout for the list style
            int layout = (liststyle == 4) ? R.layout.subfacility_list_image_cell : (liststyle == 5) ? R.layout.subfacility_list_icon_cell : R.layout.subfacility_list_cell;
            
            /** Inflate the layout */
            View v = cellInflater.inflate(layout, linLayout, false);
            
            // Set Layout params
            v.setLayoutParams(lparam);
            
            // Set the tag for this item
            v.setTag(subfacilityRecord[0]);
                            
            // Style 4 uses image cells, style 5 icon cells and any other value plain cells,
            // matching the layout choice above so the view ids looked up here exist. Child
            // columns: 0 is the id (kept as the tag), 1 the title, 2 the image path and 3 the icon
            // path. For example, style 5 loads its picture from column 3, while style 4 and plain
            // cells load from column 2.
            if (liststyle == 4) {

                // Style this cell
                BackgroundStyler.applyBackgroundColor(v, global_buttoncolor, alpha);
                
                // Set the image
                ImageView imageView = v.findViewById(R.id.subfacilties_list_image_cell_image);
                // The image-cell views are used without null checks, so the image-cell layout must
                // contain both ids.
                String ImagePath = (String) subfacilityRecord[2];
                ImageLoader.loadImage(hostActivity, imageView, ImagePath);
                
                // Set the title
                TextView title = v.findViewById(R.id.subfacilities_list_image_cell_title);
                title.setText( (String) subfacilityRecord[1] );
                title.setTextColor(global_texcolor);
                
            } else if (liststyle == 5) {
                
                // Style this cell
                BackgroundStyler.applyBackgroundColor(v, global_buttoncolor, alpha);
                
                // Set the image
                ImageView imageView = v.findViewById(R.id.subfacilties_list_icon_cell_image);
                // Icon cells read their picture from column 3 instead of column 2, and they too
                // use their views without null checks.
                String ImagePath = (String) subfacilityRecord[3];
                ImageLoader.loadImage(hostActivity, imageView, ImagePath);
                
                // Set the title
                TextView title = v.findViewById(R.id.subfacilities_list_icon_cell_title);
                title.setText( (String) subfacilityRecord[1] );
                title.setTextColor(global_texcolor);
                
            } else {

                // Set the image
                ImageView iv = v.findViewById(R.id.subfacilities_list_cell_image);
                // Plain cells check each view, so a plain-cell layout may leave out the image or
                // the text.
                if (iv != null) {
                    String ImagePath = (String) subfacilityRecord[2];
                    ImageLoader.loadImage(hostActivity, iv, ImagePath);
                }

                // Set the title
                TextView title = v.findViewById(R.id.subfacilities_list_cell_text);
                if (title != null) {
                    title.setText( (String) subfacilityRecord[1] );
                    title.setTextColor(global_texcolor);
                }
                
            }
            
            // Set listener for this cell
            v.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    // The id comes from the clicked view's tag, which was set from column 0, so
                    // that column must hold an Integer for this cast to succeed.
                    int facilityid = (Integer) v.getTag();
                    // parentfacilityid is the final value read from the arguments, captured by
                    // every listener in the loop.
                    openSubfacility(parentfacilityid, facilityid);
                    
                }
            });
            
            // Add the card
            linLayout.addView(v);
        }
        
        return rootView;
    }
}
