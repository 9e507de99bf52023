/*
 * Shows one page of a playlist scraped with Jsoup from the URL that the host PlayListActivity
 * supplies, with previous and next buttons for paging. onCreateView wires the views and starts a
 * GetListView task, and each button click changes pageNum and starts a new task. The task shows a
 * progress dialog, parses the page off the UI thread into PlayListArr and tempLastPage, then fills
 * the page labels, sets a PlayListAdapter and installs an item click that opens PlayListActivity
 * for the chosen entry. The buttons and the task share pageNum, PlayListArr and mProgressDialog,
 * and the next button depends on the last-page label that the previous load wrote.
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

public class PlayListWholeFragment extends Fragment implements View.OnClickListener, LocationListener {

    private final String TAG = " PlayListWhole - ";

    /**
     * Set once in onCreateView; its substrings pick which parsing branch doInBackground takes.
     */
    private String listUrl = "";
    /**
     * Replaced by a fresh list on every task run and read back in onPostExecute.
     */
    private ArrayList<PlayListItem> PlayListArr;
    private ProgressDialog mProgressDialog;
    /**
     * Holds only the most recently started task; earlier tasks are not tracked.
     */
    private GetListView getListView = null;
    private ListView listView;
    /**
     * One-based page index; only the first parsing branch puts it into the fetched URL.
     */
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

        tv_currentPage = (TextView) view.findViewById(R.id.fr01_currentpage);
        tv_lastPage = (TextView) view.findViewById(R.id.fr01_lastpage);
        preBtn = (Button) view.findViewById(R.id.fr01_prebtn);
        nextBtn = (Button) view.findViewById(R.id.fr01_nextbtn);
        preBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        // The cast requires the host to be a PlayListActivity, otherwise a ClassCastException is
        // thrown here.
        PlayListActivity activity = (PlayListActivity) getActivity();
        listUrl = activity.getListUrlData();

        // The first load starts as soon as the view exists, with pageNum still 1.
        getListView = new GetListView();
        getListView.execute();

        return view;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {

            case R.id.fr01_prebtn :
                // Keeps pageNum from going below 1; on page 1 only the toast appears.
                if (pageNum != 1) {
                    pageNum -= 1;
                    getListView = new GetListView();
                    getListView.execute();
                } else {
                    Toast.makeText(getActivity(), "첫 페이지 입니다.", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.fr01_nextbtn :
                // The last page is read back from the label that the previous load filled in. That
                // label has to hold plain digits, which is why commas are stripped from
                // tempLastPage before it is shown. While it is empty no later page is known.
                String lastPage = tv_lastPage.getText().toString();
                // With the label at "3", pageNum 2 becomes 3 and a load starts, while pageNum 3
                // only shows the toast.
                if (!lastPage.equals("") && pageNum != Integer.parseInt(lastPage)) {
                    pageNum += 1;
                    getListView = new GetListView();
                    getListView.execute();
                } else {
                    Toast.makeText(getActivity(), "마지막 페이지 입니다.", Toast.LENGTH_LONG).show();
                }
                break;

        }

    }

    /**
     * The LocationListener callbacks are all empty, so location updates change nothing here.
     */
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(getListView != null)
        {
            // Cancels the task stored in getListView, the latest one started, and closes its
            // dialog.
            getListView.cancel(true);
            mProgressDialog.dismiss();
        }
    }

    public class GetListView extends AsyncTask<Void, Void, Void> {
        /**
         * Starts empty and is only set by some branches, so a run that sets nothing leaves the
         * last-page label blank and the next button then refuses to advance.
         */
        String tempLastPage = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Each run builds a new dialog and overwrites the shared field, so onPostExecute and
            // onDestroy dismiss whichever dialog was created last.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle("잠시만 기다려 주세요.");
            mProgressDialog.setMessage("화면 로딩중입니다.");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Every run starts from an empty list; if the fetch fails before any item is added,
            // onPostExecute sees size 0 and shows its toast.
            PlayListArr = null;
            PlayListArr = new ArrayList<PlayListItem>();

            try {

                // The substring checks run in order and the first match wins; only this branch is
                // paged, and if no branch matches the list stays empty.
                if (listUrl.contains("kkull")) {

                    // The page itself only links to a tag page, which holds the paged list
                    Document postDoc = Jsoup.connect(listUrl).timeout(15000).userAgent("Chrome").get();

                    // Jsoup's Elements.attr returns the value from the first matched element that
                    // has it, or an empty string when none does.
                    String tagUrl = postDoc.select(".tag-navibx a").attr("href");
                    Log.d(TAG, "tagUrl :  " + tagUrl);

                    // The page number is appended after "page/", so pageNum 2 fetches tagUrl +
                    // "page/2".
                    Document doc = Jsoup.connect(tagUrl + "page/" + pageNum).timeout(15000).userAgent("Chrome").get();

                    Elements divs = doc.select(".status-publish div.thumb-holder");
                    Elements pages = doc.select(".pagination a");

                    // An empty href means there are no pagination links, so the results fit on one
                    // page.
                    String tempCheck = pages.attr("href");

                    if(tempCheck.length() == 0) {
                        tempLastPage = "1";
                    } else if(pages.get(pages.size() - 1).text().equals("》")) {
                        Elements last = doc.select(".pagination a.last");
                        String lastpage = last.attr("href");
                        tempLastPage = lastpage.replaceAll("[^0-9]", "");
                    } else if(pages.get(pages.size() - 1).text().equals("〉")) {
                        // When the final link is the "〉" arrow, the link just before it is the
                        // highest numbered page.
                        tempLastPage = pages.get(pages.size() - 2).text();
                    } else {
                        // Without an arrow the current page is the last one, so its span text is
                        // used.
                        Elements current = doc.select(".pagination span.current");
                        tempLastPage = current.text();
                    }

                    // For example "1,234" becomes "1234".
                    tempLastPage = tempLastPage.replaceAll("\\,", "");
                    Log.d(TAG, "urlPath :  " + tempLastPage);

                    for(int i=0;i<divs.size();i++){

                        String imgUrl = divs.get(i).select("img").attr("src");
                        String title = divs.get(i).select("img").attr("alt");
                        // This local listUrl shadows the field, so the field that chooses the
                        // branch is not changed by the loop.
                        String listUrl = divs.get(i).select("a").attr("href");
                        String updateDt = divs.get(i).select(".date").text();

                        PlayListArr.add(new PlayListItem(imgUrl, title, listUrl, updateDt));

                        Log.d(TAG, "imgUrl : " + imgUrl);
                        Log.d(TAG, "title : " + title);
                        Log.d(TAG, "listUrl : " + listUrl);
                        Log.d(TAG, "updateDt : " + updateDt);

                    }

                } else if(listUrl.contains("marutv") || listUrl.contains("koreaba") || listUrl.contains("kebitv")) {


                    // These sources are shown as one unpaged list, so the last page is fixed at
                    // "1" before fetching and pageNum is not used in the URL.
                    tempLastPage = "1";

                    Document doc = Jsoup.connect(listUrl).timeout(15000).userAgent("Chrome").get();

                    // Items are read from the .item entries inside .carousel-inner.
                    Elements table = doc.select(".carousel-inner");
                    Elements divs = table.select(".item");

                    for(int i=0;i<divs.size();i++){

                        String imgUrl = divs.get(i).select("img").attr("src");
                        String title = divs.get(i).select("a").attr("title");
                        String listUrl = divs.get(i).select("a").attr("href");
                        String updateDt = divs.get(i).select(".date").text();

                        PlayListArr.add(new PlayListItem(imgUrl, title, listUrl, updateDt));

                        Log.d(TAG, "imgUrl : " + imgUrl);
                        Log.d(TAG, "title : " + title);
                        Log.d(TAG, "listUrl : " + listUrl);
                        Log.d(TAG, "updateDt : " + updateDt);

                    }

                } else if(listUrl.contains("linktube")) {

                    tempLastPage = "1";

                    Document doc = Jsoup.connect(listUrl).timeout(15000).userAgent("Chrome").get();

                    // The divs and post lists are paired by index; if there are fewer .post-des
                    // than .post-thumb elements, post.get(i) throws, the catch logs it, and the
                    // items added so far are kept.
                    Elements divs = doc.select(".post-thumb");
                    Elements post = doc.select(".post-des");

                    for(int i=0;i<divs.size();i++){

                        String imgUrl = divs.get(i).select("img").attr("src");
                        String title = divs.get(i).select(".thumb-stats").text() + " " + post.get(i).select("a").text();

                        // Trims the space left in front when the stats text is empty.
                        title = title.trim();
                        // Removes the fixed label text from anywhere in the combined title.
                        title = title.replaceAll("동영상 보기", "");

                        String listUrl = divs.get(i).select("a").attr("href");
                        String updateDt = divs.get(i).select(".date").text();

                        PlayListArr.add(new PlayListItem(imgUrl, title, listUrl, updateDt));

                        Log.d(TAG, "imgUrl : " + imgUrl);
                        Log.d(TAG, "title : " + title);
                        Log.d(TAG, "listUrl : " + listUrl);
                        Log.d(TAG, "updateDt : " + updateDt);

                    }

                } else if(listUrl.contains("tvlove")) {

                    // Adds a single placeholder item with a notice title and "0" in the other
                    // fields, so the empty-list toast does not show; tempLastPage stays empty
                    // here.
                    PlayListArr.add(new PlayListItem(
                           "0",
                            "제공하지 않는 기능입니다.",
                            "0",
                            "0"));
                }

            } catch (Exception e) {
                // Every failure, including a read that passes the 15000 ms timeout, is only
                // logged, and the task still finishes through onPostExecute.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // pageNum + "" turns the int into the label text, for example 2 becomes "2".
            tv_currentPage.setText(pageNum + "");
            tv_lastPage.setText(tempLastPage);

            // The toast only reports the empty result; the adapter below is still replaced, which
            // clears the previous page's rows.
            if(PlayListArr.size() == 0) {
                Toast.makeText(getActivity(),"준비 중입니다. 잠시 후 다시 이용해 주세요.", Toast.LENGTH_SHORT).show();
            }

            listView.setAdapter(new PlayListAdapter(getActivity(), PlayListArr, R.layout.item_playlist_listview));
            // The listener captures this run's list rather than the field, which the next run
            // replaces with a new list.
            final ArrayList<PlayListItem> shownList = PlayListArr;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Checks connectivity at click time, not at load time.
                    if(NetworkUtil.getConnectivity(getActivity())) {
                        Intent intent = new Intent(getActivity(), PlayListActivity.class);
                        // The position indexes shownList, which is the same list the adapter was
                        // built from.
                        intent.putExtra("listUrl", shownList.get(position).getListUrl());
                        intent.putExtra("imgUrl", shownList.get(position).getImgUrl());
                        intent.putExtra("title", shownList.get(position).getTitle());

                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "네트워크 연결 상태를 확인해 주세요.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The dialog closes only after the labels, adapter and listener are updated.
            mProgressDialog.dismiss();
        }
    }

}
