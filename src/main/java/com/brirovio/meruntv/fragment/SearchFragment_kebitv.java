/*
 * Searches one site for the word that MainActivity supplies and shows one page of results, with
 * previous and next buttons for paging. onCreateView starts a GetListView task only for a
 * non-blank word and hides the keyboard, and otherwise shows a toast. Each task blanks both page
 * labels, fetches the result page for pageNum with the URL-encoded word, parses the items and the
 * last page number, and then sets the adapter and the item click that opens PlayListActivity.
 * Because the labels stay blank until a load finishes, the next button refuses to advance while a
 * load is running.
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

public class SearchFragment_kebitv extends Fragment implements View.OnClickListener {

    private final String TAG = " SearchFragment_kebitv- ";

    InputMethodManager inputManager;
    /**
     * These three parts join as baseUrl + "/page/" + pageNum + "/?s=" + word, so page 2 for "abc"
     * ends in "/page/2/?s=abc".
     */
    private final String baseUrl = "http://www.kebitv.com";
    private String attrUrl = "/?s=";
    private String searchPagingUrl = "/page/";
    private ArrayList<PlayListItem> PlayListArr;
    /**
     * Read once from MainActivity in onCreateView and reused for every page.
     */
    private String searchWord = "";

    private ProgressDialog mProgressDialog;
    private GetListView getListView = null;
    private ListView listView;
    private int pageNum = 1;

    private TextView tv_currentPage;
    private TextView tv_lastPage;
    private Button preBtn;
    private Button nextBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        listView = (ListView) view.findViewById(R.id.playlist_view);

        // The cast requires the host to be a MainActivity.
        MainActivity activity = (MainActivity) getActivity();
        searchWord = activity.getSearchData();

        tv_currentPage = (TextView) view.findViewById(R.id.fr01_currentpage);
        tv_lastPage = (TextView) view.findViewById(R.id.fr01_lastpage);
        preBtn = (Button) view.findViewById(R.id.fr01_prebtn);
        nextBtn = (Button) view.findViewById(R.id.fr01_nextbtn);
        preBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        // The null check comes first so the later calls never run on null; an empty or
        // whitespace-only word starts no task and leaves both labels empty.
        if(searchWord != null && !searchWord.equals("") && searchWord.trim().length() != 0) {
            getListView = new GetListView();
            getListView.execute();

            Log.d(TAG, "SearchWord: " + searchWord);

            inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden through the window token of the view that currently has
            // focus.
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            Toast.makeText(getActivity(), "검색하실 영상을 입력하세요.", Toast.LENGTH_LONG).show();
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {

            case R.id.fr01_prebtn :
                // Keeps pageNum from going below 1.
                if(pageNum != 1) {
                    pageNum -= 1;
                    getListView = new GetListView();
                    getListView.execute();
                } else {
                    Toast.makeText(getActivity(), "첫 페이지 입니다.", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.fr01_nextbtn :
                // Compares against the page count shown by the last finished load. That label is
                // blanked while a load runs, and then no later page is known.
                String lastPage = tv_lastPage.getText().toString();
                // With the label at "4", pageNum 3 moves to 4 and starts a load, while pageNum 4
                // shows the toast.
                if(!lastPage.equals("") && pageNum != Integer.parseInt(lastPage)) {
                    pageNum += 1;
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
        super.onDestroy();
        if(getListView != null)
        {
            // Only the most recently started task is cancelled.
            getListView.cancel(true);
            mProgressDialog.dismiss();
        }
    }

    public class GetListView extends AsyncTask<Void, Void, Void>{

        /**
         * Stays empty when the fetch fails, so the last-page label stays blank afterwards.
         */
        private String tempLastPage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle("잠시만 기다려 주세요.");
            mProgressDialog.setMessage("화면 로딩중입니다.");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();

            // The current-page label is cleared too, so both labels stay blank until the new
            // result is ready.
            tv_currentPage.setText("");
            tv_lastPage.setText("");
        }

        @Override
        protected Void doInBackground(Void... params) {
            PlayListArr = null;
            PlayListArr = new ArrayList<PlayListItem>();

            try {

                // The word is URL-encoded as UTF-8, so "a b" is sent as "a+b".
                Document doc = Jsoup.connect(baseUrl + searchPagingUrl + pageNum + attrUrl + URLEncoder.encode(searchWord, "UTF-8")).timeout(15000).userAgent("Chrome").get();

                // Items are the .item elements inside .video-section.
                Elements divs = doc.select(".video-section").select(".item");
                Elements pages = doc.select(".pagination li");

                for(int i=0;i<divs.size();i++){

                    String title = divs.get(i).select("h3").text();
                    String imgUrl = divs.get(i).select("img").attr("src");
                    String listUrl = divs.get(i).select("a").attr("href");
                    String updateDt = divs.get(i).select(".meta .date").text();

                    PlayListArr.add(new PlayListItem(imgUrl, title, listUrl, updateDt));

                    Log.d(TAG,"imgUrl : " + imgUrl);
                    Log.d(TAG,"title : " + title);
                    Log.d(TAG,"listUrl : " + listUrl);
                    Log.d(TAG,"updateDt : " + updateDt);

                }

                // The last pagination entry is the "next" link when more pages follow; with no
                // entries the results fit on one page.
                if(pages.isEmpty()) {
                    tempLastPage = "1";
                } else if(pages.get(pages.size() - 1).text().equals("다음 →")) {
                    // For entries "1", "2", "3" followed by the next link, this gives "3".
                    tempLastPage = pages.get(pages.size() - 2).text();
                } else {
                    // On the final page there is no next link, so the last entry is the highest
                    // page number.
                    tempLastPage = pages.get(pages.size() - 1).text();
                }


            } catch (Exception e) {
                // Every failure, including encoding errors and timeouts, is only logged; the list
                // keeps the items added before the failure.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            tv_currentPage.setText(pageNum + "");
            tv_lastPage.setText(tempLastPage);

            // The toast only reports zero results; the adapter is still replaced, which clears the
            // old rows.
            if(PlayListArr.size() == 0) {
                Toast.makeText(getActivity(),"제공하지 않는 영상입니다. \n다른 검색 서버를 이용해 주세요. ", Toast.LENGTH_LONG).show();
            }

            listView.setAdapter(new PlayListAdapter(getActivity(), PlayListArr,
                    R.layout.item_playlist_listview));
            // The click listener keeps this run's list, because the field is replaced when the
            // next page loads.
            final ArrayList<PlayListItem> shownList = PlayListArr;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if(NetworkUtil.getConnectivity(getActivity())) {
                        Intent intent = new Intent(getActivity(), PlayListActivity.class);
                        intent.putExtra("listUrl", shownList.get(position).getListUrl());
                        intent.putExtra("imgUrl", shownList.get(position).getImgUrl());
                        intent.putExtra("title", shownList.get(position).getTitle());

                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "네트워크 연결 상태를 확인해 주세요.", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // The dialog closes only after the labels and the list are updated.
            mProgressDialog.dismiss();
        }
    }

}
