/*
 * Shows one page at a time of a scraped video listing in a ListView, with previous and next
 * buttons that step a shared page number. Each load runs a GetListView task: onPreExecute shows a
 * progress dialog, doInBackground fetches and parses the page with Jsoup into a fresh PlayListItem
 * list and works out the last page number, and onPostExecute fills the page labels, sets a new
 * adapter and an item click handler that opens PlayListActivity. The next button reads the last
 * page back from its label, so the task's text output drives paging. The location callbacks do
 * nothing.
 */
package com.brirovio.meruntv.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirovio.meruntv.R;
import com.brirovio.meruntv.activity.PlayListActivity;
import com.brirovio.meruntv.adapter.PlayListAdapter;
import com.brirovio.meruntv.item.PlayListItem;
import com.brirovio.meruntv.utils.NetworkUtil;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 끌TV
 * 오락(드라마)
 */
public class DramaFragment_kkull extends Fragment implements View.OnClickListener, LocationListener {

    private final String TAG = " DramaFragment_kkull - ";

    /**
     * The fetched address is baseUrl + categoryUrl + pageNum, so categoryUrl must end with the
     * path segment that comes before the page number, e.g. page 3 gives a path ending in /page/3.
     */
    private String baseUrl = "http://kkull.tv",
            categoryUrl = "/pin/category/tv/drama/page/";

