/*
 * Shows one page of search results scraped from a remote site for the word held by MainActivity,
 * with previous and next buttons to move between pages. onCreateView reads the word and, if it is
 * not blank, starts a GetListView task; each button click changes pageNum and starts a fresh task.
 * The task shows a progress dialog and clears the page labels, then fetches and parses the results
 * page with Jsoup on a background thread into PlayListArr and tempLastPage. Back on the UI thread
 * it fills the labels, binds the list adapter and opens PlayListActivity for a tapped item.
 * pageNum, PlayListArr and mProgressDialog are shared between the fragment and whichever task ran
 * last.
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

public class SearchFragment_kkull extends Fragment implements View.OnClickListener{

    private final String TAG = " SearchFragment_kkull - ";
    private final String baseUrl = "http://kkull.tv";
    /**
     * The request path is baseUrl + "/page/" + pageNum + "/?s=" + the encoded word, so page 2 for
     * "abc" requests /page/2/?s=abc on the base host.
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
     * One-based page number. Only the buttons change it, and always before a new task starts; the
     * background task reads it for the URL and onPostExecute reads it for the label.
     */
    private int pageNum = 1;

    InputMethodManager inputManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);

        listView= (ListView)view.findViewById(R.id.playlist_view);
        MainActivity activity = (MainActivity)getActivity();
        // The word is read once, when the view is built, and the cast requires the host activity
        // to be a MainActivity.
        searchWord =  activity.getSearchData();

        tv_currentPage = (TextView)view.findViewById(R.id.fr01_currentpage);
        tv_lastPage = (TextView)view.findViewById(R.id.fr01_lastpage);
        preBtn = (Button)view.findViewById(R.id.fr01_prebtn);
        nextBtn = (Button)view.findViewById(R.id.fr01_nextbtn);

        preBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        // Null, empty and whitespace-only words all skip the load, so no task or dialog is created
        // and the page labels keep their layout text.
        if(searchWord == null || searchWord.equals("") || searchWord.trim().length() == 0) {
            Toast.makeText(getActivity(), "검색하실 영상을 입력하세요.", Toast.LENGTH_LONG).show();
        } else {
            getListView = new GetListView();
            getListView.execute();
            Log.d(TAG,"SearchWord: " + searchWord);
            //keyboard 안보이게
            inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard after a search starts, using the window token of the view
            // that currently has focus.
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }//if end

        return view;
    }//onCreateView end

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fr01_prebtn:
                // Page 1 is the lower bound, so the number is only decremented above it.
                if(pageNum != 1) {
                    pageNum--;
                    getListView = new GetListView();
                    getListView.execute();
                } else {
                    Toast.makeText(getActivity(), "첫 페이지 입니다.", Toast.LENGTH_LONG).show();
                }//if end
                break;
            case R.id.fr01_nextbtn:
                // The limit is read back from the last-page label, so it only holds once a load
                // has finished. While loading, the label is empty and no later page is known.
                String lastPage = tv_lastPage.getText().toString();
                // With the label at "3", pageNum 2 moves on to page 3, while pageNum 3 shows the
                // last-page toast instead.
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
        // Cancels only the most recently started task, with interruption allowed; the dialog is
        // dismissed only if some task was created.
        if(getListView != null) {
            getListView.cancel(true);
            mProgressDialog.dismiss();
        }//if end
    }//onDestroy end

    public class GetListView extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the last page number as text for this task; it stays "" if fetching or parsing
         * throws before it is set, which leaves the label empty.
         */
        String tempLastPage = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is made for each load and the field points at the newest one, which
            // onPostExecute and onDestroy dismiss.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle("잠시만 기다려 주세요.");
            mProgressDialog.setMessage("화면 로딩중입니다.");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();

            tv_currentPage.setText("");
            tv_lastPage.setText("");
        }//onPreExecute end

        @Override
        protected Void doInBackground(Void... params) {
            // A new list is made for every load, so the adapter and click handler set in
            // onPostExecute always refer to the items of the page they show.
            PlayListArr = null;
            PlayListArr = new ArrayList<PlayListItem>();
            String imgUrl,title,listUrl,updateDt, tempdivs;

            try {
                // Fetches with a 15-second timeout; the word is URL-encoded as UTF-8, so spaces
                // become "+" and non-ASCII bytes become %XX escapes. Any failure is caught below.
                Document doc = Jsoup.connect(baseUrl + searchPagingUrl + pageNum + attrUrl + URLEncoder.encode(searchWord,"UTF-8")).timeout(15000).userAgent("Chrome").get();
                Elements divs = doc.select(".status-publish div.thumb-holder");
                Elements pages = doc.select(".pagination a");

                // Elements.attr returns the first matching link's href, or "" when there is none,
                // so an empty value means the pager has no links and there is a single page.
                String tempCheck = pages.attr("href");

                if(tempCheck.length() == 0)  {
                    tempLastPage = "1";
                } else {
                    // Three pager shapes are handled: ending in "》", the number comes from the
                    // a.last link's href; ending in "〉", the entry before it is taken; otherwise
                    // the current-page span text is used.
                    if (pages.get(pages.size() - 1).text().equals("》")) {
                        Elements last = doc.select(".pagination a.last");
                        String lastpage = last.attr("href");
                        // For an href of "/page/12/?s=word", splitting at the first "s" gives
                        // "/page/12/?", and stripping non-digits leaves "12".
                        tempLastPage = lastpage.split("s")[0].replaceAll("[^0-9]", "");
                    } else if (pages.get(pages.size() - 1).text().equals("〉")) {
                        tempLastPage = pages.get(pages.size() - 2).text();
                    } else {
                        Elements current = doc.select(".pagination span.current");
                        tempLastPage = current.text();
                    }//if end
                }

                // Removes thousands separators, so "1,234" becomes "1234" and can be parsed by the
                // next button.
                tempLastPage = tempLastPage.replaceAll("\\,","");

                Log.d(TAG, "urlPath :  " + tempLastPage);

                for (int i = 0; i < divs.size(); i++) {
                    tempdivs = divs.get(i).select("img").attr("alt");
                    // Only entries whose alt text contains at least one digit are kept; all others
                    // are skipped.
                    if(tempdivs.matches(".*[0-9].*")) {
                        imgUrl = divs.get(i).select("img").attr("src");
                        title = divs.get(i).select("img").attr("alt");
                        listUrl = divs.get(i).select("a").attr("href");
                        updateDt = divs.get(i).select(".date").text();

                        PlayListArr.add(new PlayListItem(imgUrl, title, listUrl, updateDt));

                        Log.d(TAG, "imgUrl : " + imgUrl);
                        Log.d(TAG, "title : " + title);
                        Log.d(TAG, "listUrl : " + listUrl);
                        Log.d(TAG, "updateDt : " + updateDt);
                    }//if end
                }//for end
            } catch (Exception e) {
                // The exception is only printed, so items added before the failure stay in the
                // list and the task still reaches onPostExecute.
                e.printStackTrace();
            }//try~catch end
            return null;
        }//doInBackground end

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            tv_currentPage.setText(""+pageNum);
            tv_lastPage.setText(tempLastPage);

            // An empty list can mean either no results or a failed fetch, and both show the same
            // toast.
            if (PlayListArr.size() == 0) {
                Toast.makeText(getActivity(), "제공하지 않는 영상입니다. \n다른 검색 서버를 이용해 주세요. ", Toast.LENGTH_LONG).show();
            }//if end

            // A new adapter is set on every load, replacing the previous page's rows.
            listView.setAdapter(new PlayListAdapter(getActivity(), PlayListArr, R.layout.item_playlist_listview));

            final ArrayList<PlayListItem> shownList = PlayListArr;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Connectivity is checked on each tap; only with a connection are the item's
                    // list URL, image URL and title passed to PlayListActivity.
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

            // Dismissed only after the list is bound. If the task was cancelled, AsyncTask skips
            // onPostExecute, so onDestroy dismisses the dialog instead.
            mProgressDialog.dismiss();
        }//onPostExecute end
    }//GetListView end
}//SearchFragment_kkull end
