/*
 * Shows the progress dialog from each page start to its finish. It then runs a script in the
 * loaded page that passes the page's HTML, wrapped in html tags, to findUrlFromOpenload on the
 * bridge registered under JS_TAG.
 */
package com.brirovio.meruntv.webview;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirovio.meruntv.activity.CustomJavascriptInterface;

/**
 * Shows the loading dialog while a page loads, then passes the loaded page's HTML to the bridge.
 */
public class SsoWebViewClient extends WebViewClient {

    private ProgressDialog progressDialog;

    public SsoWebViewClient(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressDialog.show();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressDialog.dismiss();
        // The script runs only once loading has finished, so the HTML handed over is the loaded
        // document's.
        view.loadUrl("javascript:window." + CustomJavascriptInterface.JS_TAG
                + ".findUrlFromOpenload('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
    }
}
