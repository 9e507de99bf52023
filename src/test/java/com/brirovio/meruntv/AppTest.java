package com.brirovio.meruntv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirovio.meruntv.activity.MainActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInSites;

/**
 * Runs the app against the stand-in sites: each test serves a small catalogue of its own, with
 * pages of three rows unless it sets pageSize.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInSites sites;

    /** Rows a page of the stand-in sites' lists. */
    protected int pageSize = 3;

    /** One catalogue row: site, category, program, title, links. */
    protected static String row(String site, String category, String program, String title, String links) {
        // The fields are tab-joined in catalogue order, with a fixed update date between the title
        // and the links.
        return String.join("\t", site, category, program, title, "2026-12-01", links);
    }

    protected StandInSites serve(String... rows) throws Exception {
        // Each call writes a new temp file, so tests never share a catalogue.
        Path catalogue = Files.createTempFile("catalogue", ".tsv");
        Files.write(catalogue, Arrays.asList(rows), StandardCharsets.UTF_8);
        // pageSize is read here, so a test must change it before calling serve.
        sites = new StandInSites(catalogue, pageSize);
        sites.notice = "공지";
        sites.storeVersion = "1.0";
        sites.useAsProxy();
        return sites;
    }

    @After
    public void stopSites() {
        // Stays null in tests that never call serve.
        if (sites != null) {
            sites.stop();
        }
    }

    /** Starts the app and waits until its server and version labels are set. */
    protected static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start-up loads count as finished once both labels have text.
        waitFor(() -> text(main, R.id.Server_View).length() > 0 && text(main, R.id.Server_Version).length() > 0);
        return main;
    }

    /** Lets the main looper and the app's background work run until done holds. */
    protected static void waitFor(BooleanSupplier done) {
        // Idles before each check so results posted by background work run; after 20 seconds the
        // test fails instead of hanging.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen the activity asked for, started with its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails unless the last started screen is of this type; that screen is then built from the
        // same intent, extras included.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list with this id once its rows are loaded. */
    protected static ListView loaded(Activity activity, int id) {
        // The fragment sets an adapter only when a load finishes, so a non-null adapter marks the
        // first page as loaded.
        waitFor(() -> activity.findViewById(id) != null && ((ListView) activity.findViewById(id)).getAdapter() != null);
        return (ListView) activity.findViewById(id);
    }

    /** Taps a page button of a list and waits for the next load when one starts. */
    protected static void page(Activity activity, int button) {
        ListView list = (ListView) activity.findViewById(R.id.playlist_view);
        // Every finished load sets a new adapter, and a refused move only shows a toast; either
        // one ends the wait.
        Adapter before = list.getAdapter();
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(button).performClick();
        waitFor(() -> list.getAdapter() != before || ShadowToast.shownToastCount() > toasts);
    }

    protected static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's root must be a TextView. getView with no recycled view builds a fresh
            // row, so rows off screen are counted too.
            titles.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return titles;
    }

    protected static void goOffline(Activity activity) {
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, NetworkUtil.getConnectivity returns false.
        shadowOf(network).setActiveNetworkInfo(null);
    }

    protected static void tapRow(ListView list, int position) {
        // performItemClick calls the item listener directly; CategoryFragment's listener uses only
        // the position, so a null view and id 0 are fine.
        list.performItemClick(null, position, 0);
        idle();
    }

    /** Picks an entry of the latest list dialog. */
    protected static void pick(int item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        idle();
    }

    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** The user taps the box: it takes the focus (Robolectric keeps the activity's focus apart). */
    protected static void focus(MainActivity main, EditText edit) {
        edit.requestFocus();
        shadowOf(main).setCurrentFocus(edit);
    }

    protected static void search(MainActivity main, String word) {
        EditText edit = (EditText) main.findViewById(R.id.main_edit);
        focus(main, edit);
        edit.setText(word);
        main.findViewById(R.id.main_searchbtn).performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
