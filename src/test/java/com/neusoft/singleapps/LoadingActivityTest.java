/*
 * Robolectric tests for the splash activity. They read its private fields by reflection to check
 * what each lifecycle step builds. The shared setup gives every media source a fixed 1500 ms
 * length. It also names each file descriptor source by its first 64 bytes, so the first test can
 * prove the looping track is the bundled asset. The other tests trigger the hand-off to the shell
 * with a seek, and run a full teardown to check that the bitmaps and the player are released.
 */
package com.neusoft.singleapps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.neusoft.singleapps.widget.AppShellBaseActivity;
import com.neusoft.singleapps0505011.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	@Before
	public void mediaInfo() {
		// MediaInfo(1500, 0) makes every source last 1500 ms with no preparation delay, so the
		// player can start at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		// A descriptor source is named by the first bytes it holds, so a test can tell the track.
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			ByteBuffer head = ByteBuffer.allocate(64);
			try {
				// The read starts at the descriptor's offset, so a track stored inside a larger
				// file is read from where it begins; a short read leaves zeros in the rest of the
				// buffer.
				new FileInputStream(fd).getChannel().read(head, offset);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return Arrays.toString(head.array());
		});
	}

	@Test
	public void splashShowsTheImagesAndLoopsTheTrack() throws IOException {
		// Only create has run here, so the checks below see the state onCreate leaves: the first
		// image animating and the second still hidden.
		ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).create();
		LoadingActivity splash = controller.get();
		ImageView first = splash.findViewById(R.id.iduoniu);
		ImageView second = splash.findViewById(R.id.fami_kindergarten);
		Bitmap bitmap = ReflectionHelpers.getField(splash, "bIduoniu");
		assertNotNull(bitmap);
		assertSame(bitmap, ((BitmapDrawable) first.getBackground()).getBitmap());
		assertNotNull(first.getAnimation());
		assertEquals(View.GONE, second.getVisibility());
		assertNotNull(splash.findViewById(R.id.loading_progress));

		MediaPlayer player = ReflectionHelpers.getField(splash, "mMediaPlayer");
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		// Arrays.copyOf pads with zeros when the file is shorter than 64 bytes, matching the zeros
		// a short read leaves in the transform's buffer.
		byte[] track = Arrays.copyOf(Files.readAllBytes(Paths.get("src/main/assets/app_audio.mp3")), 64);
		assertEquals(DataSource.toDataSource(Arrays.toString(track)), shadowOf(player).getDataSource());

		// The second image turns visible and gets its bitmap only once start, resume and visible
		// have run.
		controller.start().resume().visible();
		assertEquals(View.VISIBLE, second.getVisibility());
		assertSame(ReflectionHelpers.getField(splash, "bFamily"),
				((BitmapDrawable) second.getBackground()).getBitmap());
	}

	@Test
	public void seekCompleteOpensTheShellAndFinishesOneSecondLater() {
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		MediaPlayer player = ReflectionHelpers.getField(splash, "mMediaPlayer");
		// The seek triggers the splash's hand-off, and idling the main looper delivers the
		// seek-complete callback.
		player.seekTo(0);
		shadowOf(Looper.getMainLooper()).idle();

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AppShellBaseActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(R.anim.zoomin, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.zoomout, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
		// Finishing waits exactly one second: at 999 ms the splash is not yet finishing, and one
		// more millisecond makes it finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void destroyRecyclesTheBitmapsAndReleasesThePlayer() {
		ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
		LoadingActivity splash = controller.get();
		Bitmap first = ReflectionHelpers.getField(splash, "bIduoniu");
		Bitmap second = ReflectionHelpers.getField(splash, "bFamily");
		MediaPlayer player = ReflectionHelpers.getField(splash, "mMediaPlayer");

		// Runs pause and stop before destroy, so onDestroy sees the activity in the same state it
		// would on a device.
		controller.pause().stop().destroy();
		assertTrue(first.isRecycled());
		assertTrue(second.isRecycled());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
