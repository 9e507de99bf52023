package com.brirovio.meruntv.activity;

import android.app.Activity;

/**
 * Keeps the activity whose Back press it handles; MainActivity sends Back to the exit dialog.
 */
public class BackPressCloseHandler {

    private Activity activity;

    /**
     * Stores the given activity; this class keeps no other state.
     */
    public BackPressCloseHandler(Activity activity) {
        this.activity = activity;
    }
}
