/*
 * Builds gradient, solid and pressed-state backgrounds for views, buttons, image buttons and text
 * views from one base color and a 0..1 alpha. Most helpers hand the result to setViewBackground,
 * which picks the background setter by API level; applyBackground makes the same choice inline.
 * The gradient helpers clamp each RGB channel to 16..223 first, so that offsets of +32 and -16
 * stay inside 0..255. Corner arrays use GradientDrawable's order: top-left, top-right,
 * bottom-right, bottom-left, with an x and y radius for each. setScrollBarColor instead uses
 * reflection on the view's hidden scroll cache and only logs a failure.
 */
package com.ixtadex.aicn.Classes;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** 
* Description: Styles backgrounds for the images and buttons. Allows gradients etc. 
*/

public class BackgroundStyler
{
	/**
	 * Returns a vertical gradient whose top is the clamped base color lightened by 32 per channel
	 * and whose bottom is the clamped base itself. For example, base (0,100,250) clamps to
	 * (16,100,223), giving a top of (48,132,255) and a bottom of (16,100,223). Alpha is scaled to
	 * 0..255 and truncated, so 0.5 becomes 127.
	 */
	public static Drawable createGradientDrawable( View view, int topLeftColor, float alpha, float[] radii )
	{
		int red = Color.red( topLeftColor );
		int green = Color.green( topLeftColor );
		int blue = Color.blue( topLeftColor );

		// The upper bound of 223 keeps red+32 at or below 255; the lower bound of 16 matches the
		// clamp used where other helpers subtract 16.
		if ( red > 223 ) red = 223;
		if ( red < 16 ) red = 16;
		if ( green > 223 ) green = 223;
		if ( green < 16 ) green = 16;
		if ( blue > 223 ) blue = 223;
		if ( blue < 16 ) blue = 16;

	    GradientDrawable aGradientDrawable =  new GradientDrawable( Orientation.TOP_BOTTOM, new int[] {
	        //topColor, bottomColor
	    	Color.argb( (int)(alpha * 255.0), red+32, green+32, blue+32 ), 
	    	Color.argb( (int)(alpha * 255.0), red, green, blue )
	    } );

		// With null radii the gradient keeps square corners.
		if ( radii != null ) aGradientDrawable.setCornerRadii( radii );

	    // Returns a new Drawable created from the gradient's constant state rather than the
	    // builder object itself.
	    return aGradientDrawable.getConstantState().newDrawable();
	}

    /**
     * Passes null radii, so the background is a square-cornered gradient, not a flat color.
     */
    public static void applyBackgroundColor( View view, int topLeftColor, float alpha )
	{
		applyBackground( view, topLeftColor, alpha, null );
	}
	
	/**
	 * Solid rounded fill with the same radius on all four corners; each corner takes an x and a y
	 * value, hence eight entries.
	 */
	public static void applyRoundedBackground( View view, int color, int cornerRadius, float alpha )
	{
		GradientDrawable solid = new GradientDrawable();
		solid.setCornerRadii(new float[] {
				cornerRadius, cornerRadius, cornerRadius, cornerRadius, 
				cornerRadius, cornerRadius, cornerRadius, cornerRadius
		});
		
		solid.setColor( AppUtils.withAlpha( alpha, color ) );
		
		setViewBackground( view, solid );
	}

	/**
	 * topRounded fills the first four entries (top-left and top-right), and bottomRounded fills
	 * the last four (bottom-right and bottom-left).
	 */
	public static void applyRoundedBackgroundCorners( View view, int color, int cornerRadius, float alpha, boolean topRounded, boolean bottomRounded  )
	{
		GradientDrawable solid = new GradientDrawable();
		solid.setCornerRadii( new float[] {
				(topRounded ? cornerRadius : 0), (topRounded ? cornerRadius : 0), (topRounded ? cornerRadius : 0), (topRounded ? cornerRadius : 0), 
				(bottomRounded ? cornerRadius : 0), (bottomRounded ? cornerRadius : 0), (bottomRounded ? cornerRadius : 0), (bottomRounded ? cornerRadius : 0)
		});
		
		solid.setColor( AppUtils.withAlpha( alpha, color ) );
		
		setViewBackground( view, solid );
	}
	
