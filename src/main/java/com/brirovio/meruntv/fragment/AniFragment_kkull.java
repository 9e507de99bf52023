/*
 * Shows one page of a remote category listing. An AsyncTask fetches the page with Jsoup, scrapes
 * the thumbnail entries and the pagination bar, and fills a ListView through PlayListAdapter.
 * pageNum is the shared state: the previous and next buttons change it and start a new
 * GetListView, which reads it both to build the URL and to set the page labels. The last-page
 * number goes from the scrape into tv_lastPage, and onClick later reads that label to decide
 * whether moving to the next page is allowed. Tapping a row opens PlayListActivity for that entry,
 * and the LocationListener callbacks are empty.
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

public class AniFragment_kkull extends Fragment implements View.OnClickListener, LocationListener {
    private final String TAG = " AniFragment_kkull - ";
    /**
     * The request URL is baseUrl, then categoryUrl, then pageNum, so page 3 ends in .../page/3.
     */
    private String baseUrl  = "http://kkull.tv";
    private String categoryUrl = "/pin/category/tv/comic/page/";

    /**
     * Holds only the most recently started task, which is the one onDestroy cancels.
     */
    private GetListView getListView = null;

    /**
     * Each task replaces this in onPreExecute and dismisses it in onPostExecute.
     */
    private ProgressDialog mProgressDialog;

    private ListView listView;

    /**
     * Replaced by each task's doInBackground on a worker thread and read back in onPostExecute.
     */
    private ArrayList<PlayListItem> PlayListArr;

    private Button preBtn;
    private Button nextBtn;

    /**
     * The page number is 1-based and never drops below 1, because the previous button refuses to
     * move at 1.
     */
    private int pageNum = 1;
    private TextView tv_currentPage, tv_lastPage;

    public AniFragment_kkull() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);

        listView = (ListView)view.findViewById(R.id.playlist_view);
        tv_currentPage = (TextView)view.findViewById(R.id.fr01_currentpage);
        tv_lastPage = (TextView)view.findViewById(R.id.fr01_lastpage);

        preBtn = (Button)view.findViewById(R.id.fr01_prebtn);
        nextBtn = (Button)view.findViewById(R.id.fr01_nextbtn);

        preBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        // The first load starts as soon as the view exists and reads the current pageNum.
        getListView = new GetListView();
        getListView.execute();

        return view;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.fr01_prebtn:
                if(pageNum ==1){
                    Toast.makeText(getActivity(), "첫 페이지 입니다.", Toast.LENGTH_LONG).show();
                }else{
                    pageNum -= 1;
                    getListView = new GetListView();
                    getListView.execute();
                }
                break;
            case R.id.fr01_nextbtn:
                // An empty last-page label, for example before the first load has finished or
                // after a failed parse, counts as the last page.
                String lastPage = tv_lastPage.getText().toString();
                // Moving forward is allowed while pageNum differs from the label. For example,
                // label "12" with pageNum 5 moves to 6 and reloads.
                if(lastPage.equals("") || pageNum == Integer.parseInt(lastPage)){
                    Toast.makeText(getActivity(), "마지막 페이지 입니다.", Toast.LENGTH_LONG).show();
                }else{
                    pageNum += 1;
                    getListView = new GetListView();
                    getListView.execute();
                }
                break;
        }
    }

    /**
     * Runs onPreExecute and onPostExecute on the UI thread and doInBackground on a worker thread;
     * tempLastPage belongs to this run only.
     */
    public class GetListView extends AsyncTask<Void, Void, Void> {

        String tempLastPage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle("잠시만 기다려 주세요.");
            mProgressDialog.setMessage("화면 로딩중입니다.");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg) {
            // Builds a fresh list instead of clearing the old one, so the list the current adapter
            // shows is not changed from this worker thread.
            PlayListArr =  null;
            PlayListArr = new ArrayList<PlayListItem>();

            Document doc;
            try {

                // Any timeout, HTTP error or parse failure below lands in the catch. The list is
                // then left empty or partly filled, and tempLastPage may still be "".
                doc =  Jsoup.connect(baseUrl + categoryUrl + pageNum)
                        .timeout(15000)
                        .userAgent("Chrome")
                        .get();
                Elements divs = doc.select(".status-publish div.thumb-holder");
                Elements pages = doc.select(".pagination a");
                // attr on Elements reads the first element that has the attribute, or "" when none
                // do. No link href therefore means a single page, so "1" is used.
                String tempCheck = pages.attr("href");

                if(tempCheck.length() == 0){
                    tempLastPage = "1";
                }else if(pages.get(pages.size()-1).text().equals("》")){
                    String lastpage = doc.select(".pagination a.last").attr("href");
                    tempLastPage = lastpage.replaceAll("[^0-9]","");
                }else if(pages.get(pages.size()-1).text().equals("〉")){
                    // When the final link shows this mark, the link before it holds the last
                    // number; for example, links 1 2 3 followed by the mark give "3".
                    tempLastPage = pages.get(pages.size() - 2).text();
                }else{
                    // With no trailing arrow link, the current page is taken to be the last, so
                    // its own number is used.
                    Elements current = doc.select(".pagination span.current");

                    tempLastPage = current.text();
                }

                // Strips thousands separators, for example "1,204" becomes "1204", so parseInt in
                // onClick can read the label.
                tempLastPage = tempLastPage.replaceAll("\\,","");
                Log.d(TAG, "urlPath :  " + tempLastPage);

                for(int i=0; i<divs.size(); i++){
                    String tempdivs = divs.get(i).select("img").attr("alt");
                    // Skips entries whose image alt contains "HD" or the bracketed tag string.
                    if(!tempdivs.contains("HD") && !tempdivs.contains("[요청자료]")) {

                        // Each field comes from the entry's first matching img, a or .date
                        // element.
                        String imgUrl = divs.get(i).select("img").attr("src");
                        String title = divs.get(i).select("img").attr("alt");
                        String listUrl = divs.get(i).select("a").attr("href");
                        String updateDt = divs.get(i).select(".date").text();

                        PlayListArr.add(new PlayListItem(imgUrl, title, listUrl, updateDt));

                        Log.d(TAG, "imgUrl : " + imgUrl);
                        Log.d(TAG, "title : " + title);
                        Log.d(TAG, "listUrl : " + listUrl);
                        Log.d(TAG, "updateDt : " + updateDt);

                    }else{
                        Log.d(TAG, "tempdivs : " + tempdivs);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Both labels are set even after a failed fetch, and an empty last-page label makes
            // onClick treat the page as the last.
            tv_currentPage.setText(pageNum+"");
            tv_lastPage.setText(tempLastPage);

            // An empty list covers both a failed fetch and a page where every entry was filtered
            // out.
            if(PlayListArr.size() == 0){
                Toast.makeText(getActivity(), "서버 부하로 영상 정보를 읽어올 수 없습니다.\n잠시 후 다시 이용해 주세요.", Toast.LENGTH_SHORT).show();
            }

            listView.setAdapter(new PlayListAdapter(getActivity(), PlayListArr, R.layout.item_playlist_listview));

            // Captured so that clicks index the exact list this adapter shows, even after a later
            // task replaces PlayListArr; positions map one-to-one onto its rows.
            final ArrayList<PlayListItem> shownList = PlayListArr;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The activity is opened with the entry's list URL, image URL and title only
                    // when NetworkUtil.getConnectivity reports true.
                    if(NetworkUtil.getConnectivity(getActivity())) {
                        Intent intent = new Intent(getActivity(), PlayListActivity.class);
                        intent.putExtra("listUrl", shownList.get(position).getListUrl());
                        intent.putExtra("imgUrl", shownList.get(position).getImgUrl());
                        intent.putExtra("title", shownList.get(position).getTitle());
                        startActivity(intent);
                    }else{
                        Toast.makeText(getActivity(), "네트워크 연결 상태를 확인해 주세요.", Toast.LENGTH_SHORT).show();
                    }
                }

            });

            // Close the progressdialog
            mProgressDialog.dismiss();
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


    /**
     * Cancels the load still running, whether started in onCreateView or by the paging buttons,
     * and closes its dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the dialog would
        // stay open without this dismiss. The dialog is non-null here because execute runs
        // onPreExecute before it returns.
        if(getListView != null) {
            getListView.cancel(true);
            mProgressDialog.dismiss();
        }
    }
}
