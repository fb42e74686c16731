/*
 * Keeps a static registry of open AbstractDialog instances: each AbstractDialog constructor adds
 * itself, and a successful close removes it. The two close methods cancel the matching registered
 * dialogs.
 */
package com.norrolix.common.gui.dialog;

import com.norrolix.common.persistence.session.ISessionProvider;
import com.norrolix.common.persistence.session.Session;

import java.util.ArrayList;
import java.util.List;

public class DialogManager {	
	private static List<AbstractDialog> dialogList = new ArrayList<AbstractDialog>();
	
	/**
	 * record a dialog
	 * @param dialog
	 */
	public static void addDialog(AbstractDialog dialog) {
		dialogList.add(dialog);
	}
	
	/**
	 * remove a dialog
	 * @param dialog
	 */
	public static void removeDialog(AbstractDialog dialog) {
		dialogList.remove(dialog);
	}
	
	
	/**
	 * close a session's all dialog
	 * @param session
	 */
	public static void closeSessionDialogs(Session session) {
		// Loop over a copy, because cancelPressed closes the dialog, whose close removes it from
		// dialogList during the loop.
		List<AbstractDialog> tempDialogList = new ArrayList<AbstractDialog>();
		tempDialogList.addAll(dialogList);
		for (AbstractDialog dialog : tempDialogList) {
			// Sessions are matched by reference identity; dialogs that are not ISessionProvider
			// are skipped.
			if (dialog instanceof ISessionProvider && ((ISessionProvider)dialog).getSession() == session)
				dialog.cancelPressed();
		}
	}
	
	/**
	 * close all dialogs
	 */
	public static void closeAllDialogs() {
		List<AbstractDialog> tempDialogList = new ArrayList<AbstractDialog>();
		tempDialogList.addAll(dialogList);
		for (AbstractDialog dialog : tempDialogList) {
			dialog.cancelPressed();
		}
	}
}
