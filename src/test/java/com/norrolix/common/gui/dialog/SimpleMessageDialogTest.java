/*
 * Answers blocking message dialogs from inside their own event loop. Before a dialog opens, a
 * display timer is armed that waits for a new shell and then either presses the button whose text
 * matches a message or closes the shell. Each test then checks the value the open call returns, or
 * sizes read from the open shell.
 */
package com.norrolix.common.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.i18n.Messages;


import java.util.Collections;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * What the message dialogs answer for each button and for closing the window (under Xvfb).
 */
class SimpleMessageDialogTest {

	/** Once the dialog is open, presses the button with this message key, or closes the window when null. */
	private static void answer(String key) {
		onOpen(dialog -> {
			if (key == null) {
				dialog.close();
			} else {
				press(dialog, Messages.getMessage(key));
			}
		});
	}

	/** Hands the next dialog to open to the action. */
	private static void onOpen(Consumer<Shell> action) {
		Display display = Display.getDefault();
		// The shell count before opening is the baseline; a longer array means the dialog has
		// appeared.
		Shell[] before = display.getShells();
		display.timerExec(100, new Runnable() {
			public void run() {
				Shell[] shells = display.getShells();
				if (shells.length == before.length) {
					// Re-arms itself every 100 ms until then, so it works however long the dialog
					// takes to appear.
					display.timerExec(100, this);
					return;
				}
				// Takes the last shell in the array as the new dialog.
				action.accept(shells[shells.length - 1]);
			}
		});
	}

	private static boolean press(Control control, String label) {
		if (control instanceof Button && label.equals(((Button) control).getText())) {
			// Sends Selection straight to the button's listeners with an empty Event, instead of
			// simulating a mouse click.
			control.notifyListeners(SWT.Selection, new Event());
			return true;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				// Searches depth-first and stops at the first match, so at most one button is
				// pressed.
				if (press(child, label)) {
					return true;
				}
			}
		}
		return false;
	}

	private static Label label(Control control, String text) {
		if (control instanceof Label && text.equals(((Label) control).getText())) {
			return (Label) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Label found = label(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The timer must be armed before dialog.get(), because that call blocks until the dialog is
	 * answered.
	 */
	private static Object open(String key, Supplier<Object> dialog) {
		answer(key);
		return dialog.get();
	}

	@Test
	void dialogsAnswerEachButtonAndClosing() {
		// Registered first so that Messages.getMessage returns the same labels the dialogs put on
		// their buttons.
		Messages.registerResource("/com/norrolix/tool/resource/i18n/commons_gui/messages");
		String ok = "common.gui.dialog.simple_message_dialog.ok";
		String cancel = "common.gui.dialog.simple_message_dialog.cancel";
		String yes = "common.gui.dialog.simple_message_dialog.yes";
		String no = "common.gui.dialog.simple_message_dialog.no";

		assertEquals(true, open(ok, () -> SimpleMessageDialog.openConfirm(null, "confirm")));
		assertEquals(false, open(cancel, () -> SimpleMessageDialog.openConfirm(null, "confirm")));
		// Closing the window counts as a negative answer for both openConfirm and openQuestion.
		assertEquals(false, open(null, () -> SimpleMessageDialog.openConfirm(null, "confirm")));

		assertEquals(true, open(yes, () -> SimpleMessageDialog.openQuestion(null, "question")));
		assertEquals(false, open(no, () -> SimpleMessageDialog.openQuestion(null, "question")));
		assertEquals(false, open(null, () -> SimpleMessageDialog.openQuestion(null, "question")));

		assertEquals(IDialogConstants.YES_ID, open(yes, () -> SimpleMessageDialog.openQuestionConfirm(null, "both")));
		assertEquals(IDialogConstants.NO_ID, open(no, () -> SimpleMessageDialog.openQuestionConfirm(null, "both")));
		assertEquals(IDialogConstants.CANCEL_ID, open(cancel, () -> SimpleMessageDialog.openQuestionConfirm(null, "both")));
		// For the three-button dialog, a closed window yields SWT.DEFAULT, distinct from the three
		// button IDs.
		assertEquals(SWT.DEFAULT, open(null, () -> SimpleMessageDialog.openQuestionConfirm(null, "both")));
	}

	@Test
	void longMessageKeepsTheDialogNearItsWrapWidth() {
		// 80 copies joined by single spaces make a 399-character label.
		String message = String.join(" ", Collections.nCopies(80, "word"));
		int[] widths = new int[2];
		onOpen(dialog -> {
			widths[0] = dialog.getSize().x;
			widths[1] = ((GridData) label(dialog, message).getLayoutData()).widthHint;
			dialog.close();
		});
		SimpleMessageDialog.openError(null, message);
		// The shell may be at most 100 pixels wider than the label's widthHint.
		assertTrue(widths[0] <= widths[1] + 100, widths[0] + " > " + widths[1] + " + 100");
	}
}
