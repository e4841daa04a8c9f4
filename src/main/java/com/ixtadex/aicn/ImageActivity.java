/*
 * Shows one image full screen without a title bar. The caller sets the static imageUrl before
 * launching. The literal value "NoImage" shows the bundled empty drawable instead of loading
 * through ImageLoader.
 */
package com.ixtadex.aicn;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.Classes.ImageLoader;

public class ImageActivity extends Activity{

    public static String imageUrl="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image);
        ImageView full = findViewById(R.id.theimageview);
        if (imageUrl.equals("NoImage")) {
            full.setImageDrawable(getResources().getDrawable(R.drawable.empty));
        }
        else {
            ImageLoader.loadImage(this, full, imageUrl);
        }
    }

}
