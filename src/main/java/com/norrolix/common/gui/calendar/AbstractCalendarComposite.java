/*
 * Abstract SWT composite base that only passes parent and style upward.
 */
package com.norrolix.common.gui.calendar;

import org.eclipse.swt.widgets.Composite;

public abstract class AbstractCalendarComposite extends Composite {
	public AbstractCalendarComposite(Composite parent, int style) {
		super(parent, style);
	}
}
