/*
 * Scrapes one page of a news category listing and shows it as a paged list. Each load runs a
 * GetListView task. onPreExecute shows a progress dialog. doInBackground fetches the page for
 * pageNum with Jsoup and parses the entries and the last page number into fields. onPostExecute
 * writes both page labels, installs a new adapter and closes the dialog. The previous and next
 * buttons change pageNum and start a fresh task. The next button reads the last page back from its
 * label, so page bounds come from the last completed load. Tapping an entry opens PlayListActivity
 * with that entry's list URL, image and title.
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

public class NewsFragment_kkull extends Fragment implements View.OnClickListener {
    private final String TAG = " NewsFragment_kkull - ";

    private String baseUrl = "http://kkull.tv";

    /**
     * The request URL is baseUrl + categoryUrl + pageNum; for page 3 the digit 3 is appended
     * straight after the trailing "page/".
     */
    private String categoryUrl = "/pin/category/tv/news/page/";
    private ListView listView;
    private TextView tv_currentPage;
    private TextView tv_lastPage;
    private Button preBtn;
    private Button nextBtn;
    private ProgressDialog mProgressDialog;
    /**
     * Replaced by each doInBackground on the worker thread and read by onPostExecute on the main
     * thread.
     */
    private ArrayList<PlayListItem> PlayListArr;
    private GetListView getListView = null;

    /**
     * 1-based page index. Only the buttons change it, always just before a new task starts; the
     * task uses it for both the URL and the current-page label.
     */
    private int pageNum = 1;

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


        // The field keeps every load, so onDestroy cancels the one still running.
        getListView = new GetListView();
        getListView.execute();

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.fr01_prebtn:
                // Page 1 is the floor. pageNum is decremented before the task runs, so the fetch
                // requests the new page.
                if(pageNum != 1) {
                    pageNum--;
                    getListView = new GetListView();
                    getListView.execute();
                } else {
                    Toast.makeText(getActivity(), "첫 페이지 입니다.", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.fr01_nextbtn:
                // The last page is read back from the label written in onPostExecute. An empty
                // label, such as after a failed fetch, counts as the last page; a non-numeric one
                // makes parseInt throw NumberFormatException.
                String lastPage = tv_lastPage.getText().toString();
                if(!lastPage.equals("") && pageNum != Integer.parseInt(lastPage)) {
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
    public void onDestroy() {
        // cancel(true) interrupts the worker if it is still fetching, and AsyncTask then skips
        // onPostExecute. The dialog is therefore dismissed here, because the cancelled task never
        // reaches its own dismiss.
        super.onDestroy();
        if (getListView != null) {
            getListView.cancel(true);
            mProgressDialog.dismiss();
        }
    }

    /**
     * An inner, non-static class, so it can read pageNum, baseUrl and the views, and assign
     * PlayListArr and mProgressDialog on its fragment.
     */
    public class GetListView extends AsyncTask<Void, Void, Void> {
        /**
         * Per task. It stays "" if the fetch throws first, and the next button then treats the
         * current page as the last.
         */
        String tempLastPage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Built on the main thread before the fetch starts. Because outside touches do not
            // close it, it stays up until onPostExecute or onDestroy dismisses it.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle("잠시만 기다려 주세요.");
            mProgressDialog.setMessage("화면 로딩중입니다.");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // A fresh list each run, so rows from an earlier page never linger. If the fetch
            // throws, the list stays empty and onPostExecute shows the load-failure toast.
            PlayListArr = null;
            PlayListArr = new ArrayList<PlayListItem>();

            try {

                // get() is a blocking HTTP request with a 15-second timeout, which is why it runs
                // in doInBackground and not on the main thread.
                Document doc = Jsoup.connect(baseUrl + categoryUrl + pageNum)
                        .timeout(15000)
                        .userAgent("Chrome")
                        .get();


                // Each published entry's thumbnail block becomes one row.
                Elements divs = doc.select(".status-publish div.thumb-holder");

                // Work out the last page number from the pagination links
                Elements pages = doc.select(".pagination a");
                // Jsoup's Elements.attr returns the value from the first matched element that has
                // the attribute, or "" if none does. So no pagination links means a single page.
                String tempCheck = pages.attr("href");

                if (tempCheck.length() == 0) {
                    tempLastPage = "1";
                } else {
                    // With the double-arrow link last, the total comes from the digits of the
                    // a.last href; for example, a path ending in page/12/ gives "12".
                    if (pages.get(pages.size() - 1).text().equals("》")) {
                        Elements last = doc.select(".pagination a.last");
                        String lastpage = last.attr("href");
                        tempLastPage = lastpage.replaceAll("[^0-9]", "");
                    } else if (pages.get(pages.size() - 1).text().equals("〉")) {
                        tempLastPage = pages.get(pages.size() - 2).text();
                    } else {
                        Elements current = doc.select(".pagination span.current");
                        tempLastPage = current.text();
                    }
                }

                // Commas are stripped so that a label like "1,234" later parses as 1234 in the
                // next-button check.
                tempLastPage = tempLastPage.replaceAll("\\,", "");

                Log.d(TAG, "urlPath :  " + tempLastPage);

                // Jsoup returns "" for a missing attribute or text, so a block lacking any field
                // still adds a row with blanks.
                for (int i = 0; i < divs.size(); i++) {
                    String imgUrl =  divs.get(i).select("img").attr("src");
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
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Both labels are set before the empty-list check, so the next button sees this load's
            // last page even when no rows were parsed.
            tv_currentPage.setText("" + pageNum);
            tv_lastPage.setText(tempLastPage);

            if (PlayListArr.size() == 0) {
                Toast.makeText(getActivity(), "서버 부하로 영상 정보를 읽어올 수 없습니다.\n잠시 후 다시 이용해 주세요.", Toast.LENGTH_SHORT).show();
            }
            // A new adapter on every load replaces the whole list rather than appending to it.
            listView.setAdapter(new PlayListAdapter(getActivity(), PlayListArr, R.layout.item_playlist_listview));

            final ArrayList<PlayListItem> shownList = PlayListArr;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(NetworkUtil.getConnectivity(getActivity())) {
                        Intent intent = new Intent(getActivity(), PlayListActivity.class);
                        // The listener reads the list its adapter was built from, even while
                        // another page loads.
                        intent.putExtra("listUrl", shownList.get(position).getListUrl());
                        intent.putExtra("imgUrl", shownList.get(position).getImgUrl());
                        intent.putExtra("title", shownList.get(position).getTitle());
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "네트워크 연결 상태를 확인해 주세요.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Dismissed last, after the list is in place, so the dialog covers the whole load.
            mProgressDialog.dismiss();
        }
    }
}
