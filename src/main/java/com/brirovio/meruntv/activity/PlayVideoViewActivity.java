package com.brirovio.meruntv.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brirovio.meruntv.R;

/**
 * Full-screen video player for the URL passed as the PlayURL extra.
 */
public class PlayVideoViewActivity extends Activity
{
private final String TAG = " PlayVideoViewActivity - ";

	VideoView videoview;
	ProgressDialog asyncDialog;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String PlayURL = getIntent().getStringExtra("PlayURL");
		
		setContentView(R.layout.activity_videoview);
		videoview = (VideoView)findViewById(R.id.VideoView);
		// The loading dialog is shown before setup and closed when the video is prepared; if
		// preparation fails it stays up until the player closes.
		LoadingDialog();
		setupVideoView( PlayURL );
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		asyncDialog.dismiss();
	}
	
	// 로딩 다이얼로그
	private void LoadingDialog()
	{
		asyncDialog = new ProgressDialog(PlayVideoViewActivity.this);
		asyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		asyncDialog.setMessage("잠시만 기다려주세요.\n동영상을 로딩중입니다.");
		
		// show dialog
		asyncDialog.show();
	}
	
	// 컨트롤러를 붙여 동영상 재생 준비
	private void setupVideoView( String PlayURL )
	{
		// A bad or null URL is logged and the view is left without a source, so onPrepared never
		// fires.
		try {
			//Create object of MediaController class
			MediaController mediacontroller = new MediaController(PlayVideoViewActivity.this);
			mediacontroller.setAnchorView(videoview);
			
			// Get the URL from PlayURL
			Uri video = Uri.parse(PlayURL);
			videoview.setMediaController(mediacontroller);
			videoview.setVideoURI(video);
			
		} catch (Exception e) {
			Log.e("Error", e.getMessage());
			e.printStackTrace();
		}
		
		videoview.requestFocus();
		// Playback starts only once the player reports it is prepared, which also closes the
		// loading dialog.
		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			// Close the progress bar and play the video
			@Override
			public void onPrepared(MediaPlayer mp) {
				asyncDialog.dismiss();
				videoview.start();
			}
		});
        
	}
}
