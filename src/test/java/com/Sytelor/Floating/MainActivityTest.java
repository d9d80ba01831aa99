/*
 * Starts the launcher screen and clicks its buttons, reading from Robolectric's shadows which
 * service or activity each click started. It also checks that three of the options are hidden.
 */
package com.Sytelor.Floating;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherButtonsStartTheBarAndOpenTheEditorAndSettings() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Application app = RuntimeEnvironment.getApplication();

		activity.findViewById(R.id.option1).performClick();
		// Started services are recorded on the application's shadow, not on the activity's, so the
		// FloatingWindow start is read from there.
		assertEquals(FloatingWindow.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		activity.findViewById(R.id.option3).performClick();
		// getNextStartedActivity removes the intent it returns, so each click is matched to its
		// own intent in order.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ApplicationList.class.getName(), next.getComponent().getClassName());

		activity.findViewById(R.id.settings).performClick();
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());

		// Options 2, 4 and 5 are laid out but must stay GONE.
		assertEquals(View.GONE, activity.findViewById(R.id.option2).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.option4).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.option5).getVisibility());
	}
}
