/*
 * Shows one paged list of a show site, with the subclass fixing the site address and category.
 * Each load fetches baseUrl plus "/category/<category>/page/<pageNum>", scrapes the rows and the
 * last page number, and shows them. onCreateView starts the first load, and the previous and next
 * buttons move pageNum and start a fresh GetListView. Each task builds a new PlayListArr and
 * tempLastPage in the background, then onPostExecute writes the page labels, sets a new
 * PlayListAdapter and sends row taps to PlayListActivity. The shared progress dialog is created in
 * onPreExecute and dismissed in onPostExecute or onDestroy.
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

/*
 * 마루티비, 케비티비, 코리아바 카테고리 목록
 * 세 사이트는 같은 페이지 구조를 가지므로 주소만 달리하여 사용
 * {listUrl,imgUrl, title, dateTime} Parsing Data
 *
 * */
public class CategoryFragment extends Fragment implements View.OnClickListener {

    private final String TAG = " CategoryFragment - ";
    /**
     * Requests take the form baseUrl + "/category/" + category + "/page/" + pageNum.
     */
    private final String baseUrl;
    /**
     * This holds the path without the number. For example, category "drama" gives
     * "/category/drama/page/", so page 3 is requested as baseUrl + "/category/drama/page/3".
     */
    private final String categoryUrl;
    // UI 기본 세팅
    private ProgressDialog mProgressDialog;
    private ListView listView;
    private GetListView getListView = null;
    // 파싱 데이터 저장할 리스트
    private ArrayList<PlayListItem> PlayListArr;

    private TextView tv_currentPage;
    private TextView tv_lastPage;
    private Button preBtn;
    private Button nextBtn;
    /**
     * The current page, counted from 1. The label shows it only after a load finishes.
     */
    private int pageNum = 1;

    /**
     * The constructor is protected, so only subclasses build it, each with a fixed base address
     * and category.
     */
    protected CategoryFragment(String baseUrl, String category) {
        this.baseUrl = baseUrl;
        this.categoryUrl = "/category/" + category + "/page/";
    }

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

        // Each time the view is created a new load of the current pageNum starts, so coming back
        // to the fragment fetches that page again.
        getListView = new GetListView();
        getListView.execute();

        return v;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fr01_prebtn:
                // Page 1 is the floor; going back from it only shows a toast.
                if (pageNum == 1) {
                    Toast.makeText(getActivity(), "첫 페이지 입니다.", Toast.LENGTH_LONG).show();
                } else {
                    pageNum = pageNum - 1;
                    getListView = new GetListView();
                    getListView.execute();
                }
                break;
            case R.id.fr01_nextbtn:
                // The upper bound is read from the label the last load wrote, not from a field.
                // The label is empty until a load finishes, and then next only toasts. For
                // example, with the label "5", pageNum 5 is refused and pageNum 4 moves to 5.
                String lastPage = tv_lastPage.getText().toString();
                if (lastPage.equals("") || pageNum == Integer.parseInt(lastPage)) {
                    Toast.makeText(getActivity(), "마지막 페이지 입니다.", Toast.LENGTH_LONG).show();
                } else {
                    // pageNum moves before the fetch, so a failed load still shows the new number
                    // on the label.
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

        // This is set only once a load has started, so mProgressDialog exists too. The dialog is
        // dismissed here because a cancelled task never reaches onPostExecute.
        if (getListView != null) {
            getListView.cancel(true);
            mProgressDialog.dismiss();
        }
    }


    public class GetListView extends AsyncTask<Void, Void, Void> {
        /**
         * The last page number as text. It stays empty when the fetch throws, and the blank label
         * then makes next refuse until a later load succeeds.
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
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Each load gets a new list, so an adapter built by an earlier load keeps its own
            // rows.
            PlayListArr = null;
            PlayListArr = new ArrayList<PlayListItem>();

            try {

                // html데이터 가져와 파싱하기
                Document doc = Jsoup
                        .connect(baseUrl + categoryUrl + pageNum)
                        .timeout(15000)
                        .userAgent("Chrome").get();
                // 리스트 데이터 있는 div 클래스 저장
                Elements divs = doc.select(".video-section").select(".item");
                Elements pages = doc.select(".pagination li");

                // One PlayListItem is made per .item inside .video-section. A missing part becomes
                // an empty string rather than null.
                for (int i = 0; i < divs.size(); i++) {

                    String title = divs.get(i).select("h3").text();
                    String imgUrl = divs.get(i).select("img").attr("src");
                    String listUrl = divs.get(i).select("a").attr("href");
                    String updateDt = divs.get(i).select(".meta .date").text();

                    PlayListArr.add(new PlayListItem(imgUrl, title, listUrl, updateDt));

                    Log.d(TAG, "imgUrl : " + imgUrl);
                    Log.d(TAG, "title : " + title);
                    Log.d(TAG, "listUrl : " + listUrl);
                    Log.d(TAG, "updateDt : " + updateDt);
                }
                // No pager means a single page. When the last item is the "다음 →" link, the number
                // sits just before it: items 1 2 3 4 다음 → give "4", and items 1 2 3 give "3".
                if (pages.isEmpty()) {
                    tempLastPage = "1";
                } else if (pages.get(pages.size() - 1).text().equals("다음 →")) {
                    // 다음 버튼이 끝페이지에 있는 경우
                    tempLastPage = pages.get(pages.size() - 2).text();
                } else {
                    tempLastPage = pages.get(pages.size() - 1).text();
                }

            } catch (Exception e) {
                // A failure keeps any rows added before it and leaves tempLastPage as it was;
                // onPostExecute still runs and shows them.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Labels are written on the main thread after each load, and the next button reads
            // them.
            tv_currentPage.setText(pageNum + "");
            tv_lastPage.setText(tempLastPage);

            // An empty page, from a failed fetch or a page with no rows, gets a toast, but the
            // empty adapter is still set.
            if (PlayListArr.size() == 0) {
                Toast.makeText(getActivity(), "서버 부하로 영상 정보를 읽어올 수 없습니다.\n잠시 후 다시 이용해 주세요.", Toast.LENGTH_SHORT).show();
            }

            // 리스트 뷰 정의하기
            listView.setAdapter(new PlayListAdapter(getActivity(), PlayListArr, R.layout.item_playlist_listview));

            // 리스트 뷰 클릭 이벤트 처리
            final ArrayList<PlayListItem> shownList = PlayListArr;
            // The listener reads shownList, the list of this load, so positions match the adapter
            // even after a later load replaces PlayListArr.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Connectivity is checked at tap time; while offline a tap only shows a toast.
                    if (NetworkUtil.getConnectivity(getActivity())) {
                        Intent intent = new Intent(getActivity(), PlayListActivity.class);
                        intent.putExtra("listUrl", shownList.get(position).getListUrl());
                        intent.putExtra("imgUrl", shownList.get(position).getImgUrl());
                        intent.putExtra("title", shownList.get(position).getTitle());
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "네트워크 연결 상태를 확인해 주세요.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // ProgressBar 종료
            mProgressDialog.dismiss();
        }
    }

}
