/*
 * Adapts a list of gallery entries to thumbnail cells, loading each entry's thumb URL into an
 * ImageView with Picasso. getItem returns the Gallery entry itself, so click handlers can read the
 * entry through the adapter. Every cell is freshly inflated and no view is recycled.
 */
package com.obletro.user.magazineapp.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obletro.user.magazineapp.Model.Gallery;
import com.obletro.user.magazineapp.R;
import com.obletro.user.magazineapp.Utility.TypefaceUtil;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
    private ArrayList<Gallery> galleries = new ArrayList<>();
    private Context context;

    public GalleryAdapter(ArrayList<Gallery> galleries, Context context) {
        this.galleries = galleries;
        this.context = context;
    }

    @Override
    public int getCount() {
        return galleries.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the entry at the position, so i must be in the range 0 to getCount() - 1.
        return galleries.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        TypefaceUtil typefaceUtil = new TypefaceUtil(context.getAssets(),"fonts/Roboto-Regular.ttf");
        LayoutInflater inflater   = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.list_photo,parent, false);
        typefaceUtil.replaceFonts((ViewGroup)v);
        ImageView img_photo = (ImageView)v.findViewById(R.id.img_photo);
        String url_img = galleries.get(i).getThumb();
        // A one-pixel padding on every side leaves a thin gap around each thumbnail.
        img_photo.setPadding(1, 1, 1, 1);

        Log.e("getView: ", url_img);
        // NO_CACHE makes Picasso fetch the thumb from the network. The placeholder shows while
        // loading, and the error image replaces it if the load fails.
        Picasso.with(context).load(url_img).networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(R.drawable.loading_image)
                .error(R.drawable.image_error)
                .fit()
                .into(img_photo);
        return v;
    }
}
