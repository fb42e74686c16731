/*
 * Text between tags is appended and styled from the current bold depth and colour, while each tag
 * only changes that state. Tag matching is case-insensitive, and unknown tags are dropped without
 * output.
 */
package com.norrolix.common.gui.text;

import com.norrolix.common.gui.util.ColorFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/**
 * 支持简单HTML标签的文本：h2、h3、b为粗体，font color为颜色，br为换行，其他标签忽略
 */
public class HtmlText extends StyledText {
	private static final Pattern TAG = Pattern.compile("<(/?)(\\w+)([^>]*)>");
	private static final Pattern COLOR = Pattern.compile("color\\s*=\\s*\"?#(\\p{XDigit}{6})");

	public HtmlText(Composite parent, int style) {
		super(parent, style);
	}

	public void append(String text, boolean html) {
		if (!html) {
			append(text);
			return;
		}
		Matcher m = TAG.matcher(text);
		// Depth counter, so "<b>a<h3>b</h3>c</b>" keeps a, b and c all bold until the final
		// closing tag.
		int bold = 0;
		int pos = 0;
		Color color = null;
		boolean found;
		do {
			found = m.find();
			// Once find fails, the rest of the string up to its end is appended.
			String s = text.substring(pos, found ? m.start() : text.length());
			if (!s.isEmpty()) {
				// The offset is taken before append so the style range covers exactly the new
				// piece.
				int start = getCharCount();
				append(s);
				if (bold > 0 || color != null) {
					setStyleRange(new StyleRange(start, s.length(), color, null, bold > 0 ? SWT.BOLD : SWT.NORMAL));
				}
			}
			if (found) {
				pos = m.end();
				String tag = m.group(2).toLowerCase();
				boolean end = !m.group(1).isEmpty();
				if (tag.equals("br")) {
					append(getLineDelimiter());
				} else if (tag.matches("b|h\\d")) {
					bold += end ? -1 : 1;
				} else if (tag.equals("font")) {
					Matcher c = COLOR.matcher(m.group(3));
					// A closing font tag, or one without a six-digit colour, clears the colour, so
					// nested fonts do not restore the outer one.
					color = !end && c.find() ? color(Integer.parseInt(c.group(1), 16)) : null;
				}
			}
		} while (found);
	}

	private static Color color(int rgb) {
		// Example: "#FF8000" parses to 0xFF8000, which splits into 255, 128 and 0.
		return ColorFactory.getColor(rgb >> 16, rgb >> 8 & 0xFF, rgb & 0xFF);
	}
}
