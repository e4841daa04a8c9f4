/*
 * Lists every video from ContentDatabase.getVideos as a column of styled buttons under a header
 * for MenuSection.VideoImpression. Each button captures its row's record and passes the record's
 * id (column 0) to openVideo. Below Honeycomb, openVideo hands the URL to an external viewer
 * through ACTION_VIEW. On newer versions it runs a fade-animated transaction that passes a
 * VideoFragment, tagged MainActivity.videoFragmentTag, into the main content frame.
 */
package com.ixtadex.aicn.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.database.ContentDatabase;
import com.ixtadex.aicn.model.MenuSection;

public class VideosFragment extends BaseFragment {

    private FragmentActivity hostActivity;
    private RelativeLayout rootView;
    
    public static final VideosFragment newInstance() {
        return new VideosFragment();
    }

    private void openVideo(int videoid) {
        // The old path reads the record again by id; a missing record makes the tap do nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) { 

            Object[] videoRecord = ContentDatabase.getVideo(hostActivity, videoid);
            if (videoRecord == null) return;
            
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Column 0 of a single record from getVideo is the URL, unlike list records from
            // getVideos, where column 0 is the id.
            i.setData(Uri.parse((String) videoRecord[0]));
            startActivity(i);
        } else {
            
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
            ft.remove(this);
            ft.replace(R.id.activity_main_content_frame, VideoFragment.newInstance(videoid), MainActivity.videoFragmentTag);
            ft.commit();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
        hostActivity = super.getActivity();
                
        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_videos, container, false);
        MainActivity.setHeaderImage(hostActivity, rootView);
        MainActivity.setFragmentBackground(hostActivity, rootView, MenuSection.VideoImpression);        
        MainActivity.showDrawerSelection( hostActivity, getResources().getString(R.string.start_button_videos) );

        // Get rounded corner radius setting
        int roundedcornerradius = AppUtils.dpToPx(hostActivity, getResources().getInteger(R.integer.rounded_corner_radius));
        
        /** Get the global alpha value */
        TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.global_alpha, outValue, true);
        final float alpha = outValue.getFloat();

        // Get the ColorSettings from the global settings
        int global_backgroundcolor = GlobalSettings.getBackgroundColor(hostActivity);
        int global_texcolor = GlobalSettings.getTextColor(hostActivity);
        int global_buttoncolor = GlobalSettings.getButtonBackgroundColor(hostActivity);
        // Button text gets its own colour, separate from the text colour used for the header.
        int global_buttontexcolor = GlobalSettings.getButtonTextColor(hostActivity);
                        
        // Set header
        TextView tv = rootView.findViewById(R.id.fragment_videos_list_header_text);
        if (tv != null) {
            
            String text = ContentDatabase.getCategoryTitle(hostActivity, MenuSection.VideoImpression);
            if (text != null && !text.isEmpty()) {
                tv.setText( text );
            }
            
            BackgroundStyler.applyTextViewTopRounded(tv, global_backgroundcolor, global_texcolor, roundedcornerradius, alpha);
            
        }
                
        // Initialize the list layout
        LinearLayout linLayout = rootView.findViewById(R.id.fragment_videos_list);
        // Without the list container only the header is shown.
        if (linLayout == null) return rootView;
        
        // Layout inflater
        LayoutInflater cellInflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Layout parameters
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
                               
        // Get Data
        Object[] videos = ContentDatabase.getVideos(hostActivity);
        
        // Loop Data
        for (int i = 0; i < videos.length; i++) {

            // Get the columns for this cell entry 
            final Object[] videoRecord = (Object[]) videos[i];
            
            // The cell layout of the list
            int layout = R.layout.video_list_cell;
            
            /** Inflate the layout */
            View v = cellInflater.inflate(layout, linLayout, false);
            
            // Set Layout params
            v.setLayoutParams(lparam);
            
            // Set the tag for this item
            v.setTag(videoRecord[0]);

            // Set the Button
            Button but = v.findViewById(R.id.video_button);

            // If the cell has no video_button, the row is still added but cannot be tapped; the
            // row's tag is not read by any handler here.
            if (but != null) {
                
                // Set Button background of this Button
                BackgroundStyler.applyPressableButtonStyle(but, global_buttoncolor, global_buttontexcolor, alpha);
                
                // Set the text
                String VideoTitle = (String) videoRecord[1];
                // Column 1 of a list record is the title shown on the button.
                but.setText(VideoTitle);

                // Set the click listener
                but.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The final record is captured by the listener, and its column 0 must hold
                        // an Integer for this cast.
                        openVideo((Integer) videoRecord[0]);
                    }
                });

            }
            
            // Add the card
            linLayout.addView(v);
        }
        
        return rootView;
    }

}
