/*
 * Fetches search results one page at a time from the site at baseUrl, parses them with Jsoup into
 * PlayListItem entries and shows them in a ListView with previous and next paging. onCreateView
 * takes the search word from MainActivity and starts a GetListView task; onClick moves pageNum and
 * starts a new task. Each task shows a progress dialog and clears the page labels, builds a fresh
 * PlayListArr and last page number off the UI thread, then fills the labels, installs the adapter
 * and an item click handler that opens PlayListActivity. tv_lastPage's text is shared state, since
 * onClick reads it back as the upper paging bound.
 */
package com.brirovio.meruntv.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirovio.meruntv.R;
import com.brirovio.meruntv.activity.MainActivity;
import com.brirovio.meruntv.activity.PlayListActivity;
import com.brirovio.meruntv.adapter.PlayListAdapter;
import com.brirovio.meruntv.item.PlayListItem;
import com.brirovio.meruntv.utils.NetworkUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/*
 * Fragment 마루티비 검색사이트
 * {listUrl,imgUrl, title, dateTime} Parsing Data
 *
 * */
public class SearchFragment_marutv extends Fragment implements View.OnClickListener {
    /***********************************************************************************************
     * 기본 세팅
     **********************************************************************************************/
    private final String TAG = " SearchFragment_marutv - ";
    /**
     * doInBackground joins these as baseUrl + searchPagingUrl + pageNum + attrUrl + encoded word,
     * so page 2 with the word "abc" gives baseUrl followed by "/page/2/?s=abc".
     */
    private final String baseUrl = "http://www.marutv.com";
    private String attrUrl = "/?s=";
    private String searchWord = "";
    private String searchPagingUrl = "/page/";
    // UI 기본 세팅
    private ProgressDialog mProgressDialog;
    private ListView listView;
    /**
     * Holds the most recently started task, so onDestroy can cancel it and dismiss its dialog.
     */
    private GetListView getListView = null;
    // 파싱 데이터 저장할 리스트
    private ArrayList<PlayListItem> PlayListArr;

    /**
     * Both labels are cleared at the start of every fetch and refilled when it finishes.
     */
    private TextView tv_currentPage;
    private TextView tv_lastPage;
    private Button preBtn;
    private Button nextBtn;
    /**
     * One-based page number that goes into the request URL; only onClick changes it, and only
     * after its bounds checks pass.
     */
    private int pageNum = 1;

