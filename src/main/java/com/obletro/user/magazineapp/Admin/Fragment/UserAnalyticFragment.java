/*
 * Loads user account statistics from the admin backend, shows the active and inactive counts, and
 * lists the inactive users. It can also export that list as a CSV file and optionally email it.
 * onCreateView starts the request through userAnalytic, whose callback replaces the shared users
 * list. The save dialog then passes that list to saveFileCSV and, for email, passes the resulting
 * path to attachEmail. A failed request shows a snackbar on the host activity whose retry action
 * repeats the same request.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletro.user.magazineapp.Admin.Activity.AdminHomeActivity;
import com.obletro.user.magazineapp.Admin.Adapter.UserAnalyticAdapter;
import com.obletro.user.magazineapp.Admin.Interface.AdminService;
import com.obletro.user.magazineapp.Admin.Model.User;
import com.obletro.user.magazineapp.Admin.Model.UserAccounts;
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

public class UserAnalyticFragment extends Fragment {

    /**
     * Account counts, filled from the server reply with a ": " prefix.
     */
    private TextView active,inactive;
    private ListView listInactive;
    private Button save;
    /**
     * Last file written by saveFileCSV, kept across clicks so email attaches the most recent
     * export; it is null before any export.
     */
    private File fileCSV;
    /**
     * Inactive users. The network callback replaces this list and saveFileCSV writes it out.
     */
    private ArrayList<User>users;
    private UserAnalyticAdapter adapter;
    private SpotsDialog progressDialog;
    /**
     * Kept in a field so the retry action can dismiss this same snackbar before requesting again.
     */
    private Snackbar snackbar;

    public UserAnalyticFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_user_analytic, container, false);

        active = (TextView) rootView.findViewById(R.id.active);
        inactive = (TextView) rootView.findViewById(R.id.inactive);
        listInactive = (ListView) rootView.findViewById(R.id.list_inactive);
        save = (Button) rootView.findViewById(R.id.save);

        // Starts empty rather than null, so a save pressed before any reply sees size zero and
        // writes nothing.
        users = new ArrayList<>();

        // The request starts as soon as the view is built; the views are filled later,
        // asynchronously.
        userAnalytic();
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Simpan atau Kirim?")
                        .setCancelable(true).setPositiveButton("Kirim Email", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The CSV is written only when there are users; otherwise fileCSV keeps an
                        // earlier export or stays null.
                        if (users.size() != 0) {
                        try {
                            saveFileCSV();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty path makes attachEmail report the missing file
                    attachEmail(fileCSV != null ? fileCSV.getPath() : "");
                    dialog.cancel();
                    }
                }).setNegativeButton("Hanya Simpan", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // With an empty list nothing is written, but the saved toast below still
                        // shows.
                        if (users.size() != 0) {
                            try {
                                saveFileCSV();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // saveFileCSV has already deleted the partial file; the return
                                // skips the success toast.
                                Toast.makeText(getActivity(), "Gagal menyimpan file", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        Toast.makeText(getActivity(),"Telah disimpan dalam folder HC News",Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }
                });
                builder.show();

            }
        });
        return rootView;
    }

    private void userAnalytic(){
        // The spinner cannot be cancelled and blocks the screen until onResponse or onFailure
        // dismisses it; each retry creates a new one.
        progressDialog = new SpotsDialog(getActivity(),R.style.Custom);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://backend.example/index.php/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        AdminService service = retrofit.create(AdminService.class);

        Call<UserAccounts> call = service.userAnalytic();
        call.enqueue(new Callback<UserAccounts>() {
            @Override
            public void onResponse(Call<UserAccounts> call, Response<UserAccounts> response) {
                // The body is null-checked before status, so an empty or unparsable reply falls to
                // the failure log; status must equal "success" exactly.
                if(response.body() != null && response.body().getStatus().equals("success")) {
                    active.setText(": "+ response.body().getActive());
                    inactive.setText(": "+ response.body().getNotactive());
                    // Replaces the shared list so later exports use this reply. The cast relies on
                    // Gson building List fields as ArrayList.
                    users = (ArrayList<User>) response.body().getNotactivelist();
                    adapter = new UserAnalyticAdapter(users,getActivity());
                    listInactive.setAdapter(adapter);
                    Log.e("onResponse: ", "masuk Sukses");

                }else
                    Log.e("onResponse: ", "masuk gagal");
                // Dismissed on both branches, so a non-success status still unblocks the screen.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<UserAccounts> call, Throwable t) {
                Log.e("onResponse: ", "masuk error");
                // The fragment may be detached by the time the callback runs; with no host
                // activity there is nowhere to show the snackbar.
                if (getActivity() == null) {
                    return;
                }
                // The host must be AdminHomeActivity, which supplies the base snackbar; the action
                // repeats the whole request, including a new spinner.
                snackbar = ((AdminHomeActivity)getActivity()).notifSnackbar()
                        .setActionTextColor(Color.GREEN).setAction("ULANGI", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                        userAnalytic();
                    }
                });

                View sbView = snackbar.getView();
                sbView.setBackgroundColor(Color.DKGRAY);
                TextView tv = (TextView) sbView.findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.YELLOW);
                snackbar.show();
                progressDialog.dismiss();
            }
        });
    }

    private void saveFileCSV() throws IOException {
        // The path is fixed under the external storage root, so each export replaces the previous
        // Users.csv.
        fileCSV = new File(Environment.getExternalStorageDirectory() + "/HC News/User Analytic/Users.csv");
        // Creates any missing folders, since FileWriter cannot create them itself.
        fileCSV.getParentFile().mkdirs();
        if(fileCSV.exists())
            fileCSV.delete();

        // An indeterminate dialog is shown on the calling UI thread while the write runs.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Silahkan Tunggu", true);
        try {
            FileWriter mFileWriter = new FileWriter(fileCSV.getPath());
            // Header row; every row ends with a comma before the newline. For users a@x and b@x
            // the file reads "No,Email,\n1,a@x,\n2,b@x,\n".
            mFileWriter.append("No");
            mFileWriter.append(",");
            mFileWriter.append("Email");
            mFileWriter.append(",");
            mFileWriter.append("\n");
            for (int i = 0; i < users.size(); i++) {
                // Row numbers start at 1, not at the list index 0.
                mFileWriter.append(String.valueOf(i+1));
                mFileWriter.append(",");
                mFileWriter.append(users.get(i).getEmail());
                mFileWriter.append(",");
                mFileWriter.append("\n");
            }
            mFileWriter.close();
            progressDialog.dismiss();

        } catch (Exception e) {
            // On any failure the dialog closes, the partial file is removed so it cannot be
            // emailed, and the error is rethrown as IOException.
            progressDialog.dismiss();
            fileCSV.delete();
            throw new IOException(e);
        }
    }

    private void attachEmail(String path){
        // The empty path passed when no export exists gives a File that does not exist, which
        // takes the toast branch.
        File fileLocation = new File(path);

        if(fileLocation.exists()) {
            // The email app receives the export as a file Uri through EXTRA_STREAM, with a fixed
            // subject.
            Uri path2 = Uri.fromFile(fileLocation);
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("vnd.android.cursor.dir/email");
            email.putExtra(Intent.EXTRA_STREAM, path2);
            email.putExtra(Intent.EXTRA_SUBJECT, "List Users");
            startActivity(Intent.createChooser(email, "Pick an Email provider"));
        }else
            Toast.makeText(getActivity(),"File tidak ada",Toast.LENGTH_SHORT).show();

    }
}
