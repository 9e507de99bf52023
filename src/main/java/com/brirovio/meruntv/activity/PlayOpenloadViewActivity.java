/*
 * Loads an embedded player page in a WebView and, through a JavaScript bridge, turns the stream id
 * reported by page script into a dialog of play, in-browser and download choices. An incoming
 * intent fills the URL field, stores the page's original address, then simulates a tap on submit
 * so loadEmbedUrl checks the prefix and loads the page. Results come back through
 * openloadListener, a DialogCallbackImpl built at construction and passed to the bridge.
 * onCreateView must run before handleIntent, which uses the field and button it looks up, and
 * onNewIntent repeats the same path for an existing instance.
 */
package com.brirovio.meruntv.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brirovio.meruntv.R;
import com.brirovio.meruntv.pebble.DownloadCompleteNotifier;
import com.brirovio.meruntv.pebble.PermissionResultHandler;
import com.brirovio.meruntv.webview.CordovaChromeClient;
import com.brirovio.meruntv.webview.SsoWebViewClient;

public class PlayOpenloadViewActivity extends AppCompatActivity {

    private EditText url;

    private InterstitialAd interstitialAd;
    private WebView webView;
    private Button query;
    private Button finishButton;
    private PermissionResultHandler permissionResultHandler;
    private DownloadCompleteNotifier downloadCompleteNotifier;
    /**
     * Set only from the original_url extra in handleIntent. The in-browser choice opens it, so it
     * is null if the intent lacked that extra.
     */
    private String origianl_url;

    private Context context = this;


    /**
     * Does nothing unless the intent carries a url extra. performClick runs QueryClickListener
     * synchronously, so the load is already requested when this returns.
     */
    private void handleIntent(Intent intent) {

        if (intent != null && intent.hasExtra("url")) {

            url.setText(intent.getStringExtra("url"));
            origianl_url = intent.getStringExtra("original_url");

            query.performClick();

        }
    }

    public void Openload_Alert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon)
                .setTitle("Openload 웹재생 가이드")
                .setMessage("Openload 웹재생 방법을 동영상으로 확인하시려면 아래 '재생 가이드'를 클릭해 주세요.")
                .setCancelable(true)
                .setPositiveButton("재생 가이드", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://guide.example/openload"));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void onCreateView() {
        permissionResultHandler = PermissionResultHandler.getInstance(context);
        downloadCompleteNotifier = DownloadCompleteNotifier.getInstance(context);

        url = (EditText) findViewById(R.id.url_et);
        query = (Button) findViewById(R.id.submit_btn);
        finishButton = (Button) findViewById(R.id.finish_btn);
        webView = (WebView) findViewById(R.id.main_wv);

        // Created here and passed only to SsoWebViewClient; this class itself neither shows nor
        // dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(context);

        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(getString(R.string.message_loading));

        webView.setWebChromeClient(new CordovaChromeClient());
        webView.setWebViewClient(new SsoWebViewClient(progressDialog));
        // The bridge is built with the listener field openloadListener, which is initialised at
        // construction, before onCreate runs, so it is non-null here.
        webView.addJavascriptInterface(new com.brirovio.meruntv.webview.CustomJavascriptInterface(context, openloadListener), CustomJavascriptInterface.JS_TAG);
        // JavaScript must be on for page script to reach the bridge registered above. DOM storage
        // and database support are enabled as well, for pages that use them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        query.setOnClickListener(new QueryClickListener(this));
        finishButton.setOnClickListener(new FinishClickListener(this));
    }

    /**
     * Trims the field first, so a pasted address with surrounding spaces still passes the prefix
     * test. Anything else, including an empty field, gets the wrong-URL toast and no load.
     */
    private void loadEmbedUrl() {
        String embedUrl = url.getText().toString().trim();
        if (embedUrl.startsWith("https://openload.co/embed/")) {
            webView.loadUrl(embedUrl);
        } else {
            Toast.makeText(context, R.string.error_wrong_url, Toast.LENGTH_LONG).show();
        }
    }

    com.brirovio.meruntv.webview.CustomJavascriptInterface.OpenloadListener openloadListener = new DialogCallbackImpl(this);

    /**
     * Dialogs are built on activity.context, while startActivity, Openload_Alert and origianl_url
     * are reached through the enclosing instance.
     */
    class DialogCallbackImpl implements com.brirovio.meruntv.webview.CustomJavascriptInterface.OpenloadListener{
        final PlayOpenloadViewActivity activity;

        DialogCallbackImpl(PlayOpenloadViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void openFailDialog() {
            new AlertDialog.Builder(activity.context)
                    .setIcon(R.drawable.icon)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.error_find_stream_url)
                    .setNegativeButton("취소", null)
                    .create()
                    .show();
        }

        @Override
        public void openViewDialog(final String number) {

            // The reported id is appended to the fixed stream prefix, and the play and download
            // choices both use this address.
            final String url = "https://www.openload.co/stream/" + number;

            new AlertDialog.Builder(activity.context)
                    .setIcon(R.drawable.icon)
                    .setTitle("재생방법을 선택하세요.")
                    .setItems(
                            new String[]{
                                    activity.context.getString(R.string.btn_message_view),
                                    activity.context.getString(R.string.btn_message_internet),
                                    activity.context.getString(R.string.btn_message_download),
                            },
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    // Choice 0 opens the address typed as video/mp4 so a video
                                    // player is offered. Choice 1 shows the guide dialog and a
                                    // toast, then opens the original page in another app. Choice 2
                                    // opens the bare address and lets the system pick a handler.
                                    // The array order above must match these indexes.
                                    if (which == 0) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.parse(url), "video/mp4");
                                        startActivity(intent);
                                        dialog.dismiss();
                                    } else if (which == 1) {
                                        Openload_Alert();
                                        Toast.makeText(PlayOpenloadViewActivity.this,"재생 버튼 클릭 후 광고가 나오면 광고창을 즉시 닫고(뒤로가기) 후 시청하시기 바랍니다.",Toast.LENGTH_LONG).show();
                                        Intent mainLink = new Intent(Intent.ACTION_VIEW, Uri.parse(origianl_url));
                                        startActivity(mainLink);
                                    } else if (which == 2) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                        dialog.dismiss();
                                    } else{
                                        Toast.makeText(PlayOpenloadViewActivity.this,"재생 버튼 클릭 후 광고가 나오면 광고창을 즉시 닫고(뒤로가기) 후 시청하시기 바랍니다.",Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                            })
                    .setNegativeButton("취소", null)
                    .create()
                    .show();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playopenloadview);
        onCreateView();
        setAd();

        // Runs last so the views looked up in onCreateView exist when the intent triggers a load.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An intent delivered to an existing instance goes down the same path as the first, so a
        // new url extra replaces the current page.
        handleIntent(intent);
    }

    public void setAd() {

        AdView mAdViewUpper = (AdView) findViewById(R.id.adView_upper_openload);

        // Request for Ads
        AdRequest adRequestUpper = new AdRequest.Builder().build();

        // Load adView with the ad request.
        mAdViewUpper.loadAd(adRequestUpper);

    }

    /**
     * A real tap and the performClick from handleIntent both end in loadEmbedUrl.
     */
    class QueryClickListener implements View.OnClickListener {
        final PlayOpenloadViewActivity activity;

        QueryClickListener(PlayOpenloadViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.loadEmbedUrl();
        }
    }

    class FinishClickListener implements View.OnClickListener {
        final PlayOpenloadViewActivity activity;

        FinishClickListener(PlayOpenloadViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
