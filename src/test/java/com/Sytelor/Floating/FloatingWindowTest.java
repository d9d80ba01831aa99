/*
 * Runs the floating bar service under Robolectric and checks the windows it adds, the slots and
 * panels inside them, the intents it starts and the state it keeps in FloatingWindow.state. Tests
 * seed the saved app list and flags through Config, then create and start the service. They act
 * through clicks, touch events, start commands carrying intent_type and intent_par, and direct
 * oneShotCallback calls with the timer ids. Several flags change while the bar runs, and the tests
 * expect the bar to react at once.
 */
package com.Sytelor.Floating;

import static com.Sytelor.Floating.TestSupport.app;
import static com.Sytelor.Floating.TestSupport.idle;
import static com.Sytelor.Floating.TestSupport.installApp;
import static com.Sytelor.Floating.TestSupport.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {

	// FloatingWindow's timer ids, as its timers hand them to oneShotCallback
	private static final int CLOCK_TIMER = 1;
	private static final int HIDE_TIMER = 2;

	ServiceController<FloatingWindow> service;

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	/** A bar left running would go on hiding and showing through the shared state of the next test. */
	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
	}

	private void saveApps(String... names) {
		Config.putAppList(app(), new Vector<String>(Arrays.asList(names)));
	}

	private View startBar() {
		// create alone adds the bar as an invisible window, as the first test checks; the start
		// command with start id 1 is what shows it.
		service = Robolectric.buildService(FloatingWindow.class).create();
		service.startCommand(0, 1);
		idle();
		return bar();
	}

	private View bar() {
		for (View v : windows()) {
			// The first added window that is a BlurLayout is taken as the bar.
			if (v instanceof BlurLayout) {
				return v;
			}
		}
		return null;
	}

	/** The full-screen window that holds the install, planet and time panels; it is added first. */
	private View panels() {
		return windows().get(0);
	}

	private void command(int type, int par) {
		// intent_type picks the command and intent_par carries its value; start id 2 follows the
		// first start. In these tests type 100 toggles the bar and type 102 carries a key code.
		service.withIntent(new Intent(app(), FloatingWindow.class).putExtra("intent_type", type).putExtra("intent_par", par))
				.startCommand(0, 2);
		idle();
	}

	private void key(int code) {
		command(102, code);
	}

	private String label(View bar, int slot) {
		// Each slot is a LinearLayout whose child 0 is the icon and child 1 the label.
		return ((TextView) ((LinearLayout) bar.findViewById(slot)).getChildAt(1)).getText().toString();
	}

	private Intent launched() {
		return shadowOf(app()).getNextStartedActivity();
	}

	private int cursorColour(View bar, int slot) {
		// The highlighted slot's background is CURSOR_COLOUR and the others are transparent.
		return ((ColorDrawable) bar.findViewById(slot).getBackground()).getColor();
	}

	private int lastBarState() {
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		// Reads the most recent broadcast, whose par is the state under test: 1 for shown, 0 for
		// hidden and 2 for always on in the broadcast test.
		Intent last = sent.get(sent.size() - 1);
		assertEquals("gemini.appbar.focus", last.getAction());
		assertEquals(100, last.getIntExtra("intent_type", -1));
		return last.getIntExtra("intent_par", -1);
	}

	@Test
	public void barComesUpWithTheSavedAppsAndTheDate() {
		installApp("com.example.mail", "Mail");
		saveApps("*desktop", "com.example.mail", "?id=com.fsck.k9");
		service = Robolectric.buildService(FloatingWindow.class).create();
		// Before the start command the bar window exists but is invisible.
		assertEquals(View.INVISIBLE, bar().getVisibility());
		service.startCommand(0, 1);
		View bar = bar();
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Saved entries fill the slots from prog2 in order, since prog1 opens the planet panel.
		// The first unused slot, prog5 here, is gone.
		assertEquals("Home", label(bar, R.id.prog2));
		assertEquals("Mail", label(bar, R.id.prog3));
		assertEquals("K-9 Mail", label(bar, R.id.prog4));
		assertNotNull(((ImageView) ((LinearLayout) bar.findViewById(R.id.prog3)).getChildAt(0)).getDrawable());
		assertEquals(View.GONE, bar.findViewById(R.id.prog5).getVisibility());
		assertTrue(((TextView) bar.findViewById(R.id.time)).getText().toString().matches("\\d\\d:\\d\\d"));
		assertFalse(((TextView) bar.findViewById(R.id.month)).getText().toString().isEmpty());
	}

	@Test
	public void withNoSavedListTheBarShowsTheFixedApps() {
		View bar = startBar();
		assertEquals("Home", label(bar, R.id.prog2));
		// With no saved list the fixed set runs from Home in prog2 to the last entry in prog12.
		assertEquals("Pac-Man", label(bar, R.id.prog12));
		assertEquals(View.VISIBLE, bar.findViewById(R.id.prog12).getVisibility());
	}

	@Test
	public void clockTimerRefreshesTheTime() {
		View bar = startBar();
		TextView time = (TextView) bar.findViewById(R.id.time);
		// Clearing the time first shows that the callback wrote it, not the start.
		time.setText("");
		service.get().oneShotCallback(CLOCK_TIMER);
		idle();
		assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void tappingASlotLaunchesItsAppAndHidesTheBar() {
		installApp("com.example.mail", "Mail");
		saveApps("com.example.mail");
		View bar = startBar();
		bar.findViewById(R.id.prog2).performClick();
		assertEquals("com.example.mail", launched().getComponent().getPackageName());
		// state turns hidden at once, while the window goes invisible only after a further second
		// of scheduled work.
		assertEquals(FloatingWindow.STATE_HIDDEN, FloatingWindow.state);
		TestSupport.idleFor(1000);
		assertEquals(View.INVISIBLE, bar.getVisibility());
	}

	@Test
	public void specialAndStoreNamesStartTheirScreens() {
		installApp("com.fsck.k9", "K-9 Mail");
		saveApps("*desktop", "*wifi", "*bluetooth", "?id=com.fsck.k9");
		View bar = startBar();
		bar.findViewById(R.id.prog2).performClick();
		// *desktop starts a home-category intent, *wifi and *bluetooth open the matching settings
		// screens, and an installed store entry launches its package. None of them leaves the
		// panel window showing.
		assertTrue(launched().hasCategory(Intent.CATEGORY_HOME));
		bar.findViewById(R.id.prog3).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, launched().getAction());
		bar.findViewById(R.id.prog4).performClick();
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, launched().getAction());
		bar.findViewById(R.id.prog5).performClick();
		assertEquals("com.fsck.k9", launched().getComponent().getPackageName());
		assertEquals(View.GONE, panels().getVisibility());
	}

	@Test
	public void aStoreAppThatIsNotInstalledOffersItsInstall() {
		saveApps("?id=com.fsck.k9");
		View bar = startBar();
		bar.findViewById(R.id.prog2).performClick();
		View panels = panels();
		assertEquals(View.VISIBLE, panels.getVisibility());
		// A store entry whose package is missing opens the install panel with the app's label and
		// icon, sets the panel window's background, and keeps the bar shown.
		assertEquals(0xc0000000, ((ColorDrawable) panels.getBackground()).getColor());
		assertEquals("K-9 Mail is not installed.", ((TextView) panels.findViewById(R.id.textView1)).getText().toString());
		assertNotNull(((ImageView) panels.findViewById(R.id.imageView1)).getDrawable());
		assertEquals(FloatingWindow.STATE_PROGRAM, FloatingWindow.state);

		// No hides the bar and launches nothing.
		panels.findViewById(R.id.noinstall).performClick();
		assertEquals(FloatingWindow.STATE_HIDDEN, FloatingWindow.state);
		assertEquals(View.GONE, panels.getVisibility());
		assertNull(launched());

		// Command 100 shows the hidden bar again before the next tap.
		command(100, 0);
		bar.findViewById(R.id.prog2).performClick();
		// Yes starts a view intent, in a new task, for the store page of the package named after
		// ?id=, and removes the install panel.
		panels.findViewById(R.id.yesinstall).performClick();
		Intent store = launched();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.fsck.k9", store.getDataString());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		assertNull(panels.findViewById(R.id.install));
		assertEquals(FloatingWindow.STATE_HIDDEN, FloatingWindow.state);

		// always on: No closes the panel and its dimmed screen, and the bar stays
		Config.putBoolean(app(), "PREF_ALWAYS_ON", true);
		bar.findViewById(R.id.prog2).performClick();
		panels.findViewById(R.id.noinstall).performClick();
		assertNull(panels.findViewById(R.id.install));
		assertEquals(View.GONE, panels.getVisibility());
		assertEquals(FloatingWindow.STATE_PROGRAM, FloatingWindow.state);
	}

	@Test
	public void planetPanelTogglesAndEachLinkActsAndHidesTheBar() {
		// Landscape forcing is turned off, so the last window added after link 4 is the one that
		// link creates.
		Config.putBoolean(app(), "PREF_FORCE_LAND", false);
		View bar = startBar();
		View panels = panels();
		bar.findViewById(R.id.prog1).performClick();
		assertNotNull(panels.findViewById(R.id.planet_bar));
		// A second tap on prog1 closes the planet panel and hides the panel window.
		bar.findViewById(R.id.prog1).performClick();
		assertNull(panels.findViewById(R.id.planet_bar));
		assertEquals(View.GONE, panels.getVisibility());

		String[] pages = {"http://www.vendor.example/", "http://store.vendor.example/", "http://support.vendor.example/"};
		int[] links = {R.id.planetLink1, R.id.planetLink2, R.id.planetLink3};
		// Each of links 1 to 3 opens its page in a new task, closes the panel and hides the bar;
		// command 100 shows the bar again for the next round.
		for (int i = 0; i < links.length; i++) {
			bar.findViewById(R.id.prog1).performClick();
			panels.findViewById(links[i]).performClick();
			Intent page = launched();
			assertEquals(pages[i], page.getDataString());
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
			assertEquals(FloatingWindow.STATE_HIDDEN, FloatingWindow.state);
			assertNull(panels.findViewById(R.id.planet_bar));
			command(100, 0);
		}

		bar.findViewById(R.id.prog1).performClick();
		panels.findViewById(R.id.planetLink4).performClick();
		// Link 4 forces landscape on the newest window, and link 5 starts MainActivity.
		WindowManager.LayoutParams forced = (WindowManager.LayoutParams) windows().get(windows().size() - 1).getLayoutParams();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, forced.screenOrientation);
		assertEquals(FloatingWindow.STATE_HIDDEN, FloatingWindow.state);

		command(100, 0);
		bar.findViewById(R.id.prog1).performClick();
		panels.findViewById(R.id.planetLink5).performClick();
		assertEquals(MainActivity.class.getName(), launched().getComponent().getClassName());
	}

	@Test
	public void timePanelOpensTheClockOrTheDateSettings() {
		installApp("com.google.android.deskclock", "Clock");
		View bar = startBar();
		View panels = panels();
		bar.findViewById(R.id.prog13).performClick();
		assertNotNull(panels.findViewById(R.id.time_bar));
		// Link 1 starts the installed clock package and link 2 the date settings; a second tap on
		// prog13 closes the panel.
		panels.findViewById(R.id.timeLink1).performClick();
		assertEquals("com.google.android.deskclock", launched().getComponent().getPackageName());
		assertEquals(FloatingWindow.STATE_HIDDEN, FloatingWindow.state);

		command(100, 0);
		bar.findViewById(R.id.prog13).performClick();
		panels.findViewById(R.id.timeLink2).performClick();
		assertEquals(Settings.ACTION_DATE_SETTINGS, launched().getAction());

		command(100, 0);
		bar.findViewById(R.id.prog13).performClick();
		bar.findViewById(R.id.prog13).performClick();
		assertNull(panels.findViewById(R.id.time_bar));
	}

	@Test
	public void minimiseSwapsToTheFirstWindowAndBack() {
		ViewGroup bar = (ViewGroup) startBar();
		// Minimising replaces the bar's content with the single firstw view; clicking that view
		// restores the button container and the shown state.
		bar.findViewById(R.id.progClose).performClick();
		View first = bar.getChildAt(0);
		assertEquals(R.id.firstw, first.getId());
		assertEquals(1, bar.getChildCount());
		first.performClick();
		assertNotNull(bar.getChildAt(0).findViewById(R.id.buttonContainer));
		assertEquals(FloatingWindow.STATE_PROGRAM, FloatingWindow.state);
	}

	@Test
	public void showCommandTogglesTheBarUnlessAlwaysOn() throws PackageManager.NameNotFoundException {
		// other apps send the commands: the service is exported under the app's own normal ControlBar permission
		ServiceInfo info = app().getPackageManager().getServiceInfo(new ComponentName(app(), FloatingWindow.class), 0);
		assertTrue(info.exported);
		assertEquals(Manifest.permission.ControlBar, info.permission);
		PermissionInfo control = app().getPackageManager().getPermissionInfo(Manifest.permission.ControlBar, 0);
		assertEquals(app().getPackageName(), control.packageName);
		assertEquals(PermissionInfo.PROTECTION_NORMAL, control.protectionLevel);
		// Command 100 flips between hidden and shown, but with always-on set it leaves the bar
		// shown.
		startBar();
		command(100, 0);
		assertEquals(FloatingWindow.STATE_HIDDEN, FloatingWindow.state);
		command(100, 0);
		assertEquals(FloatingWindow.STATE_PROGRAM, FloatingWindow.state);
		Config.putBoolean(app(), "PREF_ALWAYS_ON", true);
		command(100, 0);
		assertEquals(FloatingWindow.STATE_PROGRAM, FloatingWindow.state);
	}

	@Test
	public void barHidesTenSecondsAfterTheLastTimerRestart() throws InterruptedException {
		startBar();
		// These are real sleeps. Command 101 restarts the timer 6 s after start, and 5 s later the
		// bar is still shown although 11 s have passed since start. It is hidden 11.5 s after the
		// restart, so the test takes about 17.5 s.
		Thread.sleep(6000);
		command(101, 0);
		Thread.sleep(5000);
		idle();
		assertEquals(FloatingWindow.STATE_PROGRAM, FloatingWindow.state);
		Thread.sleep(6500);
		idle();
		assertEquals(FloatingWindow.STATE_HIDDEN, FloatingWindow.state);
	}

	@Test
	public void hideTimerSparesTheBarWhenAlwaysOnAutoHideOffOrAPanelOpen() {
		View bar = startBar();
		Config.putBoolean(app(), "PREF_ALWAYS_ON", true);
		// HIDE_TIMER is fired directly. Always-on, then auto-hide off, then an open time panel
		// each keep the bar shown; only once the panel is closed again does the bar hide.
		service.get().oneShotCallback(HIDE_TIMER);
		idle();
		assertEquals(FloatingWindow.STATE_PROGRAM, FloatingWindow.state);

		Config.putBoolean(app(), "PREF_ALWAYS_ON", false);
		Config.putBoolean(app(), "PREF_AUTO_HIDE", false);
		service.get().oneShotCallback(HIDE_TIMER);
		idle();
		assertEquals(FloatingWindow.STATE_PROGRAM, FloatingWindow.state);

		Config.putBoolean(app(), "PREF_AUTO_HIDE", true);
		bar.findViewById(R.id.prog13).performClick();
		service.get().oneShotCallback(HIDE_TIMER);
		idle();
		assertEquals(FloatingWindow.STATE_PROGRAM, FloatingWindow.state);

		bar.findViewById(R.id.prog13).performClick();
		service.get().oneShotCallback(HIDE_TIMER);
		idle();
		assertEquals(FloatingWindow.STATE_HIDDEN, FloatingWindow.state);
	}

	@Test
	public void dPadMovesTheHighlightAndEnterStartsThatApp() {
		installApp("com.example.mail", "Mail");
		installApp("com.example.maps", "Maps");
		saveApps("com.example.mail", "com.example.maps");
		View bar = startBar();
		int cursor = app().getResources().getColor(R.color.CURSOR_COLOUR);
		// The first right press highlights prog2, and down leaves the highlight where it is, so
		// the next right lands on prog3. Left and then right return to prog3, and space starts its
		// app.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(cursor, cursorColour(bar, R.id.prog2));
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(Color.TRANSPARENT, cursorColour(bar, R.id.prog2));
		assertEquals(cursor, cursorColour(bar, R.id.prog3));
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_SPACE);
		assertEquals("com.example.maps", launched().getComponent().getPackageName());

		command(100, 0);
		// Back on the shown bar hides it.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(FloatingWindow.STATE_HIDDEN, FloatingWindow.state);
	}

	@Test
	public void insideAPanelTheKeysMoveItsSelectionAndActOnIt() {
		View bar = startBar();
		View panels = panels();
		bar.findViewById(R.id.prog1).performClick();
		// In the planet panel, up with nothing selected picks link 5 and right changes nothing;
		// up, up, down then ends on link 4. Back closes the panel but keeps the bar.
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(panels.findViewById(R.id.planetLink5).isSelected());
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(panels.findViewById(R.id.planetLink5).isSelected());
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertFalse(panels.findViewById(R.id.planetLink5).isSelected());
		assertTrue(panels.findViewById(R.id.planetLink4).isSelected());
		key(KeyEvent.KEYCODE_BACK);
		assertNull(panels.findViewById(R.id.planet_bar));
		assertEquals(FloatingWindow.STATE_PROGRAM, FloatingWindow.state);

		bar.findViewById(R.id.prog13).performClick();
		// Two downs in the time panel reach link 2, and enter shows the link pressed and runs it.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(panels.findViewById(R.id.timeLink2).isSelected());
		View dateLink = panels.findViewById(R.id.timeLink2);
		key(KeyEvent.KEYCODE_ENTER);
		assertTrue(dateLink.isPressed());
		assertEquals(Settings.ACTION_DATE_SETTINGS, launched().getAction());
	}

	@Test
	public void inTheInstallPanelLeftAndRightChooseNoOrYes() {
		saveApps("?id=com.fsck.k9");
		View bar = startBar();
		View panels = panels();
		bar.findViewById(R.id.prog2).performClick();
		// Yes starts selected and up keeps it; left picks No and right picks Yes again. Enter acts
		// on the selection, so the second round ends with nothing launched and the bar hidden.
		assertTrue(panels.findViewById(R.id.yesinstall).isSelected());
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(panels.findViewById(R.id.yesinstall).isSelected());
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(panels.findViewById(R.id.noinstall).isSelected());
		assertFalse(panels.findViewById(R.id.yesinstall).isSelected());
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_ENTER);
		assertEquals("https://play.google.com/store/apps/details?id=com.fsck.k9", launched().getDataString());

		command(100, 0);
		bar.findViewById(R.id.prog2).performClick();
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_ENTER);
		assertNull(launched());
		assertEquals(FloatingWindow.STATE_HIDDEN, FloatingWindow.state);
	}

	@Test
	public void draggingMovesAndSavesTheBarAndALongPressTogglesTheDragBar() {
		View bar = startBar();
		long t = SystemClock.uptimeMillis();
		// Trace: the finger moves from (100, 2) to (130, -200), 30 across and 202 up. The window
		// lands at x 30 and at y equal to the display height less 202, and Config saves both
		// values.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 2, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 130, -200, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 130, -200, 0));
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) bar.getLayoutParams();
		int bottom = app().getResources().getDisplayMetrics().heightPixels;
		assertEquals(30, lp.x);
		assertEquals(bottom - 202, lp.y);
		assertEquals(30, Config.getX(app(), -1));
		assertEquals(bottom - 202, Config.getY(app(), -1));

		View dragBar = bar.findViewById(R.id.dragBar);
		// A long press on a slot hides the drag bar, and while it is hidden a drag of 102 up
		// leaves y unchanged; a second long press shows it again.
		bar.findViewById(R.id.prog2).performLongClick();
		assertEquals(View.INVISIBLE, dragBar.getVisibility());
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_DOWN, 100, 2, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_MOVE, 100, -100, 0));
		assertEquals(bottom - 202, ((WindowManager.LayoutParams) bar.getLayoutParams()).y);
		bar.findViewById(R.id.prog2).performLongClick();
		assertEquals(View.VISIBLE, dragBar.getVisibility());
	}

	@Test
	public void barStateIsBroadcastAsShownHiddenAlwaysAndDestroyed() {
		startBar();
		// Each change broadcasts the new state: 1 after start, 0 after hiding, 2 as soon as
		// always-on is stored, and 0 again when the service is destroyed.
		assertEquals(1, lastBarState());
		command(100, 0);
		assertEquals(0, lastBarState());
		Config.putBoolean(app(), "PREF_ALWAYS_ON", true);
		assertEquals(2, lastBarState());
		service.destroy();
		// Cleared so tearDown does not destroy the service a second time.
		service = null;
		assertEquals(0, lastBarState());
	}

	@Test
	public void forcedOrientationRidesOnAOnePixelWindow() {
		// Portrait forcing adds a window one pixel high as the last window. Switching to landscape
		// updates that same window's orientation, and clearing both flags removes it.
		Config.putBoolean(app(), "PREF_FORCE_LAND", false);
		Config.putBoolean(app(), "PREF_FORCE_PORTRAIT", true);
		startBar();
		View forced = windows().get(windows().size() - 1);
		assertEquals(1, forced.getLayoutParams().height);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ((WindowManager.LayoutParams) forced.getLayoutParams()).screenOrientation);
		Config.putBoolean(app(), "PREF_FORCE_LAND", true);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ((WindowManager.LayoutParams) forced.getLayoutParams()).screenOrientation);
		Config.putBoolean(app(), "PREF_FORCE_LAND", false);
		Config.putBoolean(app(), "PREF_FORCE_PORTRAIT", false);
		assertFalse(windows().contains(forced));
	}

	@Test
	public void turningAlwaysOnShowsAHiddenBar() {
		startBar();
		command(100, 0);
		// Storing always-on while the bar is hidden shows it at once.
		Config.putBoolean(app(), "PREF_ALWAYS_ON", true);
		assertEquals(FloatingWindow.STATE_PROGRAM, FloatingWindow.state);
		assertEquals(View.VISIBLE, bar().getVisibility());
	}

	@Test
	public void uninstalledAppsLeaveTheBarAndTheSavedList() {
		for (String name : new String[] {"a", "b", "c", "d"}) {
			installApp("com.example." + name, name.toUpperCase());
		}
		saveApps("*desktop", "com.example.a", "com.example.b", "com.example.c", "com.example.d");
		View bar = startBar();
		int cursor = app().getResources().getColor(R.color.CURSOR_COLOUR);
		// Five right presses put the cursor on the fifth entry, D, in prog6.
		for (int i = 0; i < 5; i++) {
			key(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		command(100, 0);
		shadowOf(app().getPackageManager()).removePackage("com.example.b");
		shadowOf(app().getPackageManager()).removePackage("com.example.c");
		// The hide and show after removing B and C refresh the bar: the saved list loses them, D
		// moves to prog4 with the cursor, and prog5 is gone. A right press at the last entry stays
		// on D.
		command(100, 0);

		assertEquals(Arrays.asList("*desktop", "com.example.a", "com.example.d"), Config.getAppList(app()));
		assertEquals("Home", label(bar, R.id.prog2));
		assertEquals("A", label(bar, R.id.prog3));
		assertEquals("D", label(bar, R.id.prog4));
		assertEquals(View.VISIBLE, bar.findViewById(R.id.prog4).getVisibility());
		assertEquals(View.GONE, bar.findViewById(R.id.prog5).getVisibility());
		assertEquals(cursor, cursorColour(bar, R.id.prog4));
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_ENTER);
		assertEquals("com.example.d", launched().getComponent().getPackageName());
	}

	@Test
	public void bootBroadcastStartsTheBar() {
		// The boot broadcast on its own starts the bar service.
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(FloatingWindow.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}
}
