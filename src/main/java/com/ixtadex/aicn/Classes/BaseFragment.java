/*
 * Base fragment that gives subclasses a dp-to-pixel helper. It also wraps custom transition
 * animations so that the shared static MainActivity.fragmentSwitchLocked is true from animation
 * start to animation end.
 */
package com.ixtadex.aicn.Classes;

import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.ixtadex.aicn.MainActivity;

public class BaseFragment extends Fragment {

	/**
	 * Scales by densityDpi relative to DENSITY_DEFAULT (160); for example, 10 dp at 480 dpi gives
	 * 10 * 3 = 30 px. Requires an attached activity.
	 */
	protected int dpToPx( int dp ) {
		float densityDpi = getActivity().getResources().getDisplayMetrics().densityDpi;
		return Math.round( dp * (densityDpi / DisplayMetrics.DENSITY_DEFAULT) );
	}

    @Override
    public Animation onCreateAnimation( int transit, boolean enter, int nextAnim )
    {
        // With no custom animation resource, no listener is attached, and the lock flag is left
        // unchanged.
        if( nextAnim == 0 )
            return super.onCreateAnimation( transit, enter, nextAnim );
        Animation a = AnimationUtils.loadAnimation( getActivity(), nextAnim );
        a.setAnimationListener( new Animation.AnimationListener() {

            @Override
            public void onAnimationStart( Animation animation )
            {
            	MainActivity.fragmentSwitchLocked = true;
            }

            @Override
            public void onAnimationEnd( Animation animation )
            {
            	MainActivity.fragmentSwitchLocked = false;
            }

            @Override
            public void onAnimationRepeat( Animation animation ) {}
        } );

        return a;
    }
}
