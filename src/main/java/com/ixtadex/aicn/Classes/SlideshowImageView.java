/*
 * Sizes an image view so that its height is taken from the parent's height spec and its width
 * follows the drawable's aspect ratio.
 */
package com.ixtadex.aicn.Classes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SlideshowImageView extends ImageView {
    public SlideshowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {
            // ceil not round
            final float aspectRatio = (float) d.getIntrinsicWidth() / d.getIntrinsicHeight();
            final int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
            // Ceil keeps the width from falling short: a height of 300 and a ratio of 1.5005 give
            // 450.15, which is measured as 451.
            final int width = (int) Math.ceil(parentHeight * aspectRatio);

            setMeasuredDimension(width, parentHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
