/*
 * Runs searches from the main screen against a catalogue served for each test, then checks what
 * each server lists. It checks the titles on a result page, the last-page number, the toast text,
 * and the title that a tapped result opens in the play list screen. The cases cover paging, an
 * empty word, dropping titles without an episode number, and which servers find a given word.
 */
package com.brirovio.meruntv;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.brirovio.meruntv.activity.MainActivity;
import com.brirovio.meruntv.activity.PlayListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The search box and the search rules of the servers. */
public class SearchTest extends AppTest {

    @Test
    public void theWordIsSearchedOnTheCurrentServer() throws Exception {
        List<String> rows = new ArrayList<>();
        // Counts down so episode 16 comes first in the catalogue and heads the results; the river
        // row does not match, so 16 rows match, and at three a page that gives ceil(16 / 3) = 6
        // pages, the "6" checked below.
        for (int i = 16; i >= 1; i--) {
            rows.add(row("kkull", "drama", "sunflower", "해바라기 " + i + "회", "http://k-vid.com/embed/a" + i));
        }
        rows.add(row("kkull", "drama", "river", "강 건너 1회", "http://k-vid.com/embed/r"));
        serve(rows.toArray(new String[0]));
        MainActivity main = startMain();

        EditText edit = (EditText) main.findViewById(R.id.main_edit);
        focus(main, edit);
        edit.setText("해바라기");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = loaded(main, R.id.playlist_view);
        assertEquals(asList("해바라기 16회", "해바라기 15회", "해바라기 14회"), titles(list));
        assertEquals("6", text(main, R.id.fr01_lastpage));

        page(main, R.id.fr01_nextbtn);
        list = (ListView) main.findViewById(R.id.playlist_view);
        assertEquals(asList("해바라기 13회", "해바라기 12회", "해바라기 11회"), titles(list));
        // Row 1 of page 2 is its second title, 해바라기 12회, so that is the title the play list screen
        // must show.
        tapRow(list, 1);
        PlayListActivity playList = next(main, PlayListActivity.class);
        assertEquals("해바라기 12회", text(playList, R.id.videolist_title));
    }

    @Test
    public void anEmptyBoxAsksForAWord() throws Exception {
        serve();
        MainActivity main = startMain();
        search(main, "");
        assertEquals("검색하실 영상을 입력하세요.", toast());
    }

    @Test
    public void kkullKeepsOnlyTitlesWithANumber() throws Exception {
        serve(row("kkull", "drama", "sunflower", "해바라기 스페셜", "http://k-vid.com/embed/s"),
                row("kkull", "drama", "sunflower", "해바라기 2회", "http://k-vid.com/embed/a2"));
        MainActivity main = startMain();
        search(main, "해바라기");
        assertEquals(asList("해바라기 2회"), titles(loaded(main, R.id.playlist_view)));
    }

    @Test
    public void aWordFoundOnOneServerIsMissingOnAnother() throws Exception {
        serve(row("marutv", "drama", "river", "강 건너 10회", "http://k-vid.com/embed/r"),
                row("linktube", "drama", "river", "강 건너 10회", "http://k-vid.com/embed/r"));
        MainActivity main = startMain();
        // Servers are numbered from 1 while pick takes a 0-based position; every pass reports a
        // last page of "1", even when nothing is found, and only servers 2 and 5 find the word,
        // server 5 listing it with a genre word in front.
        for (int server : new int[] {2, 5, 3, 4}) {
            main.findViewById(R.id.btn_Server).performClick();
            pick(server - 1);
            search(main, "강 건너");
            List<String> found = titles(loaded(main, R.id.playlist_view));
            assertEquals("1", text(main, R.id.fr01_lastpage));
            if (server == 2) {
                assertEquals(asList("강 건너 10회"), found);
            } else if (server == 5) {
                assertEquals(asList("드라마 강 건너 10회"), found);
            } else {
                assertEquals(asList(), found);
                assertEquals("제공하지 않는 영상입니다. \n다른 검색 서버를 이용해 주세요. ", toast());
            }
        }
    }
}
