/*
 * Lets the user search news articles by a typed or spoken keyword and lists the matches. A
 * confirmed search and a recognized speech result both go to getSearch. getSearch sends the
 * keyword to the news service through Retrofit. On a "success" status it replaces the news field
 * and the list adapter with the returned items. Tapping a row reads that same news list by
 * position and opens ContentNewsActivity with the item's details as extras. The progress dialog is
 * shown before a typed search and cancelled in both request callbacks.
 */
package com.obletro.user.magazineapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.obletro.user.magazineapp.API.APIInterface;
import com.obletro.user.magazineapp.Adapter.NewsAdapter;
import com.obletro.user.magazineapp.Model.News;
import com.obletro.user.magazineapp.Model.ResponeNews;
import com.obletro.user.magazineapp.R;
import com.mancj.materialsearchbar.MaterialSearchBar;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchActivity extends AppCompatActivity implements MaterialSearchBar.OnSearchActionListener {
    private ListView listView;
    /**
     * Holds the latest successful search result. The item click handler indexes into it by row
     * position, so it must stay the same list that backs the adapter now on the list view.
     */
    private ArrayList<News> news;
    private MaterialSearchBar searchBar;
    private List<String> lastSearches;
    /**
     * Loading indicator shown in onSearchConfirmed and cancelled when getSearch's request
     * completes or fails.
     */
    private SpotsDialog progressDialog;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        //inisialisai Toolbar

        toolbar= (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.blue1));
        setSupportActionBar(toolbar);


        listView= (ListView) findViewById(R.id.list_cover);
        progressDialog=new SpotsDialog(SearchActivity.this,R.style.Custom);
        // With setCancelable(false) the user cannot dismiss the dialog while a request is in
        // flight, so only the Retrofit callbacks close it.
        progressDialog.setCancelable(false);
        searchBar = (MaterialSearchBar) findViewById(R.id.searchBar);
        // Routes search confirmation, button clicks and search state changes to this activity's
        // listener methods.
        searchBar.setOnSearchActionListener(this);
        searchBar.setSpeechMode(true);
        searchBar.enableSearch();
        searchBar.setCardViewElevation(10);
        searchBar.showSuggestionsList();
        searchBar.isSuggestionsVisible();
        searchBar.setLastSuggestions(searchBar.getLastSuggestions());
        searchBar.getLastSuggestions();
        // Text changes are only logged. A search runs on confirmation or speech result, not while
        // typing.
        searchBar.addTextChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("LOG_TAG", getClass().getSimpleName() + " text changed " + searchBar.getText());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position maps straight into news because that list is the one handed to the
                // NewsAdapter on this list view.
                News news1=news.get(position);
                Intent intent = new Intent(SearchActivity.this, ContentNewsActivity.class);
                intent.putExtra("TITLE", news1.getRubricTitle());
                intent.putExtra("CONTENT", news1.getNewsContent());
                intent.putExtra("POSITION", position);
                intent.putExtra("NEWS_ID", news1.getNewsId());
                intent.putExtra("RUBRIC_ID", news1.getRubricId());
                intent.putExtra("EDITION", news1.getEditionId());
                // ACT is passed as the string "0", unlike the numeric extras around it, so the
                // receiver must read it as a string extra.
                intent.putExtra("ACT", "0");
                intent.putExtra("GIMMICK",news1.getGimmick());
                intent.putExtra("LIKE",news1.getCounter());
                intent.putExtra("COMMENT",news1.getComment());
                intent.putExtra("VIEW",news1.getHits());
                intent.putExtra("TITLE_ARTICLE",news1.getNewsTitle());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onSearchConfirmed(CharSequence text) {
        // The dialog is shown before the request is enqueued, and the callbacks in getSearch
        // cancel it.
        progressDialog.show();
        getSearch(text.toString());

    }

    @Override
    public void onButtonClicked(int buttonCode) {
        // Button codes as reported by MaterialSearchBar
        switch (buttonCode) {
            // Code 1 launches speech recognition and re-enables search so the recognized text can
            // appear in the bar.
            case 1:
                getSpeechInput();
                searchBar.enableSearch();
                break;
            // Code 2 closes this screen; code 3 turns search mode off on the bar. Any other code
            // is ignored.
            case 2:
                finish();
                break;
            case 3:
                searchBar.disableSearch();
                break;
        }
    }

    @Override
    public void onSearchStateChanged(boolean enabled) {

    }

    /**
     * Asks the platform for free-form speech recognition in the device's default language. The
     * result comes back in onActivityResult under request code 110.
     */
    private void getSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());

        // resolveActivity returns null when no installed app handles speech recognition. In that
        // case a toast is shown instead of starting an activity that cannot be resolved.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 110);
        } else {
            Toast.makeText(this, "Your Device Don't Support Speech Input", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code must match the 110 used in getSpeechInput. Cancelled results or a
        // missing intent are ignored.
        if (requestCode == 110 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The first recognition result is taken as the best match. It is written into the bar
            // and searched right away, without showing the progress dialog.
            searchBar.setText(result.get(0));
            getSearch(result.get(0));

        }
    }



    /**
     * Builds a Retrofit client with a Gson converter on every call and enqueues the keyword query
     * asynchronously. On Android, Retrofit runs the callbacks on the main thread, so they update
     * the list and show toasts directly.
     */
    private void getSearch(String keyword){
        Retrofit retro = new Retrofit.Builder().baseUrl("http://mobs.news-portal.example/index.php/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIInterface apiInterface = retro.create(APIInterface.class);
        Call<ResponeNews> call = apiInterface.getNews(keyword);
        call.enqueue(new Callback<ResponeNews>() {
            @Override
            public void onResponse(Call<ResponeNews> call, Response<ResponeNews> response) {
                // The body is checked for null first, since a non-2xx response has no body. Any
                // status other than "success" is treated as no match, and the previous list stays
                // on screen.
                if (response.body() != null && response.body().getStatus().equals("success"))
                {
                    // The result is cast to ArrayList and kept in news, so item clicks line up
                    // with the rows the adapter draws.
                    news = (ArrayList<News>) response.body().getData();
                    NewsAdapter newsAdapter = new NewsAdapter(news, SearchActivity.this);
                    listView.setAdapter(newsAdapter);

                }
                else
                {
                    Toast.makeText(SearchActivity.this, "Keyword yang dimaksud tidak ditemukan", Toast.LENGTH_SHORT).show();
                }
                progressDialog.cancel();
            }

            @Override
            public void onFailure(Call<ResponeNews> call, Throwable t) {
                // A network or conversion failure dismisses the dialog and reports a lost
                // connection.
                progressDialog.cancel();
                Toast.makeText(SearchActivity.this, "Koneksi internet terputus", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
