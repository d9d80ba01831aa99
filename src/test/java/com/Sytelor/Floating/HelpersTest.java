/*
 * Exercises the app's helper classes under Robolectric: Config preferences and their change
 * listener, Logger level filtering, the timer classes, device info, typeface text views, UIConfig
 * lookups and BitmapLoader decoding and scaling. Every test starts with TestSupport.reset(),
 * because Config and other app classes keep static state that would otherwise carry over from an
 * earlier test. The bitmap tests run in native graphics mode so that decoded sizes are real pixel
 * counts.
 */
package com.Sytelor.Floating;

import static com.Sytelor.Floating.TestSupport.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@Test
	public void configKeepsIntsBooleansAndListsAndTellsOfBooleanChanges() {
		List<String> changes = new ArrayList<String>();
		// Records each notification as "pref=state", so the later size checks show which kinds of
		// put reach the listener.
		Config.setChangeListener((pref, state) -> changes.add(pref + "=" + state));
		// Nothing is stored yet, so the default 7 comes back.
		assertEquals(7, Config.getX(app(), 7));
		Config.putX(app(), 12);
		assertEquals(12, Config.getX(app(), 7));
		Config.putBoolean(app(), Config.PREF_ALWAYS_ON, true);
		assertTrue(Config.getBoolean(app(), Config.PREF_ALWAYS_ON, false));
		// Only the boolean put was reported; the putX call before it left the listener untouched.
		assertEquals(List.of("PREF_ALWAYS_ON=true"), changes);

		// A list that was never stored reads as null rather than as an empty list.
		assertNull(Config.getAppList(app()));
		Config.putAppList(app(), new Vector<String>(List.of("*desktop", "com.example.mail")));
		assertEquals(List.of("*desktop", "com.example.mail"), Config.getAppList(app()));
		Config.putAppList(app(), new Vector<String>());
		// An empty vector reads back as a list holding one empty string, so an empty list does not
		// round-trip as empty.
		assertEquals(List.of(""), Config.getAppList(app()));
		// Neither list put notified the listener; the single entry is still the boolean change.
		assertEquals(1, changes.size());
	}

	@Test
	public void loggerDropsMessagesBelowItsLevelAndEventsAlsoGoToDebug() {
		ShadowLog.clear();
		// With a WARNING threshold, INFO1 "quiet" is dropped while ERROR "loud" passes.
		Logger.setLogLevel(Logger.WARNING);
		try {
			Logger.LogMessage(Logger.INFO1, "quiet");
			Logger.LogMessage(Logger.ERROR, "loud");
			Logger.LogMessage(Logger.EVENT_INFO, "event");
			// A long message is split at the newline and each part is logged as its own line.
			Logger.LogLongMessage(Logger.WARNING, "one\ntwo");
		} finally {
			// The log level is static, so it is restored in finally, even when a call throws, to
			// keep it from leaking into other tests.
			Logger.setLogLevel(Logger.INFO1);
		}
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PEERSONA")) {
			logged.add((item.type == Log.DEBUG ? "d " : "i ") + item.msg);
		}
		// Every message is under the tag PEERSONA; the EVENT_INFO line comes out at debug priority
		// and the rest at info.
		assertEquals(List.of("i loud", "d event", "i one", "i two"), logged);
	}

	@Test
	public void timersFireOnceOrRepeatAndStopWhenCancelled() throws InterruptedException {
		CountDownLatch once = new CountDownLatch(1);
		new OneShotTimer(20, once::countDown);
		assertTrue(once.await(2, TimeUnit.SECONDS));

		// The callbacks arrive off the test thread, which sits blocked in await and never idles
		// the looper, so the collecting lists are synchronized.
		List<Integer> ids = Collections.synchronizedList(new ArrayList<Integer>());
		new OneShotIdTimer(20, ids::add, 5);
		OneShotIdTimer cancelled = new OneShotIdTimer(200, ids::add, 6);
		// Cancelled well before its 200 ms delay, so id 6 must never reach the list.
		cancelled.cancel();

		CountDownLatch ticks = new CountDownLatch(3);
		List<Object> params = Collections.synchronizedList(new ArrayList<Object>());
		// The same parameter object is handed to the callback on every tick; three ticks at 10 ms
		// apart must arrive within two seconds.
		AnimTimer anim = new AnimTimer(10, param -> {
			params.add(param);
			ticks.countDown();
		}, "frame");
		assertTrue(ticks.await(2, TimeUnit.SECONDS));
		anim.cancel();
		// Sleeping 300 ms outlasts the cancelled timer's 200 ms delay, so a cancel that failed
		// would show up as a 6 in ids.
		Thread.sleep(300);
		assertEquals(List.of(5), ids);
		assertEquals("frame", params.get(0));
	}

	@Test
	public void phoneInfoReadsTheDevice() {
		assertEquals(Build.MODEL, PhoneInfo.getPhoneModel());
		assertNotNull(PhoneInfo.getMacAddr());
		assertTrue(PhoneInfo.getMacName().contains(PhoneInfo.getMacAddr()));
	}

	@Test
	public void fontTextViewsTakeTheirFacesFromTheAssets() {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		assertNotNull(ProgramBarApp.getRobotoTypeface());
		assertNotNull(ProgramBarApp.getHelveticaBoldTypeface());
		// assertSame requires the views to share the app's Typeface instances rather than load new
		// ones.
		assertSame(ProgramBarApp.getRobotoTypeface(), new CustomTextView(activity).getTypeface());
		assertSame(ProgramBarApp.getBebasTypeface(), new BebasTextView(activity).getTypeface());
		assertSame(ProgramBarApp.getHelveticaTypeface(), new HelveticaTextView(activity).getTypeface());
		DTextView dialogText = new DTextView(activity);
		// The dialog text view is checked only after setOurTypeface is called explicitly.
		dialogText.setOurTypeface();
		assertSame(ProgramBarApp.getRobotoTypeface(), dialogText.getTypeface());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void uiConfigReadsGuiTxtAndBitmapLoaderLoadsAndScales() throws IOException {
		UIConfig gui = new UIConfig(null);
		assertEquals("Program bar", gui.getValue("title"));
		// The two-argument form parses the value in base 16, and the title, which is not hex,
		// gives -1 instead of throwing.
		assertEquals(255, gui.getValue("colour", 16));
		assertEquals(-1, gui.getValue("title", 16));
		assertEquals("img/bar.png", gui.getDirectory("icons"));
		// A commented line of the file is not a key, so looking it up returns null.
		assertNull(gui.getValue("# the helpers test reads this through UIConfig"));
		// a class path file larger than one read of its jar entry comes back whole
		InputStream whole = View.class.getResourceAsStream("View.class");
		assertArrayEquals(whole.readAllBytes(), UIConfig.getFile("android/view/View.class"));
		whole.close();

		Bitmap bar = BitmapLoader.getBitmapFromAsset("bar.png");
		// The unscaled asset is sized for screen density; width × 160 / densityDpi recovers the 8
		// px asset width, for example 16 × 160 / 320 = 8.
		assertEquals(8, bar.getWidth() * 160 / app().getResources().getDisplayMetrics().densityDpi);
		Bitmap half = BitmapLoader.getBitmapFromAsset("bar.png", 0.5f);
		// An explicit scale of 0.5 gives 4 by 2.
		assertEquals(4, half.getWidth());
		assertEquals(2, half.getHeight());
		// With scale 1.1 the returned bitmap must still be usable, not recycled along with any
		// intermediate.
		assertFalse(BitmapLoader.getBitmapFromAsset("bar.png", 1.1f).isRecycled());
		Bitmap icon = BitmapLoader.getScaledBitmapFromResource(R.drawable.ic_launcher_word, 20, -1);
		assertEquals(20, icon.getWidth());
		// The width is forced to 20, while a height of -1 leaves the height at 48.
		assertEquals(48, icon.getHeight());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scalesThatKeepTheSizeGiveALiveBitmapAndUndecodableFilesGiveNull() throws IOException {
		// a scale that rounds back to the decoded size hands back the decoded bitmap itself
		assertFalse(BitmapLoader.getBitmapFromResource(R.drawable.ic_launcher_word, 1.01f).isRecycled());

		File notes = new File(app().getFilesDir(), "notes.txt");
		// A real file on disk whose bytes are plain text, so the decoders fail on content rather
		// than on a missing path.
		Files.write(notes.toPath(), "not an image".getBytes());
		assertNull(BitmapLoader.getBitmapFromData("not an image".getBytes(), 90));
		assertNull(BitmapLoader.getThumbData(notes.getPath(), 0));
		assertNull(BitmapLoader.getThumbDataPNG(notes.getPath()));
		// Each thumbnail helper answers an undecodable file with null rather than an exception.
		assertNull(BitmapLoader.getThumbDataScaled(notes.getPath(), 100));
	}
}
