/*
 * Drives the audio bridge of a freshly created shell and reads each state report the page receives
 * as an audioplayercallback URL. Every track lasts 1500 ms, so the looper time that passes maps
 * directly onto how many passes have played.
 */
package com.neusoft.singleapps.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.neusoft.singleapps0505011.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CallAudioPlayTest {

	private WebView webView;
	private CallAudioPlay audio;

	@Before
	public void createShell() {
		Dummy.context = null;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		webView = Robolectric.buildActivity(AppShellBaseActivity.class).create().get().findViewById(R.id.webview);
		audio = (CallAudioPlay) shadowOf(webView).getJavascriptInterface("TheAudioPlayer");
	}

	/** Runs the main looper for the given time and gives the page's last message. */
	private String after(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return shadowOf(webView).getLastLoadedUrl();
	}

	/**
	 * The page sees Playing with a capital letter, while the bridge's state field holds playing in
	 * lower case.
	 */
	private static String callback(String state) {
		return "javascript:audioplayercallback('" + state + "')";
	}

	@Test
	public void playTwiceRepeatsTheTrackAndEndsCompleted() {
		// A leading slash is accepted here, as is a bare name in the other tests.
		audio.open("/app_audio.mp3");
		assertEquals(callback("opened"), after(0));
		audio.play(2);
		assertEquals(callback("Playing"), after(0));
		assertTrue(audio.isPlaying());

		// With play(2) and a 1500 ms track, the first pass ends at 1500 ms and the second begins,
		// still reporting Playing; at 3000 ms the second pass ends and the state becomes
		// completed.
		assertEquals(callback("Playing"), after(1500));
		assertEquals("playing", audio.state);
		assertEquals(callback("completed"), after(1500));
		assertEquals("completed", audio.state);
		// No further passes follow once the requested count is used up.
		after(3000);
		assertEquals("completed", audio.state);
	}

	@Test
	public void pauseResumeAndStopActOnlyFromTheirStates() {
		audio.open("app_audio.mp3");
		after(0);
		// From opened, pause, resume and stop do nothing and send no new message.
		audio.Pause();
		audio.resume();
		audio.stop();
		assertEquals("opened", audio.state);
		assertEquals(callback("opened"), after(0));

		audio.play(1);
		after(0);
		audio.resume();
		assertEquals("playing", audio.state);
		audio.Pause();
		assertEquals(callback("paused"), after(0));
		assertFalse(audio.isPlaying());
		audio.Pause();
		assertEquals("paused", audio.state);
		audio.resume();
		assertEquals(callback("Playing"), after(0));
		assertTrue(audio.isPlaying());
		audio.stop();
		assertEquals(callback("stopped"), after(0));
		assertEquals("stopped", audio.state);
		audio.resume();
		assertEquals("stopped", audio.state);
	}

	@Test
	public void aMissingAssetLeavesThePlayerOpened() {
		// With a missing asset, play does nothing and the state never leaves opened.
		audio.open("/missing.mp3");
		audio.play(1);
		after(1500);
		assertEquals("opened", audio.state);
		assertFalse(audio.isPlaying());
	}
}
