/*
 * Fetches the magazine's editorial page as an HTML fragment and shows it in a WebView. getRedaksi
 * shows the dialog and makes a Retrofit call that Gson maps into a Redaksi object. On a "success"
 * status, showData wraps the HTML in a styled page and loads it. On a network failure, a snackbar
 * from ArtikelActivity offers a retry that calls getRedaksi again.
 */
package com.obletro.user.magazineapp.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obletro.user.magazineapp.API.APIInterface;
import com.obletro.user.magazineapp.Activity.ArtikelActivity;
import com.obletro.user.magazineapp.Model.Redaksi;
import com.obletro.user.magazineapp.R;

import dmax.dialog.SpotsDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RedaksiFragment extends Fragment {
    private WebView webView;
    private SpotsDialog progressDialog;
    private Snackbar snackbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redaksi, container, false);

        webView = (WebView) view.findViewById(R.id.web_view);
        // Created once and reused by every getRedaksi call, each of which shows it.
        progressDialog = new SpotsDialog(getActivity(), R.style.Custom);
        progressDialog.setCancelable(false);
        getRedaksi();

        return view;
    }

    private void showData(String data) {
        // Wraps the server's HTML in a page with a device-width viewport and shared styles. div,
        // embed and img are set to 100% width so wide media fits the screen, and p.title,
        // p.quotes, .caption and .bjb style any content that carries those classes.
        String htmlCode =
                "<html>" +
                        "<head>"
                        + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                        + "<link href=\"https://fonts.googleapis.com/css?family=Roboto:400,400i,700,700i\" rel=\"stylesheet\">"
                        + "<style>" +
                        "body{font-family:'Roboto',sans-serif;font-size:100%;} " +
                        "p{text-align:justify;color:black;}" +
                        "p.quotes{font-weight:bold;color:#115B80;}" +
                        "p.title{font-weight:bold;color:#115B80;font-size:130%;margin-bottom:12px;text-align:left;} " +
                        ".caption{font-size:70%;color:#939598;text-align:justify;margin-bottom:5px;}" +
                        "div,embed,img{width:100%;}" +
                        "footer{margin-bottom:-10px;}" +
                        ".bjb{font-weight:bold;color:#115B80;}" +
                        "</style>"
                        + "</head>"
                        + "<body>"
                        + data
                        + "</body>" +
                        "</html>";

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }
        });

        // The page comes over plain HTTP and is shown as it is, so it runs no script
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // File access stays off for this page, including access from file URLs.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // Makes the WebView honour the viewport meta tag above, so the page is laid out at device
        // width.
        webView.getSettings().setUseWideViewPort(true);
        // With a null base URL the page loads as about:blank, so relative paths in the data have
        // nothing to resolve against; only absolute URLs load.
        webView.loadDataWithBaseURL(null, htmlCode, "text/html", "utf-8", null);
    }

    private void getRedaksi(){
        progressDialog.show();
        // A new Retrofit instance is built on every call, retries included. Paths in APIInterface
        // resolve against this base, which must end with a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://magazine.example/index.php/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIInterface api = retrofit.create(APIInterface.class);
        Call<Redaksi> call = api.getRedaksi();
        call.enqueue(new Callback<Redaksi>() {
            @Override
            public void onResponse(Call<Redaksi> call, Response<Redaksi> response) {
                // A null body, as Retrofit gives for a non-2xx reply, or any status other than
                // "success" closes the dialog and shows nothing, with no snackbar.
                if(response.body() != null && response.body().getStatus().equals("success")){
                    showData(response.body().getData());

                }
                // Closes the dialog in every onResponse case.
                progressDialog.cancel();
            }

            @Override
            public void onFailure(Call<Redaksi> call, Throwable t) {
                progressDialog.dismiss();
                // The failure can arrive after the fragment has left its activity; returning here
                // skips the snackbar when there is no host.
                if (getActivity() == null) {
                    return;
                }
                // Retry re-shows the dialog and calls getRedaksi, which shows it again and then
                // makes a fresh call.
                snackbar = ((ArtikelActivity)getActivity()).notifSnackbar().setAction("ULANGI", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                        progressDialog.show();
                        getRedaksi();
                    }
                });

                View sbView = snackbar.getView();
                sbView.setBackgroundColor(Color.DKGRAY);
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                snackbar.show();
            }
        });
    }
}
