package com.brirovio.meruntv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Forwards the PlayOpenloadURL extra to the Openload screen and closes itself, so it never stays
 * on the back stack.
 */
public class RedirectOpenloadActivity extends Activity {

    private Context context = this;

    private String str = "";

    private void handleIntent(String str) {

        Intent intent2 = new Intent(context, PlayOpenloadViewActivity.class);

        // The same value is passed as both the embed URL and original_url.
        intent2.putExtra("url", str);
        intent2.putExtra("original_url", str);
        startActivity(intent2);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        str = getIntent().getStringExtra("PlayOpenloadURL");

        handleIntent(str);
    }
}
