/*
 * Checks two behaviours of AbstractDialog. First, doService disables enabled controls, blocks
 * shell close and shows the progress bar while service() runs, then restores them and returns any
 * exception. Second, DialogManager closes dialogs either by session or all at once. The dialogs
 * are created but never opened.
 */
package com.norrolix.common.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.persistence.session.ISessionProvider;
import com.norrolix.common.persistence.session.Session;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/** SWT tests; the Display is the shared default one and stays open. */
class AbstractDialogTest {
	/**
	 * Test subclass: supplies a session through ISessionProvider, adds one enabled and one
	 * disabled text field, runs the injected work as its service, and counts cancel presses.
	 */
	static class Dlg extends AbstractDialog implements ISessionProvider {
		final Session session;
		Text text, off;
		Runnable work;
		int cancels;

		Dlg(Session session) {
			super(null);
			this.session = session;
		}

		@Override
		public Session getSession() {
			return session;
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite c = (Composite) super.createDialogArea(parent);
			text = new Text(c, SWT.BORDER);
			off = new Text(c, SWT.BORDER);
			off.setEnabled(false);
			return c;
		}

		@Override
		protected void service() {
			work.run();
		}

		@Override
		public void cancelPressed() {
			cancels++;
			super.cancelPressed();
		}
	}

	@Test
	void doServiceDisablesControlsWhileServiceRuns() {
		Display display = Display.getDefault();
		Dlg d = new Dlg(null);
		d.create();
		boolean[] during = new boolean[4];
		RuntimeException failure = new RuntimeException("service failed");
		d.work = () -> {
			// syncExec samples widget state on the UI thread while service() is still in progress,
			// before it throws.
			display.syncExec(() -> {
				during[0] = d.getOkButton().getEnabled();
				during[1] = d.text.getEnabled();
				during[2] = d.getProgressBar().getVisible();
				during[3] = d.canHandleShellCloseEvent();
			});
			throw failure;
		};
		// doService returns the very exception thrown, not a wrapper, and null after a normal
		// return.
		assertSame(failure, d.doService());
		assertArrayEquals(new boolean[] { false, false, true, false }, during);
		assertTrue(d.getOkButton().getEnabled() && d.text.getEnabled() && d.canHandleShellCloseEvent());
		assertFalse(d.off.getEnabled()); // disabled before stays disabled
		assertFalse(d.getProgressBar().getVisible());
		d.work = () -> {};
		assertNull(d.doService());
		d.close();
	}

	@Test
	void closesSessionDialogsThenAll() {
		Display.getDefault();
		Session a = new Session();
		Dlg da = new Dlg(a), db = new Dlg(new Session());
		AbstractDialog plain = new AbstractDialog(null);
		da.create();
		db.create();
		plain.create();
		// Only the dialog whose session is a closes, with return code CANCEL; the dialog without
		// any session stays open.
		DialogManager.closeSessionDialogs(a);
		assertNull(da.getShell());
		assertEquals(Window.CANCEL, da.getReturnCode());
		assertNotNull(db.getShell());
		assertNotNull(plain.getShell());
		DialogManager.closeAllDialogs();
		assertNull(db.getShell());
		assertNull(plain.getShell());
		// A single cancel shows that closeAllDialogs did not cancel da a second time after
		// closeSessionDialogs had closed it.
		assertEquals(1, da.cancels); // closed dialogs leave the manager's list
	}
}
