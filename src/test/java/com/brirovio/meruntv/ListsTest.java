/*
 * Drives MainActivity's category, search and Ani lists on each of the five servers against the
 * rows given to serve, and checks their titles, page numbers, toasts and loading dialogs. Rows
 * come from episodes and twoPagesEach. Each list is opened by a Runnable from pagedLists that
 * first chooses its own server in the server dialog, so the lists can run in any order. Unless
 * pageSize is changed, the assertions show three rows a page: 16 rows make six pages, 7 make three
 * and 4 make two.
 */
package com.brirovio.meruntv;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.brirovio.meruntv.activity.MainActivity;
import com.brirovio.meruntv.activity.PlayListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The category lists of the five servers and their paging. */
public class ListsTest extends AppTest {

    /**
     * Kept in server-dialog order, so SITES[server - 1] is the site of server 1 to 5.
     */
    private static final String[] SITES = {"kkull", "marutv", "kebitv", "koreaba", "linktube"};
    /**
     * CATEGORIES, GENRES and BUTTONS run in parallel: index c gives the category, the word
     * linktube puts before its titles, and the menu button that opens that category.
     */
    private static final String[] CATEGORIES = {"drama", "enter", "sisa", "news"};
    private static final String[] GENRES = {"드라마", "예능", "시사", "스포츠"};
    private static final int[] BUTTONS = {R.id.tv_fragment_drama, R.id.tv_fragment_enter, R.id.tv_fragment_sisa, R.id.tv_fragment_news};

    /**
     * Titles count down so the newest row comes first: count 3 gives "해바라기 3회" with link a0, then
     * 2회 with a1, then 1회 with a2.
     */
    private static String[] episodes(String site, String category, int count) {
        String[] rows = new String[count];
        for (int i = 0; i < count; i++) {
            rows[i] = row(site, category, "sunflower", "해바라기 " + (count - i) + "회", "http://k-vid.com/embed/a" + i);
        }
        return rows;
    }

    /**
     * Servers are numbered from 1 and dialog items from 0, so server 3 picks item 2.
     */
    private static void chooseServer(MainActivity main, int server) {
        main.findViewById(R.id.btn_Server).performClick();
        pick(server - 1);
    }

    /** Two pages of every category of every site, and of kkull's Ani. */
    private static String[] twoPagesEach() {
        // kkull's ani block plus 5 sites times 4 categories makes 21 blocks of 4 rows, 84 in all,
        // so every list from pagedLists has a second page of one row.
        List<String> rows = new ArrayList<>(asList(episodes("kkull", "ani", 4)));
        for (String site : SITES) {
            for (String category : CATEGORIES) {
                rows.addAll(asList(episodes(site, category, 4)));
            }
        }
        return rows.toArray(new String[0]);
    }

    /** Opens each paged list of the menu: the four categories and a search on each server, and Ani. */
    private static List<Runnable> pagedLists(MainActivity main) {
        List<Runnable> lists = new ArrayList<>();
        // Each server gets four category lists and one search, 25 in all, and Ani on server 1
        // makes the 26th.
        for (int s = 1; s <= 5; s++) {
            // The loop variable keeps changing, so the lambdas capture this per-iteration copy.
            int server = s;
            for (int button : BUTTONS) {
                lists.add(() -> {
                    chooseServer(main, server);
                    main.findViewById(button).performClick();
                });
            }
            lists.add(() -> {
                chooseServer(main, server);
                EditText edit = (EditText) main.findViewById(R.id.main_edit);
                focus(main, edit);
                // The search word is the program name that every row from episodes carries.
                edit.setText("해바라기");
                main.findViewById(R.id.main_searchbtn).performClick();
            });
        }
        // Ani is opened only on server 1, because server 2 answers it with a toast, as
        // eachServerListsItsCategories shows.
        lists.add(() -> {
            chooseServer(main, 1);
            main.findViewById(R.id.tv_fragment_ani).performClick();
        });
        return lists;
    }

    /** Leaves the list for the notice at once, as the server button does. */
    private static void leave(MainActivity main) {
        main.findViewById(R.id.btn_Server).performClick();
        // Runs the pending fragment work before choosing, so the fragment that the list click
        // started is in place when the choice swaps it for the notice.
        main.getSupportFragmentManager().executePendingTransactions();
        pick(0);
    }