    private ProgressDialog mProgressDialog;
    private GetListView getListView = null;// GetListView 초기화
    /**
     * Replaced, not cleared, by each load on the background thread; onPostExecute hands the new
     * list to a new adapter.
     */
    private ArrayList<PlayListItem> PlayListArr;
    private ListView listView;
    /**
     * 1-based; changed only by onClick before a new load starts, and read by the task both to
     * build the address and to fill tv_currentPage.
     */
    private int pageNum = 1;
    private TextView tv_currentPage, tv_lastPage;
    private Button preBtn, nextBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_playlist, container, false);

        listView = (ListView) v.findViewById(R.id.playlist_view);

        tv_currentPage = (TextView) v.findViewById(R.id.fr01_currentpage);
        tv_lastPage = (TextView) v.findViewById(R.id.fr01_lastpage);

        preBtn = (Button) v.findViewById(R.id.fr01_prebtn);
        nextBtn = (Button) v.findViewById(R.id.fr01_nextbtn);
        preBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        // Every load is kept in the field, so onDestroy cancels the one still running.
        getListView = new GetListView();
        getListView.execute();

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fr01_prebtn:
                // Page 1 is the lower bound, so pageNum never goes below 1.
                if (pageNum == 1) {
                    Toast.makeText(getActivity(), "첫 페이지 입니다.", Toast.LENGTH_LONG).show();
                } else {
                    pageNum--;
                    getListView = new GetListView();
                    getListView.execute();
                }
                break;
            case R.id.fr01_nextbtn:
                // The last page is read back from the TextView that onPostExecute filled, so
                // parseInt needs it to hold plain digits. That is why commas are stripped when it
                // is parsed. An empty label (no load has filled it) counts as the last page.
                String lastPage = tv_lastPage.getText().toString();
                // The equals check runs first, so parseInt is never reached for an empty label.
                if (lastPage.equals("") || pageNum == Integer.parseInt(lastPage)) {
                    Toast.makeText(getActivity(), "마지막 페이지 입니다.", Toast.LENGTH_LONG).show();
                } else {
                    pageNum++;
                    getListView = new GetListView();
                    getListView.execute();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    // Background Thread 선언
    public class GetListView extends AsyncTask<Void, Void, Void> {
        /**
         * Stays empty if the fetch or parse fails before a branch sets it, which leaves
         * tv_lastPage empty so that next reports the last page.
         */
        String tempLastPage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Each load creates a new dialog and overwrites the field, so onDestroy dismisses the
            // dialog of the latest load.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle("잠시만 기다려 주세요.");
            mProgressDialog.setMessage("화면 로딩중입니다.");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // A new list on every load. The adapter and the click handler keep the list they were
            // set up with, so positions refer to the page shown.
            PlayListArr = null;
            PlayListArr = new ArrayList<>();

            try {

                String urlPath = baseUrl + categoryUrl + pageNum;
                // Any failure here, including the 15000 ms timeout, jumps to the catch, leaving
                // the list empty and tempLastPage empty.
                Document doc = Jsoup.connect(urlPath).timeout(15000).userAgent("Chrome").get();

                Elements elements = doc.select(".status-publish div.thumb-holder");
                Elements pages = doc.select(".pagination a");

                // Elements.attr gives the href of the first matching link, or an empty string when
                // none matches, so an empty value means there is no pagination and the list has
                // one page.
                String tempcheck = pages.attr("href");
                // 마지막 페이지 체크
                if (tempcheck.length() == 0) {
                    tempLastPage = "1";
                } else if (pages.get(pages.size() - 1).text().equals("》")) {
                    String lastPageHref = doc.select(".pagination a.last").attr("href");
                    tempLastPage = lastPageHref.replaceAll("[^0-9]", "");
                } else if (pages.get(pages.size() - 1).text().equals("〉")) {
                    tempLastPage = pages.get(pages.size() - 2).text();
                } else {
                    // Otherwise no forward link follows, so the current page, shown in
                    // span.current, is taken as the last.
                    Elements current = doc.select(".pagination span.current");
                    tempLastPage = current.text();
                }
                // Removes thousands separators, e.g. 1,204 becomes 1204, so onClick can parse the
                // label.
                tempLastPage = tempLastPage.replaceAll("\\,", "");
                Log.d(TAG, "urlPath :  " + tempLastPage);

                // Items are added in document order, so list positions match the order shown. Each
                // field is an empty string when its selector matches nothing.
                for (int i = 0; i < elements.size(); i++) {
                    String imgUrl = elements.get(i).select("img").attr("src");
                    String title = elements.get(i).select("img").attr("alt");
                    String listUrl = elements.get(i).select("a").attr("href");
                    String updateDt = elements.get(i).select(".date").text();

                    PlayListArr.add(new PlayListItem(imgUrl, title, listUrl, updateDt));  // 이미지 Url, Title, 연결 Url, 업데이트 일자

                    Log.d(TAG, "imgUrl : " + imgUrl);
                    Log.d(TAG, "title : " + title);
                    Log.d(TAG, "listUrl : " + listUrl);
                    Log.d(TAG, "updateDt : " + updateDt);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        // doInBackground 작업이 끝났을 떄
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            tv_currentPage.setText(pageNum + "");
            tv_lastPage.setText(tempLastPage);

            // 비동기 Thread 내에 ListView 셋팅
            if (PlayListArr.size() == 0) {
                Toast.makeText(getActivity(), "서버 부하로 영상 정보를 읽어올 수 없습니다.\n잠시 후 다시 이용해 주세요.", Toast.LENGTH_SHORT).show();
            }
            // The adapter is set even for an empty list, which clears the rows of the previous
            // page.
            PlayListAdapter adapter = new PlayListAdapter(getActivity(), PlayListArr, R.layout.item_playlist_listview);
            listView.setAdapter(adapter);

            // Listen for ListView Item Click
            final ArrayList<PlayListItem> shownList = PlayListArr;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Connectivity is checked on each click rather than at load time, so a row
                    // opens PlayListActivity only while the device is online.
                    boolean connectivity = NetworkUtil.getConnectivity(getActivity());    // 네트워크 연결 상태 체크
                    if (connectivity) {   // 네트워크 연결 상태가 true 인 경우
                        Intent data = new Intent(getActivity(), PlayListActivity.class);
                        // position indexes shownList directly because that list backs the
                        // adapter set just above.
                        data.putExtra("listUrl", shownList.get(position).getListUrl());
                        data.putExtra("imgUrl", shownList.get(position).getImgUrl());
                        data.putExtra("title", shownList.get(position).getTitle());
                        startActivity(data);
                    } else {    //  네트워크 연결 상태가 false 인 경우
                        Toast.makeText(getActivity(), "네트워크 연결 상태를 확인해 주세요.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Dismissed last, after the labels and list are in place.
            mProgressDialog.dismiss();
        }
    }

    // 프래그먼트가 종료되면 Thread 멈춤
    @Override
    public void onDestroy() {
        super.onDestroy();
        // getListView is non-null only after execute, and execute runs onPreExecute on the calling
        // thread before it returns, so mProgressDialog is already set whenever this branch runs.
        if (getListView != null) {
            // cancel(true) interrupts the background thread, and a cancelled task does not get
            // onPostExecute, so the dialog is dismissed here instead.
            getListView.cancel(true);
            mProgressDialog.dismiss();
        }
    }

}
