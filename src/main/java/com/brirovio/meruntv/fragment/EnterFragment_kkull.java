/*
 * Scrapes one numbered page of a web category listing with Jsoup and shows it as a list, with
 * previous and next buttons to page through it. onCreateView wires the buttons and starts a
 * GetListView task for page 1, and each button press moves pageNum and starts a fresh task. Each
 * task fetches and parses the page in doInBackground, then hands the results back on the UI thread
 * through the fragment fields PlayListArr and mProgressDialog and its own tempLastPage.
 * onPostExecute writes the page labels, installs a new adapter and an item click handler that
 * opens PlayListActivity for the tapped entry, and closes the dialog.
 */
package com.brirovio.meruntv.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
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

public class EnterFragment_kkull extends Fragment implements View.OnClickListener {
    private final String TAG = " EnterFragment_kkull - ";
    private String baseUrl = "http://kkull.tv";
    /**
     * The request URL is baseUrl + categoryUrl + pageNum, so page 3 ends in "/page/3".
     */
    private String categoryUrl = "/pin/category/tv/enter/page/";
    private ListView listView;
    /**
     * Replaced by each task's doInBackground and read by that task's onPostExecute on the UI
     * thread.
     */
    private ArrayList<PlayListItem> PlayListArr;
    private TextView tv_currentPage, tv_lastPage;
    private Button preBtn, nextBtn;
    private GetListView getListView = null;
    /**
     * One-based page number, changed only in onClick and read by the running task both when it
     * builds the URL and when it writes the current-page label.
     */
    private int pageNum = 1;
    /**
     * Each task creates its own dialog and stores it here, so onPostExecute and onDestroy close
     * whichever dialog was created last.
     */
    private ProgressDialog mProgressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because a Fragment returns its view and the framework adds it to
        // the container.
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
        // The first page loads as soon as the view exists. Every load is kept in getListView,
        // so onDestroy cancels the one still running.
        getListView.execute();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fr01_prebtn:
                // Page 1 is the floor, so pressing previous there only shows a toast and starts no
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
                // The upper bound is read back from the last-page label that onPostExecute fills
                // in. While it is empty no later page is known.
                String lastPage = tv_lastPage.getText().toString();
                // Example: the label reads "5" and pageNum is 4, so the page becomes 5 and loads;
                // at pageNum 5 the toast shows instead.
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

    //리스트 뷰 가져옴
    public class GetListView extends AsyncTask<Void, Void, Void> {
        /**
         * Starts empty for every task, so a fetch that throws before the last page is found clears
         * the label, and the next button then stays blocked.
         */
        String tempLastPage = "";//마지막 페이지

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the dialog is visible
            // for the whole fetch; it is closed by onPostExecute or onDestroy.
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
            // A new list is built for every page, so the adapter and the click handler only see
            // entries from the fetch that set them up.
            PlayListArr = new ArrayList<PlayListItem>();

            try {
                // Blocks the background thread for up to 15000 ms while the page downloads and
                // parses; a timeout throws into the catch below.
                Document doc = Jsoup.connect(baseUrl + categoryUrl + pageNum).timeout(15000).userAgent("Chrome").get();
                Elements divs = doc.select(".status-publish div.thumb-holder");
                //마지막 페이지 가져오기
                Elements pages = doc.select(".pagination a");
                // Elements.attr returns the href of the first matched link that has one, so this
                // is empty only when the page has no pagination links, meaning there is just one
                // page.
                String tempCheck = pages.attr("href");
                if (tempCheck.length() == 0) {
                    tempLastPage = "1";
                } else if (pages.get(pages.size() - 1).text().equals("》")) {
                    // When the last link is the jump-to-end arrow, the digits of its href give the
                    // count, e.g. "/pin/category/tv/enter/page/37/" becomes "37".
                    tempLastPage = doc.select(".pagination a.last").attr("href").replaceAll("[^0-9]", "");
                } else {
                    if (pages.get(pages.size() - 1).text().equals("〉")) {
                        // With a single-step arrow last, the link before it holds the highest
                        // listed page number.
                        tempLastPage = pages.get(pages.size() - 2).text();
                    } else {
                        Elements current = doc.select(".pagination span.current");
                        // With no trailing arrow, the current page is taken as the last.
                        tempLastPage = current.text();
                    }
                }
                // Strips thousands separators, e.g. "1,024" becomes "1024", so Integer.parseInt in
                // onClick can read the label.
                tempLastPage = tempLastPage.replaceAll("\\,", "");
                Log.d(TAG, "urlPath :  " + tempLastPage);
                // Each thumb holder gives one entry; a missing img, link or date yields empty
                // strings rather than skipping the entry.
                for (int i = 0; i < divs.size(); i++) {
                    String imgUrl = divs.get(i).select("img").attr("src");
                    String title = divs.get(i).select("img").attr("alt");
                    String listUrl = divs.get(i).select("a").attr("href");
                    String updateDt = divs.get(i).select(".date").text();
                    PlayListArr.add(new PlayListItem(imgUrl, title, listUrl, updateDt));
                    Log.d(TAG, "imgUrl : " + imgUrl);
                    Log.d(TAG, "title : " + title);
                    Log.d(TAG, "listUrl : " + listUrl);
                    Log.d(TAG, "updateDt : " + updateDt);
                }
            } catch (Exception e) {
                // Any failure leaves PlayListArr with whatever entries were added before it,
                // possibly none, which onPostExecute reports with a toast.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // pageNum is read here at completion time, not when the task started.
            tv_currentPage.setText(pageNum + "");
            tv_lastPage.setText(tempLastPage);

            // An empty list still gets an adapter below, so the previous page's entries are
            // cleared.
            if (PlayListArr.size() == 0) {
                Toast.makeText(getActivity(), "서버 부하로 영상 정보를 읽어올 수 없습니다.\n잠시 후 다시 이용해 주세요.", Toast.LENGTH_SHORT).show();
            }
            listView.setAdapter(new PlayListAdapter(getActivity(), PlayListArr, R.layout.item_playlist_listview));
            final ArrayList<PlayListItem> shownList = PlayListArr;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //인터넷 연결 상태 확인하기
                    if (NetworkUtil.getConnectivity(getActivity())) {
                        Intent intent = new Intent(getActivity(), PlayListActivity.class);
                        // Position indexes into shownList, the same list the adapter was built
                        // from.
                        intent.putExtra("listUrl", shownList.get(position).getListUrl());
                        intent.putExtra("imgUrl", shownList.get(position).getImgUrl());
                        intent.putExtra("title", shownList.get(position).getTitle());
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "네트워크 연결 상태를 확인해 주세요.", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getListView != null) {
            // cancel(true) interrupts the background fetch, and a cancelled AsyncTask skips
            // onPostExecute, so the dialog has to be closed here.
            getListView.cancel(true);
            mProgressDialog.dismiss();
        }
    }
}
