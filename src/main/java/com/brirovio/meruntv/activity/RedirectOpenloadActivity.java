/*
 * Forwards the PlayOpenloadURL extra to PlayOpenloadViewActivity as both its url and original_url
 * extras, then finishes at once so this activity does not stay in the back stack.
 */
package com.brirovio.meruntv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class RedirectOpenloadActivity extends Activity {

    private Context context = this;

    private String openloadUrl = "";

    private void handleIntent(String openloadUrl) {

        Intent intent = new Intent(context, PlayOpenloadViewActivity.class);

        intent.putExtra("url", openloadUrl);
        intent.putExtra("original_url", openloadUrl);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        openloadUrl = getIntent().getStringExtra("PlayOpenloadURL");

        handleIntent(openloadUrl);
    }
}
