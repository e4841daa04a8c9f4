/*
 * Loads an image from a URL into an ImageView. It sets a loading drawable as the background,
 * decodes through ImageCache on a worker thread, and hands the bitmap to a Handler that sets it.
 * An empty URL instead gets a background color built from GlobalSettings and global_alpha, plus
 * the empty drawable.
 */
package com.ixtadex.aicn.Classes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.widget.ImageView;

import com.Ixtadex.Bergzicht.R;

public class ImageLoader
{
	@SuppressLint("NewApi")
	private static void showLoadingImage( Activity activity, ImageView imageView )
	{
	final int sdk = android.os.Build.VERSION.SDK_INT;
	
	Drawable loadingDrawable = activity.getResources().getDrawable( R.drawable.image_loading );
	
		if ( sdk >= android.os.Build.VERSION_CODES.JELLY_BEAN )
		{
			imageView.setBackground( loadingDrawable );
		}
		else
		{
			imageView.setBackgroundDrawable( loadingDrawable );
		}
	}

	public static void loadImage( Activity activity, ImageView imageView, final String imageUrl )
	{		
		// A Handler made without a Looper binds to the calling thread's looper. loadImage must
		// therefore run on a looper thread, normally the UI thread, for handleMessage to touch the
		// view there. A null bitmap from a failed load clears the image.
		Handler aHandler = new Handler()
		{
            @Override
            public void handleMessage( Message message )
            {
    	        Bitmap abitmap = ( Bitmap )message.obj;
            	imageView.setImageBitmap( abitmap );
            }
		};

		if ( imageUrl ==null || imageUrl.trim().isEmpty() )
		{
			activity.runOnUiThread( 
					new Runnable()
					{
						@Override
						public void run()
						{
							TypedValue typedValue = new TypedValue();
							activity.getResources().getValue( R.dimen.global_alpha, typedValue, true );
							float globalAlpha = typedValue.getFloat();
					        imageView.setBackgroundColor( AppUtils.withAlpha( globalAlpha, GlobalSettings.getButtonBackgroundColor(activity) ) );
					        
					        Bitmap abitmap = BitmapFactory.decodeResource( activity.getResources(), R.drawable.empty );
					        Message msg = aHandler.obtainMessage( 1, abitmap );
					        aHandler.sendMessage( msg );
						}
					}
					);
			return;
			}
		
		// The placeholder is set before the thread starts, so it is already showing when the
		// result arrives. The bitmap is set as the image and draws over that background.
		Thread th = new Thread()
		{
			@Override
			public void run()
			{
				Bitmap abitmap = ImageCache.loadBitmap( activity, imageUrl );
		        Message msg = aHandler.obtainMessage( 1, abitmap );
		        aHandler.sendMessage( msg );
		    }
		};
		showLoadingImage( activity, imageView );
		th.start();
	}
}
