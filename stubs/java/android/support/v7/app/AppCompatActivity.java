/*
 * Stand-in for the support library's AppCompatActivity, which no registry here serves.
 * The app only needs an activity that hosts support fragments, so it is a FragmentActivity.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Adds nothing in this stub, unlike the real class, which provides getSupportActionBar.
 */
public class AppCompatActivity extends FragmentActivity {
}
