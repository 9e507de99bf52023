/*
 * Follows a tapped link or live source into PlayViewActivity, which either plays a live page in
 * PlayVideoViewActivity, shows the link in its own WebView, or hands an Openload link through
 * RedirectOpenloadActivity to PlayOpenloadViewActivity. The Openload screen loads the page,
 * injects a call into the "android" bridge once loading finishes, and turns the stream id found in
 * the page into a stream address the user can open. The older bridge tied to PlayListActivity is
 * checked the same way with its shorter choice list.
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
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.VideoView;

import com.brirovio.meruntv.activity.CustomJavascriptInterface;
import com.brirovio.meruntv.activity.MainActivity;
import com.brirovio.meruntv.activity.PlayListActivity;
import com.brirovio.meruntv.activity.PlayOpenloadViewActivity;
import com.brirovio.meruntv.activity.PlayVideoViewActivity;
import com.brirovio.meruntv.activity.PlayViewActivity;
import com.brirovio.meruntv.activity.RedirectOpenloadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/** Playing a link: the play screen's three ways, the Openload screen and the video player. */
public class PlayTest extends AppTest {

    /**
     * Page text with a streamurl span; the bridges build the stream address from this span's text.
     */
    private static final String PAGE = "<html><body><span id=\"streamurl\">abc~123</span></body></html>";

    /** Opens the play screen of a live channel's first source. */
    private static PlayViewActivity openLive() {
        MainActivity main = startMain();
        main.findViewById(R.id.tv_fragment_live).performClick();
        pick(0);
        // Opens the first source of the first channel.
        tapRow(loaded(main, R.id.livelist_listview), 0);
        return next(main, PlayViewActivity.class);
    }

    /** Opens the play screen of a link of the only kkull drama episode. */
    private static PlayViewActivity openLink(int link) {
        // No server is chosen, so the drama list comes from server 1, kkull.
        MainActivity main = startMain();
        main.findViewById(R.id.tv_fragment_drama).performClick();
        tapRow(loaded(main, R.id.playlist_view), 0);
        PlayListActivity playList = next(main, PlayListActivity.class);
        tapRow(loaded(playList, R.id.playlink_view), link);
        return next(playList, PlayViewActivity.class);
    }

    private static PlayOpenloadViewActivity openOpenload() {
        // An Openload link makes the play screen finish at once, and the redirect screen also
        // finishes after starting the Openload screen.
        PlayViewActivity play = openLink(0);
        assertTrue(play.isFinishing());
        RedirectOpenloadActivity redirect = next(play, RedirectOpenloadActivity.class);
        assertTrue(redirect.isFinishing());
        return next(redirect, PlayOpenloadViewActivity.class);
    }

    @Test
    public void aLivePageIsPlayedInTheVideoPlayer() throws Exception {
        serve();
        PlayViewActivity play = openLive();
        waitFor(play::isFinishing);
        // Peeks at the intent without taking it, so next can still take it and the intent can
        // start a second player below.
        Intent intent = shadowOf(play).peekNextStartedActivity();
        PlayVideoViewActivity video = next(play, PlayVideoViewActivity.class);

        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        VideoView view = (VideoView) video.findViewById(R.id.VideoView);
        assertEquals("http://stream.sinktv.com/live/kbs1/index.m3u8", shadowOf(view).getVideoURIString());
        // The loading dialog stays up until the video reports it is prepared, and the video starts
        // playing then.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        assertFalse(loading.isShowing());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());

        // A second player built from the same intent is destroyed before it is prepared, and its
        // loading dialog must close with it.
        ActivityController<PlayVideoViewActivity> closed = Robolectric.buildActivity(PlayVideoViewActivity.class, intent).setup();
        Dialog loadingAgain = ShadowDialog.getLatestDialog();
        closed.pause().stop().destroy();
        assertFalse(loadingAgain.isShowing());
    }

