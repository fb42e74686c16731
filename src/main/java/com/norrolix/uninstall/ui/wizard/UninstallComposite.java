/*
 * Builds the left-hand progress panel of the uninstall wizard: a two-column grid holding a status
 * icon and a styled text label for each of three localized step names. The constructor creates the
 * panel inside the given parent and shows every step in gray with the disabled icon. A page then
 * calls setStepStatue once with its step number to mark progress. The labels and texts arrays are
 * indexed by step number minus one and must stay the same length as stepNames.
 */
package com.norrolix.uninstall.ui.wizard;

import com.norrolix.common.gui.util.ColorFactory;
import com.norrolix.common.gui.util.FontFactory;
import com.norrolix.common.gui.util.ImageFactory;
import com.norrolix.common.i18n.Messages;
import com.norrolix.uninstall.resource.image.Images;
import com.norrolix.uninstall.ui.Constant;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class UninstallComposite {
	private Composite composite;
	private Composite leftComposite;
	private int style;

	/**
	 * Icon and text widgets for each step, parallel to stepNames; prepare creates them and
	 * setStepStatue restyles them.
	 */
	private Label[] labels;
	private StyledText[] texts;
	private String[] stepNames;

	public UninstallComposite(Composite composite, int style) {
		// Filled first because createComposite, through prepare, builds one row per entry.
		stepNames = new String[] {
				Messages.getMessage("uninstall.swt.uninstallcomposite.head"),
				Messages.getMessage("uninstall.swt.uninstallcomposite.deleting"),
				Messages.getMessage("uninstall.swt.uninstallcomposite.finish") };

		this.composite = composite;
		this.style = style;

		createComposite();
	}

	private void prepare() {
		// The fixed size 3 matches the three step names; adding a name without growing these
		// arrays makes the loop index past their end.
		labels = new Label[3];
		texts = new StyledText[3];

		for (int i = 0; i < stepNames.length; i++) {
			Label labelImage = new Label(leftComposite, SWT.NONE);
			labelImage.setImage(ImageFactory.getImage(Images.NEXT_DISABLE));
			labelImage.setBackground(leftComposite.getBackground());
			labels[i] = labelImage;

			StyledText styledText = new StyledText(leftComposite, SWT.NONE);
			styledText.setText(stepNames[i]);
			// Gray text marks a step not yet reached; setStepStatue later switches reached steps
			// to black.
			StyleRange range = new StyleRange(0, styledText.getText().length(),
					ColorFactory.getColor(128, 128, 128), null);
			styledText.setStyleRange(range);
			FontData fd = JFaceResources.getDefaultFont().getFontData()[0];
			fd.setStyle(SWT.NONE);
			Font font = FontFactory.getFont(fd);
			styledText.setFont(font);
			styledText.setBackground(labelImage.getBackground());
			styledText.setEditable(false);
			texts[i] = styledText;
		}

	}

	private void createComposite() {
		GridData gridData = new GridData(GridData.FILL_VERTICAL);
		// Fixed 150-pixel width stretched to the parent's full height, so the right-hand content
		// column keeps the rest of the width.
		gridData.widthHint = 150;

		leftComposite = new Composite(composite, this.style);
		GridLayout leftLayout = new GridLayout(2, false);
		leftLayout.horizontalSpacing = 10;
		leftLayout.verticalSpacing = 10;
		leftLayout.marginWidth = 10;
		leftLayout.marginHeight = 10;
		leftLayout.marginLeft = 10;
		leftComposite.setLayout(leftLayout);
		leftComposite.setLayoutData(gridData);

		leftComposite.setBackground(Constant.LEFT_BACKGROUND_COLOR);

		// Rows are created only after leftComposite exists, because it is their parent and
		// supplies their background.
		prepare();
	}

	/**
	 * Marks the steps before the given one as done (OK icon, black, normal weight) and the given
	 * one as current (active icon, black, bold); later steps keep their gray state. The step is
	 * 1-based: with step 3, rows 0 and 1 become done and row 2 is current. Step 0, or a step above
	 * 3, indexes outside the arrays and throws ArrayIndexOutOfBoundsException.
	 */
	public void setStepStatue(int step) {
		for (int j = 0; j < step - 1; j++) {
			Label labelImage = labels[j];

			labelImage.setImage(ImageFactory.getImage(Images.OK));
			labelImage.setBackground(leftComposite.getBackground());

			StyledText styledText = texts[j];

			StyleRange range = new StyleRange(0, styledText.getText().length(),
					ColorFactory.getColor(0, 0, 0), null);
			styledText.setStyleRange(range);
			FontData fd = JFaceResources.getDefaultFont().getFontData()[0];
			fd.setStyle(SWT.NONE);
			styledText.setFont(FontFactory.getFont(fd));
			styledText.setBackground(leftComposite.getBackground());
		}

		Label labelImage = labels[step - 1];
		labelImage.setImage(ImageFactory.getImage(Images.NEXT_ABLE));
		labelImage.setBackground(leftComposite.getBackground());

		StyledText styledText = texts[step - 1];

		StyleRange range = new StyleRange(0, styledText.getText().length(),
				ColorFactory.getColor(0, 0, 0), null);
		styledText.setStyleRange(range);
		FontData fd = JFaceResources.getDefaultFont().getFontData()[0];
		// Bold marks the current step; earlier rows are set back to normal weight above.
		fd.setStyle(SWT.BOLD);
		Font font = FontFactory.getFont(fd);
		styledText.setFont(font);
		styledText.setBackground(leftComposite.getBackground());

		// Lays out the parent again so the text is measured again in its new bold font.
		composite.layout();
	}
}
