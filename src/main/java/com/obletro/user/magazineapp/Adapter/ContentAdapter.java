/*
 * Adapts a list of magazine editions to rows showing the edition name in bold, its date in italic
 * and a cover image loaded with Picasso. Each getView call inflates a new row and recreates its
 * typefaces from assets. The regular font is applied by replaceFonts first, so the bold and italic
 * faces set later win on their two text views.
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

import com.obletro.user.magazineapp.Model.Edition;
import com.obletro.user.magazineapp.R;
import com.obletro.user.magazineapp.Utility.TypefaceUtil;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ContentAdapter extends BaseAdapter {
    private ArrayList<Edition> list = new ArrayList<>();
    private Context context;

    public ContentAdapter(ArrayList<Edition> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count follows the list passed to the constructor; no copy is made here.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        TypefaceUtil typefaceUtil = new TypefaceUtil(context.getAssets(),"fonts/Roboto-Regular.ttf");
        Typeface bold     = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface tnr_italic = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Italic.ttf");
        LayoutInflater inflater   = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.content_layout, parent, false);
        typefaceUtil.replaceFonts((ViewGroup) view);

        TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
        ImageView img_content = (ImageView) view.findViewById(R.id.img_content);
        TextView txt_tanggal = (TextView) view.findViewById(R.id.txt_tanggal);

        txt_content.setText(list.get(i).getEditionMagazin());
        txt_content.setTypeface(bold);
        // A null date is shown as a single space instead of being passed to setText.
        if(list.get(i).getDate()!=null){
            txt_tanggal.setText(list.get(i).getDate());
        }
        else {
            txt_tanggal.setText(" ");
        }
        txt_tanggal.setTypeface(tnr_italic);
        String url = list.get(i).getUrl();
        // NO_CACHE makes Picasso skip its disk cache lookup and fetch the cover from the network.
        // The placeholder shows while loading and the error image shows if the load fails. fit()
        // scales the image to the ImageView's measured size.
        Picasso.with(context).load(url).networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(R.drawable.loading_image)
                .error(R.drawable.image_error)
                .fit()
                .into(img_content);
        return view;
    }

}
