/*
 * Acts as a MediaPlayer subclass that the web page controls through the bridge. open records a
 * path; play loads it from assets or the network and prepares it asynchronously. The player's
 * callbacks move a string state through opened, playing, paused, stopped and completed, and each
 * change posts a javascript:audioplayercallback(...) string to the bridge on the handler's thread.
 * repeatTime counts plays: onPrepared decrements it, onCompletion plays again while it is
 * positive, and onError sets it to zero.
 */
package com.neusoft.singleapps.widget;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.IOException;

public class CallAudioPlay extends MediaPlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

	private static final String TAG = "CallAudioPlay";
	private static final boolean LOG = false;
	
	MediaPlayer mediaPlayer;
	/**
	 * Holds the name of the last transition; the public controls and the listener callbacks read
	 * and set it.
	 */
	public String state="";
	/**
	 * Bound to the looper of the thread that constructs this object; the posted callbacks run
	 * there.
	 */
	private Handler mHandler= new Handler();
    private String path = "";
    private int repeatTime=0;
    
    private JsConnectWebView m_oApiJsBridge = null ;
    private Activity mActivity;
    
    public CallAudioPlay(JsConnectWebView oApiJsBridge, Activity m_oActivity) {
    	super();
    	m_oApiJsBridge = oApiJsBridge;
    	mActivity = m_oActivity;
    }
	public void onWidgetPause() {}
	public void onWidgetResume() {}
    public Object AudioOnStateChange = null;
    public int open( String _path) 
	{	
    	Log.i(TAG, "open()" + state);
    	path = _path; 
    	// A leading slash is dropped because asset names are relative, so "/a.mp3" becomes
    	// "a.mp3".
    	if (path.startsWith("/")){
    		path= path.substring(1);
    	}
    	// Reopening while already "opened" does nothing. From playing or paused, stop first posts
    	// 'stopped', and then 'opened' is posted.
    	if( this.state != "opened" )
		{
			if( this.state == "playing" || this.state == "paused" ) {
				stop();
			}
			this.state = "opened";
			mHandler.post(new Runnable()
			{
				public void run()
				{ 
					if( m_oApiJsBridge != null ) 
	    			{
						m_oApiJsBridge.sendMsgToWebView("javascript:audioplayercallback('opened')");
	    			}
					
				}
			});
		}	
    	return 1;
	}
    
	private int playAudio() {
		if (this.state != "playing") {
			Log.i(TAG, "playAudio_this.path : " + path);
			try {
				this.reset();
				// Any path that is not an http or https URL is treated as an asset name.
				if(!URLUtil.isNetworkUrl(path)) {
					AssetManager assetManager = mActivity.getAssets();
					AssetFileDescriptor fileDesc = assetManager.openFd(path);
					this.setDataSource(fileDesc.getFileDescriptor(), fileDesc.getStartOffset(), fileDesc.getLength());
					fileDesc.close();
					Log.d(TAG, "~~~~~~~~~~~~~~~~~~~~~");
				} else {
	  				this.setDataSource(path);
				}
				
				this.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// prepareAsync returns at once; playback starts later in onPrepared, which sets
				// the state to playing.
				this.prepareAsync();
				this.setOnPreparedListener(this);
				this.setOnCompletionListener(this);
				this.setOnErrorListener(this);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Always returns 0; failures are only printed.
		return 0;
	}
	
	public void play(int _repeatTime) 
	{ 
		this.repeatTime = _repeatTime;
		Log.d(TAG, "play()");
    	mHandler.post(new Runnable()
		{  
			public void run() 
			{
				if( m_oApiJsBridge != null ) { 
					 m_oApiJsBridge.sendMsgToWebView("javascript:audioplayercallback('opened')");
				}
			}
		});
		// play posts 'opened' before loading; 'Playing' follows only from onPrepared.
		playAudio();
	}

	
	@Override
	public void onCompletion(MediaPlayer arg0) {
		// Completion is acted on only from playing. The state becomes "completed" before playAudio
		// runs, so playAudio's not-playing check lets the replay through.
		if(this.state == "playing") {
			this.state = "completed";
			mHandler.post(new Runnable()
			{
				public void run()
				{	
					 if(repeatTime>0)
		    	        {
		    	            playAudio();
		    	        }
					 if( m_oApiJsBridge != null ) {
						 m_oApiJsBridge.sendMsgToWebView("javascript:audioplayercallback('completed')");
					 }
				}
			});
		}
	}
	
	
	
	public void tempDebug()
	{
		// Sets completed without notifying the page.
		this.state = "completed";
		mHandler.post(new Runnable()
		{
			public void run()
			{
				Log.d(TAG, "AAAAAAAAAAAAAAAAAA");
			}
		});

	}
	
	/**
	 * 暂停音频播放
	 */
	public void Pause() 
	{ 
		Log.i(TAG, "Pause() :" + this.state);
		// Only valid from playing; in any other state the call is ignored and no callback is sent.
		if( this.state == "playing" )
		{ 
			this.pause();
			this.state = "paused";
			mHandler.post(new Runnable()
			{
				public void run()
				{
					if( m_oApiJsBridge != null ) {
						m_oApiJsBridge.sendMsgToWebView("javascript:audioplayercallback('paused')");
					} 
				}
			});
		}
		
	}
	
	/**
	 * 继续播放音频
	 */
	public void resume() 
	{ 
		Log.i(TAG, "resume()" + this.state);
		// Only valid from paused.
		if(  this.state == "paused" )
    	{ 
    		this.start();
    		this.state = "playing";
    		mHandler.post(new Runnable()
			{  
				public void run() 
				{
	    			if( m_oApiJsBridge != null ) {  
						 m_oApiJsBridge.sendMsgToWebView("javascript:audioplayercallback('Playing')");
					} 
				}
			});
    	}
	}
	
	/**
	 * 停止音频播放
	 */
	public void stop() 
	{ 
		Log.i(TAG, "stop()" + this.state);
		if( this.state == "paused" || this.state == "playing" )
    	{ 
    		this.state = "stopped";
    		// reset returns the player to idle, so playing again requires play to reload the
    		// source.
    		this.reset();
    		mHandler.post(new Runnable()
    		{
    			public void run()
    			{
    				if( m_oApiJsBridge != null ) {
						m_oApiJsBridge.sendMsgToWebView("javascript:audioplayercallback('stopped')");
					} 
    			}
    		});
    	}
	}	
	
	public void setVolume(float value,float value1)
	{
		super.setVolume(value,value1);
	}
	
	
	@Override
	public void onPrepared(MediaPlayer player) {
		Log.i(TAG, "onPrepared");
		this.start();
		// For example, play(2) sets 2; the first prepare drops it to 1 and completion replays; the
		// second drops it to 0 and completion stops. play(0) still plays once, leaving -1.
		this.repeatTime--;
		this.state = "playing";
		mHandler.post(new Runnable()
		{  
			public void run() 
			{
	  			if( m_oApiJsBridge != null ) { 
					 m_oApiJsBridge.sendMsgToWebView("javascript:audioplayercallback('Playing')");
				}
			}
		});
	}
	@Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.i(TAG, "onError");
        this.repeatTime=0;
        // Returning false makes MediaPlayer call onCompletion as well; with repeatTime at zero, no
        // replay follows.
        return false;
    }
}
