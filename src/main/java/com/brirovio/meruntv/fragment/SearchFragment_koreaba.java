/*
 * Shows one page of search results scraped from a second remote site for the word held by
 * MainActivity, with previous and next buttons for paging. onCreateView starts a GetListView task
 * when the word is not blank, and each button press adjusts pageNum and starts a new task. The
 * task opens a progress dialog, downloads and parses the page with Jsoup on a background thread
 * into PlayListArr and tempLastPage, then on the UI thread sets the page labels and binds the
 * list. Tapping a row opens PlayListActivity with that row's data. The fragment and its latest
 * task share pageNum, PlayListArr and mProgressDialog.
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

public class SearchFragment_koreaba extends Fragment implements View.OnClickListener{

    private final String TAG = "SearchFragment_koreaba- ";
    private final String baseUrl = "http://www.koreaba.com";
    /**
     * Combined with searchPagingUrl, page 3 for "abc" is requested as /page/3/?s=abc on the base
     * host.
     */
    private String attrUrl = "/?s=";
    private String searchWord = "";

    private Button preBtn, nextBtn;
    private TextView tv_currentPage, tv_lastPage;

    private ListView listView;
    private ArrayList<PlayListItem> PlayListArr;

    private String searchPagingUrl = "/page/";
    private ProgressDialog mProgressDialog;
    private GetListView getListView = null;
    /**
     * Starts at 1; the buttons keep it at 1 or above, and it is read by the background task and by
     * onPostExecute.
     */
    private int pageNum = 1;

    InputMethodManager inputManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);

        listView= (ListView)view.findViewById(R.id.playlist_view);
        MainActivity activity = (MainActivity)getActivity();
        // Taken once at view creation, so a later change to the activity's search data needs a new
        // fragment view.
        searchWord =  activity.getSearchData();

        tv_currentPage = (TextView)view.findViewById(R.id.fr01_currentpage);
        tv_lastPage = (TextView)view.findViewById(R.id.fr01_lastpage);
        preBtn = (Button)view.findViewById(R.id.fr01_prebtn);
        nextBtn = (Button)view.findViewById(R.id.fr01_nextbtn);

        preBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        // A null, empty or all-whitespace word starts no task, so the dialog never appears and the
        // labels stay unset.
        if(searchWord == null || searchWord.equals("") || searchWord.trim().length() == 0) {
            Toast.makeText(getActivity(), "검색하실 영상을 입력하세요.", Toast.LENGTH_LONG).show();
        } else {
            getListView = new GetListView();
            getListView.execute();
            Log.d(TAG,"SearchWord: " + searchWord);
            //keyboard 안보이게
            inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard through the focused view's window token once a search has been
            // started.
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }//if end

        return view;
    }//onCreateView end

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fr01_prebtn:
                // The first page is the floor, so "previous" is refused there with a toast.
                if(pageNum != 1) {
                    pageNum--;
                    getListView = new GetListView();
                    getListView.execute();
                } else {
                    Toast.makeText(getActivity(), "첫 페이지 입니다.", Toast.LENGTH_LONG).show();
                }//if end
                break;
            case R.id.fr01_nextbtn:
                // The next button compares pageNum with the number shown in the last-page label.
                // If that label is empty no later page is known; if it is not numeric, parseInt
                // throws.
                String lastPage = tv_lastPage.getText().toString();
                // For example, with "4" in the label, pageNum 4 gives the last-page toast, while
                // pageNum 2 loads page 3.
                if(!lastPage.equals("") && pageNum != Integer.parseInt(lastPage)) {
                    pageNum++;
                    getListView = new GetListView();
                    getListView.execute();
                } else {
                    Toast.makeText(getActivity(), "마지막 페이지 입니다.", Toast.LENGTH_LONG).show();
                }//if end
                break;
        }//switch end
    }//onClick end

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the latest task is cancelled (interrupting its thread if it is running), and the
        // dialog is dismissed only when a task exists.
        if(getListView != null) {
            getListView.cancel(true);
            mProgressDialog.dismiss();
        }//if end
    }//onDestroy end

    public class GetListView extends AsyncTask<Void, Void, Void> {
        /**
         * The last page number as text for this task; if the fetch throws, it stays "", so the
         * label is blank afterwards.
         */
        String tempLastPage = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh dialog is made per load; the field keeps the newest one for onPostExecute
            // and onDestroy to dismiss.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle("잠시만 기다려 주세요.");
            mProgressDialog.setMessage("화면 로딩중입니다.");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();

            // Clearing both labels before loading means the next button refuses to advance until
            // this task finishes.
            tv_currentPage.setText("");
            tv_lastPage.setText("");
        }//onPreExecute end

        @Override
        protected Void doInBackground(Void... params) {
            PlayListArr = null;
            PlayListArr = new ArrayList<PlayListItem>();
            String imgUrl,title,listUrl,updateDt;

            try {
                // Times out after 15 seconds; UTF-8 URL encoding turns spaces into "+" and
                // non-ASCII bytes into %XX escapes before the word is put in the query.
                Document doc = Jsoup.connect(baseUrl + searchPagingUrl + pageNum + attrUrl + URLEncoder.encode(searchWord,"UTF-8")).timeout(15000).userAgent("Chrome").get();
                // Each matching .item inside a .video-section becomes one row; unlike the digit
                // filter used for the other site, every item is kept.
                Elements divs = doc.select(".video-section").select(".item");
                Elements pages = doc.select(".pagination li");

                for (int i = 0; i < divs.size(); i++) {
                    title = divs.get(i).select("h3").text();
                    imgUrl = divs.get(i).select("img").attr("src");
                    listUrl = divs.get(i).select("a").attr("href");
                    // Missing elements give "" from text() and attr(), so a row is still added
                    // with empty fields.
                    updateDt = divs.get(i).select(".meta .date").text();

                    PlayListArr.add(new PlayListItem(imgUrl, title, listUrl, updateDt));

                    Log.d(TAG, "imgUrl : " + imgUrl);
                    Log.d(TAG, "title : " + title);
                    Log.d(TAG, "listUrl : " + listUrl);
                    Log.d(TAG, "updateDt : " + updateDt);
                }//for end

                // A trailing "다음 →" (next) item means the last page number is the second-to-last
                // pager entry. Otherwise the final entry itself is the last page; with no pager
                // the results fit on one page.
                if (pages.isEmpty()) {
                    tempLastPage = "1";
                } else if (pages.get(pages.size()-1).text().equals("다음 →")) {
                    // A pager such as "1 2 3 다음 →" yields "3" here.
                    tempLastPage = pages.get(pages.size() - 2).text();
                } else {
                    tempLastPage = pages.get(pages.size() - 1).text();
                }//if end
            } catch (Exception e) {
                // Only logged: rows parsed before the failure remain, and the pager step is
                // skipped, leaving tempLastPage empty.
                e.printStackTrace();
            }//try~catch end
            return null;
        }//doInBackground end

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The current label shows the requested pageNum even if the load failed.
            tv_currentPage.setText(""+pageNum);
            tv_lastPage.setText(tempLastPage);

            // No results and a failed request both end with an empty list and this toast.
            if (PlayListArr.size() == 0) {
                Toast.makeText(getActivity(), "제공하지 않는 영상입니다. \n다른 검색 서버를 이용해 주세요. ", Toast.LENGTH_LONG).show();
            }//if end

            // Each load sets a new adapter over this task's list, replacing the old rows.
            listView.setAdapter(new PlayListAdapter(getActivity(), PlayListArr, R.layout.item_playlist_listview));

            // The position from the click indexes into the same list the adapter was given, so
            // rows and items line up.
            final ArrayList<PlayListItem> shownList = PlayListArr;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Connectivity is checked at tap time; without it, only a toast is shown and
                    // no activity starts.
                    if(NetworkUtil.getConnectivity(getActivity())){
                        Intent intent = new Intent(getActivity(), PlayListActivity.class);
                        intent.putExtra("listUrl", shownList.get(position).getListUrl());
                        intent.putExtra("imgUrl", shownList.get(position).getImgUrl());
                        intent.putExtra("title",shownList.get(position).getTitle());
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "네트워크 연결 상태를 확인해 주세요.", Toast.LENGTH_LONG).show();
                    }//if end
                }//onItemClick end
            });//OnItemClickListener end

            // Runs last, after labels and list are updated; a cancelled task never reaches here,
            // and onDestroy handles the dialog then.
            mProgressDialog.dismiss();
        }//onPostExecute end
    }//GetListView end
}//SearchFragment_koreaba end
