/*
 * Shows one image, whose address comes from the tag_string_avatar extra, full screen through
 * ImageLoader. The image view is the whole content, so a tap anywhere closes the screen.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syledor.tools.ImageLoader;

/**
 * Shows an image (extra tag_string_avatar: its address) on the whole screen; a tap closes it.
 */
public class ImageViewFullScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        // FIT_CENTER scales the image to fit inside the screen while keeping its aspect ratio, so
        // no part is cropped.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(image);
        ImageLoader.loadImage(this, getIntent().getStringExtra("tag_string_avatar"), image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
