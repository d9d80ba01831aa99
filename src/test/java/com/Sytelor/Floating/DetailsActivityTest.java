/*
 * Opens the details form activity and checks its offer radio buttons and its submit rules. A name
 * plus an email address or a phone number is needed, and the confirmation names where the discount
 * went. Only a successful submit's OK closes the form.
 */
package com.Sytelor.Floating;

import static com.Sytelor.Floating.TestSupport.nextDialog;
import static com.Sytelor.Floating.TestSupport.texts;
import static com.Sytelor.Floating.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

	DetailsActivity form;

	@Before
	public void setUp() {
		TestSupport.reset();
		form = Robolectric.setupActivity(DetailsActivity.class);
	}

	/**
	 * Writes straight into the field by its id; no key events are sent.
	 */
	private void enter(int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	private boolean checked(int id) {
		return ((RadioButton) form.findViewById(id)).isChecked();
	}

	@Test
	public void offersExcludeEachOther() {
		assertTrue(checked(R.id.offer1));
		form.findViewById(R.id.offer3).performClick();
		assertTrue(checked(R.id.offer3));
		assertFalse(checked(R.id.offer1));
		form.findViewById(R.id.offer2).performClick();
		assertFalse(checked(R.id.offer3));
	}

	@Test
	public void submitNeedsANameAndAnEmailOrPhone() throws InterruptedException {
		// An email alone lacks a name, so a warning comes up, and its OK leaves the form open.
		enter(R.id.emailAddress, "ann@example.com");
		form.findViewById(R.id.submit).performClick();
		Dialog warning = nextDialog(null);
		assertEquals("Please enter your name and an email address or a phone number.|OK|",
				texts(warning.getWindow().getDecorView()));
		withText(warning, "OK").performClick();
		assertFalse(form.isFinishing());

		enter(R.id.Name, "Ann");
		enter(R.id.phone, "555 0100");
		form.findViewById(R.id.submit).performClick();
		// With both an email and a phone filled in, the message names the email.
		Dialog sent = nextDialog(warning);
		assertEquals("Your discount has been sent to ann@example.com.|OK|", texts(sent.getWindow().getDecorView()));

		// Emptying the email makes the phone the target, and that dialog's OK closes the form.
		enter(R.id.emailAddress, "");
		form.findViewById(R.id.submit).performClick();
		Dialog phone = nextDialog(sent);
		assertEquals("Your discount has been sent to 555 0100.|OK|", texts(phone.getWindow().getDecorView()));
		withText(phone, "OK").performClick();
		assertTrue(form.isFinishing());
	}
}
