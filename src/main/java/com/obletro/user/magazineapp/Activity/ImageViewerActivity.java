/*
 * Opens a full-screen picture with a shared-element transition and fills the screen from intent
 * extras. start packs the URL, caption, photographer and edition into an intent, and open, which
 * ImageContentActivity also calls with its own intent, starts it with the tapped ImageView as the
 * shared element. onCreate loads the URL with Picasso and fills the caption and credit lines only
 * for the extras that are present.
 */
package com.obletro.user.magazineapp.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletro.user.magazineapp.R;
import com.squareup.picasso.Picasso;

/**
 * Shows one gallery picture full screen with its caption and photographer. The tapped view is the
 * shared element of the opening transition.
 */
public class ImageViewerActivity extends AppCompatActivity {

    public static void start(Activity activity, String url, ImageView imageView, String caption,
                             String photoBy, String idEdition) {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("CAPTION", caption);
        intent.putExtra("PHOTO_BY", photoBy);
        intent.putExtra("EDITION", idEdition);
        open(activity, intent, imageView);
    }

    /**
     * Package-private so the content-picture subclass can reuse the transition; the name "image"
     * pairs the tapped view with the view of that transition name in the opened screen.
     */
    static void open(Activity activity, Intent intent, ImageView imageView) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, imageView, "image");
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        getSupportActionBar().hide();

        ImageView image = findViewById(R.id.image_view);
        Picasso.with(this).load(getIntent().getStringExtra("URL"))
                .placeholder(R.drawable.loading_image)
                .error(R.drawable.image_error)
                .into(image);

        String caption = getIntent().getStringExtra("CAPTION");
        String photoBy = getIntent().getStringExtra("PHOTO_BY");
        // ImageContentActivity sends only URL, so for it both checks leave the layout's own texts
        // untouched.
        if (caption != null) {
            ((TextView) findViewById(R.id.txt_caption)).setText(caption);
        }
        // Only the photographer decides whether the credit line is set; for photoBy "Ani" and
        // edition "12" it reads "Foto: Ani | Edisi 12".
        if (photoBy != null) {
            ((TextView) findViewById(R.id.txt_photo_by)).setText("Foto: " + photoBy
                    + " | Edisi " + getIntent().getStringExtra("EDITION"));
        }
    }
}
