/*
 * Parses HTML that page script passes in, takes the text of the first streamurl span, and turns it
 * into a choice dialog that launches another app to view the stream. The work is split across
 * threads. The regex runs on whichever thread the bridge call arrives on. Only the found flag and
 * the matcher are carried over to the main looper, where one of the two private dialog builders is
 * chosen. The Context given at construction is used for every dialog and every activity start, so
 * it has to be able to show dialogs.
 */
package com.brirovio.meruntv.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.brirovio.meruntv.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Bridge object exposed to page scripts under JS_TAG; page JavaScript calls findUrlFromOpenload
 * with the page HTML and the result is shown as a dialog on the main thread.
 */
public class CustomJavascriptInterface {
    private Context context;
    public static final String JS_TAG = "android";

    public CustomJavascriptInterface(Context context) {
        this.context = context;
    }

    private void openFailDialog() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.error_find_stream_url)
                .setNegativeButton("취소", null)
                .create()
                .show();
    }

    /**
     * Builds the stream address by appending the captured span text to a fixed prefix. Both list
     * choices open it with ACTION_VIEW, so the system decides which app handles it.
     */
    private void openViewDialog(final String number) {

        final String url = "https://www.openload.co/stream/" + number;

        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setItems(
                        new String[]{
                                context.getString(R.string.btn_message_view) ,
                                context.getString(R.string.btn_message_download),
                        },
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 is the view item and adds a mime query flag; index 1 is
                                // the download item and opens the bare address. The item order in
                                // the array above must stay in step with these indexes.
                                if (which == 0) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url + "?mime=true")));
                                    dialog.dismiss();
                                } else if (which == 1) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    dialog.dismiss();
                                }
                            }
                        })
                .setNegativeButton("취소", null)
                .create()
                .show();
    }

    @JavascriptInterface
    public void findUrlFromOpenload(String html) {
        // DOTALL lets the lazy group run across line breaks, so a span whose text spans two lines
        // still matches as one group. Only the first match is used, because find is called once.
        Pattern pattern = Pattern.compile("<span id=\"streamurl\">(.*?)</span>", Pattern.DOTALL | Pattern.MULTILINE);
        final Matcher matcher = pattern.matcher(html);
        final boolean found = matcher.find();

        // A null html argument makes matcher() throw, so callers must pass a string; a page
        // without the span shows the failure dialog. Dialogs need the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The matcher was advanced on the calling thread. group(1) is read here only when
                // find succeeded; otherwise it would throw IllegalStateException.
                if (found) {
                    openViewDialog(matcher.group(1));
                } else {
                    openFailDialog();
                }
            }
        });
    }
}
