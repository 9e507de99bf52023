/*
 * Shows an exit-confirmation screen with a native ad above three buttons: one ends the app, one
 * opens the app's store listing, and one closes just this screen. The back key is swallowed, so
 * the buttons are the only way out. onCreate sets the layout before setAd and setContent because
 * both look up views by id in it.
 */
package com.brirovio.meruntv.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.brirovio.meruntv.R;

public class DestoryDialogActivity extends Activity implements View.OnClickListener{
	
	private Button ConfirmButton;        //종료 버튼
	private Button ReviewButton;    // 리뷰(마켓) 버튼
	private Button CancleButton;    // 취소 버튼
	private Button KaKaoButton;

    private AdView adView;

	@Override
	public void onBackPressed() {
		// 뒤로 가기 버튼을 무시함
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_destory);

        setAd();
		
		//set xml elment
		setContent();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause( )
	{
		super.onPause( );
	}
	
	@Override
	public void onResume( )
	{
		super.onResume( );
	}
	
	private void setContent()
	{
		// 해당 버튼 xml 상 Id 설정
		ConfirmButton = (Button)findViewById(R.id.btnConfirm);
		ReviewButton  = (Button)findViewById(R.id.btnReview);
		CancleButton  = (Button)findViewById(R.id.btnCancle);
		
		//버튼에 onclick listener 달기
		ConfirmButton.setOnClickListener(this);
		ReviewButton.setOnClickListener(this);
		CancleButton.setOnClickListener(this);
		
	}//end setContent

	// 클릭이벤트 설정
	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		case R.id.btnConfirm : //종료버튼 클릭시
			
			// Sends the task to the background and finishes before killing the process, so the
			// exit button ends the whole app rather than returning to the previous activity.
			moveTaskToBack(true); 						
			finish();
			android.os.Process.killProcess(android.os.Process.myPid() );    

			break;
		case R.id.btnReview :

			// Opens the store listing through ACTION_VIEW, so any app that handles the link may
			// open it. This screen finishes right after.
			Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
			marketLaunch.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.brirovio.meruntv"));
			startActivity(marketLaunch);
			finish();
			
			break;
        case R.id.btnCancle :
            finish();
            break;
		default:
			break;
		}
		
	}
	
	public void setAd() {

		// The ad view is created in code and added to a container from the layout. If
		// activity_destory lacks that id, findViewById returns null and addView throws a
		// NullPointerException.
		final LinearLayout nativeContainer = (LinearLayout)findViewById(R.id.adView_Native_End);

		AdRequest adRequest = new AdRequest.Builder().build();

		NativeExpressAdView admobNative = new NativeExpressAdView(this);
		// AdSize takes density-independent pixels, here 300 wide by 100 high.
		admobNative.setAdSize(new AdSize(300, 100));
		admobNative.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// Add the NativeExpressAdView to the native container.
		nativeContainer.addView(admobNative);

		// Start loading the ad in the background.
		admobNative.loadAd(adRequest);

	}

}//end Activity
