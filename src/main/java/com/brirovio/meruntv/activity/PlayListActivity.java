/*
 * Shows a titled list screen with two banner ads and a fragment area switched by three tab
 * buttons. onCreate reads listUrl, imgUrl and title from the starting intent and shows the title.
 * setLayout then wires the tabs and puts the playlist fragment in place. Each tab click sets
 * mCurrentFragmentIndex and calls fragmentReplace, which gets a fresh instance from getFragment
 * and swaps it into view_fragment in one transaction. Fragments can read the list address back
 * through getListUrlData, which returns the value captured from the intent.
 */
package com.brirovio.meruntv.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brirovio.meruntv.R;
import com.brirovio.meruntv.fragment.NoticeFragment;
import com.brirovio.meruntv.fragment.PlayListFragment;
import com.brirovio.meruntv.fragment.PlayListWholeFragment;

public class PlayListActivity extends FragmentActivity implements View.OnClickListener  {

    private final String TAG = "PlayListActivity - ";

    private TextView tv_title;
    private String listUrl = "";
    private String imgUrl = "";
    private String title = "";

	/**
	 * Tab indexes shared by onClick and getFragment. Each constant must have a case in
	 * getFragment, or fragmentReplace receives a null fragment.
	 */
	public static final int FRAGMENT_PLAYLIST = 0;
    public static final int FRAGEMENT_WHOLELIST = 1;
    public static final int FRAGEMENT_NOTICE = 2;

    private Button fragment_playlist, fragment_wholelist, fragment_notice;
    private int mCurrentFragmentIndex;
    private ImageView imageView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FULL SCREEN
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // No-title and fullscreen are requested before setContentView. requestWindowFeature must
        // come before content is set, or the framework throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN );

        setContentView(R.layout.activity_playlist);

        AdView mAdView1 = (AdView) findViewById(R.id.Playlist_up);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView1.loadAd(adRequest);

        AdView mAdView2 = (AdView) findViewById(R.id.Playlist_down);

        AdRequest adRequest2 = new AdRequest.Builder().build();

        mAdView2.loadAd(adRequest2);

        Intent intent = getIntent();

        // Extras are read with getSerializableExtra and cast to String. A missing extra gives
        // null, and a null title leaves the TextView empty.
        listUrl = (String)intent.getSerializableExtra("listUrl");
        imgUrl = (String)intent.getSerializableExtra("imgUrl");
        title = (String)intent.getSerializableExtra("title");

        tv_title = (TextView)findViewById(R.id.videolist_title);
        tv_title.setText(title);

        setLayout();
    }

    public String getListUrlData() {
        return listUrl;
    }

    public void setLayout() {

        fragment_playlist = (Button) findViewById(R.id.playlist_linklist);
        fragment_wholelist = (Button) findViewById(R.id.playlist_wholelist);
        fragment_notice = (Button) findViewById(R.id.playlist_notice);

        // click
        fragment_playlist.setOnClickListener(this);
        fragment_wholelist.setOnClickListener(this);
        fragment_notice.setOnClickListener(this);

        // The first fragment is installed only after the tab listeners are set, so the screen
        // opens on the playlist tab.
        mCurrentFragmentIndex = FRAGMENT_PLAYLIST;
        fragmentReplace(mCurrentFragmentIndex);

    }

    /**
     * Shows a guide dialog. Its positive button opens the guide page with ACTION_VIEW and its
     * negative button just dismisses. Because it is cancelable, back also closes it.
     */
    public void Openload_Alert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon)
                .setTitle("OPENLOAD 재생 가이드")
                .setMessage("OPENLOAD 링크 재생방법을 동영상으로 확인하시려면 아래 '재생 가이드'를 클릭해 주세요.")
                .setCancelable(true)
                .setPositiveButton("재생 가이드", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://guide.example/openload"));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		case R.id.playlist_linklist :

            // Each branch sets the index before calling fragmentReplace, so mCurrentFragmentIndex
            // names the fragment being shown. The getListUrlData calls only read the field.
            mCurrentFragmentIndex 	= FRAGMENT_PLAYLIST;
            fragmentReplace(mCurrentFragmentIndex);
            getListUrlData();
			break;
		case R.id.playlist_wholelist :
            mCurrentFragmentIndex 	= FRAGEMENT_WHOLELIST;
            fragmentReplace(mCurrentFragmentIndex);
            getListUrlData();
			break;
		case R.id.playlist_notice :
            mCurrentFragmentIndex 	= FRAGEMENT_NOTICE;
            fragmentReplace(mCurrentFragmentIndex);
			break;
        default:
				break;
		}
	}

    /**
     * Builds a new fragment instance on every call, even for the tab already showing, and replaces
     * whatever is in view_fragment. commit is used, so this must not be called after the activity
     * has saved its state, or the framework throws IllegalStateException.
     */
    public void fragmentReplace(int reqNewFragmentIndex) {

        Fragment newFragment = null;

        Log.d(TAG, "fragmentReplace " + reqNewFragmentIndex);

        newFragment = getFragment(reqNewFragmentIndex);

        // replace fragment
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.view_fragment, newFragment);

        // Commit the transaction
        transaction.commit();

    }

    /**
     * Maps a tab index to a fresh fragment. An unknown index is only logged and yields null, so
     * callers should pass only the three constants.
     */
    private Fragment getFragment(int idx) {

        Fragment newFragment = null;

        switch (idx)
        {
            case FRAGMENT_PLAYLIST :
                newFragment = new PlayListFragment();
                break;
            case FRAGEMENT_WHOLELIST :
                newFragment = new PlayListWholeFragment();
                break;
            case FRAGEMENT_NOTICE :
                newFragment = new NoticeFragment();
                break;
            default:
                Log.d(TAG, "Unhandle case");
                break;

        }

        return newFragment;
    }
}//end PlayListActivity
