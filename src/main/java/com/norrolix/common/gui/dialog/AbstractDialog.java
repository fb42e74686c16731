package com.norrolix.common.gui.dialog;

import com.norrolix.common.event.AbstractNotifiable;
import com.norrolix.common.gui.busy.BusyExecutor;
import com.norrolix.common.gui.calendar.AbstractCalendarComposite;
import com.norrolix.common.gui.util.SWTUtility;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.SystemUtil;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.widgets.Form;

/**
 * 对话框基类
 *
 */
public class AbstractDialog extends TrayDialog {
	private static final String CONTROL_STATE = "Enable";
	private Button okButton = null;

	protected boolean canClose = true;
	protected ProgressBar progressBar;

	/**
	 * 构造函数
	 * 
	 * @param parent 父窗口
	 */
	public AbstractDialog(Shell parent) {
		this(parent, SWT.DIALOG_TRIM | SWT.PRIMARY_MODAL);
	}

	/**
	 * 构造函数
	 * 
	 * @param parent 父窗口
	 * @param style  对话框样式
	 */
	public AbstractDialog(Shell parent, int style) {
		super(parent);
		setShellStyle(style);
		setHelpAvailable(true);
		// Registered before the shell exists. It is removed only when close() succeeds, so a
		// dialog that is never closed stays in the list.
		DialogManager.addDialog(this);
		if (parent != null && parent.getImage() != null) {
			setDefaultImage(parent.getImage());
		}
	}

	@Override
	protected int getShellStyle() {
		// Modality is added each time the style is read, so a subclass only needs to override
		// isModalDialog. By default the dialog is modeless.
		if (isModalDialog()) {
			return super.getShellStyle() | SWT.APPLICATION_MODAL;
		} else {
			return super.getShellStyle();
		}
	}

	protected boolean isModalDialog() {
		return false;
	}

	@Override
	protected void constrainShellSize() {
		super.constrainShellSize();
		// Centering runs after the size is constrained, so it uses the final shell size.
		SWTUtility.centerShell(getShell());
	}

	@Override
	public void create() {
		super.create();
		applyDialogFont(dialogArea);
		// Subclasses get this hook after all controls exist and the dialog font has been applied.
		afterCreate();
	}

	/**
	 * 自定义函数，窗口创建完成之后调用
	 */
	protected void afterCreate() {
	}

	/**
	 * 创建对话框按钮区域
	 * 
	 * @param parent 父容器
	 * @return 对话框按钮区域控件
	 */
	@Override
	protected Control createButtonBar(Composite parent) {
		Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData separatorData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		separator.setLayoutData(separatorData);

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		composite.setFont(parent.getFont());

		if (isHelpAvailable()) {
			Control helpControl = createHelpControl(composite);
			((GridData) helpControl.getLayoutData()).horizontalIndent = convertHorizontalDLUsToPixels(7);
		}

		// The progress bar is created hidden but still takes up its cell, so showing it later does
		// not reflow the bar.
		if (isShowProgressBar()) {
			((GridLayout) composite.getLayout()).numColumns += 1;
			progressBar = this.createProgressBar(composite);
			progressBar.setVisible(false);
			GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
			gridData.widthHint = 150;
			gridData.horizontalIndent = convertHorizontalDLUsToPixels(7);
			progressBar.setLayoutData(gridData);
		}

		Composite buttonSection = new Composite(composite, SWT.NONE);
		layout = new GridLayout();
		// Starts at zero because createButton adds one column per button created.
		layout.numColumns = 0;
		layout.makeColumnsEqualWidth = true;
		layout.marginWidth = convertHorizontalDLUsToPixels(7);
		layout.marginHeight = convertVerticalDLUsToPixels(7);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
		layout.verticalSpacing = convertVerticalDLUsToPixels(4);
		buttonSection.setLayout(layout);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
		buttonSection.setLayoutData(data);
		buttonSection.setFont(parent.getFont());
		this.createButtonsForButtonBar(buttonSection);
		((GridData) buttonSection.getLayoutData()).grabExcessHorizontalSpace = true;
		return composite;
	}

