package com.brirovio.meruntv.webview;

import android.webkit.WebChromeClient;

/**
 * Chrome client of the Openload screen's WebView; the default behaviour is all it needs.
 */
public class CordovaChromeClient extends WebChromeClient {
}
