/*
 * Checks MainActivity from start to exit: the notice dialog, the server label, the version check
 * against the store, a moved-app answer, the blocked-device screen, switching servers, the exit
 * dialog and the public calls other screens use. Most tests start through startMain. Tests that
 * need to see dialogs raised during start build the activity directly and poll with waitFor,
 * because the notice and the update or moved alert can arrive in either order.
 */
package com.brirovio.meruntv;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirovio.meruntv.activity.DestoryDialogActivity;
import com.brirovio.meruntv.activity.LivePopupActivity;
import com.brirovio.meruntv.activity.MainActivity;
import com.brirovio.meruntv.activity.ServerChoiceActivity;
import com.brirovio.meruntv.fragment.DramaFragment_marutv;
import com.brirovio.meruntv.fragment.NoticeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The start, the version check, the server choice, the exit and MainActivity's public calls. */
public class MainScreenTest extends AppTest {

    /**
     * Store page address that both the update dialog and the exit dialog's review button open.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.brirovio.meruntv";

    @Test
    public void startShowsTheNoticeAndWiresTheMenu() throws Exception {
        // An enter row sits among the drama rows, so the drama list must skip it; its first page
        // of three holds 4회, 3회 and 2회.
        serve(row("kkull", "drama", "sunflower", "해바라기 4회", "http://k-vid.com/embed/a4"),
                row("kkull", "drama", "sunflower", "해바라기 3회", "http://k-vid.com/embed/a3"),
                row("kkull", "enter", "weekend", "주말 3회", "http://k-vid.com/embed/w3"),
                row("kkull", "drama", "sunflower", "해바라기 2회", "http://k-vid.com/embed/a2"),
                row("kkull", "drama", "sunflower", "해바라기 1회", "http://k-vid.com/embed/a1"));
        MainActivity main = startMain();

        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("공지사항", shadowOf(notice).getTitle());
        assertEquals("공지", shadowOf(notice).getMessage());
        assertEquals("[서버-1] 접속 중..", text(main, R.id.Server_View));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.ll_fragment) instanceof NoticeFragment);

        main.findViewById(R.id.tv_fragment_drama).performClick();
        assertEquals(asList("해바라기 4회", "해바라기 3회", "해바라기 2회"), titles(loaded(main, R.id.playlist_view)));
    }

    @Test
    public void withoutANoticeOrTheDataServerTheMenuIsStillWired() throws Exception {
        // An empty notice text means no notice dialog, yet the label and NoticeFragment still
        // appear.
        serve().notice = "";
        MainActivity main = startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("[서버-1] 접속 중..", text(main, R.id.Server_View));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.ll_fragment) instanceof NoticeFragment);

        // With the sites stopped, a fresh start still sets the server label.
        sites.stop();
        MainActivity offline = startMain();
        assertEquals("[서버-1] 접속 중..", text(offline, R.id.Server_View));
    }

    @Test
    public void aMovedAnswerShowsTheMovedAlertInstead() throws Exception {
        serve();
        // A check value naming another package makes start show the moved message, and the server
        // label stays empty.
        sites.check = "com.example.moved";
        sites.message = "앱이 이사했습니다.";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog moved = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("앱이 이사했습니다.", shadowOf(moved).getMessage());
        assertEquals("", text(main, R.id.Server_View));
        // The negative button opens a blog page, while the positive button opens the market page
        // of the package named in the check value.
        press(moved, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("http://blog.example/2017/09/blog-post.html", shadowOf(main).getNextStartedActivity().getDataString());
        press(moved, AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.example.moved", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aNexusGetsTheDependScreen() {
        // A model named "Nexus" gets a single text view as the content and no menu, so main_edit
        // is absent.
        ShadowBuild.setModel("Nexus");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView shown = (TextView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("이 기기에서는 앱을 실행할 수 없습니다.", shown.getText().toString());
        assertNull(main.findViewById(R.id.main_edit));
    }

    @Test
    public void theVersionCheckComparesWithTheStore() throws Exception {
        serve();
        MainActivity main = startMain();
        assertEquals("Ver: 1.0", text(main, R.id.Server_Version));
        // The store version matches "1.0" here, so no shown dialog may carry the update title.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("업데이트 공지".equals(shadowOf((AlertDialog) dialog).getTitle()));
        }
    }

    @Test
    public void aNewerStoreVersionShowsTheUpdateDialog() throws Exception {
        // A store version of "2.0", higher than the app's 1.0, triggers the update dialog;
        // accepting it opens the store page and finishes the activity.
        serve().storeVersion = "2.0";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> updateDialog() != null);   // the notice may come before or after it

        press(updateDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }

    /**
     * Searches every shown dialog by title, since the latest dialog may be the notice; returns
     * null until the update dialog appears.
     */
    private static AlertDialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if ("업데이트 공지".equals(shadowOf((AlertDialog) dialog).getTitle())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void anUnreachableStoreShowsTheGreeting() throws Exception {
        // A null store version means the store could not be read, so only the greeting toast is
        // shown and the version label still reads 1.0.
        serve().storeVersion = null;
        MainActivity main = startMain();
        assertEquals("Ver: 1.0", text(main, R.id.Server_Version));
        assertEquals("즐거운 시청 되세요.", toast());
    }

    @Test
    public void theServerButtonSwitchesTheServer() throws Exception {
        serve();
        MainActivity main = startMain();
        main.findViewById(R.id.btn_Server).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("서버를 선택하세요.", shadowOf(choice).getTitle());
        // Five items, one per server; item 2 is server 3.
        assertEquals(5, shadowOf(choice).getItems().length);

        pick(2);
        // After a choice the label reads "접속중.." with no space, unlike the "접속 중.." shown at
        // start.
        assertEquals("[서버-3] 접속중..", text(main, R.id.Server_View));
        assertEquals("[서버-3]에 접속 하였습니다.", toast());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.ll_fragment) instanceof NoticeFragment);
    }

    @Test
    public void backOpensTheExitDialog() throws Exception {
        serve();
        MainActivity main = startMain();
        main.onBackPressed();
        DestoryDialogActivity exit = next(main, DestoryDialogActivity.class);

        // Back on the exit screen does not close it.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.btnReview).performClick();
        assertEquals(STORE, shadowOf(exit).getNextStartedActivity().getDataString());
        assertTrue(exit.isFinishing());

        main.onBackPressed();
        DestoryDialogActivity cancel = next(main, DestoryDialogActivity.class);
        cancel.findViewById(R.id.btnCancle).performClick();
        assertTrue(cancel.isFinishing());
        // Cancel closes only the exit screen, and the process is checked before Confirm because
        // Confirm kills it.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        main.onBackPressed();
        DestoryDialogActivity quit = next(main, DestoryDialogActivity.class);
        quit.findViewById(R.id.btnConfirm).performClick();
        assertTrue(quit.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void thePublicCallsSetTheLabelTheChannelAndTheServer() throws Exception {
        serve();
        MainActivity main = startMain();

        main.getServerTag();
        assertEquals("[서버-1]중..", text(main, R.id.Server_View));

        main.onLivePopup();
        LivePopupActivity live = next(main, LivePopupActivity.class);
        // mCurrentFragmentIndex is static, so it is set to the notice first to show that the KBS1
        // click is what changes it to live.
        MainActivity.mCurrentFragmentIndex = MainActivity.FRAGMENT_NOTICE;
        live.findViewById(R.id.btnKBS1).performClick();
        assertEquals(MainActivity.FRAGEMENT_LIVE, MainActivity.mCurrentFragmentIndex);
        assertEquals("KBS1", live.getLiveData());

        main.onServerChoiced();
        ServerChoiceActivity server = next(main, ServerChoiceActivity.class);
        server.findViewById(R.id.btnServer2).performClick();
        assertEquals("[서버-2]", server.getServer_Tag());
        assertEquals("[서버-2]에 접속 하였습니다.", toast());
        assertTrue(server.isFinishing());
        // Hands ServerChoiceActivity's result back to main, which is what updates the label to
        // server 2.
        shadowOf(main).receiveResult(server.getIntent(), shadowOf(server).getResultCode(), shadowOf(server).getResultIntent());
        assertEquals("[서버-2]중..", text(main, R.id.Server_View));
        main.findViewById(R.id.tv_fragment_drama).performClick();
        // Lets the fragment transaction run, so the drama list of server 2 is found as the marutv
        // fragment.
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.ll_fragment) instanceof DramaFragment_marutv);
    }
}
