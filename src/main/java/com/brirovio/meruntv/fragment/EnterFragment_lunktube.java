/*
 * Scrapes one numbered page of a video board listing with Jsoup and shows it as a list that can be
 * paged with previous and next buttons. onCreateView wires the buttons and starts a GetListView
 * task for page 1, and each button press adjusts pageNum and starts a new task. doInBackground
 * reads each ".post-thumb" block into a PlayListItem and takes the last page number from the final
 * pagination link. onPostExecute then sets the labels and a fresh adapter, plus a click handler
 * that opens PlayListActivity with the tapped entry's URL, image and title. The fragment also
 * implements LocationListener, whose callbacks have empty bodies.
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

public class EnterFragment_lunktube extends Fragment implements View.OnClickListener, LocationListener {
    private final String TAG = " EnterFragment_lunktube - ";
    private final String baseUrl = "http://www.linktube.co.kr";
    /**
     * The query ends with "page=" so that pageNum can be appended directly, e.g. "...&page=2".
     */
    private String categoryUrl = "/bbs/board.php?bo_table=program_series&sca=한국TV&sgenre=예능&page=";
    private ListView listView;
    /**
     * Rebuilt on the background thread by each task and read by the same task's onPostExecute on
     * the UI thread.
     */
    private ArrayList<PlayListItem> PlayListArr;
    private TextView tv_currentPage, tv_lastPage;
    private Button preBtn, nextBtn;
    private GetListView getListView = null;
    /**
     * One-based and changed only in onClick; the task reads it both for the URL and for the
     * current-page label.
     */
    private int pageNum = 1;
    /**
     * Set anew by every task's onPreExecute, so only the dialog of the latest task is referenced
     * here.
     */
    private ProgressDialog mProgressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);

        listView = (ListView) view.findViewById(R.id.playlist_view);
        tv_currentPage = (TextView) view.findViewById(R.id.fr01_currentpage);
        tv_lastPage = (TextView) view.findViewById(R.id.fr01_lastpage);
        preBtn = (Button) view.findViewById(R.id.fr01_prebtn);
        nextBtn = (Button) view.findViewById(R.id.fr01_nextbtn);

        preBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        //리스트뷰 가져오기
        getListView = new GetListView();
        // Every load is kept in getListView, so onDestroy cancels the one still running.
        getListView.execute();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fr01_prebtn:
                // Page 1 is the lower bound; pressing previous there shows a toast and starts no
                // load.
                if (pageNum != 1) {
                    pageNum--;
                    getListView = new GetListView();
                    getListView.execute();
                } else {
                    Toast.makeText(getActivity(), "첫 페이지 입니다.", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.fr01_nextbtn:
                // The upper bound comes from the last-page label written in onPostExecute. While
                // it is empty no later page is known.
                String lastPage = tv_lastPage.getText().toString();
                // Example: with the label "8" and pageNum 7, the page becomes 8 and loads; at 8
                // the toast shows instead.
                if (!lastPage.equals("") && pageNum != Integer.parseInt(lastPage)) {
                    pageNum++;
                    getListView = new GetListView();
                    getListView.execute();
                } else {
                    Toast.makeText(getActivity(), "마지막 페이지 입니다.", Toast.LENGTH_LONG).show();
                }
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

    //리스트 뷰 가져옴
    public class GetListView extends AsyncTask<Void, Void, Void> {
        /**
         * Stays empty if the fetch fails or the page has no entries, which keeps the next button
         * from advancing.
         */
        String tempLastPage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the fetch starts and closed in onPostExecute, or in
            // onDestroy if the fragment goes away first.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle("잠시만 기다려 주세요.");
            mProgressDialog.setMessage("화면 로딩중입니다.");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();


        }

        @Override
        protected Void doInBackground(Void... params) {
            //플레이어 리스트 초기화 및 리스트 가져오기
            PlayListArr = null;
            // A new list for every page keeps the adapter and the click handler aligned to the
            // fetch that set them up.
            PlayListArr = new ArrayList<PlayListItem>();

            try {
                // The download and parse block this background thread for up to 15000 ms; a
                // timeout or HTTP error lands in the catch.
                Document doc = Jsoup.connect(baseUrl + categoryUrl + pageNum).timeout(15000).userAgent("Chrome").get();
                Elements divs = doc.select(".post-thumb");
                //마지막 페이지 가져오기
                Elements pages = doc.select(".pagination a");
                for (int i = 0; i < divs.size(); i++) {
                    String imgUrl = divs.get(i).select("img").attr("src");
                    // Joins the stats text and the image alt text with a space, e.g. "12 Title".
                    String title = divs.get(i).select(".thumb-stats").text() + " " + divs.get(i).select("img").attr("alt");
                    // Trims the space left in front when the stats text is empty.
                    title = title.trim();
                    String listUrl = divs.get(i).select("a").attr("href");
                    String updateDt = divs.get(i).select(".date").text();
                    // Because this sits inside the loop, the last page is only set when at least
                    // one entry exists; every item computes the same value from the same links.
                    String tempLastPage2 = pages.isEmpty() ? "1" : pages.get(pages.size() - 1).attr("href");
                    // Takes everything after the last '=', e.g. "...&page=12" gives "12". A list
                    // without pagination links is one page.
                    tempLastPage = tempLastPage2.substring(tempLastPage2.lastIndexOf("=") + 1, tempLastPage2.length());
                    PlayListArr.add(new PlayListItem(imgUrl, title, listUrl, updateDt));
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

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            //현재 페이지 , 마지막 페이지 번호 설정
            tv_currentPage.setText(pageNum + "");
            tv_lastPage.setText(tempLastPage);

            if (PlayListArr.size() == 0) {
                Toast.makeText(getActivity(), "서버 부하로 영상 정보를 읽어올 수 없습니다.\n잠시 후 다시 이용해 주세요.", Toast.LENGTH_SHORT).show();
            }
            // A new adapter on the fresh list replaces the old page's rows, even when the list is
            // empty.
            listView.setAdapter(new PlayListAdapter(getActivity(), PlayListArr, R.layout.item_playlist_listview));
            final ArrayList<PlayListItem> shownList = PlayListArr;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //인터넷 연결 상태 확인하기
                    if (NetworkUtil.getConnectivity(getActivity())) {
                        Intent intent = new Intent(getActivity(), PlayListActivity.class);
                        // Position indexes into shownList, the list the adapter was built from.
                        intent.putExtra("listUrl", shownList.get(position).getListUrl());
                        intent.putExtra("imgUrl", shownList.get(position).getImgUrl());
                        intent.putExtra("title", shownList.get(position).getTitle());
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "네트워크 연결 상태를 확인해 주세요.", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            // Closes the dialog this task's onPreExecute stored in the shared field.
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the load still running and closes its dialog.
        if (getListView != null) {
            // cancel(true) interrupts the fetch, and a cancelled AsyncTask never runs
            // onPostExecute, which is why the dialog is dismissed here.
            getListView.cancel(true);
            mProgressDialog.dismiss();
        }
    }
}
