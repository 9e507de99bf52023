/*
 * Checks PlayListActivity's three tabs: the chosen episode's links, the program's whole episode
 * list with paging, and the notice. The open helper taps a drama row on a chosen server, and the
 * served link text decides which hosts each site keeps and how it labels them. Other tests leave a
 * tab while it loads, or load it after the sites stop, to check that the dialogs close and the
 * paging still answers.
 */
package com.brirovio.meruntv;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.brirovio.meruntv.activity.MainActivity;
import com.brirovio.meruntv.activity.PlayListActivity;
import com.brirovio.meruntv.activity.PlayViewActivity;
import com.brirovio.meruntv.fragment.NoticeFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The play list screen: an episode's links, the program's whole list, the notice. */
public class PlayListTest extends AppTest {

    /**
     * Three space-separated links on different hosts; a served row's last field holds such a list.
     */
    private static final String LINKS = "http://k-vid.com/embed/a http://www.dailymotion.com/embed/video/x1 https://openload.co/embed/o1";

    /** Opens a row of the drama list of a server, as the user taps it. */
    private static PlayListActivity open(int server, int row) {
        MainActivity main = startMain();
        main.findViewById(R.id.btn_Server).performClick();
        pick(server - 1);
        main.findViewById(R.id.tv_fragment_drama).performClick();
        tapRow(loaded(main, R.id.playlist_view), row);
        return next(main, PlayListActivity.class);
    }

    /** Leaves the tab for the notice at once. */
    private static void leave(PlayListActivity playList) {
        playList.findViewById(R.id.playlist_notice).performClick();
        // Runs the pending fragment work and then idles, so the notice has replaced the tab before
        // its dialog is checked.
        playList.getSupportFragmentManager().executePendingTransactions();
        idle();
    }

