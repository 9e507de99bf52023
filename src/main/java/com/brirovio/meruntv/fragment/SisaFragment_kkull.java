/*
 * Shows one page of a video listing scraped from a web site, with previous/next paging.
 * onCreateView and the two buttons each start a GetListView task for the current pageNum. The task
 * downloads and parses the page off the UI thread, then fills the shared PlayListArr and
 * tempLastPage fields. On the UI thread it shows the page numbers, binds the list and wires item
 * clicks to PlayListActivity. The last-page number written to tv_lastPage is what later bounds the
 * next button.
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

/**
 * kkull.tv
 */
public class SisaFragment_kkull extends Fragment implements View.OnClickListener{

    private final String TAG = " SisaFragment_kkull - ";
    private ArrayList <PlayListItem> PlayListArr; //AsyncTask이용 JSoup으로 파싱한 데이터 리스트에 저장할 변수
    private ListView listView; //리스트를 보여줄 ListView
    private ProgressDialog mProgressDialog;  //ProgressBar역할을 하는 다이얼로그 변수

    private String baseUrl="http://kkull.tv"; //목록 페이지를 가져올 사이트 주소
    /**
     * pageNum is appended directly after the trailing slash, e.g. page 3 ends in "/page/3".
     */
    private String categoryUrl="/pin/category/tv/docu/page/"; //페이지 유니크값 + 페이지단위를 얻기 위한 link url

    private TextView tv_currentPage; //현재 페이지
    private TextView tv_lastPage; //마지막 페이지

    private Button preBtn; //이전 버튼
    private Button nextBtn; //다음 버튼

    /**
     * Holds only the most recently started task, so onDestroy cancels that one alone.
     */
    private GetListView getListView = null;
    /**
     * The 1-based page number, shared by onClick (which changes it before starting a task) and
     * GetListView (which reads it for the URL and the page label).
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

                // Page 1 is the lower bound; a click there shows a toast and starts no load.
                if(pageNum != 1){
                    pageNum -= 1;
                    getListView = new GetListView();
                    getListView.execute();
                } else {
                    Toast.makeText(getActivity(),"첫 페이지 입니다.",Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.fr01_nextbtn:

                // The upper bound is read back from the TextView that onPostExecute filled. If a
                // click comes before a load has filled it, the text is empty and no later page is
                // known.
                String lastPage = tv_lastPage.getText().toString();
                // With lastPage "5" and pageNum 5 the toast is shown; with pageNum 4 the page
                // becomes 5 and a new task loads it.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(getListView != null) {
            getListView.cancel(true);
            // mProgressDialog is the dialog created by the most recent onPreExecute, which belongs
            // to the task held in getListView.
            mProgressDialog.dismiss();
        }
    }


    public class GetListView extends AsyncTask<Void, Void, Void> {

        /**
         * Stays empty if the download fails before it is set, and onPostExecute then writes the
         * empty text to tv_lastPage.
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

            // A new list is made on every run, so the adapter of a previous page keeps its own
            // list.
            PlayListArr = null;
            PlayListArr = new ArrayList<PlayListItem>();

            Document doc;

            try{
                // The page is fetched with a 15-second timeout; any failure lands in the catch
                // below.
                doc = Jsoup.connect(baseUrl+categoryUrl+pageNum)
                        .timeout(15000).userAgent("Chrome").get();

                // Each matched thumbnail block becomes one list item; the pagination links are
                // used only to find the last page number.
                Elements divs = doc.select(".status-publish div.thumb-holder");
                Elements pages = doc.select(".pagination a");

                //마지막 페이지 값 parsing & number formating(,)  //
                String tempCheck = pages.attr("href");
                // Elements.attr gives the first link that has the attribute, so it is empty only
                // when no pagination link has an href, and the list is then treated as one page.
                if(tempCheck.length() == 0) {
                    tempLastPage = "1";
                } else {

                    // A final "》" link points at the last page; every non-digit of its href is
                    // stripped, e.g. "/page/42/" gives "42".
                    if (pages.get(pages.size() - 1).text().equals("》")) {
                        tempLastPage = doc.select(".pagination a.last").attr("href").replaceAll("[^0-9]", "");
                    } else if (pages.get(pages.size() - 1).text().equals("〉")) {
                        // When the final link is "〉", the link just before it carries the last
                        // page number as its text.
                        tempLastPage = pages.get(pages.size() - 2).text();
                    } else {
                        // With no trailing arrow link, the current page is taken to be the last
                        // one.
                        Elements current = doc.select(".pagination span.current");
                        tempLastPage = current.text();
                    }
                }

                // Removes thousands separators, e.g. "1,204" becomes "1204", so onClick can parse
                // it.
                tempLastPage = tempLastPage.replaceAll("\\,", "");

                Log.d(TAG, "urlPath :  "+tempLastPage);

                for(int i = 0; i<divs.size(); i++){

                    // The image's alt text doubles as the title, and the first anchor in the block
                    // gives the detail URL.
                    String imgUrl = divs.get(i).select("img").attr("src");
                    String title = divs.get(i).select("img").attr("alt");

                    String listUrl = divs.get(i).select("a").attr("href");
                    String updateDt = divs.get(i).select(".date").text();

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

            // Runs on the UI thread after doInBackground, so the views can be touched here.
            tv_currentPage.setText(""+pageNum);
            tv_lastPage.setText(tempLastPage);
            //listview에 어댑터를 달아 실질적으로 리스트에 뿌려주는 부분
            if(PlayListArr.size() == 0){
                Toast.makeText(getActivity(),"서버 부하로 영상 정보를 읽어올 수 없습니다.\n잠시 후 다시 이용해 주세요.",Toast.LENGTH_SHORT).show();
            }

            listView.setAdapter(new PlayListAdapter(getActivity(), PlayListArr,  R.layout.item_playlist_listview));
            // A later run replaces the PlayListArr field while this listener stays attached, so
            // the list is captured here.
            final ArrayList<PlayListItem> shownList = PlayListArr;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    // Connectivity is checked before the detail screen is opened; without it only
                    // a toast is shown.
                    if(NetworkUtil.getConnectivity(getActivity())) {
                        Intent intent = new Intent(getActivity(),PlayListActivity.class);
                        // The position indexes shownList, which this run's adapter was built
                        // from.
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
