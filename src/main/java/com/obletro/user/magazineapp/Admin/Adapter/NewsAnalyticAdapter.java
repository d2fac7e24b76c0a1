/*
 * Lists per-article reading statistics for the admin side, one row per News item. Each row shows
 * the edition, rubric title, article title, views, likes, comments and last-read time. Each
 * getView inflates news_analytic_layout afresh, runs the regular Roboto font over the row, bolds
 * the edition, rubric and date fields, and fills every value from the item at that position.
 */
package com.obletro.user.magazineapp.Admin.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletro.user.magazineapp.Admin.Model.News;
import com.obletro.user.magazineapp.R;
import com.obletro.user.magazineapp.Utility.TypefaceUtil;

import java.util.ArrayList;

public class NewsAnalyticAdapter extends BaseAdapter {

    private ArrayList<News> newses;
    private Context context;
    /**
     * Row widgets from the latest getView call, overwritten each time a row is built.
     */
    private TextView edisi;
    private TextView judulRubic;
    private TextView tanggal;
    private TextView judul;
    private TextView dilihat;
    private TextView disukai;
    private TextView komentar;

    public NewsAnalyticAdapter(ArrayList<News> newses, Context context){
        this.newses=newses;
        this.context=context;
    }

    @Override
    public int getCount() {
        return newses.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself boxed as an Integer, not the News object.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TypefaceUtil tpu = new TypefaceUtil(context.getAssets(), "fonts/Roboto-Regular.ttf");
        final Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        final Typeface typefaceItalic = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Italic.ttf");
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the parent without attaching, so the root's layout params from the XML
        // apply. The view argument passed in for reuse is not used.
        view=mInflater.inflate(R.layout.news_analytic_layout,viewGroup,false);
        tpu.replaceFonts((ViewGroup)view);

        this.edisi=(TextView)view.findViewById(R.id.edisi);
        this.judulRubic=(TextView)view.findViewById(R.id.judul_rubric);
        this.judul= (TextView)view.findViewById(R.id.judul);
        this.dilihat =(TextView)view.findViewById(R.id.dilihat);
        this.disukai= (TextView)view.findViewById(R.id.disukai);
        this.tanggal=(TextView)view.findViewById(R.id.tanggal);
        this.komentar=(TextView)view.findViewById(R.id.counter_comment);

        edisi.setTypeface(typefaceBold);
        judulRubic.setTypeface(typefaceBold);
        tanggal.setTypeface(typefaceBold);

        // Edition and last-read values get a fixed text prefix; for example, edition 7 shows as
        // "Edisi 7". The other counters are shown as returned.
        edisi.setText("Edisi "+newses.get(i).getEditionId());
        judulRubic.setText(newses.get(i).getRubricTitle());
        judul.setText(newses.get(i).getNewsTitle());
        dilihat.setText(newses.get(i).getHits());
        disukai.setText(newses.get(i).getLikes());
        tanggal.setText("Last Read "+newses.get(i).getLastViewed());
        komentar.setText(newses.get(i).getComments());

        return view;
    }
}
