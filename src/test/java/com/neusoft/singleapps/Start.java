/*
 * Runs the app's start-up path end to end and prints each hand-off to standard output instead of
 * asserting it. Each activity is built from the intent that names it. That way the launcher entry,
 * and the activity the splash opens, are followed as the app declares them rather than as fixed
 * classes.
 */
package com.neusoft.singleapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.webkit.WebView;

import com.neusoft.singleapps0505011.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The start: Robolectric plays the device's part. It opens the app from its launcher intent, lets
 * the splash animate, loops its track back to the start, and opens the shell that the splash asks
 * for. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Sends Android log output to the console, so the app's own logging appears beside the
		// printed steps.
		ShadowLog.stream = System.out;
		// Gives the splash track a 1500 ms length so the player can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		System.out.println("start: the launcher intent names " + launch.getComponent().getClassName());
		Activity splash = controller(launch).setup().get();
		// One second of looper time lets the splash's animation run before the hand-off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		MediaPlayer player = ReflectionHelpers.getField(splash, "mMediaPlayer");
		// Seeking back to the start is what makes the splash open the shell.
		player.seekTo(0);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("start: the splash opened " + next.getComponent().getClassName());

		ActivityController<? extends Activity> shell = controller(next).create();
		WebView webView = shell.get().findViewById(R.id.webview);
		System.out.println("start: the shell loaded " + shadowOf(webView).getLastLoadedUrl());
		shell.start().resume();
		// The splash finishes one second after it opens the shell, so this idle lets that delayed
		// finish run before the result is printed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("start: the splash finished: " + splash.isFinishing());
	}

	/**
	 * Loads the class the intent names and builds a controller for it, passing the intent along so
	 * the activity receives it from getIntent.
	 */
	private static ActivityController<? extends Activity> controller(Intent intent)
			throws ClassNotFoundException {
		Class<? extends Activity> type =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent);
	}
}
