package com.norrolix.common.gui.dialog;

import com.norrolix.common.gui.util.ImageFactory;
import com.norrolix.common.gui.util.SWTUtility;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class SimpleMessageDialog extends Dialog {
	private static final Log log = LogFactory
			.getLog(SimpleMessageDialog.class);

	public static final int NONE = 0;
	public static final int ERROR = 1;
	public static final int INFORMATION = 2;
	public static final int QUESTION = 3;
	public static final int WARNING = 4;

	private String title;
	private String message;
	private Image image;
	private String[] buttonLabels;
	private int[] buttonIds;
	private int defaultButtonId;
	private int width;
	private int imageType;
	private Map<Integer, Button> buttonMap;

	/**
	 * Initializes a message dialog with the given image type, message, and
	 * labels and ids for the buttons. The title and image follow from the
	 * image type.
	 * 
	 * @param parentShell
	 *            The parent shell of the dialog, or null if none.
	 * @param imageType
	 *            The kind of message (ERROR, INFORMATION, QUESTION, WARNING or NONE).
	 * @param message
	 *            The message to show in the dialog.
	 * @param buttonLabels
	 *            An array with labels for the buttons.
	 * @param buttonIds
	 *            An array with the ids of the buttons.
	 * @param defaultButtonId
	 *            The id of the default button.
	 */
	public SimpleMessageDialog(Shell parentShell, int imageType,
			String message, String[] buttonLabels, int[] buttonIds,
			int defaultButtonId) {
		super(parentShell);
		setShellStyle(SWT.DIALOG_TRIM | SWT.PRIMARY_MODAL);
		this.message = message;
		this.buttonLabels = buttonLabels;
		this.buttonIds = buttonIds;
		this.defaultButtonId = defaultButtonId;
		this.imageType = imageType;
		// NONE and any unknown type leave image null and the title empty.
		switch (imageType) {
		case ERROR:
			image = ImageFactory.getErrorImage();
			title = Messages
					.getMessage("common.gui.dialog.simple_message_dialog.error");
			break;
		case INFORMATION:
			image = ImageFactory.getInfoImage();
			title = Messages
					.getMessage("common.gui.dialog.simple_message_dialog.info");
			break;
		case QUESTION:
			image = ImageFactory.getQuestionImage();
			title = Messages
					.getMessage("common.gui.dialog.simple_message_dialog.confirm");
			break;
		case WARNING:
			image = ImageFactory.getWarningImage();
			title = Messages
					.getMessage("common.gui.dialog.simple_message_dialog.warning");
			break;
		default:
			title = "";
			break;
		}
	}

	/**
	 * @see org.eclipse.jface.window.Window#configureShell(Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
		// Shells that are not resizable get no title bar icon.
		if ((newShell.getStyle() & SWT.RESIZE) == 0) {
			newShell.setImage(null);
		}
	}

	@Override
	protected void constrainShellSize() {
		super.constrainShellSize();
		SWTUtility.centerShell(getShell());
	}

	@Override
	protected Point getInitialSize() {
		// width is filled in by createDialogArea. When message is null it stays 0, so error,
		// information and warning dialogs get no width floor. Question and NONE dialogs are at
		// least 280 wide. For example, a message label 180 wide gives width 280, which becomes 330
		// on OS types 4 and 5.
		Point p = super.getInitialSize();
		// OS types 4 and 5 need extra room around the content
		if (imageType == INFORMATION || imageType == WARNING
				|| imageType == ERROR) {
			if (SystemUtil.getOS() == 4
					|| SystemUtil.getOS() == 5) {
				p.x = width + 50;
				p.y = p.y + 20;
			} else {
				p.x = width;
			}
		} else {
			if (SystemUtil.getOS() == 4
					|| SystemUtil.getOS() == 5) {
				p.x = (width < 280 ? 280 : width) + 50;
				p.y = p.y + 20;
			} else {
				p.x = (width < 280 ? 280 : width);
			}
		}
		return p;
	}

	/**
	 * Creates the 'image' and message area for this dialog.
	 * 
	 * @param parent
	 *            the parent composite to contain the dialog area
	 * @return the dialog area control
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		parent = (Composite) super.createDialogArea(parent);

		// two columns: image and message
		GridLayout gridLayout = (GridLayout) parent.getLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginWidth = 10;
		gridLayout.horizontalSpacing = 20;

		if (image != null) {
			Label imageLabel = new Label(parent, SWT.NULL);
			image.setBackground(imageLabel.getBackground());
			imageLabel.setImage(image);
			imageLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER));
		}

		if (message != null) {
			Label messageLabel = new Label(parent, SWT.WRAP);
			messageLabel.setText(message);
			GridData data = new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
			// Keeps the wrap limit at 300 dialog units of the current font.
			data.widthHint = convertHorizontalDLUsToPixels(300);
			messageLabel.setLayoutData(data);
			// Adds 100 pixels on top of the label's width, its preferred width up to the wrap limit,
			// to make room for the image column and spacing.
			width = Math.min(messageLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x, data.widthHint) + 100;
		}

		return parent;
	}

	/**
	 * Creates the button bar composite and adds the buttons to it.
	 * 
	 * @param parent
	 *            the parent composite
	 */
	protected Control createButtonBar(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		// Starts at zero because createButton adds one column per button.
		layout.numColumns = 0;
		layout.makeColumnsEqualWidth = true;
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING) + 5;
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		composite.setLayout(layout);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);
		composite.setLayoutData(data);
		composite.setFont(parent.getFont());

		createButtonsForButtonBar(composite);

		return composite;
	}

	/**
	 * Creates the buttons and gives focus to the default one.
	 * 
	 * @param parent
	 *            the button bar composite
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		buttonMap = new HashMap<Integer, Button>();
		// buttonLabels and buttonIds are parallel arrays, and buttonIds must be at least as long.
		// A repeated id keeps only the last button in buttonMap.
		for (int i = 0; i < buttonLabels.length; i++) {
			String label = buttonLabels[i];
			int id = buttonIds[i];
			Button button = createButton(parent, id, label,
					(defaultButtonId == id));
			buttonMap.put(id, button);
		}

		// defaultButtonId must equal one of buttonIds, because the lookup result is used without a
		// null check.
		Button defaultButton = buttonMap.get(defaultButtonId);
		defaultButton.setFocus();
	}

	@Override
	protected void setButtonLayoutData(Button button) {
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		// Takes the average of the standard and natural widths plus 8. For example, with standard
		// 75 and natural 41, the width is 66. Once the natural width exceeds the standard by more
		// than 16, the button is narrower than its label needs.
		data.widthHint = (widthHint + minSize.x) / 2 + 8;
		
		button.setLayoutData(data);
	}

	protected Button getButton(int id) {
		// buttonMap exists only after the button bar has been created.
		return buttonMap.get(id);
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		// Every button closes the dialog, and its id becomes the value returned by open.
		setReturnCode(buttonId);
		close();
	}

	@Override
	protected void handleShellCloseEvent() {
		super.handleShellCloseEvent();
		// Set after super so that closing from the title bar returns SWT.DEFAULT, not the id of
		// any button.
		setReturnCode(SWT.DEFAULT);
	}

	/**
	 * Convenience method to open a message dialog with custom buttons.
	 * 
	 * @param parentShell
	 *            the parent shell
	 * @param imageType
	 *            the kind of message
	 * @param title
	 *            the dialog title, or null for the default one
	 * @param message
	 *            the message
	 * @return the id of the pressed button
	 */
	public static int openCustom(Shell parentShell, int imageType,
			String title, String message, String[] buttonLabels,
			int[] buttonIds, int defaultButtonId) {
		SimpleMessageDialog dialog = new SimpleMessageDialog(parentShell,
				imageType, message, buttonLabels, buttonIds, defaultButtonId);
		if (title != null) {
			// Must be set before open, because configureShell reads title when the shell is
			// created.
			dialog.title = title;
		}
		return dialog.open();
	}

	public static boolean openConfirm(Shell parentShell, String message) {
		String[] labels = new String[]{
				Messages
						.getMessage("common.gui.dialog.simple_message_dialog.ok"),
				Messages
						.getMessage("common.gui.dialog.simple_message_dialog.cancel") };
		int[] ids = new int[] { IDialogConstants.OK_ID,
				IDialogConstants.CANCEL_ID };
		int val = SimpleMessageDialog.openCustom(parentShell,
				SimpleMessageDialog.QUESTION, null, message, labels, ids, IDialogConstants.OK_ID);
		// Cancel and closing the window both give false.
		if (val == IDialogConstants.OK_ID) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean openQuestion(Shell parentShell, String message) {
		String[] labels = new String[] {
				Messages
						.getMessage("common.gui.dialog.simple_message_dialog.yes"),
				Messages.getMessage("common.gui.dialog.simple_message_dialog.no") };
		int[] ids = new int[] { IDialogConstants.YES_ID,
				IDialogConstants.NO_ID };
		int val = SimpleMessageDialog.openCustom(parentShell,
				SimpleMessageDialog.QUESTION, null, message, labels, ids,
				IDialogConstants.YES_ID);
		if (val == IDialogConstants.YES_ID) {
			return true;
		} else {
			return false;
		}
	}
	
	public static int openQuestionConfirm(Shell parentShell, String message) {
		String[] labels = new String[] {
				Messages
						.getMessage("common.gui.dialog.simple_message_dialog.yes"),
				Messages.getMessage("common.gui.dialog.simple_message_dialog.no"),
				Messages
						.getMessage("common.gui.dialog.simple_message_dialog.cancel") };
		int[] ids = new int[] { IDialogConstants.YES_ID,
				IDialogConstants.NO_ID, IDialogConstants.CANCEL_ID };
		int val = SimpleMessageDialog.openCustom(parentShell,
				SimpleMessageDialog.QUESTION, null, message, labels, ids,
				IDialogConstants.YES_ID);
		// Callers must also handle SWT.DEFAULT, which is returned when the window is closed
		// without pressing a button.
		return val;
	}

	public static void openInformation(Shell parentShell, String message) {
		String[] labels = new String[] { Messages
				.getMessage("common.gui.dialog.simple_message_dialog.ok") };
		// The single id is 0, which matches the default id 0, so the lone button is the default
		// and has focus.
		int[] ids = new int[1];
		SimpleMessageDialog.openCustom(parentShell,
				SimpleMessageDialog.INFORMATION, null, message, labels, ids, 0);
	}

	public static void openWarning(Shell parentShell, String message) {
		String[] labels = new String[] { Messages
				.getMessage("common.gui.dialog.simple_message_dialog.ok") };
		int[] ids = new int[1];
		SimpleMessageDialog.openCustom(parentShell,
				SimpleMessageDialog.WARNING, null, message, labels, ids, 0);
	}

	public static void openError(Shell parentShell, String message) {
		String[] labels = new String[] { Messages
				.getMessage("common.gui.dialog.simple_message_dialog.ok") };
		int[] ids = new int[1];
		SimpleMessageDialog.openCustom(parentShell, SimpleMessageDialog.ERROR,
				null, message, labels, ids, 0);
	}

	public static void openError(Shell parentShell, String message, Throwable t) {
		// The original message and throwable are logged before the message shown to the user may
		// be replaced.
		log.error(message, t);
		// Null, blank, or text starting with "java", such as an exception class name, is replaced
		// by the generic system error text.
		if (message == null || message.trim().length() == 0
				|| message.startsWith("java")) {
			message = Messages
					.getMessage("common.gui.dialog.simple_message_dialog.syserror");
		}
		openError(parentShell, message);
	}
}
