/*
 * Binds a host Activity's WebView to page scripts. Two Java objects are registered as script
 * globals and a bundled asset page is loaded. After each page finishes, a script-side Widget
 * object and callback functions that forward to those objects are injected. The host builds this,
 * calls init once, then forwards pause, resume and key events, and may push script URLs through
 * sendMsgToWebView. shellRelease stops audio and drops the activity, view and player references.
 */
package com.neusoft.singleapps.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class JsConnectWebView {

	private static final String TAG = "JsConnectWebView";
	private static final boolean LOG = true;
	
	
	// Activity
	private  Activity m_oActivity = null;
	// WebView
	private WebView m_oWebView = null;
	// 声音播放类
	private CallAudioPlay m_oAudioPlayer = null;

	/**
	 * Applet基本功能类
	 */
	private CallBaseFunction baseFunction = null;
	
	 
	
	public JsConnectWebView( final Activity oActivity, WebView oWebView ){
		if( LOG ){Log.d( TAG, "JsConnectWebView Enter|" );}
		this.m_oActivity = oActivity;
		this.m_oWebView = oWebView;
	}
	public boolean init(){
		boolean bRet = false;
		Activity activity   = m_oActivity;
		WebView  apWebView = m_oWebView;
		// The shared Dummy.context is filled only while still null, with the application context
		// rather than the Activity, so later instances leave it unchanged.
		if( Dummy.context == null && null != activity )
		{
			Dummy.context = activity.getApplicationContext();
		}
		// Returns false when either reference is null or a setup step throws. If loadJavaScript
		// throws, addApiJsInterface has already registered the bridge objects, so they stay on the
		// view.
		if( null != activity && null != apWebView)
		{
			try {
				addApiJsInterface();
				loadJavaScript();
				bRet = true;
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		return bRet;
	}	
	/**
	 * 获取Activity
	 * 
	 * @return Activity
	 */
	public Activity getActivity() {

		return m_oActivity;
	}
	
	/**
	 * 获取音频播放对象
	 * 
	 * @return 播放对象
	 */
	public CallAudioPlay getAudioPlayer() {

		return m_oAudioPlayer;
	}	
	public void sendMsgToWebView( String sMsg ){
		if( LOG ){Log.d( TAG, "sendMsgToWebView Enter|sMsg=" + sMsg );}
		WebView apWebView = m_oWebView;
		if( null != apWebView && null != sMsg )
		{
			try {
				// The message is loaded as a URL, so script needs the javascript: prefix, e.g.
				// javascript:widgetPauseCallback() runs the callback injected by loadJavaScript.
				apWebView.loadUrl(sMsg);
				if( LOG ){Log.d( TAG, "sendMsgToWebView bindWebView|" );}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if( LOG ){Log.d( TAG, "sendMsgToWebView Leave|" );}
	}

	
	public void shellRelease()
    {
        if (m_oAudioPlayer != null)
        {
            try
            {
                m_oAudioPlayer.stop();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (m_oWebView != null)
        {
            try
            {
                m_oWebView.setOnFocusChangeListener(null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Once these are null, init returns false and sendMsgToWebView does nothing; baseFunction
        // is kept, so pause, resume and key forwarding still reach it.
        m_oActivity = null;
        m_oWebView = null;
        m_oAudioPlayer = null;
    }


	/**
	 * Widget 暂停时调用；
	 */
	public void onWidgetPause() {
		if (LOG)
			Log.d(TAG, "onWidgetPause Enter|");

		// Only addApiJsInterface sets baseFunction, so events that arrive before init are dropped.
		if (baseFunction != null) {
			baseFunction.onPause();
		}

		if (LOG)
			Log.d(TAG, "onWidgetPause Leave|");
	}

	/**
	 * Widget 重启时调用； onPause--->onResume
	 */
	public void onWidgetResume() {
		if (LOG)
			Log.d(TAG, "onWidgetResume Enter|");
		
		if (baseFunction != null)
			baseFunction.onResume();

		if (LOG) {
			Log.d(TAG, "onWidgetResume Leave|");
		}
	}	
	/**
	 * Widget 按键事件透传给Widget应用；
	 */
	public void onWidgetOnKeyDown(String key){
		
		
		if (baseFunction != null)
			baseFunction.onKeyDown(key);
		
			
	}
	
	
	
	/**
	 * 加载相应的JavaScript方法
	 */
	public void addApiJsInterface() {

		WebView webView = m_oWebView;
		Activity activity = m_oActivity;
		
		if (webView == null || activity == null) {
			if (LOG)
				Log.d(TAG, "addApiJsInterface Leave|oWebView or oActivity null");
			return;
		}

		// Add Widget Object
		baseFunction = new CallBaseFunction(this);
		// TheWidget and TheAudioPlayer must match the window.TheWidget and window.TheAudioPlayer
		// calls in the script built by loadJavaScript.
		webView.addJavascriptInterface(baseFunction, "TheWidget");
		
		
		// Add AudioPlayer Object
		m_oAudioPlayer = new CallAudioPlay(this, m_oActivity);		
		webView.addJavascriptInterface(m_oAudioPlayer, "TheAudioPlayer");
		webView.setWebChromeClient(new MyWebChromeClient());
		
		
		
	}
	
	/**
	 * 加载JavaScript
	 */
	public void loadJavaScript() throws SecurityException, IllegalArgumentException,
			NoSuchFieldException, IllegalAccessException {
		
		if (LOG)
			Log.d(TAG, "loadJavaScript Enter|");

		WebView webView = m_oWebView;
		if (webView == null) {
			if (LOG)
				Log.d(TAG, "loadJavaScript Leave|oWebView");
			return;
		}
		
	
		
		String str = "javascript:";
		// Members set to empty strings are placeholders that the page overwrites with its own
		// handlers; the closing null:'' entry lets every earlier member end with a comma.
		str += 	"var Widget ={"
				+"onPause:'',"
				+"onResume:'',"
				+"close:function(){window.TheWidget.close();},"//退出方法
				+"onKeyDown:'',"
				+"getStrUuid:function(){},"
				+"setSensorData:function(){},"
				+"openURL:function(url){window.TheWidget.openURL(url)},"
				+"Multimedia:{"
							+"AudioPlayer:{"//播放器
										+"onStateChange:'',"
										+"stopAll:'',"
										+"open:function(path){window.TheAudioPlayer.open(path)},"//打开一个音频链接
										+"play:function(times){window.TheAudioPlayer.play(times)},"//播放
										+"stop:function(){window.TheAudioPlayer.stop()}," //停止
										+"pause:function(){window.TheAudioPlayer.Pause()},"//暂停
										+"resume:function(){window.TheAudioPlayer.resume();}" //从暂停到播放
										+"}"
							+"},"
				+"null:''"
				+"}";
		final String widgetScript = str;
		
		str = "javascript:";
		// Only WidgetOnKeyDownCallback checks that its handler is a function. The others call the
		// stored member directly, so the page must assign a function first; onFocus and onWakeup
		// are not in the Widget literal at all.
		str +="function widgetFocusCallback(){"
				+"var a = Widget.onFocus;"
				+"a();"
			+"}"
		+"function widgetOnWakeupCallback(){"
				+"var a = Widget.onWakeup;"
				+"a();"
			+"}"
		+"function widgetPauseCallback(){"
				+"var a = Widget.onPause;"
				+"a();"
			+"}"
		+"function WidgetOnKeyDownCallback(key){"
				+"var a = Widget.onKeyDown;"
				+"if(typeof(a)=='function'){"
				+"a(key);"
				+"}"
			+"}"
		
		+"function widgetResumeCallback(){"
				+"var a = Widget.onResume;"
				+"a();"
			+"}";
		final String callbackScript = str;
		// Loading a page drops whatever was injected before it, so both scripts go into each page
		// once it has finished loading. Links still go to the app that the system picks, as they
		// did with no client set.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				view.loadUrl(widgetScript);
				view.loadUrl(callbackScript);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returns true once an app takes the URL; when none can, it returns false and the
				// WebView loads the URL itself.
				try {
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		});
		
		// The client above must be in place before this load so the scripts reach the first page
		// too.
		webView.loadUrl("file:///android_asset/index.html");
	}

	
	
	final class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {

			// Returning false leaves alerts to the WebView's default handling.
			return false;
		}
	}
	

		

}
