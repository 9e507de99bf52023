/*
 * Shows a popup with a native ad and channel buttons. A handled click records a channel tag and
 * switches MainActivity's shared current-fragment index to the live section. The index is a static
 * field on MainActivity, so the write here is seen by anything that reads it later. A click does
 * not start or finish any activity here.
 */
package com.brirovio.meruntv.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.brirovio.meruntv.R;

public class LivePopupActivity extends FragmentActivity implements View.OnClickListener
{
    private final String TAG = " LivePopup - ";

    private Button KBS1Button;
    private Button KBS2Button;
    private Button MBCButton;

    private AdView adView;

    /**
     * Empty until a channel click is handled; getLiveData returns it as it stands.
     */
    private String Live_tag = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_livepopup);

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

    public String getLiveData() {
        return Live_tag;
    }
	
	private void setContent() 
	{
		// 해당 버튼 xml 상 Id 설정
		KBS1Button = (Button)findViewById(R.id.btnKBS1);
		KBS2Button = (Button)findViewById(R.id.btnKBS2);
		MBCButton  = (Button)findViewById(R.id.btnMBC);
		
		//버튼에 onclick listener 달기
		KBS1Button.setOnClickListener(this);
		KBS2Button.setOnClickListener(this);
		MBCButton.setOnClickListener(this);
		
	}//end setContent

	@Override
	public void onClick(View v) 
	{
        switch(v.getId())
		{
            case R.id.btnKBS1 :

                // Writes the shared static index so MainActivity's fragment selection points at
                // the live section, then stores the channel tag that getLiveData hands back.
                MainActivity.mCurrentFragmentIndex  = MainActivity.FRAGEMENT_LIVE;
                Live_tag = "KBS1";
                getLiveData();
                break;
		}
	}
	
	public void setAd() {

		// The container must exist in activity_livepopup, or addView throws on a null reference.
		// The view is attached before loadAd starts the request.
		final LinearLayout nativeContainer = (LinearLayout)findViewById(R.id.adView_Native_End);

		AdRequest adRequest = new AdRequest.Builder().build();

		NativeExpressAdView admobNative = new NativeExpressAdView(this);
		admobNative.setAdSize(new AdSize(300, 100));
		admobNative.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// Add the NativeExpressAdView to the native container.
		nativeContainer.addView(admobNative);

		// Start loading the ad in the background.
		admobNative.loadAd(adRequest);

	}

}//end LivePopupActivity
