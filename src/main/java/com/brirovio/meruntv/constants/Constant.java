package com.brirovio.meruntv.constants;

import android.app.Activity;

/**
 * Holds the app's ad unit id as a static constant.
 */
public class Constant extends Activity{
	//google admob ad id
	public static final String AD_FRONT_ID = "ca-app-pub-0000000000000000/0000000000";  
}
