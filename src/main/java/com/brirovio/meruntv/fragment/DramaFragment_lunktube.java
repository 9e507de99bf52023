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
 * 링크티비
 * 오락(드라마)
 */
public class DramaFragment_lunktube extends Fragment implements View.OnClickListener, LocationListener {

    private final String TAG = " DramaFragment_lunktube - "
            , baseUrl = "http://www.linktube.co.kr";
    private String categoryUrl = "/bbs/board.php?bo_table=program_series&sca=한국TV&sgenre=드라마&page=";

    private ProgressDialog mProgressDialog;
    private GetListView getListView = null;// GetListView 초기화
    private ArrayList<PlayListItem> PlayListArr;
    private ListView listView;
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
                if (pageNum == 1) {
                    Toast.makeText(getActivity(), "첫 페이지 입니다.", Toast.LENGTH_LONG).show();
                } else {
                    // pageNum changes before the task runs, and doInBackground builds the URL from
                    // its current value.
                    pageNum--;
                    getListView = new GetListView();
                    getListView.execute();
                }
                break;
            case R.id.fr01_nextbtn:
                // Depends on tv_lastPage holding only digits, taken from the text after the last
                // "=" in a pagination href; while it is empty no later page is known.
                String lastPage = tv_lastPage.getText().toString();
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
         * Stays "" if no .post-thumb element is found, because it is only assigned inside the
         * loop.
         */
        String tempLastPage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Every task makes its own dialog and overwrites the field.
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
            // set up with.
            PlayListArr = null;
            PlayListArr = new ArrayList<>();

            try {

                String urlPath = baseUrl + categoryUrl + pageNum;
                Document doc = Jsoup.connect(urlPath).timeout(15000).userAgent("Chrome").get();

                // Each .post-thumb element becomes one list row, in page order.
                Elements elements = doc.select(".post-thumb");
                Elements pages = doc.select(".pagination a");

                for (int i = 0; i < elements.size(); i++) {
                    String imgUrl = elements.get(i).select("img").attr("src");
                    // The title is the stats text, a space, then the image alt text.
                    String title = elements.get(i).select(".thumb-stats").text() + " " + elements.get(i).select("img").attr("alt");
                    // Trims the space left in front when the stats text is empty.
                    title = title.trim();
                    String listUrl = elements.get(i).select("a").attr("href");
                    String updateDt = elements.get(i).select(".date").text();
                    // 마지막 페이지 정보
                    String lastPageTemp = pages.isEmpty() ? "1" : pages.get(pages.size() - 1).attr("href");
                    // Takes everything after the last "=", e.g. "...&page=12" gives "12". A list
                    // without pagination links is one page.
                    tempLastPage = lastPageTemp.substring(lastPageTemp.lastIndexOf("=") + 1, lastPageTemp.length());

                    PlayListArr.add(new PlayListItem(imgUrl, title, listUrl, updateDt));  // 이미지 Url, Title, 연결 Url, 업데이트 일자

                    Log.d(TAG, "imgUrl : " + imgUrl);
                    Log.d(TAG, "title : " + title);
                    Log.d(TAG, "listUrl : " + listUrl);
                    Log.d(TAG, "updateDt : " + updateDt);
                }

            } catch (Exception e) {
                // Errors are only printed. Rows added before the failure are kept, and an empty
                // list triggers the server-load toast.
                e.printStackTrace();
            }

            return null;
        }

        // doInBackground 작업이 끝났을 떄
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the main thread, so view updates are safe to make here.
            tv_currentPage.setText(pageNum + "");
            tv_lastPage.setText(tempLastPage);

            // 비동기 Thread 내에 ListView 셋팅
            if (PlayListArr.size() == 0) {
                Toast.makeText(getActivity(), "서버 부하로 영상 정보를 읽어올 수 없습니다.\n잠시 후 다시 이용해 주세요.", Toast.LENGTH_SHORT).show();
            }
            PlayListAdapter adapter = new PlayListAdapter(getActivity(), PlayListArr, R.layout.item_playlist_listview);
            listView.setAdapter(adapter);

            // Listen for ListView Item Click
            final ArrayList<PlayListItem> shownList = PlayListArr;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    boolean connectivity = NetworkUtil.getConnectivity(getActivity());    // 네트워크 연결 상태 체크
                    if (connectivity) {   // 네트워크 연결 상태가 true 인 경우
                        Intent data = new Intent(getActivity(), PlayListActivity.class);
                        // position indexes shownList, which backs the adapter set above.
                        data.putExtra("listUrl", shownList.get(position).getListUrl());
                        data.putExtra("imgUrl", shownList.get(position).getImgUrl());
                        data.putExtra("title", shownList.get(position).getTitle());
                        startActivity(data);
                    } else {    //  네트워크 연결 상태가 false 인 경우
                        Toast.makeText(getActivity(), "네트워크 연결 상태를 확인해 주세요.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Dismissed after the list and page labels are updated.
            mProgressDialog.dismiss();
        }
    }

    // 프래그먼트가 종료되면 Thread 멈춤
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the load still running and closes its dialog.
        if (getListView != null) {
            getListView.cancel(true);
            mProgressDialog.dismiss();
        }
    }

}
