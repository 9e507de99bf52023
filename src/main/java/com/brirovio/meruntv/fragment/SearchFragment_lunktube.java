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
 * Fragment 링크튜브 검색사이트
 * {listUrl,imgUrl, title, dateTime} Parsing Data
 *
 * */
public class SearchFragment_lunktube extends Fragment implements View.OnClickListener {
    /***********************************************************************************************
     * 기본 세팅
     **********************************************************************************************/
    private final String TAG = "SearchFragment_lunktube- ";
    /**
     * Each search request is built as baseUrl + attrUrl + the UTF-8 encoded searchWord +
     * searchPagingUrl + pageNum, so attrUrl must end with "stx=" and searchPagingUrl must end with
     * "page=" for the pieces to join.
     */
    private final String baseUrl = "http://www.linktube.co.kr";
    private String attrUrl = "/bbs/board.php?bo_table=program_series&sca=&sop=or&sfl=wr_subject%7C%7Cwr_content&stx=";
    private String searchWord = "";
    private String searchPagingUrl = "&search=&page=";
    // UI 기본 세팅
    private ProgressDialog mProgressDialog;
    private ListView listView;
    /**
     * Holds the latest task started in this class, so that onDestroy can cancel it.
     */
    private GetListView getListView = null;
    // 파싱 데이터 저장할 리스트
    private ArrayList<PlayListItem> PlayListArr;

    private TextView tv_currentPage;
    private TextView tv_lastPage;
    private Button preBtn;
    private Button nextBtn;
    /**
     * This is the 1-based page shown in tv_currentPage. It changes only through the prev/next
     * buttons, and each change starts a new fetch.
     */
    private int pageNum = 1;

    InputMethodManager inputManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_playlist, container, false);

        listView = (ListView) v.findViewById(R.id.playlist_view);
        MainActivity activity = (MainActivity) getActivity();
        // searchWord is taken once, when the view is created. A new search therefore needs a new
        // view for this fragment.
        searchWord = activity.getSearchData();
        tv_currentPage = (TextView) v.findViewById(R.id.fr01_currentpage);
        tv_lastPage = (TextView) v.findViewById(R.id.fr01_lastpage);
        preBtn = (Button) v.findViewById(R.id.fr01_prebtn);
        nextBtn = (Button) v.findViewById(R.id.fr01_nextbtn);


        preBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        // A search runs only when the word has at least one non-space character. Otherwise the
        // list stays empty and only a prompt toast is shown.
        if (!searchWord.equals("") && searchWord != null && searchWord.trim().length() != 0) {
            getListView = new GetListView();
            getListView.execute();
            Log.d(TAG, "SearchWord: " + searchWord);
            inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // This assumes the activity currently has a focused view whose window token can be
            // used to close the soft keyboard.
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
                // Page 1 is the lower bound, so the previous button stops there instead of
                // requesting page 0.
                if (pageNum == 1) {
                    Toast.makeText(getActivity(), "첫 페이지 입니다.", Toast.LENGTH_LONG).show();
                } else {
                    pageNum = pageNum - 1;
                    getListView = new GetListView();
                    getListView.execute();
                }
                break;
            case R.id.fr01_nextbtn:
                // The upper bound is read back from tv_lastPage, which onPostExecute fills from
                // the parsed pagination. It is compared as an integer, so the label has to hold a
                // plain number such as "7"; while it is empty no later page is known.
                String lastPage = tv_lastPage.getText().toString();
                if (lastPage.equals("") || pageNum == Integer.parseInt(lastPage)) {
                    Toast.makeText(getActivity(), "마지막 페이지 입니다.", Toast.LENGTH_LONG).show();
                } else {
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

        if (getListView != null) {
            getListView.cancel(true);
            mProgressDialog.dismiss();
        }
    }


    /**
     * This task fetches one result page, parses it into PlayListArr, and then rebuilds the list
     * adapter and the click handler.
     */
    public class GetListView extends AsyncTask<Void, Void, Void> {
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

            // Both page labels are blanked while a fetch is running, so the page counter stays
            // empty until parsing finishes.
            tv_currentPage.setText("");
            tv_lastPage.setText("");

        }

        @Override
        protected Void doInBackground(Void... params) {

            // A fresh list is made on every fetch. Click handlers keep the list their adapter was
            // built from, so they index into the items shown.
            PlayListArr = null;
            PlayListArr = new ArrayList<PlayListItem>();


            try {

                // html데이터 가져와 파싱하기
                Document doc = Jsoup
                        .connect(baseUrl + attrUrl + URLEncoder.encode(searchWord,"UTF-8") + searchPagingUrl + pageNum)
                        .userAgent("Chrome").get();
                // 리스트 데이터 있는 div 클래스 저장
                Elements divs = doc.select(".post-thumb");
                // The last pagination anchor is taken to point at the final page. Its href ends
                // with "page=N".
                Elements pages = doc.select(".pagination a");

                for (int i = 0; i < divs.size(); i++) {

                    // 이미지 주소 갖고오기
                    String imgUrl = divs.get(i).select("img").attr("src");
                    String title = divs.get(i).select(".thumb-stats").text() + " "
                            + divs.get(i).select("img").attr("alt");
                    // The combined stats-plus-alt text is trimmed, so an empty stats text leaves
                    // no leading space.
                    title = title.trim();
                    String listUrl = divs.get(i).select("a").attr("href");

                    String updateDt = divs.get(i).select(".date").text();

                    String tempUrl = pages.isEmpty() ? "1" : pages.get(pages.size() - 1).attr("href");
                    // The text after the last '=' becomes the last page number. For example,
                    // "...&search=&page=12" gives "12"; with no pagination links the results are
                    // one page. This is recomputed for every item, and it stays "" when there are
                    // no items.
                    tempLastPage = tempUrl.substring(tempUrl.lastIndexOf("=") + 1, tempUrl.length());
                    PlayListArr.add(
                            new PlayListItem(imgUrl, title, listUrl,updateDt));


                    Log.d(TAG, "imgUrl : " + imgUrl);
                    Log.d(TAG, "title : " + title);
                    Log.d(TAG, "listUrl : " + listUrl);
                    Log.d(TAG, "updateDt : " + updateDt);
                }
            } catch (Exception e) {
                // Any network or parse failure is only logged, so the UI then shows whatever items
                // were added before the failure, possibly none.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            tv_currentPage.setText(pageNum + "");
            // tempLastPage is written in the background and read here. AsyncTask delivers it on
            // the UI thread after doInBackground has completed.
            tv_lastPage.setText(tempLastPage);

            // An empty result still installs an empty adapter below, so rows from the previous
            // page are cleared.
            if (PlayListArr.size() == 0) {
                Toast.makeText(getActivity(), "제공하지 않는 영상입니다. " + "\n" + "다른 검색 서버를 이용해 주세요. ", Toast.LENGTH_LONG).show();
            }

            // 리스트 뷰 정의하기
            listView.setAdapter(new PlayListAdapter(getActivity(), PlayListArr, R.layout.item_playlist_listview));

            // 리스트 뷰 클릭 이벤트 처리
            final ArrayList<PlayListItem> shownList = PlayListArr;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The detail screen is opened only when a network connection is available,
                    // since it loads from listUrl.
                    if (NetworkUtil.getConnectivity(getActivity())) {
                        // 네트워크가 연결되었을 때
                        Intent intent = new Intent(getActivity(), PlayListActivity.class);
                        // 인텐트 New Activity에 변수 전달하기
                        intent.putExtra("listUrl", shownList.get(position).getListUrl());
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
