/*
 * Robolectric tests for the web-view shell. They cover page loading, the two JavaScript bridges,
 * lifecycle and key events passed to the page as javascript: URLs, exiting through back or close,
 * and opening links. Each test builds a fresh shell with only create run. Helpers idle the main
 * looper before reading the last loaded URL, because calls into the page arrive through it. They
 * also reach the web view's private key listener by reflection to feed it events.
 */
package com.neusoft.singleapps.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.neusoft.singleapps0505011.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class AppShellBaseActivityTest {

	private ActivityController<AppShellBaseActivity> controller;
	private WebView webView;

	@Before
	public void createShell() {
		// Cleared first, so the check that the shell stores its application context in
		// Dummy.context cannot pass on a value left by an earlier test.
		Dummy.context = null;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		controller = Robolectric.buildActivity(AppShellBaseActivity.class).create();
		webView = controller.get().findViewById(R.id.webview);
	}

	private ShadowWebView page() {
		// Calls into the page are posted to the main looper, so it must run before the last loaded
		// URL reflects them.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(webView);
	}

	private void key(int action, int keyCode) {
		// Reads the listener from View's private fields, because the web view offers no getter for
		// it.
		Object listenerInfo = ReflectionHelpers.getField(webView, "mListenerInfo");
		View.OnKeyListener listener = ReflectionHelpers.getField(listenerInfo, "mOnKeyListener");
		// The listener must return false, leaving the event unconsumed for normal handling after
		// it has informed the page.
		assertFalse(listener.onKey(webView, keyCode, new KeyEvent(action, keyCode)));
	}

	@Test
	public void shellLoadsThePageAndRegistersTheBridge() {
		AppShellBaseActivity shell = controller.get();
		assertEquals("file:///android_asset/index.html", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertEquals(0, shadowOf(webView).getBackgroundColor());
		assertTrue(shadowOf(webView).getJavascriptInterface("TheWidget") instanceof CallBaseFunction);
		assertTrue(shadowOf(webView).getJavascriptInterface("TheAudioPlayer") instanceof CallAudioPlay);
		assertTrue(shadowOf(webView).getWebChromeClient() instanceof JsConnectWebView.MyWebChromeClient);
		assertSame(shell.getApplicationContext(), Dummy.context);
		assertTrue(shell.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertNotEquals(0, shell.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Test
	public void theWidgetApiAndCallbacksGoInOnceThePageHasLoaded() {
		// Calls the client's onPageFinished as the web view would when the page finishes loading;
		// the script it injects arrives as a loaded URL that contains the callback functions.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/index.html");
		assertTrue(shadowOf(webView).getLastLoadedUrl().contains("function widgetPauseCallback(){"));
	}

	@Test
	public void resumeAndPauseReachThePage() {
		controller.start().resume();
		assertEquals("javascript:widgetResumeCallback()", page().getLastLoadedUrl());
		controller.pause();
		assertEquals("javascript:widgetPauseCallback()", page().getLastLoadedUrl());
	}

	@Test
	public void keyDownsReachThePageAndKeyUpsDoNot() {
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("javascript:WidgetOnKeyDownCallback(\"KEYCODE_DPAD_LEFT\")", page().getLastLoadedUrl());
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
		// A key outside the named set, such as A, is still sent, but with an empty name.
		assertEquals("javascript:WidgetOnKeyDownCallback(\"\")", page().getLastLoadedUrl());
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU);
		// Key ups are not forwarded, so the last URL is still the one from the A key down.
		assertEquals("javascript:WidgetOnKeyDownCallback(\"\")", page().getLastLoadedUrl());
	}

	/** Turns System.exit into an exception that carries its status. */
	private static final class ExitTrap extends SecurityManager {
		/**
		 * Allowing every other check lets the test install the trap and later restore the old
		 * manager without tripping itself.
		 */
		@Override
		public void checkPermission(Permission permission) {
		}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}

	/**
	 * Runs the action with exit trapped; the test fails if no exit happens and passes only for
	 * status 0. The previous manager is restored in finally, so exits outside the action are not
	 * trapped.
	 */
	private static void assertExitsWithZero(Runnable action) {
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new ExitTrap());
		try {
			action.run();
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
	}

	private CallAudioPlay playingAudio() {
		CallAudioPlay audio = (CallAudioPlay) shadowOf(webView).getJavascriptInterface("TheAudioPlayer");
		// Opening and playing once leaves the bridge in the playing state, which both exit paths
		// must change to stopped.
		audio.open("app_audio.mp3");
		audio.play(1);
		page();
		assertEquals("playing", audio.state);
		return audio;
	}

	@Test
	public void backAndCloseStopTheAudioAndExit() {
		CallAudioPlay audio = playingAudio();
		assertExitsWithZero(() -> key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("stopped", audio.state);

		// A second shell gives the close path the same playing start, since the first exit already
		// stopped the audio.
		createShell();
		CallAudioPlay second = playingAudio();
		CallBaseFunction widget = (CallBaseFunction) shadowOf(webView).getJavascriptInterface("TheWidget");
		assertExitsWithZero(widget::close);
		assertEquals("stopped", second.state);
	}

	@Test
	public void openUrlStartsAViewIntentAndAddsHttpWhereNoSchemeIsGiven() {
		CallBaseFunction widget = (CallBaseFunction) shadowOf(webView).getJavascriptInterface("TheWidget");
		widget.openURL("example.org/a");
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("text/html", intent.getType());
		assertEquals(Uri.parse("http://example.org/a"), intent.getData());
		assertNotEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		widget.openURL("https://example.org/b");
		intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Uri.parse("https://example.org/b"), intent.getData());
	}
}
