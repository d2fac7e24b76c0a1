package com.obletro.user.magazineapp.Activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

/**
 * Shows a picture linked from an article's content full screen, without a caption.
 */
public class ImageContentActivity extends ImageViewerActivity {

    public static void start(Activity activity, String url, ImageView imageView) {
        Intent intent = new Intent(activity, ImageContentActivity.class);
        intent.putExtra("URL", url);
        open(activity, intent, imageView);
    }
}
