/*
 * Shows a comment thread as list rows in two layouts. Comments whose username equals the adapter's
 * username use a layout with a delete button; all others use a plain layout. Each row reformats
 * the comment's yyyy-MM-dd date as day, short month name and year through bulan. The delete button
 * calls CommentActivity.alertAction with the row position, so the context passed in must be that
 * activity.
 */
package com.obletro.user.magazineapp.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obletro.user.magazineapp.Activity.CommentActivity;
import com.obletro.user.magazineapp.Model.Comment;
import com.obletro.user.magazineapp.R;
import com.obletro.user.magazineapp.Utility.TypefaceUtil;
import com.vdurmont.emoji.EmojiParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Comment> comments;
    /**
     * Username of the current viewer. It is compared with each comment's username to choose the
     * row layout.
     */
    private String username;

    private static final int TYPE_ONE = 0;
    private static final int TYPE_TWO = 1;

    /**
     * These public view fields are overwritten for every row built, so they only hold the most
     * recently inflated row.
     */
    public TextView nama, tanggal, area;
    public Button delete;

    public CommentAdapter(ArrayList<Comment> item, Context context, String username) {
        this.comments = item;
        this.context = context;
        this.username = username;

    }

    /**
     * Only refreshes the list view. The caller must change the comments list it passed in before
     * calling this.
     */
    public void addListToAdapter() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The match is exact and case-sensitive. A comment by "budi" shown to username "budi" gets
        // TYPE_TWO; any other name gets TYPE_ONE.
        if (comments.get(position).getUsername().equals(username))
            return TYPE_TWO;
        else
            return TYPE_ONE;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {

        TypefaceUtil typefaceUtil = new TypefaceUtil(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");

        int Type = getItemViewType(pos);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = null;

        Log.e("bindCommentOne: ", comments.get(pos).getNama());
        // Only the date part is parsed. parse(String) stops after the pattern, so a value with a
        // trailing time part still parses.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(comments.get(pos).getDateComment());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The parsed date is reassembled as day, month name and year. For example, month "08"
        // becomes "Agt" through bulan, giving the two-digit day, a space, "Agt", a space and the
        // four-digit year.
        String dd = (String) DateFormat.format("dd", date);
        String MM = bulan((String) DateFormat.format("MM", date));
        String yyyy = (String) DateFormat.format("yyyy", date);

        String convDate = dd + " " + MM + " " + yyyy;

        // TYPE_TWO rows are the viewer's own comments and get the delete button.
        if (Type == TYPE_TWO) {
            v = inflater.inflate(R.layout.comment_layout_two, null);
            typefaceUtil.replaceFonts((ViewGroup) v);
            nama = (TextView) v.findViewById(R.id.txt_nama);
            tanggal = (TextView) v.findViewById(R.id.txt_tanggal);
            area = (TextView) v.findViewById(R.id.text_area);
            delete = (Button) v.findViewById(R.id.btn_delete);

            nama.setText(comments.get(pos).getNama());
            tanggal.setText(convDate);
            // EmojiParser turns emoji aliases stored in the comment text back into Unicode
            // characters.
            area.setText(EmojiParser.parseToUnicode(comments.get(pos).getCommentContent()));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pos is final so each row's listener captures its own position. The cast
                    // requires the adapter's context to be a CommentActivity.
                    Log.e("onClick: ", "klik");
                    ((CommentActivity) context).alertAction(pos);
                }
            });
        } else if (Type == TYPE_ONE) {
            // All other users' comments use the layout without a delete button.
            v = inflater.inflate(R.layout.comment_layout_one, null);
            typefaceUtil.replaceFonts((ViewGroup) v);
            nama = (TextView) v.findViewById(R.id.txt_nama);
            tanggal = (TextView) v.findViewById(R.id.txt_tanggal);
            area = (TextView) v.findViewById(R.id.text_area);
            nama.setText(comments.get(pos).getNama());
            tanggal.setText(convDate);
            area.setText(EmojiParser.parseToUnicode(comments.get(pos).getCommentContent()));
        }


        return v;
    }

    /**
     * Maps a two-digit month string to a three-letter name, for example "05" to "Mei" and "12" to
     * "Des". Anything else, including "5" without a leading zero, returns null.
     */
    private String bulan(String bulan) {

        if (bulan.equals("01")) {
            return "Jan";
        } else if (bulan.equals("02")) {
            return "Feb";
        } else if (bulan.equals("03")) {
            return "Mar";
        } else if (bulan.equals("04")) {
            return "Apr";
        } else if (bulan.equals("05")) {
            return "Mei";
        } else if (bulan.equals("06")) {
            return "Jun";
        } else if (bulan.equals("07")) {
            return "Jul";
        } else if (bulan.equals("08")) {
            return "Agt";
        } else if (bulan.equals("09")) {
            return "Sep";
        } else if (bulan.equals("10")) {
            return "Okt";
        } else if (bulan.equals("11")) {
            return "Nov";
        } else if (bulan.equals("12")) {
            return "Des";
        }
        return null;
    }

}