    InputMethodManager inputManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_playlist, container, false);

        listView = (ListView) v.findViewById(R.id.playlist_view);
        MainActivity activity = (MainActivity) getActivity();
        // The host activity must be a MainActivity, because the search word is read from it
        // through this cast.
        searchWord = activity.getSearchData();
        tv_currentPage = (TextView) v.findViewById(R.id.fr01_currentpage);
        tv_lastPage = (TextView) v.findViewById(R.id.fr01_lastpage);
        preBtn = (Button) v.findViewById(R.id.fr01_prebtn);
        nextBtn = (Button) v.findViewById(R.id.fr01_nextbtn);


        preBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        // A fetch starts only when the word has non-whitespace characters; otherwise tv_lastPage
        // stays empty, so the next button reports the last page.
        if (!searchWord.equals("") && searchWord != null && searchWord.trim().length() != 0) {
            getListView = new GetListView();
            getListView.execute();
            Log.d(TAG, "SearchWord: " + searchWord);
            // The keyboard is hidden using the window token of the activity's currently focused
            // view.
            inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            Toast.makeText(getActivity(), "검색하실 영상을 입력하세요.", Toast.LENGTH_LONG).show();

        }
        return v;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fr01_prebtn:
                // Page 1 is the lower bound, so going back from it only shows a message.
                if (pageNum == 1) {
                    Toast.makeText(getActivity(), "첫 페이지 입니다.", Toast.LENGTH_LONG).show();
                } else {
                    pageNum = pageNum - 1;
                    getListView = new GetListView();
                    getListView.execute();
                }
                break;
            case R.id.fr01_nextbtn:
                // The upper bound comes from tv_lastPage's text, parsed as an int. It must
                // therefore hold only digits, such as "5"; while it is empty no later page is
                // known.
                String lastPage = tv_lastPage.getText().toString();
                if (lastPage.equals("") || pageNum == Integer.parseInt(lastPage)) {
                    Toast.makeText(getActivity(), "마지막 페이지 입니다.", Toast.LENGTH_LONG).show();
                } else {
                    // pageNum is raised before the task starts, so doInBackground requests the new
                    // page.
                    pageNum = pageNum + 1;
                    getListView = new GetListView();
                    getListView.execute();
                }
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // getListView is non-null only after a task was created, and that task's onPreExecute is
        // what set mProgressDialog.
        if (getListView != null) {
            getListView.cancel(true);
            mProgressDialog.dismiss();
        }
    }


    public class GetListView extends AsyncTask<Void, Void, Void> {
        /**
         * Stays "" if the fetch throws before the pagination is read, which leaves tv_lastPage
         * empty and stops forward paging.
         */
        String tempLastPage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // ProgressBar 시작
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle("잠시만 기다려 주세요.");
            mProgressDialog.setMessage("화면 로딩중입니다.");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();

            // While a page loads, tv_lastPage is empty, so taps on next show the last-page message
            // until onPostExecute refills it.
            tv_currentPage.setText("");
            tv_lastPage.setText("");

        }

        @Override
        protected Void doInBackground(Void... params) {

            PlayListArr = null;
            // PlayListArr is replaced rather than cleared. The item click handler resolves
            // positions against the list its adapter shows.
            PlayListArr = new ArrayList<PlayListItem>();


            try {

                // html데이터 가져와 파싱하기
                Document doc = Jsoup
                        .connect(baseUrl + searchPagingUrl + pageNum + attrUrl + URLEncoder.encode(searchWord,"UTF-8"))
                        .timeout(15000)
                        .userAgent("Chrome").get();
                // 리스트 데이터 있는 div 클래스 저장
                Elements divs = doc.select(".video-section").select(".item");
                // Each pagination list entry is read by its text, not its link, to find the last
                // page number.
                Elements pages = doc.select(".pagination li");

                for (int i = 0; i < divs.size(); i++) {

                    // 제목 갖고오기
                    String title = divs.get(i).select("h3").text();
                    // Jsoup's attr on Elements returns "" when no matched element has the
                    // attribute, so a card with no image or link still produces an item.
                    String imgUrl = divs.get(i).select("img").attr("src");
                    String listUrl = divs.get(i).select("a").attr("href");
                    String updateDt = divs.get(i).select(".meta .date").text();

                    PlayListArr.add(
                            new PlayListItem(imgUrl, title, listUrl,updateDt));


                    Log.d(TAG, "imgUrl : " + imgUrl);
                    Log.d(TAG, "title : " + title);
                    Log.d(TAG, "listUrl : " + listUrl);
                    Log.d(TAG, "updateDt : " + updateDt);
                }
                // When the last entry is the next link, the page number sits just before it. For
                // example, entries "1 2 3 다음 →" give "3", and entries "1 2 3" give "3"; no entries
                // give "1".
                if (pages.isEmpty()) {
                    // No pagination entries means the results fit on one page.
                    tempLastPage = "1";
                } else if (pages.get(pages.size() - 1).text().equals("다음 →") ){
                    // 다음 버튼이 끝페이지에 있는 경우
                    tempLastPage = pages.get(pages.size() - 2).text();
                }else {
                    tempLastPage = pages.get(pages.size() - 1).text();
                }


            } catch (Exception e) {
                // Any failure, including the 15000 ms timeout, is only printed; the task still
                // ends normally, and onPostExecute shows whatever items were parsed before the
                // error.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The page number is shown only once its results have arrived.
            tv_currentPage.setText(pageNum + "");
            tv_lastPage.setText(tempLastPage);

            // An empty list, whether from no matches or from a failed fetch, shows this message
            // and an empty list view.
            if (PlayListArr.size() == 0) {
                Toast.makeText(getActivity(), "제공하지 않는 영상입니다. " + "\n" + "다른 검색 서버를 이용해 주세요. ", Toast.LENGTH_LONG).show();
            }

            // 리스트 뷰 정의하기
            listView.setAdapter(new PlayListAdapter(getActivity(), PlayListArr, R.layout.item_playlist_listview));

            // 리스트 뷰 클릭 이벤트 처리
            final ArrayList<PlayListItem> shownList = PlayListArr;
            // The handler reads from shownList, the same list the adapter shows, so positions
            // match the rows even after a later fetch replaces PlayListArr.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Connectivity is checked when the row is tapped, not when the list was
                    // loaded.
                    if (NetworkUtil.getConnectivity(getActivity())) {
                        // 네트워크가 연결되었을 때
                        Intent intent = new Intent(getActivity(), PlayListActivity.class);
                        // 인텐트 New Activity에 변수 전달하기
                        intent.putExtra("listUrl", shownList.get(position).getListUrl());
                        // Only the link, image and title go to PlayListActivity; the date is used
                        // just for display in the list.
                        intent.putExtra("imgUrl", shownList.get(position).getImgUrl());
                        intent.putExtra("title", shownList.get(position).getTitle());
                        startActivity(intent);

                    } else {
                        // 네트워크가 끊겼을 때 메시지 창 띄우기
                        Toast.makeText(getActivity(), "네트워크 연결 상태를 확인해 주세요.", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // ProgressBar 종료
            mProgressDialog.dismiss();
        }
    }

}
