/*
 * Loads the playback links for one list entry and shows them in a list. onCreateView takes the
 * list URL from the host activity and starts a GetListView task. The task fetches that page in the
 * background with Jsoup. It then picks one of three parsing branches, depending on which substring
 * the URL contains, and builds LinkListItem rows whose host text passes a substring allowlist. Its
 * onPostExecute binds the rows to the ListView, and a tapped row opens PlayViewActivity. The
 * ProgressDialog and the task are shared by the task and onDestroy, which cancels the task.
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
import android.widget.ListView;
import android.widget.Toast;

import com.brirovio.meruntv.R;
import com.brirovio.meruntv.activity.PlayListActivity;
import com.brirovio.meruntv.activity.PlayViewActivity;
import com.brirovio.meruntv.adapter.PlayLinkAdapter;
import com.brirovio.meruntv.item.LinkListItem;
import com.brirovio.meruntv.utils.NetworkUtil;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Hosts one link list per view creation. The location callbacks below are empty, so location
 * updates change nothing here.
 */
public class PlayListFragment extends Fragment implements LocationListener {


    ///////////////////////// PlayListFragment varient 선언 Start //////////////////


    // varient
    private final String TAG = " PlayList - ";

    private ListView listView;

    /**
     * Created anew in each onPreExecute and dismissed either in onPostExecute or in onDestroy.
     */
    private ProgressDialog mProgressDialog;


    /**
     * The task started in onCreateView, kept so that onDestroy can cancel it.
     */
    private GetListView getListView = null;

    /**
     * Written on the background thread and read in onPostExecute and the click listener; each item
     * pairs a display title with a link URL.
     */
    private ArrayList<LinkListItem> listArr;

    private ArrayList<String> LinkName;

    // PlayListActivity에서 받아온 Url
    private String listUrl = "";

///////////////////////// PlayListFragment varient 선언 End //////////////////





    // Override Method /////////////////////


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated before the task starts, so listView is set by the time onPostExecute runs.
        View view = inflater.inflate(R.layout.fragment_playlink, container, false);

        // Define
        listView = (ListView) view.findViewById(R.id.playlink_view);


        // Activity에서 Url 가져오기
        PlayListActivity activity = (PlayListActivity) getActivity();
        // The cast requires the host activity to be a PlayListActivity. Any other host throws
        // ClassCastException here.
        // String 값을 공용 변수에 대입
        listUrl = activity.getListUrlData();

        // 재생 링크 크롤링
        getListView = new GetListView();
        // getListUrlData must already return the URL when the view is created, because
        // doInBackground reads listUrl only once.
        getListView.execute();


        return view;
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



