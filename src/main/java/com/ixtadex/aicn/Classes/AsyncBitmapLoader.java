/*
 * Loads a bitmap for a URL through ImageCache and hands it to a callback. If the first lookup
 * returns a bitmap, the callback runs at once on the calling thread; otherwise a new background
 * thread repeats the lookup and posts the result to the UI thread. Each static helper builds a
 * one-off anonymous subclass. One composites a banner over an already-captured bitmap and saves a
 * JPEG; the other sizes an ImageView and two spacer views around the loaded image. load must run
 * before run, because run does nothing unless load has set pendingUrl.
 */
package com.ixtadex.aicn.Classes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixtadex.aicn.camera.CameraFragment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class AsyncBitmapLoader implements Runnable {
	
	private final Activity activity;

	abstract void onBitmapLoaded( Bitmap b );
	
	/**
	 * Private, so the only instances are the anonymous subclasses created by the static helpers in
	 * this class.
	 */
	private AsyncBitmapLoader( Activity act ) {
		activity = act;
	}
	
	public static void saveBitmapToGallery( final Activity act, final String url, final Bitmap bitmap, final CameraFragment camFragment ) {
		
		// The URL loads the banner, and the output image takes the banner's width and height, with
		// the captured bitmap drawn underneath it.
		AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader( act ) {

			@Override
			void onBitmapLoaded( Bitmap banner )
			{
				if( banner != null ) {
					int targetWidth = banner.getWidth();
					int targetHeight = banner.getHeight();

					Bitmap resizedBitmap = Bitmap.createBitmap( targetWidth, targetHeight, banner.getConfig() );

					Canvas canvas = new Canvas( resizedBitmap );

					// Calculate the offset to center the source bitmap vertically
					int offsetY = (bitmap.getHeight() - targetHeight) / 2;

					// Draw the source bitmap vertically centered, then the banner on top of it
					canvas.drawBitmap( bitmap, 0, -offsetY, null );

					canvas.drawBitmap( banner, 0, 0, null );

					final File pictureFile = CameraHelper.getOutputMediaFile();
					BufferedOutputStream bos = null;
					try {
						if( pictureFile == null )
							throw new FileNotFoundException( "no pictures folder" );
						bos = new BufferedOutputStream( new FileOutputStream( pictureFile ) );
						resizedBitmap.compress( Bitmap.CompressFormat.JPEG, 90, bos );
					}
					catch( FileNotFoundException e ) {
						e.printStackTrace();
					}
					finally {
						if( bos != null ) {
							try {
								bos.close();
							}
							catch( IOException e ) {
								e.printStackTrace();
							}
						}
					}
					// bos stays non-null after close, so this runs whenever the file stream was
					// opened. The media scanner broadcast lets gallery apps find the new file.
					if( bos != null ) {
						act.sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile( pictureFile ) ) );
						Toast.makeText( act, "Succes!", Toast.LENGTH_SHORT ).show();
					}
					// This sits inside the non-null banner branch, so if the banner fails to load,
					// nothing is saved and the preview is not restarted here.
					camFragment.startPreviewWithFocus();
				}
			}
		};

		asyncBitmapLoader.load( url );
	}
	
	/*
	 * @param act is the activity to use for the UI thread.
	 * @param url is the image url to load.
	 * @param topSpacer is a View whose height is set so the image is vertically centered within viewportHeight.
	 * @param bottomSpacer is a View whose height is set so the image is vertically centered within viewportHeight.
	 */
	public static void loadImageIntoView( final Activity act, final String url, final View topSpacer, final View bottomSpacer, final ImageView imageView, 
			final int viewportHeight ) {
		
		AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader( act ) {

			@Override
			void onBitmapLoaded( Bitmap bitmap ) {
				// A null bitmap clears the image but leaves the spacer heights from any earlier
				// load unchanged.
				if( bitmap == null ) {
					imageView.setImageBitmap( null );
				}
				else {
					imageView.setImageBitmap( bitmap );
					
					final int imageWidth = bitmap.getWidth();
					final int imageHeight = bitmap.getHeight();
					
					// adjust the image into view...
					ViewGroup.LayoutParams lp = imageView.getLayoutParams();
					
					// Uses the bitmap's raw pixel height, with no scaling for density or view
					// width.
					lp.height = imageHeight;
					imageView.setLayoutParams( lp );
					imageView.requestLayout();
									
					// set the spacers...
					int spacerHeight = ( viewportHeight - imageHeight ) / 2;

					// Example: viewportHeight 1000 and a 600-pixel image give spacers of 200 each;
					// integer division drops an odd leftover pixel.
					ViewGroup.LayoutParams lp1 = topSpacer.getLayoutParams();
					ViewGroup.LayoutParams lp2 = bottomSpacer.getLayoutParams();
					lp1.height = spacerHeight;
					lp2.height = spacerHeight;
					topSpacer.setLayoutParams( lp1 );
					bottomSpacer.setLayoutParams( lp2 );
					topSpacer.requestLayout();
					bottomSpacer.requestLayout();
				}
			}
		};
		
		asyncBitmapLoader.load( url );
	}
	
	private String pendingUrl;
	
	void load( String url ) {
		
		Bitmap bmp = ImageCache.loadBitmap( activity, url );
		
		// On a hit the callback runs synchronously on the caller's thread, so load must be called
		// from the UI thread for the view updates to be valid.
		if( bmp != null ) {
			onBitmapLoaded( bmp );
		}
		else {
			// Handed to the worker thread through this field; each helper's loader calls load
			// once, so only one thread reads it.
			pendingUrl = url;
			
			Thread loaderThread = new Thread( this );
			loaderThread.start();
		}
	}
	
	@Override
	public void run()
	{
		// Returns early when run is called without a preceding load that missed.
		if( pendingUrl == null ) return;
		
		final Bitmap bmp = ImageCache.loadBitmap( activity, pendingUrl );
		
		pendingUrl = null;
		
		// The callbacks touch views, so they are posted to the UI thread. bmp may still be null
		// here, and both callbacks handle null.
		activity.runOnUiThread( new Runnable() {
			
			@Override
			public void run()
			{
				onBitmapLoaded( bmp );
			}
		} );
	}
}
