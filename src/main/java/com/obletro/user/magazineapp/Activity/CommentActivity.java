/*
 * Shows the comment thread of one news item and lets the user add or delete comments. The news id
 * and user name come from the NEWS_ID and USER extras of the launching intent. onCreate wires the
 * views, shows a non-cancelable spinner and calls getComment, whose success callback fills the
 * comments list and builds a CommentAdapter over it. addComment and deleteComment change that same
 * comments field and then call adapter.addListToAdapter, so the field must be updated before the
 * adapter is told. Each request runs while progressDialog is showing and cancels it in both its
 * success and failure callbacks.
 */
package com.obletro.user.magazineapp.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletro.user.magazineapp.API.APIInterface;
import com.obletro.user.magazineapp.Adapter.CommentAdapter;
import com.obletro.user.magazineapp.Model.Comment;
import com.obletro.user.magazineapp.Model.ResponeComment;
import com.obletro.user.magazineapp.R;
import com.vdurmont.emoji.EmojiParser;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CommentActivity extends AppCompatActivity {

    private ImageButton back;
    private TextView title;
    private EditText textComment;
    private ImageButton send;
    /**
     * Starts empty so that addComment can use size zero to tell that no adapter has been built
     * yet; a successful getComment replaces it with the server's list.
     */
    private ArrayList<Comment> comments;
    /**
     * Read from intent extras in onCreate; getStringExtra yields null when an extra is absent, and
     * the value is passed unchanged to the API.
     */
    private String newsID;
    private String username;
    /**
     * Assigned only in the success paths of getComment and addComment, so calls to
     * addListToAdapter expect one of those paths to have run first.
     */
    private CommentAdapter adapter;
    private ListView comment;

    /**
     * Created in onCreate before the first request, so the three request methods can show and
     * cancel it.
     */
    private SpotsDialog progressDialog;

    /**
     * Kept in a field so the retry listener can dismiss the very snackbar that holds it.
     */
    private Snackbar snackbar;

    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        getSupportActionBar().hide();

        comments = new ArrayList<>();
        Intent intent = getIntent();
        newsID = intent.getStringExtra("NEWS_ID");
        username = intent.getStringExtra("USER");

        comment = (ListView) findViewById(R.id.list_comment);
        textComment = (EditText) findViewById(R.id.text_comment);
        back = (ImageButton) findViewById(R.id.img_btn_back);
        title = (TextView) findViewById(R.id.txt_title);
        send = (ImageButton) findViewById(R.id.btn_send);
        layout = (LinearLayout) findViewById(R.id.layout);

        // Placeholder title, replaced by the comment count once comments are loaded or added.
        title.setText("Komentar");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first turns whitespace-only input into an empty string, so "   " has
                // length 0 and the toast is shown instead of a request being sent.
                String comment = textComment.getText().toString().trim();
                if (!comment.equals(" ") && comment != "" && comment.length() != 0){
                    // The EditText is cleared only in addComment's success path, so text that
                    // fails to send stays in the box.
                    addComment(newsID, username, textComment.getText().toString().trim());
                }
                else {
                    Toast.makeText(CommentActivity.this, "Komentar kosong", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The spinner is shown before getComment because getComment does not show it itself; its
        // callbacks cancel it.
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setCancelable(false);
        progressDialog.show();
        getComment(newsID);
    }

    /**
     * Loads every comment for newsID asynchronously. Retrofit delivers callbacks on the main
     * thread, so they can touch the views directly. newsID is final so the retry listener can
     * reuse it.
     */
    private void getComment(final String newsID) {
        // A new Retrofit client is built on each call, and the Gson converter maps the JSON reply
        // into ResponeComment.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("http://api.newsmag.example/index.php/")
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();

        APIInterface apiInterface = retrofit.create(APIInterface.class);
        Call<ResponeComment> getComment = apiInterface.getComment(newsID);
        getComment.enqueue(new Callback<ResponeComment>() {
            @Override
            public void onResponse(Call<ResponeComment> call, Response<ResponeComment> response) {
                // A null body, as on a non-2xx HTTP status, or any status other than success goes
                // to the else branch and leaves comments unchanged.
                if (response.body() != null && response.body().getStatus().equals("success")) {
                    Log.e("onResponse: ", response.body().getData().get(0).getNama());
                    // Replaces the empty list from onCreate; later adds and deletes work on this
                    // list.
                    comments = (ArrayList<Comment>) response.body().getData();
                    adapter = new CommentAdapter(comments, CommentActivity.this, username);
                    comment.setAdapter(adapter);
                    // Shows the count before the word, so 5 comments give "5 Komentar".
                    title.setText(String.valueOf(comments.size()) + " Komentar");
                    adapter.addListToAdapter();
                    comment.smoothScrollToPosition(comments.size());
                } else {
                    Toast.makeText(CommentActivity.this, "Tidak ada komentar", Toast.LENGTH_SHORT).show();
                }
                // Cancelled after either branch so the spinner never outlives the response.
                progressDialog.cancel();
            }

            @Override
            public void onFailure(Call<ResponeComment> call, Throwable t) {
                progressDialog.cancel();
                // Covers network or parsing failures. The snackbar is indefinite and stays until
                // its retry action is tapped; retry shows the spinner again and repeats the same
                // request.
                snackbar = Snackbar
                        .make(
                                layout,
                                "Koneksi internet terputus",
                                Snackbar.LENGTH_INDEFINITE
                        )
                        .setActionTextColor(Color.GREEN)
                        .setAction("ULANGI", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snackbar.dismiss();
                                progressDialog.show();
                                getComment(newsID);
                            }
                        });
                // Recolours the snackbar background and its built-in text view, found through the
                // support library's snackbar_text id.
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(Color.DKGRAY);
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                snackbar.show();
            }
        });

    }

    /**
     * Posts one comment and merges the server's reply into the list. EmojiParser.parseToAliases
     * turns emoji characters into their :alias: text form before sending.
     */
    private void addComment(String newsId, final String username, String commentText) {

        progressDialog.show();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("http://api.newsmag.example/index.php/")
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();

        APIInterface apiInterface = retrofit.create(APIInterface.class);
        Call<ResponeComment> getComment = apiInterface.addComment(newsId, username, EmojiParser.parseToAliases(commentText));
        getComment.enqueue(new Callback<ResponeComment>() {
            @Override
            public void onResponse(Call<ResponeComment> call, Response<ResponeComment> response) {
                if (response.body() != null && response.body().getStatus().equals("success")) {
                    Log.e("onResponse: ", response.body().getData().get(0).getNama());
                    // Size zero means no adapter exists yet, because this is the first comment on
                    // an empty thread or the load failed. In that case the returned list becomes
                    // the adapter's data; otherwise only its first item is appended.
                    if (comments.size() == 0) {
                        comments = (ArrayList<Comment>) response.body().getData();
                        adapter = new CommentAdapter(comments, CommentActivity.this, username);
                        comment.setAdapter(adapter);
                        title.setText(String.valueOf(comments.size()) + " Komentar");
                    } else {
                        // With 3 comments shown, a successful add makes 4 and the title reads "4
                        // Komentar".
                        comments.add(response.body().getData().get(0));
                        adapter.addListToAdapter();
                        title.setText(String.valueOf(comments.size()) + " Komentar");
                    }
                    comment.smoothScrollToPosition(comments.size());
                    textComment.setText("");
                } else {
                    // The server answered but rejected the add. The snackbar is short and has no
                    // retry, unlike a failed load.
                    snackbar = Snackbar
                            .make(
                                    layout,
                                    "Gagal Menambahkan Komentar",
                                    Snackbar.LENGTH_LONG
                            );
                    snackbar.show();
                }
                progressDialog.cancel();
            }

            @Override
            public void onFailure(Call<ResponeComment> call, Throwable t) {
                progressDialog.cancel();
                snackbar = Snackbar
                        .make(
                                layout,
                                "Gagal mengirim komentar",
                                Snackbar.LENGTH_LONG
                        );
                snackbar.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * Deletes the comment at list index position using its server id, and on success removes the
     * same index locally. position must still refer to that comment when the reply arrives,
     * because the local removal goes by index and not by id.
     */
    private void deleteComment(final int position) {

        progressDialog.show();
        // The id is read before the request, so it reflects the list as it is at tap time.
        String commentId = comments.get(position).getCommentId();

        Log.e("onResponse: ", commentId);

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("http://api.newsmag.example/index.php/")
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();

        APIInterface apiInterface = retrofit.create(APIInterface.class);
        Call<ResponeComment> deleteComment  = apiInterface.deleteComment(commentId);
        deleteComment.enqueue(new Callback<ResponeComment>() {
            @Override
            public void onResponse(Call<ResponeComment> call, Response<ResponeComment> response) {
                Log.e("onResponse: ", String.valueOf(response.code()));
                if (response.body() != null && response.body().getStatus().equals("success")) {
                    // Removing index 2 from a list of 5 leaves 4, and the title then shows "4
                    // Komentar".
                    comments.remove(position);
                    title.setText(String.valueOf(comments.size()) + " Komentar");
                    adapter.addListToAdapter();
                } else {
                    snackbar = Snackbar
                            .make(
                                    layout,
                                    "Gagal menghapus komentar",
                                    Snackbar.LENGTH_LONG
                            );
                    snackbar.show();
                }
                progressDialog.cancel();
            }

            @Override
            public void onFailure(Call<ResponeComment> call, Throwable t) {
                progressDialog.cancel();
                snackbar = Snackbar
                        .make(
                                layout,
                                "Gagal menghapus komentar",
                                Snackbar.LENGTH_LONG
                        );
                snackbar.show();
            }
        });

    }

    /**
     * Asks for confirmation before a delete. Only the positive button calls deleteComment, and
     * setCancelable(false) means the dialog closes only through one of its two buttons.
     */
    public void alertAction(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CommentActivity.this);
        builder.setMessage("Apakah anda yakin ingin menghapus komentar ini?")
                .setCancelable(false)
                .setPositiveButton("Oke", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteComment(position);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }
}
