/*
 * Adapts a list of announcements to list rows. Each row shows a bold subject, an italic date and a
 * chevron whose icon marks unread items. Every getView call inflates a fresh row and loads its
 * typefaces from assets; the passed-in view is not reused.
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

import com.obletro.user.magazineapp.Model.AnnouncementModel;
import com.obletro.user.magazineapp.R;
import com.obletro.user.magazineapp.Utility.TypefaceUtil;

import java.util.ArrayList;

public class AnnouncementAdapter extends BaseAdapter {

    private ArrayList<AnnouncementModel> list = new ArrayList<>();
    private Context context;

    public AnnouncementAdapter(ArrayList<AnnouncementModel> list , Context context){
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes from the list given to the constructor, so later changes to that list
        // appear only after notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // The regular font is applied to the whole row by replaceFonts. The bold and italic faces
        // set afterwards override it on the subject and date.
        TypefaceUtil typefaceUtil = new TypefaceUtil(context.getAssets(),"fonts/Roboto-Regular.ttf");
        Typeface bold     = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface tnr_italic = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Italic.ttf");
        LayoutInflater inflater   = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view_group = inflater.inflate(R.layout.list_announcement,parent, false);
        typefaceUtil.replaceFonts((ViewGroup)view_group);
        TextView subject = (TextView)view_group.findViewById(R.id.subject_inbox);
        TextView date = (TextView)view_group.findViewById(R.id.date_inbox);
        ImageView chevron = (ImageView) view_group.findViewById(R.id.img_chevron);

        // A read flag of "0" marks the item unread and gets the active chevron. Any other value,
        // such as "1", gets the plain chevron.
        if (list.get(i).getRead().equals("0")){
            chevron.setImageResource(R.drawable.ic_chevron_active);
        }
        else {
            chevron.setImageResource(R.drawable.ic_chevron);
        }
        subject.setText(list.get(i).getTitle());
        subject.setTypeface(bold);
        date.setText(list.get(i).getDate());
        date.setTypeface(tnr_italic);

        return view_group;
    }
}
