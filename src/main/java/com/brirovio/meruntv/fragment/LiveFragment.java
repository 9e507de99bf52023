/*
 * Builds a list of stream choices for one channel and opens the chosen one in a player screen.
 * onCreateView inflates the layout and asks the hosting MainActivity for the channel name. If the
 * network is up, it maps that name through an if-else chain to one to four labelled page URLs.
 * Those rows go to a LiveListViewAdapter on the ListView. A tap checks connectivity again, then
 * starts PlayViewActivity with the tapped row's URL and a fixed tag.
 */
package com.brirovio.meruntv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brirovio.meruntv.R;
import com.brirovio.meruntv.activity.MainActivity;
import com.brirovio.meruntv.activity.PlayViewActivity;
import com.brirovio.meruntv.adapter.LiveListViewAdapter;
import com.brirovio.meruntv.item.LiveListItem;
import com.brirovio.meruntv.utils.NetworkUtil;

import java.util.ArrayList;

/**
 * Must be hosted by MainActivity, because onCreateView casts getActivity() to it; any other host
 * activity throws ClassCastException there.
 */
public class LiveFragment extends Fragment implements View.OnClickListener {
    private final String TAG = " LiveFragment - ";
    /**
     * Channel name, refreshed from MainActivity on every onCreateView. It must equal one of the
     * exact strings tested below, including spaces and case, to produce any rows.
     */
    private String Live_CH = "";

