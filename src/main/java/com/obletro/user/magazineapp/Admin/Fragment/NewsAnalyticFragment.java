/*
 * Loads per-news view and like statistics from the admin web service into a list and lets the
 * admin export them as a CSV file, which is either kept on external storage or attached to an
 * email. onCreateView starts the load through newsAnalytic, whose callback stores the result in
 * the newses field; saveFileCSV later reads that field, so an export holds only what the last
 * successful load returned. saveFileCSV sets the fileCSV field, which the email path then passes
 * to attachEmail as the attachment. Load failures show a retry snackbar supplied by
 * AdminHomeActivity, the host this fragment expects.
 */
package com.obletro.user.magazineapp.Admin.Fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletro.user.magazineapp.Admin.Activity.AdminHomeActivity;
import com.obletro.user.magazineapp.Admin.Adapter.NewsAnalyticAdapter;
import com.obletro.user.magazineapp.Admin.Interface.AdminService;
import com.obletro.user.magazineapp.Admin.Model.News;
import com.obletro.user.magazineapp.Admin.Model.NewsAnalytic;
import com.obletro.user.magazineapp.R;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NewsAnalyticFragment extends Fragment {

    /**
     * Holds the rows of the last successful load and stays null until then; both save paths check
     * it before writing a CSV.
     */
    private ArrayList<News> newses;
    private ListView list_news;
    private NewsAnalyticAdapter adapter;
    private SpotsDialog progressDialog;
    private Snackbar snackbar;
    private Button save;
    /**
     * Set by saveFileCSV and read by the email path; it keeps pointing at the last export made by
     * this fragment instance.
     */
    private File fileCSV;

    public NewsAnalyticFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_analytic, container, false);
        list_news = (ListView) view.findViewById(R.id.list_news);
        save = (Button) view.findViewById(R.id.save);
        // The load starts as soon as the view exists, so the list fills asynchronously after
        // onCreateView returns.
        newsAnalytic();
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Simpan atau Kirim?")
                        .setCancelable(true)
                        .setPositiveButton("Kirim Email", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Saving is skipped when nothing has loaded. A failed save is only
                                // logged here, because saveFileCSV has already deleted the partial
                                // file and attachEmail will then report that no file exists.
                                if (newses != null && newses.size() != 0) {
                                    try {
                                        saveFileCSV();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The null check keeps new File from receiving null when no export
                                // has been made yet. With an empty list, the last earlier export
                                // from this fragment, if any, is attached.
                                attachEmail(fileCSV == null ? "" : fileCSV.getPath());
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("Hanya Simpan", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (newses != null && newses.size() != 0) {
                                    try {
                                        saveFileCSV();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), "Gagal menyimpan file", Toast.LENGTH_SHORT).show();
                                        // Returning early after a failed write skips both the
                                        // success toast and dialog.cancel.
                                        return;
                                    }
                                }
                                Toast.makeText(getActivity(), "Telah disimpan dalam folder HC News", Toast.LENGTH_SHORT).show();
                                dialog.cancel();
                            }
                        });
                builder.show();
            }
        });
        return view;
    }

    private void newsAnalytic() {
        // The non-cancelable progress dialog blocks the screen until one of the two callbacks
        // dismisses it.
        progressDialog = new SpotsDialog(getActivity(), R.style.Custom);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://mobs.magazine.example/index.php/").addConverterFactory(GsonConverterFactory.create()).build();
        AdminService service = retrofit.create(AdminService.class);
        Call<NewsAnalytic> call = service.newsAnalytic();
        call.enqueue(new Callback<NewsAnalytic>() {
            @Override
            public void onResponse(Call<NewsAnalytic> call, Response<NewsAnalytic> response) {
                // Only a body with status "success" replaces newses and the adapter. Any other
                // status leaves the previous list in place, and the dialog is still dismissed
                // below.
                if (response.body() != null && response.body().getStatus().equals("success")) {
                    newses = (ArrayList<News>) response.body().getData();
                    adapter = new NewsAnalyticAdapter(newses, getActivity());
                    list_news.setAdapter(adapter);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<NewsAnalytic> call, Throwable t) {
                // The callback can arrive after the fragment is detached; without an activity
                // there is no host to show a snackbar on.
                if (getActivity() == null) {
                    return;
                }
                // The snackbar comes from the host's notifSnackbar and is recolored here. Its
                // retry action reruns newsAnalytic, which opens a fresh progress dialog.
                snackbar = ((AdminHomeActivity) getActivity()).notifSnackbar().setActionTextColor(Color.GREEN).setAction("ULANGI", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                        newsAnalytic();
                    }
                });
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(Color.DKGRAY);
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                snackbar.show();
                progressDialog.dismiss();
            }
        });
    }

    private void saveFileCSV() throws IOException {
        // Always writes to the same fixed path under external storage, so each export replaces the
        // previous News.csv.
        fileCSV = new File(Environment.getExternalStorageDirectory() + "/HC News/News Analytic/News.csv");
        // mkdirs creates the HC News and News Analytic folders when they are missing.
        fileCSV.getParentFile().mkdirs();
        if (fileCSV.exists()) {
            fileCSV.delete();
        }
        // This ProgressDialog is shown and dismissed on the calling thread; the whole write
        // happens synchronously in between.
        ProgressDialog pd = ProgressDialog.show(getActivity(), "", "Silahkan Tunggu", true);
        try {
            FileWriter fw = new FileWriter(fileCSV.getPath());
            fw.append("No");
            fw.append(",");
            fw.append("Edisi");
            fw.append(",");
            fw.append("Rubrik");
            fw.append(",");
            fw.append("Judul");
            fw.append(",");
            fw.append("Total lihat");
            fw.append(",");
            fw.append("Total suka");
            fw.append(",");
            fw.append("Terakhir dilihat");
            fw.append(",");
            // There are seven header columns, each followed by a comma, so every line, rows
            // included, ends with a trailing comma before the newline.
            fw.append("\n");

            for (int i = 0; i < newses.size(); ++i) {
                // Row numbers are 1-based: the first news item is written as 1 and the tenth as
                // 10.
                fw.append(String.valueOf(i + 1));
                fw.append(",");
                fw.append(newses.get(i).getEditionId());
                fw.append(",");
                fw.append(newses.get(i).getRubricTitle());
                fw.append(",");
                // Only the title has commas and line breaks replaced by spaces, e.g. "Budget, 2nd
                // part" becomes "Budget  2nd part"; the other fields are written as returned.
                fw.append(newses.get(i).getNewsTitle().replace("\n", " ").replace(",", " "));
                fw.append(",");
                fw.append(newses.get(i).getHits());
                fw.append(",");
                fw.append(newses.get(i).getLikes());
                fw.append(",");
                fw.append(newses.get(i).getLastViewed());
                fw.append(",");
                fw.append("\n");
            }
            fw.close();
            pd.dismiss();
        } catch (Exception e) {
            pd.dismiss();
            fileCSV.delete();
            throw new IOException(e);
        }
    }

    private void attachEmail(String path) {
        File file = new File(path);
        // The file is attached only when it exists on disk; a failed export, whose file was
        // deleted, ends in the toast instead.
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The chooser lets the user pick the sending app. Only the subject and the CSV stream
            // are filled in, with no recipient.
            emailIntent.setType("vnd.android.cursor.dir/email");
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "List News");
            startActivity(Intent.createChooser(emailIntent, "Pick an Email provider"));
        } else {
            Toast.makeText(getActivity(), "File tidak ada", Toast.LENGTH_SHORT).show();
        }
    }
}
