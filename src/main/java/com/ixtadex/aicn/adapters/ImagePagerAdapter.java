/*
 * Pages through an array of image strings. Each page is built as a new centre-cropped ImageView,
 * passed with its string to ImageLoader, and added to the container. The view itself serves as the
 * page key that the pager later compares and removes.
 */
package com.ixtadex.aicn.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixtadex.aicn.Classes.ImageLoader;

public class ImagePagerAdapter extends PagerAdapter {
    Activity activity;
    private String[] images;
     
    public ImagePagerAdapter(Activity activity, String[] images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        // The page count is the array length, so position in instantiateItem always falls within
        // images.
        return images.length;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadImage(activity, imageView, images[position]);
        container.addView(imageView, 0);
        // Returning the view makes it the page key: isViewFromObject compares it by identity, and
        // destroyItem casts it back to remove it.
        return imageView;
    }
 
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }
 
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the very view it added to the container.
        return view == object;
    }
}
