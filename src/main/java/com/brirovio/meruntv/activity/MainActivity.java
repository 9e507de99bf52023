/*
 * Runs the main screen: a full-screen layout with banner and interstitial ads, a search box,
 * category buttons and a fragment container whose content depends on the chosen category and one
 * of five server tags. Unless the device model is "Nexus", onCreate starts three startup paths: a
 * worker thread that fetches three strings and reports through mHandler, a Version AsyncTask that
 * compares the installed version name with one scraped from the store page, and the search wiring.
 * mHandler, on the UI thread, shows the resulting dialogs and calls setLayout to bind the category
 * buttons. Clicks and searches turn Server_Tag plus a category into an int index, which
 * fragmentReplace and getFragment turn into a new fragment in the container.
 */
package com.brirovio.meruntv.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brirovio.meruntv.R;
import com.brirovio.meruntv.fragment.AniFragment_kkull;
import com.brirovio.meruntv.fragment.DramaFragment_kebitv;
import com.brirovio.meruntv.fragment.DramaFragment_kkull;
import com.brirovio.meruntv.fragment.DramaFragment_koreaba;
import com.brirovio.meruntv.fragment.DramaFragment_lunktube;
import com.brirovio.meruntv.fragment.DramaFragment_marutv;
import com.brirovio.meruntv.fragment.EnterFragment_kebitv;
import com.brirovio.meruntv.fragment.EnterFragment_kkull;
import com.brirovio.meruntv.fragment.EnterFragment_koreaba;
import com.brirovio.meruntv.fragment.EnterFragment_lunktube;
import com.brirovio.meruntv.fragment.EnterFragment_marutv;
import com.brirovio.meruntv.fragment.LiveFragment;
import com.brirovio.meruntv.fragment.NewsFragment_kebitv;
import com.brirovio.meruntv.fragment.NewsFragment_kkull;
import com.brirovio.meruntv.fragment.NewsFragment_koreaba;
import com.brirovio.meruntv.fragment.NewsFragment_lunktube;
import com.brirovio.meruntv.fragment.NewsFragment_marutv;
import com.brirovio.meruntv.fragment.NoticeFragment;
import com.brirovio.meruntv.fragment.SearchFragment_kebitv;
import com.brirovio.meruntv.fragment.SearchFragment_kkull;
import com.brirovio.meruntv.fragment.SearchFragment_koreaba;
import com.brirovio.meruntv.fragment.SearchFragment_lunktube;
import com.brirovio.meruntv.fragment.SearchFragment_marutv;
import com.brirovio.meruntv.fragment.SisaFragment_kebitv;
import com.brirovio.meruntv.fragment.SisaFragment_kkull;
import com.brirovio.meruntv.fragment.SisaFragment_koreaba;
import com.brirovio.meruntv.fragment.SisaFragment_lunktube;
import com.brirovio.meruntv.fragment.SisaFragment_marutv;
import com.brirovio.meruntv.utils.HttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.helper.StringUtil;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The activity is itself the click listener for the buttons bound in setLayout, and onClick
 * dispatches on the clicked view's id.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener{

		/**
		 * These buttons are looked up only in setLayout, so they stay null until mHandler handles
		 * message 2 or 3.
		 */
		private Button fragment_live;
		private Button fragment_drama;
		private Button fragment_enter;
		private Button fragment_sisa;
		private Button fragment_news;
		private Button fragment_ani;
		
	/**
	 * Fragment indices: 0 is the notice and 1 is live; for the rest the tens digit picks the
	 * category (1 drama, 2 enter, 3 sisa, 4 news, 5 search, 6 ani) and the units digit picks the
	 * server, 0 to 4 for server tags 1 to 5. For example, the enter button while the third tag is
	 * active resolves to 22.
	 */
	public static final int FRAGMENT_NOTICE = 0;
	public static final int FRAGEMENT_LIVE=1;
		
	public static final int FRAGEMENT_DRAMA_KKULL=10;
	public static final int FRAGMENT_DRAMA_MARUTV=11;
	public static final int FRAGMENT_DRAMA_KEBITV=12;
	public static final int FRAGMENT_DRAMA_KOREABA=13;
	public static final int FRAGMENT_DRAMA_LINKTUBE=14;
	
	public static final int FRAGMENT_ENTER_KKULL=20;
	public static final int FRAGMENT_ENTER_MARUTV=21;
	public static final int FRAGMENT_ENTER_KEBITV=22;
	public static final int FRAGMENT_ENTER_KOREABA=23;
	public static final int FRAGMENT_ENTER_LINKTUBE=24;	
	
	public static final int FRAGEMENT_SISA_KKULL=30;
	public static final int FRAGMENT_SISA_MARUTV=31;
	public static final int FRAGMENT_SISA_KEBITV=32;
	public static final int FRAGMENT_SISA_KOREABA=33;
	public static final int FRAGMENT_SISA_LINKTUBE=34;	
		
	public static final int FRAGEMENT_NEWS_KKULL=40;
	public static final int FRAGMENT_NEWS_MARUTV=41;
	public static final int FRAGMENT_NEWS_KEBITV=42;
	public static final int FRAGMENT_NEWS_KOREABA=43;
	public static final int FRAGMENT_NEWS_LINKTUBE=44;		
	
	public static final int FRAGEMENT_SEARCH_KKULL=50;
	public static final int FRAGMENT_SEARCH_MARUTV=51;
	public static final int FRAGEMENT_SEARCH_KEBITV=52;
	public static final int FRAGEMENT_SEARCH_KOREABA=53;
	public static final int FRAGEMENT_SEARCH_LINKTUBE=54;	
	
	public static final int FRAGEMENT_ANI_KKULL=60;
	/**
	 * Holds the last index passed to fragmentReplace by this class. It is public and static, so
	 * other classes can read it through the class without an instance.
	 */
	public static int mCurrentFragmentIndex;
	
	/**
	 * Filled by the getAppData worker thread before it posts to mHandler, and then read on the UI
	 * thread by MoveAlert, MovePakage and NoticeAlert.
	 */
	private String isPackage, isMessage, isNotice;
	/**
	 * Created in onCreate before the Version task starts, because Version.onPostExecute builds its
	 * update dialog from this builder.
	 */
	AlertDialog.Builder alt_bld;
	
	private InterstitialAd interstitialAd;
		
	private Button btnServer;
	private Button searchBtn;
	private EditText editText;
	private ArrayList<String> sfArr;

	private final String TAG = " MainActivityTAG - ";	
	private String searchWord = "";

	/**
	 * Starts as the first of the five tags listed in ServerChoice, so routing works before the
	 * user picks a server. The value is replaced by a ServerChoice pick or by the extra returned
	 * to onActivityResult, and routing tests it with contains, so extra text around a tag still
	 * matches.
	 */
	private String Server_Tag= "[\uc11c\ubc84-1]";
	/**
	 * The channel name last picked in LiveChoice; empty until a pick is made.
	 */
	private String Live_Tag ="";	

	private BackPressCloseHandler backPressCloseHandler;	
	
	/**
	 * Set by the Version task: appVersion from the installed package, storeVersion from the
	 * scraped store page.
	 */
	private String storeVersion ="",appVersion="";
	
	/**
	 * A static reference to the most recently created instance of this activity, set in onCreate.
	 */
	public static Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	        // Window features must be requested before setContentView, otherwise the framework
	        // throws, so this stays ahead of the layout call.
	        requestWindowFeature (Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);	      

		setContentView(R.layout.activity_main);	       
		mContext=this;

		// setAd looks up the banner view in activity_main, so it has to run after setContentView.
		setAd();  
		
		boolean isPhone;

		// Only an exact Build.MODEL of "Nexus" takes the alternate branch, which replaces the
		// layout with activity_depend and skips the network fetches, version check and search
		// wiring.
		if("Nexus".equals(Build.MODEL)) isPhone = true;
		else{	isPhone = false; 	}
		
		TelephonyManager telManager = (TelephonyManager) getSystemService(  Context.TELEPHONY_SERVICE );
		if(telManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT){
		}
		
		if(isPhone){
			setContentView(R.layout.activity_depend);
			}
		else{	
			// alt_bld is assigned before Version starts, because its onPostExecute uses it.
			// SearchMain depends on main_edit from activity_main being in the current layout.
			getAppData();
			alt_bld = new AlertDialog.Builder(MainActivity.this);
			new Version().execute();
			SearchMain();	
			}

		backPressCloseHandler = new BackPressCloseHandler(this);
	}
	
	/**
	 * The handler is created while the activity is being constructed on the main thread, so the
	 * no-argument constructor binds it to the main looper and handleMessage runs on the UI thread.
	 * Code 1 shows only the MoveAlert dialog and does not call setLayout. Code 2 shows the notice
	 * and then builds the layout, and code 3 only builds the layout.
	 */
	public Handler mHandler = new Handler() {
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case 1:
	        	MoveAlert();
	            break;
	        case 2:
	        	NoticeAlert();
	        	setLayout();
	            break;	
	        case 3:
	        	setLayout();
	            break;
	        }
	    }
	};	
	
    /**
     * Performs three GET requests in sequence on a new thread so the UI thread does not block. The
     * results are stored in the fields, and exactly one handler message is sent per run.
     */
    public void getAppData(){
        Thread thraed = new Thread(new Runnable() {  
	      @Override  
	      public void run() {  
	          try {  
	                String PakageURL = "http://203.0.113.10/ds/meruntv/check";
	                String MessageURL = "http://203.0.113.10/ds/meruntv/message";
	                String NoticeURL = "http://203.0.113.10/ds/meruntv/notice";
	                HttpClient http_pakage = new HttpClient(PakageURL,null);
	                HttpClient http_message = new HttpClient(MessageURL,null);
	                HttpClient http_notice = new HttpClient(NoticeURL,null);

	                isPackage = http_pakage.sendGet();
	                isMessage = http_message.sendGet();
	                isNotice = http_notice.sendGet();	                
	    			// Priority is package first, then notice: StringUtil.isBlank treats null,
	    			// empty and whitespace-only text as blank. For example, a blank package and a
	    			// notice of "hi" sends 2, and both blank sends 3.
	    			if(!StringUtil.isBlank(isPackage)){
	    				mHandler.sendEmptyMessage(1);
	    			}else if(!StringUtil.isBlank(isNotice)){
	    				mHandler.sendEmptyMessage(2);
	    			}else{
	    				mHandler.sendEmptyMessage(3);
	    			}
	          } catch(Exception e) {  
	              e.printStackTrace();  
	              mHandler.sendEmptyMessage(3);
	          }  
	      }  
	  });  
	  //run thread  
	  thraed.start();
    }
	
	@Override
	public void onBackPressed() { 
			// Back does not finish this activity; it opens DestoryDialogActivity on top of it.
			startActivity(new Intent(this, DestoryDialogActivity.class));		
	}
	
	/**
	 * Returns the last non-empty text accepted by SearchButton_Click, or "" before any search.
	 */
	public String getSearchData(){
		return searchWord;		
	}	
	
	/**
	 * Routes both the keyboard's search action and the search button to SearchButton_Click.
	 */
	private void SearchMain(){
		editText=(EditText)findViewById(R.id.main_edit);
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editText.setInputType(InputType.TYPE_CLASS_TEXT);			
		editText.setOnEditorActionListener( new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId){
				case EditorInfo.IME_ACTION_SEARCH:
					SearchButton_Click();
				break;
			}
			// Returning true for every action id consumes the editor event even when it is not a
			// search action.
			return true;		
		}		
	});

	searchBtn=	(Button)findViewById(R.id.main_searchbtn);

	searchBtn.setOnClickListener(new Button.OnClickListener() {
		public void onClick(View v) {
		switch (v.getId()){				
		case R.id.main_searchbtn:
			SearchButton_Click();
		break;
		}
		}
	});
		
	}	
	
	/**
	 * Empty text shows a toast and leaves searchWord unchanged. Whitespace-only text is not empty
	 * here, so it is accepted.
	 */
	private void SearchButton_Click(){
		if(!editText.getText().toString().equals("")){
			// searchWord is stored before the fragment is replaced, so a search fragment that
			// later calls getSearchData sees the new word.
			searchWord =editText.getText().toString();
			Log.d(TAG,"Server_Tag: "+Server_Tag);
			Log.d(TAG,"searchWord: "+searchWord);
			
	    	// Tags are tested in order from 1 to 5. If Server_Tag contains none of them, no
	    	// fragment is replaced, although searchWord has already been updated.
	    	if(Server_Tag.contains("[\uc11c\ubc84-1]")){
				 mCurrentFragmentIndex = FRAGEMENT_SEARCH_KKULL;
				 fragmentReplace(mCurrentFragmentIndex);
				 getSearchData();		 
	    	}else if(Server_Tag.contains("[\uc11c\ubc84-2]")){
				 mCurrentFragmentIndex = FRAGMENT_SEARCH_MARUTV;
				 fragmentReplace(mCurrentFragmentIndex);
				 getSearchData();
	    	}else if(Server_Tag.contains("[\uc11c\ubc84-3]")){
				 mCurrentFragmentIndex = FRAGEMENT_SEARCH_KEBITV;
				 fragmentReplace(mCurrentFragmentIndex);
				 getSearchData();
	    	}else if(Server_Tag.contains("[\uc11c\ubc84-4]")){
				 mCurrentFragmentIndex = FRAGEMENT_SEARCH_KOREABA;
				 fragmentReplace(mCurrentFragmentIndex);
				 getSearchData();
	    	}else if(Server_Tag.contains("[\uc11c\ubc84-5]")){
				 mCurrentFragmentIndex = FRAGEMENT_SEARCH_LINKTUBE;
				 fragmentReplace(mCurrentFragmentIndex);
				 getSearchData();
	    	}
		}else{
			Toast.makeText(getApplicationContext(), "\uac80\uc0c9\ud558\uc2e4 \uc601\uc0c1\uc744 \uc785\ub825\ud558\uc138\uc694.",Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Opens a market URI whose id parameter is the raw text returned by the remote check request.
	 */
	private void MovePakage(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + isPackage));
		startActivity(intent);	
	}
	
	/**
	 * Opens a fixed web page in whatever app handles ACTION_VIEW for it.
	 */
	private void MoveBlog(){		
		Intent intent = new Intent(Intent.ACTION_VIEW); 
		intent.setData(Uri.parse("http://blog.example/2017/09/blog-post.html")); 
		startActivity(intent);			
	}
	
	/**
	 * Shows isMessage in a dialog that cannot be cancelled, so it closes only through its buttons:
	 * the negative one calls MoveBlog and the positive one calls MovePakage. This path never calls
	 * setLayout.
	 */
	private void MoveAlert(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);      
		builder.setIcon(R.drawable.icon)
		.setTitle("\uacf5\uc9c0\uc0ac\ud56d")
		.setMessage(isMessage) 
		.setCancelable(false)        
	       .setNegativeButton("\ube14\ub85c\uadf8\uc5d0\uc11c \ub2e4\uc6b4\ubc1b\uae30", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
			  		MoveBlog();       
	           }
	        })
	        .setPositiveButton("\uad6c\uae00\uc5d0\uc11c \ub2e4\uc6b4\ubc1b\uae30",new DialogInterface.OnClickListener() {
		           	public void onClick(DialogInterface dialog, int id) {
		    			MovePakage();   
		           }
	        });
		AlertDialog alert = builder.create();
		alert.show();	
	}
	
	/**
	 * Shows isNotice in a cancellable dialog. Its single button has an empty handler and relies on
	 * the default dismissal.
	 */
	private void NoticeAlert(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);      
		builder.setIcon(R.drawable.icon)
		.setTitle("\uacf5\uc9c0\uc0ac\ud56d")
		.setMessage(isNotice)
		.setCancelable(true)        
	       .setPositiveButton("\ub2eb\uae30", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	           }
	        });
		AlertDialog alert = builder.create();
		alert.show();	
	}	
	
	/**
	 * Starts LivePopupActivity and returns nothing to this activity.
	 */
	public void onLivePopup(){
			startActivity(new Intent(this, LivePopupActivity.class));
	}
	
	/**
	 * Request code 0; the tag returned by ServerChoiceActivity is applied in onActivityResult.
	 */
	public void onServerChoiced(){
			startActivityForResult(new Intent(this, ServerChoiceActivity.class), 0);
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any RESULT_OK result replaces Server_Tag with the
		// "Server_Tag" string extra and refreshes the label.
		if(resultCode == RESULT_OK){
			Server_Tag = data.getStringExtra("Server_Tag");
			getServerTag();
		}
	}
	
	/**
	 * Writes the current Server_Tag plus a fixed suffix into the Server_View label; it returns
	 * nothing.
	 */
	public void getServerTag(){
		TextView txt = (TextView) findViewById(R.id.Server_View);
		txt.setText(Server_Tag+ "\uc911.."); 
	}

	/**
	 * The chooser has no preselected item (-1) and cannot be cancelled, so it closes only when a
	 * tag is picked.
	 */
	private void ServerChoice(){

		final CharSequence[] items = { "[\uc11c\ubc84-1]","[\uc11c\ubc84-2]","[\uc11c\ubc84-3]","[\uc11c\ubc84-4]","[\uc11c\ubc84-5]" };
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);      
 
		builder.setIcon(R.drawable.icon)
		.setTitle("\uc11c\ubc84\ub97c \uc120\ud0dd\ud558\uc138\uc694.")
		.setCancelable(false);             
		// A pick sets the label, Server_Tag and a toast, then dismisses the dialog. The new tag
		// affects only later category clicks and searches, not the fragment already shown.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				TextView txt = (TextView) findViewById(R.id.Server_View);
				if(!items[item].equals("")){
					txt.setText(items[item].toString() + " \uc811\uc18d\uc911..");
					Server_Tag = items[item].toString();
					Toast.makeText(getApplicationContext(),
							items[item] + "\uc5d0 \uc811\uc18d \ud558\uc600\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_LONG)
							.show();
					dialog.dismiss();
				}else{
					Toast.makeText(getApplicationContext(),
							"\ub124\ud2b8\uc6cc\ud06c \ubb38\uc81c\ub85c \uc811\uc18d\uc5d0 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_LONG).show();
				}
			}
        }).create().show();
	}
	
	public String getLiveData(){
		return Live_Tag;
	}		
	
	/**
	 * Builds a single-choice channel list with the first item preselected. Picking any item shows
	 * the live fragment and records the channel name in Live_Tag.
	 */
	public void LiveChoice(){

		final CharSequence[] items = { "KBS1","KBS2","MBC","SBS","JTBC","MNET","OCN","TVN","TV\uc870\uc120","\ucc44\ub110A","MBN","YTN","\uc5f0\ud569\ub274\uc2a4"
				,"KBS N \uc2a4\ud3ec\uce20","MBC \uc2a4\ud3ec\uce20 Plus","MBC \uc2a4\ud3ec\uce20 Plus2","SBS \uc2a4\ud3ec\uce20","JTBC GOLF","SBS GOLF","EBS1","EBS2","KBS W","PLAYY \uc601\ud654",
				"\ub354 \ubb34\ube44","OShopping","GS \ud648\uc1fc\ud551","\ub86f\ub370 \ud648\uc1fc\ud551","\ud604\ub300 \ud648\uc1fc\ud551" };
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);      
 
		builder.setIcon(R.drawable.icon)
		.setTitle("\ucc44\ub110\uc744 \uc120\ud0dd\ud558\uc138\uc694.")
		.setCancelable(true);             
		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if(!items[item].equals("")){
					// commit() in fragmentReplace is asynchronous, so Live_Tag is already set by
					// the time the new LiveFragment's lifecycle callbacks run.
					mCurrentFragmentIndex = FRAGEMENT_LIVE;
					 fragmentReplace(mCurrentFragmentIndex);
					Live_Tag = items[item].toString();
					getLiveData();
				}else{
					Toast.makeText(getApplicationContext(),
							"\ub124\ud2b8\uc6cc\ud06c \ubb38\uc81c\ub85c \uc811\uc18d\uc5d0 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_LONG).show();
				}
				// This toast and the dismissal run for every pick, whichever branch above was
				// taken.
				Toast.makeText(getApplicationContext(),
						items[item] + " \uc11c\ubc84\uc5d0 \uc811\uc18d \ud558\uc600\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_LONG)
						.show();
				dialog.dismiss();
			}
        }).create().show();
	}
	
	/**
	 * The banner and the interstitial share one AdRequest. The interstitial is shown from
	 * onAdLoaded, so it can appear as soon as loading finishes, even during startup.
	 */
	public void setAd(){
		AdView mAdViewUpper = (AdView) findViewById(R.id.adView_upper);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdViewUpper.loadAd(adRequest);
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		interstitialAd.loadAd(adRequest);

		// Attaching the listener after loadAd still catches the load, because the load completes
		// asynchronously and its callback reaches the main thread only after onCreate returns.
		interstitialAd.setAdListener(new AdListener() {
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			interstitialAd.show();
		}
		});		
	}


	/**
	 * Runs on the UI thread from mHandler once the startup fetch finishes. It binds the seven
	 * buttons to onClick, shows the notice fragment and writes the current Server_Tag into the
	 * label.
	 */
	public void setLayout(){
		fragment_drama = (Button) findViewById(R.id.tv_fragment_drama);
		fragment_enter = (Button) findViewById(R.id.tv_fragment_enter);
		fragment_sisa = (Button) findViewById(R.id.tv_fragment_sisa);
		fragment_news = (Button) findViewById(R.id.tv_fragment_news);
		fragment_live = (Button) findViewById(R.id.tv_fragment_live);
		fragment_ani = (Button) findViewById(R.id.tv_fragment_ani);		
	    btnServer = (Button) findViewById(R.id.btn_Server);

	    fragment_drama.setOnClickListener(this);
	    fragment_enter.setOnClickListener(this);
	    fragment_sisa.setOnClickListener(this);
	    fragment_news.setOnClickListener(this);
	    fragment_live.setOnClickListener(this);
	    fragment_ani.setOnClickListener(this);   
	    btnServer.setOnClickListener(this);
		 mCurrentFragmentIndex = FRAGMENT_NOTICE;
		 fragmentReplace(mCurrentFragmentIndex);
		TextView txt = (TextView) findViewById(R.id.Server_View);
		txt.setText(Server_Tag+ " \uc811\uc18d \uc911.."); 
	}
	

	/**
	 * doInBackground fetches the store page with Jsoup, and onPostExecute compares the result with
	 * the installed versionName on the UI thread.
	 */
	private class Version extends AsyncTask<Void, Void, String> {
	  @Override
	  protected void onPreExecute() {
	      super.onPreExecute();
	  }
	   
	  @Override
	  protected String doInBackground(Void... params) {

	      Elements contents= null;
	      try {
	        Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=com.brirovio.meruntv").get();

	          // Among elements with class "content", only those whose itemprop attribute is
	          // softwareVersion count; if several match, the last one wins.
	          contents =   doc.select(".content");

	        for(Element v : contents){
		          if(v.attr("itemprop").equals("softwareVersion")) {
		        	  storeVersion =  v.text();
		          }
	          }
	          // If nothing matched, the result is whatever storeVersion already held, initially
	          // "". An IOException returns null instead.
	          return storeVersion;
	      } catch (IOException e) {
	        e.printStackTrace();
	      }
	      return null;
	  }

	  @Override
	  protected void onPostExecute(String result) {
	      PackageInfo pi = null;
	      try {
	          pi = getPackageManager().getPackageInfo(getPackageName(),0);
	      } catch (PackageManager.NameNotFoundException e) {
	          e.printStackTrace();
	      }
	      // onPostExecute overwrites storeVersion with result, so the value written from the
	      // background thread is replaced here.
	      appVersion = pi.versionName;
	      storeVersion = result;
	      
		  TextView txt = (TextView) findViewById(R.id.Server_Version);		  
		  txt.setText("Ver: "+appVersion);
	      
	      
	      // A null result (the fetch failed) shows only a toast, with no update prompt.
	      if (storeVersion == null) {
	          Toast.makeText(getApplicationContext(), "\uc990\uac70\uc6b4 \uc2dc\uccad \ub418\uc138\uc694.", Toast.LENGTH_LONG).show();
	      } else{
	          // The comparison is exact string equality: "1.0" against "1.0.0" counts as
	          // different, and so does an empty scrape result.
	          if (!appVersion.equals(storeVersion)) {
	              alt_bld.setMessage("\uc0c8\ub85c\uc6b4 \ubc84\uc804\uc774 \ucd9c\uc2dc\ub418\uc5c8\uc2b5\ub2c8\ub2e4.\n\ubcf4\ub2e4 \ub098\uc740 \uc0ac\uc6a9\uc744 \uc704\ud574 \uc5c5\ub370\uc774\ud2b8 \ud574\uc8fc\uc138\uc694.")
	                      .setCancelable(false)
	                      .setNegativeButton("\ub2e4\uc74c\uc5d0 \ud558\uae30",
	                              new DialogInterface.OnClickListener() {
	                                  public void onClick(DialogInterface dialog,
	                                          int id) {
	                                      Toast.makeText(
	                                              getApplicationContext(),
	                                              "\ubcf4\ub2e4 \ub098\uc740 \uc0ac\uc6a9\uc744 \uc6d0\ud558\uc2dc\uba74 \ubc18\ub4dc\uc2dc \uc5c5\ub370\uc774\ud2b8 \ud558\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4.",
	                                              Toast.LENGTH_LONG).show();

	                                  }
	                              }).setPositiveButton("\uc5c5\ub370\uc774\ud2b8 \ubc14\ub85c\uac00\uae30",
	                              new DialogInterface.OnClickListener() {
	                                  public void onClick(DialogInterface dialog, int id) {
	                                      Intent marketLaunch = new Intent(
	                                              Intent.ACTION_VIEW);
	                                      marketLaunch.setData(Uri
	                                              .parse("https://play.google.com/store/apps/details?id=com.brirovio.meruntv"));
	                                      // The update button opens the store listing and finishes
	                                      // this activity. The other button only shows a toast,
	                                      // and the dialog cannot be cancelled.
	                                      startActivity(marketLaunch);
	                                      finish();
	                                  }
	                              });
	              AlertDialog alert = alt_bld.create();
	              alert.setIcon(R.drawable.icon);
	              alert.setTitle("\uc5c5\ub370\uc774\ud2b8 \uacf5\uc9c0");
	              alert.show();
	          } 
	      } 
	  super.onPostExecute(result);
	  }

	}	
	
	@Override
	public void onClick(View v) {

	// For drama, enter, sisa and news, the index follows the first tag found in Server_Tag, and an
	// unmatched tag leaves the current fragment in place.
	switch (v.getId()) {
		
		case R.id.btn_Server:
			// The chooser dialog does not block, so the notice fragment is swapped in right away,
			// before the user picks a server.
			ServerChoice();
			mCurrentFragmentIndex = FRAGMENT_NOTICE;
		    fragmentReplace(mCurrentFragmentIndex);			
	     break;
		 case R.id.tv_fragment_live:
			// Live opens only the channel chooser; the fragment changes when a channel is picked.
			LiveChoice();
	     break;
		 case R.id.tv_fragment_drama:
	    	if(Server_Tag.contains("[\uc11c\ubc84-1]")){
				 mCurrentFragmentIndex = FRAGEMENT_DRAMA_KKULL;
				 fragmentReplace(mCurrentFragmentIndex);
	    	}else if(Server_Tag.contains("[\uc11c\ubc84-2]")){
				 mCurrentFragmentIndex = FRAGMENT_DRAMA_MARUTV;
				 fragmentReplace(mCurrentFragmentIndex);
	    	}else if(Server_Tag.contains("[\uc11c\ubc84-3]")){
				 mCurrentFragmentIndex = FRAGMENT_DRAMA_KEBITV;
				 fragmentReplace(mCurrentFragmentIndex);
	    	}else if(Server_Tag.contains("[\uc11c\ubc84-4]")){
				 mCurrentFragmentIndex = FRAGMENT_DRAMA_KOREABA;
				 fragmentReplace(mCurrentFragmentIndex);
	    	}else if(Server_Tag.contains("[\uc11c\ubc84-5]")){
				 mCurrentFragmentIndex = FRAGMENT_DRAMA_LINKTUBE;
				 fragmentReplace(mCurrentFragmentIndex);
	    	}

	     break;
			case R.id.tv_fragment_enter:
				if(Server_Tag.contains("[\uc11c\ubc84-1]")){
					mCurrentFragmentIndex = FRAGMENT_ENTER_KKULL;
					fragmentReplace(mCurrentFragmentIndex);
				}else if(Server_Tag.contains("[\uc11c\ubc84-2]")){
					mCurrentFragmentIndex = FRAGMENT_ENTER_MARUTV;
					fragmentReplace(mCurrentFragmentIndex);
				}else if(Server_Tag.contains("[\uc11c\ubc84-3]")){
					mCurrentFragmentIndex = FRAGMENT_ENTER_KEBITV;
					fragmentReplace(mCurrentFragmentIndex);
				}else if(Server_Tag.contains("[\uc11c\ubc84-4]")){
					mCurrentFragmentIndex = FRAGMENT_ENTER_KOREABA;
					fragmentReplace(mCurrentFragmentIndex);
				}else if(Server_Tag.contains("[\uc11c\ubc84-5]")){
					mCurrentFragmentIndex = FRAGMENT_ENTER_LINKTUBE;
					fragmentReplace(mCurrentFragmentIndex);
				}				
		     break;
			 case R.id.tv_fragment_sisa:
			if(Server_Tag.contains("[\uc11c\ubc84-1]")){
				mCurrentFragmentIndex = FRAGEMENT_SISA_KKULL;
				fragmentReplace(mCurrentFragmentIndex);
			}else if(Server_Tag.contains("[\uc11c\ubc84-2]")){
				mCurrentFragmentIndex = FRAGMENT_SISA_MARUTV;
				fragmentReplace(mCurrentFragmentIndex);
			}else if(Server_Tag.contains("[\uc11c\ubc84-3]")){
				mCurrentFragmentIndex = FRAGMENT_SISA_KEBITV;
				fragmentReplace(mCurrentFragmentIndex);
			}else if(Server_Tag.contains("[\uc11c\ubc84-4]")){
				mCurrentFragmentIndex = FRAGMENT_SISA_KOREABA;
				fragmentReplace(mCurrentFragmentIndex);
			}else if(Server_Tag.contains("[\uc11c\ubc84-5]")){
				mCurrentFragmentIndex = FRAGMENT_SISA_LINKTUBE;
				fragmentReplace(mCurrentFragmentIndex);
			}				
		     break;	
			 case R.id.tv_fragment_news:
			if(Server_Tag.contains("[\uc11c\ubc84-1]")){
				mCurrentFragmentIndex = FRAGEMENT_NEWS_KKULL;
				fragmentReplace(mCurrentFragmentIndex);
			}else if(Server_Tag.contains("[\uc11c\ubc84-2]")){
				mCurrentFragmentIndex = FRAGMENT_NEWS_MARUTV;
				fragmentReplace(mCurrentFragmentIndex);
			}else if(Server_Tag.contains("[\uc11c\ubc84-3]")){
				mCurrentFragmentIndex = FRAGMENT_NEWS_KEBITV;
				fragmentReplace(mCurrentFragmentIndex);
			}else if(Server_Tag.contains("[\uc11c\ubc84-4]")){
				mCurrentFragmentIndex = FRAGMENT_NEWS_KOREABA;
				fragmentReplace(mCurrentFragmentIndex);
			}else if(Server_Tag.contains("[\uc11c\ubc84-5]")){
				mCurrentFragmentIndex = FRAGMENT_NEWS_LINKTUBE;
				fragmentReplace(mCurrentFragmentIndex);
			}		
		     break;			 
			 case R.id.tv_fragment_ani:
			// Ani content exists only for the first tag; any other tag shows a toast and keeps the
			// current fragment.
			if(Server_Tag.contains("[\uc11c\ubc84-1]")){
				mCurrentFragmentIndex = FRAGEMENT_ANI_KKULL;
				fragmentReplace(mCurrentFragmentIndex);
			}else{
				Toast.makeText(getApplicationContext(),"\uc560\ub2c8 \ucee8\ud150\uce20\ub294 [\uc11c\ubc84-1]\uc5d0\uc11c\ub9cc \uc81c\uacf5\ud569\ub2c8\ub2e4.", Toast.LENGTH_LONG).show();
			}
		     break;			     
	    default:
	     break;
		}
	}
	

	  /**
	   * Resolves the index through getFragment and replaces the contents of ll_fragment with the
	   * result. Nothing is added to the back stack, so the previous fragment is dropped.
	   */
	  public void fragmentReplace(int reqNewFragmentIndex) {
		  
	   Log.d(TAG, "fragmentReplace " + reqNewFragmentIndex);
	   
	   Fragment newFragment = null;
	   newFragment = getFragment(reqNewFragmentIndex);

	   // replace fragment
	   final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	   transaction.replace(R.id.ll_fragment, newFragment);
	   // Commit the transaction
	   transaction.commit();		  
	  }

	  /**
	   * Returns a newly constructed fragment for every known index; for example, 52 yields
	   * SearchFragment_kebitv. An unknown index is logged and returns null.
	   */
	  private Fragment getFragment(int idx) {
	   Fragment newFragment = null;
	   
	   switch (idx) {
	   case FRAGMENT_NOTICE:
		   newFragment = new NoticeFragment();
	    break;
	   case FRAGEMENT_LIVE:
		   newFragment = new LiveFragment();
		break;
	   case FRAGEMENT_DRAMA_KKULL:
		   newFragment = new DramaFragment_kkull();
		break;
	   case FRAGMENT_DRAMA_MARUTV:
		   newFragment = new DramaFragment_marutv();
		break;	
	   case FRAGMENT_DRAMA_KEBITV:
		   newFragment = new DramaFragment_kebitv();
		break;
	   case FRAGMENT_DRAMA_KOREABA:
		   newFragment = new DramaFragment_koreaba();
		break;
	   case FRAGMENT_DRAMA_LINKTUBE:
		   newFragment = new DramaFragment_lunktube();
		break;			
	   case FRAGMENT_ENTER_KKULL:
			newFragment = new EnterFragment_kkull();
		break;	
	   case FRAGMENT_ENTER_MARUTV:
		   newFragment = new EnterFragment_marutv();
		break;
	   case FRAGMENT_ENTER_KEBITV:
		   newFragment = new EnterFragment_kebitv();
		break;
	   case FRAGMENT_ENTER_KOREABA:
		   newFragment = new EnterFragment_koreaba();
		break;
	   case FRAGMENT_ENTER_LINKTUBE:
		   newFragment = new EnterFragment_lunktube();
		break;			
	   case FRAGEMENT_SISA_KKULL:
		   newFragment = new SisaFragment_kkull();
		break;	
	   case FRAGMENT_SISA_MARUTV:
		   newFragment = new SisaFragment_marutv();
		break;
	   case FRAGMENT_SISA_KEBITV:
		   newFragment = new SisaFragment_kebitv();
		break;
	   case FRAGMENT_SISA_KOREABA:
		   newFragment = new SisaFragment_koreaba();
		break;
	   case FRAGMENT_SISA_LINKTUBE:
		   newFragment = new SisaFragment_lunktube();
		break;			
	   case FRAGEMENT_NEWS_KKULL:
		   newFragment = new NewsFragment_kkull();
		break;	
	   case FRAGMENT_NEWS_MARUTV:
		   newFragment = new NewsFragment_marutv();
		break;
	   case FRAGMENT_NEWS_KEBITV:
		   newFragment = new NewsFragment_kebitv();
		break;
	   case FRAGMENT_NEWS_KOREABA:
		   newFragment = new NewsFragment_koreaba();
		break;
	   case FRAGMENT_NEWS_LINKTUBE:
		   newFragment = new NewsFragment_lunktube();
		break;       	
       case FRAGEMENT_SEARCH_KKULL:
	    	newFragment = new SearchFragment_kkull();
	    break;	
	   case FRAGMENT_SEARCH_MARUTV:
		   newFragment = new SearchFragment_marutv();
	   break;	       	
		case FRAGEMENT_SEARCH_KEBITV:
		    newFragment = new SearchFragment_kebitv();
		 break;
		case FRAGEMENT_SEARCH_KOREABA:
			newFragment = new SearchFragment_koreaba();
		 break;
		case FRAGEMENT_SEARCH_LINKTUBE:
			newFragment = new SearchFragment_lunktube();
		 break;			 
		// This toast is shown every time index 60 is resolved, in addition to creating the
		// fragment.
		case FRAGEMENT_ANI_KKULL:
			Toast.makeText(getApplicationContext(),"\uc560\ub2c8 \uac80\uc0c9\uc740 [\uc11c\ubc84-1]\uc5d0\uc11c\ub9cc \uac80\uc0c9\uc774 \uac00\ub2a5\ud569\ub2c8\ub2e4.", Toast.LENGTH_LONG).show();
			newFragment = new AniFragment_kkull();
		 break;	         
	   default:
	    Log.d(TAG, "Unhandle case");
	    break;
	   }

	   return newFragment;
	  }
}
