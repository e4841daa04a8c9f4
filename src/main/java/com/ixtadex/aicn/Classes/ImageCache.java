/*
 * Caches downloaded images as private app files. For each file, the URL it came from is stored in
 * SharedPreferences under keyPrefix plus the file name. downloadImage fetches from the web service
 * only when that stored URL differs from the one requested or the file cannot be opened. The load
 * methods download if needed and then decode, and prefetchImage only downloads. clearCachedImage
 * drops both the record and the file.
 */
package com.ixtadex.aicn.Classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixtadex.aicn.webservice.WebService;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageCache
{
	/**
	 * Every method reads and writes this one preferences file.
	 */
	private static String prefsName = "aicn_gastgemakapp_layout_2_global";
	private static String keyPrefix = "ImageCache_";
	
    /**
     * The file name is the type name and the parsed id joined by an underscore; type "photo" with
     * id 42 gives "photo_42". It returns null when the id is negative or the type name is empty.
     */
    public static Bitmap loadBitmap( Context context, String url )
    {
    	int id = AppUtils.parseIdFromUrl( url );
    	String type = AppUtils.getImageTypeName( url );
    	
    	if ( id >= 0 && !type.isEmpty() )
    		return loadBitmapFile( context, url, String.format( "%s_%d", type, id ) );
    	else
    		return null;
    }
	
    /**
     * Makes sure the file is downloaded, then decodes it from its file descriptor. It returns null
     * without touching the record if the download fails.
     */
    public static Bitmap loadBitmapFile( Context context, String url, String filename )
    {
    	Bitmap bmp = null;
    	FileInputStream fin = null;
    	SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    	
    	try
    	{
        	if (!downloadImage(context, url, filename))
        		return null;
        	
        		fin = context.openFileInput(filename);
        		BitmapFactory.Options options = new BitmapFactory.Options();
        		options.inDither = false;
        		// The purgeable and input-shareable options are set only on versions before
        		// Lollipop.
        		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
        		{
        			options.inPurgeable = true; 
        			options.inInputShareable = true;
        		}
        		options.inTempStorage = new byte[32 * 1024];
        		
        		bmp = BitmapFactory.decodeFileDescriptor(fin.getFD(), null, options);
        		fin.close();
        		fin = null;
                if (bmp != null) {
                    // We have found the bitmap in the cache
                    return bmp;
                }
    	}
        catch (Exception e)
        {
            e.printStackTrace();
        }
    	// This point is reached when decoding returns null or any exception occurs. Blanking the
    	// stored URL makes isCacheValid fail next time, which forces a fresh download instead of
    	// reusing a bad file.
    	Editor editor = prefs.edit();
		editor.putString(keyPrefix + filename, "");
		editor.commit();
		return null;
    }
    
    /**
     * Valid only when the stored URL equals the requested one exactly and the file can still be
     * opened; an open failure is printed and counts as invalid.
     */
    private static Boolean isCacheValid(Context context, SharedPreferences prefs, String url, String filename) {
		if (prefs.getString(keyPrefix + filename, "").equals(url))
    	{
        	try
        	{
        		FileInputStream fin = context.openFileInput(filename);
        		fin.close();
                return true;
        	}
            catch (Exception e)
            {
                e.printStackTrace();
            }
    	}
		return false;
    }

    /**
     * Derives the same "type_id" file name as loadBitmap, so a prefetch fills the file that a
     * later load reads.
     */
    public static Boolean prefetchImage(Context context, String url)
    {
    	int id = AppUtils.parseIdFromUrl( url );
    	String type = AppUtils.getImageTypeName( url );
    	
    	if ( id >= 0 && !type.isEmpty() )
    		return downloadImage( context, url, String.format( "%s_%d", type, id ) );
    	else
    		return false;
    }
    
    /**
     * Requests the service URL joined to the relative URL by a slash, with the auth header added
     * and a 10-second connect timeout. The body is copied in 512-byte chunks, and any exception
     * returns false.
     */
    public static Boolean downloadImage(Context context, String url, String filename)
    {
	SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    
    	try
    	{
        	FileOutputStream fout = null;
        	InputStream in = null;
           	
        	// If the image is already cached for this url, return fast
        	if (isCacheValid(context, prefs, url, filename))
        		return true;

        	// download image
            HttpURLConnection httpConn = (HttpURLConnection)(new URL(String.format("%s/%s", WebService.getServiceUrl(), url))).openConnection();
            WebService.addAuthHeader(httpConn);
            httpConn.setConnectTimeout(10000);
            httpConn.connect();
            in = httpConn.getInputStream();
    		fout = context.openFileOutput(filename, Context.MODE_PRIVATE );
            byte[] buffer = new byte[512];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
            	fout.write(buffer, 0, len);
            }
			fout.close();
            in.close();
           	fout = null;
           	in = null;

			// The URL is recorded only after the whole body is written. If a copy fails partway,
			// the old record still differs from this URL, so the next call downloads again.
			Editor editor = prefs.edit();
			editor.putString(keyPrefix + filename, url);
			editor.commit();
    	}
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    	return true;
    }

    /**
     * The "NO_CACHE" default tells a missing key apart from a stored value, including an empty
     * one, so only an existing record is removed.
     */
    public static Boolean clearCachedImage(Context context, String filename)
    {
       	SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
       	
    	if (!prefs.getString(keyPrefix + filename, "NO_CACHE").equals("NO_CACHE"))
    	{
    		Editor editor = prefs.edit();
    		editor.remove(keyPrefix + filename);
    		editor.commit();
    	}
    	
	    // Opening the file tests whether it exists. A missing file throws, is logged, and the
	    // method returns false; otherwise it returns the result of deleteFile.
	    try
	    {
		    FileInputStream fis = context.openFileInput(filename);
		    if (fis != null)
		    {
			    fis.close();
			    return context.deleteFile(filename);
		    }
	    }
	    catch (IOException ex)
	    {
    		WebService.logDebug("IOException!");
	        ex.printStackTrace();
	    }
	    catch (Exception e)
	    {
    		WebService.logDebug("Other Exception!");
	        e.printStackTrace();
	    }
	    
    	return false;
    }
}
