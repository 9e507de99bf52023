/*
 * The start: runs the app's MainActivity in Robolectric against the stand-in sites
 * (stubs/server, with the sample catalogue stubs/catalogue.tsv), prints what the screen shows
 * and saves a picture of the window as target/start.png.
 *
 *   mvn -q test -Dtest=StartApp [-Dcatalogue=<file>] [-DpageSize=10]
 */
package com.brirovio.meruntv;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brirovio.meruntv.activity.MainActivity;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInSites;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The catalogue file and rows per page come from -Dcatalogue and -DpageSize, defaulting to
        // stubs/catalogue.tsv and 10.
        StandInSites sites = new StandInSites(Paths.get(System.getProperty("catalogue", "stubs/catalogue.tsv")),
                Integer.getInteger("pageSize", 10));
        sites.notice = "서버를 선택한 뒤 메뉴를 눌러 주세요.";
        sites.storeVersion = "1.0";
        // This is called before the activity is built, so it is in place for the app's first
        // requests.
        sites.useAsProxy();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView server = (TextView) activity.findViewById(R.id.Server_View);
        TextView version = (TextView) activity.findViewById(R.id.Server_Version);
        // Runs the main looper every 50 ms for up to 20 seconds and stops early once both the
        // server and version labels have text. On timeout it carries on and prints whatever is
        // there.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (server.length() > 0 && version.length() > 0) break;
        }

        // Only the latest dialog and the latest toast are printed, and only if one appeared.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("dialog:  " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("toast:   " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("server:  " + server.getText());
        System.out.println("version: " + version.getText());
        StringBuilder menu = new StringBuilder();
        // Prints the labels of the eight main menu buttons on one line, each in brackets.
        for (int id : new int[] {R.id.btn_Server, R.id.main_searchbtn, R.id.tv_fragment_drama, R.id.tv_fragment_enter,
                R.id.tv_fragment_sisa, R.id.tv_fragment_news, R.id.tv_fragment_live, R.id.tv_fragment_ani}) {
            menu.append('[').append(((Button) activity.findViewById(id)).getText()).append("] ");
        }
        System.out.println("menu:    " + menu);

        View window = activity.getWindow().getDecorView();
        // The decor view has to be laid out by setup, since a width or height of zero makes
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // FileOutputStream needs the target directory to exist and replaces the picture from an
        // earlier run.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
        // This is reached only if nothing above throws.
        sites.stop();
    }
}
