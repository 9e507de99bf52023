/*
 * Opens the live channel dialog from MainActivity, picks a channel, and checks its list of sources
 * and the play screen a source starts, with and without a network.
 */
package com.brirovio.meruntv;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.brirovio.meruntv.activity.MainActivity;
import com.brirovio.meruntv.activity.PlayViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The live channels. */
public class LiveTest extends AppTest {

    @Test
    public void aChannelListsItsSourcesAndOpensOne() throws Exception {
        serve();
        MainActivity main = startMain();
        main.findViewById(R.id.tv_fragment_live).performClick();
        AlertDialog channels = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("채널을 선택하세요.", shadowOf(channels).getTitle());
        // The dialog lists 28 channels, and item 2, the third, is MBC.
        assertEquals(28, shadowOf(channels).getItems().length);

        pick(2);
        assertEquals("MBC 서버에 접속 하였습니다.", toast());
        ListView sources = loaded(main, R.id.livelist_listview);
        assertEquals(asList("MBC - 서버1", "MBC - 서버2", "MBC - 서버3", "MBC - 서버4"), titles(sources));

        // Row 1 is the second source, so its address ends in mbc-2.
        tapRow(sources, 1);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://www.sinktv.com/ch/korea/mbc-2.php", play.getStringExtra("finalUrl"));
        // Live sources pass tag "1", while the episode links in PlayListTest pass "0".
        assertEquals("1", play.getStringExtra("tag"));
    }

    @Test
    public void withoutANetworkNoSourceIsOpened() throws Exception {
        serve();
        MainActivity main = startMain();
        main.findViewById(R.id.tv_fragment_live).performClick();
        pick(0);
        ListView sources = loaded(main, R.id.livelist_listview);

        // The network goes away after the sources have loaded, so the tap must toast and start
        // nothing.
        goOffline(main);
        tapRow(sources, 0);
        assertEquals("네트워크 연결 상태를 확인해 주세요.", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