    @Test
    public void aLivePageWithoutVideoIsToldToTheUser() throws Exception {
        serve();
        MainActivity main = startMain();
        main.findViewById(R.id.tv_fragment_live).performClick();
        pick(0);
        tapRow(loaded(main, R.id.livelist_listview), 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The sites stop after the source is tapped, so the play screen cannot read the page and
        // finishes with a toast, starting nothing.
        sites.stop();
        PlayViewActivity play = Robolectric.buildActivity(PlayViewActivity.class, intent).setup().get();
        waitFor(play::isFinishing);
        assertEquals("재생할 수 있는 영상이 없습니다. 다른 서버를 이용해 주세요.", toast());
        assertNull(shadowOf(play).getNextStartedActivity());
    }

    @Test
    public void anotherLinkShowsInAWebView() throws Exception {
        serve(row("kkull", "drama", "sunflower", "해바라기 1회", "http://k-vid.com/embed/a1"));
        PlayViewActivity play = openLink(0);
        WebView web = (WebView) play.findViewById(R.id.playview_wv);
        // JavaScript and DOM storage are on, and the screen stays open while the page shows.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        assertEquals("http://k-vid.com/embed/a1", shadowOf(web).getLastLoadedUrl());
        assertFalse(play.isFinishing());
    }

    @Test
    public void anOpenloadLinkGoesToTheOpenloadScreen() throws Exception {
        serve(row("kkull", "drama", "sunflower", "해바라기 1회", "https://openload.co/embed/o1"));
        PlayOpenloadViewActivity openload = openOpenload();
        assertEquals("https://openload.co/embed/o1", text(openload, R.id.url_et));
        WebView web = (WebView) openload.findViewById(R.id.main_wv);
        assertEquals("https://openload.co/embed/o1", shadowOf(web).getLastLoadedUrl());

        // The page start shows a loading dialog and the page finish hides it, then loads a
        // javascript: URL that calls findUrlFromOpenload.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://openload.co/embed/o1", null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://openload.co/embed/o1");
        assertFalse(loading.isShowing());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.android.findUrlFromOpenload("));

        com.brirovio.meruntv.webview.CustomJavascriptInterface bridge =
                (com.brirovio.meruntv.webview.CustomJavascriptInterface) shadowOf(web).getJavascriptInterface("android");
        // Called from another thread and joined, then idled, so the dialog posted to the main
        // thread is shown before it is checked.
        Thread page = new Thread(() -> bridge.findUrlFromOpenload(PAGE));
        page.start();
        page.join();
        idle();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(asList("바로 보기", "인터넷으로 보기", "다운로드"), asList(shadowOf(choices).getItems()));
        shadowOf(choices).clickOnItem(0);
        Intent view = shadowOf(openload).getNextStartedActivity();
        // Item 0 opens the stream address built from the span's text as video/mp4.
        assertEquals("https://www.openload.co/stream/abc~123", view.getDataString());
        assertEquals("video/mp4", view.getType());

        // A page without the span gives the not-found alert.
        bridge.findUrlFromOpenload("<html><body>removed</body></html>");
        idle();
        assertEquals("재생 주소를 찾을 수 없습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void aWrongOpenloadAddressIsRefused() throws Exception {
        // The /f/ form is refused with a toast and nothing is loaded.
        serve(row("kkull", "drama", "sunflower", "해바라기 1회", "https://openload.co/f/o1"));
        PlayOpenloadViewActivity openload = openOpenload();
        assertEquals("잘못된 주소입니다.", toast());
        assertNull(shadowOf((WebView) openload.findViewById(R.id.main_wv)).getLastLoadedUrl());
    }

    @Test
    public void theOlderBridgeAndTheGuideShowTheirDialogs() throws Exception {
        serve(row("kkull", "drama", "sunflower", "해바라기 1회", "http://k-vid.com/embed/a1"));
        MainActivity main = startMain();
        main.findViewById(R.id.tv_fragment_drama).performClick();
        tapRow(loaded(main, R.id.playlist_view), 0);
        PlayListActivity playList = next(main, PlayListActivity.class);

        // The guide dialog's positive button opens the guide page.
        playList.Openload_Alert();
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("OPENLOAD 재생 가이드", shadowOf(guide).getTitle());
        press(guide, AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://guide.example/openload", shadowOf(playList).getNextStartedActivity().getDataString());

        // The activity-package bridge, built on the play list, offers two choices instead of
        // three.
        CustomJavascriptInterface bridge = new CustomJavascriptInterface(playList);
        Thread page = new Thread(() -> bridge.findUrlFromOpenload(PAGE));   // page scripts call it off the main thread
        page.start();
        page.join();
        idle();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(asList("바로 보기", "다운로드"), asList(shadowOf(choices).getItems()));
        shadowOf(choices).clickOnItem(0);
        // Its direct-view address ends in "?mime=true", unlike the webview bridge's.
        assertEquals("https://www.openload.co/stream/abc~123?mime=true", shadowOf(playList).getNextStartedActivity().getDataString());

        // A page without the span gives the same not-found alert.
        bridge.findUrlFromOpenload("<html></html>");
        idle();
        assertEquals("재생 주소를 찾을 수 없습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
