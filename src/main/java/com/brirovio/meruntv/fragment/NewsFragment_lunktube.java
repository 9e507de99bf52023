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

/* 중계
   LinkTube의 스포츠 영상 목록을 페이지 단위로 파싱한다.
*/
public class NewsFragment_lunktube extends Fragment implements View.OnClickListener, LocationListener {



    ///////////////////////// NewsFragment_lunktube variable 선언 Start //////////////////


    // variable
    private final String TAG = " NewsFragment_lunktube - ";

    /**
     * Every request URL is baseUrl + categoryUrl + pageNum. For example, page 3 requests
     * ".../bbs/board.php?...&sgenre=스포츠&page=3".
     */
    private final String baseUrl = "http://www.linktube.co.kr";

    private String categoryUrl = "/bbs/board.php?bo_table=program_series&sca=한국TV&sgenre=스포츠&page=";

    private ListView listView;

    private TextView tv_currentPage;
    private TextView tv_lastPage;

    private Button preBtn;
    private Button nextBtn;

    private ProgressDialog mProgressDialog;

    /**
     * Every task, from onCreateView or onClick, is stored here, so onDestroy cancels the one still
     * running.
     */
    private GetListView getListView = null;

    /**
     * This is a 1-based page index. The "previous" button keeps it at 1 or above, and the "next"
     * button keeps it at or below the number shown in tv_lastPage.
     */
    private int pageNum = 1;

    private ArrayList<PlayListItem> PlayListArr;


///////////////////////// NewsFragment_lunktube variable 선언 End //////////////////



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_playlist, container, false);

        // Define
        listView = (ListView) view.findViewById(R.id.playlist_view);

        tv_currentPage = (TextView) view.findViewById(R.id.fr01_currentpage);
        tv_lastPage = (TextView) view.findViewById(R.id.fr01_lastpage);

        preBtn = (Button) view.findViewById(R.id.fr01_prebtn);
        nextBtn = (Button) view.findViewById(R.id.fr01_nextbtn);

        // 페이지 이동 버튼
        preBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        //LinkTube 화면 실행
        getListView = new GetListView();
        // The first load always fetches page 1, because pageNum starts at 1.
        getListView.execute();



        return view;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // 이전 페이지 버튼
            case R.id.fr01_prebtn:

                // Page 1 is the floor, so going back from page 1 shows a toast and sends no
                // request.
                if (pageNum != 1) {

                    pageNum = pageNum - 1;

                    // LinkTube 화면 실행
                    getListView = new GetListView();
                    getListView.execute();


                }else{

                    Toast.makeText(getActivity(), "첫 페이지 입니다.", Toast.LENGTH_LONG).show();



                }

                break;


            case R.id.fr01_nextbtn:

                // The upper bound is read back from the text that onPostExecute last wrote into
                // tv_lastPage. That text must therefore be a plain integer, or parseInt throws;
                // while it is empty no later page is known.
                String lastPage = tv_lastPage.getText().toString();
                if (!lastPage.equals("") && pageNum != Integer.parseInt(lastPage) ) {

                    pageNum = pageNum + 1;

                    getListView = new GetListView();
                    getListView.execute();

                }else {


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



    // Fragment가 종료되는 시점에
    @Override
    public void onDestroy() {
        super.onDestroy();


        // LinkTube 작업 취소
        if(getListView != null) {
            // A cancelled AsyncTask skips onPostExecute, so the views are not touched after the
            // fragment is gone; its dialog is closed here.
            getListView.cancel(true);
            mProgressDialog.dismiss();
        }



    }




    public class GetListView extends AsyncTask<Void, Void, Void> {



        // 마지막 페이지수 저장 변수
        String tempLastPage = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // ProgressDialog 실행
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle("잠시만 기다려 주세요.");
            mProgressDialog.setMessage("화면 로딩중입니다.");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();

        }


        // 배경 실행
        @Override
        protected Void doInBackground(Void... params) {



            // 파싱을 시작하기 전에 PlayListArr를 초기화
            PlayListArr = null;

            // A new list is made on every run, so the adapter of the previous page keeps its own
            // list. Only the field moves to the new one.
            PlayListArr = new ArrayList<PlayListItem>();


            String imgUrl = "";
            String title = "";
            String listUrl = "";
            String updateDt = "";

            Document doc;

            try{
                // LinkTube Parsing
                doc = Jsoup.connect(baseUrl + categoryUrl + pageNum).timeout(15000).userAgent("Chrome").get();

                // 영상 썸네일 목록
                Elements divs = doc.select(".post-thumb");

                // 페이지 이동 링크
                Elements pages = doc.select(".pagination a");


                // Parsing한 정보를 목록에 저장
                for (int i = 0; i < divs.size(); i++) {

                    imgUrl = divs.get(i).select("img").attr("src");
                    // The joined text is trimmed, so an empty stats text leaves no leading space.
                    title = (divs.get(i).select(".thumb-stats").text() + " " + divs.get(i).select("img").attr("alt")).trim();
                    listUrl = divs.get(i).select("a").attr("href");
                    updateDt = divs.get(i).select(".date").text();

                    // The last pagination link is taken to point at the final page; with none the
                    // list is one page. This is read inside the loop, so it is only set when the
                    // page has at least one thumbnail. Otherwise tempLastPage stays "".
                    String tempLastPage2 = pages.isEmpty() ? "1" : pages.get(pages.size()-1).attr("href");

                    // Keeps the text after the last '='. For example, "...&sca=한국TV&page=12" gives
                    // "12".
                    tempLastPage = tempLastPage2.substring( tempLastPage2.lastIndexOf("=") + 1 , tempLastPage2.length());


                    PlayListArr.add(new PlayListItem(imgUrl, title, listUrl, updateDt));


                    Log.d(TAG, "imgUrl : " + imgUrl);
                    Log.d(TAG, "title : " + title);
                    Log.d(TAG, "listUrl : " + listUrl);
                    Log.d(TAG, "updateDt : " + updateDt);

                }



            } catch (Exception e) {
                // On any error the list keeps whatever was added before the failure, and
                // onPostExecute still runs with it.
                e.printStackTrace();
            }



            return null;
        }



        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The page label is written even when the fetch failed, so it always shows the page
            // that was requested.
            tv_currentPage.setText(pageNum +"");
            tv_lastPage.setText(tempLastPage);

            // Parsing한 데이타가 없으면 안내 메세지 출력
            if (PlayListArr.size() == 0) {

                Toast.makeText(getActivity(), "서버 부하로 영상 정보를 읽어올 수 없습니다.\n잠시 후 다시 이용해 주세요.", Toast.LENGTH_SHORT).show();
            }

            // The click listener reads the list that this adapter shows, even while another page
            // loads.
            listView.setAdapter(new PlayListAdapter(getActivity(), PlayListArr, R.layout.item_playlist_listview));

            // LinkTube 사용자가 ListView 클릭했을 때
            final ArrayList<PlayListItem> shownList = PlayListArr;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The next screen gets listUrl, imgUrl and title under these exact keys.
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

            // ProgressDialog 종료
            mProgressDialog.dismiss();
        }

    }




    ///////////////////////// LinkTube 관련 메소드 End ////////////////////////






}