	/**
	 * 自定义对话框按钮
	 * 
	 * @param parent 父容器
	 */
	protected void createButtonsForButtonBar(Composite parent) {

		// create OK and Cancel buttons by default
		okButton = createButton(parent, IDialogConstants.OK_ID, Messages.getMessage("common.gui.dialog.abstract_dialog.ok"), hasDefaultButton());
		if (hasCancelButton()) {
			createButton(parent, IDialogConstants.CANCEL_ID,
					Messages.getMessage("common.gui.dialog.abstract_dialog.cancel"), false);
		}
	}

	@Override
	protected void setButtonLayoutData(Button button) {
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		// Buttons are at least the standard width and grow if the label needs more.
		data.widthHint = Math.max(widthHint, minSize.x);
		// keep the natural button height except on OS type 1
		if (SystemUtil.getOS() != 1) {
			data.heightHint = minSize.y;
		}
		button.setLayoutData(data);
	}

	/**
	 * Returns whether this dialog has a cancel button. By default, dialogs do
	 * have a cancel button.
	 * 
	 * @return <code>true</code> if this dialog has a cancel button, and
	 *         <code>false</code> if not
	 */
	protected boolean hasCancelButton() {
		return true;
	}

	/**
	 * Returns whether this dialog has a default button. By default, dialogs do have
	 * a default button.
	 * 
	 * @return <code>true</code> if this dialog has a default button, and
	 *         <code>false</code> if not
	 */
	protected boolean hasDefaultButton() {
		return true;
	}

	/**
	 * Creates and returns the contents of the upper part of this dialog (above the
	 * button bar).
	 * 
	 * @param parent the parent composite to contain the dialog area
	 * @return the dialog area control
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// The dialog area returned is the outer composite. Subclass content goes into the scrolled
		// composite through createScrolledDialogArea, whose return value is ignored.
		if (isScrolled()) {

			Composite tmpComposite = (Composite) super.createDialogArea(parent);
			ScrolledComposite scComp = new ScrolledComposite(tmpComposite, SWT.V_SCROLL);

			Composite composite = SWTUtility.initScrolledComposite(scComp);

			this.createScrolledDialogArea(composite);
			SWTUtility.setScrolledCompositeContent(scComp, composite);
			return tmpComposite;
		}

		return super.createDialogArea(parent);
	}

	/**
	 * Generate default progress bar for button bar
	 * 
	 * @return default progress bar
	 */
	protected ProgressBar createProgressBar(Composite parent) {
		ProgressBar progressBar = new ProgressBar(parent, SWT.HORIZONTAL | SWT.INDETERMINATE);
		return progressBar;
	}

	/**
	 * If need to show progress bar area
	 * 
	 * @return false to hide progress bar
	 */
	protected boolean isShowProgressBar() {
		return true;
	}

	/**
	 * Get progress bar for button bar
	 * 
	 * @return progress bar
	 */
	protected ProgressBar getProgressBar() {
		return this.progressBar;
	}

	/**
	 * Show progress bar for button bar
	 */
	protected void showProgressBar() {
		if (progressBar != null) {
			progressBar.setVisible(true);
		}
	}

	/**
	 * Hide progress bar for button bar
	 */
	protected void hideProgressBar() {
		if (progressBar != null) {
			progressBar.setVisible(false);
		}
	}

	/**
	 * Returns whether this dialog has a scrolled composite. By default, dialogs do
	 * not have a scrolled composite.
	 * 
	 * @return <code>true</code> if this dialog has a scrolled composite, and
	 *         <code>false</code> if not
	 */
	protected boolean isScrolled() {
		return false;
	}

	/**
	 * Creates and returns the contents of the scrolled part of this dialog.
	 * 
	 * @param composite the composite to contain the scrolled content
	 * @return the dialog area control
	 */
	protected Control createScrolledDialogArea(Composite composite) {
		return composite;
	}

	/**
	 * get ok button
	 */
	public final Button getOkButton() {
		return okButton;
	}

