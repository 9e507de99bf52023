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
 * www.linktube.co.kr
 */
public class SisaFragment_lunktube extends Fragment implements View.OnClickListener, LocationListener {

    /**
     * The leading space and the trailing " - " are part of every log tag this class writes.
     */
    private final String TAG = " SisaFragment_lunktube - ";
    private ArrayList <PlayListItem> PlayListArr; //AsyncTask이용 JSoup으로 파싱한 데이터 리스트에 저장할 변수
    private ListView listView; //리스트를 보여줄 ListView
    private ProgressDialog mProgressDialog;  //ProgressBar역할을 하는 다이얼로그 변수

    private final String baseUrl="http://www.linktube.co.kr"; //목록 페이지를 가져올 사이트 주소
    /**
     * The page number is appended directly after "page=", e.g. "...&page=2". The query already
     * contains "%7C" in encoded form.
     */
    private String categoryUrl="/bbs/board.php?bo_table=program_series&sca=한국TV&sgenre=시사%7C교양&page="; //페이지 유니크값 + 페이지단위를 얻기 위한 link url

    private TextView tv_currentPage; //현재 페이지
    private TextView tv_lastPage; //마지막 페이지

    private Button preBtn; //이전 버튼
    private Button nextBtn; //다음 버튼

    private GetListView getListView = null;
    /**
     * This is 1-based. onClick keeps it between 1 and the number shown in tv_lastPage.
     */
    private int pageNum = 1;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_playlist, container, false);

        listView = (ListView)view.findViewById(R.id.playlist_view);

        tv_currentPage = (TextView)view.findViewById(R.id.fr01_currentpage);
        tv_lastPage = (TextView)view.findViewById(R.id.fr01_lastpage);

        preBtn = (Button)view.findViewById(R.id.fr01_prebtn);
        nextBtn = (Button)view.findViewById(R.id.fr01_nextbtn);

        preBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);


        // The first page loads as soon as the view is created. Every load is kept for
        // cancellation in onDestroy.
        getListView = new GetListView();
        getListView.execute();

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fr01_prebtn:

                if(pageNum != 1){
                    pageNum -= 1;
                    getListView = new GetListView();
                    getListView.execute();
                } else {
                    Toast.makeText(getActivity(),"첫 페이지 입니다.",Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.fr01_nextbtn:

                // The upper bound is read back from tv_lastPage. While it is empty no later page
                // is known; a non-numeric value makes parseInt throw.
                String lastPage = tv_lastPage.getText().toString();
                if(!lastPage.equals("") && pageNum != Integer.parseInt(lastPage)){
                    pageNum += 1;
                    getListView = new GetListView();
                    getListView.execute();
                } else {
                    Toast.makeText(getActivity(),"마지막 페이지 입니다.",Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    /**
     * The LocationListener callbacks do nothing here.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(getListView != null) {
            getListView.cancel(true);
            mProgressDialog.dismiss();
        }
    }

    /**
     * Each run fetches one list page, fills PlayListArr and the page counters, then rebuilds the
     * adapter and its click handler.
     */
    public class GetListView extends AsyncTask<Void, Void, Void> {

        /**
         * This stays "" when the page has no thumbnails, because it is only set inside the item
         * loop.
         */
        String tempLastPage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //로딩 상태를 보여줄 ProgressDialog
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle("잠시만 기다려 주세요.");
            mProgressDialog.setMessage("화면 로딩중입니다.");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // The list is replaced, not cleared. A failed fetch therefore leaves an empty list,
            // which triggers the "server load" toast.
            PlayListArr = null;
            PlayListArr = new ArrayList<PlayListItem>();

            Document doc;

            try{
                doc = Jsoup.connect(baseUrl+categoryUrl+pageNum)
                        .timeout(15000).userAgent("Chrome").get();

                // The last page and the items both depend on these selectors. If the markup no
                // longer matches, the list is empty.
                Elements divs = doc.select(".post-thumb");
                Elements pages = doc.select(".pagination a");


                for(int i = 0; i<divs.size(); i++){

                    String imgUrl = divs.get(i).select("img").attr("src");
                    String title = divs.get(i).select(".thumb-stats").text() + " " + divs.get(i).select("img").attr("alt");
                    // Trims the space left in front when the stats text is empty.
                    title = title.trim();

                    String listUrl = divs.get(i).select("a").attr("href");
                    String updateDt = divs.get(i).select(".date").text();


                    //마지막 페이지 값
                    String tempLastPage2 = pages.isEmpty() ? "1" : pages.get(pages.size()-1).attr("href");

                    // The page number is whatever follows the last '=', e.g. "...&page=12" gives
                    // "12". If there is no '=', the whole href is used; with no pagination links
                    // the list is one page.
                    tempLastPage = tempLastPage2.substring(tempLastPage2.lastIndexOf("=")+1, tempLastPage2.length());


                    //4번째 자리에는 네이티브 광고용 빈 항목을 넣음
                    if(PlayListArr.size() == 3) {
                        // The placeholder has "1" for every URL field. Clicking it passes those
                        // values to PlayListActivity.
                        PlayListArr.add(new PlayListItem("1", "1", "1", "native ad here")); //빈값
                    }
                    PlayListArr.add(new PlayListItem(imgUrl, title, listUrl, updateDt));

                    Log.d(TAG, "imgUrl : "+imgUrl);
                    Log.d(TAG, "title : "+title);
                    Log.d(TAG, "listUrl : "+listUrl);
                    Log.d(TAG, "updateDt : "+updateDt);
                }

            }catch(Exception e){
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The counters are updated even when the fetch failed.
            tv_currentPage.setText(""+pageNum);
            tv_lastPage.setText(tempLastPage);


            //listview에 어댑터를 달아 실질적으로 리스트에 뿌려주는 부분
            if(PlayListArr.size() == 0){
                Toast.makeText(getActivity(),"서버 부하로 영상 정보를 읽어올 수 없습니다.\n잠시 후 다시 이용해 주세요.",Toast.LENGTH_SHORT).show();
            }

            listView.setAdapter(new PlayListAdapter(getActivity(), PlayListArr,  R.layout.item_playlist_listview));
            final ArrayList<PlayListItem> shownList = PlayListArr;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    if(NetworkUtil.getConnectivity(getActivity())) {
                        Intent intent = new Intent(getActivity(),PlayListActivity.class);
                        // The position indexes shownList, which includes the placeholder at
                        // index 3.
                        intent.putExtra("listUrl",shownList.get(position).getListUrl());
                        intent.putExtra("imgUrl",shownList.get(position).getImgUrl());
                        intent.putExtra("title",shownList.get(position).getTitle());

                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(),"네트워크 연결 상태를 확인해 주세요.",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // A cancelled task skips onPostExecute; onDestroy dismisses its dialog.
            mProgressDialog.dismiss(); //프로그래스바 종료

        }
    }
}
