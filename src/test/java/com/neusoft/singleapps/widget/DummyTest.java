/*
 * Tests Dummy's static helpers against Robolectric shadows: storage state, toasts, a file-name
 * number parser, and writing message rows through the content resolver. Dummy.context is set
 * before each test because the toast and insert helpers need a context.
 */
package com.neusoft.singleapps.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DummyTest {

	@Before
	public void setContext() {
		// JsConnectWebView.init sets the application context the same way.
		Dummy.context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void checkSDCardTellsWhetherStorageIsMounted() {
		// Only the mounted state counts as available; removed storage gives false.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(Dummy.checkSDCard());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(Dummy.checkSDCard());
	}

	@Test
	public void toastShowsTheTextForTheGivenLength() {
		Dummy.mMakeTextToast("long text", true);
		assertEquals("long text", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		Dummy.mMakeTextToast("short text", false);
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void lastIndexOfParsesTheNumberBeforeTheLastSeparator() {
		// Parses the number before the last separator, so 12.mp3 gives 12; a name with no
		// separator, such as 7, is parsed whole.
		assertEquals(12, Dummy.lastIndexOf("12.mp3", "."));
		assertEquals(7, Dummy.lastIndexOf("7", "."));
	}

	@Test
	public void saveMsgAndSaveEmailWriteARowIntoTheBox() {
		Dummy.saveMsg("5551234", "hello", "inbox");
		Dummy.saveEmail("a@example.org", "mail body", "sent");
		List<ShadowContentResolver.InsertStatement> rows =
				shadowOf(Dummy.context.getContentResolver()).getInsertStatements();
		// saveEmail writes to the same sms box URI as saveMsg, with address and body columns, so
		// the two calls give one insert each, in call order.
		assertEquals(2, rows.size());
		assertEquals(Uri.parse("content://sms/inbox"), rows.get(0).getUri());
		ContentValues values = rows.get(0).getContentValues();
		assertEquals("5551234", values.getAsString("address"));
		assertEquals("hello", values.getAsString("body"));
		assertEquals(Uri.parse("content://sms/sent"), rows.get(1).getUri());
		assertEquals("a@example.org", rows.get(1).getContentValues().getAsString("address"));
		assertEquals("mail body", rows.get(1).getContentValues().getAsString("body"));
	}
}
