package com.neusoft.singleapps.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

/**
 * 支持通用函数的调用
 * 
 */
public class CallBaseFunction {	
	private static String TAG="CallBaseFunction";
	private JsConnectWebView m_oApiJsBridge = null ;
	/**
	 * Static, so it binds to the looper of the thread that first loads this class; that thread
	 * must have a looper.
	 */
	private static Handler mHandler = new Handler();
	public static Location  mLocation = null;
	public static String keyValues = ""; 
	
	public CallBaseFunction(JsConnectWebView oApiJsBridge) {
		super();
		m_oApiJsBridge = oApiJsBridge;
	}
	/**
	 * pause
	 */
	public void onPause() {
		Log.d(TAG, "callPause");
		mHandler.post
		(new Runnable()
		{
			public void run()
			{
    			if( m_oApiJsBridge != null ) { 
					m_oApiJsBridge.sendMsgToWebView("javascript:widgetPauseCallback()");
					Log.d(TAG, "PauseCallBack");
				} 
			}
		});
	}
	/**
	 * resume
	 */
	public void onResume() {
		Log.e(TAG,"onResume");
		 mHandler.post
			(new Runnable()
			{
				public void run()
			    {
					if( m_oApiJsBridge != null ) {
						m_oApiJsBridge.sendMsgToWebView("javascript:widgetResumeCallback()");
					} 
    			}
		});
	}
	public void onKeyDown(String key) {
		Log.d("wdx testkey", key);
		// The key is placed between double quotes, so "KEYCODE_UP" yields
		// javascript:WidgetOnKeyDownCallback("KEYCODE_UP").
		final String callback = "javascript:WidgetOnKeyDownCallback(\"" + key + "\")";
		 mHandler.post
		(new Runnable()
		{
			public void run()
			{
	  			if( m_oApiJsBridge != null ) {
					m_oApiJsBridge.sendMsgToWebView(callback);
				}
			}
		});
	}
	/**
	 * close 关闭窗口
	 */
	public void close() {
		Log.d("close", "close");
		if(m_oApiJsBridge != null)
		{
			Activity oActivity = m_oApiJsBridge.getActivity();
			if(oActivity != null) {
				// The bridge's activity must be an AppShellBaseActivity, or the cast throws
				// ClassCastException.
				AppShellBaseActivity oAShell = (AppShellBaseActivity)oActivity;
				oAShell.doBackAction(true);	
			}
		}
	}
	/**
	 * 调用浏览器打开url
	 * @param url
	 */
	public void openURL(String url) {
		String httpPrefix = "http://";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because the intent is started from Dummy.context, which may not be an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if(!(url.startsWith(httpPrefix) || url.startsWith("https://")
				|| url.startsWith("file://") || url.startsWith("about:")
				|| url.startsWith("content:"))) {
			uri = Uri.parse(httpPrefix + url);
			intent.setDataAndType(uri, "text/html");
		} else {
			uri = Uri.parse(url);
			intent.setDataAndType(uri, "text/html");
		}
		// Dummy.context must have been set before this call.
		Dummy.context.startActivity(intent);
	}
}
