/*
 * Lists an edition's articles grouped under rubric headers. Items whose isHeader is true render as
 * non-clickable section headers; the rest render as article rows with a cover image, text, title,
 * and like, read and comment counts. Two view types are declared, so the list view only hands back
 * a recycled view of the matching kind. getView therefore inflates only when convertView is null
 * and rebinds every field on each call.
 */
package com.obletro.user.magazineapp.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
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

public class DirectoryEditionAdapter extends BaseAdapter {

    private ArrayList<ArtikelModel> list;
    private static final int ITEM_VIEW_TYPE_REGULAR = 1;
    private static final int ITEM_VIEW_TYPE_SEPARATOR = 0;
    private static final int ITEM_VIEW_TYPE_COUNT = 2;
    private Context context;
    /**
     * Views of the row currently being bound. They are kept as fields and overwritten on each
     * getView.
     */
    private TextView read, comment;
    private TextView title, counter, text;
    private ImageView image;


    public DirectoryEditionAdapter(ArrayList<ArtikelModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // If reading the item throws, the position is treated as a separator, which also disables
        // it through isEnabled.
        try {
            return list.get(position).isHeader() ? ITEM_VIEW_TYPE_SEPARATOR : ITEM_VIEW_TYPE_REGULAR;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ITEM_VIEW_TYPE_SEPARATOR;

    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are neither clickable nor selectable; only article rows respond to item
        // clicks.
        return getItemViewType(position) != ITEM_VIEW_TYPE_SEPARATOR;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        TypefaceUtil typefaceUtil = new TypefaceUtil(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");

        int type = getItemViewType(i);

        // A recycled convertView already has this position's type, because the list view groups
        // scrap views by getItemViewType.
        View viewgroup = convertView;
        if (viewgroup == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (type == ITEM_VIEW_TYPE_SEPARATOR) {
                viewgroup = inflater.inflate(R.layout.header_layout, null);
                // Fonts are replaced only when a row is first inflated, and recycled rows keep
                // them.
                typefaceUtil.replaceFonts((ViewGroup) viewgroup);
            } else {
                viewgroup = inflater.inflate(R.layout.cover_layout, null);
                typefaceUtil.replaceFonts((ViewGroup) viewgroup);
            }
        }

        if (type == ITEM_VIEW_TYPE_SEPARATOR) {
            TextView txt_header = (TextView) viewgroup.findViewById(R.id.txt_header);
            TextView txt_header_summary = (TextView) viewgroup.findViewById(R.id.txt_header_summary);
            txt_header.setTypeface(bold);
            try {
                txt_header.setText(list.get(i).getTitleRubrik());
                // The rubric titled "Pengantar Redaksi" hides its summary, while every other
                // header shows it. Visibility is set in both branches because a recycled header
                // may carry the other state.
                if (list.get(i).getTitleRubrik().equals("Pengantar Redaksi")) {
                    txt_header_summary.setVisibility(View.GONE);
                } else {
                    txt_header_summary.setVisibility(View.VISIBLE);
                    txt_header_summary.setText(list.get(i).getRubricSummary());

                    Log.e("getView: ", list.get(i).getRubricSummary());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            image = (ImageView) viewgroup.findViewById(R.id.image_cover_title);
            text = (TextView) viewgroup.findViewById(R.id.txt_cover);
            title = (TextView) viewgroup.findViewById(R.id.txt_title);
            counter = (TextView) viewgroup.findViewById(R.id.counter_liked);
            read = (TextView) viewgroup.findViewById(R.id.read_counter);
            comment = (TextView) viewgroup.findViewById(R.id.counter_comment);
            String url = list.get(i).getUrl();

            // The cover loads from the network with placeholder and error images. Picasso's into()
            // replaces any earlier request on a recycled ImageView.
            Picasso.with(context).load(url).networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(R.drawable.loading_image)
                    .error(R.drawable.image_error)
                    .fit()
                    .into(image);

            text.setText(list.get(i).getText());
            title.setTypeface(bold);
            title.setText(list.get(i).getTitle());
            counter.setText(list.get(i).getCounter());
            read.setText(list.get(i).getHits());
            comment.setText(list.get(i).getCounterComment());


        }
        return viewgroup;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
