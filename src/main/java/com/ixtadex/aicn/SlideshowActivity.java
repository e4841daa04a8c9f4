/*
 * Shows a list of images for one content item, chosen by the static contentType and contentId that
 * callers set before starting the activity. The type selects which ContentDatabase query supplies
 * the image URLs. Each URL gets its own inflated cell, loaded by ImageLoader. The activity closes
 * itself when the layout, the type or the images are missing.
 */
package com.ixtadex.aicn;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.Classes.SlideshowImageView;
import com.ixtadex.aicn.Classes.ImageLoader;
import com.ixtadex.aicn.database.ContentDatabase;

public class SlideshowActivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_slideshow);
        LinearLayout content = findViewById(R.id.activity_slideshow_layout);
        String[] images = null;
        if(content == null) {
            finish();
            return;
        }
        else {
            // Welcome images ignore contentId, while every other type passes it to its query. A
            // null or unlisted type ends the activity.
            if(contentType == SlideshowSource.Welcome) {
                images = ContentDatabase.getWelcomeImages(this);
            }
            else if(contentType == SlideshowSource.Destination) {
                images = ContentDatabase.getDestinationImages(this, contentId);
            }
            else if(contentType == SlideshowSource.Facility) {
                images = ContentDatabase.getFacilityImages(this, contentId);
            }
            else if(contentType == SlideshowSource.Activity) {
                images = ContentDatabase.getActivityImages(this, contentId);
            }
            else if(contentType == SlideshowSource.Article) {
                images = ContentDatabase.getShopArticleImages(this, contentId);
            }
            else if(contentType == SlideshowSource.Event) {
                images = ContentDatabase.getEventImageUrls(this, contentId);
            }
            else {
                finish();
                return;
            }
        }
        // A null or empty array closes the activity rather than showing a blank screen.
        if(images == null || images.length <= 0) {
            finish();
            return;
        }

        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for(int i=0; i<images.length; i++) {
            String image = images[i];
            // Inflated with the container as parent for layout parameters but not attached, so
            // each cell is added explicitly once its image load has started.
            View cell = li.inflate(R.layout.slideshow_cell, content, false);
            SlideshowImageView imageView = cell.findViewById(R.id.slideshow_cell_image);

            ImageLoader.loadImage(this, imageView, image);
            content.addView(cell);
        }
    }

    public static enum SlideshowSource {
        Welcome, Destination, Facility, Activity, Article, Event
    }
    /**
     * Must be set before launching. As a static field it persists between launches, so a value
     * from an earlier slideshow is reused if not reset.
     */
    public static SlideshowSource contentType;
    public static int contentId;
}