    private ListView LiveListView;
    private LiveListViewAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_live, container, false);

        // The channel name is read before the connectivity check, so it is updated even when no
        // list gets built.
        MainActivity mainActivity = (MainActivity) getActivity();
        Live_CH = mainActivity.getLiveData();

        // When offline at creation, no adapter or item listener is installed, so the list stays
        // blank until the view is created again; only a toast appears.
        if (NetworkUtil.getConnectivity(getActivity())) {
            // Declared final so the item listener can index into the very list handed to the
            // adapter. Because both use this one list, a tapped position always maps to the row
            // shown there.
            final ArrayList<LiveListItem> listArr = new ArrayList<LiveListItem>();

            // Each branch adds rows in server order, so position 0 is server 1. A branch with four
            // entries gives positions 0 to 3. A name that matches no branch leaves the list empty:
            // the ListView shows nothing and no error is raised.
            if (Live_CH.equals("KBS1")) {
                listArr.add(new LiveListItem("KBS1 - 서버1", "http://www.sinktv.com/ch/korea/kbs1.php"));
                listArr.add(new LiveListItem("KBS1 - 서버2", "http://www.sinktv.com/ch/korea/kbs1-2.php"));
            } else if (Live_CH.equals("KBS2")) {
                listArr.add(new LiveListItem("KBS2 -  서버1", "http://www.sinktv.com/ch/korea/kbs2.php"));
                listArr.add(new LiveListItem("KBS2 -  서버2", "http://www.sinktv.com/ch/korea/kbs2-2.php"));
            } else if (Live_CH.equals("MBC")) {
                listArr.add(new LiveListItem("MBC - 서버1", "http://www.sinktv.com/ch/korea/mbc.php"));
                listArr.add(new LiveListItem("MBC - 서버2", "http://www.sinktv.com/ch/korea/mbc-2.php"));
                listArr.add(new LiveListItem("MBC - 서버3", "http://www.sinktv.com/ch/korea/mbc-3.php"));
                listArr.add(new LiveListItem("MBC - 서버4", "http://www.sinktv.com/ch/korea/mbc-4.php"));
            } else if (Live_CH.equals("SBS")) {
                listArr.add(new LiveListItem("SBS - 서버1", "http://www.sinktv.com/ch/korea/sbs.php"));
                listArr.add(new LiveListItem("SBS - 서버2", "http://www.sinktv.com/ch/korea/sbs-2.php"));
                listArr.add(new LiveListItem("SBS - 서버3", "http://www.sinktv.com/ch/korea/sbs-3.php"));
                listArr.add(new LiveListItem("SBS - 서버4", "http://www.sinktv.com/ch/korea/sbs-4.php"));
            } else if (Live_CH.equals("JTBC")) {
                listArr.add(new LiveListItem("JTBC - 서버1", "http://www.sinktv.com/ch/korea/jtbc.php"));
                listArr.add(new LiveListItem("JTBC - 서버2", "http://www.sinktv.com/ch/korea/jtbc-2.php"));
            } else if (Live_CH.equals("MNET")) {
                listArr.add(new LiveListItem("MNET - 서버1", "http://www.sinktv.com/ch/korea/mnet.php"));
            } else if (Live_CH.equals("OCN")) {
                listArr.add(new LiveListItem("OCN - 서버1", "http://www.sinktv.com/ch/korea/ocn.php"));
            } else if (Live_CH.equals("TVN")) {
                listArr.add(new LiveListItem("TVN - 서버1", "http://www.sinktv.com/ch/korea/tvn.php"));
                listArr.add(new LiveListItem("TVN - 서버2", "http://www.sinktv.com/ch/korea/tvn-2.php"));
            } else if (Live_CH.equals("TV조선")) {
                listArr.add(new LiveListItem("TV조선 - 서버1", "http://www.sinktv.com/ch/korea/tvchosun.php"));
                listArr.add(new LiveListItem("TV조선 - 서버2", "http://www.sinktv.com/ch/korea/tvchosun-2.php"));
            } else if (Live_CH.equals("채널A")) {
                listArr.add(new LiveListItem("채널A - 서버1", "http://www.sinktv.com/ch/korea/channela.php"));
                listArr.add(new LiveListItem("채널A - 서버2", "http://www.sinktv.com/ch/korea/channela-2.php"));
                listArr.add(new LiveListItem("채널A - 서버3", "http://www.sinktv.com/ch/korea/channela-3.php"));
                listArr.add(new LiveListItem("채널A - 서버4", "http://www.sinktv.com/ch/korea/channela-4.php"));
            } else if (Live_CH.equals("MBN")) {
                listArr.add(new LiveListItem("MBN - 서버1", "http://www.sinktv.com/ch/korea/mbn.php"));
                listArr.add(new LiveListItem("MBN - 서버2", "http://www.sinktv.com/ch/korea/mbn-2.php"));
                listArr.add(new LiveListItem("MBN - 서버3", "http://www.sinktv.com/ch/korea/mbn-3.php"));
                listArr.add(new LiveListItem("MBN - 서버4", "http://www.sinktv.com/ch/korea/mbn-4.php"));
            } else if (Live_CH.equals("YTN")) {
                listArr.add(new LiveListItem("YTN - 서버1", "http://www.sinktv.com/ch/korea/ytn.php"));
                listArr.add(new LiveListItem("YTN - 서버2", "http://www.sinktv.com/ch/korea/ytn-2.php"));
                listArr.add(new LiveListItem("YTN - 서버3", "http://www.sinktv.com/ch/korea/ytn-3.php"));
            } else if (Live_CH.equals("연합뉴스")) {
                listArr.add(new LiveListItem("연합뉴스 - 서버1", "http://www.sinktv.com/ch/korea/yonhapnews.php"));
            } else if (Live_CH.equals("KBS N 스포츠")) {
                listArr.add(new LiveListItem("KBS N 스포츠 - 서버1", "http://www.sinktv.com/ch/korea/kbsn-sports.php"));
                listArr.add(new LiveListItem("KBS N 스포츠 - 서버2", "http://www.sinktv.com/ch/korea/kbsn-sports-2.php"));
            } else if (Live_CH.equals("MBC 스포츠 Plus")) {
                listArr.add(new LiveListItem("MBC 스포츠 Plus - 서버1", "http://www.sinktv.com/ch/korea/mbc-sports-plus-2.php"));
            } else if (Live_CH.equals("MBC 스포츠 Plus2")) {
                listArr.add(new LiveListItem("MBC 스포츠 Plus2 - 서버1", "http://www.sinktv.com/ch/korea/mbc-sports-plus2.php"));
            } else if (Live_CH.equals("SBS 스포츠")) {
                listArr.add(new LiveListItem("SBS 스포츠 - 서버1", "http://www.sinktv.com/ch/korea/sbs-sports.php"));
                listArr.add(new LiveListItem("SBS 스포츠 - 서버2", "http://www.sinktv.com/ch/korea/sbs-sports-2.php"));
            } else if (Live_CH.equals("JTBC GOLF")) {
                listArr.add(new LiveListItem("JTBC GOLF - 서버1", "http://www.sinktv.com/ch/korea/jtbc-golf.php"));
            } else if (Live_CH.equals("SBS GOLF")) {
                listArr.add(new LiveListItem("SBS GOLF - 서버1", "http://www.sinktv.com/ch/korea/sbs-golf.php"));
            } else if (Live_CH.equals("EBS1")) {
                listArr.add(new LiveListItem("EBS1 - 서버1", "http://www.sinktv.com/ch/korea/ebs1.php"));
                listArr.add(new LiveListItem("EBS1 - 서버2", "http://www.sinktv.com/ch/korea/ebs1-2.php"));
            } else if (Live_CH.equals("EBS2")) {
                listArr.add(new LiveListItem("EBS2 - 서버1", "http://www.sinktv.com/ch/korea/ebs2.php"));
            } else if (Live_CH.equals("KBS W")) {
                listArr.add(new LiveListItem("KBS W - 서버1", "http://www.sinktv.com/ch/korea/kbsw.php"));
            } else if (Live_CH.equals("PLAYY 영화")) {
                listArr.add(new LiveListItem("PLAYY 영화 - 서버1 ", "http://www.sinktv.com/ch/korea/playy.php"));
            } else if (Live_CH.equals("더 무비")) {
                listArr.add(new LiveListItem("더 무비 - 서버1", "http://www.sinktv.com/ch/korea/themovie.php"));
            } else if (Live_CH.equals("OShopping")) {
                listArr.add(new LiveListItem("OShopping - 서버1", "http://www.sinktv.com/ch/korea/cj.php"));
            } else if (Live_CH.equals("GS 홈쇼핑")) {
                listArr.add(new LiveListItem("GS 홈쇼핑 - 서버1", "http://www.sinktv.com/ch/korea/gs.php"));
            } else if (Live_CH.equals("롯데 홈쇼핑")) {
                listArr.add(new LiveListItem("롯데 홈쇼핑 - 서버1", "http://www.sinktv.com/ch/korea/lotte.php"));
            } else if (Live_CH.equals("현대 홈쇼핑")) {
                listArr.add(new LiveListItem("현대 홈쇼핑 - 서버1", "http://www.sinktv.com/ch/korea/hyundai.php"));
            }

            // Looked up on the inflated view rather than the activity, because the view is not
            // attached to the activity until onCreateView returns.
            LiveListView = (ListView) view.findViewById(R.id.livelist_listview);
            // The adapter gets the activity as context, the list and the row layout, and renders
            // the rows in list order.
            adapter = new LiveListViewAdapter(getActivity(), listArr, R.layout.item_live_listview);
            LiveListView.setAdapter(adapter);

            // The listener is set only on the connected path, together with the adapter, so rows
            // and click handling always come as a pair.
            LiveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Connectivity is checked again at tap time, since the network may have
                    // dropped after the list was built. In that case the toast shows instead of
                    // the player.
                    if (NetworkUtil.getConnectivity(getActivity())) {
                        Intent intent = new Intent(getActivity(), PlayViewActivity.class);
                        // The player receives the row's page URL under finalUrl. The tag extra is
                        // always "1" when launched from this screen.
                        intent.putExtra("finalUrl", listArr.get(position).getUrl());
                        intent.putExtra("tag", "1");
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "네트워크 연결 상태를 확인해 주세요.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            // Same toast as the tap path, shown once when the fragment's view is created offline.
            Toast.makeText(getActivity(), "네트워크 연결 상태를 확인해 주세요.", Toast.LENGTH_SHORT).show();
        }

        // The view is returned in both branches, so the fragment always shows its layout, with or
        // without rows.
        return view;
    }

    /**
     * The switch has no cases, so any click routed here does nothing; no view in this class
     * registers this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Only forwards to the superclass; this fragment starts no background work that would need
     * stopping.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
