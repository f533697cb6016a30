// Stands in for photosel's com.shz.photosel.multiimagechooser.SelectImageFromAssetURL (not served by any
// registry): shows the image at the URL in extra "path" full screen; a tap closes it. Views are built in code.
package com.shz.photosel.multiimagechooser;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class SelectImageFromAssetURL extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(image);
        Picasso.with(this).load(getIntent().getStringExtra("path")).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
