/*
 * Shows a notice that lists script paths, one per line, in a read-only text box under a message,
 * with the title and message taken from the message bundle. It has no cancel button and no help,
 * so the user can only acknowledge it and copy the paths.
 */
package com.norrolix.tool.dialog;

import com.norrolix.common.gui.dialog.AbstractDialog;
import com.norrolix.common.i18n.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 提示用户以 root 身份执行脚本
 */
public class RunRootShellDialog extends AbstractDialog {
	private String[] scripts;

	/**
	 * @param parent 父窗口
	 * @param scripts 需 root 执行的脚本路径
	 */
	public RunRootShellDialog(Shell parent, String[] scripts) {
		super(parent);
		setHelpAvailable(false);
		this.scripts = scripts;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.getMessage("common.gui.dialog.run_root_shell_dialog.title"));
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		new Label(composite, SWT.NONE).setText(Messages.getMessage("common.gui.dialog.run_root_shell_dialog.message"));
		// 只读文本，路径可选中复制
		Text text = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY);
		// Text.DELIMITER is the line break that Text widgets use on the running platform, so each
		// path lands on its own line everywhere.
		text.setText(String.join(Text.DELIMITER, scripts));
		text.setLayoutData(new GridData(GridData.FILL_BOTH));
		return composite;
	}

	@Override
	protected boolean hasCancelButton() {
		return false;
	}
}