    /**
     * Taps each link in turn and collects the address sent, checking that every link opens
     * PlayViewActivity with tag "0".
     */
    private static List<String> urls(PlayListActivity playList, ListView links) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < links.getCount(); i++) {
            tapRow(links, i);
            Intent intent = shadowOf(playList).getNextStartedActivity();
            assertEquals(PlayViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("0", intent.getStringExtra("tag"));
            urls.add(intent.getStringExtra("finalUrl"));
        }
        return urls;
    }

    @Test
    public void theThreeTabsShowLinksEpisodesAndNotice() throws Exception {
        serve(row("kkull", "drama", "sunflower", "해바라기 3회", LINKS),
                row("kkull", "drama", "sunflower", "해바라기 2회", LINKS),
                row("kkull", "drama", "sunflower", "해바라기 1회", LINKS));
        // Row 1 of three rows is the middle one, 2회.
        PlayListActivity playList = open(1, 1);
        assertEquals("해바라기 2회", text(playList, R.id.videolist_title));

        ListView links = loaded(playList, R.id.playlink_view);
        assertEquals(asList("링크-1: k-vid.com", "링크-2: dailymotion.com", "링크-3: openload.co"), titles(links));
        tapRow(links, 1);
        Intent play = shadowOf(playList).getNextStartedActivity();
        assertEquals("http://www.dailymotion.com/embed/video/x1", play.getStringExtra("finalUrl"));
        assertEquals("0", play.getStringExtra("tag"));
        // Tapping a link also toasts its label.
        assertEquals("링크-2: dailymotion.com", toast());

        playList.findViewById(R.id.playlist_wholelist).performClick();
        ListView episodes = loaded(playList, R.id.playlist_view);
        assertEquals(asList("해바라기 3회", "해바라기 2회", "해바라기 1회"), titles(episodes));
        tapRow(episodes, 0);
        PlayListActivity other = next(playList, PlayListActivity.class);
        // Row 0 of the whole list opens another play list for the first served row, post-1.
        assertEquals("http://kkull.tv/post-1/", other.getListUrlData());

        playList.findViewById(R.id.playlist_notice).performClick();
        idle();
        assertTrue(playList.getSupportFragmentManager().findFragmentById(R.id.view_fragment) instanceof NoticeFragment);
    }

    @Test
    public void kkullKeepsTheKnownHostsOnly() throws Exception {
        // kkull drops the unknown host and renumbers the rest, so ok.ru becomes link 2; the second
        // row has only an unknown host.
        serve(row("kkull", "drama", "sunflower", "해바라기 1회", "http://k-vid.com/embed/a http://unknown.example/v http://ok.ru/video/1"),
                row("kkull", "drama", "sunflower", "해바라기 스페셜", "http://unknown.example/w"));
        PlayListActivity playList = open(1, 0);
        ListView links = loaded(playList, R.id.playlink_view);
        assertEquals(asList("링크-1: k-vid.com", "링크-2: ok.ru"), titles(links));
        assertEquals(asList("http://k-vid.com/embed/a", "http://ok.ru/video/1"), urls(playList, links));

        PlayListActivity none = open(1, 1);
        assertEquals(0, loaded(none, R.id.playlink_view).getCount());
        // No known link leaves the tab empty and shows the no-links toast.
        assertEquals("제공하는 링크가 없습니다. 다른 서버를 이용해 주세요.", toast());
    }

    @Test
    public void servers2To4ReadEachPartPage() throws Exception {
        // Server 3 is kebitv; of five links, the three known hosts keep their names, vidlox is
        // labelled "etc" and the unknown host is dropped.
        serve(row("kebitv", "drama", "garden", "비밀 정원 1회", LINKS + " http://vidlox.me/v1 http://unknown.example/v"));
        ListView links;
        PlayListActivity playList = open(3, 0);
        links = loaded(playList, R.id.playlink_view);
        assertEquals(asList("링크-1: k-vid.com", "링크-2: dailymotion.com", "링크-3: openload.co", "링크-4: etc"), titles(links));
        // The addresses sent keep the served order, with vidlox fourth.
        assertEquals(asList(LINKS.split(" ")[0], LINKS.split(" ")[1], LINKS.split(" ")[2], "http://vidlox.me/v1"), urls(playList, links));
    }

    @Test
    public void linktubeCutsEachLinkOutOfItsItem() throws Exception {
        serve(row("linktube", "drama", "snow", "눈의 여왕 1회", LINKS));
        PlayListActivity playList = open(5, 0);
        ListView links = loaded(playList, R.id.playlink_view);
        assertEquals(asList("링크-1: k-vid.com", "링크-2: dailymotion.com", "링크-3: openload.co"), titles(links));
        // All three links come back unchanged and in order.
        assertEquals(asList(LINKS.split(" ")), urls(playList, links));
    }

    @Test
    public void theWholeListIsReadPerSite() throws Exception {
        List<String> rows = new ArrayList<>();
        // Four kkull episodes, 4회 first, fill two pages of three.
        for (int i = 4; i >= 1; i--) {
            rows.add(row("kkull", "drama", "sunflower", "해바라기 " + i + "회", LINKS));
        }
        rows.add(row("marutv", "drama", "river", "강 건너 2회", LINKS));
        rows.add(row("marutv", "drama", "river", "강 건너 1회", LINKS));
        rows.add(row("linktube", "drama", "snow", "눈의 여왕 10회", LINKS));
        rows.add(row("linktube", "drama", "snow", "눈의 여왕 9회", LINKS));
        serve(rows.toArray(new String[0]));

        PlayListActivity kkull = open(1, 0);
        kkull.findViewById(R.id.playlist_wholelist).performClick();
        assertEquals(asList("해바라기 4회", "해바라기 3회", "해바라기 2회"), titles(loaded(kkull, R.id.playlist_view)));
        assertEquals("2", text(kkull, R.id.fr01_lastpage));
        page(kkull, R.id.fr01_nextbtn);
        assertEquals(asList("해바라기 1회"), titles((ListView) kkull.findViewById(R.id.playlist_view)));

        // Row 1 of marutv's drama list is 강 건너 1회, and its whole list still holds both episodes.
        PlayListActivity marutv = open(2, 1);
        marutv.findViewById(R.id.playlist_wholelist).performClick();
        assertEquals(asList("강 건너 2회", "강 건너 1회"), titles(loaded(marutv, R.id.playlist_view)));

        PlayListActivity linktube = open(5, 1);
        linktube.findViewById(R.id.playlist_wholelist).performClick();
        // linktube's whole list puts "드라마 " before each title and leaves a trailing space.
        assertEquals(asList("드라마 눈의 여왕 10회 ", "드라마 눈의 여왕 9회 "), titles(loaded(linktube, R.id.playlist_view)));
    }

    @Test
    public void theTabsStaySafeWhenLeftWhileLoadingOrAfterAFailedLoad() throws Exception {
        List<String> rows = new ArrayList<>();
        for (int i = 4; i >= 1; i--) {
            rows.add(row("kkull", "drama", "sunflower", "해바라기 " + i + "회", LINKS));
        }
        serve(rows.toArray(new String[0]));
        PlayListActivity playList = open(1, 0);
        // Waits for the link tab so the tab clicks below each start a new load.
        loaded(playList, R.id.playlink_view);
        // For both the link tab and the whole-list tab, the tab is left while it still loads, and
        // its dialog must close.
        for (int tab : new int[] {R.id.playlist_linklist, R.id.playlist_wholelist}) {
            playList.findViewById(tab).performClick();
            playList.getSupportFragmentManager().executePendingTransactions();
            Dialog loading = ShadowDialog.getLatestDialog();
            leave(playList);
            assertFalse(loading.isShowing());
        }

        playList.findViewById(R.id.playlist_wholelist).performClick();
        ListView episodes = loaded(playList, R.id.playlist_view);
        playList.findViewById(R.id.fr01_nextbtn).performClick();
        Thread.sleep(300);   // the next page is read meanwhile, and the rows shown stay until it is listed
        episodes.performItemClick(null, 0, 0);
        // Row 0 still shows page 1 while page 2 loads, so 4회 is opened.
        assertEquals("해바라기 4회", shadowOf(playList).getNextStartedActivity().getStringExtra("title"));
        waitFor(() -> "2".equals(text(playList, R.id.fr01_currentpage)));
        // Prev from page 2 starts a load that is then left, and its dialog must close too.
        playList.findViewById(R.id.fr01_prebtn).performClick();
        Dialog paging = ShadowDialog.getLatestDialog();
        leave(playList);
        assertFalse(paging.isShowing());

        // With the sites stopped, the whole list fails to load, and next must give the last-page
        // toast.
        sites.stop();
        playList.findViewById(R.id.playlist_wholelist).performClick();
        loaded(playList, R.id.playlist_view);
        page(playList, R.id.fr01_nextbtn);
        assertEquals("마지막 페이지 입니다.", toast());
    }
}
