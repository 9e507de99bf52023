/*
 * Routes the link in the "finalUrl" extra to a player. onCreate takes one of three paths. An
 * openload address goes to RedirectOpenloadActivity and this screen closes. Tag "1" starts
 * GetVideoUrl, which fetches the page off the main thread, takes the src of the matching video
 * source and opens PlayVideoViewActivity with it. Anything else loads in a full-screen WebView
 * with JavaScript and DOM storage on. The task is kept in a field so onDestroy can cancel it.
 */
package com.brirovio.meruntv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.brirovio.meruntv.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Plays one link: openload links go to the Openload screen, a live channel's page (tag "1") is
 * read for its video source and played in the video player, any other link shows in a WebView.
 */
public class PlayViewActivity extends Activity {

    private final String TAG = " PlayViewActivity - ";

    private String finalUrl = "";
    private GetVideoUrl getVideoUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FULL SCREEN
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A missing extra leaves finalUrl null, and the contains call below then throws, so every
        // caller has to set it.
        finalUrl = getIntent().getStringExtra("finalUrl");
        String tag = getIntent().getStringExtra("tag");

        // This is checked before the tag, so an openload link tagged "1" still goes to the
        // Openload screen.
        if (finalUrl.contains("openload.co")) {
            Intent intent = new Intent(this, RedirectOpenloadActivity.class);
            intent.putExtra("PlayOpenloadURL", finalUrl);
            startActivity(intent);
            finish();
        } else if ("1".equals(tag)) {
            getVideoUrl = new GetVideoUrl();
            getVideoUrl.execute();
        } else {
            setContentView(R.layout.activity_playview);
            WebView webView = (WebView) findViewById(R.id.playview_wv);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(finalUrl);
        }
    }

    // 실시간 채널 페이지에서 영상 주소 가져오기
    public class GetVideoUrl extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The fetch has a 15-second timeout. Any failure, a timeout included, falls
                // through to the empty-string return.
                Document doc = Jsoup.connect(finalUrl).timeout(15000).userAgent("Chrome").get();
                // When no video source element has a src, attr yields an empty string, which is
                // the same signal as a failed fetch.
                String videoUrl = doc.select("video source").attr("src");
                Log.d(TAG, "videoUrl : " + videoUrl);
                return videoUrl;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String videoUrl) {
            super.onPostExecute(videoUrl);

            if (videoUrl.length() == 0) {
                Toast.makeText(getApplicationContext(), "재생할 수 있는 영상이 없습니다. 다른 서버를 이용해 주세요.", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(PlayViewActivity.this, PlayVideoViewActivity.class);
                intent.putExtra("PlayURL", videoUrl);
                startActivity(intent);
            }
            // The screen closes either way, so on the live path it never stays up showing nothing.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the live path sets getVideoUrl. A cancelled task skips onPostExecute, so no player
        // opens after this screen is gone.
        if (getVideoUrl != null) {
            getVideoUrl.cancel(true);
        }
    }
}
