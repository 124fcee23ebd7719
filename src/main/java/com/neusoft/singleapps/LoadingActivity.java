/*
 * Shows a splash screen and then hands off to AppShellBaseActivity. The first image fades and
 * scales in, and when it ends the second image's animation starts; meanwhile a looping audio asset
 * plays. Bitmaps are decoded as each animation starts and are recycled in onDestroy. The player is
 * created and started in onCreate, restarted in onResume, paused in onPause, and stopped and
 * released in onDestroy. When the player reports a finished seek, startHandler launches the shell
 * activity and finishes this one a second later.
 */
package com.neusoft.singleapps;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.neusoft.singleapps.widget.AppShellBaseActivity;
import com.neusoft.singleapps0505011.R;

import java.io.FileDescriptor;
import java.io.IOException;

public class LoadingActivity extends Activity {

	// 是否播放音效
    private static final boolean isNeedPlayed = true;

	private ImageView iduoniu;
	
	private ImageView fami_kindergarten;
	
    private ProgressBar loadingProgress;
    
	/**
	 * Decoded bitmaps are kept so releaseBitmap can recycle them; each stays null until its
	 * animation method runs.
	 */
	private Bitmap bIduoniu = null;
	private Bitmap bFamily = null;
	
	// 音效播放控件实例
	private MediaPlayer mMediaPlayer;
	
	private boolean isFirst  = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo_for_firstrun);
		iduoniu = findViewById(R.id.iduoniu);
		fami_kindergarten = findViewById(R.id.fami_kindergarten);
		// The second image stays hidden until its own animation's onAnimationStart makes it
		// visible, so it cannot appear while the first image is still animating.
		fami_kindergarten.setVisibility(View.GONE);
		loadingProgress = findViewById(R.id.loading_progress);
		startIduoniuAnimation();
		// The player must exist before startPlay, because startPlay resets it before loading the
		// asset.
		mMediaPlayer = new MediaPlayer();
		startPlay();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this start follows the one in startPlay;
		// after onPause it resumes the paused track. The seek listener is set again on each
		// resume, replacing the earlier one.
		mMediaPlayer.start();
		mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

			@Override
			public void onSeekComplete(MediaPlayer mp) {
				// Message 0 starts the handoff to the shell activity.
				startHandler.sendEmptyMessage(0);
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}
	
	@Override
	protected void onDestroy() {
		// View backgrounds are cleared before the bitmaps are recycled, so no drawable on screen
		// still points at a recycled bitmap.
		releaseGuideBitmap();
		super.onDestroy();
		stopPlay();
		if(mMediaPlayer != null) {
			// After release the field is nulled, so the later null checks skip the player.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	private void releaseGuideBitmap() {
		System.gc();
		fami_kindergarten.setVisibility(View.GONE);
		fami_kindergarten.setBackgroundDrawable(null);
		iduoniu.setVisibility(View.GONE);
		iduoniu.setBackgroundDrawable(null);
		System.gc();
		releaseBitmap(bIduoniu);
		releaseBitmap(bFamily);
		System.gc();
	}
	
	/**
	 * Null and already-recycled bitmaps are skipped, so calling this twice for the same bitmap
	 * does nothing the second time.
	 */
	private void releaseBitmap(Bitmap bitmap) {
		if(bitmap != null) {
			if(!bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		}
	}
    
	private void startIduoniuAnimation() {
		bIduoniu = Utils.makeBitmapFromResourceId(this, R.drawable.iduoniu);
		iduoniu.setBackgroundDrawable(new BitmapDrawable(bIduoniu));
		// scale2 is a 100 ms pulse from 0.9 to 1.0 about the view's centre, played after the main
		// set ends.
		final ScaleAnimation scale2 = new ScaleAnimation(0.9f,1.0f,0.9f,1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation myAnimation_Alpha_neu = new AlphaAnimation(0.1f, 1.0f);
		// The main set runs alpha 0.1 to 1 and scale 0.1 to 1 about the centre, both for 300 ms;
		// AnimationSet(false) lets each child keep its own interpolator.
		ScaleAnimation scale = new ScaleAnimation(0.1f,1.0f,0.1f,1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		AnimationSet sets = new AnimationSet(false);
		myAnimation_Alpha_neu.setDuration(300);
        scale.setDuration(300);
        scale2.setDuration(100);
		scale2.setStartTime(200);
		sets.addAnimation(myAnimation_Alpha_neu);
		sets.addAnimation(scale);
		sets.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				// The second image's animation starts only when this set ends, so the two logos
				// play in sequence rather than together.
				iduoniu.startAnimation(scale2);
				startFamilyAnimation();
			}
		});
		iduoniu.startAnimation(sets);
	}
	
	private void startFamilyAnimation() {
		bFamily = Utils.makeBitmapFromResourceId(this, R.drawable.fami_kindergarten);
		fami_kindergarten.setBackgroundDrawable(new BitmapDrawable(bFamily));
		final ScaleAnimation scale2 = new ScaleAnimation(0.9f,1.0f,0.9f,1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation myAnimation_Alpha_neu = new AlphaAnimation(0.1f, 1.0f);
		ScaleAnimation scale = new ScaleAnimation(0.1f,1.0f,0.1f,1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		AnimationSet sets = new AnimationSet(false);
		myAnimation_Alpha_neu.setDuration(300);
        scale.setDuration(300);
        scale2.setDuration(100);
		scale2.setStartTime(200);
		sets.addAnimation(myAnimation_Alpha_neu);
		sets.addAnimation(scale);
		sets.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				fami_kindergarten.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				fami_kindergarten.startAnimation(scale2);
			    
			}
		});
		fami_kindergarten.startAnimation(sets);
	}
	
	private void startPlay() {
		// reset puts the player back in the idle state, which MediaPlayer requires before
		// setDataSource.
		mMediaPlayer.reset();
		AssetManager assetManager = getAssets();
		String fileName = "app_audio.mp3";
		AssetFileDescriptor fileDesc = null;
		try {
			// openFd only works for assets stored uncompressed in the package.
			fileDesc = assetManager.openFd(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileDescriptor descriptor = fileDesc.getFileDescriptor();
		try {
			// The descriptor covers the whole package file, so the start offset and length pick
			// out just this asset's bytes.
			mMediaPlayer.setDataSource(descriptor, fileDesc.getStartOffset(), fileDesc.getLength());
			// MediaPlayer lets the caller close the descriptor once setDataSource has returned.
			fileDesc.close();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Synchronous prepare blocks the calling thread until the track is ready; start is
			// only valid after it.
			mMediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mMediaPlayer.start();
		// With looping on, the track repeats until stopPlay in onDestroy.
		mMediaPlayer.setLooping(true);
	}
	
	private void stopPlay() {
		if(mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
	}
	
    /**
     * Built as a field on the main thread, so messages run there. Message 0 opens the shell with a
     * zoom transition and queues message 1 for 1000 ms later, which finishes the splash; the
     * splash therefore stays behind the transition for a second.
     */
    Handler startHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 0:
			        Intent mainIntent = new Intent(LoadingActivity.this, AppShellBaseActivity.class);
			        LoadingActivity.this.startActivity(mainIntent);
                    LoadingActivity.this.overridePendingTransition(
                            R.anim.zoomin,
                            R.anim.zoomout);
					startHandler.sendEmptyMessageDelayed(1, 1000);
					break;
				case 1:
					finish();
					break;
			}
		}
    };
}
