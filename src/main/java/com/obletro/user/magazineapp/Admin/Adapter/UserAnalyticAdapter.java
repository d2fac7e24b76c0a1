/*
 * Shows registered users for the admin side as rows of label and value pairs for username, name
 * and email. getView inflates user_layout for each position, applies the regular Roboto font
 * across the row, bolds the three label views, and writes each value after a colon prefix taken
 * from the User at that position.
 */
package com.obletro.user.magazineapp.Admin.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletro.user.magazineapp.Admin.Model.User;
import com.obletro.user.magazineapp.R;
import com.obletro.user.magazineapp.Utility.TypefaceUtil;

import java.util.ArrayList;

public class UserAnalyticAdapter extends BaseAdapter {

    private ArrayList<User> users;
    private Context context;

    /**
     * The txt-prefixed fields are the label views that get the bold font. The plain-named fields
     * receive the values. All of them are overwritten on every getView call.
     */
    private TextView txtUsername;
    private TextView txtNama;
    private TextView txtEmail;
    private TextView username;
    private TextView nama;
    private TextView email;

    public UserAnalyticAdapter(ArrayList<User> users, Context context){
        this.users=users;
        this.context=context;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, and getItemId returns 0 for every row.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The italic font is loaded on each call alongside the other two.
        TypefaceUtil tpu = new TypefaceUtil(context.getAssets(), "fonts/Roboto-Regular.ttf");
        final Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        final Typeface typefaceItalic = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Italic.ttf");
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated for each call, sized against the parent but not attached to it.
        view=mInflater.inflate(R.layout.user_layout,viewGroup,false);
        tpu.replaceFonts((ViewGroup)view);

        this.txtUsername = (TextView)view.findViewById(R.id.txt_username);
        this.txtNama = (TextView)view.findViewById(R.id.txt_nama);
        this.txtEmail =(TextView) view.findViewById(R.id.txt_email);
        this.username = (TextView)view.findViewById(R.id.username);
        this.nama = (TextView)view.findViewById(R.id.nama);
        this.email = (TextView)view.findViewById(R.id.email);

        txtUsername.setTypeface(typefaceBold);
        txtNama.setTypeface(typefaceBold);
        txtEmail.setTypeface(typefaceBold);

        // Each value is joined to ": " by string concatenation. For example, username ana shows as
        // ": ana", and a null field shows as ": null".
        username.setText(": "+users.get(i).getUsername());
        nama.setText(": "+users.get(i).getNama());
        email.setText(": "+users.get(i).getEmail());

        return view;
    }
}
