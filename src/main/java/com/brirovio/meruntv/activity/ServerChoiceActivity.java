/*
 * Shows three server buttons and a native ad. A tap stores a fixed tag string, shows a toast,
 * returns the tag to the caller as the "Server_Tag" extra with RESULT_OK, and finishes. onCreate
 * must set the content view before setAd and setContent, because both look up views in that
 * layout. If the screen closes without a tap, setResult is never called and the caller gets
 * Android's default canceled result.
 */
package com.brirovio.meruntv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.brirovio.meruntv.R;

/**
 * Lets the user pick one of three servers, record the pick in Server_Tag, hand it back as the
 * result and close straight away.
 */
public class ServerChoiceActivity extends Activity implements View.OnClickListener {

	/**
	 * Starts empty until a server is picked.
	 */
	public String Server_Tag = "";
	private AdView adView;

	private Button ServerButton1, //
			ServerButton2, //
			ServerButton3; //


	public String getServer_Tag() {
		return Server_Tag;
	}

	public void setServer_Tag(String Server_Tag) {
		this.Server_Tag = Server_Tag;
	}

	@Override
	public void onClick(View v) {
		// All three cases run the same steps in the same order, and setResult must come before
		// finish so the result is delivered. A click from any other view id matches no case and
		// does nothing.
		switch (v.getId()) {
		case R.id.btnServer1:
			Server_Tag = "[서버-1]";
			Toast.makeText(getApplicationContext(), "[서버-1]에 접속 하였습니다.", Toast.LENGTH_LONG).show();
			setResult(RESULT_OK, new Intent().putExtra("Server_Tag", Server_Tag));
			finish();
			break;
		case R.id.btnServer2:
			Server_Tag = "[서버-2]";
			Toast.makeText(getApplicationContext(), "[서버-2]에 접속 하였습니다.", Toast.LENGTH_LONG).show();
			setResult(RESULT_OK, new Intent().putExtra("Server_Tag", Server_Tag));
			finish();
			break;
		case R.id.btnServer3:
			Server_Tag = "[서버-3]";
			Toast.makeText(getApplicationContext(), "[서버-3]에 접속 하였습니다.", Toast.LENGTH_LONG).show();
			setResult(RESULT_OK, new Intent().putExtra("Server_Tag", Server_Tag));
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window features requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_serverchoice);
		// 광고기능
		setAd();
		// 컨텐츠 기능
		setContent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The activity itself listens to all three buttons, so onClick tells them apart by view id.
	 */
	private void setContent() {

		ServerButton1 = (Button) findViewById(R.id.btnServer1);
		ServerButton2 = (Button) findViewById(R.id.btnServer2);
		ServerButton3 = (Button) findViewById(R.id.btnServer3);

		ServerButton1.setOnClickListener(this);
		ServerButton2.setOnClickListener(this);
		ServerButton3.setOnClickListener(this);
	}

	/**
	 * Creates a 300 by 100 native express ad view, attaches it to the adView_Native_End container,
	 * then loads a request built with no options.
	 */
	public void setAd() {
		LinearLayout nativeContainer = (LinearLayout) findViewById(R.id.adView_Native_End);

		// 광고를 로드한다 .
		AdRequest adRequest = new AdRequest.Builder()
												.build();
		NativeExpressAdView admobNative = new NativeExpressAdView(ServerChoiceActivity.this);
		admobNative.setAdSize(new AdSize(300, 100));

		admobNative.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		nativeContainer.addView(admobNative);

		admobNative.loadAd(adRequest);

	}

}