    /**
     * setBackground exists only from JELLY_BEAN, so older versions fall back to the deprecated
     * setBackgroundDrawable; the lint suppression covers the newer call.
     */
    @SuppressLint("NewApi")
    public static void setViewBackground( View view, Drawable background )
    {
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN )
        {
            view.setBackground( background );
        }
        else
        {
            view.setBackgroundDrawable( background );
        }
    }

	/**
	 * A cornerRadius of 0 and all flags false give square corners.
	 */
	public static void applyButtonStyle( Button aButton, int topLeftColor, int textColor, float alpha )
	{
		applyButtonStyleFull( aButton, topLeftColor, textColor, 0, alpha, false, false, false, false );
	}
	
	/**
	 * The normal state runs from base+16 down to base-16, and the pressed state from base+32 down
	 * to base. For example, base (100,150,200) gives normal (116,166,216)→(84,134,184) and pressed
	 * (132,182,232)→(100,150,200). Note that the array fills bottom-right before bottom-left,
	 * which is not the parameter order.
	 */
	public static void applyButtonStyleFull( Button aButton, int topLeftColor, int textColor, int cornerRadius, float alpha, boolean upperLeft, boolean upperRight, boolean BottomLeft, boolean BottomRight )
	{
		int red = Color.red( topLeftColor );
		int green = Color.green( topLeftColor );
		int blue = Color.blue( topLeftColor );

		if ( red > 223 ) red = 223;
		if ( red < 16 ) red = 16;
		if ( green > 223 ) green = 223;
		if ( green < 16 ) green = 16;
		if ( blue > 223 ) blue = 223;
		if ( blue < 16 ) blue = 16;

		StateListDrawable aStateListDrawable = new StateListDrawable();

		float[] RoundedCorners = new float[] {
				(upperLeft ? cornerRadius : 0), (upperLeft ? cornerRadius : 0), (upperRight ? cornerRadius : 0), (upperRight ? cornerRadius : 0), 
				(BottomRight ? cornerRadius : 0), (BottomRight ? cornerRadius : 0), (BottomLeft ? cornerRadius : 0), (BottomLeft ? cornerRadius : 0)
		};
		
	    GradientDrawable aGradientDrawable =  new GradientDrawable( Orientation.TOP_BOTTOM, new int[] {
	        //topColor, bottomColor
	    	Color.argb( (int)(alpha * 255.0), red + 16, green + 16, blue + 16 ), 
	    	Color.argb( (int)(alpha * 255.0), red - 16, green - 16, blue - 16 )
	    } );
		aGradientDrawable.setCornerRadii( RoundedCorners );

	    GradientDrawable aGradientDrawableOn =  new GradientDrawable( Orientation.TOP_BOTTOM, new int[] {
	        //topColor, bottomColor
	    	Color.argb( (int)(alpha * 255.0), red + 32, green + 32, blue + 32 ), 
	    	Color.argb( (int)(alpha * 255.0), red, green, blue )
	    } );
		aGradientDrawableOn.setCornerRadii( RoundedCorners );

		// A pressed button is also enabled, and StateListDrawable uses the first state set that
		// matches. The pressed entry must therefore come first, or the pressed look would never
		// show.
		aStateListDrawable.addState( new int[] { android.R.attr.state_pressed }, aGradientDrawableOn );
		aStateListDrawable.addState( new int[] { android.R.attr.state_enabled }, aGradientDrawable );

		setViewBackground( aButton, aStateListDrawable.getConstantState().newDrawable() );
		
		// Only this button variant and applyPressableButtonStyleFull also set the text color.
		aButton.setTextColor( textColor );
	}

	/**
	 * Uses the same two-state gradients as applyButtonStyleFull. It adds a zero-width stroke in
	 * each state's top color and leaves text color alone, since ImageButton has none.
	 */
	public static void applyImageButtonStyle( ImageButton aButton, int topLeftColor, int cornerRadius, float alpha, boolean upperLeft, boolean upperRight, boolean BottomLeft, boolean BottomRight )
	{
		int red = Color.red( topLeftColor );
		int green = Color.green( topLeftColor );
		int blue = Color.blue( topLeftColor );

		if ( red > 223 ) red = 223;
		if ( red < 16 ) red = 16;
		if ( green > 223 ) green = 223;
		if ( green < 16 ) green = 16;
		if ( blue > 223 ) blue = 223;
		if ( blue < 16 ) blue = 16;

		StateListDrawable aStateListDrawable = new StateListDrawable();

		float[] RoundedCorners = new float[] {
				(upperLeft ? cornerRadius : 0), (upperLeft ? cornerRadius : 0), (upperRight ? cornerRadius : 0), (upperRight ? cornerRadius : 0), 
				(BottomRight ? cornerRadius : 0), (BottomRight ? cornerRadius : 0), (BottomLeft ? cornerRadius : 0), (BottomLeft ? cornerRadius : 0)
		};
		
	    GradientDrawable aGradientDrawable =  new GradientDrawable( Orientation.TOP_BOTTOM, new int[] {
	        //topColor, bottomColor
	    	Color.argb( (int)(alpha * 255.0), red + 16, green + 16, blue + 16 ), 
	    	Color.argb( (int)(alpha * 255.0), red - 16, green - 16, blue - 16 )
	    } );

		aGradientDrawable.setCornerRadii( RoundedCorners );
		
		aGradientDrawable.setStroke( 0, Color.rgb( red + 16, green + 16, blue + 16 ) );

	    GradientDrawable aGradientDrawableOn =  new GradientDrawable( Orientation.TOP_BOTTOM, new int[] {
	        //topColor, bottomColor
	    	Color.argb( (int)(alpha * 255.0), red + 32, green + 32, blue + 32 ), 
	    	Color.argb( (int)(alpha * 255.0), red, green, blue )
	    } );

		aGradientDrawableOn.setCornerRadii( RoundedCorners );

		aGradientDrawableOn.setStroke( 0, Color.rgb( red + 32, green + 32, blue + 32 ) );

		aStateListDrawable.addState( new int[] { android.R.attr.state_pressed }, aGradientDrawableOn );
		aStateListDrawable.addState( new int[] { android.R.attr.state_enabled }, aGradientDrawable );

		setViewBackground( aButton, aStateListDrawable.getConstantState().newDrawable() );
	}
	
	/**
	 * Turns off scrollbar fading so the thumb stays visible. From JELLY_BEAN it also widens the
	 * bar to 10 dp, converted by AppUtils.dpToPx. It then swaps the vertical thumb for a solid
	 * ColorDrawable through reflection.
	 */
	@SuppressLint("NewApi")
	public static void setScrollBarColor( ScrollView aScrollView, int scrollBarColor )
	{
		aScrollView.setScrollbarFadingEnabled( false );
		if ( ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN ) )
		{
			aScrollView.setScrollBarSize( AppUtils.dpToPx(aScrollView.getContext(), 10));
		}
	    // If the hidden field or method is absent, or the scroll cache is null, the exception is
	    // printed and the thumb stays as it was. The fading and size changes made above still
	    // apply.
	    try
	    {
	        // Replace the vertical scrollbar thumb through the view's hidden scroll cache
	        Field mScrollCacheField = View.class.getDeclaredField("mScrollCache");
	        mScrollCacheField.setAccessible(true);
	        Object mScrollCache = mScrollCacheField.get( aScrollView );
	        Field scrollBarField = mScrollCache.getClass().getDeclaredField("scrollBar");
	        scrollBarField.setAccessible(true);
	        Object scrollBar = scrollBarField.get(mScrollCache);
	        Method method = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
	        method.setAccessible(true);
	        ColorDrawable colorDrawable = new ColorDrawable();
	        colorDrawable.setColor( scrollBarColor );
	        method.invoke(scrollBar, colorDrawable);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Radius 0 with a transparent bottom gives a square gradient that fades from the lightened
	 * base color to fully transparent.
	 */
	public static void applyTextViewBackground( TextView Label, int topLeftColor, float alpha )
	{
		applyTextViewGradient( Label, topLeftColor, 0, alpha, true );
	}

	/**
	 * A corner radius of 0 gives a square solid fill plus the text color.
	 */
	public static void applyTextViewColor( TextView Label, int color, int textColor, float alpha )
	{
		applyTextViewCornerRadius( Label, color, textColor, 0, alpha );
	}
	
	/**
	 * Only the +16 offset is used here, so the top color stays within range after the clamp. When
	 * bottomTransparent is set, the bottom stop gets alpha 0, so the fill fades out downward. The
	 * text color is not changed.
	 */
	public static void applyTextViewGradient( TextView Label, int topLeftColor, int cornerRadius, float alpha, boolean bottomTransparent )
	{
		int red = Color.red( topLeftColor );
		int green = Color.green( topLeftColor );
		int blue = Color.blue( topLeftColor );

		if ( red > 223 ) red = 223;
		if ( red < 16 ) red = 16;
		if ( green > 223 ) green = 223;
		if ( green < 16 ) green = 16;
		if ( blue > 223 ) blue = 223;
		if ( blue < 16 ) blue = 16;

	    GradientDrawable aGradientDrawable =  new GradientDrawable( Orientation.TOP_BOTTOM, new int[] {
	        //topColor, bottomColor
	    	Color.argb( (int)(alpha * 255.0), red + 16, green + 16, blue + 16 ), 
	    	bottomTransparent ? Color.argb( 0, red, green, blue ) : Color.argb( (int)(alpha * 255.0), red, green, blue )
	    } );

	    // Only the top-left and top-right corners take the radius; the bottom corners stay square.
	    float[] RoundedCorners = new float[] {
		    		cornerRadius, 
		    		cornerRadius,
		    		cornerRadius,
		    		cornerRadius,
		    		0.0f,
		    		0.0f,
		    		0.0f,
		    		0.0f 
		};

	    aGradientDrawable.setCornerRadii(RoundedCorners);

	    setViewBackground( Label, aGradientDrawable.getConstantState().newDrawable() );
	}

	/**
	 * Despite the general name, only the top two corners are rounded, matching
	 * applyTextViewTopRounded.
	 */
	public static void applyTextViewCornerRadius( TextView Label, int color, int textColor, int cornerRadius, float alpha )
	{
		GradientDrawable solid = new GradientDrawable();
		solid.setCornerRadii(new float[] {
				cornerRadius, cornerRadius, cornerRadius, cornerRadius, 
				0, 0, 0, 0
		});
		
		solid.setColor( AppUtils.withAlpha( alpha, color ) );
		
	    setViewBackground( Label, solid );

		Label.setTextColor( textColor );
	}
	
	/**
	 * Fill and stroke each take their own alpha, and all four corners share one radius. The text
	 * color is not changed.
	 */
	public static void applyTextViewStroke( TextView Label, int color, int colorStroke, int strokeWidth, int radius, float alpha, float alphaStroke )
	{
		GradientDrawable solid = new GradientDrawable();
		
		solid.setStroke( strokeWidth, AppUtils.withAlpha( alphaStroke, colorStroke ) );

		solid.setCornerRadii(new float[] {
				radius, radius, radius, radius, 
				radius, radius, radius, radius
		});
		
		solid.setColor( AppUtils.withAlpha( alpha, color ) );
		
	    setViewBackground( Label, solid );
	}

    /**
     * Builds the gradient through createGradientDrawable and does its own API-level check instead
     * of calling setViewBackground.
     */
    public static void applyBackground( View main, int topLeftColor, float alpha, float[] radii )
    {
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN )
			 main.setBackgroundDrawable( createGradientDrawable( main, topLeftColor, alpha, radii ) );
		else
			 main.setBackground( createGradientDrawable( main, topLeftColor, alpha, radii ) );
    }

	/**
	 * Square-cornered pressable style: radius 0 and no rounded corners.
	 */
	public static void applyPressableButtonStyle( Button aButton, int topLeftColor, int textColor, float alpha )
	{
		applyPressableButtonStyleFull( aButton, topLeftColor, textColor, 0, alpha, false, false, false, false );
	}
	
	/**
	 * Same gradients, state order and text color as applyButtonStyleFull, plus a zero-width stroke
	 * in each state's top color.
	 */
	public static void applyPressableButtonStyleFull( Button aButton, int topLeftColor, int textColor, int cornerRadius, float alpha, boolean upperLeft, boolean upperRight, boolean BottomLeft, boolean BottomRight )
	{
		int red = Color.red( topLeftColor );
		int green = Color.green( topLeftColor );
		int blue = Color.blue( topLeftColor );

		if ( red > 223 ) red = 223;
		if ( red < 16 ) red = 16;
		if ( green > 223 ) green = 223;
		if ( green < 16 ) green = 16;
		if ( blue > 223 ) blue = 223;
		if ( blue < 16 ) blue = 16;

		StateListDrawable aStateListDrawable = new StateListDrawable();

		float[] RoundedCorners = new float[] {
				(upperLeft ? cornerRadius : 0), (upperLeft ? cornerRadius : 0), (upperRight ? cornerRadius : 0), (upperRight ? cornerRadius : 0), 
				(BottomRight ? cornerRadius : 0), (BottomRight ? cornerRadius : 0), (BottomLeft ? cornerRadius : 0), (BottomLeft ? cornerRadius : 0)
		};
		
	    GradientDrawable aGradientDrawable =  new GradientDrawable( Orientation.TOP_BOTTOM, new int[] {
	        //topColor, bottomColor
	    	Color.argb( (int)(alpha * 255.0), red + 16, green + 16, blue + 16 ), 
	    	Color.argb( (int)(alpha * 255.0), red - 16, green - 16, blue - 16 )
	    } );

		aGradientDrawable.setCornerRadii( RoundedCorners );
		
		aGradientDrawable.setStroke( 0, Color.rgb( red + 16, green + 16, blue + 16 ) );

	    GradientDrawable aGradientDrawableOn =  new GradientDrawable( Orientation.TOP_BOTTOM, new int[] {
	        //topColor, bottomColor
	    	Color.argb( (int)(alpha * 255.0), red + 32, green + 32, blue + 32 ), 
	    	Color.argb( (int)(alpha * 255.0), red, green, blue )
	    } );

		aGradientDrawableOn.setCornerRadii( RoundedCorners );

		aGradientDrawableOn.setStroke( 0, Color.rgb( red + 32, green + 32, blue + 32 ) );

		aStateListDrawable.addState( new int[] { android.R.attr.state_pressed }, aGradientDrawableOn );
		aStateListDrawable.addState( new int[] { android.R.attr.state_enabled }, aGradientDrawable );

		setViewBackground( aButton, aStateListDrawable.getConstantState().newDrawable() );
		
		aButton.setTextColor( textColor );
	}

	/**
	 * Rounds all four corners, unlike applyTextViewTopRounded.
	 */
	public static void applyTextViewRounded( TextView Label, int color, int textColor, int cornerRadius, float alpha )
	{
		GradientDrawable solid = new GradientDrawable();
		solid.setCornerRadii(new float[] {
				cornerRadius, cornerRadius, cornerRadius, cornerRadius, 
				cornerRadius, cornerRadius, cornerRadius, cornerRadius
		});
		
		solid.setColor( AppUtils.withAlpha( alpha, color ) );
		
	    setViewBackground( Label, solid );

	    Label.setTextColor( textColor );
	}
	
	public static void applyTextViewTopRounded( TextView Label, int color, int textColor, int cornerRadius, float alpha )
	{
		GradientDrawable solid = new GradientDrawable();
		solid.setCornerRadii(new float[] {
				cornerRadius, cornerRadius, cornerRadius, cornerRadius, 
				0, 0, 0, 0
		});
		
		solid.setColor( AppUtils.withAlpha( alpha, color ) );
		
	    setViewBackground( Label, solid );

	    Label.setTextColor( textColor );
	}
	
	/**
	 * Sets a square solid fill with the alpha applied, then sets the text color; no corner radii
	 * are set on the drawable.
	 */
	public static void applyTextViewPlain( TextView Label, int color, int textColor, int cornerRadius, float alpha )
	{
		GradientDrawable background = new GradientDrawable();
		
		background.setColor( AppUtils.withAlpha( alpha, color ) );

	    setViewBackground( Label, background );

	    Label.setTextColor( textColor );
	}

}
