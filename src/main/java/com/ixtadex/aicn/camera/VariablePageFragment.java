/*
 * Shows the page for MenuSection.Variable: header text, body text and a button, all read from
 * ContentDatabase and styled through BackgroundStyler with the global colours and alpha. A tap on
 * the button looks up the section's URL at that moment and opens it in a WebFragment, through a
 * fade-animated transaction into the main content frame tagged MainActivity.webFragmentTag, with
 * variablePageFragmentTag passed as the parent. Last, the page layout gets the global background colour
 * with alpha applied.
 */
package com.ixtadex.aicn.camera;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class VariablePageFragment extends BaseFragment {

    private FragmentActivity hostActivity;
    private RelativeLayout rootView;
    
    /**
     * Takes no arguments, because every value is read from the database when the view is created.
     */
    public static final VariablePageFragment newInstance() {
        return new VariablePageFragment();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
        hostActivity = super.getActivity();
                
        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_variablepage, container, false);
        MainActivity.setHeaderImage(hostActivity, rootView);
        MainActivity.setFragmentBackground(hostActivity, rootView, MenuSection.Variable);        
        // The drawer entry of this page is the category title from the database, as the start button's.
        MainActivity.showDrawerSelection( hostActivity, ContentDatabase.getCategoryTitle( hostActivity, MenuSection.Variable ) );

        MainActivity.showBanner(hostActivity, rootView, 0, 0);
        
        // Get rounded corner radius setting
        int roundedcornerradius = AppUtils.dpToPx(hostActivity, getResources().getInteger(R.integer.rounded_corner_radius));
        
        /** Get the global alpha value */
        TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.global_alpha, outValue, true);
        final float alpha = outValue.getFloat();

        // Get the ColorSettings from the global settings
        int global_backgroundcolor = GlobalSettings.getBackgroundColor(hostActivity);
        int global_texcolor = GlobalSettings.getTextColor(hostActivity);
                        
        TextView tv = rootView.findViewById(R.id.fragment_variablepage_list_header_text);
        if (tv != null) {
            
            String text = ContentDatabase.getCategoryTitle(hostActivity, MenuSection.Variable);
            // A null or empty database text leaves whatever text the layout defines.
            if (text != null && !text.isEmpty()) {
                tv.setText(text);
            }
            
            BackgroundStyler.applyTextViewTopRounded(tv, global_backgroundcolor, global_texcolor, roundedcornerradius, alpha);
            
        }
         
        TextView bodyView = rootView.findViewById(R.id.fragment_variablepage_list_text);
        if (bodyView != null) {
            
            String text = ContentDatabase.getCategoryText(hostActivity, MenuSection.Variable);
            if (text != null && !text.isEmpty()) {
                // The body text is trimmed, so leading and trailing whitespace from the database
                // is not shown.
                bodyView.setText( text.trim() );
            }
            
            // The body uses fixed white and black, not the global colours, while keeping the
            // shared radius and alpha.
            BackgroundStyler.applyTextViewRounded(bodyView, Color.WHITE, Color.BLACK, roundedcornerradius, alpha);
            
        }

        Button but = rootView.findViewById(R.id.fragment_variablepage_button);
        if (but != null) {

            String text = ContentDatabase.getCategoryButtonTitle(hostActivity, MenuSection.Variable);
            if (text != null && !text.isEmpty()) {
                but.setText( text );
            }

            BackgroundStyler.applyPressableButtonStyle(but, global_backgroundcolor, global_texcolor, alpha);

            but.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                    // The URL is looked up when the button is tapped, not when the view is built,
                    // so it reflects the database at tap time.
                    String bestelUrl = ContentDatabase.getCategoryUrl(hostActivity, MenuSection.Variable);

                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
                    // The three zeros fill parentfacilityid, selected_nops and actid; WebFragment
                    // reads only the URL.
                    ft.replace(R.id.activity_main_content_frame, WebFragment.newInstance(bestelUrl, MainActivity.variablePageFragmentTag, 0, 0, 0), MainActivity.webFragmentTag);
                    ft.commit();
                }
            });

        }

        /** Set BackgroundColor */
        RelativeLayout pageLayout = rootView.findViewById(R.id.fragment_variablepage_layout);
        // A missing container skips only the background tint; the header, text and button are
        // already set up.
        if (pageLayout == null) return rootView;

        // Set alpha to layout
        pageLayout.setBackgroundColor(AppUtils.withAlpha(alpha, global_backgroundcolor));
        
        return rootView;
    }
}