    // Fragment가 종료되는 시점
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The field is null only if onCreateView never ran.
        if(getListView != null) {
            // Cancelling stops onPostExecute from running, so the list view is not used after
            // the fragment is destroyed; the dialog is closed here.
            getListView.cancel(true);
            mProgressDialog.dismiss();
        }

    }


    // Override Method /////////////////////





    ///////////////////////// Link Tube 관련 메소드 Start ////////////////////////


    /* 중계
       PlayListActivity로부터 전달 받은 Url을 AsyncTask를 이용하여 background로 파싱합니다.

       사이트 종류에 따라 재생 링크를 추출하고

       별도로 제작해둔 Adapter를 이용하여 출력됩니다.
     */
    public class GetListView extends AsyncTask<Void, Void, Void> {



        // 마지막 페이지수 저장 변수
        String tempLastPage = "";


        /**
         * Runs on the UI thread before doInBackground, so the dialog is on screen while the page
         * loads.
         */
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
        protected Void doInBackground(Void... params) {



            // A fresh list is made before the fetch, so if Jsoup throws, onPostExecute sees an
            // empty list and not null.
            listArr = null;

            listArr = new ArrayList<LinkListItem>();

            String title = "";


            Document doc;

            try{

                // A fetch that takes more than 10 seconds throws, and the catch below leaves
                // listArr empty.
                doc = Jsoup.connect(listUrl).userAgent("Chrome").timeout(10000).get();


                // kkullTV 탭인 경우
                if (listUrl.contains("kkull")) {

                    // Counts only the anchors that are accepted, so the labels run without gaps.
                    // For example, if anchors 0 and 3 match, they become link 1 and link 2.
                    int LinkNum = 1;


                    // Every anchor inside the post content is a candidate, and its href is what
                    // the allowlist tests.
                    Elements lis = doc.select("div.post-content a");

                    for (int i = 0; i < lis.size(); i++) {


                                    // 현재 크롤링 되는 링크가 지원하는 호스트인지 확인하는 구문
                                    String CheckURL = lis.get(i).attr("href");

                                    // contains() matches the substring anywhere in the href,
                                    // including the path or query, not only the host name.
                                    if(    CheckURL.contains("k-vid")
                                            || CheckURL.contains("www.dailymotion.com")
                                            || CheckURL.contains("ok.ru")
                                            || CheckURL.contains("videofar")
                                            || CheckURL.contains("animoe.us")
                                            || CheckURL.contains("pandora")
                                            || CheckURL.contains("yourupload")
                                            || CheckURL.contains("p.y3600")
                                            || CheckURL.contains("dramacools")
                                            || CheckURL.contains("kakao")
                                            || CheckURL.contains("ggvid")
                                            || CheckURL.contains("contrast.ani.today")
                                            || CheckURL.contains("ilovevid.com")
                                            || CheckURL.contains("drive.google.com")
                                            || CheckURL.contains("mp4upload.com")
                                            || CheckURL.contains("openload.co")
                                            || CheckURL.contains("vidnow")
                                            || CheckURL.contains("estream")
                                            || CheckURL.contains("vidlox")


                                         ) {


                                        // 속하는 태그에 맞게끔 실행

                                                String title1 = "링크-" + LinkNum + ": ";



                                                // The anchor's visible text becomes the part of the
                                                // title that follows the numbered prefix.
                                                String title2 = lis.get(i).text();

                                                // The href is stored unchanged as the link URL, with
                                                // no trimming, unlike the third branch.
                                                String listKkullUrl = lis.get(i).attr("href");

                                                title = title1 + title2;

                                                listArr.add(new LinkListItem(title, listKkullUrl));

                                                LinkNum++;


                                                // 로그를 찍는 경우
                                                Log.d(TAG, "title : " + title);
                                                Log.d(TAG, "listUrl : " + listKkullUrl );

                                            }

                                // 현재 크롤링 되는 링크가 지원하는 호스트인지 확인하는 구문 (끝)
                            }

                        }




                        // 각 회차 페이지에 한 번 더 접속하여 재생 링크를 가져와야 하는 탭
                        else if (listUrl.contains("marutv") || listUrl.contains("koreaba") || listUrl.contains("kebitv")) {

                            // In this branch each episode page is fetched separately, and one link
                            // is taken from the player on each page.
                            int LinkNum = 1;




                            // 회차 페이지 목록
                            Elements lis = doc.select(".pagination.post-tape li");

                            for (int i = 0; i < lis.size(); i++) {

                                // Takes the first anchor's href in each pagination entry, which is
                                // an empty string when the entry has no anchor.
                                String lisUrl = lis.get(i).select("a").attr("href");

                                // 그 저장된 문자열을 새로 접속하기 위해 Jsoup 재선언
                                Document listDoc = Jsoup.connect(lisUrl).userAgent("Chrome").timeout(10000).get();


                                // 플레이어의 재생 링크
                                String CheckURL = listDoc.select("div.player iframe").attr("src");


                                // If the page has no player iframe, attr returns an empty string,
                                // which fails every check below, so the episode is skipped.
                                Log.d(TAG, "CheckURL : " + CheckURL);

                                // This allowlist differs from the other two branches, so a host
                                // accepted there may be rejected here.
                                if(    CheckURL.contains("k-vid")
                                        || CheckURL.contains("www.dailymotion.com")
                                        || CheckURL.contains("ok.ru")
                                        || CheckURL.contains("videofar")
                                        || CheckURL.contains("animoe.us")
                                        || CheckURL.contains("pandora")
                                        || CheckURL.contains("yourupload")
                                        || CheckURL.contains("p.y3600")
                                        || CheckURL.contains("dramacools")
                                        || CheckURL.contains("meevideo")
                                        || CheckURL.contains("komatv")
                                        || CheckURL.contains("jebtv")
                                        || CheckURL.contains("openload.co")
                                        || CheckURL.contains("vidnow")
                                        || CheckURL.contains("estream")
                                        || CheckURL.contains("vidlox")

                                        ) {

                                    // The label comes from the first matching test, in order. A
                                    // URL containing "drama" gets the first label, and one
                                    // containing only an unlabelled listed host gets "etc".
                                    String linkTitle = "";


                                    if(  CheckURL.contains("k-vid") ||  CheckURL.contains("komatv") ||  CheckURL.contains("jebtv") ||  CheckURL.contains("drama") ) {

                                        linkTitle = "링크-" + LinkNum + ": k-vid.com";

                                    }else if (  CheckURL.contains("dailymotion") ||  CheckURL.contains("meevideo") ) {


                                        linkTitle = "링크-" + LinkNum + ": dailymotion.com";

                                    }else if ( CheckURL.contains("openload.co")){

                                        linkTitle = "링크-" + LinkNum + ": openload.co";

                                    }else{

                                        linkTitle = "링크-" + LinkNum + ": etc";
                                    }


                                    // The iframe src is stored as the link URL. Any exception
                                    // thrown while fetching a later episode page ends the loop,
                                    // and the links added so far are kept.
                                    listArr.add(new LinkListItem( linkTitle, CheckURL));


                                    // 현재 데이터 한 번씩 확인용
                                    Log.d(TAG, "title : " + linkTitle);
                                    Log.d(TAG, "listUrl : " + CheckURL);
                                    LinkNum++;



                                }

                            }

                        }


                        //LinkTube 탭인 경우
                        else if (listUrl.contains("linktube")) {

                            // The numbering restarts at 1 for this branch.
                            int LinkNum = 1;



                            // Collects every list item under each description block; the tests
                            // below run on each item's HTML.
                            Elements lis = doc.select(".singlePostDescription").select("li");

                            for (int i = 0; i < lis.size(); i++) {

                                // toString returns the element's outer HTML, so the checks and the
                                // cuts below work on markup, not only on the link text.
                                String CheckURL = lis.get(i).toString();


                                // 지원하는 호스트가 포함된 항목만 처리
                                if(    CheckURL.contains("k-vid")
                                        || CheckURL.contains("dailymotion")
                                        || CheckURL.contains("ok.ru")
                                        || CheckURL.contains("videofar")
                                        || CheckURL.contains("animoe.us")
                                        || CheckURL.contains("pandora")
                                        || CheckURL.contains("yourupload")
                                        || CheckURL.contains("p.y3600")
                                        || CheckURL.contains("dramacools")
                                        || CheckURL.contains("kakao")
                                        || CheckURL.contains("ggvid")
                                        || CheckURL.contains("openload.co")
                                        || CheckURL.contains("vidnow")
                                        || CheckURL.contains("estream")
                                        || CheckURL.contains("vidlox")


                                        ) {

                                    // 항목 HTML에서 링크 부분만 잘라냄
                                    String RealLink1 = CheckURL.substring( CheckURL.indexOf("k") + 3);
                                    // Cuts from the first "k" plus 3 and ends 9 characters before
                                    // the first "_". For example, if RealLink1's first "_" is at
                                    // index 30, RealLink2 is its first 21 characters. With no "_"
                                    // the end index is -10, substring throws, and the outer catch
                                    // ends the loop.
                                    String RealLink2 = RealLink1.substring(0, (RealLink1.indexOf("_")-9));

                                    if  ( RealLink2.contains("k-vid") ) {
                                        // When the first listed substring is still present, its
                                        // text and what comes before it are cut again, 3
                                        // characters past the first "k".
                                        RealLink2 = RealLink2.substring(RealLink2.indexOf("k") + 3);
                                    }

                                    if  ( RealLink2.contains("dailymotion") ) {

                                        RealLink2 = "http:" + RealLink2;

                                    }

                                    // This cut string, not the raw item HTML, is what the play
                                    // screen receives.
                                    String linkUrl = RealLink2;

                                    // 타이틀 설정
                                    String linkTitle = "";

                                    // 타이틀 설정
                                    if(  CheckURL.contains("k-vid") ||  CheckURL.contains("komatv") ||  CheckURL.contains("jebtv") ||  CheckURL.contains("drama") ) {

                                        linkTitle = "링크-" + LinkNum + ": k-vid.com";

                                    }else if (  CheckURL.contains("dailymotion") ||  CheckURL.contains("meevideo") ) {


                                        linkTitle = "링크-" + LinkNum + ": dailymotion.com";

                                    }else if ( CheckURL.contains("openload.co")){

                                        linkTitle = "링크-" + LinkNum + ": openload.co";

                                    }else{

                                        linkTitle = "링크-" + LinkNum + ": etc";
                                    }



                                    // Only allowlisted items reach this point, so LinkNum counts
                                    // added links, not scanned items.
                                    listArr.add(new LinkListItem(linkTitle, linkUrl));


                                    // 현재 데이터 한 번씩 확인용
                                    Log.d(TAG, "title : " + linkTitle);
                                    Log.d(TAG, "listUrl : " + linkUrl);
                                    LinkNum++;



                                }



                            }

                        }




            } catch (Exception e) {
                // Each failure is swallowed here, so onPostExecute always runs and shows whatever
                // was parsed before the error.
                e.printStackTrace();
            }



            return null;
        }



        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the UI thread, and only if the task was not cancelled.
            super.onPostExecute(aVoid);


            // Parsing한 데이타가 없으면 안내 메세지 출력
            if (listArr.size() == 0) {

                // A failed fetch or parse also ends here, because errors only leave the list
                // empty.
                Toast.makeText(getActivity(), "제공하는 링크가 없습니다. 다른 서버를 이용해 주세요.", Toast.LENGTH_SHORT).show();


            }

            // The adapter gets the same list that the click listener indexes, so a row's position
            // matches its item.
            listView.setAdapter(new PlayLinkAdapter(getActivity(), listArr, R.layout.item_playlink_listview));

            // 사용자가 ListView 클릭했을 때 처리
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The connectivity check runs on each tap, so with no network, no activity is
                    // started.
                    if (NetworkUtil.getConnectivity(getActivity())) {

                        Intent intent = new Intent(getActivity(), PlayViewActivity.class);

                        // 선택한 링크의 Url을 finalUrl로 전달
                        intent.putExtra("finalUrl", listArr.get(position).getLinkUrl());
                        // Every link from this fragment is sent with the same tag value, "0".
                        intent.putExtra("tag", "0");


                        startActivity(intent);

                        // The toast is shown after startActivity is called and displays the chosen
                        // link's title.
                        Toast.makeText(getActivity(), listArr.get(position).getTitle(), Toast.LENGTH_SHORT).show();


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
