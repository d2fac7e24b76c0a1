/*
 * Lets an admin look up one user account by the typed search text, then delete it, activate it or
 * set a new password for it through the admin web service. searchAccount fills the account card
 * with the first record returned and stores its email in tmpEmail. Every later action in
 * adminAction, and the refresh in afterSearch, targets that stored email, so actions always act on
 * whichever account was last shown. The card starts hidden; only a successful search or refresh
 * shows it, and a successful delete hides it again. All network calls are asynchronous Retrofit
 * calls whose callbacks update the views.
 */
package com.obletro.user.magazineapp.Admin.Fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletro.user.magazineapp.Admin.Interface.AdminService;
import com.obletro.user.magazineapp.Admin.Model.Data;
import com.obletro.user.magazineapp.Admin.Model.Datum;
import com.obletro.user.magazineapp.Admin.Model.Datum_;
import com.obletro.user.magazineapp.R;

import dmax.dialog.SpotsDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserAccountsFragment extends Fragment implements View.OnClickListener {

    private EditText txtSearch;
    private Button btnSearch;
    private TextView username, nama, email, active;
    private Button btnDelete, btnActived, btnPassword;
    /**
     * tmpEmail is the email of the account last shown in the card and the only target of delete,
     * activate, password change and refresh; it is null until a lookup succeeds.
     */
    private String tmpEmail, tmpPassword;
    /**
     * layout anchors the connection snackbars; linearLayout is the account card.
     */
    private LinearLayout layout, linearLayout;
    private SpotsDialog progressDialog;
    private Snackbar snackbar;

    public UserAccountsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_accounts, container, false);
        txtSearch = (EditText) view.findViewById(R.id.search);
        username = (TextView) view.findViewById(R.id.username);
        nama = (TextView) view.findViewById(R.id.nama);
        email = (TextView) view.findViewById(R.id.email);
        active = (TextView) view.findViewById(R.id.active_status);
        btnSearch = (Button) view.findViewById(R.id.btn_search);
        btnDelete = (Button) view.findViewById(R.id.delete);
        btnActived = (Button) view.findViewById(R.id.actived);
        btnPassword = (Button) view.findViewById(R.id.change_password);
        linearLayout = (LinearLayout) view.findViewById(R.id.layout_account);
        layout = (LinearLayout) view.findViewById(R.id.layout);
        // The card is hidden at start so no empty card shows before the first search.
        linearLayout.setVisibility(View.GONE);

        btnActived.setOnClickListener(this);
        btnPassword.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        return view;
    }

    private void searchAccount() {
        progressDialog = new SpotsDialog(getActivity(), R.style.Custom);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The query is trimmed before sending, while onClick checked the untrimmed text, so input
        // made only of spaces reaches the service as an empty query.
        String query = txtSearch.getText().toString().trim();
        // A new Retrofit instance and service are built for each request; no client is shared
        // between the fragment's calls.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://mobs.magazine.example/index.php/").addConverterFactory(GsonConverterFactory.create()).build();
        AdminService service = retrofit.create(AdminService.class);
        Call<Datum> call = service.checkAccount(query);
        call.enqueue(new Callback<Datum>() {
            @Override
            public void onResponse(Call<Datum> call, Response<Datum> response) {
                // Only the first record of data fills the card, even when the query matches more
                // than one account.
                if (response.body() != null && response.body().getStatus().equals("success")) {
                    linearLayout.setVisibility(View.VISIBLE);
                    username.setText(": " + response.body().getData().get(0).getUsername());
                    nama.setText(": " + response.body().getData().get(0).getNama());
                    email.setText(": " + response.body().getData().get(0).getEmail());
                    String aktif = "active";
                    // Any value other than "0" counts as active: "1" shows ": active" and "0"
                    // shows ": Inactive".
                    if (response.body().getData().get(0).getActive().equals("0")) {
                        aktif = "Inactive";
                    }
                    active.setText(": " + aktif);
                    // The email of the shown account is kept for the actions that follow and
                    // replaces any earlier one.
                    tmpEmail = response.body().getData().get(0).getEmail();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Datum> call, Throwable t) {
                // An unresolvable host means no connection; any other failure is treated as "not found"
                if (t.getMessage().toString().equals("Unable to resolve host \"mobs.magazine.example\": No address associated with hostname")) {
                    snackbar = Snackbar.make(layout, "Koneksi internet terputus", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else {
                    alertInfo("Akun tidak ditemukan");
                }
                // The dialog is dismissed after both branches, so the screen unlocks whether or
                // not the failure was a connection problem.
                progressDialog.dismiss();
                Log.e("onFailure: ", t.getMessage().toString());
                Log.e("onFailure: ", t.toString());
                Log.e("onFailure: ", t.getLocalizedMessage());
                Log.e("onFailure: ", t.getStackTrace().toString());
            }
        });
    }

    /**
     * action picks one of three service calls on tmpEmail, and password is read only by the
     * password action. The results of all three come back through the same callback, which
     * branches on action again.
     */
    private void adminAction(final String action, final String password) {
        progressDialog = new SpotsDialog(getActivity(), R.style.Custom);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://mobs.magazine.example/index.php/").addConverterFactory(GsonConverterFactory.create()).build();
        Call<Data> call = null;
        AdminService service = retrofit.create(AdminService.class);
        if (action.equals("delete"))
            call = service.deleteAccount(tmpEmail);
        else if (action.equals("activate"))
            call = service.activateAccount(tmpEmail);
        else if (action.equals("password"))
            call = service.changePasswordAccount(tmpEmail, password);

        call.enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                if (response.body() == null) {
                    // A missing body is routed to onFailure with a null Throwable. That handler
                    // never reads t, so it shows the connection snackbar and dismisses the dialog,
                    // and the return prevents a second dismiss below.
                    onFailure(call, null);
                    return;
                }
                if (response.body().getStatus().equals("success")) {
                    if (action.equals("delete")) {
                        alertInfo("Akun telah dihapus");
                        // After a delete the card is hidden rather than refreshed.
                        linearLayout.setVisibility(View.GONE);
                    } else if (action.equals("activate")) {
                        // afterSearch re-queries by tmpEmail so the card shows the server's new
                        // active value; it runs in the background while this alert is open.
                        afterSearch();
                        alertInfo("Akun telah aktif");

                    } else if (action.equals("password")) {
                        afterSearch();
                        alertInfo("Kata sandi dengan Email " + tmpEmail + " telah dirubah");
                    }
                } else {
                    // For any non-success status, the server's data field is shown as the alert
                    // text.
                    alertInfo(response.body().getData());
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                snackbar = Snackbar.make(layout, "Koneksi internet terputus", Snackbar.LENGTH_LONG);
                snackbar.show();
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // The check runs on the raw text, so an empty field is rejected here and the
                // service is never called.
                if (txtSearch.getText().toString() == null || txtSearch.getText().toString().length() <= 0) {
                    txtSearch.setError("Tidak boleh kosong");
                } else
                    searchAccount();
                break;
            case R.id.actived:
                // Activation does not read the password argument; only the password action passes
                // it to the service.
                adminAction("activate", "null");
                break;
            case R.id.change_password:
                alertDialogPassword();
                break;
            case R.id.delete:
                alertAction();
                break;
        }
    }

    private void alertInfo(String info) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setMessage(info)
                .setCancelable(false)
                .setPositiveButton("Oke", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder1.show();
    }

    private void alertAction() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        // The confirmation names tmpEmail so the admin sees which account the delete will hit
        // before it is sent.
        builder1.setMessage("Apakah anda yakin akan menghapus akun ini dengan email " + tmpEmail + "?")
                .setCancelable(false)
                .setPositiveButton("Oke", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // A delete is sent only from this confirm button; Cancel closes the dialog
                        // without a request.
                        adminAction("delete", "null");
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder1.show();
    }

    private void alertDialogPassword() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Change Password");
        builder.setMessage("Enter Password");
        final EditText input = new EditText(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        builder.setView(input);
        builder.setPositiveButton("Oke", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (input.getText().toString() == null && input.getText().toString().length() <= 0) {
                    input.setError("Tidak boleh Kosong");
                } else if (input.getText().toString().length() >= 8) {
                    adminAction("password", input.getText().toString());
                    dialog.cancel();
                } else {
                    input.setError("Kata sandi harus 8 karakter atau lebih");
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void afterSearch() {
        // Same lookup as searchAccount, but keyed by tmpEmail and without a progress dialog; on
        // success the card is updated the same way.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://mobs.magazine.example/index.php/").addConverterFactory(GsonConverterFactory.create()).build();
        AdminService service = retrofit.create(AdminService.class);
        Call<Datum> call = service.checkAccount(tmpEmail);
        call.enqueue(new Callback<Datum>() {
            @Override
            public void onResponse(Call<Datum> call, Response<Datum> response) {
                if (response.body() != null && response.body().getStatus().equals("success")) {
                    linearLayout.setVisibility(View.VISIBLE);
                    username.setText(": " + response.body().getData().get(0).getUsername());
                    nama.setText(": " + response.body().getData().get(0).getNama());
                    email.setText(": " + response.body().getData().get(0).getEmail());
                    String aktif = "active";
                    if (response.body().getData().get(0).getActive().equals("0")) {
                        aktif = "Inactive";
                    }
                    active.setText(": " + aktif);
                    // Reassigning tmpEmail from the reply keeps it matching the card.
                    tmpEmail = response.body().getData().get(0).getEmail();
                }
            }

            @Override
            public void onFailure(Call<Datum> call, Throwable t) {
                // Refresh failures only show the snackbar; there is no dialog to dismiss here.
                snackbar = Snackbar.make(layout, "Koneksi internet terputus", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        });
    }
}