	/**
	 * set focus to the first enabled, visible input control
	 */
	protected boolean setFocusControl(Composite comp) {
		// Depth first in child order, and the first match wins. Tables, spinners and styled text
		// qualify without an editability check. Returning true stops the search in every enclosing
		// call.
		for (Control c : comp.getChildren()) {
			if (((c instanceof Text && ((Text) c).getEditable())
					|| ((c instanceof Combo) && (c.getStyle() & SWT.READ_ONLY) == 0)
					|| (c instanceof CCombo && ((CCombo) c).getEditable()) || (c instanceof StyledText)
					|| (c instanceof Spinner) || (c instanceof Table)) && c.getEnabled() && c.getVisible()) {
				c.setFocus();
				return true;
			} else if (c instanceof Composite) {
				Composite cp = (Composite) c;
				if (setFocusControl(cp)) {
					return true;
				}
			}
		}
		return false;
	}

	protected boolean canHandleShellCloseEvent() {
		return this.canClose;
	}

	protected boolean shouldDisableIt(Control c) {
		// These controls are disabled as a whole and never descended into, so the children of an
		// AbstractCalendarComposite are not visited one by one.
		if (c instanceof Button || c instanceof Text || c instanceof Table || c instanceof Combo || c instanceof List
				|| c instanceof Tree || c instanceof StyledText || c instanceof CCombo || c instanceof Spinner
				|| c instanceof AbstractCalendarComposite) {
			return true;
		}
		return false;
	}

	public void saveUIState(Composite root) {
		for (Control c : root.getChildren()) {
			// Form subtrees are skipped in all three walks, so they are never disabled or
			// restored.
			if (!(c instanceof Form)) {
				if (shouldDisableIt(c)) {
					// The saved value is what restoreUI reads back, and it must be taken before
					// disableUI runs.
					c.setData(CONTROL_STATE, c.getEnabled());
				} else if (c instanceof Composite) {
					saveUIState((Composite) c);
				}
			}
		}
	}

	public void disableUI(Composite root) {
		for (Control c : root.getChildren()) {
			if (!(c instanceof Form)) {
				if (shouldDisableIt(c)) {
					c.setEnabled(false);
				} else if (c instanceof Composite) {
					disableUI((Composite) c);
				}
			}
		}
		// While this is false, canHandleShellCloseEvent reports that the shell close event should
		// not be handled, until restoreUI runs.
		this.canClose = false;
	}

	public void restoreUI(Composite root) {
		for (Control c : root.getChildren()) {
			if (!(c instanceof Form)) {
				if (shouldDisableIt(c)) {
					Boolean state = (Boolean) c.getData(CONTROL_STATE);
					// A control with no saved state becomes enabled, including one added between
					// save and restore.
					c.setEnabled((state == null ? true : state));
				} else if (c instanceof Composite) {
					restoreUI((Composite) c);
				}
			}
		}
		this.canClose = true;

	}

	@Override
	public void cancelPressed() {
		super.cancelPressed();
	}

	@Override
	public boolean close() {
		boolean closed = super.close();
		if (closed) {
			DialogManager.removeDialog(this);
		}
		return closed;
	}

	/**
	 * 子类实现自己的服务
	 * 
	 */
	protected void service() {
	}

	/**
	 * Runs {@link #service()} in the background while the dialog's controls are disabled
	 */
	protected Throwable doService() {
		return doService(new AbstractNotifiable() {
			@Override
			protected void execute() throws Throwable {
				AbstractDialog.this.service();
			}
		});
	}

	protected Throwable doService(AbstractNotifiable worker) {
		// Saving must come before disabling. Otherwise every stored state would be false, and
		// restoreUI would leave the whole dialog disabled.
		saveUIState(getShell());
		disableUI(getShell());
		showProgressBar();
		BusyExecutor.execute(getShell(), worker);
		hideProgressBar();
		restoreUI(getShell());
		// A failure in the worker is handed back to the caller instead of being thrown.
		return worker.getThrowable();
	}
}
