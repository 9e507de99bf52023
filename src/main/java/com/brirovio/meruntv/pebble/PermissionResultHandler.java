package com.brirovio.meruntv.pebble;

import android.content.Context;

/**
 * One instance for the app; the Openload screen fetches it when it builds its views.
 */
public class PermissionResultHandler {

    private static PermissionResultHandler instance;

    private Context context;

    private PermissionResultHandler(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls build one instance; it keeps the application
     * context, never the caller's activity.
     */
    public static synchronized PermissionResultHandler getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionResultHandler(context.getApplicationContext());
        }
        return instance;
    }
}
