/*
 * Hosts the web app full screen in a WebView. onCreate sets up the window, applies the WebView
 * settings, and creates and initializes the JS bridge. Each key-down on the WebView is forwarded
 * to the bridge by name. Activity pause and resume are passed on to the bridge, and any exception
 * is logged. The back key, doBackAction and onExit all release the bridge and end the process.
 */
package com.neusoft.singleapps.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.neusoft.singleapps0505011.R;

/**
 * 顶级的activity
 */
public class AppShellBaseActivity extends Activity {
    private static final String TAG = "shell";
    
	/**
	 * 控件相关
	 */
	private WebView mWebView;

	/**
	 * jsBridge接口
	 */
	private JsConnectWebView jsBridge;
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        mWebView = findViewById(R.id.webview); //开始时就得显示Webview视图！
        // Whatever is behind the WebView shows through.
        mWebView.setBackgroundColor(Color.TRANSPARENT); //设置背景色为透明
        mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Keys not in the switch are still forwarded, with an empty name.
                String strKey = "";
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                	switch(keyCode) {
	                	case KeyEvent.KEYCODE_DPAD_LEFT:
	        				strKey = "KEYCODE_DPAD_LEFT";
	        				break;
	                	case KeyEvent.KEYCODE_DPAD_RIGHT:
	        				strKey = "KEYCODE_DPAD_RIGHT";
	        				break;
	                	case KeyEvent.KEYCODE_DPAD_UP:
	        				strKey = "KEYCODE_DPAD_UP";
	        				break;
	                	case KeyEvent.KEYCODE_DPAD_DOWN:
	        				strKey = "KEYCODE_DPAD_DOWN";
	        				break;
	                	case KeyEvent.KEYCODE_DPAD_CENTER:
	        				strKey = "KEYCODE_DPAD_CENTER";
	        				break;
	                	case KeyEvent.KEYCODE_MENU:
	                		strKey = "KEYCODE_MENU";
	                		break;
	                	case KeyEvent.KEYCODE_BACK:
	                		strKey = "KEYCODE_BACK";

	                		// onExit kills the process, so for the back key the pressKeyDown call
	                		// below does not get to run.
	                		onExit();
	                		
	                		break;
	                	default:
	                		break;
                	}           	
                	pressKeyDown(strKey);
                }			
				// Only ACTION_DOWN events are forwarded. Returning false leaves the event
				// unconsumed, so the WebView's own key handling still runs.
				return false;
			}
		});
        
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // JavaScript must be on for the javascript: callback strings sent by the widget classes to
        // run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The bridge is created after the WebView is configured and initialized once here; the
        // lifecycle and key methods below check it for null.
        jsBridge = new JsConnectWebView(this,mWebView);
        jsBridge.init();
    }

    @Override
    protected void onResume(){
    	super.onResume();
    	if (jsBridge!=null){
    		try{
    	    	jsBridge.onWidgetResume();
    		}catch(Exception ex){
    			Log.e(TAG,"onResume Error|ex=" + ex);
    		}
    	}    
    }

    @Override
    protected void onPause(){
    	super.onPause();
    	if (jsBridge!=null){
    		try{
    	    	jsBridge.onWidgetPause();
    		}catch(Exception ex){
    			Log.e(TAG,"onPause Error|ex=" + ex);
    		}
    	}    
    }
    /**
     * 退出
     */
    public void doBackAction(boolean isExit){
    	// isExit is not read; every call exits.
    	onExit();
    		
    }
    
	public void pressKeyDown(String key)
	{
		if(jsBridge != null) {
			jsBridge.onWidgetOnKeyDown(key);
		}
		Log.d("presskey:",key);
	}
	
	public void onExit() {
		// The bridge is released before the process is killed; System.exit runs only if
		// killProcess returns.
		jsBridge.shellRelease();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

}
