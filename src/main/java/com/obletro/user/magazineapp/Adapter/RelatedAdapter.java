/*
 * Backs a RecyclerView of related articles, one row per Related item. onCreateViewHolder inflates
 * related_layout, applies the regular Roboto font once, and wraps the row in a RelatedViewHolder
 * that looks up its image and four text views a single time. onBindViewHolder then writes the data
 * for a position into those cached views, so recycled holders get new content without being
 * rebuilt.
 */
package com.obletro.user.magazineapp.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletro.user.magazineapp.Model.Related;
import com.obletro.user.magazineapp.R;
import com.obletro.user.magazineapp.Utility.TypefaceUtil;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RelatedAdapter extends RecyclerView.Adapter<RelatedAdapter.RelatedViewHolder> {
    ArrayList<Related> list;
    Context context;

    public RelatedAdapter(ArrayList<Related> list, Context context){
        this.list=list;
        this.context=context;

    }

    @Override
    public RelatedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself. The parent is passed
        // only so the XML layout params are applied.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.related_layout,parent,false);
        TypefaceUtil tpu = new TypefaceUtil(context.getAssets(), "fonts/Roboto-Regular.ttf");
        tpu.replaceFonts((ViewGroup)view);
        return new RelatedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RelatedViewHolder holder, int position) {
        // The bold font is read from assets on every bind. Setting it on the title after
        // creation-time replaceFonts leaves the title bold.
        final Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        String url = list.get(position).getImage();
        // Each image address is logged at error level on every bind.
        Log.e("URL",url);
        // On a recycled holder, Picasso replaces any earlier request aimed at the same ImageView,
        // so an old image does not land in the reused row.
        Picasso.with(context).load(url)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(R.drawable.loading_image)
                .error(R.drawable.image_error)
                .fit()
                .into(holder.image);

        holder.title.setText(list.get(position).getTitle());
        holder.title.setTypeface(typefaceBold);
        holder.counter.setText(list.get(position).getCounter());
        holder.hits.setText(list.get(position).getHits());
        holder.comment.setText(list.get(position).getComment());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row. related_layout has to contain these
     * ids, otherwise the fields are null and binding throws.
     */
    public  class RelatedViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView title;
        TextView counter;
        TextView hits;
        TextView comment;

        public RelatedViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.image_cover_title);
            this.title = (TextView) view.findViewById(R.id.txt_title);
            this.counter = (TextView) view.findViewById(R.id.counter_liked);
            this.hits = (TextView) view.findViewById(R.id.read_counter);
            this.comment = (TextView) view.findViewById(R.id.counter_comment);
        }
    }
}