    @Test
    public void eachServerListsItsCategories() throws Exception {
        // Each row carries its own site and category in its title, so a list showing another
        // list's row fails the assertion.
        List<String> rows = new ArrayList<>();
        for (String site : SITES) {
            for (String category : CATEGORIES) {
                rows.add(row(site, category, "show", site + " " + category + " 10회", "http://k-vid.com/embed/x"));
            }
        }
        rows.add(row("kkull", "ani", "robot", "kkull ani 1회", "http://k-vid.com/embed/y"));
        serve(rows.toArray(new String[0]));
        MainActivity main = startMain();

        // Counting down from server 5 leaves server 1 chosen, so the Ani click after the loop runs
        // on kkull.
        for (int server = 5; server >= 1; server--) {
            chooseServer(main, server);
            String site = SITES[server - 1];
            for (int c = 0; c < 4; c++) {
                main.findViewById(BUTTONS[c]).performClick();
                String title = site + " " + CATEGORIES[c] + " 10회";
                // linktube puts the genre word before each title, e.g. "시사 linktube sisa 10회" for
                // sisa.
                String shown = site.equals("linktube") ? GENRES[c] + " " + title : title;
                assertEquals(singletonList(shown), titles(loaded(main, R.id.playlist_view)));
                // One row fills one page, so the last page is 1.
                assertEquals("1", text(main, R.id.fr01_lastpage));
            }
            if (server == 2) {
                main.findViewById(R.id.tv_fragment_ani).performClick();
                assertEquals("애니 컨텐츠는 [서버-1]에서만 제공합니다.", toast());
            }
        }
        main.findViewById(R.id.tv_fragment_ani).performClick();
        ListView ani = loaded(main, R.id.playlist_view);
        assertEquals(singletonList("kkull ani 1회"), titles(ani));

        tapRow(ani, 0);
        PlayListActivity playList = next(main, PlayListActivity.class);
        assertEquals("kkull ani 1회", text(playList, R.id.videolist_title));
        // The ani row is the 21st served row, after the twenty category rows.
        assertEquals("http://kkull.tv/post-21/", playList.getListUrlData());
    }

    @Test
    public void kkullPagerGivesTheLastPageThreeWays() throws Exception {
        // With 16 rows at three a page, page 1 holds 16회 to 14회, page 2 holds 13회 to 11회 and page
        // 6 holds only 1회, so the last page is 6.
        serve(episodes("kkull", "drama", 16));
        MainActivity main = startMain();
        main.findViewById(R.id.tv_fragment_drama).performClick();
        loaded(main, R.id.playlist_view);
        assertEquals("6", text(main, R.id.fr01_lastpage));

        // Prev on page 1 only toasts.
        page(main, R.id.fr01_prebtn);
        assertEquals("첫 페이지 입니다.", toast());
        page(main, R.id.fr01_nextbtn);
        assertEquals("2", text(main, R.id.fr01_currentpage));
        assertEquals(asList("해바라기 13회", "해바라기 12회", "해바라기 11회"), titles((ListView) main.findViewById(R.id.playlist_view)));

        // The last page is checked on the first load, midway at page 4 and on page 6 itself.
        page(main, R.id.fr01_nextbtn);
        page(main, R.id.fr01_nextbtn);
        assertEquals("4", text(main, R.id.fr01_currentpage));
        assertEquals("6", text(main, R.id.fr01_lastpage));
        page(main, R.id.fr01_nextbtn);
        page(main, R.id.fr01_nextbtn);
        assertEquals("6", text(main, R.id.fr01_currentpage));
        assertEquals("6", text(main, R.id.fr01_lastpage));
        assertEquals(singletonList("해바라기 1회"), titles((ListView) main.findViewById(R.id.playlist_view)));

        // Next on page 6 toasts and leaves the current page at 6.
        page(main, R.id.fr01_nextbtn);
        assertEquals("마지막 페이지 입니다.", toast());
        assertEquals("6", text(main, R.id.fr01_currentpage));
    }

