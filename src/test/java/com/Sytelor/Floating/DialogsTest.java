/*
 * Opens MyDialogs' question, list and text-edit dialogs, and ErrorDialog's toasts, over a running
 * main activity, then presses their buttons, back key and rows. A Listener records each callback
 * as a string. Each test checks what the dialog showed, through its visible texts, and the order
 * of the answers handed back.
 */
package com.Sytelor.Floating;

import static com.Sytelor.Floating.TestSupport.app;
import static com.Sytelor.Floating.TestSupport.nextDialog;
import static com.Sytelor.Floating.TestSupport.texts;
import static com.Sytelor.Floating.TestSupport.waitFor;
import static com.Sytelor.Floating.TestSupport.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	/** What the dialogs hand back, in order. */
	static class Listener implements MyDialogs.QuestionDialogListener, MyDialogs.ListDialogListener, MyDialogs.TextEditListener {
		/**
		 * Callbacks append here in arrival order, as answer numbers, row indices, joined texts or
		 * cancel markers.
		 */
		final List<String> heard = new ArrayList<String>();

		public void selectedAnswer(int answer) {
			heard.add("answer " + answer);
		}

		public void selectedCancel() {
			heard.add("cancel");
		}

		public void selected(int index) {
			heard.add("row " + index);
		}

		public void setText(String[] texts) {
			heard.add(String.join(",", texts));
		}

		public void cancelText() {
			heard.add("cancelText");
		}
	}

	ActivityController<MainActivity> screen;
	Listener listener = new Listener();

	@Before
	public void setUp() {
		TestSupport.reset();
		// The pause and resume tests drive this same controller to check whether open dialogs are
		// built again.
		screen = Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** The colour of a background made by AndroidSupport.colourDrawable or colourRoundDrawable. */
	private static int colour(View view) {
		// Layer 0 of the LayerDrawable background is a GradientDrawable, and the default of its
		// colour state list is the colour compared.
		return ((GradientDrawable) ((LayerDrawable) view.getBackground()).getDrawable(0)).getColor().getDefaultColor();
	}

	private static void back(Dialog dialog) {
		// Only a key-down is sent; the tests expect that alone to close the dialog.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void questionDialogsAnswerWithTheButtonNumber() throws InterruptedException {
		MyDialogs.showQuestionDialog("Pick one", "One", "Two", "Three", "Four", listener);
		Dialog four = nextDialog(null);
		assertEquals("Pick one|One|Two|Three|Four|", texts(four.getWindow().getDecorView()));
		View title = withText(four, "Pick one");
		assertEquals(app().getColor(R.color.DIALOG_TITLE), colour(title));
		assertEquals(app().getColor(R.color.DIALOG_BACKGROUND), colour((View) title.getParent()));
		// round backgrounds keep their own colours too
		View red = new View(app());
		red.setBackground(AndroidSupport.colourRoundDrawable(Color.RED));
		// A blue drawable made after the red one must leave the red view's colour unchanged.
		AndroidSupport.colourRoundDrawable(Color.BLUE);
		assertEquals(Color.RED, colour(red));
		// Buttons report 1-based numbers in the order given: Three gives 3, No in the yes/no
		// dialog gives 2 and the single OK gives 1.
		withText(four, "Three").performClick();
		assertFalse(four.isShowing());

		MyDialogs.showQuestionDialog("Keep it?", listener);
		Dialog yesNo = nextDialog(four);
		withText(yesNo, "No").performClick();

		MyDialogs.showQuestionDialog(R.string.PLEASE_ENTER_STUFF, R.string.OK, listener);
		withText(nextDialog(yesNo), "OK").performClick();
		assertEquals(List.of("answer 3", "answer 2", "answer 1"), listener.heard);
	}

	@Test
	public void backCancelsAQuestionAndATimeoutClosesIt() throws InterruptedException {
		MyDialogs.showQuestionDialog("Keep it?", listener);
		Dialog asked = nextDialog(null);
		back(asked);
		assertFalse(asked.isShowing());
		assertEquals(List.of("cancel"), listener.heard);

		// The 100 ms timer closes the dialog without a cancel callback, so heard still holds only
		// the earlier entry.
		MyDialogs.showQuestionDialogWithTimer("Going soon", 100, listener);
		Dialog timed = nextDialog(asked);
		waitFor(() -> !timed.isShowing());
		assertEquals(List.of("cancel"), listener.heard);
		// a question that timed out is not built again after a pause and resume
		screen.pause();
		screen.resume();
		assertSame(timed, ShadowDialog.getLatestDialog());
	}

	@Test
	public void anOpenQuestionIsBuiltAgainAfterPauseAndResume() throws InterruptedException {
		MyDialogs.showQuestionDialog("Keep it?", listener);
		Dialog before = nextDialog(null);
		// Pausing dismisses the open question. Resuming shows a new dialog with the same title and
		// buttons, and it still answers the same listener.
		screen.pause();
		assertFalse(before.isShowing());
		screen.resume();
		Dialog after = nextDialog(before);
		assertEquals("Keep it?|Yes|No|", texts(after.getWindow().getDecorView()));
		withText(after, "Yes").performClick();
		assertEquals(List.of("answer 1"), listener.heard);
	}

	@Test
	public void listDialogReportsTheChosenRow() throws InterruptedException {
		Vector<String> operators = new Vector<String>(List.of("Full list", "Orange", "Telefonica"));
		MyDialogs.showListDialog(R.string.SELECT_OPERATOR_LIST, operators, listener);
		Dialog list = nextDialog(null);
		assertEquals("Select an operator|Full list|Orange|Telefonica|", texts(list.getWindow().getDecorView()));
		ListView rows = ((ListSelectDialog) list).list;
		// Clicking row 1 reports index 1, the second entry, and closes the dialog.
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		assertFalse(list.isShowing());
		assertEquals(List.of("row 1"), listener.heard);
	}

	@Test
	public void textEditDialogFillsTemplatesAndHandsBackTheTexts() throws InterruptedException {
		// There are three fields but only two input types. The #0 in the third template is
		// replaced by field 0's text, the password type gives the password variation, and the
		// field with no type gets plain text.
		MyDialogs.showTextEditDialog(R.string.SELECT_OPERATOR_LIST, new String[] {"User", "Password", "Mail"},
				new String[] {"ann", "", "#0@example.com"}, new byte[] {TextEditDialog.TYPE_NORMAL, TextEditDialog.TYPE_PASSWORD},
				listener, true);
		TextEditDialog edit = (TextEditDialog) nextDialog(null);
		assertEquals("ann@example.com", edit.textEdits[2].getText().toString());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.textEdits[1].getInputType());
		assertEquals(InputType.TYPE_CLASS_TEXT, edit.textEdits[2].getInputType() & InputType.TYPE_MASK_CLASS);

		EditText user = edit.textEdits[0];
		user.requestFocus();
		user.setText("bob");
		edit.textEdits[1].setText("secret");
		// Saving fills the template again from the edited field 0, so the joined texts end with
		// the new user name before the domain.
		edit.save.performClick();
		assertEquals(List.of("bob,secret,bob@example.com"), listener.heard);

		// Cancel and back both end with cancelText.
		MyDialogs.showTextEditDialog1(R.string.SELECT_OPERATOR_LIST, R.string.name, listener);
		Dialog cancelled = nextDialog(edit);
		withText(cancelled, "Cancel").performClick();
		MyDialogs.showTextEditDialog1(R.string.SELECT_OPERATOR_LIST, R.string.name, listener);
		Dialog backed = nextDialog(cancelled);
		back(backed);
		assertEquals(List.of("bob,secret,bob@example.com", "cancelText", "cancelText"), listener.heard);

		// fewer initial texts than legends: the missing one is empty, and a focus change still refreshes "#0-12";
		// a '#' with no field number after it is plain text
		MyDialogs.showTextEditDialog(R.string.SELECT_OPERATOR_LIST, new String[] {"Boat", "Berth", "Mooring", "Owner"},
				new String[] {"Nimbus", "#0-12", "Pier #"}, null, listener, true);
		TextEditDialog berths = (TextEditDialog) nextDialog(backed);
		// Trace: Nimbus followed by -12 gives Nimbus-12; after field 0 becomes Cirrus, moving
		// focus to field 3 gives Cirrus-12.
		assertEquals("Nimbus-12", berths.textEdits[1].getText().toString());
		assertEquals("Pier #", berths.textEdits[2].getText().toString());
		assertEquals("", berths.textEdits[3].getText().toString());
		berths.textEdits[0].requestFocus();
		berths.textEdits[0].setText("Cirrus");
		berths.textEdits[3].requestFocus();
		assertEquals("Cirrus-12", berths.textEdits[1].getText().toString());
	}

	@Test
	public void toastsShowTheMessageWithItsValue() throws InterruptedException {
		// showMessage puts the value into the message's placeholder and uses a short toast, while
		// showMessageLong uses a long one. A shownToastCount of 2 marks the arrival of the second
		// toast.
		ErrorDialog.showMessage(R.string.APP_NOT_INSTALLED, "Chrome");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Chrome is not installed.|", texts(ShadowToast.getLatestToast().getView()));
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

		ErrorDialog.showMessageLong(R.string.ONLY_ALLOWED_X, "11");
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("Only 11 apps are allowed on the bar.|", texts(ShadowToast.getLatestToast().getView()));
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}
}
