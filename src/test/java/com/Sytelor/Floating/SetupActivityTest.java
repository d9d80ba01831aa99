/*
 * Opens the settings screen and checks that its switches reflect the stored preferences, write
 * back to Config as soon as they are clicked, and that back closes the screen with an OK result.
 */
package com.Sytelor.Floating;

import static com.Sytelor.Floating.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CompoundButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

	@Before
	public void setUp() {
		// Clears Config's cached prefs and listener so that this test reads only values it stores
		// itself.
		TestSupport.reset();
	}

	@Test
	public void switchesShowAndSaveTheSettingsAndBackReturnsOk() {
		// Stored before the activity is created, so the landscape switch starts from this value.
		Config.putBoolean(app(), "PREF_FORCE_LAND", false);
		SetupActivity setup = Robolectric.setupActivity(SetupActivity.class);
		CompoundButton autoHide = (CompoundButton) setup.findViewById(R.id.autoHide);
		CompoundButton alwaysOn = (CompoundButton) setup.findViewById(R.id.alwaysOn);
		CompoundButton landscape = (CompoundButton) setup.findViewById(R.id.forceLandscape);
		// With no stored value, auto-hide shows as checked and always-on as unchecked.
		assertTrue(autoHide.isChecked());
		assertFalse(alwaysOn.isChecked());
		assertFalse(landscape.isChecked());
		// The landscape switch is shown but cannot be changed.
		assertFalse(landscape.isEnabled());

		autoHide.performClick();
		alwaysOn.performClick();
		// A click saves at once: auto-hide is now stored as false, with no separate save step
		// needed.
		assertFalse(Config.getBoolean(app(), "PREF_AUTO_HIDE", true));
		assertTrue(Config.getBoolean(app(), "PREF_ALWAYS_ON", false));

		// Back finishes the screen and reports RESULT_OK to the caller.
		setup.onBackPressed();
		assertTrue(setup.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
	}
}