    @Test
    public void theOtherPagersGiveTheLastPage() throws Exception {
        // marutv news gets 4 rows, so 2 pages, and linktube sisa gets 7, so 3 pages.
        List<String> rows = new ArrayList<>(asList(episodes("marutv", "news", 4)));
        rows.addAll(asList(episodes("linktube", "sisa", 7)));
        serve(rows.toArray(new String[0]));
        MainActivity main = startMain();

        chooseServer(main, 2);
        main.findViewById(R.id.tv_fragment_news).performClick();
        loaded(main, R.id.playlist_view);
        assertEquals("2", text(main, R.id.fr01_lastpage));
        page(main, R.id.fr01_nextbtn);
        assertEquals(singletonList("해바라기 1회"), titles((ListView) main.findViewById(R.id.playlist_view)));
        assertEquals("2", text(main, R.id.fr01_lastpage));
        page(main, R.id.fr01_nextbtn);
        assertEquals("마지막 페이지 입니다.", toast());

        chooseServer(main, 5);
        main.findViewById(R.id.tv_fragment_sisa).performClick();
        loaded(main, R.id.playlist_view);
        assertEquals("3", text(main, R.id.fr01_lastpage));
    }

    @Test
    public void anEmptyListOrNoNetworkIsToldToTheUser() throws Exception {
        // Only koreaba's enter list has a row, so drama on server 4 loads empty and shows the
        // server-load toast.
        serve(episodes("koreaba", "enter", 1));
        MainActivity main = startMain();
        chooseServer(main, 4);
        main.findViewById(R.id.tv_fragment_drama).performClick();
        assertEquals(0, loaded(main, R.id.playlist_view).getCount());
        assertEquals("서버 부하로 영상 정보를 읽어올 수 없습니다.\n잠시 후 다시 이용해 주세요.", toast());

        main.findViewById(R.id.tv_fragment_enter).performClick();
        ListView list = loaded(main, R.id.playlist_view);
        // The network goes away after the list has loaded, so the tap must toast and start no
        // activity.
        goOffline(main);
        tapRow(list, 0);
        assertEquals("네트워크 연결 상태를 확인해 주세요.", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void nextAfterAFailedLoadSaysLastPage() throws Exception {
        serve();
        MainActivity main = startMain();
        // Stopping the sites after start makes every load fail, and next on each of the 26 lists
        // must still give the last-page toast.
        sites.stop();
        for (Runnable list : pagedLists(main)) {
            list.run();
            loaded(main, R.id.playlist_view);
            page(main, R.id.fr01_nextbtn);
            assertEquals("마지막 페이지 입니다.", toast());
        }
    }

    @Test
    public void leavingAListWhileItLoadsClosesItsDialog() throws Exception {
        serve(twoPagesEach());
        MainActivity main = startMain();
        for (Runnable list : pagedLists(main)) {
            list.run();
            // Runs the click's fragment work so the list's loading dialog exists before it is
            // taken as the latest dialog.
            main.getSupportFragmentManager().executePendingTransactions();
            Dialog first = ShadowDialog.getLatestDialog();
            leave(main);
            assertFalse(first.isShowing());

            // The second pass lets the first page load, then leaves while the next page is
            // loading.
            list.run();
            loaded(main, R.id.playlist_view);
            main.findViewById(R.id.fr01_nextbtn).performClick();
            Dialog paging = ShadowDialog.getLatestDialog();
            leave(main);
            assertFalse(paging.isShowing());
        }
    }

    @Test
    public void aRowTappedWhileTheNextPageLoadsOpensThatRow() throws Exception {
        serve(twoPagesEach());
        MainActivity main = startMain();
        for (Runnable list : pagedLists(main)) {
            list.run();
            ListView rows = loaded(main, R.id.playlist_view);
            String first = titles(rows).get(0);
            main.findViewById(R.id.fr01_nextbtn).performClick();
            Thread.sleep(300);   // the next page is read meanwhile, and the rows shown stay until it is listed
            rows.performItemClick(null, 0, 0);
            // Row 0 still belongs to page 1, so the activity started carries page 1's first title.
            assertEquals(first, shadowOf(main).getNextStartedActivity().getStringExtra("title"));
            // Waits for page 2 so this load ends before the next list is opened.
            waitFor(() -> "2".equals(text(main, R.id.fr01_currentpage)));
        }
    }

    @Test
    public void linktubeSisaAddsItsAdSlotBeforeTheFourthRow() throws Exception {
        // Five rows a page puts all five rows on one page, and the list shows an entry "1" as its
        // fourth row, between 3회 and 2회.
        pageSize = 5;
        serve(episodes("linktube", "sisa", 5));
        MainActivity main = startMain();
        chooseServer(main, 5);
        main.findViewById(R.id.tv_fragment_sisa).performClick();
        assertEquals(asList("시사 해바라기 5회", "시사 해바라기 4회", "시사 해바라기 3회", "1", "시사 해바라기 2회", "시사 해바라기 1회"),
                titles(loaded(main, R.id.playlist_view)));
    }
}
