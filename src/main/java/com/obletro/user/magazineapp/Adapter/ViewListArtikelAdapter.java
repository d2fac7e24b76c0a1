/*
 * Feeds a sectioned ListView of articles built from ArtikelModel items, where each item is a
 * section header, a headline or a regular article. getItemViewType separates headers from the
 * rest, and isEnabled uses it so header rows cannot be selected or clicked. getView picks one of
 * three layouts for the item, fills it, and loads any image with Picasso. The list is held by
 * reference, so code that changes it calls addListAdapter afterwards to make the ListView redraw.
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

import com.obletro.user.magazineapp.Model.ArtikelModel;
import com.obletro.user.magazineapp.R;
import com.obletro.user.magazineapp.Utility.TypefaceUtil;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ViewListArtikelAdapter extends BaseAdapter {


    private ArrayList<ArtikelModel> list;
    private Context context;

    /**
     * Widgets of the row currently being built. Every getView call overwrites them, so they are
     * only meaningful inside that call.
     */
    private ImageView image;
    private TextView text;
    private TextView title;
    private TextView read;
    private TextView counterLiked;
    private TextView comment;

    /**
     * Headline-row widgets, overwritten in the same way when a headline row is built.
     */
    private ImageView headline;
    private TextView titleHeadline;
    private TextView countLikedHeadline;

    /**
     * ListView requires view types from 0 to ITEM_VIEW_TYPE_COUNT - 1. Headlines share type 1 with
     * regular rows even though getView gives them a different layout.
     */
    private static final int ITEM_VIEW_TYPE_SEPARATOR = 0;
    private static final int ITEM_VIEW_TYPE_REGULAR = 1;
    private static final int ITEM_VIEW_TYPE_COUNT = 2;

    public ViewListArtikelAdapter(ArrayList<ArtikelModel> list, Context context){
        this.list=list;
        this.context=context;
    }



    /**
     * Only tells the ListView to redraw. Items are added to the shared list by the caller before
     * this is called.
     */
    public void addListAdapter(){
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        boolean header = false;
        try{
            // Any exception here is printed and the row is treated as a header. Examples are a
            // position past the end or a null entry.
            header = list.get(position).isHeader();
        }catch (Exception e){
            e.printStackTrace();
            return  ITEM_VIEW_TYPE_SEPARATOR;
        }
        return header ? ITEM_VIEW_TYPE_SEPARATOR : ITEM_VIEW_TYPE_REGULAR;
    }

    @Override
    public boolean isEnabled(int position) {
        // Separator rows return false, so the ListView neither highlights them nor reports clicks
        // on them.
        return getItemViewType(position) != ITEM_VIEW_TYPE_SEPARATOR;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so callers read the list directly instead of using
        // getItem.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View view, final ViewGroup viewGroup) {
            TypefaceUtil tpu = new TypefaceUtil(context.getAssets(), "fonts/Roboto-Regular.ttf");
            final Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");

            // The type is computed once and used by both branch chains below. Headline status is
            // checked separately on the item itself.
            int type = getItemViewType(position);
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The layout choice here and the filling step below test the same conditions in the
            // same order. That keeps the looked-up ids inside the layout inflated for the branch.
            if (type == ITEM_VIEW_TYPE_SEPARATOR){
                view = mInflater.inflate(R.layout.header_layout, null);
                tpu.replaceFonts((ViewGroup)view);
            }else if(list.get(position).isHeadline()){
                view=mInflater.inflate(R.layout.headline_layout,null);
                tpu.replaceFonts((ViewGroup)view);
            }else {
                view=mInflater.inflate(R.layout.cover_layout,null);
                tpu.replaceFonts((ViewGroup)view);
            }


            if (type == ITEM_VIEW_TYPE_SEPARATOR){
                TextView textHeader = (TextView) view.findViewById(R.id.txt_header);
                TextView textHeaderSummary = (TextView) view.findViewById(R.id.txt_header_summary);
                textHeader.setTypeface(typefaceBold);
                try{
                    textHeader.setText(list.get(position).getTitleRubrik());
                    // The summary is hidden for rubric titles starting with "Edisi" or equal to
                    // "Pengantar Redaksi", and shown with the rubric summary otherwise. A null
                    // title throws at startsWith, is printed, and leaves the summary as the layout
                    // defines it.
                    if ((list.get(position).getTitleRubrik().startsWith("Edisi")) || (list.get(position).getTitleRubrik().equals("Pengantar Redaksi"))){
                        textHeaderSummary.setVisibility(View.GONE);
                    }else{
                        textHeaderSummary.setVisibility(View.VISIBLE);
                        textHeaderSummary.setText(list.get(position).getRubricSummary());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if (list.get(position).isHeadline()){
                headline = (ImageView) view.findViewById(R.id.image_headline);
                titleHeadline = (TextView) view.findViewById(R.id.txt_headline);
                countLikedHeadline = (TextView) view.findViewById(R.id.count_liked_headline);
                titleHeadline.setTypeface(typefaceBold);
                titleHeadline.setText(list.get(position).getTitle());
                countLikedHeadline.setText(list.get(position).getCounter());
                // The headline image address is used as returned by getImageHeadline, with no base
                // path added.
                String url = list.get(position).getImageHeadline();
                Picasso.with(context).load(url)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .placeholder(R.drawable.loading_image)
                        .error(R.drawable.image_error)
                        .fit()
                        .into(headline);
            }else{
                this.image = (ImageView) view.findViewById(R.id.image_cover_title);
                this.text = (TextView) view.findViewById(R.id.txt_cover);
                this.title = (TextView) view.findViewById(R.id.txt_title);
                this.counterLiked =(TextView) view.findViewById(R.id.counter_liked);
                this.read = (TextView) view.findViewById(R.id.read_counter);
                this.comment = (TextView) view.findViewById(R.id.counter_comment);
                // The regular row's image address is used as returned by getUrl.
                String url = list.get(position).getUrl();
                Picasso.with(context).load(url)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .placeholder(R.drawable.loading_image)
                        .error(R.drawable.image_error)
                        .fit()
                        .into(image);
                text.setText(list.get(position).getText());
                title.setTypeface(typefaceBold);
                title.setText(list.get(position).getTitle());
                counterLiked.setText(list.get(position).getCounter());
                read.setText(list.get(position).getHits());
                // The comment count comes from getCounterComment, unlike the getComment used by
                // the other adapters.
                comment.setText(list.get(position).getCounterComment());
            }

        return view;
    }

}
