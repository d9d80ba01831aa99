/*
 * Drives the app-list editor activity under Robolectric and checks its two lists against the saved
 * app list in Config. Each test resets shared state, installs two sample apps, then opens the
 * editor through open, optionally seeding the saved list first. The left list, list1, is the bar
 * and the right one, list2, holds the apps not on it. Taps, long-press drags and the settings
 * dialog change them, and after each step the tests read both the rows and the list saved back
 * through Config.
 */
package com.Sytelor.Floating;

import static com.Sytelor.Floating.TestSupport.app;
import static com.Sytelor.Floating.TestSupport.idle;
import static com.Sytelor.Floating.TestSupport.installApp;
import static com.Sytelor.Floating.TestSupport.nextDialog;
import static com.Sytelor.Floating.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * getChildAt reaches only rows that are laid out, so a fixed tall screen keeps the rows these
 * tests tap and drag present as child views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class ApplicationListTest {

	ActivityController<ApplicationList> controller;
	ApplicationList editor;

	@Before
	public void setUp() {
		TestSupport.reset();
		installApp("com.example.mail", "Mail");
		installApp("com.example.maps", "Maps");
	}

	private void open(String... saved) {
		if (saved.length > 0) {
			// Config is written out in full because the imported Robolectric annotation with the
			// same simple name would shadow it. With no arguments nothing is saved, and the editor
			// starts from its own default list.
			com.Sytelor.Floating.Config.putAppList(app(), new Vector<String>(Arrays.asList(saved)));
		}
		// setup takes the activity through create, start and resume before any row is read.
		controller = Robolectric.buildActivity(ApplicationList.class).setup();
		editor = controller.get();
		idle();
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((ApplicationList.AppListViewObject) list.getItemAtPosition(i)).text);
		}
		return names;
	}

	private List<String> saved() {
		return com.Sytelor.Floating.Config.getAppList(app());
	}

	private void tap(ListView list, int row) {
		// The child index also serves as the position, which holds only while the list is scrolled
		// to its top.
		list.performItemClick(list.getChildAt(row), row, 0);
		idle();
	}

	private static int top(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		return location[1];
	}

	private static void touch(View v, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** A long press on a row, then the finger moves from it to (x, y) and lifts. */
	private void drag(ListView list, int row, int x, int y) {
		View rowView = list.getChildAt(row);
		int[] start = new int[2];
		rowView.getLocationOnScreen(start);
		// The long press goes straight to the list's listener. Then the finger moves 10 pixels off
		// the row's corner, jumps to the drop point and lifts.
		list.getOnItemLongClickListener().onItemLongClick(list, rowView, row, 0);
		idle();
		touch(list, MotionEvent.ACTION_MOVE, start[0] + 10, start[1] + 10);
		touch(list, MotionEvent.ACTION_MOVE, x, y);
		touch(list, MotionEvent.ACTION_UP, x, y);
		idle();
	}

	@Test
	public void leftListIsTheBarInSavedOrderAndRightListTheRestByName() {
		installApp("com.fsck.k9", "K-9 Mail");
		// The left list keeps the saved order, shows the special entry as Home and shows the store
		// entry by its installed app's label. The right list holds every other entry, specials
		// included, sorted by name.
		open("*desktop", "com.example.mail", "?id=com.fsck.k9");
		assertEquals(Arrays.asList("Home", "Mail", "K-9 Mail"), names(editor.list1));
		assertEquals(Arrays.asList("Bluetooth", "Chrome", "Excel", "JuiceSSH", "Keyboard", "LEDison", "Maps", "Notes",
				"Outlook", "Pac-Man", "PowerPoint", "Program Bar", "Skype", "Spotify", "Uber", "Wi-Fi", "Word"),
				names(editor.list2));
	}

	@Test
	public void tapsAddToTheBarAndRemoveDeletableAppsAndSaveTheList() {
		open("*desktop", "com.example.mail");
		int maps = names(editor.list2).indexOf("Maps");
		tap(editor.list2, maps);
		assertEquals(Arrays.asList("Home", "Mail", "Maps"), names(editor.list1));
		assertFalse(names(editor.list2).contains("Maps"));
		assertEquals(Arrays.asList("*desktop", "com.example.mail", "com.example.maps"), saved());

		// Tapping row 0 leaves Home in place, while tapping row 1 removes Mail, as the next
		// assertions show.
		tap(editor.list1, 0);
		tap(editor.list1, 1);
		assertEquals(Arrays.asList("Home", "Maps"), names(editor.list1));
		assertTrue(names(editor.list2).contains("Mail"));
		assertEquals(Arrays.asList("*desktop", "com.example.maps"), saved());
	}

	@Test
	public void aFullBarTakesNoMoreAppsByTapOrDrag() throws InterruptedException {
		open();
		// With nothing saved the bar already holds 11 entries, the limit the refusal message
		// names, so both adding paths are turned down.
		assertEquals(11, editor.list1.getCount());
		tap(editor.list2, 0);
		Dialog refused = nextDialog(null);
		assertEquals("Only 11 apps are allowed on the bar.|OK|", texts(refused.getWindow().getDecorView()));
		refused.dismiss();
		drag(editor.list2, 0, 20, top(editor.list1.getChildAt(1)) + 10);
		nextDialog(refused);
		assertEquals(11, editor.list1.getCount());
	}

	@Test
	public void draggingAddsAtTheDropRowAndReordersButNeverAboveTheHomeEntry() {
		// a saved app that has since been uninstalled leaves no gap between the rows and the saved names
		open("*desktop", "com.example.gone", "com.example.mail", "*wifi");
		int maps = names(editor.list2).indexOf("Maps");
		// The uninstalled saved entry is dropped. A drop 10 pixels into row 1 inserts Maps at
		// index 1, and the saved list comes back without the missing package.
		drag(editor.list2, maps, 20, top(editor.list1.getChildAt(1)) + 10);
		assertEquals(Arrays.asList("Home", "Maps", "Mail", "Wi-Fi"), names(editor.list1));
		assertEquals(Arrays.asList("*desktop", "com.example.maps", "com.example.mail", "*wifi"), saved());

		// Row 3 is Wi-Fi; dropped on row 1 it moves up, giving Home, Wi-Fi, Maps, Mail.
		drag(editor.list1, 3, 20, top(editor.list1.getChildAt(1)) + 10);
		assertEquals(Arrays.asList("*desktop", "*wifi", "com.example.maps", "com.example.mail"), saved());

		// Row 3 is now Mail; a drop on row 0 lands it at index 1, under Home, so Home stays first.
		drag(editor.list1, 3, 20, top(editor.list1.getChildAt(0)) + 10);
		assertEquals(Arrays.asList("Home", "Mail", "Wi-Fi", "Maps"), names(editor.list1));
		assertEquals(Arrays.asList("*desktop", "com.example.mail", "*wifi", "com.example.maps"), saved());

		// A drop at the same height but at x = 400 adds nothing, so the count stays 4.
		drag(editor.list2, 0, 400, top(editor.list1.getChildAt(1)) + 10);
		assertEquals(4, editor.list1.getCount());
	}

	@Test
	public void droppingOnTheDeleteAreaRemovesAnAppAndHomeCannotBeMoved() throws InterruptedException {
		open("*desktop", "com.example.mail", "com.example.maps");
		View delete = editor.findViewById(R.id.deleteItem);
		// Both drops sit near one row height above the delete area. Ten pixels higher than that
		// reorders, moving Mail to the end; twenty pixels lower deletes it.
		int rowHeight = editor.list1.getChildAt(1).getHeight();

		drag(editor.list1, 1, 20, top(delete) - rowHeight - 10);
		assertEquals(Arrays.asList("Home", "Maps", "Mail"), names(editor.list1));

		drag(editor.list1, 2, 20, top(delete) - rowHeight + 20);
		assertEquals(Arrays.asList("Home", "Maps"), names(editor.list1));
		assertTrue(names(editor.list2).contains("Mail"));
		assertEquals(Arrays.asList("*desktop", "com.example.maps"), saved());

		View home = editor.list1.getChildAt(0);
		// Long-pressing Home starts no drag, which leaves floater null, and shows a message
		// instead.
		editor.list1.getOnItemLongClickListener().onItemLongClick(editor.list1, home, 0, 0);
		assertNull(editor.floater);
		assertEquals("Home can't be moved.|OK|", texts(nextDialog(null).getWindow().getDecorView()));
	}

	@Test
	public void previewStartsAndStopsTheBarAndLeavingRestartsIt() {
		open();
		// Earlier starts are cleared so the next started service is the one the preview button
		// caused.
		shadowOf(app()).clearStartedServices();
		editor.findViewById(R.id.preview).performClick();
		assertEquals(FloatingWindow.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		while (shadowOf(app()).getNextStoppedService() != null) {
			// drop the stops that came before
		}
		editor.findViewById(R.id.preview).performClick();
		// The second press stops the bar and starts nothing; finishing and then pausing the editor
		// starts the bar again.
		assertEquals(FloatingWindow.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(app()).getNextStartedService());

		editor.finish();
		controller.pause();
		assertEquals(FloatingWindow.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void settingsDialogShowsSavesAndPairsTheOrientationSwitches() throws InterruptedException {
		// Only always-on is stored, yet the dialog shows auto-hide and landscape checked. The two
		// orientation switches turn each other off, and each click saves both flags at once.
		com.Sytelor.Floating.Config.putBoolean(app(), "PREF_ALWAYS_ON", true);
		open();
		editor.findViewById(R.id.settings).performClick();
		Dialog dialog = nextDialog(null);
		CompoundButton autoHide = (CompoundButton) dialog.findViewById(R.id.autoHide);
		CompoundButton alwaysOn = (CompoundButton) dialog.findViewById(R.id.alwaysOn);
		CompoundButton landscape = (CompoundButton) dialog.findViewById(R.id.forceLandscape);
		CompoundButton portrait = (CompoundButton) dialog.findViewById(R.id.forcePortrait);
		assertTrue(autoHide.isChecked());
		assertTrue(alwaysOn.isChecked());
		assertTrue(landscape.isChecked());
		assertFalse(portrait.isChecked());

		portrait.performClick();
		assertFalse(landscape.isChecked());
		assertTrue(com.Sytelor.Floating.Config.getBoolean(app(), "PREF_FORCE_PORTRAIT", false));
		assertFalse(com.Sytelor.Floating.Config.getBoolean(app(), "PREF_FORCE_LAND", true));
		landscape.performClick();
		assertFalse(portrait.isChecked());
		assertFalse(com.Sytelor.Floating.Config.getBoolean(app(), "PREF_FORCE_PORTRAIT", true));
		autoHide.performClick();
		alwaysOn.performClick();
		assertFalse(com.Sytelor.Floating.Config.getBoolean(app(), "PREF_AUTO_HIDE", true));
		assertFalse(com.Sytelor.Floating.Config.getBoolean(app(), "PREF_ALWAYS_ON", true));

		dialog.findViewById(R.id.returnb).performClick();
		assertFalse(dialog.isShowing());
	}
}
