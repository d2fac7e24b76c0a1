/*
 * Feeds a ListView with one row per News item from the list given to the constructor, which is
 * held by reference and not copied. getCount and getItem read that list directly, and getItemId
 * uses the position. getView builds every row from scratch. It inflates the cover layout, runs the
 * regular Roboto font over the whole tree through TypefaceUtil, then fills the text fields and
 * starts a Picasso download for the thumbnail.
 */
package com.obletro.user.magazineapp.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletro.user.magazineapp.Model.News;
import com.obletro.user.magazineapp.R;
import com.obletro.user.magazineapp.Utility.TypefaceUtil;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

    private ArrayList<News> list;
    private Context context;

    /**
     * Row widgets found during the latest getView call. Each call overwrites them, so they only
     * point at the row being built at that moment.
     */
    private ImageView image;
    private TextView text;
    private TextView title;
    private TextView read;
    private TextView counterLiked;
    private TextView comment;

    private TextView titleHeadline;
    private TextView countLikedHeadline;

    public NewsAdapter(ArrayList<News> list, Context context){
        this.list=list;
        this.context=context;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes when rows before it are inserted
        // or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, final ViewGroup viewGroup) {
            // Both fonts are read from assets on every call. The regular one goes through
            // replaceFonts over the inflated row, and the bold one is set on the title afterwards
            // so it wins there.
            TypefaceUtil tpu = new TypefaceUtil(context.getAssets(), "fonts/Roboto-Regular.ttf");
            final Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");


            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The view argument passed in for reuse is replaced by a newly inflated cover layout
            // with no parent, so each visible row is a fresh tree.
            view=mInflater.inflate(R.layout.cover_layout,null);
            tpu.replaceFonts((ViewGroup)view);

            this.image = (ImageView) view.findViewById(R.id.image_cover_title);
            this.text = (TextView) view.findViewById(R.id.txt_cover);
            this.title = (TextView) view.findViewById(R.id.txt_title);
            this.counterLiked =(TextView) view.findViewById(R.id.counter_liked);
            this.read = (TextView) view.findViewById(R.id.read_counter);
            this.comment = (TextView) view.findViewById(R.id.counter_comment);
            // The thumbnail address is a fixed base path, then the edition id, then the thumbnail
            // file name. For example, edition 12 with a.jpg ends the path in 12/a.jpg.
            String url = "http://mobs.magazine.example/images-data/naskah/"+list.get(i).getEditionId()+"/"+list.get(i).getNewsThumb();;
            // NO_CACHE makes Picasso skip its disk cache for this request. loading_image shows
            // until the download ends, image_error shows if it fails, and fit() scales to the
            // ImageView's measured size.
            Picasso.with(context).load(url)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(R.drawable.loading_image)
                    .error(R.drawable.image_error)
                    .fit()
                    .into(image);
            text.setText(list.get(i).getNewsSummary());
            title.setTypeface(typefaceBold);
            title.setText(list.get(i).getNewsTitle());
            // Likes, reads and comments come from getCounter, getHits and getComment respectively
            // and are shown as returned.
            counterLiked.setText(list.get(i).getCounter());
            read.setText(list.get(i).getHits());
            comment.setText(list.get(i).getComment());
        return view;
    }

}
