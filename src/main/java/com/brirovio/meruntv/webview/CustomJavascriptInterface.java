package com.brirovio.meruntv.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Bridge object exposed to page scripts; findUrlFromOpenload looks for the stream id in the page
 * HTML and hands the result to the listener on the main thread.
 */
public class CustomJavascriptInterface {

    public interface OpenloadListener {
        void openFailDialog();

        void openViewDialog(String number);
    }

    private OpenloadListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The context is not kept; only the listener is.
     */
    public CustomJavascriptInterface(Context context, OpenloadListener listener) {
        this.listener = listener;
    }

    /**
     * Called by page JavaScript on a background thread; dialogs need the main one.
     */
    @JavascriptInterface
    public void findUrlFromOpenload(String html) {
        // DOTALL lets the lazy group cross line breaks; only the first matching span is used.
        Pattern pattern = Pattern.compile("<span id=\"streamurl\">(.*?)</span>", Pattern.DOTALL | Pattern.MULTILINE);
        final Matcher matcher = pattern.matcher(html);
        // find runs here on the bridge thread, so the posted task only reads the result.
        final boolean found = matcher.find();

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (found) {
                    listener.openViewDialog(matcher.group(1));
                } else {
                    listener.openFailDialog();
                }
            }
        });
    }
}
